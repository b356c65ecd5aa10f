/*
 * Shows one recharge record's time and refund status, taken from the RefoundRec passed in the
 * "refoundRec" extra. The status codes "1" to "4" map to pending approval, refunding, refused and
 * refunded.
 */
package com.welbebex.fscharge.refund;

import android.os.Bundle;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.RefoundRec;
import com.welbebex.fscharge.webservice.CposWebService;

/**
 * 退款状态
 * */
public class RefundStateActivity extends BaseActivity {

	/**
	 * 状态
	 * */
	private TextView stateTextView;
	
	/**
	 * 时间 
	 * */
	private TextView timeTextView;
	
	/**
	 * 记录
	 * */
	private RefoundRec refoundRec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_state);
		
		cposWebService = new CposWebService();
		
		// The extra must be present; without it, refoundRec is null and reading the recharge time
		// throws.
		refoundRec = (RefoundRec) getIntent().getSerializableExtra("refoundRec");
		stateTextView = (TextView) findViewById(R.id.refund_state_state_text_view);
		timeTextView = (TextView) findViewById(R.id.refund_state_time_text_view);
		
		timeTextView.setText(refoundRec.getRchgTime());
		
		// A null status or any code outside 1–4 leaves the status label as the layout defines it.
		if (refoundRec.getRefundState()!= null) {
			if (refoundRec.getRefundState().equals("1")) {// / 1。待审批 2。退款中 3。拒绝退款 4。退款成功
				stateTextView.setText("待审批");
			} else if (refoundRec.getRefundState().equals("2")) {
				stateTextView.setText("退款中");
			} else if (refoundRec.getRefundState().equals("3")) {
				stateTextView.setText("拒绝退款");
			} else if (refoundRec.getRefundState().equals("4")) {
				stateTextView.setText("退款成功");
			}
		}
		
	}
	
}
