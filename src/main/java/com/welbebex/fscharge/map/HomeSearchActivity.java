/*
 * Shows a searchable list of nearby charging stations with a slide-in filter panel. Every search
 * runs on a background thread as a SearchOveylayThread. That thread reads the checked filter radio
 * buttons and the keyword, asks CposWebService for one page of stations, and posts the result back
 * to the UI thread to be appended to overlayList. A new search replaces overlayList with a fresh
 * list. Any in-flight thread then sees that its captured list is no longer current and drops its
 * results. Pull-to-refresh restarts from page one, and load-more requests the next page.
 */
package com.welbebex.fscharge.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.view.XListView;
import com.welbebex.fscharge.entity.NearbyStationData;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.SelectLab;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.MyAnimation;
import com.welbebex.fscharge.util.TextViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity implements XListView.IXListViewListener {
	private EditText editText;
	private Button button;
	private Button allButton;
	private LinearLayout allLinearLayout;
	private TextView sxTextView;
	private Button clearButton;
	/**
	 * Stations shown by the main list. Searches swap in a new list rather than clearing this one,
	 * because the background thread compares list identity to detect that its results are stale.
	 */
	private List<Overlay> overlayList = new ArrayList<Overlay>();
	private List<SelectLab> selectLabList=new ArrayList<SelectLab>();
	private listViewAdapter adapter = new listViewAdapter();
	private selectlistViewAdapter selectlistViewAdapter = new selectlistViewAdapter();
	CposWebService cposWebService;
	private XListView listView;
	/**
	 * True while the filter panel is hidden, so the next tap on sxTextView should show it.
	 */
	private boolean showAllSearch = true;
	/**
	 * Holds only the most recently started search thread; earlier threads are not tracked or
	 * stopped.
	 */
	private Thread mThread;
	private int pageCount = 10;
	private double lng;
	private double lat;
	int mPosition;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		// The coordinates are copied once when the activity is created, so every search from this
		// screen uses the same position.
		lng = WebServiceUtil.lng;
		lat = WebServiceUtil.lat;
		editText = (EditText) findViewById(R.id.map_search_edit_text2);
		sxTextView = (TextView) findViewById(R.id.map_search_sx_text_view);
		allLinearLayout = (LinearLayout) findViewById(R.id.map_search_all_linear);
		allLinearLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
		allLinearLayout.setAnimation(AnimationUtils.makeInAnimation(this, true));
		sxTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showAllSearch) {
					showSearch();
				} else {
					hideSearch();
				}
			}
		});
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeSearchActivity.this, HomeSearchAddrActivaty.class);
				startActivityForResult(intent, 0);
			}

		});
		button = (Button) findViewById(R.id.map_search_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeSearchActivity.this, HomeSearchAddrActivaty.class);
				startActivityForResult(intent, 0);
			}
		});
		allButton = (Button) findViewById(R.id.map_search_all_button);
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new list makes any search still running discard its results, so only this
				// search's page 1 gets shown.
				overlayList = new ArrayList<Overlay>();
				adapter.notifyDataSetChanged();
				mThread = new Thread(new SearchOveylayThread());
				mThread.start();
				hideSearch();
			}
		});
		clearButton = (Button) findViewById(R.id.map_search_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing all five groups makes the next search send empty strings for every
				// filter.
				RadioGroup gp1=(RadioGroup)findViewById(R.id.map_search_gp1_radio_group);
				RadioGroup gp2=(RadioGroup)findViewById(R.id.map_search_gp2_radio_group);
				RadioGroup gp3=(RadioGroup)findViewById(R.id.map_search_gp3_radio_group);
				RadioGroup gp4=(RadioGroup)findViewById(R.id.map_search_gp4_radio_group);
				RadioGroup gp5=(RadioGroup)findViewById(R.id.map_search_gp5_radio_group);
				gp1.clearCheck();
				gp2.clearCheck();
				gp3.clearCheck();
				gp4.clearCheck();
				gp5.clearCheck();
			}
		});
		backImageView = (ImageView) findViewById(R.id.map_search_back_image_button);
		backImageView.setOnClickListener(new BackOnClick());
		cposWebService = new CposWebService();
		listView = (XListView) findViewById(R.id.map_search_rec_listview);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Initial search with no filters checked and an empty keyword, which falls back to the
		// city.
		mThread = new Thread(new SearchOveylayThread());
		mThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts to the result code only, so any request returning RESULT_OK with a "value" extra
		// triggers a new keyword search from page 1.
		switch (resultCode) {
		case RESULT_OK:
			if (data.getStringExtra("value") != null) {
				editText.setText(data.getStringExtra("value"));
				overlayList = new ArrayList<Overlay>();
				adapter.notifyDataSetChanged();
				selectlistViewAdapter.notifyDataSetChanged();
				mThread = new Thread(new SearchOveylayThread());
				mThread.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Guarded by showAllSearch so repeated calls do not restart the slide-in animation.
	 */
	private void showSearch() {
		if (showAllSearch) {
			showAllSearch = false;
			allLinearLayout.startAnimation(MyAnimation.moveToViewLocation());
			allLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideSearch() {
		if (!showAllSearch) {
			allLinearLayout.setVisibility(View.GONE);
			showAllSearch = true;
		}
	}

	/**
	 * Binds overlayList rows. getItem and getItemId both return the position, not the Overlay.
	 */
	class listViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return overlayList.size();
		}
		@Override
		public Object getItem(int pos) {
			return pos;
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// The Overlay is final because the row's click listener below captures it.
			final Overlay overlay = overlayList.get(pos);
			LayoutInflater listContainer = LayoutInflater.from(HomeSearchActivity.this);
			ListItemView listItemView;
			// A reused row already carries its ListItemView as its tag. The views are still looked
			// up again on every call, and the tag is set near the end.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.map_search_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.nameTextView = (TextView) convertView.findViewById(R.id.map_search_name_tv);
			listItemView.addressTextView = (TextView) convertView.findViewById(R.id.map_search_address_tv); 
			listItemView.money = (TextView) convertView.findViewById(R.id.map_search_pile_money);
			listItemView.fastTextView = (TextView) convertView.findViewById(R.id.map_search_pile_k);
			listItemView.slowTextView = (TextView) convertView.findViewById(R.id.map_search_pile_m);
			listItemView.jlTextView = (TextView) convertView.findViewById(R.id.map_search_jl_tv);
			listItemView.dwkfTextView = (TextView) convertView.findViewById(R.id.map_search_dwkf_textview);
			listItemView.mftcTextView = (TextView) convertView.findViewById(R.id.map_search_mftc_textview);
			listItemView.xsTextView = (TextView) convertView.findViewById(R.id.map_search_24xs_textview);
			listItemView.nameTextView.setText(overlay.getCsName());
			listItemView.addressTextView.setText(overlay.getCsAddress());
			listItemView.jlTextView.setText(overlay.getDistance());
			listItemView.money.setText(TextViewUtil.Highlight(overlay.getTotalPrice() + "元/度", "", 0xff0000ff));
			listItemView.slowTextView.setText(TextViewUtil.Highlight("空闲 "+overlay.getSlowFree() + "/" + overlay.getSlowTotal(), "", 0xff0000ff));
			listItemView.fastTextView.setText(TextViewUtil.Highlight("空闲 "+overlay.getFastFree() + "/" + overlay.getFastTotal(), "", 0xff0000ff));
			// A business-model value of "0" shows the 24-hour label; any other value, including
			// null, hides it but keeps its space.
			if (overlay.getIsBusinessModel() != null && overlay.getIsBusinessModel().equals("0")) {
				listItemView.xsTextView.setVisibility(View.VISIBLE);
			}else{
				listItemView.xsTextView.setVisibility(View.INVISIBLE);
			}
			  // The private flag picks one of three text, border and colour styles: "1", "2", or
			  // anything else including null.
			  if (overlay.getIsPrivate() != null && overlay.getIsPrivate().equals("1")) {
			  listItemView.dwkfTextView.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_dwkf));
			  Drawable   btnDrawable=getResources().getDrawable(R.drawable.textview_border_blue); 
			  listItemView.dwkfTextView.setBackground(btnDrawable);
			  listItemView.dwkfTextView.setTextColor(Color.parseColor("#2bace9")); 
			  } else if (overlay.getIsPrivate() != null && overlay.getIsPrivate().equals("2")) {  
			  listItemView.dwkfTextView.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_jsz));
			  Drawable   btnDrawable=getResources().getDrawable(R.drawable.textview_border_gray); 
			  listItemView.dwkfTextView.setBackground(btnDrawable); 
			  listItemView.dwkfTextView.setTextColor(Color.parseColor("#82848c")); 
			  } else {  
			  listItemView.dwkfTextView.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_bdwkf));
			  Drawable   btnDrawable=getResources().getDrawable(R.drawable.textview_border_orange); 
			  listItemView.dwkfTextView.setBackground(btnDrawable);
			  listItemView.dwkfTextView.setTextColor(Color.parseColor("#FC6C44")); 
			  } 
			

				// The parking-model codes "0" to "3" each choose their own string and style. "0"
				// and "3" share the green border and colour.
				if ( overlay.getIsParkingModel()!=null&&overlay.getIsParkingModel().equals("1")) {
				listItemView.mftcTextView.setText(CommonUtil.getRString(HomeSearchActivity.this.getApplication(),R.string.map_staion_tcsf));
				listItemView.mftcTextView.setTextColor(0xffff0000);
				 Drawable btnDrawable=	getResources().getDrawable(R.drawable.textview_border_red);
				 listItemView.mftcTextView.setBackground(btnDrawable);
				}else if(overlay.getIsParkingModel()!=null&&overlay.getIsParkingModel().equals("2") ){
				listItemView.mftcTextView.setText(CommonUtil.getRString(HomeSearchActivity.this.getApplication(),R.string.map_staion_tcyf));
			    listItemView.mftcTextView.setTextColor(Color.rgb(222, 209, 1));
				Drawable btnDrawable=	getResources().getDrawable(R.drawable.textview_border_yellow);
				listItemView.mftcTextView.setBackground(btnDrawable);
				}else if(overlay.getIsParkingModel()!=null&&overlay.getIsParkingModel().equals("0") ){
	            listItemView.mftcTextView.setText(CommonUtil.getRString(HomeSearchActivity.this.getApplication(),R.string.map_staion_tcmf));
	            listItemView.mftcTextView.setTextColor(Color.parseColor("#59D57D"));
	            Drawable btnDrawable=	getResources().getDrawable(R.drawable.textview_border_green);	
	            listItemView.mftcTextView.setBackground(btnDrawable);   
				}else if(overlay.getIsParkingModel()!=null&&overlay.getIsParkingModel().equals("3") ){
				listItemView.mftcTextView.setText(CommonUtil.getRString(HomeSearchActivity.this.getApplication(),R.string.map_staion_tcxm));
			    listItemView.mftcTextView.setTextColor(Color.parseColor("#59D57D"));
			    Drawable btnDrawable=	getResources().getDrawable(R.drawable.textview_border_green);	
			    listItemView.mftcTextView.setBackground(btnDrawable);   
				}

			convertView.setTag(listItemView);
			// A new listener is attached on every bind so a recycled row opens the station it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeSearchActivity.this, StationInfoActivity.class);
					Bundle bundle=new Bundle();
					// The whole Overlay is passed by serialization under the key "overlay".
					bundle.putSerializable("overlay", overlay);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	/**
	 * Shows only the name of each SelectLab and inflates a fresh view for every position without
	 * reusing convertView.
	 */
	class selectlistViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return selectLabList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			SelectLab selectLab=selectLabList.get(pos);
			View view=LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_search_item, null);
				TextView nameTextView=(TextView) view.findViewById(R.id.name_textview);
			    nameTextView.setText(selectLab.getName());
			return view;
		}
	} 
	/**
	 * Holder stored as the row's tag so a recycled row can reuse the same object.
	 */
	class ListItemView {
		private TextView nameTextView;
		private TextView addressTextView;
		private TextView money;
		private TextView slowTextView;
		private TextView fastTextView;
		private TextView dwkfTextView;
		private TextView mftcTextView;
		private TextView xsTextView;
		private TextView jlTextView;
		private TextView pileFree;
	}
	/**
	 * 按筛选条件查询附近充电站
	 */
	class SearchOveylayThread implements Runnable {
		/**
		 * Captured when the Runnable is constructed, before the thread starts. targetList records
		 * which list this search was started for, and startSize records how many rows already
		 * existed.
		 */
		private final List<Overlay> targetList = overlayList;
		private final int startSize = overlayList.size();
		@Override
		public void run() {
			try {
				// Empty strings mean the filter is not applied. Within one group a later check
				// overwrites an earlier one, so if both speed options were checked chargeMode
				// would end up "0".
				String chargeMode = "";
				String parkingCharge = "";
				String businessMode = "";
				String pileState = "";
				String selectLabels = "";
				RadioButton kcRadioButton=(RadioButton)findViewById(R.id.map_search_kc_radio);
				if (kcRadioButton.isChecked()) {
					chargeMode="1";
				}
				RadioButton mcRadioButton=(RadioButton)findViewById(R.id.map_search_mc_radio);
				if (mcRadioButton.isChecked()) {
					chargeMode="0";
				}
				RadioButton mfRadioButton=(RadioButton)findViewById(R.id.map_search_mf_radio);
				if (mfRadioButton.isChecked()) {
					parkingCharge="0";
				}
				RadioButton sfRadioButton=(RadioButton)findViewById(R.id.map_search_sf_radio);
				if (sfRadioButton.isChecked()) {
					parkingCharge="1";
				}
				RadioButton twentyFourRadioButton=(RadioButton)findViewById(R.id.map_search_24_radio);
				if (twentyFourRadioButton.isChecked()) { 
					businessMode="0";
				}
				RadioButton kxradioButton=(RadioButton)findViewById(R.id.map_search_kx_radio);
				RadioButton cdzradioButton=(RadioButton)findViewById(R.id.map_search_cdz_radio);
				RadioButton gzradioButton=(RadioButton)findViewById(R.id.map_search_gz_radio);
				RadioButton lwradioButton=(RadioButton)findViewById(R.id.map_search_lw_radio);
				// Pile state takes the first checked option in this order, so only one code is
				// ever sent.
				if (kxradioButton.isChecked()) {
					pileState="0";
				}else if (cdzradioButton.isChecked()) {
					pileState="3";
				}else if (gzradioButton.isChecked()) {
					pileState="2";
				}else if (lwradioButton.isChecked()) {
					pileState="4";
				}
				RadioButton jlRadioButton=(RadioButton)findViewById(R.id.map_search_jl_radio);
				if (jlRadioButton.isChecked()) {
					selectLabels="10";
				}
				RadioButton jgRadioButton=(RadioButton)findViewById(R.id.map_search_jg_radio);
				if (jgRadioButton.isChecked()) {
					selectLabels="11";
				}
				String keyWord = editText.getText().toString();
				// An empty keyword falls back to the current city name from WebServiceUtil.
				if (keyWord.length() <= 0) {
					keyWord = WebServiceUtil.city;
				}
				// The page is derived from rows already loaded. With a page size of 10, a
				// startSize of 0 requests page 1 and a startSize of 20 requests page 3.
				int currentPage = startSize / WebServiceUtil.pageSize + 1;
				// Blocking network call, which is why this runs on a worker thread; any exception
				// it throws is handled by the catch below.
				final NearbyStationData nearbyStationData = cposWebService.getNearbyStation(keyWord,String.valueOf(lng), String.valueOf(lat),chargeMode,parkingCharge,businessMode,pileState,selectLabels,String.valueOf(currentPage));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Both spinners are stopped first so the list leaves its loading state
						// whether or not results are added.
						listView.stopRefresh();
						listView.stopLoadMore();
							// Results are appended only if no new search replaced the list and
							// nothing was added since this thread started. For example, two
							// load-more requests started at 10 rows both fetch page 2, but only
							// the first one to finish appends its rows.
							if (targetList == overlayList && overlayList.size() == startSize && nearbyStationData.getOverlayList() != null) {
								overlayList.addAll(nearbyStationData.getOverlayList());
								adapter.notifyDataSetChanged();
						}
						
							// Labels are appended on every response and selectLabList is never
							// reset here, so they accumulate across searches.
							if (nearbyStationData.getSelectLabs() != null) {
							selectLabList.addAll(nearbyStationData.getSelectLabs());
							selectlistViewAdapter.notifyDataSetChanged();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// The failure is reported on the UI thread with the exception message, after the
				// list's loading indicators are stopped.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.stopRefresh();
						listView.stopLoadMore();
						CposErrorUtil.MyException(HomeSearchActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	// Great-circle distance in metres
	public static double Distance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula on radians. a is the latitude difference and b the longitude
		// difference, and the result is scaled by 6378137 m. For two equator points one degree of
		// longitude apart, b is about 0.017453, s is about 0.017453 rad, and the distance is about
		// 111,319 m. Note the argument order is longitude before latitude.
		double radLat1 = lat1 * Math.PI / 180.0;
		double radLat2 = lat2 * Math.PI / 180.0;
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378137.0;
		return s;
	}

	/**
	 * Flips the checked state of the clicked radio button as read at the moment this runs.
	 */
	public void radioClick(View v){
		RadioButton clickRadioButton=(RadioButton)v;
		boolean isChecked=clickRadioButton.isChecked();
		clickRadioButton.setChecked(!isChecked);
	}

	@Override
	public void onRefresh() {
		// Swapping in a new list resets paging to page 1 and invalidates any search still running.
		overlayList = new ArrayList<Overlay>();
		adapter.notifyDataSetChanged();
		mThread = new Thread(new SearchOveylayThread());
		mThread.start();
	}

	@Override
	public void onLoadMore() {
		// Another page is fetched only when the loaded rows fill whole pages. With a page size of
		// 10, 30 rows request page 4, while 25 rows mean the last page was short, so loading just
		// stops. Zero rows also pass this check and fetch page 1.
		if (overlayList.size() % WebServiceUtil.pageSize == 0) {
			mThread = new Thread(new SearchOveylayThread());
			mThread.start();
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * Closes the screen without returning a result.
	 */
	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
