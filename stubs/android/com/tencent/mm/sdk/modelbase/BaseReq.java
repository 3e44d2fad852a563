/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app
 * calls. It never reports a share or a payment by itself; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
