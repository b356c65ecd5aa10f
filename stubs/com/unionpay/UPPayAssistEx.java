// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx): billing. The UnionPay payment plug-in is not
// on this phone: startPay() starts nothing and answers PLUGIN_NOT_INSTALLED (-1); installUPPayPlugin()
// has no plug-in to install and answers false. Nothing is paid.
// Test switches (only a test's own call sets them): UPPayAssistEx.pluginInstalled = true stands for an
// installed plug-in: startPay() then opens the plug-in screen com.unionpay.uppay.PayActivity for result
// (request code 10) and answers PLUGIN_VALID (0); that screen returns "pay_result" = "cancel" (unpaid),
// or "success" when also UPPayAssistEx.paid = true, or "fail" for an empty order number (tn).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int REQUEST_CODE = 10;

	public static boolean pluginInstalled = false;
	public static boolean paid = false;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		if (!pluginInstalled || !(context instanceof Activity)) {
			return PLUGIN_NOT_INSTALLED;
		}
		final Activity activity = (Activity) context;
		final Intent intent = new Intent(activity, PayActivity.class)
				.putExtra(PayActivity.EXTRA_TN, orderInfo)
				.putExtra(PayActivity.EXTRA_MODE, mode);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		});
		return PLUGIN_VALID;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
