/*
 * Two-tab screen for merchants: a list tab and a map tab, with a button that switches between them
 * and a search button that opens the search screen. The stored "auto_play" setting (default true)
 * is read before init, which labels the switch button and sets isMapModel. The same setting then
 * decides whether the map or list tab is added first and so shown at start. The click handler
 * flips isMapModel and selects the other tab by its "map" or "list" tag.
 */
package com.torrevik.buclient.doubleModel.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.baidumap.main.MerchantMapActivity;
import com.torrevik.buclient.fhkclient.LBSActivity;
import com.torrevik.buclient.fhkclient.SearchActivity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.tools.toogle.SettingUtils;
import com.umeng.analytics.MobclickAgent;

public class DoubleModelMerchantMainActivity extends TabActivity{
	


	/**
	 * True while the map tab is showing; the switch button label names the mode a click would
	 * switch to.
	 */
	public boolean isMapModel;
	public boolean isAutoPlay;
	private TabHost tabHost=null;
	private Button turnModel_btn=null;
	private Button btn_Search;
	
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
		setContentView(R.layout.merchant_double_model_layout);	
		
		
		btn_Search=(Button) findViewById(R.id.btn_Search);
		// Each click starts a new search screen on top of this one.
		btn_Search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent intentSearch=new Intent(DoubleModelMerchantMainActivity.this,SearchActivity.class);
				startActivity(intentSearch);
			}
		});
		
		// Must be read before init, which uses it for the button label and the starting
		// isMapModel.
		isAutoPlay = SettingUtils.get(this, "auto_play",true); 
				
		init();
		/**
		 * 设置启动模式
		 */
		if(isAutoPlay){
			initTab_MapFirst(); 
		}else{
			initTab_ListFirst(); 
		}
	}
	
	public void init(){
		turnModel_btn=(Button)findViewById(R.id.turnModel_btn);
		
		if(isAutoPlay){
			turnModel_btn.setText("列表");		
			isMapModel=true;
		}else{
			turnModel_btn.setText("地图");
			isMapModel=false; 
		}
		
		// tabHost is read at click time, after initTab_* has assigned it; the tags must match
		// those passed to newTabSpec.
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
		turnModel_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					view.setBackgroundResource(R.drawable.button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					view.setBackgroundResource(R.drawable.button_unpress);
				}
				// Returning false leaves the event unconsumed so the click listener still runs
				// after the background swap.
				return false;
			}
		});
		
	}

	/**
	 * 选择LBS界面
	 */
	public void initTab_ListFirst() {
		// The first tab added is the one shown, so this order makes the list the start screen.
		tabHost= getTabHost();
		// 标签中的内容
		tabHost.addTab(tabHost.newTabSpec("list").setIndicator("list").setContent(new Intent(this, LBSActivity.class)));	
		tabHost.addTab(tabHost.newTabSpec("map").setIndicator("map") .setContent(new Intent(this,MerchantMapActivity.class)));

	}
	/**
	 * 选择地图界面
	 */
	public void initTab_MapFirst() {
		// Adding the map tab first makes it the start screen, matching the "列表" label and
		// isMapModel set in init.
		tabHost= getTabHost();
		// 标签中的内容
		tabHost.addTab(tabHost.newTabSpec("map").setIndicator("map") .setContent(new Intent(this,MerchantMapActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("list").setIndicator("list").setContent(new Intent(this, LBSActivity.class)));
		
	}
	
	
}
