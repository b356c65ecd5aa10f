/*
 * Loads the coupon list page by page on a worker thread and appends each page to a ListView as the
 * user reaches the bottom. onCreateView builds the list, its empty view and a loading footer, then
 * starts the first LoadDataThread; onScrollStateChanged starts the next one when scrolling stops
 * with the last row visible. The scroll listener is detached while a load runs and reattached only
 * after a full page arrives, so loading stops for good after a short, null or failed page. The
 * worker reads couponList's size, but only the UI thread adds to it.
 */
package com.welbebex.fscharge.coupon;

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

/**************************************
 *
 * 类名称：CouponNowFragment
 *
 * 内容摘要：优惠券
 *
 **************************************/

public class CouponNowFragment extends Fragment implements AbsListView.OnScrollListener {

    private List<Coupon> couponList = null;
    private ListView listView;
    private listViewAdapter adapter;
    private CposWebService cposWebService;
    private Thread mThread;
    /**
     * Rows in a full page; a smaller result ends paging, and this also divides the row count into
     * a page number.
     */
    private int pageCount = 10;
    private Context mContext;
    private ListViewUtil listViewUtil;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Activity activity) {
        // Stored as the adapter's Context; onAttach runs before onCreateView, so it is set by the
        // time the adapter is built.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cposWebService = new CposWebService();

        View rootView = inflater.inflate(R.layout.coupon_now, null);

        couponList = new ArrayList<Coupon>();

        // The adapter gets couponList, to which each later page is appended, and the same "0"
        // string that every request sends.
        adapter = new listViewAdapter(mContext, couponList, "0");

        listView = (ListView) rootView.findViewById(R.id.coupon_now_list_view);

        listViewUtil = new ListViewUtil(getActivity());

        View emptyView = listViewUtil.getEmptyView();
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // The empty view is added to the list's parent first so it is in the layout; the list then
        // shows it whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        // The footer goes in before setAdapter, which older platform versions require; as the last
        // row, reaching it is what triggers the next load.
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle scroll state, and getCount includes the footer, so this holds once
        // scrolling stops with the footer visible.
        if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            // The isAlive check stops a second request from starting while one runs, and detaching
            // the listener blocks further triggers until the page arrives.
            if (mThread == null || !mThread.isAlive()) {
                listView.setOnScrollListener(null);
                mThread = new Thread(new LoadDataThread());
                mThread.start();
            }
        }
    }

    /**
     * 分页获取
     */
    class LoadDataThread implements Runnable {
        @Override
        public void run() {
            try {
                // The page number comes from rows already held: 0 rows gives page 1, 10 gives page
                // 2, 20 gives page 3.
                int currentPage = couponList.size() / pageCount + 1;

                // A blocking network call, which is why it runs off the UI thread; phone and token
                // are read from WebServiceUtil's static fields.
                final List<Coupon> list = cposWebService.getMyCoupon(WebServiceUtil.phone, "0", String.valueOf(currentPage), WebServiceUtil.token);

                final Activity activity = getActivity();
                // The fragment may have been detached while the request ran; the result is then
                // dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list is handled like a short last page.
                        if (list != null) {
                            couponList.addAll(list);

                            // Fewer than pageCount rows means no further page, so paging ends with
                            // the end text in the footer; a full page reattaches the listener for
                            // the next one.
                            if (list.size() < pageCount) {
                                adapter.notifyDataSetChanged();
                                listView.setOnScrollListener(null);
                                listViewUtil.setFootTitle("没有更多数据", false);
                            } else {
                                adapter.notifyDataSetChanged();
                                listView.setOnScrollListener(CouponNowFragment.this);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                            listView.setOnScrollListener(null);
                            listViewUtil.setFootTitle("没有更多数据", false);
                        }
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                // A failure ends paging the same way as a short page, then hands the exception
                // message to CposErrorUtil.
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

                        CposErrorUtil.MyException(activity,e.getMessage());
                    }
                });
            }
        }
    }
}
