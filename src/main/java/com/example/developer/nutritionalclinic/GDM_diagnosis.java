/*
 * Collects the gestational week and three OGTT glucose values, posts them as JSON to the server
 * and, on success, replaces itself with GDM_diagnosis_result. The click handler validates all four
 * boxes through Mutrition_Clinic.number, fills postVO and hands a PostGdmGetter to mCache. The
 * getter reads postVO only when it builds the request, so postVO must be set before viewData is
 * called. The reply body is not read here; only the result code chooses between the failure dialog
 * and the result screen.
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

import com.example.developer.nutritionalclinic.vo.GDM_DiagnosisVO;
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

import org.json.JSONException;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * GDM诊断：输入孕周和OGTT三个血糖值，提交后打开诊断结果
 */
public class GDM_diagnosis extends ActionBarActivity {

    private EditText mWeekEt, mFastingEt, mOneHourEt, mTwoHourEt;
    /**
     * Holds the latest validated input and is shared with PostGdmGetter, which serializes it into
     * the request body.
     */
    private GDM_DiagnosisVO postVO;
    private DataCache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdm_diagnosis);
        ActionBarUtil.setActionBar(getSupportActionBar(), "GDM诊断", true, this);
        mWeekEt = (EditText) findViewById(R.id.gdm_week_et);
        mFastingEt = (EditText) findViewById(R.id.ogtt_fasting_et);
        mOneHourEt = (EditText) findViewById(R.id.ogtt_one_hour_et);
        mTwoHourEt = (EditText) findViewById(R.id.ogtt_two_hour_et);
        mCache = new DataCache(getApplicationContext());
        /*点击“诊断”*/
        findViewById(R.id.gdm_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal week, fasting, oneHour, twoHour;
                // The || chain stops at the first empty or non-numeric box, so only that box's
                // toast appears and the later boxes are not read.
                if ((week = Mutrition_Clinic.number(GDM_diagnosis.this, mWeekEt, "孕周")) == null
                        || (fasting = Mutrition_Clinic.number(GDM_diagnosis.this, mFastingEt, "空腹血糖")) == null
                        || (oneHour = Mutrition_Clinic.number(GDM_diagnosis.this, mOneHourEt, "服糖后1h血糖")) == null
                        || (twoHour = Mutrition_Clinic.number(GDM_diagnosis.this, mTwoHourEt, "服糖后2h血糖")) == null) {
                    return;
                }
                postVO = new GDM_DiagnosisVO();
                // intValue drops any fraction, so a week typed as 24.6 is sent as 24; the glucose
                // values keep their exact BigDecimal form.
                postVO.setGdm_week(week.intValue());
                postVO.setOgtt_fasting_blood_sugar(fasting);
                postVO.setOgtt_1h_blood_sugar(oneHour);
                postVO.setOgtt_2h_blood_sugar(twoHour);
                mCache.viewData(new PostGdmGetter(), true);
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
     * 提交OGTT结果，服务器诊断后打开诊断结果
     */
    private final class PostGdmGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            // The path ends with the current patient id taken from EnvManager.
            info.setUri("api/gdmdiagnose/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            info.setHttpmethod(HttpMethod.POST);
            try {
                // Serialization errors are only printed and not rethrown, so getRequestInfo still
                // returns the info.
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
                    // msg.what is used as an ordinal of Results. Any code other than OK shows the
                    // shared one-button failure dialog and leaves the typed input on screen.
                    if (Results.values()[msg.what] != Results.OK) {
                        Mutrition_Clinic.showFailure(GDM_diagnosis.this);
                        return false;
                    }
                    Intent intent = new Intent(GDM_diagnosis.this, GDM_diagnosis_result.class);
                    // This tells the result screen where it was opened from; note that the key
                    // here is "Menu" with a capital M.
                    intent.putExtra("Menu", "GDM_diagnosis");
                    startActivity(intent);
                    // Finishing removes this form, so pressing Back on the result screen does not
                    // return to it.
                    finish();
                    return false;
                }
            });
        }
    }
}
