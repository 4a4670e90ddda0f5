/*
 * Supplies banner pages for a ViewPager and its page indicator from a list of Ad entries. Each
 * page inflates a banner layout and loads the ad image through a PictureLoader that has a default
 * drawable. When the ad has a target URL, tapping the page opens WebActivity. instantiateItem adds
 * each page to the container and destroyItem removes it, and the page view itself serves as the
 * key object.
 */
package com.solnelio.car.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Ad;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.car.util.PictureLoader;
import com.solnelio.car.util.Tools;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class BannerAdapter extends  PagerAdapter implements IconPagerAdapter{

	private List<Ad> mList;
	private Context mContext;
	private PictureLoader mPicLoader;

	public BannerAdapter(Context context, List<Ad> dataList) {
		mList = dataList;
		mContext = context;
		mPicLoader = new PictureLoader(R.drawable.ic_default);
	}

	@Override
	public int getIconResId(int index) {
		// Every indicator position uses the same selector drawable, so the indicator's look comes
		// from the selector's states and not from the index.
		return R.drawable.banner_selector;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view as its key, so a plain equality check
		// against that view is enough.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.activity_home_banner, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imgBanner);
		final Ad ad = mList.get(position);
		// A null entry still yields a page, just with no image and no click handler.
		if (ad != null) {
			Log.i("aaa", Tools.getImageUrl(ad.getImgUrl()));
			mPicLoader.displayImage(Tools.getImageUrl(ad.getImgUrl()), imageView);
			
			imageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A page whose ad has a null or empty URL gets a listener that does nothing on
					// tap.
					if (ad != null && !TextUtils.isEmpty(ad.getAdUrl())) {
						Intent intent = new Intent(MyApplication.getContext(), WebActivity.class);
						// arg1 carries the ad URL after passing through the same Tools.getImageUrl
						// used for images, and arg2 carries the ad name.
						intent.putExtra("arg1", Tools.getImageUrl(ad.getAdUrl()));
						intent.putExtra("arg2", ad.getName());
						mContext.startActivity(intent);
					}
				}
			});
		}

		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
