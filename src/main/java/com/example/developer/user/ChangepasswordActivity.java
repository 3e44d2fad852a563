/*
 * Lets the user change their password. The four fields (old, new, confirm and captcha code) are
 * checked only for emptiness, then sent as JSON to the accounts API. Both network calls go through
 * one DataCache. Each call is described by an inner getter that builds its RequestInfo and
 * installs a Handler for the reply. AuthCodeGetter runs on create and on each tap of the captcha
 * image, storing a token from the reply header in EnvManager; ChangePasswordGetter sends that
 * token back as Vcode, so the code typed must belong to the latest image loaded.
 */
package com.example.developer.user;

import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.developer.user.vo.ChangePasswordPostVO;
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
 * Holds the views and the one DataCache; both inner getters reach them through the enclosing
 * activity instance.
 */
public class ChangepasswordActivity extends ActionBarActivity {

 	private EditText mEdtOldPassword;
	private EditText mEdtNewPassword;
	private EditText mEdtConfirmPassword;
	private EditText mEdtCode;
    private ImageView mImgCode;
 	private Button mBtnChange;
    private RelativeLayout mProgress;
	private ActionBar actionBar;
 	/**
 	 * Shared by both getters, which call its viewData to run a request and its setHeader to finish
 	 * each RequestInfo.
 	 */
 	private DataCache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        // Created before the first viewData call, since every getter's getRequestInfo goes through
        // mCache.setHeader.
        mCache=new DataCache(getApplicationContext());
        // A captcha is requested straight away so that a token is stored in EnvManager before the
        // user can submit.
        mCache.viewData(new AuthCodeGetter(), true);
        mEdtOldPassword=(EditText)findViewById(R.id.old_password);
        mEdtNewPassword=(EditText)findViewById(R.id.new_password);
        mEdtConfirmPassword=(EditText)findViewById(R.id.confirm_password);
        mEdtCode=(EditText)findViewById(R.id.code_edit);
        mImgCode=(ImageView)findViewById(R.id.code_img);
        mBtnChange=(Button)findViewById(R.id.changepassword);
        mProgress=(RelativeLayout)findViewById(R.id.progress);

        mBtnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field only has to be non-empty; the new and confirm passwords are not
                // compared here. If any field is empty, an alert is shown and no request is made.
                if (TextUtils.isEmpty(mEdtOldPassword.getText().toString()) || TextUtils.isEmpty(mEdtNewPassword.getText().toString()) || TextUtils.isEmpty(mEdtConfirmPassword.getText().toString()) || TextUtils.isEmpty(mEdtCode.getText().toString())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ChangepasswordActivity.this);
                    dialog.setMessage("所填信息均不能为空");
                    dialog.setPositiveButton(getString(R.string.software_no_update_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }else{
                    // The spinner is shown before the request, and the OK, NotFound, Failed,
                    // BadRequest and NotModified branches of ChangePasswordGetter's handler hide
                    // it again.
                    mProgress.setVisibility(View.VISIBLE);
                    mCache.viewData(new ChangePasswordGetter(), true);
                }
            }
        });

        mImgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh captcha also replaces the stored token, so a code typed for an earlier
                // image no longer matches what is sent as Vcode.
                mCache.viewData(new AuthCodeGetter(), true);
            }
        });
        actionBar=getSupportActionBar();
        ActionBarUtil.setActionBar(actionBar, getString(R.string.change_password), true, this);
     }
    /**
     * Submits the form and reacts to the outcome. Its success branch reuses the same mHandler to
     * close the screen after a delay.
     */
    private final class ChangePasswordGetter extends AbstractCachedDataGetter{
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // msg.what holds the ordinal of a Results value, so it must lie within
                    // Results.values(), or this lookup throws ArrayIndexOutOfBoundsException.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            mProgress.setVisibility(View.GONE);
                            final NormalDialog dialog = DialogUtil.setDialog(ChangepasswordActivity.this, "修改成功", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            // Only one button is shown, yet two listeners are set, and each of
                            // them just dismisses the dialog.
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


                            // The success dialog stays up for one second, then closes with the
                            // screen.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, 1000);

                            break;
                        // NotFound, BadRequest and NotModified only hide the spinner, so the user
                        // sees no message for them.
                        case NotFound:
                            mProgress.setVisibility(View.GONE);
                            break;
                        case Failed:
                            mProgress.setVisibility(View.GONE);
                            // The server message (the last quoted string of "result", or all of
                            // it when it has no quote) in a toast.
                            Bundle bundle=msg.getData();
                            String[] strings=bundle.getString("result").split("\"");
                            // For a result of {"Message":"Wrong"} the split gives five pieces, and
                            // strings[3] is Wrong.
                            String respond=strings.length>1?strings[strings.length-2]:bundle.getString("result");
                            Toast.makeText(getApplicationContext(), respond, Toast.LENGTH_SHORT).show();
                            break;
                        case BadRequest:
                            mProgress.setVisibility(View.GONE);
                            break;
                        case NotModified:
                            mProgress.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    // Returning false lets Handler go on to its own handleMessage, which does
                    // nothing for a plain Handler built from a callback.
                    return false;
                }
            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.POST);
            requestInfo.setUri("api/Accounts/ChangePassword");
            // The body carries the texts of all four fields exactly as typed, with no trimming.
            ChangePasswordPostVO changepassword=new ChangePasswordPostVO();
            changepassword.setOldPassword(mEdtOldPassword.getText().toString());
            changepassword.setNewPassword(mEdtNewPassword.getText().toString());
            changepassword.setConFirmPassword(mEdtConfirmPassword.getText().toString());
            changepassword.setCode(mEdtCode.getText().toString());
            EnvManager envManager = EnvManager.getInstance(getApplicationContext());
            // Vcode is the token that AuthCodeGetter's handler took from the last captcha reply;
            // Code is what the user read from that image.
            changepassword.setVcode(envManager.getAttachment());
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // If serialization throws, the stack trace is printed and body stays null, and that
            // null is still set on the request.
            RequestBody body=null;
            try{
                body=RequestBody.create(JSON,JSONUtil.objectToJson(changepassword).toString());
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
     * Fetches a captcha image with a GET; it runs on create and on each tap of the image.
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
                        case Failed:
                            // Shows the reply code and the result text joined with no separator
                            // between them.
                            Toast.makeText(getApplicationContext(), msg.getData().getString("code") + msg.getData().getString("result"), Toast.LENGTH_SHORT).show();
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
                            // decodeByteArray returns null if the bytes are not an image, and
                            // setImageBitmap(null) leaves the view empty.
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
    /**
     * Only the up arrow is handled; any other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = getIntent();
                // The caller sees going back as a cancel,
                // with the launching intent returned as data.
                setResult(RESULT_CANCELED, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
