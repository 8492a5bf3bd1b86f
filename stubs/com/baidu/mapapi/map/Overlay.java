package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: a layer that MapView holds. */
public class Overlay {
}
