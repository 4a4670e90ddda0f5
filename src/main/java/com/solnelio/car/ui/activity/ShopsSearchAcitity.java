/*
 * Searches shops by keyword and lists the results, paging only by pulling from the bottom. The
 * keyword can arrive in the "arg1" extra, which starts a search straight away, or be typed and
 * submitted with the keyboard's search action or the search icon. search copies the text into
 * searchKey and triggers loadData, which the inner listener turns into a type 3 request. Results
 * return through reqeustSuccess into the list. Tapping a result opens ShopsDetailActivity with the
 * shop id.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.business.ShopsBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Shop search screen; it listens for clicks on the clear, search and cancel views.
 */
public class ShopsSearchAcitity extends BaseActivity implements View.OnClickListener{

	private EditText mEdtSearch;
	
	private ImageView mImgClear;
	
	protected MyPullToRefreshListView<Shops> mLvSearchShops;
	
	private ShopsSearchAcitity mInstance;
	
	private ShopsBusiness mShopsBusiness;
	
	/**
	 * Last submitted keyword; every page request uses it, so editing the text without searching
	 * leaves later pages on the old keyword.
	 */
	private String searchKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops_search_layout);
		setTitleBar(R.string.title_search_shops);
		searchKey = getIntent().getStringExtra("arg1");
		mInstance = this;
		mShopsBusiness = new ShopsBusiness(getApplicationContext(),mHandler);
		initView();
	}
	
	private void initView(){
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.laLMain),this);
		mImgClear = (ImageView)viewHolder.setOnClickListener(R.id.imgClear);
		viewHolder.setOnClickListener(R.id.imgSearch);
		mEdtSearch = (EditText)viewHolder.getView(R.id.edtSearch);
		mEdtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEdtSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		mEdtSearch.setSingleLine(true);
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// IME_NULL is the action id reported for the Enter key, so Enter searches as well;
				// returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					Tools.hideSoftInput(mEdtSearch);
					flag = true;
					search();
				}
				return flag;
			}
		});
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A non-empty field shows the clear icon; emptying it hides the icon and the
				// keyboard.
				if (!TextUtils.isEmpty(mEdtSearch.getText())) {
					mImgClear.setVisibility(View.VISIBLE);
				}else{
					mImgClear.setVisibility(View.GONE);
					Tools.hideSoftInput(mEdtSearch);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mLvSearchShops = (MyPullToRefreshListView)viewHolder.getView(R.id.lvSearchShops);
		// PULL_FROM_END allows only pulling up for more pages, with no pull-down refresh.
		mLvSearchShops.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mLvSearchShops.setOnPullListActionListener(new PullListActionListener());
		// A keyword passed in by the caller fills the field and runs the search at once.
		if(!TextUtils.isEmpty(searchKey)){
			mEdtSearch.setText(searchKey);
			search();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.imgSearch:
			search();
			break;
		case R.id.imgClear:
			mEdtSearch.setText("");
			mImgClear.setVisibility(View.GONE);
			// Clearing empties the text and the shown results, but searchKey keeps the last
			// keyword.
			mLvSearchShops.clearListView();
			break;
		default:
			break;
		}
	}
	private void search() {
		String keyword = mEdtSearch.getText().toString();
		// An empty field only shows a toast, and searchKey and the current results stay as they
		// are.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showToast(R.string.tips_serach_empty);
		} else {
			searchKey = keyword;
			mLvSearchShops.loadData();
		}
	}
	
	@Override
	protected void clickBack() {
		
	}
	
	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mLvSearchShops.showData(operType, result,R.layout.activity_shop_index_list_item);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
		// As in the index list, only a failed first load shows the failure state.
		if (taskId == ActionConstant.TASK_LOAD_REFRESH) {
			mLvSearchShops.showFailure();
		}
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
		
	}
	
	
	@Override
	protected void onDestroy() {
		mInstance = null;
		super.onDestroy();
	}
	
	
	private class PullListActionListener implements OnPullListActionListener<Shops>{

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// Every page asks for the keyword of the last search, with type 3.
			mShopsBusiness.getIndexShopsList(taskId,getString(R.string.tips_load_data), 3, pageIndex,searchKey,
					viewId);
		}

		@Override
		public void onRefreshComplete() {
		}

		@Override
		public void clickItem(int viewId, Shops shops) {
			if (shops != null) {
				Intent intent = new Intent(getApplication(), ShopsDetailActivity.class);
				// The id goes in "arg1", which is the extra ShopsDetailActivity reads in onCreate.
				intent.putExtra("arg1", shops.getId());
				startActivity(intent);
			}
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Shops shops) {
			if (shops != null) {
				holder.setImageByUrl(R.drawable.ic_default, R.id.imgShops,
						shops.getImgUrl());
				String name = shops.getName();
				// Same 8-character cut as the index list: longer names become their first 8
				// characters plus "...".
				if (!TextUtils.isEmpty(name) && name.length() > 8) {
					name = name.substring(0, 8) + "...";
					holder.setText(R.id.txtTitle, name);
				} else {
					holder.setText(R.id.txtTitle, name);
				}
				// Unlike the index list, the second line shows the address, the distance has no
				// "<" prefix, and each row also shows a rating from the shop level.
				holder.setText(R.id.txtDesc, shops.getAddress());
				TextView txtDistance = (TextView) holder
						.getView(R.id.txtDistance);
				if (!TextUtils.isEmpty(shops.getDistance())) {
					txtDistance.setText(Tools.formatDistance(shops.getDistance()));
					txtDistance.setVisibility(View.VISIBLE);
				} else {
					txtDistance.setVisibility(View.GONE);
				}
				RatingBar ratingBar = (RatingBar)holder.getView(R.id.ratingBar);
				ratingBar.setRating(shops.getLevel());
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder,
				Shops item, int viewId) {
		}
	}
}
