/*
 * Checks, against a local API server, that the person status screen ends up showing two pictures
 * the server made for a freshly logged-in patient. The second test first runs a whole activity
 * lifecycle through to destroy, then repeats the first test's checks on a new instance. Each test
 * therefore sees both images drawn, both progress views gone, no dialog showing, the picture flag
 * set in EnvManager, and both files stored on the server.
 */
package com.example.admin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonStatusActivityTest {
	private Application app;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		// The System.nanoTime suffix gives each test its own account, so pictures stored for an
		// earlier test cannot satisfy these checks.
		TestUser.login(server, app, "status" + System.nanoTime() + "@example.com");
	}

	@Test
	public void showsTheTwoPicturesTheServerMade() throws Exception {
		final PersonStatusActivity activity = Robolectric.setupActivity(PersonStatusActivity.class);
		final ImageView blood = (ImageView) activity.findViewById(R.id.bloodWeight_Image);
		final ImageView weight = (ImageView) activity.findViewById(R.id.pregnantWeight_Image);
		// MyUser.waitFor polls up to 200 times, running the host for 50 between polls, and returns
		// whether both images finally have drawables.
		assertTrue(MyUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return blood.getDrawable() != null && weight.getDrawable() != null;
			}
		}));
		assertEquals(View.GONE, activity.findViewById(R.id.progress1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress2).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(EnvManager.getInstance(app).getPicture());
		long id = EnvManager.getInstance(app).getPatientId();
		// The file names are built from the patient id the login stored, so id 7 looks for
		// status_7_blood.png and status_7_weight.png.
		assertTrue(server.files.get("status_" + id + "_blood.png") != null);
		assertTrue(server.files.get("status_" + id + "_weight.png") != null);
	}

	@Test
	public void aVisitAfterOneLeftBeforeItsPicturesCameShowsThemToo() throws Exception {
		// The instance is destroyed with no time run, so it is gone before any picture reply can
		// arrive; a later visit must still get both pictures.
		Robolectric.buildActivity(PersonStatusActivity.class).create().start().resume().pause().stop().destroy();
		showsTheTwoPicturesTheServerMade();
	}
}
