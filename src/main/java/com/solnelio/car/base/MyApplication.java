/*
 * Application class that sets up the image loader and JPush at startup and keeps the session state
 * in static fields: user, user id, order id, pay-for value and VIP flag. Only the user id is
 * persisted. setUserId registers it as the push alias and writes it to SharedPreference, and
 * getCurrentUserId rereads storage whenever the cached copy is empty. Passing null to setUser
 * clears the id, the pay-for value and the VIP flag together. The other fields live only in memory
 * for the life of the process.
 */
package com.solnelio.car.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.solnelio.car.bean.User;
import com.solnelio.car.util.SharedPreference;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 
 * @ClassName:MyApplication
 * @PackageName:com.solnelio.car.base
 */
public class MyApplication extends Application {

	/**
	 * Assigned in onCreate; getContext returns null before that, and so does setUserId's push
	 * call.
	 */
	private static MyApplication instance;
	/**
	 * Cached in memory. getCurrentUserId reloads it from SharedPreference whenever it is empty.
	 */
	private static String userId;
	private static String orderId;
	private static User user;
	private static String payFor;
	private static int isVip;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
		initJPush();
	}
	private void initJPush(){
        // Debug mode is set before init so that it applies from the first initialisation.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
	}
	public static MyApplication getContext() {
		return instance;
	}

	private void initImageLoader() {
		// One tenth of the maximum heap; for example, a 64 MB limit (67108864 bytes) gives 6710886
		// bytes of bitmap cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);
		MemoryCacheAware<String, Bitmap> memoryCache;
		// On API 9 (GINGERBREAD) and above it uses LruMemoryCache, otherwise
		// LRULimitedMemoryCache; both receive the same byte limit, which is also passed to
		// memoryCacheSize.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			memoryCache = new LruMemoryCache(memoryCacheSize);
		else
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		// Three loader threads at priority 3 (NORM_PRIORITY 5 minus 2), a disk cache of 52428800
		// bytes capped at 1000 files named by MD5 hash, and LIFO ordering so the most recently
		// requested image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(
						memoryCache)// 你可以通过自己的内存缓存实现
				.memoryCacheSize(memoryCacheSize).discCacheSize(50 * 1024 * 1024) // 50 Mb
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(
						QueueProcessingType.LIFO).discCacheFileCount(1000) // 缓存的文件数量
				.build();
		// Must complete before any ImageLoader display call, which is why it runs in onCreate.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		instance = this;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		instance = this;
	}

	/**
	 * 为空时从本地存储读取
	 * 
	 * @return
	 */
	public static String getCurrentUserId() {
		// An empty string also triggers the reload, so after setUser(null) stores "" every call
		// rereads storage and returns "".
		if (TextUtils.isEmpty(userId)) {
			userId = SharedPreference.getInstance().getStringValue("userId");
		}
		return userId;
	}

	/**
	 * 设置推送别名并保存到本地
	 * 
	 * @param userId
	 */
	public static void setUserId(String userId) {
		// Order of effects: push alias, then persistent storage, then the in-memory copy;
		// getCurrentUserId reads the memory copy first.
		JPushInterface.setAliasAndTags(getContext(), userId, null);
		SharedPreference.getInstance().putValue("userId", userId);
		MyApplication.userId = userId;
	}

	/**
	 * 
	 * @return
	 */
	public static User getCurrentUser() {
		return user;
	}

	/**
	 * 为空时清除用户相关数据
	 * 
	 * @param user
	 */
	public static void setUser(User user) {
		MyApplication.user = user;
		// A non-null user with an empty id keeps the previously stored user id, the pay-for value
		// and the VIP flag.
		if (user == null) {
			setUserId("");
			setPayFor("");
			setIsVip(0);
		} else if (!TextUtils.isEmpty(user.getUserId())) {
			setUserId(user.getUserId());
		}
	}

	/**
	 * 
	 * @return
	 */
	public static String getOrderId() {
		return orderId;
	}

	/**
	 * 
	 * @param orderId
	 */
	public static void setOrderId(String orderId) {
		MyApplication.orderId = orderId;
	}

	/**
	 * 
	 * @return
	 */
	public static String getPayFor() {
		return payFor;
	}

	/**
	 * 
	 * @param payFor
	 */
	public static void setPayFor(String payFor) {
		MyApplication.payFor = payFor;
	}

	/**
	 * 
	 * @return
	 */
	public static int getIsVip() {
		return isVip;
	}

	/**
	 * 
	 * @param isVip
	 */
	public static void setIsVip(int isVip) {
		MyApplication.isVip = isVip;
	}

}
