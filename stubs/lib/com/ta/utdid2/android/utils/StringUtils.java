/*
 * Stand-in for the string helper of the device-id library (utdid2) that the app borrows:
 * only isEmpty is used.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	/** null 或长度为0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
