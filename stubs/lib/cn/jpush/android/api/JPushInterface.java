/*
 * Stand-in for the push service's SDK (JPush): there is no push server here. It keeps the
 * debug switch, whether init was called, the alias and tags the app registers for its user,
 * and whether an activity of the app is in the foreground.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	/** 推送别名（应用传入的用户ID，退出登录时为空串） */
	private static String alias;
	private static Set<String> tags;
	/** 处于前台的界面数 */
	private static int resumedCount;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	/**
	 * 设置别名与标签；tags 为 null 时保留原有标签
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// A null alias replaces the stored alias here, whereas JPush treats a null alias as
		// leaving it unchanged.
		JPushInterface.alias = alias;
		if (tags != null) {
			JPushInterface.tags = tags;
		}
	}

	public static void onResume(Context context) {
		resumedCount++;
	}

	public static void onPause(Context context) {
		if (resumedCount > 0) {
			resumedCount--;
		}
	}
}
