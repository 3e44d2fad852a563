/*
 * Maps one food record whose JSON keys are upper case with underscores (KIND, FOOD_ID, FOOD_NAME).
 * kind is an Integer, so an absent key gives null.
 */
package com.example.developer.nutritionalclinic.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 食材表中的一种食材
 */
public class FoodMSTModelVO {
    @JsonProperty("KIND")
    private Integer kind;
    @JsonProperty("FOOD_ID")
    private String foodId;
    @JsonProperty("FOOD_NAME")
    private String foodName;

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }
}
