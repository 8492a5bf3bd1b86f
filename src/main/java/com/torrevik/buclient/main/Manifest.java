/*
 * Holds permission name strings for the Baidu location service and for this app's JPush message
 * permission.
 */
package com.torrevik.buclient.main;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String JPUSH_MESSAGE = "com.torrevik.buclient.main.permission.JPUSH_MESSAGE";
	}
}
