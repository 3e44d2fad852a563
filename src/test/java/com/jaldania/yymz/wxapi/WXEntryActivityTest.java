/*
 * Tests how WXEntryActivity handles WeChat's answer to a share. Each test first resets the
 * settings singleton, binds HttpService and logs in a new user. It then starts the activity with
 * extras that WXAPIFactory's handleIntent turns into a BaseResp of type 2 with the given error
 * code.
 */
package com.jaldania.yymz.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaldania.litesdk.android.utils.EnvManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	ApiServer server;
	Application app;
	EnvManager env;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		TestUser.login(server, app);
		env = EnvManager.getInstance(app);
	}

	/** WeChat answering a share, as the stand-in SDK reads it from the intent. */
	private Activity answer(int errCode) {
		// Type 2 marks a share answer; no transaction extra is set, so resp.transaction arrives as
		// null.
		Intent intent = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 2)
				.putExtra(WXAPIFactory.EXTRA_ERRCODE, errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void appShareSuccessSetsTheShareFlagAndCancelClearsIt() {
		// Sets the count that sending a share leaves behind, as ShareActivityTest observes.
		env.setShareCnt(1);
		assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
		assertTrue(env.getShareFlg());
		// The cancel answer clears the flag that the success just set.
		assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertFalse(env.getShareFlg());
	}
}
