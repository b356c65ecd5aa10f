/*
 * Collects a pile-building application (name, phone, address, vehicle, pile type and remarks) and
 * submits it through CposWebService on a worker thread. The vehicle comes back from
 * VehicleActivity through onActivityResult. The pile type is picked from a three-item dialog whose
 * choice overwrites the placeholder text. Submit checks the required fields in order, then creates
 * a progress dialog and starts BuildingPileApplyThread. That thread toasts the server's message,
 * closes the screen on state "0", and dismisses the dialog in every case.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.BuildingPileApply;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class ConstructionActivity extends BaseActivity {

	private EditText nameEditText;
	private EditText addressEditText;
	private EditText phoneEditText;
	private EditText remarkEditText;
	private EditText carEditText;
	private ImageView cxImageView;
	private TextView selectPileTextView;
	private Button button;
	private CposWebService cposWebService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_construction);
		nameEditText = (EditText) findViewById(R.id.my_comstricton_name_edit_text);
		addressEditText = (EditText) findViewById(R.id.my_comstricton_address_edit_text);
		phoneEditText = (EditText) findViewById(R.id.my_comstricton_phone_edit_text);
		remarkEditText = (EditText) findViewById(R.id.my_comstricton_remark_edit_text);
		carEditText = (EditText) findViewById(R.id.my_comstricton_car_edit_text);
		cxImageView = (ImageView) findViewById(R.id.my_construction_cx_image_view);
		selectPileTextView = (TextView) findViewById(R.id.my_construction_select_pile_text_view);
		button = (Button) findViewById(R.id.my_comstricton_button);
		cxImageView.setOnClickListener(xcOnClick);
		selectPileTextView.setOnClickListener(selectPileOnClick);
		button.setOnClickListener(buttonOnClick);
		cposWebService = new CposWebService();
	}

	// 申请建桩
	private View.OnClickListener buttonOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checks stop at the first empty required field and toast that field's hint as the
			// prompt; car and remark are optional. The pile type counts as missing while the text
			// view still shows its placeholder.
			if (nameEditText.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplication(), nameEditText.getHint().toString());
			} else if (phoneEditText.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplication(), phoneEditText.getHint().toString());
			} else if (addressEditText.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplication(), addressEditText.getHint().toString());
			} else if (selectPileTextView.getText().toString().equals("选择建桩类型")) {
				CommonUtil.showToast(getApplication(), selectPileTextView.getText().toString());
			} else {
				// progersssDialog comes from BaseActivity and is dismissed in the worker's finally
				// block.
				progersssDialog = new ProgersssDialog(ConstructionActivity.this);
				new Thread(new BuildingPileApplyThread()).start();
			}
		}
	};

	// 车型选择
	private View.OnClickListener xcOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(ConstructionActivity.this, VehicleActivity.class);
			// 6666 is the request code here, while onActivityResult matches on a result code of
			// the same value.
			startActivityForResult(intent, 6666);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 6666 fills the car field from the "result" extra. Any other code,
		// including a cancel, leaves the field unchanged.
		switch (resultCode) {
		case 6666:
			Bundle b = data.getExtras();
			carEditText.setText(b.getString("result"));
			break;

		default:
			break;
		}

	}

	// 建桩类型选择
	@SuppressLint("NewApi")
	private View.OnClickListener selectPileOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String[] type = { "个人充电", "我有场地", "申请换桩" };
			new AlertDialog.Builder(ConstructionActivity.this, AlertDialog.THEME_HOLO_DARK).setTitle("选择建桩类型")
					.setItems(type, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							// Writing the chosen label replaces the placeholder, which lets the
							// submit check for the pile type pass.
							selectPileTextView.setText(type[i].toString());
						}
					}).show();
		}
	};

	class BuildingPileApplyThread implements Runnable {

		@Override
		public void run() {
			try {
				// The field values are read here on the worker thread and sent together with the
				// stored phone and token.
				final BuildingPileApply buildingPileApply = cposWebService.buildingPileApply(WebServiceUtil.phone,
						nameEditText.getText().toString(), phoneEditText.getText().toString(),
						carEditText.getText().toString(), selectPileTextView.getText().toString(),
						addressEditText.getText().toString(), remarkEditText.getText().toString(), WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The server's error text is toasted whatever the outcome. State "0" means
						// success and closes the form.
						CommonUtil.showToast(getApplication(), buildingPileApply.getError());
						if (buildingPileApply.getState().equals("0"))
							finish();

					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(ConstructionActivity.this, e.getMessage());
					}
				});

			} finally {
				// Runs after both success and failure, queued behind the result or error runnable,
				// so the dialog is dismissed last.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null)
							progersssDialog.dismiss();
					}
				});
			}
		}

	}
}
