/*
 * Carries a GDM diagnosis both ways. GDM_diagnosis fills the week and the three OGTT values and
 * serializes this object as the POST body, while DISEASE_DIAGNOSIS and IS_GDM hold the answer. It
 * is Serializable and uses upper-case @JsonProperty keys, so the Java names and JSON keys differ.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * GDM诊断：孕周与OGTT三个血糖值（mmol/L），以及诊断结果
 */
public class GDM_DiagnosisVO implements Serializable {
    @JsonProperty("GDM_WEEK")
    private Integer gdm_week;
    @JsonProperty("OGTT_FASTING_BLOOD_SUGAR")
    private BigDecimal ogtt_fasting_blood_sugar;
    @JsonProperty("OGTT_1H_BLOOD_SUGAR")
    private BigDecimal ogtt_1h_blood_sugar;
    @JsonProperty("OGTT_2H_BLOOD_SUGAR")
    private BigDecimal ogtt_2h_blood_sugar;
    /** 诊断结果，未诊断时为空 */
    @JsonProperty("DISEASE_DIAGNOSIS")
    private String disease_diagnosis;
    /** 0：非GDM，1：GDM */
    @JsonProperty("IS_GDM")
    private Integer isgdm;

    public Integer getGdm_week() {
        return gdm_week;
    }

    public void setGdm_week(Integer gdm_week) {
        this.gdm_week = gdm_week;
    }

    public BigDecimal getOgtt_fasting_blood_sugar() {
        return ogtt_fasting_blood_sugar;
    }

    public void setOgtt_fasting_blood_sugar(BigDecimal ogtt_fasting_blood_sugar) {
        this.ogtt_fasting_blood_sugar = ogtt_fasting_blood_sugar;
    }

    public BigDecimal getOgtt_1h_blood_sugar() {
        return ogtt_1h_blood_sugar;
    }

    public void setOgtt_1h_blood_sugar(BigDecimal ogtt_1h_blood_sugar) {
        this.ogtt_1h_blood_sugar = ogtt_1h_blood_sugar;
    }

    public BigDecimal getOgtt_2h_blood_sugar() {
        return ogtt_2h_blood_sugar;
    }

    public void setOgtt_2h_blood_sugar(BigDecimal ogtt_2h_blood_sugar) {
        this.ogtt_2h_blood_sugar = ogtt_2h_blood_sugar;
    }

    public String getDisease_diagnosis() {
        return disease_diagnosis;
    }

    public void setDisease_diagnosis(String disease_diagnosis) {
        this.disease_diagnosis = disease_diagnosis;
    }

    public Integer getIsgdm() {
        return isgdm;
    }

    public void setIsgdm(Integer isgdm) {
        this.isgdm = isgdm;
    }
}
