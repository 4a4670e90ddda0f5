/*
 * Lets the user pick a specific model of one brand and returns the chosen CarModel as the "arg1"
 * extra with RESULT_OK. The brand id comes from the "arg1" string extra of the starting intent.
 * MyListView drives loading by calling PullListActionListener.loadData, which asks CarBusiness for
 * that brand's models. TASK_LOAD results go back into the list view through showData, and failures
 * go through showFailure.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.CarModel;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.MyListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 描述：选择具体车型
 */
public class CarModelChoiceActivity extends BaseActivity {

	private CarBusiness mCarBusiness;
	private MyListView<CarModel> mPullRefreshListView;// 数据列表
	public String brandId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullRefreshListView=new MyListView<CarModel>(getApplicationContext());
		setContentView(mPullRefreshListView);
		setTitleBar("具体车型");
		mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
		Intent intent = getIntent();
		// brandId is read before loadData starts, because the listener's loadData passes it to
		// getCarModel; a missing extra leaves it null.
		brandId = intent.getStringExtra("arg1");
		mPullRefreshListView.loadData(
				ActionConstant.TASK_LOAD, new PullListActionListener());
	}

	/**
	 * @描述：键返回
	 */
	@Override
	protected void clickBack() {
	}

	@Override
	public void reqeustSuccess(int taskId, int type, ResultInfo resultInfo,
			int resId) {
		// Only TASK_LOAD results are shown; other task ids are ignored.
		switch (taskId) {
		case ActionConstant.TASK_LOAD:
			mPullRefreshListView.showData(type, resultInfo,
					R.layout.activity_car_model_choice_item);
			break;

		}
	}

	@Override
	public void reqeustFailure(int taskId, int type, int resId) {
		mPullRefreshListView.showFailure();
	}

	@Override
	public void reqeustNotNet(int taskId, int type) {
	}

	private class PullListActionListener implements
			OnPullListActionListener<CarModel> {

		@Override
		public void clickItem(int resId, CarModel item) {
			// A null item is ignored, and the activity stays open.
			if (item != null) {
				Intent intent = new Intent();
				intent.putExtra("arg1", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void loadData(int resId, int taskId, int type) {
			//获取车类型
			mCarBusiness.getCarModel(taskId,
					getString(R.string.tips_load_data),brandId);

		}

		@Override
		public void createListItem(int resId, ViewHolder holder, CarModel item) {
			if (item!=null) {
				holder.setText(R.id.txtName, item.getName());
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder,
				CarModel item, int viewId) {
		}

		@Override
		public void onRefreshComplete() {
		}

	}
}
