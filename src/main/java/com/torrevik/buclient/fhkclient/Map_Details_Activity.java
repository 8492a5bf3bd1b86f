/*
 * Business details opened from the merchant map: the flow of LBS_Details_Activity with rows from
 * MapShAdapter.
 */
package com.torrevik.buclient.fhkclient;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torrevik.buclient.adapter.MapShAdapter;

/**
 * 商户详情（从商户地图进入）：与 LBS_Details_Activity 相同，使用 MapShAdapter
 */
public class Map_Details_Activity extends LBS_Details_Activity {

	@Override
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new MapShAdapter(inflater);
	}
}
