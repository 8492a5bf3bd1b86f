package com.torrevik.buclient.view;

/**
 * 菜单视图在 ExpandTabView 中展开与收起时的回调
 */
public interface ViewBaseAction {

	/**
	 * Called after the view is added and the panel made visible.
	 */
	public void show();

	/**
	 * Called after the view is removed and the panel hidden.
	 */
	public void hide();
}
