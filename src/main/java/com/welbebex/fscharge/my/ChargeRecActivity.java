/*
 * Shows the user's completed charging records as a paged list. Pages of ten are loaded from
 * CposWebService.chargeRec on a worker thread and appended on the UI thread. A loading footer is
 * shown at the start, and stopping a scroll with the footer visible starts the next load. The
 * scroll listener stays detached after a short, null or failed page, which ends paging. Each row
 * shows money, quantity, duration and end time, and tapping a row opens ChargeEchartsActivity for
 * that record.
 */
package com.welbebex.fscharge.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.ChargeRec;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电记录类
 */
public class ChargeRecActivity extends Activity implements AbsListView.OnScrollListener {

	private CposWebService cposWebService;
	private listViewAdapter adapter = new listViewAdapter();

	//充电记录列表
	private List<ChargeRec> recList = new ArrayList<ChargeRec>();
	// 分页查询最大条数
	private int pageCount = 10;
	private Thread mThread;
	private ListView listView;
	LinearLayout loadingLayout;
	private ListViewUtil listViewUtil;

	private LinearLayout emptyLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_charge_rec);
		cposWebService = new CposWebService();
		listView = (ListView) findViewById(R.id.my_charge_rec_listview);

		listViewUtil = new ListViewUtil(this);
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// The first page is requested at once. mThread lets the scroll handler skip starting a
		// load while one is still running.
		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}

	/**
	 * 加载数据线程
	 * 
	 */
	class LoadDataThread implements Runnable {

		@Override
		public void run() {
			try {
				// The page follows from the records held: with 10 records, page 2 is requested.
				int currentPage = recList.size() / pageCount + 1;
				final List<ChargeRec> list = cposWebService.chargeRec(WebServiceUtil.phone, String.valueOf(currentPage), WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null or short page ends paging by leaving the scroll listener detached
						// and setting the no-more-data footer. A full page reattaches the listener
						// for the next load.
						if (list != null) {
							recList.addAll(list);
							if (list.size() < pageCount) {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据", false);
							} else {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(ChargeRecActivity.this);
							}

						} else {
							adapter.notifyDataSetChanged();
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据", false);
						}
					}
				});

			} catch (final Exception e) {
				// A failed request ends paging like an empty page and reports the exception
				// message.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(ChargeRecActivity.this, e.getMessage());
					}
				});
			}
		}

	}

	/**
	 * The count covers recList only; the ListView adds the footer row on its own.
	 */
	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		@Override
		public int getCount() {
			return recList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position rather than the record; rows take their data from recList in
			// getView.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup p) {
			final ChargeRec chargeRec = recList.get(pos);

			LayoutInflater listContainer = LayoutInflater.from(ChargeRecActivity.this);
			ListItemView listItemView;
			// A recycled row brings back its ListItemView from the tag set below, but every view
			// is looked up again anyway.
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
			listItemView.chargeMoneyTextView = (TextView) convertView
					.findViewById(R.id.my_charge_money_value_text_view);

			listItemView.chargeMoneyTextView.setText(chargeRec.getMoney());
			listItemView.stationNameTextView.setText(chargeRec.getStation());
			listItemView.pileCodeTextView.setText(chargeRec.getPile());
			listItemView.chargeUnitTextView.setText(chargeRec.getChgQuantity() + "度");

			listItemView.chargeTimeLengthTextView.setText(CommonUtil.getHour(chargeRec.getChgLength()) + "小时"
					+ CommonUtil.getMinute(chargeRec.getChgLength()) + "分");
			// Unlike the in-progress list, the time column here shows the charge end time.
			listItemView.chargeTimeTextView.setText(chargeRec.getChgEndTime());

			// A new listener is set on every bind, so a recycled row opens the record it currently
			// shows. The ChargeRec is passed whole as an intent extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChargeRecActivity.this, ChargeEchartsActivity.class);
					intent.putExtra("chargeRec", chargeRec);
					startActivity(intent);
				}
			});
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

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Only a scroll that stops with the footer, position count - 1, as the last visible
			// row triggers a load, and only when no load thread is alive.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {// 如果滚动到最后一行
				if (mThread == null || !mThread.isAlive()) {
					mThread = new Thread(new LoadDataThread());
					mThread.start();
					// The listener stays off until the load result decides whether more pages
					// exist.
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

	};

}
