/*
 * Reacts to each change of the switch. It stores the new state under the key "auto_play" and
 * copies it into SettingActivity.isMapFirst. It then moves the thumb image by rewriting its
 * RelativeLayout alignment rules, swapping its drawable and the toggle's text gravity.
 */
package com.torrevik.buclient.tools.toogle;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.SettingActivity;

/**
 * 自动播放开关：保存新值，并按 SettingActivity.initViews 的规则移动滑块
 */
public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	// 开关的显示名称，例如 "自动播放"
	private String settingName;
	private ToggleButton toggle;
	private ImageButton toggleButton;

	public ToggleListener(Context context, String settingName, ToggleButton toggle, ImageButton toggleButton) {
		this.context = context;
		this.settingName = settingName;
		this.toggle = toggle;
		this.toggleButton = toggleButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingUtils.set(context, "auto_play", isChecked);
		SettingActivity.isMapFirst = isChecked;

		// The params object is changed in place and handed back at the end. Each branch sets both
		// ALIGN_RIGHT and ALIGN_LEFT, so the rules from the previous state are overwritten rather
		// than piled up.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleButton.getLayoutParams();
		if (isChecked) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_LEFT, toggleButton.getId());
			toggleButton.setImageResource(R.drawable.progress_thumb_selector);
			toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			params.addRule(RelativeLayout.ALIGN_RIGHT, toggle.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT, -1);
			toggleButton.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		// Setting the params again makes the view lay itself out with the changed rules.
		toggleButton.setLayoutParams(params);
	}
}
