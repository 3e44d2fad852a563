/*
 * Plain holder for one cache row. The user id and request URL form the key, and result holds the
 * stored response text.
 */
package com.jaldania.litesdk.android.cache.vo;

/**
 * 用户缓存：用户 id + 请求地址 → 响应内容
 */
public class UserCacheVO {
	private String userid;
	private String url;
	private String result;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
