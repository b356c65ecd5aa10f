/*
 * Lets the user enter an invoice header and tax number, then saves them through the web service on
 * a background thread and reports the outcome on the UI thread. onCreate wires the save button,
 * shows a one-time notice dialog and prefills both fields from the "type" extra. The click
 * listener validates that both fields are non-empty before starting SavePtSetThread. The thread
 * posts its result and a separate dialog-dismiss step back to the UI thread.
 */
package com.welbebex.fscharge.invoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.InvoiceType;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import zhangphil.iosdialog.widget.AlertDialog;

public class InvoicePtSetActivity extends BaseActivity{

	private CposWebService cposWebService;
	private EditText fpttEditText;
	private EditText shEditText;
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_pt_set);
		cposWebService = new CposWebService();
		
		fpttEditText = (EditText) findViewById(R.id.invoice_pt_set_fptt_edit_text);
		shEditText = (EditText) findViewById(R.id.invoice_pt_set_sh_edit_text);
		button = (Button) findViewById(R.id.invoice_pt_set_save_button);
		
		// Validation and saving happen only through this listener.
		button.setOnClickListener(buttonClickListener);
		
		new AlertDialog(InvoicePtSetActivity.this).builder()
        .setTitle("温馨提示")
        .setMsg("应国家税务总局要求，开具公司普通发票需要填写公司税号！")
        .setPositiveButton("我知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
		
		// Runs after the views are bound, so the prefilled text lands in fields that already
		// exist.
		info();
	}

	private void info() {
		InvoiceType type = (InvoiceType)this.getIntent().getSerializableExtra("type");
		// Prefill depends only on the ordinary header being present, so the tax number is copied
		// even when it is null.
		if (type != null && type.getOrdinaryHeader() != null) {
			this.fpttEditText.setText(type.getOrdinaryHeader());
			this.shEditText.setText(type.getOrdinaryTaxNo());
		}
	}
	
	private OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The tax number is checked before the header, so when both are empty only the
			// tax-number toast is shown.
			if(shEditText.getText().length() == 0){
				CommonUtil.showToast(getApplication(), "请输入税号");
			}else if(fpttEditText.getText().length() == 0){
				CommonUtil.showToast(getApplication(), "请输入发票抬头");
			}else{
				// Only the header text is captured at click time; the tax number is read later
				// inside run, so it reflects the field's content when the thread executes.
				new Thread(new SavePtSetThread(fpttEditText.getText().toString())).start();
			}
		}
	};
	
	class SavePtSetThread implements Runnable{

		String sptt;
		public SavePtSetThread(String tt){
			sptt = tt;
		}
		
		@Override
		public void run() {
			try{
				// Sends "0" plus the header and tax number, with every other optional argument
				// null; the call blocks, which is why it runs off the UI thread.
				final Invoice invoice = cposWebService.setInvoiceType(WebServiceUtil.phone, "0", sptt, null, shEditText.getText().toString(), null, null, null, null, null, null, null, WebServiceUtil.token);
				InvoicePtSetActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(invoice != null){
							// A state of "0" counts as success and closes the screen, while any
							// other state keeps the screen open. Both branches show the server's
							// error text.
							if(invoice.getState() !=null &&invoice.getState().equals("0")){
								CommonUtil.showToast(getApplication(), invoice.getError());
								InvoicePtSetActivity.this.finish();
							}else{
								CommonUtil.showToast(getApplication(), invoice.getError());
							}
						}else{
							CommonUtil.showToast(getApplication(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			}catch(final Exception e){
				InvoicePtSetActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						CposErrorUtil.MyException(InvoicePtSetActivity.this, e.getMessage());
					}
				});
			}finally{
				// Posted after the result or exception runnable, so the waiting dialog is
				// dismissed only after that message is queued.
				InvoicePtSetActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						//关闭等待窗口
						if(InvoicePtSetActivity.this.progersssDialog != null){
							InvoicePtSetActivity.this.progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
	/**
	 * Message code 1 shows the saved toast and closes the activity, and code 2 shows the failure
	 * toast. Any other code is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				CommonUtil.showToast(getApplication(),InvoicePtSetActivity.this.getResources().getString(R.string.invoice_save_ok));
				InvoicePtSetActivity.this.finish();
				break;
			case 2:
				CommonUtil.showToast(getApplication(), InvoicePtSetActivity.this.getResources().getString(R.string.invoice_save_error));
				break;
			}
		}
	};
}
