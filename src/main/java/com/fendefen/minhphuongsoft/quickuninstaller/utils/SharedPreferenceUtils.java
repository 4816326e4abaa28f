/*
 * Reads and writes two settings in one private preferences file, which each method opens afresh by
 * name. Writes use apply(), so the new value is readable at once while the disk write finishes in
 * the background.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendefen.minhphuongsoft.quickuninstaller.interfaces.SortAppDialogCallback;

/**
 * The sort order and the single mode, kept in the app's preferences so they last across starts.
 */
public class SharedPreferenceUtils {

	private static final String PREFERENCES_NAME = "quick_uninstaller";
	private static final String SORT_APP_TYPE = "sort_app_type";
	private static final String SINGLE_MODE_STATUS = "single_mode_status";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static int getSortAppType(Context context) {
		// With nothing saved yet, this returns NAME_ASC, so the first sort is by name from A to Z.
		return getPreferences(context).getInt(SORT_APP_TYPE, SortAppDialogCallback.NAME_ASC);
	}

	public static void saveSortAppType(Context context, int sortType) {
		// A later save overwrites the earlier value under the same key; no check limits sortType
		// to the callback's constants.
		getPreferences(context).edit().putInt(SORT_APP_TYPE, sortType).apply();
	}

	public static boolean getSingleModeStatus(Context context) {
		// Defaults to false, so the app starts in multi-select mode until single mode has been
		// saved once.
		return getPreferences(context).getBoolean(SINGLE_MODE_STATUS, false);
	}

	public static void saveSingleModeStatus(Context context, boolean isSingleMode) {
		getPreferences(context).edit().putBoolean(SINGLE_MODE_STATUS, isSingleMode).apply();
	}
}
