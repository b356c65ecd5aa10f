/*
 * Runs the app's home screen: a banner, five menu shortcuts, a paged news list, an optional ad
 * pop-up and a scrolling notice about a charge in progress, mostly filled from static fields in
 * WebServiceUtil. onCreate finds the views, wires the listeners and runs the init steps, with the
 * location client started last. Its callback writes coordinates and city back into WebServiceUtil
 * and may offer to switch city. onResume refreshes the city label and, for a logged-in user,
 * starts two worker threads that fetch the current charge and the account. Each worker does its
 * network call off the UI thread and posts view updates back through runOnUiThread.
 */
package com.welbebex.fscharge.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.ImageOptions;
import com.welbebex.fscharge.charge.Charge2Activity;
import com.welbebex.fscharge.charge.ChargeSettlement;
import com.welbebex.fscharge.city.CityAcivity;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.home.notice.MyListViewAdapter;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.map.HomeSearchActivity;
import com.welbebex.fscharge.map.MapActivity;
import com.welbebex.fscharge.map.NavigationActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.MyCollectActivity;
import com.welbebex.fscharge.my.MyMsgActivity;
import com.welbebex.fscharge.my.RechargeTypeActivity;
import com.welbebex.fscharge.util.BannerPager;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.AutoScrollTextView;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.view.MyScrollView;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * Acts as its own OnClickListener so the five menu shortcuts registered in initMenu share the one
 * onClick switch.
 */
public class HomeActivity extends FragmentActivity implements OnClickListener
{
	private ViewPager mViewPager;// 页卡内容
	private ArrayList<Fragment> fragmentList = null;// Tab页面列表
	private int currPosition = 0;// 当前页卡编号
	private ImageView iv_bottom_line;// 动画图片
	/**
	 * x offsets, in pixels, that NoticeViewPagerChangedListener uses as start and end points when
	 * sliding iv_bottom_line between pages 1 and 2.
	 */
	private int first;
	private int second = 0;
	private CposWebService cposWebService;
	private ListViewUtil listViewUtil;
	private TextView cityTextView;// 上方搜索栏城市文本
	private EditText searchEditText;
	private MyListViewAdapter newsAdapter;
	private ListView newsListView;
	private BannerPager mBanner;
	/**
	 * newsThread is kept so the footer click can test isAlive and skip starting a second page load
	 * while one is running.
	 */
	private Thread newsThread, loadThread;
	private MyScrollView scrollView;
	private LinearLayout searchLayout;
	ProgersssDialog progersssDialog;
	/**
	 * Width wraps the text and height fills the parent; used only for the title TextView built in
	 * initFootView.
	 */
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Filled by LoadAccountThread, so it stays null until that thread finishes or if the user is
	 * not logged in.
	 */
	private Account account;
	/**
	 * Filled by ChargeStateThread on a worker thread and read by the notice click handler and
	 * ChargeStateOnClick on the UI thread.
	 */
	private Charge charge;
	private RelativeLayout special1, special2;
	private AutoScrollTextView noticeTextView;
	private LinearLayout noticeLayout;
	private LocationManager locationManager;
	private String locationProvider;

	private LocationClient locationClient = null;

	private ImageView msgImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait; the banner and news list heights below are computed once
		// from the current width.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_layout);
		this.cposWebService = new CposWebService();
		listViewUtil = new ListViewUtil(this);
		cityTextView = (TextView) findViewById(R.id.home_city_textview);
		newsListView = (ListView) findViewById(R.id.home_fragment_news_listview);
		searchLayout = (LinearLayout) findViewById(R.id.home_search_linear);
		noticeTextView = (AutoScrollTextView) findViewById(R.id.home_notice_text_view);
		searchEditText = (EditText) findViewById(R.id.home_search_edit_text);
		msgImageView = (ImageView) findViewById(R.id.home_msg_image_view);
		noticeLayout = (LinearLayout) findViewById(R.id.home_notice_layout);

		// mutate() gives this view its own drawable state, so setting alpha 255 (fully opaque)
		// does not change other views that share the same background resource.
		searchLayout.getBackground().mutate().setAlpha(255);
		
		// 点击底部"加载更多"（footer 的 id 为 -1）时加载下一页新闻
		newsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// A tap on the footer while a load is still running is ignored, so the same page
				// is not requested twice at once.
				if (id == -1
						&& (newsThread == null || !newsThread.isAlive()))
				{
					newsThread = new Thread(new LoadNewsThread());
					newsThread.start();
				}
			}
		});
		scrollView = (MyScrollView) findViewById(R.id.home_scrollview);
		cityTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(HomeActivity.this,
						CityAcivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		// Shows the city held in WebServiceUtil; onResume sets it again so a choice made in
		// CityAcivity shows up on return.
		cityTextView.setText(WebServiceUtil.city);
		searchEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(HomeActivity.this,
						HomeSearchActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		msgImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =  new Intent(HomeActivity.this,
						MyMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// account may still be null here if LoadAccountThread has not finished or never
				// ran.
				intent.putExtra("account", account);
				startActivity(intent);
			}
		});
		// 初始化界面
		initBanner();
		initMenu();
		initNews();
		initPicture();
		// Location starts after cityTextView is set, because its callback compares against
		// WebServiceUtil.city and may rewrite the label.
		initBDLocation();
		// The notice text scrolls in the colour rgb(253, 161, 58).
		noticeTextView.init(getWindowManager(), Color.rgb(0xFD, 0xA1, 0x3A));
		noticeTextView.startScroll();
		
		
		noticeTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when a charge record exists with state "0", the same test
				// ChargeStateThread uses before it makes the notice visible.
				if(charge!=null&&charge.getState()!=null&&  "0".equals(charge.getState()))
				{
					Bundle b = new Bundle();
					Intent intent;
					// chargeState "2" together with payState "0" opens ChargeSettlement; any other
					// combination opens Charge2Activity. Both get the same extras.
					if(charge.getChargeState().equals("2")&&charge.getPayState().equals("0"))
					{
						intent= new Intent(HomeActivity.this,
								ChargeSettlement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}else
					{
						intent = new Intent(HomeActivity.this,Charge2Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					b.putString("pileCode", charge.getPileCode());
					b.putString("chargeStartTime", charge.getChargeStartTime());
					b.putSerializable("charge", charge);
					b.putString("orderNo", charge.getOrderNo());
					b.putString("stationName", charge.getStationName());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onStart();
		// Each return to the screen re-reads the shared city, scrolls back to the top and hides
		// the notice.
		cityTextView.setText(WebServiceUtil.city);
		scrollView.smoothScrollTo(0, 0);
		scrollView.setFocusable(true);
		// The notice is hidden first and shown again only if ChargeStateThread finds a charge with
		// state "0", so an ended charge leaves no stale notice.
		noticeLayout.setVisibility(View.GONE);
		// Both threads send WebServiceUtil.phone and token, so they run only while
		// CommonUtil.isLogin() is true.
		if (CommonUtil.isLogin())
		{
			new Thread(new ChargeStateThread()).start();
			new Thread(new LoadAccountThread()).start();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the periodic location updates once the activity is gone. Setting the field to null
		// makes a second pass through this block do nothing.
		if (locationClient != null)
		{
			locationClient.stop();
			locationClient = null;
		}
	}
	
	/** 
	 * 百度定位
	 */
	private void initBDLocation()
	{
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, coordinates come back as bd09ll, and address lookup is on so getCity()
		// can return a city. A scan span of 5000 ms asks for a new fix every 5 seconds until
		// stop() is called.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				// A null fix is skipped, and the last values in WebServiceUtil are kept.
				if (location == null) { return; }
				WebServiceUtil.lat = location.getLatitude();
				WebServiceUtil.lng = location.getLongitude();
				WebServiceUtil.locationCity = location.getCity();
				if (WebServiceUtil.locationCity != null)
				{
					// The 市 suffix is removed before comparing, so a located city "X市" becomes "X"
					// and matches a stored "X".
					WebServiceUtil.locationCity = WebServiceUtil.locationCity.replaceAll("市", "");
					// The prompt appears only when the stored city is not a substring of the
					// located one and isUpdateCity is still 0. The flag is set to 1 before the
					// dialog opens, so fixes arriving every 5 s cannot stack more prompts.
					if (WebServiceUtil.locationCity.indexOf(WebServiceUtil.city) == -1 && WebServiceUtil.isUpdateCity == 0)
					{
						WebServiceUtil.isUpdateCity = 1;
						new AlertDialog(HomeActivity.this).builder().setTitle("位置切换").setMsg("定位:[" + WebServiceUtil.locationCity + "]是否切换").setPositiveButton("切换", new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								WebServiceUtil.city = WebServiceUtil.locationCity;
								cityTextView.setText(WebServiceUtil.city);
								// The accepted city is saved under key "city" in the private
								// "cpos" preferences as well as in WebServiceUtil.
								SharedPreferences sharedPreferences = getSharedPreferences("cpos", Context.MODE_PRIVATE);
								Editor editor = sharedPreferences.edit();
								editor.putString("city", WebServiceUtil.city);
								editor.commit();
							}
						}).setNegativeButton("忽略", new OnClickListener() {
							@Override
							public void onClick(View v)
							{}
						}).show();
					}
					// Updates stop after the first fix that carries a city. The 5 s polling
					// therefore repeats only while getCity() returns null.
					locationClient.stop();
				}
			}
		});
		locationClient.start();
	}
	
	
	private void initBanner()
	{
		mBanner = (BannerPager) findViewById(R.id.banner_pager);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
		Point point = CommonUtil.getSize(this);
		// Banner height is half the screen width, matching a 640x320 image; for example, a 1080 px
		// wide screen gives 1080 * 320 / 640 = 540 px.
		params.height = (int) (point.x * 320f / 640f);
		mBanner.setLayoutParams(params);
		// Server banners are used when the shared list has entries; otherwise the three bundled
		// drawables are shown.
		if(WebServiceUtil.bannersList!=null&&WebServiceUtil.bannersList.size()>0)
		{
			mBanner.setBitMap(WebServiceUtil.bannersList);;
		}else
		{
			ArrayList<Integer> bannerArray = new ArrayList<Integer>();
			bannerArray.add(R.drawable.banner_1);
			bannerArray.add(R.drawable.banner_2);
			bannerArray.add(R.drawable.banner_3);
			mBanner.setImage(bannerArray);
		}
	}
	
	private void initMenu()
	{
		findViewById(R.id.home_map_linear).setOnClickListener(this);
		findViewById(R.id.home_navigation_linear).setOnClickListener(this);
		findViewById(R.id.home_station_search_linear).setOnClickListener(this);
		findViewById(R.id.home_collection_linear).setOnClickListener(this);
		findViewById(R.id.home_recharge_rec_linear).setOnClickListener(this);
	}

	/**
	 * 初始化下方新闻
	 */
	private void initNews()
	{
		// The footer is added before setAdapter, which older ListView versions require for
		// addFooterView to work.
		newsListView.addFooterView(listViewUtil.setFootTitle("点击加载更多新闻",false));
		newsListView = (ListView) findViewById(R.id.home_fragment_news_listview);
		if (WebServiceUtil.newsList != null)
		{
			newsAdapter = new MyListViewAdapter(this, WebServiceUtil.newsList);
			// Each row is measured with unspecified bounds and the heights are summed, so the list
			// is sized to show every row inside the scroll view instead of scrolling itself.
			// Example: 10 rows of 100 px with 2 px dividers give 1000 + 130 + 2 * 9 = 1148 px.
			int totalHeight = 0;
			for (int i = 0; i < newsAdapter.getCount(); i++)
			{
				View listItem = newsAdapter.getView(i, null, newsListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = newsListView.getLayoutParams();
			params.height = totalHeight + 130 + (newsListView.getDividerHeight() * (newsAdapter.getCount() - 1));
			newsListView.setLayoutParams(params);
			newsListView.setAdapter(newsAdapter);
			// Fewer items than pageSize means the first page was also the last. The footer click
			// is removed and the footer text is changed.
			if (WebServiceUtil.newsList.size() < WebServiceUtil.pageSize)
			{
				newsListView.setOnItemClickListener(null);
				listViewUtil.setFootTitle("  没有更多新闻",false);
			}
		}
	}


	/**
	 * Does the same sum as initNews but counts a divider for every row, not every gap. It relies
	 * on newsAdapter created in initNews and is called only after a page has been appended.
	 */
	private void setNewsListHeight()
	{
		if (WebServiceUtil.newsList != null)
		{
			int totalHeight = 0;
			for (int i = 0; i < newsAdapter.getCount(); i++)
			{
				View listItem = newsAdapter.getView(i, null, newsListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = newsListView.getLayoutParams();
			params.height = totalHeight + 130 + (newsListView.getDividerHeight() * newsAdapter.getCount());
			newsListView.setLayoutParams(params);
		}
	}

	private void initPicture()
	{
		// Shows the ad pop-up when WebServiceUtil.adboard is set. It returns early when the
		// current time is before the ad's start or after its end.
		if(WebServiceUtil.adboard!=null)
		{
			// Both bounds are parsed in the device's default time zone. If either fails to parse,
			// the stack trace is printed and the window check is skipped.
			SimpleDateFormat sdf=  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date1 = sdf.parse(WebServiceUtil.adboard.getStartTime());
				Long startTime = date1.getTime();
				Date date2 = sdf.parse(WebServiceUtil.adboard.getEndTime());
				Long endTime = date2.getTime();
				Long time = new Date().getTime();
				if(startTime>time)
				{
					return;
				}
				if(endTime<time)
				{
					return;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			final SharedPreferences preferences=getSharedPreferences("cpos", Context.MODE_PRIVATE);
			// The pop-up shows when the ad id differs from the last recorded one, or the recorded
			// day is before today. yyyy-MM-dd strings compare in date order, and the default day
			// sorts before any current day, so a first run shows it.
			int adboardId= preferences.getInt("adboardId", 0);;
			String adboardTime= preferences.getString("adboardTime", "2000-01-01");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			final String thisTime = sdf2.format(new Date());
			if(WebServiceUtil.adboard.getId()!=adboardId||thisTime.compareTo(adboardTime)>0)
			{	
				final String imagePath =  WebServiceUtil.adboard.getImgSrc();
				final Dialog dia=new Dialog(this,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.home_dialog);  
				ImageView closeImage =(ImageView) dia.findViewById(R.id.home_dialog_close_image);
				
				ImageView imageView =(ImageView) dia.findViewById(R.id.home_dialog_image);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;  // 宽度（PX）
				LinearLayout.LayoutParams params =	(LinearLayout.LayoutParams) imageView.getLayoutParams();
				// The image is 85% of the screen width and 1.2 times that high; for example, 1080
				// px gives 918 x 1101 px.
				params.width=(int) (width*0.85);
				params.height=(int) (params.width*1.20);
				imageView.setLayoutParams(params);	
				ImageLoader.getInstance().displayImage(imagePath, imageView,  ImageOptions.get_gushi_Options());
				
				// Closing records this ad id and today's day, which suppresses the same ad until a
				// later day or a different id.
				closeImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.cancel();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("adboardId", WebServiceUtil.adboard.getId());
						editor.putString("adboardTime", thisTime);
						editor.commit();
					}
				});
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						News news = new News();
						news.setNewsId(WebServiceUtil.adboard.getId().toString());
						news.setCreateTime(WebServiceUtil.adboard.getCreateTime());
						news.setNewsImage(WebServiceUtil.adboard.getImgSrc());
						news.setNewsTitle(WebServiceUtil.adboard.getTitle());
						news.setWebsite(WebServiceUtil.adboard.getLink());
						news.setRemark(WebServiceUtil.adboard.getRemark());
						// Only an ad with a non-empty link opens WebActivity and records the
						// dismissal; a tap on an ad without a link does nothing.
						if(news.getWebsite()!=null&&news.getWebsite().length()>0)
						{
							Intent intent =new Intent(HomeActivity.this,WebActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news", news);
							intent.putExtras(bundle);
							startActivity(intent);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("adboardId", WebServiceUtil.adboard.getId());
							editor.putString("adboardTime", thisTime);
							editor.commit();
							dia.cancel();
						}
					}
				});
				dia.show(); 
				// Taps outside the dialog do not close it, so the dismissal is recorded only
				// through the close image or the link.
				dia.setCanceledOnTouchOutside(false);
			}
		}
	}

	/**
	 * Converts dp to pixels using the display density and truncates; for example, 10 dp at density
	 * 3.0 gives 30 px.
	 */
	private int dip2px(Context context, float dipValue) // dp转px
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * Builds a horizontal footer row with a 17sp title taken from the list_view_foot_text string,
	 * centred in the layout.
	 */
	private LinearLayout initFootView()
	{
		// layout
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// tv_title
		TextView tv_title = new TextView(this);
		tv_title.setTextSize(17f);
		tv_title.setText(CommonUtil.getRString(getApplication(),
				R.string.list_view_foot_text));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(tv_title, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		return layout;
	}

	@Override
	public void onClick(View view)
	{
		// Dispatches the five menu shortcuts by view id. Collection and recharge first pass
		// through isLogin.
		switch (view.getId())
		{
		case R.id.home_station_search_linear:// 充电站搜索
			startActivity(new Intent(this, HomeSearchActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.home_map_linear:// 地图
			startActivity(new Intent(this, MapActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.home_collection_linear:// 收藏
			if(isLogin(this.getApplication()))
			{
				startActivity(new Intent(this, MyCollectActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		case R.id.home_navigation_linear://导航
			// A latitude of 0 is treated as "no fix yet", since only the location callback writes
			// WebServiceUtil.lat.
			if(WebServiceUtil.lat==0)
			{
				CommonUtil.showToast(getApplicationContext(), "定位失败，请检查网络或是否允许定位");
			}else
			{
				startActivity(new Intent(this, NavigationActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		case R.id.home_recharge_rec_linear:// 充值
			if(isLogin(this.getApplication()))
			{
				startActivity(new Intent(this, RechargeTypeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		}
	}
	
	/**
	 * Returns true when CommonUtil.isLogin() holds. Otherwise it opens LoginActivity and returns
	 * false, so callers simply skip their own navigation.
	 */
	public boolean isLogin(Context context)
	{
		boolean result = true;
		if (!CommonUtil.isLogin())
		{	
				Intent intent = new Intent(context, LoginActivity.class);  
				startActivity(intent); 
				result = false;
		}  
		return result;
	}

	/**
	 * Slides iv_bottom_line to follow the selected page. Moves are defined for selecting pages 0
	 * and 1, starting from the offset of the page that was current.
	 */
	class NoticeViewPagerChangedListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{}

		@Override
		public void onPageSelected(int index)
		{
			Log.d("onchanged", "onchanged " + index);
			Animation animation = null;
			switch (index)
			{
			case 0:
				if (currPosition == 1)
				{
					// Example: moving from page 1 back to page 0 translates x from first to 0.
					animation = new TranslateAnimation(first, 0, 0, 0);
				}
				if (currPosition == 2)
				{
					animation = new TranslateAnimation(second, 0, 0, 0);
				}
				break;
			case 1:
				if (currPosition == 0)
				{
					animation = new TranslateAnimation(0, first, 0, 0);
				}
				if (currPosition == 2)
				{
					animation = new TranslateAnimation(second, first, 0, 0);
				}
				break;
			default:
				break;
			}
			// currPosition is read above as the start of the move, so it is updated only after the
			// animation is chosen.
			currPosition = index;
			animation.setDuration(300);
			// setFillAfter keeps the line at its end offset after the 300 ms slide instead of
			// snapping back.
			animation.setFillAfter(true);
			iv_bottom_line.startAnimation(animation);
		}
	}

	/**
	 * Switches mViewPager to the page index fixed when the listener was built.
	 */
	class NoticeClickListener implements OnClickListener
	{
		private int index = 0;

		public NoticeClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 线程读取更多新闻
	 */
	class LoadNewsThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// The next page number comes from how many items are already loaded; for example,
				// 20 items with pageSize 10 gives 20 / 10 + 1 = page 3.
				int currentPage = WebServiceUtil.newsList.size()/WebServiceUtil.pageSize+1;
				final List<News> list = cposWebService.getNews(String.valueOf(currentPage));
				// The network call runs on this worker thread; list and view changes are posted to
				// the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (list != null)
						{
							
							// The new items are appended to the shared list that newsAdapter was
							// built on, then the adapter is notified and the list is resized to
							// fit.
							WebServiceUtil.newsList.addAll(list);
							newsAdapter.notifyDataSetChanged();
							setNewsListHeight();
							// A page shorter than pageSize is treated as the last one: the footer
							// click is removed and the footer says there is no more news.
							if (list.size() < WebServiceUtil.pageSize)
							{
								newsListView.setOnItemClickListener(null);
								listViewUtil.setFootTitle("    没有更多新闻",false);
							} else
							{
								listViewUtil.setFootTitle("点击加载更多新闻",false);
							}
						} else
						{
							// A null result ends paging from the user's view: the footer text
							// reports there is no more news.
							newsListView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多新闻",false);
						}
					}
				});
			} catch (final Exception e)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						newsAdapter.notifyDataSetChanged();
						newsListView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据",false);
						// The exception message is handed to CposErrorUtil on the UI thread after
						// the footer text is updated.
						CposErrorUtil.MyException(HomeActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	/**
	 * Routes to settlement or the live charge screen by the same chargeState/payState test as the
	 * notice click. It does not check state, so charge must be non-null when it runs.
	 */
	private class ChargeStateOnClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent;
			if(charge.getChargeState().equals("2")&&charge.getPayState().equals("0"))
			{
				intent= new Intent(HomeActivity.this,
						ChargeSettlement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else
			{
				intent = new Intent(HomeActivity.this,Charge2Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			Bundle b = new Bundle();
			b.putString("pileCode", charge.getPileCode());
			b.putString("chargeStartTime", charge.getChargeStartTime());
			b.putString("orderNo", charge.getOrderNo());
			b.putString("stationName", charge.getStationName());
			b.putSerializable("charge", charge);
			// charge is put under the key "charge" both directly and in the bundle; putExtras
			// merges the same value over it.
			intent.putExtra("charge", charge);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	class ChargeStateThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// Writes the shared charge field from this worker thread; UI code reads it only
				// inside the runnables posted below.
				charge = cposWebService.getAccountChargeMonitor(WebServiceUtil.phone,
						WebServiceUtil.token);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (charge != null&&charge.getState()!=null&&  "0".equals(charge.getState()))
						{
							// Shows elapsed hours and minutes taken from getTime() and the cost,
							// then repeats init and startScroll in the same order as onCreate.
							noticeTextView.setText("您当前已充电"+CommonUtil.getHour(charge.getTime())+"小时"+CommonUtil.getMinute(charge.getTime())+"分 消费金额："+charge.getCost()+"元");
							noticeTextView.init(getWindowManager(),Color.rgb(0xFD, 0xA1, 0x3A));
							noticeTextView.startScroll();
							noticeLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			} catch (final Exception e)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						CposErrorUtil.MyException(HomeActivity.this,e.getMessage());
					}
				});
			}finally
			{
				// Runs after success or failure and dismisses progersssDialog only if one was set.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(progersssDialog!=null)
						{
							progersssDialog.dismiss();
						}
					}
				});
			}
		}

	}
	class LoadAccountThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				 // Writes the shared account field from this worker thread; it is read afterwards
				 // on the UI thread.
				 account = cposWebService.loadAccount(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (account != null)
						{
							// Any account state other than "0" clears the stored phone and token.
							if (!"0".equals(account.getState()))
							{
								WebServiceUtil.phone = null;
								WebServiceUtil.token = null;
							} else
							{
								String deviceId = CommonUtil.getDeviceId(HomeActivity.this);
								// Session fields are refreshed only when the account's device id
								// matches this device and loginState is "1"; otherwise they stay
								// as they were.
								if (deviceId.equals(account.getDeviceId())&&"1".equals(account.getLoginState()) )
								{
									WebServiceUtil.phone = account.getUid();
									WebServiceUtil.token = account.getToken();
									WebServiceUtil.device_id = deviceId;
									WebServiceUtil.consume = account.getConsume();
									WebServiceUtil.id = account.getId();
								}
							}
						}
					}
				});
			} catch (final Exception e)
			{
				// Failures are dropped: the posted runnable is empty and no message is shown.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
					}
				});
			} finally
			{
				// As in ChargeStateThread, progersssDialog is dismissed on the UI thread whether
				// or not loading succeeded.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (progersssDialog != null)
						{
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

}
