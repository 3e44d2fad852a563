/*
 * Wraps the JSON array under the key "DieteryList" as a list of PostDieteryDetailInfoVO. The Java
 * name dieteryInfo differs from that key, and the list is null when the key is absent.
 */
package com.example.developer.nutritionalclinic.vo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostDieteryInfoVO implements Serializable {
    @JsonProperty("DieteryList")
    private List<PostDieteryDetailInfoVO> dieteryInfo;

    public List<PostDieteryDetailInfoVO> getDieteryInfo() {
        return dieteryInfo;
    }

    public void setDieteryInfo(List<PostDieteryDetailInfoVO> dieteryInfo) {
        this.dieteryInfo = dieteryInfo;
    }
}
