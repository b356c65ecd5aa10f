/*
 * Shows the details of a charging pile reached through a fixed QR code and starts charging on it.
 * onCreate reads the Pile from the Intent, copies its charge state into
 * WebServiceUtil.station_charge_state, and fills in the code, station, power, current, type and
 * the stored amount WebServiceUtil.consume. Tapping start first sends a user with no stored phone
 * to LoginActivity. It then blocks an amount of zero or less unless the station state is "0".
 * Otherwise it opens CountDownActivity and calls the start-charge service on a worker thread.
 * Success opens Charge2Activity and closes this screen. Errors either go to CposErrorUtil or are
 * raised through EventManager to the countdown window.
 */
package com.welbebex.fscharge.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.AnswerRuslt;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.RechargeActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.EventManager;
import com.welbebex.fscharge.util.SystemBarTintManager;
import com.welbebex.fscharge.util.WhewView;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.math.BigDecimal;

/**
 * 固定二维码
 */
public class QRCodePileActivity extends BaseActivity {

    private Pile pile;

    private ImageView chargeStartImageView;
    private String chargeStartTime;
    private String orderNo;
    private TextView chargingRules;
    private WhewView whewView;
    private TextView myConsume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_qrcode_pile);

        // Status bar tinting is applied only on KitKat or later; older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.charge_qrcode);
        }

        TextView chargePileCodeTv = (TextView) findViewById(R.id.charge_pile_code_text_view);
        TextView chargeStationNameTv = (TextView) findViewById(R.id.charge_station_name_text_view);



        TextView maxPowerTextView = (TextView) findViewById(R.id.charge_max_power_text_view);

        TextView outCurrentTextView = (TextView) findViewById(R.id.charge_out_current_text_view);

        TextView pileTypeTextView = (TextView) findViewById(R.id.charge_pile_type_text_view);

        myConsume = (TextView) findViewById(R.id.charge_my_consume_text_view);

        backImageView = (ImageView) findViewById(R.id.charge_qrcode_pile_back_image_view);

        chargeStartImageView = (ImageView) this.findViewById(R.id.charge_start_iv);

        chargingRules = (TextView) findViewById(R.id.charge_charging_rules_text_view);
        chargingRules.setOnClickListener(new ChargingRulesOnClick());
        chargeStartImageView.setOnClickListener(new ChargeStartOnClick());
        backImageView.setOnClickListener(new BackOnClick());

        // An empty amount is replaced by "0.00", so the label and the BigDecimal parse in
        // ChargeStartOnClick both get a number.
        if(CommonUtil.isEmpty(WebServiceUtil.consume)){
            WebServiceUtil.consume= "0.00";
        }

        myConsume.setText(WebServiceUtil.consume+"元");

        pile = CommonUtil.getIntentPile(this.getIntent());
        // The pile's charge state is copied into a shared static, which ChargeStartOnClick checks
        // later.
        WebServiceUtil.station_charge_state = pile.getChargeState();

        // Type "1" gets the charge_pile_zl string; any other type keeps the layout's default text.
        if ("1".equals(pile.getPileType())) {
            pileTypeTextView.setText(R.string.charge_pile_zl);
        }


        // Units are appended to the raw values. For example, a max power of 60 shows as "60Kw" and
        // a current of 125 as "125A".
        maxPowerTextView.setText(pile.getMaxPower() + "Kw");
        outCurrentTextView.setText(pile.getOutCurrent() + "A");

        chargePileCodeTv.setText(pile.getPileCode());
        chargeStationNameTv.setText(pile.getStationName());

        // cposWebService, like progersssDialog and backImageView, is not declared here, so it is
        // inherited through BaseActivity.
        cposWebService = new CposWebService();
        whewView = (WhewView) this.findViewById(R.id.wv);
        whewView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the countdown window, if one was opened, so it does not outlast this screen.
        if(CountDownActivity.getObj()!=null){
            CountDownActivity.getObj().finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return, such as from the login started with request code 0, refreshes the
        // amount label and asks the user to tap start again. The start request is not resent
        // automatically.
        if (resultCode == Activity.RESULT_OK) {
            myConsume.setText(WebServiceUtil.consume+"元");
            CommonUtil.showToast(getApplicationContext(),"已登录，请您在次操作");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


        private class BackOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            QRCodePileActivity.this.finish();
        }
    }


    private class ChargeStartOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // An empty stored phone sends the user to login for a result, which is handled in
            // onActivityResult.
            if(CommonUtil.isEmpty(WebServiceUtil.phone)){
                Intent intent = new Intent(QRCodePileActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
            }else{
                // The amount check is skipped entirely when the station state is "0".
                if(!"0".equals(WebServiceUtil.station_charge_state)){
                    BigDecimal consume = new BigDecimal(WebServiceUtil.consume);
                    BigDecimal bg = new BigDecimal("0.00");
                    // An amount of zero or less shows the recharge dialog and starts no charge.
                    // For example, "0.00" and "-5.20" are both blocked, while "0.01" passes.
                    // compareTo ignores scale, so "0" and "0.00" both count as zero.
                    if(consume.compareTo(bg)==-1|| consume.compareTo(bg)==0){
                        // The positive button only dismisses the dialog. The negative button
                        // dismisses it and opens RechargeActivity.
                        CustomDialog.Builder builder = new CustomDialog.Builder(QRCodePileActivity.this);
                        builder.setMessage("剩余金额不足，请先充值!");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(QRCodePileActivity.this, RechargeActivity.class);
                                QRCodePileActivity.this.startActivity(intent);
                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
                new Thread(new OpenPileThread()).start();
            }
        }
    }

    /**
     * @ClassName: OpenPileThread
     * @Description: 开启充电
     */
    class OpenPileThread implements Runnable {

        /**
         * The constructor runs on the UI thread at new OpenPileThread(), before start(). The
         * dialog is therefore created and the countdown window opened before the network call
         * begins.
         */
        public OpenPileThread(){
            progersssDialog=new ProgersssDialog(QRCodePileActivity.this);
            Intent intent = new Intent(QRCodePileActivity.this,CountDownActivity.class);
            intent.putExtra("title", "正在开启安全充电中\n请耐心等待");
            startActivity(intent);
        }

        public void run() {
            try {
                // A blocking call on the worker thread, made with the session phone, this pile's
                // code and the token.
                final AnswerRuslt answerRuslt = cposWebService.getStartCharge(WebServiceUtil.phone,
                        pile.getPileCode(),WebServiceUtil.token);
                QRCodePileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answerRuslt != null) {
                            // State "0" is the only success. The answer's start time and order
                            // number, plus the pile code and station name, go to Charge2Activity.
                            if ("0".equals(answerRuslt.getState())) {

                                Intent intent = new Intent(QRCodePileActivity.this, Charge2Activity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("pileCode", pile.getPileCode());
                                bundle.putString("chargeStartTime",
                                        answerRuslt.getChargeStartTime());
                                bundle.putString("orderNo", answerRuslt.getOrderNo());
                                bundle.putString("stationName", pile.getStationName());
                                intent.putExtras(bundle);
                                QRCodePileActivity.this.startActivity(intent);
                                // Finishing here triggers onDestroy, which also closes the
                                // countdown window.
                                QRCodePileActivity.this.finish();
                            } else if (answerRuslt.getError() != null) {
                                CommonUtil.showToast(QRCodePileActivity.this.getApplication(),
                                        answerRuslt.getError());
                            } else {
                                CommonUtil.showToast(QRCodePileActivity.this.getApplication(),
                                        "服务器网络通信发生故障,请联系工作人员");
                            }
                        } else {
                            CommonUtil.showToast(QRCodePileActivity.this.getApplication(),
                                    "服务器网络通信发生故障,请联系工作人员");
                        }
                    }
                });
            } catch (final Exception e) {
                QRCodePileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message of exactly "401" goes to CposErrorUtil. Any other message is
                        // raised through EventManager to the countdown window, which shows it,
                        // then toasts it and closes three seconds later.
                        if("401".equals(e.getMessage()))
                        {
                            CposErrorUtil.MyException(QRCodePileActivity.this,e.getMessage());
                        }else
                        {
                            EventManager.raiseEvent(e.getMessage());
                        }
                    }
                });
            } finally {
                // Runs whatever the outcome, so the dialog is always dismissed.
                QRCodePileActivity.this.runOnUiThread(new Runnable() {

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


    private class ChargingRulesOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(QRCodePileActivity.this, ChargingRulesAction.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // The whole pile travels as a Serializable under "pile", which ChargingRulesAction
            // reads back through CommonUtil.getIntentPile.
            bundle.putSerializable("pile", pile);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }



}
