/*
 * A ListView that keeps a header view outside its children: it measures the header with the list,
 * lays it out at the top and draws it after the rows so it stays on top. On each layout it asks
 * the adapter, which must implement PinnedHeaderAdapter, for the state of the first visible
 * position and lets the adapter fill the header. It shifts the header upward when the state is
 * PUSHED_UP and the first row ends above the header's bottom.
 */
package com.torrevik.buclient.fhkclient;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定标题的列表：滚动时由适配器设置标题内容，并画在列表顶部
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 不显示固定标题 */
		public static final int PINNED_HEADER_GONE = 0;
		/** 固定标题显示在顶部 */
		public static final int PINNED_HEADER_VISIBLE = 1;
		/** 固定标题随第一行离开而上推 */
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position);
	}

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Set only by configureHeaderView; dispatchDraw draws the header only while this is true.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	public View getPinnedHeaderView() {
		return mHeaderView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter given here must implement PinnedHeaderAdapter, or the cast throws.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so it has to be measured here by hand.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Each layout applies the header state again for the first visible row.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按适配器给出的状态设置固定标题 */
	public void configureHeaderView(int position) {
		// With no header or adapter, or with a position past the end, the previous header state
		// stays.
		if (mHeaderView == null || mAdapter == null || position >= getAdapter().getCount()) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
			mHeaderViewVisible = false;
			return;
		}
		int y = 0;
		View firstView = getChildAt(0);
		if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP && firstView != null
				&& firstView.getBottom() < mHeaderViewHeight) {
			// Example: a header height of 40 and a first row bottom of 25 give y = -15, so the
			// header sits 15 px above the top.
			y = firstView.getBottom() - mHeaderViewHeight;
		}
		mAdapter.configurePinnedHeader(mHeaderView, position);
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		}
		mHeaderViewVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
