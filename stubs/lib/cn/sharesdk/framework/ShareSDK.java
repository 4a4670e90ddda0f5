/*
 * Stand-in for the share service's SDK (ShareSDK): no network sharing. It hands out one
 * platform object per platform name (WeChat friends, WeChat moments, WeChat favourites, Sina
 * Weibo); a platform records what it was asked to share and reports the outcome to its
 * PlatformActionListener.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	/** 已创建的平台，以平台名为键 */
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * 没有要连接的服务：平台在 getPlatform 时创建
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * 没有要断开的连接：已创建的平台及其分享记录保留
	 */
	public static void stopSDK(Context context) {
	}

	/**
	 * 按平台名取平台；未知的平台名返回 null
	 */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (WechatFavorite.NAME.equals(name)) {
				platform = new WechatFavorite();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else {
				// Only the four platforms above make a platform here; ShareSDK also has others,
				// such as QQ, which give null in this stub.
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
