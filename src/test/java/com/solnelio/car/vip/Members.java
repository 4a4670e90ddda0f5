/*
 * Helpers shared by the VIP tests that set up state through the local test server's HTTP endpoints
 * instead of the screens, then read its tables back. newUser registers and logs in a fresh phone,
 * and newMember adds a VIP order paid through the endpoint. Every server call goes through post,
 * which fails the test on any reply whose resultCode is not 1. The remaining helpers drive
 * screens: waiting for the home VIP panel, answering the plate-province picker, and tapping while
 * offline.
 */
package com.solnelio.car.vip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.City;
import com.solnelio.car.ui.activity.MainTabActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;

/** Shared steps of the VIP tests: fresh accounts made through the backend's endpoints, and the screens' pickers. */
final class Members {

	/**
	 * Unseeded, so each run draws different phone numbers.
	 */
	private static final Random RANDOM = new Random();

	private Members() {
	}

	/** Registers a fresh phone, logs it in and returns its userId. */
	static String newUser() {
		String phone;
		do {
			// "136" plus eight zero-padded digits makes eleven digits, e.g. 42 gives 13600000042;
			// the loop redraws until the server has no user with that phone.
			phone = "136" + String.format("%08d", RANDOM.nextInt(100000000));
		} while (AppTestSupport.server().user(phone) != null);
		// Posted before reg.html; the reply is not used, and only a non-1 resultCode would stop
		// here.
		post("api/user/smsverify.html", "phone", phone);
		String userId = post("api/user/reg.html", "phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5").getString("userId");
		// Setting the userId is what logs the app in, as the login-gate test shows.
		MyApplication.setUserId(userId);
		return userId;
	}

	/** A fresh logged-in account that has bought and paid a VIP card for plate 粤S + carno. */
	static String newMember(String carno) {
		String userId = newUser();
		// Pays through the endpoint directly, so the PayService stub plays no part in making the
		// member.
		post("api/vip/pay.html", "orderId", vipOrder(userId, carno).getString("orderId"));
		return userId;
	}

	static JSONObject vipOrder(String userId, String carno) {
		// provinceId 3 and code S match what choosePlateProvince answers, so plates read 粤S
		// followed by carno, e.g. 粤SC7001.
		return post("api/vip/create.html", "userId", userId, "payName", "wxpaysdk", "payMoney", "298", "provinceId", "3",
				"code", "S", "carno", carno).getJSONObject("data");
	}

	static JSONObject user(String userId) {
		// get(0) throws IndexOutOfBoundsException if the server has no row for this user.
		return rowsOf("users", userId).get(0);
	}

	/** The rows of a backend table that belong to the user. */
	static List<JSONObject> rowsOf(String table, String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : AppTestSupport.server().rows(table)) {
			// Rows without a userId never match, and matching rows keep the server's order.
			if (userId.equals(((JSONObject) o).getString("userId"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** The home page of the main tabs for the logged-in user, once its VIP panel is shown. */
	static View memberHome() {
		// Builds a new MainTabActivity on every call and takes its first tab page.
		View home = AppTestSupport.tabPage(Robolectric.buildActivity(MainTabActivity.class).setup().get(), 0);
		View panel = home.findViewById(R.id.layVipCardInfo);
		// The VIP panel becomes visible only after member data loads, so callers get a home that
		// already shows it.
		AppTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		return home;
	}

	/** Answers the plate-province picker as CarProvinceChoiceActivity does: 粤 (id 3), letter S. */
	static void choosePlateProvince(Activity activity) {
		activity.findViewById(R.id.txtProvince).performClick();
		// Takes the picker intent the tap started and answers it, as the picker would, with the
		// chosen city.
		Intent picker = AppTestSupport.nextStarted(activity);
		City city = new City("", "粤", "3");
		city.setFirstLetter("S");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("arg1", city));
	}

	/** Taps the view with the network off, waits for the no-network tip, then brings the network back. */
	static void tapOffline(View view) {
		ConnectivityManager cm = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is how the app sees being offline; the previous value is kept so
		// it can be put back.
		shadowOf(cm).setActiveNetworkInfo(null);
		view.performClick();
		AppTestSupport.waitForToast(view.getContext().getString(R.string.common_not_net_tips));
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	static JSONObject post(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			// Arguments come in key, value pairs, and only values are URL-encoded; an odd count
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			URL url = new URL("http://127.0.0.1:" + AppTestSupport.server().port() + "/" + path);
			// NO_PROXY keeps a system proxy from handling the loopback call.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			// Enabling output turns the request into a POST carrying the form body.
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				// resultCode 1 means success; any other code fails the test with the path and the
				// server's msg.
				if (reply.getIntValue("resultCode") != 1) {
					throw new IllegalStateException(path + ": " + reply.getString("msg"));
				}
				return reply;
			}
		} catch (IOException e) {
			// Wrapped as unchecked so callers, including lambdas, need no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
