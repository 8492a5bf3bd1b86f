package com.torrevik.buclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.torrevik.buclient.fhkclient.Common;
import com.torrevik.buclient.fhkclient.LBSActivity;
import com.torrevik.buclient.main.StartLogoActivity;
import com.torrevik.buclient.view.ViewMiddle;
import com.torrevik.buclient.view.ViewRegions_Map;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BuServer;

/**
 * Runs the server replacement on 127.0.0.1 for each test, points the app at it and gives the
 * location stand-in a position (BD-09) near the data's centre.
 */
public abstract class AppTestSupport {

	/**
	 * Same position that startUpState writes into StartLogoActivity.
	 */
	public static final String POSITION = "36.07235,120.38953";

	protected BuServer server;

	@Before
	public void startServer() throws Exception {
		server = startedServer();
		System.setProperty(LocationClient.SETTING, POSITION);
	}

	@After
	public void stopServer() {
		server.stop();
		// Both properties are cleared so a later test never reaches a stopped server.
		System.clearProperty(Common.SETTING);
		System.clearProperty(LocationClient.SETTING);
	}

	/** The position and menu choices as the start-up leaves them, before a screen is opened. */
	public static void startUpState() {
		// Static fields outlive a test in the same JVM, so each test resets them.
		StartLogoActivity.My_Lat = 36.07235;
		StartLogoActivity.My_Lon = 120.38953;
		LBSActivity.childID_regions = "1000";
		LBSActivity.childID = "0";
		ViewMiddle.getchildID = "0";
		ViewRegions_Map.getchildID_regions = "0";
	}

	public static BuServer startedServer() throws Exception {
		// Port 0 lets the system pick a free port; the address is read only after start.
		BuServer s = new BuServer(0);
		s.start();
		System.setProperty(Common.SETTING, s.address());
		return s;
	}

	/** Runs the main looper until the condition holds (background loads post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15 s limit. Each pass runs posted main-looper work, then sleeps 20 ms so background
		// threads can move on.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Starts a tab's screen with the tab activity as its parent, as LocalActivityManager does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startTab(TabActivity parent, String tag) {
		TabHost.TabSpec spec = shadowOf(parent.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		return (T) start(intent, parent);
	}

	/** Starts an activity from its intent, optionally inside a parent, and brings it to resumed. */
	public static Activity start(Intent intent, Activity parent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			if (parent != null) {
				// The parent is set before setup, so getParent() is already non-null in onCreate.
				shadowOf(controller.get()).setParent(parent);
			}
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Starts the activity that the given one asked for last. */
	public static Activity startNext(Activity from) {
		return start(shadowOf(from).getNextStartedActivity(), null);
	}

	/** The map that a map screen shows (its content view). */
	public static MapView mapOf(Activity map) {
		return (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static ItemizedOverlay markersOf(Activity map) {
		// Assumes the markers are the map's first overlay.
		return (ItemizedOverlay) mapOf(map).getOverlays().get(0);
	}

	/** The text of every TextView under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** One row of a list, as its adapter draws it. */
	public static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row.
		return texts(list.getAdapter().getView(position, null, list));
	}
}
