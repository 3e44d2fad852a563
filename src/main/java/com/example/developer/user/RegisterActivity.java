/*
 * Runs a sign-up screen. It loads a captcha image, checks the email, password and confirmation as
 * each field loses focus, and posts the registration once all four inputs are filled. Each server
 * call is a private getter subclass: getRequestInfo builds the request, initHandler reacts to the
 * result, and the shared mCache runs all three. The captcha reply leaves a value in EnvManager's
 * attachment, and the registration request later sends back whatever that attachment last held. On
 * success the entered email goes back to the caller with result code 2, and the screen closes
 * after one second.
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
import android.widget.Toast;

import com.example.developer.user.vo.RegisterPostVO;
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
 * Holds the form views and the cache shared by the three getter classes below. The getters are
 * inner classes, so they read this activity's fields and build its dialogs directly.
 */
public class RegisterActivity extends ActionBarActivity {
    /**
     * email
     */
    private EditText mEdtEmail;
    /**
     * pwd
     */
    private EditText mEdtPassword;
    /**
     * 验证密码
     */
    private EditText mEdtConfirmPassword;
    /**
     * 验证码输入框
     */
    private EditText mEdtCode;
    /**
     * 验证码
     */
    private ImageView mImgCode;
    /**
     * 注册按钮
     */
    private Button register;

    /**
     * Runs every request on this screen; each getter also passes its RequestInfo through
     * mCache.setHeader before returning it.
     */
    private DataCache mCache;
    /**
     * Copy of the typed address, taken only when it passes the email pattern on focus loss.
     */
    private String email;
    private ActionBar actionBar;
    /**
     * Progress overlay, shown when a registration request starts and hidden by the registration
     * handler.
     */
    private RelativeLayout mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActionBarUtil.setActionBar(getSupportActionBar(), "注册", true, this);
        mCache = new DataCache(getApplicationContext());
        // The captcha is requested as soon as the screen opens, so the image and the stored
        // attachment can be in place before the user submits.
        mCache.viewData(new AuthCodeGetter(), true);
        // The layout's generic ids map to email, password, confirmation and captcha code in that
        // order; the getters below read these same views.
        mEdtEmail = (EditText) findViewById(R.id.edittext1);
        mEdtPassword = (EditText) findViewById(R.id.edittext2);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edittext3);
        mEdtCode = (EditText) findViewById(R.id.code_edit);
        register = (Button) findViewById(R.id.register);
        mProgress = (RelativeLayout) findViewById(R.id.progress);
        mImgCode = (ImageView) findViewById(R.id.code_img);
        mImgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image runs a fresh captcha request, which on success replaces both
                // the picture and the stored attachment.
                mCache.viewData(new AuthCodeGetter(), true);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission is gated only by all four fields being non-empty. The focus-change
                // checks below just show warnings and do not block this path.
                if (!TextUtils.equals(mEdtEmail.getText().toString(), "") && !TextUtils.equals(mEdtPassword.getText().toString(), "") && !TextUtils.equals(mEdtConfirmPassword.getText().toString(), "") && !TextUtils.equals(mEdtCode.getText().toString(), "")) {
                    mProgress.setVisibility(View.VISIBLE);
                    // A new getter is built on each tap, and it reads the fields when it assembles
                    // its request, not when it is created.
                    mCache.viewData(new registerGetter(), true);
                } else {

                    // The empty-field warning takes its text and title from string resources, and
                    // its single button only dismisses.
                    final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, getString(R.string.notnull),
                            new TextView(getApplicationContext()), false, true,
                            new EditText(getApplicationContext()));
                    dialog.btnNum(1);
                    dialog.title(getString(R.string.rollback));
                    dialog.setOnBtnClickL(new OnBtnClickL() {

                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }

                    });
                }
            }
        });
        mEdtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                String regex = "\\w+([-+.]" + "\\w+)*@\\w+([-.]" + "\\w+)*\\.\\w+([-.]" + "\\w+)*";
                // Checks run only when the field loses focus, not when it gains it.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mEdtEmail.getText().toString())) {
                        if (mEdtEmail.getText().toString().matches(regex)) {
                            email = mEdtEmail.getText().toString();
                            // A well-formed address is then checked on the server, and the reply
                            // shows either an already-in-use dialog or a bad-format dialog.
                            mCache.viewData(new CheckEmailGetter(), true);
                        } else {
                            // Both listeners only dismiss, so whichever button the one-button
                            // dialog wires up closes it; the same pattern repeats in the dialogs
                            // below.
                            final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "邮箱格式不正确",
                                    new TextView(getApplicationContext()), false, true,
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
                        }
                    } else {
                        // An empty field gets the same bad-format message as a malformed one.
                        final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "邮箱格式不正确",
                                new TextView(getApplicationContext()), false, true,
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
                    }
                }
            }
        });
        mEdtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Because . excludes line breaks by default, this pattern accepts any text
                    // without a line terminator. The length test is what rejects short passwords.
                    String regex = "(.*.*)";
                    if (!TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                        // Six characters is the minimum, counted by length() in UTF-16 units:
                        // abcde warns and abcdef passes.
                        if (mEdtPassword.getText().length() >= 6) {
                            if (!mEdtPassword.getText().toString().matches(regex)) {
                                final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "密码格式不正确",
                                        new TextView(getApplicationContext()), false, true,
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
                            }
                        } else {
                            final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "密码格式不正确",
                                    new TextView(getApplicationContext()), false, true,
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
                        }
                    } else {
                        // An empty password warns with the same message as a short one.
                        final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "密码格式不正确",
                                new TextView(getApplicationContext()), false, true,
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
                    }
                }
            }
        });
        mEdtConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // Compares against the password field's text at the moment focus leaves the
                    // confirmation; editing the password afterwards is not rechecked here. An
                    // empty confirmation next to an empty password counts as equal and shows
                    // nothing.
                    if (!TextUtils.equals(mEdtPassword.getText().toString(), mEdtConfirmPassword.getText().toString())) {
                        final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "两次输入密码不正确",
                                new TextView(getApplicationContext()), false, true,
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

                    }
                }
            }
        });
        actionBar = getSupportActionBar();
        ActionBarUtil.setActionBar(actionBar, "注册", true, this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        boolean result;

        // Only the action-bar home button is handled here. It closes the screen without setting a
        // result and returns true to mark the event consumed; any other item goes to the
        // superclass.
        switch (aItem.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(aItem);
                break;
        }
        return result;
    }

    /**
     * Fetches the captcha with a GET. The reply carries the image bytes and a header string, and a
     * value cut from that header is stored for the registration request.
     */
    private class AuthCodeGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            // Host and header setup matches the other getters; only the method, path and body
            // differ between them.
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.GET);
            requestInfo.setUri("api/AuthCode/0");
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            // msg.what is used as an index into Results.values(), so the sender must post Results
            // ordinals. Returning false lets the Handler's own handleMessage run after this
            // callback, as Handler.Callback specifies.
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        // A request failure shows a timeout dialog whose buttons only dismiss it.
                        case OnFailure:
                            final NormalDialog dialog = DialogUtil.setDialog(
                                    RegisterActivity.this, "网络请求超时",
                                    new TextView(getApplicationContext()),
                                    false, true, new EditText(
                                            getApplicationContext()));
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
                        case Failed: {
                            // Shows the server's result text unchanged as a short toast.
                            Toast.makeText(RegisterActivity.this.getApplicationContext(), msg.getData().getString("result"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case OK: {
                            String cookie = msg.getData().getString("header");
                            // The image is shown only when the header is present. With an empty
                            // header, neither the attachment nor the picture changes.
                            if (!TextUtils.isEmpty(cookie)) {
                                // Cuts out the text starting one character past the end of name=,
                                // and the next line drops the final character. For a header ending
                                // in name="abc", cook is abc" and the stored value is abc.
                                String cook = cookie.substring(cookie.indexOf("name=") + 6);
                                EnvManager.getInstance(getApplicationContext()).setAttachment(cook.substring(0, cook.length() - 1));
                                byte[] bytes = msg.getData().getByteArray("bytes");
                                // decodeByteArray returns null for bytes it cannot decode, which
                                // clears the image view.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                mImgCode.setImageBitmap(bitmap);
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
     * Posts the registration form as JSON, including the captcha attachment stored by
     * AuthCodeGetter, and on success returns the email to the caller.
     */
    private final class registerGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.POST);
            requestInfo.setUri("api/Accounts/Register");
            RegisterPostVO registerPostVO = new RegisterPostVO();
            registerPostVO.setEmail(mEdtEmail.getText().toString());
            registerPostVO.setPassword(mEdtPassword.getText().toString());
            registerPostVO.setConfirmPassword(mEdtConfirmPassword.getText().toString());
            registerPostVO.setCode(mEdtCode.getText().toString());
            // Whatever value the last successful captcha reply stored. Refreshing the captcha
            // after typing the code replaces it, so the typed code and this value can then belong
            // to different images.
            registerPostVO.setVcode(EnvManager.getInstance(getApplicationContext()).getAttachment());
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = null;
            try {
                // If the JSON conversion throws, the trace is printed and the request goes out
                // with a null body.
                body = RequestBody.create(JSON, JSONUtil.objectToJson(registerPostVO).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            requestInfo.setRequestBody(body);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OnFailure:
                            // Failure shows the timeout dialog and hides the progress overlay.
                            final NormalDialog dialog = DialogUtil.setDialog(RegisterActivity.this, "网络请求超时", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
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
                            mProgress.setVisibility(View.GONE);
                            break;
                        case OK: {
                            // The overlay is hidden before the success dialog appears; the delayed
                            // task below then closes both the dialog and the screen.
                            mProgress.setVisibility(View.GONE);
                            final NormalDialog dialog1 = DialogUtil.setDialog(RegisterActivity.this, "注册成功", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog1.btnNum(1);
                            dialog1.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog1.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog1.dismiss();
                                }
                            });
                            Intent intent = getIntent();
                            // The address as submitted.
                            intent.putExtra("email", mEdtEmail.getText().toString());
                            // Reuses the launching intent as the result data, so the caller
                            // receives its own extras plus email, with result code 2.
                            RegisterActivity.this.setResult(2, intent);
                            // The success dialog stays up for one second, then closes with the
                            // activity.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog1.dismiss();
                                    RegisterActivity.this.finish();
                                }
                            }, 1000);
                        }
                        break;
                        // These server outcomes only hide the progress overlay and show no
                        // message. Each named case hides it; a Results value not listed falls to
                        // default and leaves the overlay visible.
                        case NetworkFailed: {
                            mProgress.setVisibility(View.GONE);
                        }
                        break;
                        case NotModified: {
                            mProgress.setVisibility(View.GONE);
                        }
                        break;
                        case NotFound: {
                            mProgress.setVisibility(View.GONE);

                        }
                        break;
                        case BadRequest: {
                            mProgress.setVisibility(View.GONE);

                        }
                        break;
                        case InternalServerError: {
                            mProgress.setVisibility(View.GONE);

                        }
                        break;
                        case Failed: {
                            mProgress.setVisibility(View.GONE);
                            // The server's text arrives under the result key of the message data,
                            // the same key AuthCodeGetter's toast reads.
                            String result = msg.getData().getString("result");
                            // The server's text is taken as the second-to-last piece after
                            // splitting on double quotes. For {"Message":"Email taken"} the pieces
                            // are {, Message, :, Email taken and }, so key[3] is Email taken. A
                            // reply with no double quote leaves a single piece and is shown whole.
                            String[] key = result.split("\"");
                            String textinfo = key.length > 1 ? key[key.length - 2] : result;
                            final NormalDialog errorDialog = DialogUtil.setDialog(RegisterActivity.this, textinfo, new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            errorDialog.btnNum(1);
                            errorDialog.content1(getResources().getString(R.string.sure));
                            // Only one listener is passed here, matching the single button set
                            // just above.
                            errorDialog.setOnBtnClickL(new OnBtnClickL() {

                                @Override
                                public void onBtnClick() {
                                    errorDialog.dismiss();
                                }
                            });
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
     * Asks the server whether the typed email already exists. It runs after the address passes the
     * pattern in the focus check.
     */
    private final class CheckEmailGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo
                    .setHttpmethod(HttpMethod.POST);
            requestInfo.setUri("api/Accounts/CheckMailExist");
            StringBuffer param = new StringBuffer();
            param.append("\"");
            param.append(mEdtEmail.getText().toString());
            param.append("\"");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            requestInfo.setRequestBody(body);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // Here OK means the address is already in use, and Failed is shown as a bad
                    // address format; other outcomes show nothing.
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            final NormalDialog formatDialog = DialogUtil.setDialog(
                                    RegisterActivity.this, "邮件地址格式不正确",
                                    new TextView(getApplicationContext()),
                                    false, true, new EditText(
                                            getApplicationContext()));
                            formatDialog.btnNum(1);
                            formatDialog.setOnBtnClickL(new OnBtnClickL() {

                                @Override
                                public void onBtnClick() {
                                    formatDialog.dismiss();
                                }

                            }, new OnBtnClickL() {

                                @Override
                                public void onBtnClick() {
                                    formatDialog.dismiss();
                                }

                            });
                            break;
                        case OK:
                            final NormalDialog usedDialog = DialogUtil.setDialog(
                                    RegisterActivity.this, "该邮箱已被使用",
                                    new TextView(getApplicationContext()),
                                    false, true, new EditText(
                                            getApplicationContext()));
                            usedDialog.btnNum(1);
                            usedDialog.setOnBtnClickL(new OnBtnClickL() {

                                @Override
                                public void onBtnClick() {
                                    usedDialog.dismiss();
                                }

                            }, new OnBtnClickL() {

                                @Override
                                public void onBtnClick() {
                                    usedDialog.dismiss();
                                }

                            });
                            break;

                        default:
                            break;
                    }

                    // Returning false again lets the Handler's own handleMessage run, the same as
                    // in the other two getters.
                    return false;
                }
            });
        }

    }

}
