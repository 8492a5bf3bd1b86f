/*
 * Robolectric tests of start-up and the main screen. The logo screen takes a location fix, reads
 * the server's version and download address, and then opens MainActivity. When the server is
 * stopped and no position is set, it still opens the main screen, after a failure toast, and flags
 * the location failure. The main screen has four tabs, labelled and switched by radio buttons, and
 * the VIP tab shows a not-yet-open notice.
 */
package com.torrevik.buclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.baidu.location.LocationClient;
import com.torrevik.buclient.main.MainActivity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.StartLogoActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/** Start-up, the main screen's tabs and the VIP tab. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {

	/**
	 * LocationFail is static, so it is reset first; only this run can then set it.
	 */
	@Test
	public void startUpLocatesChecksVersionAndOpensMainScreen() throws Exception {
		StartLogoActivity.LocationFail = false;
		final Activity logo = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The logo screen opens MainActivity asynchronously, once the location fix and the
				// version check are done.
				return shadowOf(logo).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		// The position comes from LocationClient, which reads the "buclient.location" system
		// property as "lat,lon".
		assertEquals(36.07235, StartLogoActivity.My_Lat, 1e-9);
		assertEquals(120.38953, StartLogoActivity.My_Lon, 1e-9);
		assertFalse(StartLogoActivity.LocationFail);
		assertEquals("1.0", StartLogoActivity.app_Version);
		assertEquals("http://203.0.113.146:8004/download/buclient.apk", StartLogoActivity.app_Update_Adress);
	}

	@Test
	public void startUpWithoutServerWarnsThenOpensMainScreenAndWithoutFixReportsLocationFailure() throws Exception {
		server.stop();
		// With the property cleared, LocationClient reports 0,0, which the app records as a
		// location failure.
		System.clearProperty(LocationClient.SETTING);
		StartLogoActivity.LocationFail = false;
		final Activity logo = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		// A failed version check only warns; start-up still goes on to the main screen.
		waitForToast("获取后台最新版本号失败!");
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StartLogoActivity.LocationFail);
	}

	@Test
	public void mainScreenHasFourTabsThatTheRadioButtonsSwitch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		String[] tags = { "tab_tag_Promo", "tab_tag_Merchant", "tab_tag_Setting", "tab_tag_Vip" };
		String[] labels = { "促销", "商户", "设置", "会员中心" };
		int[] radios = { R.id.ra_Promo, R.id.ra_Merchant, R.id.ra_Setting, R.id.ra_VipCenter };
		ShadowTabHost shadowTabs = shadowOf(tabs);
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowTabs.getSpecByTag(tags[i]);
			// Every tab has its own label and an icon.
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			assertNotNull(shadowOf(spec).getIndicatorIcon());
		}
		// Radio buttons are clicked from the last tab back to the first; each click must make its
		// tab current.
		for (int i = tags.length - 1; i >= 0; i--) {
			((RadioButton) main.findViewById(radios[i])).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
		}
		Activity vip = startTab(main, "tab_tag_Vip");
		// The VIP tab shows only a notice that the member centre is not open yet.
		assertTrue(texts(vip.getWindow().getDecorView()).contains("会员中心暂未开放"));
	}
}
