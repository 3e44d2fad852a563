/*
 * Holds a code and name pair as plain strings. Without @JsonProperty, Jackson would use the
 * property names diffNo and diffName as keys.
 */
package com.example.developer.user.vo;

public class MyVO {
    private String diffName;
    private String diffNo;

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
