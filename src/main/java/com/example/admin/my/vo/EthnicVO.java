/*
 * Jackson-mapped pair of an ethnic group's code (DIFF_NO) and display name (DIFF_NAME), both kept
 * as strings; it has no logic beyond plain getters and setters.
 */
package com.example.admin.my.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 民族
 */
public class EthnicVO {
    @JsonProperty("DIFF_NO")
    private String diffNo;

    @JsonProperty("DIFF_NAME")
    private String diffName;

    public String getDiffNo() {
        return diffNo;
    }

    public void setDiffNo(String diffNo) {
        this.diffNo = diffNo;
    }

    public String getDiffName() {
        return diffName;
    }

    public void setDiffName(String diffName) {
        this.diffName = diffName;
    }
}
