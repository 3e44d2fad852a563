/*
 * Reads five blood glucose entries, classifies each against its own target range, and passes the
 * five results in input order to Diagnosis_results. The click handler walks mReadingEts and
 * TARGETS together by index, so the two arrays must keep the same length and order. judge turns
 * each text into 无效, 偏低, 正常 or 偏高. The result screen opens only when at least one entry is not 无效.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.developer.nutritionalclinic.vo.DiagnosisResultVO;
import com.jaldania.litesdk.android.CommonFile.Enums;
import com.jaldania.litesdk.android.utils.ActionBarUtil;

import java.util.ArrayList;

/**
 * 血糖检测：输入空腹、三餐后2h和22点的血糖，逐个判定后打开评估结果
 * 孕期控制目标（mmol/L）：空腹 3.3-5.3，餐后2h及夜间 4.4-6.7
 */
public class Blood_glucose_detection extends ActionBarActivity {

    /**
     * 空腹、早餐后、午餐后、晚餐后、22点，顺序同 Diagnosis_results
     */
    private EditText[] mReadingEts;
    /**
     * Each pair is {low, high} in mmol/L and is indexed like mReadingEts; both bounds count as in
     * range.
     */
    private static final double[][] TARGETS = {{3.3, 5.3}, {4.4, 6.7}, {4.4, 6.7}, {4.4, 6.7}, {4.4, 6.7}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose_detection);
        ActionBarUtil.setActionBar(getSupportActionBar(), "血糖检测", true, this);
        mReadingEts = new EditText[]{(EditText) findViewById(R.id.bg_fasting_et), (EditText) findViewById(R.id.bg_breakfast_et),
                (EditText) findViewById(R.id.bg_lunch_et), (EditText) findViewById(R.id.bg_supper_et), (EditText) findViewById(R.id.bg_supper22_et)};
        /*点击“检测”*/
        findViewById(R.id.bg_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<DiagnosisResultVO> vos = new ArrayList<DiagnosisResultVO>();
                boolean any = false;
                for (int i = 0; i < mReadingEts.length; i++) {
                    Enums.BoolValue value = judge(mReadingEts[i].getText().toString().trim(), TARGETS[i][0], TARGETS[i][1]);
                    // any stays false only if all five entries are 无效, for example when every box
                    // is left empty.
                    any |= value != Enums.BoolValue.无效;
                    // Invalid readings are still added, so every position in the list keeps its
                    // meaning for the receiving screen.
                    vos.add(new DiagnosisResultVO(value));
                }
                if (!any) {
                    Toast.makeText(Blood_glucose_detection.this, "请至少输入一个有效的血糖值", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Blood_glucose_detection.this, Diagnosis_results.class);
                // ArrayList and DiagnosisResultVO are both Serializable, so the whole list travels
                // as one extra under the key "vo".
                intent.putExtra("vo", vos);
                startActivity(intent);
            }
        });
    }

    /**
     * 空、不是数或不可能的值（不在0到33.3之间）为无效
     */
    private static Enums.BoolValue judge(String text, double low, double high) {
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Enums.BoolValue.无效;
        }
        // The negated range test also rejects NaN, which parses from "NaN". Infinity and values of
        // 0 or below are rejected too, while exactly 33.3 passes.
        if (!(value > 0 && value <= 33.3)) {
            return Enums.BoolValue.无效;
        }
        // Bounds are inclusive. For fasting, 5.3 gives 正常, 5.4 gives 偏高 and 3.2 gives 偏低.
        return value > high ? Enums.BoolValue.偏高 : value < low ? Enums.BoolValue.偏低 : Enums.BoolValue.正常;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
