/*
 * A single boolean read from the Flg key; it stays false when the key is absent.
 */
package com.example.developer.home.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 是否做过营养门诊
 */
public class FlgVO {
    @JsonProperty("Flg")
    private boolean flg;

    public boolean getFlg() {
        return flg;
    }

    public void setFlg(boolean flg) {
        this.flg = flg;
    }
}
