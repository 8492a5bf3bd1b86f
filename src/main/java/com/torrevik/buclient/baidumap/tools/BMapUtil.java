/*
 * Renders any view into a bitmap at its natural size, for use as a map bubble.
 */
package com.torrevik.buclient.baidumap.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 地图工具
 */
public class BMapUtil {

	/** 把布局画成位图，用作地图上的泡泡 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED on both axes lets the view measure to its content with no size limit.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Bitmap.createBitmap rejects zero sizes, so an empty view still gets a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
