/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app
 * calls. It never reports a share or a payment by itself; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
