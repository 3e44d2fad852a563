/*
 * Bridges network callbacks to a Handler. HttpService calls refreshOnView with a ResponseInfo, and
 * each result is repacked into a Message for the subclass's mHandler.
 */
package com.jaldania.litesdk.android.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.utils.ResponseInfo;

/**
 * 把请求结果转成 Results 消息交给子类的 mHandler
 */
public abstract class AbstractCachedDataGetter implements DataCache.CachedDataDrawOnView {
	/**
	 * Must be non-null before the first response arrives; initHandler sets it during construction.
	 */
	protected Handler mHandler;

	public AbstractCachedDataGetter() {
		initHandler();
	}

	public abstract void initHandler();

	@Override
	public void refreshOnView(ResponseInfo result) {
		// msg.what is the Results ordinal, which receivers turn back with Results.values()[what].
		Message msg = mHandler.obtainMessage(toResults(result.getStatus()).ordinal());
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getStringResult());
		bundle.putString("code", String.valueOf(result.getStatus()));
		bundle.putString("header", result.getHeader());
		bundle.putByteArray("bytes", result.getBytes());
		msg.setData(bundle);
		// Sending the message moves the result from OkHttp's worker thread to the handler's
		// thread.
		mHandler.sendMessage(msg);
	}

	/**
	 * Any 2xx status, such as 201, maps to OK. Other statuses with no case, such as 401 or 503,
	 * map to Failed.
	 */
	private static Results toResults(int status) {
		if (status >= 200 && status < 300) {
			return Results.OK;
		}
		switch (status) {
		case ResponseInfo.ON_FAILURE:
			return Results.OnFailure;
		case ResponseInfo.NETWORK_FAILED:
			return Results.NetworkFailed;
		case 304:
			return Results.NotModified;
		case 400:
			return Results.BadRequest;
		case 404:
			return Results.NotFound;
		case 500:
			return Results.InternalServerError;
		default:
			return Results.Failed;
		}
	}
}
