/*
 * Lets the user pick a city where the violation-query SDK offers lookups. Provinces from
 * WeizhangClient fill a pull list. Tapping a province fetches its cities into a second list shown
 * in layCity. Tapping a city returns its id as a string and its name to the caller through
 * setResult. Whether layCity is visible is the only record of which level is on screen. onKeyDown
 * reads it so Back first closes the city list and restores the title before leaving the page.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.view.MyListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.ProvinceInfoJson;

import java.util.List;

/**
 * 描述：选择违章查询地区(违章查询SDK开通的省份、城市)，结果以"city_id"(字符串)、"city_name"返回
 */
public class ChoiceProvinceListActivity extends BaseActivity {

	private static final String TITLE = "选择查询地区";

	private MyListView<ProvinceInfoJson> mProvinceListView;// 省份列表
	private LinearLayout layCity;
	private ListView lvCity;// 城市列表

	/** 所选省份的城市 */
	private List<CityInfoJson> mListCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_province_list_layout);
		setTitleBar(TITLE);
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// A null listener is enough here because the holder is used only to look up views, never
		// to register clicks.
		ViewHolder holder = new ViewHolder(findViewById(R.id.layMain), null);
		mProvinceListView = (MyListView<ProvinceInfoJson>) holder.getView(R.id.myListView);
		layCity = (LinearLayout) holder.getView(R.id.layCity);
		lvCity = (ListView) holder.getView(R.id.lvCity);
		mProvinceListView.setOnPullListActionListener(new PullListActionListener());
		// 省份来自违章查询SDK
		List<ProvinceInfoJson> listProvince = WeizhangClient.getAllProvince();
		// A null or empty SDK result leaves the province list empty and only shows a toast. The
		// user can still press Back.
		if (listProvince == null || listProvince.size() <= 0) {
			ToastUtil.showToast("暂无可查询的地区");
		} else {
			// Each province row is filled through createListItem below, using the same row layout
			// as the city list.
			mProvinceListView.addData(listProvince, R.layout.activity_choice_province_list_item);
		}
	}

	/**
	 * 省份列表监听
	 */
	private class PullListActionListener implements
			OnPullListActionListener<ProvinceInfoJson> {

		/**
		 * Left empty because the whole province list is added once in initView.
		 */
		@Override
		public void loadData(int viewID, int taskId, int type) {
		}

		/**
		 * 点击省份，显示该省的城市
		 */
		@Override
		public void clickItem(int resId, ProvinceInfoJson province) {
			if (province != null) {
				showCity(province);
			}
		}

		@Override
		public void createListItem(int resId, ViewHolder holder, ProvinceInfoJson item) {
			if (item != null) {
				holder.setText(R.id.txtName, item.getProvince_name());
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder,
				ProvinceInfoJson item, int viewId) {
		}

		@Override
		public void onRefreshComplete() {
		}
	}

	/**
	 * 描述：显示省份下开通查询的城市
	 * @param province
	 */
	private void showCity(ProvinceInfoJson province) {
		// The fetched list is kept in a field because the item-click listener below indexes into
		// it. It is also the very list handed to the adapter, so row positions and indexes match.
		mListCity = WeizhangClient.getCitys(province.getProvince_id());
		// On an empty result nothing else changes: the title and the hidden city layer stay as
		// they were.
		if (mListCity == null || mListCity.size() <= 0) {
			ToastUtil.showToast("该省份暂未开通违章查询");
			return;
		}
		// The title switches to the province name here. onKeyDown puts TITLE back when the city
		// layer closes.
		setTitleBar(province.getProvince_name());
		layCity.setVisibility(View.VISIBLE);
		// A new adapter and click listener are installed on every province tap, replacing the
		// previous province's list.
		lvCity.setAdapter(new MyBaseAdapter<CityInfoJson>(getApplication(), mListCity,
				R.layout.activity_choice_province_list_item) {

			@Override
			protected void convert(ViewHolder holder, CityInfoJson item) {
				if (item != null) {
					holder.setText(R.id.txtName, item.getCity_name());
				}
			}

			@Override
			public void clickViewItem(ViewHolder holder, CityInfoJson item, int viewId) {
			}

		});

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the first city returned by getCitys.
				CityInfoJson city = mListCity.get(position);
				if (city != null) {
					// ViolationQueryFragment读取字符串"city_id"
					Intent intent = new Intent();
					intent.putExtra("city_id", String.valueOf(city.getCity_id()));
					intent.putExtra("city_name", city.getCity_name());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Returning true consumes Back only while the city layer is showing. Otherwise the normal
	 * handling closes the activity with no result set.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 城市列表打开时，返回键先回到省份列表
		if (keyCode == KeyEvent.KEYCODE_BACK && layCity.getVisibility() == View.VISIBLE) {
			layCity.setVisibility(View.GONE);
			setTitleBar(TITLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void clickBack() {
	}

	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
	}
}
