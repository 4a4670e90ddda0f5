/*
 * Polls the main looper every 10 ms and resets all loopers whenever something is queued. It
 * returns once a whole quiet window passes, or once the thread is interrupted.
 */
package com.solnelio.car;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Test support, run by Robolectric before each test sets up its application: a test can end with
 * replies and images still on their way, and their threads post to the main looper after
 * Robolectric has cleared it. Run during the next test's set-up, such a message lays out a view
 * of the finished test before an application exists. So the main looper is cleared until nothing
 * more has arrived for a short while.
 */
public class DropLateMessages implements TestEnvironmentLifecyclePlugin {

	/**
	 * Length of the quiet window. Every reset restarts it, so the wait lasts at least this long
	 * and has no upper bound while messages keep arriving.
	 */
	private static final long QUIET_MILLIS = 100;

	@Override
	public void onSetupApplicationState() {
		if (Looper.getMainLooper() == null) {
			return; // the sandbox's first test: no test has run before it
		}
		ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
			if (!main.isIdle()) {
				// Drops whatever is queued. Restarting quietSince means a message posted just
				// after the reset is still caught in the next window.
				ShadowPausedLooper.resetLoopers();
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and stops waiting, so any message still to come
				// stays queued.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
