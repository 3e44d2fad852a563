/*
 * Bound Service that sends requests asynchronously through one shared OkHttpClient and reports
 * each outcome to the caller's refreshOnView as a ResponseInfo. NormalSendMessage turns the
 * caller's RequestInfo into a GET or POST. It saves a 200 reply to any non-POST request in
 * UserCacheDao under the current user id and URL. LoginSendMessage trades a user name and password
 * for a token and stores the token fields and user id in EnvManager. Transport errors become
 * ON_FAILURE results that carry no body.
 */
package com.jaldania.litesdk.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.cache.Dao.UserCacheDao;
import com.jaldania.litesdk.android.cache.vo.UserCacheVO;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.ResponseInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * 网络请求服务：发送请求，缓存 GET 的结果，登录时取得令牌
 */
public class HttpService extends Service {
	/**
	 * One client serves all calls, so they share its connection pool and dispatcher.
	 */
	private final OkHttpClient mClient = new OkHttpClient();
	private final LocalBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {

		public void NormalSendMessage(final DataCache.CachedDataDrawOnView callBack) {
			final RequestInfo info = callBack.getRequestInfo();
			final String url = info.getUrl(HttpService.this);
			// The user id is read when the request is sent, so the cache row belongs to the user
			// who asked, even if the stored user changes before the reply.
			final String userid = EnvManager.getInstance(HttpService.this).getUserid();
			Request.Builder builder = new Request.Builder().url(url);
			if (info.getRequestHeader() != null) {
				for (Map.Entry<String, String> entry : info.getRequestHeader().entrySet()) {
					builder.header(entry.getKey(), entry.getValue());
				}
			}
			if (info.getHttpmethod() == HttpMethod.POST) {
				RequestBody body = info.getRequestBody();
				// OkHttp needs a body for POST, so a missing one is replaced by a zero-length
				// body.
				builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
			} else {
				builder.get();
			}
			send(builder.build(), new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					callBack.refreshOnView(failure());
				}

				@Override
				public void onResponse(Response response) throws IOException {
					ResponseInfo res = toResponseInfo(response);
					// Only an exact 200 to a non-POST request is cached. A 204, a 304 and every
					// POST reply are passed on without being stored.
					if (res.getStatus() == 200 && info.getHttpmethod() != HttpMethod.POST) {
						UserCacheVO vo = new UserCacheVO();
						vo.setUserid(userid);
						vo.setUrl(url);
						vo.setResult(res.getStringResult());
						new UserCacheDao(HttpService.this).add(vo);
					}
					callBack.refreshOnView(res);
				}
			});
		}

		/**
		 * 用户名密码换取令牌，成功后保存令牌与用户
		 */
		public void LoginSendMessage(final DataCache.CachedDataDrawOnView callBack) {
			final RequestInfo info = callBack.getRequestInfo();
			final EnvManager env = EnvManager.getInstance(HttpService.this);
			// These are the form fields of the OAuth 2.0 password grant, posted to the token path
			// under the API base address.
			RequestBody body = new FormEncodingBuilder().add("grant_type", "password")
					.add("username", info.getUsername()).add("password", info.getPassword()).build();
			Request request = new Request.Builder().url(env.Url(Hosts.API, HttpService.this) + "token")
					.post(body).build();
			send(request, new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					callBack.refreshOnView(failure());
				}

				@Override
				public void onResponse(Response response) throws IOException {
					ResponseInfo res = toResponseInfo(response);
					if (res.getStatus() == 200) {
						try {
							JSONObject token = new JSONObject(res.getStringResult());
							// access_token and token_type are required: getString throws when
							// either is absent, and the 200 is then reported as ON_FAILURE.
							// expires_in and refresh_token fall back to 0 and an empty string.
							env.setToken(token.getString("access_token"));
							env.setToken_type(token.getString("token_type"));
							env.setExpires_in(token.optLong("expires_in"));
							env.setRefresh_token(token.optString("refresh_token"));
							env.setTokenTime(System.currentTimeMillis());
							// The login name becomes the user id that NormalSendMessage later uses
							// as the cache key.
							env.setUserid(info.getUsername());
						} catch (Exception e) {
							res.setStatus(ResponseInfo.ON_FAILURE);
						}
					}
					callBack.refreshOnView(res);
				}
			});
		}
	}

	private void send(Request request, Callback callback) {
		// Returns at once, and OkHttp runs the callback on its own worker thread. That is why
		// receivers such as AbstractCachedDataGetter pass results through a Handler.
		mClient.newCall(request).enqueue(callback);
	}

	private static ResponseInfo failure() {
		ResponseInfo res = new ResponseInfo();
		res.setStatus(ResponseInfo.ON_FAILURE);
		return res;
	}

	private static ResponseInfo toResponseInfo(Response response) throws IOException {
		ResponseInfo res = new ResponseInfo();
		// The body is read fully once, then kept both as raw bytes and as text decoded as UTF-8,
		// whatever charset the response declares. Only the Content-Disposition header is carried
		// over, and it is null when absent.
		byte[] bytes = response.body().bytes();
		res.setStatus(response.code());
		res.setBytes(bytes);
		res.setStringResult(new String(bytes, "UTF-8"));
		res.setHeader(response.header("Content-Disposition"));
		return res;
	}
}
