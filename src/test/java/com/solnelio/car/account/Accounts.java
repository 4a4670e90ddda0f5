/*
 * Builds accounts and works screens for the account tests. Registration goes straight over HTTP to
 * the backend's local port and bypasses the app's screens. The view helpers act on a launched
 * activity by resource id, and the arg1 builders make the extras those screens read.
 */
package com.solnelio.car.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.util.MD5Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;


/** Fixtures for the account tests: a fresh phone, a user registered straight on the stub backend, screen reading. */
final class Accounts {

	/**
	 * Unseeded and shared; freshPhone is synchronized, so concurrent callers draw from it one at a
	 * time.
	 */
	private static final Random RANDOM = new Random();

	private Accounts() {
	}

	/** An 11-digit phone no user has (the backend keeps its users for the whole run). */
	static synchronized String freshPhone() {
		while (true) {
			// "15" followed by nine zero-padded digits: nextInt gives 0 to 999999999, so 42
			// becomes 15000000042.
			String phone = "15" + String.format("%09d", RANDOM.nextInt(1000000000));
			// Draws again until the backend has no user with that phone.
			if (AppTestSupport.server().user(phone) == null) {
				return phone;
			}
		}
	}

	/** Registers a user on the backend as the app's register call does, logged out locally; returns the userId. */
	static String register(String phone, String password) throws Exception {
		// Clears the local user, so callers start logged out even though the backend now holds the
		// account.
		MyApplication.setUser(null);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.server().port()
				+ "/api/user/reg.html").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Sends the password MD5-hashed in a form body; the tests compare stored passwords
			// with this same hash.
			out.write(("phone=" + phone + "&password=" + MD5Util.md5(password)).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// Reads userId from the JSON reply; fastjson gives null if the field is missing.
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("userId");
		}
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The class name of the screen the given one started last (null if none). */
	static String started(Activity screen) {
		Intent next = AppTestSupport.nextStarted(screen);
		return next == null ? null : next.getComponent().getClassName();
	}

	static Intent arg1(int value) {
		// arg1 is the extra key the app's screens read their route or value from.
		return new Intent().putExtra("arg1", value);
	}

	static Intent arg1(String value) {
		return new Intent().putExtra("arg1", value);
	}
}
