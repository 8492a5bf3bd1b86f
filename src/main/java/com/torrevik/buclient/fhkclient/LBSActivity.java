/*
 * Shows a pageable list of merchants fetched from an HTTP API in one of five query modes: near the
 * device, all, region plus industry, region only, or industry only. Each first-page loader fills
 * the static row lists mData and JW_Data with the same maps. It then rebuilds the index-aligned
 * Longitude, Latitude, BuName, BuCode and Industry lists from JW_Data, and its paired set method
 * installs a fresh adapter over mData. onCreate runs the near loader and the tab setup on a worker
 * thread, then posts the adapter and tab wiring back to the main thread. The footer's more button
 * drives MyThread and MyHandler to append further pages for the current mark and offset, and
 * tapping a row opens LBS_Details_Activity with that row's buCode.
 */
package com.torrevik.buclient.fhkclient;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.torrevik.buclient.ListMessageImage.tools.AsyncImageLoader;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.StartLogoActivity;
import com.torrevik.buclient.view.ExpandTabView;
import com.torrevik.buclient.view.ViewMiddle;
import com.torrevik.buclient.view.ViewRegions_Map;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LBSActivity extends ListActivity{
	public boolean isOnRestartEd=false;
	
	public String getVrSelectRange="";
	
	/**
	 * Progress dialog shown while the first page loads. onCreate dismisses it once the result is
	 * posted, and onKeyDown dismisses it on back.
	 */
	private ProgressDialog dialog;
	public String sendDetailPhotoURLLIstStr="";
	public String sendBuName="";
	public String sendBusinessTime="";
	public String sendTeleNumber="";
	public String sendAddress="";
	public String sendBuDescriptiong="";
	public String INdustryName="";
	public String Adress="";
	
	/**
	 * One loader is shared by every adapter built here, so icons fetched for one mode can be
	 * reused when the list is rebuilt for another.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();  
	private ArrayList<View> mViewArray = new ArrayList<View>();	    //收缩模式
	private ListView _list = null;		      //上下拉列表
	public BaseAdapter _adapter;			  //列表邦定数据组器
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper.
	 * onCreate's worker uses it to post the result back to the UI.
	 */
	private Handler handlers = new Handler();
	/**
	 * Outcome of the first load, written by the worker thread and read in the posted runnable: 0
	 * while running, 2 on success, -1 if any step threw.
	 */
	public int result;
	/**
	 * Set to true just before a row opens the details screen. Only this class writes it here.
	 */
	public static boolean isLbsFromList=false;
	/**
	 * Set to true only by setDate__default_all, when the all-merchants adapter is installed.
	 */
	public static boolean isLbsCreated=false;
	
	/**
	 * The five coordinate and name lists are static and parallel. Index i in each describes row i
	 * of JW_Data, because every rebuild walks JW_Data in order and adds one entry per row to each
	 * list.
	 */
	public static ArrayList<Double> Longitude=new ArrayList<Double>();
	public static ArrayList<Double> Latitude=new ArrayList<Double>();
	public static ArrayList<String> BuName=new ArrayList<String>();
	public static ArrayList<String> BuCode=new ArrayList<String>();
	public static ArrayList<String> Industry=new ArrayList<String>();
	
	/**
	 * Holds the same map objects as mData, in the same order. The parallel lists above are always
	 * rebuilt from this list, never from mData.
	 */
	public static List<Map<String,Object>> JW_Data=new ArrayList<Map<String,Object>>();
	
	/**
	 * Backing rows of every adapter in this class. It is static, so its contents outlive the
	 * activity instance. Each first-page loader clears it, and each more-load appends to it.
	 */
	public static List<Map<String, Object>> mData=new ArrayList<Map<String, Object>>();
	/**
	 * Region or radius id taken from the region panel. Values ending in 1000, 3000, 5000 or 10000
	 * select near mode, where this value is sent as the radius. The value 0 means no region
	 * filter.
	 */
	public static String  childID_regions="1000";
	/**
	 * Industry id taken from the category panel. The value 0 means no industry filter.
	 */
	public static String  childID="0";
	
	/**
	 * Footer row holding the more button and the loading row. It is hidden whenever a page returns
	 * fewer than 20 raw rows.
	 */
	public LinearLayout listFooter;
	
	public String type;
	public String ifone;
	
	public static boolean isClickMore=true;
	
	/**
	 * Next server offset for paging in modes A, B, C and D. Each is reset to 20 when its first
	 * page (offset 0) loads, and grows by 20 after each full page.
	 */
	public int offect_a=20;
	public int offect_b=20;
	public int offect_c=20;
	public int offect_d=20;
	/**
	 * Next offset for near-mode paging. It follows the same 20-per-page rule as the other offsets.
	 */
	public int offect_near=20;
	
	private static final int UPDATE_TIME=5000;
	
	/**
	 * Current query mode, checked by MyHandler to choose which URL and offset the more button
	 * pages through. Its values are Near, A, B, C and D.
	 */
	public String mark="A";
	
	public boolean exit=true;
	
	private LocationClient locationClient = null;
	
	/**
	 * Receives the "1" and "2" messages from MyThread. It is created in onCreate, so it runs on
	 * the UI thread's looper.
	 */
	public MyHandler myHandler;
	/**
	 * Loading indicator inside the footer, shown in place of the button while a more-load is
	 * pending.
	 */
	public LinearLayout layloading;
	public Button button;
	
	/**
	 * Category panel and region panel. initView creates both, and initVaule registers them in the
	 * tab bar at indexes 0 and 1.
	 */
	private ViewMiddle viewMiddle;
	private ViewRegions_Map viewRegions;
	private ExpandTabView expandTabView;
	
	private Button btn_ref;
	/**
	 * Records which first-page loader ran last: ref_near, ref_all, ref_dates, ref_region or
	 * ref_industry.
	 */
	public String ref_mark="ref_all";
	boolean isAutoPlay;
	
	@Override
	protected void onPause() {
		// Pauses the session in the analytics and push libraries to pair with the onResume calls
		// below.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		
		// The condition itself calls onPressBack. When that call returns true, onPressBack is
		// called a second time inside the branch.
		if (expandTabView != null && expandTabView.onPressBack()) {
			expandTabView.onPressBack();
		}
		
		System.out.println(">>>>>>>onPause>>>>>>>");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Resumes the analytics and push sessions started in the library clients, after the
		// superclass has resumed.
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Requesting a window feature must come before setContentView, or Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs);
		
		System.out.println(">>>>>>>onCreate>>>>>>>");
		
		// Created here on the UI thread, so messages from MyThread are handled on that thread.
		myHandler = new MyHandler();
		
		_list = this.getListView();
		// Inflated without a parent. The footer's own layout params are applied when the ListView
		// adds it.
		listFooter=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.lbs_list_foot, null);
		// Not selectable, so a tap on the footer is no item click.
		_list.addFooterView(listFooter, null, false);
		
		button=(Button)listFooter.findViewById(R.id.more);
		layloading=(LinearLayout)listFooter.findViewById(R.id.loading);
		// Each click starts a new MyThread. A second click while a load is pending is unlikely,
		// because message "1" hides this button at once.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isClickMore=true;
				MyThread m = new MyThread();
				new Thread(m).start();
			}
		});
		
		// Toasts use getParent(), the activity this one is embedded in, rather than this activity.
		if(StartLogoActivity.LocationFail)
		{
			Toast.makeText(getParent(), "定位失败!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getParent(), "定位成功!", Toast.LENGTH_SHORT).show();
		}
		
		// Cancelable, so the user can dismiss it with back while the worker thread keeps running.
		dialog = ProgressDialog.show(getParent(), null, "正在读取商户列表数据,请稍候...");
		dialog.setCancelable(true);
		
		// Loading and view setup run off the UI thread. Only the adapter and the tab values are
		// applied later on the UI thread, through handlers.
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				// The steps run in order. If near_Dates throws, initView and initListener are
				// skipped and result becomes -1.
				result=0;
				try {
					
					near_Dates();
					initView();
					initListener();
					result=2;
					
				} catch (Exception e) {
					
					result=-1;
					
				}
				
				// Posts back to the thread that owns handlers, so the adapter and tab bar are
				// touched from there.
				handlers.post(new Runnable(){

					@Override
					public void run() {
						
						// On failure no adapter is set, so the list stays empty and the tab bar
						// gets no panels.
						if(result==2)
						{
							setNear_Dates();
							initVaule();
							
						}
						else
						{
							Toast.makeText(LBSActivity.this, "读取商户列表数据失败！", Toast.LENGTH_SHORT).show();
						}
						// The dialog may already be gone, because it is cancelable and onKeyDown
						// also dismisses it.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}});
			}

			
		  }).start();
	  }
	
	// 附近20条商户
	public void near_Dates()
	{
		// Always empties mData. JW_Data and the parallel lists are cleared only if JW_Data has
		// rows.
		if(mData.size()>0)
			mData.clear();
		if(JW_Data.size()>0)
		{
			JW_Data.clear();
			Longitude.clear();
			Latitude.clear();
			BuName.clear();
			BuCode.clear();
			Industry.clear();
		}
		// The first page is requested at offset 0, so the next more-load starts at 20.
		offect_near=20;
		mark="Near";
		ref_mark="ref_near";
		System.out.println(String.valueOf(StartLogoActivity.My_Lat)+"+"+String.valueOf(StartLogoActivity.My_Lon));
		
		// 坐标系转换
		double n_x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		// The device position is shifted by -0.0065 in longitude and -0.006 in latitude, then
		// split into radius n_z and angle n_theta. Each gets a small sine or cosine correction
		// before it is projected back to n_mLon and n_mLat. For example, with My_Lon 0.0065 and
		// My_Lat 0.006, n_x and n_y are 0, n_z is 0, and both results come out 0.
		double n_x = StartLogoActivity.My_Lon - 0.0065; 
        double n_y = StartLogoActivity.My_Lat - 0.006;
        double n_z = Math.sqrt(n_x * n_x + n_y * n_y) - 0.00002 * Math.sin(n_y * n_x_pi);
        double n_theta = Math.atan2(n_y, n_x) - 0.000003 * Math.cos(n_x * n_x_pi); 

        double n_mLon = n_z * Math.cos(n_theta);
        double n_mLat = n_z * Math.sin(n_theta); 
		
		// The path segments are n_mLat, n_mLon, region, offset 0 and industry.
		JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/location/"+n_mLat+","+n_mLon+","+childID_regions+","+0+","+childID);
		// Iterates over every returned object. bu.length counts raw rows, including rows skipped
		// below.
		for(int i=0;i<bu.length;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// A row missing any key is skipped, so every row that is added has all its keys.
			try {
				
				map.put("description", bu[i].getString("Description"));
				map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
				map.put("buCode", bu[i].get("BuCode"));
				map.put("buName", bu[i].getString("BuName"));
				map.put("lon", bu[i].get("Location_Lon"));
				map.put("lat", bu[i].get("Location_Lat"));
				map.put("industry", bu[i].get("Industry"));
				map.put("iNdustryName", bu[i].get("INdustryName"));
				map.put("address", bu[i].get("Address"));
				
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			// The same map object is added to both lists, so a change to a row through one list
			// shows through the other.
			mData.add(map);
			JW_Data.add(map);
		}
		// The footer test uses the raw count. A page of 20 where two rows were skipped still shows
		// more, even though only 18 rows were added.
		if(bu.length>=20)
		{
			listFooter.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		else if(bu.length<20)
		{
			System.out.println(">>>"+bu.length+"<<<<<"+mData.size());
			listFooter.setVisibility(View.GONE);
		}
	
		// Walks JW_Data in insertion order, so parallel-list index i matches row i.
		Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
		Map<String, Object> map_jw=new HashMap<String, Object>();
		while(iterator_jw.hasNext())
		{
			map_jw=iterator_jw.next();
			
			// The key order of a HashMap is unspecified, but each of the five wanted keys occurs
			// once per row, so each list gets exactly one entry per row.
			Set<String> key1=map_jw.keySet();
			for(String k1:key1)
			{
				// "lon".endsWith(k1) is true only when k1 is a suffix of "lon". Among the nine
				// keys put above, only "lon" qualifies, so each test here works as an equality
				// check.
				if("lon".endsWith(k1))
				{
					// A JSON null reads back as the text "null". That case and an empty value
					// store the placeholder 10 for longitude; any other text is parsed by
					// Double.valueOf, which throws if it is not numeric.
					if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
					{
						Longitude.add(Double.valueOf(10));
					}
					else
					{
						Longitude.add(Double.valueOf(map_jw.get(k1).toString()));
					}
					
				}
				else if("lat".endsWith(k1))
				{
					if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
					{
						// A missing latitude is stored as the placeholder 90, keeping the list
						// aligned with JW_Data.
						Latitude.add(Double.valueOf(90));
					}
					else
					{
						Latitude.add(Double.valueOf(map_jw.get(k1).toString()));
					}
					
				}
				else if("buName".endsWith(k1))
				{
					BuName.add(map_jw.get(k1).toString());
				}
				else if("buCode".endsWith(k1))
				{
					BuCode.add(map_jw.get(k1).toString());
				}
				else if("industry".endsWith(k1))
				{
					Industry.add(map_jw.get(k1).toString());
				}
			}
			
		}
	}
	
	
	public void setNear_Dates() {
		// Each call builds a new adapter over the shared mData, so rows added later need only
		// notifyDataSetChanged on this adapter.
		_adapter = new BaseAdapter() {
			
			@Override
			public int getCount() {
				// Reads mData live, so the count follows appends made by MyHandler once
				// notifyDataSetChanged runs.
				return mData.size();
			}
			
			@Override
			public Object getItem(int position) {
				// Returns the position rather than the row map. Callers look rows up in mData
				// themselves.
				return position;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				ViewHolder holder = null;
				// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when
				// the row view is first inflated.
				if (convertView == null)
				{
					holder = new ViewHolder();  
					convertView = getLayoutInflater().inflate(R.layout.lbs_item, null);
					holder.img = (ImageView)convertView.findViewById(R.id.lbs_list_image);
					holder.buName=(TextView)convertView.findViewById(R.id.lbs_list_buname);
					holder.buIndustry=(TextView)convertView.findViewById(R.id.lbs_industry);
					holder.Adress_Tv=(TextView)convertView.findViewById(R.id.lbs_Adress);
					convertView.setTag(holder);
				}				
				else 
				{
					holder = (ViewHolder)convertView.getTag();  
				}
				
				// The row map always has iconPhotoURL, because rows missing a key never reach
				// mData. A JSON null here reads back as the text "null".
				String getBuImage=mData.get(position).get("iconPhotoURL").toString();
				
				
				holder.buName.setText((String)mData.get(position).get("buName"));
				holder.buIndustry.setText((String)mData.get(position).get("iNdustryName"));
				holder.Adress_Tv.setText((String)mData.get(position).get("address"));
				
				// 获取来自网络的商户图片 
				Drawable cachedImage=asyncImageLoader.loadDrawable(getBuImage,holder.img,new AsyncImageLoader.ImageCallback() { 
					@Override
					public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}; 
				});
				
				// A null return means no drawable is available yet, so the launcher icon is shown
				// until the loader's callback sets the image.
				if (cachedImage == null) { 
					holder.img.setImageResource(R.drawable.ic_launcher);
				}else {
					holder.img.setImageDrawable(cachedImage);
				} 
				return convertView;
				
			}
		};
		// Replacing the adapter drops the old one. The footer added in onCreate stays on the
		// ListView.
		setListAdapter(_adapter);
		
		// Each row fades in from alpha 0 to 1 while sliding down from one row height above (-1.0
		// relative to itself) to its place, over 200 ms. The shared interpolator comes from
		// passing true.
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		
		animation = new TranslateAnimation(
			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
			    Animation.RELATIVE_TO_SELF, 0.0f
			);
		animation.setDuration(200);
		set.addAnimation(animation);
		
		// A delay of 0.5 means each row starts half an animation later than the one before. With
		// 200 ms that is 100 ms, so row 3 starts at 300 ms.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		_list.setLayoutAnimation(controller);
		
		// Each set method installs its own listener, replacing the previous one. Every listener
		// looks rows up in mData at click time.
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Set before startActivity, so the flag is already true when the details screen
				// starts.
				isLbsFromList=true;
				Intent intent=new Intent(LBSActivity.this,LBS_Details_Activity.class);
				Bundle bundle=new Bundle();
				
				// The position counts from the list top. The footer is not selectable, so every
				// position that reaches here is a row of mData.
				String getBuCode=mData.get(position).get("buCode").toString();
				// Only the merchant code is passed, under the key theBuCode.
				bundle.putString("theBuCode", getBuCode);
				intent.putExtras(bundle);
				startActivity(intent);
				// Android applies the transition only when this call comes right after
				// startActivity.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}});
		}
		// 商户全部数据
		public void date__default_all() {
			
			
			// All-merchants mode. It clears the same lists as near_Dates and then fetches the
			// first unfiltered page.
			if(mData.size()>0)
				mData.clear();
			if(JW_Data.size()>0)
			{
				JW_Data.clear();
				Longitude.clear();
				Latitude.clear();
				BuName.clear();
				BuCode.clear();
				Industry.clear();
			}
			// Mark A routes later more-loads to the unfiltered URL with offect_a.
			mark="A";
			offect_a=20;
			ref_mark="ref_all";
			
			// Only the offset is sent, with no region or industry filter and no location.
			JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset=0");
			for(int i=0;i<bu.length;i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					
					map.put("description", bu[i].getString("Description"));
					map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
					map.put("buCode", bu[i].get("BuCode"));
					map.put("buName", bu[i].getString("BuName"));
					map.put("lon", bu[i].get("Location_Lon"));
					map.put("lat", bu[i].get("Location_Lat"));
					map.put("industry", bu[i].get("Industry"));
					map.put("iNdustryName", bu[i].get("INdustryName"));
					map.put("address", bu[i].get("Address"));
					
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				mData.add(map);
				JW_Data.add(map);
			}
			// Unlike the filtered loaders, this mode shows no toast when fewer than 20 rows come
			// back.
			if(bu.length>=20)
			{
				listFooter.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
			}
			else if(bu.length<20)
			{
				listFooter.setVisibility(View.GONE);
			}
		
			Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
			Map<String, Object> map_jw=new HashMap<String, Object>();
			while(iterator_jw.hasNext())
			{
				map_jw=iterator_jw.next();
				
				Set<String> key1=map_jw.keySet();
				for(String k1:key1)
				{
					if("lon".endsWith(k1))
					{
						if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
						{
							Longitude.add(Double.valueOf(10));
						}
						else
						{
							Longitude.add(Double.valueOf(map_jw.get(k1).toString()));
						}
						
					}
					else if("lat".endsWith(k1))
					{
						if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
						{
							Latitude.add(Double.valueOf(90));
						}
						else
						{
							Latitude.add(Double.valueOf(map_jw.get(k1).toString()));
						}
						
					}
					else if("buName".endsWith(k1))
					{
						BuName.add(map_jw.get(k1).toString());
					}
					else if("buCode".endsWith(k1))
					{
						BuCode.add(map_jw.get(k1).toString());
					}
					else if("industry".endsWith(k1))
					{
						Industry.add(map_jw.get(k1).toString());
					}
				}
				
			}
		}
		
		public void setDate__default_all() {
			// Only this setter marks the list as created. The other four setters leave
			// isLbsCreated as it was.
			isLbsCreated=true;
			
			// Apart from setting isLbsCreated, this adapter, animation and click handler match
			// setNear_Dates row for row.
			_adapter = new BaseAdapter() {
				
				@Override
				public int getCount() {
					return mData.size();
				}
				
				@Override
				public Object getItem(int position) {
					return position;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public View getView(int position, View convertView,ViewGroup parent) {
					ViewHolder holder = null;
					if (convertView == null)
					{
						holder = new ViewHolder();  
						convertView = getLayoutInflater().inflate(R.layout.lbs_item, null);
						holder.img = (ImageView)convertView.findViewById(R.id.lbs_list_image);
						holder.buName=(TextView)convertView.findViewById(R.id.lbs_list_buname);
						holder.buIndustry=(TextView)convertView.findViewById(R.id.lbs_industry);
						holder.Adress_Tv=(TextView)convertView.findViewById(R.id.lbs_Adress);
						convertView.setTag(holder);
					}				
					else 
					{
						holder = (ViewHolder)convertView.getTag();  
					}
					
					String getBuImage=mData.get(position).get("iconPhotoURL").toString();
					
					holder.buName.setText((String)mData.get(position).get("buName"));
					holder.buIndustry.setText((String)mData.get(position).get("iNdustryName"));
					holder.Adress_Tv.setText((String)mData.get(position).get("address"));
					
					// 获取来自网络的商户图片 
					Drawable cachedImage=asyncImageLoader.loadDrawable(getBuImage,holder.img,new AsyncImageLoader.ImageCallback() { 
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}; 
					});
					
					if (cachedImage == null) { 
						holder.img.setImageResource(R.drawable.ic_launcher);
					}else {
						holder.img.setImageDrawable(cachedImage);
					} 
		  
					return convertView;
					
					}
				};
				setListAdapter(_adapter);
				
				AnimationSet set = new AnimationSet(true);
				
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);
				set.addAnimation(animation);
				
				animation = new TranslateAnimation(
					    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					    Animation.RELATIVE_TO_SELF, 0.0f
					);
				animation.setDuration(200);
				set.addAnimation(animation);
				
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
				_list.setLayoutAnimation(controller);
				_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						isLbsFromList=true;
						
						Intent intent=new Intent(LBSActivity.this,LBS_Details_Activity.class);
						Bundle bundle=new Bundle();
						
						// The position indexes mData directly. The footer is added as not
						// selectable, so taps on it never arrive here.
						String getBuCode=mData.get(position).get("buCode").toString();
						bundle.putString("theBuCode", getBuCode);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
					}});
				
			}
		
		
		
	/**
	 * Region-plus-industry mode (mark B). It is chosen when the region is neither a radius nor 0
	 * and the industry is not 0.
	 */
	public void dates()
	{
		if(mData.size()>0)
			mData.clear();
		if(JW_Data.size()>0)
		{
			JW_Data.clear();
			Longitude.clear();
			Latitude.clear();
			BuName.clear();
			BuCode.clear();
			Industry.clear();
		}
		// The first page uses offset 0, so the next more-load asks for 20.
		offect_b=20;
		mark="B";
		ref_mark="ref_dates";
		
		// Sends both filters as query parameters, with no location.
		JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset=0"+"&region="+childID_regions+"&industry="+childID);
		
		for(int i=0;i<bu.length;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				
				map.put("description", bu[i].getString("Description"));
				map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
				map.put("buCode", bu[i].get("BuCode"));
				map.put("buName", bu[i].getString("BuName"));
				map.put("lon", bu[i].get("Location_Lon"));
				map.put("lat", bu[i].get("Location_Lat"));
				map.put("industry", bu[i].get("Industry"));
				map.put("iNdustryName", bu[i].get("INdustryName"));
				map.put("address", bu[i].get("Address"));
				
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			mData.add(map);
			JW_Data.add(map);
		}
		if(bu.length>=20)
		{
			listFooter.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		else if(bu.length<20)
		{
			// This mode and modes C and D show a toast when the first page has fewer than 20 rows.
			// Near and A do not.
			Toast.makeText(this,"返回数据不足20条",Toast.LENGTH_SHORT).show();
			listFooter.setVisibility(View.GONE);
		}
	
		Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
		Map<String, Object> map_jw=new HashMap<String, Object>();
		while(iterator_jw.hasNext())
		{
			map_jw=iterator_jw.next();
			
			Set<String> key1=map_jw.keySet();
			for(String k1:key1)
			{
				if("lon".endsWith(k1))
				{
					if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
					{
						Longitude.add(Double.valueOf(10));
					}
					else
					{
						Longitude.add(Double.valueOf(map_jw.get(k1).toString()));
					}
					
				}
				else if("lat".endsWith(k1))
				{
					if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
					{
						Latitude.add(Double.valueOf(90));
					}
					else
					{
						Latitude.add(Double.valueOf(map_jw.get(k1).toString()));
					}
					
				}
				else if("buName".endsWith(k1))
				{
					BuName.add(map_jw.get(k1).toString());
				}
				else if("buCode".endsWith(k1))
				{
					BuCode.add(map_jw.get(k1).toString());
				}
				else if("industry".endsWith(k1))
				{
					Industry.add(map_jw.get(k1).toString());
				}
			}
		}
	}
	
	public void setDates() {
		// Same row binding, animation and click handling as setNear_Dates, over the same mData.
		_adapter = new BaseAdapter() {
			
			@Override
			public int getCount() {
				return mData.size();
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null)
				{
					holder = new ViewHolder();  
					convertView = getLayoutInflater().inflate(R.layout.lbs_item, null);
					holder.img = (ImageView)convertView.findViewById(R.id.lbs_list_image);
					holder.buName=(TextView)convertView.findViewById(R.id.lbs_list_buname);
					holder.buIndustry=(TextView)convertView.findViewById(R.id.lbs_industry);
					holder.Adress_Tv=(TextView)convertView.findViewById(R.id.lbs_Adress);
					convertView.setTag(holder);
				}				
				else 
				{
					holder = (ViewHolder)convertView.getTag();  
				}
				
				String getBuImage=mData.get(position).get("iconPhotoURL").toString();
				
				
				holder.buName.setText((String)mData.get(position).get("buName"));
				holder.buIndustry.setText((String)mData.get(position).get("iNdustryName"));
				holder.Adress_Tv.setText((String)mData.get(position).get("address"));
				
				// 获取来自网络的商户图片 
				Drawable cachedImage=asyncImageLoader.loadDrawable(getBuImage,holder.img,new AsyncImageLoader.ImageCallback() { 
					@Override
					public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}; 
				});
				// Logs the loader's return for each bound row. It is null whenever the placeholder
				// icon is used.
				System.out.println(cachedImage);
				if (cachedImage == null) { 
					holder.img.setImageResource(R.drawable.ic_launcher);
				}else {
					holder.img.setImageDrawable(cachedImage);
				} 
		  
				return convertView;
				
				}
			};
			setListAdapter(_adapter);
			
			AnimationSet set = new AnimationSet(true);
			
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(200);
			set.addAnimation(animation);
			
			animation = new TranslateAnimation(
				    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				    Animation.RELATIVE_TO_SELF, 0.0f
				);
			animation.setDuration(200);
			set.addAnimation(animation);
			
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
			_list.setLayoutAnimation(controller);
			_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					isLbsFromList=true;
					
					Intent intent=new Intent(LBSActivity.this,LBS_Details_Activity.class);
					Bundle bundle=new Bundle();
					
					// Looks up the tapped row's buCode in mData at click time, so the rows
					// appended by paging are reachable too.
					String getBuCode=mData.get(position).get("buCode").toString();
					bundle.putString("theBuCode", getBuCode);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
				}});
			
		}
	
		// 区域
		public void dates_region()
		{
			// Region-only mode (mark C). It is chosen when the region is neither a radius nor 0
			// and the industry is 0.
			if(mData.size()>0)
				mData.clear();
			if(JW_Data.size()>0)
			{
				JW_Data.clear();
				Longitude.clear();
				Latitude.clear();
				BuName.clear();
				BuCode.clear();
				Industry.clear();
			}
			// Reset so paging in this mode starts again after the first 20, regardless of earlier
			// pages in mode C.
			offect_c=20;
			mark="C";
			ref_mark="ref_region";
			
			// Filters by region only. childID is not sent in this mode.
			JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset=0"+"&region="+childID_regions);
			
			for(int i=0;i<bu.length;i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					
					map.put("description", bu[i].getString("Description"));
					map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
					map.put("buCode", bu[i].get("BuCode"));
					map.put("buName", bu[i].getString("BuName"));
					map.put("lon", bu[i].get("Location_Lon"));
					map.put("lat", bu[i].get("Location_Lat"));
					map.put("industry", bu[i].get("Industry"));
					map.put("iNdustryName", bu[i].get("INdustryName"));
					map.put("address", bu[i].get("Address"));
					
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				mData.add(map);
				JW_Data.add(map);
			}
			if(bu.length>=20)
			{
				listFooter.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
			}
			else if(bu.length<20)
			{
				Toast.makeText(this,"返回数据不足20条",Toast.LENGTH_SHORT).show();
				listFooter.setVisibility(View.GONE);
			}
		
			Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
			Map<String, Object> map_jw=new HashMap<String, Object>();
			while(iterator_jw.hasNext())
			{
				map_jw=iterator_jw.next();
				
				Set<String> key1=map_jw.keySet();
				for(String k1:key1)
				{
					if("lon".endsWith(k1))
					{
						if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
						{
							Longitude.add(Double.valueOf(10));
						}
						else
						{
							Longitude.add(Double.valueOf(map_jw.get(k1).toString()));
						}
						
					}
					else if("lat".endsWith(k1))
					{
						if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
						{
							Latitude.add(Double.valueOf(90));
						}
						else
						{
							Latitude.add(Double.valueOf(map_jw.get(k1).toString()));
						}
						
					}
					else if("buName".endsWith(k1))
					{
						BuName.add(map_jw.get(k1).toString());
					}
					else if("buCode".endsWith(k1))
					{
						BuCode.add(map_jw.get(k1).toString());
					}
					else if("industry".endsWith(k1))
					{
						Industry.add(map_jw.get(k1).toString());
					}
				}
		
			}
		}

		public void setDates_region() {
			// Installs a fresh adapter over mData for region mode. It binds, animates and handles
			// clicks the same way as the other set methods.
			_adapter = new BaseAdapter() {
				
				@Override
				public int getCount() {
					return mData.size();
				}
				
				@Override
				public Object getItem(int position) {
					return position;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public View getView(int position, View convertView,ViewGroup parent) {
					ViewHolder holder = null;
					if (convertView == null)
					{
						holder = new ViewHolder();  
						convertView = getLayoutInflater().inflate(R.layout.lbs_item, null);
						holder.img = (ImageView)convertView.findViewById(R.id.lbs_list_image);
						holder.buName=(TextView)convertView.findViewById(R.id.lbs_list_buname);
						holder.buIndustry=(TextView)convertView.findViewById(R.id.lbs_industry);
						holder.Adress_Tv=(TextView)convertView.findViewById(R.id.lbs_Adress);
						convertView.setTag(holder);
					}				
					else 
					{
						holder = (ViewHolder)convertView.getTag();  
					}
					
					String getBuImage=mData.get(position).get("iconPhotoURL").toString();
					
					
					holder.buName.setText((String)mData.get(position).get("buName"));
					holder.buIndustry.setText((String)mData.get(position).get("iNdustryName"));
					holder.Adress_Tv.setText((String)mData.get(position).get("address"));
					
					// 获取来自网络的商户图片 
					Drawable cachedImage=asyncImageLoader.loadDrawable(getBuImage,holder.img,new AsyncImageLoader.ImageCallback() { 
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}; 
					});
					System.out.println(cachedImage);
					if (cachedImage == null) { 
						holder.img.setImageResource(R.drawable.ic_launcher);
					}else {
						holder.img.setImageDrawable(cachedImage);
					} 
			  
					return convertView;
					
					}
				};
				setListAdapter(_adapter);
				
				AnimationSet set = new AnimationSet(true);
				
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);
				set.addAnimation(animation);
				
				animation = new TranslateAnimation(
					    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					    Animation.RELATIVE_TO_SELF, 0.0f
					);
				animation.setDuration(200);
				set.addAnimation(animation);
				
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
				_list.setLayoutAnimation(controller);
				_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						isLbsFromList=true;
						
						Intent intent=new Intent(LBSActivity.this,LBS_Details_Activity.class);
						Bundle bundle=new Bundle();
						
						String getBuCode=mData.get(position).get("buCode").toString();
						bundle.putString("theBuCode", getBuCode);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
					}});
				
			}
		
		
		// 行业
		public void dates_industry()
		{
			// Industry-only mode (mark D). It is chosen when the region is 0 and the industry is
			// not 0.
			if(mData.size()>0)
				mData.clear();
			if(JW_Data.size()>0)
			{
				JW_Data.clear();
				Longitude.clear();
				Latitude.clear();
				BuName.clear();
				BuCode.clear();
				Industry.clear();
			}
			// Reset so that a new industry choice starts paging from 20 again.
			offect_d=20;
			mark="D";
			ref_mark="ref_industry";
			
			// Filters by industry only. childID_regions is not sent in this mode.
			JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset=0"+"&industry="+childID);
			for(int i=0;i<bu.length;i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					
					map.put("description", bu[i].getString("Description"));
					map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
					map.put("buCode", bu[i].get("BuCode"));
					map.put("buName", bu[i].getString("BuName"));
					map.put("lon", bu[i].get("Location_Lon"));
					map.put("lat", bu[i].get("Location_Lat"));
					map.put("industry", bu[i].get("Industry"));
					map.put("iNdustryName", bu[i].get("INdustryName"));
					map.put("address", bu[i].get("Address"));
					
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				mData.add(map);
				JW_Data.add(map);
			}
			if(bu.length>=20)
			{
				listFooter.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
			}
			else if(bu.length<20)
			{
				Toast.makeText(this,"返回数据不足20条",Toast.LENGTH_SHORT).show();
				listFooter.setVisibility(View.GONE);
			}
		
			Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
			Map<String, Object> map_jw=new HashMap<String, Object>();
			while(iterator_jw.hasNext())
			{
				map_jw=iterator_jw.next();
				
				Set<String> key1=map_jw.keySet();
				for(String k1:key1)
				{
					if("lon".endsWith(k1))
					{
						if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
						{
							Longitude.add(Double.valueOf(10));
						}
						else
						{
							Longitude.add(Double.valueOf(map_jw.get(k1).toString()));
						}
						
					}
					else if("lat".endsWith(k1))
					{
						if("".endsWith(map_jw.get(k1).toString())||"null".endsWith(map_jw.get(k1).toString())||map_jw.get(k1).toString()==null)
						{
							Latitude.add(Double.valueOf(90));
						}
						else
						{
							Latitude.add(Double.valueOf(map_jw.get(k1).toString()));
						}
						
					}
					else if("buName".endsWith(k1))
					{
						BuName.add(map_jw.get(k1).toString());
					}
					else if("buCode".endsWith(k1))
					{
						BuCode.add(map_jw.get(k1).toString());
					}
					else if("industry".endsWith(k1))
					{
						Industry.add(map_jw.get(k1).toString());
					}
				}
		
			}
		}

		public void setDates_industry() {
			// Installs the industry-mode adapter, with the same row binding and click handling as
			// setNear_Dates.
			_adapter = new BaseAdapter() {
				
				@Override
				public int getCount() {
					return mData.size();
				}
				
				@Override
				public Object getItem(int position) {
					return position;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public View getView(int position, View convertView,ViewGroup parent) {
					ViewHolder holder = null;
					if (convertView == null)
					{
						holder = new ViewHolder();  
						convertView = getLayoutInflater().inflate(R.layout.lbs_item, null);
						holder.img = (ImageView)convertView.findViewById(R.id.lbs_list_image);
						holder.buName=(TextView)convertView.findViewById(R.id.lbs_list_buname);
						holder.buIndustry=(TextView)convertView.findViewById(R.id.lbs_industry);
						holder.Adress_Tv=(TextView)convertView.findViewById(R.id.lbs_Adress);
						convertView.setTag(holder);
					}				
					else 
					{
						holder = (ViewHolder)convertView.getTag();  
					}
					
					String getBuImage=mData.get(position).get("iconPhotoURL").toString();
					
					
					holder.buName.setText((String)mData.get(position).get("buName"));
					holder.buIndustry.setText((String)mData.get(position).get("iNdustryName"));
					holder.Adress_Tv.setText((String)mData.get(position).get("address"));
					
					// 获取来自网络的商户图片 
					Drawable cachedImage=asyncImageLoader.loadDrawable(getBuImage,holder.img,new AsyncImageLoader.ImageCallback() { 
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}; 
					});
					System.out.println(cachedImage);
					if (cachedImage == null) { 
						holder.img.setImageResource(R.drawable.ic_launcher);
					}else {
						holder.img.setImageDrawable(cachedImage);
					} 
			  
					return convertView;
					
					}
				};
				setListAdapter(_adapter);
				
				AnimationSet set = new AnimationSet(true);
				
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);
				set.addAnimation(animation);
				
				animation = new TranslateAnimation(
					    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					    Animation.RELATIVE_TO_SELF, 0.0f
					);
				animation.setDuration(200);
				set.addAnimation(animation);
				
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
				_list.setLayoutAnimation(controller);
				_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						isLbsFromList=true;
						
						Intent intent=new Intent(LBSActivity.this,LBS_Details_Activity.class);
						Bundle bundle=new Bundle();
						
						String getBuCode=mData.get(position).get("buCode").toString();
						bundle.putString("theBuCode", getBuCode);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
					}});
				
			}
	

	/**
	 * Runs on onCreate's worker thread. It only looks up the tab bar and creates the two panels,
	 * and initVaule registers them later on the UI thread.
	 */
	private void initView() throws JSONException {
		
		
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		// Both panels are created before initListener runs, which calls setOnSelectListener on
		// them.
		viewMiddle = new ViewMiddle(this);
		viewRegions = new ViewRegions_Map(this);
		
	}

	/**
	 * Must run after initView. It adds the panels at index 0 (category) and 1 (region), and
	 * getPositon relies on that order to find which tab title to change.
	 */
	private void initVaule() {
		
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRegions);
		
		// Initial tab titles, index-matched to mViewArray: all categories, then citywide region.
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全市区域");
		
		expandTabView.setValue(mTextArray, mViewArray);
		
	}

	private void initListener() {
		
		// Both panels call the same mode selection. They read the current static ids of both
		// panels, so a pick in either one combines with the last pick in the other.
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				
				// String.valueOf makes both ids strings, so the mode tests below can use string
				// suffix checks.
				childID=String.valueOf(ViewMiddle.getchildID);
				childID_regions=String.valueOf(ViewRegions_Map.getchildID_regions);
				
				// Checked first. Any region id ending in 1000, 3000, 5000 or 10000 selects near
				// mode; for example 21000 also ends in 1000 and picks this branch.
				if((childID_regions.endsWith("1000"))||(childID_regions.endsWith("3000"))||(childID_regions.endsWith("5000"))||(childID_regions.endsWith("10000")))
				{
					Toast.makeText(LBSActivity.this, "范围："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					near_Dates();
					setNear_Dates();
				}
				else if(("0".endsWith(childID_regions))&&("0".endsWith(childID)))
				{
					// "0".endsWith(x) holds only when x is "0" or empty, so this branch needs both
					// filters at 0 and loads all merchants.
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					date__default_all();
					setDate__default_all();
				}
				else if((!"1000".endsWith(childID_regions))&&(!"3000".endsWith(childID_regions))&&(!"5000".endsWith(childID_regions))&&(!"10000".endsWith(childID_regions))&&(!"0".endsWith(childID_regions))&&(!"0".endsWith(childID)))
				{
					// Both ids are set and the region is not a radius, so the list is filtered by
					// region and industry together.
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					dates();
					setDates();
				}
				else if((!"1000".endsWith(childID_regions))&&(!"3000".endsWith(childID_regions))&&(!"5000".endsWith(childID_regions))&&(!"10000".endsWith(childID_regions))&&(!"0".endsWith(childID_regions))&&("0".endsWith(childID)))
				{
					// A region is set and the industry is 0, so only the region filter is sent.
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					dates_region();
					setDates_region();
				}
				else if(("0".endsWith(childID_regions))&&(!"0".endsWith(childID)))
				{
					// The region is 0 and the industry is set, so only the industry filter is
					// sent. When no branch matches, the list is left unchanged and only onRefresh
					// runs.
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					dates_industry();
					setDates_industry();
				}
				
				
				// Runs after the reload, so the tab title changes only once the new rows are in
				// mData.
				onRefresh(viewMiddle, showText);
				
			}
		});
		// Same selection as the category panel. The toast, loader and adapter chosen depend only
		// on the two static ids.
		viewRegions.setOnSelectListener(new ViewRegions_Map.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				
				childID=String.valueOf(ViewMiddle.getchildID);
				childID_regions=String.valueOf(ViewRegions_Map.getchildID_regions);
				
				if((childID_regions.endsWith("1000"))||(childID_regions.endsWith("3000"))||(childID_regions.endsWith("5000"))||(childID_regions.endsWith("10000")))
				{
					Toast.makeText(LBSActivity.this, "范围："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					near_Dates();
					setNear_Dates();
				}
				else if(("0".endsWith(childID_regions))&&("0".endsWith(childID)))
				{
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					date__default_all();
					setDate__default_all();
				}
				else if((!"1000".endsWith(childID_regions))&&(!"3000".endsWith(childID_regions))&&(!"5000".endsWith(childID_regions))&&(!"10000".endsWith(childID_regions))&&(!"0".endsWith(childID_regions))&&(!"0".endsWith(childID)))
				{
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					dates();
					setDates();
				}
				else if((!"1000".endsWith(childID_regions))&&(!"3000".endsWith(childID_regions))&&(!"5000".endsWith(childID_regions))&&(!"10000".endsWith(childID_regions))&&(!"0".endsWith(childID_regions))&&("0".endsWith(childID)))
				{
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					dates_region();
					setDates_region();
				}
				else if(("0".endsWith(childID_regions))&&(!"0".endsWith(childID)))
				{
					Toast.makeText(LBSActivity.this, "区域："+childID_regions+" 类型："+childID, Toast.LENGTH_SHORT).show();
					
					dates_industry();
					setDates_industry();
				}
				
				// Passes the region panel, so getPositon finds index 1 and updates the region
				// title.
				onRefresh(viewRegions, showText);
				
			}
		});
		
	}

	
	
	/**
	 * Closes the open panel, then renames its tab. A panel that is not registered gives -1 and
	 * leaves the titles alone.
	 */
	private void onRefresh(View view, String showText) {
		
		expandTabView.onPressBack();
		int position = getPositon(view);
		// The title is set only when it differs from the current one.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			isClickMore=true;
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Compares views by identity, not equals. It returns the first matching index in mViewArray,
	 * or -1.
	 */
	private int getPositon(View tView) {
		
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * Holds a row's child views in the row view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public TextView buName;
		public TextView buIndustry;
		public TextView Adress_Tv;
		public ImageView img;
		
	}
	
	
	/**
	 * Runs on its own thread and only sends messages. The page itself is fetched inside
	 * MyHandler.handleMessage.
	 */
	class MyThread implements Runnable
	{
		@Override
		public void run() {
			// Message "1" switches the footer to its loading state before the fetch begins.
			String msglist="1";
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putString("rmsg", msglist);
			msg.setData(b);
			myHandler.sendMessage(msg);
			
			try {
				// The 500 ms pause keeps the loading row visible before message "2" triggers the
				// fetch. If the sleep is interrupted, "2" is still sent.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			msglist="2";
			Message msg1=new Message();
			Bundle b1=new Bundle();
			b1.putString("rmsg", msglist);
			msg1.setData(b1);
			myHandler.sendMessage(msg1);
			
		}
		
	}
	
	/**
	 * Created with the no-argument constructor in onCreate, so it handles messages on the UI
	 * thread's looper.
	 */
	class MyHandler extends Handler{
		public MyHandler(){}
		public MyHandler(Looper L){super(L);}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b=msg.getData();
			String rmsg=b.getString("rmsg");

			// Message "1" hides the more button and shows the loading row in its place.
			if("1".equals(rmsg)){
					button.setVisibility(View.GONE);
					layloading.setVisibility(View.VISIBLE);
			}
			else if("2".equals(rmsg)){
				// Message "2" pages the mode named by mark, using that mode's own offset and the
				// filters current at click time.
				if("Near".endsWith(mark))
				{
					try 
					{
						
						
						 // Recomputes the converted position from the current My_Lon and My_Lat,
						 // so a position update between pages changes the query.
						 double n_x_pi = 3.14159265358979324 * 3000.0 / 180.0;
					        double n_x = StartLogoActivity.My_Lon - 0.0065; 
					        double n_y = StartLogoActivity.My_Lat - 0.006;
					        double n_z = Math.sqrt(n_x * n_x + n_y * n_y) - 0.00002 * Math.sin(n_y * n_x_pi);
					        double n_theta = Math.atan2(n_y, n_x) - 0.000003 * Math.cos(n_x * n_x_pi); 

					        double n_mLon = n_z * Math.cos(n_theta);
					        double n_mLat = n_z * Math.sin(n_theta); 
						
						// Same order as the first page: n_mLat before n_mLon, then region,
						// offect_near and industry.
						JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/location/"+n_mLat+","+n_mLon+","+childID_regions+","+offect_near+","+childID);
						// New rows are appended after the existing ones, so earlier positions in
						// mData stay the same.
						for(int i=0;i<bu.length;i++)
						{
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								
								map.put("description", bu[i].getString("Description"));
								map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
								map.put("buCode", bu[i].get("BuCode"));
								map.put("buName", bu[i].getString("BuName"));
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
								map.put("industry", bu[i].get("Industry"));
								map.put("iNdustryName", bu[i].get("INdustryName"));
								map.put("address", bu[i].get("Address"));
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						// The footer is made visible first, then the branch below decides whether
						// it stays.
						listFooter.setVisibility(View.VISIBLE);
						// The offset grows only after a full page. For example, with pages of 20
						// then 7 rows the offsets go 20 to 40 and then stay at 40, while the
						// footer hides.
						if(bu.length>=20)
						{
							offect_near=offect_near+20;
							Toast.makeText(LBSActivity.this,"附近"+childID_regions+"米,还有更多",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						else if(bu.length<=20)
						{
							// Fewer than 20 raw rows ends paging. The button is reset to visible
							// inside the hidden footer, so it reappears if a later first page
							// shows the footer again.
							Toast.makeText(LBSActivity.this,"附近"+childID_regions+"米,没有更多了",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						
						// The parallel lists are cleared and rebuilt from all of JW_Data, because
						// rows were appended. As in the first-page loaders, empty or "null"
						// coordinates become the placeholders 10 and 90.
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						Industry.clear();
					
						Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
						Map<String, Object> map_jw=new HashMap<String, Object>();
						
						while(iterator_jw.hasNext())
						{
							map_jw=iterator_jw.next();
							
							Set<String> key1=map_jw.keySet();
							for(String k1:key1)
							{
								if("lon".endsWith(k1))
								{
									// Same placeholders as the first-page loaders, written as a
									// conditional: empty or "null" gives 10.0, anything else is
									// parsed.
									Longitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 10.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("lat".endsWith(k1))
								{
									Latitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 90.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("buName".endsWith(k1))
								{
									BuName.add(map_jw.get(k1).toString());
								}
								else if("buCode".endsWith(k1))
								{
									BuCode.add(map_jw.get(k1).toString());
								}
								else if("industry".endsWith(k1))
								{
									Industry.add(map_jw.get(k1).toString());
								}
							}
						}
					} catch (Exception e) {
							e.printStackTrace();
							// 出错时恢复"更多"按钮，可以再次加载
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
					}
					// Runs after the try as well as after a failure, so rows appended before an
					// exception are still shown.
					_adapter.notifyDataSetChanged();
				}
				else if("A".endsWith(mark))
				{
					// Unfiltered paging with offect_a. It mirrors the near branch except for the
					// URL and its toasts.
					try {
						JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset="+offect_a);
						for(int i=0;i<bu.length;i++)
						{
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								
								map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
								map.put("description", bu[i].getString("Description"));
								map.put("buCode", bu[i].get("BuCode"));
								map.put("buName", bu[i].getString("BuName"));
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
								map.put("industry", bu[i].get("Industry"));
								map.put("iNdustryName", bu[i].get("INdustryName"));
								map.put("address", bu[i].get("Address"));
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						listFooter.setVisibility(View.VISIBLE);
						if(bu.length>=20)
						{
							// Advances the offset only after a full page. Starting at 20, three
							// full pages leave it at 80.
							offect_a=offect_a+20;
							Toast.makeText(LBSActivity.this,"还有更多",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						else if(bu.length<=20)
						{
							Toast.makeText(LBSActivity.this,"加载更多返回不足20条数据",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						
						// Cleared and rebuilt from all of JW_Data, because the appended rows must
						// line up after the existing ones.
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						Industry.clear();
					
						Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
						Map<String, Object> map_jw=new HashMap<String, Object>();
						
						while(iterator_jw.hasNext())
						{
							map_jw=iterator_jw.next();
							
							Set<String> key1=map_jw.keySet();
							for(String k1:key1)
							{
								if("lon".endsWith(k1))
								{
									Longitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 10.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("lat".endsWith(k1))
								{
									Latitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 90.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("buName".endsWith(k1))
								{
									BuName.add(map_jw.get(k1).toString());
								}
								else if("buCode".endsWith(k1))
								{
									BuCode.add(map_jw.get(k1).toString());
								}
								else if("industry".endsWith(k1))
								{
									Industry.add(map_jw.get(k1).toString());
								}
							}
						}
					} catch (Exception e) {
							e.printStackTrace();
							// 出错时恢复"更多"按钮，可以再次加载
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
					}
					// Refreshes the current adapter, which is the one set for mode A as long as
					// mark was not changed by another loader.
					_adapter.notifyDataSetChanged();
				}
				else if("B".endsWith(mark))
				{
					try {
						// Region-plus-industry paging with offect_b.
						JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset="+offect_b+"&region="+childID_regions+"&industry="+childID);
						for(int i=0;i<bu.length;i++)
						{
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								
								map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
								map.put("description", bu[i].getString("Description"));
								map.put("buCode", bu[i].get("BuCode"));
								map.put("buName", bu[i].getString("BuName"));
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
								map.put("industry", bu[i].get("Industry"));
								map.put("iNdustryName", bu[i].get("INdustryName"));
								map.put("address", bu[i].get("Address"));
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						listFooter.setVisibility(View.VISIBLE);
						if(bu.length>=20)
						{
							// Same rule as offect_a: after a full page the next request skips 20
							// more rows.
							offect_b=offect_b+20;
							Toast.makeText(LBSActivity.this,"还有更多",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						else if(bu.length<=20)
						{
							Toast.makeText(LBSActivity.this,"加载更多返回不足20条数据",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						Industry.clear();
					
						Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
						Map<String, Object> map_jw=new HashMap<String, Object>();
						
						while(iterator_jw.hasNext())
						{
							map_jw=iterator_jw.next();
							
							Set<String> key1=map_jw.keySet();
							for(String k1:key1)
							{
								if("lon".endsWith(k1))
								{
									Longitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 10.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("lat".endsWith(k1))
								{
									Latitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 90.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("buName".endsWith(k1))
								{
									BuName.add(map_jw.get(k1).toString());
								}
								else if("buCode".endsWith(k1))
								{
									BuCode.add(map_jw.get(k1).toString());
								}
								else if("industry".endsWith(k1))
								{
									Industry.add(map_jw.get(k1).toString());
								}
							}
						}
					} catch (Exception e) {
							e.printStackTrace();
							// 出错时恢复"更多"按钮，可以再次加载
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
					}
					// Runs whether or not the fetch succeeded, so the list reflects whatever rows
					// reached mData.
					_adapter.notifyDataSetChanged();
				}
				else if("C".endsWith(mark))
				{
					try {
						// Region-only paging with offect_c.
						JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset="+offect_c+"&region="+childID_regions);
						for(int i=0;i<bu.length;i++)
						{
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								
								map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
								map.put("description", bu[i].getString("Description"));
								map.put("buCode", bu[i].get("BuCode"));
								map.put("buName", bu[i].getString("BuName"));
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
								map.put("industry", bu[i].get("Industry"));
								map.put("iNdustryName", bu[i].get("INdustryName"));
								map.put("address", bu[i].get("Address"));
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						listFooter.setVisibility(View.VISIBLE);
						if(bu.length>=20)
						{
							// Region-mode offset advances only on a full page. A short page leaves
							// it for a possible retry.
							offect_c=offect_c+20;
							Toast.makeText(LBSActivity.this,"还有更多",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						else if(bu.length<=20)
						{
							Toast.makeText(LBSActivity.this,"加载更多返回不足20条数据",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						Industry.clear();
					
						Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
						Map<String, Object> map_jw=new HashMap<String, Object>();
						
						while(iterator_jw.hasNext())
						{
							map_jw=iterator_jw.next();
							
							Set<String> key1=map_jw.keySet();
							for(String k1:key1)
							{
								if("lon".endsWith(k1))
								{
									Longitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 10.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("lat".endsWith(k1))
								{
									Latitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 90.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("buName".endsWith(k1))
								{
									BuName.add(map_jw.get(k1).toString());
								}
								else if("buCode".endsWith(k1))
								{
									BuCode.add(map_jw.get(k1).toString());
								}
								else if("industry".endsWith(k1))
								{
									Industry.add(map_jw.get(k1).toString());
								}
							}
						}
					} catch (Exception e) {
							e.printStackTrace();
							// 出错时恢复"更多"按钮，可以再次加载
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
					}
					// Refreshes the shared adapter after the region-only page has been appended to
					// mData.
					_adapter.notifyDataSetChanged();
				}
				else if("D".endsWith(mark))
				{
					try {
						// Industry-only paging with offect_d.
						JSONObject[] bu=Common.GetNearBuInfo("http://203.0.113.10:8004/api/bu/get?offset="+offect_d+"&industry="+childID);
						for(int i=0;i<bu.length;i++)
						{
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								
								map.put("iconPhotoURL", bu[i].getString("IconPhotoURL"));
								map.put("description", bu[i].getString("Description"));
								map.put("buCode", bu[i].get("BuCode"));
								map.put("buName", bu[i].getString("BuName"));
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
								map.put("industry", bu[i].get("Industry"));
								map.put("iNdustryName", bu[i].get("INdustryName"));
								map.put("address", bu[i].get("Address"));
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						listFooter.setVisibility(View.VISIBLE);
						if(bu.length>=20)
						{
							// Industry-mode offset, advanced the same way as in the other modes.
							offect_d=offect_d+20;
							Toast.makeText(LBSActivity.this,"还有更多",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						else if(bu.length<=20)
						{
							Toast.makeText(LBSActivity.this,"加载更多返回不足20条数据",Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						Industry.clear();
					
						Iterator<Map<String, Object>> iterator_jw=JW_Data.iterator();
						Map<String, Object> map_jw=new HashMap<String, Object>();
						
						while(iterator_jw.hasNext())
						{
							map_jw=iterator_jw.next();
							
							Set<String> key1=map_jw.keySet();
							for(String k1:key1)
							{
								if("lon".endsWith(k1))
								{
									Longitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 10.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("lat".endsWith(k1))
								{
									Latitude.add("".endsWith(map_jw.get(k1).toString()) || "null".endsWith(map_jw.get(k1).toString()) ? 90.0 : Double.valueOf(map_jw.get(k1).toString()));
								}
								else if("buName".endsWith(k1))
								{
									BuName.add(map_jw.get(k1).toString());
								}
								else if("buCode".endsWith(k1))
								{
									BuCode.add(map_jw.get(k1).toString());
								}
								else if("industry".endsWith(k1))
								{
									Industry.add(map_jw.get(k1).toString());
								}
							}
						}
					} catch (Exception e) {
							e.printStackTrace();
							// 出错时恢复"更多"按钮，可以再次加载
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
					}
					// Refreshes the list after the industry-only page, including after a partial
					// failure.
					_adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the location client only if one exists and is running, then drops the reference
		// before the superclass teardown.
		if (locationClient != null && locationClient.isStarted()){
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Consumes back and hands other keys on. Back first closes an open tab, and otherwise asks
	 * whether to exit; before the first load has finished there is no tab bar yet.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (expandTabView != null && expandTabView.onPressBack()) {
				expandTabView.onPressBack();
			}
			else {
				exitDialog();
			}
			// Runs on every back press, after the tab or exit handling. The dialog is never null
			// here, because onCreate always creates it.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}  
		// Back is always reported as handled, so the activity is never finished by the default
		// back behavior. Other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		
	}
	
	/**
	 * Shows a confirm-exit dialog. Confirming ends the whole process, not just this activity.
	 */
	public void exitDialog() {
		// Built on getParent(), the embedding activity, in the same way as the toasts in onCreate.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("确定退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Killing the process skips the usual onPause and onDestroy, so the analytics and
				// push pause calls and the location stop do not run.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// Cancel only closes the dialog, leaving the list and the open tab as they were.
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
    }
	
}
