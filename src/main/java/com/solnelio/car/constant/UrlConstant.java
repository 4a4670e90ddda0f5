/*
 * Collects the endpoint addresses the app requests. Nearly every one is BASE_HOST_URL joined with
 * a path under api/ and grouped by area: public, user, trader, fuel, vip, order and insurance.
 * Changing the host string therefore moves all of them at once. Two entries are full addresses on
 * other hosts: the geocoding query and the violation query. The geocoding string ends in address=,
 * so a caller must append the city name to it. All the fields are static final Strings made from
 * constant expressions, so under Java rules they are compile-time constants. Classes that read
 * them hold the value directly and must be rebuilt when it changes.
 */
package com.solnelio.car.constant;

/**
 * Only static constants are declared here, and the class is never meant to hold state. URLs that
 * share a path prefix belong to the same server area. For example, everything under api/vip/
 * covers VIP card listing, order creation, payment confirmation, card-number checks and
 * cancellation. The agreement and introduction pages for the VIP card sit under api/public/
 * instead.
 */
public class UrlConstant {
	
	/**
	 * 接口网址
	 */
	public final static String BASE_HOST_URL = "http://www.carservice.example/";

	/**
	 * 百度根据城市名获取经纬度
	 */
	public static final String URL_GET_LNG_LAT_BY_CITY = "http://api.map.baidu.com/geocoder/v2/?output=json&ak=YOUR_BAIDU_AK&address=";
	/**
	 * 获取首页商户
	 */
	public static final String URL_GET_INDEX_SHOP_DATA = BASE_HOST_URL + "api/public/index.html";
	/**
	 * 获取服务分类
	 */
	public static final String URL_GET_SERVICE_TYPE_DATA = BASE_HOST_URL + "api/public/service.html";
	/**
	 * 根据分类获取服务
	 */
	public static final String URL_GET_SERVICE_BY_TYPE = BASE_HOST_URL + "api/trader/search.html";
	
	/**
	 * 获取商户详情
	 */
	public static final String URL_GET_SHOP_DETAIL = BASE_HOST_URL + "api/trader/info.html";
	
	/**
	 * 获取服务详情
	 */
	public static final String URL_GET_SERVICE_DETAIL = BASE_HOST_URL + "api/trader/service.html";
	/**
	 * 获取服务评论
	 */
	public static final String URL_GET_SERVICE_COMMENT = BASE_HOST_URL + "api/trader/getcomment.html";
	/**
	 * 获取用户中心信息
	 */
	public static final String URL_GET_USER_CENTER_INFO = BASE_HOST_URL + "api/user/info.html";
	/**
	 * 获取短信验证码
	 */
	public static final String URL_GET_VALIDATE_CODE = BASE_HOST_URL + "api/user/smsverify.html";
	/**
	 * 注册接口
	 */
	public static final String URL_REGISTER = BASE_HOST_URL + "api/user/reg.html";
	/**
	 * 登录接口
	 */
	public static final String URL_LOGIN = BASE_HOST_URL + "api/user/login.html";
	
	/**
	 * 首页获取广告
	 */
	public static final String URL_GET_INDEX_AD = BASE_HOST_URL + "api/public/ad.html";
	
	/**
	 * 起动页
	 */
	public static final String URL_START_APP_PIC = BASE_HOST_URL + "api/public/app_start.html";
	
	/**
	 * 找回密码验证手机
	 */
	public static final String URL_FIND_PWD_VALIDATE_PHONE = BASE_HOST_URL + "api/user/getpass.html";
	/**
	 * 找回密码
	 */
	public static final String URL_FIND_PWD = BASE_HOST_URL + "api/user/uppass.html";
	
	/**
	 * 系统消息
	 */
	public static final String URL_GET_SYSTEM_MSG_LIST = BASE_HOST_URL + "api/public/msg.html";

	/**
	 * 添加或取消收藏
	 */
	public static final String URL_COLLECTION_ADD_OR_CANCEL = BASE_HOST_URL + "api/user/favorite.html";
	
	/**
	 * 添加门店
	 */
	public static final String URL_ADD_NEARBY_SHOP = BASE_HOST_URL + "api/public/nearby.html";
	
	/**
	 * 获取车型相关信息
	 */
	public static final String URL_GET_CAR_BRAND_DATA = BASE_HOST_URL + "api/public/carbrand.html";
	/**
	 * Has no doc of its own. The doc above it describes only URL_GET_CAR_BRAND_DATA. This field is
	 * the matching model endpoint in the same api/public/ area.
	 */
	public static final String URL_GET_CAR_MODEL_DATA = BASE_HOST_URL + "api/public/carmodel.html";
	/**
	 * 获取车牌
	 */
	public static final String URL_GET_CAR_PROVINCE_LIST = BASE_HOST_URL + "api/public/car_province.html";
	/**
	 * 修改用户信息
	 */
	public static final String URL_UPDATE_USER_INFO = BASE_HOST_URL + "api/user/info_save.html";
	/**
	 * 验证代金券使用
	 */
	public static final String URL_EXCHANGE_COUPONS = BASE_HOST_URL + "api/user/coupon_verify.html";
	/**
	 * 验证红包使用
	 */
	public static final String URL_EXCHANGE_RED_PACKET = BASE_HOST_URL + "api/user/money_verify.html";
	/**
	 * 添加评论
	 */
	public static final String URL_ADD_COMMENT = BASE_HOST_URL + "api/user/addcomment.html";
	/**
	 * 获取评论
	 */
	public static final String URL_GET_MY_COMMENT = BASE_HOST_URL + "api/user/comment.html";	
	
	/**
	 * 获取代金券
	 */
	public static final String URL_GET_MY_COUPONS = BASE_HOST_URL + "api/user/coupon.html";
	
	/**
	 * 获取可用代金券
	 */
	public static final String URL_GET_MY_CAN_USED_COUPONS = BASE_HOST_URL + "api/public/user_surplus.html";
	
	/**
	 * 获取活动列表
	 */
	public static final String URL_GET_ACTIVITY_LIST = BASE_HOST_URL + "api/public/activity.html";
	
	/**
	 * 添加车辆
	 */
	public static final String URL_ADD_CAR = BASE_HOST_URL + "api/user/addcar.html";
	/**
	 * 删除车辆
	 */
	public static final String URL_DELETE_CAR = BASE_HOST_URL + "api/user/delcar.html";
	/**
	 * 获取拥有车辆
	 */
	public static final String URL_GET_MY_CAR_DATA = BASE_HOST_URL + "api/user/mycar.html";	
	/**
	 * 获取城市
	 */
	public static final String URL_GET_CITY_DATA = BASE_HOST_URL + "api/public/region.html";
	
	/**
	 * 获取收藏
	 */
	public static final String URL_GET_MY_COLLECTION = BASE_HOST_URL + "api/user/myfavorite.html";
	
	/**
	 * 获取积分列表
	 */
	public static final String URL_GET_USER_INTEGRAL_LIST = BASE_HOST_URL + "api/user/integral.html";
	
	/**
	 * 获取红包列表
	 */
	public static final String URL_GET_USER_RED_PACKET_LIST = BASE_HOST_URL + "api/user/money.html";
	//所有汽车加油相关 start
	/**
	 * 加油卡列表
	 */
	public static final String URL_GET_FUEL_LIST = BASE_HOST_URL + "api/fuel/fuellist.html";
	/**
	 * 获取汽车加油金额
	 */
	public static final String URL_GET_FUEL_MONEY = BASE_HOST_URL + "api/fuel/fuelmoney.html";
	/**
	 * 获取加油卡名称
	 */
	public static final String URL_GET_FUEL_NAME = BASE_HOST_URL + "api/fuel/getFuelName.html";
	/**
	 * 申请汽车加油卡
	 */
	public static final String URL_FUEL_CARD_APPLY = BASE_HOST_URL + "api/fuel/apply.html";
	/**
	 * 汽车加油卡介绍
	 */
	public static final String URL_FUEL_INTRODUCE = BASE_HOST_URL + "api/public/fuelPage.html";
	/**
	 * 汽车加油卡协议
	 */
	public static final String URL_FUEL_AGREEMENT = BASE_HOST_URL + "api/public/fuelagreement.html";
	
	/**
	 * VIP卡协议
	 */
	public static final String URL_VIP_AGREEMENT = BASE_HOST_URL + "api/public/vipagreement.html";
	
	/**
	 * 充值汽车加油
	 */
	public static final String URL_PAY_RECHARGE_ORDER = BASE_HOST_URL + "api/fuel/recharge.html";
	//所有汽车加油相关 END
	
	//VIP 相关Start//////////////
	
	public static final String URL_USER_VIP_CARD_LIST = BASE_HOST_URL + "api/vip/index.html";
	
	/**
	 * 创建VIP卡订单
	 */
	public static final String URL_PAY_VIP_CARD_ORDER = BASE_HOST_URL + "api/vip/create.html";
	/**
	 * 购买VIP卡支付成功
	 */
	public static final String URL_GET_PAY_VIP_CARD_SUCCESS = BASE_HOST_URL + "api/vip/pay.html";
	
	/**
	 * 检查卡号是否可用
	 */
	public static final String URL_CHECK_VIP_CARDNO = BASE_HOST_URL + "api/vip/vipcard_verify.html";
	
	/**
	 * VIP卡介绍
	 */
	public static final String URL_CARD_INTRODUCE = BASE_HOST_URL + "api/public/vipBuy.html";
	/**
	 * 关于我们
	 */
	public static final String URL_ABOUT_US = BASE_HOST_URL + "api/public/aboutUs.html";
	/**
	 * 服务条款
	 */
	public static final String URL_TERMS = BASE_HOST_URL + "api/public/termService.html";
	
	/**
	 * 取消VIP卡订单
	 */
	public static final String URL_CANCEL_VIP_CARD_ORDER = BASE_HOST_URL + "api/vip/cancel.html";
	
	//VIP 相关end///////////////
	
	/**
	 * 获取预支付单号
	 */
	public static final String URL_CREATE_ORDER = BASE_HOST_URL + "api/order/create.html";
	
	/**
	 * 取消订单
	 */
	public static final String URL_CANCEL_ORDER = BASE_HOST_URL + "api/order/cancel.html";
	/**
	 * 支付成功
	 */
	public static final String URL_GET_PAY_SUCCESS = BASE_HOST_URL + "api/order/pay.html";
	/**
	 * 获取订单管理
	 */
	public static final String URL_GET_ORDER_MANAGER = BASE_HOST_URL + "api/order/index.html";
	/**
	 * 版本更新
	 */
	public static final String URL_VERSION_CHECK_UPDATE = BASE_HOST_URL + "api/public/version.html";
	/**
	 * 获取分享信息
	 */
	public static final String URL_GET_SHARE_INFO = BASE_HOST_URL + "api/public/share.html";
	/**
	 * 积分规则
	 */
	public static final String URL_USE_INTEGRAL_INSTRUCTIONS = BASE_HOST_URL + "api/public/integralrules.html";
	/**
	 * 红包规则
	 */
	public static final String URL_USE_RED_PACKET_INSTRUCTIONS = BASE_HOST_URL + "api/public/redrules.html";
	/**
	 * 积分兑换说明
	 */
	public static final String URL_INTEGRAL_EXCHANGE_AMOUNT = BASE_HOST_URL + "api/public/integralprice.html";
	/**
	 * 查询违章
	 */
	public static final String URL_VIOLATION_QUERY = 
			"http://www.cheshouye.com/api/weizhang/query_task";
	
	/**
	 * 违章记录查询
	 */
	public static final String URL_GET_ILLEGAL_LIST = BASE_HOST_URL + "api/public/illegal.html";
	
	/**
	 * 用户结算检查
	 */
	public static final String URL_USER_CHECK_OUT = BASE_HOST_URL + "api/public/user_checkout.html";

	/**
	 * 红包能抵扣的比例
	 */
	public static final String URL_RED_ENVELOPE_RATIO = BASE_HOST_URL + "api/public/moneyscale.html";
	
	
	/**
	 * 修改用户密码
	 */
	public static final String URL_UPDATE_PWD = BASE_HOST_URL + "api/user/password.html";
	
	/**
	 * 更新消息状态
	 */
	public static final String URL_UPDATE_MSG_STATUS = BASE_HOST_URL + "api/public/msg_read.html";
	
	/**
	 * 添加保险
	 */
	public static final String URL_ADD_INSURANCE = BASE_HOST_URL + "api/insurance/add.html";
	
}
