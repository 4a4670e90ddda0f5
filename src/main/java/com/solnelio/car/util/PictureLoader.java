/*
 * Displays network images through the shared ImageLoader singleton with one set of options per
 * instance: the given drawable shows while loading, for an empty address and on failure, and
 * results are cached in memory and on disk.
 */
package com.solnelio.car.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能:用universal-image-loader(MyApplication中初始化)加载网络图片,
 * 加载中、地址为空和加载失败时显示构造时给的默认图片
 */
public class PictureLoader {

	private final DisplayImageOptions mOptions;

	public PictureLoader(int defaultResId) {
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, mOptions);
	}
}
