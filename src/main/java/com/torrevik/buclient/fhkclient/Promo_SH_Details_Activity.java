/*
 * Business details reached from a promotion: the flow of LBS_Details_Activity with rows from
 * PromoShDetailsAdapter.
 */
package com.torrevik.buclient.fhkclient;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torrevik.buclient.adapter.PromoShDetailsAdapter;

/**
 * 促销商户详情：与 LBS_Details_Activity 相同，使用 PromoShDetailsAdapter
 */
public class Promo_SH_Details_Activity extends LBS_Details_Activity {

	@Override
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new PromoShDetailsAdapter(inflater);
	}
}
