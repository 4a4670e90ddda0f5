package com.solnelio.car.vip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Test setup through the stub backend's own endpoints: a fresh account for each test (so tests do not share
 * state), and a paid VIP card order for tests that need a member.
 */
final class Members {

	private static final Random RANDOM = new Random();

	private Members() {
	}

	/** Registers a fresh phone and returns its userId. */
	static String newUser() {
		String phone;
		do {
			phone = "136" + String.format("%08d", RANDOM.nextInt(100000000));
		} while (AppTestSupport.server().user(phone) != null);
		post("api/user/smsverify.html", "phone", phone);
		return post("api/user/reg.html", "phone", phone, "password", "e10adc3949ba59abbe56e057f20f883e").getString("userId");
	}

	/** A fresh account that has bought and paid a VIP card for plate 粤S + carno. */
	static String newMember(String carno) {
		String userId = newUser();
		JSONObject order = post("api/vip/create.html", "userId", userId, "payName", "wxpaysdk", "payMoney", "298",
				"provinceId", "3", "code", "S", "carno", carno).getJSONObject("data");
		post("api/vip/pay.html", "orderId", order.getString("orderId"));
		return userId;
	}

	/** The backend's user record by id. */
	static JSONObject user(String userId) {
		for (Object o : AppTestSupport.server().rows("users")) {
			if (userId.equals(((JSONObject) o).getString("userId"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The rows of a backend table that belong to the user. */
	static java.util.List<JSONObject> rowsOf(String table, String userId) {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (Object o : AppTestSupport.server().rows(table)) {
			if (userId.equals(((JSONObject) o).getString("userId"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	static JSONObject post(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			URL url = new URL("http://127.0.0.1:" + AppTestSupport.server().port() + "/" + path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				if (reply.getIntValue("resultCode") != 1) {
					throw new IllegalStateException(path + ": " + reply.getString("msg"));
				}
				return reply;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
