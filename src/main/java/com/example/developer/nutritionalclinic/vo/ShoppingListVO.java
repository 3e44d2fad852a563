/*
 * Collects the request parameters named on its fields, such as service, app_id, payment_type,
 * subject, total_fee and trade_type, for Jackson 1.x to write or read as JSON. The fields fall
 * into two groups, those with plain names and those prefixed WX. The groups are independent, and
 * no method copies values from one to the other. Every String starts null until it is set.
 * WXTotalFee is an int, so it starts at 0 and has no unset state.
 */
package com.example.developer.nutritionalclinic.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShoppingListVO {
    @JsonProperty("service")
    private String service;
    /**
     * The Java name inputCharset maps to the key "_input_charset", and the JSON keeps the leading
     * underscore.
     */
    @JsonProperty("_input_charset")
    private String inputCharset;
    @JsonProperty("app_id")
    private String appId;
    @JsonProperty("payment_type")
    private String paymentType;
    /**
     * Callers use getGoodsype and setGoodsype, spelled as the field is, while the JSON key stays
     * "goods_type".
     */
    @JsonProperty("goods_type")
    private String goodsype;
    @JsonProperty("rn_check")
    private String rnCheck;
    /**
     * itPay maps to the key "it_b_pay"; the Java name leaves out the b.
     */
    @JsonProperty("it_b_pay")
    private String itPay;
    @JsonProperty("extern_token")
    private String externToken;
    @JsonProperty("subject")
    private String subject;
    @JsonProperty("appenv")
    private String appenv;
    @JsonProperty("body")
    private String body;
    @JsonProperty("body")
    private String WXbody;
    @JsonProperty("detail")
    private String WXdetail;
    @JsonProperty("attach")
    private String WXattach;
    /**
     * An int with a default of 0, so it cannot hold fractional amounts, and an unset fee reads the
     * same as a fee of zero.
     */
    @JsonProperty("total_fee")
    private int WXTotalFee;
    @JsonProperty("goods_tag")
    private String WXGoodsTag;
    @JsonProperty("trade_type")
    private String WXTradeType;
    @JsonProperty("limit_pay")
    private String WXLimitPay;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getInputCharset() {
        return inputCharset;
    }

    public void setInputCharset(String inputCharset) {
        this.inputCharset = inputCharset;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getGoodsype() {
        return goodsype;
    }

    public void setGoodsype(String goodsype) {
        this.goodsype = goodsype;
    }

    public String getRnCheck() {
        return rnCheck;
    }

    public void setRnCheck(String rnCheck) {
        this.rnCheck = rnCheck;
    }

    public String getItPay() {
        return itPay;
    }

    public void setItPay(String itPay) {
        this.itPay = itPay;
    }

    public String getExternToken() {
        return externToken;
    }

    public void setExternToken(String externToken) {
        this.externToken = externToken;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAppenv() {
        return appenv;
    }

    public void setAppenv(String appenv) {
        this.appenv = appenv;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getWXbody() {
        return WXbody;
    }

    public void setWXbody(String WXbody) {
        this.WXbody = WXbody;
    }

    public String getWXdetail() {
        return WXdetail;
    }

    public void setWXdetail(String WXdetail) {
        this.WXdetail = WXdetail;
    }

    public String getWXattach() {
        return WXattach;
    }

    public void setWXattach(String WXattach) {
        this.WXattach = WXattach;
    }

    public int getWXTotalFee() {
        return WXTotalFee;
    }

    public void setWXTotalFee(int WXTotalFee) {
        this.WXTotalFee = WXTotalFee;
    }

    public String getWXGoodsTag() {
        return WXGoodsTag;
    }

    public void setWXGoodsTag(String WXGoodsTag) {
        this.WXGoodsTag = WXGoodsTag;
    }

    public String getWXTradeType() {
        return WXTradeType;
    }

    public void setWXTradeType(String WXTradeType) {
        this.WXTradeType = WXTradeType;
    }

    public String getWXLimitPay() {
        return WXLimitPay;
    }

    public void setWXLimitPay(String WXLimitPay) {
        this.WXLimitPay = WXLimitPay;
    }
}
