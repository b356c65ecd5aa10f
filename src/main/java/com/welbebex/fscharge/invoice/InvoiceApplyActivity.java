/*
 * Shows a paged list of charging records that can be invoiced. The user ticks records singly or
 * all at once, and a running total of their invoiceable amounts is kept on screen. The chosen
 * invoice type, the total and the comma-joined record numbers are then passed to
 * InvoiceAddressActivity. LoadDataThread fetches each page from CposWebService on a worker thread
 * and appends it on the UI thread. The scroll listener is detached while a load is pending or
 * after the last page, and reattached after a full page. onStart clears the list and reloads it
 * when the shared WebServiceUtil.invoiceIsRefresh flag is set.
 */
package com.welbebex.fscharge.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceApplyActivity extends BaseActivity implements
		OnScrollListener {

	private CheckBox selectBox;
	private LinearLayout typeLinearLayout;
	private Button button;
	/**
	 * Holds every row loaded so far; its size gives the next page number, and each Invoice's check
	 * flag holds the selection.
	 */
	private List<Invoice> invoiceList = new ArrayList<Invoice>();
	private listViewAdapter adapter = new listViewAdapter();
	private ListView listView;
	private Thread mThread;//创建线程
	private ListViewUtil listViewUtil;
	/**
	 * Page size, used both to compute the next page number and to spot the last page (fewer than
	 * 10 rows returned).
	 */
	private int pageCount = 10;
	private TextView totalpriceTextView;
	/**
	 * Kept in hundredths: a realMoney of "12.34" adds 1234, and the value is divided by 100 before
	 * it is shown or passed on.
	 */
	private float totalPrice = 0;
	/**
	 * -1 means no type chosen yet; the submit button refuses to proceed until onActivityResult
	 * sets 0 or 1.
	 */
	private int invoiceType = -1;//0:增值税普通发票 1:增值税专用发票
	private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
	private TextView kpsmTextView,kplsTextView,typeTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_apply);
		
		cposWebService = new CposWebService();
		
		selectBox = (CheckBox)findViewById(R.id.invoice_apply_select_check_box);
		selectBox.setOnCheckedChangeListener(selectChangeListener);
		totalpriceTextView = (TextView)findViewById(R.id.invoice_apply_totalprice_text_view);
		typeLinearLayout = (LinearLayout)findViewById(R.id.invoice_apply_type_linear);
		typeLinearLayout.setOnClickListener(typeClickListener);
		button = (Button)findViewById(R.id.invoice_apply_button);
		button.setOnClickListener(buttonClickListener);
		kplsTextView = (TextView)findViewById(R.id.invoice_apply_kpls_text_view);
		kplsTextView.setOnClickListener(kplsClickListener);
		typeTextView = (TextView)findViewById(R.id.invoice_apply_type_text_view);
		kpsmTextView = (TextView)findViewById(R.id.invoice_apply_kpsm_text_view);
		kpsmTextView.setOnClickListener(kpsmClickListener);
		
		listView = (ListView) findViewById(R.id.invoice_apply_listview);

		listViewUtil = new ListViewUtil(this);
		// The footer reads "加载中..." until a short page, an empty result or an error replaces it
		// with "没有更多数据".
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		// The static flag is cleared first so that the reload runs once each time the flag is set.
		if(WebServiceUtil.invoiceIsRefresh){
			WebServiceUtil.invoiceIsRefresh = false;
			// A fresh empty list drops the old rows and selections, so the next load computes page
			// 1.
			invoiceList = new ArrayList<Invoice>();
			
			adapter.count = invoiceList.size();
			adapter.notifyDataSetChanged();
			// Reattached because reaching the last page, or an error, detached it.
			listView.setOnScrollListener(InvoiceApplyActivity.this);
			
			// Unchecking the select-all box resets its label through selectChangeListener if it
			// was checked; calculateTotalPrice then shows a zero total.
			selectBox.setChecked(false);
			calculateTotalPrice();

			mThread = new Thread(new LoadDataThread());
			mThread.start();
		}
	}
	private OnClickListener kpsmClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(InvoiceApplyActivity.this,InvoiceExplainActivity.class);
			startActivity(intent);
		}
	};
	private OnClickListener kplsClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Intent intent = new Intent(InvoiceApplyActivity.this,InvoiceApplyInfoActivity.class);
			startActivity(intent);
		}
	};
	private OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			// Submission needs both a chosen type and at least one ticked record; otherwise a
			// toast names the missing choice.
			if(invoiceType == 0 || invoiceType == 1){
				String ids = "";
				for(int i=0;i<invoiceList.size();i++){
					if(invoiceList.get(i).isCheck()){
						// Each ticked record number is followed by a comma, so records 12 and 15
						// give "12,15," with the trailing comma kept.
						ids += invoiceList.get(i).getRecNo() + ",";
					}
				}
				if(ids.length() > 0){
					
					
					Intent intent = new Intent(InvoiceApplyActivity.this,InvoiceAddressActivity.class);
					intent.putExtra("invoiceType", invoiceType);
					// Float division converts back to yuan, e.g. 1734 becomes 17.34.
					intent.putExtra("totalPrice", totalPrice/100);
					intent.putExtra("ids", ids);
					startActivity(intent);
				}else{
					CommonUtil.showToast(getApplication(), "请选择订单");
				}
			}else{
				CommonUtil.showToast(getApplication(), "选择开票类型");
			}
		}
	};
	private OnClickListener typeClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceTypeActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked and requestCode is ignored; any code other than 1 or 2, such
		// as a cancelled pick, keeps the previous type.
		switch (resultCode) {

		case 1:
			typeTextView.setText("增值税普通发票");
			invoiceType = 0;
			break;
		case 2:
			typeTextView.setText("增值税专用发票");
			invoiceType = 1;
			break;
		}
	}
	private OnCheckedChangeListener selectChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			for (int i = 0; i < invoiceList.size(); i++) {

				// Every loaded row copies the select-all state; rows loaded by later pages start
				// unchecked.
				invoiceList.get(i).setCheck(selectBox.isChecked());
				adapter.notifyDataSetChanged();
			}
			calculateTotalPrice();
			
			if (isChecked) {
				selectBox.setText("取消");		
			} else{
				selectBox.setText("全选");
			}
		}
	};

	/**
	 * Sums realMoney×100 over ticked rows, skipping values that fail to parse. For example,
	 * "12.34" and "5" give 1234+500=1734, shown as "开票金额17.34元".
	 */
	private void calculateTotalPrice() {
		totalPrice = 0;
		for (int i = 0; i < invoiceList.size(); i++) {
			if (invoiceList.get(i).isCheck()){
				try {
					totalPrice += Float.valueOf(invoiceList.get(i).getRealMoney()) * 100;	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		totalpriceTextView.setText("开票金额" + String.format("%.2f", totalPrice/100) + "元");
	}

	/**
	 * Row view holder, stored on the row through setTag so recycled rows can get it back.
	 */
	public class ListItemView { // 自定义控件集合
		public TextView nameTextView;
		public TextView orderTextView;
		public TextView invoiceTextView;
		public TextView timeTextView;
		public CheckBox checkBox;

	}

	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		@Override
		public int getCount() {
			// Row count follows the list size, so appended rows appear after addAll and
			// notifyDataSetChanged.
			return invoiceList.size();// 总条数
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself rather than the Invoice.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2) {
			
			final Invoice invoice = invoiceList.get(pos);
			
			ListItemView listItemView = null;
			LayoutInflater listContainer = LayoutInflater.from(InvoiceApplyActivity.this);

			if (convertView == null) {

				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.invoice_apply_list_item, null);

			} else {

				// A recycled row brings its holder back from the tag; its child views are still
				// looked up again below.
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.checkBox = (CheckBox)convertView.findViewById(R.id.invoice_apply_list_item_check_box);
			listItemView.nameTextView = (TextView)convertView.findViewById(R.id.invoice_apply_list_item_name_text_view);
			listItemView.orderTextView = (TextView)convertView.findViewById(R.id.invoice_apply_list_item_order_text_view);
			listItemView.invoiceTextView = (TextView)convertView.findViewById(R.id.invoice_apply_list_item_invoice_text_view);
			listItemView.timeTextView = (TextView)convertView.findViewById(R.id.invoice_apply_list_item_time_text_view);

			listItemView.nameTextView.setText(invoice.getStationName());
			listItemView.orderTextView.setText("订单总金额：￥"+invoice.getMoney());
			listItemView.invoiceTextView.setText("可开票金额：￥"+invoice.getRealMoney());
			listItemView.timeTextView.setText(invoice.getChgEndTime());
			System.out.println(invoice.getRecNo());
			listItemView.checkBox.setTag(invoice.getRecNo());
			// A click listener is used rather than a checked-change listener, so this programmatic
			// setChecked does not toggle the model.
			listItemView.checkBox.setChecked(invoice.isCheck());
			
			listItemView.checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the model flag to match the user's tap and recomputes the total; the
					// select-all box is not updated.
					if (invoice.isCheck()) {
						invoice.setCheck(false);
					} else {
						invoice.setCheck(true);
					}
					calculateTotalPrice();
				}
			});
			checkBoxList.add(listItemView.checkBox);
			convertView.setTag(listItemView);

			return convertView;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// 滑动时触发此方法
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			// Loads only when scrolling has stopped on the last item, which counts the footer, and
			// no earlier load thread is still alive.
			if (mThread == null || !mThread.isAlive()) {

				mThread = new Thread(new LoadDataThread());
				mThread.start();
				// Detached so further scrolling starts no second load; LoadDataThread reattaches
				// it after a full page.
				listView.setOnScrollListener(null);
			}
		}
	};

	class LoadDataThread implements Runnable {

		@Override
		public void run() {

			try {

				// 自动加载数据
				int currentPage = invoiceList.size() / pageCount + 1;

				// The page number comes from the row count: 0 rows gives page 1 and 20 rows gives
				// page 3. The network call runs here, off the UI thread.
				final List<Invoice> list = cposWebService.loadInvoiceChargeRec(WebServiceUtil.phone, String.valueOf(currentPage),WebServiceUtil.token);

				// List and view changes are posted to the UI thread, since the adapter and views
				// belong to it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (list != null) {// 如果有新数据

							invoiceList.addAll(list);

							// A short page, e.g. 7 rows, is taken as the last one: auto-loading
							// stops and the footer changes.
							if (list.size() < pageCount) {// 加载最后一页时触发
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据", false);	
							} else{
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(InvoiceApplyActivity.this);
							}
						} else {// 数据全部加载完毕
							// A null result is treated the same as reaching the end.
							adapter.notifyDataSetChanged();
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据", false);
						}
					}
				});

			} catch (final Exception e) {

				e.printStackTrace();

				// 加载出错时停止自动加载
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// On any failure, auto-loading stops and the message goes to CposErrorUtil
						// for display.
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(InvoiceApplyActivity.this, e.getMessage());
					}
				});
			}

		}
	}
	

}
