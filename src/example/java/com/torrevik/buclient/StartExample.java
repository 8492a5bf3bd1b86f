/*
 * Drives the app end to end under Robolectric: it starts the stub server, fixes the device
 * position through a system property, builds the logo activity and waits until it queues its next
 * screen. It then opens MainActivity, each of its four tabs and the hall screen in turn, and
 * prints their texts, list rows and map markers. The server is stopped in a finally block, so it
 * is released even when a screen fails.
 */
package com.torrevik.buclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.torrevik.buclient.doubleModel.main.DoubleModelHallMainActivity;
import com.torrevik.buclient.main.MainActivity;
import com.torrevik.buclient.main.StartLogoActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BuServer;

/**
 * The program's start on this machine: Robolectric hosts the launcher activity against the
 * server replacement, reaches MainActivity, opens each screen as a user would and prints what
 * it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		BuServer server = AppTestSupport.startedServer();
		// A -Dposition value given to the run wins over AppTestSupport.POSITION, and it is set
		// before any activity is built.
		System.setProperty(LocationClient.SETTING, System.getProperty("position", AppTestSupport.POSITION));
		try {
			final Activity logo = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
			// The logo activity launches its successor by itself, so the run waits until
			// Robolectric has recorded a started activity.
			AppTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(logo).peekNextStartedActivity() != null;
				}
			});
			System.out.println("== 启动: 位置 " + StartLogoActivity.My_Lat + "," + StartLogoActivity.My_Lon
					+ " 后台版本 " + StartLogoActivity.app_Version);
			// The activity the logo screen queued is started here and must be MainActivity, or the
			// cast throws.
			MainActivity main = (MainActivity) AppTestSupport.startNext(logo);
			print("MainActivity", main);
			for (String tag : new String[] { "tab_tag_Promo", "tab_tag_Merchant", "tab_tag_Setting", "tab_tag_Vip" }) {
				Activity tab = AppTestSupport.startTab(main, tag);
				print(tag, tab);
				// Only tab screens that are themselves TabActivity get their list and map tabs
				// opened.
				if (tab instanceof TabActivity) {
					showTabs((TabActivity) tab);
				}
			}
			// The hall screen is built directly, not reached through a tab of MainActivity.
			DoubleModelHallMainActivity halls = Robolectric.buildActivity(DoubleModelHallMainActivity.class).setup().get();
			print("DoubleModelHallMainActivity", halls);
			showTabs(halls);
		} finally {
			server.stop();
		}
	}

	/** Opens the list tab, then the map tab, of a list-and-map screen. */
	private static void showTabs(TabActivity parent) throws Exception {
		print("list", AppTestSupport.startTab(parent, "list"));
		Activity map = AppTestSupport.startTab(parent, "map");
		MapView mapView = AppTestSupport.mapOf(map);
		ItemizedOverlay markers = AppTestSupport.markersOf(map);
		// The center is printed in the map's integer microdegree form.
		System.out.println("== map: " + markers.size() + " 个标记, 中心 " + mapView.getController().getCenter().getLatitudeE6()
				+ "," + mapView.getController().getCenter().getLongitudeE6());
	}

	private static void print(String name, final Activity activity) throws Exception {
		if (activity instanceof ListActivity) {
			// List screens set their adapter only after a background load, so printing waits until
			// one exists.
			AppTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ((ListActivity) activity).getListAdapter() != null;
				}
			});
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " ==");
		System.out.print(AppTestSupport.texts(root));
		if (activity instanceof ListActivity) {
			ListView list = ((ListActivity) activity).getListView();
			// The adapter count includes footer views, so they are subtracted; with 8 entries and
			// 1 footer, rows 1 to 5 are printed and the total reads 7.
			for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount() && i < 5; i++) {
				System.out.println("  行" + (i + 1) + ": " + AppTestSupport.row(list, i).replace('\n', ' '));
			}
			System.out.println("  共 " + (list.getAdapter().getCount() - list.getFooterViewsCount()) + " 行");
		}
	}
}
