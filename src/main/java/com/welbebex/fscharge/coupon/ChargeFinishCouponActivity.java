/*
 * Shows the coupons that can pay for one charge order and returns the one the user picks. onCreate
 * takes the Charge from the launching intent and starts loadCouponList on a background thread.
 * loadCouponList asks CposWebService for the coupons of that order and then refreshes the list on
 * the UI thread. listViewAdapter draws each Coupon and tracks the single checked row in
 * checkedIndex. The button hands the coupon at checkedIndex back to the caller and closes the
 * screen.
 */
package com.welbebex.fscharge.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.Coupon;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeFinishCouponActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private Button button;

	private ListView listView;

	/**
	 * Rows shown by the adapter, which reads this field on every call, so the loader's
	 * reassignment is picked up by notifyDataSetChanged; checkedIndex indexes into it.
	 */
	private List<Coupon> couponList = new ArrayList<Coupon>();
	private Charge charge;
	/**
	 * Page size used to derive the requested page number from how many coupons are already held.
	 */
	private int pageCount = 10;

	private LinearLayout emptyLinearLayout, loadingLayout;

	private Thread mThread;

	private listViewAdapter adapter = new listViewAdapter();

	/**
	 * -1 means no row is selected; the button then returns an intent without a coupon extra.
	 */
	private int checkedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_finish_coupon);
		button = (Button) findViewById(R.id.charge_finish_coupon_button);
		button.setOnClickListener(buttonClickListener);
		cposWebService = new CposWebService();
		// The order number of this charge is sent with the coupon request, so this must be set
		// before the loader thread starts below.
		charge = CommonUtil.getIntentCharge(getIntent());
		listView = (ListView) findViewById(R.id.charge_finish_coupon_list_view);
		emptyLinearLayout = (LinearLayout) findViewById(R.id.charge_finish_coupon_empty_linear);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The web call runs off the UI thread and is started last, after the service, charge and
		// views are assigned.
		new Thread(new loadCouponList()).start();
	}

	class loadCouponList implements Runnable {
		@Override
		public void run() {
			try {

				// With an empty list this is 0 / 10 + 1 = 1; with 20 coupons held it would be 20 /
				// 10 + 1 = 3.
				int currentPage = couponList.size() / pageCount + 1;
				final List<Coupon> list = cposWebService
						.getAccountPaymentCoupon(WebServiceUtil.phone,
								charge.getOrderNo(),
								String.valueOf(currentPage),
								WebServiceUtil.token);
				// The adapter and list view may only be touched on the UI thread, so the result is
				// applied there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (list != null) {
							// The fetched page replaces the whole list instead of being appended
							// to it.
							couponList = list;
							adapter.count = couponList.size();
							adapter.notifyDataSetChanged();

							// The empty layout is attached only when nothing came back, so the
							// list shows it instead of rows.
							if (couponList == null || couponList.size() == 0) {
								listView.setEmptyView(emptyLinearLayout);
							}

						} else {
							// A null result keeps the previous list and just redraws it.
							adapter.count = couponList.size();
							adapter.notifyDataSetChanged();

							if (couponList == null || couponList.size() == 0) {
								listView.setEmptyView(emptyLinearLayout);
							}
						}
					}
				});
			} catch (Exception e) {
				// A failed request is only logged; the list stays as it was and no empty view is
				// attached.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a centred loading row of a progress bar and text as the list footer, adds a blank
	 * ViewStub header, and registers this activity for scroll events.
	 */
	private void init() {

		LinearLayout progressLayout = new LinearLayout(this);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressLayout.addView(progressBar, mLayoutParams);

		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		progressLayout.addView(loadingText, FFlayoutParams);

		progressLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		listView = (ListView) findViewById(R.id.charge_finish_coupon_list_view);
		listView.setOnItemClickListener(itemClickListener);
		// Headers and footers are added before setAdapter, which older Android versions require.
		listView.addFooterView(loadingLayout);
		ViewStub headerStub = new ViewStub(this);
		listView.addHeaderView(headerStub);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		emptyLinearLayout = (LinearLayout) findViewById(R.id.my_transation_rec_empty_linear);

	}

	// 按钮点中事件
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (checkedIndex >= 0) {
				// The adapter position is used directly as the index into couponList.
				Coupon coupon = couponList.get(checkedIndex);
				intent.putExtra("coupon", coupon);
			}
			// 设置返回数据
			ChargeFinishCouponActivity.this.setResult(1, intent);
			ChargeFinishCouponActivity.this.finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping a row only logs its position and id; selection happens through the row's
			// radio button.
			System.out.println("取position和id的值:" + position + "--" + id);

		}
	};

	class listViewAdapter extends BaseAdapter {

		int count = pageCount;

		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the boxed position, not the Coupon.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup p) {

			final Coupon coupon = couponList.get(pos);
			LayoutInflater listContainer = LayoutInflater.from(ChargeFinishCouponActivity.this);
			ListItemView listItemView = null;
			// New rows are inflated, and recycled rows reuse the holder stored in their tag; the
			// child views are still looked up again below on every call.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(
						R.layout.charge_finish_coupon_list_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.leftLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_left_linear);
			listItemView.rightLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_right_linear);

			listItemView.nameTextView = (TextView) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_name_text_view);
			listItemView.textTextView = (TextView) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_text_text_view);
			listItemView.timeTextView = (TextView) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_time_text_view);
			listItemView.priceTextView = (TextView) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_price_text_view);
			listItemView.radioButton = (RadioButton) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_radio);

			listItemView.syfwTextView = (TextView) convertView
					.findViewById(R.id.charge_finish_coupon_list_item_fyfw_text_view);

			// 使用规则
			if (coupon.getCouponScope().equals("0")) {
				listItemView.nameTextView.setText("充电抵用券");
				listItemView.textTextView.setText("充电支付时抵用");
			} else if (coupon.getCouponScope().equals("1")) {
				listItemView.nameTextView.setText("服务费抵用券");
				listItemView.textTextView.setText("充电支付时抵用");
			} else if (coupon.getCouponScope().equals("2")) {
				listItemView.nameTextView.setText("电费抵用券");
				listItemView.textTextView.setText("充电支付时抵用");
			}

			// 服务范围
			if (coupon.getUserScope().equals("0")) {
				listItemView.textTextView.setText(listItemView.textTextView
						.getText() + "\n全平台可用");
			} else if (coupon.getUserScope().equals("1")) {
				listItemView.textTextView.setText(listItemView.textTextView
						.getText() + "\n自运营可用");
			} else if (coupon.getUserScope().equals("2")) {
				listItemView.textTextView.setText(listItemView.textTextView
						.getText() + "\n代运营可用");
			}

			// 使用范围
			if (coupon.getUseRule().equals("0")) {
				listItemView.syfwTextView.setText("无使用限制");
			} else {
				listItemView.syfwTextView.setText("满" + coupon.getUseRule()
						+ "元可用");
			}

			// 使用期限

			if (coupon.getStartTime().length() >= 10
					&& coupon.getEndTime().length() >= 10) {
				listItemView.timeTextView.setText(coupon.getStartTime()
						.substring(0, 10)
						+ "~"
						+ coupon.getEndTime().substring(0, 10));
			}

			listItemView.priceTextView.setText(coupon.getMoney());

			// Checking a radio records this row and redraws the list, so every other row is
			// rebuilt unchecked from checkedIndex.
			listItemView.radioButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								checkedIndex = pos;
								notifyDataSetChanged();
							}

						}
					});

			// 更改颜色

			listItemView.nameTextView.setTextColor(Color.rgb(94, 94, 94));
			listItemView.textTextView.setTextColor(Color.rgb(128, 128, 128));
			listItemView.timeTextView.setTextColor(Color.rgb(128, 128, 128));

			// The check state is rebuilt from checkedIndex on each bind, so recycled rows never
			// carry a stale check. The listener above fires during setChecked(true), but it only
			// writes back the index already stored.
			if (checkedIndex == pos) {
				listItemView.radioButton.setChecked(true);
			} else {
				listItemView.radioButton.setChecked(false);
			}

			// Stores the holder so that a later recycle of this view can find it.
			convertView.setTag(listItemView);
			return convertView;
		}
	}

	/**
	 * Holds the child views of one coupon row.
	 */
	public class ListItemView { // 自定义控件集合
		private TextView nameTextView;
		private TextView textTextView;
		private TextView timeTextView;
		private TextView priceTextView;
		private TextView syfwTextView;
		private RadioButton radioButton;
		private LinearLayout leftLinearLayout;
		private LinearLayout rightLinearLayout;
	}

	/**
	 * Scroll events are ignored, so this screen never loads a further page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
