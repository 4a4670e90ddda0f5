/*
 * Holds app-wide values: payment channel and payment purpose strings, request codes offset from
 * 100, a page size, index service type ids and argument key names. The payment strings are static
 * but not final, so other code can reassign them at runtime. The int and key fields are final.
 */
package com.solnelio.car.constant;

public class AppConstant {
	
	public static String PAY_TYPE_WEIXIN = "wxpaysdk";
	public static String PAY_TYPE_ZHIFUBAO = "alipaysdk";
	public static String PAY_FOR_BUG_FUEL_CARD = "buy_fuel_card";
	public static String PAY_FOR_BUG_VIP_CARD = "buy_vip_card";
	public static String PAY_FOR_VIP_CAR_WASH = "vip_car_wash";
	
	
	public static final int RESUTL_SETTING_NETWORK = 100;
	/**
	 * Shares the value 100 with RESUTL_SETTING_NETWORK, so the two cannot be told apart by value.
	 */
	public static final int REQUEST_CITY_CODE = RESUTL_SETTING_NETWORK;
	public static final int REQUEST_CHOICE_MODEL = RESUTL_SETTING_NETWORK+1;
	public static final int REQUEST_CHOICE_BRAND = RESUTL_SETTING_NETWORK+2;
	public static final int REQUEST_CHOICE_PROVINCE = RESUTL_SETTING_NETWORK+3;
	/** 系统消息*/
	public static final int REQUEST_SYSTEM_MSG = RESUTL_SETTING_NETWORK+4;
	/** 验证代金券*/
	public static final int REQUEST_VALIDATE_COUPON = RESUTL_SETTING_NETWORK+5;
	/** 添加评论*/
	public static final int REQUEST_ADD_COMMENT = RESUTL_SETTING_NETWORK+6;
	/** 添加车辆*/
	public static final int REQUEST_ADD_CAR = RESUTL_SETTING_NETWORK+8;
	/**
	 * Is +7 (107) even though it is declared after REQUEST_ADD_CAR (+8). The request codes cover
	 * 100 through 109 with each value used once, apart from the 100 shared above.
	 */
	public static final int REQUEST_CHOICE_SEARCH_CITY = RESUTL_SETTING_NETWORK+7;
	/** 验证红包*/
	public static final int REQUEST_VALIDATE_REDPACKET = RESUTL_SETTING_NETWORK+9;
	

	/**
	 * A page size of 20.
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * The type ids are not in declaration order. They take the values 1, 4, 6, 5 and 7, and 2 and
	 * 3 are not used in this class.
	 */
	public static final int INDEX_TYPE_WASH_CAR = 1;/**洗车*/
	public static final int INDEX_TYPE_MAINTENANCE = INDEX_TYPE_WASH_CAR+3;/**保养*/
	public static final int INDEX_TYPE_QUICK_FIX = INDEX_TYPE_WASH_CAR+5;/**快修快保*/
	public static final int INDEX_TYPE_BEAUTY = INDEX_TYPE_WASH_CAR+4;/**汽车美容*/
	public static final int INDEX_TYPE_GARMENT_WASH = INDEX_TYPE_WASH_CAR+6;/**内外美洗*/
	
	public static final int SHOPS = 1;
	public static final int SERVICE = 2;
	
	/**
	 * Plain string key names. Their meaning depends on how callers pair them with values.
	 */
	public static final String ARG1 = "arg1";
	public static final String ARG2 = "arg2";
	public static final String ARG3 = "arg3";
	public static final String ARG4 = "arg4";
	
	
}
