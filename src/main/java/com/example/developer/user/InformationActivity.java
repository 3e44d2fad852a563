/*
 * Lets the user fill in a profile. It loads the ethnic, blood-type and job option lists into three
 * spinners, then loads the user's stored details, and posts the edited form back. Each request is
 * a Getter subclass handed to mCache.viewData, and each onOK starts the next request, so loading
 * runs strictly as ethnic, blood, job, detail. The option lists are shared fields: the loaders
 * fill them, and DetailGetter and SaveGetter map spinner positions to ids through them. A
 * successful save finishes the activity with RESULT_OK.
 */
package com.example.developer.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.developer.user.vo.EthnicVO;
import com.example.developer.user.vo.MyDetailInformationVO;
import com.example.developer.user.vo.MyVO;
import com.example.developer.user.vo.SaveVO;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 完善个人信息（首次登录时由 LoginActivity 打开）：依次取民族、血型、职业的选项和用户现有的信息，
 * 用户填写后保存，成功则返回 RESULT_OK。
 */
public class InformationActivity extends ActionBarActivity {
    private DataCache mCache;
    private EditText mEdtNickname;
    private EditText mEdtRealname;
    private EditText mEdtPhone;
    private EditText mEdtAddress;
    private EditText mEdtAge;
    private EditText mEdtWeight;
    private EditText mEdtPregnancy;
    private Spinner mSpnEthnic;
    private Spinner mSpnBlood;
    private Spinner mSpnJob;
    /**
     * Progress overlay. It is shown before each request chain and hidden by the chain's last onOK
     * or by showError.
     */
    private RelativeLayout mProgress;
    /**
     * The lists start empty rather than null, so the selection loops and position checks work
     * before the options arrive. Each loader replaces its list in the same order as its spinner's
     * adapter, so spinner position i means element i.
     */
    private List<EthnicVO> ethnics = new ArrayList<EthnicVO>();
    private List<MyVO> bloods = new ArrayList<MyVO>();
    private List<MyVO> jobs = new ArrayList<MyVO>();
    /**
     * Stays null until DetailGetter succeeds; if the user saves before then, SaveGetter sends a
     * null head image group id.
     */
    private MyDetailInformationVO detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ActionBarUtil.setActionBar(getSupportActionBar(), getString(R.string.information), true, this);
        mCache = new DataCache(getApplicationContext());
        mEdtNickname = (EditText) findViewById(R.id.info_nickname);
        mEdtRealname = (EditText) findViewById(R.id.info_realname);
        mEdtPhone = (EditText) findViewById(R.id.info_phone);
        mEdtAddress = (EditText) findViewById(R.id.info_address);
        mEdtAge = (EditText) findViewById(R.id.info_age);
        mEdtWeight = (EditText) findViewById(R.id.info_weight);
        mEdtPregnancy = (EditText) findViewById(R.id.info_pregnancy);
        mSpnEthnic = (Spinner) findViewById(R.id.info_ethnic);
        mSpnBlood = (Spinner) findViewById(R.id.info_blood);
        mSpnJob = (Spinner) findViewById(R.id.info_job);
        mProgress = (RelativeLayout) findViewById(R.id.progress);
        Button save = (Button) findViewById(R.id.info_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.setVisibility(View.VISIBLE);
                // The save reads the fields when its request is built, so it sends whatever is on
                // screen, even if the loading chain has not finished.
                mCache.viewData(new SaveGetter(), true);
            }
        });
        // 先取选项，再取用户信息，以便按已有的值选中各项
        mProgress.setVisibility(View.VISIBLE);
        // Only the first request starts here; each later one is started from the previous getter's
        // onOK.
        mCache.viewData(new EthnicGetter(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a GET on the API host and returns whatever mCache.setHeader gives back for it. All
     * three option loaders and DetailGetter use it.
     */
    private RequestInfo get(String uri) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setHosts(Hosts.API);
        requestInfo.setHttpmethod(HttpMethod.GET);
        requestInfo.setUri(uri);
        return mCache.setHeader(requestInfo);
    }

    /**
     * The same path serves DetailGetter's GET and SaveGetter's POST, keyed by the patient id that
     * EnvManager holds.
     */
    private String uri() {
        return "api/mybase/information/" + EnvManager.getInstance(getApplicationContext()).getPatientId();
    }

    private void fill(Spinner spinner, List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Zero shows as an empty field: 0 gives "" and 28 gives "28". A stored 0 therefore looks the
     * same as an unset value.
     */
    private static String text(int value) {
        return value == 0 ? "" : String.valueOf(value);
    }

    /**
     * Reverses text for the save: an empty field is sent as null. Any other text must be a whole
     * number, because Integer.valueOf throws NumberFormatException on input such as "12.5".
     */
    private static Integer number(EditText edit) {
        return TextUtils.isEmpty(edit.getText()) ? null : Integer.valueOf(edit.getText().toString());
    }

    /**
     * 失败时显示服务器的信息（{"Message":"..."} 中的文字）
     */
    private void showError(Message msg) {
        mProgress.setVisibility(View.GONE);
        String result = msg.getData().getString("result");
        // The error text is the second-to-last piece when the body is split on double quotes. For
        // example, {"Message":"Bad input"} splits into {, Message, :, Bad input, } and shows Bad
        // input. A null body, or one with no quotes, leaves fewer than two pieces, and the fixed
        // fallback text is shown instead.
        String[] key = result == null ? new String[0] : result.split("\"");
        final NormalDialog dialog = DialogUtil.setDialog(InformationActivity.this,
                key.length >= 2 ? key[key.length - 2] : "网络请求超时", new TextView(getApplicationContext()), false, true,
                new EditText(getApplicationContext()));
        // One button, whose click does nothing but dismiss the dialog.
        dialog.btnNum(1);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared base for each request of this screen. It routes an OK result to onOK and any other
     * Results value to showError.
     */
    private abstract class Getter extends AbstractCachedDataGetter {
        abstract void onOK(String result);

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what carries the ordinal set by refreshOnView, so values()[what]
                    // recovers the Results value.
                    if (Results.values()[msg.what] == Results.OK) {
                        onOK(msg.getData().getString("result"));
                    } else {
                        showError(msg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 民族选项
     */
    private final class EthnicGetter extends Getter {
        @Override
        public RequestInfo getRequestInfo() {
            return get("api/mybase/ethnic");
        }

        @Override
        void onOK(String result) {
            // Replaces the list and builds the names in the same order, which keeps spinner
            // positions aligned with ethnics.
            ethnics = JSONUtil.JSONToList(result, EthnicVO.class);
            List<String> names = new ArrayList<String>();
            for (EthnicVO vo : ethnics) {
                names.add(vo.getDiffName());
            }
            fill(mSpnEthnic, names);
            // Next step of the chain. A failure here ends the chain in showError and leaves the
            // later spinners empty.
            mCache.viewData(new DiffGetter("blood"), true);
        }
    }

    /**
     * 血型（blood）、职业（job）选项
     */
    private final class DiffGetter extends Getter {
        private final String kind;

        /**
         * kind is both the URL suffix and the switch in onOK. "blood" continues with job; any
         * other value is stored as the job list and moves on to the detail request.
         */
        DiffGetter(String kind) {
            this.kind = kind;
        }

        @Override
        public RequestInfo getRequestInfo() {
            return get("api/mybase/diff/" + kind);
        }

        @Override
        void onOK(String result) {
            List<MyVO> list = JSONUtil.JSONToList(result, MyVO.class);
            List<String> names = new ArrayList<String>();
            for (MyVO vo : list) {
                names.add(vo.getDiffName());
            }
            if (kind.equals("blood")) {
                bloods = list;
                fill(mSpnBlood, names);
                mCache.viewData(new DiffGetter("job"), true);
            } else {
                jobs = list;
                fill(mSpnJob, names);
                mCache.viewData(new DetailGetter(), true);
            }
        }
    }

    /**
     * 用户现有的信息
     */
    private final class DetailGetter extends Getter {
        @Override
        public RequestInfo getRequestInfo() {
            return get(uri());
        }

        @Override
        void onOK(String result) {
            // This is the last step of the loading chain, so the overlay is hidden here.
            mProgress.setVisibility(View.GONE);
            detail = JSONUtil.JSONToObj(result, MyDetailInformationVO.class);
            mEdtNickname.setText(detail.getNickName());
            mEdtRealname.setText(detail.getRealName());
            mEdtPhone.setText(detail.getPhone());
            mEdtAddress.setText(detail.getAddress());
            mEdtAge.setText(text(detail.getAge()));
            // Applies the same zero-as-empty rule as text, written inline for the weight.
            mEdtWeight.setText(detail.getPrepregnancyWeight() == 0 ? "" : String.valueOf(detail.getPrepregnancyWeight()));
            mEdtPregnancy.setText(text(detail.getNumberOfPregnancy()));
            // Ethnic ids are compared as they come, while blood and job ids are first turned into
            // strings to match DiffNo. The loops do not stop at a match, so with duplicate ids the
            // last one is selected; with no match the spinner keeps its current selection.
            for (int i = 0; i < ethnics.size(); i++) {
                if (ethnics.get(i).getDiffNo().equals(detail.getEthnicId())) {
                    mSpnEthnic.setSelection(i);
                }
            }
            for (int i = 0; i < bloods.size(); i++) {
                if (bloods.get(i).getDiffNo().equals(String.valueOf(detail.getBloodTypeId()))) {
                    mSpnBlood.setSelection(i);
                }
            }
            for (int i = 0; i < jobs.size(); i++) {
                if (jobs.get(i).getDiffNo().equals(String.valueOf(detail.getJobId()))) {
                    mSpnJob.setSelection(i);
                }
            }
        }
    }

    /**
     * 保存：成功后返回 RESULT_OK
     */
    private final class SaveGetter extends Getter {
        @Override
        public RequestInfo getRequestInfo() {
            // Builds the POST body from the screen's current state each time the request is built.
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setHttpmethod(HttpMethod.POST);
            requestInfo.setUri(uri());
            SaveVO save = new SaveVO();
            save.setUserimggrpid(detail == null ? null : detail.getHeadGrpID());
            save.setNickname(mEdtNickname.getText().toString());
            save.setPatientName(mEdtRealname.getText().toString());
            save.setTel(mEdtPhone.getText().toString());
            save.setAddress(mEdtAddress.getText().toString());
            save.setAge(number(mEdtAge));
            save.setWeight(TextUtils.isEmpty(mEdtWeight.getText()) ? null : Float.valueOf(mEdtWeight.getText().toString()));
            save.setBabyNnumId(number(mEdtPregnancy));
            // A spinner with no items reports a position below zero, so a list that never loaded
            // is left out of the body instead of being indexed.
            if (mSpnEthnic.getSelectedItemPosition() >= 0) {
                save.setEthnic(ethnics.get(mSpnEthnic.getSelectedItemPosition()).getDiffNo());
            }
            // Blood and job DiffNo strings are sent as integers, while the ethnic DiffNo is sent
            // as the string itself.
            if (mSpnBlood.getSelectedItemPosition() >= 0) {
                save.setBlood_type(Integer.valueOf(bloods.get(mSpnBlood.getSelectedItemPosition()).getDiffNo()));
            }
            if (mSpnJob.getSelectedItemPosition() >= 0) {
                save.setJob(Integer.valueOf(jobs.get(mSpnJob.getSelectedItemPosition()).getDiffNo()));
            }
            // If serialization throws, the request goes out with no body set, and HttpService's
            // sender replaces it with an empty body.
            try {
                requestInfo.setRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JSONUtil.objectToJson(save).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mCache.setHeader(requestInfo);
        }

        @Override
        void onOK(String result) {
            mProgress.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getString(R.string.info_saved), Toast.LENGTH_SHORT).show();
            // Returns the starting Intent as the result data along with RESULT_OK.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
