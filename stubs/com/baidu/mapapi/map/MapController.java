package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK: keeps the zoom and centre that the code sets. */
public class MapController {
	private int zoom;
	private GeoPoint center;
	private boolean clickEnabled;

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void enableClick(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
