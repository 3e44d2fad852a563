/*
 * Maps the diet-guidance JSON object onto Java fields, with each @JsonProperty giving the exact
 * key, so renaming a field keeps the wire format but changing an annotation does not. The three
 * preferences are mapped through the Enums types. Fields typed Integer stay null when their key is
 * absent, while the int counts default to 0.
 */
package com.example.developer.nutritionalclinic.vo;

import com.jaldania.litesdk.android.CommonFile.Enums;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 饮食指导：保存的三项选择、排除的食材、食材数与最近一次营养门诊的孕周
 */
public class DietGuidanceVO {
    /**
     * Declared as Integer, so "unset" (null) can be told apart from 0.
     */
    @JsonProperty("IsGdm")
    private Integer isGdm;
    @JsonProperty("Preference1")
    private Enums.Preference1 preference1;
    @JsonProperty("Preference2")
    private Enums.Preference2 preference2;
    @JsonProperty("Preference3")
    private Enums.Preference3 preference3;
    /**
     * Each element's keys follow PostDieteryDetailInfoVO.
     */
    @JsonProperty("PatientDietery")
    private List<PostDieteryDetailInfoVO> patientDietery;
    /**
     * FoodCnt, DenyCnt and DateCnt are primitives, so a missing key leaves 0.
     */
    @JsonProperty("FoodCnt")
    private int foodcnt;
    @JsonProperty("DenyCnt")
    private int denycnt;
    /**
     * Week and day of gestation arrive as two separate numbers, for example GesWeek 20 and GesDay
     * 3.
     */
    @JsonProperty("GesWeek")
    private Integer gesWeek;
    @JsonProperty("GesDay")
    private Integer gesDay;
    @JsonProperty("DateCnt")
    private int datecnt;

    public Integer getIsGdm() {
        return isGdm;
    }

    public void setIsGdm(Integer isGdm) {
        this.isGdm = isGdm;
    }

    public Enums.Preference1 getPreference1() {
        return preference1;
    }

    public void setPreference1(Enums.Preference1 preference1) {
        this.preference1 = preference1;
    }

    public Enums.Preference2 getPreference2() {
        return preference2;
    }

    public void setPreference2(Enums.Preference2 preference2) {
        this.preference2 = preference2;
    }

    public Enums.Preference3 getPreference3() {
        return preference3;
    }

    public void setPreference3(Enums.Preference3 preference3) {
        this.preference3 = preference3;
    }

    public List<PostDieteryDetailInfoVO> getPatientDietery() {
        return patientDietery;
    }

    public void setPatientDietery(List<PostDieteryDetailInfoVO> patientDietery) {
        this.patientDietery = patientDietery;
    }

    public int getFoodcnt() {
        return foodcnt;
    }

    public void setFoodcnt(int foodcnt) {
        this.foodcnt = foodcnt;
    }

    public int getDenycnt() {
        return denycnt;
    }

    public void setDenycnt(int denycnt) {
        this.denycnt = denycnt;
    }

    public Integer getGesWeek() {
        return gesWeek;
    }

    public void setGesWeek(Integer gesWeek) {
        this.gesWeek = gesWeek;
    }

    public Integer getGesDay() {
        return gesDay;
    }

    public void setGesDay(Integer gesDay) {
        this.gesDay = gesDay;
    }

    public int getDatecnt() {
        return datecnt;
    }

    public void setDatecnt(int datecnt) {
        this.datecnt = datecnt;
    }
}
