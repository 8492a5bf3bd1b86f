/*
 * Robolectric tests for the hall screen, its list tab and its map tab, run against the local test
 * server. Each test resets the start-up state and builds the hall activity, whose tabs are started
 * through startTab. chooseRegion drives the region menu through ExpandTabView's structure: the tab
 * bar is child 0 and the panel is child 1. The tests then check the static lists kept by
 * DoubleModel_HallActivity_List, such as BuCode and Latitude.
 */
package com.torrevik.buclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.torrevik.buclient.doubleModel.list.DoubleModel_HallActivity_List;
import com.torrevik.buclient.doubleModel.main.DoubleModelHallMainActivity;
import com.torrevik.buclient.fhkclient.HallMap_Details_Activity;
import com.torrevik.buclient.fhkclient.Hall_Detail_Activity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.tools.toogle.SettingUtils;
import com.torrevik.buclient.view.ExpandTabView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hall screen, its list and its map. */
@RunWith(RobolectricTestRunner.class)
public class HallsTest extends AppTestSupport {

	private DoubleModelHallMainActivity halls;

	@Before
	public void startUpPosition() {
		startUpState();
		// A new hall activity is built for each test after the shared static state is reset.
		halls = Robolectric.buildActivity(DoubleModelHallMainActivity.class).setup().get();
	}

	private DoubleModel_HallActivity_List openList() throws Exception {
		final DoubleModel_HallActivity_List list = startTab(halls, "list");
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	private static void chooseRegion(Activity list, int group, int child) {
		ExpandTabView bar = (ExpandTabView) list.findViewById(R.id.expandtab_view);
		((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		View menu = ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		ListView left = (ListView) menu.findViewById(R.id.listView);
		// getView builds a new row view, and clicking it stands in for a tap on that row.
		left.getAdapter().getView(group, null, left).performClick();
		ListView right = (ListView) menu.findViewById(R.id.listView2);
		right.getAdapter().getView(child, null, right).performClick();
	}

	@Test
	public void hallScreenOpensOnTheMapUnlessSwitchedOffAndToggles() {
		Button toggle = (Button) halls.findViewById(R.id.turnModel_btn);
		// By default the screen opens on the map tab, and the toggle's text names the other mode.
		assertEquals("map", halls.getTabHost().getCurrentTabTag());
		assertEquals("列表", toggle.getText().toString());
		toggle.performClick();
		assertEquals("list", halls.getTabHost().getCurrentTabTag());
		assertEquals("地图", toggle.getText().toString());

		// With the stored "is_auto_start" switch off, a newly built screen opens on the list.
		SettingUtils.set(RuntimeEnvironment.getApplication(), "is_auto_start", false);
		DoubleModelHallMainActivity listFirst = Robolectric.buildActivity(DoubleModelHallMainActivity.class).setup().get();
		assertEquals("list", listFirst.getTabHost().getCurrentTabTag());
		assertEquals("地图", ((Button) listFirst.findViewById(R.id.turnModel_btn)).getText().toString());
	}

	@Test
	public void hallListShowsNearbyHallsPagesAndFollowsTheRegionMenu() throws Exception {
		final DoubleModel_HallActivity_List hallList = openList();
		ListView list = hallList.getListView();
		ExpandTabView bar = (ExpandTabView) hallList.findViewById(R.id.expandtab_view);
		// The first region title defaults to "3千米", and the first page holds 20 halls, BH001 to
		// BH020.
		assertEquals("3千米", bar.getTitle(0));
		assertEquals(20, DoubleModel_HallActivity_List.BuCode.size());
		assertEquals("BH001", DoubleModel_HallActivity_List.BuCode.get(0));
		assertEquals("中山路营业厅1\n0532-83100000\n", row(list, 0));

		// a failed load-more gives the button back
		server.stop();
		// The sleep gives the failed request time to run in the background before the looper is
		// drained. Afterwards the button is visible again and the loading row is hidden.
		hallList.button.performClick();
		Thread.sleep(1000);
		waitFor(() -> hallList.button.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hallList.layloading.getVisibility());
		// A new server gets a new port, and startedServer points the app at it again.
		server = startedServer();

		hallList.button.performClick();
		// The second page appends BH021 at index 20. The footer is then hidden, as there are no
		// more halls to load.
		waitFor(() -> DoubleModel_HallActivity_List.BuCode.size() > 20);
		assertEquals("BH021", DoubleModel_HallActivity_List.BuCode.get(20));
		assertEquals(View.GONE, hallList.listFooter.getVisibility());

		// Region group 3, child 0 ("台东") switches the mark to "no_all" and narrows the list to the
		// single hall BH022.
		chooseRegion(hallList, 3, 0);
		assertEquals("no_all", hallList.mark);
		assertEquals("台东", bar.getTitle(0));
		assertEquals("[BH022]", DoubleModel_HallActivity_List.BuCode.toString());
		// Group 0, child 0 returns to the "all" mode and reloads only the first page of 20.
		chooseRegion(hallList, 0, 0);
		assertEquals("all", hallList.mark);
		assertEquals(20, DoubleModel_HallActivity_List.BuCode.size());
		// a "null" coordinate on a later page gets the first page's placeholder
		server.data.getJSONArray("halls").getJSONObject(20).put("Location_Lat", JSONObject.NULL);
		hallList.button.performClick();
		waitFor(() -> hallList.getListAdapter().getCount() > 20);
		assertEquals(22, DoubleModel_HallActivity_List.BuCode.size());
		// The next page brings the total to 22. The hall with the null latitude, at index 20, is
		// stored as 90.0.
		assertEquals(90.0, DoubleModel_HallActivity_List.Latitude.get(20), 0);
		// Group 1 switches to the "Near" mode, which returns 8 halls.
		chooseRegion(hallList, 1, 0);
		assertEquals("Near", hallList.mark);
		assertEquals(8, DoubleModel_HallActivity_List.BuCode.size());

		// Position 2 maps to BH003 and opens its detail screen.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(hallList).getNextStartedActivity();
		assertEquals(Hall_Detail_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("BH003", intent.getStringExtra("theBuCode"));
	}

	@Test
	public void hallListWithoutServerAsksToCheckTheNetworkAndBackAsksToExit() throws Exception {
		// With the server down before the list starts, the list shows the network toast. The back
		// key then asks to confirm exit.
		server.stop();
		Activity list = startTab(halls, "list");
		waitForToast("请检查网络！");
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void hallRowMissingAFieldIsLeftOut() throws Exception {
		// A hall missing TeleNumber is dropped, leaving 19 rows. The lists shift with it: position
		// 0 now opens BH002, and Latitude also has 19 entries.
		server.data.getJSONArray("halls").getJSONObject(0).remove("TeleNumber");
		DoubleModel_HallActivity_List hallList = openList();
		assertEquals(19, hallList.getListAdapter().getCount());
		assertEquals("BH002", DoubleModel_HallActivity_List.BuCode.get(0));
		assertEquals(19, DoubleModel_HallActivity_List.Latitude.size());
		hallList.getListView().performItemClick(null, 0, 0);
		assertEquals("BH002", shadowOf(hallList).getNextStartedActivity().getStringExtra("theBuCode"));
	}

	@Test
	public void hallDetailsAndHallMap() throws Exception {
		ListView details = DetailsMapsSearchTest.details(Hall_Detail_Activity.class, "BH003");
		// The hall details have 4 rows: services first and the phone number last.
		assertEquals(4, details.getAdapter().getCount());
		assertTrue(row(details, 0).contains("办理缴费"));
		assertTrue(row(details, 3).endsWith("0532-83100046\n"));
		// Row 2 opens the map, passing the hall name as "_buName".
		details.performItemClick(null, 2, 0);
		Intent map = shadowOf((Activity) details.getContext()).getNextStartedActivity();
		assertEquals("中山路营业厅3", map.getStringExtra("_buName"));

		// The list is loaded first so the map tab has 20 halls to mark. Tapping marker 4 opens
		// BH005, whose row 1 shows its opening hours.
		openList();
		Activity hallMap = startTab(halls, "map");
		ItemizedOverlay markers = markersOf(hallMap);
		assertEquals(20, markers.size());
		markers.tapItem(4);
		Intent intent = shadowOf(hallMap).getNextStartedActivity();
		assertEquals(HallMap_Details_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("BH005", intent.getStringExtra("theBuCode"));
		assertTrue(row(DetailsMapsSearchTest.details(HallMap_Details_Activity.class, "BH005"), 1).endsWith("08:30-18:00\n"));
	}
}
