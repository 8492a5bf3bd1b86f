package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK: network and key-check results of BMapManager. */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
