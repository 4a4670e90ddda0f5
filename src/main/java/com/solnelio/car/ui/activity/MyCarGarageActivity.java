/*
 * Lists the user's cars in a pull-to-refresh list and lets a car be added, edited, deleted or,
 * when the screen was opened with extra "arg1" equal to 1, picked and returned to the caller. Each
 * onResume reloads the list; PullListActionListener forwards the list's task id to CarBusiness,
 * and reqeustSuccess hands refresh and load-more results back to the list together with
 * mCarGarageListener, which serves the per-row delete, edit and choose actions. A successful
 * delete, sent as TASK_ACTION, reloads the list and shows a toast.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyCarGarageAdapter;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.view.MyPullToRefreshCarListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 我的车库
 */
public class MyCarGarageActivity extends BaseActivity implements OnClickListener
{

	private CarBusiness mCarBusiness;
	private MyPullToRefreshCarListView<Car> mPullRefreshListView;
	/**
	 * Holds the "arg1" int extra, 0 when absent; only the value 1 lets choiceCar send the tapped
	 * car back as the result.
	 */
	private int mType;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_garage_list_layout);
		setTitleBar(R.string.user_my_car_garage);
		mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
		mType = getIntent().getIntExtra("arg1", 0);
		initView();
	}

	private void initView()
	{
		ViewHolder mHolder = new ViewHolder(findViewById(R.id.layRMain), this);
		mPullRefreshListView = (MyPullToRefreshCarListView<Car>) mHolder.getView(R.id.prlvListView);
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
		mPullRefreshListView.setEmptyTips("您还没有添加车辆");
		mPullRefreshListView.setDivider((int) getResources().getDimension(R.dimen.dp_05), getResources()
				.getColor(R.color.dividing_line));
		mHolder.setOnClickListener(R.id.layAddCar);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loading here, not in onCreate, refreshes the list each time the screen returns to the
		// front, such as after AddCarActivity closes.
		mPullRefreshListView.loadData();
	}

	@Override protected void clickBack()
	{
		finish();
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layAddCar:
				Intent intent = new Intent(getApplicationContext(), AddCarActivity.class);
				startActivity(intent);
				break;
		}
	}

	private class PullListActionListener implements OnPullListActionListener<Car>, OnClickListener
	{

		@Override
		public void loadData(int viewId, int taskId, int pageIndex)
		{
			// Only the task id from the list reaches the request, so a load-more sends the same
			// arguments as a refresh, with pageIndex not passed on.
			mCarBusiness.getMyCarList(taskId, "", 2);
		}

		@Override
		public void clickItem(int viewId, Car item)
		{
			// Row taps go to choiceCar, which acts only when mType is 1.
			mCarGarageListener.choiceCar(item);
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Car item)
		{

		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, Car datas, int viewId)
		{
		}

		@Override
		public void onClick(View v)
		{

		}

		@Override
		public void onRefreshComplete()
		{

		}
	}

	/**
	 *
	 * 事件实现类<br>
	 */
	MyCarGarageAdapter.CarGarageListener mCarGarageListener = new MyCarGarageAdapter.CarGarageListener()
	{

		@Override
		public void delete(String carId)
		{
			// Sending the delete as TASK_ACTION makes its success land in the TASK_ACTION branch
			// of reqeustSuccess, which reloads the list.
			mCarBusiness.deleteCar(ActionConstant.TASK_ACTION, getString(R.string.tips_action), carId);
		}

		@Override
		public void edit(Car car)
		{
			Intent intent = new Intent(getApplicationContext(), AddCarActivity.class);
			// The add button opens the same activity without this extra, so the Car under "arg1"
			// is what sets an edit apart from an add.
			intent.putExtra("arg1", car);
			startActivity(intent);
		}

		/**
		 *
		 * 选择作为订单使用的汽车<br>
		 */
		@Override
		public void choiceCar(Car car)
		{
			// A null car or any mType other than 1 leaves the tap with no effect.
			if (car != null)
			{
				if (mType == 1)
				{
					Intent intent = new Intent();
					intent.putExtra("arg1", car);
					// The chosen car travels back under "arg1" with RESULT_OK, and finish returns
					// control to the caller waiting for that result.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};

	@Override public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId)
	{
		switch (taskId)
		{
			case ActionConstant.TASK_LOAD_REFRESH:
			case ActionConstant.TASK_LOAD_MORE:
				// Passing mCarGarageListener lets the list's rows reach delete, edit and
				// choiceCar.
				mPullRefreshListView.showData(operType, resultInfo, mCarGarageListener);
				break;
			case ActionConstant.TASK_ACTION:
				mPullRefreshListView.loadData();
				ToastUtil.showToast("删除成功！");
				break;

			default:
				break;
		}

	}

	@Override public void reqeustFailure(int taskId, int operType, int viewId)
	{
		// Only a failed refresh shows the failure state; a failed load-more or delete is not
		// reported on screen.
		if (taskId == ActionConstant.TASK_LOAD_REFRESH)
		{
			mPullRefreshListView.showFailure();
		}
	}

	@Override public void reqeustNotNet(int taskId, int operType)
	{
	}
}
