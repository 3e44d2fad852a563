/*
 * Collects pregnancy and body data for a nutrition assessment, prefilled from the patient's
 * previous visit, and posts it to the server, then opens Evaluate_Results with the returned
 * result. onCreate starts ClinicInfoGetter, whose GET reply fills still-empty boxes and replaces
 * mDiffs and the activity-level spinner. The submit button runs readInput, stores the VO in postVO
 * and starts PostClinicGetter, which serializes postVO. Both getters use the same path with the
 * current patient id and differ only in HTTP method. The static helpers number and showFailure are
 * also used by GDM_diagnosis.
 */
package com.example.developer.nutritionalclinic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.developer.nutritionalclinic.vo.DiffVO;
import com.example.developer.nutritionalclinic.vo.NutritionClinicResultVO;
import com.example.developer.nutritionalclinic.vo.NutritionClinicVO;
import com.example.developer.nutritionalclinic.vo.PostNutritionClinicVO;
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

import org.json.JSONException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 营养门诊：输入孕周、身高、孕前体重、现在体重、活动强度和胎数，提交后打开评估结果
 */
public class Mutrition_Clinic extends ActionBarActivity {

    private EditText mWeekEt, mDayEt, mHeightEt, mWeightEt, mWeightNowEt;
    /**
     * 活动强度，选项来自服务器（NutritionClinicVO 的 DIFFs）
     */
    private Spinner mDiffSp;
    /**
     * Starts empty, and readInput refuses to submit until ClinicInfoGetter has replaced it with
     * the server's options. Its order matches the spinner rows, so a spinner position indexes it
     * directly.
     */
    private List<DiffVO> mDiffs = new ArrayList<DiffVO>();
    /**
     * 胎数
     */
    private RadioGroup mBabyNumRg;
    /**
     * Written by the submit click and read by PostClinicGetter when it builds the request.
     */
    private PostNutritionClinicVO postVO;
    private DataCache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutrition_clinic);
        ActionBarUtil.setActionBar(getSupportActionBar(), "营养门诊", true, this);
        mWeekEt = (EditText) findViewById(R.id.gestation_week_et);
        mDayEt = (EditText) findViewById(R.id.gestation_day_et);
        mHeightEt = (EditText) findViewById(R.id.height_et);
        mWeightEt = (EditText) findViewById(R.id.weight_et);
        mWeightNowEt = (EditText) findViewById(R.id.weight_now_et);
        mDiffSp = (Spinner) findViewById(R.id.diff_sp);
        mBabyNumRg = (RadioGroup) findViewById(R.id.baby_num_rg);
        mCache = new DataCache(getApplicationContext());
        /*点击“开始评估”*/
        findViewById(R.id.clinic_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postVO = readInput();
                if (postVO != null) {
                    // A null from readInput means a toast has already been shown, so nothing is
                    // sent.
                    mCache.viewData(new PostClinicGetter(), true);
                }
            }
        });
        /*取上次门诊的数据和活动强度选项*/
        mCache.viewData(new ClinicInfoGetter(), true);
    }

    /**
     * 读取输入；有空项时提示并返回null
     */
    private PostNutritionClinicVO readInput() {
        BigDecimal week, day, height, weight, weightNow;
        // Checks the boxes in screen order and stops at the first one that fails, so only that
        // box's toast appears.
        if ((week = number(this, mWeekEt, "孕周")) == null || (day = number(this, mDayEt, "孕天")) == null
                || (height = number(this, mHeightEt, "身高")) == null || (weight = number(this, mWeightEt, "孕前体重")) == null
                || (weightNow = number(this, mWeightNowEt, "现在体重")) == null) {
            return null;
        }
        // Guards the spinner lookup below, because with no options loaded there is no DiffVO to
        // send.
        if (mDiffs.isEmpty()) {
            Toast.makeText(this, "请选择活动强度", Toast.LENGTH_SHORT).show();
            return null;
        }
        PostNutritionClinicVO vo = new PostNutritionClinicVO();
        // Week and day are truncated with intValue, while height and the two weights keep their
        // full BigDecimal value.
        vo.setGestationWeek(week.intValue());
        vo.setGestationDay(day.intValue());
        vo.setHeight(height);
        vo.setWeight(weight);
        vo.setWeightNow(weightNow);
        // Maps the selected row back to its DiffVO and sends its enum value, not the displayed
        // name.
        vo.setDiff(mDiffs.get(mDiffSp.getSelectedItemPosition()).getDiff());
        // Any checked id other than twins_rb gives 1, including -1 when no button is checked.
        vo.setBabyNumId(mBabyNumRg.getCheckedRadioButtonId() == R.id.twins_rb ? 2 : 1);
        return vo;
    }

    /**
     * 输入框的数值，空时提示并返回null（GDM_diagnosis 也用）
     */
    static BigDecimal number(Context context, EditText et, String name) {
        // BigDecimal keeps the typed decimal exactly. Empty or non-numeric text throws
        // NumberFormatException, which becomes a toast naming the field and a null return. There
        // is no range check, so 0, negatives and forms such as "1e2" pass.
        try {
            return new BigDecimal(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(context, "请输入" + name, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * A box is filled only when the server value is non-null and the box is still empty, so input
     * typed before the reply wins. BigDecimal uses toPlainString, so for example 1.5E+2 is shown
     * as 150.
     */
    private void setText(EditText et, Object value) {
        if (value != null && et.getText().length() == 0) {
            et.setText(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
        }
    }

    /**
     * 一个按钮的“服务器通讯失败”提示（GDM_diagnosis 也用）
     */
    static void showFailure(Activity activity) {
        // DialogUtil builds the dialog with a TextView and an EditText created just for this call;
        // here it is reduced to a single button that dismisses it.
        final NormalDialog dialog = DialogUtil.setDialog(activity, "服务器通讯失败", new TextView(activity), false, true, new EditText(activity));
        dialog.btnNum(1);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 上次门诊的数据（只填空着的输入框）和活动强度选项
     */
    private final class ClinicInfoGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            // This is the same path PostClinicGetter posts to; only the method differs.
            info.setUri("api/yymz/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            info.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(info);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // After a failed load the form still accepts typing, but mDiffs stays empty,
                    // so submit will ask for an activity level.
                    if (Results.values()[msg.what] != Results.OK) {
                        showFailure(Mutrition_Clinic.this);
                        return false;
                    }
                    // The reply JSON is read from the Message data under "result"; if it parses to
                    // null, the form is left unchanged.
                    NutritionClinicVO bean = JSONUtil.JSONToObj(msg.getData().getString("result"), NutritionClinicVO.class);
                    if (bean != null) {
                        setText(mWeekEt, bean.getGestation_week());
                        setText(mDayEt, bean.getGestation_day());
                        setText(mHeightEt, bean.getHeight());
                        setText(mWeightEt, bean.getWeight());
                        setText(mWeightNowEt, bean.getWeight_now());
                        if (bean.getDiffs() != null) {
                            // The list is replaced rather than appended to, so mDiffs and the
                            // adapter rows built from it stay aligned position for position.
                            mDiffs = bean.getDiffs();
                            List<String> names = new ArrayList<String>();
                            for (DiffVO diff : mDiffs) {
                                names.add(diff.getDiffName());
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Mutrition_Clinic.this, android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mDiffSp.setAdapter(adapter);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 提交门诊数据，打开评估结果
     */
    private final class PostClinicGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            info.setUri("api/yymz/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            info.setHttpmethod(HttpMethod.POST);
            try {
                info.setRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONUtil.objectToJson(postVO).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mCache.setHeader(info);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A failed result code and a reply that does not parse both lead to the
                    // failure dialog.
                    NutritionClinicResultVO bean = Results.values()[msg.what] != Results.OK ? null
                            : JSONUtil.JSONToObj(msg.getData().getString("result"), NutritionClinicResultVO.class);
                    if (bean == null) {
                        showFailure(Mutrition_Clinic.this);
                        return false;
                    }
                    Intent intent = new Intent(Mutrition_Clinic.this, Evaluate_Results.class);
                    // "menu" and "from" both carry the same origin name for Evaluate_Results.
                    intent.putExtra("menu", "Mutrition_Clinic");
                    intent.putExtra("from", "Mutrition_Clinic");
                    intent.putExtra("vo", bean);
                    startActivity(intent);
                    // Finishing removes the form, so pressing Back on the result screen skips it.
                    finish();
                    return false;
                }
            });
        }
    }
}
