/*
 * Holds one weight-gain row: the gestation week and day, WEIGHT_ADD beside STD_WEIGHT_ADD, and a
 * WEIGHT_Assessment text, all bound by Jackson 1.x to the keys on the fields. An extra check flag
 * sits alongside these values without its own upper-case key.
 */
package com.example.developer.nutritionalclinic.vo;

import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonProperty;

public class RecordVO {

    @JsonProperty("GESTATION_WEEK")
    private Integer gestationWeek;
    @JsonProperty("GESTATION_DAY")
    private Integer gestationDay;
    /**
     * WEIGHT_ADD and STD_WEIGHT_ADD sit side by side so a caller can compare them; for example,
     * weightAdd 5.2 against stdWeightAdd 4.8 gives a compareTo result of 1. Nothing here computes
     * that comparison or fills weightAssessment.
     */
    @JsonProperty("WEIGHT_ADD")
    private BigDecimal weightAdd;
    @JsonProperty("STD_WEIGHT_ADD")
    private BigDecimal stdWeightAdd;
    @JsonProperty("WEIGHT_Assessment")
    private String weightAssessment;
    private Boolean check = false;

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

    public BigDecimal getWeightAdd() {
        return weightAdd;
    }

    public void setWeightAdd(BigDecimal weightAdd) {
        this.weightAdd = weightAdd;
    }

    public BigDecimal getStdWeightAdd() {
        return stdWeightAdd;
    }

    public void setStdWeightAdd(BigDecimal stdWeightAdd) {
        this.stdWeightAdd = stdWeightAdd;
    }

    public String getWeightAssessment() {
        return weightAssessment;
    }

    public void setWeightAssessment(String weightAssessment) {
        this.weightAssessment = weightAssessment;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
