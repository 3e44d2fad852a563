/*
 * Shows a paged list of news items from the API, with the category picked from the "to" extra.
 * onCreate sets newsType and the bar title, shows the empty view and hides the list, then has the
 * DataCache run RecordInfosGetter for the first page. Both getters build their request path from
 * the shared fields newsType, startNo and itemCnt, so startNo must hold the wanted offset before
 * viewData is called. RecordInfosGetter replaces the rows and switches between the empty view and
 * the list, while MoreRecordInfosGetter appends rows. Tapping a row saves its id and type in
 * EnvManager and opens Women_School_Text.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.adapter.TextAdapter;
import com.example.developer.nutritionalclinic.vo.Women_SchoolVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.controls.EmptyViewRefreshLayout;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class Women_School extends ActionBarActivity{

    /**
     * Visible at start and after an OK first page with no items, so a pull on it can retry; hidden
     * once a first page with items arrives.
     */
    private EmptyViewRefreshLayout mEmptyViewRefreshLayout;
    private TwoWayRefreshLayout mRefreshListView;
    private TextAdapter mtextAdapter;
    private DataCache mCache;
    /**
     * Offset of the first item asked for. It starts at 0, both pull-to-refresh paths reset it to
     * 0, and each load-more adds itemCnt. After two successful load-mores it is 20, so the path
     * ends in "/20/10".
     */
    private Integer startNo=0;
    /**
     * Page size sent in every request path, and also the step by which startNo moves.
     */
    private Integer itemCnt=10;
    /**
     * Category sent as the first path segment and passed to the detail screen: "Pregnant" gives 1,
     * "Business" gives 2, and any other value gives 3.
     */
    private Integer newsType;
    private String to;

    private long PatientId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_twoway_list);

        Intent intent=getIntent();
        to=intent.getStringExtra("to");

        // Only the two named values are matched; every other "to" value falls through to category
        // 3.
        if (intent.getStringExtra("to").equals("Pregnant")){
            ActionBarUtil.setActionBar(getSupportActionBar(), "孕妇学校", true, Women_School.this);
            newsType=1;
        }else if (intent.getStringExtra("to").equals("Business")){
            ActionBarUtil.setActionBar(getSupportActionBar(), "业界新闻", true, Women_School.this);
            newsType=2;
        }else {

            ActionBarUtil.setActionBar(getSupportActionBar(),"帮助中心",true,Women_School.this);
            newsType=3;
        }
        mRefreshListView=(TwoWayRefreshLayout)findViewById(R.id.swipe_layout);
        mEmptyViewRefreshLayout=(EmptyViewRefreshLayout)findViewById(R.id.emptyview);
        mCache=new DataCache(getApplicationContext());
        mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.GONE);
        mtextAdapter =new TextAdapter(getApplicationContext());

        // An empty list is set before the adapter is attached, so the list has data to draw before
        // the first response arrives.
        mtextAdapter.setRecordInfo(new ArrayList<Women_SchoolVO>());
        mRefreshListView.setListViewAdapter(mtextAdapter);
        mEmptyViewRefreshLayout.getEmptyView();
        // The first request runs with startNo still at its initial 0 and newsType already set
        // above, which the getter needs to build its path.
        mCache.viewData(new RecordInfosGetter());

        setEmptyViewRefreshLayout();
        setTwoWayRefreshLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The bar's home arrow closes this screen.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setEmptyViewRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mEmptyViewListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mEmptyViewRefreshLayout.setRefreshing(true);
                // The reload waits one second, which keeps the spinner on screen for at least that
                // long.
                mEmptyViewRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset so that RecordInfosGetter asks for the first page again.
                        startNo = 0;
                        mCache.viewData(new Women_School.RecordInfosGetter());
                    }
                }, 1000);
            }
        };
        // With the layout enabled, a pull on the empty view reloads the first page after it failed
        // or came back empty.
        mEmptyViewRefreshLayout.setEnabled(true);
        mEmptyViewRefreshLayout.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        mEmptyViewRefreshLayout.setOnRefreshListener(mEmptyViewListener);
    }

    private void setTwoWayRefreshLayout() {

        SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mRefreshListView.setRefreshing(true);
                mRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull on the list also goes back to offset 0, and RecordInfosGetter
                        // then replaces every row, including rows added by load-more.
                        startNo = 0;
                        mCache.viewData(new Women_School.RecordInfosGetter(), true);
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
                        // Advanced before the getter runs, because getRequestInfo reads startNo
                        // from the field when it builds the path. A page that does not arrive or
                        // comes back empty moves it back.
                        startNo += itemCnt;
                        mCache.viewData(new Women_School.MoreRecordInfosGetter(), true);
                    }
                });
            }
        });
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped position indexes straight into the adapter's items.
                Women_SchoolVO newsText=(Women_SchoolVO)mtextAdapter.getItem(position);
                String newsId=newsText.getNewsId().toString();
                // The id and type are stored in EnvManager as well as sent as extras.
                EnvManager.getInstance(getApplicationContext()).setNewsId(newsId);
                EnvManager.getInstance(getApplicationContext()).setNewsType(newsType);
                //准备数据，放入事物
                intent.putExtra("NewsID", newsId);
                intent.putExtra("NewsType", newsType);
                //设置目标，准备跳转
                intent.setClass(Women_School.this, Women_School_Text.class);
                //启动目标
                startActivityForResult(intent, 0);
            }
        });

    }

    /**
     * Fetches the page at the current startNo and appends it to the rows. When the request fails
     * or the page is empty, it moves startNo back by itemCnt so the next load-more asks for the
     * same offset. For example, startNo 10 is sent as ".../10/10"; if that fails, startNo returns
     * to 0 and the next load-more sends 10 again.
     */
    private final class MoreRecordInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // With newsType 2, startNo 10 and itemCnt 10, the path is "api/News/2/10/10".
            requestInfo.setUri("api/News/" + String.valueOf(newsType) + "/" + String.valueOf(startNo)
                    + "/" + String.valueOf(itemCnt));
            // 设置请求方式
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Every indicator is stopped whatever the result, so a failed request leaves
                    // none of them running.
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // msg.what is used as an ordinal of Results. Any result other than OK undoes
                    // the advance made in onLoad.
                    if (Results.values()[msg.what] != Results.OK) {
                        startNo -= itemCnt;
                    }
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            // On failure a one-button dialog is shown, and both of its button
                            // listeners only dismiss it.
                            final NormalDialog dialog= DialogUtil.setDialog(Women_School.this,"服务器通讯失败"
                                    ,new TextView(getApplicationContext()),false,true,
                                    new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {

                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {

                                    dialog.dismiss();
                                }
                            });
                            break;
                        case OK:
                            String data = msg.getData().getString("result");
                            List<Women_SchoolVO> beans = JSONUtil.JSONToList(data,
                                    Women_SchoolVO.class);
                            if (beans != null && beans.size() > 0) {

                                // New rows go after the existing ones, so the list grows by one
                                // page.
                                mtextAdapter.addallRecordInfo(beans);
                                mtextAdapter.notifyDataSetChanged();
                            } else {
                                // An OK response with no items also undoes the advance, so startNo
                                // keeps pointing at the next offset to try.
                                startNo -= itemCnt;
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

    /**
     * Fetches the page at startNo and replaces the rows. Every call shown sets startNo to 0 first,
     * so this is always the first page. It also decides whether the list or the empty view is
     * visible.
     */
    private final class RecordInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/News/" + String.valueOf(newsType) + "/" + String.valueOf(startNo)
                    + "/" + String.valueOf(itemCnt));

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
                    // A failed request shows the dialog and leaves visibility as it was, so rows
                    // already on screen stay visible.
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            final NormalDialog dialog= DialogUtil.setDialog(Women_School.this,"服务器通讯失败"
                                    ,new TextView(getApplicationContext()),false,true,
                                    new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {

                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {

                                    dialog.dismiss();
                                }
                            });
                            break;
                        case OK:
                            String data = msg.getData().getString("result");
                            List<Women_SchoolVO> beans = JSONUtil.JSONToList(data,
                                    Women_SchoolVO.class);
                            if (beans != null && beans.size() > 0) {
                                if (mtextAdapter == null) {
                                    mtextAdapter = new TextAdapter(getApplicationContext());
                                }
                                // Replaces all rows, dropping any pages that load-more added
                                // earlier.
                                mtextAdapter.setRecordInfo(beans);
                                mtextAdapter.notifyDataSetChanged();
                                // The list takes over from the empty view once there is at least
                                // one item.
                                mEmptyViewRefreshLayout.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page brings the empty view back, where a pull
                                // retries the request.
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
