/*
 * Requests a password reset: the user enters an email and a captcha code, which are posted as JSON
 * to the accounts API's forgot-password endpoint together with the captcha token. Requests run
 * through one DataCache via two inner getters. AuthCodeGetter loads the captcha image on create
 * and on each image tap, storing the token from its reply header in EnvManager, and
 * FrogotPasswordGetter then sends that token as Vcode. Errors are turned into local hint strings
 * and shown in a TextView in the layout rather than a toast. On success the caller gets result
 * code 3 with the email, and the screen closes a second later.
 */
package com.example.developer.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.developer.user.vo.GetPasswordPostVO;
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

import org.json.JSONException;

/**
 * Holds the views, the one DataCache and the last message shown; both inner getters use them
 * through the enclosing instance.
 */
public class GetpasswordActivity extends ActionBarActivity {
    private Button mBtnGet;
    private EditText mEdtEmail;
    private EditText mEdtCode;
    private ImageView mImgCode;
    /**
     * Copy of the submitted address, written only on success and handed back to the caller under
     * "email".
     */
    private String email;
    /**
     * Shared by both getters for running requests (viewData) and finishing each RequestInfo
     * (setHeader).
     */
    private  DataCache mCache;
    private RelativeLayout mProgress;
    private ActionBar actionBar;
    /**
     * A line in the layout that shows error text in place of a Toast; both getters' Failed
     * branches write to it.
     */
    private TextView mTextToast;
    /**
     * Last error text shown in mTextToast; only FrogotPasswordGetter's Failed branch assigns it.
     */
    private String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpassword);

        mCache=new DataCache(getApplicationContext());
        // The captcha is fetched at once so that a token is in EnvManager before the first submit.
        mCache.viewData(new AuthCodeGetter(), true);
        mBtnGet=(Button)findViewById( R.id.getpassword);
        mEdtEmail=(EditText)findViewById(R.id.edittext6);
        mEdtCode=(EditText)findViewById(R.id.edittext7);
        mImgCode=(ImageView)findViewById(R.id.imgeview2);
        mProgress=(RelativeLayout) findViewById(R.id.progress);
        mTextToast=(TextView)findViewById(R.id.toast);
        // Starts empty, so nothing shows until a request fails.
        mTextToast.setText("");

        mBtnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked first: with no email, only the email hint appears and the
                // code is not looked at; with an email but no code, the captcha hint appears.
                // Either way checkFlg goes false and nothing is sent. The email's format is not
                // checked.
                Boolean checkFlg = true;
                if(!TextUtils.isEmpty(mEdtEmail.getText().toString())){
                    if(TextUtils.isEmpty(mEdtCode.getText().toString())){
                        checkFlg = false;
                        // Only one button is shown; its listener just dismisses the dialog.
                        final NormalDialog dialog = DialogUtil.setDialog(GetpasswordActivity.this, getString(R.string.hintRecaptcha), new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                        dialog.btnNum(1);
                        dialog.title(getString(R.string.sure));
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        });
                    }
                }else{
                    checkFlg = false;
                    final NormalDialog dialog = DialogUtil.setDialog(GetpasswordActivity.this, getString(R.string.hintEmail), new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                    dialog.btnNum(1);
                    dialog.title(getString(R.string.sure));
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Dismissing the email hint also sets the email field to an empty
                            // string.
                            dialog.dismiss();
                            mEdtEmail.setText("");
                        }
                    });
                }
                if(checkFlg) {
                   // The spinner is not shown for this request; of the shown code, only
                   // AuthCodeGetter's handler touches mProgress, and it only hides it.
                   mCache.viewData(new FrogotPasswordGetter(), true);
                }
            }
        });
        mImgCode.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A new captcha also replaces the stored token, so a code typed for the previous
                // image no longer matches what is sent as Vcode.
                mCache.viewData(new AuthCodeGetter(),true);
            }
        });

        actionBar = getSupportActionBar();
        ActionBarUtil.setActionBar(actionBar, getString(R.string.findBackPasseord), true, this);
    }
    /**
     * Posts the reset request. Its handler either closes the screen with a result or writes a
     * mapped error into mTextToast.
     */
    private final class FrogotPasswordGetter extends AbstractCachedDataGetter{
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // msg.what holds the ordinal of a Results value and must lie within
                    // Results.values(), or this lookup throws.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            if(mEdtEmail.getText().toString()!=null){
                                email=mEdtEmail.getText().toString();
                            }
                            // Two listeners are passed for a one-button dialog; each only
                            // dismisses it.
                            final NormalDialog dialog = DialogUtil.setDialog(GetpasswordActivity.this, getString(R.string.password_sent), new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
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
                                    });


                                // On success the caller receives result code 3 with the submitted
                                // address under "email", and the screen closes a second later with
                                // the dialog.
                                Intent intent = getIntent();
                                intent.putExtra("email", email);
                                setResult(3, intent);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, 1000);


                            break;
                        case Failed:
                            // The reply text arrives under "result" in the message's Bundle.
                            Bundle bundle=msg.getData();
                            String respond=bundle.getString("result");
                            // The reply is split on double quotes and the second-to-last piece is
                            // taken, which is the last quoted string. For {"Message":"X"} the
                            // pieces are {, Message, :, X, }, so size is 5 and strings[3] is X.
                            // A reply with no double quote is taken whole.
                            String[] strings=respond.split("\"");
                            int size=strings.length;
                            String content=size>1?strings[size-2]:respond;
                            String invalid=getString(R.string.invalid);
                            String invalid1=getString(R.string.invalid1);
                            String noRegister=getString(R.string.noregister);
                            String code=getString(R.string.reCaptcha);
                            // The extracted text is compared exactly, case included, with four
                            // resource strings: both invalid and invalid1 map to hint1, noregister
                            // maps to hint2, and reCaptcha maps to hint3.
                            if(content.equals(invalid )||content.equals(invalid1)){
                                result=getString(R.string.hint1);
                            }
                            else if(content.equals(noRegister)){
                               result=getString(R.string.hint2);
                            }else if(content.equals(code)){
                                result=getString(R.string.hint3);
                            }else{
                                // Any other server text is shown as it came.
                                result=content;
                            }
                            // The old message is replaced, not added to, so only the latest
                            // failure shows.
                            mTextToast.setText(result);

                            break;
                        // Other results, such as NotFound or BadRequest, leave the screen as it
                        // is.
                        default:
                            break;
                    }
                    // Returning false lets Handler go on to its own handleMessage, which does
                    // nothing here.
                    return false;
                }
            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.POST);
            requestInfo.setUri("api/Accounts/ForgotPassword");
            GetPasswordPostVO getPassword=new GetPasswordPostVO();
            // The email and code are sent exactly as typed; Vcode is the token stored by
            // AuthCodeGetter from the latest captcha reply.
            getPassword.setEmail(mEdtEmail.getText().toString());
            getPassword.setCode(mEdtCode.getText().toString());
            EnvManager envManager = EnvManager.getInstance(getApplicationContext());
            getPassword.setVcode(envManager.getAttachment());
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // If serialization throws, the stack trace is printed and the null body is still set
            // on the request.
            RequestBody body=null;
            try{
                body=RequestBody.create(JSON, JSONUtil.objectToJson(getPassword).toString());
            }catch(JSONException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
            requestInfo.setRequestBody(body);
            return mCache.setHeader(requestInfo);
        }

    }
    /**
     * Same captcha fetch as on the change-password screen, but its non-OK results also hide the
     * spinner, and failures go to the message line.
     */
    private class AuthCodeGetter extends AbstractCachedDataGetter {
        public RequestInfo getRequestInfo(){
            RequestInfo requestInfo=new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.GET);
            requestInfo.setUri("api/AuthCode/0");
            return mCache.setHeader(requestInfo);
        }
        @Override
        public void initHandler(){
            mHandler = new Handler(new Handler.Callback(){
                public boolean handleMessage(Message msg){
                    switch(Results.values()[msg.what]){
                        case NotFound:
                            mProgress.setVisibility(View.GONE);
                            break;
                        case BadRequest:
                            mProgress.setVisibility(View.GONE);
                            break;
                        case Failed:
                            mProgress.setVisibility(View.GONE);
                            // The raw result text is shown here, not mapped to a hint the way the
                            // reset request's failures are.
                            mTextToast.setText(msg.getData().getString("result"));
                            break;
                        case NotModified:
                            mProgress.setVisibility(View.GONE);
                            break;
                        case OK:
                            Bundle bundle=msg.getData();
                            // 获取header。
                            String header = bundle.getString("header");
                            // 从header中取出name，保存为Attachment。
                            String name=header.substring(header.indexOf("name=")+6);
                            EnvManager envManager = EnvManager.getInstance(getApplicationContext());
                            envManager.setAttachment(name.substring(0,name.length() - 1));
                            byte[] bytes= bundle.getByteArray("bytes");
                            // A null bitmap, returned when the bytes are not an image, leaves the
                            // image view empty.
                            Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                            mImgCode.setImageBitmap(bitmap);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }
    public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
           case android.R.id.home:
                // No result is set here, so the caller gets whatever was set before:
                // RESULT_CANCELED by default, or code 3 if a success already set it.
                finish();
                return true;
          default:
               return super.onOptionsItemSelected(item);
           }
   }
}
