/*
 * Request body for registration, written by Jackson with the keys Email, Password,
 * ConfirmPassword, Code and Vcode. It carries values only and does not compare the two password
 * fields.
 */
package com.example.developer.user.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 注册提交的内容：邮箱、密码、确认密码、输入的验证码和验证码图片对应的值
 */
public class RegisterPostVO {
    @JsonProperty("Email")
    private String email;
    @JsonProperty("Password")
    private String password;
    /**
     * Unlike in ChangePasswordPostVO, this field is spelled confirmPassword, which matches the key
     * except for its first letter.
     */
    @JsonProperty("ConfirmPassword")
    private String confirmPassword;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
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
