/*
 * Loads and edits the signed-in user's profile through a chain of requests run by DataCache. The
 * chain fetches the ethnic options, then blood type, then job; each fills its spinner and starts
 * the next. Only then is the profile itself fetched, so DetailGetter can select spinner items by
 * matching ids against lists already loaded. Every request shares the Getter base, which builds
 * the request and shows one toast for any outcome other than OK.
 */
package com.example.admin.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.admin.my.vo.EthnicVO;
import com.example.admin.my.vo.MyDetailInformationVO;
import com.example.admin.my.vo.SaveVO;
import com.example.developer.user.ChangepasswordActivity;
import com.example.developer.user.vo.MyVO;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息（"我的"页头部打开）：显示并修改个人信息，保存后返回 2（头部重新加载）；
 * 退出登录时清除登录状态并返回 1；另可进入修改密码和个人状态监测图。
 */
public class PersonInformationActivity extends ActionBarActivity implements View.OnClickListener {
    private DataCache mCache;
    private EditText nickname, realname, phone, address, age, weight, pregnancy;
    private Spinner ethnicSpn, bloodSpn, jobSpn;
    /**
     * Option lists kept in spinner order, so a spinner position indexes straight into them; each
     * stays empty until its ChoiceGetter succeeds.
     */
    private List<EthnicVO> ethnics = new ArrayList<EthnicVO>();
    private List<MyVO> bloods = new ArrayList<MyVO>();
    private List<MyVO> jobs = new ArrayList<MyVO>();
    /**
     * Null until DetailGetter succeeds; SaveGetter reads only the head image group id from it.
     */
    private MyDetailInformationVO detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        ActionBarUtil.setActionBar(getSupportActionBar(), "个人信息", true, this);
        nickname = (EditText) findViewById(R.id.person_nickname);
        realname = (EditText) findViewById(R.id.person_realname);
        phone = (EditText) findViewById(R.id.person_phone);
        address = (EditText) findViewById(R.id.person_address);
        age = (EditText) findViewById(R.id.person_age);
        weight = (EditText) findViewById(R.id.person_weight);
        pregnancy = (EditText) findViewById(R.id.person_pregnancy);
        ethnicSpn = (Spinner) findViewById(R.id.person_ethnic);
        bloodSpn = (Spinner) findViewById(R.id.person_blood);
        jobSpn = (Spinner) findViewById(R.id.person_job);
        findViewById(R.id.person_save).setOnClickListener(this);
        findViewById(R.id.person_status).setOnClickListener(this);
        findViewById(R.id.person_password).setOnClickListener(this);
        findViewById(R.id.person_logout).setOnClickListener(this);
        mCache = new DataCache(getApplicationContext());
        // 先取民族、血型、职业的选项，再取个人信息，以便按已有的值选中
        mCache.viewData(new ChoiceGetter("api/mybase/ethnic"), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.person_save) {
            mCache.viewData(new SaveGetter(), true);
        } else if (v.getId() == R.id.person_status) {
            startActivity(new Intent(this, PersonStatusActivity.class));
        } else if (v.getId() == R.id.person_password) {
            startActivity(new Intent(this, ChangepasswordActivity.class));
        } else if (v.getId() == R.id.person_logout) {
            // 退出登录
            EnvManager env = EnvManager.getInstance(getApplicationContext());
            // Overwrites each stored login value; the user id Guest and patient id -1 are what
            // this code writes for a signed-out state.
            env.setUserFlg(false);
            env.setToken("");
            env.setToken_type("");
            env.setUserid("Guest");
            env.setPassword("");
            env.setPatientId(-1);
            env.setShareFlg(false);
            setResult(1);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private String uri() {
        // The profile endpoint is keyed by the stored patient id, so patient 42 gives
        // api/mybase/information/42. DetailGetter GETs this uri and SaveGetter POSTs to it.
        return "api/mybase/information/" + EnvManager.getInstance(getApplicationContext()).getPatientId();
    }

    private void fill(Spinner spinner, List<String> names) {
        // Replaces the spinner's adapter. A non-empty adapter leaves position 0 selected and an
        // empty one leaves -1, so position i lines up with index i of the source list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private static String text(Object value) {
        // Turns a possibly null value into field text: null gives an empty string, 28 gives "28".
        return value == null ? "" : String.valueOf(value);
    }

    private static String number(EditText edit) {
        // Returns null for an empty field so the save sends no value; other text is returned as
        // typed.
        return TextUtils.isEmpty(edit.getText()) ? null : edit.getText().toString();
    }

    private abstract class Getter extends AbstractCachedDataGetter {
        /**
         * Receives the raw JSON text of a successful response.
         */
        abstract void onOK(String result);

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Whatever kind of failure occurs, the same toast is shown and the chain
                    // stops, because the next getter starts only from onOK.
                    if (Results.values()[msg.what] == Results.OK) {
                        onOK(msg.getData().getString("result"));
                    } else {
                        Toast.makeText(getApplicationContext(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
        }

        RequestInfo request(String uri, HttpMethod method) {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri(uri);
            requestInfo.setHttpmethod(method);
            return mCache.setHeader(requestInfo);
        }
    }

    /**
     * 选项：民族，然后血型、职业，最后取个人信息
     */
    private final class ChoiceGetter extends Getter {
        /**
         * Selects which options list is fetched; onOK picks its branch from the ending of this
         * uri.
         */
        private final String uri;

        ChoiceGetter(String uri) {
            this.uri = uri;
        }

        @Override
        public RequestInfo getRequestInfo() {
            return request(uri, HttpMethod.GET);
        }

        @Override
        void onOK(String result) {
            List<String> names = new ArrayList<String>();
            // Ethnic options use their own EthnicVO type, so they are handled apart. The chain
            // runs ethnic, then blood, then job, then DetailGetter.
            if (uri.endsWith("ethnic")) {
                ethnics = JSONUtil.JSONToList(result, EthnicVO.class);
                for (EthnicVO vo : ethnics) {
                    names.add(vo.getDiffName());
                }
                fill(ethnicSpn, names);
                mCache.viewData(new ChoiceGetter("api/mybase/diff/blood"), true);
                return;
            }
            List<MyVO> list = JSONUtil.JSONToList(result, MyVO.class);
            for (MyVO vo : list) {
                names.add(vo.getDiffName());
            }
            // Any uri not ending in blood is treated as the job list.
            if (uri.endsWith("blood")) {
                bloods = list;
                fill(bloodSpn, names);
                mCache.viewData(new ChoiceGetter("api/mybase/diff/job"), true);
            } else {
                jobs = list;
                fill(jobSpn, names);
                mCache.viewData(new DetailGetter(), true);
            }
        }
    }

    /**
     * 个人信息
     */
    private final class DetailGetter extends Getter {
        @Override
        public RequestInfo getRequestInfo() {
            return request(uri(), HttpMethod.GET);
        }

        @Override
        void onOK(String result) {
            detail = JSONUtil.JSONToObj(result, MyDetailInformationVO.class);
            // A body that maps to no object leaves the form empty.
            if (detail == null) {
                return;
            }
            nickname.setText(detail.getNickName());
            realname.setText(detail.getRealName());
            phone.setText(detail.getPhone());
            address.setText(detail.getAddress());
            age.setText(text(detail.getAge()));
            weight.setText(text(detail.getPrepregnancyWeight()));
            pregnancy.setText(text(detail.getNumberOfPregnancy()));
            for (int i = 0; i < ethnics.size(); i++) {
                // Loops don't break, so the last match wins, and with no match the spinner keeps
                // position 0. Here the ethnic id is compared as is. Blood and job compare against
                // text(...) of the profile id, so a blood id of 2 matches an option numbered "2".
                if (ethnics.get(i).getDiffNo().equals(detail.getEthnicId())) {
                    ethnicSpn.setSelection(i);
                }
            }
            for (int i = 0; i < bloods.size(); i++) {
                if (bloods.get(i).getDiffNo().equals(text(detail.getBloodTypeId()))) {
                    bloodSpn.setSelection(i);
                }
            }
            for (int i = 0; i < jobs.size(); i++) {
                if (jobs.get(i).getDiffNo().equals(text(detail.getJobId()))) {
                    jobSpn.setSelection(i);
                }
            }
        }
    }

    /**
     * 保存：成功后返回 2，"我的"页头部重新加载
     */
    private final class SaveGetter extends Getter {
        @Override
        public RequestInfo getRequestInfo() {
            SaveVO save = new SaveVO();
            // Carries the head image group id over from the loaded profile, or sends null if the
            // profile never loaded.
            save.setUserimggrpid(detail == null ? null : detail.getHeadGrpID());
            save.setNickname(nickname.getText().toString());
            save.setPatientName(realname.getText().toString());
            save.setTel(phone.getText().toString());
            save.setAddress(address.getText().toString());
            // Empty fields become null; age text 28 becomes 28 and weight 55.5 becomes 55.5f.
            save.setAge(number(age) == null ? null : Integer.valueOf(number(age)));
            save.setWeight(number(weight) == null ? null : Float.valueOf(number(weight)));
            save.setBabyNnumId(number(pregnancy) == null ? null : Integer.valueOf(number(pregnancy)));
            // Position -1 means the spinner has no items, for example when its options never
            // loaded; the field is then left unset.
            if (ethnicSpn.getSelectedItemPosition() >= 0) {
                save.setEthnic(ethnics.get(ethnicSpn.getSelectedItemPosition()).getDiffNo());
            }
            if (bloodSpn.getSelectedItemPosition() >= 0) {
                // Blood and job option numbers are strings converted to Integer for the body,
                // while the ethnic number is passed as is.
                save.setBlood_type(Integer.valueOf(bloods.get(bloodSpn.getSelectedItemPosition()).getDiffNo()));
            }
            if (jobSpn.getSelectedItemPosition() >= 0) {
                save.setJob(Integer.valueOf(jobs.get(jobSpn.getSelectedItemPosition()).getDiffNo()));
            }
            RequestInfo requestInfo = request(uri(), HttpMethod.POST);
            // If serialization throws, the request is returned without a body.
            try {
                requestInfo.setRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JSONUtil.objectToJson(save).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return requestInfo;
        }

        @Override
        void onOK(String result) {
            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            setResult(2);
            finish();
        }
    }
}
