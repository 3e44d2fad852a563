package com.example.admin.my;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.RequestInfo;

import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

/** A user on the server, logged in as the app's login does (token, then patient id and user flag). */
final class MyUser {
	private MyUser() {
	}

	/** Runs the main looper while time passes (Picasso's batches wait on the clock) until the condition holds. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Host.run(50);
		}
		return condition.call();
	}

	static AccountApi.User login(final Application app, ApiServer server, String email) {
		AccountApi.User user = server.accounts.addUser(email, "secret1");
		final RequestInfo info = new RequestInfo();
		info.setUsername(email);
		info.setPassword("secret1");
		new DataCache(app).login(new AbstractCachedDataGetter() {
			@Override
			public void initHandler() {
				mHandler = new Handler();
			}

			@Override
			public RequestInfo getRequestInfo() {
				return info;
			}
		});
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !EnvManager.getInstance(app).getToken().isEmpty();
			}
		}));
		EnvManager.getInstance(app).setPatientId(user.id);
		EnvManager.getInstance(app).setUserFlg(true);
		return user;
	}
}
