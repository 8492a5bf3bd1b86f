/*
 * Lists promotions: onCreate starts a thread that fetches the promotion array, fills mData with
 * one map per promotion and posts back to the main thread, which builds the adapter or shows a
 * toast. Row images go through AsyncImageLoader: a cached Drawable is shown at once; otherwise a
 * placeholder is shown until the download's callback sets the image. A row click passes that row's
 * title, detail, end time and business code to PromoDetailsActivity.
 */
package com.torrevik.buclient.main;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torrevik.buclient.ListMessageImage.tools.AsyncImageLoader;
import com.torrevik.buclient.fhkclient.Common;
import com.torrevik.buclient.fhkclient.PromoDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 促销列表：每条促销一行（图片、标题、商户名称），点击进入促销详情
 */
public class PromoMainActivity extends ListActivity {

	/**
	 * Written by the loader thread before it posts, and read by the adapter only after the post
	 * has run.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * One loader per screen, so its image cache lives as long as this activity.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Handler handler = new Handler();

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					JSONObject[] promos = Common.GetNearBuInfo("http://203.0.113.10:8004/api/promo/get?offset=0");
					for (JSONObject promo : promos) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("img", promo.optString("IconPhotoURL"));
						map.put("title", promo.optString("Title"));
						map.put("buName", promo.optString("BuName"));
						map.put("detail", promo.optString("Detail"));
						map.put("endTime", promo.optString("EndTime"));
						map.put("buCode", promo.optString("BuCode"));
						// Rows go straight into mData; if parsing fails halfway, the rows added so
						// far stay, but showPromos is not called.
						mData.add(map);
					}
				} catch (Exception e) {
					ok = false;
				}
				final boolean loaded = ok;
				handler.post(new Runnable() {
					public void run() {
						if (loaded) {
							showPromos();
						} else {
							Toast.makeText(PromoMainActivity.this, "读取促销列表数据失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void showPromos() {
		// "img" holds the URL string and is bound to R.id.img through the view binder below; the
		// other two keys are plain text.
		SimpleAdapter adapter = new SimpleAdapter(this, mData, R.layout.hall_list_item,
				new String[] { "img", "title", "buName" }, new int[] { R.id.img, R.id.listtitle, R.id.listtext });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				if (!(view instanceof ImageView)) {
					// Returning false lets SimpleAdapter bind the TextViews itself.
					return false;
				}
				// For a String value, text is that URL.
				Drawable cachedImage = asyncImageLoader.loadDrawable(text, (ImageView) view,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
				if (cachedImage == null) {
					((ImageView) view).setImageResource(R.drawable.ic_launcher);
				} else {
					((ImageView) view).setImageDrawable(cachedImage);
				}
				// true tells SimpleAdapter that the ImageView is already bound.
				return true;
			}
		});
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mData directly, because the adapter was built on it.
				Map<String, Object> promo = mData.get(position);
				Intent intent = new Intent(PromoMainActivity.this, PromoDetailsActivity.class);
				intent.putExtra("_title", (String) promo.get("title"));
				intent.putExtra("_detail", (String) promo.get("detail"));
				intent.putExtra("_endTime", (String) promo.get("endTime"));
				intent.putExtra("theBuCode", (String) promo.get("buCode"));
				startActivity(intent);
			}
		});
	}
}
