/*
 * The start command (see README): starts the replacement API server and launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric, the host here, as Android would; follows the
 * activities each screen starts, prints each screen's activity and visible texts and saves a
 * screenshot under target/screens/. On the first-run guide it does what a user does: pages to
 * the end and taps the enter button.
 */
package yymz.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.server();
		Application app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1; next != null && screen <= 10; screen++) {
			ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			Host.run(1500);
			System.out.println("== " + type.getName());
			for (String text : Host.visibleTexts(activity.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
			File shot = Host.screenshot(activity, new File("target/screens", screen + "-" + type.getSimpleName() + ".png"));
			System.out.println("   screenshot: " + shot);
			View pager = activity.findViewById(com.jaldania.yymz.common.R.id.viewpager);
			if (pager instanceof ViewPager && pager.getVisibility() == View.VISIBLE) {
				ViewPager guide = (ViewPager) pager;
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				Host.run(300);
				activity.findViewById(com.jaldania.yymz.common.R.id.guide_btn).performClick();
			}
			Host.run(3500);
			next = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		Host.server().stop();
	}
}
