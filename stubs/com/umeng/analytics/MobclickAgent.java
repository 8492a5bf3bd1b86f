package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics service (not available here): the calls the app makes, doing nothing. */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
