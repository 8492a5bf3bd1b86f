package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (a device). Like an emulator's fix, it reports the position
 * that the system property "buclient.location" gives as "lat,lon" (BD-09); without it, 0,0.
 * The fix is delivered through the main looper after start() or requestLocation(), so a listener
 * registered right after those calls still receives it.
 */
public class LocationClient {
	public static final String SETTING = "buclient.location";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * Options are stored but never read. Unlike the real client, this one sends no repeated fixes
	 * at the scan span.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = currentFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation currentFix() {
		String value = System.getProperty(SETTING, "");
		String[] parts = value.split(",");
		if (parts.length != 2) {
			return new BDLocation(0, 0);
		}
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}
}
