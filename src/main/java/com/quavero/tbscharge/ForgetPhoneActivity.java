/*
 * Runs the first step of password recovery: it requests an SMS verification code for the entered
 * phone number, checks the code with the web service, and on success opens ForgetPwdActivity with
 * the phone number as "uid". Each server call runs on a new worker thread, and its result comes
 * back to the main thread through runOnUiThread. After a code is sent, a countdown thread relabels
 * the code button each second and then asks the Handler to re-enable it. The progress dialog and
 * web service client come from BaseActivity.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.entity.AnswerRuslt;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class ForgetPhoneActivity extends BaseActivity {
    /**
     * Seconds the user must wait before the code button can be used again; also the starting value
     * of the countdown.
     */
    private final static int RETRY_INTERVAL = 60;
    private EditText phoneTextView;
    private EditText vcodeTextView;
    private Button   vcodeButton;
    private Button   nextButton;

    /**
     * Countdown counter shared with GetVcodeThread, which decrements it and sets it back to
     * RETRY_INTERVAL when the countdown ends.
     */
    private int      time   = RETRY_INTERVAL;
    /**
     * Button label written by the countdown thread each tick and read later by the runnable it
     * posts to the main thread.
     */
    private String unReceive;//还未接收到验证码

    /**
     * Message shown by the handler for what == 6.
     */
    private String aerror;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; worker threads reach the UI through it or through runOnUiThread.
     */
    @SuppressLint("HandlerLeak")
    private Handler  handler = new Handler() {
                                 @Override
                                 public void handleMessage(Message msg) {
                                     // Every message hides the progress dialog first, whatever its
                                     // code.
                                     if (progersssDialog != null) {
                                         progersssDialog.dismiss();
                                     }
                                     switch (msg.what) {
                                         // Sent by GetVcodeThread when the countdown ends, to
                                         // restore the button's enabled state, background and
                                         // original label.
                                         case 0:// 重新获取验证码
                                             vcodeButton.setEnabled(true);
                                             vcodeButton.setBackgroundResource(R.drawable.btn_main_bg);
                                             vcodeButton.setText(R.string.my_register_get_vcode);
                                             break;
                                         case 2://网络断开或请求超时
                                             CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                                             break;
                                         case 3:
                                             CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
                                             break;
                                         case 4:
                                             // The text to show is carried in the message's data
                                             // Bundle under the key "error".
                                             String errorString = msg.getData().getString("error");
                                             CommonUtil.showToast(getApplicationContext(), errorString);
                                             break;
                                         case 5:
                                             // Same navigation as a successful code check: the
                                             // phone text becomes the "uid" extra for
                                             // ForgetPwdActivity.
                                             Intent toVcodePwdIntent = new Intent(ForgetPhoneActivity.this, ForgetPwdActivity.class);
                                             CommonUtil.setBundleString(toVcodePwdIntent, "uid", phoneTextView.getText().toString());
                                             startActivity(toVcodePwdIntent);
                                             break;
                                         case 6:
                                             CommonUtil.showToast(getApplicationContext(), aerror);
                                             break;
                                     }

                                 }
                             };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_forget_phone);

        initTitleBar(true, true, "忘记密码");

        phoneTextView = (EditText) findViewById(R.id.my_forget_phone_edit_text);

        vcodeTextView = (EditText) findViewById(R.id.my_forget_vcode_edit_text);

        vcodeButton = (Button) findViewById(R.id.my_forget_vcode_button);

        nextButton = (Button) findViewById(R.id.my_forget_next_button);

        vcodeButton.setOnClickListener(new GetVcodeOnClick());

        nextButton.setOnClickListener(new NextOnClick());

    }

    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ForgetPhoneActivity.this.finish();
        }
    }

    private class GetVcodeOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null or empty phone field stops here with a prompt, and no request is made.
            if (phoneTextView.getText() == null || phoneTextView.getText().toString().length() == 0) {
                CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
            } else {
                //连接服务器获取验证码
                progersssDialog.show();
                // The dialog is shown before the thread starts; the thread's finally block hides
                // it again.
                new Thread(new SendSmsVcodeThread()).start();
            }
        }
    }

    private class SendSmsVcodeThread implements Runnable {
        @Override
        public void run() {

            try {
                // Blocking network call, so it runs off the main thread. The result is captured as
                // final so the UI runnable can read it.
                final AnswerRuslt answerRuslt = cposWebService.sendSms(phoneTextView.getText().toString(), "1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answerRuslt != null) {
                            // State "0" means the SMS was sent. The button is disabled and greyed
                            // out at once, so it can't be pressed again while the countdown thread
                            // runs.
                            if ("0".equals(answerRuslt.getState())) {
                                vcodeButton.setEnabled(false);
                                vcodeButton.setBackgroundResource(R.drawable.btn_eee_bg);
                                new Thread(new GetVcodeThread()).start();
                            } else {
                                // On any other state, the server's error text is shown if there is
                                // one, otherwise a generic network-timeout message.
                                if (answerRuslt.getError() != null) {
                                    CommonUtil.showToast(getApplicationContext(), answerRuslt.getError());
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
                        // The exception message is passed to CposErrorUtil, which decides what the
                        // user sees.
                        CposErrorUtil.MyException(ForgetPhoneActivity.this, e.getMessage());
                    }
                });
            } finally {
                // This runnable is posted after the result or error runnable, and both run in
                // order on the main thread, so the dialog closes only after the result has been
                // handled.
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

    private class GetVcodeThread implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();

            // Post-decrement: the test sees 60 and the label shows 59, and the last pass tests 1
            // and shows 0. That gives 60 ticks, after which time is left at -1.
            while (time-- > 0) {
                // The count is put into the smssdk_receive_msg resource format; the result is
                // parsed as HTML when it is set on the button.
                unReceive = getResources().getString(R.string.smssdk_receive_msg, time);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vcodeButton.setText(Html.fromHtml(unReceive));
                    }
                });
                try {
                    // One tick per second, so 60 ticks make the button stay disabled for about a
                    // minute.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset before signalling the handler, so the next successful send starts again from
            // RETRY_INTERVAL.
            time = RETRY_INTERVAL;
            msg.what = 0;
            // The button can't be touched from this thread, so the re-enable step goes to the
            // handler as what == 0.
            handler.sendMessage(msg);
        }
    }

    private class NextOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The phone number is checked before the code, so a missing phone number is reported
            // even if the code is also empty.
            if (phoneTextView.getText() != null && phoneTextView.getText().toString().length() != 0) {
                if (vcodeTextView.getText() == null || vcodeTextView.getText().toString().length() == 0) {
                    CommonUtil.showToast(getApplicationContext(), "请输入验证码");
                } else {
                    progersssDialog.show();
                    // Phone and code are read here on the main thread and passed to the worker as
                    // plain strings.
                    new Thread(new chkValidateCodeThread(phoneTextView.getText().toString(),
                            vcodeTextView.getText().toString())).start();
                }
            } else {
                CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
            }
        }
    }

    /**
     * Worker that sends the phone number, the entered code and the shared WebServiceUtil.token to
     * the server for checking.
     */
    class chkValidateCodeThread implements Runnable {
        String mphone;
        String mcode;

        public chkValidateCodeThread(String phone, String code) {
            mphone = phone;
            mcode = code;
        }

        @Override
        public void run() {

            try {
                // Blocking verification call, made on the worker thread.
                final AnswerRuslt answerRuslt =
                        cposWebService.chkValidateCode(mphone, mcode, WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answerRuslt != null) {
                            // State "0" means the code was accepted; the phone field's text goes
                            // on as "uid" to the password reset step.
                            if ("0".equals(answerRuslt.getState())) {
                                Intent toVcodePwdIntent = new Intent(ForgetPhoneActivity.this, ForgetPwdActivity.class);
                                CommonUtil.setBundleString(toVcodePwdIntent, "uid", phoneTextView.getText().toString());
                                startActivity(toVcodePwdIntent);
                            } else {
                                // A rejected code with no error text shows nothing; only a null
                                // response gets the timeout message.
                                if (answerRuslt.getError() != null) {
                                    CommonUtil.showToast(getApplicationContext(), answerRuslt.getError());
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
                        CposErrorUtil.MyException(ForgetPhoneActivity.this, e.getMessage());
                    }
                });
            } finally {
                // Posted last, so the dialog closes after the result or error runnable has run.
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
