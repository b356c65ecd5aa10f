/*
 * Shows the user's in-progress charging records as a paged list and opens the matching charge
 * screen when a row is tapped. onCreate adds a loading footer, binds the adapter and starts a
 * LoadDataThread. That thread fetches the next page from CposWebService off the main thread and
 * appends it to recList on the UI thread. Scrolling to a stop at the last row starts another load.
 * The scroll listener is detached while a load runs and is reattached only after a full page, so a
 * short, null or failed page ends paging. Tapping a row runs ChargeStateThread, which fetches that
 * order, forwards to settlement or live charge details, and finishes this activity.
 */
package com.welbebex.fscharge.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.charge.Charge2Activity;
import com.welbebex.fscharge.charge.ChargeSettlement;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.ChargeRec;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeNowActivity extends Activity implements AbsListView.OnScrollListener {

	private CposWebService cposWebService;
	/**
	 * The adapter reads recList directly; recList is only appended on the UI thread, right before
	 * notifyDataSetChanged.
	 */
	private listViewAdapter adapter = new listViewAdapter();

	// 正在充电列表
	private List<ChargeRec> recList = new ArrayList<ChargeRec>();
	// 分页查询最大条数
	private int pageCount = 10;
	// 线程
	private Thread mThread;
	// 核心listView
	private ListView listView;
	LinearLayout loadingLayout;
	private ListViewUtil listViewUtil;
	/**
	 * Holds the last order fetched by ChargeStateThread; it is written on the worker thread and
	 * read by the UI runnable that the thread posts.
	 */
	private Charge charge;

	ProgersssDialog progersssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_charge_rec);
		cposWebService = new CposWebService();
		listView = (ListView) findViewById(R.id.my_charge_rec_listview);

		listViewUtil = new ListViewUtil(this);
		// The footer is an extra row after the records, so the ListView count is recList.size() +
		// 1. Both the scroll check and the click guard rely on that.
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(listOnItemClickListe);
		// The first page loads at once. mThread is kept so that onScrollStateChanged does not
		// start a second load while this one is still alive.
		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}

	private AdapterView.OnItemClickListener listOnItemClickListe = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 点击底部加载提示时位置超出列表范围
			if (recList == null || recList.size() <= arg2)
				return;
			ChargeRec chargeRec = recList.get(arg2);
			// The dialog is dismissed in ChargeStateThread's finally block, whatever the outcome
			// of the request.
			progersssDialog = new ProgersssDialog(ChargeNowActivity.this);
			new Thread(new ChargeStateThread(chargeRec.getOrderNo(), chargeRec.getStation())).start();

		}
	};

	/**
	 * 加载数据线程
	 * 
	 */
	class LoadDataThread implements Runnable {

		@Override
		public void run() {
			try {
				// The page number comes from how many records are held. With 20 records and
				// pageCount 10 this requests page 3; an empty list requests page 1. Paging stops
				// after any short page, so the count stays a multiple of pageCount while loading
				// continues.
				int currentPage = recList.size() / pageCount + 1;
				final List<ChargeRec> list = cposWebService.getChargeMonitorList(WebServiceUtil.phone,
						String.valueOf(currentPage), WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null result or a page shorter than pageCount means the end: the scroll
						// listener stays detached and the footer switches to the no-more-data
						// text. A full page reattaches the listener, so the next stop at the
						// bottom loads again.
						if (list != null) {
							recList.addAll(list);
							if (list.size() < pageCount) {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据", false);
							} else {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(ChargeNowActivity.this);
							}

						} else {
							adapter.notifyDataSetChanged();
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据", false);
						}
					}
				});

			} catch (Exception e) {
				// On failure, paging stops the same way as at the end of data, and the exception
				// message is reported through CposErrorUtil.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(ChargeNowActivity.this, e.getMessage());
					}
				});
			}
		}

	}

	/**
	 * The row count is recList.size(). The footer row is added by the ListView itself and never
	 * reaches getView.
	 */
	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		@Override
		public int getCount() {
			return recList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position, not the record; the click handler reads recList itself.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup p) {
			final ChargeRec chargeRec = recList.get(pos);
			LayoutInflater listContainer = LayoutInflater.from(ChargeNowActivity.this);
			ListItemView listItemView;
			// A recycled row carries the ListItemView stored in its tag at the end of this method.
			// The views are still looked up again on every call.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.my_charge_rec_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.stationNameTextView = (TextView) convertView
					.findViewById(R.id.my_charge_station_value_text_view);
			listItemView.pileCodeTextView = (TextView) convertView.findViewById(R.id.my_charge_pile_value_text_view);

			listItemView.chargeTimeLengthTextView = (TextView) convertView
					.findViewById(R.id.my_charge_time_length_value_text_view);

			listItemView.chargeTimeTextView = (TextView) convertView.findViewById(R.id.my_charge_time_value_text_view);
			listItemView.chargeMoneyTextView = (TextView) convertView
					.findViewById(R.id.my_charge_money_value_text_view);
			listItemView.chargeUnitTextView = (TextView) convertView
					.findViewById(R.id.my_charge_unit_value_text_view);
			listItemView.chargeStateTextView = (TextView) convertView
					.findViewById(R.id.my_charge_state_text_view);
			listItemView.stationNameTextView.setText(chargeRec.getStation());
			listItemView.pileCodeTextView.setText(chargeRec.getPile());
			listItemView.chargeUnitTextView.setText(chargeRec.getChgQuantity() + "度");

			listItemView.chargeTimeLengthTextView.setText(CommonUtil.getHour(chargeRec.getChgLength()) + "小时"
					+ CommonUtil.getMinute(chargeRec.getChgLength()) + "分");
			listItemView.chargeTimeTextView.setText(chargeRec.getChgTime());

			// State "2" shows awaiting payment in amber, and any other non-null state shows
			// charging in blue. A null state leaves the label as it is.
			if (chargeRec.getState() != null) {
				if (chargeRec.getState().equals("2")) {
					listItemView.chargeStateTextView.setText("等待支付");
					listItemView.chargeStateTextView.setTextColor(Color.parseColor("#D8955A"));
				} else {
					listItemView.chargeStateTextView.setText("正在充电");
					listItemView.chargeStateTextView.setTextColor(Color.parseColor("#2bace9"));
				}
			}

			convertView.setTag(listItemView);
			return convertView;
		}

	}

	class ListItemView {
		private TextView stationNameTextView;// 站点
		private TextView pileCodeTextView;// 桩号
		private TextView chargeTimeLengthTextView;// 总时长
		private TextView chargeTimeTextView;// 充电时间
		private TextView chargeMoneyTextView;// 充电费用
		private TextView chargeUnitTextView;// 充电度数
		private TextView chargeStateTextView;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Fires only when scrolling stops with the last row, the footer, visible. For example,
			// with 10 records the count is 11, so position 10 must be the last visible one.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {// 如果滚动到最后一行
				if (mThread == null || !mThread.isAlive()) {
					mThread = new Thread(new LoadDataThread());
					mThread.start();
					// Detaching the listener blocks further triggers until LoadDataThread's UI
					// runnable decides whether to reattach it.
					listView.setOnScrollListener(null);
				}
			}
			break;
		}
	}

	private class BackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();

		}

	}

	/**
	 * 刷新正在充电
	 * 
	 */
	private class ChargeStateThread implements Runnable {
		String orderNo;
		String stationName;

		public ChargeStateThread(String no, String name) {
			orderNo = no;
			stationName = name;
		}

		@Override
		public void run() {
			try {
				// This is a blocking network call on the worker thread, and its result goes into
				// the shared charge field.
				charge = cposWebService.getChargPayOrderInfo(WebServiceUtil.phone, orderNo, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (charge == null || charge.getState() == null)
							return;
						// Only state "0" navigates. Any other state, or a null order, leaves the
						// user on this list once the dialog is dismissed.
						if ("0".equals(charge.getState())) {
							Bundle b = new Bundle();
							Intent intent;
							// Charge state "2" with pay state "0" goes to settlement, and every
							// other case opens the live charging details. Both intents use
							// CLEAR_TOP, and this activity then finishes.
							if (charge.getChargeState().equals("2") && charge.getPayState().equals("0")) {// 待支付进入计费结算
								intent = new Intent(ChargeNowActivity.this, ChargeSettlement.class)
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							} else {// 充电中进入计费详情
								intent = new Intent(ChargeNowActivity.this, Charge2Activity.class)
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							// Both destinations get the same extras, including the whole Charge
							// object as a Serializable and the station name taken from the tapped
							// row.
							b.putString("pileCode", charge.getPileCode());
							b.putString("chargeStartTime", charge.getChargeStartTime());
							b.putSerializable("charge", charge);
							b.putString("orderNo", charge.getOrderNo());
							b.putString("stationName", stationName);
							intent.putExtras(b);
							startActivity(intent);
							finish();
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(ChargeNowActivity.this, e.getMessage());
					}
				});

			} finally {
				// This is posted after the success or error runnable, so on the UI queue the
				// dialog is dismissed after the navigation or the error report.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null)
							progersssDialog.dismiss();
					}
				});
			}
		}
	}
}
