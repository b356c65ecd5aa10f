/*
 * Shows the account's refund totals and a paged list of recharge records that can be refunded,
 * fetched from CposWebService on worker threads and applied on the UI thread. onCreate and
 * onActivityResult start LoadData, which fills the three amount labels, and LoadList, which
 * fetches one page of records; pull-to-refresh refetches page 1 and load-more asks for the next
 * page. The refresh flag and refoundList are shared across these paths: LoadList derives the page
 * number from them, then on the UI thread either replaces the list or appends to it. Tapping a
 * record opens RefundActivity. Returning from it or from RefundHistoryActivity reloads both the
 * totals and the list.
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
import com.welbebex.fscharge.entity.RefundmentInfo;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 退款列表
 * */
public class RefundListActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * listView适配器
	 * */
	private listViewAdapter adapter;

	/**
	 * listView
	 * */
	private XListView listView;

	/**
	 * 退款总金额
	 * */
	private TextView moneyTextView;

	/**
	 * 可退款额度
	 * */
	private TextView canTextView;

	/**
	 * 在途额度
	 * */
	private TextView cannotTextView;

	/**
	 * 历史记录
	 * */
	private TextView historyTextView;

	/**
	 * When true, the next LoadList requests page 1 and discards the current records once the
	 * response arrives; LoadList clears it again on the UI thread after applying that page.
	 */
	private boolean refresh = true;

	/**
	 * 记录列表
	 * */
	private List<RefoundRec> refoundList = new ArrayList<RefoundRec>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_list);

		cposWebService = new CposWebService();
		listView = (XListView) findViewById(R.id.refund_list_view);
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		moneyTextView = (TextView) findViewById(R.id.refund_money_text_view);
		canTextView = (TextView) findViewById(R.id.refund_can_text_view);
		cannotTextView = (TextView) findViewById(R.id.refund_cannot_text_view);
		historyTextView = (TextView) findViewById(R.id.refund_history_text_view);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		historyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RefundListActivity.this, RefundHistoryActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		refoundList = new ArrayList<RefoundRec>();

		// The dialog is dismissed by whichever of the two loaders finishes, in its finally block.
		progersssDialog = new ProgersssDialog(this);
		// The two requests run in parallel and post their results separately, so they may finish
		// in either order.
		new Thread(new LoadData()).start();
		new Thread(new LoadList()).start();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 0 为列表头部
		if (position >= 1 && position <= refoundList.size()) {
			// Row 0 is the header, so position 3 maps to index 2; positions beyond the list size,
			// such as a trailing footer row, are ignored.
			RefoundRec refound = refoundList.get(position - 1);
			Intent intent = new Intent(this, RefundActivity.class);
			// The record travels as an extra under the key "refound", so RefoundRec must be
			// serializable or parcelable.
			intent.putExtra("refound", refound);
			startActivityForResult(intent, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from either child screen triggers a full reload from page 1, whatever the
		// request or result code.
		progersssDialog = new ProgersssDialog(this);
		refresh = true;
		new Thread(new LoadData()).start();
		new Thread(new LoadList()).start();
	}

	@Override
	public void onRefresh() {
		refresh = true;
		new Thread(new LoadList()).start();
	}

	@Override
	public void onLoadMore() {
		// A further page is requested only when the list holds whole pages. With pageSize 10, 20
		// records leads to page 3, while 23 records means the last page was short, so the spinners
		// are just stopped. An empty list gives 0 and requests page 1.
		if (refoundList.size() % WebServiceUtil.pageSize == 0) {
			new Thread(new LoadList()).start();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * Reads the activity's refoundList field directly, so it follows the new list instance that
	 * LoadList assigns on refresh.
	 */
	class listViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return refoundList == null ? 0 : refoundList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position rather than the record; click handling reads refoundList
			// itself.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			RefoundRec refoundRec = refoundList.get(pos);
			ListItemView listItemView;
			LayoutInflater listContainer = LayoutInflater.from(RefundListActivity.this); // 视图容器

			// Fresh rows are inflated without a parent, while recycled rows bring back their
			// holder from the tag set below.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.refund_list_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.typeTextView = (TextView) convertView.findViewById(R.id.refound_list_item_type_text_view);
			listItemView.timeTextView = (TextView) convertView.findViewById(R.id.refound_list_item_time_text_view);
			listItemView.moneyTextView = (TextView) convertView.findViewById(R.id.refound_list_item_money_text_view);
			listItemView.rmoneyTextView = (TextView) convertView.findViewById(R.id.refound_list_item_rmoney_text_view);

			listItemView.timeTextView.setText(refoundRec.getRchgTime());
			listItemView.moneyTextView.setText("充值:" + refoundRec.getMoney() + "元");
			listItemView.rmoneyTextView.setText("可退款:" + refoundRec.getRefundMoney() + "元");

			// Codes map to Alipay ("0"), WeChat ("1") and official account ("2"); null or any
			// other code leaves the type label untouched.
			if (refoundRec.getPaymentType() != null) {
				if (refoundRec.getPaymentType().equals("0")) {
					listItemView.typeTextView.setText("支付宝");
				} else if (refoundRec.getPaymentType().equals("1")) {
					listItemView.typeTextView.setText("微信");
				} else if (refoundRec.getPaymentType().equals("2")) {
					listItemView.typeTextView.setText("公众号");
				}
			}

			convertView.setTag(listItemView);

			return convertView;
		}
	}

	class ListItemView {
		TextView typeTextView;
		TextView timeTextView;
		TextView moneyTextView;
		TextView rmoneyTextView;
	}

	/**
	 * Fetches the refund totals for the stored phone and token. A null reply shows 0.00 in all
	 * three labels, and a failure is reported through CposErrorUtil. The finally step always
	 * dismisses the dialog and stops both list spinners.
	 */
	class LoadData implements Runnable {

		@Override
		public void run() {
			try {
				// 获取退款信息
				final RefundmentInfo info = cposWebService.refundmentInfo(WebServiceUtil.phone, WebServiceUtil.token);

				// 更新视图
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (info != null) {
							moneyTextView.setText(info.getMoney());
							canTextView.setText(info.getCanRefundMoney());
							cannotTextView.setText(info.getCannotRefundMoney());
						} else {
							moneyTextView.setText("0.00");
							canTextView.setText("0.00");
							cannotTextView.setText("0.00");
						}

					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(RefundListActivity.this, e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
			}
		}
	}

	class LoadList implements Runnable {

		@Override
		public void run() {
			// 获取记录列表
			try {
				// refresh and refoundList are read here on the worker thread. With pageSize 10 and
				// 20 records loaded, and no refresh pending, this requests page 3.
				int currentPage = refresh ? 1 : refoundList.size() / WebServiceUtil.pageSize + 1;
				final List<RefoundRec> list = cposWebService.getRchgRecListForRefundment(WebServiceUtil.phone, currentPage + "",
						WebServiceUtil.token);

				runOnUiThread(new Runnable() {

					public void run() {
						// Formats the moment this page was applied for the pull header, e.g.
						// "2024年01月05日   09:30:00".
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String timeText = formatter.format(curDate);
						listView.setRefreshTime(timeText);
						// The list is replaced only here, after the reply arrives, so the old rows
						// stay visible while page 1 loads.
						if (refresh) {
							refresh = false;
							refoundList = new ArrayList<RefoundRec>();
						}

						if (list != null && list.size() > 0) {
							refoundList.addAll(list);
						}
						adapter.notifyDataSetChanged();
						// A null or short page means there is nothing beyond it, so the footer
						// text announces the end.
						if (list == null || list.size() < WebServiceUtil.pageSize) {
							listView.setFootTextVal("没有更多订单信息");
						}
					}
				});
			} catch (final Exception e) {
				// 更新视图
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(RefundListActivity.this, e.getMessage());
					}
				});
			} finally {
				// Posted after the update runnable from the same thread, so the spinners stop
				// after the new rows are applied.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listView.stopRefresh();
						listView.stopLoadMore();
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
}
