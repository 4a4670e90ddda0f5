/*
 * Shows a web page in a WebView, taking the URL from the "arg1" extra and the title from "arg2".
 * When no title is passed, the title comes from the page's document.title. onCreate reads the
 * extras, initView sets up the WebView, and loadInfo loads the URL. The WebViewClient drives a
 * spinner while a page loads and shows a reload tip on error, and reloadData retries through
 * loadInfo. For the title, onPageFinished runs a script that calls the "MyHandler" bridge. The
 * bridge stores mTitle and posts message 1, so setTitleBar runs on the main thread.
 */
package com.solnelio.car.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.ReloadTipsView;

/**
 * 网页
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements ReloadTipsView.LoadTipsListener {
	private WebView mWebView;
	private ReloadTipsView mReloadTipsView;
	
	private ImageView spinnerImageView;
	private String mUrl;
	private String mTitle;
	
	/**
	 * This client uses spinnerImageView and mReloadTipsView, so initView must assign them before
	 * loadInfo starts a page.
	 */
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			spinnerImageView.setVisibility(View.VISIBLE);
			// Assumes the spinner view's background is an AnimationDrawable, otherwise the cast
			// throws.
			AnimationDrawable spinner = (AnimationDrawable) spinnerImageView.getBackground();
			spinner.start();
		}
		
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mReloadTipsView.goneView();
			
			if (!TextUtils.isEmpty(mTitle)) {
				setTitleBar(mTitle);
			} else {
				StringBuffer sb = new StringBuffer();
				// The script does nothing unless window.MyHandler exists, and that name must match
				// the one registered in initView.
				sb.append("javascript:").append("if(window.MyHandler) {").append("var title = document.title;").append("window.MyHandler.setTitle(title);").append("}");
				mWebView.loadUrl(sb.toString());
			}
			spinnerImageView.setVisibility(View.GONE);
		}
		
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			mReloadTipsView.showReload();
		}

		@SuppressLint("NewApi")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true stops WebView from
			// handling it itself.
			mWebView.loadUrl(url);
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		
		//url和标题
		mUrl = getIntent().getExtras().getString("arg1");
		// getExtras() is dereferenced directly, so this activity must be started with both extras
		// bundled.
		mTitle = getIntent().getExtras().getString("arg2");
		if (!TextUtils.isEmpty(mTitle)) {
			setTitleBar(mTitle);
		}

		initView();
		loadInfo();
	}
	
	@Override
	protected void clickBack() {
		
	}

	private void loadInfo() {
		// file: URLs still load when there is no network, while any other URL only shows a toast.
		if (!Tools.isNetWorkAvailable() && !mUrl.contains("file:")) {
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
		} else {
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * 初始化视图
	 */
	@SuppressLint("JavascriptInterface")
	private void initView() {
		spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
		mWebView = (WebView) findViewById(R.id.wvWebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.getSettings().setDomStorageEnabled(true);

		// The JavaScript side sees this object as window.MyHandler, and only setTitle is exposed.
		mWebView.addJavascriptInterface(new MyJavascriptInterface(), "MyHandler");
		mWebView.setWebViewClient(webViewClient);
		
		mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
		// A tap on reload calls reloadData, which repeats loadInfo with the same mUrl.
		mReloadTipsView.setOnReloadDataListener(this);

	}
	
	//发消息
	private void setMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The Handler is created with this activity, so handleMessage runs on the main thread, where
	 * setTitleBar can touch views.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1://设置标题
					if (!TextUtils.isEmpty(mTitle)) {
						setTitleBar(mTitle);
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage also run after this callback.
			return false;
		}
	});
	
	/**
	 * 用于js调用
	 */
	public class MyJavascriptInterface {
		@JavascriptInterface
		public void setTitle(String title) {
			// WebView calls bridge methods on a background thread, so the title is stored here and
			// applied through mHandler rather than directly.
			mTitle = title;
			setMessage(1, 0, 0, null);
		}
	}
	
	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
		
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
		
	}
	
	@Override
	public void reloadData() {
		loadInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Clears the cache and history and destroys the WebView once the activity is gone.
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.freeMemory();
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		System.gc();
	}

}
