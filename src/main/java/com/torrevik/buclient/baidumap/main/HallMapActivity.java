/*
 * Reuses the whole merchant map and swaps only its data hooks: markers come from the hall list's
 * static BuName, BuCode, Latitude and Longitude lists, and a tap opens HallMap_Details_Activity
 * with that hall's code.
 */
package com.torrevik.buclient.baidumap.main;

import com.torrevik.buclient.doubleModel.list.DoubleModel_HallActivity_List;
import com.torrevik.buclient.fhkclient.HallMap_Details_Activity;

import java.util.List;

/**
 * 营业厅地图：与商户地图相同，标记为营业厅列表已读取的营业厅
 */
public class HallMapActivity extends MerchantMapActivity {

	@Override
	protected List<String> buNames() {
		return DoubleModel_HallActivity_List.BuName;
	}

	@Override
	protected List<String> buCodes() {
		return DoubleModel_HallActivity_List.BuCode;
	}

	@Override
	protected List<Double> latitudes() {
		return DoubleModel_HallActivity_List.Latitude;
	}

	@Override
	protected List<Double> longitudes() {
		return DoubleModel_HallActivity_List.Longitude;
	}

	@Override
	protected Class<?> detailsActivity() {
		return HallMap_Details_Activity.class;
	}
}
