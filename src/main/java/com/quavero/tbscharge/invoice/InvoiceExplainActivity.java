/*
 * Shows the invoicing explanation screen by inflating a fixed layout on top of the shared
 * BaseActivity setup.
 */
package com.quavero.tbscharge.invoice;

import android.os.Bundle;

import com.quavero.tbscharge.BaseActivity;
import com.quavero.tbscharge.R;

//开票说明页面
public class InvoiceExplainActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_explain);
	}
}
