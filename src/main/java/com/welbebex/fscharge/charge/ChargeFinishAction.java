/*
 * Shows the quantity, duration and cost of a finished charge taken from the launching intent, and
 * sends the user back to MainActivity. onCreate binds the views and fills them from
 * CommonUtil.getIntentCharge. It then wires the finish button. Both the button and the back key
 * start MainActivity with FLAG_ACTIVITY_CLEAR_TOP and an activityFlag extra: "1" from the button
 * and "2" from the back key.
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
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.util.CommonUtil;

public class ChargeFinishAction extends BaseActivity {
	private TextView chargeFinishQuantity;
	private TextView chargeFinishTime;
	private TextView chargeFinishMoney;
	private Button chargeFinishBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_finish);
		chargeFinishQuantity = (TextView) this
				.findViewById(R.id.charge_finish_quantity_text_view);
		chargeFinishTime = (TextView) this
				.findViewById(R.id.charge_finish_time_text_view);
		chargeFinishMoney = (TextView) this
				.findViewById(R.id.charge_finish_money_text_view);
		chargeFinishBtn = (Button) this
				.findViewById(R.id.charge_finish_button);

		Charge charge = CommonUtil.getIntentCharge(this.getIntent());
		// With no Charge in the intent, the three views keep whatever text the layout gives them,
		// but the button is still wired below.
		if (charge != null) {
			chargeFinishQuantity.setText(charge.getQuantity());
			// Hours and minutes come from the same time value and are joined with the units 小时 and
			// 分, so getHour 1 and getMinute 25 give "1小时25分".
			chargeFinishTime.setText(CommonUtil.getHour(charge.getTime()) + "小时"
					+ CommonUtil.getMinute(charge.getTime()) + "分");
			chargeFinishMoney.setText(charge.getCost());
		}
		chargeFinishBtn.setOnClickListener(new ChargeFinishOnClick());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop removes this screen once anything covers it, so the user cannot
		// come back to it with the back key.
		this.finish();
	}

	private class ChargeFinishOnClick implements View.OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent(ChargeFinishAction.this,
					MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("activityFlag", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class BackOnClick implements View.OnClickListener {

		public void onClick(View v) {
			ChargeFinishAction.this.finish();
			
			Intent intent = new Intent(ChargeFinishAction.this,
					MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtil.setBundleString(intent, "activityFlag", "2");
			ChargeFinishAction.this.startActivity(intent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event counts; returning true keeps the default back handling,
		// which would finish the activity, from running.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(ChargeFinishAction.this,
					MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtil.setBundleString(intent, "activityFlag", "2");
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
