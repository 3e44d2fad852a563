/*
 * One activity-level option: diff is the enum value sent back on submit, and diffName is the text
 * shown in the spinner. It is Serializable, with the JSON keys "Diff" and "DiffName".
 */
package com.example.developer.nutritionalclinic.vo;

import com.jaldania.litesdk.android.CommonFile.Enums;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 一种活动强度（NutritionClinicVO 的 "DIFFs"）：取值与 PostNutritionClinicVO 的 "Diff" 相同，及其说明
 */
public class DiffVO implements Serializable {
    /**
     * Mutrition_Clinic copies this value into PostNutritionClinicVO.setDiff for the chosen row.
     */
    @JsonProperty("Diff")
    private Enums.Industry diff;
    @JsonProperty("DiffName")
    private String diffName;

    public Enums.Industry getDiff() {
        return diff;
    }

    public void setDiff(Enums.Industry diff) {
        this.diff = diff;
    }

    public String getDiffName() {
        return diffName;
    }

    public void setDiffName(String diffName) {
        this.diffName = diffName;
    }
}
