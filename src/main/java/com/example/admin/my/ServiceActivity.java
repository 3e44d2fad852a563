/*
 * Suggestion screen that lists the patient's past suggestions and lets the user post a new one of
 * up to 250 characters. onCreate loads the list through ServiceActivityGetter, and a text watcher
 * cuts input that passes the limit. Pressing submit rejects blank text with a dialog. Otherwise it
 * copies the text into the static advice field and starts SubmitSuggestGetter, which reads advice
 * when building its POST body. A successful post reloads the list with a fresh
 * ServiceActivityGetter and hides the soft keyboard, and a failure of either request shows a
 * one-button dialog.
 */
package com.example.admin.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.my.adapter.SuggestAdapter;
import com.example.admin.my.vo.SuggestVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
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

import org.json.JSONException;

public class ServiceActivity extends ActionBarActivity implements View.OnClickListener{
    private ListView suggestListView;
    private Button submitBtn;
    private SuggestAdapter suggestAdapter;
    private EditText suggestEditText;
    private MenuItem menuItem;
    private List<SuggestVO> suggestVOList = new ArrayList<SuggestVO>();
    private DataCache mCache;
    /**
     * Shared between onClick, which sets it from the text box, and
     * SubmitSuggestGetter.getRequestInfo, which sends it; it must be set before viewData is called
     * with that getter.
     */
    public static String advice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ActionBarUtil.setActionBar(getSupportActionBar(),"建议专区",true,this);
        initView();
        submitBtn.setOnClickListener(this);
        // The adapter is created once here and given new data on each successful list load.
        suggestAdapter = new SuggestAdapter(this);
        // Created before the first load, because the getters' getRequestInfo calls
        // mCache.setHeader.
        mCache = new DataCache(getApplicationContext());
        mCache.viewData(new ServiceActivityGetter());
        // The watcher keeps the box near 250 characters by removing the character before the
        // cursor whenever the limit is passed, and warns with a dialog.
        suggestEditText.addTextChangedListener(new TextWatcher() {
            private int editStart ;
            private int editEnd ;
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The sequence as seen just before a change is kept for the length check in
                // afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor range read after the change, used both to cut the text and to put the
                // cursor back.
                editStart = suggestEditText.getSelectionStart();
                editEnd = suggestEditText.getSelectionEnd();
                if (temp.length() > 250) {
                    // DialogUtil gets a TextView and an EditText built with the application
                    // context; the dialog is set to one button, and both button listeners just
                    // dismiss it.
                    final NormalDialog dialog = DialogUtil.setDialog(ServiceActivity.this,"你输入的字数已经超过了限制！",new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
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
                    // Deletes from one before the cursor to the end of the selection: with 251
                    // characters and the cursor at 251, index 250 is removed.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText moves the cursor, so the saved position is applied after it.
                    suggestEditText.setText(s);
                    suggestEditText.setSelection(tempSelection);
                }
            }
        });
        suggestEditText.setOnClickListener(this);
    }
    private void initView(){
        suggestListView = (ListView)findViewById(R.id.suggest_list_view);
        suggestEditText = (EditText)findViewById(R.id.comment_edt);
        submitBtn = (Button)findViewById(R.id.submit_btn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.post_subject){
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.comment_edt){
            // Tapping the box shows the length rule as its hint.
            suggestEditText.setHint("回复内容不能超过250个字");
        }else if(v.getId() == R.id.submit_btn){
            // The text is copied into the static field before the check so the submit getter can
            // read it later.
            advice = suggestEditText.getText().toString();
            // Text that is empty once spaces are dropped counts as blank, so three spaces show the
            // prompt dialog and nothing is sent.
            if(advice.replace(" ", "").equals("")){
                final NormalDialog dialog = DialogUtil.setDialog(ServiceActivity.this,"请输入您的建议",new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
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
                suggestEditText.setHint("单击此处输入意见");
            }
            else{
                new DataCache(getApplicationContext());
                Log.v("advice","我的建议");
                mCache.viewData(new SubmitSuggestGetter(), true);
                // Clearing the box right after starting the post does not change the request,
                // because the body is built from advice, not from the box.
                suggestEditText.setText("");
            }
        }
    }
    /**
     * Loads the patient's suggestion list by GET and fills the list view.
     */
    private final class ServiceActivityGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what is read as a Results ordinal, as in the submit handler.
                    switch (Results.values()[msg.what])
                    {

                        case OK:
                            Bundle data = msg.getData();
                            String jsonData =  data.getString("result");
                            List<SuggestVO> beans = JSONUtil.JSONToList(jsonData, SuggestVO.class);
                            // An empty or unparsed list leaves the list view and hint as they
                            // were.
                            if (beans != null && beans.size() > 0) {
                                suggestEditText.setHint("单击此处输入意见");
                                suggestAdapter.setSuggestInfo(beans);
                                // The adapter is set again on each load so the list view shows the
                                // new data.
                                suggestListView.setAdapter(suggestAdapter);

                            }
                            break;
                        // Failed shows a one-button dialog; NotModified and any other result do
                        // nothing.
                        case Failed:

                            final NormalDialog dialog = DialogUtil.setDialog(ServiceActivity.this,"服务器通讯失败",new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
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
                        case NotModified:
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
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // This GET and the POST of SubmitSuggestGetter use the same path built from the
            // patient id in EnvManager; only the method and body differ.
            requestInfo.setUri("api/mybase/advice/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }
    }

    /**
     * Posts the text in advice as JSON and, on success, reloads the list.
     */
    private final class SubmitSuggestGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            Log.v("refresh","5");
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.v("refresh","6");
                    switch (Results.values()[msg.what])
                    {
                        case OK:
                            Log.v("refresh", "在这里刷新");
                            // 刷新用户的建议内容
                            mCache.viewData(new ServiceActivityGetter());
                            // The keyboard is hidden only when the window's decor view exists,
                            // since peekDecorView returns null before it is created.
                            View view = getWindow().peekDecorView();
                            if (view != null) {
                                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            break;
                        // A failed post shows the dialog and leaves the list unchanged; the box
                        // has already been cleared by onClick.
                        case Failed:
                            final NormalDialog dialog = DialogUtil.setDialog(ServiceActivity.this,"服务器通讯失败",new TextView(getApplicationContext()), false, true,new EditText(getApplicationContext()));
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
                        case NotModified:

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
            MediaType JSON;
            // The body is JSON in UTF-8, built from a SuggestVO holding only the advice text.
            JSON = MediaType.parse("application/json; charset=utf-8");
            SuggestVO suggestVO = new SuggestVO();
            suggestVO.setAdciceContent(advice);
            Log.v("refresh","2");
            // If turning the object into JSON throws, the stack trace is printed and body stays
            // null, and the request is built with that value.
            RequestBody body = null;
            try {
                body = RequestBody.create(JSON, JSONUtil.objectToJson(suggestVO).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.v("refresh","3");
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setRequestBody(body);
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/mybase/advice/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.POST);
            Log.v("refresh","4");
            // The POST request is finished by mCache.setHeader in the same way as the list load.
            return mCache.setHeader(requestInfo);
        }
    }
}
