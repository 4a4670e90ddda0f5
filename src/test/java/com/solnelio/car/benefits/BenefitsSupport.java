package com.solnelio.car.benefits;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the benefits tests: a fresh user of their own, and the rows a list shows. */
final class BenefitsSupport {

	private static long nextPhone = 13700000000L + (System.nanoTime() / 1000) % 90000000L;

	private BenefitsSupport() {
	}

	/** Posts a form to the stub backend, as the app's HTTP client does; returns the JSON answer. */
	static com.alibaba.fastjson.JSONObject post(String path, String... keyValues) {
		AppTestSupport.server();
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.carwash.example/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a fresh phone, logs it in (MyApplication's user id) and returns the phone. */
	static synchronized String newUser(String presenter) {
		String phone = String.valueOf(nextPhone++);
		post("api/user/reg.html", "phone", phone, "password", "e10adc3949ba59abbe56e057f20f883e", "presenter", presenter);
		MyApplication.setUserId(AppTestSupport.server().user(phone).getString("userId"));
		return phone;
	}

	/** The list view inside one of the app's pull-to-refresh lists. */
	static ListView listView(View pullList) {
		return ((PullToRefreshListView) pullList.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	/** Each data row of the list, as its adapter draws it. */
	static List<View> rowViews(View pullList) {
		ListView list = listView(pullList);
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<>();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Each data row's shown texts, joined by "|" (empty texts left out). */
	static List<String> rows(View pullList) {
		List<String> out = new ArrayList<>();
		for (View row : rowViews(pullList)) {
			out.add(texts(row));
		}
		return out;
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			sb.append(sb.length() == 0 ? "" : "|").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
