/*
 * Collects feedback text and submits it on a background thread, closing the screen when the server
 * reports success. The click handler requires at least five characters, shows a ProgersssDialog,
 * and starts a thread that calls addFeedback with the static phone and token. The result, any
 * exception and the dialog dismissal are each posted back to the UI thread.
 */
package com.welbebex.fscharge.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Feedback;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 意见建议
 *
 */
public class MyTickingActivity extends BaseActivity {

	private Button tickButton;
	private EditText tickEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tickling);
		tickButton = (Button) findViewById(R.id.my_ticking_submit_button); //意见建议提交按钮
		tickEditText = (EditText) findViewById(R.id.my_ticking_text_edit_text); //意见建议输入框
		tickButton.setOnClickListener(TickButtonClick);
		cposWebService = new CposWebService();
	}

	/**
	 * Created when the activity is constructed, but it reads the views only on click, after
	 * onCreate has assigned them.
	 */
	View.OnClickListener TickButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Counts raw characters, spaces included: four characters get the toast, and exactly
			// five are accepted.
			if (tickEditText.getText().length() >= 5) {
				progersssDialog = new ProgersssDialog(MyTickingActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final Feedback feedback = cposWebService.addFeedback(WebServiceUtil.phone,tickEditText.getText().toString(),WebServiceUtil.token);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(feedback != null){ //返回结果不为空
										// The server's error text is shown whatever the state, so
										// it also serves as the success message. Only state "0"
										// closes the screen; any other state keeps the text for
										// editing.
										CommonUtil.showToast(getApplicationContext(), feedback.getError());
										if(feedback.getState()!=null&&feedback.getState().equals("0")){
											MyTickingActivity.this.finish();
										}
									}else{
										CommonUtil.showToast(getApplication(), "服务器网络通信发生故障,请联系工作人员");
									}
								}
							});
						} catch (final Exception e) { //服务器异常
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CposErrorUtil.MyException(MyTickingActivity.this, e.getMessage());
								}
							});

						} finally {
							// Posted after the result runnable, so the dialog closes after the
							// outcome has been handled.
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
				}).start();
			} else {
				CommonUtil.showToast(getApplicationContext(), "输入需多于5个字");
			}
		}
	};


}
