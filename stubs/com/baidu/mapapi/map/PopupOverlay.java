package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK: the popup bubble, kept as shown, drawn nowhere. */
public class PopupOverlay extends Overlay {
	private Bitmap[] bitmaps;
	private GeoPoint point;
	private boolean showing;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = point;
		this.showing = true;
	}

	public void hidePop() {
		showing = false;
	}
}
