/*
 * Collects recipient details for an invoice request and submits them. onCreate reads invoiceType,
 * totalPrice and ids from the intent; a type other than 0 or 1 finishes the screen. Each onStart
 * fetches the saved invoice type on a worker thread to prefill the header field. Tapping the
 * header field or the setting text opens the matching settings screen with that type. The save
 * button checks the fields in order and then submits on another worker thread. Both workers report
 * exceptions through CposErrorUtil and dismiss progersssDialog on the UI thread.
 */
package com.welbebex.fscharge.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.InvoiceType;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/***
 * 申请发票,填写收票人详细信息</n>
 * 
 *
 */
public class InvoiceAddressActivity extends BaseActivity {
	/**
	 * The -1 defaults are replaced in onCreate by the intent extras, which fall back to 0 when
	 * they are missing.
	 */
	private float totalPrice = -1;
	private int invoiceType = -1;
	private TextView fplxTextView;
	private TextView fpjeTextView;
	private EditText sprEditText;
	private EditText lxdhEditText;
	private EditText xxdzEditText;
	private EditText emailEditText;
	private EditText fpttEditText;
	private TextView setTextView;
	private Button button;
	private CposWebService cposWebService;
	/**
	 * Written by the loading worker and read by the settings click listener. It stays null until
	 * the first fetch succeeds.
	 */
	private InvoiceType type;
	/**
	 * Passed through unchanged to applyInvoice.
	 */
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_address);
		cposWebService = new CposWebService();
		// A missing extra gives 0, which is treated as an ordinary invoice.
		invoiceType = getIntent().getIntExtra("invoiceType", 0);
		totalPrice = getIntent().getFloatExtra("totalPrice", 0);
		ids = getIntent().getStringExtra("ids");

		fpttEditText = (EditText) findViewById(R.id.invoice_address_fptt_edit_text);
		fpttEditText.setOnClickListener(setClickListener);
		sprEditText = (EditText) findViewById(R.id.invoice_address_spr_edit_text);
		lxdhEditText = (EditText) findViewById(R.id.invoice_address_lxdh_edit_text);
		xxdzEditText = (EditText) findViewById(R.id.invoice_address_xxdz_edit_text);
		emailEditText = (EditText) findViewById(R.id.invoice_address_email_edit_text);
		button = (Button) findViewById(R.id.invoice_address_save_button);
		button.setOnClickListener(buttonClickListener);
		fplxTextView = (TextView) findViewById(R.id.invoice_address_fplx_text_view);
		if (invoiceType == 0) {
			fplxTextView.setText("增值税普通发票");
		} else if (invoiceType == 1) {
			fplxTextView.setText("增值税专用发票");
		} else {
			// finish() does not end onCreate, so the lines below still run and bind the remaining
			// views.
			this.finish();
		}
		fpjeTextView = (TextView) findViewById(R.id.invoice_address_fpje_text_view);
		// Shows two decimals, so a total of 100 displays as "100.00".
		fpjeTextView.setText(String.format("%.2f", totalPrice));
		setTextView = (TextView) findViewById(R.id.invoice_address_set_text_view);
		setTextView.setOnClickListener(setClickListener);
	}

	@Override
	protected void onStart() {
		// Runs on every start, so coming back from a settings screen fetches the type again and
		// refreshes the header field.
		new Thread(new loadInvoiceType()).start();
		super.onStart();
	}

	class loadInvoiceType implements Runnable {
		public void run() {
			try {
				type = cposWebService.getInvoiceType(WebServiceUtil.phone,
						WebServiceUtil.token);
				// View updates are posted to the UI thread because this code runs on the worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (invoiceType == 0) {
							// Only a non-null header for the current invoice type is copied, so an
							// empty saved header leaves the field unchanged.
							if (type.getOrdinaryHeader() != null) {
								fpttEditText.setText(type.getOrdinaryHeader()
										+ "");
							}
						} else if (invoiceType == 1) {
							if (type.getSpecialHeader() != null) {
								fpttEditText.setText(type.getSpecialHeader()
										+ "");
							}
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(InvoiceAddressActivity.this,
								e.getMessage());
					}
				});
			} finally {
				// Runs after both success and failure. progersssDialog may be null here when no
				// save has created it yet.
				runOnUiThread(new Runnable() {
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/***
	 * 发票设置
	 */
	private View.OnClickListener setClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (invoiceType == 0) {
				Intent intent = new Intent(InvoiceAddressActivity.this,
						InvoicePtSetActivity.class);
				Bundle bundle = new Bundle();
				// When the type has not loaded yet, the settings screen starts without a "type"
				// extra.
				if (type != null) {
					bundle.putSerializable("type", type);
					intent.putExtras(bundle);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (invoiceType == 1) {
				Intent intent = new Intent(InvoiceAddressActivity.this,
						InvoiceZySetActivity.class);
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

	/***
	 * 保存
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Checks run in order and stop at the first failure, which shows that field's hint as
			// a toast. The phone number needs at least 7 characters, so "123456" is rejected and
			// "1234567" passes. The email field is not checked.
			if (sprEditText.getText().toString().length() <= 0) {
				CommonUtil.showToast(getApplication(), sprEditText.getHint()
						.toString());
			} else if (lxdhEditText.getText().toString().length() <= 6) {
				CommonUtil.showToast(getApplication(), lxdhEditText.getHint()
						.toString());
			} else if (xxdzEditText.getText().toString().length() <= 0) {
				CommonUtil.showToast(getApplication(), xxdzEditText.getHint()
						.toString());
			} else if (fpttEditText.getText().toString().length() <= 0) {
				CommonUtil.showToast(getApplication(), "请设置发票抬头");
			} else {
				// The dialog is assigned before the thread starts so the worker's finally block
				// can dismiss it.
				progersssDialog = new ProgersssDialog(
						InvoiceAddressActivity.this);
				new Thread(new SaveInvoiceAddress()).start();
			}
		}
	};

	class SaveInvoiceAddress implements Runnable {

		public void run() {

			try { 
				// Sends the invoice type as "0" or "1" and the amount formatted to two decimals,
				// matching what the screen shows.
				final String SaveInvoice = cposWebService.applyInvoice(
						WebServiceUtil.phone, invoiceType + "",
						String.format("%.2f", totalPrice),
						sprEditText.getText().toString(),
						lxdhEditText.getText().toString(),
						xxdzEditText.getText().toString(), 
						fpttEditText.getText().toString(), ids,
						emailEditText.getText().toString(), WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					public void run() {
						CommonUtil.showToast(getApplication(), SaveInvoice);
						// Success is detected only by the reply containing 成功. Any other reply is
						// just shown as a toast, and the screen stays open for another try.
						if (SaveInvoice.indexOf("成功") >= 0) {
							// Sets the shared refresh flag before closing the screen.
							WebServiceUtil.invoiceIsRefresh = true;
							InvoiceAddressActivity.this.finish();
						}
					}
				});

			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(InvoiceAddressActivity.this,
								e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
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
