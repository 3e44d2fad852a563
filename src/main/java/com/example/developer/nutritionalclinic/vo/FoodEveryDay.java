/*
 * Holds one JSON node of a menu: foodEvery is its text, and foodEveryDay is an optional nested
 * list of the same type, so nested levels map onto one class.
 */
package com.example.developer.nutritionalclinic.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 一天的食谱：六餐（早餐、早加、午餐、午加、晚餐、晚加），每餐的食材以逗号分隔，"-" 表示无此餐
 */
public class FoodEveryDay {
    /**
     * Self-referencing type; nested levels are built recursively when the JSON is read, and a
     * missing key leaves it null.
     */
    @JsonProperty("FoodEveryDay")
    private List<FoodEveryDay> foodEveryDay;
    @JsonProperty("FoodEvery")
    private String foodEvery;

    public List<FoodEveryDay> getFoodEveryDay() {
        return foodEveryDay;
    }

    public void setFoodEveryDay(List<FoodEveryDay> foodEveryDay) {
        this.foodEveryDay = foodEveryDay;
    }

    public String getFoodEvery() {
        return foodEvery;
    }

    public void setFoodEvery(String foodEvery) {
        this.foodEvery = foodEvery;
    }
}
