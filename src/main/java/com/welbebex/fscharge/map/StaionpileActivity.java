/*
 * Shows one charging station's details from an Overlay passed in the launching Intent, then loads
 * its photos and charging piles from the web service on a background thread. initView fills the
 * header from the Overlay and wires taps for navigation, price details and a support call.
 * loadDateThread fetches data off the UI thread and posts results back, where the banner is filled
 * and the pile list adapter is refreshed. The call button goes through PermissionGen with request
 * code 200, whose result lands in the annotated success and fail methods. A SharedPreferences flag
 * remembers a refused call permission.
 */
package com.welbebex.fscharge.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.charge.QRCodePileActivity;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.entity.StationInfo;
import com.welbebex.fscharge.entity.StationPics;
import com.welbebex.fscharge.price.PriceDetailActivity;
import com.welbebex.fscharge.util.BannerPager;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.NavigationApkUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.view.ListViewForScrollView;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Must be opened with an Overlay extra under the key "overlay", as starStaion does, since initView
 * reads it with no null check.
 */
public class StaionpileActivity extends BaseActivity {
    private BannerPager stationImgs;
    private RelativeLayout rlResetLayout;
    private TextView stationname, julitx, dianjia, fastnum, slownum, textPart, texttime, textOpen, addtext, pricetext;
    private LinearLayout lin2, line3, line4, lin5, lin6, calllin;
    private ListViewForScrollView lv;
    ScrollView scrollView;
    /**
     * Replaced wholesale by the background fetch; the list starts empty so the UI has something
     * valid before data arrives.
     */
    private List<StationPics> pics = new ArrayList<StationPics>();
    /**
     * Backing list for the adapter; getCount reads it, so it is only reassigned on the UI thread,
     * right before notifyDataSetChanged.
     */
    private List<Pile> piles = new ArrayList<Pile>();
    private listViewAdapter adapter = new listViewAdapter();
    StationInfo stationInfo;
    private Overlay overlay;
    /**
     * Assigned only inside the call-button click handler, and doFailSomething writes through it.
     */
    SharedPreferences preferences;

    public StaionpileActivity() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.station_pile);
        initView();
        // Layout and header are filled synchronously first, so the Overlay is already read before
        // the thread uses its station id.
        new Thread(new loadDateThread()).start();
    }

    /**
     * 初始化布局
     */
    private void initView() {


        stationImgs = (BannerPager) findViewById(R.id.stationImgs);
        // Banner height is 38% of screen height, truncated by the int cast: a 1920-pixel display
        // gives 1920 × 0.38 = 729.6, so 729.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stationImgs.getLayoutParams();
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.38);
        stationImgs.setLayoutParams(layoutParams);

        rlResetLayout = (RelativeLayout) findViewById(R.id.rlResetLayout);
        stationname = (TextView) findViewById(R.id.stationname);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        julitx = (TextView) findViewById(R.id.julitx);
        line3 = (LinearLayout) findViewById(R.id.line3);
        dianjia = (TextView) findViewById(R.id.dianjia);
        line4 = (LinearLayout) findViewById(R.id.line4);
        fastnum = (TextView) findViewById(R.id.fastnum);
        slownum = (TextView) findViewById(R.id.slownum);
        lin5 = (LinearLayout) findViewById(R.id.lin5);
        textPart = (TextView) findViewById(R.id.text_part);
        texttime = (TextView) findViewById(R.id.texttime);
        textOpen = (TextView) findViewById(R.id.text_open);
        lin6 = (LinearLayout) findViewById(R.id.lin6);
        lv = (ListViewForScrollView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        addtext = (TextView) findViewById(R.id.addtext);
        pricetext = (TextView) findViewById(R.id.pricetext);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        calllin = (LinearLayout) findViewById(R.id.calllin);

        overlay = (Overlay) getIntent().getSerializableExtra("overlay");
        stationname.setText(overlay.getCsName());
        addtext.setText(overlay.getCsAddress());
        pricetext.setText(overlay.getTotalPrice());
        fastnum.setText(overlay.getFastFree() + " / " + overlay.getFastTotal());
        slownum.setText(overlay.getSlowFree() + " / " + overlay.getSlowTotal());
        // An isParkingModel of "0" shows free parking and any other value shows paid parking; a
        // null value would throw here.
        if (overlay.getIsParkingModel().equals("0")) {
            textPart.setText("停车费用：停车免费");
        } else {
            textPart.setText("停车费用：停车收费");
        }
        texttime.setText("营业时间：" + overlay.getBusinessModel());
        // Only "1" shows the station as open to the public; every other value shows internal use.
        if (overlay.getIsPrivate().equals("1")) {
            textOpen.setText("营业范围：对外开放");
        } else {
            textOpen.setText("营业范围：内部使用");
        }
        julitx.setText(overlay.getDistance());
        // Tapping the distance hands the station's coordinates and address to the external map
        // navigation helper.
        julitx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationApkUtil.goBaiduMap(StaionpileActivity.this,
                        overlay.getLatitude(),
                        overlay.getLongitude(),
                        overlay.getCsAddress());
            }
        });
        // Underlines the price label as a hint that it opens PriceDetailActivity for this station
        // id.
        dianjia.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaionpileActivity.this, PriceDetailActivity.class);
                intent.putExtra(WebServiceUtil.STATIONID, overlay.getStationId());
                startActivity(intent);
            }
        });
        //客服电话
        calllin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = getSharedPreferences("Failphone", MODE_PRIVATE);
                // The flag defaults to true, so the permission request always runs until a refusal
                // has been stored by doFailSomething.
                boolean isFail = preferences.getBoolean("Failphone", true);
                // After a stored refusal, the request runs again only if CALL_PHONE is already
                // granted; otherwise just a toast appears, avoiding a repeat of the system prompt.
                if (isFail || getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    // Request code 200 ties this request to doSomething and doFailSomething via
                    // their annotations.
                    PermissionGen.with(StaionpileActivity.this)
                            .addRequestCode(200)
                            .permissions(
                                    Manifest.permission.CALL_PHONE)
                            .request();
                } else {
                    ToastUtil.showMessage(StaionpileActivity.this, "电话权限未授权");
                }
            }
        });
    }

    /**
     * Static entry point that packs the Overlay under the exact key initView reads back.
     */
    public static void starStaion(Context context, Overlay overlay) {
        Intent intent = new Intent(context, StaionpileActivity.class);
        intent.putExtra("overlay", overlay);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionGen so it can invoke the method annotated for code
        // 200; without it neither callback would fire.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 200)
    public void doSomething() {
        // Uses the station's own service number when it has one, else the app-wide support number
        // from string resources.
        if (overlay.getServiceTel() != null) {
            CommonUtil.CallTel(overlay.getServiceTel(), StaionpileActivity.this);
        } else {
            CommonUtil.CallTel(getResources()
                    .getString(R.string.my_set_service_telephone), StaionpileActivity.this);

        }

    }

    @PermissionFail(requestCode = 200)
    public void doFailSomething() {
        ToastUtil.showMessage(this, "电话权限未授权");
        // Stores false under "Failphone" so later taps skip the request unless the permission has
        // since been granted; commit writes synchronously.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("Failphone", false);
        edit.commit();
    }

    /**
     * Both network calls run in sequence on this worker thread; any exception from either skips
     * all UI updates and is reported instead.
     */
    class loadDateThread implements Runnable {

        @Override
        public void run() {
            try {
                // pics is assigned on the worker thread and read later inside the posted runnable.
                pics = cposWebService.getStation(overlay.getStationId());
                // Loads piles for this station; the three nulls and the trailing "1" are passed to
                // the service unchanged.
                final List<Pile> pileList = cposWebService.loadPileByStationId(overlay.getStationId(), null, null, null, "1");
                runOnUiThread(new Runnable() {
                    public void run() {
                        piles = pileList;
                        // With no photos, the banner is left untouched and no scroll happens.
                        if (pics != null && pics.size() > 0) {
                            ArrayList<String> picUrls = new ArrayList<>();
                            for (StationPics stationPic : pics) {
                                picUrls.add(stationPic.getUrl());
                            }
                            stationImgs.setBitMapurl(picUrls);
                            // Posting defers the scroll until after the new banner content is laid
                            // out, bringing the ScrollView back to its top.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                                }
                            });
                        }
                        // A null or empty pile list hides the whole pile section and skips the
                        // adapter refresh.
                        if (piles != null && piles.size() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            lin6.setVisibility(View.GONE);
                        }
                    }

                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Shows the failure through the shared error helper on the UI thread,
                        // since the catch runs on the worker thread.
                        CposErrorUtil.MyException(StaionpileActivity.this,
                                e.getMessage());
                    }
                });
            }
        }

    }

    /**
     * Renders one row per Pile in piles; it is bound to the ListView in initView, before any data
     * arrives.
     */
    class listViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return piles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Pile; rows read piles directly in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Pile pile = piles.get(position);
            ListItemView listItemView = null;
            // A fresh row gets a new holder; a recycled row reuses the holder stored in its tag at
            // the end of this method.
            if (convertView == null) {
                listItemView = new ListItemView();
                LayoutInflater inflater = LayoutInflater.from(StaionpileActivity.this);
                convertView = inflater.inflate(R.layout.stationlist_item, null);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // Child views are looked up again on every call, so the holder is refreshed whether
            // new or recycled.
            listItemView.yuan = (TextView) convertView.findViewById(R.id.yuan);
            listItemView.ontxt = (TextView) convertView.findViewById(R.id.ontxt);
            listItemView.cartxt = (TextView) convertView.findViewById(R.id.cartxt);
            listItemView.model = (TextView) convertView.findViewById(R.id.model);
            listItemView.timetx = (TextView) convertView.findViewById(R.id.timetx);
            listItemView.pileTypeTextView = (TextView) convertView.findViewById(R.id.pileTypeTextView);
            // A null or empty parking code shows a dash.
            if (pile.getParkingCode() == null || pile.getParkingCode().length() == 0) {
                listItemView.cartxt.setText("车位号：-");
            } else {
                listItemView.cartxt.setText("车位号：" + pile.getParkingCode());
            }
            // Type "1" is labelled fast and "0" slow; any other value, null included, leaves the
            // label as set.
            if (pile.getPileType() != null && pile.getPileType().equals("1")) {
                listItemView.pileTypeTextView.setText("充电桩类型：快充");
            } else if (pile.getPileType() != null && pile.getPileType().equals("0")) {
                listItemView.pileTypeTextView.setText("充电桩类型：慢充");
            }
            listItemView.ontxt.setText("枪编号：" + pile.getPileCode());
            listItemView.model.setText(pile.getPileModel());
            // A null state skips this whole block, so status text, colour and time visibility are
            // not set for that row in this call.
            if (pile.getState() != null) {
                if (pile.getState().equals("1")) {
                    listItemView.yuan.setText("空闲");
                    listItemView.yuan.setBackgroundResource(R.drawable.maincoloryuan);
                    listItemView.timetx.setVisibility(View.INVISIBLE);
                } else if (pile.getState().equals("255")) {
                    listItemView.yuan.setText("故障");
                    listItemView.yuan.setBackgroundResource(R.drawable.maincolor999yuan);
                    listItemView.timetx.setVisibility(View.INVISIBLE);
                } else if (pile.getState().equals("2") || pile.getState().equals("4")) {
                    listItemView.yuan.setText("占用");
                    listItemView.yuan.setBackgroundResource(R.drawable.mainorgcoloryuan);
                    listItemView.timetx.setVisibility(View.INVISIBLE);
                } else if (pile.getState().equals("3")) {
                    listItemView.yuan.setBackgroundResource(R.drawable.mainredcoloryuan);
                    listItemView.timetx.setVisibility(View.VISIBLE);
                    // Slow piles ("0") show elapsed charge time; all other types show the battery
                    // level and remaining time.
                    if ("0".equals(pile.getPileType())) {
                        listItemView.yuan.setText("充电");
                        listItemView.timetx.setText("已充" + CommonUtil.getHMTime(pile.getChgLength()));
                    } else {
                        int i = 0;
                        try {
                            // A level of "80" yields a badge of "80%" above "充电"; a null or
                            // non-numeric level leaves i at 0, giving "0%".
                            i = Integer.valueOf(pile.getLevel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listItemView.yuan.setText(i + "%\n充电");
                        listItemView.timetx.setText("剩余" + CommonUtil.getHMTime(pile.getRemainTime()));
                    }
                } else if (pile.getState().equals("0")) {
                    listItemView.yuan.setText("离网");
                    listItemView.yuan.setBackgroundResource(R.drawable.maincolor999yuan);
                    listItemView.timetx.setVisibility(View.INVISIBLE);
                } else {
                    listItemView.yuan.setText("未知");
                    listItemView.yuan.setBackgroundResource(R.drawable.maincolor999yuan);
                    listItemView.timetx.setVisibility(View.INVISIBLE);
                }
            }

            // Tapping a row opens the pile's QR charging screen, first stamping the station name
            // on the Pile so that screen has it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(StaionpileActivity.this, QRCodePileActivity.class);
                    pile.setStationName(overlay.getCsName());
                    intent.putExtra("pile", pile);
                    startActivity(intent);
                }
            });

            // Stores the holder so a recycled convertView can be reused in the else branch above.
            convertView.setTag(listItemView);
            return convertView;
        }
    }

    /**
     * Row view holder; a new one is created per inflated row and carried in the view's tag.
     */
    class ListItemView {
        private TextView yuan, ontxt, cartxt, model, timetx, pileTypeTextView;
    }
}
