/*
 * Request body for a password change. Jackson writes it with the keys given in the annotations:
 * OldPassword, NewPassword, ConfirmPassword, Code and Vcode. The class only carries the values and
 * does not compare the new and confirm passwords.
 */
package com.example.developer.user.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 修改密码提交的内容：原密码、新密码、确认密码、输入的验证码和验证码图片对应的值
 */
public class ChangePasswordPostVO {
    @JsonProperty("OldPassword")
    private String oldPassword;
    @JsonProperty("NewPassword")
    private String newPassword;
    /**
     * The field and its accessors use the spelling conFirmPassword, while the annotation fixes the
     * JSON key as ConfirmPassword.
     */
    @JsonProperty("ConfirmPassword")
    private String conFirmPassword;
    @JsonProperty("Code")
    private String code;
    @JsonProperty("Vcode")
    private String vcode;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConFirmPassword() {
        return conFirmPassword;
    }

    public void setConFirmPassword(String conFirmPassword) {
        this.conFirmPassword = conFirmPassword;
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
