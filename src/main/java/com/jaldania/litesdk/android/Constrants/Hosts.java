/*
 * Names the two servers a request can be addressed to; HttpService sends login to API.
 */
package com.jaldania.litesdk.android.Constrants;

/**
 * 服务器，名称即字符串资源名
 */
public enum Hosts {
	API, ADMIN
}
