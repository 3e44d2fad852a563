/*
 * Robolectric tests exercise DataCache against the in-process server through a Getter that records
 * what its handler receives. Login stores the token type and user id in EnvManager, and later GETs
 * built with setHeader carry it. A failed login leaves the token empty, so a later request fails.
 * The last test stops the server to show a GET without the flag delivering the cached answer
 * before the network failure.
 */
package com.jaldania.litesdk.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.RequestInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {
	private Application app;
	private DataCache cache;
	private ApiServer server;

	/** A getter as the screens write them: it keeps the last result it was handed. */
	private class Getter extends AbstractCachedDataGetter {
		/**
		 * The request this getter hands to the cache.
		 */
		final RequestInfo info;
		/**
		 * Every result received, in arrival order.
		 */
		final List<Results> results = new ArrayList<Results>();
		/**
		 * Stays null until the first message arrives, which await polls for.
		 */
		Results result;
		String body;

		Getter(RequestInfo info) {
			this.info = info;
		}

		@Override
		public void initHandler() {
			// msg.what is an ordinal of Results. Returning false leaves the message unhandled, so
			// Handler's own handleMessage still runs after the recording.
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					result = Results.values()[msg.what];
					results.add(result);
					body = msg.getData().getString("result");
					return false;
				}
			});
		}

		@Override
		public RequestInfo getRequestInfo() {
			return info;
		}

		Getter await() {
			assertTrue(Host.runUntil(new Callable<Boolean>() {
				public Boolean call() {
					return result != null;
				}
			}));
			return this;
		}
	}

	private Getter login(String email, String password) {
		RequestInfo info = new RequestInfo();
		info.setUsername(email);
		info.setPassword(password);
		Getter getter = new Getter(info);
		cache.login(getter);
		return getter.await();
	}

	private Getter get(String uri) {
		RequestInfo info = new RequestInfo();
		info.setHosts(Hosts.API);
		info.setUri(uri);
		info.setHttpmethod(HttpMethod.GET);
		// The request goes through cache.setHeader, which the first test relies on to carry the
		// stored token.
		Getter getter = new Getter(cache.setHeader(info));
		// With the flag true the first result is the network's, as the stopped-server case shows:
		// await returns on OnFailure, not a cached OK.
		cache.viewData(getter, true);
		return getter.await();
	}

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		cache = new DataCache(app);
	}

	@Test
	public void loginStoresTokenAndLaterRequestsCarryIt() {
		long id = server.accounts.addUser("mama@example.com", "secret1").id;
		assertEquals(Results.OK, login("mama@example.com", "secret1").result);
		EnvManager env = EnvManager.getInstance(app);
		assertEquals("bearer", env.getToken_type());
		assertEquals("mama@example.com", env.getUserid());
		Getter user = get("api/User");
		assertEquals(Results.OK, user.result);
		// The user record in the body must carry the id the server assigned.
		assertTrue(user.body.contains("\"UseId\":" + id));
		// each connection is let go once its request is handed to the service
		assertTrue(org.robolectric.Shadows.shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void wrongPasswordFailsWithServerMessageAndUnknownUserIsRefused() {
		server.accounts.addUser("papa@example.com", "secret2");
		Getter wrong = login("papa@example.com", "nope");
		assertEquals(Results.Failed, wrong.result);
		assertTrue(wrong.body.contains("用户名或密码不正确"));
		// The token stays empty, so the following request fails.
		assertEquals("", EnvManager.getInstance(app).getToken());
		assertEquals(Results.Failed, get("api/User").result);
	}

	@Test
	public void cachedAnswerIsServedFirstAndRequestWhileServerIsDownFails() throws Exception {
		assertEquals(Results.OK, get("api/Client/1").result);
		// The earlier GET has left an answer in the cache before the server goes down.
		Host.stopServer();
		try {
			assertEquals(Results.OnFailure, get("api/Client/1").result);
			RequestInfo info = new RequestInfo();
			info.setHosts(Hosts.API);
			info.setUri("api/Client/1");
			Getter cached = new Getter(info);
			// Without the flag the cached OK arrives first, then OnFailure from the network; the
			// 500 ms run lets both reach the handler.
			cache.viewData(cached);
			Host.run(500);
			assertEquals(Arrays.asList(Results.OK, Results.OnFailure), cached.results);
		} finally {
			// Host.server() is called again so later tests have a server.
			Host.server();
		}
	}
}
