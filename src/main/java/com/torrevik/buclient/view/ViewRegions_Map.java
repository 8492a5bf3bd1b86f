/*
 * Builds a two-column region picker. init parses a fixed JSON block and a region dictionary from
 * Common.GetCategoryObject into Menu, then splits each Menu entry into per-group lists of child
 * names, IDs and coordinates, keyed by the entry's index. The left list shows group names, and
 * clicking one copies that group's lists into the linked_* lists that back the right list.
 * Clicking a right item writes the chosen child ID and coordinates into the static fields and
 * passes the name to the OnSelectListener. updateShowText selects a group and child by name in the
 * same way, and setDefaultSelect scrolls both lists to the stored positions.
 */
package com.torrevik.buclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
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
 * 自定义组合控件，菜单--地域
 * 
 */

public class ViewRegions_Map extends LinearLayout implements ViewBaseAction {

    

	/**
	 * Shared by every instance. A right-hand click sets it to the chosen child's ID, or to "0" if
	 * no left-hand group has been clicked on this instance yet.
	 */
	public static  String getchildID_regions  = "0";
	/**
	 * Latitude of the last chosen child. It is 0.0 when the chosen ID is "0" or when no group was
	 * clicked first; mLon follows the same rule.
	 */
	public static  Double mLat  = 0.0;
	public static  Double mLon  = 0.0;
	
    /**
     * Static, and replaced with a new list at the start of every init, so the last instance built
     * owns it. Each entry is a group object that carries its children in a "subObject" array.
     */
    public static ArrayList<JSONObject> Menu = new ArrayList<JSONObject>();//行业数据
    
    /**
     * Left holding the split SubIDs of the last top-level dictionary entry that init processed.
     */
    public String [] subIds;
	public String [] subIdsAll;
    public ArrayList<String> newchildIds;
    private ListView leftListView;
    private SH_TextAdapter leftListViewAdapter;
     
    private ListView rightListView;
    private SH_TextAdapter rightListViewAdapter;
    /**
     * Group names in Menu order; a name's position is what the left adapter reports on click.
     */
    private ArrayList<String> groups = new ArrayList<String>();//一级菜单
    /**
     * Child IDs of the current group, position-matched with linked_childName; filled only by a
     * left click or updateShowText.
     */
    private LinkedList<String> linked_childID= new LinkedList<String>();
    /**
     * This is the list object handed to the right adapter, so it is always cleared and refilled in
     * place, never replaced.
     */
    private LinkedList<String> linked_childName = new LinkedList<String>();
    private LinkedList<Double> linked_lat = new LinkedList<Double>();
    private LinkedList<Double> linked_lon = new LinkedList<Double>();
    /**
     * Keyed by Menu index. Values are the child names; the ID, Lat and Lon arrays below hold
     * matching positions under the same key.
     */
    private SparseArray<LinkedList<String>> sp_children = new SparseArray<LinkedList<String>>();//子内容    
    private SparseArray<LinkedList<String>> sp_childrenId= new SparseArray<LinkedList<String>>();//子内容ID    
    private SparseArray<LinkedList<Double>> sp_Lat = new SparseArray<LinkedList<Double>>();
    private SparseArray<LinkedList<Double>> sp_Lon = new SparseArray<LinkedList<Double>>();


    /**
     * Starts at 0, so init shows the first group's children on the right.
     */
    private int tEaraPosition = 0;
    private int tBlockPosition = 0;
    private String showString = "不限";
    
    /**
     * Set on the first left click and never reset; updateShowText does not set it.
     */
    private boolean isClickFaMenu = false;


    public ViewRegions_Map(Context context) {
        super(context);
        init(context);
    }

    public ViewRegions_Map(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    

    /**
     * 更新显示的内容
     * 
     * @param showArea
     * @param showBlock
     */
    public void updateShowText(String showArea,String showBlock){

        // A null for either name leaves all selection state unchanged.
        if(showArea==null||showBlock==null){
            return;
        }
        // Match the first-level name exactly. The right-hand names, IDs and coordinates are then
        // refilled from that group, as a click on it does, but only if a child list exists there.
        for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).equals(showArea)) {
				leftListViewAdapter.setSelectedPosition(i);
				linked_childName.clear();
				if (i < sp_children.size()) {
					linked_childName.addAll(sp_children.get(i));
				}
				if (i < sp_childrenId.size()) {
					linked_childID.clear();
					linked_lat.clear();
					linked_lon.clear();
					linked_childID.addAll(sp_childrenId.get(i));
					linked_lat.addAll(sp_Lat.get(i));
					linked_lon.addAll(sp_Lon.get(i));
				}
				tEaraPosition = i;
				break;
			}
		}

		// Each child name has "不限" removed before it is compared with the trimmed showBlock, so a
		// child "X不限" matches "X". If no name matches, tBlockPosition keeps its previous value.
		for (int i = 0; i < linked_childName.size(); i++) {
			if (linked_childName.get(i).replace("不限", "").equals(showBlock.trim())) {
				rightListViewAdapter.setSelectedPosition(i);
				tBlockPosition = i;
				break;
			}
		}

        // Scrolls both lists so the selected rows are visible.
        setDefaultSelect();
    }


    /**
	 * 初始化界面，包括动态在listview上添加自定义控件的层，从父层开始
	 * 
	 * @param context
	 */
	private void init(Context context) {
		JSONArray jr = null;
		JSONArray jrAll = null;
		JSONObject joAll =null;
		// Fixed entries that are parsed before the downloaded regions, so they come first in Menu.
		String allStr= "{\"1000\":{\"ID\":\"1000\",\"SubIDs\":[\"1000\",\"0\"],\"BuCount\":0,\"Type\":\"null\",\"MapPinName\":\"null\",\"Industry\":\"全部\",\"IconName\":null},\"0\":{\"ID\":\"0\",\"SubIDs\":[\"0\"],\"BuCount\":10,\"Type\":\"null\",\"MapPinName\":\"null\",\"Industry\":\"查看全部\",\"IconName\":null}}";
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.view_type, this, true);
	        leftListView = (ListView) findViewById(R.id.listView);
	        rightListView = (ListView) findViewById(R.id.listView2);

	        setBackgroundDrawable(getResources().getDrawable(
	                R.drawable.choosearea_bg_left));
	        try {
	        	Menu= new ArrayList<JSONObject>();
	        	
				 joAll = new JSONObject(allStr);
				 jrAll = joAll.names(); 
				// Only entries whose list has more than one element become groups. Their children
				// are looked up by ID in the same fixed block.
				for (int i = 0; i < jrAll.length(); i++) {		
					 String allStr1 =joAll.getString(jrAll.getString(i));
		                
	                JSONObject joAll1 = new JSONObject(allStr1);
	                jr = joAll1.names();  
	    			String allStr2 =joAll1.getString(jr.getString(1));
	    			String[] subStrAll = allStr2.replace("[", "").replace("]", "").split(",");
	                if(subStrAll.length>1){
	                	JSONArray subArrAll = new JSONArray();
                    	String subIdAllstr = joAll1.getString("SubIDs");
                    	subIdsAll = subIdAllstr.replace("[","").replace("]","").split(",");	
                    	
                    	// k starts at 1, so the first SubID is skipped. For SubIDs ["1000","0"],
                    	// only "0" is looked up, and its object becomes the single child.
                    	for (int k = 1; k < subStrAll.length; k++) {
                    		
	                		String subidAll = subIdsAll[k];
	                		// The split pieces still carry their JSON quotes, e.g. "\"0\"", which
	                		// must be removed before they can be used as keys.
	                		String newStrAll = subidAll.replaceAll("\"", "");
	                		String allStr3 =joAll.getString(newStrAll);
	    	                
	                		JSONObject joAll2 = new JSONObject(allStr3);
            				subArrAll.put(joAll2);
            			}
                    	joAll1.put("subObject", subArrAll);
                        Menu.add(joAll1);
	                }
				}
				
	        	
	
	        	// A network call made during construction. Its "dict" value is a JSON string of
	        	// region entries keyed by ID.
	        	JSONObject bu= Common.GetCategoryObject("http://203.0.113.10:8004/api/region/def");

	            String joStr  = bu.getString("dict");
	            
	            JSONObject jo = new JSONObject(joStr);
	            jr = jo.names();  
				for (int i = 0; i < jr.length(); i++) {					 
	                String joStr1 =jo.getString(jr.getString(i));
	                JSONObject jo1 = new JSONObject(joStr1);

	               String get_upId=jo1.getString("upId");
					// Only entries that have no parent become left-hand groups. Their children are
					// found by ID in the same dictionary.
					if (get_upId==null||"null".endsWith(get_upId)) {
						JSONArray subArr = new JSONArray();
						String subIdstr = jo1.get("SubIDs").toString();
						subIds = subIdstr.replace("[", "").replace("]", "").split(",");
						
						// Unlike the fixed block, this loop starts at 0, so every listed SubID
						// becomes a child.
						for (int o = 0; o < subIds.length; o++) {
							String subid = subIds[o];
							String newStr = subid.replaceAll("\"", "");
							// A SubID missing from the dictionary throws here. The catch below
							// then ends the whole parse, but Menu keeps the groups it has already
							// added.
							String joStr3 = jo.getString(newStr);
							JSONObject jo2 = new JSONObject(joStr3);
							subArr.put(jo2);
						}

						jo1.put("subObject", subArr);
						Menu.add(jo1);
						
					}

				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // Second pass: turns every Menu entry into four position-matched lists of child name,
	        // ID, latitude and longitude.
	        for (int i = 0; i < Menu.size(); i++) {
	        	JSONObject fatherItem= Menu.get(i) ;
	        	try {
	        		
	        		String fatherItemName =fatherItem.getString("Industry");
	        		groups.add(fatherItemName);
	    			LinkedList<String> tItem = new LinkedList<String>();
	    			LinkedList<String> IdtIem = new LinkedList<String>();
	    			LinkedList<Double> getLat = new LinkedList<Double>();
	    			LinkedList<Double> getLon = new LinkedList<Double>();	
	    			JSONArray obj;	    		
					obj = fatherItem.getJSONArray("subObject");
	    		    for(int j=0;j<obj.length();j++){
	    		    	try {
								JSONObject obj2 =obj.getJSONObject(j);					
								tItem.add(obj2.getString("Industry"));
								IdtIem.add(obj2.getString("ID"));		
	                            Log.i("*****************************getLat",String.valueOf(obj2.optDouble("Location_Lat")));
	                            // optDouble gives NaN when Location_Lat is absent or not numeric.
	                            // Both coordinates then become 0; otherwise both are read with
	                            // getDouble, which throws if one is missing.
	                            if(Double.isNaN(obj2.optDouble("Location_Lat"))){
	                            	getLat.add(0.00000);
		                    		getLon.add(0.00000);
	                            }else{
		    		                getLat.add(obj2.getDouble("Location_Lat"));
		    		    		    getLon.add(obj2.getDouble("Location_Lon"));                            	
	                            }

	    		    	} catch (JSONException e) {
							// Worked case: with n complete children, a failure at Location_Lon
							// leaves name, ID and lat at n+1 and lon at n. Each subList from n to
							// the end is then cleared, which drops just that one element.
							e.printStackTrace();
							// 去掉出错子项已加入的部分，各列表按位置保持对应
							tItem.subList(getLon.size(), tItem.size()).clear();
							IdtIem.subList(getLon.size(), IdtIem.size()).clear();
							getLat.subList(getLon.size(), getLat.size()).clear();
						}	
	                }
	    		    // The key is the Menu index, matching the position of the group's name in
	    		    // groups when the name was read.
	    		    sp_Lat.put(i, getLat);
	    		    sp_Lon.put(i, getLon);
	    		    sp_childrenId.put(i, IdtIem);
	    			sp_children.put(i, tItem); 			
	    			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

	        leftListViewAdapter = new SH_TextAdapter(context, groups,
	                R.drawable.choose_item_selected,
	                R.drawable.choose_eara_item_selector);
	        leftListViewAdapter.setTextSize(12);
	        leftListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
	        leftListView.setAdapter(leftListViewAdapter);
	

	        leftListViewAdapter
	                .setOnItemClickListener(new SH_TextAdapter.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(View view, int position) {
	                    	// Marks that the right-hand ID and coordinate lists are now filled, so
	                    	// right clicks may read them.
	                    	isClickFaMenu =true;
	                    	// Guards against a group that has no child lists stored.
	                    	if (position < sp_childrenId.size()) {
		                    	linked_childID.clear();   
		                    	linked_lat.clear();
		                    	linked_lon.clear();
		                    	linked_childID.addAll(sp_childrenId.get(position));
		                    	linked_lat.addAll(sp_Lat.get(position));
		                    	linked_lon.addAll(sp_Lon.get(position));
	                    	}
	                    	if (position < sp_children.size()) {
		                    	linked_childName.clear();   
		                    	linked_childName.addAll(sp_children.get(position));
		                    	// Only the names back the adapter, so only this change needs a
		                    	// redraw.
		                    	rightListViewAdapter.notifyDataSetChanged();
	                    	}
	                    }
	                });
	        
	        // Only the names are filled here. Right clicks before any left click take the
	        // isClickFaMenu false branch and never read the empty ID lists.
	        if (tEaraPosition < sp_children.size()) {
	        	linked_childName.addAll(sp_children.get(tEaraPosition));
			}
	        
	        
	        // Shares linked_childName, so left clicks change this adapter's data directly.
	        rightListViewAdapter = new SH_TextAdapter(context,
	                linked_childName, R.drawable.choose_item_right,
	                R.drawable.choose_plate_item_selector);
	        rightListViewAdapter.setTextSize(11);
	        rightListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
	        rightListView.setAdapter(rightListViewAdapter);
	     
	        rightListViewAdapter
	                .setOnItemClickListener(new SH_TextAdapter.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(View view, int position) {
	                    	
	                    	// Without a prior left click, any right row reports ID "0" and zero
	                    	// coordinates, whichever row was tapped.
	                    	if(isClickFaMenu==false){
	                        	getchildID_regions = "0";
	                    		mLat = 0.0;
	                    		mLon = 0.0;
	                    	}else if (isClickFaMenu == true ) {
		                    	getchildID_regions = linked_childID.get(position);
		                    	// An ID of "0" gives zero coordinates without reading the
		                    	// coordinate lists.
		                    	if("0".equals(getchildID_regions)){
		                    		mLat = 0.0;
		                    		mLon = 0.0;
		                    	}else{
		                    		 mLat = linked_lat.get(position);
		                    		 mLon = linked_lon.get(position);
		                    	}
	                    	}
	                        
	                        // Unlike init, this stores the name as shown, without removing "不限".
	                        showString = linked_childName.get(position);
	                        if (mOnSelectListener != null) {
	                            mOnSelectListener.getValue(
	                                    showString);
	                        }
	                    }
	                });
	        
	        
	        // Initial text is the child at tBlockPosition (0) of the first group, when that group
	        // has children.
	        if (tBlockPosition < linked_childName.size()) {
	            showString = linked_childName.get(tBlockPosition);
	        }
	        //显示文字中去掉"不限"
	        if(showString.contains("不限")){
	            showString = showString.replace("不限", "");
	        }
	        setDefaultSelect();
    }

    /**
     * setSelection only scrolls; the highlighted row is the one set on each adapter.
     */
    public void setDefaultSelect() {
        leftListView.setSelection(tEaraPosition);
        rightListView.setSelection(tBlockPosition);
    }

    @Override
    public void show() {
        
    }

    @Override
    public void hide() {
        
    }

    /**
     * Returns the text from init or from the last right-hand click, not from updateShowText.
     */
    public String getShowText() {
        return showString;
    }


    /**
     * Gets only the display name; the ID and coordinates are read from the static fields.
     */
    public interface OnSelectListener {
        public void getValue(String showText);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


}
