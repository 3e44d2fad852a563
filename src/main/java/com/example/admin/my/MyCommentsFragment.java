/*
 * Shows a paged list of discussion comments for the patient whose id EnvManager holds; the list
 * can be pulled to refresh, extended at its bottom and tapped to open a post. onCreateView builds
 * the views and starts the first fetch. Each fetch goes through DataCache.viewData with one of two
 * getters, which build the same GET URI from patientId, startNo and itemCnt and receive the
 * outcome as a Message on their Handler. AnnounceInfosGetter replaces the rows and switches
 * between the list and an empty placeholder, while MoreAnnounceInfosGetter appends a page. Every
 * path that calls viewData first sets or moves the shared startNo.
 */
package com.example.admin.my;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.land.DetailsActivity;
import com.example.admin.my.adapter.MyCommentsInfoAdapter;
import com.example.admin.my.vo.MyDiscussInfoVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.controls.EmptyViewRefreshLayout;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsFragment extends Fragment {
    /**
     * Offset of the next page to request. It is reset to 0 when the view is made and on refresh,
     * grows by itemCnt on each load-more and goes back when that page does not arrive.
     */
    private Integer startNo = 0;
    /**
     * Page size: it is the last segment of each request URI and the step by which load-more
     * advances startNo.
     */
    private Integer itemCnt = 10;
    /**
     * List shown once a first page holds at least one comment; it supports pull-to-refresh and
     * load-more at its bottom.
     */
    private TwoWayRefreshLayout mRefreshListView;
    /**
     * Placeholder shown instead of the list when the first page is empty; it has its own
     * pull-to-refresh.
     */
    private EmptyViewRefreshLayout mEmptyViewRefreshLayout;
    /**
     * Holds the rows: AnnounceInfosGetter replaces its data, MoreAnnounceInfosGetter appends to
     * it, and the item click listener reads rows back by position.
     */
    private MyCommentsInfoAdapter myCommentsInfoAdapter;
    /**
     * Runs both getters and adds headers to their requests through setHeader.
     */
    private DataCache mCache;
    /**
     * Read on each view creation and put into every request URI.
     */
    private Long patientId;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_twoway_list, container, false);
        patientId = EnvManager.getInstance(getActivity().getApplicationContext()).getPatientId();
        mRefreshListView = (TwoWayRefreshLayout)rootView.findViewById(R.id.swipe_layout);
        mEmptyViewRefreshLayout = (EmptyViewRefreshLayout)rootView.findViewById(R.id.emptyview);
        mCache = new DataCache(getActivity().getApplicationContext());

        myCommentsInfoAdapter = new MyCommentsInfoAdapter(getActivity().getApplicationContext());
        // Starts with an empty list so the adapter has data before any response arrives.
        myCommentsInfoAdapter.setDiscussListVO(new ArrayList<MyDiscussInfoVO>());
        mRefreshListView.setListViewAdapter(myCommentsInfoAdapter);
        mEmptyViewRefreshLayout.getEmptyView();
        // The placeholder stays visible and the list hidden until a non-empty first page swaps
        // them in AnnounceInfosGetter's handler.
        mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.GONE);
        // Listeners are attached before the first fetch starts.
        setEmptyViewRefreshLayout();
        setTwoWayRefreshLayout();

        // Fetch the first page as soon as the view exists, also when a reused fragment comes back.
        startNo = 0;
        mCache.viewData(new AnnounceInfosGetter());

        return rootView;
    }


    /**
     * Wires pull-to-refresh on the placeholder: a pull shows the spinner, waits one second, then
     * reloads from offset 0 with AnnounceInfosGetter, which swaps in the list if the page has
     * rows.
     */
    private void setEmptyViewRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mEmptyViewListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mEmptyViewRefreshLayout.setRefreshing(true);
                mEmptyViewRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startNo = 0;
                        mCache.viewData(new AnnounceInfosGetter());
                    }}, 1000);
            }
        };

        // Pull-to-refresh on the placeholder is enabled, so a pull on it reloads.
        mEmptyViewRefreshLayout.setEnabled(true);

        mEmptyViewRefreshLayout.setColorScheme(R.color.holo_blue_bright,R.color.holo_green_light,R.color.holo_orange_light,R.color.holo_red_light);
        mEmptyViewRefreshLayout.setOnRefreshListener(mEmptyViewListener);

    }



    /**
     * Wires the list: pull-to-refresh reloads from offset 0, reaching the bottom loads the next
     * page, and a tap opens that comment's details.
     */
    private void setTwoWayRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshListView.setRefreshing(true);
                // The one-second delay keeps the spinner up before the reload; the getter's
                // handler turns it off.
                mRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNo = 0;
                        mCache.viewData(new AnnounceInfosGetter(),true);
                    }
                }, 1000);
            }
        };

        mRefreshListView.setOnRefreshListener(mRefreshListener);

        mRefreshListView.setOnLoadListener(new TwoWayRefreshLayout.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                mRefreshListView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Moves the offset before the request, e.g. from 0 to 10 with itemCnt 10,
                        // so the getter asks for offset 10; if that page fails,
                        // MoreAnnounceInfosGetter's handler moves it back to 0.
                        startNo += itemCnt;
                        mCache.viewData(new MoreAnnounceInfosGetter(),true);
                    }
                });
            }
        });

        // Reads the tapped row from the adapter and passes its getBbsd value as "id" and its
        // getPatient_id value as "userId" to DetailsActivity.
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity().getApplicationContext(),DetailsActivity.class);
                Integer bbsId =  ((MyDiscussInfoVO)myCommentsInfoAdapter.getItem(position)).getBbsd();
                Integer userId =  ((MyDiscussInfoVO)myCommentsInfoAdapter.getItem(position)).getPatient_id();
                intent.putExtra("id",bbsId);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });
    }


    /**
     * Fetches the page at the current startNo and appends it to the rows; its handler undoes the
     * startNo step on any non-OK result.
     */
    private final class MoreAnnounceInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
                // With patientId 7, startNo 10 and itemCnt 10, the URI is
                // api/mybase/discussNew/7/10/10.
                info.setUri("api/mybase/discussNew/" + String.valueOf(patientId) + "/"
                        + String.valueOf(startNo)  +"/" + String.valueOf(itemCnt));
            info.setHttpmethod(HttpMethod.GET);
            // The request goes out with the headers DataCache.setHeader adds.
            return mCache.setHeader(info);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Every result, good or bad, clears the load and refresh indicators on both
                    // layouts, whichever of them started the request.
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // A page that did not arrive is asked for again by the next load-more.
                    if (Results.values()[msg.what] != Results.OK) {
                        startNo -= itemCnt;
                    }

                    // msg.what is taken as an ordinal of Results; only OK and Failed have cases,
                    // so any other result just clears the indicators and steps startNo back.
                    switch (Results.values()[msg.what])
                    {
                        case OK:
                            Bundle data = msg.getData();
                            String jsonData = data.getString("result");
                            List<MyDiscussInfoVO> beans = JSONUtil.JSONToList(jsonData, MyDiscussInfoVO.class);
                            // A null or empty list leaves the shown rows as they are.
                            if (beans != null && beans.size() > 0) {
                                if (myCommentsInfoAdapter == null) {
                                    myCommentsInfoAdapter = new MyCommentsInfoAdapter(getActivity().getApplicationContext());
                                }

                                // Appends the next page to the list already shown
                                myCommentsInfoAdapter.setAddDiscussListVO(beans);
                                myCommentsInfoAdapter.notifyDataSetChanged();
                            }

                            break;

                        case Failed:
                            // No dialog once the fragment has left its activity.
                            if (getActivity() == null) {
                                break;
                            }
                            // Builds a dialog with the failure text and a single button; both
                            // listeners only dismiss it.
                            NormalDialog dialog = DialogUtil.setDialog(getActivity(), "服务器通讯失败", new TextView(getActivity()), false, true, new EditText(getActivity()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    }
                            );

                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback, as Handler.Callback defines.
                    return false;
                }});
        }

    }

    /**
     * Fetches the page at startNo, which every caller sets to 0 first, and replaces the rows with
     * it, or shows the placeholder when it is empty.
     */
    private final class AnnounceInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            // Same URI as the load-more getter; with startNo 0 and itemCnt 10 it asks for the
            // first ten comments.
            info.setUri("api/mybase/discussNew/" + String.valueOf(patientId)+ "/"
                    + String.valueOf(startNo)  +"/" + String.valueOf(itemCnt));
            info.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(info);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);

                    // Unlike the load-more handler, a non-OK result leaves startNo alone, since
                    // callers reset it before each call.
                    switch (Results.values()[msg.what])
                    {
                        case OK:
                            Bundle data = msg.getData();
                            String jsonData = data.getString("result");
                            List<MyDiscussInfoVO> beans = JSONUtil.JSONToList(jsonData, MyDiscussInfoVO.class);
                            if (beans != null && beans.size() > 0) {
                                if (myCommentsInfoAdapter == null) {
                                    myCommentsInfoAdapter = new MyCommentsInfoAdapter(getActivity().getApplicationContext());
                                }

                                // A non-empty page shows the list and hides the placeholder before
                                // the rows are replaced.
                                mRefreshListView.setVisibility(View.VISIBLE);
                                mEmptyViewRefreshLayout.setVisibility(View.GONE);
                                myCommentsInfoAdapter.setDiscussListVO(beans);
                                myCommentsInfoAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page hides the list but leaves the adapter's earlier
                                // rows in place.
                                mRefreshListView.setVisibility(View.GONE);
                                mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
                            }

                            break;

                        case Failed:
                            // No dialog is shown when the fragment has no activity.
                            if (getActivity() == null) {
                                break;
                            }
                            NormalDialog dialog = DialogUtil.setDialog(getActivity(), "服务器通讯失败", new TextView(getActivity()), false, true, new EditText(getActivity()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                                      @Override
                                                      public void onBtnClick() {
                                                          dialog.dismiss();
                                                      }
                                                  },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    }
                            );

                            break;
                    }
                    return false;
                }});
        }

    }
}
