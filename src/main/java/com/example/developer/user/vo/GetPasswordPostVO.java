/*
 * Request body for recovering a password, written by Jackson as an object with the keys Email,
 * Code and Vcode. All three fields start null until set.
 */
package com.example.developer.user.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 找回密码提交的内容：邮箱、输入的验证码和验证码图片对应的值
 */
public class GetPasswordPostVO {
    @JsonProperty("Email")
    private String email;
    @JsonProperty("Code")
    private String code;
    @JsonProperty("Vcode")
    private String vcode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
