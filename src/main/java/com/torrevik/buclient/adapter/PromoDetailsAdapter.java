/*
 * Builds a fixed three-row, two-group details list and fills each row from static fields of
 * PromoDetailsActivity. It also acts as its own scroll listener to drive a pinned group header.
 * loadData fills the rows once in the constructor, and getView binds the shared section_list_item
 * layout, choosing text and icons by each row's name or number value. onScroll passes the first
 * visible position to PinnedHeaderListView.configureHeaderView. configurePinnedHeader writes that
 * row's group name into the header and stores the position in lastItem, which getView reads to
 * hide the in-row title at that position.
 */
package com.torrevik.buclient.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevik.buclient.fhkclient.PinnedHeaderListView;
import com.torrevik.buclient.fhkclient.PromoDetailsActivity;
import com.torrevik.buclient.fhkclient.adapter_tools;
import com.torrevik.buclient.main.R;

import java.util.ArrayList;

public class PromoDetailsAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
	private LayoutInflater inflater;
	/**
	 * Position whose group name is shown in the pinned header; written by configurePinnedHeader
	 * and read by getView.
	 */
	private int lastItem = 0;
	private ArrayList<adapter_tools> datas;

	public PromoDetailsAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		loadData();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with no parent, so the layout params of the XML root are not applied to the
			// row.
			view = inflater.inflate(R.layout.section_list_item, null);
		}
		adapter_tools item = datas.get(position);
		TextView textTitle = (TextView) view.findViewById(R.id.header);
		TextView textContent = (TextView) view.findViewById(R.id.example_text_view1);
		RelativeLayout ralyTitle = (RelativeLayout) view
				.findViewById(R.id.header_parent);
		ImageView image1 = (ImageView) view
				.findViewById(R.id.imageView1);
		RelativeLayout ralyContent = (RelativeLayout) view
				.findViewById(R.id.rlay1);
		ImageView image2 = (ImageView) view
				.findViewById(R.id.imageView2);

		textTitle.setText(item.getName());
		// The number is only a starting value; for each of the three loaded rows a branch below
		// overwrites this text.
		textContent.setText(item.getNumber());
		// 复用的行视图先恢复图标和文字颜色，下面各行再按需要改
		image1.setVisibility(View.VISIBLE);
		image2.setVisibility(View.VISIBLE);
		textContent.setTextColor(textTitle.getTextColors());

		String number = item.getNumber();
		String name = item.getName();
		if("促销信息".equals(name))
		{
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			ralyContent.setClickable(true);
			// Read from the activity's static field each time the row binds, so a value set later
			// shows only after the rows are rebound.
			String strBuDes = PromoDetailsActivity.getBuDetail;
			// A null value, an empty string or the literal text "null" fall back to the
			// placeholder.
			if(strBuDes==null||"".endsWith(strBuDes)||"null".endsWith(strBuDes))
				textContent.setText("暂无");
			else
				{textContent.setText(strBuDes);}
		}
		
		// Matched by number rather than name because both remaining rows share one group name.
		if ("EndTime".equals(number)) {
			image1.setBackgroundResource(R.drawable.time);
			image2.setVisibility(View.GONE);
			ralyContent.setClickable(true);
			String strTime = PromoDetailsActivity.getEndTime;
			if(strTime==null||"".endsWith(strTime)||"null".endsWith(strTime))
			{
				textContent.setText("截至时间未定");
			}
			else
			{
				textContent.setText("截止时间："+strTime);
			}
		} 
		else if ("ShDetails".equals(number))
		{
			image1.setBackgroundResource(R.drawable.address);
			image2.setBackgroundResource(R.drawable.embed);
			textContent.setText("点击查看商家详细信息");
			// The colour reset near the top undoes this red when the view is reused for another
			// row.
			textContent.setTextColor(Color.RED);
		}
		
		// With the loaded rows, position 0 and position 1 show a header because their names differ
		// from the previous row's, while position 2 shares row 1's name and hides it.
		if (position == 0) {
			// 当前位置是0，也就是要显示第一组标题，这时标题可见
			ralyTitle.setVisibility(View.VISIBLE);
		} else if (position < getCount()
				&& !datas.get(position).getName()
						.equals(datas.get(position - 1).getName())) {
			// 如果当前位置不为0，还要判断当前位置之前的组名和当前的组名是否为同一组数据
			ralyTitle.setVisibility(View.VISIBLE);
		} else {
			// 如果是同一组数据，就将标题隐藏掉
			ralyTitle.setVisibility(View.GONE);
		}

		// 对滑动时的顶部View做操作
		if (lastItem == position) {
			// 当前位置就是顶部固定标题所在的位置时，隐藏该项自己的标题文字
			textTitle.setVisibility(View.INVISIBLE);
		} else {
			textTitle.setVisibility(View.VISIBLE);
		}

		// 返回视图
		return view;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns the pushed-up state for every position; the argument is not used.
		return PINNED_HEADER_PUSHED_UP;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// 位置变化时刷新列表
		if (lastItem != position) {
			// getView reads lastItem, so rows must rebind when the pinned position changes, or the
			// previously pinned row would keep its title hidden.
			notifyDataSetChanged();
		}

		TextView tvTitle = (TextView) header.findViewById(R.id.header_text);
		// position must be a valid index into datas, otherwise get throws
		// IndexOutOfBoundsException.
		tvTitle.setText(datas.get(position).getName());
		// 记录上一位置
		lastItem = position;

	}

	private void loadData() {
		// 创建数据列表
		datas = new ArrayList<adapter_tools>();
		for (int i = 0; i < 3; i++) {
			// 共两组数据，所以会显示两个组名
			adapter_tools p = new adapter_tools();
			if (i == 0) {
				p.setName("促销信息");
				// "100" + i is string concatenation, so the first row's number is "1000", which
				// matches neither EndTime nor ShDetails.
				p.setNumber("100" + i);
			} 
			else if(i==1)
			{
				p.setName("详情");
				p.setNumber("EndTime");
			}
			else if(i==2)
			{
				p.setName("详情");
				p.setNumber("ShDetails");
			}
			datas.add(p);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 这个不用管

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录当前滚动到哪个位置
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
		}
	}
}
