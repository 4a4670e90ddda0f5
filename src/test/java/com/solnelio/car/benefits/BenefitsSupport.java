/*
 * Holds the steps the benefits tests share: seeding the stub backend with form posts, registering
 * a fresh user who becomes the app's current user, and reading a pull-to-refresh list through its
 * adapter. newUser calls post and then reads the backend's record of the new phone. The list
 * helpers all unwrap the same inner ListView and rebuild rows from the adapter rather than reading
 * the list's children.
 */
package com.solnelio.car.benefits;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the benefits tests: fresh users with their own data, and what a list shows. */
final class BenefitsSupport {

	/**
	 * Starts at 13700000000 plus a clock-based offset below 90000000, so each run usually begins
	 * at a different 11-digit number. For example, an offset of 12345678 gives 13712345678. Only
	 * newUser advances it, under its lock.
	 */
	private static long nextPhone = 13700000000L + System.nanoTime() / 1000 % 90000000L;

	private BenefitsSupport() {
	}

	/** Sets up data by posting a form to the stub backend through the proxy, as the app's client does. */
	static void post(String path, String... keyValues) {
		// Called for its effect before the connection opens; the returned server is not used here.
		AppTestSupport.server();
		try {
			StringBuilder body = new StringBuilder();
			// Arguments come in key, value pairs, so an odd count fails on keyValues[i + 1]. Only
			// values are URL-encoded, so ("a", "x y", "b", "1") gives a=x+y&b=1.
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.carwash.example/" + path).openConnection();
			// Writing a body makes the connection send a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the reply waits for the backend to answer. An error status throws here and
			// becomes a test failure.
			c.getInputStream().readAllBytes();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a fresh phone (invited by presenter, or ""), logs it in and returns the phone. */
	static synchronized String newUser(String presenter) {
		String phone = String.valueOf(nextPhone++);
		post("api/user/reg.html", "phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5", "presenter", presenter);
		// Makes the new user the app's current user, so callers read the id from MyApplication
		// afterwards.
		MyApplication.setUserId(AppTestSupport.server().user(phone).getString("userId"));
		return phone;
	}

	static ListView listView(View pullList) {
		return ((PullToRefreshListView) pullList.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	/** Each data row of the list, as its adapter draws it. */
	static List<View> rowViews(View pullList) {
		ListView list = listView(pullList);
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// Header and footer rows are skipped, so indexes here are data indexes.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new row on every call, so these are not
			// the views on screen.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Each data row's shown texts, joined by "|". */
	static List<String> rows(View pullList) {
		List<String> out = new ArrayList<>();
		for (View row : rowViews(pullList)) {
			StringBuilder sb = new StringBuilder();
			texts(row, sb);
			out.add(sb.toString());
		}
		return out;
	}

	private static void texts(View view, StringBuilder sb) {
		// Only a TextView's own visibility is checked, not its parents'. Depth-first order turns a
		// row with texts A, an empty one and B into A|B.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			sb.append(sb.length() == 0 ? "" : "|").append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	/** Taps the data row as a user would and returns the screen the activity started. */
	static Intent tapRow(Activity a, View pullList, int index) {
		ListView list = listView(pullList);
		// ListView positions count header rows, so the position is shifted by them while the id
		// stays the data index.
		list.performItemClick(rowViews(pullList).get(index), index + list.getHeaderViewsCount(), index);
		return AppTestSupport.nextStarted(a);
	}

	/** The list's no-data tip, or null while it is hidden. */
	static String emptyTip(View pullList) {
		View noData = pullList.findViewById(R.id.layNoData);
		return noData.getVisibility() != View.VISIBLE ? null : ((TextView) noData.findViewById(R.id.txtTip)).getText().toString();
	}
}
