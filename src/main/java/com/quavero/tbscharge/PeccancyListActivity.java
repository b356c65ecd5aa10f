/*
 * Lists the traffic violations that PeccancyActivity passes in the "peccancyList" extra. The
 * violations arrive wrapped as the first element of a parcelable array list. onCreate unwraps
 * them, or uses an empty list, before creating the adapter. The adapter shows each Peccancy as a
 * row of labelled address, fine, points, time and content.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Peccancy;

import java.util.ArrayList;
import java.util.List;

public class PeccancyListActivity extends BaseActivity {

    private ListView listView;
    private List<Peccancy> peccancyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_peccancy_list);
        initTitleBar(true, true, "违章记录");
        // The extra holds the whole violation list as its single element, matching how
        // PeccancyActivity packs it.
        ArrayList list = getIntent().getParcelableArrayListExtra("peccancyList");
        if (list.size() > 0) {
            peccancyList = (List<Peccancy>) list.get(0);
        } else {
            peccancyList = new ArrayList<Peccancy>();
        }
        listView = (ListView)findViewById(R.id.my_peccancy_list_view);
        // The adapter must be built after peccancyList is set, because its count field calls
        // peccancyList.size() during construction.
        listViewAdapter adapter = new listViewAdapter();
        listView.setAdapter(adapter);
    }

    class listViewAdapter extends BaseAdapter{
        /**
         * Snapshot of the size at construction; getCount reads the live size instead.
         */
        int count = peccancyList.size();

        @Override
        public int getCount() {
            return peccancyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Peccancy at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Peccancy peccancy = peccancyList.get(position);
            View v = convertView;
            ListItemView listItemView;
            LayoutInflater i = LayoutInflater.from(PeccancyListActivity.this);
            // New rows inflate the item layout with a fresh holder; recycled rows take their
            // holder back from the view tag set below.
            if (v == null) {
                listItemView = new ListItemView();
                v = i.inflate(R.layout.mp_peccancy_list_item, null);
            } else {
                listItemView = (ListItemView)v.getTag();
            }

            // The five text views are looked up again on every call, including recycled rows, so
            // the holder is always filled.
            listItemView.addressTextView = (TextView)v.findViewById(R.id.my_peccancy_list_item_address_text_view);
            listItemView.priceTextView = (TextView)v.findViewById(R.id.my_peccancy_list_item_price_text_view);
            listItemView.scoreTextView = (TextView)v.findViewById(R.id.my_peccancy_list_item_score_text_view);
            listItemView.timeTextView = (TextView)v.findViewById(R.id.my_peccancy_list_item_time_text_view);
            listItemView.contentTextView = (TextView)v.findViewById(R.id.my_peccancy_list_item_content_text_view);

            listItemView.addressTextView.setText("地点：" + peccancy.getAddress());
            listItemView.priceTextView.setText("罚款金额：" + peccancy.getPrice());
            listItemView.scoreTextView.setText("扣分：" + peccancy.getScore());
            listItemView.timeTextView.setText("时间：" + peccancy.getTime());
            listItemView.contentTextView.setText("违章内容：" + peccancy.getContent());

            // Storing the holder as the tag lets a recycled row recover it on its next use.
            v.setTag(listItemView);

            return v;
        }

    }

    class ListItemView {
        private TextView addressTextView;
        private TextView priceTextView;
        private TextView scoreTextView;
        private TextView timeTextView;
        private TextView contentTextView;
    }
}
