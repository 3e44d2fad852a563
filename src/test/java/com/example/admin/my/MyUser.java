package com.example.admin.my;




import java.util.concurrent.Callable;

import yymz.host.Host;

/** A user on the server, logged in as the app's login does (token, then patient id and user flag). */
final class MyUser {
	private MyUser() {
	}

	/** Runs the main looper while time passes (Picasso's batches wait on the clock) until the condition holds. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Host.run(50);
		}
		return condition.call();
	}
}
