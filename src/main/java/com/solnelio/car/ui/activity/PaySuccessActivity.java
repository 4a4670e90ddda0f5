/*
 * Shows the result screen after a payment, reports the payment to the server through UserBusiness,
 * and offers sharing to WeChat friends, Moments, WeChat Favorites and Sina Weibo. The arg3 extra
 * splits VIP card purchases from other purchases; it picks which success call is sent, the labels
 * shown and the share category sent with request 111. The reply to 111 fills the share fields, and
 * a background thread saves the share icon to a local file that the Weibo share reads. ShareSDK is
 * started in onCreate and stopped in onDestroy.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ShareInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.FileUtil;
import com.solnelio.car.util.ToastUtil;

import java.io.InputStream;
import java.util.HashMap;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener,PlatformActionListener {
	private UserBusiness mUserBusiness;
	private String payFor ;
	private String shareTitle;// 分享的标题
	private String shareLink;// 分享的链接
	private String shareText;// 分享的摘要
	private String shareIcon;// 分享的图标
	/**
	 * Fixed local path that the background thread in reqeustSuccess writes and the Weibo share
	 * reads; the file may be absent if that download fails.
	 */
	private String sharePic = FileUtil.IMAGE_FILE_PATH + "/" + "share.png";// 分享的图标
	/**
	 * Set by initView: "3" for a VIP card, "2" for a VIP car wash, "1" otherwise; getShareInfo
	 * sends it.
	 */
	private String type;// 传1，服务类 洗车2，会员卡3

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success_layout);
		goneBack();
		setTitleBar("支付结果");
		mUserBusiness = new UserBusiness(getApplication(), mHandler);
		String mOrderNo = getIntent().getStringExtra("arg1");
		String tradeNo = getIntent().getStringExtra("arg2");
		//判断购买的是会员卡还是会员车辆洗车券
		payFor = getIntent().getStringExtra("arg3");
		// Must run before getShareInfo, because initView sets type, which that request sends.
		initView();
		ShareSDK.initSDK(this);

		if(AppConstant.PAY_FOR_BUG_VIP_CARD.equals(payFor))
		{
			// Task id 110 is ignored by reqeustSuccess, so nothing on this screen reacts to the
			// reply.
			mUserBusiness.payVipCardSuccess(110, "", mOrderNo);
		}
		else
		{
		    //支付成功后调用
			mUserBusiness.paySuccess(110, "", mOrderNo, tradeNo);
		} 
		// Its reply comes back in reqeustSuccess under task id 111.
		getShareInfo();
	}

	private void initView() {
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.layMain), this);
		viewHolder.setOnClickListener(R.id.btnBuy);
		viewHolder.setOnClickListener(R.id.btnOrder);
		viewHolder.setOnClickListener(R.id.btnSinaWeibo);
		viewHolder.setOnClickListener(R.id.btnWechat);
		viewHolder.setOnClickListener(R.id.btnWechatMoments); 
		viewHolder.setOnClickListener(R.id.btnWechatFavorite);

		type = "1";
		// For example, a card purchase hides the buy button, relabels the order button and sets
		// type to "3".
		if(AppConstant.PAY_FOR_BUG_VIP_CARD.equals(payFor))
		{
			type = "3";
			viewHolder.setVisibility(R.id.btnBuy,View.GONE);
			viewHolder.setText(R.id.txtPaySuccess, "会员卡支付成功");//支付成功
			viewHolder.setText(R.id.btnOrder, "查看我的会员");
		} 
		else if(AppConstant.PAY_FOR_VIP_CAR_WASH.equals(payFor))
		{
			type = "2";
			viewHolder.setVisibility(R.id.btnBuy,View.GONE);
			viewHolder.setText(R.id.txtPaySuccess, "预约成功");//预约成功
		} 
	}

	@Override
	public void onClick(View v) {
		// Called before the switch, so it runs for every click, the share buttons included.
		ActivityManager.clearList();
		switch (v.getId()) {
		case R.id.btnBuy: // 继续购买
			// Static flag read by MainTabActivity, so it must be set before that activity starts.
			MainTabActivity.isGoToShop = true; 
			Intent intent = new Intent(MyApplication.getContext(),
					MainTabActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btnOrder: // 查看订单 查看会员
			// The same button leads to the member centre after a card purchase and to the order
			// list otherwise.
			if(AppConstant.PAY_FOR_BUG_VIP_CARD.equals(payFor))
			{
				intent = new Intent(MyApplication.getContext(),
						MyCenterActivity.class);
			}
			else
			{
				intent = new Intent(MyApplication.getContext(),
						OrderAllListActivity.class);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.btnWechat: // 分享到好友
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			wechat.setPlatformActionListener(this);
			
			Wechat.ShareParams wechatParams = new Wechat.ShareParams();
			wechatParams.shareType = Platform.SHARE_WEBPAGE;
			// Until request 111 succeeds, the share fields are still null and are passed as they
			// are.
			wechatParams.url = shareLink;
			wechatParams.text = shareText;
			wechatParams.title = shareTitle;
			wechatParams.imageUrl = shareIcon;
			wechat.share(wechatParams);
			break;
		case R.id.btnWechatMoments: // 分享到朋友圈
			Platform wechatMoment = ShareSDK.getPlatform(this,
					WechatMoments.NAME);
			wechatMoment.setPlatformActionListener(this);
			
			WechatMoments.ShareParams wechatMomentsParams = new WechatMoments.ShareParams();
			wechatMomentsParams.shareType = Platform.SHARE_WEBPAGE;
			wechatMomentsParams.url = shareLink;
			wechatMomentsParams.text = shareText;
			wechatMomentsParams.title = shareTitle;
			wechatMomentsParams.imageUrl = shareIcon;
			wechatMoment.share(wechatMomentsParams);
			break;
		case R.id.btnSinaWeibo: // 分享到新浪微博
			Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(this);
			
			SinaWeibo.ShareParams sinaWeiboParams = new SinaWeibo.ShareParams();
			sinaWeiboParams.setShareType(Platform.SHARE_WEBPAGE);
			sinaWeiboParams.setSiteUrl(shareLink);
			sinaWeiboParams.setText(shareText);
			sinaWeiboParams.setTitle(shareTitle);
			// Unlike the WeChat shares, which pass the icon URL, Weibo gets the local file saved
			// after request 111.
			sinaWeiboParams.setImagePath(sharePic);
			sinaWeibo.share(sinaWeiboParams);
			break;
		case R.id.btnWechatFavorite: // 分享到微信收藏
			Platform wechatFavorite = ShareSDK.getPlatform(this, WechatFavorite.NAME);
			wechatFavorite.setPlatformActionListener(this);
			
			WechatFavorite.ShareParams wechatFavoriteParams = new WechatFavorite.ShareParams();
			wechatFavoriteParams.shareType = Platform.SHARE_WEBPAGE;
			wechatFavoriteParams.url = shareLink;
			wechatFavoriteParams.text = shareText;
			wechatFavoriteParams.title = shareTitle;
			wechatFavoriteParams.imageUrl = shareIcon;
			wechatFavorite.share(wechatFavoriteParams);
			break;
		default:
			break;
		}
	}

	@Override
	protected void clickBack() {

	}

	public void getShareInfo() {
		mUserBusiness.getShareInfo(111, getString(R.string.tips_request), type);
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		switch (taskId) {
		case 111:
			// A missing result or result object leaves every share field unchanged.
			if (null == result || null == result.getResultObj()) {
				return;
			}

			ShareInfo shareInfo = (ShareInfo) result.getResultObj();

			shareTitle = shareInfo.getShareTitle();
			shareLink = shareInfo.getShareLink();
			shareText = shareInfo.getShareText();
			shareIcon = shareInfo.getShareIcon();
			// The icon is fetched off the main thread; the share fields above are already set, so
			// WeChat sharing does not wait for it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try (InputStream in = FileUtil.getImageStream(shareIcon)) {
						Bitmap mBitmap = BitmapFactory.decodeStream(in);
						FileUtil.saveShareIcon(mBitmap, sharePic);
					} catch (Exception e) {
						// Any failure in reading, decoding or saving is only printed, leaving
						// sharePic as it was.
						e.printStackTrace();
					}
				}
			}).start();
			break;
		default:
			break;
		}

	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		ToastUtil.showToast("分享成功");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
	
	@Override
	public void onError(Platform platform, int action,
			Throwable t) {
		ToastUtil.showToast("分享失败");
	}
}
