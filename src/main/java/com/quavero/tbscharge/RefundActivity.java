/*
 * Shows one refundable record received through the launching Intent and submits a refund request
 * for it. onCreate copies the record's fields into text views and wires the button. A tap shows
 * the shared progress dialog and runs SubmitThread on a new thread. SubmitThread calls the web
 * service, then posts the result, any error and the dialog dismissal back to the UI thread.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavero.tbscharge.entity.RefoundRec;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class RefundActivity extends BaseActivity {

    /**
     * Read from the "refound" extra that RefundListActivity puts on the Intent; onCreate
     * dereferences it without a null check.
     */
    private RefoundRec refound;

    private TextView ktjeTextView;

    private TextView czdhTextView;

    private TextView jydhTextView;

    private TextView czsjTextView;

    private TextView czqdTextView;

    private TextView czjeTextView;

    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund);
        initTitleBar(true, true, "申请退款");
        refound = (RefoundRec) getIntent().getSerializableExtra("refound");
        ktjeTextView = (TextView)findViewById(R.id.refound_ktje_text_view);
        czdhTextView = (TextView)findViewById(R.id.refound_czdh_text_view);
        jydhTextView = (TextView)findViewById(R.id.refound_jydh_text_view);
        czsjTextView = (TextView)findViewById(R.id.refound_czsj_text_view);
        czqdTextView = (TextView)findViewById(R.id.refound_czqd_text_view);
        czjeTextView = (TextView)findViewById(R.id.refound_czje_text_view);
        button = (Button)findViewById(R.id.refound_button);

        // Each field is set only when it is non-null, so a missing value keeps the layout's own
        // text.
        if(refound.getRefundMoney() != null){
            ktjeTextView.setText(refound.getRefundMoney());
        }
        if(refound.getRecNo() != null){
            czdhTextView.setText(refound.getRecNo());
        }
        if(refound.getTradeNo() != null){
            jydhTextView.setText(refound.getTradeNo());
        }
        if(refound.getRchgTime() != null){
            czsjTextView.setText(refound.getRchgTime());
        }
        // Codes "0", "1" and "2" map to fixed channel labels; any other non-null code gets the
        // unknown label, and null leaves the view as it is.
        if(refound.getPaymentType() != null){
            if(refound.getPaymentType().equals("0")){
                czqdTextView.setText("支付宝");
            }else if(refound.getPaymentType().equals("1")){
                czqdTextView.setText("微信");
            }else if(refound.getPaymentType().equals("2")){
                czqdTextView.setText("公众号");
            }else{
                czqdTextView.setText("未知 ");
            }
        }
        if(refound.getMoney() != null){
            czjeTextView.setText(refound.getMoney());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progersssDialog.show();
                new Thread(new SubmitThread()).start();
            }
        });
    }

    class SubmitThread implements Runnable{

        @Override
        public void run() {
            try{
                // Runs off the UI thread and sends the record number and refundable amount as they
                // were displayed, with the phone and token held in WebServiceUtil.
                final RefoundRec result = cposWebService.applyRefundment(WebServiceUtil.phone,refound.getRecNo(),refound.getRefundMoney(),WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message is toasted for every reply; only state "0" closes
                        // the screen, and any other state leaves the user on it.
                        CommonUtil.showToast(getApplication(),result.getError());
                        if(result.getState().equals("0")){
                            finish();
                        }
                    }
                });
            }catch (final Exception e){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(RefundActivity.this, e.getMessage());
                    }
                });
            }finally {
                // Posted after the result or error runnable, so the dialog closes once that has
                // run, whether the call succeeded or threw.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progersssDialog != null){
                            progersssDialog.dismiss();
                        }
                    }
                });
            }
        }
    }
}
