/*
 * Shows the signed-in user's charging records as a list that grows a page at a time. Records come
 * from a blocking web-service call run on a background thread and are appended to recList on the
 * UI thread, which the adapter reads directly. Pull-down refresh is off, and only pull-up loading
 * is on. Each load, whether the first one in onCreate or a pull-up, computes its page number from
 * how many records are already held.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.quavero.tbscharge.entity.ChargeRec;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.view.XRefreshViewCarFoot;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电记录列表页面
 */
public class ChargeRecActivity extends BaseActivity {

    private ListView listView;
    /**
     * The adapter has no copy of its own and reads recList directly, so notifyDataSetChanged must
     * follow every change to the list.
     */
    private listViewAdapter adapter = new listViewAdapter();
    /**
     * Holds every page loaded so far, in order; its size decides both the next page number and
     * whether more pages may exist.
     */
    private List<ChargeRec> recList = new ArrayList<>();
    /**
     * Page size used to turn the record count into a page number.
     */
    private int pageCount = 10;
    private Thread mThread;
    /**
     * Empty-state view, shown only when a load finishes with no records at all.
     */
    private LinearLayout nodately;
    private XRefreshView refreshView;
    LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_charge_rec);
        nodately = (LinearLayout) findViewById(R.id.state_layout_emptys);
        listView = (ListView) findViewById(R.id.my_charge_rec_listview);
        listView.setAdapter(adapter);

        listView.setAdapter(adapter);
//设置刷新
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        refreshView.setPullRefreshEnable(false);//设置是否可以下拉刷新
        refreshView.setPullLoadEnable(true);//设置是否可以上拉加载
        refreshView.setMoveHeadWhenDisablePullRefresh(false);//在不能下拉刷新的时候，是否移动Header
        refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            //刷新监听事件
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Loads again only when the list is non-empty and its size is a whole multiple of
                // WebServiceUtil.pageSize. A shorter last page means no more pages: with pageSize
                // 10, 25 records give 25 % 10 = 5, so loading stops.
                if (recList.size() != 0 && recList.size() % WebServiceUtil.pageSize == 0) {
                    progersssDialog.show();
                    mThread = new Thread(new LoadDataThread());
                    mThread.start();
                } else {
                    // The footer has to be stopped here too, or it stays in its loading state.
                    refreshView.stopLoadMore();
                    ToastUtils.makeToast("没有更多数据了~");
                }

            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);

            }


        });
        // The first page loads through the same thread path as pull-up loading, with recList still
        // empty.
        progersssDialog.show();
        mThread = new Thread(new LoadDataThread());
        mThread.start();
    }

    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Holder for one row's text views, kept in the row view's tag so a recycled row can reuse it.
     */
    class ListItemView {
        // 站点
        private TextView stationNameTextView;
        // 桩号
        private TextView pileCodeTextView;
        // 充电时长
        private TextView chargeTimeLengthTextView;
        // 充电时间
        private TextView chargeTimeTextView;
        // 充电费用
        private TextView chargeMoneyTextView;
        // 充电度数
        private TextView chargeUnitTextView;

    }

    class listViewAdapter extends BaseAdapter {
        int count = pageCount;

        @Override
        public int getCount() {
            return recList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows index straight into recList, matching getCount.
            final ChargeRec data = recList.get(position);
            final ListItemView listItemView;
            LayoutInflater listContainer = LayoutInflater
                    .from(ChargeRecActivity.this);
            // A new row is inflated only when there is no recycled view; a recycled view carries
            // the holder set at the end of this method.
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = listContainer.inflate(
                        R.layout.my_charge_rec_item, null);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            listItemView.stationNameTextView = (TextView) convertView.findViewById(R.id.my_charge_station_value_text_view);
            listItemView.pileCodeTextView = (TextView) convertView.findViewById(R.id.my_charge_pile_value_text_view);
            listItemView.chargeTimeLengthTextView = (TextView) convertView.findViewById(R.id.my_charge_time_length_value_text_view);
            listItemView.chargeTimeTextView = (TextView) convertView.findViewById(R.id.my_charge_time_value_text_view);
            listItemView.chargeMoneyTextView = (TextView) convertView.findViewById(R.id.my_charge_money_value_text_view);
            listItemView.chargeUnitTextView = (TextView) convertView.findViewById(R.id.my_charge_unit_value_text_view);
            listItemView.chargeMoneyTextView = (TextView) convertView.findViewById(R.id.my_charge_money_value_text_view);
            listItemView.chargeMoneyTextView.setText(data.getMoney());
            listItemView.stationNameTextView.setText(data.getStation());
            listItemView.pileCodeTextView.setText(data.getPile());
            listItemView.chargeUnitTextView.setText(data.getChgQuantity() + "度");
            // chgLength is split into hours and minutes by CommonUtil and shown as hours followed
            // by minutes.
            listItemView.chargeTimeLengthTextView.setText(CommonUtil.getHour(data.getChgLength()) + "小时" + CommonUtil.getMinute(data.getChgLength()) + "分");
            listItemView.chargeTimeTextView.setText(data.getChgEndTime());
            // Stores the holder so the next recycle of this view can find it.
            convertView.setTag(listItemView);
            return convertView;
        }
    }

    class LoadDataThread implements Runnable {
        @Override
        public void run() {
            try {
                // Page numbers start at 1: 0 records give page 1, 10 give 2, and 15 also give 2.
                int pageIndex = recList.size() / pageCount + 1;
                // Blocking network call, which is why this runs on its own thread.
                final List<ChargeRec> list = cposWebService.chargeRec(WebServiceUtil.phone, String.valueOf(pageIndex), WebServiceUtil.token);
                // The list is changed on the UI thread so the adapter never sees it mid-update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopLoadMore();
                        // A null result adds nothing and leaves the empty-state view untouched.
                        if (list != null) {
                            recList.addAll(list);
                            // Checked after adding, so the empty state appears only when nothing
                            // has been loaded in total.
                            if (recList.size() == 0) {
                                nodately.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
            } catch (Exception e) {
                // The message is copied into a final local so the UI-thread runnable can use it.
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopLoadMore();
                        CposErrorUtil.MyException(ChargeRecActivity.this, message);
                    }
                });
            } finally {
                // Runs on both the success and failure paths, so the dialog shown before the load
                // always gets dismissed.
                progersssDialog.dismiss();
            }


        }
    }
}
