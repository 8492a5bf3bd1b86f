/*
 * Shows one merchant on a map. onCreate reads the merchant name, address and latitude/longitude
 * strings from the launching intent and shifts the coordinates into the map's coordinate system.
 * It then builds the map view, centres it on that point and drops one marker with a bitmap popup
 * that holds the name and address. The computed mLat/mLon fields and the popup field are shared by
 * the setup methods, the marker overlay's tap handlers and the lifecycle callbacks. The map engine
 * starts in onResume, stops in onPause and is released in onDestroy.
 */
package com.torrevik.buclient.baidumap.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torrevik.buclient.baidumap.tools.BMapUtil;
import com.torrevik.buclient.main.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 单个商户的地图界面
 */
public class SingleMapActivity extends Activity{
	
	/**
	 * Key handed to BMapManager.init; a permission callback of 300 makes MyGeneralListener show a
	 * key-error toast.
	 */
	public static final String Key="YOUR_BAIDU_MAP_KEY";
		
	private BMapManager mBMapManager=null;
	private MapController mMapController =null;
	private MapView mMapView =null;
	private Drawable drawable = null;    
	private MyOverlay mOverlay = null;
	/**
	 * Current popup bubble; every showPopupOverlay call replaces it, and map taps and onPause
	 * null-check it before hiding it.
	 */
	private PopupOverlay pop  = null;
	
	/**
	 * Filled from the intent extras in onCreate; the popup treats a null or empty name or address
	 * as missing.
	 */
	public String getBuName="";
	public String getBuAddress="";
	public String sMLat="";
	public String sMLon="";
	
	
	
	/**
	 * Converted map coordinates in degrees, 0 until onCreate computes them; every GeoPoint in this
	 * class is built from them.
	 */
	double mLat=0;
	double mLon=0;
	
	private Button btnBack=null;
	private TextView titleText=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		// The engine is created and initialised before setContentView inflates the layout that
		// holds the MapView; the listener reports network and key problems.
		mBMapManager= new BMapManager(getApplicationContext());
		mBMapManager.init(Key, new MyGeneralListener());
		setContentView(R.layout.single_map);	
		
		// The launching intent must carry all four extras. getExtras() returns null when there are
		// none, and a missing or non-numeric _Lat/_Lon makes Double.valueOf throw, so the activity
		// fails here.
		Bundle bundle = this.getIntent().getExtras();  
		getBuName =bundle.getString("_buName");
		getBuAddress=bundle.getString("_buAddress");
		sMLat=bundle.getString("_Lat");
		sMLon=bundle.getString("_Lon");
		
		
		
		
		// 坐标偏移转换为百度坐标
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double gg_Lat=Double.valueOf(sMLat).doubleValue();
		double gg_Lon=Double.valueOf(sMLon).doubleValue();
		System.out.println(String.valueOf(gg_Lat)+"><><><><"+String.valueOf(gg_Lon));
		
		// Treats the input as a point (x = longitude, y = latitude), converts it to polar form
		// with small sine/cosine changes to radius and angle, then converts back and adds fixed
		// offsets; both results must be set before initBdMapViews, which reads them.
		double x = gg_Lon , y = gg_Lat ;  
	    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);  
	    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);  
	    mLon = z * Math.cos(theta) + 0.0065; 
	    mLat = z * Math.sin(theta) + 0.006;	    
		System.out.println(String.valueOf(mLon)+"><><><><"+String.valueOf(mLat));
	
		
		initBdMapViews();
		
		btnBack=(Button)findViewById(R.id.ButtonBack);
		btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				SingleMapActivity.this.finish();				
			}		
		});	
		
		titleText=(TextView)findViewById(R.id.TextTitle);
		// The title shows the raw name even when it is empty; only the popup substitutes a
		// placeholder.
		titleText.setText(getBuName);
		
	}
	
	
	/**
	 * 初始化地图
	 */
	public void initBdMapViews() {	
		
		mMapView = (MapView) findViewById(R.id.Single_mapView);
		mMapView.setBuiltInZoomControls(true);  
		mMapController = mMapView.getController();  	// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.setZoom(16);						// 设置地图 Zoom 级别
		mMapController.enableClick(true);
		// Overlay and popup are built before centring and use the same converted point, so the
		// marker sits at the map centre at zoom 16.
		initOverlay();
		mMapController.setCenter(transformToGeoP(mLat,mLon)); // 设置地图中心点 
	}
	
	/***
	 * 初始化图层
	 */
	public void initOverlay() {
		// The drawable passed here is the overlay default; the item below also sets the same image
		// as its own marker.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.open_mark_pic), mMapView);

		// 生成一个marker
		OverlayItem item = new OverlayItem(transformToGeoP(mLat,mLon), "覆盖物", "");
		item.setMarker(getResources().getDrawable(R.drawable.open_mark_pic));
		// 在图层中添加item
		mOverlay.addItem(item);

		// 在mapView中添加ItemizedOverlay实例 
		mMapView.getOverlays().add(mOverlay);
		// refresh redraws the map so the added overlay appears; the popup then opens at the marker
		// right away, without a tap.
		mMapView.refresh();
		showPopupOverlay(transformToGeoP(mLat,mLon));
	}
	
	/***
	 * 显示泡泡
	 */
	public void showPopupOverlay(GeoPoint point) {
		// 实例化一个PopOverlay
		pop = new PopupOverlay(mMapView, null);
		// A fresh layout is inflated on every call, so the red colour set for a missing value
		// never carries over to a later popup.
		View pop_layout= getLayoutInflater().inflate( R.layout.single_map_poplayout, null);  
		View pv = pop_layout.findViewById(R.id.pop_layout);

		TextView buName_txt=(TextView)pv.findViewById(R.id.single_buName_tvt);
		buName_txt.setText("sss");
		// "".endsWith(s) is true only when s is empty, so this branch covers both null and empty
		// values; the address check below works the same way.
		if(null==getBuName||"".endsWith(getBuName)){
			buName_txt.setTextColor(Color.RED);
			buName_txt.setText("暂无商户名称");
		}else{
			buName_txt.setText(getBuName);
		}
		TextView buDes_txt=(TextView)pv.findViewById(R.id.single_buAdress_tvt);
		buDes_txt.setText("qqq");
		if(null==getBuAddress||"".endsWith(getBuAddress)){
			buDes_txt.setTextColor(Color.RED);
			buDes_txt.setText("暂无");
		}else{
			buDes_txt.setText("地址："+getBuAddress);
		}
		
		
		// The popup shows a bitmap snapshot of this view, so all texts and colours must be set
		// before this line; later changes to the TextViews would not appear.
		Bitmap bitmap = BMapUtil.getBitmapFromView(pv);
		Bitmap[] bitMaps = {bitmap};	
		pop.showPopup(bitMaps, point, 35); 

	}
	
	/**
	 * 类型转换
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private GeoPoint transformToGeoP(double latitude, double longitude) {
		// Converts degrees to integer microdegrees, truncating toward zero: 39.9151234567 becomes
		// 39915123; values within ±180 degrees fit easily in an int.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
	
	// 定义MapView的内部图层
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable marker, MapView mapview) {
			super(marker, mapview);
		}

		@Override
		protected boolean onTap(int index) { // 处理点击Item事件
			showPopupOverlay(getItem(index).getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) { // 处理点击地图事件
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity on key-down and still passes the event to the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
        	finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	@Override
    protected void onResume() {
    	// Resumes analytics and push tracking, then the map view, then the engine; onPause undoes
    	// these in the same order after hiding the popup.
    	MobclickAgent.onResume(this);          
    	JPushInterface.onResume(this);  
    	mMapView.onResume();
		if (mBMapManager != null) {
			mBMapManager.start();
		}
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	MobclickAgent.onPause(this);
    	JPushInterface.onPause(this);
    	if (pop != null) {			// 暂停时隐藏泡泡
			pop.hidePop();
		}
    	mMapView.onPause();
    	if (mBMapManager != null) {
			mBMapManager.stop();
		}
        super.onPause();
    }
    
    
	
	@Override
	protected void onDestroy() {
		// 退出时释放地图与地图引擎
		mMapView.destroy();
		// The map view is destroyed before the engine; nulling the field makes the null checks in
		// onResume and onPause skip the engine afterwards.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 地图引擎的网络状态与授权状态回调
	*/
	class MyGeneralListener implements MKGeneralListener {
		
	    @Override
	    public void onGetNetworkState(int iError) {
	        // Only error code 2 produces a message; other network codes are ignored.
	        if (iError == 2) {
	            Toast.makeText(getApplicationContext(), "网络出错！", Toast.LENGTH_SHORT).show();
	        }
	    }

	    @Override
	    public void onGetPermissionState(int iError) {
	        // Only code 300 produces the key-error toast; other permission codes pass silently.
	        if (iError == 300) {
	            Toast.makeText(getApplicationContext(), "API KEY错误，请检查！", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
}
