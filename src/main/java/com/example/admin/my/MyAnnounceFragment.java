/*
 * Lists the current user's own posts page by page, fetching them over HTTP through a DataCache
 * into a two-way refresh list. An empty-state layout shows when there is nothing to list and
 * supports pull-to-refresh. Two getters share the paging fields startNo and itemCnt.
 * AnnounceInfosGetter loads the first page and swaps between the list and the empty view, while
 * MoreAnnounceInfosGetter adds further pages. Load-more moves startNo forward by itemCnt before
 * requesting, and the load-more handler moves it back on any non-OK result. Tapping a row opens
 * DetailsActivity with that post's id and user id.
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
import com.example.admin.my.adapter.MyAnnounceInfoAdapter;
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
import com.jaldania.litesdk.android.vo.MyPublishInfoVO;

import java.util.ArrayList;
import java.util.List;

public class MyAnnounceFragment extends Fragment {
    private DataCache mCache;
    private Integer startNo = 0;
    private Integer itemCnt = 10;
    private EmptyViewRefreshLayout mEmptyViewRefreshLayout;
    private Long patientId;
    private TwoWayRefreshLayout mRefreshListView;
    private MyAnnounceInfoAdapter mMyAnnounceInfoAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_twoway_list, container, false);
        // patientId becomes a path segment in both request URIs, so it must be set before the
        // first viewData call below.
        patientId = EnvManager.getInstance(getActivity().getApplicationContext()).getPatientId();
        mRefreshListView = (TwoWayRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mEmptyViewRefreshLayout = (EmptyViewRefreshLayout) rootView.findViewById(R.id.emptyview);
        mMyAnnounceInfoAdapter = new MyAnnounceInfoAdapter(getActivity());
        mMyAnnounceInfoAdapter.setMyAnnounceListVO(new ArrayList<MyPublishInfoVO>());
        mRefreshListView.setListViewAdapter(mMyAnnounceInfoAdapter);
        // The empty view is shown and the list hidden until the first OK response brings at least
        // one item.
        mEmptyViewRefreshLayout.getEmptyView();
        mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.GONE);
        setEmptyViewRefreshLayout();
        setTwoWayRefreshLayout();
        // The cache must exist before viewData runs here. The refresh listeners registered above
        // use it only when they fire later.
        mCache = new DataCache(getActivity().getApplicationContext());
        // A reused fragment comes back with a new, empty list, so it starts again at the first page.
        startNo = 0;
        // This first load calls viewData without the extra boolean argument that the
        // pull-to-refresh and load-more paths pass as true.
        mCache.viewData(new AnnounceInfosGetter());
        return rootView;
    }

    /**
     * Description:设置空View下拉刷新
     */

    private void setEmptyViewRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mEmptyViewListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling the empty view waits one second, resets paging to the first page and
                // reruns the first-page getter. Either getter's handler turns this spinner off
                // when the response arrives.
                mEmptyViewRefreshLayout.setRefreshing(true);
                mEmptyViewRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNo = 0;
                        mCache.viewData(new AnnounceInfosGetter());
                    }
                }, 1000);
            }
        };
        mEmptyViewRefreshLayout.setEnabled(true);
        mEmptyViewRefreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mEmptyViewRefreshLayout.setOnRefreshListener(mEmptyViewListener);
    }

    /**
     * Description:设置TwoWayRefresh具体的刷新动作
     */

    private void setTwoWayRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Does the same as the empty view's refresh, with a one-second delay and a reset
                // to offset 0, but passes true to viewData.
                mRefreshListView.setRefreshing(true);
                mRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNo = 0;
                        mCache.viewData(new AnnounceInfosGetter(), true);
                    }
                }, 1000);
            }
        };
        mRefreshListView.setOnRefreshListener(mRefreshListener);
        mRefreshListView.setOnLoadListener(new TwoWayRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // startNo moves forward before the request so the URI asks for the next
                        // page. With itemCnt 10, the first load-more sends offset 10 and the
                        // second sends 20. The handler subtracts 10 again if the response is not
                        // OK.
                        startNo += itemCnt;
                        mCache.viewData(new MoreAnnounceInfosGetter(), true);
                    }
                });
            }
        });
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity().getApplicationContext(), DetailsActivity.class);
                // The clicked position indexes the adapter's MyPublishInfoVO list. The post id and
                // its user id go into the intent as the extras id and userId.
                Integer bbsId = ( (MyPublishInfoVO) mMyAnnounceInfoAdapter.getItem(position)).getBbsId();
                Integer userId = ( (MyPublishInfoVO) mMyAnnounceInfoAdapter.getItem(position)).getUserId();
                intent.putExtra("id",bbsId);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }

        });

    }

    /**
     * 我的发布加载更多
     */
    private final class MoreAnnounceInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            // Builds a GET to api/mybase/publish/{patientId}/{startNo}/{itemCnt}. For example,
            // patientId 7 after one load-more gives api/mybase/publish/7/10/10. The request passes
            // through mCache.setHeader before it is returned.
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/mybase/publish/" +String.valueOf(patientId)+"/"+String.valueOf(startNo) + "/"+String.valueOf(itemCnt));
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            // msg.what arrives as an ordinal and is turned back into a Results value through
            // Results.values().
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // All three indicators stop before the result is checked, so none stays
                    // spinning after a failure.
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // A page that did not arrive is asked for again by the next load-more.
                    if (Results.values()[msg.what] != Results.OK) {
                        startNo -= itemCnt;
                    }
                    switch (Results.values()[msg.what]){
                        case Failed:
                            // No dialog once the fragment has left its activity.
                            if (getActivity() == null) {
                                break;
                            }
                            // Builds a one-button error dialog. Both listeners only dismiss it.
                            final NormalDialog dialog = DialogUtil.setDialog(getActivity(),
                                    "服务器通讯失败", new TextView(getActivity()),
                                    false, true,new EditText(getActivity()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },new OnBtnClickL() {

                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            });

                            break;

                        case OK:
                            String data = msg.getData().getString("result");
                            // JSONToList turns the result string into a list. A null or empty page
                            // leaves the adapter untouched, and startNo stays advanced.
                            List<MyPublishInfoVO> beans = JSONUtil.JSONToList(data,
                                    MyPublishInfoVO.class);

                            if (beans != null && beans.size() > 0) {
                                if (mMyAnnounceInfoAdapter == null) {
                                    mMyAnnounceInfoAdapter = new MyAnnounceInfoAdapter(
                                            getActivity().getApplicationContext());
                                }
                                // Further pages go through setAllMyAnnounceListVO, while the
                                // first-page getter uses setMyAnnounceListVO.
                                mMyAnnounceInfoAdapter.setAllMyAnnounceListVO(beans);
                                mMyAnnounceInfoAdapter.notifyDataSetChanged();
                            }
                            break;

                        default:
                            break;
                    }
                    // Returning false lets the Handler also run its own handleMessage after this
                    // callback.
                    return false;
                }
            });
        }
    }

    /**
     * 我的发布列表查询
     *
     */
    private final class AnnounceInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // Uses the same URI pattern as the load-more getter. Every caller shown here resets
            // startNo to 0 first, so this always requests offset 0.
            requestInfo.setUri("api/mybase/publish/" +String.valueOf(patientId)+"/"+String.valueOf(startNo) + "/"+String.valueOf(itemCnt));
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // Unlike the load-more handler, this one never adjusts startNo, because the
                    // first page is always at offset 0.
                    switch (Results.values()[msg.what]){
                        case Failed:
                            // On failure, whichever view was showing stays visible. The dialog
                            // appears only while the fragment is still attached to an activity.
                            if (getActivity() == null) {
                                break;
                            }
                            final NormalDialog dialog = DialogUtil.setDialog(getActivity(),
                                        "服务器通讯失败", new TextView(getActivity()),
                                        false, true,new EditText(getActivity()));
                                dialog.btnNum(1);
                                dialog.setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },new OnBtnClickL() {

                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                });

                            break;

                        case OK:
                            String data = msg.getData().getString("result");
                            List<MyPublishInfoVO> beans = JSONUtil.JSONToList(data,
                                    MyPublishInfoVO.class);

                            if (beans != null && beans.size() > 0) {
                                if (mMyAnnounceInfoAdapter == null) {
                                    mMyAnnounceInfoAdapter = new MyAnnounceInfoAdapter(
                                            getActivity().getApplicationContext());
                                }
                                // A non-empty first page switches to the list and replaces the
                                // adapter's data.
                                mEmptyViewRefreshLayout.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                                mMyAnnounceInfoAdapter.setMyAnnounceListVO(beans);
                                mMyAnnounceInfoAdapter.notifyDataSetChanged();
                            } else {
                                // An empty or unparsable page brings the empty view back, and its
                                // own pull-to-refresh can then retry.
                                mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
                                mRefreshListView.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
