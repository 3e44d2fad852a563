/*
 * Wraps the "FoodWeek" JSON array, mapping each element to a FoodEveryDay.
 */
package com.example.developer.nutritionalclinic.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 一周食谱：周一到周日七天
 */
public class FoodWeekData {
    @JsonProperty("FoodWeek")
    private List<FoodEveryDay> foodWeek;

    public List<FoodEveryDay> getFoodWeek() {
        return foodWeek;
    }

    public void setFoodWeek(List<FoodEveryDay> foodWeek) {
        this.foodWeek = foodWeek;
    }
}
