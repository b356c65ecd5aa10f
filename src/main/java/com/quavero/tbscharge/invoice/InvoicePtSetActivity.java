/*
 * Collects the header (fptt) and tax number (sh) for an ordinary invoice and saves them through
 * the web service. onCreate shows a notice and then pre-fills both fields from the "type" extra.
 * The save click checks both fields and starts SavePtSetThread on a new thread. That thread calls
 * setInvoiceType with type "0" and the shared phone and token. It posts every outcome back to the
 * UI thread with runOnUiThread, and the screen closes only when the returned state is "0".
 */
package com.quavero.tbscharge.invoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.BaseActivity;
import com.quavero.tbscharge.R;
import com.quavero.tbscharge.entity.Invoice;
import com.quavero.tbscharge.entity.InvoiceType;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import zhangphil.iosdialog.widget.AlertDialog;

public class InvoicePtSetActivity extends BaseActivity {



    private EditText fpttEditText;
    private EditText shEditText;

    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invoice_pt_set);

        // The view lookups must come after setContentView, or findViewById finds nothing in this
        // layout.
        fpttEditText = (EditText) findViewById(R.id.invoice_pt_set_fptt_edit_text);
        shEditText = (EditText) findViewById(R.id.invoice_pt_set_sh_edit_text);

        button = (Button) findViewById(R.id.invoice_pt_set_save_button);


        button.setOnClickListener(buttonClickListener);
        // The notice tells the user that the tax administration requires a tax number on a company
        // ordinary invoice. Its button listener is empty, so pressing it just dismisses the
        // dialog.
        new AlertDialog(this).builder().setTitle("温馨提示").setMsg("应国家税务总局要求，开具公司普通发票需要填写公司税号！").setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
        info();


    }


    private void info() {
        // The caller may pass the current settings as an InvoiceType under "type". When the extra
        // is absent, the fields start empty.
        InvoiceType invoiceType = (InvoiceType) getIntent().getSerializableExtra("type");

        if (invoiceType != null) {
            // The tax number is copied only when a header exists. A stored tax number without a
            // header is not shown.
            if (invoiceType.getOrdinaryHeader() != null) {
                fpttEditText.setText(invoiceType.getOrdinaryHeader());
                shEditText.setText(invoiceType.getOrdinaryTaxNo());

            }

        }

    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tax number is checked before the header, so when both are empty the user sees
            // only the tax-number prompt.
            if (shEditText.getText().length() == 0) {
                ToastUtils.makeToast("请输入税号");
                return;
            }
            if (fpttEditText.getText().length() == 0) {
                ToastUtils.makeToast("请输入发票抬头");
                return;
            }
            // Only the header is captured now. The tax number is read from its EditText later,
            // when the background call runs.
            Thread savePtSetThread = new Thread(new SavePtSetThread(fpttEditText.getText().toString()));
            savePtSetThread.start();

        }
    };

    class SavePtSetThread implements Runnable {
        String fptt;

        public SavePtSetThread(String fptt) {
            this.fptt = fptt;

        }

        @Override
        public void run() {
            try {
                // The network call runs off the UI thread. Its result is handed to runOnUiThread
                // because toasts and finish must run on the UI thread.
                final Invoice invoice = cposWebService.setInvoiceType(WebServiceUtil.phone, "0", fptt, null, shEditText.getText().toString(), null, null,  null, null, null, null, null,  WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (invoice != null) {
                            // The server's message is shown whatever the state, so a failure text
                            // from the server reaches the user too.
                            ToastUtils.makeToast(invoice.getError());
                            if (invoice.getState() != null && invoice.getState().equals("0")) {
                                finish();
                            }
                        } else {
                            // A null result is treated as a timeout and leaves the screen open so
                            // the user can retry.
                            ToastUtils.makeToast("网络通信连接超时,请检查网络");
                        }
                    }
                });

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        CposErrorUtil.MyException(InvoicePtSetActivity.this, e.getMessage());


                    }
                });
            } finally {
                // The dismiss sits in finally, so it runs after success and after an exception
                // alike. The null check covers the case where no progress dialog exists.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the saved text and closes the screen. Message 2 shows the error text
            // and stays, and any other value is ignored.
            switch (msg.what) {
                case 1:
                    ToastUtils.makeToast(getResources().getString(R.string.invoice_save_ok));
                    finish();
                    break;
                case 2:
                    ToastUtils.makeToast(getResources().getString(R.string.invoice_save_error));
                    break;
            }
        }
    };

}
