/*
 * Handles a failed web-service call for a screen. When the server answers "401", it signs the user
 * out both in memory and in the "cpos" preferences, then opens the login screen. Any other message
 * is shown as a toast, with a fixed notice when the message is empty.
 */
package com.welbebex.fscharge.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * CposWebService调用失败后的统一处理
 */
public class CposErrorUtil {

	/**
	 * @param activity 当前页面
	 * @param message 异常信息："401"表示token失效，其他为服务端返回的提示
	 */
	public static void MyException(Activity activity, String message) {
		if ("401".equals(message)) {
			// token失效：清除登录信息，重新登录
			WebServiceUtil.phone = "";
			WebServiceUtil.token = "";
			WebServiceUtil.consume = "";
			// The stored phone and token are set to null in the same "cpos" file, so a restart
			// won't restore the session; commit writes before the login screen starts.
			SharedPreferences sharedPreferences = activity.getSharedPreferences("cpos", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("phone", null);
			editor.putString("token", null);
			editor.commit();
			CommonUtil.showToast(activity.getApplicationContext(), "登录已失效，请重新登录");
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else if (CommonUtil.isEmpty(message)) {
			CommonUtil.showToast(activity.getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
		} else {
			CommonUtil.showToast(activity.getApplicationContext(), message);
		}
	}
}
