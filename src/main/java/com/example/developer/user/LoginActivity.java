/*
 * Runs a login screen: once both fields are filled, the account and password go to DataCache.login
 * through a LoginGetter, and a progress overlay shows until a result arrives. A successful login
 * starts a second request, MemberIdGetter against api/User, whose profile reply stores the user
 * id, information flag and credentials in EnvManager and may start the background service. The
 * screen then either sends a first-time user to InformationActivity with request code 0 or returns
 * RESULT_OK at once. The register and password-recovery screens use request code 2 and can hand
 * back an email that is written into the account field.
 */
package com.example.developer.user;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaldania.litesdk.android.utils.StringUtils;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.jaldania.litesdk.android.utils.vo.AddressGroupVO;
import com.jaldania.litesdk.android.utils.vo.PersonInfoVO;

import java.util.List;

public class LoginActivity extends ActionBarActivity {

    /**
     * One cache instance is shared by every getter, so requests built by MemberIdGetter and
     * ContactHeadListGetter go through the same mCache.setHeader.
     */
    private DataCache mCache;
    private Button mBtnLogin;
    private Button mBtnRegister;
    private Button mBtnPassword;
    private Float hintTextSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mCache = new DataCache(getApplicationContext());
        progress = (RelativeLayout) findViewById(R.id.progress);
        mEditAccount = (EditText) findViewById(R.id.account_input);
        mEditPassword = (EditText) findViewById(R.id.password_input);
        mBtnLogin = (Button) findViewById(R.id.login_btn);
        mBtnRegister = (Button) findViewById(R.id.register_btn);
        mBtnPassword = (Button) findViewById(R.id.password_btn);
        // getDimension returns the dimension already scaled to pixels; the value is later passed
        // to the first-login hint dialog as its content text size.
        hintTextSize = getResources().getDimension(R.dimen.hint);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for zero length, so a field holding only spaces
                // passes and is sent to the server.
                if (TextUtils.isEmpty(mEditAccount.getText().toString()) || TextUtils.isEmpty(mEditPassword.getText().toString())) {
                    final NormalDialog dialog = DialogUtil.setDialog(LoginActivity.this, getString(R.string.notnull),new TextView(getApplicationContext()),false,true,new EditText(getApplicationContext()));
                    dialog.btnNum(1);
                    dialog.title(getString(R.string.rollback));
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The request is queued first and the overlay shown after; every LoginGetter
                    // result except unlisted ones hides it again.
                    mCache.login(new LoginGetter());
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text colour set here is put back in onActivityResult whenever request code 2
                // returns, including a cancel.
                mBtnRegister.setTextColor(getResources().getColor(R.color.ni));
                Intent intent = new Intent("yymz.register");
                startActivityForResult(intent, 2);
            }
        });

        mBtnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnPassword.setTextColor(getResources().getColor(R.color.ni));
                Intent intent = new Intent("yymz.getpassword");
                startActivityForResult(intent, 2);
            }
        });

        actionBar = getSupportActionBar();
        ActionBarUtil.setActionBar(actionBar, getString(R.string.login), true, this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns the launching intent with RESULT_CANCELED, so the caller can tell a
                // back-out from a completed login.
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes only from InformationActivity; the user is marked logged in
        // whatever resultCode is, because the profile request has already succeeded by then.
        if (requestCode == 0) {
            // 令牌已取得：从完善信息页回来即为已登录
            EnvManager.getInstance(getApplicationContext()).setUserFlg(true);
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }

        if (requestCode == 2 && data !=null) {
            email = data.getStringExtra("email");
            mEditAccount.setText(email);
            mEditPassword.requestFocus();
        }

        // Runs apart from the data check so the button colours are restored even when the child
        // screen returns no intent.
        if (requestCode == 2) {
            mBtnPassword.setTextColor(getResources().getColor(R.color.letter1));
            mBtnRegister.setTextColor(getResources().getColor(R.color.letter1));
        }
    }


    private EditText mEditAccount;
    private EditText mEditPassword;
    private RelativeLayout progress;
    private ActionBar actionBar;
    private String email;
    private List<AddressGroupVO> mAddressGroupVO;

    /**
     * Builds the login request from the current field text and turns each Results value into UI
     * changes; only OK moves the flow on.
     */
    private final class LoginGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            // The fields are read when the request is built, not when the button is pressed, so
            // this captures the text as it stands at that moment.
            requestInfo.setUsername(mEditAccount.getText().toString());
            requestInfo.setPassword(mEditPassword.getText().toString());
            return requestInfo;
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what holds the ordinal of a Results constant, so it indexes straight
                    // into Results.values().
                    switch (Results.values()[msg.what]) {
                        case InternalServerError:
                            progress.setVisibility(View.GONE);
                            break;
                        case NotFound:
                            progress.setVisibility(View.GONE);
                            break;
                        case BadRequest:
                            progress.setVisibility(View.GONE);
                            break;
                        case NotModified:
                            progress.setVisibility(View.GONE);
                            break;
                        case OnFailure:
                            // Both button listeners only dismiss; the overlay is hidden after the
                            // dialog is built.
                            final NormalDialog dialog = DialogUtil.setDialog(LoginActivity.this, "网络请求超时",new TextView(getApplicationContext()),false,true,new EditText(getApplicationContext()));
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
                            progress.setVisibility(View.GONE);
                            break;
                        case NetworkFailed:
                            progress.setVisibility(View.GONE);
                            break;
                        case Failed:
                            progress.setVisibility(View.GONE);
                            String data = msg.getData().getString("result");
                            // The error text is taken as the second-to-last piece after splitting
                            // on double quotes. For example, {"Message":"Bad password"} splits
                            // into {, Message, :, Bad password, }, which is five pieces, so index
                            // 3 gives "Bad password".
                            String[] arrStr = data.split("\"");
                            String err = arrStr[arrStr.length - 2];
                            final NormalDialog dialog1 = DialogUtil.setDialog(LoginActivity.this, err,new TextView(getApplicationContext()),false,true,new EditText(getApplicationContext()));
                            dialog1.btnNum(1);
                            dialog1.title(getString(R.string.rollback));
                            dialog1.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog1.dismiss();
                                }
                            });
                            break;
                        case OK:
                            progress.setVisibility(View.GONE);
                            EnvManager.getInstance(getApplicationContext()).setPicture(true);
                            Toast.makeText(getApplicationContext(), getString(R.string.loginSucess), Toast.LENGTH_SHORT).show();
                            // Starts the profile request only after login succeeds, since
                            // MemberIdGetter depends on the headers mCache.setHeader adds.
                            mCache.viewData(new MemberIdGetter(), true);
                            break;
                        default:
                            break;
                    }
                    // Returning false from a Handler.Callback lets the Handler's own handleMessage
                    // run as well.
                    return false;
                }
            });
        }
    }

    /**
     * Fetches the logged-in user's profile and decides, from its flag, whether the screen closes
     * or the information form opens first.
     */
    private final class MemberIdGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.GET);
            requestInfo.setUri("api/User");
            // The built request goes through mCache.setHeader, and whatever that returns is what
            // gets sent.
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    Bundle bundle;
                    switch (Results.values()[msg.what]) {
                        case OK:
                            // 接收返回数据
                            bundle = msg.getData();
                            // The raw JSON reply under the "result" key is mapped onto
                            // PersonInfoVO.
                            String result = bundle.getString("result");
                            PersonInfoVO personInfo = JSONUtil.JSONToObj(
                                    result, PersonInfoVO.class);

                            // If parsing yields null nothing is stored and the screen stays open;
                            // the overlay was already hidden by the login handler.
                            if (personInfo != null) {
                                EnvManager.getInstance(getApplicationContext())
                                        .setPatientId(personInfo.getUseId());
                                EnvManager.getInstance(getApplicationContext())
                                        .setInformationFlg(personInfo.getFlg());
                                // The credentials are read back from the fields here, when the
                                // profile reply arrives, and stored alongside the user id.
                                EnvManager.getInstance(getApplicationContext()).setUserName(mEditAccount.getText().toString());
                                EnvManager.getInstance(getApplicationContext()).setPassword(mEditPassword.getText().toString());

                                // 启动后台服务（未运行时）
                                Intent intent = new Intent();
                                intent.setAction("yymz.httpService");
                                // Setting the package limits the action intent to this app;
                                // startService rejects purely implicit service intents on current
                                // Android.
                                intent.setPackage(getApplicationContext().getPackageName());

                                // The service is started only when StringUtils.isServiceRunning
                                // reports it is not running, and the timer flag is set before the
                                // start so it is in place when the service reads it.
                                if (!StringUtils.isServiceRunning(getApplicationContext())) {
                                    EnvManager.getInstance(getApplicationContext()).setTimerTaskFlg(true);
                                    getApplicationContext().startService(intent);
                                }

                                // 注册信息标志（false：跳转修改信息，true：直接进入）
                                if (personInfo.getFlg() == false) {
                                    @SuppressWarnings("static-access")
                                    final NormalDialog dialog = DialogUtil.setDialog(LoginActivity.this, getString(R.string.hintFirst),new TextView(getApplicationContext()),false,true,new EditText(getApplicationContext()));
                                    dialog.btnNum(1);
                                    // hintTextSize, read in onCreate, sizes this dialog's content
                                    // text.
                                    dialog.contentTextSize(hintTextSize);
                                    dialog.title(getString(R.string.sure));
                                    dialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            Intent intent = new Intent(getApplication(), InformationActivity.class);
                                            // Request code 0 routes the return to the first branch
                                            // of onActivityResult, which finishes this screen with
                                            // RESULT_OK.
                                            startActivityForResult(intent, 0);
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Users whose information flag is true skip the form and
                                    // finish straight away, marked as logged in.
                                    EnvManager.getInstance(getApplicationContext()).setUserFlg(true);
                                    Intent intent1 = getIntent();
                                    setResult(RESULT_OK, intent1);
                                    finish();
                                }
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
     * Builds a GET for api/addressGroup/ followed by the stored patient id, so it relies on
     * MemberIdGetter having saved that id first.
     */
    private final class ContactHeadListGetter extends
            AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.GET);
            // If no patient id has been stored yet, the URI ends with whatever getPatientId
            // returns in that state.
            requestInfo.setUri("api/addressGroup/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        // Only Failed produces a visible reaction; each other result falls to the
                        // default and is ignored.
                        case Failed:
                            final NormalDialog dialog = DialogUtil.setDialog(LoginActivity.this,"网络错误，无法连接服务器",new TextView(getApplicationContext()),false,true,new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            // Both listeners only dismiss the network-error dialog.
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
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
