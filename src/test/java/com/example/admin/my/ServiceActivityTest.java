/*
 * Drives the suggestion screen against a local API server. A submitted suggestion must reach the
 * server, clear the input and appear as the single list row. A reply written into the stored
 * record must appear when the screen is opened again. A blank entry must raise a dialog and store
 * nothing.
 */
package com.example.admin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;
import yymz.server.MyApi;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
	private Application app;
	private ApiServer server;
	private AccountApi.User user;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		// The returned user's id is what server.my.advice is queried with below.
		user = TestUser.login(server, app, "advice" + System.nanoTime() + "@example.com");
	}

	@Test
	public void suggestionIsSentListedAndShowsItsReplyOnceAnswered() {
		ServiceActivity activity = Robolectric.setupActivity(ServiceActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.suggest_list_view);
		((EditText) activity.findViewById(R.id.comment_edt)).setText("希望增加孕期食谱");
		activity.findViewById(R.id.submit_btn).performClick();
		// The list is refilled only after the submission round trip, so the test waits for it; a
		// count of exactly 1 also rules out a duplicate row.
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		}));
		List<MyApi.Advice> stored = server.my.advice(user.id);
		assertEquals("希望增加孕期食谱", stored.get(0).content);
		assertEquals("", ((EditText) activity.findViewById(R.id.comment_edt)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		// A just-posted item must show its text and the relative time 刚刚 in its row.
		assertTrue(Host.visibleTexts(row).containsAll(java.util.Arrays.asList("希望增加孕期食谱", "刚刚")));
		// Without a reply the answer area stays hidden.
		assertEquals(View.GONE, row.findViewById(R.id.answer_linear_layout).getVisibility());

		// The reply is set directly on the server's stored object, so only a freshly loaded screen
		// can show it; the first instance is not checked again.
		stored.get(0).reply = "已加入下个版本";
		stored.get(0).replyDate = System.currentTimeMillis();
		ServiceActivity again = Robolectric.setupActivity(ServiceActivity.class);
		final ListView list2 = (ListView) again.findViewById(R.id.suggest_list_view);
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list2.getAdapter() != null && list2.getAdapter().getCount() == 1
						&& Host.visibleTexts(list2.getAdapter().getView(0, null, list2)).contains("已加入下个版本");
			}
		}));
	}

	@Test
	public void blankSuggestionShowsItsMessageAndSendsNothing() {
		ServiceActivity activity = Robolectric.setupActivity(ServiceActivity.class);
		((EditText) activity.findViewById(R.id.comment_edt)).setText("   ");
		activity.findViewById(R.id.submit_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.visibleTexts(dialog.getWindow().getDecorView()).contains("请输入您的建议"));
		// Time is run so that a request, had one been sent, would have reached the server before
		// the emptiness check.
		Host.run(300);
		assertTrue(server.my.advice(user.id).isEmpty());
	}
}
