/*
 * Form checks for required fields, phone numbers, passwords and prices, plus a login gate. The
 * empty and price checks show their own toast, while the phone and password checks only return a
 * result. isLoginAndLogin opens LoginActivity when MyApplication holds no current user id.
 */
package com.solnelio.car.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.LoginActivity;

import java.util.regex.Pattern;

/**
 * 功能:输入校验与登录判断
 */
public class ValidateUtil {

	/** 手机号:1开头,第二位3-9,共11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码:6-12位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,12}$");
	/** 价格:整数或最多两位小数 */
	private static final Pattern PRICE = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	/**
	 * 非空校验.为null、空串或只有空白时提示"<name>不能为空！"并返回false
	 */
	public static boolean isValidateEmpty(String value, String name) {
		if (value == null || value.trim().length() == 0) {
			ToastUtil.showToast(name + "不能为空！");
			return false;
		}
		return true;
	}

	/**
	 * 手机号格式校验,不提示
	 */
	public static boolean isValidatePhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 密码格式校验(6-12位字母、数字),不提示
	 */
	public static boolean isValidatePassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 价格校验:大于0的数,最多两位小数.不合格时提示"请输入正确的<name>！"并返回false
	 */
	public static boolean isValidatePrice(String price, String name) {
		// The pattern runs before parsing, so parseDouble only sees digit text; "0" and "0.00"
		// pass the pattern but fail the greater-than-zero test, while "12.345" and ".5" fail the
		// pattern.
		if (price == null || !PRICE.matcher(price.trim()).matches()
				|| Double.parseDouble(price.trim()) <= 0) {
			ToastUtil.showToast("请输入正确的" + name + "！");
			return false;
		}
		return true;
	}

	/**
	 * 是否已登录(本地有userId)
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(MyApplication.getCurrentUserId());
	}

	/**
	 * 已登录返回true;未登录时打开登录页(登录后关闭回到原页面)并返回false
	 */
	public static boolean isLoginAndLogin(Context context) {
		if (isLogin()) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, so the flag is added for application and similar contexts.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}
}
