/*
 * Hall details opened from the hall map: the loading and click handling of LBS_Details_Activity,
 * with the hall endpoint from Hall_Detail_Activity and rows from HallMapAdapter.
 */
package com.torrevik.buclient.fhkclient;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torrevik.buclient.adapter.HallMapAdapter;

/**
 * 营业厅详情（从营业厅地图进入）：与 LBS_Details_Activity 相同，使用 HallMapAdapter
 */
public class HallMap_Details_Activity extends Hall_Detail_Activity {

	@Override
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new HallMapAdapter(inflater);
	}
}
