/*
 * Shows a patient's nutrition clinic records page by page in a swipe list, with pull-down refresh,
 * pull-up loading of more rows, an edit mode and deletion of single entries. Each request is a
 * small getter class handed to the DataCache. Its getRequestInfo builds the URI from shared fields
 * such as startNo, itemCnt, week and day, and its initHandler installs a Handler that updates the
 * views when the result message arrives. Two layouts share the screen: the empty-view layout shows
 * while there are no rows, and the Refresh list shows once a first page brings rows. The first
 * load is started from onCreateOptionsMenu because every handler uses menuItem.
 */
package com.example.developer.nutritionalclinic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.adapter.RecordAdapter;
import com.example.developer.nutritionalclinic.swipemenulistview.SwipeMenuListView;
import com.example.developer.nutritionalclinic.vo.RecordVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.controls.EmptyViewRefreshLayout;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;

public class Nutrition_Record_Activity extends ActionBarActivity {
    // 记录数据列表
    private List<RecordVO>rList;
    // 启动缓存管理器
    private DataCache mCache;
    // 开始项
    private Integer startNo = 0;
    // 一次获取几项
    private Integer itemCnt = 10;
    /**
     * Hosts the list; its load listener calls back here for the next page, and each handler clears
     * its loading footer through setLoading(false).
     */
    private Refresh mRefreshListView;
    private EmptyViewRefreshLayout mEmptyViewRefreshLayout;
    /**
     * Holds the rows on screen; it is created once in onCreate, and both getters write their pages
     * into it.
     */
    private RecordAdapter mRecordAdapter;
    // 滑动删除
    private SwipeMenuListView mListView;
    //数据
    private long PatientId;
    /**
     * Set by deleteItem and read by DeleteItemGetter when it builds the delete URI, so they always
     * hold the values of the latest delete request.
     */
    private Integer week;
    private Integer day;
    // item
    private MenuItem menuItem;
    // 做了滑动操作  在哪一个项
    private int touch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition);
        ActionBarUtil.setActionBar(getSupportActionBar(), "营养门诊记录", true, this);
        // 加载视图
        mRefreshListView = (Refresh) findViewById(R.id.swipe_layout);
                mEmptyViewRefreshLayout = (EmptyViewRefreshLayout) findViewById(R.id.emptyview);
        mListView = (SwipeMenuListView) findViewById(R.id.listview);
        // The screen starts with the empty layout shown and the list hidden; the first handler
        // result with rows swaps the two.
        mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.GONE);

        mRecordAdapter = new RecordAdapter(this);
        // An empty list gives the adapter data before setListViewAdapter binds it, so the list can
        // be drawn before any response arrives.
        mRecordAdapter.setRecordInfo(new ArrayList<RecordVO>());
        mRecordAdapter.setActivity(this);
        //绑定数据
        mRefreshListView.setListViewAdapter(mRecordAdapter);
        mEmptyViewRefreshLayout.getEmptyView();

        // The listeners are wired before mCache exists; they only use mCache inside posted
        // runnables, which run after onCreate has returned.
        setEmptyViewRefreshLayout();
        setTwoWayRefreshLayout();
        // 缓存管理器
        mCache = new DataCache(getApplicationContext());
    }

    /**
     * 设置被空白的EmptyViewRefreshLayout的事件监听器
     */
    private void setEmptyViewRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mEmptyViewListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mEmptyViewRefreshLayout.setRefreshing(true);
                // The 1000 ms delay keeps the spinner turning for a second before the first page
                // is requested again.
                mEmptyViewRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新应该从第0项开始，取startNo项+itemCnt项
                        startNo = 0;
                        // The empty-view pull reuses RecordInfosGetter, whose non-empty result
                        // hides the empty layout and shows the list.
                        mCache.viewData(new RecordInfosGetter());
                    }
                }, 1000);

            }
        };
        // The pull gesture stays on for the empty layout, so a pull on the empty view reloads the
        // first page after it failed or came back empty.
        mEmptyViewRefreshLayout.setEnabled(true);
        mEmptyViewRefreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mEmptyViewRefreshLayout.setOnRefreshListener(mEmptyViewListener);
    }

    /**
     * 设置下拉刷新和上拉加载的事件监听器
     */
    private void setTwoWayRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshListView.setRefreshing(true);
                // Same one-second delay as the empty-view pull; unlike that pull and the first
                // load, this reload passes true as the second viewData argument.
                mRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新应该从第0项开始，取startNo项+itemCnt项
                        startNo = 0;
                        mCache.viewData(new RecordInfosGetter(), true);
                    }
                }, 1000);
            }
        };
        mRefreshListView.setOnRefreshListener(mRefreshListener);

        // Refresh calls this when the last row is visible and the finger moved up; Refresh has
        // already switched loading on, and the getter's handler switches it off.
        mRefreshListView.setOnLoadListener(new Refresh.OnLoadListener() {
            @Override
            public void onLoad() {
                mRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 上拉加载下一页; a page that fails or comes back empty moves it back.
                        startNo += itemCnt;
                        // Example: with startNo at 0, the first pull-up makes it 10, so the
                        // request asks for the rows at offset 10, 10 at most; a failure or an
                        // empty page returns it to 0.
                        mCache.viewData(new MoreRecordInfosGetter(), true);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow closes the screen; every item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.post_subject) {
            List<RecordVO> rList = mRecordAdapter.getList();
            // The menu title stores the mode: while it reads the edit label, a tap sets every
            // row's check flag and switches the title to the done label; otherwise it clears every
            // flag and switches back.
            if (menuItem.getTitle().toString().equals("编辑")){
                for (RecordVO data:rList){
                    data.setCheck(true);
                }
                mRecordAdapter.notifyDataSetChanged();
                menuItem.setTitle("完成");
            }else {
                for (RecordVO data:rList){
                    data.setCheck(false);
                }
                mRecordAdapter.notifyDataSetChanged();
                menuItem.setTitle("编辑");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_updata, menu);
        // menuItem is kept for the handlers, which show it only while the list has rows; it starts
        // hidden.
        menuItem=menu.findItem(R.id.post_subject);
        menuItem.setTitle("编辑");
        menuItem.setVisible(false);
        // 加载记录数据
        mCache.viewData(new RecordInfosGetter());
        return super.onCreateOptionsMenu(menu);
    }

    // 删除
    public void deleteItem(Integer weekNum,Integer dayNum,int position){
        week=weekNum;
        day=dayNum;
        // 在哪一个删除
       touch=position;
       mCache.viewData(new DeleteItemGetter());


    }


    /**
     * 获取记录数据并且解析
     */
    private final class RecordInfosGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            // The URI is api/mybase/{patientId}/{startNo}/{itemCnt}; with startNo 0 and itemCnt 10
            // the first page is api/mybase/{patientId}/0/10.
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            String Uri = "api/mybase/"+EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(startNo)+"/"+String.valueOf(itemCnt);
            requestInfo.setUri(Uri);
            requestInfo.setHttpmethod(HttpMethod.GET);
            // The request is returned through mCache.setHeader, so it carries whatever headers the
            // cache adds.
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            // The handler runs when the cache delivers the result; msg.what is taken as an ordinal
            // of Results, and result kinds other than OK and Failed only stop the indicators.
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 设置listview不是正在加载的状态
                    mRefreshListView.setLoading(false);
                    // Every result stops both spinners and the load footer, whichever gesture
                    // started the request.
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            List<RecordVO> beans = JSONUtil.JSONToList(data,RecordVO.class);
                            // A non-empty page replaces the whole adapter list, so a refresh drops
                            // rows that earlier pull-ups added; a null or empty parse shows the
                            // empty layout and hides the edit item.
                            if(beans != null && beans.size() > 0) {
                                if(mRecordAdapter==null){
                                    mRecordAdapter =new RecordAdapter(getApplicationContext());
                                }
                                menuItem.setVisible(true);
                                mEmptyViewRefreshLayout.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                                mRecordAdapter.setRecordInfo(beans);
                                mRecordAdapter.notifyDataSetChanged();

                            }else{
                                menuItem.setVisible(false);
                                mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
                                mRefreshListView.setVisibility(View.GONE);

                            }

                            break;
                        case Failed:

                            // A failure shows a one-button dialog whose click listeners only
                            // dismiss it; the list keeps the rows it already showed.
                            final NormalDialog dialog = DialogUtil.setDialog(Nutrition_Record_Activity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                                      @Override
                                                      public void onBtnClick() {
                                                          dialog.dismiss();
                                                      }
                                                  }
                                    , new OnBtnClickL() {
                                                  @Override
                                                  public void onBtnClick() {
                                                      dialog.dismiss();
                                                  }
                                              }
                            );
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well, as
                    // Handler.Callback defines.
                    return false;
                }
            });
        }
    }

    /**
     * 上拉加载更多记录数据，追加到列表中
     */
    private final class MoreRecordInfosGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // Same URI form as the first page, but startNo has already been advanced by onLoad; at
            // startNo 20 the request reads api/mybase/{patientId}/20/10.
            String Uri = "api/mybase/"+EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(startNo)+"/"+String.valueOf(itemCnt);
            requestInfo.setUri(Uri);
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 设置listview不是正在加载的状态
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // This check runs before the switch, so it also covers result kinds the switch
                    // ignores; an OK result with no rows is undone separately below.
                    if (Results.values()[msg.what] != Results.OK) {
                        startNo -= itemCnt;
                    }
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            List<RecordVO> beans = JSONUtil.JSONToList(data,RecordVO.class);
                            if(beans != null && beans.size() > 0) {
                                if(mRecordAdapter==null){
                                    mRecordAdapter =new RecordAdapter(getApplicationContext());
                                }
                                // The page is appended to the rows already shown. An empty page
                                // leaves the list as it is, and the next load asks for it again.
                                mRecordAdapter.addallRecordInfo(beans);
                                mRecordAdapter.notifyDataSetChanged();

                            } else {
                                startNo -= itemCnt;
                            }
                            break;
                        case Failed:
                            final NormalDialog dialog = DialogUtil.setDialog(Nutrition_Record_Activity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                                      @Override
                                                      public void onBtnClick() {
                                                          dialog.dismiss();
                                                      }
                                                  }
                                    , new OnBtnClickL() {
                                                  @Override
                                                  public void onBtnClick() {
                                                      dialog.dismiss();
                                                  }
                                              }
                            );
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private final class DeleteItemGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            MediaType.parse("application/json; charset=utf-8");

            // The POST carries an empty body with no content type, so the URI alone names what is
            // deleted.
            RequestBody requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {

                }
            };
            RequestInfo requestInfo = new RequestInfo();
            // 传递访问系统要用的数据
            requestInfo.setRequestBody(requestBody);
            requestInfo.setHosts(Hosts.API);
            Log.v("success", String.valueOf(week));
            Log.v("success", String.valueOf(day));
            // Example: week 2 and day 3 give api/mybase/deleteAll/{patientId}/2/3.
            String Uri = "api/mybase/deleteAll/"+EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(week)+"/"+String.valueOf(day);
            requestInfo.setUri(Uri);
            requestInfo.setHttpmethod(HttpMethod.POST);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 设置listview不是正在加载的状态
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // Unlike the page loads, an OK result here carries no rows to parse; only the
                    // stored position is used.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            // Only a non-negative position removes a row; the list is taken from
                            // the adapter, changed, set back and then redrawn.
                            if (touch>=0){
                                // 获取数据源
                                rList = mRecordAdapter.getList();
                                rList.remove(touch);
                                mRecordAdapter.removeItem(touch);
                                mRecordAdapter.setRecordInfo(rList);
                                mRecordAdapter.notifyDataSetChanged();
                                List<RecordVO> remaining = mRecordAdapter.getList();
                                // When no rows remain, the edit item's title is cleared, but the
                                // item's visibility is left as it was.
                                if (remaining.size()==0){
                                    menuItem.setTitle("");
                                }



                            }
                            Log.v("success","成功了");
                            Log.v("success", String.valueOf(touch));

                            break;
                        case Failed:

                            // A failed delete shows the same one-button dialog and leaves the row
                            // on screen.
                            final NormalDialog dialog = DialogUtil.setDialog(Nutrition_Record_Activity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
                                                      @Override
                                                      public void onBtnClick() {
                                                          dialog.dismiss();
                                                      }
                                                  }
                                    , new OnBtnClickL() {
                                                  @Override
                                                  public void onBtnClick() {
                                                      dialog.dismiss();
                                                  }
                                              }
                            );
                            break;
                    }
                    return false;
                }
            });
        }
    }

}
