/*
 * Shows a paged list of nearby charging stations that match the filter radio buttons and an
 * optional city text. The list is loaded from a web service on a worker thread. initView binds the
 * views, sets XRefreshView up for pull-up loading only, and starts the first fetch. A new search
 * starts in two ways: from the search button in the filter panel (the panel is toggled through the
 * showAllSearch flag), or from an address returned by HomeSearchAddrActivaty. Either way the
 * search first swaps in an empty overlayList. SearchOveylayThread turns the checked buttons into
 * code strings and derives the page number from overlayList's size. It then posts the results back
 * to the UI thread, which appends them for listViewAdapter to render.
 */
package com.welbebex.fscharge.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.invoice.XRefreshViewCarFoot;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.NavigationApkUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.view.RadioGroupEx;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSearch extends BaseActivity implements OnClickListener {

	/**
	 * Reassigned every time a search starts; each search runs on its own new Thread.
	 */
	private Thread mThread;// 根据用户的筛选条件搜索

	private RadioGroup mapSearchGp1RadioGroup;
	private RadioButton mapSearchKcRadio;
	private RadioButton mapSearchMcRadio;
	private RadioGroup mapSearchGp2RadioGroup;
	private RadioButton mapSearchMfRadio;
	private RadioButton mapSearchSfRadio;
	private RadioGroup mapSearchGp3RadioGroup;
	private RadioButton mapSearch24Radio;
	private RadioGroupEx mapSearchGp4RadioGroup;
	private RadioButton mapSearchKxRadio;
	private RadioButton mapSearchZyzRadio;
	private RadioButton mapSearchCdzRadio;
	private RadioButton mapSearchGzRadio;
	private RadioButton mapSearchLwRadio;
	private RadioGroup mapSearchGp5RadioGroup;
	private RadioButton mapSearchJlRadio;
	private RadioButton mapSearchJgRadio;
	private Button mapSearchClearButton;
	private Button mapSearchAllButton;
	private LinearLayout mapSearchAllLinear;// 整个查询布局

	/**
	 * Inverted meaning: true while the filter panel is hidden, so the next toggle shows it.
	 */
	private boolean showAllSearch = true;

	private EditText editText;
	private ImageView icshuaixun;
	private TextView shaixuan;
	private ImageView ic_back;
	private ListView lv;
	private listViewAdapter adapter = new listViewAdapter();
	/**
	 * Holds every page loaded so far. Its size drives both the load-more check and the next page
	 * index. A new search replaces it with a fresh list instead of clearing it.
	 */
	private List<Overlay> overlayList = new ArrayList<Overlay>();
	private RelativeLayout toply;
	private XRefreshView refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homesearch);
		initTitleBar(false, false, ""); // 去除标题
		initView();
	}

	/**
	 * Starts this screen from any Context with no extras.
	 */
	public static void intoHomeSearch(Context mContext) {
		Intent intent = new Intent(mContext, HomeSearch.class);
		mContext.startActivity(intent);
	}

	private void initView() {
		toply = (RelativeLayout) findViewById(R.id.toply);
		mapSearchAllLinear = (LinearLayout) findViewById(R.id.map_search_all_linear);
		mapSearchGp1RadioGroup = (RadioGroup) findViewById(R.id.map_search_gp1_radio_group);
		mapSearchKcRadio = (RadioButton) findViewById(R.id.map_search_kc_radio);
		mapSearchMcRadio = (RadioButton) findViewById(R.id.map_search_mc_radio);
		mapSearchGp2RadioGroup = (RadioGroup) findViewById(R.id.map_search_gp2_radio_group);
		mapSearchMfRadio = (RadioButton) findViewById(R.id.map_search_mf_radio);
		mapSearchSfRadio = (RadioButton) findViewById(R.id.map_search_sf_radio);
		mapSearchGp3RadioGroup = (RadioGroup) findViewById(R.id.map_search_gp3_radio_group);
		mapSearch24Radio = (RadioButton) findViewById(R.id.map_search_24_radio);
		mapSearchGp4RadioGroup = (RadioGroupEx) findViewById(R.id.map_search_gp4_radio_group);
		mapSearchKxRadio = (RadioButton) findViewById(R.id.map_search_kx_radio);
		mapSearchZyzRadio = (RadioButton) findViewById(R.id.map_search_zyz_radio);
		mapSearchCdzRadio = (RadioButton) findViewById(R.id.map_search_cdz_radio);
		mapSearchGzRadio = (RadioButton) findViewById(R.id.map_search_gz_radio);
		mapSearchLwRadio = (RadioButton) findViewById(R.id.map_search_lw_radio);
		mapSearchGp5RadioGroup = (RadioGroup) findViewById(R.id.map_search_gp5_radio_group);
		mapSearchJlRadio = (RadioButton) findViewById(R.id.map_search_jl_radio);
		mapSearchJgRadio = (RadioButton) findViewById(R.id.map_search_jg_radio);
		mapSearchClearButton = (Button) findViewById(R.id.map_search_clear_button);
		mapSearchAllButton = (Button) findViewById(R.id.map_search_all_button);
		icshuaixun = (ImageView) findViewById(R.id.icshuaixun);
		shaixuan = (TextView) findViewById(R.id.shaixuan);
		ic_back = (ImageView) findViewById(R.id.ic_back);
		lv = (ListView) findViewById(R.id.lv);
		lv.setVerticalScrollBarEnabled(false);
		lv.setAdapter(adapter);

		editText = (EditText) findViewById(R.id.map_search_edit_text);

		icshuaixun.setOnClickListener(this);
		ic_back.setOnClickListener(this);
		shaixuan.setOnClickListener(this);
		mapSearchClearButton.setOnClickListener(this);
		mapSearchAllButton.setOnClickListener(this);
		mapSearchAllLinear.setOnClickListener(this);
		editText.setOnClickListener(this);

		refreshView = (XRefreshView) findViewById(R.id.custom_view);
		// Only pull-up "load more" is active; pull-down refresh and header movement are off.
		refreshView.setPullRefreshEnable(false);
		refreshView.setPullLoadEnable(true);
		refreshView.setMoveHeadWhenDisablePullRefresh(false);
		refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
		refreshView.setXRefreshViewListener(new SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
			}

			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// More pages are requested only when the list is non-empty and its size is an
				// exact multiple of pageSize, meaning the last page came back full. With pageSize
				// 10, a size of 20 loads page 3, while a size of 17 shows the no-more toast.
				if (overlayList.size() != 0
						&& overlayList.size() % WebServiceUtil.pageSize == 0) {
					progersssDialog.show();
					mThread = new Thread(new SearchOveylayThread());
					mThread.start();
				} else {
					ToastUtil.showMessage(HomeSearch.this, "没有更多数据了~");
					refreshView.stopLoadMore();
				}
			}
		});
		// The first fetch runs with an empty list, so page 1 is requested. No filters are checked,
		// and the city is WebServiceUtil.city unless the edit text already holds text.
		progersssDialog.show();
		mThread = new Thread(new SearchOveylayThread());
		mThread.start();
	}

	// 显示搜索
	private void showSearch() {
		// Each guard keeps the flag and the panel visibility in step, so a repeated call does
		// nothing.
		if (showAllSearch) {
			showAllSearch = false;
			mapSearchAllLinear.setVisibility(View.VISIBLE);
		}
	}

	// 隐藏搜索
	private void hideSearch() {
		if (!showAllSearch) {
			mapSearchAllLinear.setVisibility(View.GONE);
			showAllSearch = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			HomeSearch.this.finish();
			break;
		case R.id.shaixuan:
		case R.id.icshuaixun:
			// The filter icon and the filter text both toggle the panel.
			if (showAllSearch) {
				showSearch();
			} else {
				hideSearch();
			}
			break;

		// Only unchecks the groups; results stay as they are until the search button is pressed.
		case R.id.map_search_clear_button:
			mapSearchGp1RadioGroup.clearCheck();
			mapSearchGp2RadioGroup.clearCheck();
			mapSearchGp3RadioGroup.clearCheck();
			mapSearchGp4RadioGroup.clearCheck();
			mapSearchGp5RadioGroup.clearCheck();
			break;

		case R.id.map_search_all_button:
			// A new list object resets the page index to 1. The adapter reads the field on every
			// call, so notifyDataSetChanged shows an empty list at once.
			overlayList = new ArrayList<Overlay>();
			adapter.notifyDataSetChanged();
			progersssDialog.show();
			mThread = new Thread(new SearchOveylayThread());
			mThread.start();
			hideSearch();
			// Turns pull-up loading back on for the new result set.
			refreshView.setPullLoadEnable(true);
			break;
		// Registering a listener makes the panel clickable, so touches on its background are
		// consumed here and do nothing.
		case R.id.map_search_all_linear:
			break;
		// The edit text acts as a button that opens the address picker for a result, not for
		// typing; the request code 0 is not checked on return.
		case R.id.map_search_edit_text:
			Intent intentseach = new Intent(this, HomeSearchAddrActivaty.class);
			startActivityForResult(intentseach, 0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying a "value" extra is used. That value becomes the city text,
		// and the search restarts from page 1.
		if (resultCode == RESULT_OK && data.getStringExtra("value") != null) {
			editText.setText(data.getStringExtra("value"));
			overlayList = new ArrayList<Overlay>();
			adapter.notifyDataSetChanged();
			progersssDialog.show();
			mThread = new Thread(new SearchOveylayThread());
			mThread.start();
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back key down, an open filter panel is closed and the key consumed. Otherwise the
		// activity finishes and the event still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!showAllSearch) {
				hideSearch();
				return true;
			} else {
				HomeSearch.this.finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 按筛选条件分页查询附近的站点
	 */
	class SearchOveylayThread implements Runnable {

		@Override
		public void run() {
			try {
				// Each filter group becomes one code string, empty when nothing in it is checked.
				// Where two buttons share a string, the later check overrides, e.g. mc checked
				// gives "0" whatever kc is.
				RadioButton kc = (RadioButton) findViewById(R.id.map_search_kc_radio);
				String kcstr = kc.isChecked() ? "1" : "";
				RadioButton mc = (RadioButton) findViewById(R.id.map_search_mc_radio);
				kcstr = mc.isChecked() ? "0" : kcstr;
				RadioButton mf = (RadioButton) findViewById(R.id.map_search_mf_radio);
				String srstr = mf.isChecked() ? "0" : "";
				RadioButton sf = (RadioButton) findViewById(R.id.map_search_sf_radio);
				srstr = sf.isChecked() ? "1" : srstr;
				RadioButton k24 = (RadioButton) findViewById(R.id.map_search_24_radio);
				String stationsstr = k24.isChecked() ? "0" : "";
				RadioButton kx = (RadioButton) findViewById(R.id.map_search_kx_radio);
				RadioButton cdz = (RadioButton) findViewById(R.id.map_search_cdz_radio);
				RadioButton zh = (RadioButton) findViewById(R.id.map_search_zyz_radio);
				RadioButton gz = (RadioButton) findViewById(R.id.map_search_gz_radio);
				RadioButton lw = (RadioButton) findViewById(R.id.map_search_lw_radio);

				// The first checked button wins, in the order kx, cdz, gz, zh, lw, giving "1",
				// "3", "255", "2" or "0".
				String trstr = "";
				if (kx.isChecked()) {
					trstr = "1";
				} else if (cdz.isChecked()) {
					trstr = "3";
				} else if (gz.isChecked()) {
					trstr = "255";
				} else if (zh.isChecked()) {
					trstr = "2";
				} else if (lw.isChecked()) {
					trstr = "0";
				}
				RadioButton jl = (RadioButton) findViewById(R.id.map_search_jl_radio);
				String chargeinfostr = jl.isChecked() ? "10" : "";
				RadioButton jg = (RadioButton) findViewById(R.id.map_search_jg_radio);
				chargeinfostr = jg.isChecked() ? "11" : chargeinfostr;

				// A non-empty edit text replaces the default city from WebServiceUtil.
				String city = editText.getText().toString();
				city = city.length() > 0 ? city : WebServiceUtil.city;

				// Page numbers start at 1. With pageSize 10 and 20 rows loaded, 20 / 10 + 1 = 3.
				final int pageindex = overlayList.size() / WebServiceUtil.pageSize + 1;

				final List<Overlay> list = cposWebService.getNearbyStation(city,
						WebServiceUtil.lng + "", WebServiceUtil.lat + "", kcstr,
						srstr, stationsstr, trstr, chargeinfostr, pageindex + "").getOverlayList();

				// List and footer changes must run on the UI thread. A null list leaves the rows
				// unchanged. The EMPTY page state is set only when the combined list is still
				// empty after appending.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshView.stopLoadMore();
						if (list != null) {
							overlayList.addAll(list);
							if (overlayList.size() == 0) {
								changePageState(PageState.EMPTY);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
			} catch (Exception e) {
				// Any failure, including one from the web call, ends the footer and is reported
				// through CposErrorUtil with the exception message.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshView.stopLoadMore();
						CposErrorUtil.MyException(HomeSearch.this, e.getMessage());
					}
				});
			} finally {
				// The progress dialog is dismissed whether the search succeeded or failed.
				if (progersssDialog != null)
					progersssDialog.dismiss();
			}
		}
	}

	/**
	 * Reads the outer overlayList field on every call, so swapping in a new list is picked up by
	 * the next notifyDataSetChanged.
	 */
	class listViewAdapter extends BaseAdapter {

		// 重写BaseAdapter的方法
		@Override
		public int getCount() {
			return overlayList.size();
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the Overlay at that position.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Overlay overlays = overlayList.get(position);

			// 获得listItem数据
			LayoutInflater inflater = LayoutInflater.from(HomeSearch.this);
			final ListItemView holder;
			// A new row inflates the layout; a recycled row reuses the holder stored in its tag.
			// The tag is set near the end of this method, so every returned row carries one.
			if (convertView == null) {
				holder = new ListItemView();
				convertView = inflater.inflate(R.layout.map_overlay_list, null);
			} else {
				holder = (ListItemView) convertView.getTag();
			}

			// Child views are looked up again on every bind, even for a recycled row.
			holder.staName = (TextView) convertView.findViewById(R.id.staName);
			holder.staDetail = (TextView) convertView.findViewById(R.id.staDetail);
			holder.staPrice = (TextView) convertView.findViewById(R.id.staPrice);
			holder.towherebtn = (Button) convertView.findViewById(R.id.towherebtn);
			holder.txfastnum = (TextView) convertView.findViewById(R.id.txfastnum);
			holder.txfastallnum = (TextView) convertView.findViewById(R.id.txfastallnum);
			holder.txlownum = (TextView) convertView.findViewById(R.id.txlownum);
			holder.txlowallnum = (TextView) convertView.findViewById(R.id.txlowallnum);
			holder.txdistance = (TextView) convertView.findViewById(R.id.txdistance);
			holder.towherebtn = (Button) convertView.findViewById(R.id.towherebtn);
			// The listener is replaced on every bind, so a recycled row navigates to the station
			// now shown in it.
			holder.towherebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationApkUtil.goBaiduMap(HomeSearch.this,
							overlays.getLatitude(), overlays.getLongitude(),
							overlays.getCsAddress());
				}
			});
			holder.staName.setText(overlays.getCsName());
			String isPrivate = "";
			// isPrivate code "1" and "2" each select their own string resource; any other value
			// uses the third resource.
			if (overlays.getIsPrivate().equals("1")) {
				isPrivate = CommonUtil.getRString(HomeSearch.this.getApplication(),
						R.string.map_staion_dwkf);
			} else if (overlays.getIsPrivate().equals("2")) {
				isPrivate = CommonUtil.getRString(HomeSearch.this.getApplication(),
						R.string.map_staion_jsz);
			} else {
				isPrivate = CommonUtil.getRString(HomeSearch.this.getApplication(),
						R.string.map_staion_bdwkf);
			}

			// Parking text is appended: "0" is free, "2" is discounted, anything else is charged.
			if (overlays.getIsCharge().equals("0")) {
				isPrivate += "| 停车免费 ";
			} else if (overlays.getIsCharge().equals("2")) {
				isPrivate += "| 停车优惠 ";
			} else {
				isPrivate += "| 停车收费 ";
			}
			// The business model is appended only when it is non-empty, so no trailing separator
			// appears.
			if (!overlays.getBusinessModel().equals(""))
				isPrivate += "| " + overlays.getBusinessModel();
			holder.staDetail.setText(isPrivate);
			holder.staPrice.setText("￥" + overlays.getTotalPrice());
			// Fast and slow counts are shown as free then "/total".
			holder.txfastnum.setText(overlays.getFastFree());
			holder.txfastallnum.setText("/" + overlays.getFastTotal());
			holder.txlownum.setText(overlays.getSlowFree());
			holder.txlowallnum.setText("/" + overlays.getSlowTotal());
			holder.txdistance.setText("距" + overlays.getDistance());

			convertView.setTag(holder);
			// Tapping the row opens the station detail screen for this row's Overlay.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StaionpileActivity.starStaion(HomeSearch.this, overlays);
				}
			});
			return convertView;
		}

	}

	/**
	 * View holder cached in each row's tag so getView can reach the row's child views through the
	 * tag.
	 */
	class ListItemView { // 自定义控件集合
		private TextView staName;
		private TextView staDetail;
		private TextView staPrice;

		private TextView txfastnum;
		private TextView txfastallnum;
		private TextView txlownum;
		private TextView txlowallnum;
		private TextView txdistance;
		private Button towherebtn;
	}
}
