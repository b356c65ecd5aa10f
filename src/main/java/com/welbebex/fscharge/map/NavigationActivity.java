/*
 * Lists charging stations near a fixed position and starts Baidu navigation to one when its row is
 * tapped. onCreate stores the position from WebServiceUtil and creates MapNavigation, which starts
 * the SDK setup. It then sets up the list with a loading footer, an empty view and a header, and
 * fetches stations from CposWebService on a background thread. The result replaces overlayList on
 * the UI thread. Each bound row shows price, free/total pile counts and opening and parking flags.
 * Its click handler routes from the stored position to that station.
 */
package com.welbebex.fscharge.map;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.TextViewUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可导航充电站
 */

public class NavigationActivity extends BaseActivity {

    private ListView searchListView;
    private LinearLayout emptyLinearLayout;
    private ListViewUtil listViewUtil;
    private List<Overlay> overlayList = new ArrayList<Overlay>();
    private listViewAdapter adapter = new listViewAdapter();
    CposWebService cposWebService;
    MapNavigation mapNavigation;
    /**
     * Copied once in onCreate; later changes to WebServiceUtil's position do not reach this
     * screen.
     */
    private double lng,lat;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_search_navigation);
        // Creating MapNavigation here starts the SDK init early, so the key check may be done
        // before a row is tapped.
        mapNavigation = new MapNavigation(this);
        lng = WebServiceUtil.lng;
        lat = WebServiceUtil.lat;
        cposWebService = new CposWebService();
        listViewUtil = new ListViewUtil(this);
        searchListView = (ListView) findViewById(R.id.map_search_navigation_listview);
        // The footer shows the loading title until a successful fetch changes it.
        searchListView.addFooterView(listViewUtil.setFootTitle("加载附近站点", true));
        View emptyView = listViewUtil.getEmptyView();

        ((ViewGroup) searchListView.getParent()).addView(emptyView);
        // The empty view is added to the list's parent so it is on screen; the ListView shows it
        // while the adapter count is zero.
        searchListView.setEmptyView(emptyView);
        emptyLinearLayout = (LinearLayout) findViewById(R.id.map_search_navigation_empty_linear);
        ViewStub viewStub = new ViewStub(this);
        // The header shifts list positions by one; rows handle their own clicks, so that offset
        // does not affect navigation.
        searchListView.addHeaderView(viewStub);


        searchListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        SearchOveylayThread searchOveylayThread = new SearchOveylayThread();
        // The network fetch runs off the main thread; results come back through runOnUiThread.
        new Thread(searchOveylayThread).start();
    }

    class SearchOveylayThread implements Runnable {
        @Override
        public void run() {
            try {
                final List<Overlay> list = cposWebService.getNavigationStation(String.valueOf(lng), String.valueOf(lat));
                NavigationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the list and the loading footer as they were.
                        if (list != null) {
                            overlayList = list;
                            adapter.notifyDataSetChanged();
                            listViewUtil.setFootTitle("没有更多数据", false);
                        }
                    }
                });
            } catch (final Exception e) {
                NavigationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the list is refreshed with its current contents and the
                        // exception message is shown.
                        adapter.notifyDataSetChanged();
                        CposErrorUtil.MyException(NavigationActivity.this, e.getMessage());
                    }
                });
            }
        }
    }

    class listViewAdapter extends BaseAdapter {
        int count = overlayList.size();

        @Override
        public int getCount() {
            // Reads overlayList on every call, so replacing the field and notifying updates the
            // row count.
            return overlayList.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            ListItemView listItemView;
            final Overlay overlay = overlayList.get(pos);
            LayoutInflater listContainer = LayoutInflater.from(NavigationActivity.this);

            // A holder is created only with a new view; a recycled view returns its holder through
            // the tag.
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = listContainer.inflate(R.layout.map_search_item, null);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.nameTextView = (TextView) convertView.findViewById(R.id.map_search_name_tv);
            listItemView.addressTextView = (TextView) convertView.findViewById(R.id.map_search_address_tv);
            listItemView.money = (TextView) convertView.findViewById(R.id.map_search_pile_money);
            listItemView.fastTextView = (TextView) convertView.findViewById(R.id.map_search_pile_k);
            listItemView.slowTextView = (TextView) convertView.findViewById(R.id.map_search_pile_m);
            listItemView.jlTextView = (TextView) convertView.findViewById(R.id.map_search_jl_tv);
            listItemView.dwkfTextView = (TextView) convertView.findViewById(R.id.map_search_dwkf_textview);
            listItemView.mftcTextView = (TextView) convertView.findViewById(R.id.map_search_mftc_textview);
            listItemView.xsTextView = (TextView) convertView.findViewById(R.id.map_search_24xs_textview);
            listItemView.nameTextView.setText(overlay.getCsName());
            listItemView.addressTextView.setText(overlay.getCsAddress());
            listItemView.jlTextView.setText(overlay.getDistance());
            listItemView.money.setText(TextViewUtil.Highlight(overlay.getTotalPrice() + "元/度", "", Color.BLUE));
            listItemView.slowTextView.setText(TextViewUtil.Highlight("空闲 " + overlay.getSlowFree() + "/" + overlay.getSlowTotal(), "", Color.BLUE));
            listItemView.fastTextView.setText(TextViewUtil.Highlight("空闲 " + overlay.getFastFree() + "/" + overlay.getFastTotal(), "", Color.BLUE));
            // The xsTextView badge is visible only when isBusinessModel is "0"; null or any other
            // value hides it.
            if (overlay.getIsBusinessModel() != null && overlay.getIsBusinessModel().equals("0")) {
                listItemView.xsTextView.setVisibility(View.VISIBLE);
            } else {
                listItemView.xsTextView.setVisibility(View.INVISIBLE);
            }
            // Only "1" selects the first text; null or any other value selects the second.
            if (overlay.getIsPrivate() != null && overlay.getIsPrivate().equals("1")) {
                listItemView.dwkfTextView.setText("对外开放");
            } else {
                listItemView.dwkfTextView.setText("暂未开放");
            }
            // Only the "1" branch applies red text and the red border drawable; setBackground
            // needs API 16, which the NewApi suppression on getView covers.
            if (overlay.getIsParkingModel() != null && overlay.getIsParkingModel().equals("1")) {
                listItemView.mftcTextView.setText("停车收费");
                listItemView.mftcTextView.setTextColor(Color.RED);
                Drawable drawable = getResources().getDrawable(R.drawable.textview_border_red);
                listItemView.mftcTextView.setBackground(drawable);
            } else {
                listItemView.mftcTextView.setText("停车免费");
            }
            convertView.setTag(listItemView);
            // A new listener is set on every bind and captures this row's overlay, so a recycled
            // view always routes to the station it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LatLng takes latitude first; the start is the position stored in onCreate,
                    // not a live fix.
                    LatLng pt1 = new LatLng(lat, lng);
                    LatLng pt2 = new LatLng(overlay.getLatitude(), overlay.getLongitude());
                    openBaiduMap(pt1, pt2);
                }
            });
            return convertView;
        }
    }

    class ListItemView {
        private TextView nameTextView;
        private TextView addressTextView;
        private TextView slowTextView;
        private TextView fastTextView;
        private TextView jlTextView;
        private TextView money;
        private TextView dwkfTextView;
        private TextView mftcTextView;
        private TextView xsTextView;
        private TextView pileFree;
    }

    /**
     * Haversine great-circle distance in metres, with longitude before latitude in each pair. For
     * example, points one degree of latitude apart on one meridian give a = 0.017453, sa2 =
     * 0.0087265 and b = 0, so d = 2 × 6378137 × 0.0087266, about 111319 m.
     */
    public static double Distance(double long1, double lat1, double long2, double lat2) {
        double a, b, R;
        R = 6378137; // 地球半径
        lat1 = lat1 * Math.PI / 180.0;
        lat2 = lat2 * Math.PI / 180.0;
        a = lat1 - lat2;
        b = (long1 - long2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        d = 2
                * R
                * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
                * sb2 * sb2));
        return d;
    }

    private void openBaiduMap(LatLng pt1, LatLng pt2) {
        // All routing and launch work is done by MapNavigation.
        mapNavigation.routeplanToNavi(pt1, pt2);

    }


}
