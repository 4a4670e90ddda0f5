/*
 * Shows the car brands for the user to pick from and returns the chosen brand to the caller as the
 * "arg1" extra with RESULT_OK. onCreate builds the views and requests brands from CarBusiness.
 * reqeustSuccess hands the result list to showData, which sets each brand's first letter, sorts
 * the list and binds a BrandAdapter to it. reqeustFailure switches the tips view to its reload
 * state, and reloadData repeats the request. mList is shared by showData, onItemClick and
 * selection, so list positions and scroll-bar jumps both index into the same sorted list.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.CarBrand;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.BrandAdapter;
import com.solnelio.car.view.LetterScrollBar;
import com.solnelio.car.view.ReloadTipsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：选择品牌
 */
public class CarBrandChoiceAcitity extends BaseActivity implements ReloadTipsView.LoadTipsListener,
		AdapterView.OnItemClickListener, LetterScrollBar.SelectionIndexer {

	/**
	 * 重加载
	 */
	private ReloadTipsView mReloadTipsView;
	protected LetterScrollBar mViewLetter;
	protected ListView mLvBrand;
	private List<CarBrand> mList;
	private BrandAdapter mAdapter;
	private TextView mTxtLetter;

	private LinearLayout mLayNoData;
	private CarBusiness mCarBusiness;
	private CarBrandChoiceAcitity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_brand_choice_layout);
		setTitleBar("选择品牌");
		initView();
		// initView runs before the request is made, so the list, tips view and no-data layout
		// exist before any result reaches showData.
		mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
		mCarBusiness.getCarBrand(ActionConstant.TASK_LOAD,
				getString(R.string.tips_load_data));

	}

	private void initView() {
		ViewHolder holder = new ViewHolder(findViewById(R.id.layRMain), null);
		mReloadTipsView = new ReloadTipsView(getApplicationContext());
		mReloadTipsView.setOnReloadDataListener(this);
		// The progress bar is shown before any data arrives, so the empty list area shows loading
		// until the first result or failure.
		mReloadTipsView.showProgressBar();
		// 展示数据列表
		mLvBrand = (ListView) holder.getView(R.id.lvBrand);

		mLvBrand.setOnItemClickListener(this);

		// setEmptyView only toggles the empty view's visibility, so the tips view is also added to
		// the list's parent, filling it, so that it is actually drawn.
		mLvBrand.setEmptyView(mReloadTipsView);
		((ViewGroup) mLvBrand.getParent()).addView(mReloadTipsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLayNoData = (LinearLayout) holder.getView(R.id.layNoData);

		mViewLetter = (LetterScrollBar) findViewById(R.id.viewLetter);
		mTxtLetter = (TextView) findViewById(R.id.txtLetter);
		// The scroll bar is given the letter TextView and this activity as its indexer, so
		// touching a letter calls selection below.
		mViewLetter.setTextView(mTxtLetter);
		mViewLetter.setSelectionIndexer(this);
	}

	private void showData(List<CarBrand> list) {
		try {
			// mList is created once and reused, and it is cleared on each non-empty result, so a
			// reload replaces the old brands instead of appending to them.
			if (mList == null) {
				mList = new ArrayList<CarBrand>();
			}
			if (list != null && list.size() > 0) {
				mLayNoData.setVisibility(View.GONE);
				mLvBrand.setVisibility(View.VISIBLE);
				mList.clear();
				for (CarBrand carBrand : list) {
					// The first letter is set on every brand as it is copied in; selection later
					// matches the touched letter against it.
					carBrand.setFirstLetter();
					mList.add(carBrand);
				}
				Collections.sort(mList);
				mAdapter = new BrandAdapter(getApplication(), mList);
				mLvBrand.setAdapter(mAdapter);
			} else {
				// A null or empty result hides the tips view and shows the no-data layout in place
				// of the list; mList keeps whatever it held before.
				mReloadTipsView.goneView();
				mLayNoData.setVisibility(View.VISIBLE);
				mLvBrand.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, leaving the views as they were.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The position indexes mList directly, since the adapter was built over that same
			// sorted list; an out-of-range position is caught below, and the activity stays open.
			CarBrand carBrand = mList.get(position);
			if (carBrand != null) {
				Intent intent = new Intent();
				intent.putExtra("arg1", carBrand);
				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void clickBack() {
	}

	@Override
	protected void reqeustSuccess(int taskId, int type, ResultInfo resultInfo,
			int resId) {
		// Every success is treated as a brand list whatever its taskId; the result object is cast
		// unchecked, and a null result reaches showData as null and shows the no-data layout.
		List<CarBrand> listCarBrand = resultInfo.getResultObj() == null ? null
				: (List<CarBrand>) resultInfo.getResultObj();
		showData(listCarBrand);
	}

	@Override
	protected void reqeustFailure(int taskId, int type, int resId) {
		mReloadTipsView.showReload();
	}

	@Override
	protected void reqeustNotNet(int taskId, int type) {
	}

	@Override
	protected void onDestroy() {
		mInstance = null;
		super.onDestroy();
	}

	@Override
	public void selection(char section) {
		try {
			// '#' always jumps to the top. Any other letter scans mList in order and scrolls to
			// the first brand whose first letter matches, ignoring case; for example, if brands 0
			// and 1 start with "A" and brand 2 with "b", touching 'B' scrolls to position 2.
			// Brands with an empty first letter are skipped but still counted, so index stays
			// equal to i. If nothing matches, the list does not move.
			if (section == '#') {
				mLvBrand.setSelectionFromTop(0, 0);
			} else if (mList != null && mList.size() > 0) {
				int index = 0;
				for (int i = 0; i < mList.size(); i++) {
					CarBrand carBrand = mList.get(i);
					if (!TextUtils.isEmpty(carBrand.getFirstLetter())) {
						if (carBrand.getFirstLetter().equalsIgnoreCase(
								String.valueOf(section))) {
							mLvBrand.setSelectionFromTop(index, 0);
							break;
						}
					}
					index++;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void reloadData() {
		// 重新加载数据
		mCarBusiness.getCarBrand(ActionConstant.TASK_LOAD,
				getString(R.string.tips_load_data));
	}
}
