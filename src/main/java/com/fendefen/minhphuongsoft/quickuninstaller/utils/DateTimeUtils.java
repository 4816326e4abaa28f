package com.fendefen.minhphuongsoft.quickuninstaller.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * The time in milliseconds as text in the given pattern, in the device's time zone.
	 */
	public static String convertMilliSecondsToDate(long milliSeconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(milliSeconds));
	}
}
