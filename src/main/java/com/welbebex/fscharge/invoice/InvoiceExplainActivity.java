/*
 * Screen that only shows the static invoice explanation layout.
 */
package com.welbebex.fscharge.invoice;

import android.os.Bundle;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;

public class InvoiceExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_explain);
	}

}
