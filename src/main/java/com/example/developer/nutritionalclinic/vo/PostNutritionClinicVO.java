/*
 * Gathers gestation week and day, height, WEIGHT and WEIGHT_NOW, a BABY_NUM_ID integer and a Diff
 * value into one object. Jackson 1.x writes it to and reads it from JSON under the keys on its
 * fields. Its keys overlap with NutritionClinicVO, but here Diff is a single Enums.Industry value
 * rather than a list, and BABY_NUM_ID has no counterpart in NutritionClinicVO.
 */
package com.example.developer.nutritionalclinic.vo;

import com.jaldania.litesdk.android.CommonFile.Enums;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostNutritionClinicVO implements Serializable {

    /**
     * A payload such as {"GESTATION_WEEK":12,"GESTATION_DAY":3} sets gestationWeek to 12 and
     * gestationDay to 3; nothing here checks or normalizes the range of the day.
     */
    @JsonProperty("GESTATION_WEEK")
    private Integer gestationWeek;
    @JsonProperty("GESTATION_DAY")
    private Integer gestationDay;
    /**
     * Because the type is Enums.Industry, Jackson must turn the "Diff" JSON value into a constant
     * of that enum. By default it matches the constant's name, so a value that names no constant
     * makes the read fail.
     */
    @JsonProperty("Diff")
    private Enums.Industry diff;
    @JsonProperty("HEIGHT")
    private BigDecimal height;
    @JsonProperty("WEIGHT")
    private BigDecimal weight;
    @JsonProperty("WEIGHT_NOW")
    private BigDecimal weightNow;
    /**
     * This is an Integer wrapper, so an absent BABY_NUM_ID leaves null, not 0.
     */
    @JsonProperty("BABY_NUM_ID")
    private Integer babyNumId;


    public Integer getGestationWeek() {
        return gestationWeek;
    }

    public void setGestationWeek(Integer gestationWeek) {
        this.gestationWeek = gestationWeek;
    }

    public Integer getGestationDay() {
        return gestationDay;
    }

    public void setGestationDay(Integer gestationDay) {
        this.gestationDay = gestationDay;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public void setHeight(BigDecimal height) {
        this.height = height;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getWeightNow() {
        return weightNow;
    }

    public void setWeightNow(BigDecimal weightNow) {
        this.weightNow = weightNow;
    }

    public Enums.Industry getDiff() {
        return diff;
    }

    public void setDiff(Enums.Industry diff) {
        this.diff = diff;
    }

    public Integer getBabyNumId() {
        return babyNumId;
    }

    public void setBabyNumId(Integer babyNumId) {
        this.babyNumId = babyNumId;
    }
}
