/*
 * Robolectric tests of the settings tab: clearing the cache, copying the feedback account to the
 * clipboard, the auto-play switch, exit on Back and the update check. The switch's state is read
 * by a merchant screen built later, so the setting outlives the settings screen. The update tests
 * run the whole path from the server's version through the offer dialog and the download to the
 * installer intent. They also pin down which version strings count as newer. Each test starts from
 * a MainActivity built with StartLogoActivity.app_Version empty.
 */
package com.torrevik.buclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.torrevik.buclient.doubleModel.main.DoubleModelMerchantMainActivity;
import com.torrevik.buclient.main.MainActivity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.SettingActivity;
import com.torrevik.buclient.main.StartLogoActivity;
import com.torrevik.buclient.main.UpDateManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void openMainScreen() {
		StartLogoActivity.app_Version = "";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Opens the settings tab of the current main screen; calling it again gives a new settings
	 * activity.
	 */
	private Activity settings() {
		return startTab(main, "tab_tag_Setting");
	}

	/**
	 * Dialogs appear asynchronously, so this waits until the latest one is showing and its message
	 * contains the text. String.valueOf makes a dialog without a message compare as "null" instead
	 * of failing. The dialog returned is the one that matched.
	 */
	private static AlertDialog waitForDialog(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void clearCacheAndFeedbackRows() throws Exception {
		Activity settings = settings();
		// textView4 clears the cache and textView5 copies the feedback account to the clipboard;
		// both confirm with a toast.
		settings.findViewById(R.id.textView4).performClick();
		assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.textView5).performClick();
		ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("example_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信账号已复制"));
	}

	@Test
	public void autoPlaySwitchIsKeptAndDecidesTheMerchantScreensFirstTab() throws Exception {
		Activity settings = settings();
		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.toggle_AutoPlay);
		ImageButton thumb = (ImageButton) settings.findViewById(R.id.toggleButton_AutoPlay);
		// The switch starts on, and SettingActivity.isMapFirst agrees.
		assertTrue(toggle.isChecked());
		assertTrue(SettingActivity.isMapFirst);
		// A click on the whole row, not on the ToggleButton, turns the switch off. The thumb then
		// aligns with the toggle's right edge and shows the off drawable.
		settings.findViewById(R.id.layout_AutoPlay).performClick();
		assertFalse(toggle.isChecked());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
		assertEquals(R.id.toggle_AutoPlay, params.getRules()[RelativeLayout.ALIGN_RIGHT]);
		assertEquals(R.drawable.progress_thumb_off_selector, shadowOf(thumb.getDrawable()).getCreatedFromResId());

		// A new settings screen still shows the switch off, so the choice is kept. A merchant
		// screen built now opens on the list, with its button offering "地图".
		assertFalse(((ToggleButton) settings().findViewById(R.id.toggle_AutoPlay)).isChecked());
		DoubleModelMerchantMainActivity merchants = Robolectric.buildActivity(DoubleModelMerchantMainActivity.class).setup().get();
		assertEquals("list", merchants.getTabHost().getCurrentTabTag());
		assertEquals("地图", ((Button) merchants.findViewById(R.id.turnModel_btn)).getText().toString());
	}

	@Test
	public void backAsksWhetherToExit() throws Exception {
		Activity settings = settings();
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForDialog("确定退出吗？");
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Raising the server's appversion to 1.1 makes the check find a newer version.
		server.data.getJSONObject("update").put("appversion", "1.1");
		settings().findViewById(R.id.textView6).performClick();
		AlertDialog offer = waitForDialog("发现新版本 1.1");
		// Accepting the offer starts the download. The installer intent is awaited on the
		// application's started activities.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file holds the bytes the server sends, and the intent points at that file
		// with the APK MIME type.
		assertEquals("buclient 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void currentVersionIsReportedAndAMissingServerIsAFailure() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.textView6).performClick();
		// The same check reports "已经是最新版本!" while the versions match, and a failure toast once the
		// server is stopped.
		waitForToast("已经是最新版本!");
		server.stop();
		settings.findViewById(R.id.textView6).performClick();
		waitForToast("获取后台最新版本号失败!");
	}

	@Test
	public void versionsCompareByNumberPerPart() throws Exception {
		String[] newer = { "1.1", "1.0.1", "2", "1.10" };
		String[] notNewer = { "1.0", "1", "0.9", "1.0.0", "" };
		Activity settings = settings();
		for (String v : newer) {
			SettingActivity.app_Version = v;
			// Clears earlier dialogs so a null result means this one check showed none.
			ShadowAlertDialog.reset();
			new UpDateManager(settings).checkUpdate();
			assertTrue(v, ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		for (String v : notNewer) {
			SettingActivity.app_Version = v;
			ShadowAlertDialog.reset();
			new UpDateManager(settings).checkUpdate();
			assertEquals(v, null, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void mainScreenOffersANewerVersionAtStart() throws Exception {
		// A version of 1.2 from start-up makes the main screen offer the update by itself; the
		// negative button closes the offer.
		StartLogoActivity.app_Version = "1.2";
		Robolectric.buildActivity(MainActivity.class).setup();
		final AlertDialog offer = waitForDialog("发现新版本 1.2");
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !offer.isShowing());
	}
}
