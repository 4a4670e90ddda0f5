/*
 * Prepares state outside the app for the shops tests. post writes straight to the stub backend,
 * rows reads its tables, and freshUser registers users through post. locateAt gives the host a GPS
 * position and waitForFix waits until the app has stored it. locateAt must come before the screen
 * that asks for the position is opened, and waitForFix must come before anything that uses the
 * stored fix.
 */
package com.solnelio.car.shops;

import android.location.Location;
import android.location.LocationManager;

import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.util.SharedPreference;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

/** Test set-up beside the app: data put into the stub backend directly, and a location fix for the host. */
final class Setup {

	/**
	 * Starts from a clock value below 1000000, so separate runs usually begin at different
	 * numbers; being atomic, concurrent callers never share a number.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private Setup() {
	}

	/** POSTs a form to the stub backend and returns its JSON answer. */
	static JSONObject post(String path, String... kv) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				// Unlike the orders form there is no version field. The first pair has no leading
				// '&', and an empty kv sends an empty body.
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.server().port() + "/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Any failure, including the checked encoding exception, becomes an AssertionError
			// that fails the test.
			throw new AssertionError(e);
		}
	}

	/** The stub backend's rows of a table whose key has the value. */
	static List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : AppTestSupport.server().rows(table)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** Registers a fresh user and returns the id. */
	static String freshUser() {
		// "137" plus eight zero-padded digits, so a counter of 43 gives "13700000043".
		String phone = String.format("137%08d", SEQ.incrementAndGet());
		// Only registers the user; callers set MyApplication's user id themselves.
		return post("api/user/reg.html", "phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5").getString("userId");
	}

	/** Gives the host a last known position; the city comes from DongguanGeocoder. */
	static void locateAt(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The current time gives the fix a fresh timestamp.
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Waits until the app's location client has stored the fix. */
	static void waitForFix() {
		// An empty latitude means the app has not stored a fix yet.
		AppTestSupport.waitFor(() -> !SharedPreference.getInstance().getStringValue("latitude").isEmpty());
	}
}
