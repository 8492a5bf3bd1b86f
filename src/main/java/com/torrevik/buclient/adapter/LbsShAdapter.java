/*
 * Supplies a pinned-section list with five fixed rows: 商户信息, 优惠活动, then Time, Adress and Phone
 * under 联系方式. loadData builds them once from the constructor. getView binds each row from static
 * strings on LBS_Details_Activity as it draws, so those strings must be set before a bind to
 * appear. onScroll forwards the first visible position to PinnedHeaderListView, and
 * configurePinnedHeader saves it in lastItem, asking for a rebind on change so getView can hide
 * the title of the row under the pinned header.
 */
package com.torrevik.buclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevik.buclient.fhkclient.LBS_Details_Activity;
import com.torrevik.buclient.fhkclient.PinnedHeaderListView;
import com.torrevik.buclient.fhkclient.adapter_tools;
import com.torrevik.buclient.main.R;

import java.util.ArrayList;

public class LbsShAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, OnScrollListener {
	private ArrayList<adapter_tools> datas;
	/**
	 * Last position handed to configurePinnedHeader; getView hides the title of that row. Starts
	 * at 0.
	 */
	private int lastItem = 0;

	private LayoutInflater inflater;

	public LbsShAdapter(LayoutInflater inflater) {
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
			view = inflater.inflate(R.layout.section_list_item, null);
		}

		adapter_tools item = datas.get(position);

		TextView text = (TextView) view.findViewById(R.id.header);
		TextView text2 = (TextView) view.findViewById(R.id.example_text_view1);
		RelativeLayout raly = (RelativeLayout) view
				.findViewById(R.id.header_parent);
		ImageView imageIcon = (ImageView) view.findViewById(R.id.imageView1);
		RelativeLayout rlay = (RelativeLayout) view.findViewById(R.id.rlay1);
		ImageView imageIcon2 = (ImageView) view.findViewById(R.id.imageView2);

		// Defaults for every row; row 0 would show 1000 ("100" + 0) here until the 商户信息 block
		// replaces it.
		text.setText(item.getName());
		text2.setText(item.getNumber());
		// 复用的行视图先恢复图标，描述行和时间行下面再隐藏
		imageIcon.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.VISIBLE);

		String number = item.getNumber();
		String name = item.getName();
		// Picked by section name, apart from the number chain below, which neither row 0's 1000
		// nor row 1's empty number matches.
		if ("商户信息".equals(name)) {
			imageIcon.setVisibility(View.GONE);
			imageIcon2.setVisibility(View.GONE);
			rlay.setClickable(true);

			String strBuDes = LBS_Details_Activity.getBuDescription;
			// Null, or any string that "null" ends with (including empty and "null" itself), falls
			// back to the placeholder 暂无.
			if (strBuDes == null || "".endsWith(strBuDes)
					|| "null".endsWith(strBuDes)) {
				text2.setText("暂无");
			} else {
				text2.setText(strBuDes);
			}
		}

		if ("Time".equals(number)) {
			imageIcon.setBackgroundResource(R.drawable.time);
			imageIcon2.setVisibility(View.GONE);
			rlay.setClickable(true);

			String strBuTime = LBS_Details_Activity.getBusinessTime;
			if (strBuTime == null || "".endsWith(strBuTime)
					|| "null".endsWith(strBuTime)) {
				text2.setText("暂无");
			} else {
				text2.setText(strBuTime);
			}

		} else if ("Adress".equals(number)) {
			imageIcon.setBackgroundResource(R.drawable.address);
			imageIcon2.setBackgroundResource(R.drawable.embed);

			String strBuAdress = LBS_Details_Activity.getAddress;
			if (strBuAdress == null || "".endsWith(strBuAdress)
					|| "null".endsWith(strBuAdress)) {
				text2.setText("暂无");
			} else {
				text2.setText(strBuAdress);
			}

		} else if ("Phone".equals(number)) {
			String strP = LBS_Details_Activity.getTeleNumber;
			// The literal "null" is matched with equals here, and the empty string still with
			// endsWith.
			if (strP == null || "null".equals(strP) || "".endsWith(strP)) {
				text2.setText("暂无");
			} else {
				text2.setText(strP);
			}
			imageIcon.setBackgroundResource(R.drawable.telephone);

			imageIcon2.setBackgroundResource(R.drawable.embed);

		}


		// Header shows on row 0 and wherever the name changes: rows 0, 1 and 2 show it, and rows 3
		// and 4 repeat 联系方式 and hide it.
		if (position == 0)
			raly.setVisibility(View.VISIBLE);
		else if (position < getCount()
				&& !datas.get(position).getName()
						.equals(datas.get(position - 1).getName()))
			raly.setVisibility(View.VISIBLE);
		else
			raly.setVisibility(View.GONE);

		// INVISIBLE keeps the title's space, so the row under the pinned header does not change
		// height.
		if (lastItem == position)
			text.setVisibility(View.INVISIBLE);
		else
			text.setVisibility(View.VISIBLE);

		return view;
	}


	@Override
	public int getPinnedHeaderState(int position) {
		return PINNED_HEADER_PUSHED_UP;
	}


	@Override
	public void configurePinnedHeader(View header, int position) {

		// Rebinding happens only when the pinned position moves, so the hidden title follows it;
		// the same position just refreshes the header text.
		if (lastItem != position) {
			notifyDataSetChanged();
		}
		((TextView) header.findViewById(R.id.header_text)).setText(datas.get(
				position).getName());
		lastItem = position;

	}

	/**
	 * Rows of a section must be adjacent, since getView's header rule compares each name with the
	 * previous one.
	 */
	private void loadData() {
		datas = new ArrayList<adapter_tools>();
		for (int i = 0; i < 5; i++) {
			adapter_tools item = new adapter_tools();

			if (i == 0) {
				item.setName("商户信息");
				item.setNumber("100" + i);
			} else if (i == 1) {
				item.setName("优惠活动");
				// The empty number matches no branch in getView, so this row shows an empty body
				// with both icons visible.
				item.setNumber("");
			} else if (i == 2) {
				item.setName("联系方式");
				item.setNumber("Time");
			} else if (i == 3) {
				item.setName("联系方式");
				item.setNumber("Adress");
			} else if (i == 4) {
				item.setName("联系方式");
				item.setNumber("Phone");
			}
			datas.add(item);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scrolls of any other list view leave the header untouched.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
