/*
 * Keeps one process-wide helper that sends Google Analytics events, created lazily from the
 * application context on the first get. Each sendEvent builds a tracker from the tracking id
 * string resource and sends one event with category, action and label, unless setEnable(false) has
 * been called.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.statistics;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fendefen.minhphuongsoft.quickuninstaller.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAHelper {

	private static GAHelper sGoogleAnalyticsHelper = null;

	private Context mApplication;

	private GoogleAnalytics gaInstance;

	private boolean mEnable = true;

	private GAHelper(Context context) {
		mApplication = context;
		gaInstance = getGoogleAnalyticsInstance(context);
	}

	private GoogleAnalytics getGoogleAnalyticsInstance(Context context) {
		return GoogleAnalytics.getInstance(context);
	}

	public static GAHelper get(Context context) {
		if (sGoogleAnalyticsHelper == null) {
			// The application context keeps the long-lived singleton from holding on to an
			// activity.
			sGoogleAnalyticsHelper = new GAHelper(context.getApplicationContext());
		}
		return sGoogleAnalyticsHelper;
	}

	public static GAHelper get(Fragment fragment) {
		// Once the singleton exists, the fragment's activity is not used; before that, it must be
		// non-null.
		return get(fragment.getActivity());
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public void sendEvent(String category, String screen, String action) {
		// The action doubles as the label.
		sendEvent(category, screen, action, action);
	}

	public void sendEvent(String category, String screen, String action, String label) {
		if (mEnable) {
			Tracker tracker = gaInstance.newTracker(mApplication.getString(R.string.ga_tracking_id));
			tracker.setScreenName(screen);
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.build());
		}
	}
}
