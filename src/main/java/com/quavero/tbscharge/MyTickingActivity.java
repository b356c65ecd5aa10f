/*
 * Feedback form that sends the user's text to the server. Input of at least five characters is
 * sent through addFeedback, with the shared phone and token, on a background thread. The server's
 * message is shown as a toast, and the screen closes when the response state is "0". Shorter input
 * gets a toast and no request.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.entity.Feedback;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class MyTickingActivity extends BaseActivity{
	private Button tickButton;
	private EditText tickEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tickling);
		tickButton=(Button) findViewById(R.id.my_ticking_submit_button);
		tickEditText=(EditText) findViewById(R.id.my_ticking_text_edit_text);
		tickButton.setOnClickListener(TickButtonClick);
		initTitleBar(true,true, "意见反馈");
	}
	
	View.OnClickListener TickButtonClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Counts the characters of the Editable: "abcd" (4) is rejected and "abcde" (5) is
			// accepted.
			if(tickEditText.getText().length()>=5){
				progersssDialog.show();
				new Thread(new Runnable() {
					    @Override
					    public void run() {
							try{
								// The text is read from the EditText inside the worker thread,
								// just before the call.
								final Feedback feedback=cposWebService.addFeedback(WebServiceUtil.phone,tickEditText.getText().toString(),WebServiceUtil.token);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(feedback!=null){
											// The response's error text is shown whatever the
											// state, so it serves as both the success and the
											// failure message.
											CommonUtil.showToast(getApplicationContext(), feedback.getError());
											// A null or non-"0" state keeps the form open so the
											// user can retry.
											if(feedback.getState()!=null){
												if(feedback.getState().equals("0")){
													finish();
												}
											}
										}else{
											// A null response is reported as a network timeout.
											CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");
										}
									}
								});
							}catch(final Exception e){
								// Exceptions are passed to CposErrorUtil on the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CposErrorUtil.MyException(MyTickingActivity.this, e.getMessage());
									}
								});
							}finally{
								// Posted last from the worker, so the dialog closes after the
								// result has been handled.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(progersssDialog!=null){
											progersssDialog.dismiss();
										}
									}
								});
							}
					    }
				}).start();
			}else{
				CommonUtil.showToast(getApplicationContext(), "输入需多于5个字");
			}
		}
	};
}
