/*
 * Android screen that lists the user's charge records so some can be picked for an invoice
 * request. Pages are fetched on a background thread and appended to invoiceList, which the adapter
 * reads directly; list and view changes are posted back with runOnUiThread. Ticking rows sets each
 * Invoice's check flag and recomputes the total. Submitting needs an invoice type returned from
 * InvoiceTypeActivity plus at least one ticked row, and then passes the type, total and joined
 * record numbers on to InvoiceAddressActivity. onStart reloads from page one when the static
 * refresh flag in WebServiceUtil is set.
 */
package com.quavero.tbscharge.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.quavero.tbscharge.BaseActivity;
import com.quavero.tbscharge.R;
import com.quavero.tbscharge.entity.Invoice;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.view.XRefreshViewCarFoot;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceApplyActivity extends BaseActivity {
	private LinearLayout emptyLinearLayout;
	private CheckBox selectBox;
	private TextView totalpriceTextView, typeTextView;
	private LinearLayout typeLinearLayout;
	private ListView listView;
	private Button button;
	private TextView kplsTextView, kpsmTextView;
	private XRefreshView refreshView;// 刷新
	private List<Invoice> invoiceList = new ArrayList<Invoice>();
	private listViewAdapter adapter = new listViewAdapter();
	private Thread mThread;
	/**
	 * Used to turn the current list length into the next page number, e.g. 20 loaded records gives
	 * page 3.
	 */
	private int pageCount = 10;
	/**
	 * Held in hundredths (realMoney times 100), so it is divided by 100 both for display and for
	 * the extra sent on submit.
	 */
	private float totalPrice = 0;
	/**
	 * -1 means no type chosen yet; onActivityResult sets 0 or 1, and the submit button accepts
	 * only those two values.
	 */
	private int invoiceType = -1;
	private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_apply);

		initTitleBar(true, true, "开票服务");
		emptyLinearLayout = (LinearLayout) findViewById(R.id.my_credit_empty_linear);
		selectBox = (CheckBox) findViewById(R.id.invoice_apply_select_check_box);
		selectBox.setOnCheckedChangeListener(selectChangeListener);
		totalpriceTextView = (TextView) findViewById(R.id.invoice_apply_totalprice_text_view);
		typeLinearLayout = (LinearLayout) findViewById(R.id.invoice_apply_type_linear);
		typeLinearLayout.setOnClickListener(typeClickListener);
		button = (Button) findViewById(R.id.invoice_apply_button);
		button.setOnClickListener(buttonClickListener);
		kplsTextView = (TextView) findViewById(R.id.invoice_apply_kpls_text_view);
		kplsTextView.setOnClickListener(kplsClickListener);
		typeTextView = (TextView) findViewById(R.id.invoice_apply_type_text_view);
		kpsmTextView = (TextView) findViewById(R.id.invoice_apply_kpsm_text_view);
		kpsmTextView.setOnClickListener(kpsmClickListener);
		listView = (ListView) findViewById(R.id.invoice_apply_listview);
		listView.setAdapter(adapter);

		// 初始化刷新
		refreshView = (XRefreshView) findViewById(R.id.custom_view);
		// Only pull-up paging is enabled; pull-down refresh does nothing here.
		refreshView.setPullRefreshEnable(false);
		refreshView.setPullLoadEnable(true);
		refreshView.setMoveHeadWhenDisablePullRefresh(false);
		refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
		// 上拉加载下一页
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Another page is assumed only when the list is non-empty and an exact multiple of
				// pageSize, e.g. 10 records with a pageSize of 10 loads more, while 7 stops and
				// shows a toast.
				if (invoiceList.size() != 0 && invoiceList.size() % WebServiceUtil.pageSize == 0) {
					mThread = new Thread(new LoadDataThread());
					mThread.start();
				} else {
					refreshView.stopLoadMore();
					ToastUtils.makeToast("没有更多数据了~");
				}
			}

			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}
		});
		// The list is empty here, so this first load requests page 1.
		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}

	// 需要刷新时清空列表并重新加载
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before reloading so that a later onStart does not reload again.
		// Swapping in an empty list makes LoadDataThread ask for page 1, and calculateTotalPrice
		// resets the shown total to zero.
		if (WebServiceUtil.invoiceIsRefresh) {
			WebServiceUtil.invoiceIsRefresh = false;
			invoiceList = new ArrayList<Invoice>();
			adapter.count = invoiceList.size();
			adapter.notifyDataSetChanged();
			selectBox.setChecked(false);
			calculateTotalPrice();
			mThread = new Thread(new LoadDataThread());
			mThread.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 picks the ordinary invoice and 2 the special one; any other code, such as
		// returning with no choice, keeps the previous selection. The request code is not checked.
		if (resultCode == 1) {
			typeTextView.setText("增值税普通发票");
			invoiceType = 0;
		} else if (resultCode == 2) {
			typeTextView.setText("增值税专用发票");
			invoiceType = 1;
		}
	}

	private View.OnClickListener kpsmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceExplainActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener kplsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceApplyInfoActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (invoiceType == 0 || invoiceType == 1) {
				// Record numbers are joined with a comma after each one, e.g. "A,B,", and the
				// trailing comma is kept in the extra.
				String ids = "";
				for (int i = 0; i < invoiceList.size(); i++) {
					if (invoiceList.get(i).isCheck()) {
						ids = ids + invoiceList.get(i).getRecNo() + ",";
					}
				}
				if (ids.length() > 0) {
					Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceAddressActivity.class);
					intent.putExtra("invoiceType", invoiceType);
					// Converted back from hundredths, so the float extra is in yuan.
					intent.putExtra("totalPrice", totalPrice / 100);
					intent.putExtra("ids", ids);
					startActivity(intent);
				} else {
					ToastUtils.makeToast("请选择订单");
				}
			} else {
				ToastUtils.makeToast("选择开票类型");
			}
		}
	};

	private View.OnClickListener typeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceTypeActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	private CompoundButton.OnCheckedChangeListener selectChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Also runs when onStart calls setChecked(false), and copies the box's state onto
			// every loaded record.
			for (int i = 0; i < invoiceList.size(); i++) {
				invoiceList.get(i).setCheck(selectBox.isChecked());
				adapter.notifyDataSetChanged();
			}
			calculateTotalPrice();
			if (isChecked) {
				selectBox.setText("取消");
			} else {
				selectBox.setText("全选");
			}
		}
	};

	// 计算所选订单的开票总金额
	private void calculateTotalPrice() {
		// Sums the ticked rows in hundredths; a realMoney value that Float cannot parse is logged
		// and skipped. E.g. ticked values "12.5" and "3" give 1250 + 300 = 1550, which is shown as
		// "15.50".
		totalPrice = 0;
		for (int i = 0; i < invoiceList.size(); i++) {
			if (invoiceList.get(i).isCheck()) {
				try {
					totalPrice = totalPrice + Float.valueOf(invoiceList.get(i).getRealMoney()) * 100;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		totalpriceTextView.setText("开票金额" + String.format("%.2f", totalPrice / 100) + "元");
	}

	// 查询线程
	class LoadDataThread implements Runnable {
		public void run() {
			try {
				// E.g. 10 loaded records with pageCount 10 gives page 2. The web call runs on this
				// worker thread, while invoiceList itself is only changed inside the UI runnable.
				int page = invoiceList.size() / pageCount + 1;
				final List<Invoice> list = cposWebService.loadInvoiceChargeRec(WebServiceUtil.phone, String.valueOf(page),
						WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					public void run() {
						refreshView.stopLoadMore();
						// A null result leaves the list and its views untouched; an empty result
						// on an empty list switches to the empty layout.
						if (null != list) {
							invoiceList.addAll(list);
							if (invoiceList.size() == 0) {
								refreshView.setVisibility(View.GONE);
								emptyLinearLayout.setVisibility(View.VISIBLE);
							} else {
								refreshView.setVisibility(View.VISIBLE);
								emptyLinearLayout.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				// Any failure, including one from the web call, is reported through CposErrorUtil
				// on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(InvoiceApplyActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	public class ListItemView {
		public CheckBox checkBox;
		public TextView nameTextView, orderTextView, invoiceTextView, timeTextView;
	}

	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		@Override
		public int getCount() {
			return invoiceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Invoice, so callers must index invoiceList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Invoice invoice = invoiceList.get(position);
			final ListItemView listItemView;
			LayoutInflater li = LayoutInflater.from(InvoiceApplyActivity.this);
			// Recycled rows carry their ListItemView as the tag, but the child views are still
			// looked up again on every bind.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = li.inflate(R.layout.invoice_apply_list_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.checkBox = (CheckBox) convertView.findViewById(R.id.invoice_apply_list_item_check_box);
			listItemView.nameTextView = (TextView) convertView.findViewById(R.id.invoice_apply_list_item_name_text_view);
			listItemView.orderTextView = (TextView) convertView.findViewById(R.id.invoice_apply_list_item_order_text_view);
			listItemView.invoiceTextView = (TextView) convertView.findViewById(R.id.invoice_apply_list_item_invoice_text_view);
			listItemView.timeTextView = (TextView) convertView.findViewById(R.id.invoice_apply_list_item_time_text_view);
			listItemView.nameTextView.setText(invoice.getStationName());
			listItemView.orderTextView.setText("订单总金额：￥" + invoice.getMoney());
			listItemView.invoiceTextView.setText("可开票金额：￥" + invoice.getRealMoney());
			listItemView.timeTextView.setText(invoice.getChgEndTime());
			System.out.println(invoice.getRecNo());
			listItemView.checkBox.setTag(invoice.getRecNo());
			// The checkbox is driven by a click listener rather than a checked-change listener, so
			// this programmatic setChecked on a recycled row does not write back into the model.
			listItemView.checkBox.setChecked(invoice.isCheck());
			listItemView.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag on the Invoice captured for this row and recomputes the
					// total; the select-all box is left as it is.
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
}
