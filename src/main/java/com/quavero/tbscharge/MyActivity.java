/*
 * Shows the user's account page and routes each row tap to its screen. Each onResume either loads
 * the account on a worker thread or, when logged out, clears the static login fields in
 * WebServiceUtil and resets the figures to zero. The loaded Account is handled on the UI thread,
 * where its state, device id and login state decide whether the static phone, token and related
 * fields are refreshed or cleared. Most row listeners open their screen when WebServiceUtil.phone
 * is non-empty and the login screen otherwise. The pass row fetches a Passport off the main thread
 * and routes by its state and error flag, and the hotline row checks the call permission first.
 */
package com.quavero.tbscharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.entity.Passport;
import com.quavero.tbscharge.invoice.InvoiceApplyActivity;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import kr.co.namee.permissiongen.PermissionGen;

import zhangphil.iosdialog.widget.AlertDialog;

@SuppressLint("Registered")
public class MyActivity extends BaseActivity {
    private LinearLayout mySetLinear, myTelephoneLinear, myInvitationLinear, myPassLinear, myTicklingLinear;
    private TextView myYuerTextView, myYouhuiquanTextView, myJifenTextView, chargeRecTv;
    private TextView myLoginRegisterTextView, myCarstateTv, myUidTv;
    private LinearLayout myUidLinerLayout, myYuerLinerLayout, myYouhuiquanLinerLayout, myJifenLinerLayout;
    private LinearLayout myInvoiceLinear, myBillLinear, myChargeRecLinear, myTransactionRecLinear;
    private LinearLayout myMessageLy;
    private LinearLayout myVehicleRecLinear;
    private ImageView myLoginRegisterImageView;
    /**
     * Assigned on every hotline tap, not in onCreate, so it is null until that row is first
     * pressed.
     */
    SharedPreferences preferences;
    /**
     * Last result of LoadAccountThread, read by the message, info and credit handlers; it is null
     * until the first load returns.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.my_layout);
        // Must follow setContentView, because findViewById searches the inflated layout and would
        // return null before it exists.
        initView();
    }

    @Override
    protected void onResume() {
        // Runs each time the page comes back into view, so balance, coupons and points reload
        // after returning from screens such as recharge.
        super.onResume();
        if (CommonUtil.isLogin()) {
            // Dismissed in the finally block of LoadAccountThread, so the dialog closes whether
            // the load succeeds or throws.
            progersssDialog.show();
            // The web call runs on a plain thread because Android forbids network access on the
            // main thread.
            new Thread(new LoadAccountThread()).start();
        } else {
            // With phone cleared, every click handler below sends the user to LoginActivity.
            WebServiceUtil.phone = null;
            WebServiceUtil.token = null;
            myCarstateTv.setText("未认证");
            myUidTv.setText("");
            myYuerTextView.setText("0.00");
            myYouhuiquanTextView.setText("0");
            myJifenTextView.setText("0");
        }
    }

    /**
     * Binds the page's views by id and gives each tappable row its own listener.
     */
    private void initView() {
        myLoginRegisterImageView = (ImageView) findViewById(R.id.my_login_register_image_view);//用户图像
        myUidLinerLayout = (LinearLayout) findViewById(R.id.my_uid_liner_layout);//登录线性布局
        myUidTv = (TextView) findViewById(R.id.my_uid_tv);//用户ID
        myLoginRegisterTextView = (TextView) findViewById(R.id.my_login_register_text_view);
        myYuerLinerLayout = (LinearLayout) findViewById(R.id.my_yuer_liner_layout);//余额线性布局
        myYuerTextView = (TextView) findViewById(R.id.my_yuer_text_view);//余额
        myYouhuiquanLinerLayout = (LinearLayout) findViewById(R.id.my_youhuiquan_liner_layout);//优惠券线性布局
        myYouhuiquanTextView = (TextView) findViewById(R.id.my_youhuiquan_text_view);//优惠券
        myJifenLinerLayout = (LinearLayout) findViewById(R.id.my_jifen_liner_layout);//积分
        myJifenTextView = (TextView) findViewById(R.id.my_jifen_text_view);
        myMessageLy = (LinearLayout) findViewById(R.id.my_message_ly);
        myInvoiceLinear = (LinearLayout) findViewById(R.id.my_invoice_linear);//申请发票
        myBillLinear = (LinearLayout) findViewById(R.id.my_bill_linear);
        myChargeRecLinear = (LinearLayout) findViewById(R.id.my_charge_rec_linear);//充电纪录
        chargeRecTv = (TextView) findViewById(R.id.charge_rec_tv);
        myTransactionRecLinear = (LinearLayout) findViewById(R.id.my_transaction_rec_linear);//交易记录
        myVehicleRecLinear = (LinearLayout) findViewById(R.id.my_vehicle_rec_linear);//车辆认证
        myCarstateTv = (TextView) findViewById(R.id.my_carstate_tv);

        myPassLinear = (LinearLayout) findViewById(R.id.my_pass_linear);//充电通行证
        myTicklingLinear = (LinearLayout) findViewById(R.id.my_tickling_linear);
        myTelephoneLinear = (LinearLayout) findViewById(R.id.my_telephone_linear);//服务热线
        mySetLinear = (LinearLayout) findViewById(R.id.my_set_linear);//设置

        // Each listener decides its target when tapped, not here, so a login that completes later
        // is honoured without rebuilding the listeners.
        myUidLinerLayout.setOnClickListener(new MyInfoOnClick());
        myTelephoneLinear.setOnClickListener(new MyTelphoneOnClick());
        myMessageLy.setOnClickListener(new MyMsgOnClick());
        myYuerLinerLayout.setOnClickListener(new MyConsuamOnClick());
        myYouhuiquanLinerLayout.setOnClickListener(new YouhuiquanOnClick());
        myJifenLinerLayout.setOnClickListener(new jfOnClick());
        myInvoiceLinear.setOnClickListener(new InvoiceOnClick());
        myBillLinear.setOnClickListener(new BillOnClick());
        myChargeRecLinear.setOnClickListener(new ChargeRecordOnClick());
        myTransactionRecLinear.setOnClickListener(new TransactionOnClick());
        myTicklingLinear.setOnClickListener(new MyTickingOnClick());
        mySetLinear.setOnClickListener(new MySetOnClick());
        myPassLinear.setOnClickListener(new MyPassOnClick());
        myVehicleRecLinear.setOnClickListener(new VehicleOnClick());

    }

    private class MyMsgOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, MyMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // account is passed as it stands; it is still null if no load has finished yet.
                intent.putExtra("account", account);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);
        }
    }

    private class MyInfoOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            // Same login test as the other rows: a non-empty WebServiceUtil.phone, which onResume
            // and LoadAccountThread set or clear.
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing copy of the target in the task and
                // closes any activities above it, instead of stacking a new copy.
                intent = new Intent(MyActivity.this, MyInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("account", account);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Fetches the account with the stored phone and token, then posts all view updates to the UI
     * thread, because views may only be touched there.
     */
    class LoadAccountThread implements Runnable {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            try {
                // Written on the worker thread and read later by the runnable posted to the UI
                // thread and by the click handlers.
                account = cposWebService.loadAccount(WebServiceUtil.phone, WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        // Only state "0" counts as a valid account; any other value, such as "1",
                        // clears phone and token and leaves the figures as they were.
                        if (!"0".equals(account.getState())) {
                            WebServiceUtil.phone = null;
                            WebServiceUtil.token = null;
                        } else {
                            String deviceId = CommonUtil.getDeviceId(MyActivity.this);
                            // The session is kept only when the server's device id equals this
                            // device's and login state is "1"; for example, server id "B" on
                            // device "A" falls to the re-login dialog.
                            if (deviceId.equals(account.getDeviceId()) && "1".equals(account.getLoginState())) {
                                // Refreshes the shared static fields from the server, so other
                                // screens use the current token and balance.
                                WebServiceUtil.phone = account.getUid();
                                WebServiceUtil.token = account.getToken();
                                WebServiceUtil.device_id = deviceId;
                                WebServiceUtil.consume = account.getConsume();
                                WebServiceUtil.id = account.getId();
                                myUidTv.setText(WebServiceUtil.phone);

                                if (account != null) {
                                    // Car state "1" shows certified; null or any other value shows
                                    // not certified.
                                    if (account.getCarState() != null && account.getCarState().equals("1")) {//车辆认证
                                        myCarstateTv.setText("已认证");
                                    } else {
                                        myCarstateTv.setText("未认证");
                                    }
                                    // A null field leaves whatever the view already shows, for
                                    // example "0.00" left from an earlier logged-out resume.
                                    if (account.getConsume() != null) {
                                        myYuerTextView.setText(account.getConsume());//余额
                                    }
                                    if (account.getCoupon() != null) {
                                        myYouhuiquanTextView.setText(account.getCoupon());//优惠券
                                    }
                                    if (account.getCredit() != null) {
                                        myJifenTextView.setText(account.getCredit());//积分
                                    }
                                }
                            } else {
                                // Only phone is cleared here, which is enough to send every row to
                                // the login screen.
                                WebServiceUtil.phone = null;

                                // Not cancelable, so the user must pick a button: the positive one
                                // opens LoginActivity, the negative one only sets
                                // WebServiceUtil.isUpdate.
                                new AlertDialog(MyActivity.this).builder().setTitle("请重新登录").setCancelable(false)
                                        .setMsg("您的账号在另一台设备登录")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WebServiceUtil.isUpdate = true;
                                            }
                                        }).show();

                            }
                        }
                    }
                });
            } catch (final Exception e) {
                // The failure message is shown through CposErrorUtil on the UI thread, since it
                // needs the activity as context.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(MyActivity.this, e.getMessage());
                    }
                });
            } finally {
                // runOnUiThread from a worker thread queues in order on the main looper, so this
                // dismiss runs after the success or error runnable posted above.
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
     * Hotline row: places the service call when CALL_PHONE is granted and otherwise explains the
     * permission before requesting it.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.M)
    private class MyTelphoneOnClick implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            // onClick already runs on the UI thread, so runOnUiThread executes this runnable at
            // once rather than queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag defaults to true, so until false is stored under "Failphone" a
                    // missing permission leads to the request dialog instead of the toast.
                    preferences = getSharedPreferences("Failphone", MODE_PRIVATE);
                    boolean isFailphone = preferences.getBoolean("Failphone", true);
                    // 检测是否有拨打电话权限
                    boolean result = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,
                            getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    // Three cases: permission granted places the call; not granted with the flag
                    // true shows the request dialog; not granted with the flag false only shows a
                    // toast.
                    if (isFailphone || result) {

                        if (result) {
                            // The number comes from the string resource my_set_service_telephone,
                            // not from the server.
                            CommonUtil.CallTel(getResources().getString(R.string.my_set_service_telephone), MyActivity.this);
                        } else {

                            new AlertDialog(MyActivity.this).builder().setTitle("申请拨打电话权限").setCancelable(false).setMsg
                                    ("电话权限用于拨打客服和急救电话")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Request code 300 tags this permission request so its
                                            // result can be matched when PermissionGen reports it.
                                            PermissionGen.with(getParent()).addRequestCode(300).permissions(Manifest
                                                    .permission.CALL_PHONE).request();

                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                // The cancel handler is empty, so declining sends no permission
                                // request.
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                        }
                    } else {
                        ToastUtils.makeToast("无拨打电话权限,可在设置中打开");
                    }
                }
            });

        }
    }

    /**
     * Invoice row: opens invoice application when logged in, login otherwise; it passes no
     * account.
     */
    private class InvoiceOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, InvoiceApplyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);
        }
    }

    //充值
    private class MyConsuamOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, RechargeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);
        }
    }

    //优惠券
    private class YouhuiquanOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, CouponFragment.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Points row: same login rule, and also passes the current point count.
     */
    private class jfOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, CreditActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The credit extra is null when account has not been loaded, so the target must
                // accept a missing value.
                intent.putExtra("credit", account != null ? account.getCredit() : null);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Bill row: opens CartActivity under the same login rule.
     */
    private class BillOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, CartActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Charge-record row: opens ChargeInfoActivity when logged in.
     */
    private class ChargeRecordOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, ChargeInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Transaction row: opens TransactionRecActivity when logged in.
     */
    private class TransactionOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, TransactionRecActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Feedback row: opens MyTickingActivity when logged in.
     */
    private class MyTickingOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, MyTickingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Settings row: also needs a login before MySetActivity opens.
     */
    private class MySetOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, MySetActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);

        }
    }

    /**
     * Pass row: unlike the others, a logged-in tap fetches the passport first and picks the screen
     * from the result.
     */
    private class MyPassOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (WebServiceUtil.phone == null || WebServiceUtil.phone.length() == 0) {
                Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                startActivity(intent);
                // Returning early keeps the worker thread from starting with a null or empty
                // phone.
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Network call on the worker thread using the same static phone and token
                        // as the account load.
                        final Passport passport = cposWebService.getPassport(WebServiceUtil.phone, WebServiceUtil.token);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null passport is reported as a connection timeout, not passed
                                // to any screen.
                                if (passport != null) {
                                    // Routing: state 0 opens PassActivity; state 1 with error flag
                                    // 1 or 2 opens PassErrorActivity; state 1 with any other flag,
                                    // such as 3, or any other state shows the passport's error
                                    // text as a toast.
                                    if (passport.getState() == 0) {
                                        Intent intent = new Intent(MyActivity.this, PassActivity.class).setFlags
                                                (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Bundle bundle = new Bundle();
                                        // putSerializable takes a Serializable, so Passport must
                                        // implement it to travel in the Bundle.
                                        bundle.putSerializable("passport", passport);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (passport.getState() == 1) {
                                        if (passport.getErrorFlag() == 1 || passport.getErrorFlag() == 2) {
                                            Intent intent = new Intent(MyActivity.this, PassErrorActivity.class)
                                                    .setFlags(Intent
                                                            .FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("passport", passport);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else {
                                            CommonUtil.showToast(getApplicationContext(), passport.getError());
                                        }
                                    } else {
                                        CommonUtil.showToast(getApplicationContext(), passport.getError());
                                    }
                                } else {
                                    CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                                }
                            }
                        });
                    } catch (final Exception e) {
                        // Exceptions from the fetch go to CposErrorUtil on the UI thread, as in
                        // LoadAccountThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CposErrorUtil.MyException(MyActivity.this, e.getMessage());
                            }
                        });
                    } finally {
                        // Posted last, so the dismiss runs after the routing or error runnable;
                        // the null check only guards the dialog reference.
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
        }
    }

    /**
     * Vehicle row: opens VehicleAuthActivity when logged in, login otherwise.
     */
    private class VehicleOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            if (WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0) {
                intent = new Intent(MyActivity.this, VehicleAuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(MyActivity.this, LoginActivity.class);
            }
            startActivity(intent);
        }
    }

}
