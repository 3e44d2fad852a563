package com.jaldania.litesdk.android.Constrants;

/**
 * 请求结果，handler 以 msg.what 的序号取得
 */
public enum Results {
	OK, NotModified, BadRequest, NotFound, InternalServerError, Failed, NetworkFailed, OnFailure
}
