/*
 * Picks a licence-plate prefix in two steps: first a province, then one of the letters in
 * R.array.cityNo. It returns a City built from the province's id, its code as the name and the
 * chosen letter, as the "arg1" extra with RESULT_OK. If the starting intent carries a serializable
 * "arg1", it is cast to a province list and shown without a request; otherwise MyListView loads
 * provinces through PullListActionListener. Tapping a province shows the layCityNo grid, and the
 * back key hides that grid before it closes the activity. mListCity is shared by showCityNo and
 * the grid's click handler, so grid positions index into it.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.Province;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.view.MyListView;
import com.solnelio.car.view.OnPullListActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择省市
 */
public class CarProvinceChoiceActivity extends BaseActivity {

	private CarBusiness mCarBusiness;
	private MyListView<Province> mPullRefreshListView;// 数据列表
	private LinearLayout layCityNo;
	private GridView gvCityNo;// 表格

	/** 城市数据 */
	private List<City> mListCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province_choice_layout);
		setTitleBar("车牌省份");
		mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
		initView();
	}

	private void initView() {
		ViewHolder holder = new ViewHolder(findViewById(R.id.layMain), null);

		// 展示数据
		mPullRefreshListView = (MyListView<Province>) holder
				.getView(R.id.myListView);
		layCityNo = (LinearLayout) holder.getView(R.id.layCityNo);
		gvCityNo = (GridView) holder.getView(R.id.gvCityNo);
		// 如果省份存在就不请求网络
		Serializable listProvince = getIntent().getSerializableExtra(
				"arg1");
		// Only an absent extra triggers a network load; a provided list is cast unchecked to
		// List<Province>.
		if (listProvince == null) {
			// 请求省份列表
			mPullRefreshListView.loadData(ActionConstant.TASK_LOAD,
					new PullListActionListener());
		} else {
			// 显示数据
			List<Province> list = (List<Province>) listProvince;
			// Provinces reuse the same one-line item layout as the model list.
			mPullRefreshListView.addData(list, R.layout.activity_car_model_choice_item);
		}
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

	/**
	 * 列表监听
	 */
	private class PullListActionListener implements
			OnPullListActionListener<Province> {

		/**
		 * @描述：获取省份信息
		 */
		@Override
		public void loadData(int viewID, int taskId, int type) {
			mCarBusiness.getCarProvinceList(taskId,
					getString(R.string.tips_load_data));
		}

		/**
		 * 点击省份
		 */
		@Override
		public void clickItem(int resId, Province province) {
			if (province != null) {
				// The grid is made visible before it is filled; a null province does nothing.
				layCityNo.setVisibility(View.VISIBLE);
				showCityNo(province);
			}
		}

		/**
		 * 添加省份到列表
		 */
		@Override
		public void createListItem(int resId, ViewHolder holder, Province item) {
			if (item != null) {
				// Null details show as "null" instead of throwing. For example, details "A" with
				// code "B" shows "A(B)".
				holder.setText(R.id.txtName,
						item.getDetails() + "(" + item.getCode() + ")");
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder,
				Province item, int viewId) {
		}

		@Override
		public void onRefreshComplete() {
			
		}

	}

	/**
	 * 描述：显示省可开头的城市
	 * @param province
	 */
	private void showCityNo(Province province) {
		// Each province tap builds a new list and a new adapter, replacing the previous grid. Each
		// cell pairs the province's code with one letter from the array; for example, code "A"
		// with the entry "B" shows "AB".
		mListCity = new ArrayList<City>();
		// 添加车牌号开头字母
		String[] strArrNo = getResources().getStringArray(R.array.cityNo);
		for (int i = 0; i < strArrNo.length; i++) {
			City city = new City();
			city.setParentId(province.getId());
			city.setName(province.getCode());
			city.setFirstLetter(strArrNo[i]);
			mListCity.add(city);
		}
		gvCityNo.setAdapter(new MyBaseAdapter<City>(getApplication(), mListCity,
				R.layout.activity_province_choice_item) {

			@Override
			protected void convert(ViewHolder holder, City item) {
				if (item != null) {
					holder.setText(R.id.txtName,item.getName() + item.getFirstLetter());
				}
			}

			@Override
			public void clickViewItem(ViewHolder holder, City item, int viewId) {
			}

		});

		gvCityNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mListCity, the list this grid's adapter was built from.
				City city = mListCity.get(position);
				if (city != null) {
					Intent intent = new Intent();
					intent.putExtra("arg1", city);
					setResult(RESULT_OK, intent);
				}
				// finish runs even when the city is null, and in that case no result is set.
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the letter grid is showing, back only hides it and returns to the province
			// list; otherwise back closes the activity. Other keys return false without calling
			// super.
			if (layCityNo.getVisibility() == View.VISIBLE) {
				layCityNo.setVisibility(View.GONE);
				return false;
			} else {
				finish();
				return true;
			}
		}

		return false;
	}

	/**
	 * @描述：脚底返回键
	 */
	@Override
	protected void clickBack() {
	}

}
