/*
 * Holds everything one HTTP call needs: the host choice, path, method, body, extra headers and
 * credentials. Setters fill it and the sending code reads it. The full address is worked out only
 * when asked for, from the current environment and the host.
 */
package com.jaldania.litesdk.android.utils;

import android.content.Context;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * 请求信息
 */
public class RequestInfo {
	/**
	 * Picks which base address getUrl asks EnvManager for; with no getter, it is read only through
	 * getUrl.
	 */
	private Hosts hosts;
	private String uri;
	private HttpMethod httpmethod;
	private RequestBody requestBody;
	private Map<String, String> requestHeader;
	private String username;
	private String password;

	/**
	 * 完整的请求地址，也是缓存的键
	 */
	public String getUrl(Context context) {
		// The host base comes from EnvManager at call time, so switching environment changes later
		// URLs. uri is appended as it is, with no separator added, so the base or the uri must
		// supply any slash. An unset uri appends the text "null".
		return EnvManager.getInstance(context).Url(hosts, context) + uri;
	}

	public void setHosts(Hosts hosts) {
		this.hosts = hosts;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public HttpMethod getHttpmethod() {
		return httpmethod;
	}

	public void setHttpmethod(HttpMethod httpmethod) {
		this.httpmethod = httpmethod;
	}

	public RequestBody getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(RequestBody requestBody) {
		this.requestBody = requestBody;
	}

	public Map<String, String> getRequestHeader() {
		return requestHeader;
	}

	public void setRequestHeader(Map<String, String> requestHeader) {
		this.requestHeader = requestHeader;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
