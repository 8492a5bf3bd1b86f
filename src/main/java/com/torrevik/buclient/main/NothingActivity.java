/*
 * Shows only a centered notice in a TextView built in code, with no title bar and no layout file.
 */
package com.torrevik.buclient.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 会员中心：暂未开放
 */
public class NothingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		TextView notice = new TextView(this);
		notice.setGravity(Gravity.CENTER);
		notice.setText("会员中心暂未开放，敬请期待！");
		setContentView(notice);
	}
}
