/*
 * Menu screen with two entries: one opens the shop favourites list and the other opens the service
 * favourites list.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.ui.ViewHolder;

/**
 * 类描述：收藏管理
 */
public class CollectionManageActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_manage_layout);
		setTitleBar(R.string.user_my_collection);
		initView();
	}
	
	private void initView(){
		// The ViewHolder wraps the root layout and registers this activity as the click listener
		// for the two entries.
		ViewHolder holder = new ViewHolder(findViewById(R.id.laLMain),this);
		holder.setOnClickListener(R.id.txtCollectionShop);
		holder.setOnClickListener(R.id.txtCollectionService);
		
	}

	@Override
	public void onClick(View v) {
		// Each entry starts its screen without finishing this one, so Back returns to this menu.
		switch(v.getId()){
		case R.id.txtCollectionShop:
			Intent intentToShop = new Intent(getApplicationContext(),MyCollectionShopActivity.class);
			startActivity(intentToShop);
			break;
		case R.id.txtCollectionService:
			Intent intentToService = new Intent(getApplicationContext(),MyCollectionServiceActivity.class);
			startActivity(intentToService);
			break;
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
		
	}

	@Override
	protected void clickBack() {
		
	}
}
