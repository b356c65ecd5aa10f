/*
 * Offers two ways to recharge: one button opens RechargeActivity, and the other shows an IC-card
 * login dialog that cannot be dismissed without a choice. The dialog's entries are stored in name
 * and pass and sent by loginIc on a worker thread. A non-null LoginInfo then opens
 * IcRechargeActivity with that LoginInfo attached as a serializable extra.
 */
package com.quavero.tbscharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quavero.tbscharge.entity.LoginInfo;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

/**
 * 充值类型
 */
public class RechargeTypeActivity extends BaseActivity {

    private ImageButton appImageView;
    private ImageButton icImageView;
    private CposWebService cposWebService;
    /**
     * Written by the dialog's login click before loginIc starts, so the worker thread reads the
     * values just entered.
     */
    private String name;
    private String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_recharge_type);
        appImageView = findViewById(R.id.my_recharge_type_app_image_button);
        icImageView = findViewById(R.id.my_recharge_type_ic_image_button);
        appImageView.setOnClickListener(appClickListener);
        icImageView.setOnClickListener(icClickListener);

        cposWebService = new CposWebService();
    }

    private View.OnClickListener icClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posting to a Handler on the main thread defers building the dialog until after the
            // click handler returns.
            Handler handler = new Handler();
            handler.post(runableCreateDialog);
        }
    };

    private View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RechargeTypeActivity.this, RechargeActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Inflates the card and password form; the positive slot carries the cancel label and does
     * nothing, while the negative slot carries the login label and starts the login.
     */
    Runnable runableCreateDialog = new Runnable() {
        @Override
        public void run() {
            LayoutInflater layoutInflater = LayoutInflater.from(RechargeTypeActivity.this);
            View align_manual_input = layoutInflater.inflate(R.layout.my_ic_card_login, null);
            final EditText nameEditText = align_manual_input.findViewById(R.id.my_ic_card_login_card_edit_text);
            final EditText passEditText = align_manual_input.findViewById(R.id.my_ic_card_login_pass_edit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(RechargeTypeActivity.this).setTitle("IC卡登录")
                    .setView(align_manual_input).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            name = nameEditText.getText().toString();
                            pass = passEditText.getText().toString();
                            new Thread(new loginIc()).start();

                        }
                    });
            // With cancel disabled, back and outside taps do not close the dialog, so one of the
            // two buttons must be chosen.
            builder.setCancelable(false);
            builder.show();
        }
    };

    class loginIc implements Runnable {
        @Override
        public void run() {
            try {
                // Blocking call on the worker thread; loginInfo is then read on the UI thread
                // inside runOnUiThread.
                loginInfo = cposWebService.loginOnCard(WebServiceUtil.phone, name, pass, WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only null is checked here, so any non-null reply opens
                        // IcRechargeActivity; a null reply shows nothing.
                        if (loginInfo != null) {
                            Intent intent = new Intent(RechargeTypeActivity.this, IcRechargeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("loginInfo", loginInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                });

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(RechargeTypeActivity.this, e.getMessage());
                    }
                });
            }


        }

    }

    private LoginInfo loginInfo;

    /**
     * What 0 opens IcRechargeActivity when loginInfo's state is "0" and otherwise toasts its
     * error; what 1 shows a fixed communication error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loginInfo.getState().equals("0")) {
                        Intent intent = new Intent(RechargeTypeActivity.this, IcRechargeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("loginInfo", loginInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        CommonUtil.showToast(getApplication(), loginInfo.getError());
                    }

                    break;
                case 1:
                    CommonUtil.showToast(getApplication(), "通讯异常！");
                    break;
            }
        }
    };
}
