/*
 * Maps one JSON object with the keys FOOD_ID, GES_WEEK, GES_DAY and KIND onto plain fields through
 * Jackson 1.x, pairing a food identifier with a gestation week and day. For example,
 * {"FOOD_ID":"A1","GES_WEEK":20,"GES_DAY":2} yields foodId "A1", gesWeek 20 and gesDay 2, and
 * leaves kind null.
 */
package com.example.developer.nutritionalclinic.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class PatientDieteryModelVO {
    @JsonProperty("FOOD_ID")
    private String foodId;
    @JsonProperty("GES_WEEK")
    private Integer gesWeek;
    @JsonProperty("GES_DAY")
    private Integer gesDay;
    @JsonProperty("KIND")
    private String kind;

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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }
}
