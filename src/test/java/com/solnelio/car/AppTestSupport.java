/*
 * Helpers that Robolectric tests share to drive the app against a local StubServer. server()
 * starts it once per JVM and routes HTTP through it by setting the http.proxyHost and
 * http.proxyPort system properties; downBackend() moves the port to a server that always answers
 * 503. waitFor() and the helpers built on it alternately drain the main looper and sleep. That
 * lets answers made on background threads be posted and handled before assertions read toasts,
 * dialogs or started activities.
 */
package com.solnelio.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.solnelio.car.ui.activity.MainTabActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import carserver.StubServer;

/**
 * Test helper: one stub backend for the whole run, reached through the system proxy as the app
 * reaches it, and a wait that runs the main looper until the app's answer has arrived.
 */
public final class AppTestSupport {

	private static StubServer server;

	private AppTestSupport() {
	}

	/**
	 * Starts the stub backend once and points the app's HTTP clients at it. Also clears the
	 * one-shot tab requests that an earlier test's screens left in MainTabActivity's statics.
	 */
	public static synchronized StubServer server() {
		// These statics outlive a single test in the same JVM, so they are cleared on every call
		// and not only on first start.
		MainTabActivity.isGoToShop = false;
		MainTabActivity.isGoToUserCenter = false;
		if (server == null) {
			server = StubServer.start(0);
		}
		// Set on every call, so a proxy port left pointing at a downBackend server is restored.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Points the app at a backend that answers every request with 503; stop it, then call server() again. */
	public static HttpServer downBackend() throws IOException {
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 sends no body, so every path gets an empty 503.
		down.createContext("/", x -> {
			x.sendResponseHeaders(503, -1);
			x.close();
		});
		down.start();
		// server() runs first so the stub is up and the proxy host is set; the port is then
		// overwritten to reach the 503 server instead.
		server();
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		return down;
	}

	/** Runs the main looper until the condition holds; fails after twenty seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs every task already posted to the main looper, including posts from
			// network threads that arrived during the last sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app's answer did not arrive");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// On interrupt the flag is restored and the wait returns without failing, leaving
				// the outcome to the caller's own assertions.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Waits until the latest toast says the text; fails naming the toast shown if it never does. */
	public static void waitForToast(String text) {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("expected the toast <" + text + "> but the latest was <" + ShadowToast.getTextOfLatestToast() + ">");
		}
	}

	/** Waits for a showing dialog that holds the view; a page's loading dialog may show after it. */
	public static Dialog waitForDialogWith(int viewId) {
		Dialog[] shown = new Dialog[1];
		// The one-element array carries the match out of the lambda; checking isShowing skips
		// dialogs that were shown and later dismissed.
		waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d.findViewById(viewId) != null).findFirst().orElse(null)) != null);
		return shown[0];
	}

	/** Launches the activity with the given extras, as a caller's startActivity would. */
	public static <T extends Activity> T launch(Class<T> cls, Intent extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup() takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/**
	 * What the system does when a screen starts an activity that is already running and whose manifest
	 * launch mode is singleTask: no new one is made; the running one gets the intent and comes forward.
	 */
	public static <T extends Activity> T bringForward(ActivityController<T> running, Intent started) throws Exception {
		ActivityInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(started.getComponent(), 0);
		// Fails unless the manifest entry for the started component is the running activity's
		// class and is declared singleTask, so a test cannot reuse an activity the system would
		// create again.
		if (!info.name.equals(running.get().getClass().getName()) || info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
			throw new AssertionError(info.name + " would start anew instead of the running " + running.get().getClass().getName());
		}
		// newIntent delivers the intent, and restart and resume then bring the running activity
		// back to the front.
		return running.newIntent(started).restart().resume().get();
	}

	/** The page that the main tabs show for a tab, as the user sees it: the ViewPager's fragment. */
	public static View tabPage(MainTabActivity tabs, int tab) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + item id;
		// with the default item id the tab index is that id.
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
	}

	/** The activity that the given one started last. */
	public static Intent nextStarted(Activity activity) {
		// Each call takes the next entry from Robolectric's record of started intents, so a second
		// call returns the one after it, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
