/*
 * Asks for the camera permission, then asks the server whether the logged-in account already has a
 * charge in progress. If there is none, or the answer cannot be read, it opens the QR scanner,
 * CaptureActivity. Otherwise it jumps straight to settlement or to the charging screen for that
 * order. The permission result returns through MPermissions to the annotated success or failure
 * method. The server call runs on a worker thread that posts its outcome, and the dialog
 * dismissal, to the UI thread.
 */
package com.welbebex.fscharge.charge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zxing.activity.CaptureActivity;

public class QRCodeActivity extends Activity {

    private String activityName;
    /**
     * Code 2 must match the case handled in the permission proxy's grant and denied switches.
     */
    private static final int REQUECT_CODE_SDCARD = 2;
    private ProgersssDialog progersssDialog;
    private Charge charge;
    private CposWebService cposWebService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = this.getIntent();
        // The value under the "HomeActivity" key is passed on unchanged to CaptureActivity.
        activityName = CommonUtil.getIntentByString(intent, "HomeActivity");
        cposWebService = new CposWebService();
        // No layout is set, and nothing else happens until the permission result arrives.
        MPermissions.requestPermissions(this, REQUECT_CODE_SDCARD, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handing the result to MPermissions lets it dispatch to requestCameraSuccess or
        // requestcameraFailed.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUECT_CODE_SDCARD)
    public void requestCameraSuccess() {
        // The dialog is created here and dismissed in the worker's finally block, whatever the
        // outcome.
        progersssDialog=new ProgersssDialog(QRCodeActivity.this);
        new Thread(new ChargeStateThread()).start();
    }

    /**
     * 相机授权失败
     */
    @PermissionDenied(REQUECT_CODE_SDCARD)
    public void requestcameraFailed() {
        ToastUtil.showMessage(QRCodeActivity.this, "拍照权限授权失败无法使用");
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing once the screen is hidden drops it from the back stack after the scanner or
        // charge screen covers it. Going back from those screens therefore skips it.
        QRCodeActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) finishes. Repeats from a held key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ChargeStateThread implements Runnable {
        @Override
        public void run() {
            try {
                // A blocking network call made with the session phone and token stored in
                // WebServiceUtil statics.
                charge = cposWebService.getAccountChargeMonitor(WebServiceUtil.phone,WebServiceUtil.token);
                QRCodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only state "0" leads to the order branch. A null charge, a null state or
                        // any other state is treated as having nothing to resume, so the scanner
                        // opens.
                        if (charge == null || charge.getState() == null || !"0".equals(charge.getState())) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(QRCodeActivity.this, CaptureActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            bundle.putString("HomeActivity", activityName);
                            intent.putExtras(bundle);
                            QRCodeActivity.this.startActivity(intent);

                        } else {
                            Intent intent = null;
                            Bundle bundle = new Bundle();
                            // Charge state "2" together with pay state "0" opens ChargeSettlement.
                            // Any other combination opens Charge2Activity.
                            if(charge.getChargeState().equals("2") && charge.getPayState().equals("0")){
                                intent = new Intent(
                                        QRCodeActivity.this, ChargeSettlement.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }else{
                                intent = new Intent(
                                        QRCodeActivity.this, Charge2Activity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }


                            // Both targets receive the same extras, including the whole Charge
                            // object as a Serializable.
                            bundle.putString("pileCode", charge.getPileCode());
                            bundle.putString("chargeStartTime", charge.getChargeStartTime());
                            bundle.putSerializable("charge", charge);
                            bundle.putString("orderNo",charge.getOrderNo());
                            bundle.putString("stationName", charge.getStationName());
                            intent.putExtras(bundle);
                            QRCodeActivity.this
                                    .startActivity(intent);
                        }
                    }
                });
            } catch (final Exception e) {
                QRCodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On any failure of the call, its message goes to CposErrorUtil and no
                        // further screen is opened.
                        CposErrorUtil.MyException(QRCodeActivity.this,e.getMessage());
                    }
                });
            } finally {
                // Runs after success or failure alike, so the dialog is always dismissed.
                QRCodeActivity.this.runOnUiThread(new Runnable() {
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


}
