/*
 * Reads the app's pull-to-refresh lists through their inner ListView, building row views from the
 * adapter rather than taking them from the screen, and clicks items the way the list itself would.
 * An item index i always skips the list's header views.
 */
package com.solnelio.car.shops;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.R;

/** Reads and taps the rows of the app's pull-to-refresh lists as a user sees them. */
final class Rows {

	private Rows() {
	}

	static ListView listOf(View pullList) {
		return ((PullToRefreshListView) pullList.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	static int count(View pullList) {
		ListView lv = listOf(pullList);
		ListAdapter a = lv.getAdapter();
		// No adapter means nothing has loaded yet, and that counts as 0 rows.
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view the list builds for item i. */
	static View row(View pullList, int i) {
		ListView lv = listOf(pullList);
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(View pullList, int i, int id) {
		return ((TextView) row(pullList, i).findViewById(id)).getText().toString();
	}

	static void click(View pullList, int i) {
		ListView lv = listOf(pullList);
		int pos = lv.getHeaderViewsCount() + i;
		// The item listener gets the header-shifted position, the adapter's id and a freshly built
		// row view.
		lv.performItemClick(row(pullList, i), pos, lv.getItemIdAtPosition(pos));
	}

	/** The view an activity put in the base layout's content. */
	static View content(android.app.Activity activity) {
		// Only the first child of layLContent is returned.
		return ((android.view.ViewGroup) activity.findViewById(R.id.layLContent)).getChildAt(0);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
