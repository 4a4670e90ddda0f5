/*
 * Callbacks a list view makes to the screen hosting it, each carrying the view's id so that one
 * host can drive several lists; loadData asks for a page of a given task.
 */
package com.solnelio.car.view;

import com.solnelio.car.ui.ViewHolder;

public interface OnPullListActionListener<T> {
	public void clickItem(int viewId, T item);

	public void createListItem(int listViewId, ViewHolder holder, T item);

	public void clickViewItem(int viewId, ViewHolder holder, T item, int resid);

	public void loadData(int viewId, int taskid, int pageindex);

	public void onRefreshComplete();

}
