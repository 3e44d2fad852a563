/*
 * Holds one reply to a board post. Jackson binds the JSON keys CONTENT, BBS_ID and User_ID to the
 * three fields through @JsonProperty.
 */
package com.example.admin.land.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class BbsReturnVO {

    @JsonProperty("CONTENT")
    private String content;

    @JsonProperty("BBS_ID")
    private Integer bbsId;

    /**
     * The JSON key comes from the annotation and not from the field name, so renaming userd leaves
     * the wire format unchanged.
     */
    @JsonProperty("User_ID")
    private Integer userd;

    public Integer getUserd() {
        return userd;
    }

    public void setUserd(Integer userd) {
        this.userd = userd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getBbsId() {
        return bbsId;
    }

    public void setBbsId(Integer bbsId) {
        this.bbsId = bbsId;
    }
}
