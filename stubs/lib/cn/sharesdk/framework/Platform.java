/*
 * Stand-in for the share service's SDK (ShareSDK): a share platform. share() sends nothing
 * over the network; it records the params and, on the main thread, reports to the listener:
 * onError when a web-page share has no link, onComplete otherwise.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

	/** 分享类型：网页 */
	public static final int SHARE_WEBPAGE = 4;
	/** 回调中的动作：分享 */
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	/** 最近一次分享的内容 */
	private ShareParams lastShareParams;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public void share(final ShareParams params) {
		lastShareParams = params;
		final PlatformActionListener l = listener;
		// The result is posted to the main thread here, while ShareSDK itself calls
		// PlatformActionListener on a background thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				String link = params.url != null ? params.url : params.siteUrl;
				if (params.shareType == SHARE_WEBPAGE && TextUtils.isEmpty(link)) {
					l.onError(Platform.this, ACTION_SHARE,
							new IllegalArgumentException("web page share without a link"));
					return;
				}
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("url", link);
				res.put("title", params.title);
				res.put("text", params.text);
				// This stub never calls onCancel, which ShareSDK calls when the user backs out of
				// a share.
				l.onComplete(Platform.this, ACTION_SHARE, res);
			}
		});
	}

	/**
	 * 分享内容：微信各平台直接写字段，新浪微博用 setter
	 */
	public static class ShareParams {
		public int shareType;
		public String url;
		public String text;
		public String title;
		public String imageUrl;
		public String siteUrl;
		public String imagePath;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
