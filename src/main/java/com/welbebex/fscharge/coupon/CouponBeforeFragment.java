/*
 * Pages through the user's coupons of type "2" in a list, starting with page 1 when the view is
 * created. Further pages load when scrolling stops at the footer, and only while no earlier load
 * thread is alive. Results are appended on the UI thread. Paging stops, with the footer changed to
 * "没有更多数据", after a page shorter than 10, a null result or an exception.
 */
package com.welbebex.fscharge.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Coupon;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class CouponBeforeFragment extends Fragment implements AbsListView.OnScrollListener {

	private Context mContext;

	private List<Coupon> couponList = new ArrayList<Coupon>();
	private listViewAdapter adapter;
	private ListView listView;

	private CposWebService cposWebService;

	private ProgressBar progressBar;

	private Thread mThread;

	private int pageCount = 10;

	private ListViewUtil listViewUtil;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("null")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cposWebService = new CposWebService();

		View rootView = inflater.inflate(R.layout.coupon_now, null);

		// A new empty list makes the first request after each view creation page 1.
		couponList = new ArrayList<Coupon>();
		adapter = new listViewAdapter(mContext, couponList, "2");

		listView = (ListView) rootView.findViewById(R.id.coupon_now_list_view);

		listViewUtil = new ListViewUtil(getActivity());

		// The empty view must be in the layout before setEmptyView can show it, so it is added to
		// the list's parent.
		View emptyView = listViewUtil.getEmptyView();
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		// The footer is counted in getCount, which the bottom check in onScrollStateChanged relies
		// on.
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		mThread = new Thread(new LoadDataThread());
		mThread.start();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 滚动时的
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// 加载更多功能的代码
				if (mThread == null || !mThread.isAlive()) {
					mThread = new Thread(new LoadDataThread());
					mThread.start();
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	class LoadDataThread implements Runnable {
		@Override
		public void run() {
			try {
				// Page number from the held items; for example, 10 coupons give 10 / 10 + 1 = 2.
				int currentPage = couponList.size() / pageCount + 1;
				final List<Coupon> list = cposWebService.getMyCoupon(
						WebServiceUtil.phone, "2", String.valueOf(currentPage),
						WebServiceUtil.token);

				final Activity activity = getActivity();
				// No activity means the fragment is detached, so the UI update is skipped.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (list != null) {
							couponList.addAll(list);

							// 返回数据不足pageCount时视为最后一页，停止加载
							if (list.size() < pageCount) {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据", false);
							} else {
								adapter.notifyDataSetChanged();
								// A full page keeps the listener active so the next bottom scroll
								// continues paging.
								listView.setOnScrollListener(CouponBeforeFragment.this);
							}

						} else {
							adapter.notifyDataSetChanged();
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据", false);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Captured once so the error dialog below uses the same activity that posted the
				// runnable.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(activity, e.getMessage());
					}
				});
			}

		}
	}

}
