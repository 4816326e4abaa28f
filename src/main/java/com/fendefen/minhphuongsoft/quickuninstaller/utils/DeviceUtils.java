package com.fendefen.minhphuongsoft.quickuninstaller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DeviceUtils {

	/**
	 * Orders app names without regard to case.
	 */
	public static final Comparator<String> ALPHABETICAL_ORDER_ASC = String.CASE_INSENSITIVE_ORDER;

	public static final Comparator<String> ALPHABETICAL_ORDER_DESC = Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER);

	/**
	 * The request code that MainActivity.onActivityResult checks.
	 */
	public static final int UNINSTALL_REQUEST_CODE = 1;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * The size in bytes of the app's apk file.
	 */
	public static long getApkSize(Context context, String packageName) throws PackageManager.NameNotFoundException {
		return new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir).length();
	}

	/**
	 * For example, 2464153 bytes gives "2.35 MB".
	 */
	public static String convertByteToMegabyte(long bytes) {
		return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
	}

	/**
	 * Opens the system's uninstall prompt. The package name is an AppModel's, which already reads
	 * "package:com.example.app".
	 */
	public static void uninstallApp(Activity activity, String packageName) {
		Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse(packageName));
		intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		activity.startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
	}
}
