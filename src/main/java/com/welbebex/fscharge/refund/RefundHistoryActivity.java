/*
 * Lists the user's refund requests page by page in an XListView, with pull-to-refresh and pull-up
 * loading. onStart and onRefresh set refresh so the next LoadList fetches page 1 and replaces the
 * list. A load-more request works out the next page from the current row count. LoadList posts its
 * result to the UI thread, where it updates refoundList and the footer, then always stops both
 * list indicators and dismisses the dialog. Tapping a row opens RefundStateActivity with that
 * row's record.
 */
package com.welbebex.fscharge.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.view.XListView;
import com.welbebex.fscharge.entity.RefoundRec;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefundHistoryActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView listView;
	private List<RefoundRec> refoundList = new ArrayList<RefoundRec>();
	private Thread loadListThread;
	/**
	 * Reads refoundList through the field on each call, so it sees the new list that LoadList
	 * assigns on a refresh.
	 */
	private listViewAdapter adapter;
	/**
	 * When true, the next load asks for page 1 and replaces the list; it is cleared on the UI
	 * thread once that result arrives.
	 */
	private boolean refresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_history);
		cposWebService = new CposWebService();
		listView = (XListView) findViewById(R.id.refund_history_list_view);
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Turns on pull-up loading, which calls onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, for example back from RefundStateActivity, so page
		// 1 is reloaded each time.
		refresh = true;
		// Dismissed in the finally block of LoadList.
		progersssDialog = new ProgersssDialog(this);
		loadListThread = new Thread(new LoadList());
		loadListThread.start();
	}

	/**
	 * Left empty; row taps are handled by the click listener that getView sets on each row view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	class LoadList implements Runnable {
		@Override
		public void run() {
			try {
				int currentPage = 1;
				try {
					if (!refresh && refoundList != null) {
						// With a page size of 10, for example, 20 loaded rows give page 20/10+1 =
						// 3.
						currentPage = (refoundList.size() / WebServiceUtil.pageSize) + 1;
					}
					final List<RefoundRec> list = cposWebService.refundmentList(WebServiceUtil.phone, String.valueOf(currentPage),WebServiceUtil.token);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Stamps the current local time into the list header as the last
							// refresh time.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());
							String str = formatter.format(curDate);
							listView.setRefreshTime(str);
							if (refresh) {
								refresh = false;
								// A new list is assigned rather than the old one cleared; the
								// adapter picks it up through the field.
								refoundList = new ArrayList<RefoundRec>();
							}
							if (list != null && list.size() > 0) {
								refoundList.addAll(list);
							}
							// A null or short page shows the footer text for no more records; a
							// full page leaves pull-up loading available.
							if (list == null || list.size() < WebServiceUtil.pageSize) {
								listView.setFootTextVal("没有更多订单信息");
							}
							adapter.notifyDataSetChanged();
						}
					});

				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(RefundHistoryActivity.this, e.getMessage());
						}
					});
				}

			} finally {
				// Runs after success or failure, so the refresh and load-more indicators never
				// stay spinning.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.stopRefresh();
						listView.stopLoadMore();
						if (progersssDialog != null)
							progersssDialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	public void onRefresh() {
		refresh = true;
		loadListThread = new Thread(new LoadList());
		loadListThread.start();
	}

	@Override
	public void onLoadMore() {
		// Loads only when the row count is an exact multiple of the page size. With size 10, 20
		// rows loads page 3, 25 rows just stops the indicators, and 0 rows loads page 1.
		if (refoundList != null && refoundList.size() % WebServiceUtil.pageSize == 0) {
			loadListThread = new Thread(new LoadList());
			loadListThread.start();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	class ListItemView { // 自定义控件集合
		TextView stateTextView;
		TextView orderTextView;
		TextView timeTextView;
		TextView moneyTextView;
	}

	/**
	 * 自定义适配器
	 */
	class listViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while refoundList is null.
			return refoundList == null ? 0 : refoundList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position, not the RefoundRec.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			final RefoundRec refoundRec = refoundList.get(pos);
			ListItemView listItemView = null;
			LayoutInflater listContainer = LayoutInflater.from(RefundHistoryActivity.this);
			// 判断convertView是否为空
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = (View) listContainer.inflate(R.layout.refund_history_list_item, null);
			} else {

				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.orderTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_order_text_view);
			listItemView.timeTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_time_text_view);
			listItemView.moneyTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_money_text_view);
			listItemView.stateTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_state_text_view);

			listItemView.orderTextView.setText("退款订单:" + refoundRec.getRecNo());
			listItemView.timeTextView.setText(refoundRec.getRchgTime());
			listItemView.moneyTextView.setText("退款金额:" + refoundRec.getRefundMoney() + "元");
			// Refund states "1" to "4" map to four labels; any other value leaves the state view
			// as it was, which on a recycled row is the previous text.
			if (refoundRec.getRefundState() != null) {
				if (refoundRec.getRefundState().equals("1")) {
					listItemView.stateTextView.setText("待审批");
				} else if (refoundRec.getRefundState().equals("2")) {
					listItemView.stateTextView.setText("退款中");
				} else if (refoundRec.getRefundState().equals("3")) {
					listItemView.stateTextView.setText("拒绝退款");
				} else if (refoundRec.getRefundState().equals("4")) {
					listItemView.stateTextView.setText("退款成功");
				}

			}
			// A new listener is set on each bind and captures this position's record, so a
			// recycled view opens the record it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RefundHistoryActivity.this, RefundStateActivity.class);
					// The record travels as the extra "refoundRec", which RefundStateActivity is
					// expected to read.
					intent.putExtra("refoundRec", refoundRec);
					startActivity(intent);
				}
			});
			// 设定view
			convertView.setTag(listItemView);
			return convertView;

		}
	}
}
