/*
 * Request verb. HttpService posts for POST and sends GET for any other value.
 */
package com.jaldania.litesdk.android.Constrants;

public enum HttpMethod {
	GET, POST
}
