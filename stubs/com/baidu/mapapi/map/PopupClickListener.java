package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: tap on a popup. */
public interface PopupClickListener {
	void onClickedPopup(int index);
}
