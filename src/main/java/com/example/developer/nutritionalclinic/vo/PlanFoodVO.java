/*
 * Groups six PlanFoodDetailVO objects into one plan: a main entry and an added entry for each of
 * breakfast, lunch and supper. Jackson 1.x maps them to the keys BreakfastPlan, BreakfastAddPlan
 * and so on. Each slot is an independent reference that stays null when its key is missing, so a
 * payload that contains only LunchPlan leaves five slots null.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PlanFoodVO implements Serializable {

    /**
     * Java serialization of this object also writes each non-null slot, which works because
     * PlanFoodDetailVO implements Serializable as well.
     */
    @JsonProperty("BreakfastPlan")
    private PlanFoodDetailVO breakfastPlan;
    @JsonProperty("BreakfastAddPlan")
    private PlanFoodDetailVO breakfastAddPlan;
    @JsonProperty("LunchPlan")
    private PlanFoodDetailVO lunchPlan;
    @JsonProperty("LunchAddPlan")
    private PlanFoodDetailVO lunchAddPlan;
    @JsonProperty("SupperPlan")
    private PlanFoodDetailVO supperPlan;
    @JsonProperty("SupperAddPlan")
    private PlanFoodDetailVO supperAddPlan;

    public PlanFoodDetailVO getBreakfastPlan() {
        return breakfastPlan;
    }

    public void setBreakfastPlan(PlanFoodDetailVO breakfastPlan) {
        this.breakfastPlan = breakfastPlan;
    }

    public PlanFoodDetailVO getBreakfastAddPlan() {
        return breakfastAddPlan;
    }

    public void setBreakfastAddPlan(PlanFoodDetailVO breakfastAddPlan) {
        this.breakfastAddPlan = breakfastAddPlan;
    }

    public PlanFoodDetailVO getLunchPlan() {
        return lunchPlan;
    }

    public void setLunchPlan(PlanFoodDetailVO lunchPlan) {
        this.lunchPlan = lunchPlan;
    }

    public PlanFoodDetailVO getLunchAddPlan() {
        return lunchAddPlan;
    }

    public void setLunchAddPlan(PlanFoodDetailVO lunchAddPlan) {
        this.lunchAddPlan = lunchAddPlan;
    }

    public PlanFoodDetailVO getSupperPlan() {
        return supperPlan;
    }

    public void setSupperPlan(PlanFoodDetailVO supperPlan) {
        this.supperPlan = supperPlan;
    }

    public PlanFoodDetailVO getSupperAddPlan() {
        return supperAddPlan;
    }

    public void setSupperAddPlan(PlanFoodDetailVO supperAddPlan) {
        this.supperAddPlan = supperAddPlan;
    }
}
