/*
 * Builds plain TextView rows for a list of strings and gives one selected row its own background
 * resource. A row click stores its position, refreshes the list so the old and new rows swap
 * backgrounds, then tells the optional listener.
 */
package com.torrevik.buclient.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 菜单的文字列表：选中行使用 selectedDrawable，其余行使用 normalDrawable
 */
public class SH_TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	private int selectedDrawable;
	private int normalDrawable;
	private float textSize = 14;
	/**
	 * -1 matches no row, so every row starts with normalDrawable.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public SH_TextAdapter(Context context, List<String> listData, int selectedDrawable, int normalDrawable) {
		this.mContext = context;
		this.mListData = listData;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/** 设置选中行并刷新列表 */
	public void setSelectedPosition(int position) {
		selectedPos = position;
		notifyDataSetChanged();
	}

	/** 设置选中行，不刷新列表 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// 10 dp in pixels: at density 2.0 this is 20 px per side.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setTextColor(0xFF333333);
		}
		// Size, text and background are set on every bind because a reused convertView still holds
		// the values of the row it showed before.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setText(mListData.get(position));
		view.setBackgroundResource(position == selectedPos ? selectedDrawable : normalDrawable);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is refreshed before the listener runs, so the listener already
				// sees the new selection.
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
