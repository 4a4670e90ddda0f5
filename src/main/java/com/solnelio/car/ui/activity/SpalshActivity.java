/*
 * Start screen that either shows a one-time swipe guide or leaves after a short delay, then sends
 * the user to login or the main tabs. showPic reads the isShowGuide flag: on first run it sets the
 * flag, fills mListGuide with four drawables and builds the pager; otherwise it only schedules the
 * exit. The page listener shows btnEnter on the last guide page. The button, the default branch of
 * reqeustSuccess and both failure callbacks all end in goToMain, which picks the next screen by
 * whether a current user id exists and then finishes this activity.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.SharedPreference;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SpalshActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImgView;
	private Button btnEnter;
	private ViewPager vpGuidance;
	private CirclePageIndicator indicatorGuidance;
	/**
	 * Drawable ids of the guide pages, in page order; stays null when the guide was shown before,
	 * which showGuidance and the page listener both check.
	 */
	private List<Integer> mListGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh_layout);
		goneTitle();
		initView();
		showPic();
	}

	private void initView() {
		// The activity is passed as the click listener, so the button registered below reports to
		// onClick.
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.layRMain), this);
		mImgView = (ImageView) viewHolder.getView(R.id.imgStartPic);
		btnEnter = (Button) viewHolder.setOnClickListener(R.id.btnEnter);
		vpGuidance = (ViewPager) viewHolder.getView(R.id.vpGuidance);
		indicatorGuidance = (CirclePageIndicator) viewHolder.getView(R.id.indicatorGuidance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEnter:
			goToMain();
			break;
		}
	}

	@Override
	protected void clickBack() {

	}

	private void showPic() {
		// The flag is written true before the guide is built, so later runs take the else branch
		// even if the user leaves partway through the guide.
		boolean isShow = SharedPreference.getInstance().getBooleanValue("isShowGuide");
		if (!isShow) {
			SharedPreference.getInstance().putValue("isShowGuide", true);
			mListGuide = new ArrayList<>();
			mListGuide.add(R.drawable.ic_guide_1);
			mListGuide.add(R.drawable.ic_guide_2);
			mListGuide.add(R.drawable.ic_guide_3);
			mListGuide.add(R.drawable.ic_guide_4);
			showGuidance();
			// Id 111 matches the reqeustSuccess case that only hides the start picture, so the
			// user leaves this screen through btnEnter.
			mHandler.sendEmptyMessageDelayed(111, 300);
		} else {
			// Id 1 falls to the default branch of reqeustSuccess, which calls goToMain.
			mHandler.sendEmptyMessageDelayed(1, 300);
		}
	}

	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result, int bizType) {
		switch (taskId) {
		case 111:
			mImgView.setVisibility(View.GONE);
			break;
		default:
			goToMain();
			break;

		}
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int bizType) {
		goToMain();
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
		goToMain();
	}

	private void showGuidance() {
		// A null or empty list leaves the pager without an adapter and the indicator unbound.
		if (mListGuide != null && mListGuide.size() > 0) {
			GuidancePagerAdapter adapter = new GuidancePagerAdapter(mListGuide);
			vpGuidance.setAdapter(adapter);
			indicatorGuidance.setViewPager(vpGuidance);
			indicatorGuidance.setViewPager(vpGuidance);
			indicatorGuidance.setOnPageChangeListener(mPageChange);
		}
	}

	ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// With the four guide pages the button shows only at position 3; swiping back to an
			// earlier page hides it again.
			if (mListGuide != null && position == (mListGuide.size() - 1)) {
				btnEnter.setVisibility(View.VISIBLE);
				btnEnter.setAlpha(0);
			} else {
				btnEnter.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	private void goToMain() {
		// An empty or null user id opens LoginActivity with arg1 set to 1; otherwise the push
		// alias is set to the user id with no tags and the main tabs open.
		String userId = MyApplication.getCurrentUserId();
		if (TextUtils.isEmpty(userId)) {// 下次登录后走登录流程
			Intent intent = new Intent(SpalshActivity.this.getApplication(), LoginActivity.class);
			intent.putExtra("arg1", 1);
			startActivity(intent);
		} else {// 设置别名
			JPushInterface.setAliasAndTags(getApplication(), userId, null);
			Intent intent = new Intent(getApplication(), MainTabActivity.class);
			startActivity(intent);
		}
		// Reached in both branches, so the splash is removed from the back stack whichever screen
		// opens.
		finish();
	}

	/**
	 * Builds one full-size ImageView per drawable id; the page view itself serves as the key
	 * object, so isViewFromObject compares the two with equals.
	 */
	public class GuidancePagerAdapter extends PagerAdapter {
		private List<Integer> mGuidePages;

		public GuidancePagerAdapter(List<Integer> list) {
			mGuidePages = list;
		}

		@Override
		public int getCount() {
			return mGuidePages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				ImageView imageView = (ImageView) object;
				if (imageView != null) {
					container.removeView(imageView);
					// Runs after the view is detached and clears its drawable.
					imageView.setImageBitmap(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getApplication());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(mGuidePages.get(position));
			// Each page fills the pager, and FIT_XY stretches the drawable to that size without
			// keeping its aspect ratio.
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Push and analytics pause hooks, paired with the resume calls in onResume.
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
