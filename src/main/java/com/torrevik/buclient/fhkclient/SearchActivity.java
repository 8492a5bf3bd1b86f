/*
 * Searches businesses by keyword. A button click trims the typed text, and a new thread requests
 * the search endpoint, turns each JSON object into a row map and posts the result to the main
 * thread. There the rows replace mData and a new SimpleAdapter is set; a row click opens
 * LBS_Details_Activity with that row's business code. A failed request only shows a toast and
 * keeps the earlier results.
 */
package com.torrevik.buclient.fhkclient;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.main.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商户搜索：名称中含关键字的商户，点击进入商户详情
 */
public class SearchActivity extends ListActivity {

	/**
	 * Backs the list adapter and is changed only on the main thread, so row positions always match
	 * it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private EditText keyText;
	private Handler handler = new Handler();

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
		setContentView(R.layout.search);
		keyText = (EditText) findViewById(R.id.search_key);
		((Button) findViewById(R.id.search_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A key that is empty after trimming is still sent.
				search(keyText.getText().toString().trim());
			}
		});
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, LBS_Details_Activity.class);
				// position indexes mData because the adapter was built from it.
				intent.putExtra("theBuCode", (String) mData.get(position).get("buCode"));
				startActivity(intent);
			}
		});
	}

	private void search(final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Rows are collected in a local list, so a failed or partial read never touches
				// mData.
				final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				boolean ok = true;
				try {
					// The key is URL-encoded as UTF-8, so "a b" is sent as a+b.
					JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/search?key="
							+ URLEncoder.encode(key, "UTF-8") + "&offset=0");
					for (JSONObject b : bu) {
						Map<String, Object> map = new HashMap<String, Object>();
						// A resource id, which SimpleAdapter shows in the ImageView.
						map.put("icon", R.drawable.ic_launcher);
						map.put("buCode", b.optString("BuCode"));
						map.put("buName", b.optString("BuName"));
						map.put("iNdustryName", b.optString("INdustryName"));
						map.put("address", b.optString("Address"));
						rows.add(map);
					}
				} catch (Exception e) {
					ok = false;
				}
				final boolean loaded = ok;
				handler.post(new Runnable() {
					public void run() {
						if (!loaded) {
							Toast.makeText(SearchActivity.this, "读取商户列表数据失败！", Toast.LENGTH_SHORT).show();
							return;
						}
						// Each successful search replaces the previous results instead of adding
						// to them.
						mData.clear();
						mData.addAll(rows);
						setListAdapter(new SimpleAdapter(SearchActivity.this, mData, R.layout.lbs_item,
								new String[] { "icon", "buName", "iNdustryName", "address" },
								new int[] { R.id.lbs_list_image, R.id.lbs_list_buname, R.id.lbs_industry, R.id.lbs_Adress }));
						// Zero results still clear the list before the toast.
						if (mData.isEmpty()) {
							Toast.makeText(SearchActivity.this, "没有找到相关商户", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
