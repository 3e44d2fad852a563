/*
 * Serves both directions of the order call. Money is set and sent, and Jackson fills the other
 * fields from the reply through their field annotations, so they need only getters.
 */
package com.jaldania.yymz.wxapi;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 微信支付下单（api/WXPay/order）：发送金额，服务器回答订单号和调起微信支付的参数
 */
public class PayOrderVO {
  @JsonProperty("Money")
  private String money;
  /**
   * The order id is what PayActivity stores for the later payment check.
   */
  @JsonProperty("OrderId")
  private String orderId;
  @JsonProperty("PartnerId")
  private String partnerId;
  @JsonProperty("PrepayId")
  private String prepayId;
  @JsonProperty("NonceStr")
  private String nonceStr;
  @JsonProperty("TimeStamp")
  private String timeStamp;
  /**
   * Named packageValue because package is a Java keyword; the annotation maps it back to
   * "Package".
   */
  @JsonProperty("Package")
  private String packageValue;
  @JsonProperty("Sign")
  private String sign;
public String getMoney() {
	return money;
}
public void setMoney(String money) {
	this.money = money;
}
public String getOrderId() {
	return orderId;
}
public String getPartnerId() {
	return partnerId;
}
public String getPrepayId() {
	return prepayId;
}
public String getNonceStr() {
	return nonceStr;
}
public String getTimeStamp() {
	return timeStamp;
}
public String getPackageValue() {
	return packageValue;
}
public String getSign() {
	return sign;
}

}
