package com.torrevik.buclient.tools;

import android.os.Build;

public class GetVersion {

	/** The running system's release name, such as "4.4.2" or "15". */
	public static String GetSystemVersion() {
		// Platform release string, unrelated to the app's own versionName.
		return Build.VERSION.RELEASE;
	}
}
