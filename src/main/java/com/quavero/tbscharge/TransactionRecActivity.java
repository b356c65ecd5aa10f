/*
 * Shows the user's transaction records in a paged list and reveals a refund link when the server
 * allows it. onCreate binds the list to an adapter that reads recList directly. It then starts two
 * background tasks: one loads the first page of records, the other checks refund eligibility. Each
 * task calls the web service off the UI thread and posts its result back with runOnUiThread, where
 * recList grows and the adapter is notified. Pulling up to load more repeats the page fetch only
 * when the last page came back full; pull-down refresh does nothing.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.quavero.tbscharge.entity.TransactionRec;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.view.XRefreshViewCarFoot;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecActivity extends BaseActivity {
    private listViewAdapter adapter = new listViewAdapter();
    /**
     * Only copied into the adapter's count field; paging itself uses WebServiceUtil.pageSize.
     */
    private int pageCount = 10;
    private List<TransactionRec> recList = new ArrayList<TransactionRec>();
    private LinearLayout nodately, emptyLinearLayout;
    private ListView listView;
    private Thread mThread;
    private XRefreshView refreshView;
    private TextView refoundTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_transaction_rec);
        nodately = (LinearLayout) findViewById(R.id.state_layout_emptys);
        refoundTextView = (TextView) findViewById(R.id.my_transation_refound);
        refoundTextView.setOnClickListener(refoundClickListener);
        refoundTextView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.my_transation_rec_listview);
        listView.setAdapter(adapter);
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        // Only pull-up loading is enabled, and the header stays still if the user pulls down.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {}

            @Override
            public void onLoadMore(boolean isSilence) {
                // An empty list, or a size that is not a multiple of pageSize, means the last page
                // was short, so no further page exists. With pageSize 10, 23 records stops here,
                // while 30 records goes on to fetch page 4.
                if(recList.size() == 0 || recList.size() % WebServiceUtil.pageSize != 0) {
                    refreshView.stopLoadMore();
                    ToastUtils.makeToast("没有更多数据了~");
                } else {
                    progersssDialog.show();
                    mThread = new Thread(new LoadDataThread());
                    mThread.start();
                }

            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }

        });
        // recList is empty at this point, so LoadDataThread computes 0 / pageSize + 1 = 1 and
        // fetches the first page.
        progersssDialog.show();
        mThread = new Thread(new LoadDataThread());
        mThread.start();

        // Runs alongside the page load; whichever finishes first does not matter, since this task
        // only toggles the refund link.
        new Thread(new CanRefundmentThread()).start();

    }

    /**
     * Opens the refund list; users can only reach it once the eligibility check has made the link
     * visible.
     */
    private View.OnClickListener refoundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TransactionRecActivity.this, RefundListActivity.class);
            startActivity(intent);
        }
    };

    // 加载下一页数据
    class LoadDataThread implements Runnable {
        public void run() {
            try {
                // Derives the next page from the number of records held, assuming every earlier
                // page was full: 20 records with pageSize 10 gives page 3.
                int page = recList.size() / WebServiceUtil.pageSize + 1;
                final List<TransactionRec> list = cposWebService.getChgRec(WebServiceUtil.phone, WebServiceUtil.token, String.valueOf(page));
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The footer is stopped on every reply, so a later pull-up can start a new
                        // load.
                        refreshView.stopLoadMore();
                        // A null reply leaves recList and the views untouched, so the empty-state
                        // layout is not shown.
                        if (list != null) {
                            recList.addAll(list);
                            // Only true when the first page came back empty; the list is then
                            // swapped for the empty-state layout.
                            if (recList.size() == 0) {
                                nodately.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        CposErrorUtil.MyException(TransactionRecActivity.this, e.getMessage());
                    }
                });
            } finally {
                // Runs whether the fetch succeeded or threw, so the progress dialog opened before
                // each load is always closed.
                progersssDialog.dismiss();
            }
        }
    }

    class CanRefundmentThread implements Runnable {

        @Override
        public void run() {
            try {
                final String state = cposWebService.canRefundment(WebServiceUtil.phone, WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The link appears only when the server answers "0"; any other answer or
                        // null keeps it hidden as set in onCreate.
                        if (state != null && state.equals("0")) {
                            refoundTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        CposErrorUtil.MyException(TransactionRecActivity.this, e.getMessage());
                    }
                });
            }
        }
    }

    class listViewAdapter extends BaseAdapter {

        int count = pageCount;

        @Override
        public int getCount() {
            // The row count follows recList, so rows appear as soon as a page is appended and
            // notifyDataSetChanged runs.
            return recList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; getView reads recList directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransactionRec rec = recList.get(position);
            ListItemView listItemView = null;
            // New rows get a fresh holder and inflated layout, while recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                listItemView = new ListItemView();
                LayoutInflater inflater = LayoutInflater.from(TransactionRecActivity.this);
                convertView = inflater.inflate(R.layout.my_transaction_rec_item, null);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            // The text views are looked up on every bind, and the holder is written back to the
            // tag so the next recycle finds it.
            listItemView.transactionTypeTextView = (TextView) convertView.findViewById(R.id.my_transaction_type_text_view);
            listItemView.transactionTimeTextView = (TextView) convertView.findViewById(R.id.my_transaction_time_text_view);
            listItemView.transactionMoneyTextView = (TextView) convertView.findViewById(R.id.my_transaction_money_text_view);
            listItemView.transactionTypeTextView.setText(rec.getType());
            listItemView.transactionTimeTextView.setText(rec.getTime());
            listItemView.transactionMoneyTextView.setText(rec.getMoney());
            convertView.setTag(listItemView);
            return convertView;
        }
    }

    /**
     * Holds one row's three text views and travels with the row view through its tag.
     */
    class ListItemView {
        private TextView transactionTypeTextView, transactionTimeTextView, transactionMoneyTextView;
    }
}
