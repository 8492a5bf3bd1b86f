/*
 * Hall details: the flow of LBS_Details_Activity with HallAdapter rows and a hall endpoint, to
 * which the business code from the intent is appended.
 */
package com.torrevik.buclient.fhkclient;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torrevik.buclient.adapter.HallAdapter;

/**
 * 营业厅详情：与 LBS_Details_Activity 相同，使用 HallAdapter
 */
public class Hall_Detail_Activity extends LBS_Details_Activity {

	@Override
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new HallAdapter(inflater);
	}

	@Override
	protected String detailUrl() {
		return "http://203.0.113.10:8004/api/bh/detail/";
	}
}
