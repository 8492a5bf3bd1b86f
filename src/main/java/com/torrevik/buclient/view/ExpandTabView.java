/*
 * A vertical layout holding a row of equal-width tab buttons above a panel that shows at most one
 * menu view. Tab i opens views[i]. Clicking the open tab, or calling onPressBack, closes the menu.
 * Opening and closing call show and hide on views that implement ViewBaseAction.
 */
package com.torrevik.buclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 菜单栏：一排标签按钮，点击后在栏下方展开对应的菜单视图，再次点击或按返回键收起
 */
public class ExpandTabView extends LinearLayout {

	private LinearLayout tabBar;
	private FrameLayout panel;
	/**
	 * buttons and views are parallel lists: tab i opens views[i].
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Holds -1 when no menu is open; otherwise it holds the index of the view now in the panel.
	 */
	private int openPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(context);
		tabBar.setOrientation(HORIZONTAL);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panel = new FrameLayout(context);
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 每个文字一个标签，对应同一位置的菜单视图 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Closes any open menu while views still points at the old list, so hide reaches the view
		// that was actually shown.
		onPressBack();
		tabBar.removeAllViews();
		buttons.clear();
		// The list is kept by reference, not copied. It must have at least as many entries as
		// textArray, or opening a later tab fails in views.get.
		views = viewArray;
		for (int i = 0; i < textArray.size(); i++) {
			final int position = i;
			Button button = new Button(getContext());
			button.setText(textArray.get(i));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (openPosition == position) {
						onPressBack();
					} else {
						open(position);
					}
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the bar.
			tabBar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			buttons.add(button);
		}
	}

	private void open(int position) {
		// Closing first empties the panel, so only one menu is ever attached; a view cannot be
		// added while it still has a parent.
		onPressBack();
		View view = views.get(position);
		panel.addView(view);
		panel.setVisibility(VISIBLE);
		openPosition = position;
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
	}

	/** 收起展开的菜单，有菜单被收起时返回 true */
	public boolean onPressBack() {
		if (openPosition < 0) {
			return false;
		}
		View view = views.get(openPosition);
		// The index is reset before hide runs, so a hide callback that calls back in sees no open
		// menu.
		openPosition = -1;
		panel.removeAllViews();
		panel.setVisibility(GONE);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
		return true;
	}

	public String getTitle(int position) {
		// Positions at or past the end yield an empty string.
		if (position < buttons.size()) {
			return buttons.get(position).getText().toString();
		}
		return "";
	}

	/** 栏中没有的位置不处理 */
	public void setTitle(String title, int position) {
		if (position < buttons.size()) {
			buttons.get(position).setText(title);
		}
	}
}
