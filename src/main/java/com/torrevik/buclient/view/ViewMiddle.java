/*
 * A two-column industry chooser used as a menu view. The constructor loads a category dictionary
 * through Common.GetCategoryObject and uses it before returning. It builds a synthetic "全部" group
 * with id "0", then one group per top-level entry, with the entry's sub-industries as children.
 * Picking a left item refills the right list in place. Picking a right item writes the chosen id
 * into the static getchildID and passes the shown name to the listener.
 */
package com.torrevik.buclient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrevik.buclient.adapter.SH_TextAdapter;
import com.torrevik.buclient.fhkclient.Common;
import com.torrevik.buclient.main.R;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义组合控件，菜单--行业分类：左侧一级行业，右侧其子行业
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	/** 最近一次选中的行业ID，"0" 表示全部 */
	public static String getchildID = "0";

	/**
	 * groups, childNames and childIds are parallel: index g holds a group's name, its children's
	 * names and their ids.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<String>> childNames = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> childIds = new ArrayList<ArrayList<String>>();
	/**
	 * The right adapter holds this very list, so it is cleared and refilled on a left click, never
	 * replaced.
	 */
	private LinkedList<String> shownNames = new LinkedList<String>();
	/**
	 * Left at 0 until the first left click, so a right click before any left click reads the "全部"
	 * group.
	 */
	private int groupPosition = 0;
	private SH_TextAdapter rightAdapter;
	private OnSelectListener mOnSelectListener;

	public ViewMiddle(Context context) throws JSONException {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_type, this, true);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_left));

		// Example: group 0 becomes "全部", with childNames [全部] and childIds [0], so choosing it
		// sets getchildID to "0".
		addGroup("全部", new JSONArray().put("全部"), new JSONArray().put("0"));
		JSONObject dict = Common.GetCategoryObject("http://203.0.113.10:8004/api/industry/def").getJSONObject("dict");
		JSONArray keys = dict.names();
		// names() is null for an empty dictionary, leaving only the "全部" group.
		for (int i = 0; keys != null && i < keys.length(); i++) {
			JSONObject item = dict.getJSONObject(keys.getString(i));
			// An entry is treated as top-level when upId is missing, JSON null, or the literal
			// string "null". Any other value marks a child, which is skipped here.
			if (!item.isNull("upId") && !"null".equals(item.getString("upId"))) {
				continue;
			}
			// Each sub-id is looked up in the same dictionary. An id with no entry throws
			// JSONException out of the constructor.
			JSONArray subIds = item.getJSONArray("SubIDs");
			JSONArray names = new JSONArray();
			for (int j = 0; j < subIds.length(); j++) {
				names.put(dict.getJSONObject(subIds.getString(j)).getString("Industry"));
			}
			addGroup(item.getString("Industry"), names, subIds);
		}

		SH_TextAdapter leftAdapter = new SH_TextAdapter(context, groups,
				R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		leftAdapter.setTextSize(12);
		leftAdapter.setSelectedPositionNoNotify(0);
		((ListView) findViewById(R.id.listView)).setAdapter(leftAdapter);
		leftAdapter.setOnItemClickListener(new SH_TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				groupPosition = position;
				shownNames.clear();
				shownNames.addAll(childNames.get(position));
				// Clears the right-hand selection, since the old position belongs to the previous
				// group.
				rightAdapter.setSelectedPosition(-1);
			}
		});

		shownNames.addAll(childNames.get(0));
		rightAdapter = new SH_TextAdapter(context, shownNames,
				R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		rightAdapter.setTextSize(11);
		((ListView) findViewById(R.id.listView2)).setAdapter(rightAdapter);
		rightAdapter.setOnItemClickListener(new SH_TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Maps the clicked row through the current group's id list; the row's index in
				// shownNames matches its index in childIds.
				getchildID = childIds.get(groupPosition).get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(shownNames.get(position));
				}
			}
		});
	}

	/**
	 * Copies ids.length entries, so names must have at least that many.
	 */
	private void addGroup(String name, JSONArray names, JSONArray ids) throws JSONException {
		ArrayList<String> n = new ArrayList<String>();
		ArrayList<String> d = new ArrayList<String>();
		for (int i = 0; i < ids.length(); i++) {
			n.add(names.getString(i));
			d.add(ids.getString(i));
		}
		groups.add(name);
		childNames.add(n);
		childIds.add(d);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
