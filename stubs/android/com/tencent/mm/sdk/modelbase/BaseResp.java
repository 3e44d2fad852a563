/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app
 * calls. It never reports a share or a payment by itself; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();
}
