/*
 * Shows traffic violation query results for a CarInfo passed as the "carInfo" extra, with the city
 * label taken from "arg1". initView binds the layout and attaches PullListActionListener, and
 * onCreate then starts the load. Each load sends the same violationQuery through CarBusiness.
 * reqeustSuccess fills the list, then either builds a summary title from the record count and the
 * summed scores and prices, or swaps in the empty-result view.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ViolationInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.cheshouye.api.client.json.CarInfo;

import java.util.List;

public class WeizhangResultActivity extends BaseActivity implements View.OnClickListener {
	private CarBusiness mCarBusiness;
	private ViewHolder viewHolder;
	private MyPullToRefreshListView<ViolationInfo> mPullRefreshListView;
	TextView result_title;
	private CarInfo car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csy_activity_result);
		setTitleBar("违章查询结果");

		// car must be present, since initView and every query dereference it.
		car = (CarInfo) getIntent().getSerializableExtra("carInfo");
		mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
		// initView attaches the list listener, so it must run before loadData.
		initView();
		mPullRefreshListView.loadData();
	}

	private void initView() {
		// ViewHolder wraps layMain and is later used to toggle the title, list and empty view.
		viewHolder = new ViewHolder(findViewById(R.id.layMain), this);
		mPullRefreshListView = (MyPullToRefreshListView<ViolationInfo>) viewHolder.getView(R.id.prlvListView);
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
		TextView query_chepai = (TextView) findViewById(R.id.query_chepai);
		TextView query_city = (TextView) findViewById(R.id.query_city);
		result_title = (TextView) findViewById(R.id.result_title);
		query_chepai.setText(car.getChepai_no());
		query_city.setText(getIntent().getStringExtra("arg1"));
	}

	private class PullListActionListener implements OnPullListActionListener<ViolationInfo> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// pageIndex is ignored, so every refresh or load-more sends the same full query.
			mCarBusiness.violationQuery(taskId, "", car);
		}

		@Override
		public void clickItem(int viewId, ViolationInfo item) {
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder, ViolationInfo item, int viewId) {
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, ViolationInfo item) {
			if(item != null){
				holder.setText(R.id.txtPrice,"￥" +item.getPrice());
				holder.setText(R.id.txtScore,item.getScore()+"分");
				holder.setText(R.id.txtTime,item.getTime());
				holder.setText(R.id.txtContent,item.getContent());
				holder.setText(R.id.txtAddress,item.getAddress());
			}
		}

		@Override
		public void onRefreshComplete() {
			
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		switch (taskId) {
			case ActionConstant.TASK_LOAD_REFRESH:
			case ActionConstant.TASK_LOAD_MORE:
				mPullRefreshListView.showData(operType, result, R.layout.violation_listitem_result);
				// A null result object is treated the same as an empty list.
				List<ViolationInfo> list = result.getResultObj() == null ? null : (List<ViolationInfo>) result.getResultObj();
				if (list != null && list.size() > 0) {
					int totalScore = 0;
					int totalPrice = 0;
					for (ViolationInfo info : list) {
						// Scores and prices are parsed as whole numbers and summed. For example,
						// scores "3" and "6" with prices "200" and "100" give 9 and 300.
						totalScore += Integer.parseInt(info.getScore());
						totalPrice += Integer.parseInt(info.getPrice());
					}
					String title = getResources().getString(R.string.csy_result_title);
					// The format arguments are, in order, the plate, the record count, the total
					// score and the total price. With the two records above they are plate, 2, 9,
					// 300.
					title = String.format(title, car.getChepai_no(), list.size(), totalScore, totalPrice);
					// Html.fromHtml renders any markup in the formatted string resource.
					result_title.setText(Html.fromHtml(title));
					viewHolder.setVisibility(R.id.result_title, View.VISIBLE);
					viewHolder.setVisibility(R.id.prlvListView, View.VISIBLE);
					viewHolder.setVisibility(R.id.result_null, View.GONE);
				} else {
					// No records hides the title and the list and shows result_null instead.
					viewHolder.setVisibility(R.id.result_title, View.GONE);
					viewHolder.setVisibility(R.id.prlvListView, View.GONE);
					viewHolder.setVisibility(R.id.result_null, View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Only a failed refresh shows the list's failure view.
		if(taskId == ActionConstant.TASK_LOAD_REFRESH )
			mPullRefreshListView.showFailure();
	}

	@Override
	protected void clickBack() {
		
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
		
	}


	@Override
	public void onClick(View v) {
	}
}
