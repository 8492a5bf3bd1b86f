/*
 * Robolectric tests for the business details screens, the single-business map, the merchant map
 * tab and search. They run against the local test server set up by AppTestSupport. Each test
 * starts a screen, waits on the main looper until background loads have posted results, and then
 * checks rows, intents and toasts. details is shared with HallsTest.
 */
package com.torrevik.buclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torrevik.buclient.baidumap.main.SingleMapActivity;
import com.torrevik.buclient.doubleModel.main.DoubleModelMerchantMainActivity;
import com.torrevik.buclient.fhkclient.LBSActivity;
import com.torrevik.buclient.fhkclient.LBS_Details_Activity;
import com.torrevik.buclient.fhkclient.Map_Details_Activity;
import com.torrevik.buclient.fhkclient.PinnedHeaderListView;
import com.torrevik.buclient.fhkclient.SearchActivity;
import com.torrevik.buclient.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Business details, the single map, the merchant map and search. */
@RunWith(RobolectricTestRunner.class)
public class DetailsMapsSearchTest extends AppTestSupport {

	@Before
	public void startUpPosition() {
		// The position and menu choices are static, so they are reset before each test to stop one
		// test's choices leaking into the next.
		startUpState();
	}

	/** Starts a details screen for the code and waits for its rows. */
	public static PinnedHeaderListView details(Class<? extends Activity> type, String code) throws Exception {
		// The screen reads the business code from the "theBuCode" extra.
		Activity details = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type)
				.putExtra("theBuCode", code), null);
		final PinnedHeaderListView list = (PinnedHeaderListView) details.findViewById(R.id.details_list);
		// The adapter is set only after the background load posts back, so a non-null adapter
		// means the rows are ready.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void merchantDetailsShowTheServersBusinessAndOpenMapAndDialer() throws Exception {
		PinnedHeaderListView list = details(LBS_Details_Activity.class, "SH005");
		Activity details = (Activity) list.getContext();
		assertEquals("德馨服饰", ((TextView) details.findViewById(R.id.TextTitle)).getText().toString());
		// Row 0 is the header followed by the business description.
		assertEquals("商户信息\n德馨，老城区里的服饰，欢迎光临。\n", row(list, 0));
		assertTrue(row(list, 2).endsWith("暂无\n"));
		assertTrue(row(list, 3).endsWith("河南路22号\n"));
		assertTrue(row(list, 4).endsWith("0532-82860068\n"));
		// The list needs a layout pass before its pinned header view is set up.
		list.layout(0, 0, 480, 800);
		assertEquals("商户信息", ((TextView) list.getPinnedHeaderView().findViewById(R.id.header_text)).getText().toString());

		// Row 4 holds the phone number, and clicking it starts the dialer with a tel: URI.
		list.performItemClick(null, 4, 0);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0532-82860068", dial.getDataString());

		// Row 3 holds the address, and clicking it opens the single map titled with the business
		// name.
		list.performItemClick(null, 3, 0);
		SingleMapActivity map = (SingleMapActivity) startNext(details);
		assertEquals("德馨服饰", ((TextView) map.findViewById(R.id.TextTitle)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.Single_mapView);
		GeoPoint center = mapView.getController().getCenter();
		// Merchant index 4 is SH005, the business shown.
		double lat = server.data.getJSONArray("merchants").getJSONObject(4).getDouble("Location_Lat");
		double lon = server.data.getJSONArray("merchants").getJSONObject(4).getDouble("Location_Lon");
		// The map centre lies 0.006 degrees north and 0.0065 degrees east of the server's
		// coordinates, within 5e-4. The single marker sits exactly on that centre.
		assertEquals(lat + 0.006, center.getLatitudeE6() / 1e6, 5e-4);
		assertEquals(lon + 0.0065, center.getLongitudeE6() / 1e6, 5e-4);
		ItemizedOverlay markers = (ItemizedOverlay) mapView.getOverlays().get(0);
		assertEquals(1, markers.size());
		assertEquals(center.getLatitudeE6(), markers.getItem(0).getPoint().getLatitudeE6());
		// The map screen leaves this API key toast as the latest toast.
		assertEquals("API KEY错误，请检查！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		map.findViewById(R.id.ButtonBack).performClick();
		assertTrue(map.isFinishing());
		details.findViewById(R.id.ButtonBack).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void unknownBusinessReportsTheFailure() throws Exception {
		start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LBS_Details_Activity.class)
				.putExtra("theBuCode", "SH999"), null);
		// An unknown code gives the failure toast instead of rows.
		waitForToast("读取商户详细信息失败！");
	}

	@Test
	public void merchantMapMarksEachLoadedMerchantAndOpensItsDetails() throws Exception {
		DoubleModelMerchantMainActivity merchants = Robolectric.buildActivity(DoubleModelMerchantMainActivity.class).setup().get();
		// The list tab is started and loaded first; the map tab then shows a marker for each
		// merchant the list loaded, 20 here.
		final LBSActivity lbs = startTab(merchants, "list");
		waitFor(() -> lbs.getListAdapter() != null);
		Activity map = startTab(merchants, "map");
		ItemizedOverlay markers = markersOf(map);
		assertEquals(20, markers.size());
		assertEquals("栈桥咖啡馆", markers.getItem(2).getTitle());
		// 36072350 is 36.07235 × 1e6, the latitude set by startUpState, so the map is centred on
		// the user's position.
		assertEquals(36072350, mapOf(map).getController().getCenter().getLatitudeE6());
		// Tapping marker 2 (SH003) starts Map_Details_Activity with its code. That screen shows 4
		// rows, with the address in row 2.
		markers.tapItem(2);
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(Map_Details_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("SH003", intent.getStringExtra("theBuCode"));
		PinnedHeaderListView list = details(Map_Details_Activity.class, "SH003");
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(row(list, 2).endsWith("天津路16号\n"));
	}

	@Test
	public void searchListsMatchingMerchantsAndOpensDetails() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_key)).setText("咖啡");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> search.getListAdapter() != null);
		ListView list = search.getListView();
		// Five merchants match "咖啡", and each row contains the full word "咖啡馆".
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertTrue(row(list, i).contains("咖啡馆"));
		}
		// List position 1 maps to SH008.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(LBS_Details_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("SH008", intent.getStringExtra("theBuCode"));
	}
}
