/*
 * Maps each lowercase ASCII letter in LOWER to the letter at the same index in UPPER for display
 * only; the text held by the field stays as typed.
 */
package com.solnelio.car.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * 功能:输入框中的小写英文字母显示为大写(如车牌号)
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
