/*
 * Robolectric tests of the merchant screen: the map/list toggle and search button, the list tab's
 * paging, icon loading and row taps, the two filter menus and the query mark each choice selects,
 * what happens when the server is stopped, and the two region menus. Each test builds a new
 * DoubleModelMerchantMainActivity after startUpState. The list's state is read straight from
 * LBSActivity's static fields (mData, BuCode, Latitude, childID_regions), so it outlives any one
 * screen. The helpers drive ExpandTabView through its child layout: child 0 holds the tab buttons
 * and child 1 holds whichever menu is open.
 */
package com.torrevik.buclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrevik.buclient.doubleModel.main.DoubleModelMerchantMainActivity;
import com.torrevik.buclient.fhkclient.LBSActivity;
import com.torrevik.buclient.fhkclient.LBS_Details_Activity;
import com.torrevik.buclient.fhkclient.SearchActivity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.view.ExpandTabView;
import com.torrevik.buclient.view.ViewRegions_Map;
import com.torrevik.buclient.view.ViewSingle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The merchant screen, its list and the menus. */
@RunWith(RobolectricTestRunner.class)
public class MerchantListTest extends AppTestSupport {

	/**
	 * Rebuilt before every test, so toggles and tab changes in one test never reach the next.
	 */
	private DoubleModelMerchantMainActivity merchants;

	/**
	 * startUpState runs before the activity is built, so the screen is created against the state
	 * that call sets.
	 */
	@Before
	public void resetChoices() {
		startUpState();
		merchants = Robolectric.buildActivity(DoubleModelMerchantMainActivity.class).setup().get();
	}

	/**
	 * The list tab loads its first page asynchronously; a non-null list adapter is the sign that
	 * the page has arrived.
	 */
	private LBSActivity openList() throws Exception {
		final LBSActivity lbs = startTab(merchants, "list");
		waitFor(() -> lbs.getListAdapter() != null);
		return lbs;
	}

	/**
	 * Gives the buCode of each loaded row in list order, read from the static data behind the list
	 * rather than from the views, so rows that were never laid out count too.
	 */
	private static List<String> codes() {
		List<String> codes = new ArrayList<String>();
		for (Map<String, Object> row : LBSActivity.mData) {
			codes.add((String) row.get("buCode"));
		}
		return codes;
	}

	/**
	 * String.valueOf turns numbers into text and a missing key into "null", so numeric fields such
	 * as industry compare as strings.
	 */
	private static List<String> field(String key) {
		List<String> values = new ArrayList<String>();
		for (Map<String, Object> row : LBSActivity.mData) {
			values.add(String.valueOf(row.get(key)));
		}
		return values;
	}

	/** Opens a menu tab of the bar and taps a first-level row, then a second-level row. */
	private static void choose(Activity lbs, int tab, int group, int child) {
		// Clicking a tab opens its menu as the only child of the bar's second child. The menu's
		// listView holds the first-level rows and listView2 the second-level rows. Tab 1 is the
		// region menu and tab 0 the industry menu, as the titles in menuChoicesPickTheQuery show.
		ExpandTabView bar = (ExpandTabView) lbs.findViewById(R.id.expandtab_view);
		((ViewGroup) bar.getChildAt(0)).getChildAt(tab).performClick();
		// Read only after the click; while no menu is open this container has no child (see
		// menuBarOpensClosesAndIgnoresMissingPositions).
		View menu = ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		tap((ListView) menu.findViewById(R.id.listView), group);
		tap((ListView) menu.findViewById(R.id.listView2), child);
	}

	/**
	 * Builds a new row view with no view to recycle and clicks it, so this works on rows that were
	 * never laid out. It depends on the row views carrying their own click handling; ListView's
	 * item click is not used here.
	 */
	private static void tap(ListView list, int position) {
		list.getAdapter().getView(position, null, list).performClick();
	}

	private static String title(Activity lbs, int tab) {
		ExpandTabView bar = (ExpandTabView) lbs.findViewById(R.id.expandtab_view);
		return bar.getTitle(tab);
	}

	/**
	 * The label names the mode the button switches to: "列表" while the map tab shows, "地图" while
	 * the list shows.
	 */
	@Test
	public void merchantScreenOpensOnTheMapAndTogglesAndSearches() {
		Button toggle = (Button) merchants.findViewById(R.id.turnModel_btn);
		assertEquals("map", merchants.getTabHost().getCurrentTabTag());
		assertEquals("列表", toggle.getText().toString());
		toggle.performClick();
		assertEquals("list", merchants.getTabHost().getCurrentTabTag());
		assertEquals("地图", toggle.getText().toString());
		toggle.performClick();
		assertEquals("map", merchants.getTabHost().getCurrentTabTag());
		merchants.findViewById(R.id.btn_Search).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(merchants).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * String.format("SH%03d", i) gives SH001 to SH020. The first page is exactly those 20 codes in
	 * this order, and BuCode mirrors mData.
	 */
	@Test
	public void listShowsNearbyMerchantsNearestFirstAndPagesOnMore() throws Exception {
		final LBSActivity lbs = openList();
		List<String> firstPage = new ArrayList<String>();
		for (int i = 1; i <= 20; i++) {
			firstPage.add(String.format("SH%03d", i));
		}
		assertEquals(firstPage, codes());
		assertEquals(firstPage, LBSActivity.BuCode);
		ListView list = lbs.getListView();
		assertEquals("海韵饭店\n中餐\n中山路10号\n", row(list, 0));
		// With a further page still to fetch, the footer is appended as position 20, after the 20
		// rows, and is not an enabled row.
		assertEquals(View.VISIBLE, lbs.listFooter.getVisibility());
		assertFalse("a tap on the footer is no row", list.getAdapter().isEnabled(20));

		// The footer's button fetches the next page. Only 3 more merchants arrive, 23 in all, and
		// the footer hides once nothing is left to fetch.
		lbs.button.performClick();
		waitFor(() -> LBSActivity.mData.size() > 20);
		assertEquals(Arrays.asList("SH021", "SH022", "SH023"), codes().subList(20, 23));
		assertEquals(23, LBSActivity.Latitude.size());
		assertEquals(View.GONE, lbs.listFooter.getVisibility());

		// The row starts with the ic_launcher placeholder and the icon is replaced once it
		// finishes loading. A second fresh view of the same row shows the loaded image at once,
		// not the placeholder.
		final ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.lbs_list_image);
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		ImageView again = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.lbs_list_image);
		assertNotEquals(R.drawable.ic_launcher, shadowOf(again.getDrawable()).getCreatedFromResId());

		// A tap opens the details screen with the row's buCode as the "theBuCode" extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(lbs).getNextStartedActivity();
		assertEquals(LBS_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals("SH001", details.getStringExtra("theBuCode"));
	}

	@Test
	public void menuChoicesPickTheQuery() throws Exception {
		LBSActivity lbs = openList();
		// 区域 "全部 / 查看全部" with 全部分类: every merchant, in data order
		choose(lbs, 1, 0, 0);
		// Each menu pair sets a mark. In this test, "A" means all regions and all industries, "B"
		// region and industry, "C" region only, "D" industry only, and "Near" a distance around
		// the user.
		assertEquals("A", lbs.mark);
		assertEquals(20, LBSActivity.mData.size());
		assertEquals("查看全部", title(lbs, 1));
		// a "null" coordinate on a later page gets the first page's placeholder
		server.data.getJSONArray("merchants").getJSONObject(20).put("Location_Lat", JSONObject.NULL);
		// Under mark "A" the second page brings 5 merchants, 25 in all, unlike the 23 of the
		// nearby query in listShowsNearbyMerchantsNearestFirstAndPagesOnMore.
		lbs.button.performClick();
		waitFor(() -> LBSActivity.mData.size() > 20);
		assertEquals(25, LBSActivity.BuCode.size());
		// Index 20 is the first row of the second page, the record whose Location_Lat was set to
		// null just above.
		assertEquals(90.0, LBSActivity.Latitude.get(20), 0);
		// 市北区 / 台东: region alone
		choose(lbs, 1, 3, 0);
		assertEquals("C", lbs.mark);
		assertEquals(Arrays.asList("SH024", "SH025"), codes());
		// 餐饮 / 咖啡 with 台东: region and industry; none of the region's merchants is a cafe
		choose(lbs, 0, 1, 2);
		assertEquals("B", lbs.mark);
		assertEquals("咖啡", title(lbs, 0));
		assertTrue(codes().isEmpty());
		// 全部 / 查看全部 with 咖啡: industry alone
		choose(lbs, 1, 0, 0);
		assertEquals("D", lbs.mark);
		assertEquals(Arrays.asList("SH003", "SH008", "SH013", "SH018", "SH023"), codes());
		// 市南区 / 中山路 with 咖啡
		choose(lbs, 1, 2, 0);
		assertEquals("B", lbs.mark);
		assertEquals(Arrays.asList("SH003", "SH008", "SH013", "SH018", "SH023"), codes());
		// 附近 / 3千米 with 咖啡: near query with the industry
		choose(lbs, 1, 1, 1);
		assertEquals("Near", lbs.mark);
		// "3千米" becomes the distance "3000", kept in the static childID_regions.
		assertEquals("3000", LBSActivity.childID_regions);
		assertEquals(Arrays.asList("SH003", "SH008", "SH013", "SH018", "SH023"), codes());
		// Every row returned under 咖啡 has industry 23, so the menu filters by industry code.
		assertEquals(Arrays.asList("23", "23", "23", "23", "23"), field("industry"));
	}

	/**
	 * Clicking the same tab twice opens and then closes its menu. onPressBack gives false with no
	 * menu open and true with one open. setTitle with position 5, past the last tab, leaves tab
	 * 0's default title in place.
	 */
	@Test
	public void menuBarOpensClosesAndIgnoresMissingPositions() throws Exception {
		LBSActivity lbs = openList();
		ExpandTabView bar = (ExpandTabView) lbs.findViewById(R.id.expandtab_view);
		View tab = ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
		tab.performClick();
		assertEquals(1, ((ViewGroup) bar.getChildAt(1)).getChildCount());
		tab.performClick();
		assertEquals(0, ((ViewGroup) bar.getChildAt(1)).getChildCount());
		assertTrue(!bar.onPressBack());
		tab.performClick();
		assertTrue(bar.onPressBack());
		bar.setTitle("x", 5);
		assertEquals("全部分类", bar.getTitle(0));
	}

	/**
	 * With the server stopped the list cannot load; a toast reports it, and Back brings up an exit
	 * confirmation instead of closing the screen.
	 */
	@Test
	public void listWithoutServerReportsTheFailureAndBackAsksToExit() throws Exception {
		server.stop();
		Activity lbs = startTab(merchants, "list");
		waitForToast("读取商户列表数据失败！");
		lbs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * ViewSingle fills its region list when constructed; tapping row 0 hands that row's ID and
	 * name to the listener.
	 */
	@Test
	public void regionListHandsTheTappedRegionToItsListener() throws Exception {
		ViewSingle regions = new ViewSingle(RuntimeEnvironment.getApplication());
		final String[] chosen = new String[2];
		regions.setOnSelectListener(new ViewSingle.OnSelectListener() {
			public void getValue(String region_Id, String region_Name) {
				chosen[0] = region_Id;
				chosen[1] = region_Name;
			}
		});
		ListView list = (ListView) regions.findViewById(R.id.listView);
		assertEquals(20, list.getAdapter().getCount());
		tap(list, 0);
		assertEquals("101", chosen[0]);
		assertEquals("中山路", chosen[1]);

		// a record without its region is left out, so names and IDs stay paired
		server.data.getJSONArray("merchants").getJSONObject(19).remove("Region");
		// Built after the edit to server.data, so the smaller count shows that construction reads
		// the server's current records.
		ListView fewer = (ListView) new ViewSingle(RuntimeEnvironment.getApplication()).findViewById(R.id.listView);
		assertEquals(19, fewer.getAdapter().getCount());
	}

	/**
	 * Tapping group 3 and then calling updateShowText("市南区", "八大关") leaves 市南区 as the current
	 * group. Child 1 is then taken from that group's list, giving region ID "102" and latitude
	 * 36.0535 in the static fields.
	 */
	@Test
	public void regionMenuReportsTheGroupThatUpdateShowTextSelected() {
		ViewRegions_Map regions = new ViewRegions_Map(RuntimeEnvironment.getApplication());
		tap((ListView) regions.findViewById(R.id.listView), 3);
		regions.updateShowText("市南区", "八大关");
		tap((ListView) regions.findViewById(R.id.listView2), 1);
		assertEquals("102", ViewRegions_Map.getchildID_regions);
		assertEquals(36.0535, ViewRegions_Map.mLat, 1e-9);
	}
}
