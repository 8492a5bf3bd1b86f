/*
 * Shows a scrolling list of entries fetched from a remote JSON service in one of three modes
 * chosen from a range or region picker: nearby within a radius of the device, all entries, or one
 * region. onCreate loads the first nearby page on a worker thread, then builds the adapter and
 * picker on the main thread through a posted runnable. Choosing a picker value reloads the first
 * page of the matching mode, and the footer's more button drives MyThread and MyHandler to append
 * the next page of 20. Every load writes the same row maps into mData, which the list shows, and
 * into the static JW_Data. It then rebuilds the static Longitude, Latitude, BuName and BuCode
 * lists from JW_Data. The field mark records the current mode so paging repeats the right request,
 * and the offect_ fields hold each mode's next offset.
 */
package com.torrevik.buclient.doubleModel.list;

import android.annotation.SuppressLint;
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
import com.torrevik.buclient.fhkclient.Common;
import com.torrevik.buclient.fhkclient.Hall_Detail_Activity;
import com.torrevik.buclient.fhkclient.LBSActivity;
import com.torrevik.buclient.main.R;
import com.torrevik.buclient.main.StartLogoActivity;
import com.torrevik.buclient.view.ExpandTabView;
import com.torrevik.buclient.view.ViewRegions_Map;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：列表
 */
public class DoubleModel_HallActivity_List extends ListActivity {
	
	/**
	 * Rows shown by the list, one map per entry with the keys buName, img, buNumber, buCode, lon
	 * and lat. Each first-page load clears it and paging appends to it, and every map added here
	 * is also added to JW_Data.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * One loader shared by all three adapters; each getView call asks it for that row's image.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	public ListView listView = null;
	/**
	 * Replaced by a new adapter on every first-page load. MyHandler calls notifyDataSetChanged on
	 * whichever adapter is current, so a page can only be appended after one of the three set
	 * methods has run.
	 */
	private BaseAdapter _adapter;
	private Button btn_turnModel;
	private ExpandTabView expandTabView;
	/**
	 * Range or region id sent with near and region requests. It starts at 3000, so the first load
	 * in onCreate asks for that radius, which is the same figure as the "3千米" tab text set in
	 * initVaule.
	 */
	private String childID_regions = "3000";
	/**
	 * Picker views handed to expandTabView; getPositon finds a view's tab index by looking it up
	 * here.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ViewRegions_Map viewRegions;
	private static final int UPDATE_TIME = 5000;
	/**
	 * Shown while the first page loads, and dismissed by the posted result runnable whether or not
	 * loading succeeded.
	 */
	private ProgressDialog dialog;
	/**
	 * Created while the activity object is built, which happens on the main thread, so runnables
	 * posted to it from the load thread run there and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Footer loading indicator; MyHandler shows it in place of the more button on message "1".
	 */
	public LinearLayout layloading;
	public LinearLayout listFooter;
	public Button button;
	/**
	 * Written by the load thread in onCreate and read by the runnable it posts: 0 while running, 2
	 * on success, -1 when any step threw.
	 */
	public int result;
	/**
	 * Next paging offset in mode all. date__default_all resets it to 20 after fetching offset 0,
	 * and MyHandler raises it by 20 after each full page.
	 */
	public int offect_a = 20;
	/**
	 * Next paging offset in region mode, reset to 20 by dates_region and raised by 20 by MyHandler
	 * after each full page.
	 */
	public int offect_r = 20;
	/**
	 * Next paging offset in near mode, reset to 20 by near_Dates.
	 */
	public int offect_near = 20;
	/**
	 * Mode of the last first-page load, one of "Near", "all" or "no_all"; MyHandler uses it to
	 * pick which request to repeat with the next offset.
	 */
	public String mark = "";
	private LocationClient locationClient = null;
	/**
	 * Receives the two messages that MyThread sends for each click on the more button.
	 */
	public MyHandler myHandler;
	public static boolean isClickMore = true;
	public String ref_mark = "";

	/**
	 * Being public static, these lists outlive this activity and can be read by any class in the
	 * app. Each is rebuilt from JW_Data after every load, so index i in each list refers to row i
	 * of JW_Data.
	 */
	public static ArrayList<Double> Longitude = new ArrayList<Double>();
	public static ArrayList<Double> Latitude = new ArrayList<Double>();
	public static ArrayList<String> BuName = new ArrayList<String>();
	public static ArrayList<String> BuCode = new ArrayList<String>();
	/**
	 * Holds the same map objects as mData, in the same order.
	 */
	public static List<Map<String, Object>> JW_Data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onPause() {
		// Forwards the pause to the analytics and push SDKs; onResume makes the matching calls.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		
		if (expandTabView != null && expandTabView.onPressBack()) {
			expandTabView.onPressBack();
		}
		System.out.println(">>>>>>>onPause>>>>>>>");
		super.onPause();
	}

	@Override
	protected void onStart() {
		System.out.println(">>>>>>>onStart>>>>>>>");
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		System.out.println(".....................................................onRestart.....................................................");
		super.onRestart();
	}

	@Override   
	protected void onResume() { 
		
		MobclickAgent.onResume(this);    
		JPushInterface.onResume(this);
		System.out.println(">>>>>>>onResume>>>>>>>");
		super.onResume(); 
	} 

	@Override
	protected void onStop() {
		System.out.println(">>>>>>>onStop>>>>>>>");
		super.onStop();
	}
	@SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before getListView, which looks up the list inside this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hall_list_main);
        System.out.println("onCreate");
        myHandler = new MyHandler();
        
        // With a custom layout, ListActivity needs a ListView with the id android.R.id.list in
        // hall_list_main, or this call fails.
        listView = getListView();
        // Inflated without a parent; it becomes the only footer of the list on the next call.
        listFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.hall_list_foot, null);
        // 底部不是可点击的行，点击不会进入详情
        listView.addFooterView(listFooter, null, false);
        // The footer starts with the more button showing and the loading indicator hidden;
        // MyHandler swaps the two while a page loads.
        button = (Button) listFooter.findViewById(R.id.more);
        layloading = (LinearLayout) listFooter.findViewById(R.id.loading);
        button.setVisibility(View.VISIBLE);
        layloading.setVisibility(View.GONE);
       
        button.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Each click starts a new worker, which posts the show-loading message and then
				// the load-page message to myHandler.
				isClickMore = true;
				
				MyThread m = new MyThread();
				new Thread(m).start();
				
			}
		});
        
		// The flag is read from a static on StartLogoActivity. Both toasts use the parent activity
		// as their context, so this screen has to run embedded in a parent activity.
		if(StartLogoActivity.LocationFail){
			Toast.makeText(DoubleModel_HallActivity_List.this.getParent(),"定位失败!",Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(DoubleModel_HallActivity_List.this.getParent(),"定位成功!",Toast.LENGTH_SHORT).show();
		}
	
        // The dialog also uses the parent activity as its context.
        dialog = ProgressDialog.show(DoubleModel_HallActivity_List.this.getParent(), null, "正在读取数据,请稍候...");
  
        // The first page is fetched off the main thread. The adapter and the tab values are set
        // afterwards on the main thread, through handler.
        new Thread(new Runnable(){
            @Override
            public void run() {
          
                result=0;//result=0是表示运行中，还未得到结果   
                try{
                	// near_Dates must finish before setNear_Dates, because the adapter reads
                	// mData. initView must run before initListener and initVaule, because both use
                	// the views it creates. Any exception from these three calls sets result to -1
                	// and shows the network toast.
                	near_Dates();
                	initView();
                    initListener();
                    result=2;//result=2是表示跑完了，成功返回了   
                }catch(Exception e){
                    result=-1;//result=-1是表示出错了   
                }
                // The posted runnable runs on the main thread after the worker has set result, so
                // it always sees the final value.
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // On failure the adapter and tab values are never set, so the list stays
                        // empty.
                        if(result==2){
                        	setNear_Dates();
                            initVaule();
                        }else{
                        	Toast.makeText(DoubleModel_HallActivity_List.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                        }
                        // isShowing guards the dismiss when the dialog has already gone, for
                        // example with its window.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }
	
	/**
	 * 带经纬度
	 */
	public void near_Dates(){
		
		// Each call loads the first page from scratch. The four static lists are cleared only when
		// JW_Data had rows; this keeps them in step, because they are always built from JW_Data.
		if(mData.size()>0){
			mData.clear();
		}
		if(JW_Data.size()>0){
			JW_Data.clear();
			Longitude.clear();
			Latitude.clear();
			BuName.clear();
			BuCode.clear();
		}
		
		// Resetting offect_near to 20 makes the next click on more ask for the rows after this
		// page, which is fetched at offset 0.
		ref_mark = "ref_near";
		offect_near=20;
		mark = "Near";
		
		// Turns the device position from StartLogoActivity with fixed constants. It shifts the
		// position by 0.0065 and 0.006, takes a radius and an angle, nudges each by a small sine
		// or cosine term, and turns them back into x and y. MyHandler repeats the same steps for
		// paging, so the two copies must change together.
		double n_x_pi = 3.14159265358979324 * 3000.0 / 180.0; 
		
		double n_gg_Lon = StartLogoActivity.My_Lon;
		double n_gg_Lat = StartLogoActivity.My_Lat;
		
		//坐标偏移
		double n_x =n_gg_Lon - 0.0065;
		double n_y = n_gg_Lat - 0.006;
		
		//极坐标转换
		double n_z = Math.sqrt(n_x * n_x + n_y * n_y) - 0.00002 * Math.sin(n_y * n_x_pi); 
		double n_theta = Math.atan2(n_y, n_x) - 0.000003 * Math.cos(n_x * n_x_pi); 
		
		// Cosine gives the longitude and sine the latitude; the request below sends the latitude
		// first.
		double n_mLon = n_z *  Math.cos(n_theta);
		double n_mLat=  n_z * Math.sin(n_theta);
		System.out.println(n_mLat+","+n_mLon);
		// Path parts after "location/" are latitude, longitude, childID_regions, offset and a
		// trailing 0. With the starting range they end in 3000,0,0.
		JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bh/location/"+n_mLat+","+n_mLon+","+childID_regions+",0,0");

		for (int i = 0; i < bu.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// A row that lacks one of the fields is skipped, so every row and the lists built
			// from them keep all their fields.
			try{
				map.put("buName", bu[i].getString("BuName"));
				map.put("img", bu[i].get("IconPhotoURL"));
				map.put("buNumber", bu[i].getString("TeleNumber"));
				map.put("buCode", bu[i].get("BuCode"));
				/*
				 * 经纬度
				 */
				map.put("lon", bu[i].get("Location_Lon"));
				map.put("lat", bu[i].get("Location_Lat"));
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			// The same map goes into both lists, so a row edited through one is changed in the
			// other too.
			mData.add(map);
			JW_Data.add(map);

		}
		// The test counts the rows the service returned, not the rows kept. If 20 come back and 2
		// are skipped, 18 are listed and the footer still shows. Fewer than 20 hides the footer,
		// which ends paging in this mode.
		if (bu.length >= 20) {
			listFooter.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		} else if (bu.length < 20) {
			listFooter.setVisibility(View.GONE);
		}
		// Walks each map's keys in HashMap order. Every kept map holds exactly one lon, lat,
		// buName and buCode, so each list gets one entry per row and all four stay aligned by
		// index.
		for(Map<String,Object> m:JW_Data){
			for(String k:m.keySet()){
				
				if("lon".endsWith(k)){
					// A blank value or "null", which is how JSONObject.NULL prints, becomes the
					// placeholder 10.0. Any other text must parse as a double, or Double.valueOf
					// throws NumberFormatException.
					if("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) || m.get(k).toString() == null){
						Longitude.add(10.0);
					}else{
						Longitude.add(Double.valueOf(m.get(k).toString()));
					}
				}else if("lat".endsWith(k)){
					if("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) || m.get(k).toString() == null){
						// A missing latitude becomes the placeholder 90.0 under the same test.
						Latitude.add(90.0);
					}else{
						Latitude.add(Double.valueOf(m.get(k).toString()));
					}
				}else if("buName".endsWith(k)){
					BuName.add(m.get(k).toString());
				}else if("buCode".endsWith(k)){
					BuCode.add(m.get(k).toString());
				}
				
			}
		}

	}
	
	/**
	 * 设置adapter
	 */
	public void setNear_Dates(){
		// The three set methods build identical adapters over mData and also set up the same
		// animation and the same click handling, so a change to how rows look or act must be made
		// in all three.
		_adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mData.size();
			}
			
			// Items are identified only by position; the click handler reads mData directly
			// instead of calling getItem.
			@Override  
            public Object getItem(int position) {  
                return position;  
            }  
              
            @Override  
            public long getItemId(int position) {  
                return position;  
            }  
            
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				 ViewHolder holder;  
				 // A new row view is inflated only when there is none to recycle. Its three child
				 // views are found once and kept in a ViewHolder stored as the view's tag.
				 if (convertView == null) {  
		                holder=new ViewHolder();    
		                convertView = getLayoutInflater().inflate(R.layout.hall_list_item, null);  
		               
		                holder.img = (ImageView)convertView.findViewById(R.id.img);  
		                holder.buName = (TextView)convertView.findViewById(R.id.listtitle);  
		                holder.buNumber = (TextView)convertView.findViewById(R.id.listtext);  
		                convertView.setTag(holder);  
		               
		            }else {  
		                holder = (ViewHolder)convertView.getTag();  
		            }  
				String getimage = mData.get(position).get("img").toString();
				// The casts to String hold because the loaders fill buName and buNumber with
				// getString; img and buCode are stored as raw JSON values and read with toString.
				holder.buName.setText((String) mData.get(position).get("buName"));
				holder.buNumber.setText((String) mData.get(position).get("buNumber"));
		        // A non-null return is a drawable the loader can hand over at once. Otherwise the
		        // callback sets the image later on the ImageView it was given.
		        Drawable cachedImage = asyncImageLoader.loadDrawable(getimage, holder.img,
		                new AsyncImageLoader.ImageCallback() {  
		                    @Override
		                    public void imageLoaded(Drawable imageDrawable,  
		                            ImageView imageView, String imageUrl) {
		                        imageView.setImageDrawable(imageDrawable);  
		                    }  
		           });  
		           // Without an image ready, the launcher icon is shown, so a recycled row does
		           // not keep the image of the row it showed before.
		           if (cachedImage == null) {  
		                holder.img.setImageResource(R.drawable.ic_launcher);  
		                
		           }else {  
		                  holder.img.setImageDrawable(cachedImage);  
		           }  
				return convertView;
			}
		};
		
		setListAdapter(_adapter);  
        // Each row fades from 0 to 1 and slides down from one row height above its place, both
        // over 200 ms, with the interpolator shared because of the true argument.
        AnimationSet set = new AnimationSet(true);  
        Animation animation = new AlphaAnimation(0.0f, 1.0f);  
        animation.setDuration(200);  
        set.addAnimation(animation);  
        animation = new TranslateAnimation(  
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  
                0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f  
        );  
        animation.setDuration(200);  
        set.addAnimation(animation);  
        // A delay of 0.5 times the 200 ms duration starts each row 100 ms after the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);  
        listView.setLayoutAnimation(controller);  
        // position indexes mData directly. The list has no header views, and the footer sits after
        // all rows and was added as not selectable, so its clicks never reach this handler.
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	// The LBSActivity flag is set before the detail screen starts; the screen gets the
            	// row's code under the key "theBuCode".
            	LBSActivity.isLbsFromList = true;
            	String strBuCode = mData.get(position).get("buCode").toString();
            	Intent intent = new Intent(DoubleModel_HallActivity_List.this, Hall_Detail_Activity.class);
				Bundle bundle = new Bundle();
				
				bundle.putString("theBuCode", strBuCode);
				
				intent.putExtras(bundle);
				
				DoubleModel_HallActivity_List.this.startActivity(intent);
            }  
        });
		
	}
	
	/**
	 * 全部数据
	 */
	public void date__default_all(){
		// Clears rows the same way as near_Dates, so this always loads the first page of all
		// entries.
		if(mData.size()>0){
			mData.clear();
		}
		if(JW_Data.size()>0){
			
			JW_Data.clear();
			Longitude.clear();
			Latitude.clear();
			BuName.clear();
			BuCode.clear();
		
		}
		ref_mark = "ref_all";
		offect_a=20;
		mark = "all";
		// The first page of all entries is asked for with offset 0 and no region parameter.
		JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bh/get?offset="+0);
		for (int i = 0; i < bu.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			try{
				map.put("buName", bu[i].getString("BuName"));
				map.put("img", bu[i].get("IconPhotoURL"));
				map.put("buNumber", bu[i].getString("TeleNumber"));
				map.put("buCode", bu[i].get("BuCode"));
				map.put("lon", bu[i].get("Location_Lon"));
				map.put("lat", bu[i].get("Location_Lat"));
			}catch(Exception e){
				// A row missing a field is skipped as in near_Dates, but without a logged stack
				// trace.
				continue;
			}
			mData.add(map);
			JW_Data.add(map);

		}
		// The same full-page rule as near_Dates decides whether the more footer stays visible.
		if (bu.length >= 20) {
			listFooter.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		} else if (bu.length < 20) {
			listFooter.setVisibility(View.GONE);
		}
		// Rebuilds the four static lists from JW_Data with the same placeholders, 10.0 and 90.0,
		// for blank or "null" coordinates.
		for(Map<String,Object> m:JW_Data){
			for(String k:m.keySet()){
				
				if("lon".endsWith(k)){
					if("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) || m.get(k).toString() == null){
						Longitude.add(10.0);
					}else{
						Longitude.add(Double.valueOf(m.get(k).toString()));
					}
				}else if("lat".endsWith(k)){
					if("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) || m.get(k).toString() == null){
						Latitude.add(90.0);
					}else{
						Latitude.add(Double.valueOf(m.get(k).toString()));
					}
				}else if("buName".endsWith(k)){
					BuName.add(m.get(k).toString());
				}else if("buCode".endsWith(k)){
					BuCode.add(m.get(k).toString());
				}
				
			}
		}
		
	}
	
	public void setDate__default_all(){
		
		// The same adapter as in setNear_Dates, set up again for rows loaded by date__default_all.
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
					public View getView(int position, View convertView, ViewGroup parent) {
						 ViewHolder holder;  
						 
						 if (convertView == null) {  
				                holder=new ViewHolder();    
				                convertView = getLayoutInflater().inflate(R.layout.hall_list_item, null);  
				               
				                holder.img = (ImageView)convertView.findViewById(R.id.img);  
				                holder.buName = (TextView)convertView.findViewById(R.id.listtitle);  
				                holder.buNumber = (TextView)convertView.findViewById(R.id.listtext);  
				                convertView.setTag(holder);  
				                
				            }else {  
				                holder = (ViewHolder)convertView.getTag();  
				            }  
						
						String getimage = mData.get(position).get("img").toString();
						holder.buName.setText((String) mData.get(position).get("buName"));
						holder.buNumber.setText((String) mData.get(position).get("buNumber"));
				        Drawable cachedImage = asyncImageLoader.loadDrawable(getimage, holder.img,
				                new AsyncImageLoader.ImageCallback() {  
				                    @Override
				                    public void imageLoaded(Drawable imageDrawable,  
				                            ImageView imageView, String imageUrl) {
				                        imageView.setImageDrawable(imageDrawable);  
				                    }  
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
                0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f  
        );  
        animation.setDuration(200);  
        set.addAnimation(animation);  
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);  
        listView.setLayoutAnimation(controller);  
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	LBSActivity.isLbsFromList = true;
            	String strBuCode = mData.get(position).get("buCode").toString();
            	Intent intent = new Intent(DoubleModel_HallActivity_List.this, Hall_Detail_Activity.class);
				Bundle bundle = new Bundle();
				
				bundle.putString("theBuCode", strBuCode);
				
				intent.putExtras(bundle);
				
				DoubleModel_HallActivity_List.this.startActivity(intent);
            }  
        });
		
	}
	
	/**
	 * 各个区域数据
	 */
	public void dates_region(){
		// The same reset as in the other two loaders; mark becomes "no_all", so paging repeats the
		// region request.
		if(mData.size()>0){
			mData.clear();
		}
		if(JW_Data.size()>0){
			JW_Data.clear();
			Longitude.clear();
			Latitude.clear();
			BuName.clear();
			BuCode.clear();
		}
		
		offect_r = 20;
		mark = "no_all";
		ref_mark = "ref_region";
		// The first page of one region: offset 0 plus the region id chosen in the picker.
		JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bh/get?offset="+0+"&region="+childID_regions);
		for (int i = 0; i < bu.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			try{
				map.put("buName", bu[i].getString("BuName"));
				map.put("img", bu[i].get("IconPhotoURL"));
				map.put("buNumber", bu[i].getString("TeleNumber"));
				map.put("buCode", bu[i].get("BuCode"));
				/*
				 * 经纬度
				 */
				map.put("lon", bu[i].get("Location_Lon"));
				map.put("lat", bu[i].get("Location_Lat"));
			}catch(Exception e){
				continue;
			}
			mData.add(map);
			JW_Data.add(map);

		}
		// The full-page rule is the same as in the other loaders.
		if (bu.length >= 20) {
			listFooter.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		} else if (bu.length < 20) {
			listFooter.setVisibility(View.GONE);
		}
		for(Map<String,Object> m:JW_Data){
			for(String k:m.keySet()){
				
				if("lon".endsWith(k)){
					if("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) || m.get(k).toString() == null){
						Longitude.add(10.0);
					}else{
						Longitude.add(Double.valueOf(m.get(k).toString()));
					}
				}else if("lat".endsWith(k)){
					if("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) || m.get(k).toString() == null){
						Latitude.add(90.0);
					}else{
						Latitude.add(Double.valueOf(m.get(k).toString()));
					}
				}else if("buName".endsWith(k)){
					BuName.add(m.get(k).toString());
				}else if("buCode".endsWith(k)){
					BuCode.add(m.get(k).toString());
				}
				
			}
		}
	}
	
	public void setDates_region(){
		
		// The same adapter as in setNear_Dates, set up again for rows loaded by dates_region.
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
					public View getView(int position, View convertView, ViewGroup parent) {
						 ViewHolder holder;  
						 if (convertView == null) {  
				                holder=new ViewHolder();    
				                convertView = getLayoutInflater().inflate(R.layout.hall_list_item, null);  
				               
				                holder.img = (ImageView)convertView.findViewById(R.id.img);  
				                holder.buName = (TextView)convertView.findViewById(R.id.listtitle);  
				                holder.buNumber = (TextView)convertView.findViewById(R.id.listtext);  
				                convertView.setTag(holder);  
				                
				            }else {  
				                holder = (ViewHolder)convertView.getTag();  
				            }  
						
						String getimage = mData.get(position).get("img").toString();
						holder.buName.setText((String) mData.get(position).get("buName"));
						holder.buNumber.setText((String) mData.get(position).get("buNumber"));
				        Drawable cachedImage = asyncImageLoader.loadDrawable(getimage, holder.img,
				                new AsyncImageLoader.ImageCallback() {  
				                    @Override
				                    public void imageLoaded(Drawable imageDrawable,  
				                            ImageView imageView, String imageUrl) {
				                        imageView.setImageDrawable(imageDrawable);  
				                    }  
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
                0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f  
        );  
        animation.setDuration(200);  
        set.addAnimation(animation);  
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);  
        listView.setLayoutAnimation(controller);  
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	LBSActivity.isLbsFromList = true;
            	String strBuCode = mData.get(position).get("buCode").toString();
            	Intent intent = new Intent(DoubleModel_HallActivity_List.this, Hall_Detail_Activity.class);
				Bundle bundle = new Bundle();
				
				bundle.putString("theBuCode", strBuCode);
				
				intent.putExtras(bundle);
				
				DoubleModel_HallActivity_List.this.startActivity(intent);
            }  
        });
	}
	
	/**
	 * Called from the load thread in onCreate. It only finds the tab view and constructs the
	 * picker; their values are set later by initVaule on the main thread.
	 */
	private void initView() throws JSONException {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewRegions = new ViewRegions_Map(this);
	}
	
	/**
	 * Registers the picker as the only tab content, with one label. It adds viewRegions to
	 * mViewArray each time it runs, and it is called only from the result runnable in onCreate.
	 */
	private void initVaule() {

		mViewArray.add(viewRegions);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("3千米");
		
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("全部", 1);
	}
	
	private void initListener() {
		
		viewRegions.setOnSelectListener(new ViewRegions_Map.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				// Selection value is read from a static on ViewRegions_Map, not from showText.
				childID_regions = String.valueOf(ViewRegions_Map.getchildID_regions);
				
				// 1000、3000、5000、10000 为附近范围，0 为全部，其余为区域
				if(childID_regions.endsWith("1000")|| childID_regions.endsWith("3000") || childID_regions.endsWith("5000") || childID_regions.endsWith("10000")){
					// Each branch reloads the first page of its mode and then replaces the
					// adapter. This also sets mark and resets that mode's offset to 20, so paging
					// restarts from the new choice.
					System.out.println(">>>>>>>>>>>>>>>>>>>"+childID_regions );
					Toast.makeText(DoubleModel_HallActivity_List.this, "范围："+childID_regions, Toast.LENGTH_SHORT).show();
					near_Dates();
					setNear_Dates();
				}else if("0".endsWith(childID_regions)){
					Toast.makeText(DoubleModel_HallActivity_List.this, "区域："+childID_regions, Toast.LENGTH_SHORT).show();
					date__default_all();
					setDate__default_all();
				}else if(!"0".endsWith(childID_regions)&&!"1000".endsWith(childID_regions)&&!"3000".endsWith(childID_regions)&&!"5000".endsWith(childID_regions)&&!"10000".endsWith(childID_regions)){
					Toast.makeText(DoubleModel_HallActivity_List.this, "区域："+childID_regions, Toast.LENGTH_SHORT).show();
					 dates_region();
					 setDates_region();
				}
				// The tab is retitled after the reload, whichever branch ran.
				onRefresh(viewRegions, showText);
			}
		});
	}
	
	private void onRefresh(View view, String showText) {
		// Calls onPressBack before retitling. getPositon returns -1 for a view that is not
		// registered, and then the title is left alone.
		expandTabView.onPressBack();
		int position = getPositon(view);
		// The title is set only when it differs from the chosen text.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			isClickMore = true;
			expandTabView.setTitle(showText, position);
		}
	}
	
	private int getPositon(View tView) {
		// Compares with ==, so only the very same view instance registered in initVaule matches;
		// an equal but different view gives -1.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// While expandTabView's onPressBack returns true, back goes to the tab view; otherwise it
		// opens the exit prompt.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// expandTabView is null until the first load has finished.
			if (expandTabView != null && expandTabView.onPressBack()) {
				expandTabView.onPressBack();
			}else{
				exitDialog();
			}
		}
		  
		// Back is consumed here; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	  /**
	   * Confirming kills this app's process at once instead of finishing the activity, so no
	   * further lifecycle callbacks such as onPause or onStop run. Cancel only closes the prompt.
	   */
	  public void exitDialog(){
      	// Uses the parent activity as context, like the toasts and the progress dialog in
      	// onCreate.
      	AlertDialog.Builder builder = new AlertDialog.Builder(DoubleModel_HallActivity_List.this.getParent());   
          builder.setMessage("确定退出吗？");   
          builder.setTitle("提示");   
          builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){   
              @Override   
              public void onClick(DialogInterface dialog, int which)   {   
                  dialog.dismiss();   
                  android.os.Process.killProcess(android.os.Process.myPid());   
              }   
          });   
          builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog,int which)   
              {  
                  dialog.dismiss();   
              }   
          });   
          builder.create().show(); 
      }

	/**
	 * Holds the three child views of one inflated row so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView buName; 
		public TextView buNumber;

	}

	class MyHandler extends Handler {
		/**
		 * Built with no looper in onCreate, so it is bound to the main thread. handleMessage,
		 * including the page request it makes, runs there.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// MyThread puts "1" or "2" under the key "rmsg"; any other value is ignored.
			Bundle b = msg.getData();
			String rmsg = b.getString("rmsg");
			// "1" only swaps the more button for the loading indicator; the fetch waits for "2".
			if ("1".equals(rmsg)) {
				button.setVisibility(View.GONE);
				layloading.setVisibility(View.VISIBLE);
				
			} 
			else if ("2".equals(rmsg)) {
				// The modes are tested with endsWith. "no_all".endsWith("all") is true, so the
				// "all" test has to stay ahead of the "no_all" test, or mode all would page with
				// the region request.
				if("Near".endsWith(mark)){
					try{
						
						// Same constants and steps as near_Dates; the two must agree, or later
						// pages are fetched around a different point than the first.
						double n_x_pi = 3.14159265358979324 * 3000.0 / 180.0; 
						
						double n_gg_Lon = StartLogoActivity.My_Lon;
						double n_gg_Lat = StartLogoActivity.My_Lat;
						
						//坐标偏移
						double n_x =n_gg_Lon - 0.0065;
						double n_y = n_gg_Lat - 0.006;
						
						//极坐标转换
						double n_z = Math.sqrt(n_x * n_x + n_y * n_y) - 0.00002 * Math.sin(n_y * n_x_pi); 
						double n_theta = Math.atan2(n_y, n_x) - 0.000003 * Math.cos(n_x * n_x_pi); 
						
						double n_mLon = n_z *  Math.cos(n_theta);
						double n_mLat=  n_z * Math.sin(n_theta);
						// Same order as the first page, n_mLat then n_mLon. The offset here is
						// offect_near, which starts at 20 after the first page and grows by 20 only
						// when a full page of 20 or more rows comes back: 20, then 40, then 60.
						JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bh/location/"+n_mLat+","+n_mLon+","+childID_regions+","+offect_near+",0");
						// New rows are appended after the existing ones in both mData and JW_Data,
						// keeping the two lists in the same order.
						for (int i = 0; i < bu.length; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								map.put("buName", bu[i].getString("BuName"));
								map.put("img", bu[i].get("IconPhotoURL"));
								map.put("buNumber", bu[i].getString("TeleNumber"));
								map.put("buCode", bu[i].get("BuCode"));
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
							} catch (Exception e) {
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						// The footer is made visible first, then each branch sets its final state.
						listFooter.setVisibility(View.VISIBLE);
						// Only a full page moves offect_near on by 20. A short page leaves the
						// offset as it is and hides the footer, so only a new picker choice starts
						// paging again.
						if (bu.length >= 20) {
							offect_near = offect_near+20;
							Toast.makeText(DoubleModel_HallActivity_List.this, "附近"+childID_regions+"米,还有更多", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						} else if (bu.length <= 20) {
							Toast.makeText(DoubleModel_HallActivity_List.this, "附近"+childID_regions+"米,没有更多了", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						// The four lists are cleared and rebuilt from all of JW_Data instead of
						// appended, so they match the longer row list index for index.
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						for(Map<String,Object> m:JW_Data){
							for(String k:m.keySet()){
								
								if("lon".endsWith(k)){
									// A blank or "null" coordinate becomes the same placeholder as on
									// the first page, so the lists stay in step with the rows.
									Longitude.add("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) ? 10.0 : Double.valueOf(m.get(k).toString()));
								}else if("lat".endsWith(k)){
									Latitude.add("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) ? 90.0 : Double.valueOf(m.get(k).toString()));
								}else if("buName".endsWith(k)){
									BuName.add(m.get(k).toString());
								}else if("buCode".endsWith(k)){
									BuCode.add(m.get(k).toString());
								}
								
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						// 出错时恢复"更多"按钮，可以再次加载
						button.setVisibility(View.VISIBLE);
						layloading.setVisibility(View.GONE);
					}
					// Runs after success or failure, redrawing whatever rows were appended before
					// any exception.
					_adapter.notifyDataSetChanged();
				}else if("all".endsWith(mark)){
					try {
						// Mode all pages with offect_a alone, with no position or region in the
						// request.
						JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bh/get?offset="+offect_a);
						for (int i = 0; i < bu.length; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								map.put("buName", bu[i].getString("BuName"));
								map.put("img", bu[i].get("IconPhotoURL"));
								map.put("buNumber", bu[i].getString("TeleNumber"));
								map.put("buCode", bu[i].get("BuCode"));
								/*
								 * 经纬度
								 */
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
							} catch (Exception e) {
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						listFooter.setVisibility(View.VISIBLE);
						// Only a full page raises offect_a by 20, for example from 20 to 40; a
						// short page hides the footer.
						if (bu.length >= 20) {
								offect_a = offect_a+20;
							Toast.makeText(DoubleModel_HallActivity_List.this, "还有更多", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						} else if (bu.length <= 20) {
							Toast.makeText(DoubleModel_HallActivity_List.this, "加载更多返回不足20条数据", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						// As in near mode, the four static lists are rebuilt from the whole of
						// JW_Data.
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						for(Map<String,Object> m:JW_Data){
							for(String k:m.keySet()){
								
								if("lon".endsWith(k)){
									Longitude.add("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) ? 10.0 : Double.valueOf(m.get(k).toString()));
								}else if("lat".endsWith(k)){
									Latitude.add("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) ? 90.0 : Double.valueOf(m.get(k).toString()));
								}else if("buName".endsWith(k)){
									BuName.add(m.get(k).toString());
								}else if("buCode".endsWith(k)){
									BuCode.add(m.get(k).toString());
								}
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 出错时恢复"更多"按钮，可以再次加载
						button.setVisibility(View.VISIBLE);
						layloading.setVisibility(View.GONE);
					}
					_adapter.notifyDataSetChanged();
				}else if("no_all".endsWith(mark)){
					try {
						// Region mode sends offect_r along with the region id that is currently
						// selected.
						JSONObject[] bu = Common.GetNearBuInfo("http://203.0.113.10:8004/api/bh/get?offset="+offect_r+"&region="+childID_regions);
						for (int i = 0; i < bu.length; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							try {
								map.put("buName", bu[i].getString("BuName"));
								map.put("img", bu[i].get("IconPhotoURL"));
								map.put("buNumber", bu[i].getString("TeleNumber"));
								map.put("buCode", bu[i].get("BuCode"));
								/*
								 * 经纬度
								 */
								map.put("lon", bu[i].get("Location_Lon"));
								map.put("lat", bu[i].get("Location_Lat"));
							} catch (Exception e) {
								continue;
							}
							mData.add(map);
							JW_Data.add(map);
						}
						listFooter.setVisibility(View.VISIBLE);
						// Only a full page raises offect_r by 20; a short page hides the footer
						// and ends paging for this region.
						if (bu.length >= 20) {
							offect_r = offect_r+20;
							Toast.makeText(DoubleModel_HallActivity_List.this, "还有更多", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						} else if (bu.length <= 20) {
							Toast.makeText(DoubleModel_HallActivity_List.this, "加载更多返回不足20条数据", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							layloading.setVisibility(View.GONE);
						}
						// The four static lists are rebuilt from the whole of JW_Data here as
						// well.
						Longitude.clear();
						Latitude.clear();
						BuName.clear();
						BuCode.clear();
						for(Map<String,Object> m: JW_Data){
							for(String k:m.keySet()){
								
								if("lon".endsWith(k)){
									Longitude.add("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) ? 10.0 : Double.valueOf(m.get(k).toString()));
								}else if("lat".endsWith(k)){
									Latitude.add("".endsWith(m.get(k).toString()) || "null".endsWith(m.get(k).toString()) ? 90.0 : Double.valueOf(m.get(k).toString()));
								}else if("buName".endsWith(k)){
									BuName.add(m.get(k).toString());
								}else if("buCode".endsWith(k)){
									BuCode.add(m.get(k).toString());
								}
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 出错时恢复"更多"按钮，可以再次加载
						button.setVisibility(View.VISIBLE);
						layloading.setVisibility(View.GONE);
					}
					// Redraws the list with the region rows appended so far, after success or
					// failure.
					_adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/*
	 * 加载更多：先显示加载中，稍后通知加载数据
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			// Runs on its own thread. It sends "1" at once and "2" after 500 ms, both to
			// myHandler, so the loading indicator can be drawn before the fetch on the main thread
			// starts.
			String msglist = "1";
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("rmsg", msglist);
			msg.setData(b);
			myHandler.sendMessage(msg);
			try {
				// If the sleep is interrupted, the stack trace is printed and "2" is sent at once.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			msglist = "2";
			Message msg1 = new Message();
			Bundle b1 = new Bundle();
			b1.putString("rmsg", msglist);
			msg1.setData(b1);
			myHandler.sendMessage(msg1);
		}
	}
	
}
