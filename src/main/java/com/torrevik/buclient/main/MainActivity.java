/*
 * Hosts the app's main screen as a tab container. onCreate builds one Intent per tab page and
 * registers each on the activity's TabHost under a string tag, then starts an automatic update
 * check through UpDateManager. A RadioGroup serves as the visible tab bar, and its checked-change
 * callback maps each radio button id to a tag to switch pages. prepareIntent must run before
 * setupIntent, because the tab specs take their content from the Intent fields. Pause and resume
 * are forwarded to the Umeng analytics and JPush SDKs.
 */
package com.torrevik.buclient.main;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.doubleModel.main.DoubleModelMerchantMainActivity;
import com.torrevik.buclient.tools.GetVersion;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements 
													RadioGroup.OnCheckedChangeListener {
	
	//TabHost 用到的相关属性

	//单选按钮
	private RadioGroup _mainTab=null;

	//每个Tab标签页对应的Intent
	private Intent _mVipIntent=null;
	private Intent _mPromoIntent=null;
	private Intent _mMerchantIntent=null;
	private Intent _mSettingIntent=null;
	
	private Toast _mToast=null;
	

	
	
	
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

	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 读取系统版本号（结果未使用），最多取前三个字符，"15" 这类短版本号整体读取
		 String release = GetVersion.GetSystemVersion();
		 // A release such as "4.4.2" is cut to "4.4" before parsing; a prefix that is not numeric
		 // makes Float.valueOf throw before super.onCreate runs.
		 Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
		 super.onCreate(savedInstanceState);
		 // A window feature must be requested before setContentView, or Android throws an
		 // AndroidRuntimeException.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// main
		setContentView(R.layout.activity_main);
		
		_mainTab=(RadioGroup) findViewById(R.id.Tab_RadioGruop);
		
		// 监听RadioButton
		_mainTab.setOnCheckedChangeListener(this);
		
		// 初始化参数
		prepareIntent();
		// The tab specs read the four Intent fields, so the intents have to exist first.
		setupIntent();
		
		// 自动检查更新
		UpDateManager manager =new UpDateManager(this);
		// Starts the update check at launch with this activity as context.
		manager.checkUpdate_Start();
	}

	
	
	// 初始化意图，设置每个标签页跳转的Activity
	private void prepareIntent(){
		_mPromoIntent=new Intent(this,PromoMainActivity.class);
		_mMerchantIntent=new Intent(this,DoubleModelMerchantMainActivity.class);
		_mSettingIntent = new Intent(this, SettingActivity.class);
		_mVipIntent=new Intent(this,NothingActivity.class);
	}
	
	
	
	
	
	/**
	 * These tags link each spec added in setupIntent to the radio button handled in
	 * onCheckedChanged, so the two places must use the same string.
	 */
	private static final String TAB_TAG_PROMO="tab_tag_Promo";
	private static final String TAB_TAG_MERCHANT="tab_tag_Merchant";
	private static final String TAB_TAG_VIPCENTER="tab_tag_Vip";
	private static final String TAB_TAG_SETTING="tab_tag_Setting";
	
	//标签页切换工具
	private TabHost _mTabHost=null;
	
	
	
	// 构建TabHost的标签页
	
	private TabHost.TabSpec buildTabSpec(String tag,
			final int resLabel,final int resIcon,final Intent content){
		// Each tab gets a label string, an icon (through the deprecated getDrawable(int), hence
		// the class-level suppression) and an Intent whose activity is shown as the page content.
		return _mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
		
	}

	/**
	 * Tabs are added in the order promo, merchant, setting, VIP, and the first tab added becomes
	 * the current one.
	 */
	private void setupIntent(){
		_mTabHost=this.getTabHost();
		
		_mTabHost.addTab(buildTabSpec(TAB_TAG_PROMO, R.string.Promo,
				R.drawable.ico3,_mPromoIntent));
		
		_mTabHost.addTab(buildTabSpec(TAB_TAG_MERCHANT,
				R.string.MerChant, R.drawable.ico1,
				_mMerchantIntent));
		
		_mTabHost.addTab(buildTabSpec(TAB_TAG_SETTING,
				R.string.Setting, R.drawable.ico4,
				_mSettingIntent));
		
		_mTabHost.addTab(buildTabSpec(TAB_TAG_VIPCENTER,
				R.string.VipCenter, R.drawable.ico2,
				_mVipIntent));
		
		
	}

		
	//实现onCheckedChangeListener的事件触发
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Any id not listed leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.ra_Promo:
			_mTabHost.setCurrentTabByTag(TAB_TAG_PROMO);
			break;
		case R.id.ra_Merchant:
			_mTabHost.setCurrentTabByTag(TAB_TAG_MERCHANT);
			break;
		case R.id.ra_Setting:
			_mTabHost.setCurrentTabByTag(TAB_TAG_SETTING);
			break;
		case R.id.ra_VipCenter:
			_mTabHost.setCurrentTabByTag(TAB_TAG_VIPCENTER);
			break;
		default:
			break;
		}
		
		
	}
	
	
	/**
	 * Reuses a single Toast, so rapid calls replace its text instead of queueing several toasts.
	 */
	private void showToast(String text){
		if (_mToast==null) {
			_mToast=Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}else{
			_mToast.setText(text);
			_mToast.setDuration(Toast.LENGTH_SHORT);
		}
		_mToast.show();
	}

}
