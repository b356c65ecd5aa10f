/*
 * Shows charging stations on a Baidu map and lets the user inspect, favourite and navigate to
 * them. On every start a background thread fetches the station list near the coordinates held in
 * WebServiceUtil.lat/lng. It then returns to the UI thread to build the map, location client and
 * cluster manager, and adds one cluster item per station. Tapping a single-station marker opens a
 * bottom popup whose buttons act on the station stored in the overlay field. A second thread, run
 * only when logged in, asks for the current charge and shows a progress bar that opens the charge
 * screen. initBaidu must run before addOverlays, the popup or navigation, because baiduMap,
 * mClusterManager and mapNavigation are only assigned there.
 */
package com.welbebex.fscharge.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.charge.Charge2Activity;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.Favorite;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Threads share state with the UI through fields of this class and the static WebServiceUtil
 * fields (phone, token, lat, lng, consume, device_id), and always post back through runOnUiThread
 * or handler before touching views.
 */
public class MapActivity extends BaseActivity {
	// 百度map对象
	private BaiduMap baiduMap = null;
	private MapView mapView = null;
	// 定位相关
	public LocationClient locationClient = null;
	BitmapDescriptor mCurrentMarker = null;
	/**
	 * Coordinates of the first location fix; stays null until myListener receives one, and the
	 * current-location button centres on it.
	 */
	LatLng ll;
	CposWebService cposWebService;
	/**
	 * Cleared by the first fix so the camera is panned to the user only once; later fixes move
	 * just the location dot.
	 */
	boolean isFirstLoc = true;
	/**
	 * Station list from the web service; loadOveylayThread fetches only while this is null or
	 * empty, so a later onStart does not reload or rebuild the map.
	 */
	private List<Overlay> list;
	/**
	 * Station of the most recently opened popup; the navigation, favourite and station-name
	 * handlers all read this field, not a per-popup copy.
	 */
	private Overlay overlay;
	/**
	 * Written by ChargeStateThread and read by handler message 6 and ChargeStateOnClick.
	 */
	private Charge charge;
	private Account account;
	private LinearLayout mapChargeProcessLinear, currentLocationLayout;
	private TextView chargeTimeTextView, chargeMoneyTextView;
	private Thread LoadfavoritesList;
	private List<Favorite> favoritesList;
	private Button navigationButton, reserveButton;
	private Thread loadThread;
	/**
	 * A new popup is built on every marker tap and assigned here.
	 */
	private PopupWindow pw;
	private ImageButton favoriteButton;
	// navi
	MapNavigation mapNavigation;
	/**
	 * Supplies the station markers and clusters; created in initBaidu with the map it renders
	 * onto.
	 */
	private ClusterManager<MyItem> mClusterManager;
	private MapStatus ms;

	/**
	 * Every message first dismisses progersssDialog. 1 clears the session fields, 2 and 3 toast
	 * network errors, 4 clears phone and offers a re-login dialog, 5 copies account into the
	 * session, 6 fills the charging bar, 8 and 9 set the favourite icon and tag, 99 builds the
	 * map.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				WebServiceUtil.phone = "";
				WebServiceUtil.consume = "";
				WebServiceUtil.device_id = "";
				break;
			case 2:
				CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
				break;
			case 3:
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				break;
			case 4:
				WebServiceUtil.phone = "";
				// Positive "取消" only dismisses, while negative "确定" opens LoginActivity.
				CustomDialog.Builder builder = new CustomDialog.Builder(
						MapActivity.this);
				builder.setMessage("您的账号在另一台设备登录，请重新登录!");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(MapActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						});
				builder.create().show();
				break;
			case 5:
				WebServiceUtil.phone = account.getUid();
				WebServiceUtil.consume = account.getConsume();
				WebServiceUtil.device_id = account.getDeviceId();
				break;
			case 6:
				mapChargeProcessLinear.setVisibility(View.VISIBLE);
				chargeTimeTextView.setText("您当前已充电"
						+ CommonUtil.getHour(charge.getTime()) + "小时"
						+ CommonUtil.getMinute(charge.getTime()) + "分");
				chargeMoneyTextView.setText("消费金额：" + charge.getCost()
						+ "元");
				break;
			case 8:
				favoriteButton.setBackgroundResource(R.drawable.icon_favs_press);
				// The tag "1"/"0" is what FavoriteOnClick reads to choose between removing and
				// adding.
				favoriteButton.setTag("1");
				CommonUtil.showToast(getApplicationContext(), "收藏成功");
				break;
			case 9:
				favoriteButton
						.setBackgroundResource(R.drawable.icon_favs_normal);
				favoriteButton.setTag("0");
				CommonUtil.showToast(getApplicationContext(), "取消收藏");
				break;
			case 99:
				initBaidu();
				addOverlays(list);
				break;
			}
		}
	};

	/**
	 * Only binds views here; the map is not initialised until the station list arrives in
	 * loadOveylayThread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		cposWebService = new CposWebService();
		// 充电过程中的条状
		mapChargeProcessLinear = (LinearLayout) findViewById(R.id.map_charge_process_linear);
		chargeTimeTextView = (TextView) findViewById(R.id.map_charge_tiem_text_view);
		chargeMoneyTextView = (TextView) findViewById(R.id.map_charge_money_text_view);
		currentLocationLayout = (LinearLayout) findViewById(R.id.map_current_location_layout);
		// baidu
		mapView = (MapView) findViewById(R.id.map_baidu);
		// 当前定位按钮
		currentLocationLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// baiduMap is null until initBaidu has run, so taps before the stations load do
				// nothing.
				if (baiduMap != null) {
					// 设定中心点坐标
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.zoom(14).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					// 改变地图状态
					baiduMap.animateMapStatus(mMapStatusUpdate);
				}
			}
		});
	}

	/**
	 * Runs on every start, so a fresh progress dialog is created each time; the station thread
	 * returns without fetching once list holds items.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		progersssDialog = new ProgersssDialog(this);
		new Thread(new loadOveylayThread()).start();
		if (CommonUtil.isLogin()) {
			new Thread(new ChargeStateThread()).start();
		}
	}

	// 正在充电的订单：显示充电条
	class ChargeStateThread implements Runnable {
		public void run() {
			try {
				charge = cposWebService.getAccountChargeMonitor(WebServiceUtil.phone, WebServiceUtil.token);
				if ("0".equals(charge.getState())) {
					handler.sendEmptyMessage(6);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mapChargeProcessLinear.setVisibility(View.GONE);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化地图
	private void initBaidu() {
		try {
			baiduMap = mapView.getMap();
			// 开启定位图层
			baiduMap.setMyLocationEnabled(true);
			// Only the zoom is set at 14; the centre comes from the first location fix in
			// myListener.
			ms = new MapStatus.Builder().zoom(14).build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
			locationClient = new LocationClient(getApplicationContext());
			// setLocationOption registers a second listener, so each fix reaches both myListener
			// and the one that updates WebServiceUtil.lat/lng.
			locationClient.registerLocationListener(myListener);
			// 设置定位参数
			setLocationOption();
			// 开启定位
			locationClient.start();
			// 注册事件
			mapChargeProcessLinear.setOnClickListener(new ChargeStateOnClick());
			// 使用ClusterManager管理覆盖物
			mClusterManager = new ClusterManager<MyItem>(this, baiduMap);
			// 地图加载完成的回调
			baiduMap.setOnMapLoadedCallback(new mapLoadedCallback());
			// 地图状态监听
			baiduMap.setOnMapStatusChangeListener(mClusterManager);
			// marker点击监听
			baiduMap.setOnMarkerClickListener(mClusterManager);
			// 初始化导航组建
			mapNavigation = new MapNavigation(MapActivity.this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void LoadAccountThread() {
	}

	/**
	 * Switches on resultCode, not requestCode, so any returning activity with RESULT_OK must put a
	 * Serializable "overlay" in its extras; the map then jumps without animation to that station
	 * at zoom 15.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			Overlay overlay = (Overlay) b.get("overlay");
			LatLng cenpt = new LatLng(overlay.getLatitude(),
					overlay.getLongitude());
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
					.build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// 改变地图状态
			baiduMap.setMapStatus(mMapStatusUpdate);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests GPS-assisted high-accuracy fixes every 5000 ms in Baidu's bd09ll coordinates, with
	 * address and device direction.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		// Copies each non-null fix into WebServiceUtil.lat/lng, which later station queries and
		// NavigationOnClick read.
		locationClient.registerLocationListener(new BDLocationListener() {
			// 得到经纬度
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					WebServiceUtil.lat = location.getLatitude();
					WebServiceUtil.lng = location.getLongitude();
				}
			}
		});
	}

	/**
	 * 更新位置
	 */
	public BDLocationListener myListener = new BDLocationListener() {
		// Each fix moves the my-location dot with its accuracy radius; the direction is always 100
		// degrees regardless of the device. The mapView check drops fixes after onDestroy has
		// nulled it.
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}
		}
	};

	/**
	 * Wraps each station in a MyItem at its own latitude/longitude and hands them to the cluster
	 * manager in one addItems call. A null list adds nothing but still installs the marker click
	 * handler; exceptions are only printed.
	 */
	private void addOverlays(List<Overlay> infos) {
		try {
			if (infos != null) {
				List<MyItem> items = new ArrayList<MyItem>();
				for (int i = 0; i < infos.size(); i++) {
					LatLng latLng = new LatLng(infos.get(i).getLatitude(),
							infos.get(i).getLongitude());
					MyItem item = new MyItem(latLng, infos.get(i));
					items.add(item);
				}
				mClusterManager.addItems(items);

			}
			// 覆盖物点击事件
			initMarkerClickEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 覆盖物点击事件
	private void initMarkerClickEvent() {
		// Replaces the cluster manager as the marker listener. A marker with an extra-info Bundle
		// is handled as one station and opens the popup if it holds an "overlay". A marker without
		// one is handled as a cluster and zooms in one level around it, e.g. from 14 to 15.
		// Returning false leaves the map's default marker handling in place.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				if (marker.getExtraInfo() != null) {
					Overlay overlay = (Overlay) marker.getExtraInfo().get(
							"overlay");
					if (overlay != null) {
						// 显示地图站点详细信息
						showPopupWindow(MapActivity.this,
								findViewById(R.id.map), overlay);
					}
				} else {
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder()
									.zoom(baiduMap.getMapStatus().zoom + 1)
									.target(marker.getPosition()).build()));
				}
				return false;
			}
		});
	}

	// 加载站点信息
	public void showPopupWindow(Context context, View parent, Overlay overlays) {
		// 加载自定义view
		View vPopupWindow = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.map_overlay, null, false);
		/***************** 各个组建的初始化 *******************/
		pw = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Focusable is turned off again right after the constructor set it to true, so the value
		// set here is the one that applies.
		pw.setTouchable(true);
		// A PopupWindow dismisses on outside touches only when it has a background, hence the
		// empty BitmapDrawable next to setOutsideTouchable.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(false);
		pw.setOutsideTouchable(true);
		// 站点详细信息
		overlay = overlays;
		// 导航按钮
		navigationButton = (Button) vPopupWindow
				.findViewById(R.id.map_navigation_button);
		navigationButton.setOnClickListener(new NavigationOnClick());
		// 预约按钮
		reserveButton = (Button) vPopupWindow
				.findViewById(R.id.map_reserve_button);
		reserveButton.setOnClickListener(new ReserveOnClick());
		// 站点名称
		TextView stationNameTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_station_name_text_view);
		// 站点地址
		TextView addressTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_station_address_text_view);
		// 距离
		TextView stationDistanceTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_station_distance_text_view);
		// 收费方式
		TextView sfTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_sf_text_view);
		// 开放状态
		TextView kfTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_kf_text_view);
		// 直流状态
		TextView pileKTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_k_text_view);
		// 交流状态
		TextView pileMTextView = (TextView) vPopupWindow
				.findViewById(R.id.map_m_text_view);
		// 填充数据
		stationNameTextView.setText(overlay.getCsName());
		// Free over total piles per kind, e.g. fastFree 2 and fastTotal 4 give "空闲2/4".
		pileKTextView.setText("空闲" + overlay.getFastFree()
				+ "/" + overlay.getFastTotal());
		pileMTextView.setText("空闲" + overlay.getSlowFree()
				+ "/" + overlay.getSlowTotal());
		// "0" shows free, "2" shows discounted, and any other value shows paid.
		if (overlay.getIsCharge().equals("0")) {
			sfTextView.setText("免费");
		} else if (overlay.getIsCharge().equals("2")) {
			sfTextView.setText("优惠");
		} else {
			sfTextView.setText("收费");
		}
		// 开放状态
		if (overlay.getIsPrivate() != null
				&& overlay.getIsPrivate().equals("1")) {
			kfTextView.setText(CommonUtil.getRString(getApplication(),
					R.string.map_staion_dwkf));
			kfTextView.setTextColor(Color.parseColor("#2bace9"));
		} else if (overlay.getIsPrivate() != null
				&& overlay.getIsPrivate().equals("2")) {
			kfTextView.setText(CommonUtil.getRString(getApplication(),
					R.string.map_staion_jsz));
			kfTextView.setTextColor(Color.parseColor("#82848c"));
		} else {
			kfTextView.setText(CommonUtil.getRString(getApplication(),
					R.string.map_staion_bdwkf));
			kfTextView.setTextColor(Color.parseColor("#FC6C44"));
		}
		addressTextView.setText(overlay.getCsAddress());
		stationDistanceTextView.setText(overlay.getDistance());
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
		ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLUE);
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Passes the whole station to StationInfoActivity as the Serializable extra "overlay".
		stationNameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapActivity.this,
						StationInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("overlay", overlay);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 收藏
		favoriteButton = (ImageButton) vPopupWindow
				.findViewById(R.id.map_station_favorite_image_button);
		favoriteButton.setOnClickListener(new FavoriteOnClick());
		// Asks whether the station is a favourite for the current phone and token; a non-zero
		// answer shows the pressed icon with tag "1", zero shows the normal icon with tag "0".
		// Errors go to CposErrorUtil, and the progress dialog is dismissed in every case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final int isFavorite = cposWebService.getStationFavorite(
							WebServiceUtil.phone, overlay.getStationId(),
							WebServiceUtil.token);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFavorite != 0) {
								favoriteButton
										.setBackgroundResource(R.drawable.icon_favs_press);
								favoriteButton.setTag("1");
							} else {
								favoriteButton
										.setBackgroundResource(R.drawable.icon_favs_normal);
								favoriteButton.setTag("0");
							}
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(
									MapActivity.this, e.getMessage());
						}
					});
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progersssDialog != null) {
								progersssDialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	// 我们必须在Activity生命周期中管理MapView的生命周期。需要在MapView的相应生命周期方法中调用MapView相应的方法：
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位
		if (locationClient != null) {
			locationClient.stop();
		}
		// 关闭定位图层
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
		}
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	// 预约
	private class ReserveOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CommonUtil.showToast(
					getApplicationContext(), "敬请期待！");
		}
	}

	// 导航
	private class NavigationOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 当前位置
			LatLng pt1 = new LatLng(WebServiceUtil.lat,
					WebServiceUtil.lng);
			// 站点位置
			LatLng pt2 = new LatLng(overlay.getLatitude(),
					overlay.getLongitude());
			mapNavigation.routeplanToNavi(pt1, pt2);
		}
	}

	/**
	 * A state of "1" adds the station to favourites and anything else removes it. The button icon
	 * and tag change only when the server answers with state "0"; other answers leave the button
	 * unchanged without a message. Failures go to CposErrorUtil, and the progress dialog is
	 * dismissed in all cases.
	 */
	class FavoriteThread implements Runnable {
		public FavoriteThread(String stationId, String state) {
			this.stationId = stationId;
			this.state = state;
		}

		String stationId, state;

		public void run() {
			try {
				if (state.equals("1")) {
					final Favorite favorite = cposWebService.addFavorite(
							WebServiceUtil.phone, stationId,
							WebServiceUtil.token);
					if (favorite.getState().equals("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								favoriteButton
										.setBackgroundResource(R.drawable.icon_favs_press);
								favoriteButton.setTag("1");
								CommonUtil.showToast(getApplicationContext(),
										"收藏成功");
							}
						});
					}
				} else {
					final Favorite favorite = cposWebService.removeFavorite(
							WebServiceUtil.phone, stationId,
							WebServiceUtil.token);
					if (favorite.getState().equals("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								favoriteButton
										.setBackgroundResource(R.drawable.icon_favs_normal);
								favoriteButton.setTag("0");
								CommonUtil.showToast(getApplicationContext(),
										"取消收藏");
							}
						});
					}
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MapActivity.this,
								e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	class loadOveylayThread implements Runnable {
		/**
		 * Longitude is passed before latitude, both as strings of the current WebServiceUtil
		 * values. If the service returns null, the map is never initialised, so markers and the
		 * current-location button stay inactive until a later start fetches again.
		 */
		public void run() {
			try {
				if (list == null || list.size() == 0) {
					list = cposWebService.getMap(
							String.valueOf(WebServiceUtil.lng),
							String.valueOf(WebServiceUtil.lat));
					// 回到主线程初始化地图并添加站点覆盖物
					runOnUiThread(new Runnable() {
						// The same dismissal happens again in finally; dismissing twice has no
						// further effect.
						public void run() {
							if (progersssDialog != null) {
								progersssDialog.dismiss();
							}
							if (list != null) {
								initBaidu();
								addOverlays(list);
							}
						}
					});
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MapActivity.this,
								e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Registered in initBaidu but takes no action when the map finishes loading.
	 */
	class mapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
		@Override
		public void onMapLoaded() {
		}
	}

	/**
	 * Does nothing for a user who is not logged in. Tag "1" means the station is already a
	 * favourite, so FavoriteThread gets "0" and removes it; otherwise it gets "1" and adds it.
	 */
	private class FavoriteOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isLogin(getApplication())) {
				progersssDialog = new ProgersssDialog(MapActivity.this);
				// 取消收藏
				if (favoriteButton.getTag().toString().equals("1")) {
					FavoriteThread favoriteThread = new FavoriteThread(
							overlay.getStationId(), "0");
					new Thread(favoriteThread).start();
				} else {
					// 收藏
					FavoriteThread favoriteThread = new FavoriteThread(
							overlay.getStationId(), "1");
					new Thread(favoriteThread).start();
				}
			}
		}
	}

	/**
	 * Attached to the charging bar in initBaidu; assumes ChargeStateThread has already set charge.
	 * It forwards the pile, start time, order, station name and the whole Charge to
	 * Charge2Activity with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private class ChargeStateOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MapActivity.this,
					Charge2Activity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle b = new Bundle();
			b.putString("pileCode", charge.getPileCode());
			b.putString("chargeStartTime", charge.getChargeStartTime());
			b.putString("orderNo", charge.getOrderNo());
			b.putString("stationName", charge.getStationName());
			b.putSerializable("charge", charge);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * Reads the telephony device ID and the account for the current phone and token. The session
	 * is kept only when the account state is "0", the stored device ID equals this one and
	 * loginState is "1". A state "0" account that fails the device or login check clears phone and
	 * shows the re-login dialog. Any other result clears phone and consume.
	 */
	class loadThread implements Runnable {
		public void run() {
			try {
				TelephonyManager tm = (TelephonyManager) MapActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Runs on the worker thread before the request, so the value captured for the UI
				// runnable is fixed when the account comes back.
				final String deviceId = tm.getDeviceId();
				account = cposWebService.loadAccount(WebServiceUtil.phone,
						WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account != null && account.getState() != null
								&& ("0").equals(account.getState())) {
							if (deviceId.equals(account.getDeviceId())
									&& ("1").equals(account.getLoginState())) {
								WebServiceUtil.phone = account.getUid();
								WebServiceUtil.consume = account.getConsume();
								WebServiceUtil.device_id = deviceId;
								WebServiceUtil.token = account.getToken();
							} else {
								WebServiceUtil.phone = "";
								CustomDialog.Builder builder = new CustomDialog.Builder(
										MapActivity.this);
								builder.setMessage("您的账号在另一台设备登录，请重新登录!");
								builder.setPositiveButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.setNegativeButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent intent = new Intent(
														MapActivity.this,
														LoginActivity.class);
												startActivity(intent);
											}
										});
								builder.create().show();
							}
						} else {
							WebServiceUtil.phone = "";
							WebServiceUtil.consume = "";
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MapActivity.this,
								e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Adapts one station for the cluster manager: the position is fixed at construction and the
	 * station rides along as the item's overlay.
	 */
	public class MyItem implements ClusterItem {
		private final LatLng mPosition;
		private Overlay overlay;

		public MyItem(LatLng latLng, Overlay o) {
			mPosition = latLng;
			overlay = o;
		}

		@Override
		public Overlay getOverlay() {
			return overlay;
		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			// Stations whose isPrivate is "1" get the blue point, while all others, including
			// null, get the gray one.
			if (overlay.getIsPrivate() != null
					&& overlay.getIsPrivate().equals("1")) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.home_map_point_blue);
			} else {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.home_map_point_gray);
			}
		}

		/**
		 * All four URL-based icon methods return null, so this item supplies no URL or path icons
		 * and relies on getBitmapDescriptor.
		 */
		@Override
		public BitmapDescriptor getUrlClusterIconBitmapDescriptor() {
			return null;
		}

		@Override
		public BitmapDescriptor getUrlMarkerIconBitmapDescriptor(
				boolean isClustered) {
			return null;
		}

		@Override
		public String getUrlClusterIconPath() {
			return null;
		}

		@Override
		public String getUrlLocalMarkerIconPath() {
			return null;
		}
	}

}
