/*
 * Pairs two lists from one JSON object: FoodMSTModelVO entries under "FOODMSTModelForApis" and
 * PatientDieteryModelVO entries under "PatientDieteryModelForApis", bound by Jackson 1.x. The
 * lists are held separately and nothing here links their entries, so either can be null when its
 * key is missing.
 */
package com.example.developer.nutritionalclinic.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TabooFoodModelVO {
    @JsonProperty("FOODMSTModelForApis")
    private List<FoodMSTModelVO> foodMstModelForApis;
    @JsonProperty("PatientDieteryModelForApis")
    private List<PatientDieteryModelVO> patientDieteryModelForApis;

    public List<FoodMSTModelVO> getFoodMstModelForApis() {
        return foodMstModelForApis;
    }

    public void setFoodMstModelForApis(List<FoodMSTModelVO> foodMstModelForApis) {
        this.foodMstModelForApis = foodMstModelForApis;
    }

    public List<PatientDieteryModelVO> getPatientDieteryModelForApis() {
        return patientDieteryModelForApis;
    }

    public void setPatientDieteryModelForApis(List<PatientDieteryModelVO> patientDieteryModelForApis) {
        this.patientDieteryModelForApis = patientDieteryModelForApis;
    }
}
