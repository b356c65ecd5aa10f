/*
 * Lists the user's past refund requests page by page and opens a detail screen for a tapped one.
 * Each onStart clears the list and starts LoadList for the first page. Reaching the footer
 * triggers onLoadMore, which fetches another page only when the held count is a whole multiple of
 * the page size. LoadList derives the page number from refoundList's size, fetches on a background
 * thread and appends on the UI thread, so both the paging logic and the adapter read that one
 * list.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.quavero.tbscharge.entity.RefoundRec;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.view.XRefreshViewCarFoot;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    private listViewAdapter adapter;

    private LinearLayout nodately;

    /**
     * Records shown so far, in the order pages arrived; its size sets the adapter's row count and
     * decides which page LoadList asks for next.
     */
    private List<RefoundRec> refoundList;

    private Thread mThread, loadListThread;

    private boolean refresh = true;

    private XRefreshView refreshView;

    /**
     * The list exists before onCreate attaches the adapter, and onStart only clears it, so this
     * one instance serves the activity's whole lifetime.
     */
    public RefundHistoryActivity() {
        refoundList = new ArrayList<RefoundRec>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_history);
        initTitleBar(true, true, "退款历史");
        listView = (ListView) findViewById(R.id.refund_history_list_view);
        adapter = new listViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        nodately = (LinearLayout) findViewById(R.id.state_layout_emptys);

        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        // Pull-down refresh is off and the view is used only for its load-more footer; reloading
        // from the first page happens in onStart.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        refreshView.setCustomFooterView(new XRefreshViewCarFoot(RefundHistoryActivity.this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            // With a page size of 10, holding 20 records passes the check and LoadList then
            // requests page 3, while holding 25 or 0 records stops the footer and toasts that
            // there is no more data.
            @Override
            public void onLoadMore(boolean silence) {
                // a full last page means there may be another page to fetch
                if (refoundList.size() != 0 && refoundList.size() % WebServiceUtil.pageSize == 0) {
                    progersssDialog.show();
                    mThread = new Thread(new LoadList());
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
    }

    /**
     * Runs each time the screen becomes visible, including on return from RefundStateActivity, so
     * refund states are reloaded; clearing first makes LoadList compute page 1.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refresh = true;
        refoundList.clear();
        adapter.notifyDataSetChanged();
        progersssDialog.show();
        loadListThread = new Thread(new LoadList());
        loadListThread.start();
    }

    class LoadList implements Runnable {

        @Override
        public void run() {
            try {
                // Integer division gives the next page number: with a page size of 10, 0 records
                // gives page 1 and 20 records gives page 3.
                int pageNo = refoundList.size() / WebServiceUtil.pageSize + 1;
                final List<RefoundRec> list = cposWebService.refundmentList(WebServiceUtil.phone,
                        String.valueOf(pageNo), WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The footer's loading state is ended for every reply, before the null
                        // check; a null list leaves the records unchanged.
                        refreshView.stopLoadMore();
                        if (list != null) {
                            refoundList.addAll(list);
                            // Only a total of zero records, after appending, swaps the refresh
                            // view for the empty-state layout.
                            if (refoundList.size() == 0) {
                                nodately.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(RefundHistoryActivity.this, e.getMessage());
                    }
                });
            } finally {
                // Posted after the result or error runnable, so the dialog closes on the UI thread
                // once that has been applied.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progersssDialog != null) {
                            progersssDialog.dismiss();
                        }
                    }
                });
            }
        }

    }

    /**
     * 记录列表
     *
     */
    class listViewAdapter extends BaseAdapter {
        /**
         * Reads the shared list on each call, which is why onStart and LoadList call
         * notifyDataSetChanged after changing it.
         */
        public int getCount() {
            return refoundList == null ? 0 : refoundList.size();
        }

        /**
         * Returns the index itself, not the record; getView reads refoundList directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its ListItemView holder from the tag, or inflates a new row;
         * the four text views are looked up again on every call, and the tag is set at the end so
         * new rows get their holder too.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RefoundRec refoundRec = refoundList.get(position);
            LayoutInflater inflater = LayoutInflater.from(RefundHistoryActivity.this);
            ListItemView itemView = null;
            if (convertView == null) {
                itemView = new ListItemView();
                convertView = inflater.inflate(R.layout.refund_history_list_item, null);
            } else {
                itemView = (ListItemView) convertView.getTag();
            }
            itemView.orderTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_order_text_view);
            itemView.timeTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_time_text_view);
            itemView.moneyTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_money_text_view);
            itemView.stateTextView = (TextView) convertView.findViewById(R.id.refund_history_list_item_state_text_view);

            itemView.orderTextView.setText("退款订单:" + refoundRec.getRecNo());
            itemView.timeTextView.setText(refoundRec.getRchgTime());
            itemView.moneyTextView.setText("退款金额:" + refoundRec.getRefundMoney() + "元");
            // Refund state codes "1" to "4" map to pending approval, refunding, refused and
            // refunded; null or any other code leaves the state text untouched.
            if (refoundRec.getRefundState() != null) {
                if (refoundRec.getRefundState().equals("1")) {
                    itemView.stateTextView.setText("待审批");
                } else if (refoundRec.getRefundState().equals("2")) {
                    itemView.stateTextView.setText("退款中");
                } else if (refoundRec.getRefundState().equals("3")) {
                    itemView.stateTextView.setText("拒绝退款");
                } else if (refoundRec.getRefundState().equals("4")) {
                    itemView.stateTextView.setText("退款成功");
                }
            }

            // The whole record goes to RefundStateActivity as the "refoundRec" extra; the listener
            // is replaced on each bind so a recycled row opens its current record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RefundHistoryActivity.this, RefundStateActivity.class);
                    intent.putExtra("refoundRec", refoundRec);
                    startActivity(intent);
                }
            });
            convertView.setTag(itemView);

            return convertView;
        }

    }

    class ListItemView {
        TextView orderTextView;
        TextView timeTextView;
        TextView moneyTextView;
        TextView stateTextView;
    }

    /**
     * Rows react through the listener set on each row view in getView; this list-level callback
     * does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

    }

}
