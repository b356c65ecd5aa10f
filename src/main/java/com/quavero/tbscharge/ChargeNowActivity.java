/*
 * Shows the user's charge records from getChargeMonitorList in a list that grows by pulling up at
 * the bottom. onCreate starts the first load on a background thread under a progress dialog. Each
 * load requests the page after the records already held, appends the result to recList on the UI
 * thread and refreshes the adapter. Pull-to-refresh is off, so the list only grows, and another
 * page is requested only when the last one came back full.
 */
package com.quavero.tbscharge;

import android.graphics.Color;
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

public class ChargeNowActivity extends BaseActivity
{

    private Thread mThread;
    private ListView listView;
    LinearLayout loadingLayout;
    private listViewAdapter adapter = new listViewAdapter();

    /**
     * Loads only ever append to this list, and its size decides the next page number.
     */
    private List<ChargeRec> recList = new ArrayList<ChargeRec>();
    private int pageCount = 10;
    private LinearLayout nodately;// 无数据布局
    private XRefreshView refreshView;// 刷新View

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_charge_rec);
        nodately = (LinearLayout) findViewById(R.id.state_layout_emptys);
        listView = (ListView) this.findViewById(R.id.my_charge_rec_listview);
        listView.setAdapter(adapter);
        refreshView = (XRefreshView) this.findViewById(R.id.custom_view);
        // Pull-down refresh is off and pull-up loading is on, so the load-more footer is the only
        // way to fetch more data.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener()
        {

            @Override
            public void onRefresh(boolean isPullDown)
            {

            }

            @Override
            public void onLoadMore(boolean isSilence)
            {
                // More is requested only when the list is non-empty and an exact multiple of
                // WebServiceUtil.pageSize; with a page size of 10, 20 records load more, while 23
                // show the no-more-data toast.
                if (recList.size() != 0 && (recList.size() % WebServiceUtil.pageSize) == 0)
                {
                    progersssDialog.show();
                    mThread = new Thread(new LoadDataThread());
                    mThread.start();
                }
                else
                {
                    // The footer must be stopped here as well, or it would stay in its loading
                    // state.
                    refreshView.stopLoadMore();
                    ToastUtils.makeToast("没有更多数据了~");
                }

            }

            @Override
            public void onRelease(float direction)
            {
                super.onRelease(direction);
            }
        });

        // The first page loads right away under the progress dialog, and the load thread dismisses
        // that dialog when it ends.
        progersssDialog.show();
        mThread = new Thread(new LoadDataThread());
        mThread.start();
    }

    class ListItemView
    { // 自定义控件集合
        private TextView chargeUnitTextView;
        private TextView chargeTimeTextView;
        private TextView stationNameTextView;
        private TextView pileCodeTextView;
        private TextView chargeTimeLengthTextView;
        private TextView chargeMoneyTextView;
        private TextView chargeStateTextView;
    }

    /**
     * Fetches the next page and hands the result to the UI thread; both the success and error
     * paths stop the footer, and the finally block always dismisses the dialog.
     */
    class LoadDataThread implements Runnable
    {
        public void run()
        {
            try
            {
                // The page number comes from the local pageCount: 0 records ask for page 1, 10 ask
                // for page 2 and 25 ask for page 3.
                int pageNo = recList.size() / pageCount + 1;
                final List<ChargeRec> result = cposWebService.getChargeMonitorList(WebServiceUtil.phone, String.valueOf(pageNo), WebServiceUtil.token);
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        refreshView.stopLoadMore();
                        // A null result changes nothing except stopping the footer.
                        if (result != null)
                        {
                            recList.addAll(result);
                            // An empty list swaps the list for the no-data layout; this can only
                            // happen on the first load, since later loads run only when records
                            // are present.
                            if (recList.size() == 0)
                            {
                                nodately.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            catch (final Exception e)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Failures leave recList untouched, so the next pull asks for the same
                        // page again.
                        refreshView.stopLoadMore();
                        CposErrorUtil.MyException(ChargeNowActivity.this, e.getMessage());
                    }
                });
            }
            finally
            {
                progersssDialog.dismiss();
            }
        }
    }

    /**
     * Adapter over recList; getCount follows the list size, and getItem returns the position
     * rather than a record.
     */
    class listViewAdapter extends BaseAdapter
    {

        int count = pageCount;

        public int getCount()
        {
            return recList.size();
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ChargeRec info = recList.get(position);

            LayoutInflater mInflater = LayoutInflater.from(ChargeNowActivity.this);

            ListItemView listItemView = null;
            if (convertView == null)
            {
                listItemView = new ListItemView();
                convertView = mInflater.inflate(R.layout.my_charge_rec_item, null);
            }
            else
            {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.stationNameTextView = (TextView) convertView.findViewById(R.id.my_charge_station_value_text_view);
            listItemView.pileCodeTextView = (TextView) convertView.findViewById(R.id.my_charge_pile_value_text_view);
            listItemView.chargeTimeLengthTextView = (TextView) convertView.findViewById(R.id.my_charge_time_length_value_text_view);
            listItemView.chargeTimeTextView = (TextView) convertView.findViewById(R.id.my_charge_time_value_text_view);
            listItemView.chargeMoneyTextView = (TextView) convertView.findViewById(R.id.my_charge_money_value_text_view);
            listItemView.chargeUnitTextView = (TextView) convertView.findViewById(R.id.my_charge_unit_value_text_view);
            listItemView.chargeStateTextView = (TextView) convertView.findViewById(R.id.my_charge_state_text_view);
            listItemView.stationNameTextView.setText(info.getStation());
            listItemView.pileCodeTextView.setText(info.getPile());
            listItemView.chargeUnitTextView.setText(info.getChgQuantity() + "度");
            // CommonUtil.getHour and getMinute both read the same charge length, and the text
            // shows hours followed by minutes.
            listItemView.chargeTimeLengthTextView.setText(CommonUtil.getHour(info.getChgLength()) + "小时" + CommonUtil.getMinute(info.getChgLength()) + "分");
            listItemView.chargeTimeTextView.setText(info.getChgTime());
            // A state of "2" is shown as awaiting payment in orange, and any other non-null state
            // as charging in blue; a null state leaves the text unchanged.
            if (info.getState() != null)
            {
                if (info.getState().equals("2"))
                {
                    listItemView.chargeStateTextView.setText("等待支付");
                    listItemView.chargeStateTextView.setTextColor(Color.parseColor("#D8955A"));
                }
                else
                {
                    listItemView.chargeStateTextView.setText("正在充电");
                    listItemView.chargeStateTextView.setTextColor(Color.parseColor("#2bace9"));
                }

            }

            convertView.setTag(listItemView);
            return convertView;
        }
    }

    private class BackOnClick implements View.OnClickListener
    {
        public void onClick(View v)
        {
            ChargeNowActivity.this.finish();
        }
    }

}
