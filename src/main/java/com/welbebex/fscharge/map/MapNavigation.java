/*
 * Starts Baidu turn-by-turn navigation from an activity. The constructor checks that external
 * storage is mounted, makes a working folder on it, and only then initialises BaiduNaviManager.
 * That init sets isNavigation from the key check and, on success, applies the navigation settings.
 * routeplanToNavi turns two map points into route nodes and launches the navigator.
 * DemoRoutePlanListener then dismisses the dialog and opens BNDemoGuideActivity with the start
 * node, or shows a failure toast.
 */
package com.welbebex.fscharge.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.view.ProgersssDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapNavigation {

    private Activity context;
    /**
     * Folder under external storage that the navigation SDK is given as its working directory.
     */
    private static final String APP_FOLDER_NAME = "MapActivity";
    private String mSDCardPath = null;
    String authinfo = null;

    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Set only by the auth callback in initNavi; stays false until a key check succeeds.
     */
    private boolean isNavigation = false;
    public static final String TAG = "NaviSDkDemo";

    ProgersssDialog progersssDialog;

    public MapNavigation(Activity activity) {
        this.context = activity;
        // Navigation init is attempted only when the folder step succeeds; if it fails,
        // isNavigation stays false.
        if (initDirs()) {
            initNavi();
        }

    }

    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        // Null means external storage is not mounted, so no folder is made.
        if (mSDCardPath == null) {
            return result;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        // An existing folder is accepted as it is.
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        // Receives TTS status messages from the SDK and takes no action for any message code.
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * 内部TTS播报状态回调接口
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    public void routeplanToNavi(LatLng pt1, LatLng pt2) {
        // The "starting" toast shows only while the key check has not succeeded; the route launch
        // below runs either way.
        if (!isNavigation) {
            CommonUtil.showToast(context, "导航正在启动中");
        }

        // Rounds to five decimals with US symbols so the separator is always a dot and parseDouble
        // works in any locale, e.g. 113.2644441 becomes "113.26444".
        DecimalFormat df = new DecimalFormat("######0.00000", new DecimalFormatSymbols(Locale.US));
        // Nodes take longitude first, then latitude, in Baidu's BD09LL coordinates.
        BNRoutePlanNode sNode = new BNRoutePlanNode(Double.parseDouble(df.format(pt1.longitude)), Double.parseDouble(df.format(pt1.latitude)), "起点", null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(df.format(pt2.longitude)), Double.parseDouble(df.format(pt2.latitude)), "终点", null, BNRoutePlanNode.CoordinateType.BD09LL);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            progersssDialog = new ProgersssDialog(context);
            // The listener carries the start node so it can be handed on to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(context, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            if(progersssDialog!=null){
                progersssDialog.dismiss();
            }
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            // The start node travels as a Serializable extra under ROUTE_PLAN_NODE.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            if(progersssDialog!=null){
                progersssDialog.dismiss();
            }
            Toast.makeText(context, "导航启动失败", Toast.LENGTH_SHORT).show();
        }
    }

    private String getSdcardDir() {
        // The storage state is compared case-insensitively against MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {
        BaiduNaviManager.getInstance().init(context, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 counts as a passed key check; any other status records the SDK message
                // in authinfo.
                if (status == 0) {
                    authinfo = "key校验成功!";
                    isNavigation = true;
                } else {
                    authinfo = "key校验失败, " + msg;
                    isNavigation = false;
                }
                // The runnable posted to the UI thread does nothing.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            public void initSuccess() {
                // Settings are applied only after the SDK reports a successful init.
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
            }


        }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * Uses the SDK's static settings calls, so they apply to navigation sessions started
     * afterwards.
     */
    private void initSetting() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        BNaviSettingManager.setIsAutoQuitWhenArrived(true);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    class mapLoadedCallback implements BaiduMap.OnMapLoadedCallback {

        @Override
        public void onMapLoaded() {
        }

    }


}
