/*
 * Carries the outcome of one HTTP call: the status code, the body as text and as raw bytes, and
 * the headers as one string.
 */
package com.jaldania.litesdk.android.utils;

/**
 * 响应信息；status 为 HTTP 状态码，网络不可用或请求失败时为负数
 */
public class ResponseInfo {
	/**
	 * Real HTTP codes are positive, so status < 0 tells these two cases apart from any real
	 * response.
	 */
	public static final int NETWORK_FAILED = -2;
	public static final int ON_FAILURE = -1;
	private int status;
	private String stringResult;
	private String header;
	private byte[] bytes;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStringResult() {
		return stringResult;
	}

	public void setStringResult(String stringResult) {
		this.stringResult = stringResult;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
