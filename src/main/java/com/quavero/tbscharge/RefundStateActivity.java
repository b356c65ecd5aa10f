/*
 * Shows the refund state of the one record passed in the launching intent under "refoundRec": its
 * recharge time fills one text view and its state code fills the other.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.widget.TextView;

import com.quavero.tbscharge.entity.RefoundRec;
import com.quavero.tbscharge.webservice.CposWebService;

/**
 * 退款状态
 */
public class RefundStateActivity extends BaseActivity {
	// 退款状态
	private TextView	stateTextView;
	// 时间
	private TextView	timeTextView;
	// 退款记录
	private RefoundRec	refoundRec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_state);
		cposWebService = new CposWebService();
		refoundRec = (RefoundRec) getIntent().getSerializableExtra("refoundRec");
		stateTextView = (TextView) findViewById(R.id.refund_state_state_text_view);
		timeTextView = (TextView) findViewById(R.id.refund_state_time_text_view);
		timeTextView.setText(refoundRec.getRchgTime());
		// A null state, or a code other than "1" to "4", leaves the state view as the layout set
		// it; only code "3" adds the record's remark after the refusal-reason label.
		if (refoundRec.getRefundState() != null) {
			if (refoundRec.getRefundState().equals("1")) {
				stateTextView.setText("待审批");
			} else if (refoundRec.getRefundState().equals("2")) {
				stateTextView.setText("退款中");
			} else if (refoundRec.getRefundState().equals("3")) {
				stateTextView.setText("拒绝原因：" + refoundRec.getRemark());
			} else if (refoundRec.getRefundState().equals("4")) {
				stateTextView.setText("退款成功");
			}
		}
	}
}
