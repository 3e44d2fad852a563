package yymz.host;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.ResponseInfo;

import java.util.UUID;
import java.util.concurrent.Callable;

import yymz.server.AccountApi;
import yymz.server.ApiServer;

/**
 * A new user on the replacement server, logged in through the app's own DataCache.login, with the
 * patient id and user flag stored as LoginActivity does for a user whose profile is complete.
 */
public final class TestUser {
	private TestUser() {
	}

	public static AccountApi.User login(ApiServer server, Application app) {
		return login(server, app, UUID.randomUUID() + "@example.com");
	}

	public static AccountApi.User login(ApiServer server, Application app, final String email) {
		AccountApi.User user = server.accounts.addUser(email, "secret1");
		user.flg = true;
		new DataCache(app).login(new DataCache.CachedDataDrawOnView() {
			public void refreshOnView(ResponseInfo result) {
			}

			public RequestInfo getRequestInfo() {
				RequestInfo info = new RequestInfo();
				info.setUsername(email);
				info.setPassword("secret1");
				return info;
			}
		});
		final EnvManager env = EnvManager.getInstance(app);
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return env.getToken().length() > 0;
			}
		}));
		env.setPatientId(user.id);
		env.setUserFlg(true);
		return user;
	}
}
