/*
 * Opens a DatePickerDialog that starts on a date read from a string, or on today, and writes the
 * chosen date into the given TextView as yyyy-MM-dd.
 */
package com.solnelio.car.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:日期选择对话框，选定的日期(yyyy-MM-dd)写回传入的TextView
 */
public class DatePickDialogUtil {

	private Activity mActivity;
	/** 初始日期，如 2015-03-05 */
	private String mInitDate;

	/**
	 * @param activity
	 *            所在界面
	 * @param initDate
	 *            对话框打开时选中的日期(年、月、日三个数字，如 2015-03-05)；无法识别时为今天
	 */
	public DatePickDialogUtil(Activity activity, String initDate) {
		mActivity = activity;
		mInitDate = initDate;
	}

	/**
	 * 弹出日期选择框，点击确定后把日期写入inputDate
	 * 
	 * @param inputDate
	 *            显示日期的控件
	 * @return 已显示的对话框
	 */
	public DatePickerDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		if (mInitDate != null) {
			// Finds the first four-digit year followed by two one- or two-digit numbers with any
			// non-digits between, so "2015-03-05", "2015/3/5" and "2015年3月5日" all match; with no
			// match, today is kept.
			Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(mInitDate);
			if (m.find()) {
				// Calendar months count from 0, hence the minus one; set() is lenient by default,
				// so a month of 13 rolls over into January of the next year.
				calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
						Integer.parseInt(m.group(3)));
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// The picker also reports the month from 0; adding one and zero-padding
						// turns (2015, 2, 5) into "2015-03-05".
						inputDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("选择日期");
		dialog.show();
		return dialog;
	}
}
