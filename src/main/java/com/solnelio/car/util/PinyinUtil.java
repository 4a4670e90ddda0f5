/*
 * Turns Chinese characters into pinyin one char at a time with pinyin4j and keeps all other
 * characters as they are.
 */
package com.solnelio.car.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 功能:汉字转拼音
 */
public class PinyinUtil {

	/**
	 * 汉字转为小写、不带声调的拼音(多音字取第一个读音,ü写作v),其它字符原样保留.
	 * 如"深圳"→"shenzhen";null返回""
	 */
	public static String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		// The format is rebuilt on every call; lowercase with no tone marks and 'v' for ü means 绿
		// becomes "lv".
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A null or empty array means the char has no reading, such as 'A' or '1', or the
			// format threw; either way the char is kept, so "深圳A1" gives "shenzhenA1".
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
