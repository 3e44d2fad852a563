/*
 * Supplies request headers, a login check and data loading that tries the cache before the
 * network. viewData reads a cached response through UserCacheDao, keyed by user ID and URL, and
 * hands it to the callback. It then passes the callback to HttpService, and login uses the same
 * path. Each service request binds to HttpService, calls one binder method with the callback and
 * unbinds at once. Token, token type, device ID and user ID are read from EnvManager on each call.
 */
package com.jaldania.litesdk.android.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaldania.litesdk.android.Constrants.Consts;
import com.jaldania.litesdk.android.cache.Dao.UserCacheDao;
import com.jaldania.litesdk.android.service.HttpService;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.ResponseInfo;
import com.jaldania.litesdk.android.utils.StringUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DataCache implements Closeable {
	private Context mContext;
	private UserCacheDao mUserDao;
	private HttpService.LocalBinder mBinder;
	private ServiceConnection mServiceConnection;
	/**
	 * Static, so every instance shares it. It goes up on each connect and down on each disconnect.
	 */
	private static int mServiceCnt = 0;
	public DataCache(Context context) {
		this.mContext = context;
		this.mUserDao = new UserCacheDao(mContext);
	}

	/**
	 * Holds no resources to release, so close does nothing.
	 */
	public void close() throws IOException {
	}

	/**
	 * 获得请求头信息
	 * 含有token
	 */
	public RequestInfo setHeader(RequestInfo query) {
		Map<String, String> header = new HashMap<String, String>();
		// Authorization is added only when the token and the token type are both non-empty. A
		// token type of Bearer and a token of abc give "Bearer abc".
		if(!TextUtils.isEmpty(EnvManager.getInstance(mContext).getToken())&&!TextUtils.isEmpty(EnvManager.getInstance(mContext).getToken_type())){
			header.put("authorization", EnvManager.getInstance(mContext).getToken_type() + " "+EnvManager.getInstance(mContext).getToken());
		}
		header.put("Content-Type", "application/json");
		header.put("Accept", "application/json");
		query.setRequestHeader(header);
		return query;
	}
	/**
	 * 获得请求头信息
	 * 含有token和DeviceId
	 */
	public RequestInfo setHeader(RequestInfo query,Boolean withDeviceId) {
		Map<String, String> header = new HashMap<String, String>();
		if(!TextUtils.isEmpty(EnvManager.getInstance(mContext).getToken())&&!TextUtils.isEmpty(EnvManager.getInstance(mContext).getToken_type())){
			header.put("authorization", EnvManager.getInstance(mContext).getToken_type() + " "+EnvManager.getInstance(mContext).getToken());
		}
		// This overload adds DeviceId on every call, next to the same authorization rule as above.
		header.put("DeviceId",EnvManager.getInstance(mContext).getDeviceId());
		header.put("Content-Type", "application/json");
		header.put("Accept", "application/json");
		query.setRequestHeader(header);
		return query;
	}
	/**
	 * 判断全局用户id是否为Guest(登录判断)
	 * @return Boolean 类型;
	 * 	   用户id为Guest(未登录)时，则返回false;
	 * 	   否则返回true
	 */
	public Boolean islogin() {
		Boolean res;
		// TextUtils.equals is null-safe, so a null user ID is not equal to Guest and counts as
		// logged in.
		if (TextUtils.equals(Consts.USER_GUEST, EnvManager.getInstance(mContext).getUserid())) {
			res = false;
		} else {
			res = true;
		}

		return res;
	}

	public void viewData(CachedDataDrawOnView callBack) {
		viewData(callBack, false);
	}

	/**
	 * When skipCache is false, cached data is drawn first with status 200 and a network fetch
	 * always follows; when it is true, only the network is used.
	 */
	public void viewData(CachedDataDrawOnView callBack, boolean skipCache) {
		if (!skipCache) {
			// A failed or empty lookup returns an empty string, and that sends the request
			// straight to the network.
			String cachedData = getCachedData(callBack);

			if (TextUtils.isEmpty(cachedData)) {
				getNetData(callBack);
			} else {
				ResponseInfo res = new ResponseInfo();
				res.setStringResult(cachedData);
				res.setStatus(200);
				// refreshOnView runs here with cached data, and the callback is then also passed
				// to the service for a network request.
				callBack.refreshOnView(res);
				if (!skipCache) {
					getNetData(callBack);
				}
			}

		} else {
			getNetData(callBack);
		}
	}


	public void login(CachedDataDrawOnView callBack) {
		final CachedDataDrawOnView callback = callBack;
		Intent intent = new Intent();
		// setPackage limits the intent to this app, as Android requires for service intents.
		intent.setAction("yymz.httpService");
		intent.setPackage(mContext.getPackageName());
		// A started service keeps running after the one-shot binding below is released.
		if (!StringUtils.isServiceRunning(mContext)) {
			mContext.startService(intent);
		}

		// The field holds only the latest connection, and each connection unbinds itself right
		// after the binder call.
		this.mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				mBinder = (HttpService.LocalBinder) service;
				mBinder.LoginSendMessage(callback);
				mServiceCnt++;
				mContext.unbindService(this);
			}

			public void onServiceDisconnected(ComponentName name) {
				mServiceCnt--;

			}
		};
		mContext.bindService(intent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Follows the same bind, call, unbind sequence as login, but calls NormalSendMessage instead
	 * of LoginSendMessage.
	 */
	private void getNetData(CachedDataDrawOnView callBack) {
		final CachedDataDrawOnView callback = callBack;
		Intent intent = new Intent();
		intent.setAction("yymz.httpService");
		intent.setPackage(mContext.getPackageName());
		if (!StringUtils.isServiceRunning(mContext)) {
			mContext.startService(intent);
		}

		this.mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				mBinder = (HttpService.LocalBinder) service;
				mBinder.NormalSendMessage(callback);
				mServiceCnt++;
				mContext.unbindService(this);
			}

			public void onServiceDisconnected(ComponentName name) {
				mServiceCnt--;

			}
		};
		mContext.bindService(intent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private String getCachedData(CachedDataDrawOnView callBack) {
		String cachedData = "";
		try {
			// Cache entries are keyed by the current user ID and the request URL. No record, a
			// null result or any exception gives an empty string.
			if (mUserDao.query(EnvManager.getInstance(mContext).getUserid(),callBack.getRequestInfo().getUrl(mContext)) != null) {
				if (mUserDao.query(EnvManager.getInstance(mContext).getUserid(),callBack.getRequestInfo().getUrl(mContext)).getResult() != null) {
					cachedData = mUserDao.query(EnvManager.getInstance(mContext).getUserid(),callBack.getRequestInfo().getUrl(mContext)).getResult();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cachedData;
	}

	public static interface CachedDataDrawOnView {
		public void refreshOnView(ResponseInfo result);

		public RequestInfo getRequestInfo();
	}
}
