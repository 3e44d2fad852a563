/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app
 * calls. It never reports a share or a payment by itself; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	public int getType() {
		return 5;
	}
}
