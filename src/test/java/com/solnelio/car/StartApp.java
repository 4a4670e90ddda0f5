/*
 * Walks the app from its launcher activity through each screen it starts, and types login input
 * when system properties supply it. Then it renders the last screen to a file. The loop in start()
 * holds one current activity and runs its looper for a bounded time. It then follows the next
 * started intent until none is left; that last activity is the one drawn.
 */
package com.solnelio.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.SpalshActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as its host does it: the stub backend up, the launcher activity from the
 * manifest launched, the main looper run, each activity it goes on to started in turn. Prints the
 * activity shown and saves a PNG of its screen to target/start.png. Run with -Dtest=StartApp.
 * With -Dphone=... -Dpassword=... it goes on as that user would: past the first-run guide's
 * enter button and through the login screen, to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Called before any activity exists, so the backend is reachable when the launcher screen
		// makes its first calls.
		AppTestSupport.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity shown = null;
		while (launch != null) {
			// Builds the activity named by the intent's component and runs it through setup to
			// resumed. The intent is passed along so the screen sees its extras.
			shown = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			System.out.println("activity shown: " + shown.getClass().getName());
			// Runs at most 50 rounds of 100 ms looper time plus 60 ms of real sleep, about 5 s
			// simulated and 3 s real. It stops early once the screen finishes; the real sleep lets
			// background threads deliver replies to post.
			for (int i = 0; i < 50 && !shown.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(60);
			}
			// getNextStartedActivity consumes the intent, so each started screen is followed once,
			// and null ends the walk.
			launch = shadowOf(shown).getNextStartedActivity();
			String phone = System.getProperty("phone");
			// The test acts for the user only when the screen started nothing by itself and a
			// phone was given.
			if (launch == null && phone != null && shown instanceof SpalshActivity) {
				shown.findViewById(R.id.btnEnter).performClick();
				launch = shadowOf(shown).getNextStartedActivity();
			} else if (launch == null && phone != null && shown instanceof LoginActivity) {
				((EditText) shown.findViewById(R.id.edtPhone)).setText(phone);
				((EditText) shown.findViewById(R.id.edtPwd)).setText(System.getProperty("password", ""));
				shown.findViewById(R.id.btnLogin).performClick();
				Activity login = shown;
				// Waits until the login screen starts something or any toast shows. A refused
				// login therefore ends the walk with the login screen as the one saved.
				AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
				launch = shadowOf(shown).getNextStartedActivity();
			}
		}
		View screen = shown.getWindow().getDecorView();
		// Fixed 480x800 size. The decor view is measured and laid out to exactly that size before
		// drawing, so the drawing fills the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		screen.draw(new android.graphics.Canvas(bitmap));
		// A relative path, resolved against the working directory and overwritten on each run.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath());
	}
}
