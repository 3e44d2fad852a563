/*
 * Carries one food kind with a list of food id strings. Jackson's annotations map them to the JSON
 * keys Kind and FoodIds, and the class is Serializable so standard Java serialization can write
 * it.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 一个食材分类中被排除的食材
 */
public class PostDieteryDetailInfoVO implements Serializable {
    @JsonProperty("Kind")
    private String kind;
    @JsonProperty("FoodIds")
    private List<String> foodIds;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<String> getFoodIds() {
        return foodIds;
    }

    public void setFoodIds(List<String> foodIds) {
        this.foodIds = foodIds;
    }
}
