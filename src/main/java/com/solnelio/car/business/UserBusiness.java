/*
 * UserBusiness turns user-facing actions into asynchronous server requests: account and password,
 * wash orders, coupons, red packets, points, VIP card orders, fuel cards, shop suggestions,
 * insurance quotes and activities. Each method builds a parameter set and hands it to the
 * HttpRequest singleton, then returns at once without a value. Replies come back through
 * mDisplayCallback, inherited from BaseBusiness, together with the caller's taskId and tips. Most
 * calls add the current user id from getUserId(), and every password is MD5-hashed before it is
 * sent. The last string argument names the bean class to use for the reply, or is empty when none
 * is named.
 */
package com.solnelio.car.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.solnelio.car.bean.Activities;
import com.solnelio.car.bean.Coupons;
import com.solnelio.car.bean.InsuranceInfo;
import com.solnelio.car.bean.Integral;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.Price;
import com.solnelio.car.bean.RechargeOrder;
import com.solnelio.car.bean.RedPacket;
import com.solnelio.car.bean.ShareInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.bean.User;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.bean.UserPreferential;
import com.solnelio.car.bean.VipCardOrder;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.util.FileUtil;
import com.solnelio.car.util.MD5Util;
import com.solnelio.car.util.Tools;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户相关业务数据操作
 */
public class UserBusiness extends BaseBusiness {

	/**
	 * Hands context and handler to BaseBusiness; every method below depends on the base class for
	 * mDisplayCallback and getUserId().
	 */
	public UserBusiness(Context context,Handler handler) {
		super(context,handler);
	}
	
	/**
	 * 注册
	 * @param taskId 请求ID，用于管理网络请求
	 * @param phone 手机号码
	 * @param password 密码
	 */
	public void register(int taskId,String tips, String phone, String password, String inviteCode){
		// Registration is a POST form. The password is replaced by MD5Util.md5(password) before it
		// is added, so the plain text never enters the form. The invite code goes under the key
		// "presenter". The empty class name means no bean type is named for the reply.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("password", MD5Util.md5(password)));
		nameValuePairs.add(new BasicNameValuePair("presenter", inviteCode));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/reg.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 获取手机验证码
	 * @param taskId 请求ID，用于管理网络请求
	 * @param phone 手机号码
	 */
	public void getValidateCode(int taskId,String tips, String phone){
		// A GET request built with RequestParams, unlike the POST name/value lists used elsewhere;
		// only the phone number is sent and no user id is attached.
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", phone);
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/user/smsverify.html", requestParams, mDisplayCallback, "");
	}
	
	/**
	 * 登录
	 * @param taskId 请求ID，用于管理网络请求
	 * @param phone 手机号码
	 * @param password 密码
	 */
	public void login(int taskId,String tips, String phone, String password){
		// The password goes through the same MD5Util.md5 call as in register and updatePwd, so the
		// hash sent here matches the one sent at sign-up for the same input. The reply is tied to
		// User by class name.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("password", MD5Util.md5(password)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/login.html", nameValuePairs, mDisplayCallback, User.class.getName());
	}
	
	/**
	 * 我的
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getUserCenter(int taskId, String tips){
		// A GET whose only parameter is the current user id from the base class; its reply is tied
		// to User, as in login.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", getUserId());
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/user/info.html", requestParams, mDisplayCallback, User.class.getName());
	}
	
	/**
	 * 修改密码
	 * @param taskId 请求ID，用于管理网络请求
	 * @param password 旧密码
	 * @param newpassword 新密码
	 */
	public void updatePwd(int taskId, String tips, String password, String newpassword){
		// Both the old and new passwords are hashed with the same MD5 call, so the server receives
		// two hashes and never plain text. The user id comes from getUserId().
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("password", MD5Util.md5(password)));
		nameValuePairs.add(new BasicNameValuePair("newpassword", MD5Util.md5(newpassword)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/password.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 编辑个人信息
	 * @param taskId 请求ID，用于管理网络请求
	 * @param nickname 昵称
	 * @param avatar 头像
	 * @param sex 性别
	 */
	public void updateUserInfo(int taskId, String tips,String nickname, String avatar, String sex){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
		// The avatar path or URL is converted to a Base64 string by FileUtil. If that result is
		// empty, the avatar pair is left out entirely, so the request carries no avatar key
		// instead of an empty one. Nickname and sex are always sent.
		String imageString = FileUtil.getBase64ByImageUrl(avatar);
		if(!TextUtils.isEmpty(imageString)){
			nameValuePairs.add(new BasicNameValuePair("avatar", imageString));
		}
		nameValuePairs.add(new BasicNameValuePair("sex", sex));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/info_save.html", nameValuePairs, mDisplayCallback, User.class.getName());
	}
	
	/**
	 * 获取订单
	 * @param taskId 请求ID，用于管理网络请求
	 * @param type 订单类型
	 */
	public void getMyOrderList(int taskId, String tips,int type, int page, int viewId){
		// Paged GET: pageSize is fixed at AppConstant.PAGE_SIZE and page comes from the caller.
		// viewId is passed through the request overload that takes it, next to the task id, and is
		// not otherwise used here.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", getUserId());
		requestParams.put("type", type);
		requestParams.put("pageSize", AppConstant.PAGE_SIZE);
		requestParams.put("page", page);
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/order/index.html", requestParams, mDisplayCallback, Order.class.getName(), viewId);
	}
	
	/**
	 * 生成订单
	 * @param taskId 请求ID，用于管理网络请求
	 * @param isVip 是否使用会员卡 (1:使用  0:不使用)
	 */
	public void createOrder(int taskId, String tips, Order order, int isVip){
		// Every field except isVip is read from the caller's Order, so order must be non-null.
		// integral is converted with String.valueOf while the other getters are added as they are.
		// The user id comes from the base class, not from the order. isVip is expected to be 1 or
		// 0 and becomes the string "1" or "0".
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopId", order.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("serviceTypeId", order.getServiceTypeId()));
		nameValuePairs.add(new BasicNameValuePair("serviceId", order.getServiceId()));
		nameValuePairs.add(new BasicNameValuePair("payName", order.getPayName()));
		nameValuePairs.add(new BasicNameValuePair("integral", String.valueOf(order.getIntegral())));
		nameValuePairs.add(new BasicNameValuePair("integralMoney", order.getIntegralMoney()));
		nameValuePairs.add(new BasicNameValuePair("money", order.getMoney()));
		nameValuePairs.add(new BasicNameValuePair("couponId", order.getCouponId()));
		nameValuePairs.add(new BasicNameValuePair("payMoney", order.getPayMoney()));
		nameValuePairs.add(new BasicNameValuePair("isVip", String.valueOf(isVip)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/order/create.html", nameValuePairs, mDisplayCallback, Order.class.getName());
	}
	
	/**
	 * 兑换优惠券
	 * @param taskId 请求ID，用于管理网络请求
	 * @param couponNo 优惠券编号
	 */
	public void exchangeCoupons(int taskId, String tips, String couponNo){
		// The redeem code is sent with the current user id; no bean class is named for the reply.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("couponNo", couponNo));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/coupon_verify.html", nameValuePairs, mDisplayCallback, "");
	}
	
	
	/**
	 * 我的优惠券
	 * @param taskId 请求ID，用于管理网络请求
	 * @param type  状态
	 */
	public void getMyCoupons(int taskId, String tips, int page, String type, int viewId){
		// Same paging shape as getMyOrderList but sent as a POST. BasicNameValuePair only takes
		// strings, so the numbers are converted; for example, page 2 becomes "2", and pageSize
		// becomes the text of AppConstant.PAGE_SIZE. type is already a String and is added
		// unchanged.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(AppConstant.PAGE_SIZE)));
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/coupon.html", nameValuePairs, mDisplayCallback, Coupons.class.getName(), viewId);
	}
	
	
	/**
	 * 支付成功后调用接口
	 * @param taskId 请求ID，用于管理网络请求
	 * @param orderNo 订单号
	 * @param payName 支付方式
	 */
	public void paySuccess(int taskId, String tips, String orderNo, String payName){
		// The orderNo argument is sent under the key "orderId" together with the pay method name.
		// No user id is attached to this request.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderId", orderNo));
		nameValuePairs.add(new BasicNameValuePair("payName", payName));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/order/pay.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 修改通知状态
	 * @param taskId 请求ID，用于管理网络请求
	 * @param msgId 通知ID
	 */
	public void updateMsgStatus(int taskId, String tips, String msgId){
		// Marks one notice by msgId for the current user; the reply is not tied to a bean class.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("msgId", msgId));
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/public/msg_read.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 积分列表
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getUserIntegralList(int taskId, String tips, int page, int viewId){
		// Paged points history with the same POST paging fields as getMyCoupons; viewId is
		// forwarded, and the reply is tied to Integral.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(AppConstant.PAGE_SIZE)));
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/integral.html", nameValuePairs, mDisplayCallback, Integral.class.getName(), viewId);
	}
	
	/**
	 * 红包列表
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getUserRedPacketList(int taskId, String tips, int page, int viewId){
		// Same shape as getUserIntegralList, but for red packets; the reply is tied to RedPacket.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(AppConstant.PAGE_SIZE)));
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/money.html", nameValuePairs, mDisplayCallback, RedPacket.class.getName(), viewId);
	}
	
	/**
	 * 取消订单
	 * @param taskId 请求ID，用于管理网络请求
	 * @param orderId 订单ID
	 */
	public void cancelOrder(int taskId, String tips, String orderId){
		// Only the order id is sent. Unlike cancelVipCardOrder, no user id is added here.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/order/cancel.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 用户优惠列表
	 * @param taskId 请求ID，用于管理网络请求
	 * @param serviceTypeId 服务类型ID
	 */
	public void getUserCouponsList(int taskId, String tips, String serviceTypeId){
		// Sends the user id and the chosen service type; the reply is tied to UserPreferential,
		// which describes the discounts available for that type.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("serviceTypeId", serviceTypeId));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/public/user_surplus.html", nameValuePairs, mDisplayCallback, UserPreferential.class.getName());
	}
	
	/**
	 * 找回密码 验证手机号
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void findPwdValidatePhone(int taskId, String tips, String phone){
		// Sends only the phone number. No user id is read, so the base class's getUserId() is not
		// used here.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/getpass.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 *  找回密码
	 * @param taskId 请求ID，用于管理网络请求
	 * @param userId 用户ID
	 * @param pwd 新密码
	 */
	public void findPwd(int taskId, String tips,String userId, String pwd){
		// The user id comes from the caller instead of getUserId(). The new password is MD5-hashed
		// like every other password in this class, but it is sent under the key "newPass", not
		// "newpassword" as in updatePwd.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId",userId));
		nameValuePairs.add(new BasicNameValuePair("newPass",MD5Util.md5(pwd)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/uppass.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 兑换红包
	 * @param taskId 请求ID，用于管理网络请求
	 * @param moneyNo 红包兑换码
	 */
	public void exchangeRedPacket(int taskId, String tips, String moneyNo){
		// Red packet redemption has the same shape as exchangeCoupons, using the key "moneyNo"
		// instead of "couponNo".
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("moneyNo", moneyNo));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/user/money_verify.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 用户(积分，优惠券，红包)数量接口
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getUserCheckOut(int taskId, String tips){
		// Only the user id is sent; the reply is tied to UserCheckout, which carries the user's
		// points, coupon and red packet counts.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/public/user_checkout.html", nameValuePairs, mDisplayCallback, UserCheckout.class.getName());
	}
	
	/**
	 * 获取VIP卡订单列表
	 * @param taskId 请求ID，用于管理网络请求
	 * @param type 订单类型
	 */
	public void getMyVipCardOrderList(int taskId, String tips, int type, int page){
		// A paged GET like getMyOrderList, but it uses the overload without a viewId, so no view
		// id travels with this request.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", getUserId());
		requestParams.put("type", type);
		requestParams.put("pageSize", AppConstant.PAGE_SIZE);
		requestParams.put("page", page);
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/vip/index.html", requestParams, mDisplayCallback, VipCardOrder.class.getName());
	}
	
	/**
	 * 生成VIP卡订单
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void createVipCardOrder(int taskId, String tips, VipCardOrder order){
		// The pay method, pay amount and the three plate parts (province, code, carno) are read
		// from the VipCardOrder, so order must be non-null. The user id comes from the base class.
		// The reply is tied to VipCardOrder.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("payName", order.getPayName()));
		nameValuePairs.add(new BasicNameValuePair("payMoney", order.getPayMoney()));
		nameValuePairs.add(new BasicNameValuePair("provinceId", order.getProvinceId()));
		nameValuePairs.add(new BasicNameValuePair("code", order.getCode()));
		nameValuePairs.add(new BasicNameValuePair("carno", order.getCarno()));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/vip/create.html", nameValuePairs, mDisplayCallback, VipCardOrder.class.getName());
	}
	
	/**
	 * VIP卡订单完成接口
	 * @param taskId 请求ID，用于管理网络请求
	 * @param orderId 订单号
	 */
	public void payVipCardSuccess(int taskId, String tips, String orderId){
		// Only the order id is sent; no user id is attached, in the same way as paySuccess for
		// wash orders.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/vip/pay.html", nameValuePairs, mDisplayCallback, "");
		
	}
	
	/**
	 * VIP卡号查询
	 * @param taskId 请求ID，用于管理网络请求
	 * @param carno 绑定VIP 号码后5位
	 * @param code 绑定VIP 号码前2位
	 * @param provinceId 省份编码
	 * @param vipNo 卡号
	 */
	public void checkVipCardNo(int taskId, String tips, String vipNo, String provinceId, String code, String carno){
		// The card number and the three plate parts are sent together with the user id. The
		// method's argument order (vipNo, provinceId, code, carno) differs from the order of its
		// @param list, so callers should follow the signature.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("vipNo", vipNo));
		nameValuePairs.add(new BasicNameValuePair("provinceId", provinceId));
		nameValuePairs.add(new BasicNameValuePair("code", code));
		nameValuePairs.add(new BasicNameValuePair("carno", carno));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/vip/vipcard_verify.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 取消VIP卡订单接口
	 * @param taskId 请求ID，用于管理网络请求
	 * @param orderId 订单ID
	 */
	public void cancelVipCardOrder(int taskId, String tips, String orderId){
		// Unlike cancelOrder, this request sends the user id together with the order id.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/vip/cancel.html", nameValuePairs, mDisplayCallback, "");
	}
		
	/**
	 * APP 分享
	 * @param taskId 请求ID，用于管理网络请求
	 * @param type 分享类型
	 */
	public void getShareInfo(int taskId, String tips, String type){
		// The share type string is sent unchanged with the user id; the reply is tied to
		// ShareInfo.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/public/share.html", nameValuePairs, mDisplayCallback, ShareInfo.class.getName());
	}
	
	
	/**
	 * 申请加油卡
	 * @param taskId 请求ID，用于管理网络请求
	 * @param name 姓名
	 * @param identification 身份证号码
	 * @param address 详细地址
	 */
	public void applyFuelCard(int taskId, String tips, String name, String identification, String address){
		// Name, ID number and address are sent as given, with no checks here; the user id is added
		// from the base class.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("identification", identification));
		nameValuePairs.add(new BasicNameValuePair("address", address));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/fuel/apply.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 根据加油卡号获取姓名
	 * @param taskId 请求ID，用于管理网络请求
	 * @param fuleCard 加油卡号码
	 */
	public void getFuelName(int taskId, String tips, String fuleCard){
		// The card number goes under the key "fuleCard", spelled exactly as the server key in this
		// code, and the same key is used in createRechargeOrder.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("fuleCard", fuleCard));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/fuel/getFuelName.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 获取充值金额设置
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getFuelMoney(int taskId, String tips){
		// A GET with an empty parameter set; no user id or paging is sent. The reply is tied to
		// Price.
		RequestParams requestParams = new RequestParams();
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/fuel/fuelmoney.html", requestParams, mDisplayCallback, Price.class.getName());
	}
	
	/**
	 * 创建充值订单
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void createRechargeOrder(int taskId, String tips, RechargeOrder order){
		// All payment fields are read from the RechargeOrder, so order must be non-null; the user
		// id comes from the base class. The card number uses the same "fuleCard" key as
		// getFuelName.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("fuleCard", order.getFuleCard()));
		nameValuePairs.add(new BasicNameValuePair("payName", order.getPayName()));
		nameValuePairs.add(new BasicNameValuePair("payMoney", order.getPayMoney()));
		nameValuePairs.add(new BasicNameValuePair("accountMoney", order.getAccountMoney()));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/fuel/recharge.html", nameValuePairs, mDisplayCallback, RechargeOrder.class.getName());
	}
	
	
	/**
	 * 获得加油列表
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getFuelList(int taskId, String tips, int page, int viewId){
		// A paged GET that sends no user id. The current latitude and longitude from Tools are
		// turned into strings with String.valueOf, and they are read at the moment of the call.
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageSize", AppConstant.PAGE_SIZE);
		requestParams.put("page", page);
		requestParams.put("latitude", String.valueOf(Tools.getLocationLatitude()));
		requestParams.put("longitude", String.valueOf(Tools.getLocationLongitude()));
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/fuel/fuellist.html", requestParams, mDisplayCallback, Shops.class.getName(), viewId);
	}
	
	
	/**
	 * 添加附近商家
	 * @param taskId 请求ID，用于管理网络请求
	 * @param shopName 店铺名称
	 * @param contactPerson 联系人
	 * @param contactTel 联系电话
	 * @param Address 店铺地址
	 */
	public void addNearbyShop(int taskId, String tips, String shopName, String contactPerson, String contactTel, String Address){
		// The address is sent under the capitalised key "Address", unlike the lower-case keys used
		// elsewhere, so the key must stay exactly as written.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("shopName", shopName));
		nameValuePairs.add(new BasicNameValuePair("contactPerson", contactPerson));
		nameValuePairs.add(new BasicNameValuePair("contactTel", contactTel));
		nameValuePairs.add(new BasicNameValuePair("Address", Address));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/public/nearby.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 获取保险报价信息
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void addInsurance(int taskId, String tips, InsuranceInfo insuranceInfo){
		// Each InsuranceInfo getter is copied unchanged under a key of the same name, so
		// insuranceInfo must be non-null. The user id is added first, and no values are checked or
		// converted here.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", getUserId()));
		nameValuePairs.add(new BasicNameValuePair("carNo", insuranceInfo.getCarNo()));
		nameValuePairs.add(new BasicNameValuePair("carPrice", insuranceInfo.getCarPrice()));
		nameValuePairs.add(new BasicNameValuePair("buyTime", insuranceInfo.getBuyTime()));
		nameValuePairs.add(new BasicNameValuePair("carOwnerName", insuranceInfo.getCarOwnerName()));
		nameValuePairs.add(new BasicNameValuePair("carOwnerPhone", insuranceInfo.getCarOwnerPhone()));
		nameValuePairs.add(new BasicNameValuePair("chesunxian", insuranceInfo.getChesunxian()));
		nameValuePairs.add(new BasicNameValuePair("sanzhexian", insuranceInfo.getSanzhexian()));
		nameValuePairs.add(new BasicNameValuePair("tbdsz", insuranceInfo.getTbdsz()));
		nameValuePairs.add(new BasicNameValuePair("daoqiangxian", insuranceInfo.getDaoqiangxian()));
		nameValuePairs.add(new BasicNameValuePair("bolixian", insuranceInfo.getBolixian()));
		nameValuePairs.add(new BasicNameValuePair("tbboli", insuranceInfo.getTbboli()));
		nameValuePairs.add(new BasicNameValuePair("jsyxian", insuranceInfo.getJsyxian()));
		nameValuePairs.add(new BasicNameValuePair("tbjsy", insuranceInfo.getTbjsy()));
		nameValuePairs.add(new BasicNameValuePair("ckxian", insuranceInfo.getCkxian()));
		nameValuePairs.add(new BasicNameValuePair("tbck", insuranceInfo.getTbck()));
		nameValuePairs.add(new BasicNameValuePair("csbj", insuranceInfo.getCsbj()));
		nameValuePairs.add(new BasicNameValuePair("dsbj", insuranceInfo.getDsbj()));
		nameValuePairs.add(new BasicNameValuePair("rybj", insuranceInfo.getRybj()));
		nameValuePairs.add(new BasicNameValuePair("dqbj", insuranceInfo.getDqbj()));
		nameValuePairs.add(new BasicNameValuePair("bxgs", insuranceInfo.getBxgs()));
		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carwash.example/api/insurance/add.html", nameValuePairs, mDisplayCallback, "");
	}
	
	/**
	 * 获取APP端活动列表信息
	 * @param taskId 请求ID，用于管理网络请求
	 */
	public void getActivityList(int taskId, String tips, int page, int viewId){
		// A paged GET with no user id, using the same paging fields as getFuelList; viewId is
		// forwarded and the reply is tied to Activities.
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageSize", AppConstant.PAGE_SIZE);
		requestParams.put("page", page);
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carwash.example/api/public/activity.html", requestParams, mDisplayCallback, Activities.class.getName(), viewId);
	}
	
	
}
