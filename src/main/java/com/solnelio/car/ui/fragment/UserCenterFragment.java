/*
 * Shows the user centre: a profile header, the service hotline, and entries that open order, card,
 * coupon, message and settings screens. onCreateView binds the click handlers and then requests
 * both the centre data and the checkout info from UserBusiness; reqeustSuccess tells the replies
 * apart by request id. The centre reply stores the hotline and puts the User in MyApplication.
 * showInfo redraws the header from MyApplication on every resume and after each centre reply, then
 * posts a delayed message 105, and handling that message rounds the corners of the avatar bitmap.
 * Most entries open only when ValidateUtil.isLogin() returns true.
 */
package com.solnelio.car.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseFragment;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.User;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.activity.MyCenterActivity;
import com.solnelio.car.ui.activity.MyCollectionActivity;
import com.solnelio.car.ui.activity.MyCouponActivity;
import com.solnelio.car.ui.activity.MyOrderManagementActivity;
import com.solnelio.car.ui.activity.MyRecommendActivity;
import com.solnelio.car.ui.activity.OrderAllListActivity;
import com.solnelio.car.ui.activity.SettingActivity;
import com.solnelio.car.ui.activity.SystemMsgListActivity;
import com.solnelio.car.ui.activity.UpdateUserInfoActivity;
import com.solnelio.car.ui.activity.VipCardIntroduceActivity;
import com.solnelio.car.util.BitmapUtil;
import com.solnelio.car.util.DialogUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.util.ValidateUtil;

/**
 * 用户中心Fragment
 * 
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener{
	
	//布局相关
	private ViewHolder mViewHolder;
	
	private UserBusiness mUserBusiness;
	
	/**
	 * Assigned only in showInfo, from the view that setImageByUrl returns, and read by the 105
	 * case in reqeustSuccess.
	 */
	private ImageView imgAvatar;
	private View txtLogin;
	/* 服务热线 */
	private String mPhone;
	/**
	 * Points and balance are copied from the current User in showInfo and passed on to
	 * MyCouponActivity.
	 */
	private String mIntegral;
	private String mMoney;
	
	/**
	 * Filled by the TASK_LOAD_USER_CHECKOUT reply and null until it arrives; while it is null, the
	 * card entry opens the introduction screen.
	 */
	private UserCheckout userCheckout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_center, null);
		
		//View初始化
		initView(view);
		
		// Built after initView, and both requests below are sent through this fragment's mHandler.
		mUserBusiness = new UserBusiness(MyApplication.getContext(), mHandler);
		
		//加载用户个人中心信息
		mUserBusiness.getUserCenter(ActionConstant.TASK_LOAD, getString(R.string.tips_load_data));
		//加载用户会员信息
		loadUserCheckoutInfo();
		
		return view;
	}
	
	
	public void loadUserCheckoutInfo(){
		// Uses TASK_LOAD_USER_CHECKOUT so reqeustSuccess can tell this reply from the centre data;
		// an empty string takes the place of the loading message that getUserCenter is given.
		mUserBusiness.getUserCheckOut(ActionConstant.TASK_LOAD_USER_CHECKOUT, "");
	}
	
	/**
	 * 初始化
	 */
	private void initView(View view) {
		mViewHolder = new ViewHolder(view, this);
		// 设置监听
		mViewHolder.setOnClickListener(R.id.layService);
		mViewHolder.setOnClickListener(R.id.layComment);
		mViewHolder.setOnClickListener(R.id.txtMyCenter);
		mViewHolder.setOnClickListener(R.id.txtMyRecommend);
		mViewHolder.setOnClickListener(R.id.txtMyInfo);
		mViewHolder.setOnClickListener(R.id.txtOrderManagement);
		mViewHolder.setOnClickListener(R.id.txtMyCollection);
		mViewHolder.setOnClickListener(R.id.txtMyCoupons);
		mViewHolder.setOnClickListener(R.id.txtMyMessage);
		mViewHolder.setOnClickListener(R.id.txtMySetting);
		mViewHolder.setOnClickListener(R.id.txtPhone);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the header on each resume, so changes to MyApplication's current user show when
		// the screen comes back.
		showInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtPhone:
			// Until the centre data loads, mPhone is null and a tap does nothing; after that, a
			// confirm dialog comes before the call.
			if (!TextUtils.isEmpty(mPhone)) {
				DialogUtil.showTipsDialog(getActivity(), "是否立即拨号：" + mPhone, "确认", "取消",
						new DialogUtil.OnConfirmLinstener() {
							
							@Override
							public void clickConfirm() {
								// ACTION_CALL places the call directly, with the number given as a
								// tel: URI.
								Intent intent = new Intent(Intent.ACTION_CALL); 
								intent.setData(Uri.parse("tel:" + mPhone)); 
								startActivity(intent);
							}
							
							@Override
							public void clickCancel() {
							}
						});
			}
			break;
		//保养&维修
		case R.id.layService:
			if(ValidateUtil.isLogin()){
				Intent intentService = new Intent(MyApplication.getContext(), OrderAllListActivity.class);
				// Both the service entry and the comment entry open OrderAllListActivity; they
				// differ only in the arg1 value, 4 here and 5 below.
				intentService.putExtra("arg1", 4);
				startActivity(intentService);
			}
			break;
		//未评价
		case R.id.layComment:
			if(ValidateUtil.isLogin()){
				Intent intentReview = new Intent(MyApplication.getContext(), OrderAllListActivity.class);
				intentReview.putExtra("arg1", 5);
				startActivity(intentReview);
			}
			break;
		//我的会员卡
		case R.id.txtMyCenter:
			if(ValidateUtil.isLogin()){
				Intent centerIntent;
				// Members (isVip equal to 1) get MyCenterActivity. Everyone else gets
				// VipCardIntroduceActivity, including when the checkout info has not arrived yet.
				// userCheckout is passed either way and may be null.
				if(userCheckout != null && userCheckout.getIsVip()==1){//是会员
					centerIntent = new Intent(MyApplication.getContext(), MyCenterActivity.class);
				}else{
					centerIntent = new Intent(MyApplication.getContext(), VipCardIntroduceActivity.class);
				}
				centerIntent.putExtra("arg1", userCheckout);
				startActivity(centerIntent);
			}
			break;
		//我的推荐
		case R.id.txtMyRecommend:
			if(ValidateUtil.isLogin()){
				Intent recommendIntent = new Intent(MyApplication.getContext(), MyRecommendActivity.class);
				startActivity(recommendIntent);
			}
			break;
		//个人信息
		case R.id.txtMyInfo:
			if(ValidateUtil.isLogin()){
				Intent infoIntent = new Intent(MyApplication.getContext(), UpdateUserInfoActivity.class);
				startActivity(infoIntent);
			}
			break;
		//订单管理
		case R.id.txtOrderManagement:
			if(ValidateUtil.isLogin()){
				Intent orderIntent = new Intent(MyApplication.getContext(), MyOrderManagementActivity.class);
				orderIntent.putExtra("arg1", 0);
				startActivity(orderIntent);
			}
			break;
		//我的收藏
		case R.id.txtMyCollection:
			if(ValidateUtil.isLogin()){
				Intent collectionIntent = new Intent(MyApplication.getContext(), MyCollectionActivity.class);
				startActivity(collectionIntent);
			}
			break;
		//系统消息
		case R.id.txtMyMessage:
			if(ValidateUtil.isLogin()){
				Intent msgIntent = new Intent(MyApplication.getContext(), SystemMsgListActivity.class);
				startActivity(msgIntent);
			}
			break;
		//我的优惠
		case R.id.txtMyCoupons:
			if(ValidateUtil.isLogin()){
				Intent couponsIntent = new Intent(MyApplication.getContext(), MyCouponActivity.class);
				couponsIntent.putExtra("arg1", mIntegral);
				couponsIntent.putExtra("arg2", mMoney);
				startActivity(couponsIntent);
			}
			break;
		//设置
		case R.id.txtMySetting:
			// Settings opens without a login check and receives the hotline, which is null until
			// the centre data loads.
			Intent settingIntent = new Intent(MyApplication.getContext(), SettingActivity.class);
			settingIntent.putExtra("arg1", mPhone);
			startActivity(settingIntent);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void reqeustSuccess(int requestId, int operType,
			ResultInfo resultInfo, int viewId) {
		switch (requestId) {
		// showInfo sends 105 only after assigning imgAvatar, 100 ms ahead, so this case rounds
		// whatever drawable the view holds by then, with a corner value of 30.
		case 105:
			//将默认图头像设置圆角
			BitmapDrawable bitDraw = (BitmapDrawable) imgAvatar.getDrawable();
			if (bitDraw != null) {
				Bitmap bitmap = BitmapUtil.toRoundCorner(bitDraw.getBitmap(), 30);
				imgAvatar.setImageBitmap(bitmap);
			}
			break;
		case ActionConstant.TASK_LOAD:
			if (resultInfo != null) {
				// 服务热线
				mPhone = resultInfo.getServiceTel();
				mViewHolder.setText(R.id.txtPhone, "客服热线：" + mPhone);
				
				if (resultInfo.getResultObj() != null) {
					User user = (User) resultInfo.getResultObj();
					// The User is stored app-wide first, because showInfo reads MyApplication and
					// so shows this fresh data.
					MyApplication.setUser(user);
					showInfo();
				}
			}
			break;
		case ActionConstant.TASK_LOAD_USER_CHECKOUT:
			// A null result leaves any earlier userCheckout in place.
			if(resultInfo!=null && resultInfo.getResultObj()!=null){
				userCheckout = (UserCheckout) resultInfo.getResultObj();
				
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected void reqeustFailure(int requestId, int operType, int viewId) {
	}
	
	@Override
	protected void reqeustNotNet(int requestId, int operType) {
	}

	/**
	 * 显示信息
	 */
	private void showInfo() {
		// 绑定用户信息
		LinearLayout layInfo = (LinearLayout) mViewHolder.getView(R.id.layInfo);
		//未登录，隐藏用户信息
		if (TextUtils.isEmpty(MyApplication.getCurrentUserId())) {
			// No current user id means logged out: the header is hidden, while imgAvatar, points
			// and balance keep whatever values they had before.
			layInfo.setVisibility(View.GONE);
		} else {
			// 显示头像、姓名
			layInfo.setVisibility(View.VISIBLE);
			// A user id can be set while the User object is null; the header then stays visible,
			// but nothing in it is refreshed.
			User user = MyApplication.getCurrentUser();
			if (user != null) {
				// 显示头像
				imgAvatar = mViewHolder.setImageByUrl(R.drawable.ic_avatar, R.id.imgAvatar, Tools.getImageUrl(user.getAvatarUrl()));
				// 显示名称
				mViewHolder.setText(R.id.txtName, user.getNickname());
				mIntegral = user.getIntegral();
				mMoney = user.getMoney();
				
				// The rounding runs 100 ms later through the handler, on whatever drawable
				// imgAvatar holds at that moment.
				mHandler.sendEmptyMessageDelayed(105, 100);
			}
		}
	}
}
