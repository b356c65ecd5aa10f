// Stand-in for the UnionPay payment plug-in's screen (com.unionpay.uppay.PayActivity), opened by
// UPPayAssistEx.startPay() only when a test set UPPayAssistEx.pluginInstalled. It takes no payment:
// it returns at once with "pay_result" = "cancel" (unpaid), "success" only when a test set
// UPPayAssistEx.paid, or "fail" when the order number (tn) is empty.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String payResult;
		if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TN))) {
			payResult = "fail";
		} else if (UPPayAssistEx.paid) {
			payResult = "success";
		} else {
			payResult = "cancel";
		}
		setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
		finish();
	}
}
