/*
 * Sets up order data for the orders tests by writing straight to the stub backend over loopback
 * HTTP, then reads back what the app shows. newUser and order create data through post, rows and
 * row read the backend's tables back, and the list helpers find OrderAllListActivity's rows under
 * its pull-to-refresh list while skipping header and footer views. newUser must run before a
 * screen is launched, because it sets the MyApplication user id that the app then uses. All
 * helpers are static and share only the seq counter.
 */
package com.solnelio.car.orders;

import static com.solnelio.car.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.OrderAllListActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** For the orders tests: a fresh user and its orders on the stub backend, rows read back, list rows. */
final class OrdersSupport {

	/**
	 * Bumped on every newUser call, so two users made in the same microsecond still get different
	 * phones.
	 */
	private static int seq;

	private OrdersSupport() {
	}

	/** Registers a fresh phone on the stub backend and logs it in; returns the user id (100 points, no red packets). */
	static String newUser() {
		// Eleven digits: "1370" plus seven digits taken modulo 10000000 and zero-padded; a sum of
		// 123 gives "13700000123".
		String phone = "1370" + String.format("%07d", (System.nanoTime() / 1000 + ++seq) % 10000000);
		String userId = post("api/user/reg.html", "phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5").getString("userId");
		// The reply's userId is also stored in MyApplication, so the new user is the logged-in one
		// for every screen launched afterwards.
		MyApplication.setUserId(userId);
		return userId;
	}

	/** An order of the user for a service, unpaid, or paid when paid is true; returns its id. */
	static String order(String userId, String serviceId, boolean paid) {
		// create nests the id under data, while reg puts userId at the top level.
		String id = post("api/order/create.html", "userId", userId, "serviceId", serviceId, "payName", "wxpaysdk")
				.getJSONObject("data").getString("orderId");
		if (paid) {
			// The pay reply is ignored; a pay that did not take shows up only when a test later
			// reads the order.
			post("api/order/pay.html", "orderId", id, "payName", "wxpaysdk");
		}
		return id;
	}

	/** Posts a form to the stub backend and returns its JSON reply. */
	static JSONObject post(String path, String... params) {
		// Every body starts with version=1. The pairs follow with URL-encoded UTF-8 values and
		// keys as given, so ("phone","137 1") gives "version=1&phone=137+1". params must hold
		// key/value pairs: an odd count fails on params[i + 1].
		StringBuilder body = new StringBuilder("version=1");
		for (int i = 0; i < params.length; i += 2) {
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/" + path)
					.openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Wrapping the error as an AssertionError fails the calling test with the I/O cause
			// and spares callers a checked exception.
			throw new AssertionError(e);
		}
	}

	/** The rows of a backend table whose key holds the value. */
	static List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : server().rows(table)) {
			// Calling value.equals leaves out a row that lacks the key instead of throwing; value
			// itself must not be null.
			if (value.equals(((JSONObject) o).getString(key))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	static JSONObject row(String table, String id) {
		// Throws IndexOutOfBoundsException when no row has that id.
		return rows(table, "id", id).get(0);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the activity to start another one. */
	static Intent started(Activity a) {
		// peek leaves the intent in place for nextStarted to take, so the wait itself consumes
		// nothing.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return nextStarted(a);
	}

	/** OrderAllListActivity of a type once it shows that many rows. */
	static OrderAllListActivity list(int type, int rows) {
		OrderAllListActivity a = launch(OrderAllListActivity.class, new Intent().putExtra("arg1", type));
		View content = a.findViewById(R.id.layLContent);
		// For rows == 0 the wait is on layNoData instead, because a row count of 0 already holds
		// before the first reply arrives.
		waitFor(() -> rows == 0 ? content.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE
				: rowCount(content) == rows);
		return a;
	}

	static ListView listView(View pullList) {
		return ((PullToRefreshListView) pullList.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	static int rowCount(View pullList) {
		ListView lv = listView(pullList);
		// The adapter count includes the list's header and footer views: 5 in the adapter with 1
		// header and 1 footer leaves 3 order rows. A list with no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View rowView(View pullList, int i) {
		ListView lv = listView(pullList);
		// A null convertView makes the adapter build a fresh view, so the result mirrors the row
		// but is not the one on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The order row that shows the given service. */
	static View orderRow(View pullList, String serviceName) {
		// rowCount is read again on each pass and every row is rebuilt; the first row whose
		// service matches wins.
		for (int i = 0; i < rowCount(pullList); i++) {
			View row = rowView(pullList, i);
			if (serviceName.equals(text(row, R.id.txtService))) {
				return row;
			}
		}
		throw new AssertionError("no row for " + serviceName);
	}

	/** The status an order row shows ("" when hidden). */
	static String status(View row) {
		// Both INVISIBLE and GONE count as hidden.
		return row.findViewById(R.id.txtStatus).getVisibility() == View.VISIBLE ? text(row, R.id.txtStatus) : "";
	}
}
