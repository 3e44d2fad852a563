package com.jaldania.yymz.wxapi;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.RequestInfo;

import java.util.UUID;
import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

/** Logs a new user in through the app's own DataCache.login and stores the patient id, as login does. */
final class WxTestUser {
	private WxTestUser() {
	}

	static AccountApi.User login(ApiServer server, Application app) {
		final AccountApi.User user = server.accounts.addUser(UUID.randomUUID() + "@example.com", "secret1");
		final boolean[] done = { false };
		new DataCache(app).login(new AbstractCachedDataGetter() {
			@Override
			public void initHandler() {
				mHandler = new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						done[0] = true;
						return false;
					}
				});
			}

			@Override
			public RequestInfo getRequestInfo() {
				RequestInfo info = new RequestInfo();
				info.setUsername(user.email);
				info.setPassword(user.password);
				return info;
			}
		});
		Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		EnvManager.getInstance(app).setPatientId(user.id);
		return user;
	}
}
