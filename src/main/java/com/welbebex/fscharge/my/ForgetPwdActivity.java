/*
 * Lets a user, identified by a uid from the launching intent, set a new password and then sends
 * them to login. The confirm button is enabled only while the field has text. On a click it checks
 * that the length is 6 to 20 and that a local IP address exists, then runs ForgetPwdThread off the
 * main thread. That thread calls forgetPwd on the web service with the uid, the typed password and
 * the shared token, and posts the outcome back to the UI thread. A state of "0" opens
 * LoginActivity for a result, and a RESULT_OK coming back from it opens MainActivity.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 忘记密码设置密码Activity
 *
 */
public class ForgetPwdActivity extends BaseActivity {
    private EditText pwdTextView;// 设置密码
    private Button confirmButton;// 确定按钮
    /**
     * Read once in onCreate from the "uid" intent extra and passed unchanged both to the web call
     * and to LoginActivity.
     */
    private String uid;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (progersssDialog != null) {
                progersssDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                    intent = CommonUtil.setBundleString(intent, "uid", uid);
                    startActivityForResult(intent, 0);
                    break;
                case 1:
                    String error = msg.getData().getString("error");
                    CommonUtil.showToast(getApplicationContext(), error);
                    break;
                case 2:// 连接服务器失败
                    CommonUtil.showToast(getApplicationContext(),
                            "服务器网络通信发生故障,请联系工作人员");
                    break;
                case 3:
                    CommonUtil.showToast(getApplicationContext(),
                            "网络已断开，请检查网络设置");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_forget_pwd);
        pwdTextView = (EditText) findViewById(R.id.my_forget_pwd_edit_text);
        confirmButton = (Button) findViewById(R.id.my_forget_confirm_button);
        backImageView = (ImageView) findViewById(R.id.my_forget_pwd_back_image_view);
        backImageView.setOnClickListener(new BackOnClick());
        pwdTextView.addTextChangedListener(new PwdTextWatcher());
        confirmButton.setOnClickListener(new ConfirmOnClick());
        uid = CommonUtil.getIntentByString(getIntent(), "uid");
        // Confirm clicks start ForgetPwdThread, which calls this client, so it has to be set
        // before the user can press confirm.
        cposWebService = new CposWebService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result opens MainActivity; the only
        // startActivityForResult calls here use code 0 for LoginActivity.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activityFlag", "1");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private class BackOnClick implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }

    }

    private class ForgetPwdThread implements Runnable {
        @Override
        public void run() {
            Account account;
            try {
                // This blocking network call runs on the worker thread; any exception it throws is
                // handled by the catch below.
                account = cposWebService.forgetPwd(uid, pwdTextView
                        .getText().toString(), WebServiceUtil.token);
                // Views and toasts must be touched on the main thread, so the result handling is
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (account != null) {
                            // State "0" counts as success: any error text is still toasted, then
                            // LoginActivity opens with the uid. Any other state shows the server's
                            // error text, or the fixed failure message when there is none.
                            if ("0".equals(account.getState())) {
                                if (account.getError() != null) {
                                    CommonUtil.showToast(getApplicationContext(),
                                            account.getError());
                                }
                                Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                                intent = CommonUtil.setBundleString(intent, "uid", uid);
                                startActivityForResult(intent, 0);
                            } else {
                                if (account.getError() != null) {
                                    CommonUtil.showToast(getApplicationContext(),
                                            account.getError());
                                } else {
                                    CommonUtil.showToast(getApplicationContext(),
                                            "服务器网络通信发生故障,请联系工作人员");
                                }
                            }
                        } else {
                            // A null account gets the same fixed failure message as a failure
                            // state without error text.
                            CommonUtil.showToast(getApplicationContext(),
                                    "服务器网络通信发生故障,请联系工作人员");
                        }
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs on the UI thread so CposErrorUtil can show the exception message
                        // against this activity.
                        CposErrorUtil.MyException(ForgetPwdActivity.this, e.getMessage());
                    }
                });
            } finally {
                // finally runs after both the try and the catch, so this dismiss is queued behind
                // the result or error runnable and the dialog closes on every path.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progersssDialog != null) {
                            progersssDialog.dismiss();
                        }
                    }
                });
            }
        }

    }

    private class ConfirmOnClick implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty field passes this check and is caught by the length test instead, since 0
            // is below 6.
            if (pwdTextView.getText() == null) {
                CommonUtil.showToast(getApplicationContext(), "请输入密码");
            } else {
                int pwdLen = pwdTextView.getText().toString().length();
                // Bounds are inclusive: 6 and 20 characters pass, while 5 or 21 show the range
                // toast.
                if (pwdLen >= 6 && pwdLen <= 20) {
                    // An empty local IP address is taken to mean there is no network.
                    String network = WebServiceUtil.getLocalIpAddress();
                    if (!CommonUtil.isEmpty(network)) {
                        // The new dialog is stored in the shared field before the thread starts,
                        // so the thread's final dismiss targets it; each accepted click starts
                        // another thread.
                        progersssDialog = new ProgersssDialog(ForgetPwdActivity.this);
                        new Thread(new ForgetPwdThread()).start();
                    } else {
                        CommonUtil.showToast(getApplicationContext(),
                                "网络已断开，请检查网络设置");
                    }
                } else {
                    CommonUtil.showToast(getApplicationContext(),
                            "请输入6~20的密码");
                }
            }
        }
    }

    private class PwdTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field's own length rather than s: empty text disables the button and greys
            // it out, while any text enables it with the login button style.
            if (pwdTextView.length() == 0) {
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.color.gray);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.login_button_style);
            }
        }

    }

}
