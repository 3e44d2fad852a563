/*
 * Carries one reading's classification between screens. It is Serializable so that
 * Blood_glucose_detection can send a list of them as an Intent extra.
 */
package com.example.developer.nutritionalclinic.vo;

import com.jaldania.litesdk.android.CommonFile.Enums;

import java.io.Serializable;

/**
 * 一次血糖读数的判定（Diagnosis_results 的 "vo" 列表，按空腹、早餐后、午餐后、晚餐后、22点的顺序）
 */
public class DiagnosisResultVO implements Serializable {
    private Enums.BoolValue blood_value;

    public DiagnosisResultVO(Enums.BoolValue blood_value) {
        this.blood_value = blood_value;
    }

    public Enums.BoolValue getBlood_value() {
        return blood_value;
    }
}
