/*
 * Lets the user choose between an ordinary invoice (pt) and a special invoice (zy). The choice is
 * reported to the calling activity through the result code alone. Either choice sends back the
 * launching intent unchanged and closes the screen.
 */
package com.quavero.tbscharge.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavero.tbscharge.BaseActivity;
import com.quavero.tbscharge.R;

//发票类型 普通发票和增值发票
public class InvoiceTypeActivity extends BaseActivity {

    public final static int INVOICE_SELECT_TYPE = 0;

    /**
     * The result codes start at 1 so they stay apart from Activity.RESULT_CANCELED (0), which the
     * caller receives when the screen closes without a choice.
     */
    public final static int INVOICE_SELECT_PT = 1;
    public final static int INVOICE_SELECT_ZY = 2;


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

    private View.OnClickListener ptfpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The launching intent is returned as the data, so any extras the caller put in come
            // back to it. The choice itself is carried by the code 1.
            setResult(INVOICE_SELECT_PT, getIntent());
            finish();
        }
    };

    private View.OnClickListener zyfpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setResult(INVOICE_SELECT_ZY, getIntent());
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes the screen without calling setResult, so the caller gets RESULT_CANCELED and no
     * type is chosen.
     */
    @Override
    public void back_click(View v) {
        finish();
    }
}
