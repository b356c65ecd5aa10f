/*
 * Shows one charging station, received as a serialized Overlay under "overlay", across three tabs:
 * details, a photo grid and a comment list. onCreate fills the detail views from that Overlay and
 * starts a worker that fetches photos. Each worker call to cposWebService is followed by
 * runOnUiThread, so views change only on the main thread. LoadData pages the comments by sending
 * the time of the last loaded article as a cursor, and onStart and pull-to-refresh first replace
 * zainaList so loading restarts from "-1". The navigate button passes device and station positions
 * to MapNavigation, and the price panel opens PriceDetailActivity with the station id.
 */
package com.welbebex.fscharge.map;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.Article;
import com.welbebex.fscharge.bbs.ImageOptions;
import com.welbebex.fscharge.bbs.MyListAdapter;
import com.welbebex.fscharge.bbs.view.XListView;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.StationPics;
import com.welbebex.fscharge.price.PriceDetailActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StationDetailsActivity extends TabActivity implements XListView.IXListViewListener{
	private Overlay overlay;
	private TextView addressTextView;
	private TextView nameTextView;
	private TextView jlTextView;
	private TextView pileKTextView;
	private TextView pileMTextView;
	private TextView timeTextView;
	private TextView zfyTextView;
	private TextView tcfTextView;
	private TextView sfTextView;
	private TextView kfTextView;

	MapNavigation mapNavigation;
	private TabHost tabhost;
	private Button dhButton;
	
	private GridView gridView;
	/**
	 * Shared by MyAdapter and loadDateThread. The worker replaces the whole list object, and the
	 * adapter always reads this field, so it sees the new list.
	 */
	private List<StationPics> pics = new ArrayList<StationPics>();
	
	private LinearLayout priceDetails;
	

	private MyAdapter myAdapter = new MyAdapter();
	
	private MyListAdapter mAdapter;
	private XListView mListView;
	CposWebService cposWebService;
	/**
	 * Holds the comments loaded so far. The adapter is pointed back at this field after each load,
	 * because onStart and onRefresh swap in a new list.
	 */
	private List<Article> zainaList=new ArrayList<Article>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_station_details);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 
		// 实例化webservice
		 cposWebService = new CposWebService();

		mapNavigation = new MapNavigation(this);
		overlay = (Overlay) getIntent().getSerializableExtra("overlay");
		
		//初始化ListView
		mListView=(XListView) findViewById(R.id.map_station_details_xListView);
		//适配器
		mAdapter=new MyListAdapter(StationDetailsActivity.this, zainaList,1);
		mListView.setAdapter(mAdapter);
		
		// 加载更多
		mListView.setPullLoadEnable(true);
		//监听器
		mListView.setXListViewListener(this);
		
		gridView = (GridView) findViewById(R.id.map_station_details_grid_view);
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StationDetailsActivity.this, GridViewImagesActivity.class);
				// The grid position becomes the "select" index into the "images" list passed with
				// it, so both use the same order.
				intent.putExtra("select", position);
				intent.putExtra("images", (Serializable)pics);
				startActivity(intent);
			}
		});

		// tabHost实例化
		tabhost = getTabHost();
		// The tag strings "1" to "3" are only tab ids. updateTabBackground compares
		// getCurrentTab's index, 0 to 2, which follows this add order.
		tabhost.addTab(tabhost.newTabSpec("1").setIndicator("详情")
				.setContent(R.id.map_station_details_widget1));
		tabhost.addTab(tabhost.newTabSpec("2").setIndicator("实景")
				.setContent(R.id.map_station_details_widget2_linear));
		tabhost.addTab(tabhost.newTabSpec("3").setIndicator("评论")
				.setContent(R.id.map_station_details_widget3_linear));
		tabhost.getTabWidget().setStripEnabled(false);

		// 显示信息
		overlayInfo();

		dhButton = (Button) findViewById(R.id.map_station_details_button);
		dhButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Locale.US fixes '.' as the decimal separator, so Double.parseDouble can read the
				// formatted text back; a comma-decimal locale would make parsing throw. The
				// pattern keeps five decimals, so 23.0212345678 becomes 23.02123.
				DecimalFormat df=new DecimalFormat("######0.00000", new DecimalFormatSymbols(Locale.US));
				// LatLng takes latitude first. pt1 is the device position held in WebServiceUtil,
				// and pt2 is the station.
				LatLng pt1 = new LatLng(Double.parseDouble(df.format(WebServiceUtil.lat)), Double.parseDouble(df.format(WebServiceUtil.lng)));
				LatLng pt2 = new LatLng(Double.parseDouble(df.format(overlay.getLatitude())), Double.parseDouble(df.format(overlay.getLongitude())));
				openBaiduMap(pt1, pt2);
			}
		});
		
		priceDetails = (LinearLayout) findViewById(R.id.price_details);
		priceDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StationDetailsActivity.this, PriceDetailActivity.class);
				intent.putExtra(WebServiceUtil.STATIONID, overlay.getStationId());
				startActivity(intent);
			}
		});

		// Called once here so the first tab is styled before any change event, then again on every
		// tab switch.
		updateTabBackground(tabhost);

		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tabhost);
			}

		});
		
		//加载详情界面的图片
		new Thread(new loadDateThread()).start();
		

		
	}

	/**
	 * 修改tabhost背景
	 * @param tabHost
	 */  
	private void updateTabBackground(TabHost tabHost) { 
	    // Index i is compared with getCurrentTab, so the selected tab gets tabhost_select and
	    // every other tab gets the plain drawable.
	    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) { 
	            View vvv = tabHost.getTabWidget().getChildAt(i); 
	            if (tabHost.getCurrentTab() == i) { 
	                    vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabhost_select)); 
	            } else { 
	                    vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabhost)); 
	            }
	            
	            // Each call resets the title text to 14sp and normal style, anti-aliased with a
	            // 0.1 stroke width.
	            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	            tv.setTextSize(14);
	            tv.setTypeface(Typeface.DEFAULT, 0);
	            TextPaint paint = tv.getPaint();
	            paint.setAntiAlias(true);
	            paint.setStrokeWidth(0.1f);
	    } 
	}

	private void overlayInfo() {
		addressTextView = (TextView) findViewById(R.id.map_station_details_address_text_view);
		nameTextView = (TextView) findViewById(R.id.map_station_details_name_text_view);
		jlTextView = (TextView) findViewById(R.id.map_station_details_jl_text_view);
		pileKTextView = (TextView) findViewById(R.id.map_station_details_pile_k_text_view);
		pileMTextView = (TextView) findViewById(R.id.map_station_details_pile_m_text_view);
		timeTextView = (TextView) findViewById(R.id.map_station_details_time_text_view);
		zfyTextView = (TextView) findViewById(R.id.map_station_details_zfy_text_view);
		tcfTextView = (TextView) findViewById(R.id.map_station_details_tcf_text_view);
		sfTextView = (TextView) findViewById(R.id.map_station_details_sf_text_view);
		kfTextView = (TextView) findViewById(R.id.map_station_details_kf_text_view);
		
		addressTextView.setText(overlay.getCsAddress());
		nameTextView.setText(overlay.getCsName());
		jlTextView.setText(overlay.getDistance());
		pileKTextView.setText("空闲"+overlay.getFastFree()+"/"+overlay.getFastTotal());
		pileMTextView.setText("空闲"+overlay.getSlowFree()+"/"+overlay.getSlowTotal());
		timeTextView.setText(overlay.getBusinessModel());
		zfyTextView.setText(" 单价 ："
				+ overlay.getTotalPrice() + "/度");
		// A null or "0" parking code shows "免费". Any other code shows the parking charge text from
		// the Overlay.
		if(overlay.getIsParkingModel() != null && !overlay.getIsParkingModel().equals("0")){
			tcfTextView.setText(overlay.getParkingCharge());
		}else{
			tcfTextView.setText("免费");
		}
		// The same null-or-"0" rule chooses between "收费" and "免费".
		if(overlay.getIsCharge() != null && !overlay.getIsCharge().equals("0")){
			sfTextView.setText("收费");
		}else{
			sfTextView.setText("免费");
		}
		// Uses the same access-code mapping as the search rows: "1" is blue, "2" is gray, and
		// anything else or null is orange. Only text colour is set here, without a border.
		if(overlay.getIsPrivate() != null && overlay.getIsPrivate().equals("1")){
			kfTextView.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_dwkf));
			kfTextView.setTextColor(Color.parseColor("#2bace9"));
		}else if(overlay.getIsPrivate() != null && overlay.getIsPrivate().equals("2")){
			kfTextView.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_jsz));
			kfTextView.setTextColor(Color.parseColor("#82848c"));
		}else{
			kfTextView.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_bdwkf));
			kfTextView.setTextColor(Color.parseColor("#FC6C44"));
		}
	}

	// 打开百度地图导航
	private void openBaiduMap(LatLng pt1, LatLng pt2) {
		mapNavigation.routeplanToNavi(pt1, pt2);
	}

	/**
	 * 返回按钮
	 */
	public void back_click(View v) {
		this.finish();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A fresh list makes LoadData send the "-1" cursor and load from the start.
		zainaList=new ArrayList<Article>();
		new Thread(new LoadData()).start();
	}
	
	/**
	 * 往上滑动加载更多
	 */
	@Override
	public void onLoadMore() {
		// Keeps zainaList, so LoadData sends its last article's time.
		new Thread(new LoadData()).start();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when returning from the photo viewer or the price screen, so the
		// comments reload from the start each time the activity becomes visible.
		zainaList=new ArrayList<Article>();
		new Thread(new LoadData()).start();
	}
	
	/**
	 * 刷新数据
	 */
	class LoadData implements Runnable{
		@Override
		public void run() {
			try {
				//睡眠一段时间
				Thread.sleep(1000);
				// "-1" is sent when nothing is loaded yet. Otherwise the last article's time is
				// sent; for example, with 10 comments loaded, the 10th article's time is used.
				String time="-1";
				if(zainaList!=null&&zainaList.size()>0){
					//使用时间的最后一个值作为参数
					time=zainaList.get(zainaList.size()-1).getTime();
				}
				//获取评论数据
				final List<Article> list=cposWebService.getCommunityComments(WebServiceUtil.phone,time, "station",overlay.getStationId(),WebServiceUtil.token);
				// Both indicators are stopped because the same task serves refresh, load-more and
				// onStart.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// A null or empty result leaves the list unchanged, but the indicators
						// still stop and the list still repaints.
						if(list!=null&&list.size()>0){
							zainaList.addAll(list);
						}
						// The adapter must be re-pointed because onRefresh and onStart replace
						// zainaList with a new object it would otherwise not see.
						mAdapter.setmList(zainaList);
						mAdapter.notifyDataSetChanged();
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// On failure, the exception message is shown through CposErrorUtil on the
						// UI thread after the indicators stop.
						CposErrorUtil.MyException(StationDetailsActivity.this, e.getMessage());
					}
				});
			}
			
		}
	}
			

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the pics field on each call, so a list replaced by loadDateThread shows after
			// the next notifyDataSetChanged.
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.statioin_details_gridview_item, null);
				ViewHolder vh = new ViewHolder();
				vh.iv = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(vh);
			}
			// The holder is created only when a cell is inflated. Recycled cells take it from the
			// tag.
			ViewHolder vh = (ViewHolder) convertView.getTag();
			WindowManager wm = (WindowManager) getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams para = vh.iv.getLayoutParams();
            // Two cells fit per row: each is (width - 30) / 2 pixels wide, with a height of 0.6 of
            // that width. For example, width 1080 gives 525 by 315.
            para.width = (width - 30)/2;
            para.height = (int)(para.width * 0.6);
            vh.iv.setLayoutParams(para);
			ImageLoader.getInstance().displayImage(pics.get(position).getUrl(), vh.iv, ImageOptions.get_gushi_Options());
			// FIT_XY stretches each image to the fixed 5:3 cell, ignoring the image's own aspect
			// ratio.
			vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv;
		}

	}
	
	class loadDateThread implements Runnable{
		@Override
		public void run() {
			try {

				// The fetched list replaces pics on this worker thread. The UI runnable then
				// repaints only if the list holds photos.
				pics = cposWebService.getStation(overlay.getStationId());
				//在主线程更新UI
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(pics != null && pics.size() > 0){
							myAdapter.notifyDataSetChanged();
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A failed photo fetch reports its message through CposErrorUtil and
						// leaves the grid as it was.
						CposErrorUtil.MyException(StationDetailsActivity.this, e.getMessage());
					}
				});
			}
		}
	}



}
