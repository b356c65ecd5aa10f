/*
 * Collects the recipient, phone, detailed address, email and invoice header for an invoice
 * request, shows the invoice type and amount passed in through the Intent, and submits the request
 * on a background thread. Each time the screen starts, a worker thread fetches the stored invoice
 * headers into the shared type field and fills the header box for the current invoice type.
 * Tapping the header box or the settings text opens the matching settings screen and passes that
 * object along. On save the fields are checked in order, then a worker thread sends them with the
 * ids, and every result goes back to the UI thread through runOnUiThread.
 */
package com.quavero.tbscharge.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavero.tbscharge.BaseActivity;
import com.quavero.tbscharge.R;
import com.quavero.tbscharge.entity.InvoiceType;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class InvoiceAddressActivity extends BaseActivity {

	private TextView fplxTextView; // 发票类型
	private TextView fpjeTextView; // 发票金额
	private TextView setTextView; // 发票设置
	private EditText fpttEditText; // 发票抬头
	private EditText sprEditText; // 收票人
	private EditText lxdhEditText; // 联系电话
	private EditText xxdzEditText; // 详细地址
	private EditText emailEditText; // 电子邮箱
	private Button button;
	/**
	 * Written by loadInvoiceType on a worker thread and read on the UI thread; it stays null until
	 * the first fetch succeeds.
	 */
	private InvoiceType type;
	private float totalPrice = -1;
	private int invoiceType = -1;
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_address);

		// A missing extra defaults to 0, so an absent invoiceType is handled as an ordinary
		// invoice.
		invoiceType = getIntent().getIntExtra("invoiceType", 0);
		totalPrice = getIntent().getFloatExtra("totalPrice", 0);
		ids = getIntent().getStringExtra("ids");
		// 发票抬头
		fpttEditText = (EditText) findViewById(R.id.invoice_address_fptt_edit_text);
		// Clicking the header box opens the invoice settings screen, the same as the settings
		// text.
		fpttEditText.setOnClickListener(setClickListener);
		// 收票人
		sprEditText = (EditText) findViewById(R.id.invoice_address_spr_edit_text);
		// 联系电话
		lxdhEditText = (EditText) findViewById(R.id.invoice_address_lxdh_edit_text);
		// 联系地址
		xxdzEditText = (EditText) findViewById(R.id.invoice_address_xxdz_edit_text);
		// 电子邮箱
		emailEditText = (EditText) findViewById(R.id.invoice_address_email_edit_text);
		// 修改保存
		button = (Button) findViewById(R.id.invoice_address_save_button);
		button.setOnClickListener(buttonClickListener);

		// 发票类型
		fplxTextView = (TextView) findViewById(R.id.invoice_address_fplx_text_view);
		// 普通发票
		if (invoiceType == 0) {
			fplxTextView.setText("增值税普通发票");
		} else if (invoiceType == 1) { // 专用发票
			fplxTextView.setText("增值税专用发票");
		} else {
			finish();
		}
		// 发票金额
		fpjeTextView = (TextView) findViewById(R.id.invoice_address_fpje_text_view);
		// Shows two decimals, e.g. 12.5 becomes "12.50", the same format that is later sent with
		// the request.
		fpjeTextView.setText(String.format("%.2f", totalPrice));
		// 设置
		setTextView = (TextView) findViewById(R.id.invoice_address_set_text_view);
		setTextView.setOnClickListener(setClickListener);
	}

	/* 设置发票 */
	private View.OnClickListener setClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (invoiceType == 0) { // 跳转普通发票设置界面
				Intent intent = new Intent(InvoiceAddressActivity.this, InvoicePtSetActivity.class);
				Bundle bundle = new Bundle();
				// The fetched type is passed only when it exists, so before the first load the
				// settings screen gets no "type" extra.
				if (type != null) {
					bundle.putSerializable("type", type);
					intent.putExtras(bundle);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (invoiceType == 1) { // 跳转专用发票设置界面
				Intent intent = new Intent(InvoiceAddressActivity.this, InvoiceZySetActivity.class);
				Bundle bundle = new Bundle();
				if (type != null) {
					bundle.putSerializable("type", type);
					intent.putExtras(bundle);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks stop at the first failure and toast that field's hint; the phone needs at
			// least 7 characters, so "123456" is rejected.
			if (sprEditText.getText().toString().length() <= 0) {
				ToastUtils.makeToast(sprEditText.getHint().toString());
				return;
			} else if (lxdhEditText.getText().toString().length() <= 6) {
				ToastUtils.makeToast(lxdhEditText.getHint().toString());
				return;
			} else if (xxdzEditText.getText().toString().length() <= 0) {
				ToastUtils.makeToast(xxdzEditText.getHint().toString());
				return;
			} else if (fpttEditText.getText().toString().length() <= 0) {
				ToastUtils.makeToast("请设置发票抬头");
				return;
			}
			// Shown before the thread starts; the finally block in SaveInvoiceAddress dismisses it
			// on success and on failure.
			progersssDialog.show();
			Thread thread = new Thread(new SaveInvoiceAddress());
			thread.start();
		}
	};

	/**
	 * 保存发票信息
	 * 
	 */
	class SaveInvoiceAddress implements Runnable {

		@Override
		public void run() {

			try {
				// Blocking call made off the UI thread; invoiceType is sent as its number text and
				// the amount is formatted to two decimals again.
				final String SaveInvoice = cposWebService.applyInvoice(WebServiceUtil.phone, String.valueOf(invoiceType),
						String.format("%.2f", totalPrice), sprEditText.getText().toString(),
						lxdhEditText.getText().toString(), xxdzEditText.getText().toString(),
						fpttEditText.getText().toString(), ids, emailEditText.getText().toString(), WebServiceUtil.token);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.makeToast(SaveInvoice);
						// Success is detected only by the reply text containing 成功; then the
						// refresh flag is set and the screen closes, otherwise the user stays and
						// sees the reply.
						if (SaveInvoice.indexOf("成功") >= 0) {
							WebServiceUtil.invoiceIsRefresh = true;
							finish();
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any exception from the call is passed with its message to CposErrorUtil
						// on the UI thread.
						CposErrorUtil.MyException(InvoiceAddressActivity.this, e.getMessage());
					}
				});
			} finally {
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

	/**
	 * 获取发票信息
	 * 
	 */
	class loadInvoiceType implements Runnable {
		@Override
		public void run() {
			try {
				// Stores the result in the shared field before the UI update is posted, so a later
				// settings click can pass it on.
				type = cposWebService.getInvoiceType(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The header box is filled only when the header for the current type is
						// non-null, so otherwise the typed text is kept.
						if (invoiceType == 0) {
							if (type.getOrdinaryHeader() != null) {
								fpttEditText.setText("" + type.getOrdinaryHeader());
							}
						} else if (invoiceType == 1) {
							if (type.getSpecialHeader() != null) {
								fpttEditText.setText("" + type.getSpecialHeader());
							}
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(InvoiceAddressActivity.this, e.getMessage());
					}
				});
			} finally {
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

	@Override
	protected void onStart() {
		// Runs on every onStart, so returning from a settings screen reloads the headers.
		Thread thread = new Thread(new loadInvoiceType());
		thread.start();
		super.onStart();
	}

}
