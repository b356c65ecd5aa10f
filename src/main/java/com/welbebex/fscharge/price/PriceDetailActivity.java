/*
 * Shows the price details of one charging station, whose id comes in through the launching intent.
 * LoadDataThread calls getPriceDetail on a background thread and posts the result back with
 * runOnUiThread, where it replaces priceDetails and notifies the adapter, which reads that list
 * directly. The activity is its own scroll listener: when scrolling stops with the last row
 * visible it starts another load. After a short, empty or failed load the listener is removed and
 * the footer is changed, so no more loads start from scrolling.
 */
package com.welbebex.fscharge.price;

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
import com.welbebex.fscharge.entity.PriceDetail;
import com.welbebex.fscharge.refund.RefundListActivity;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class PriceDetailActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * The adapter reads priceDetails directly, so it must be notified on the UI thread after every
	 * change to that list.
	 */
	private listViewAdapter adapter = new listViewAdapter();
	private String stationId;
	/**
	 * Holds the latest load thread; onScrollStateChanged checks isAlive so that two loads never
	 * run at the same time.
	 */
	private Thread mThread;
	private ListView listView;
	private ListViewUtil listViewUtil;
	/**
	 * A response with fewer rows than this is treated as the last page.
	 */
	private int pageCount = 10;
	private List<PriceDetail> priceDetails = new ArrayList<PriceDetail>();
	private LinearLayout emptyLinearLayout;
	private View.OnClickListener refoundClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PriceDetailActivity.this, RefundListActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_details);
		// Assigned before the load thread starts, because LoadDataThread reads the inherited
		// cposWebService.
		cposWebService = new CposWebService();
		stationId = getIntent().getStringExtra(WebServiceUtil.STATIONID);
		listView = (ListView) findViewById(R.id.price_details_listview);
		listViewUtil = new ListViewUtil(this);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}

	class LoadDataThread implements Runnable {

		@Override
		public void run() {
			try {
				// The network call runs off the main thread; views are only touched inside the
				// posted Runnables.
				final List<PriceDetail> list = cposWebService.getPriceDetail(stationId, WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (list != null) {
							// Each result replaces the whole list rather than appending, so the
							// row count is the size of the latest response.
							priceDetails.clear();
							priceDetails.addAll(list);
							adapter.notifyDataSetChanged();
							// For example, 7 rows (fewer than 10) detaches the scroll listener and
							// hides the footer, while 10 rows leaves both in place.
							if (list.size() < pageCount) {
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("", false);
							}
						} else {
							// A null result keeps the current rows, stops scroll loading and shows
							// the "no more data" footer.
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
						// A failed call is handled like a null result, and the message is also
						// passed to CposErrorUtil.
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(PriceDetailActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer, so with 10 rows the count is 11 and the load fires
			// when position 10, the footer, is visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (mThread == null || !mThread.isAlive()) {
					// 加载下一页信息
					mThread = new Thread(new LoadDataThread());
					mThread.start();
					// Detached right after the thread starts, so further idle events do not start
					// more loads; the load callback does not attach it again.
					listView.setOnScrollListener(null);
				}
			}
		}

	}

	/**
	 * Row view holder, stored in the row's tag so recycled views can be filled again.
	 */
	class ListItemView { // 自定义控件集合
		private TextView totalprice_text_view;
		private TextView time_text_view;
		private TextView detail_money_text_view;
	}

	/**
	 * 自定义适配器
	 */
	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		@Override
		public int getCount() {
			return priceDetails.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position index, not the PriceDetail.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// pos is below priceDetails.size() because getCount returns that size.
			final PriceDetail transactionRec = priceDetails.get(pos);
			ListItemView listItemView = null;
			LayoutInflater listContainer = LayoutInflater.from(PriceDetailActivity.this);
			// 判断convertView是否为空
			if (convertView == null) {
				// 定制列表项视图
				listItemView = new ListItemView();
				// 获取view
				convertView = listContainer.inflate(R.layout.price_detail_item, null);
			} else {

				// A recycled view carries the holder set on it by setTag at the end of this
				// method.
				listItemView = (ListItemView) convertView.getTag();
			}

			// The child views are looked up on every call, including for recycled rows.
			listItemView.totalprice_text_view = (TextView) convertView.findViewById(R.id.totalprice_text_view);
			listItemView.time_text_view = (TextView) convertView.findViewById(R.id.time_text_view);
			listItemView.detail_money_text_view = (TextView) convertView.findViewById(R.id.detail_money_text_view);

			// 绑定数据
			listItemView.time_text_view.setText(transactionRec.getTime());
			listItemView.totalprice_text_view.setText(transactionRec.getTotalPrice());
			// Builds one line with the electricity price and the service price, each followed by
			// its per-unit suffix.
			listItemView.detail_money_text_view.setText("电费：" + transactionRec.getElectPrice() + "元/度"
					+ "  服务费：" + transactionRec.getServicePrice() + "元/度");
			// 设定view
			convertView.setTag(listItemView);
			return convertView;

		}
	}

}
