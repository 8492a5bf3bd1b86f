/*
 * Static helpers that store boolean switches in the private SharedPreferences file "settings".
 * Every Context of the app reaches the same file, so a value set on one screen is read on another
 * and survives restarts.
 */
package com.torrevik.buclient.tools.toogle;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 开关设置的保存与读取，应用重启后仍然保留
 */
public class SettingUtils {

	private static final String PREFS_NAME = "settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean get(Context context, String name, boolean defValue) {
		return prefs(context).getBoolean(name, defValue);
	}

	public static void set(Context context, String name, boolean value) {
		// commit writes synchronously, so a get right after set sees the new value.
		prefs(context).edit().putBoolean(name, value).commit();
	}
}
