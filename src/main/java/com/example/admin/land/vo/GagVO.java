/*
 * Reads the PERMISSION_FLG value from JSON into one Integer, which stays null when the key is
 * absent.
 */
package com.example.admin.land.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 禁言判断,VO
 */
public class GagVO {
    @JsonProperty("PERMISSION_FLG")
    private Integer gag;
    public Integer getGag() {
        return gag;
    }
    public void setGag(Integer gag) {
        this.gag = gag;
    }
}
