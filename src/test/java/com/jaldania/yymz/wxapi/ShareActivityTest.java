/*
 * Robolectric tests of ShareActivity against the local ApiServer, checking its text, its WeChat
 * share requests and its hand-off to PayActivity. Each test gets the same setup first: a new
 * EnvManager singleton, a running server, a bound HttpService, a new logged-in user and an empty
 * WXAPIFactory.SENT. Each test then starts the activity through start() and uses Host.runUntil to
 * run the main looper until an asynchronous result shows. Only then does it check views, the
 * requests recorded in SENT, or the next started activity.
 */
package com.jaldania.yymz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	ApiServer server;
	Application app;
	/**
	 * The account created for this test; its id addresses the server's mybase endpoint.
	 */
	AccountApi.User user;

	@Before
	public void setUp() throws Exception {
		// Runs before login, so the token that TestUser.login waits for is written into a fresh
		// EnvManager rather than one left by an earlier test.
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		user = TestUser.login(server, app);
		// Emptied so that share() indexes into SENT starting from this test's own requests.
		WXAPIFactory.SENT.clear();
	}

	/**
	 * Takes the activity through its full lifecycle with isShare set to 1; a null money leaves
	 * that extra out entirely.
	 */
	private ShareActivity start(String money) {
		Intent intent = new Intent(app, ShareActivity.class).putExtra("isShare", 1);
		if (money != null) {
			intent.putExtra("money", money);
		}
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/**
	 * Calls the server directly with the token the app stored, and returns the status code, a
	 * space, then the body, so a 200 reply with body {} gives "200 {}".
	 */
	private String get(String path) throws IOException {
		EnvManager env = EnvManager.getInstance(app);
		Response response = new OkHttpClient().newCall(new Request.Builder().url(server.base() + path)
				.header("authorization", env.getToken_type() + " " + env.getToken()).build()).execute();
		return response.code() + " " + response.body().string();
	}

	@Test
	public void trialTextShowsBeforeTheFirstShare() throws Exception {
		final ShareActivity before = start("30.0");
		final TextView shareTv = (TextView) before.findViewById(R.id.share_tv);
		// The text is set asynchronously, so it is polled for up to ten seconds rather than read
		// once after start.
		assertTrue(Host.runUntil(() -> "首次分享即可免费试用7天".equals(shareTv.getText().toString())));
		assertEquals(View.VISIBLE, before.findViewById(R.id.share_btn).getVisibility());
		// The server still reports this user as unpaid, the state in which the trial text applies.
		assertTrue(get("api/mybase/front/" + user.id).contains("\"PAY_FLG\":false"));
	}

	/**
	 * Opens the share popup, taps the given target and returns the single request that the tap
	 * caused. Because it reads SENT's size before tapping, it can be called more than once in one
	 * test.
	 */
	private SendMessageToWX.Req share(int button) {
		final ShareActivity activity = start("30.0");
		activity.findViewById(R.id.share_btn).performClick();
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		final int sent = WXAPIFactory.SENT.size();
		// tapped at once, before the share content has arrived
		popup.getContentView().findViewById(button).performClick();
		// Exactly one more request must appear, even though the tap came before the content
		// loaded.
		assertTrue(Host.runUntil(() -> WXAPIFactory.SENT.size() == sent + 1));
		// The activity closes itself once the request is sent.
		assertTrue(activity.isFinishing());
		return (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
	}

	@Test
	public void shareToChatAndMomentsSendsTheServersContent() {
		SendMessageToWX.Req chat = share(R.id.weixin);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(server.wechat.shareTitle, chat.message.title);
		assertEquals(server.wechat.shareSummary, chat.message.description);
		assertEquals(server.wechat.shareUrl, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
		// The thumbnail must be non-empty and smaller than 32 * 1024 = 32768 bytes.
		assertTrue(chat.message.thumbData.length > 0 && chat.message.thumbData.length < 32 * 1024);
		// only WeChat's answer sets the share flag
		assertEquals(1, EnvManager.getInstance(app).getShareCnt());
		assertFalse(EnvManager.getInstance(app).getShareFlg());

		// Since share() starts from SENT's current size, this returns the new Moments request, not
		// the earlier chat one.
		SendMessageToWX.Req moments = share(R.id.friend);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(server.wechat.shareTitle, moments.message.title);
	}

	@Test
	public void buyVipOpensThePayScreenWithTheServersPrice() {
		// With no money extra, the 30.0 checked below can only come from the server.
		final ShareActivity activity = start(null);
		final TextView shareTv = (TextView) activity.findViewById(R.id.share_tv);
		// Non-empty text shows the page has loaded before buy_vip is tapped.
		assertTrue(Host.runUntil(() -> shareTv.getText().length() > 0));
		activity.findViewById(R.id.buy_vip).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("30.0", next.getStringExtra("money"));
		assertTrue(activity.isFinishing());
	}
}
