/*
 * Displays a late-pregnancy GDM diagnosis: gestational week, fasting and post-glucose 1h and 2h
 * blood sugar with their unit labels, plus a diagnosis text. onCreate binds the views, wires the
 * re-diagnosis control, and then asks DataCache.viewData to fetch the patient's record with
 * GDM_diagnosis_resultInfosGetter. That getter builds a GET request from the patient id, and its
 * handler copies present values into the views. It shows a unit label only for a value that
 * arrived. Re-diagnosis first asks for confirmation, then opens GDM_diagnosis and closes this
 * screen.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.GDM_DiagnosisVO;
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

/**
 * 诊断结果
 *
 */
public class GDM_diagnosis_result extends ActionBarActivity {

    /**
     * 孕晚期孕周
     */
    private RelativeLayout mlaterGestationWeek;
    /**
     * 孕晚期空腹血糖
     */
    private RelativeLayout mlaterLimosisBloodSugar;
    /**
     * 孕晚期服糖后1h血糖
     */
    private RelativeLayout mlaterOneAfterBloodSugar;
    /**
     * 孕晚期服糖后2h血糖
     */
    private RelativeLayout mlaterTwoAfterBloodSugar;
    /**
     * 孕晚期孕周值
     */
    private TextView mlaterGestationWeekValue;
    /**
     * 孕晚期空腹血糖值
     */
    private TextView mlaterLimosisBloodSugarValue;
    /**
     * 孕晚期服糖后1h血糖值
     */
    private TextView mlaterOneAfterBloodSugarValue;
    /**
     * 孕晚期服糖后2h血糖值
     */
    private TextView mlaterTwoAfterBloodSugarValue;
    /**
     * 诊患
     */
    private TextView mExplanationTv;
    /**
     * 孕晚期孕周单位
     */
    private TextView mlaterGestationWeekUnit;
    /**
     * 孕晚期空腹血糖单位
     */
    private TextView mlaterLimosisbloodSugarUnit;
    /**
     * 孕晚期服糖后1h血糖单位
     */
    private TextView mlaterOneAfterBloodSugarUnit;
    /**
     * 孕晚期服糖后2h血糖单位
     */
    private TextView mlaterTwoAfterBloodSugarUnit;
    /**
     * 数据缓存
     */
    private DataCache mCache;
    /**
     * 是否是孕期糖尿病
     */
    private Integer mIsGdm;
    private String menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdm_diagnosis_result);
        /*设置ActionBar*/
        ActionBarUtil.setActionBar(getSupportActionBar(), "GDM诊断", true, this);
        Intent intent = getIntent();
        // Reads the "Menu" extra, which is null when the caller did not set it.
        menu = intent.getStringExtra("Menu");
        /*绑定控件*/
        mlaterGestationWeek = (RelativeLayout) findViewById(R.id.later_gestation_week);
        mlaterLimosisBloodSugar = (RelativeLayout) findViewById(R.id.later_limosis_blood_sugar);
        mlaterOneAfterBloodSugar = (RelativeLayout) findViewById(R.id.later_one_after_blood_sugar);
        mlaterTwoAfterBloodSugar = (RelativeLayout) findViewById(R.id.later_two_after_blood_sugar);
        mlaterGestationWeekValue = (TextView) findViewById(R.id.later_gestation_week_value);
        mlaterLimosisBloodSugarValue = (TextView) findViewById(R.id.later_limosis_blood_sugar_value);
        mlaterOneAfterBloodSugarValue = (TextView) findViewById(R.id.later_one_after_blood_sugar_value);
        mlaterTwoAfterBloodSugarValue = (TextView) findViewById(R.id.later_two_after_blood_sugar_value);
        mExplanationTv = (TextView) findViewById(R.id.explanation_tv);
        mlaterGestationWeekUnit = (TextView) findViewById(R.id.later_gestation_week_unit);
        mlaterLimosisbloodSugarUnit = (TextView) findViewById(R.id.later_limosis_blood_sugar_unit);
        mlaterOneAfterBloodSugarUnit = (TextView) findViewById(R.id.later_one_after_blood_sugar_unit);
        mlaterTwoAfterBloodSugarUnit = (TextView) findViewById(R.id.later_two_after_blood_sugar_unit);

/*设置监听事件*/
        setListener();
/*创建DataCache对象*/
        mCache = new DataCache(getApplicationContext());
        /*访问服务器，进行定向查询*/
        mCache.viewData(new GDM_diagnosis_resultInfosGetter(), true);

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // A LinearLayout, not a Button, serves as the clickable "re-diagnose" control.
        LinearLayout mRe_diagnosis = (LinearLayout) findViewById(R.id.Re_diagnosis);
/*点击“重新诊断”*/
        mRe_diagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
     /*弹出对话框*/
                final NormalDialog dialog = DialogUtil.setDialog(GDM_diagnosis_result.this, "妊娠期糖尿病原则上一经确诊不允许更改，您确定需要重新诊断吗？", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                // The dialog warns that a confirmed gestational diabetes diagnosis generally
                // should not be changed. The first listener only closes the dialog. The second
                // starts re-diagnosis.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // GDM_diagnosis is started with no extras. This screen is then finished,
                        // so Back from the new diagnosis does not return to the old result.
                        Intent intent = new Intent();
                        intent.setClass(GDM_diagnosis_result.this, GDM_diagnosis.class);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 定义ActionBar点击事件
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen, and every item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 从服务器返回数据，并设置控件值处理
     */
    private final class GDM_diagnosis_resultInfosGetter extends AbstractCachedDataGetter {

        /**
         * 处理返回值
         */
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what must be a valid ordinal of Results, because it indexes
                    // Results.values().
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            // On failure a one-button dialog reports the communication error, and
                            // each of its listeners only dismisses it.
                            final NormalDialog dialog = DialogUtil.setDialog(GDM_diagnosis_result.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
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
/*如果正常，则把数据显示出来*/
                        case OK:
                            // The reply JSON under "result" is parsed into GDM_DiagnosisVO. A null
                            // bean leaves all views unchanged.
                            String data = msg.getData().getString("result");
                            GDM_DiagnosisVO bean = JSONUtil.JSONToObj(data, GDM_DiagnosisVO.class);
                            if (bean != null) {
                                // A missing week leaves the previous text in place, unlike the
                                // glucose fields below, which are blanked. Unit labels are only
                                // ever made visible here and never hidden again.
                                if (bean.getGdm_week() != null) {
                                    mlaterGestationWeekValue.setText(bean.getGdm_week().toString());//孕周
                                    mlaterGestationWeekUnit.setVisibility(View.VISIBLE);
                                }
                                // When the fasting value is missing, its text is set to "". Its
                                // unit label keeps whatever visibility it already had.
                                if (bean.getOgtt_fasting_blood_sugar() != null) {
                                    mlaterLimosisBloodSugarValue.setText(bean.getOgtt_fasting_blood_sugar().toString());//空腹血糖
                                    mlaterLimosisbloodSugarUnit.setVisibility(View.VISIBLE);
                                } else
                                    mlaterLimosisBloodSugarValue.setText("");
                                // The 1h value follows the same rule: text and unit when present,
                                // blank text when absent.
                                if (bean.getOgtt_1h_blood_sugar() != null) {
                                    mlaterOneAfterBloodSugarValue.setText(bean.getOgtt_1h_blood_sugar().toString());//服糖后1h血糖
                                    mlaterOneAfterBloodSugarUnit.setVisibility(View.VISIBLE);
                                } else
                                    mlaterOneAfterBloodSugarValue.setText("");
                                // The 2h value follows the same rule as the 1h value.
                                if (bean.getOgtt_2h_blood_sugar() != null) {
                                    mlaterTwoAfterBloodSugarValue.setText(bean.getOgtt_2h_blood_sugar().toString());//服糖后2h血糖
                                    mlaterTwoAfterBloodSugarUnit.setVisibility(View.VISIBLE);
                                } else
                                    mlaterTwoAfterBloodSugarValue.setText("");
                                // The diagnosis text is only replaced when one arrives, so the
                                // layout's default text stays otherwise.
                                if (bean.getDisease_diagnosis() != null) {
                                    mExplanationTv.setText(bean.getDisease_diagnosis().toString());
                                }
                                // A missing GDM flag keeps the previous one, like the fields above.
                                if (bean.getIsgdm() != null) {
                                    // The flag goes through toString and parseInt, so "1" becomes
                                    // 1, while non-numeric text throws NumberFormatException.
                                    mIsGdm = Integer.parseInt(bean.getIsgdm().toString());
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    // False lets the Handler's own handleMessage also receive the message.
                    return false;
                }
            });
        }

        /**
         * 设置要跳转到服务器的接口Url地址
         *
         * @return
         */
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            // The record is looked up by patient id alone. For example, patient 42 gives
            // "api/gdmdiagnose/42".
            info.setUri("api/gdmdiagnose/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            info.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(info);
        }

    }
}
