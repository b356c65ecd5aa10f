/*
 * Shows the electricity price periods of the station whose id arrives in the intent under
 * WebServiceUtil.STATIONID. onCreate attaches the adapter to an empty list and starts
 * LoadDataThread, which fetches the periods through the inherited cposWebService. On success, it
 * appends them to priceDetails on the UI thread and refreshes the list. On failure, it refreshes,
 * clears the scroll listener and passes the message to CposErrorUtil.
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

import com.quavero.tbscharge.entity.PriceDetail;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class PriceDetailActivity  extends BaseActivity {

    /**
     * The adapter is built before priceDetails is initialised. That works because the adapter only
     * reads priceDetails after setAdapter in onCreate.
     */
    private listViewAdapter adapter = new listViewAdapter();
    /**
     * Starts empty, so the list shows no rows until the background load delivers data.
     */
    private List<PriceDetail> priceDetails = new ArrayList<PriceDetail>();
    private String stationId;
    private LinearLayout emptyLinearLayout;
    private Thread mThread;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_details);

        // The service must be created before the load thread starts, because the thread uses it
        // immediately.
        cposWebService = new CposWebService();
        // A missing extra leaves stationId null, and the null is passed unchanged to
        // getPriceDetail.
        stationId = this.getIntent().getStringExtra(WebServiceUtil.STATIONID);
        listView = (ListView) this.findViewById(R.id.price_details_listview);
        listView.setAdapter(adapter);
        initTitleBar(true, true, "电价详情");

        mThread=new Thread(new LoadDataThread());
        mThread.start();
    }

    class listViewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return priceDetails.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            PriceDetail priceDetail = priceDetails.get(position);

            View v = convertView;
            ListItemView listItemView;
            LayoutInflater i = LayoutInflater.from(PriceDetailActivity.this);

            // New rows inflate the item layout with a fresh holder; recycled rows reuse the holder
            // stored in their tag.
            if (v == null) {
                listItemView = new ListItemView();
                v = i.inflate(R.layout.price_detail_item, null);
            } else {
                listItemView = (ListItemView) v.getTag();
            }

            listItemView.totalprice_text_view = (TextView) v.findViewById(R.id.totalprice_text_view);
            listItemView.time_text_view = (TextView) v.findViewById(R.id.time_text_view);
            listItemView.detail_money_text_view = (TextView) v.findViewById(R.id.detail_money_text_view);

            listItemView.time_text_view.setText(priceDetail.getTime());
            listItemView.totalprice_text_view.setText(priceDetail.getTotalPrice());
            // Builds the price breakdown line; for example, an electricity price of 0.8 and a
            // service price of 0.4 give "电费：0.8元/度  服务费：0.4元/度".
            listItemView.detail_money_text_view.setText("电费："+priceDetail.getElectPrice()+"元/度  服务费："+priceDetail.getServicePrice()+"元/度");


            // Keeping the holder in the tag lets recycled rows find it on their next use.
            v.setTag(listItemView);

            return v;
        }

    }

    class ListItemView {
        private TextView totalprice_text_view;
        private TextView time_text_view;
        private TextView detail_money_text_view;
    }

    class LoadDataThread implements Runnable {
        @Override
        public void run() {

            try {
                // The network call runs on this worker thread, and every change to priceDetails or
                // the adapter is posted to the UI thread, where the list reads them.
                final List<PriceDetail> list = cposWebService.getPriceDetail(stationId, WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the list unchanged. Results are appended, not
                        // replaced, and onCreate starts only one load.
                        if (list != null) {
                            priceDetails.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (final Exception e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is refreshed even on failure, then the error message is handed
                        // to CposErrorUtil with this activity as context.
                        adapter.notifyDataSetChanged();
                        listView.setOnScrollListener(null);
                        CposErrorUtil.MyException(PriceDetailActivity.this, e.getMessage());
                    }
                });
            }
        }
    }

}
