/*
 * Holds the trade state string that Jackson reads from "WXtradeState" in the payment query reply.
 */
package com.jaldania.yymz.wxapi;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 微信支付订单的查询结果（api/WXPay/WXSearchResult），"SUCCESS"表示已支付
 */
public class PayResultVO {
  @JsonProperty("WXtradeState")
  private String WXtradeState;
public String getWXtradeState() {
	return WXtradeState;
}
/**
 * The parameter starts in lower case, so the plain assignment reaches the field without needing
 * this.
 */
public void setWXtradeState(String wXtradeState) {
	WXtradeState = wXtradeState;
}

}
