package com.jaldania.yymz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;

import com.example.developer.user.LoginActivity;
import com.example.developer.user.Screens;
import com.jaldania.litesdk.android.utils.ActionBarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutFragmentTest {
	/** A tab host like StartActivity: shows the fragment and rebuilds on onLogin(). */
	public static class TabHost extends ActionBarActivity implements LogoutFragment.OnLoginListener {
		int logins;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout frame = new FrameLayout(this);
			frame.setId(android.R.id.custom);
			setContentView(frame);
			ActionBarUtil.setActionBar(getSupportActionBar(), "首页", false, this);
			LogoutFragment fragment = new LogoutFragment();
			fragment.setTitle("我的");
			getFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commit();
		}

		@Override
		public void onLogin() {
			logins++;
		}
	}

	ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void opensLoginAndCallsOnLoginAfterIt() {
		server.accounts.addUser("tab@example.com", "secret1").flg = true;
		TabHost host = Robolectric.setupActivity(TabHost.class);
		Host.run(100);
		assertTrue(Host.visibleTexts(host.getWindow().getDecorView()).contains("我的"));
		assertTrue(Host.visibleTexts(host.getWindow().getDecorView()).contains(host.getString(R.string.logout_hint)));
		host.findViewById(R.id.logout_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(host).peekNextStartedActivityForResult().intent.getComponent().getClassName());

		// Backing out of the login screen does not count as logging in.
		LoginActivity login = Screens.next(host, LoginActivity.class);
		login.finish();
		Screens.returnResult(host, login);
		assertEquals(0, host.logins);

		host.findViewById(R.id.logout_login).performClick();
		login = Screens.next(host, LoginActivity.class);
		Screens.type(login, com.example.developer.user.R.id.account_input, "tab@example.com");
		Screens.type(login, com.example.developer.user.R.id.password_input, "secret1");
		login.findViewById(com.example.developer.user.R.id.login_btn).performClick();
		Screens.waitFinishing(login);
		assertFalse(host.isFinishing());
		Screens.returnResult(host, login);
		assertEquals(1, host.logins);
	}
}
