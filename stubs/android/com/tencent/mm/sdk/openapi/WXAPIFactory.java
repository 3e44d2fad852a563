/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app
 * calls. It never reports a share or a payment by itself; see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the stand-in API. WeChat counts as installed; sendReq keeps the request in {@link #SENT}
 * and returns true; handleIntent hands a response found in the intent's extras to the handler:
 * {@link #EXTRA_TYPE} (int, the command type: 2 share, 5 pay), {@link #EXTRA_ERRCODE} (int,
 * BaseResp.ErrCode) and {@link #EXTRA_TRANSACTION} (String). An intent without a type carries no
 * response.
 */
public final class WXAPIFactory {
	public static final String EXTRA_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	/** Every request sent through any stand-in API, oldest first. */
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				synchronized (SENT) {
					SENT.add(req);
				}
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				final Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					public int getType() {
						return extras.getInt(EXTRA_TYPE);
					}
				};
				resp.errCode = extras.getInt(EXTRA_ERRCODE);
				resp.transaction = extras.getString(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
