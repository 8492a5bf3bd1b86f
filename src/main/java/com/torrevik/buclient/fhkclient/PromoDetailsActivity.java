/*
 * Shows one promotion from the intent extras: the title goes to the title bar, and the detail and
 * end time go to static fields. The list rows come from PromoDetailsAdapter under a pinned header.
 * The last row opens Promo_SH_Details_Activity with the same business code, and that screen loads
 * the business on its own.
 */
package com.torrevik.buclient.fhkclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.adapter.PromoDetailsAdapter;
import com.torrevik.buclient.main.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 促销详情：促销内容与截止时间，最后一行进入商家详情
 */
public class PromoDetailsActivity extends Activity {

	/**
	 * These are static and set in onCreate, so they hold the values of the most recently created
	 * promo screen; an absent extra sets them to null.
	 */
	public static String getBuDetail = "";
	public static String getEndTime = "";

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		Intent intent = getIntent();
		getBuDetail = intent.getStringExtra("_detail");
		getEndTime = intent.getStringExtra("_endTime");
		// Kept final so the click listener below can pass it on.
		final String buCode = intent.getStringExtra("theBuCode");
		((TextView) findViewById(R.id.TextTitle)).setText(intent.getStringExtra("_title"));
		((Button) findViewById(R.id.ButtonBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		PinnedHeaderListView listView = (PinnedHeaderListView) findViewById(R.id.details_list);
		final PromoDetailsAdapter adapter = new PromoDetailsAdapter(getLayoutInflater());
		// The header is set before the adapter, and the adapter doubles as the scroll listener.
		listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.list_header, listView, false));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一行："点击查看商家详细信息"
				if (position == adapter.getCount() - 1) {
					// Example: with 3 rows, only position 2 reacts.
					Intent shIntent = new Intent(PromoDetailsActivity.this, Promo_SH_Details_Activity.class);
					shIntent.putExtra("theBuCode", buCode);
					startActivity(shIntent);
				}
			}
		});
	}
}
