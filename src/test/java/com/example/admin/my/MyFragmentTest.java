/*
 * Tests the 我的 tab of the main screen: its header, the personal details screen and logout, sharing
 * to friends, the version check, the rating row and the about row. setUp logs in a new user and
 * gives it a nickname on the server, and openMyTab waits until the header shows that user. Screens
 * started from the tab are reached with Screens.next or the recorded intent. Their results come
 * back through Screens.returnResult. tearDown resets the server's client version, which the
 * version test changes.
 */
package com.example.admin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.developer.home.StartActivity;
import com.example.developer.user.ChangepasswordActivity;
import com.example.developer.user.Screens;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.yymz.common.LogoutFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	private Application app;
	private ApiServer server;
	private AccountApi.User user;
	private StartActivity home;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		user = TestUser.login(server, app, "my" + System.nanoTime() + "@example.com");
		// The header should show this nickname in place of the email address.
		user.details.put("NICKNAME", "小雨");
	}

	@After
	public void tearDown() {
		// Sets the server's version back to the app's own version string.
		server.accounts.clientVersion = app.getString(R.string.version);
	}

	/** Opens the home screen and its 我的 tab, and waits for the header. */
	private void openMyTab() throws Exception {
		home = Robolectric.setupActivity(StartActivity.class);
		home.findViewById(R.id.BT_StarrActivity3).performClick();
		assertTrue(MyUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The email text must be non-empty, so the wait lasts until the user's data has
				// been filled in, not just until the layout exists.
				return home.findViewById(R.id.userName_MyFragment) != null
						&& ((TextView) home.findViewById(R.id.email_MyFragment)).getText().length() > 0;
			}
		}));
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsTheUserAndEditedDetailsShowAgainAfterSaving() throws Exception {
		openMyTab();
		assertEquals("我的", text(R.id.textTitle));
		assertEquals("小雨", text(R.id.userName_MyFragment));
		assertEquals(user.email, text(R.id.email_MyFragment));
		home.findViewById(R.id.basicPersonInfo).performClick();
		final PersonInformationActivity info = Screens.next(home, PersonInformationActivity.class);
		final EditText nickname = (EditText) info.findViewById(R.id.person_nickname);
		// The form is filled from the server, so the test waits for the stored nickname before
		// editing.
		assertTrue(MyUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nickname.getText().toString().equals("小雨");
			}
		}));
		nickname.setText("小雪");
		((EditText) info.findViewById(R.id.person_age)).setText("28");
		info.findViewById(R.id.person_save).performClick();
		assertTrue(MyUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		}));
		// Saving finishes with result code 2 and writes the new values to the server's details,
		// with AGE kept as a number.
		assertEquals(2, shadowOf(info).getResultCode());
		assertEquals("小雪", user.details.get("NICKNAME"));
		assertEquals(28, ((Number) user.details.get("AGE")).intValue());
		// Returning the result should make the header show the new nickname.
		Screens.returnResult(home, info);
		assertTrue(MyUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.userName_MyFragment).equals("小雪");
			}
		}));
	}

	@Test
	public void personalInformationLeadsOnAndLogoutReturnsToTheLoggedOutTab() throws Exception {
		openMyTab();
		home.findViewById(R.id.basicPersonInfo).performClick();
		PersonInformationActivity info = Screens.next(home, PersonInformationActivity.class);
		info.findViewById(R.id.person_status).performClick();
		assertEquals(PersonStatusActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.person_password).performClick();
		assertEquals(ChangepasswordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		EnvManager env = EnvManager.getInstance(app);
		// This user has shared the app; the next user to log in must not inherit it.
		env.setShareFlg(true);
		info.findViewById(R.id.person_logout).performClick();
		assertTrue(info.isFinishing());
		// Logout finishes with result code 1. It clears the login flag, the token and the share
		// flag.
		assertEquals(1, shadowOf(info).getResultCode());
		assertFalse(env.getUserFlg());
		assertEquals("", env.getToken());
		assertFalse(env.getShareFlg());
		Screens.returnResult(home, info);
		Host.run(200);
		// After the result, the tab's frame holds LogoutFragment.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof LogoutFragment);
		assertEquals("我的", text(R.id.textTitle));
	}

	@Test
	public void shareToFriendsBuildsTheWeChatRequestsFromTheServersContent() throws Exception {
		openMyTab();
		// Emptying the sent list makes indexes 0 and 1 below this test's two requests.
		WXAPIFactory.SENT.clear();
		home.findViewById(R.id.share_to_friend).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Gives the share content time to arrive from the server before the targets are clicked.
		Host.run(1000);
		popup.getContentView().findViewById(R.id.weixin).performClick();
		popup.getContentView().findViewById(R.id.friend).performClick();
		// The first request goes to the chat scene with the server's title, summary, link and a
		// thumbnail. The second goes to the timeline scene.
		assertEquals(2, WXAPIFactory.SENT.size());
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(server.wechat.shareTitle, chat.message.title);
		assertEquals(server.wechat.shareSummary, chat.message.description);
		assertEquals(server.wechat.shareUrl, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
		assertNotNull(chat.message.thumbData);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(1)).scene);
		// Two sends leave the share count at 1.
		assertEquals(1, EnvManager.getInstance(app).getShareCnt());
	}

	@Test
	public void versionRowSaysNewVersionOrUpToDateAndTheUpdateCheckMarksIt() throws Exception {
		// A server version that differs from the app's own version counts as a new version.
		server.accounts.clientVersion = "2.0";
		openMyTab();
		assertEquals("版本检测", text(R.id.survey_tv));
		assertEquals(app.getString(R.string.version), text(R.id.version_num));
		home.findViewById(R.id.survey).performClick();
		assertTrue(MyUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "有新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// no market app here: the market page is not opened
		assertNull(shadowOf(home).getNextStartedActivity());
		// the update check made on opening the tab marks the new version the next time it opens
		assertTrue(EnvManager.getInstance(app).getHaveTheNewsAPP());
		// Switching to another tab and back rebuilds the row, which now shows the new version and
		// its marker.
		home.findViewById(R.id.BT_StarrActivity1).performClick();
		Host.run(200);
		home.findViewById(R.id.BT_StarrActivity3).performClick();
		Host.run(200);
		assertEquals("有新版本", text(R.id.survey_tv));
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_pic).getVisibility());

		// With equal versions, the check answers with a dialog saying the app is up to date.
		server.accounts.clientVersion = app.getString(R.string.version);
		home.findViewById(R.id.survey).performClick();
		Screens.dialog("好赞，当前已经是最新版本。");
	}

	@Test
	public void ratingOpensTheMarketPageOnlyWhenAMarketAppIsThere() throws Exception {
		openMyTab();
		home.findViewById(R.id.reputation).performClick();
		// With no app to handle the market intent, the rating click starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		Intent market = GetUri.getIntent(home);
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "market.app";
		store.activityInfo.name = "market.app.Details";
		// Registers a handler for GetUri's intent, so the next click opens the app's market
		// details page.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		home.findViewById(R.id.reputation).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started.getData());
	}

	@Test
	public void aboutRowOpensTheAppsNameAndVersion() throws Exception {
		openMyTab();
		home.findViewById(R.id.MY_move).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// The about screen shows the app's name and its version string.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();
		assertTrue(Host.visibleTexts(about.getWindow().getDecorView()).contains(app.getString(R.string.app_name)));
		assertTrue(Host.visibleTexts(about.getWindow().getDecorView()).contains("版本 " + app.getString(R.string.version)));
	}
}
