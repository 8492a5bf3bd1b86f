/*
 * Builds a single-list picker. init fetches records through Common.GetNearBuInfo, copies each
 * readable record's RegionName and Region into position-matched name and ID lists, and gives the
 * name list to the adapter. A click writes the chosen name and ID into the static showText and
 * selectRange and passes ID, then name, to the OnSelectListener if one is set. The static fields
 * are shared by all instances and keep the last click from any of them.
 */
package com.torrevik.buclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torrevik.buclient.adapter.SH_TextAdapter;
import com.torrevik.buclient.fhkclient.Common;
import com.torrevik.buclient.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义组合控件，菜单--距离
 * 
 */

public class ViewSingle extends RelativeLayout implements ViewBaseAction {

    // 显示的内容
    public static String showText = "item1";

    // 对外公布选择的区域ID
    public static String selectRange = "all";

    private LayoutInflater inflater;
    private ListView mListView;
    private SH_TextAdapter adapter;
    private String mDistance;
    private ArrayList<Map<String, Object>> region_Data;
    /**
     * The adapter keeps this list, which is filled after the adapter is created but before it is
     * attached to the list view.
     */
    private final ArrayList<String> region_Name = new ArrayList<String>();
    private final ArrayList<String> region_Id = new ArrayList<String>();

    /**
     * 供外界获取当前选择的内容
     * 
     * @return
     */
    public String getShowText() {
        // Static, so this reflects the last click on any instance.
        return showText;
    }

    public ViewSingle(Context context) {
        super(context);
        init(context);
    }

    public ViewSingle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_distance, this, true);

        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.choosearea_bg_right));
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new SH_TextAdapter(context, region_Name,
                R.drawable.choose_item_right,
                R.drawable.choose_eara_item_selector);
        adapter.setTextSize(12);
       
        
       	if (mDistance != null) {
			for (int i = 0; i < region_Id.size(); i++) {
				if (region_Id.get(i).equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = region_Name.get(i);
					break;
				}
			}
		}

       	region_Data = new ArrayList<Map<String, Object>>();
        // This is a blocking network request made during construction. One map is created per
        // returned object; one whose fields can't be read is left out.
        JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset=0"); 
        for (int i = 0; i < bu.length; i++) {
  	        
            Map<String, Object> map = new HashMap<String, Object>();
         	  try {
					// If the get fails, the record is left out, so names and IDs stay aligned.
					map.put("regionName", bu[i].get("RegionName"));
					map.put("regionId", bu[i].get("Region"));
  				
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
         	  
  	        	region_Data.add(map);
          }
        
        // Each map holds exactly two keys, and each key goes to its own list. HashMap key order
        // therefore does not matter, and both lists grow by one per map, staying aligned.
        for (Map<String,Object> m:region_Data) {
      	  for(String k:m.keySet()){
      		  System.out.println(k+">>>>>>>>>>>"+m.get(k));
      		  if ("regionName".endsWith(k)) {
      			region_Name.add(m.get(k).toString());
      		}else if ("regionId".endsWith(k)) {
      			region_Id.add(m.get(k).toString());
      		}
      	  }
		}
        // Debug output of both lists once they are filled.
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>"+region_Name+"<<<<<<<<<<<<<<<<<<<<<<<<<"+region_Id);
        
        
        // Attached only after both lists are complete, so the first draw shows all names.
        mListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new SH_TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The static fields are updated on every click; the listener, when set, is told.
                    showText = region_Name
                            .get(position);

                    // selectRange takes the ID at the same position as the name, which relies on
                    // the lists being aligned.
                    selectRange = region_Id.get(
                            position);

                // Called with the ID first and the name second, matching the interface order.
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(
                 		   region_Id.get(position),
                 		   region_Name.get(position)
                 		   
                       );
                }
            }
        });

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * 对外公布选择区域的方法,传递:区域ID,区域名称
     * 
     */
    public interface OnSelectListener {
    	/**
    	 * region_Id is the record's "Region" value as text, and region_Name is its "RegionName".
    	 */
    	public void getValue(String region_Id ,String region_Name);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
