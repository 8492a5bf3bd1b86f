package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush push service (not available here): the calls the app makes, doing nothing. */
public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
