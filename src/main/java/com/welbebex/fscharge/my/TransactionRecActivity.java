/*
 * Shows the user's transaction records in a paged list and, when the server allows it, a button
 * that opens the refund list. onCreate starts a LoadDataThread for the first page and a
 * CanRefundmentThread for the button. Both call the web service off the UI thread and hand their
 * results back through runOnUiThread. recList is the shared store that the adapter reads and each
 * load appends to. Later pages are requested from onScrollStateChanged once the list is scrolled
 * to its end; the scroll listener is detached while a load runs and reattached only when a full
 * page comes back.
 */
package com.welbebex.fscharge.my;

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

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.TransactionRec;
import com.welbebex.fscharge.refund.RefundListActivity;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Renders recList directly, so every change to recList has to be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private listViewAdapter adapter = new listViewAdapter();
	private ListView listView;

	private ListViewUtil listViewUtil;
	// 线程
	private Thread mThread;

	private LinearLayout emptyLinearLayout;

	/**
	 * A page shorter than this is taken as the last page.
	 */
	private int pageCount = 10;// 每次拉取数据的数量

	// 申请退款
	private TextView refoundTextView;

	/**
	 * Records from every page loaded so far, in load order; it is only appended to, inside
	 * runOnUiThread.
	 */
	private List<TransactionRec> recList = new ArrayList<TransactionRec>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_transaction_rec);
		cposWebService = new CposWebService();

		// 申请退款按钮
		refoundTextView = (TextView) this
				.findViewById(R.id.my_transation_refound);
		refoundTextView.setOnClickListener(refoundClickListener);
		// Stays hidden until CanRefundmentThread reports that refunds are allowed.
		refoundTextView.setVisibility(View.GONE);

		// listview加载数据
		listView = (ListView) this.findViewById(R.id.my_transation_rec_listview);
		listViewUtil = new ListViewUtil(this);
		// The footer shows a loading title until a load ends with a short, null or failed page,
		// when its text is switched to a no-more-data title.
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		mThread = new Thread(new LoadDataThread());
		// Fetches the first page; later pages are started from onScrollStateChanged.
		mThread.start();
		// 加载申请退款按钮
		new Thread(new CanRefundmentThread()).start();
	}

	/**
	 * 
	 * ListView适配器
	 */
	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		@Override
		public int getCount() {
			return recList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record; getView reads recList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TransactionRec transactionRec = recList.get(position);

			// 自定义视图
			LayoutInflater listContainer = LayoutInflater
					.from(TransactionRecActivity.this); // 视图容器
			ListItemView listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(
						R.layout.my_transaction_rec_item, null);

			} else {
				// Reused rows carry their ListItemView in the tag, which is set below.
				listItemView = (ListItemView) convertView.getTag();
			}
			// The views are looked up again on every call, so the tag only saves allocating a new
			// holder.
			listItemView.transactionTypeTextView = (TextView) convertView
					.findViewById(R.id.my_transaction_type_text_view);
			listItemView.transactionTimeTextView = (TextView) convertView
					.findViewById(R.id.my_transaction_time_text_view);
			listItemView.transactionMoneyTextView = (TextView) convertView
					.findViewById(R.id.my_transaction_money_text_view);
			listItemView.transactionTypeTextView.setText(transactionRec
					.getType());
			listItemView.transactionTimeTextView.setText(transactionRec
					.getTime());
			listItemView.transactionMoneyTextView.setText(transactionRec
					.getMoney());
			convertView.setTag(listItemView);

			return convertView;
		}
	}

	class ListItemView { // 自定义控件集合
		private TextView transactionTypeTextView;
		private TextView transactionTimeTextView;
		private TextView transactionMoneyTextView;
	}

	class CanRefundmentThread implements Runnable {
		@Override
		public void run() {
			try {
				final String state = cposWebService.canRefundment(
						WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (state != null) {
							// Only the exact reply "0" reveals the button; null or any other value
							// leaves it hidden.
							if (state.equals("0")) {
								refoundTextView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(TransactionRecActivity.this,
								e.getMessage());
					}
				});
			}
		}
	}

	/**
	 * 数据加载
	 */
	class LoadDataThread implements Runnable {
		@Override
		public void run() {
			try {
				// Pages are 1-based and derived from how many records are held: with a page size
				// of 10 and 20 records loaded, page 3 is requested.
				int currentPage = recList.size() / WebServiceUtil.pageSize + 1;
				final List<TransactionRec> list = cposWebService.getChgRec(
						WebServiceUtil.phone, WebServiceUtil.token,
						"" + currentPage);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (list != null) {
							recList.addAll(list);
							if (list.size() < pageCount) {// 如果拉取的数据小于预设值，代表没有更多数据
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据", false);
							} else {
								// A full page means more may follow, so the listener removed in
								// onScrollStateChanged is reattached.
								adapter.notifyDataSetChanged();
								listView
										.setOnScrollListener(TransactionRecActivity.this);
							}
						} else {// 如果拉取的数据为null，则设置View为没有更多数据，并移走监听器
							// A null reply is handled like a short page: loading stops for good
							// and the footer says there is no more data.
							adapter.notifyDataSetChanged();
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据", false);
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 发生异常时也移走监听器
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(
								TransactionRecActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped with the last row visible; getCount includes the
		// footer, so the footer itself must be in view.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& (mThread == null || !mThread.isAlive())) {
			// 当不滚动时
			// 判断当前加载线程是否存活
			// 如果不存活，则启动加载线程
			mThread = new Thread(new LoadDataThread());
			mThread.start();
			// Detached so that further scroll events cannot start more loads; LoadDataThread
			// reattaches it only after a full page.
			listView.setOnScrollListener(null);
		}
	}

	// 申请退款按钮监听器
	private View.OnClickListener refoundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the refund list without passing any extras.
			Intent intent = new Intent(TransactionRecActivity.this,
					RefundListActivity.class);
			startActivity(intent);
		}
	};
}
