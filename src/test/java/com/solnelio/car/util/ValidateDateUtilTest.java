/*
 * Checks the ValidateUtil input rules and DateUtil formatting at their boundaries under
 * Robolectric, so toasts and started activities can be inspected. A failed validation returns
 * false and shows a toast built from the field name, and the tests read only the latest toast. The
 * date tests pin the output formats, show that unparsable input comes back unchanged, and show
 * that day counts ignore the time of day.
 */
package com.solnelio.car.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input rules the account, insurance and list screens rest on, at their boundaries. */
@RunWith(RobolectricTestRunner.class)
public class ValidateDateUtilTest {

	@Test
	public void emptyOrBlankFailsWithTheFieldNamed() {
		// null counts as empty and fails just as blank does.
		assertFalse(ValidateUtil.isValidateEmpty(null, "密码"));
		assertFalse(ValidateUtil.isValidateEmpty(" \t", "手机号"));
		// The toast joins the field name to a fixed suffix, so each screen's message names its own
		// field.
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		// Any non-blank character passes, even with leading whitespace; only all-blank input
		// fails.
		assertTrue(ValidateUtil.isValidateEmpty(" a", "手机号"));
	}

	@Test
	public void phoneIsElevenDigitsFrom13To19() {
		assertTrue(ValidateUtil.isValidatePhone("13800138000") && ValidateUtil.isValidatePhone("19912345678"));
		// Each bad case breaks exactly one rule: second digit 2, first digit 2, ten digits, twelve
		// digits, a letter, and null.
		for (String bad : new String[] { "12800138000", "23800138000", "1380013800", "138001380001", "1380013800a", null }) {
			assertFalse(bad, ValidateUtil.isValidatePhone(bad));
		}
	}

	@Test
	public void passwordIsSixToTwelveLettersOrDigits() {
		assertTrue(ValidateUtil.isValidatePassword("abc123") && ValidateUtil.isValidatePassword("Abcdef123456"));
		// Too short at five, too long at thirteen, a space, a symbol, and non-Latin characters
		// each fail on their own.
		for (String bad : new String[] { "12345", "Abcdef1234567", "abc 123", "abc12!", "密码abc123" }) {
			assertFalse(bad, ValidateUtil.isValidatePassword(bad));
		}
	}

	@Test
	public void priceIsPositiveWithAtMostTwoDecimals() {
		assertTrue(ValidateUtil.isValidatePrice("150000", "购车价格"));
		// Surrounding spaces are accepted, and 0.01 is the smallest positive amount with two
		// decimals.
		assertTrue(ValidateUtil.isValidatePrice(" 0.01 ", "购车价格"));
		// Zero in both forms, a negative, three decimals, a dot with no digits after or before it,
		// an exponent, letters and empty input all fail.
		for (String bad : new String[] { "0", "0.00", "-5", "12.345", "12.", ".5", "1e5", "abc", "" }) {
			assertFalse(bad, ValidateUtil.isValidatePrice(bad, "购车价格"));
		}
		// Only the last toast is checked, the one from the empty input at the end of the loop, and
		// it names the field.
		assertEquals("请输入正确的购车价格！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheLoginGateOpensTheLoginScreen() {
		Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
		// setUser(null) logs out, and setUserId alone is then enough for the gate to count the
		// user as logged in.
		MyApplication.setUser(null);
		assertFalse(ValidateUtil.isLoginAndLogin(tabs));
		// Logged out, the gate returns false and starts LoginActivity from the activity it was
		// given.
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		MyApplication.setUserId("10001");
		assertTrue(ValidateUtil.isLoginAndLogin(tabs));
		// Logged in, it returns true and starts nothing.
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// Logs out again so other tests in this class start from the same state.
		MyApplication.setUser(null);
	}

	@Test
	public void datesFormatFromTheServerFormsAndBadOnesComeBackAsGiven() {
		assertEquals("2015-06-01 08:30", DateUtil.formatDate("2015-06-01 08:30:59"));
		assertEquals("2015-06-01", DateUtil.formatDateYMD("2015-06-01 23:59:59"));
		assertEquals("2015年06月01日", DateUtil.formatDateToYMD("2015-06-01"));
		// A date without a time is given midnight, so "2015-06-01" becomes "2015-06-01 00:00".
		assertEquals("2015-06-01 00:00", DateUtil.formatDate("2015-06-01"));
		// An impossible day comes back as given instead of rolling over into March.
		assertEquals("2015-02-30", DateUtil.formatDateYMD("2015-02-30"));
		assertEquals("soon", DateUtil.formatDate("soon"));
		assertEquals("", DateUtil.formatDate(null));
	}

	@Test
	public void daysBetweenTodayCountsCalendarDays() {
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar day = Calendar.getInstance();
		// The time of day is ignored, so a moment late today still counts as 0 days.
		assertEquals(0, DateUtil.daysBetweenToday(ymd.format(day.getTime()) + " 23:59:59"));
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(1, DateUtil.daysBetweenToday(ymd.format(day.getTime()) + " 00:00:01"));
		day.add(Calendar.DAY_OF_MONTH, -31);
		// One day ahead, then 31 back: 1 − 31 = −30, so past dates count negative.
		assertEquals(-30, DateUtil.daysBetweenToday(ymd.format(day.getTime())));
		day.add(Calendar.DAY_OF_MONTH, 400);
		// Moving 400 days forward from −30 gives 370.
		assertEquals(370, DateUtil.daysBetweenToday(ymd.format(day.getTime())));
		// An unparsable month and an empty string both give 0, the same as today.
		assertEquals(0, DateUtil.daysBetweenToday("2015-13-01"));
		assertEquals(0, DateUtil.daysBetweenToday(""));
	}
}
