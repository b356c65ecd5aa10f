/*
 * Runs the second step of password recovery: it reads the "uid" passed in from the phone step,
 * takes a new password, and submits it to the web service on a worker thread. On success it opens
 * LoginActivity for a result with the same uid. If LoginActivity returns RESULT_OK, MainActivity
 * is started. The result, the error and the dialog dismissal are each posted back to the main
 * thread with runOnUiThread, in that order.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class ForgetPwdActivity extends BaseActivity {
    private EditText pwdTextView;
    private Button   confirmButton;
    /**
     * Phone number from the previous step, used both for the reset request and as the "uid" extra
     * for LoginActivity.
     */
    private String   uid;

    /**
     * Bound to the main thread, since it is built during activity construction. Any message first
     * closes the progress dialog, then its what code picks the action.
     */
    @SuppressLint("HandlerLeak")
    private Handler  handler = new Handler() {
                                 @Override
                                 public void handleMessage(Message msg) {
                                     if (progersssDialog != null) {
                                         progersssDialog.dismiss();
                                     }
                                     switch (msg.what) {
                                         case 0://登录
                                             // Opens LoginActivity for a result with request code
                                             // 0, so its outcome comes back through
                                             // onActivityResult.
                                             Intent forgetIntent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                                             forgetIntent = CommonUtil.setBundleString(forgetIntent, "uid", uid);
                                             startActivityForResult(forgetIntent, 0);
                                             break;
                                         case 1:
                                             String errorString = msg.getData().getString("error");
                                             CommonUtil.showToast(getApplicationContext(), errorString);
                                             break;
                                         case 2://网络断开或请求超时
                                             CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                                             break;
                                         case 3:
                                             CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
                                             break;
                                     }

                                 }
                             };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_forget_pwd);

        initTitleBar(true, true, "忘记密码");

        pwdTextView = (EditText) findViewById(R.id.my_forget_pwd_edit_text);

        confirmButton = (Button) findViewById(R.id.my_forget_confirm_button);

        confirmButton.setOnClickListener(new ConfirmOnClick());

        Intent intent = this.getIntent();
        // Read once in onCreate; the rest of the activity uses this copy.
        uid = CommonUtil.getIntentByString(intent, "uid");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, so any child that returns RESULT_OK leads on to
        // MainActivity.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(ForgetPwdActivity.this,
                    MainActivity.class);
            Bundle bundle = new Bundle();
            // MainActivity receives the string "1" under the key "activityFlag".
            bundle.putString("activityFlag", "1");
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
    }

    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ForgetPwdActivity.this.finish();
        }
    }

    private class ConfirmOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (pwdTextView.getText() == null) {
                CommonUtil.showToast(getApplicationContext(), "请输入密码");
            } else {
                // Length counts UTF-16 chars; an empty field gives 0 and fails the range test
                // below.
                int len = pwdTextView.getText().toString().length();

                // Accepts 6 to 20 inclusive. For example, 5 chars is rejected, 6 and 20 are
                // accepted, and 21 is rejected.
                if (len < 6 || len > 20) {
                    CommonUtil.showToast(getApplicationContext(), "请输入6~20的密码");
                } else {
                    // An empty local IP address is treated as no network, and the user sees the
                    // disconnected message without any request being made.
                    if (!CommonUtil.isEmpty(WebServiceUtil.getLocalIpAddress())) {
                        progersssDialog.show();
                        Thread appThread = new Thread(new ForgetPwdThread());
                        appThread.start();
                    } else {
                        CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
                    }

                }
            }
        }
    }

    private class ForgetPwdThread implements Runnable {
        @Override
        public void run() {

            try {

                // Blocking reset call with the stored uid, the password field text and the shared
                // token; it runs off the main thread.
                final Account account = cposWebService.forgetPwd(uid, pwdTextView.getText().toString(), WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (account != null) {
                            // State "0" means success. Any message the server sent is shown first,
                            // then the login screen is opened with the uid.
                            if ("0".equals(account.getState())) {
                                if (account.getError() != null) {
                                    CommonUtil.showToast(getApplicationContext(), account.getError());
                                }
                                Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                                intent = CommonUtil.setBundleString(intent, "uid", uid);
                                startActivityForResult(intent, 0);
                            } else {
                                // On failure, the server's error text is shown if there is one,
                                // otherwise a generic timeout message.
                                if (account.getError() != null) {
                                    CommonUtil.showToast(getApplicationContext(), account.getError());
                                } else {
                                    CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                                }
                            }
                        } else {
                            CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                        }
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exception message is passed to CposErrorUtil for display.
                        CposErrorUtil.MyException(ForgetPwdActivity.this, e.getMessage());
                    }
                });
            } finally {
                // Posted after the result or error runnable, so the dialog stays up until that
                // runnable has run on the main thread.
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

}
