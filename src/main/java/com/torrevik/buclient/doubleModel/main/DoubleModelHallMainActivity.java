/*
 * Hosts two child activities in tabs, a hall list and a hall map, and lets one button switch
 * between them. onCreate reads the stored "is_auto_start" setting (default true). init then labels
 * the button and sets isMapModel from that setting. The tabs are added next: map first when the
 * setting is on, list first otherwise. The button's click handler flips isMapModel and selects the
 * other tab by its "map" or "list" tag, while the back key opens a confirmation dialog whose
 * confirm button closes the activity.
 */
package com.torrevik.buclient.doubleModel.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.baidumap.main.HallMapActivity;
import com.torrevik.buclient.doubleModel.list.DoubleModel_HallActivity_List;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.tools.toogle.SettingUtils;
import com.torrevik.buclient.view.ExpandTabView;
import com.torrevik.buclient.view.ViewMiddle;
import com.torrevik.buclient.view.ViewRegions_Map;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DoubleModelHallMainActivity extends TabActivity{


	/**
	 * True while the map tab is showing; the switch button's label always names the other mode,
	 * the one a click switches to.
	 */
	public boolean isMapModel;
	public boolean isAutostart;
	private TabHost tabHost=null;
	private Button turnModel_btn=null;
	
	private ArrayList<View> _mViewArray=new ArrayList<View>();
	private ArrayList<String> _mTextArray=new ArrayList<String>();
	private ViewMiddle hallViewMiddle;
	private ViewRegions_Map hallViewRight;
	private ExpandTabView expandTabView;
	
	 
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
		setContentView(R.layout.hall_double_model_layout);
		
		// Read before init, which depends on it for the button label and the starting isMapModel.
		isAutostart = SettingUtils.get(this, "is_auto_start",true); 
		init();
		/**
		 * 设置启动模式
		 */
		if(isAutostart){
			initTab_MapFirst(); 
		}else{
			initTab_ListFirst(); 
		}

	}
	
	private void init(){
		turnModel_btn=(Button)findViewById(R.id.turnModel_btn);
		
		if(isAutostart){
			turnModel_btn.setText("列表");	
			isMapModel=true;
		}else{
			turnModel_btn.setText("地图");	
			isMapModel=false;
		}
		
		// tabHost is read only at click time, after initTab_* has assigned it; the tags used here
		// must match those given to newTabSpec.
		turnModel_btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {
				if(isMapModel){
					turnModel_btn.setText("地图");	
					tabHost.setCurrentTabByTag("list");
					isMapModel=false;	
				}else if(!isMapModel){
					turnModel_btn.setText("列表");	
					tabHost.setCurrentTabByTag("map");	
					isMapModel=true;	
				}
				
			}
		});
		// Swaps the background on press and release; returning false leaves the event unconsumed
		// so the click listener above still fires.
		turnModel_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					view.setBackgroundResource(R.drawable.button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					view.setBackgroundResource(R.drawable.button_unpress);
				}
				return false;
			}
		});	
	}
	
	/**
	 * 选择LBS界面
	 */
	public void initTab_ListFirst() {
		// The first tab added is the one shown at start, so this order opens the list;
		// initTab_MapFirst reverses it.
		tabHost= getTabHost();
		// 标签中的内容
		tabHost.addTab(tabHost.newTabSpec("list").setIndicator("list").setContent(new Intent(this, DoubleModel_HallActivity_List.class)));	
		tabHost.addTab(tabHost.newTabSpec("map").setIndicator("map") .setContent(new Intent(this,HallMapActivity.class)));

	}
	/**
	 * 选择地图界面
	 */
	public void initTab_MapFirst() {
		tabHost= getTabHost();
		// 标签中的内容
		tabHost.addTab(tabHost.newTabSpec("map").setIndicator("map") .setContent(new Intent(this,HallMapActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("list").setIndicator("list").setContent(new Intent(this, DoubleModel_HallActivity_List.class)));
		
	}
	
	private int getPosition(View tView) {
		for (int i = 0; i < _mViewArray.size(); i++) {
			if (_mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPosition(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(DoubleModelHallMainActivity.this, showText, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onBackPressed() {
		if (!expandTabView.onPressBack()) {
			finish();
		}
		super.onBackPressed();
	}


	 /**
	  * 退出程序
	  */
	 DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Shared by both dialog buttons: only the confirm button finishes the activity,
				// while cancel falls to default and just closes the dialog.
				switch (which) {
				// 确定按钮的操作
				case AlertDialog.BUTTON_POSITIVE:
					finish();
					break;

				default:
					break;
				}
			}
		};
		
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key, on any key action, builds and shows a new confirmation dialog; the method
		 // returns false for every key and never calls the superclass handler.
		 if (keyCode == KeyEvent.KEYCODE_BACK
					) {
			   final AlertDialog isExit = new AlertDialog.Builder(this).create();
		        isExit.setTitle("系统提示");
		        isExit.setMessage("确定要退出吗");
		        isExit.setButton("确定", listener);
		        isExit.setButton2("取消", listener);
		        isExit.show();
		}
		return false;	
	
	}

}
