/*
 * Robolectric tests of the promotions tab. They check its list, the details screen each row opens,
 * the details' link to the merchant's own screen, and that screen's link to the single-merchant
 * map. A promotion without an end time and a stopped server are tested too. Each test builds
 * MainActivity with StartLogoActivity.app_Version empty; SettingsTest shows that a newer value
 * there makes the main screen offer an update at start.
 */
package com.torrevik.buclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevik.buclient.baidumap.main.SingleMapActivity;
import com.torrevik.buclient.fhkclient.PromoDetailsActivity;
import com.torrevik.buclient.fhkclient.Promo_SH_Details_Activity;
import com.torrevik.buclient.main.MainActivity;
import com.torrevik.buclient.main.PromoMainActivity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.StartLogoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Promotions, their details and their merchant. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void openMainScreen() {
		StartLogoActivity.app_Version = "";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The promotions tab loads asynchronously; the test waits for its list adapter before
	 * returning the ListView.
	 */
	private ListView promos() throws Exception {
		final PromoMainActivity promo = startTab(main, "tab_tag_Promo");
		waitFor(() -> promo.getListAdapter() != null);
		return promo.getListView();
	}

	/**
	 * The item click passes no view, so the activity's click handling must not depend on one.
	 * startNext then launches the screen the click asked for, and its details_list is returned.
	 */
	private static ListView openDetails(ListView promos, int position) {
		promos.performItemClick(null, position, position);
		Activity details = startNext((Activity) promos.getContext());
		return (ListView) details.findViewById(R.id.details_list);
	}

	@Test
	public void promotionsOpenTheirDetailsAndTheirMerchant() throws Exception {
		ListView promos = promos();
		// Three promotions; each row shows the promotion's title and then its merchant's name.
		assertEquals(3, promos.getAdapter().getCount());
		assertEquals("周末咖啡买一送一\n栈桥咖啡馆\n", row(promos, 0));

		ListView details = openDetails(promos, 0);
		Activity detailsScreen = (Activity) details.getContext();
		assertTrue(detailsScreen instanceof PromoDetailsActivity);
		assertEquals("周末咖啡买一送一", ((TextView) detailsScreen.findViewById(R.id.TextTitle)).getText().toString());
		// Detail rows are fixed: 0 holds the promotion text, 1 the end time, and 2 the link to the
		// merchant.
		assertEquals("促销信息\n周六、周日全天，任意咖啡买一送一。\n", row(details, 0));
		assertTrue(row(details, 1).endsWith("截止时间：2027-01-31\n"));
		assertTrue(row(details, 2).endsWith("点击查看商家详细信息\n"));

		// Tapping row 2 opens Promo_SH_Details_Activity with the promotion's merchant code, here
		// "SH003".
		details.performItemClick(null, 2, 2);
		Intent merchant = shadowOf(detailsScreen).getNextStartedActivity();
		assertEquals(Promo_SH_Details_Activity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("SH003", merchant.getStringExtra("theBuCode"));
		// Opens the merchant screen with the helper from DetailsMapsSearchTest; on that screen row
		// 2 shows the address, and tapping it starts SingleMapActivity with the address in
		// "_buAddress".
		ListView shop = DetailsMapsSearchTest.details(Promo_SH_Details_Activity.class, "SH003");
		assertTrue(row(shop, 2).endsWith("天津路16号\n"));
		shop.performItemClick(null, 2, 2);
		Intent map = shadowOf((Activity) shop.getContext()).getNextStartedActivity();
		assertEquals(SingleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("天津路16号", map.getStringExtra("_buAddress"));
	}

	@Test
	public void promotionWithoutEndTimeSaysItIsOpen() throws Exception {
		// The promotion at position 2 has no end time, so its row 1 reads "截至时间未定" in place of a
		// date.
		assertTrue(row(openDetails(promos(), 2), 1).endsWith("截至时间未定\n"));
	}

	@Test
	public void promotionsWithoutServerSayTheyCouldNotBeRead() throws Exception {
		server.stop();
		PromoMainActivity promo = startTab(main, "tab_tag_Promo");
		waitForToast("读取促销列表数据失败！");
		// A failed load shows a toast, but the tab stays open.
		assertTrue(!promo.isFinishing());
	}
}
