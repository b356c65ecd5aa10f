/*
 * Drives the personal-centre screen. onCreate binds the menu rows to click listeners, and each
 * onResume either resets the screen to a logged-out look or starts LoadAccountThread. That thread
 * fetches the account in the background and applies it on the UI thread. Login state lives in the
 * static WebServiceUtil.phone and WebServiceUtil.token: most listeners read them to choose between
 * the wanted screen and LoginActivity, and the account load rewrites or clears them. The
 * service-phone row asks MPermissions for request code 11, whose grant comes back through the
 * generated proxy to requestCameraSuccess, and the pass row makes its own background call and
 * picks a screen from the returned Passport.
 */
package com.welbebex.fscharge.my;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.ImageOptions;
import com.welbebex.fscharge.coupon.CouponFragment;
import com.welbebex.fscharge.credit.CreditActivity;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.Passport;
import com.welbebex.fscharge.invoice.InvoiceApplyActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

public class MyActivity extends Activity {
    private TextView uidTextView;//我的ID
    private LinearLayout chargeRecLinear;//充电记录LinearLayout
    private LinearLayout transactionRecLinear;//交易记录LinearLayout
    private LinearLayout operationFlowLinear;//营运流水LinearLayout
    private ImageView loginRegisterImageView;//登录注册头像
    private LinearLayout vehicleLinear;//车辆信息
    private TextView loginRegisterTextView;//登录注册文本框
    private LinearLayout myinfoLinear;//个人信息
    private LinearLayout tickingLinear;
    private LinearLayout msgLinearLayout;//消息中心
    private LinearLayout setLinearLayout;//设置
    private TextView carStateTextView;//车辆认证状态
    private LinearLayout telephoneLinear;//客服电话
    private LinearLayout invoiceLayout;//发票管理
    private LinearLayout jifenLinearLayout;//积分
    private LinearLayout youhuiquanLinearLayout;//优惠券
    private LinearLayout yuerLinearLayout;//余额
    private TextView jifenTextView;
    private TextView youhuiquanTextView;
    private TextView yuerTextView;
    /**
     * Last account stored by LoadAccountThread. It is null until a load returns one, and it is
     * written on a worker thread but read on the UI thread and passed as an extra by several
     * listeners.
     */
    private Account account;
    /**
     * Every path that touches this dialog checks it for null before dismissing it.
     */
    private ProgersssDialog progersssDialog;
    /**
     * Shared client for the account and passport calls. Both calls run on worker threads, never on
     * the UI thread.
     */
    private CposWebService cposWebService;
    private LinearLayout passLinearLayout;//我的私家通
    private LinearLayout billLinearLayout;//我的购物车
    private LinearLayout yqhyLinearLayout;//邀请好友

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header height below is taken from the screen width, so the layout is pinned to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.my_layout);
        uidTextView = (TextView) findViewById(R.id.my_uid_tv);
        chargeRecLinear = (LinearLayout) findViewById(R.id.my_charge_rec_linear);
        transactionRecLinear = (LinearLayout) findViewById(R.id.my_transaction_rec_linear);
        operationFlowLinear = (LinearLayout) findViewById(R.id.my_operation_flow_linear);
        myinfoLinear = (LinearLayout) findViewById(R.id.my_uid_liner_layout);
        loginRegisterTextView = (TextView) findViewById(R.id.my_login_register_text_view);
        loginRegisterImageView = (ImageView) findViewById(R.id.my_login_register_image_view);
        vehicleLinear = (LinearLayout) findViewById(R.id.my_vehicle_rec_linear);
        tickingLinear = (LinearLayout) findViewById(R.id.my_tickling_linear);
        msgLinearLayout = (LinearLayout) findViewById(R.id.my_message_ly);
        setLinearLayout = (LinearLayout) findViewById(R.id.my_set_linear);
        carStateTextView = (TextView) findViewById(R.id.my_carstate_tv);
        telephoneLinear = (LinearLayout) findViewById(R.id.my_telephone_linear);
        invoiceLayout = (LinearLayout) findViewById(R.id.my_invoice_linear);
        yuerLinearLayout = (LinearLayout) findViewById(R.id.my_yuer_liner_layout);
        youhuiquanLinearLayout = (LinearLayout) findViewById(R.id.my_youhuiquan_liner_layout);
        jifenLinearLayout = (LinearLayout) findViewById(R.id.my_jifen_liner_layout);
        yuerTextView = (TextView) findViewById(R.id.my_yuer_text_view);
        youhuiquanTextView = (TextView) findViewById(R.id.my_youhuiquan_text_view);
        jifenTextView = (TextView) findViewById(R.id.my_jifen_text_view);
        passLinearLayout = (LinearLayout) findViewById(R.id.my_pass_linear);
        billLinearLayout = (LinearLayout) findViewById(R.id.my_bill_linear);
        yqhyLinearLayout = (LinearLayout) findViewById(R.id.my_invitation_linear);
        // Each row gets its own listener instance; the avatar and the login text share the same
        // behaviour through two LoginRegisterOnClick instances.
        yuerLinearLayout.setOnClickListener(new MyConsuamOnClick());
        youhuiquanLinearLayout.setOnClickListener(new YouhuiquanOnClick());
        myinfoLinear.setOnClickListener(new MyInfoOnClick());
        chargeRecLinear.setOnClickListener(new ChargeRecordOnClick());
        transactionRecLinear.setOnClickListener(new TransactionOnClick());
        operationFlowLinear.setOnClickListener(new OperationFlowOnClick());
        loginRegisterTextView.setOnClickListener(new LoginRegisterOnClick());
        loginRegisterImageView.setOnClickListener(new LoginRegisterOnClick());
        vehicleLinear.setOnClickListener(new VehicleOnClick());
        msgLinearLayout.setOnClickListener(new MyMsgOnClick());
        setLinearLayout.setOnClickListener(new MySetOnClick());
        tickingLinear.setOnClickListener(new MyTickingOnClick());
        telephoneLinear.setOnClickListener(new MyTelphoneOnClick());
        invoiceLayout.setOnClickListener(new InvoiceOnClick());
        jifenLinearLayout.setOnClickListener(new jfOnClick());
        passLinearLayout.setOnClickListener(new MyPassOnClick());
        billLinearLayout.setOnClickListener(new BillOnClick());
        yqhyLinearLayout.setOnClickListener(new yqhyOnClick());
        // Created once here, before onResume, which is the first place that can start a load using
        // it.
        cposWebService = new CposWebService();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        int width = dm.widthPixels;
        // The info header spans the full width and is 55% as tall; on a 1080-pixel-wide screen
        // that gives 1080 x 0.55 = 594 pixels, truncated by the int cast.
        myinfoLinear.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width,
                (int) (width * 0.55)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onActivityResult, so a fresh
        // login is followed by a full account reload.
        if (CommonUtil.isLogin()) {
            new Thread(new LoadAccountThread()).start();
        } else {
            // When not logged in, the static session is wiped so listeners that test
            // WebServiceUtil.phone send the user to LoginActivity. Counts show "--" and the
            // colours set by a previous load go back to black.
            WebServiceUtil.phone = null;
            WebServiceUtil.token = null;
            uidTextView.setVisibility(View.GONE);
            loginRegisterTextView.setVisibility(View.VISIBLE);
            carStateTextView.setText("未认证");
            yuerTextView.setText("--");
            youhuiquanTextView.setText("--");
            jifenTextView.setText("--");
            yuerTextView.setTextColor(Color.rgb(0, 0, 0));
            youhuiquanTextView.setTextColor(Color.rgb(0, 0, 0));
            jifenTextView.setTextColor(Color.rgb(0, 0, 0));
        }
    }

    private class LoginRegisterOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(MyActivity.this, LoginActivity.class);
            // Request code 0 is not examined by onActivityResult, which reacts to any RESULT_OK.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions so it can reach the permission proxy, whose grant calls
        // requestCameraSuccess for code 11.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Invoked only through the proxy's grant for code 11. API 23 is required because
     * Context.checkSelfPermission exists from that level on.
     */
    @TargetApi(23)
    @PermissionGrant(11)
    public void requestCameraSuccess() {
        String[] permissions = {Manifest.permission.CALL_PHONE};
        // The CALL_PHONE permission is checked again before dialling the service number from
        // resources; without it the user only gets a toast pointing to settings.
        int checkPermission = getApplication().checkSelfPermission(permissions[0]);
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            CommonUtil.CallTel(getResources().getString(R.string.my_set_service_telephone), MyActivity.this);
        } else {
            ToastUtil.showMessage(this, "无拨打电话权限,可在设置中打开");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result shows the number now in WebServiceUtil.phone. In this class, only
        // the login launch uses startActivityForResult.
        if (resultCode == RESULT_OK) {
            uidTextView.setText(WebServiceUtil.phone);
            uidTextView.setVisibility(View.VISIBLE);
            loginRegisterTextView.setVisibility(View.GONE);
        }
    }

    private class VehicleOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // The same login test recurs in most listeners: a non-null, non-empty phone means
            // logged in. An empty string set after a device conflict therefore counts as logged
            // out.
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                // CLEAR_TOP brings an existing instance of the target to the front and closes the
                // activities above it, instead of stacking a second copy.
                intent = new Intent(MyActivity.this,
                        VehicleAuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /*
     * 我的营运流水从流水Activity
     */
    private class OperationFlowOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // No login test here: the flow screen opens whether or not a phone is set.
            Intent intent = new Intent(MyActivity.this, FlowActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyActivity.this.startActivity(intent);
        }
    }

    /*
     * 我的交易记录从交易记录Activity
     */
    private class TransactionOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this,
                        TransactionRecActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /*
     * 我的充电记录从充电信息Activity
     */
    private class ChargeRecordOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, ChargeInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /*
     * 我的个人信息从个人信息Activity
     */
    private class MyInfoOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = null;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, MyInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the cached account, which is still null if no load has finished yet.
                intent.putExtra("account", account);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /**
     * 邀请好友
     */
    private class yqhyOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = null;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, InvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }

    }


    /*
     * 线程加载用户
     */
    class LoadAccountThread implements Runnable {
        /**
         * Runs on the thread started by onResume. The network call happens here, and every view
         * change is posted back with runOnUiThread because views may only be touched on the UI
         * thread.
         */
        @Override
        public void run() {
            try {
                // Uses the phone and token as they were when onResume started the thread. The
                // result goes into the shared field so the posted runnable and later clicks can
                // read it.
                account = cposWebService.loadAccount(WebServiceUtil.phone,
                        WebServiceUtil.token);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progersssDialog != null) {
                            progersssDialog.dismiss();
                        }
                        // A null account means the server gave no usable answer. Only a toast is
                        // shown, and the session and views keep their current values.
                        if (account == null) {
                            CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
                        } else {
                            // Any state other than "0" ends the session: the phone and token are
                            // cleared and the login prompt comes back.
                            if (!"0".equals(account.getState())) {
                                WebServiceUtil.phone = null;
                                WebServiceUtil.token = null;
                                uidTextView.setVisibility(View.GONE);
                                loginRegisterTextView.setVisibility(View.VISIBLE);
                            } else {
                                // The session is kept only if the server still records this device
                                // and a login state of "1". Otherwise another device has taken
                                // over the account.
                                String deviceID = CommonUtil
                                        .getDeviceId(MyActivity.this);
                                //如果本设备登录信息没有被其他设备替换，仍应保持登录状态
                                if (deviceID.equals(account.getDeviceId())
                                        && "1".equals(account.getLoginState())) {
                                    // Refreshes the whole static session from the server copy, so
                                    // the values other screens read match this account.
                                    WebServiceUtil.phone = account.getUid();
                                    WebServiceUtil.token = account.getToken();
                                    WebServiceUtil.device_id = deviceID;
                                    WebServiceUtil.consume = account.getConsume();
                                    WebServiceUtil.id = account.getId();
                                    uidTextView.setText(WebServiceUtil.phone);
                                    uidTextView.setVisibility(View.VISIBLE);
                                    loginRegisterTextView.setVisibility(View.GONE);
                                    // Once logged in, the header row opens personal info and the
                                    // avatar stops opening the login screen.
                                    myinfoLinear.setClickable(true);
                                    loginRegisterImageView.setClickable(false);
                                    // Loads the avatar asynchronously with the shared head-image
                                    // options from ImageOptions.
                                    ImageLoader.getInstance()
                                            .displayImage(account.getHeadImgUrl(),
                                                    loginRegisterImageView,
                                                    ImageOptions.getHeadOptions());
                                    if (account != null) {
                                        // A car state of exactly "1" shows as certified; a null or
                                        // any other value shows as not certified.
                                        if (account.getCarState() != null
                                                && account.getCarState().equals("1")) {
                                            carStateTextView.setText("已认证");
                                        } else {
                                            carStateTextView.setText("未认证");
                                        }
                                        // Logged-in counts get their own colours; onResume turns
                                        // them back to black when logged out.
                                        yuerTextView.setTextColor(Color.rgb(239, 10, 89));
                                        youhuiquanTextView.setTextColor(Color.rgb(253, 161, 58));
                                        jifenTextView.setTextColor(Color.rgb(26, 168, 185));
                                        // A null count leaves the view's current text, for example
                                        // "--" from a logged-out onResume.
                                        if (account.getConsume() != null) {
                                            yuerTextView.setText(account.getConsume());
                                        }
                                        if (account.getCoupon() != null) {
                                            youhuiquanTextView.setText(account.getCoupon());
                                        }
                                        if (account.getCredit() != null) {
                                            jifenTextView.setText(account.getCredit());
                                        }
                                    }
                                } else {
                                    // Set to empty rather than null; the listeners' length() > 0
                                    // test still sends the user to LoginActivity. The token is
                                    // left as it was.
                                    WebServiceUtil.phone = "";
                                    CustomDialog.Builder builder = new CustomDialog.Builder(
                                            MyActivity.this);
                                    builder.setMessage("您的账号在另一台设备登录，请重新登录!");
                                    // The positive button, labelled cancel, only closes the dialog
                                    // and leaves the user logged out on this screen.
                                    builder.setPositiveButton(
                                            "取消",
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    // The negative button, labelled confirm, closes the dialog and
                                    // opens LoginActivity.
                                    builder.setNegativeButton(
                                            "确定",
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(
                                                            MyActivity.this,
                                                            LoginActivity.class);
                                                    MyActivity.this.startActivity(intent);
                                                }
                                            });
                                    builder.create().show();
                                }
                            }

                        }
                    }
                });
            } catch (final Exception e) {
                // The message of any exception is handed to CposErrorUtil on the UI thread. The
                // exception is captured as final so the posted runnable can use it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(MyActivity.this, e.getMessage());
                    }
                });
            } finally {
                // Posted after any success or error runnable, so the dialog dismissal runs whether
                // or not the load threw.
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

    /*
     * 个人中心我的收藏
     */
    private class MyCollectOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                // Behaves like MyInfoOnClick: the cached account, possibly null, goes along as an
                // extra.
                intent = new Intent(MyActivity.this, MyCollectActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("account", account);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }

    }

    private class MyMsgOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens without a login test and passes the cached account, which may still be null.
            Intent intent = new Intent(MyActivity.this, MyMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("account", account);
            MyActivity.this.startActivity(intent);
        }

    }

    private class MySetOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, MySetActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }

    }

    private class MyTickingOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, MyTickingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }

    }

    /**
     * 我的购物车
     */
    private class BillOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, CartActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /**
     * 发票管理
     */
    private class InvoiceOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, InvoiceApplyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /**
     * 我的优惠券
     */
    private class YouhuiquanOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                // Launched through an Intent like the other rows, with the same login test.
                intent = new Intent(MyActivity.this, CouponFragment.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /**
     * 我的余额
     */
    private class MyConsuamOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, RechargeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }
    }

    /**
     * 尚未开放的功能，仅提示敬请期待
     */
    private class YyOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Shows only a toast and opens nothing.
            CommonUtil.showToast(getApplicationContext(), "敬请期待！");
        }
    }

    /**
     * 我的积分
     */
    private class jfOnClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = null;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, CreditActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the cached credit, or null when no account has been loaded yet, so the
                // target screen must cope with a missing value.
                intent.putExtra("credit", account != null ? account.getCredit() : null);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            MyActivity.this.startActivity(intent);
        }

    }

	/*
     * 客服电话
	 */

    private class MyTelphoneOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Code 11 must match the @PermissionGrant(11) on requestCameraSuccess and the case in
            // the proxy, or a grant would not dial.
            MPermissions.requestPermissions(MyActivity.this, 11, Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * 我的私家通
     */
    private class MyPassOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Uses != 0 where other listeners use > 0. For a String length the two tests are
            // equivalent.
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The passport request runs on a new worker thread for each click,
                            // using the current phone and token.
                            final Passport passport = cposWebService.getPassport(WebServiceUtil.phone, WebServiceUtil.token);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null passport is treated like a failed call and shows the
                                    // generic server-fault toast.
                                    if (passport != null) {
                                        // State 0 opens PassActivity with the passport attached as
                                        // a Serializable extra.
                                        if (passport.getState() == 0) {
                                            Intent intent;
                                            // Checked again because LoadAccountThread can clear
                                            // the phone while this request is in flight. In that
                                            // case LoginActivity opens instead.
                                            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                                                intent = new Intent(MyActivity.this,
                                                        PassActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("passport", passport);
                                                intent.putExtras(bundle);
                                            } else {
                                                intent = new Intent(MyActivity.this, LoginActivity.class);
                                            }
                                            MyActivity.this.startActivity(intent);
                                        } else if (passport.getState() == 1 && (passport.getErrorFlag() == 1 || passport.getErrorFlag() == 2)) {
                                            Intent intent = new Intent(MyActivity.this,
                                                    PassErrorActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("passport", passport);
                                            intent.putExtras(bundle);
                                            MyActivity.this.startActivity(intent);
                                        } else {
                                            CommonUtil.showToast(getApplicationContext(), passport.getError());
                                        }

                                    } else {
                                        CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CposErrorUtil.MyException(MyActivity.this, e.getMessage());
                                }
                            });
                        } finally {
                            // As in LoadAccountThread, dismissal is posted after any result or
                            // error handling, so it runs after every outcome.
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
                }).start();
            } else {
                Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                MyActivity.this.startActivity(intent);
            }
        }


    }
}
