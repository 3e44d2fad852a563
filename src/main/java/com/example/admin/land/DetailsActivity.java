/*
 * Shows one forum post with a page of its replies, posts new replies, and lets the post's author
 * delete the post. onCreate reads the post id and author id from the launching intent. initView
 * wires the list, the empty view and the reply bar, and asks the server for the current user's gag
 * value. onCreateOptionsMenu shows the delete item only to the author and fetches the first page.
 * Each request is an inner AbstractCachedDataGetter that builds a RequestInfo plus a Handler that
 * applies the response on screen; mCache.viewData runs them. They share bbsId, the paging offset
 * startNo and the reply text in advice.
 */
package com.example.admin.land;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.land.adapter.DetailsAdapter;
import com.example.admin.land.adapter.HomeLandAdapter;
import com.example.admin.land.vo.BbsReturnVO;
import com.example.admin.land.vo.BbsVO;
import com.example.admin.land.vo.DetailsVO;
import com.example.admin.land.vo.GagVO;
import com.example.admin.land.vo.SelfDetailsVO;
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
import com.jaldania.litesdk.android.utils.SoftKeyboardState;
import com.jaldania.litesdk.android.utils.ToastUtil;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;

import org.json.JSONException;

/**
 * Implements View.OnClickListener so the two submit buttons, the reply bar layout1 and the root
 * layout all route their taps through onClick.
 */
public class DetailsActivity extends ActionBarActivity implements View.OnClickListener {
    private Button button;
    //详情
    private TwoWayRefreshLayout mRefreshListView;
    private EmptyViewRefreshLayout mEmptyViewRefreshLayout;
    private TextView textView;
    private HomeLandAdapter mhomeLandAdapter;
    private RelativeLayout thumbnail;
    private RelativeLayout noThumbnail;
    private RelativeLayout relativeLayout;
    private LinearLayout singleThumbnail;
    /**
     * Post id from the intent extra "id", or 0 when the extra is absent. It is used in the detail,
     * load-more, delete and reply requests.
     */
    private Integer bbsId;
    /**
     * Author id from the intent extra "userId", or 0 if absent. It is compared with myuserID to
     * decide whether the delete item is shown.
     */
    private Integer userID;
    /**
     * Current user's id, read from EnvManager in initView. It is also sent as the replier in the
     * reply body.
     */
    private Integer myuserID;
    private ListView commentListView;
    //回复键盘
    private Button submitButton1;
    private LinearLayout layout_2;
    private Button submitButton;
    private EditText commenEditText;
    private LinearLayout ontouch1;
    /**
     * Offset of the first reply to request. Refresh and a successful reply reset it to 0.
     * Load-more advances it by itemCnt, and it moves back when that page fails or comes back
     * empty.
     */
    private Integer startNo = 0;
    /**
     * Page size sent with both detail requests; with startNo at 20 the URI ends in /20/10.
     */
    private Integer itemCnt = 10;
    private Toast notNull;
    private LinearLayout layout1;
    /**
     * Reply text captured in onClick before SubmitSuggestGetter runs. getRequestInfo reads this
     * field, not the EditText, so clearing the box right after the call leaves the request's text
     * intact.
     */
    private String advice;
    private DetailsAdapter detailsAdapter;
    private DataCache mCache;
    private MenuItem menuItem;
    /**
     * Value from the last gag response that had a body. It is static, so it outlives this activity
     * instance, and it stays null until such a response arrives.
     */
    public static  Integer gag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_comment);
        // Watches the root layout for the soft keyboard. The callbacks swap which of layout1 and
        // layout_2 is visible: layout_2 while the keyboard is up, layout1 once it closes.
        SoftKeyboardState softKeyboardStateHelper = new SoftKeyboardState(findViewById(R.id.onTouch));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardState.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                layout1.setVisibility(View.GONE);
                layout_2.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSoftKeyboardClosed() {
                blank();
            }
        });
        // initView uses neither bbsId nor userID, so the extras can be read after it. The first
        // detail request, which needs bbsId, starts from onCreateOptionsMenu, which the framework
        // calls after onCreate.
        initActionBar();
        initView();
        Intent intent = getIntent();
        bbsId = intent.getIntExtra("id",0);
        userID = intent.getIntExtra("userId",0);
        // Both layouts get pull-down refresh listeners; only the list also gets load-more paging.
        setTwoWayRefreshLayout();
        setEmptyViewRefreshLayout();
    }
    /**
     * Finds the views, starts the gag request and sets the initial visibility: the empty view is
     * shown and the list hidden. The adapter is bound with an empty list so the list view has an
     * adapter before any response arrives.
     */
    private void initView() {
        thumbnail = (RelativeLayout) findViewById(R.id.thumbnail_layout);
        singleThumbnail = (LinearLayout) findViewById(R.id.singlethumbnail_layout);
        noThumbnail = (RelativeLayout) findViewById(R.id.nothumbnail_layout);
        mRefreshListView = (TwoWayRefreshLayout) findViewById(R.id.swipe_layout);
        mEmptyViewRefreshLayout = (EmptyViewRefreshLayout) findViewById(R.id.emptyview);
        detailsAdapter = new DetailsAdapter(this);
        detailsAdapter.setSomePicturesInfoVO(new ArrayList<SelfDetailsVO>());
        mRefreshListView.setListViewAdapter(detailsAdapter);
        mEmptyViewRefreshLayout.getEmptyView();
        mCache = new DataCache(getApplicationContext());
        // Asks for the current user's gag value. Its handler may turn the reply area into a
        // read-only notice.
        mCache.viewData(new NoTalkGetter());
        // The empty view shows until the first detail response hides it and shows the list.
        mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.GONE);
        commentListView = (ListView) findViewById(R.id.comment_ListView);
        commenEditText = (EditText) findViewById(R.id.comment_edt);
        submitButton1 = (Button) findViewById(R.id.commentbtn1);
        submitButton = (Button) findViewById(R.id.comment_btn);
        layout1 = (LinearLayout) findViewById(R.id.comment_layout1);
        layout_2 = (LinearLayout) findViewById(R.id.comment_layout);
        submitButton1.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        layout1.setOnClickListener(this);
        // The EnvManager id goes through String.valueOf and Integer.parseInt to become an Integer.
        // A non-numeric value would make parseInt throw NumberFormatException here, inside
        // onCreate.
        myuserID=Integer.parseInt(String.valueOf(EnvManager.getInstance(getApplicationContext()).getPatientId()));
        relativeLayout = (RelativeLayout) findViewById(R.id.onTouch);
        relativeLayout.setOnClickListener(this);
        ontouch1 = (LinearLayout) findViewById(R.id.ontouch1);
        // Caps replies at 250 characters. When a change leaves the text longer than that, a
        // one-button dialog is shown and the character before the cursor is removed.
        commenEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  //监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                editStart = commenEditText.getSelectionStart();
                editEnd = commenEditText.getSelectionEnd();
                // The check reads temp, the sequence handed to beforeTextChanged, when
                // afterTextChanged runs. Example: if it reports 251 characters with the cursor at
                // 251, delete(250, 251) removes the character just before the cursor and leaves
                // 250.
                if(temp.length()>250){
                    final NormalDialog dialog= DialogUtil.setDialog(DetailsActivity.this, "你输入的字数已经超过了限制！", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                    dialog.btnNum(1);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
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
                            });
                    //删除多余输入的字（不会显示出来）
                    // The delete runs this watcher again, which sets editStart to the cursor after
                    // the removal; setText runs it once more on the trimmed text. The cursor is then
                    // put back where the removed character was.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    commenEditText.setText(s);
                    commenEditText.setSelection(tempSelection);
                }
            }
        });
    }
    /**
     * Titles the action bar through ActionBarUtil. A press on android.R.id.home is handled in
     * onOptionsItemSelected, which finishes the activity.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBarUtil.setActionBar(actionBar, "详情", true, this);
    }
    /*
      * 下拉刷新监听器
      */
    private void setEmptyViewRefreshLayout() {

        // Pull-down on the empty view starts the spinner at once. After a 1000 ms delay, startNo
        // is reset to 0 and the first page is requested. BbsDetailInfosGetter's handler stops this
        // spinner whatever the result.
        SwipeRefreshLayout.OnRefreshListener mEmptyViewListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mEmptyViewRefreshLayout.setRefreshing(true);
                mEmptyViewRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNo = 0;
                        mCache.viewData(new BbsDetailInfosGetter());
                    }
                }, 1000);
            }
        };
        // Pulling down on the empty view asks for the details again.
        mEmptyViewRefreshLayout.setEnabled(true);
        mEmptyViewRefreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mEmptyViewRefreshLayout.setOnRefreshListener(mEmptyViewListener);
    }
    /**
     * Pull-down on the list reloads the first page after the same 1000 ms delay. Load-more at the
     * bottom advances startNo by one page and requests that page through MoreBbsDetailInfosGetter.
     */
    private void setTwoWayRefreshLayout() {
        SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshListView.setRefreshing(true);
                mRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startNo = 0;
                        // This path passes true to viewData. The empty-view refresh and the reload
                        // after a reply call the one-argument form instead.
                        mCache.viewData(new BbsDetailInfosGetter(), true);
                    } },1000);
            }
        };
        mRefreshListView.setOnRefreshListener(mRefreshListener);
        mRefreshListView.setOnLoadListener(new TwoWayRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset moves before the request so that getRequestInfo builds the
                        // next page's URI. From 0 it becomes 10 and the URI ends in /10/10;
                        // MoreBbsDetailInfosGetter moves it back if that page fails.
                        startNo += itemCnt;
                        mCache.viewData(new MoreBbsDetailInfosGetter(),true);
                    }
                });
            }
        });
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.commentbtn1){
            closeKeyBoard(v);
            commenEditText.clearFocus();
            commenEditText.setFocusable(true);
            commenEditText.setFocusableInTouchMode(true);
            commenEditText.requestFocus();
        }
        if(v.getId() == R.id.comment_edt){
            commenEditText.setHint("回复内容最多为250个字...");
            closeKeyBoard(v);
        }
        else if(v.getId() == R.id.comment_layout1){
            closeKeyBoard(v);
        }
        else if(v.getId() == R.id.comment_btn){
            // A non-empty reply is stored in advice and posted. An empty one shows a centred long
            // toast inflated from layout_notnull and makes no request. Whitespace-only text is not
            // empty for TextUtils.isEmpty, so it is posted.
            if(!TextUtils.isEmpty(commenEditText.getText().toString())){
                    advice = commenEditText.getText().toString();
                    mCache.viewData(new SubmitSuggestGetter(),true);
                    commenEditText.setText("");
            }
            else{
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.layout_notnull,null);
                notNull = new Toast(getApplicationContext());
                notNull.setGravity(Gravity.CENTER, 0, 0);
                notNull.setDuration(Toast.LENGTH_LONG);
                notNull.setView(view);
                ToastUtil.showToast(notNull);
            }
        }
    }
    /**
     * Shows layout1 and hides layout_2. It is called when the keyboard closes and after a reply is
     * accepted.
     */
    public void blank(){
        layout1.setVisibility(View.VISIBLE);
        layout_2.setVisibility(View.GONE);
    }
    /**
     * Toggles the soft input when the manager reports it active, then hides it for the window
     * holding v. The view v only supplies the window token.
     */
    public void closeKeyBoard(View v){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home branch finishes but does not return. The delete check still runs, and the call
        // ends in super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.delete_key) {
            // Deletion asks for confirmation first. Only the positive button sends
            // DeleteBbsGetter, whose handler reports the outcome.
            AlertDialog.Builder builder = new AlertDialog.Builder(DetailsActivity.this);
            builder.setMessage("确定删除该贴");
            builder.setTitle("提示");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCache.viewData(new DeleteBbsGetter(), true);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inflates the delete menu and shows the delete item only when the author id equals the
     * current user's id. Integer.equals compares values, so equal ids above 127 still match. The
     * method also starts the first detail request, so that request runs each time the menu is
     * created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete, menu);
        menuItem=menu.findItem(R.id.delete_key);
        if (userID.equals(myuserID)) {
            Log.v("detailsUser", userID.toString());
            Log.v("detailsUser", myuserID.toString());
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        mCache.viewData(new BbsDetailInfosGetter());
        return super.onCreateOptionsMenu(menu);


    }
    /**
     * Fetches the current user's gag value from api/Bbs/Gag/<patient id>. When gag is 0 the reply
     * area is locked: the input row is forced open, both submit buttons are hidden, and the box
     * shows fixed grey centred text and can no longer take focus.
     */
    private final class NoTalkGetter extends AbstractCachedDataGetter  {

		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
	        requestInfo.setHosts(Hosts.API);
            // Uses the patient id straight from EnvManager rather than the parsed myuserID.
            requestInfo.setUri("api/Bbs/Gag/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
	        requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}


		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {

				public boolean handleMessage(Message msg) {
					// msg.what is the ordinal of a Results constant, and a value outside the enum
					// would throw ArrayIndexOutOfBoundsException. Results with no case here do
					// nothing. Returning false lets the Handler's own handleMessage run as well.
					switch (Results.values()[msg.what]) {
					
					case OK:
						String data = msg.getData().getString("result");
						GagVO beans=JSONUtil.JSONToObj(data,GagVO.class);
                        // gag is stored before the 0 check whenever the body parses, so the static
                        // field keeps whatever value came back.
                        if(beans!=null){
                            gag=beans.getGag();
                            Log.v("gag",""+gag);
                        }

                        if(beans!=null && beans.getGag()==0){
                            layout_2.setVisibility(View.VISIBLE);
                            layout1.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                            submitButton1.setVisibility(View.GONE);
                            commenEditText.setText("您已被禁言");
                            commenEditText.setGravity(Gravity.CENTER);
                            commenEditText.setTextColor(getResources().getColor(R.color.gray));
                            commenEditText.setFocusable(false);
                        }


						break;
					// 服务器返回码: 出错
					case Failed:
                        // Both listeners only dismiss, so either button just closes the dialog.
                        final NormalDialog dialog= DialogUtil.setDialog(DetailsActivity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                        dialog.btnNum(1);
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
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
                                });
						break;
					}
					return false;
				}
			});
		}
	}

    /**
     * Loads the first page: one request for the post and its replies from startNo. The handler
     * builds a fresh row list with the post as row 0, followed by each returned reply.
     */
    private final class BbsDetailInfosGetter extends AbstractCachedDataGetter  {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // URI shape is api/discuss/<bbsId>/<startNo>/<itemCnt>. For post 7 on the first page
            // it is api/discuss/7/0/10.
            requestInfo.setUri("api/discuss/"+String.valueOf(bbsId)+"/"+String.valueOf(startNo)+"/"+String.valueOf(itemCnt));
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }


        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    // The load-more and both refresh indicators stop first, whatever the
                    // result, so none keeps spinning after a failure.
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    mEmptyViewRefreshLayout.setRefreshing(false);
                    // Results other than OK and Failed, such as BadRequest, show nothing once the
                    // indicators have stopped.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            DetailsVO bean = JSONUtil.JSONToObj(data,DetailsVO.class);
                            // A body without a post user is treated as a missing post. The
                            // dialog's only button returns result code 2 to the caller and
                            // finishes, which the caller can tell apart from code 1 after a
                            // deletion.
                            if (bean.getPostUser() != null) {
                                // The post row carries its image group and reply count. Each reply
                                // row carries only content, date, avatar and author.
                                List<SelfDetailsVO> newVos = new ArrayList<SelfDetailsVO>();
                                SelfDetailsVO newVo = new SelfDetailsVO();
                                newVo.setContent(bean.getContent());
                                newVo.setPostUser(bean.getPostUser());
                                newVo.setUsermgUrl(bean.getUsermgUrl());
                                newVo.setImgGrpUrl(bean.getImgGrpUrl());
                                newVo.setPostDate(bean.getPostDate());
                                newVo.setReturnCnt(bean.getReturn_nt());
                                newVos.add(newVo);
                                if (bean.getReturn_user() != null) {
                                    for (BbsVO vo : bean.getReturn_user()) {
                                        SelfDetailsVO newVo1 = new SelfDetailsVO();
                                        newVo1.setContent(vo.getContent());
                                        newVo1.setPostDate(vo.getPostDate());
                                        newVo1.setUsermgUrl(vo.getUserImgUrl());
                                        newVo1.setPostUser(vo.getPostUser());
                                        newVos.add(newVo1);
                                    }
                                }
                                // The list handed over holds just this page: the post and its
                                // first replies. The list is shown and the empty view hidden once
                                // data arrives.
                                if (detailsAdapter == null) {
                                    detailsAdapter = new DetailsAdapter(DetailsActivity.this);
                                }
                                    mRefreshListView.setVisibility(View.VISIBLE);
                                    mEmptyViewRefreshLayout.setVisibility(View.GONE);
                                    detailsAdapter.setSomePicturesInfoVO(newVos);
                                    detailsAdapter.notifyDataSetChanged();
                            } else {
                                final NormalDialog dialog= DialogUtil.setDialog(DetailsActivity.this, getString(R.string.refresh), new TextView(DetailsActivity.this), false, true,new EditText(DetailsActivity.this));
                                dialog.btnNum(1);
                                dialog.title(getString(R.string.sure));
                                dialog.setOnBtnClickL(
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                dialog.dismiss();
                                                Intent intent = getIntent();
                                                setResult(2,intent);
                                                finish();
                                            }
                                        }
                                );
                            }
                            break;
                        // 服务器返回码: 出错
                        case Failed:
                            final NormalDialog failedDialog= DialogUtil.setDialog(DetailsActivity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            failedDialog.btnNum(1);
                            failedDialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            failedDialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            failedDialog.dismiss();
                                        }
                                    });
                            break;
                    }
                    return false;
                }
            });
        }
    }
    /**
     * Deletes the post with a POST to api/mybase/delete/<bbsId>, sending a body object that writes
     * nothing. The handler reports OK or Failed in a dialog, and any other result is ignored.
     */
    private final class DeleteBbsGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            Log.v("refresh","5");
            mHandler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    Log.v("refresh","6");
                    switch (Results.values()[msg.what]) {
                       // OK返回确定，没有取消
                        case OK:
                            Log.v("refresh","在这里刷新");
                            // On success the first button returns result 1 and closes the
                            // activity. The second only dismisses the dialog, so the activity
                            // stays open on the deleted post.
                            final NormalDialog dialog= DialogUtil.setDialog(DetailsActivity.this, "删除成功", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            // Result code 1 tells the caller the post was deleted.
                                            setResult(1, getIntent());
                                            finish();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    });
                            break;
                        // 服务器返回码: 出错
                        case Failed:
                            final NormalDialog failedDialog= DialogUtil.setDialog(DetailsActivity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            failedDialog.btnNum(1);
                            failedDialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            failedDialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            failedDialog.dismiss();
                                        }
                                    });
                            break;

                        default:
                            break;
                    }
                    return false;
                }

            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            Log.v("refresh","1");
            MediaType
                    .parse("application/json; charset=utf-8");
            Log.v("refresh","2");
            // The POST is given an inline body whose contentType returns null and whose writeTo
            // leaves the sink empty.
            RequestBody body = new RequestBody() {

                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                }
            };
            Log.v("refresh","3");
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setRequestBody(body);
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/mybase/delete/"+String.valueOf(bbsId));
            requestInfo.setHttpmethod(HttpMethod.POST);
            Log.v("refresh","4");
            return mCache.setHeader(requestInfo);
        }

    }
    /**
     * Posts the reply held in advice for bbsId as JSON to api/discuss/bbsReturn. On OK the
     * keyboard closes, layout1 returns and the first page reloads. BadRequest, Failed and any
     * result other than NotModified each show a one-button dialog; NotModified does nothing.
     */
    private final class SubmitSuggestGetter extends  AbstractCachedDataGetter{

        @Override
        public void initHandler() {
         Log.v("refresh",Thread.currentThread().getName());
            mHandler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    Log.v("refresh","6");
                    switch (Results.values()[msg.what]) {
                        case OK:
                            // The reply box is passed only so closeKeyBoard has a window token.
                            closeKeyBoard(commenEditText);
                            blank();
                            msg.getData().getString("result");
                            Log.v("refresh","在这里刷新");
                            // Back to the first page, where the new reply shows.
                            startNo = 0;
                            mCache.viewData(new BbsDetailInfosGetter());
                            break;
                        // BadRequest from this endpoint gets its own message, separate from the
                        // Failed dialog.
                        case BadRequest:
                            final NormalDialog bandialog = DialogUtil.setDialog(DetailsActivity.this, "被禁言", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            bandialog.btnNum(1);
                            bandialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            bandialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            bandialog.dismiss();
                                        }
                                    });

                            break;
                        case Failed:
                            final NormalDialog dialog =DialogUtil.setDialog(DetailsActivity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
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
                                    });
                            break;
                        // NotModified shows no dialog and does not reload.
                        case NotModified:
                            break;

                        default:
                            final NormalDialog errordialog = DialogUtil.setDialog(DetailsActivity.this, "系统错误，请联系客服", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            errordialog.btnNum(1);
                            errordialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            errordialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            errordialog.dismiss();
                                        }
                                    });
                            break;
                    }
                    return false;
                }

            });

        }

        @Override
        public RequestInfo getRequestInfo() {
            Log.v("refresh","1");
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // Body fields are the content from advice, the replier from myuserID and the target
            // from bbsId. Because advice is read here, it has to be set before viewData is called.
            BbsReturnVO bbsVO=new BbsReturnVO();
            bbsVO.setContent(advice);
            bbsVO.setUserd(myuserID);
            bbsVO.setBbsId(bbsId);
            Log.v("refresh","2");
            RequestBody body = null;
            try {
                // If JSON conversion throws, the stack trace is printed and body stays null. The
                // request is still built and returned with that null body.
                body = RequestBody.create(JSON, JSONUtil.objectToJson(bbsVO).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.v("refresh","3");
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setRequestBody(body);
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/discuss/bbsReturn");
            requestInfo.setHttpmethod(HttpMethod.POST);
            Log.v("refresh","4");
            return mCache.setHeader(requestInfo);
        }

    }
    /**
     * Loads the next page of replies at startNo and passes the reply rows to the adapter through
     * addSomePicturesInfoVO. Unlike the first-page handler, it builds no post row and never
     * touches the empty view.
     */
    private final class MoreBbsDetailInfosGetter   extends AbstractCachedDataGetter{

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/discuss/"+String.valueOf(bbsId)+"/"+String.valueOf(startNo)+"/"+String.valueOf(itemCnt));
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }


        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    // Only the list's loading and refresh indicators are stopped here; the empty
                    // view's spinner is left as is.
                    mRefreshListView.setLoading(false);
                    mRefreshListView.setRefreshing(false);
                    // A page that did not arrive is asked for again by the next load-more.
                    if (Results.values()[msg.what] != Results.OK) {
                        startNo -= itemCnt;
                    }
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            DetailsVO bean = JSONUtil.JSONToObj(data,DetailsVO.class);

                            // A null bean changes nothing, and startNo stays at the advanced
                            // offset.
                            if (bean != null) {

                                List<SelfDetailsVO> newVos = new ArrayList<>();
                                if(bean.getReturn_user() != null){
                                    for (BbsVO vo : bean.getReturn_user()) {
                                        SelfDetailsVO newVo = new SelfDetailsVO();
                                        newVo.setContent(vo.getContent());
                                        newVo.setPostDate(vo.getPostDate());
                                        newVo.setUsermgUrl(vo.getUserImgUrl());
                                        newVo.setPostUser(vo.getPostUser());
                                        newVos.add(newVo);
                                    }
                                }
                                    // Example: after load-more startNo is 10. An empty page takes
                                    // the else branch, startNo returns to 0, and the next
                                    // load-more asks for /10/10 again.
                                    if (newVos.size() > 0 && newVos != null) {
                                        mRefreshListView.setVisibility(View.VISIBLE);
                                        detailsAdapter.addSomePicturesInfoVO(newVos);
                                        detailsAdapter.notifyDataSetChanged();
                                    } else {
                                        // Nothing came, so the next load-more asks for this page again.
                                        startNo -= itemCnt;
                                    }
                                }
                            break;
                        // 服务器返回码: 出错
                        case Failed:
                            // A Failed result has already moved startNo back above, so this dialog
                            // only informs; the same page is asked for on the next load-more.
                            final NormalDialog dialog= DialogUtil.setDialog(DetailsActivity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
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
                                    });
                            break;
                    }
                    return false;
                }
            });

        }
    }

}
