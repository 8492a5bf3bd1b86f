/*
 * Reads one business as a JSON object on a background thread, from detailUrl() plus the
 * "theBuCode" intent extra. Back on the main thread it copies the object's fields into this
 * class's fields and builds the list. The adapter from createAdapter must also act as a scroll
 * listener and a pinned-header adapter. Its second-to-last row opens the map, and its last row
 * opens the dialer when there is a phone number. Description, hours, address and phone are static,
 * so every instance and subclass shares them; onResume refills them from this screen's own
 * business once it has loaded.
 */
package com.torrevik.buclient.fhkclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.adapter.LbsShAdapter;
import com.torrevik.buclient.baidumap.main.SingleMapActivity;
import com.torrevik.buclient.main.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 商户详情：按 "theBuCode" 读取商户，适配器的各行读取本类的静态字段。
 * 其他详情界面继承本类，只换适配器（营业厅另换数据地址）。
 */
public class LBS_Details_Activity extends Activity {

	/**
	 * These are static, so the last screen to call fillFields decides what any reader sees; they
	 * stay empty until a business loads.
	 */
	public static String getBuDescription = "";
	public static String getBusinessTime = "";
	public static String getAddress = "";
	public static String getTeleNumber = "";

	public String getBuName = "";
	public String getLat = "";
	public String getLon = "";

	private PinnedHeaderListView listView;
	private JSONObject bu;
	/**
	 * Created with the activity on the main thread, so posted tasks run there and may touch views.
	 */
	private Handler handler = new Handler();

	/** 本界面的适配器 */
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new LbsShAdapter(inflater);
	}

	/** 读取一个商户的地址前缀 */
	protected String detailUrl() {
		return "http://203.0.113.10:8004/api/bu/detail/";
	}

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
		// 静态字段由各详情界面共用，回到本界面时重新填入本界面的商户
		if (bu != null) {
			fillFields();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		listView = (PinnedHeaderListView) findViewById(R.id.details_list);
		((Button) findViewById(R.id.ButtonBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String buCode = getIntent().getStringExtra("theBuCode");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					result = Common.GetCategoryObject(detailUrl() + buCode);
				} catch (Exception e) {
					// Any failure, HTTP or JSON, leaves result null, and the posted task turns
					// that into a toast.
					e.printStackTrace();
				}
				final JSONObject loaded = result;
				// Views and the shared fields are touched only on the main thread, through this
				// handler.
				handler.post(new Runnable() {
					public void run() {
						if (loaded == null) {
							Toast.makeText(LBS_Details_Activity.this, "读取商户详细信息失败！", Toast.LENGTH_SHORT).show();
						} else {
							bu = loaded;
							showDetails();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * optString gives an empty string for a missing key, so none of these fields is set to null
	 * here.
	 */
	private void fillFields() {
		getBuName = bu.optString("BuName");
		getBuDescription = bu.optString("Description");
		getBusinessTime = bu.optString("BusinessTime");
		getAddress = bu.optString("Address");
		getTeleNumber = bu.optString("TeleNumber");
		getLat = bu.optString("Location_Lat");
		getLon = bu.optString("Location_Lon");
	}

	private void showDetails() {
		fillFields();
		((TextView) findViewById(R.id.TextTitle)).setText(getBuName);
		final BaseAdapter adapter = createAdapter(getLayoutInflater());
		listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.list_header, listView, false));
		listView.setAdapter(adapter);
		// The cast throws unless the adapter also implements AbsListView.OnScrollListener, and
		// PinnedHeaderListView.setAdapter likewise needs a PinnedHeaderAdapter.
		listView.setOnScrollListener((AbsListView.OnScrollListener) adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 每个适配器的最后两行是地址与电话
				if (position == adapter.getCount() - 2) {
					// Example: with 6 rows, position 4 opens the map with this business's name,
					// address and coordinate strings, and position 5 dials.
					Intent intent = new Intent(LBS_Details_Activity.this, SingleMapActivity.class);
					intent.putExtra("_buName", getBuName);
					intent.putExtra("_buAddress", getAddress);
					intent.putExtra("_Lat", getLat);
					intent.putExtra("_Lon", getLon);
					startActivity(intent);
				} else if (position == adapter.getCount() - 1 && getTeleNumber.length() > 0) {
					// ACTION_DIAL only fills in the dialer, and an empty phone string makes the
					// row do nothing.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getTeleNumber)));
				}
			}
		});
	}
}
