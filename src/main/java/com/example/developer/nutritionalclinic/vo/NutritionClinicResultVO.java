/*
 * Holds the server's assessment returned from the nutrition clinic post. Mutrition_Clinic parses
 * the reply's "result" JSON into it and passes it to Evaluate_Results as the Serializable extra
 * "vo". The keys mix cases exactly as sent, for example "WEIGHT_Assessment", so each annotation
 * must match character for character.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 营养门诊评估结果（Evaluate_Results 的 "vo"）
 */
public class NutritionClinicResultVO implements Serializable {
    /** 每日热卡需要量（千卡） */
    @JsonProperty("HOT_NEED")
    private Integer hot_need;
    /** 食物交换份（份，90千卡一份） */
    @JsonProperty("FOOD_CASE")
    private BigDecimal food_case;
    /** 孕周，如 "20周3天" */
    @JsonProperty("GAS_TIME")
    private String gas_time;
    /** 孕期增重（kg） */
    @JsonProperty("WEIGHT_ADD")
    private BigDecimal weight_add;
    /** 标准情况下孕期增重（kg） */
    @JsonProperty("STD_WEIGHT_ADD")
    private BigDecimal std_weight_add;
    /** 合格 / 偏轻 / 超重 */
    @JsonProperty("WEIGHT_Assessment")
    private String weight_assessment;

    /**
     * Integer, so a reply without HOT_NEED leaves null rather than 0.
     */
    public Integer getHot_need() {
        return hot_need;
    }

    public void setHot_need(Integer hot_need) {
        this.hot_need = hot_need;
    }

    public BigDecimal getFood_case() {
        return food_case;
    }

    public void setFood_case(BigDecimal food_case) {
        this.food_case = food_case;
    }

    /**
     * Comes as ready-made text, so no week or day arithmetic is done on the client.
     */
    public String getGas_time() {
        return gas_time;
    }

    public void setGas_time(String gas_time) {
        this.gas_time = gas_time;
    }

    public BigDecimal getWeight_add() {
        return weight_add;
    }

    public void setWeight_add(BigDecimal weight_add) {
        this.weight_add = weight_add;
    }

    public BigDecimal getStd_weight_add() {
        return std_weight_add;
    }

    public void setStd_weight_add(BigDecimal std_weight_add) {
        this.std_weight_add = std_weight_add;
    }

    public String getWeight_assessment() {
        return weight_assessment;
    }

    public void setWeight_assessment(String weight_assessment) {
        this.weight_assessment = weight_assessment;
    }
}
