/*
 * Shows the settlement returned by a finished payment: the amount charged, the charging time and
 * energy, the electricity and service prices, the coupon and credit deductions and the amount
 * actually received. The ChgPaymentResult arrives as the serializable "result" extra, which
 * ChargeSettlement puts in after a successful payment. Leaving works like the simpler finish
 * screen: the button starts MainActivity with activityFlag "1", and the back key starts it with
 * activityFlag "2". Both use FLAG_ACTIVITY_CLEAR_TOP. onStop finishes the activity, so it never
 * stays in the back stack.
 */
package com.welbebex.fscharge.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.ChgPaymentResult;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.NumberUtil;

/**
 * 充电结束
 */
public class ChargeFinishActivity extends BaseActivity {
	private TextView moneyTextView;
	private TextView cdscTextView;
	private TextView cddlTextView;
	private TextView dfTextView;
	private TextView fwfTextView;
	private TextView yhqTextView;
	private TextView jfTextView;
	private TextView realMoneyTextView;
	private Button button;
	/**
	 * Read once in onCreate and only used there to fill the views; it may be null if the extra is
	 * missing.
	 */
	private ChgPaymentResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_finish_new);

		result = (ChgPaymentResult) getIntent().getSerializableExtra("result");
		moneyTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_money_text_view);
		cdscTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_cdsc_text_view);
		cddlTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_cddl_text_view);
		dfTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_df_text_view);
		fwfTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_fwf_text_view);
		yhqTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_yhq_text_view);
		jfTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_jf_text_view);
		realMoneyTextView = (TextView) this
				.findViewById(R.id.charge_finish_new_realmoney_text_view);
		button = (Button) this.findViewById(R.id.charge_finish_new_button);

		// The listener is set before the null check, so the user can leave through the button even
		// when there is no result to show.
		button.setOnClickListener(new ChargeFinishOnClick());

		if (result != null) {
			moneyTextView.setText(result.getMoney());
			// The energy is shown as received, followed by the unit 度.
			cddlTextView.setText(result.getChgQuantity() + "度");
			dfTextView.setText("￥" + result.getElectricityPrice());
			fwfTextView.setText("￥" + result.getServicePrice());
			// Coupon and credit amounts go through NumberUtil.StrToDoubleStr before the ￥ sign is
			// added, unlike the two prices above, which are shown as the server sent them.
			yhqTextView
					.setText("￥"
							+ NumberUtil.StrToDoubleStr(result.getCouponMoney()));
			jfTextView.setText("￥"
					+ NumberUtil.StrToDoubleStr(result.getCreditMoney()));
			// The received amount gets the label 实收款 in front of it, on the same line.
			realMoneyTextView.setText("实收款：￥" + result.getRealMoney());
			// The charging length is turned into display text by CommonUtil.getHMTime rather than
			// being shown raw.
			cdscTextView.setText(CommonUtil.getHMTime(result.getChgLength()));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because the activity finishes whenever it is hidden, launching MainActivity from the
		// button or the back key also ends this screen.
		this.finish();
	}

	private class ChargeFinishOnClick implements View.OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent(ChargeFinishActivity.this,
					MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("activityFlag", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class BackOnClick implements View.OnClickListener {

		public void onClick(View v) {
			ChargeFinishActivity.this.finish();

			Intent intent = new Intent(ChargeFinishActivity.this,
					MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtil.setBundleString(intent, "activityFlag", "2");
			ChargeFinishActivity.this.startActivity(intent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key press is handled here; key repeats and all other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent(ChargeFinishActivity.this,
					MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtil.setBundleString(intent, "activityFlag", "2");
			startActivity(intent);
			// Consuming the event stops the default back action, so leaving happens only through
			// the MainActivity launch above.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
