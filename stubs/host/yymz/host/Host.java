/*
 * Stand-in for the Android host's part under Robolectric, shared by the start command and the
 * tests: it starts the replacement API server, registers the real HttpService's binder for the
 * "yymz.httpService" intent (Robolectric does not create bound services by itself), lets the main
 * looper run while the network answers, and reads and saves what a screen shows.
 */
package yymz.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.litesdk.android.service.HttpService;
import com.jaldania.litesdk.android.utils.EnvManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import yymz.server.ApiServer;

public final class Host {
	private static ApiServer server;

	private Host() {
	}

	/** The replacement server on the port the app's settings name; one per JVM. */
	public static synchronized ApiServer server() throws IOException {
		if (server == null) {
			server = new ApiServer(ApiServer.DEFAULT_PORT).start();
		}
		return server;
	}

	/** Stops the replacement server; the next server() call starts a new, empty one. */
	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Binds "yymz.httpService" to a real HttpService, as Android would. */
	public static void registerHttpService(Application app) {
		Intent intent = new Intent().setAction("yymz.httpService").setPackage(app.getPackageName());
		// registered before the service's creation runs the looper, so that no bind finds it missing
		ServiceController<HttpService> service = Robolectric.buildService(HttpService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, HttpService.class), service.get().onBind(intent));
		service.create();
	}

	/** Runs the main looper for the given real time, so that network answers reach the screens. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean runUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				sleep(20);
			}
			return true;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Forgets the app's settings singleton, so that a new test's application starts afresh. */
	public static void resetEnvManager() throws Exception {
		java.lang.reflect.Field manager = EnvManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
		java.lang.reflect.Field flg = EnvManager.class.getDeclaredField("Flg");
		flg.setAccessible(true);
		flg.set(null, true);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the visible TextViews (buttons and edit boxes included) under the view. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
