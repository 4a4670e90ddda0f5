/*
 * Shows a pull-to-refresh list of services narrowed by a service id taken from the launching
 * intent, a sort type picked in a popup menu, and the text typed in the search box. Every trigger
 * (creation, the keyboard search action, the search icon, the clear icon and a popup choice) calls
 * loadData on the list view. PullListActionListener.loadData reads the current search text,
 * sortType, servicesId and payFor, and asks ServiceBusiness for one page. Results come back
 * through reqeustSuccess, which hands them to the list with the row layout, and createListItem
 * then fills each row.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ServiceInfo;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.FiltrateMenuPopupWindow;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

import java.io.Serializable;

public class ServiceListActivity extends BaseActivity implements View.OnClickListener{
	private MyPullToRefreshListView<ServiceInfo> mPullRefreshListView;
	private FiltrateMenuPopupWindow mFiltrateMenuWin;
	private EditText mEdtSearch;
	private ImageView mImgClear;
	private ServiceBusiness mServiceBusiness;
	/**
	 * Set only by the filter popup callback and sent with every list request, so it starts at 0
	 * until the user picks a sort.
	 */
	public int sortType = 0;
	/**
	 * Read from the "arg2" extra, falling back to the id of a ServiceType in "arg1"; it stays null
	 * when neither is present.
	 */
	public String servicesId;
	/**
	 * Compared with PAY_FOR_VIP_CAR_WASH to choose the last request argument (1 or 0), and passed
	 * on to the detail screen.
	 */
	public String payFor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list_layout);
		goneTitle();
		mServiceBusiness = new ServiceBusiness(getApplicationContext(), mHandler);
		servicesId = getIntent().getStringExtra("arg2");
		payFor = getIntent().getStringExtra("arg3");
		// "arg2" wins; the ServiceType in "arg1" is consulted only when "arg2" is null or empty.
		if(TextUtils.isEmpty(servicesId)){
			Serializable param = getIntent().getSerializableExtra("arg1");
			// The cast throws ClassCastException if "arg1" holds some other Serializable type.
			ServiceType serviceType=param==null?null:(ServiceType)param;
			if(param !=null){
				servicesId = serviceType.getId();
			}
		}
		// init must run first because it assigns mPullRefreshListView, which the next line
		// dereferences.
		init();
		mPullRefreshListView.loadData();
	}
	private void init(){
		ViewHolder holder = new ViewHolder(findViewById(R.id.layMain), this);
		holder.setOnClickListener(R.id.imgLeft);
		holder.setOnClickListener(R.id.txtFiltrate);
		mPullRefreshListView = (MyPullToRefreshListView<ServiceInfo>) holder.getView(R.id.prlvListView);
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
		mFiltrateMenuWin = new FiltrateMenuPopupWindow(this, mClickFiltrateListener);
		// The returned view is kept so the text watcher and the clear click can toggle its
		// visibility.
		mImgClear = (ImageView)holder.setOnClickListener(R.id.imgClear);
		holder.setOnClickListener(R.id.imgSearch);
		mEdtSearch = (EditText) holder.getView(R.id.edtSearch);
		mEdtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEdtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
		mEdtSearch.setSingleLine(true);
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				switch(actionId){
				// An unspecified action is treated like search, so either one hides the keyboard,
				// reloads and consumes the event by returning true.
				case EditorInfo.IME_ACTION_SEARCH:
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					Tools.hideSoftInput(mEdtSearch);
					mPullRefreshListView.loadData();
					flag = true;
					break;
				}
				return flag;
			}
		});
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the box has text; emptying it hides the icon
				// and the keyboard but does not reload.
				if(!TextUtils.isEmpty(mEdtSearch.getText())){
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
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgSearch:
			mPullRefreshListView.loadData();
			break;
		case R.id.imgClear:
			// Setting empty text already fires onTextChanged, which hides the icon; the reload
			// then fetches the list with an empty search string.
			mEdtSearch.setText("");
			mImgClear.setVisibility(View.GONE);
			mPullRefreshListView.loadData();
			break;
		case R.id.txtFiltrate:
			// Tapping the filter label toggles the popup, opening it 2 pixels below the label.
			if(mFiltrateMenuWin.isShowing()){
				mFiltrateMenuWin.dismiss();
			}else{
				mFiltrateMenuWin.showAsDropDown(v, 0, 2);
			}
			break;
		}
	}
	
	FiltrateMenuPopupWindow.ClickFiltrateListener mClickFiltrateListener = new FiltrateMenuPopupWindow.ClickFiltrateListener() {
		@Override
		public void filtrate(int type) {
			// The new sort is stored before the reload so the request built in loadData uses it.
			sortType = type;
			mPullRefreshListView.loadData();
		}
	};
	
	@Override
	public void reqeustSuccess(int taskId, int type, ResultInfo resultInfo, int viewId) {
		switch(taskId){
		case ActionConstant.TASK_LOAD_REFRESH:
		// Refresh and load-more results both go to showData, and the passed type tells the list
		// how to apply them.
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showData(type, resultInfo, R.layout.activity_service_list_item);
			break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int type, int viewId) {
		// Only a failed refresh shows the failure state; a failed load-more is ignored here.
		if(taskId == ActionConstant.TASK_LOAD_REFRESH){
			mPullRefreshListView.showFailure();
		}
	}

	@Override
	public void reqeustNotNet(int taskId, int type) {
		
	}
	@Override
	protected void clickBack() {
		finish();
	}
	
	private class PullListActionListener implements OnPullListActionListener<ServiceInfo>{

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			String searchText = null;
			if(mEdtSearch == null){
				searchText = "";
			}else{
				searchText = mEdtSearch.getText().toString();
			}
			// Calling equals on the constant keeps a null payFor from throwing; it simply selects
			// the 0 branch.
			if(AppConstant.PAY_FOR_VIP_CAR_WASH.equals(payFor)){
				mServiceBusiness.getServiceList(taskId, "", pageIndex, servicesId,sortType,searchText,1);
			}else{
				mServiceBusiness.getServiceList(taskId, "", pageIndex, servicesId,sortType,searchText,0);
			}
		}
		
		@Override
		public void onRefreshComplete() {
		}

		@Override
		public void clickItem(int viewId, ServiceInfo serviceInfo) {
			if(serviceInfo != null){
				Intent intent = new Intent(MyApplication.getContext(), ServiceDetailActivity.class);
				intent.putExtra("arg1", serviceInfo.getId());
				intent.putExtra("arg2", serviceInfo.getName());
				// Appending "" turns a null payFor into the string "null" rather than a missing
				// extra.
				intent.putExtra("arg3", payFor+"");
				startActivity(intent);
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder, ServiceInfo serviceInfo, int viewId) {
			
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, ServiceInfo serviceInfo) {
			if(serviceInfo != null){
				holder.setImageByUrl(R.drawable.ic_default, R.id.imgService, serviceInfo.getImgUrl());
				String name = serviceInfo.getName();
				// Names longer than 8 characters are cut, e.g. a 10-character name becomes its
				// first 8 characters plus "...", 11 characters in all.
				if(!TextUtils.isEmpty(name)&&name.length()>8){
					name = name.substring(0, 8)+"...";
					holder.setText(R.id.txtTitle, name);
				}else{
					holder.setText(R.id.txtTitle, name);
				}
				holder.setText(R.id.txtAddr, serviceInfo.getAddress());
				TextView textView = (TextView) holder.getView(R.id.txtDistance);
				// INVISIBLE rather than GONE keeps the distance slot's space, so rows stay aligned
				// when a distance is missing.
				if(!TextUtils.isEmpty(serviceInfo.getDistance())){
					textView.setText(Tools.formatDistance(serviceInfo.getDistance()));
					textView.setVisibility(View.VISIBLE);
				}else{
					textView.setVisibility(View.INVISIBLE);
				}
				RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingBar);
				ratingBar.setRating(serviceInfo.getLevel());
				// For VIP users (value 1) the price is blanked; everyone else sees the price after
				// a currency sign.
				if(MyApplication.getIsVip() == 1){//1代表是会员
					holder.setText(R.id.txtPrice, "");
				}else{
					holder.setText(R.id.txtPrice, "￥"+serviceInfo.getPrice());
				}
			}
		}
		
	}
	
}
