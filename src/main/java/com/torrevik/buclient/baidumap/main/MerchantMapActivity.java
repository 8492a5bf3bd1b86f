/*
 * Shows a Baidu map with one marker per business held in the list screen's static name, code and
 * coordinate lists, and opens a details screen for a tapped marker. The five protected hooks pick
 * those lists and the details class, so a subclass can show another data set on the same map.
 * Markers are rebuilt on every onResume. The map manager is started and stopped with resume and
 * pause, and it is destroyed with the activity.
 */
package com.torrevik.buclient.baidumap.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torrevik.buclient.fhkclient.LBSActivity;
import com.torrevik.buclient.fhkclient.Map_Details_Activity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.StartLogoActivity;
import com.torrevik.buclient.view.ViewRegions_Map;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商户地图：列表界面已读取的每个商户一个标记，点击标记进入商户详情
 */
public class MerchantMapActivity extends Activity {

	private BMapManager mBMapManager = null;
	private MapView mMapView = null;

	protected List<String> buNames() {
		return LBSActivity.BuName;
	}

	protected List<String> buCodes() {
		return LBSActivity.BuCode;
	}

	protected List<Double> latitudes() {
		return LBSActivity.Latitude;
	}

	protected List<Double> longitudes() {
		return LBSActivity.Longitude;
	}

	protected Class<?> detailsActivity() {
		return Map_Details_Activity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mBMapManager = new BMapManager(getApplicationContext());
		mBMapManager.init(SingleMapActivity.Key, new MKGeneralListener() {
			@Override
			public void onGetNetworkState(int iError) {
				// Only code 2 raises a toast; other network states are ignored.
				if (iError == 2) {
					Toast.makeText(getApplicationContext(), "网络出错！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetPermissionState(int iError) {
				if (iError == 300) {
					Toast.makeText(getApplicationContext(), "API KEY错误，请检查！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mMapView = new MapView(this);
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().setZoom(15);
		mMapView.getController().enableClick(true);
		setContentView(mMapView);
	}

	/** 每次显示时按列表中的数据重建标记 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		mMapView.onResume();
		mBMapManager.start();
		super.onResume();

		// A new overlay is built on every resume, so the markers follow any change made to the
		// lists while this screen was hidden.
		ItemizedOverlay overlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.open_mark_pic), mMapView) {
			@Override
			protected boolean onTap(int index) {
				// The tap index follows the order of addItem below, which is the list index, so it
				// selects the matching business code.
				Intent intent = new Intent(MerchantMapActivity.this, detailsActivity());
				intent.putExtra("theBuCode", buCodes().get(index));
				startActivity(intent);
				return true;
			}
		};
		// The loop stops at the shortest of the name and coordinate lists, so extra entries in a
		// longer list get no marker.
		for (int i = 0; i < buNames().size() && i < latitudes().size() && i < longitudes().size(); i++) {
			OverlayItem item = new OverlayItem(toBaidu(latitudes().get(i), longitudes().get(i)), buNames().get(i), "");
			item.setMarker(getResources().getDrawable(R.drawable.open_mark_pic));
			overlay.addItem(item);
		}
		// Clearing first keeps overlays from earlier resumes from piling up.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(overlay);

		// 选过区域时以该区域为中心，否则以当前位置（百度坐标）为中心
		if (!"0".equals(ViewRegions_Map.getchildID_regions) && ViewRegions_Map.mLat != 0) {
			// This branch runs only when a region other than "0" is chosen and its latitude is
			// nonzero. That point goes through toBaidu, while the fallback below scales My_Lat and
			// My_Lon without any conversion.
			mMapView.getController().setCenter(toBaidu(ViewRegions_Map.mLat, ViewRegions_Map.mLon));
		} else {
			mMapView.getController().setCenter(new GeoPoint((int) (StartLogoActivity.My_Lat * 1E6),
					(int) (StartLogoActivity.My_Lon * 1E6)));
		}
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		mMapView.onPause();
		mBMapManager.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		mBMapManager.destroy();
		super.onDestroy();
	}

	/** 火星坐标转换为百度坐标，与 SingleMapActivity 相同 */
	static GeoPoint toBaidu(double lat, double lon) {
		// With lat 0 and lon 0, z is 0 and theta is about 0.000003, so the result is
		// GeoPoint(6000, 6500) in microdegrees; the int casts truncate toward zero.
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * x_pi);
		return new GeoPoint((int) ((z * Math.sin(theta) + 0.006) * 1E6), (int) ((z * Math.cos(theta) + 0.0065) * 1E6));
	}
}
