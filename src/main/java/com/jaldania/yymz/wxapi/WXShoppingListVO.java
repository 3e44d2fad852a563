/*
 * A plain data holder whose two strings Jackson reads from or writes to the JSON keys "body" and
 * "detail" through @JsonProperty.
 */
package com.jaldania.yymz.wxapi;

import org.codehaus.jackson.annotate.JsonProperty;

public class WXShoppingListVO {
    @JsonProperty("body")
    private String WXbody;
    @JsonProperty("detail")
    private String WXdetail;
	public String getWXbody() {
		return WXbody;
	}
	public void setWXbody(String wXbody) {
		WXbody = wXbody;
	}
	public String getWXdetail() {
		return WXdetail;
	}
	public void setWXdetail(String wXdetail) {
		WXdetail = wXdetail;
	}


}
