/*
 * Shows the credit balance passed in by the caller and a paged list of credit records fetched from
 * the web service. onCreate wires the views, makes the rules link open WebActivity, and starts the
 * first LoadDataThread; onScrollStateChanged starts the next one when scrolling stops at the
 * footer. Each worker computes the next page from recList's size and fetches it, then on the UI
 * thread appends it and refreshes listViewAdapter. After a full page the scroll listener is
 * reattached; otherwise paging ends with the end text in the footer. ListItemView is the row
 * holder that getView keeps in each row's tag.
 */
package com.welbebex.fscharge.credit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Credit;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Created with the activity; it reads recList directly, so new rows show once
     * notifyDataSetChanged runs.
     */
    private listViewAdapter adapter = new listViewAdapter();
    private ListView listView;
    private TextView jifenTextView;
    private LinearLayout emptyLinearLayout;
    private TextView jfgzTextView;
    /**
     * Rows in a full page; it is also the divisor for the next page number.
     */
    private int pageCount = 10;
    private List<Credit> recList = new ArrayList<Credit>();
    private Thread mThread;
    private ListViewUtil listViewUtil;
    private CposWebService cposWebService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit);
        cposWebService = new CposWebService();
        jifenTextView = (TextView) findViewById(R.id.credit_jifen_text_view);
        jfgzTextView = (TextView) findViewById(R.id.credit_jfgz_text_view);
        listView = (ListView) findViewById(R.id.credit_list_view);
        // The balance arrives as a string extra named credit; when it is absent, the layout's
        // default text stays.
        String jifen = getIntent().getStringExtra("credit");
        emptyLinearLayout=(LinearLayout)findViewById(R.id.my_credit_empty_linear);
        if (jifen != null) {
            jifenTextView.setText(jifen);
        }
        jfgzTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                News news = new News();
                news.setNewsTitle("积分规则");
                // The rules page is a fixed path under WebServiceUtil.HTTP_BASE, handed to
                // WebActivity as a serialized News under the key news.
                news.setWebsite(WebServiceUtil.HTTP_BASE + "html5/credit/credit_rule.html");
                Intent intent = new Intent(CreditActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("news", news);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listViewUtil = new ListViewUtil(this);

        // The footer is added before setAdapter, which older platform versions require; as the
        // last row, it is what triggers the next page load.
        listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        mThread = new Thread(new LoadDataThread());
        mThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle scroll state, and the count includes the footer, so this fires once
        // scrolling stops with the footer visible.
        if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            // A load starts only when none is running; the listener is then detached, so later
            // scrolls do nothing until the page arrives and reattaches it.
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread(new LoadDataThread());
                mThread.start();
                listView.setOnScrollListener(null);
            }
        }
    }

    /**
     * 列表项控件
     */
    class ListItemView {
        private TextView titleTextView;
        private TextView timeTextView;
        private TextView MoneyTextView;
    }

    /**
     * 积分明细列表适配器
     */
    class listViewAdapter extends BaseAdapter {

        int count = pageCount;

        @Override
        public int getCount() {
            // The row count is recList's size; the footer is supplied by the ListView, outside
            // this adapter.
            return recList.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the Credit record.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup p) {
            // pos is always below recList's size, since getCount reports that size and footer rows
            // are not passed here.
            Credit credit = recList.get(pos);
            ListItemView listItemView = null;
            LayoutInflater listContainer = LayoutInflater.from(CreditActivity.this);
            // A row is inflated only when none is offered for reuse; a reused row carries its
            // holder in its tag, which is set at the end of this method, though the holder's views
            // are still looked up again below on every call.
            if (convertView == null) {
                listItemView = new ListItemView();

                convertView = listContainer.inflate(R.layout.credit_item, null);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            listItemView.titleTextView = (TextView) convertView.findViewById(R.id.credit_item_title_text_view);
            listItemView.timeTextView = (TextView) convertView.findViewById(R.id.credit_item_time_text_view);
            listItemView.MoneyTextView = (TextView) convertView.findViewById(R.id.credit_item_money_text_view);

            listItemView.titleTextView.setText(credit.getDetailTitle());
            listItemView.timeTextView.setText(credit.getCreateTime());
            // Credit type "0" shows the amount with a plus sign in red, and any other non-null
            // type shows a minus sign in blue; a null type leaves the amount view unchanged.
            if (credit.getCreditType() != null) {
                if (credit.getCreditType().equals("0")) {
                    listItemView.MoneyTextView.setText("+" + credit.getCredit());
                    listItemView.MoneyTextView.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    listItemView.MoneyTextView.setText("-" + credit.getCredit());
                    listItemView.MoneyTextView.setTextColor(Color.rgb(0, 0, 255));
                }
            }

            convertView.setTag(listItemView);

            return convertView;
        }
    }

    /**
     * 分页加载积分明细
     */
    class LoadDataThread implements Runnable {
        @Override
        public void run() {
            try {
                // The page number comes from rows already held: 0 rows gives page 1, 10 gives page
                // 2, 30 gives page 4.
                int currentPage = recList.size() / pageCount + 1;

                // A blocking web service call on the worker thread, using the phone and token held
                // in WebServiceUtil.
                final List<Credit> list = cposWebService.getAccountCredit(WebServiceUtil.phone,String.valueOf(currentPage),WebServiceUtil.token);

                // List and view changes are posted to the UI thread, so recList is only ever added
                // to there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null result is handled like a short last page.
                        if (list != null) {
                            recList.addAll(list);
                            // Fewer than pageCount rows means no further page, so the listener
                            // stays detached and the footer shows the end text; a full page
                            // reattaches this activity as the listener.
                            if (list.size() < pageCount) {
                                adapter.notifyDataSetChanged();
                                listView.setOnScrollListener(null);
                                listViewUtil.setFootTitle("没有更多数据", false);
                            } else {
                                adapter.notifyDataSetChanged();
                                listView.setOnScrollListener(CreditActivity.this);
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
                // On failure paging ends the same way, and the exception message is then passed to
                // CposErrorUtil.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        listView.setOnScrollListener(null);
                        listViewUtil.setFootTitle("没有更多数据", false);

                        CposErrorUtil.MyException(CreditActivity.this,e.getMessage());
                    }
                });
            }
        }
    }
}
