/*
 * Settings screen shown as a tab page. It wires a cache row that only shows a toast, a feedback
 * row that copies a fixed account name to the clipboard, a manual update check, and an auto-play
 * switch stored through SettingUtils under "auto_play". The update check sends its HTTP request on
 * a worker thread and saves the returned version and address in static fields. It then posts back
 * to the UI thread through a Handler, which either runs UpDateManager.checkUpdate or shows a
 * failure toast, and finally closes the progress dialog. The stored switch value also sets the
 * static isMapFirst flag.
 */
package com.torrevik.buclient.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.fhkclient.Common;
import com.torrevik.buclient.tools.toogle.SettingUtils;
import com.torrevik.buclient.tools.toogle.ToggleListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends Activity {
	
	// 开启地图
	public static boolean isMapFirst = true;
	// 开启大厅地图
	public static boolean  isHallMapFirst = true;
	//是否成功获取版本号
	public int result;
	public Context context;
	//记录版本号相关
	public static String app_Update_Adress="";
	/**
	 * Written on the worker thread before the Handler post, so the posted Runnable sees them
	 * filled in whenever result is 2.
	 */
	public static String app_Version ="";
	// 剪贴板
	public ClipboardManager cmb;
	private LinearLayout layout_StartOnBoot;
	private LinearLayout layout_AutoPlay;
	
	private TextView clearCache ;
	private TextView mind;
	private TextView upDate = null;
	private ProgressDialog dialog;
	
	private ImageButton toggleButton_AutoPlay;
	private ToggleButton toggle_AutoPlay;
	
	/**
	 * Created with no arguments on the thread that builds the activity, so posted Runnables run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	
	public int versionCode=0;
	public String versionName="";
	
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

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because a window feature must be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_main_layout);
		
		cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clearCache = (TextView) findViewById(R.id.textView4);
		mind = (TextView) findViewById(R.id.textView5);
		upDate = (TextView) findViewById(R.id.textView6);
		
		clearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SettingActivity.this, "清除成功!", Toast.LENGTH_SHORT).show();
			}
		});
		mind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText("example_wechat");
				Toast.makeText(SettingActivity.this, "微信账号已复制，请关注公共号发送意见内容给我们，谢谢!", Toast.LENGTH_SHORT).show();
				
			}
		});
		//下面是检测版本号的代码
		upDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the parent as the dialog's window owner because this screen runs as a tab
				// child inside MainActivity; it only works when the activity is embedded, since
				// getParent() is null otherwise.
				dialog = ProgressDialog.show(
						SettingActivity.this.getParent(), null, "正在检查更新,请稍候...");
				// The user can dismiss the dialog early, but the worker keeps running and still
				// posts its result.
				dialog.setCancelable(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Shared between the worker and the posted Runnable: 0 at start, 2 on
						// success, -1 on any failure.
						result = 0;
						try {
							 JSONObject updateJson =Common.GetCategoryObject("http://203.0.113.146:8004/api/updatechecker/android");//获取最新的版本号
							
							 Map<String, Object> item = new HashMap<String, Object>();
							 // If a key is missing or updateJson is null, the error is swallowed
							 // here and the key never lands in item; item.get then returns null,
							 // toString throws, and the outer catch sets result to -1.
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
						// Toasts and dialogs must be touched on the UI thread, so the outcome is
						// posted through the Handler.
						handler.post(new Runnable() {
							public void run() {
								if (result == 2) {
									UpDateManager manager =new UpDateManager(SettingActivity.this);
									manager.checkUpdate();
								} else {
									Toast.makeText(SettingActivity.this, "获取后台最新版本号失败!", Toast.LENGTH_SHORT).show();
								}
								// The dialog may already be gone if the user cancelled it.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
					}
				}).start();

			}
		});
		
		
		// 布局控件绑定
		layout_AutoPlay = (LinearLayout) findViewById(R.id.layout_AutoPlay);
		layout_StartOnBoot = (LinearLayout) findViewById(R.id.layout_StartOnBoot);
		toggle_AutoPlay = (ToggleButton) findViewById(R.id.toggle_AutoPlay);
		toggleButton_AutoPlay = (ImageButton) findViewById(R.id.toggleButton_AutoPlay);
		initViews();
		setListeners();
	}

    /**
     * Reads "auto_play" (default true) and arranges the switch to match. When on, it uses the
     * on-state thumb image with the text on the right. When off, it uses the off image aligned to
     * the toggle's right edge with the text on the left. In both cases isMapFirst is set to the
     * same value.
     */
    private void initViews() {
 		// 初始化自动播放开关状态
 		boolean isAutoPlay = SettingUtils.get(this, "auto_play", true);
 		toggle_AutoPlay.setChecked(isAutoPlay);
 		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleButton_AutoPlay.getLayoutParams();
 		if (isAutoPlay) {
 			isMapFirst = true;
 			params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
 			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggleButton_AutoPlay);
 			toggleButton_AutoPlay.setLayoutParams(params);
 			toggleButton_AutoPlay.setImageResource(R.drawable.progress_thumb_selector);
 			toggle_AutoPlay.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
 		}else {
 			isMapFirst = false;
 			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_AutoPlay);
 			params.addRule(RelativeLayout.ALIGN_LEFT, -1);
 			toggleButton_AutoPlay.setLayoutParams(params);
 			toggleButton_AutoPlay.setImageResource(R.drawable.progress_thumb_off_selector);
 			toggle_AutoPlay.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
 		}
	}

	private void setListeners() {
		toggle_AutoPlay.setOnCheckedChangeListener(new ToggleListener(this, "自动播放", toggle_AutoPlay, toggleButton_AutoPlay));
 		
 		// Re-reads the same preference, so isMapFirst keeps the value initViews already gave it.
 		isMapFirst = SettingUtils.get(this, "auto_play",true);
 		
 		// One listener is shared so that tapping the thumb or the whole row flips the
 		// ToggleButton, which in turn fires its checked-change listener.
 		View.OnClickListener clickToToggleListener = new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				toggle_AutoPlay.toggle();
 			}
 		};
 		
 		toggleButton_AutoPlay.setOnClickListener(clickToToggleListener);
 		layout_AutoPlay.setOnClickListener(clickToToggleListener);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key open only one dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK &&event.getRepeatCount()==0){
			exitDialog();
		}
		// Every back press, repeats included, is consumed, so the activity is never finished by
		// the default handling; other keys go to super.
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void exitDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Ends the whole app process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
