/*
 * Shows the charging piles of one station, whose Overlay arrives as the intent extra "overlay", in
 * a paged pull-to-refresh list with optional filters for charge mode, state and pile code. Each
 * page is fetched on a background loadPileListThread, which posts its results back to the UI
 * thread and appends them to pileList only if that list has not been replaced since the thread was
 * created. Tapping a row runs ChargeStateThread, which checks the account's current charge first.
 * An unfinished order brings up a dialog that can open the settlement or charging screen;
 * otherwise loadPileThread fetches the pile and opens QRCodePileActivity.
 */
package com.welbebex.fscharge.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.view.XListView;
import com.welbebex.fscharge.charge.Charge2Activity;
import com.welbebex.fscharge.charge.ChargeSettlement;
import com.welbebex.fscharge.charge.QRCodePileActivity;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.util.ClickUtils;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.Globals;
import com.welbebex.fscharge.util.MyAnimation;
import com.welbebex.fscharge.view.RoundProgressBar;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 * 充电桩列表
 */
public class StationPileActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * True while the filter panel is hidden; only showSearch and hideSearch flip it, and the
	 * filter label uses it to choose between them.
	 */
	private boolean showAllSearch=true;//查询状态
	private TextView sxTextView;//筛选
	
	private EditText codeEditText;//电桩编号
	
	private Button allButton;//查询按钮
	
 	private Overlay overlay;// 电站
 	
 	private LinearLayout allLinearLayout;
 	
 	private XListView listView; // 电桩列表
 	
 	private Button clearButton;//清空
 	
 	/**
 	 * Holds the most recently started list loader; each refresh, search or load-more overwrites it
 	 * without waiting for the previous thread.
 	 */
 	private Thread mThread;
 	
	/**
	 * On refresh or search this list is replaced rather than cleared, so a loader still holding
	 * the old list drops its results instead of mixing them into the new one.
	 */
	private List<Pile> pileList = new ArrayList<Pile>();//电桩列表
	
	private listViewAdapter adapter = new listViewAdapter();// 电桩列表适配器
	
	/**
	 * Tap guard: a new ChargeStateThread starts only when this is null or no longer alive, so at
	 * most one status check per tap path runs at a time.
	 */
	private Thread loadPileThread;
	
	/**
	 * Written by ChargeStateThread on its worker thread and read later on the UI thread by the
	 * dialog's "查看" handler.
	 */
	private Charge charge;
	
	LinearLayout loadingLayout;
  
	CposWebService cposWebService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_station_pile);
		cposWebService = new CposWebService();
		// The adapter was created at field initialisation, but it reads the pileList field on
		// every call, so it sees this new list.
		pileList=new ArrayList<Pile>();
		
		// The loader reads overlay.getStationId(), so this extra has to be present.
		overlay = (Overlay) getIntent().getSerializableExtra("overlay");
		
		allLinearLayout=(LinearLayout) findViewById(R.id.map_station_pile_all_ly);
		// setAnimation keeps only one animation, so the in-animation set on the next line is the
		// one left attached.
		allLinearLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true)); 
		allLinearLayout.setAnimation(AnimationUtils.makeInAnimation(this, true)); 
		codeEditText=(EditText) findViewById(R.id.map_station_pile_code_et);
		sxTextView=(TextView) findViewById(R.id.map_station_pile_sx_tx);
		sxTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (showAllSearch){
					showSearch();
				}else{
					hideSearch();
				}
			}
		});
		
		allButton=(Button) findViewById(R.id.map_station_pile_button);
		allButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The new empty list makes the loader below request page 1; notifying first
				// empties the visible rows straight away.
				pileList=new ArrayList<Pile>();
				adapter.notifyDataSetChanged();
				mThread = new Thread(new loadPileListThread());
				mThread.start();
				hideSearch();
				
			}
		});
		
		clearButton=(Button) findViewById(R.id.map_search_pile_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing both groups means every radio is unchecked, so the next load sends null
				// for chargeMode and state, which means no filter.
				RadioGroup rg1=(RadioGroup) findViewById(R.id.map_station_pile_rg1);
				RadioGroup rg2=(RadioGroup) findViewById(R.id.map_station_pile_rg2);
				EditText codeEditText=(EditText) findViewById(R.id.map_station_pile_code_et);
				rg1.clearCheck();
				rg2.clearCheck();
				codeEditText.setText("");
			}
		});
		
		
		
		listView = (XListView) findViewById(R.id.map_station_pile_listview);
		listView.setAdapter(adapter);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		
		// First load: pileList is empty here, so page 1 is requested.
		mThread = new Thread(new loadPileListThread());
		mThread.start();
	} 

	// 展示查询
	private void showSearch() {
		if (showAllSearch){
			showAllSearch=false;
			// The panel is animated in and made visible only when it was hidden, so repeated calls
			// do nothing.
			allLinearLayout.startAnimation(MyAnimation.moveToViewLocation());
			allLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	// 不展示查询
	private void hideSearch() {
		if (!showAllSearch){
			showAllSearch=true;
			allLinearLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * <p>Title: OnRefresh<／p>
	 * <p>Description: 下拉刷新<／p>
	 * @see com.welbebex.fscharge.bbs.view.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Same reset as the search button, but the filter panel stays as it is.
		pileList = new ArrayList<Pile>();
		adapter.notifyDataSetChanged();
		mThread = new Thread(new loadPileListThread());
		mThread.start();
	}
	
	/**
	 * <p>Title: OnLoadMore<／p>
	 * <p>Description: 上拉加载<／p>
	 * @see com.welbebex.fscharge.bbs.view.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// A full last page suggests more may follow. For example, with a page size of 10, 20 items
		// give 0 and page 3 is requested, while 17 items stop loading. An empty list also gives 0,
		// so page 1 is fetched.
		if (pileList.size() % WebServiceUtil.pageSize == 0) {
			mThread = new Thread(new loadPileListThread());
			mThread.start();
		} else {
			listView.stopLoadMore();
		}
	}
	
	
	/**
	 * Row holder stored in the row view's tag so a recycled row can reuse it.
	 */
	class ListItemView {
		private TextView pileCodeTextView;// 电桩编号
		private TextView pileType1TextView;// 电桩型号
		private TextView pileType2TextView;// 快慢充
		private TextView carNoTextView;
		private TextView sorCodetTextView;
		private TextView pileStateTextView;// 电桩状态
		private RoundProgressBar roundProgressBar; // 圆形进度
		private ImageView pileImage;
		private TextView timeTextView;//充电时间
		private TextView timeTitleTextView;
	}
	
	/**
	 * Every method reads the pileList field directly, so after the list is swapped a
	 * notifyDataSetChanged call is enough to show the new contents.
	 */
	class listViewAdapter extends BaseAdapter {
		int count = pileList.size();

		@Override
		public int getCount() {
			return pileList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			final Pile pile = (Pile) pileList.get(pos);
			ListItemView listItemView = null;
			LayoutInflater listContainer = LayoutInflater.from(StationPileActivity.this);
			// A recycled row brings back the holder that was attached to it with setTag at the end
			// of this method.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.map_station_pile_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			listItemView.pileCodeTextView=(TextView) convertView.findViewById(R.id.map_station_pile_code_text_view);
			listItemView.pileType1TextView=(TextView) convertView.findViewById(R.id.map_station_pile_type1_text_view);
			listItemView.pileType2TextView=(TextView) convertView.findViewById(R.id.map_station_pile_type2_text_view);
			listItemView.carNoTextView=(TextView) convertView.findViewById(R.id.map_station_pile_car_no_text_view);
			listItemView.sorCodetTextView=(TextView) convertView.findViewById(R.id.map_station_pile_sort_code_text_view);
			listItemView.pileStateTextView=(TextView) convertView.findViewById(R.id.map_station_pile_state_text_view);
			listItemView.roundProgressBar=(RoundProgressBar) convertView.findViewById(R.id.map_station_pile_progressbar);
			listItemView.pileImage=(ImageView) convertView.findViewById(R.id.map_station_pile_image);
			listItemView.timeTextView=(TextView) convertView.findViewById(R.id.map_station_pile_time_text_view);
			listItemView.timeTitleTextView=(TextView) convertView.findViewById(R.id.map_station_pile_time_title_text_view);
			
			//状态：0：空闲：2：故障：3：充电：4：离网
			   //是否快充：1快充0慢充
			
			listItemView.pileCodeTextView.setText(pile.getPileCode());
			listItemView.pileType1TextView.setText(pile.getPileModel());
			listItemView.timeTextView.setText(pile.getRemainTime());
			// Rows are recycled, so the progress ring, time fields and image are hidden first and
			// then switched back on by the state branch that applies.
			listItemView.roundProgressBar.setVisibility(View.GONE);
			listItemView.timeTextView.setVisibility(View.GONE);
			listItemView.timeTitleTextView.setVisibility(View.GONE);
			
			listItemView.pileImage.setVisibility(View.GONE);
			// A null or empty parking code is shown as "无".
			if (pile.getParkingCode()==null||pile.getParkingCode().length()==0){
				listItemView.carNoTextView.setText("车位号："+"无");
			}else{
				listItemView.carNoTextView.setText("车位号："+pile.getParkingCode());
			}
			
			listItemView.sorCodetTextView.setText(pile.getSortCode()+" 号");
			listItemView.sorCodetTextView.setBackgroundColor(Color.parseColor("#D8955A"));
			// A pile type of "1" is fast, "0" is slow; any other value or null hides the badge.
			if (pile.getPileType()!=null&&pile.getPileType().equals("1")){
				listItemView.pileType2TextView.setText("快");
				listItemView.pileType2TextView.setBackgroundColor(Color.parseColor("#2BAAD0"));
			}else if (pile.getPileType()!=null&&pile.getPileType().equals("0")) {
				listItemView.pileType2TextView.setText("慢");
				listItemView.pileType2TextView.setBackgroundColor(Color.parseColor("#D8955A"));
			}else{
				listItemView.pileType2TextView.setVisibility(View.GONE);
			}

			// An online state of "0" rewrites the Pile's own state to "4", so the offline branch
			// below and any later read of this pile treat it as offline.
			if (pile.getOnlineState()!=null&&pile.getOnlineState().equals("0")) {
				pile.setState("4");
			}
			
			// Recognised states are 0, 2, 3 and 4; any other value leaves the label text as it
			// was, and a null state hides the label.
			if (pile.getState()!=null) {
				if (pile.getState().equals("0")){
					listItemView.pileStateTextView.setText("空闲");
					listItemView.pileImage.setVisibility(View.VISIBLE);
					listItemView.pileImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pile_free));
					listItemView.pileStateTextView.setBackgroundColor(Color.parseColor("#60D5A8"));
				}else if (pile.getState().equals("2")) {
					listItemView.pileStateTextView.setText("故障");
					listItemView.pileImage.setVisibility(View.VISIBLE);
					listItemView.pileImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pile_fault));
					listItemView.pileStateTextView.setBackgroundColor(Color.parseColor("#CACACA"));
				}else if (pile.getState().equals("3")) {
					listItemView.pileStateTextView.setText("充电");
					listItemView.pileStateTextView.setBackgroundColor(Color.parseColor("#E26489"));
					
					listItemView.roundProgressBar.setVisibility(View.VISIBLE);
					listItemView.timeTextView.setVisibility(View.VISIBLE);
					listItemView.timeTitleTextView.setVisibility(View.VISIBLE);
					// Slow piles always show a full ring (100) with the elapsed charge length.
					// Fast piles use their level parsed as an integer, so "65" gives 65; an
					// unparsable level leaves 0.
					int level=0;
					//0 慢充：显示充电时长
					if ("0".equals(pile.getPileType())){
						level=100;
						listItemView.timeTitleTextView.setText("充电时长");
						listItemView.roundProgressBar.setCricleProgressColor(Color.parseColor("#5f5168"));
						listItemView.timeTitleTextView.setBackgroundColor(Color.parseColor("#5f5168"));
						listItemView.timeTextView.setText(CommonUtil.getHMTime(pile.getChgLength()));
					}else{
						try{
							level=Integer.valueOf(pile.getLevel());
						}catch (Exception e) {
							e.printStackTrace();
						}
						listItemView.timeTitleTextView.setText("预计结束");
						listItemView.roundProgressBar.setCricleProgressColor(Color.parseColor("#E26489"));
						listItemView.timeTextView.setText(CommonUtil.getHMTime(pile.getRemainTime()));
					}
					listItemView.roundProgressBar.setProgress(level);
				}else if(pile.getState().equals("4")){
					listItemView.pileStateTextView.setText("离网");
					listItemView.pileImage.setVisibility(View.VISIBLE);
					listItemView.pileImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pile_wifi));
					listItemView.pileStateTextView.setBackgroundColor(Color.parseColor("#CACACA"));
				}
				// Fault and offline rows grey out their text and badges; other states restore the
				// default text colours, because recycled rows may still carry grey.
				if (pile.getState().equals("4")||pile.getState().equals("2")){
					listItemView.pileCodeTextView.setTextColor(Color.parseColor("#CACACA"));
					listItemView.pileType1TextView.setTextColor(Color.parseColor("#CACACA"));
					listItemView.carNoTextView.setTextColor(Color.parseColor("#CACACA"));
					listItemView.pileType2TextView.setBackgroundColor(Color.parseColor("#CACACA"));
					listItemView.sorCodetTextView.setBackgroundColor(Color.parseColor("#CACACA"));
				}else{
					listItemView.pileCodeTextView.setTextColor(Color.BLACK);
					listItemView.pileType1TextView.setTextColor(Color.parseColor("#6e6e6e"));
					listItemView.carNoTextView.setTextColor(Color.parseColor("#6e6e6e"));
				}
			}else{
				listItemView.pileStateTextView.setVisibility(View.GONE);
			}
			

			// A new listener is bound on each getView call, so it always captures this row's
			// current pile.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The status check starts only when ClickUtils.isFastClick() returns true and
					// no earlier check is still running.
					if (ClickUtils.isFastClick()){
						if (loadPileThread==null||!loadPileThread.isAlive()){
							loadPileThread=new Thread(new ChargeStateThread(pile.getPileCode()));
							loadPileThread.start();
						}
					}
				}
			});
			convertView.setTag(listItemView);
			return convertView;
		}
	}
	
	
	// 充电桩列表线程
	class loadPileListThread implements Runnable {

		/**
		 * Captured on the UI thread when the Runnable is constructed; its size decides the page
		 * number and its identity decides whether results are kept.
		 */
		private final List<Pile> target = pileList;

		@Override
		public void run() {
			try {
				// Example: with a page size of 10 and 20 loaded piles, 20/10+1 requests page 3.
				int currentPage = target.size() / WebServiceUtil.pageSize
						+ 1;

				String pileCode=null;
				String chargeMode=null;
				// Filter codes match those the adapter displays: chargeMode "1" is fast and "0" is
				// slow; state "0" is free, "3" charging, "2" fault and "4" offline.
				RadioButton kcRadio=(RadioButton) findViewById(R.id.map_station_pile_kc_radio);
				if (kcRadio.isChecked()){
					chargeMode="1";
				}
				
				RadioButton mcRadio=(RadioButton) findViewById(R.id.map_station_pile_mc_radio);
				if (mcRadio.isChecked()){
					chargeMode="0";
				}
				
				String state=null;
				RadioButton dxRadio=(RadioButton) findViewById(R.id.map_station_pile_kx_radio);
				if (dxRadio.isChecked()){
					state="0";
				}

				RadioButton cdzRadio=(RadioButton) findViewById(R.id.map_station_pile_cdz_radio);
				if (cdzRadio.isChecked()){
					state="3";
				}
				
				RadioButton gzRadio=(RadioButton) findViewById(R.id.map_station_pile_gz_radio);
				if (gzRadio.isChecked()){
					state="2";
				}
				
				RadioButton offlineRadio=(RadioButton) findViewById(R.id.map_station_pile_lw_radio);
				if (offlineRadio.isChecked()){
					state="4";
				}
				
				// Empty input leaves pileCode null, so no code filter is sent.
				if (codeEditText.getText()!=null&&codeEditText.getText().length()>0)
					pileCode=codeEditText.getText().toString();
				final List<Pile> list = cposWebService.loadPileByStationId(overlay.getStationId(), pileCode, state, chargeMode, String.valueOf(currentPage));

				runOnUiThread(new Runnable() {
					public void run() {
						// Both indicators are stopped whichever gesture started this load.
						listView.stopRefresh();
						listView.stopLoadMore();
						// A null result only stops the indicators and adds nothing.
						if (list == null){
							
						}else if (target == pileList){
							pileList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				});
			} catch (final Exception e) {
				// The error is shown on the UI thread, and the refresh indicators are stopped here
				// as well so they do not keep spinning.
				runOnUiThread(new Runnable() {
					public void run() {
						listView.stopRefresh();
						listView.stopLoadMore();
						CposErrorUtil.MyException(StationPileActivity.this, e.getMessage());
					}
				});
			}
		}

	}
	
	/**
	 * Checks the logged-in account's current charge using WebServiceUtil.phone and token before a
	 * pile is opened. If the charge state is "0", it shows an unfinished-order dialog; for any
	 * other state it goes on to loadPileThread. A null charge does nothing.
	 */
	class ChargeStateThread implements Runnable {

		private String pileCode;
		public ChargeStateThread(String code) {
			 super();
			 pileCode=code;
		}
		@Override
		public void run() {
			try {
				charge = cposWebService.getAccountChargeMonitor(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					public void run() {
						if (charge != null) {
							//state 0 正在充电 1 没有充电
							if ("0".equals(charge.getState())){
								CustomDialog.Builder builder = new CustomDialog.Builder(StationPileActivity.this);
								builder.setMessage("您有未完成订单!");
								builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.setNegativeButton("查看", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
										Intent i = null;
										// A charge state of "2" together with a pay state of "0"
										// opens settlement; every other combination opens the
										// charging screen. FLAG_ACTIVITY_CLEAR_TOP is set on both
										// intents.
										if (charge.getChargeState().equals("2") && charge.getPayState().equals("0")) {
											i = new Intent(StationPileActivity.this, ChargeSettlement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										} else {
											i = new Intent(StationPileActivity.this, Charge2Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}
										Bundle b = new Bundle();
										b.putString("pileCode", charge.getPileCode());
										b.putString("chargeStartTime", charge.getChargeStartTime());
										b.putString("orderNo", charge.getOrderNo());
										b.putString("stationName", charge.getStationName());
										// The charge is added under "charge" both directly and
										// inside the bundle, and the bundle also carries the pile
										// code, start time, order number and station name.
										b.putSerializable("charge", charge);
										i.putExtra("charge", charge);
										i.putExtras(b);
										startActivity(i);
									}
								});
								builder.create().show();
							}else{
								// No unfinished order, so the tapped pile's details are fetched
								// next.
								new Thread(new loadPileThread(pileCode)).start();
							}
							}
						}
					});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(StationPileActivity.this, e.getMessage());
					}
				});
			}
		}
	}
	
	/**
	 * Fetches a pile by code through getScanQRCode. A pile whose state is not "1" opens
	 * QRCodePileActivity for a result under Globals.REQUEST_CODE. Otherwise the pile's error text
	 * is shown if present, or a generic failure message if not.
	 */
	class loadPileThread implements Runnable {

		private String pileCode;
		public loadPileThread(String code) {
			 super();
			 pileCode=code;
		}
		@Override
		public void run() {
			try {
				final Pile pile = cposWebService.getScanQRCode( WebServiceUtil.phone,pileCode,WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					public void run() {
						// A null pile or a null state falls through to the error branches below.
						if (pile != null&&pile.getState()!=null&&!pile.getState().equals("1")) {
							Intent intent = new Intent();
							intent.setClass(StationPileActivity.this, QRCodePileActivity.class);
							intent.putExtra("pile", pile);
							startActivityForResult(intent, Globals.REQUEST_CODE);
						} else if (pile!=null&&pile.getError()!=null) {
							CommonUtil.showToast((StationPileActivity.this).getApplication(), pile.getError());
						}else{
							CommonUtil.showToast((StationPileActivity.this).getApplication(), "获取电桩信息失败");
						}
					}
				});

			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(StationPileActivity.this, e.getMessage());
					}
				});
			}
		}
	}
	
	private AdapterView.OnItemClickListener listOnItemClickListe = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The index is shifted down by one before the lookup, and only piles in state "0"
			// start the account charge check.
			if (pileList != null && pileList.size() >= position) {
				Pile pile = pileList.get(position-1);
				if (pile.getState().equals("0")){//空闲才弹窗
					new Thread(new ChargeStateThread(pile.getPileCode())).start();
				}
			}
		}
	};
}
