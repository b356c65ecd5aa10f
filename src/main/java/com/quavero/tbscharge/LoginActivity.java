/*
 * Signs the user in by phone number and password. initView wires the buttons: the login button
 * checks the input locally, shows progersssDialog and starts loginThrad on a new thread.
 * loginThrad calls cposWebService.loginApp with the device id, app version and
 * WebServiceUtil.xgToken, then posts the outcome back to the UI thread. On success the phone and
 * token are saved to preferences and copied into static WebServiceUtil fields, and the activity
 * finishes with RESULT_OK. The other two links open registration and password recovery.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class LoginActivity extends BaseActivity {
    private TextView appname;
    private EditText userIdEt,userPwdEt;
    private TextView myUserRegisterTextView,myLoginForgotPwd;
    private Button  myLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }


    private void initView() {

        appname=(TextView)findViewById(R.id.appname);
        userIdEt=(EditText)findViewById(R.id.user_id_et);
        userPwdEt=(EditText)findViewById(R.id.user_pwd_et);
        myUserRegisterTextView =findViewById(R.id.my_user_register_text_view);
        myUserRegisterTextView.setOnClickListener(new MyRegisterOnClick());
        myLoginForgotPwd=findViewById(R.id.my_login_forgotPwd);
        myLoginForgotPwd.setOnClickListener(new ForgetPwdOnClick());
        myLoginBtn=findViewById(R.id.my_login_btn);
        myLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires exactly 11 characters. For example, "13800000000" passes, but a 10- or
                // 12-character entry fails and only a toast is shown.
                boolean userid = (userIdEt.length()==11 );
                boolean userPwd= (userPwdEt.length()!=0);
                // Both flags are plain booleans, so the non-short-circuit & gives the same result
                // as &&.
                if (userid & userPwd){
                    progersssDialog.show();
                    new Thread(new loginThrad()).start();
                }else {
                    ToastUtils.makeToast("请输入正确手机位数和密码");
                }
            }
        });
    }

    class loginThrad implements Runnable {

        @Override
        public void run() {
            try {
                String appV = CommonUtil.getVersionName(LoginActivity.this);
                final String deviceId = CommonUtil.getDeviceId(LoginActivity.this);
                // This blocking call runs on the worker thread. A null result or a thrown
                // exception is handled below.
                final Account account = cposWebService.loginApp(userIdEt.getText().toString(),userPwdEt.getText().toString(),deviceId,appV,WebServiceUtil.xgToken);
                // Toasts, preference writes and finish are posted to the UI thread.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (account == null) {
                            CommonUtil.showToast(getApplication(),"登陆失败~");
                        } else {
                            // Only state "0" counts as success. Any other state shows the
                            // account's error text.
                            if (account.getState().equals("0")) {
                                String phone = account.getUid();
                                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so
                                // the values are stored before finish.
                                SharedPreferences s = getSharedPreferences("cpos",0);
                                SharedPreferences.Editor e = s.edit();
                                e.putString("phone", phone);
                                e.putString("token",account.getToken());
                                e.commit();
                                // These static fields are shared with WebServiceUtil, so later
                                // requests from other code can read this session.
                                WebServiceUtil.phone = phone;
                                WebServiceUtil.device_id = deviceId;
                                WebServiceUtil.token = account.getToken();
                                WebServiceUtil.consume = account.getConsume();
                                LoginActivity.this.setResult(RESULT_OK);
                                finish();

                            }  else {
                                CommonUtil.showToast(getApplication(),account.getError());
                            }
                        }
                    }
                });
            } catch (final Exception ex) {

                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Any exception from the version lookup, device id lookup or login call
                        // ends up here, reported with its message only.
                        CposErrorUtil.MyException(LoginActivity.this, ex.getMessage());
                    }
                });


            }finally {

                // Runs after success or failure. It is posted after the result runnable, so the
                // dialog is dismissed once that runnable has run.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progersssDialog!=null){
                            progersssDialog.dismiss();
                        }
                    }
                });
            }
        }
    }
    private class MyRegisterOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing RegisterActivity in the task is reused and
            // the activities above it are closed.
            Intent intent =new Intent(LoginActivity.this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    private class ForgetPwdOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            Intent intent=new Intent(LoginActivity.this,ForgetPhoneActivity.class);
            startActivity(intent);
        }
    }

}
