/*
 * Shows the user's refund summary and the records that can still be refunded, and leads to a
 * refund request or to the refund history. Each onResume replaces refoundList and starts two
 * background loaders at once. LoadData fills the three summary amounts and LoadList fetches the
 * first page of records, and they share one progress dialog that each dismisses in its finally
 * block. Further pages come from onLoadMore, which fetches only when the held count is a whole
 * multiple of the page size. Tapping a row opens RefundActivity, and the history row opens
 * RefundHistoryActivity.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.quavero.tbscharge.entity.RefoundRec;
import com.quavero.tbscharge.entity.RefundmentInfo;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.view.XRefreshViewCarFoot;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundListActivity extends BaseActivity {

    private TextView moneyTextView;

    private TextView canTextView;

    private TextView cannotTextView;

    /**
     * A layout, not a text view, used as the tappable entry to the refund history.
     */
    private RelativeLayout historyTextView;

    private ListView listView;

    private listViewAdapter adapter;

    private XRefreshView refreshView;

    private boolean refresh = true;

    /**
     * Records shown so far; its size sets the next page number, and onResume replaces it with a
     * new empty list.
     */
    private List<RefoundRec> refoundList;

    public RefundListActivity() {
        refoundList = new ArrayList<RefoundRec>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_list);
        listView = (ListView) findViewById(R.id.my_transation_rec_listview);
        adapter = new listViewAdapter();
        listView.setAdapter(adapter);
        moneyTextView = (TextView) findViewById(R.id.refund_money_text_view);
        canTextView = (TextView) findViewById(R.id.refund_can_text_view);
        cannotTextView = (TextView) findViewById(R.id.refund_cannot_text_view);
        historyTextView = (RelativeLayout) findViewById(R.id.refund_history_view);
        historyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefundListActivity.this, RefundHistoryActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        refoundList = new ArrayList<RefoundRec>();
        refreshView = (XRefreshView)findViewById(R.id.custom_view);
        // Only the load-more footer is used; the first page is reloaded in onResume rather than by
        // pulling down.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        refreshView.setCustomFooterView(new XRefreshViewCarFoot(RefundListActivity.this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            // With a page size of 10, holding 30 records requests page 4, while 0 or 27 records
            // ends the footer and toasts that no more data exists.
            @Override
            public void onLoadMore(boolean silence) {
                // a full last page means there may be another page to fetch
                if (refoundList.size() != 0 && refoundList.size() % WebServiceUtil.pageSize == 0) {
                    progersssDialog.show();
                    new Thread(new LoadList()).start();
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

    @Override
    protected void onResume() {
        super.onResume();
        refoundList = new ArrayList<RefoundRec>();
        adapter.notifyDataSetChanged();
        progersssDialog.show();
        // Both loaders run in parallel, and each posts its own results, errors and dialog
        // dismissal to the UI thread.
        new Thread(new LoadData()).start();
        new Thread(new LoadList()).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the three totals shown at the top: the overall amount, the refundable amount and the
     * non-refundable amount.
     */
    class LoadData implements Runnable {

        @Override
        public void run() {
            try {
                final RefundmentInfo info = cposWebService.refundmentInfo(WebServiceUtil.phone, WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply shows 0.00 for all three amounts instead of keeping the
                        // earlier values.
                        if (info != null) {
                            moneyTextView.setText(info.getMoney());
                            canTextView.setText(info.getCanRefundMoney());
                            cannotTextView.setText(info.getCannotRefundMoney());
                        }else{
                            moneyTextView.setText("0.00");
                            canTextView.setText("0.00");
                            cannotTextView.setText("0.00");
                        }
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Failures from either loader reach CposErrorUtil with the exception
                        // message, on the UI thread.
                        CposErrorUtil.MyException(RefundListActivity.this, e.getMessage());
                    }
                });
            } finally {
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
     * Pages like RefundHistoryActivity's loader, but it fetches the records offered for refund and
     * switches the refresh view both ways instead of showing an empty-state layout.
     */
    class LoadList implements Runnable {

        @Override
        public void run() {
            try {
                // Integer division of the held count by the page size, plus one: 0 records gives
                // page 1, and 10 records with a page size of 10 gives page 2.
                int pageNo = refoundList.size() / WebServiceUtil.pageSize + 1;
                final List<RefoundRec> list = cposWebService.getRchgRecListForRefundment(WebServiceUtil.phone,
                        String.valueOf(pageNo), WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopLoadMore();
                        if (list != null) {
                            refoundList.addAll(list);
                            // The refresh view is hidden while no records are held and shown again
                            // once any arrive, so a later reload can bring it back.
                            if (refoundList.size() == 0) {
                                refreshView.setVisibility(View.GONE);
                            } else {
                                refreshView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(RefundListActivity.this, e.getMessage());
                    }
                });
            } finally {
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
         * Reads the shared list on each call, so callers must call notifyDataSetChanged after
         * changing or replacing it.
         */
        public int getCount() {
            return refoundList == null ? 0 : refoundList.size();
        }

        /**
         * Returns the index, not the record; getView indexes refoundList itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one record to a recycled or newly inflated row and keeps its ListItemView holder
         * in the row's tag; the text views are looked up again on each bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RefoundRec refoundRec = refoundList.get(position);
            LayoutInflater inflater = LayoutInflater.from(RefundListActivity.this);
            ListItemView itemView = null;
            if (convertView == null) {
                itemView = new ListItemView();
                convertView = inflater.inflate(R.layout.refund_list_item, null);
            } else {
                itemView = (ListItemView) convertView.getTag();
            }
            itemView.typeTextView = (TextView) convertView.findViewById(R.id.refound_list_item_type_text_view);
            itemView.timeTextView = (TextView) convertView.findViewById(R.id.refound_list_item_time_text_view);
            itemView.moneyTextView = (TextView) convertView.findViewById(R.id.refound_list_item_money_text_view);
            itemView.rmoneyTextView = (TextView) convertView.findViewById(R.id.refound_list_item_rmoney_text_view);

            itemView.timeTextView.setText(refoundRec.getRchgTime());
            // Amounts are shown as the strings the server sent, with only a label prefix and the 元
            // suffix added.
            itemView.moneyTextView.setText("充值:" + refoundRec.getMoney() + "元");
            itemView.rmoneyTextView.setText("可退款:" + refoundRec.getRefundMoney() + "元");
            // Uses the same labels as RefundActivity for codes "0" to "2", but null or any other
            // code leaves the type text as it was.
            if(refoundRec.getPaymentType() != null){
                if(refoundRec.getPaymentType().equals("0")){
                    itemView.typeTextView.setText("支付宝");
                }else if (refoundRec.getPaymentType().equals("1")){
                    itemView.typeTextView.setText("微信");
                }else if (refoundRec.getPaymentType().equals("2")){
                    itemView.typeTextView.setText("公众号");
                }
            }

            // Passes the record under the "refound" key, which is the key RefundActivity reads;
            // the listener is set on each bind so a recycled row opens its current record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RefundListActivity.this, RefundActivity.class);
                    intent.putExtra("refound", refoundRec);
                    startActivity(intent);
                }
            });
            convertView.setTag(itemView);

            return convertView;
        }
    }

    /**
     * Holder for one row's four text views, stored in the row's tag.
     */
    class ListItemView {
        TextView typeTextView;
        TextView timeTextView;
        TextView moneyTextView;
        TextView rmoneyTextView;
    }
}
