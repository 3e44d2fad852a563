/*
 * Displays a nutrition evaluation: daily calorie need, food exchange portions, pregnancy weight
 * gain, weekly gain, standard-case gain, and which of three weight-assessment markers is shown.
 * onCreate uses the "menu" extra to choose one of three sources for a NutritionClinicResultVO: an
 * object carried in the intent, a GET to the clinic endpoint for a given week and day, or a GET to
 * the patient's detail endpoint. The two network paths go through DataCache.viewData with an
 * AbstractCachedDataGetter subclass. Each subclass builds the request and fills the same five text
 * views and markers as the intent path. The "from" extra only decides whether the diet-guidance
 * button is visible.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.NutritionClinicResultVO;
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
 * 评估结果
 */
public class Evaluate_Results extends ActionBarActivity {

    /**
     * 正常
     */
    private TextView maptitudeTv;
    /**
     * 消瘦
     */
    private TextView mLayParticularStressTv;
    /**
     * 超重
     */
    private TextView mOneSidedSoftTv;
    /**
     * 每日热卡需要量
     */
    private RelativeLayout mevaluateResultHeat;
    /**
     * 食物交换份
     */
    private RelativeLayout mfoodExchange;
    /**
     * 孕期增重
     */
    private RelativeLayout mgestation;
    /**
     * 每周增重
     */
    private RelativeLayout mbodyWeightAdd;
    /**
     * 标准情况下孕期增重
     */
    private RelativeLayout mnormalBodyWeightAdd;
    /**
     * 每日热卡需要量数值
     */
    private TextView mevaluateResultHeatValue;
    /**
     * 食物交换份值
     */
    private TextView mfoodExchangeValue;
    /**
     * 孕期增重值
     */
    private TextView mgestationValue;
    /**
     * 每周增重值
     */
    private TextView mbodyWeightAddValue;
    /**
     * 标准情况下孕期增重值
     */
    private TextView mnormalBodyWeightAddValue;
    /**
     * “后续饮食指导”按钮
     */
    private Button mgoDietBt;
    /*数据缓存*/
    private DataCache mCache;

    /*孕几周*/
private Integer week;

    /*孕几天*/
    private Integer day;


    /**
     * Callers must put both "from" and "menu" string extras into the intent. equals is called on
     * each of them directly, so a missing extra stops onCreate with a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_results);
        Intent intent = getIntent();
        /*设置ActionBar*/
        ActionBarUtil.setActionBar(getSupportActionBar(), "评估结果", true, this);
        /*绑定控件*/
        maptitudeTv = (TextView) findViewById(R.id.aptitude_tv);
        mLayParticularStressTv = (TextView) findViewById(R.id.lay_particular_stress_tv);
        mOneSidedSoftTv = (TextView) findViewById(R.id.one_sided_soft_tv);
        mevaluateResultHeat = (RelativeLayout) findViewById(R.id.evaluate_result_heat);
        mfoodExchange = (RelativeLayout) findViewById(R.id.food_exchange);
        mgestation = (RelativeLayout) findViewById(R.id.gestation);
        mbodyWeightAdd = (RelativeLayout) findViewById(R.id.body_weight_add);
        mnormalBodyWeightAdd = (RelativeLayout) findViewById(R.id.normal_body_weight_add);
        mevaluateResultHeatValue = (TextView) findViewById(R.id.evaluate_result_heat_value);
        mfoodExchangeValue = (TextView) findViewById(R.id.food_exchange_value);
        mgestationValue = (TextView) findViewById(R.id.gestation_value);
        mbodyWeightAddValue = (TextView) findViewById(R.id.body_weight_add_value);
        mnormalBodyWeightAddValue = (TextView) findViewById(R.id.normal_body_weight_add_value);
        mgoDietBt = (Button) findViewById(R.id.go_diet_bt);
        // When the screen is opened from the nutrition record screen, the button is made INVISIBLE
        // rather than GONE. It still takes its space in the layout. Any other "from" value shows
        // it.
        if (intent.getStringExtra("from").equals("Nutrition_Record_Activity")) {
            mgoDietBt.setVisibility(View.INVISIBLE);
        } else {
            mgoDietBt.setVisibility(View.VISIBLE);
        }
/*设置监听事件*/
        setListener();
        /*创建DataCache对象*/
        mCache = new DataCache(getApplicationContext());
        // "Mutrition_Clinic" means the result arrives as a serialized object under "vo", and no
        // request is made. "request" fetches by week and day. Any other value fetches the
        // patient's stored detail.
        if (intent.getStringExtra("menu").equals("Mutrition_Clinic")) {
            NutritionClinicResultVO vo = (NutritionClinicResultVO) intent.getSerializableExtra("vo");
            // When vo is null the value views keep their layout text. When vo is present, toString
            // is called on each of the five values, so none of them may be null.
            if (vo != null) {
                mevaluateResultHeatValue.setText(vo.getHot_need().toString());//每日热卡需要量
                mfoodExchangeValue.setText(vo.getFood_case().toString());//食物交换份
                mgestationValue.setText(vo.getGas_time().toString());//孕期增重
                mbodyWeightAddValue.setText(vo.getWeight_add().toString());//每周增重
                mnormalBodyWeightAddValue.setText(vo.getStd_weight_add().toString());//标准情况下孕期增重
                // The marker choice comes after the texts. It uses the same weight_assessment
                // string that the network handlers pass in.
                setTextViewVisiable(vo.getWeight_assessment());
            }
        } else if (intent.getStringExtra("menu").equals("request")) {
            Log.v("success","" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            // The week and day fields must be set before viewData. DetailGetter.getRequestInfo
            // reads these fields to build its URI. A missing extra gives 0, so week 12 with no day
            // extra asks for ".../12/0".
            week = intent.getIntExtra("week", 0);
            day = intent.getIntExtra("day", 0);
            // DetailGetter supplies the request for the given week and day, and the handler that
            // fills the views from the reply.
            mCache.viewData(new DetailGetter());
        } else {
            // Falls back to the patient's stored evaluation, which needs no week or day.
            mCache.viewData(new GetEvaluate_ResultsInfosGetter());
        }
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
/*点击“后续饮食指导”按钮*/
        mgoDietBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that ActionBarUtil.isFastClick reports as a rapid repeat is ignored, so
                // quick double taps cannot open several guidance screens.
                if (!ActionBarUtil.isFastClick()) {
                    Intent intent = new Intent(Evaluate_Results.this, Diet_Guidance.class);
                    // The "Menu" key, with a capital M, tells Diet_Guidance that it was opened
                    // from this screen.
                    intent.putExtra("Menu", "Evaluate_Results");
                    startActivityForResult(intent, 1);
                    // This screen is finished right after the guidance screen starts, so Back from
                    // guidance does not return here.
                    finish();
                }
            }
        });
    }

    /**
     * 根据体检结果设置彩色对勾显示
     *
     * @param string
     */
    private void setTextViewVisiable(String string) {
        // Exactly one marker ends up visible for "合格", "偏轻" or "超重". Any other string leaves all
        // three as they were. A null string throws because equals is called on it.
        if (string.equals("合格")) {
            maptitudeTv.setVisibility(View.VISIBLE);
            mLayParticularStressTv.setVisibility(View.INVISIBLE);
            mOneSidedSoftTv.setVisibility(View.INVISIBLE);
        } else if (string.equals("偏轻")) {
            maptitudeTv.setVisibility(View.INVISIBLE);
            mLayParticularStressTv.setVisibility(View.VISIBLE);
            mOneSidedSoftTv.setVisibility(View.INVISIBLE);
        } else if (string.equals("超重")) {
            maptitudeTv.setVisibility(View.INVISIBLE);
            mLayParticularStressTv.setVisibility(View.INVISIBLE);
            mOneSidedSoftTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 定义ActionBar点击事件
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home (up) item closes this screen. Every item still reaches the
        // superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 个人中心访问服务器
     */
    private final class DetailGetter extends AbstractCachedDataGetter {

        /**
         * 设定访问URL
         *
         * @return
         */
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            // The patient id comes from EnvManager, and week and day come from the fields set in
            // onCreate. For example, patient 42 in week 12, day 3 gives
            // "api/mybase/clinic/42/12/3".
            info.setUri("api/mybase/clinic/" + EnvManager.getInstance(getApplicationContext()).getPatientId() + "/" + String.valueOf(week) + "/" + String.valueOf(day));
            info.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(info);

        }

        /**
         * handler处理从后台得到的数据
         */
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what is used as an index into Results.values(), so it must be a valid
                    // ordinal of that enum.
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            // On failure a dialog reports the communication error. It is set to
                            // one button, and both listeners only dismiss it, so whichever one is
                            // bound closes it.
                            final NormalDialog dialog = DialogUtil.setDialog(Evaluate_Results.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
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
                        case OK:
                            // On success the JSON string stored under "result" is parsed. A null
                            // bean leaves the screen unchanged. Otherwise the same five values and
                            // marker are set as on the intent path, and each value must be
                            // non-null for toString.
                            String data = msg.getData().getString("result");
                            NutritionClinicResultVO bean = JSONUtil.JSONToObj(data, NutritionClinicResultVO.class);
                            if (bean != null) {
                                mevaluateResultHeatValue.setText(bean.getHot_need().toString());//每日热卡需要量
                                mfoodExchangeValue.setText(bean.getFood_case().toString());//食物交换份
                                mgestationValue.setText(bean.getGas_time().toString());//孕期增重
                                mbodyWeightAddValue.setText(bean.getWeight_add().toString());//每周增重
                                mnormalBodyWeightAddValue.setText(bean.getStd_weight_add().toString());//标准情况下孕期增重
                                setTextViewVisiable(bean.getWeight_assessment());
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this callback
                    // as well.
                    return false;
                }
            });
        }

    }

    /**
     * Handles the reply exactly as DetailGetter does. It differs only in requesting the patient's
     * stored detail without week and day.
     */
    private final class GetEvaluate_ResultsInfosGetter extends AbstractCachedDataGetter {

        /**
         * 设置请求访问URL
         *
         * @return
         */
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo info = new RequestInfo();
            info.setHosts(Hosts.API);
            // For example, patient 42 gives "api/yymz/detail/42".
            info.setUri("api/yymz/detail/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            info.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(info);
        }

        /**
         * 使用handler处理得到的数据
         */
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Uses the same ordinal mapping from msg.what to Results as DetailGetter.
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            // The failure dialog has one button, and both of its listeners dismiss
                            // it.
                            final NormalDialog dialog = DialogUtil.setDialog(Evaluate_Results.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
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
                        case OK:
                            String data = msg.getData().getString("result");
                            // The result is parsed from the "result" key. Nothing changes when
                            // parsing yields null.
                            NutritionClinicResultVO bean = JSONUtil.JSONToObj(data, NutritionClinicResultVO.class);
                            if (bean != null) {
                                mevaluateResultHeatValue.setText(bean.getHot_need().toString());//每日热卡需要量
                                mfoodExchangeValue.setText(bean.getFood_case().toString());//食物交换份
                                mgestationValue.setText(bean.getGas_time().toString());//孕期增重
                                mbodyWeightAddValue.setText(bean.getWeight_add().toString());//每周增重
                                mnormalBodyWeightAddValue.setText(bean.getStd_weight_add().toString());//标准情况下孕期增重
                                setTextViewVisiable(bean.getWeight_assessment());
                            }
                            break;
                        default:
                            break;
                    }
                    // False also passes the message on to the Handler's own handleMessage.
                    return false;
                }
            });
        }
    }
}
