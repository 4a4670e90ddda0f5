/*
 * Stand-in for the share service's SDK (ShareSDK): the 微信收藏 platform.
 */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	public static class ShareParams extends Platform.ShareParams {
	}
}
