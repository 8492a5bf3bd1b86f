/*
 * Splash screen that runs a Baidu location request and an update-version fetch in parallel. The
 * first non-null location fix stores latitude and longitude in static fields, marks LocationFail
 * when latitude is 0, and stops the client. The update thread saves the version and address
 * statically, then posts to the UI thread. There it shows a toast if the fetch failed and, in
 * every case, schedules a one-second Timer that opens MainActivity and finishes the splash.
 * onDestroy stops location and cancels any pending Timer.
 */
package com.torrevik.buclient.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torrevik.buclient.fhkclient.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class StartLogoActivity extends Activity {
	/**
	 * Static so other screens can read the fix; both stay 0.0 until a location arrives.
	 */
	public static Double My_Lat = 0.0;
	public static Double My_Lon = 0.0;
	public static boolean LocationFail = false;
	public static String app_Update_Adress="";
	public static String app_Version ="";
	public int result;
	private LocationClient locationClient = null;
	private Handler handler = new Handler();
	//下面的参数是用做定时跳转使用的
	TimerTask task;
	Timer timer;
	
	@Override
	protected void onPause() {
		super.onPause();
		// umeng 功能 
		MobclickAgent.onPause(this);
		
		// 极光推送功能
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// umeng 功能 
		MobclickAgent.onResume(this);
		
		// 极光推送功能
		JPushInterface.onResume(this);
	}
	
	/**
	 * Scan interval in milliseconds, so the client would repeat a fix every 5 seconds until
	 * stopped.
	 */
	private static final int UPDATE_TIME = 5000; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startlogo);
		// 定位服务 LocationClient是百度定位的入口
		locationClient = new LocationClient(getApplicationContext());
		//定位SDK配置
		LocationClientOption option = new LocationClientOption();  
		option.setOpenGps(true); // 打开gps  
		option.setCoorType("bd09ll"); // 设置坐标类型  
		option.setPriority(LocationClientOption.NetWorkFirst); //设置网络优先  
		option.setScanSpan(UPDATE_TIME); // 设置定位间隔时间
		locationClient.setLocOption(option);
		//开始定位
		locationClient.start();
		//定位一次
		locationClient.requestLocation();
		locationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {  
				if (location != null) {
					//此处的变量为StartLogoActivity的静态成员变量
					My_Lat = location.getLatitude();
					My_Lon = location.getLongitude();
					
					// My_Lat is a Double, so == 0 unboxes it and compares numerically; a latitude
					// of 0.0 counts as a failed fix.
					if(My_Lat==0){
						LocationFail = true;
					}
					// Stopping after the first fix keeps the 5-second scan from repeating.
					locationClient.stop();
				}  
			}  
			public void onReceivePoi(BDLocation poiLocation) {  
			} 
		});
		
		// 检查更新的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = 0;
				try {
					 JSONObject updateJson =Common.GetCategoryObject("http://203.0.113.146:8004/api/updatechecker/android");//获取最新的版本号
					
					 Map<String, Object> item = new HashMap<String, Object>();
					 // As in the settings screen, a missing key or a null response leaves item
					 // without the key, so the toString calls below throw and result becomes -1.
					 try {
							item.put("_version", updateJson.get("appversion"));
							item.put("_address", updateJson.get("updateaddress"));
						} catch (Exception e) {
							e.printStackTrace();
						}	
					 app_Version=item.get("_version").toString();
					 app_Update_Adress=item.get("_address").toString();
					result = 2;
				} catch (Exception e) {
					result = -1;
				}
				handler.post(new Runnable() {
					public void run() {
						// Only the toast depends on the outcome; the move to the main page happens
						// either way.
						if (result != 2) {
							Toast.makeText(StartLogoActivity.this, "获取后台最新版本号失败!", Toast.LENGTH_SHORT).show();
						}
							//延时一秒后跳转到主页面（获取版本号失败时也跳转），并结束本Activity
							timer = new Timer();
					         task=new TimerTask() {
									@Override
									public void run() {
										Intent in= new Intent(StartLogoActivity.this,MainActivity.class);
										StartLogoActivity.this.startActivity(in);
										StartLogoActivity.this.finish();
									}
								};
								// The task runs on the Timer's own thread 1000 ms later; it starts
								// MainActivity and then finishes this activity.
								timer.schedule(task, 1000);
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		// 结束时停止定位（未收到位置时定位仍在进行）并取消未执行的跳转
		locationClient.stop();
		// timer is still null if the activity is destroyed before the posted Runnable has run.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
}
