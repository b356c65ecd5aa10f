/*
 * Offers two invoice kinds as tappable text views and reports the choice to the caller through the
 * activity result. Tapping either one returns the launching intent as result data with code
 * INVOICE_SELECT_PT (1) or INVOICE_SELECT_ZY (2), then closes the screen. Leaving through
 * back_click sets no result.
 */
package com.welbebex.fscharge.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welbebex.fscharge.R;

public class InvoiceTypeActivity extends Activity{
	/**
	 * These codes are passed as resultCode rather than requestCode. A value of 0 equals
	 * Activity.RESULT_CANCELED, which a caller also receives when no result is set.
	 */
	public static final int INVOICE_SELECT_TYPE = 0;
	public static final int INVOICE_SELECT_PT = 1;
	public static final int INVOICE_SELECT_ZY = 2;
	
	private TextView ptfpTextView;
	private TextView zyfpTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_type);
		ptfpTextView = (TextView) findViewById(R.id.invoice_type_ptfp_text_view);
		zyfpTextView = (TextView) findViewById(R.id.invoice_type_zyfp_text_view);
		
		ptfpTextView.setOnClickListener(ptfpClickListener);
		zyfpTextView.setOnClickListener(zyfpClickListener);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void back_click(View v){
		// No setResult call happens here, so the caller receives RESULT_CANCELED with null data.
		finish();
	}
	
	private OnClickListener ptfpClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The intent is returned unchanged, so any extras the caller supplied come back with
			// the result.
			InvoiceTypeActivity.this.setResult(InvoiceTypeActivity.INVOICE_SELECT_PT, InvoiceTypeActivity.this.getIntent());
			InvoiceTypeActivity.this.finish();
		}
	};
	
	private OnClickListener zyfpClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			InvoiceTypeActivity.this.setResult(InvoiceTypeActivity.INVOICE_SELECT_ZY, InvoiceTypeActivity.this.getIntent());
			InvoiceTypeActivity.this.finish();
		}
	};

}
