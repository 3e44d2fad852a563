/*
 * Holds a code and name pair that Jackson 1 binds to the JSON keys DIFF_NO and DIFF_NAME. The
 * accessors only read and assign the two fields.
 */
package com.example.developer.user.vo;

import org.codehaus.jackson.annotate.JsonProperty;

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
