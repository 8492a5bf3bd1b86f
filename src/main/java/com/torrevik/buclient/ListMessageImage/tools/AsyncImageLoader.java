/*
 * Returns an already loaded Drawable for a URL at once. Otherwise it returns null, and a new
 * thread reads the image through Common.open, caches it and runs the caller's ImageCallback on the
 * main thread. The cache map is shared by callers and download threads, so every access holds its
 * lock.
 */
package com.torrevik.buclient.ListMessageImage.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torrevik.buclient.fhkclient.Common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：已加载的图片直接返回，否则在后台线程下载，完成后在 UI 线程回调
 */
public class AsyncImageLoader {

	private final Map<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A null result means the image is not cached yet, and each such call starts its own download.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				return imageCache.get(imageUrl);
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable;
				try {
					InputStream in = Common.open(imageUrl);
					drawable = Drawable.createFromStream(in, "src");
					in.close();
				} catch (Exception e) {
					// A failed read or an undecodable image leaves no cache entry and runs no
					// callback, so a later call tries again.
					return;
				}
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, drawable);
				}
				handler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
