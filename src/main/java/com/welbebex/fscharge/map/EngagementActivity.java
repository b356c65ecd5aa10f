/*
 * Shows a live countdown for an active pile booking and ends it on expiry or when the user
 * cancels. Each onResume starts a CountdownThread that posts a tick to the handler every second
 * and refreshes booking through the heartbeat call every tenth tick. The handler, on the UI
 * thread, renders the amount, the pile code and the time left from that booking. EndBookThread
 * ends the booking, trying up to three times, then either opens the result screen through result()
 * or asks the handler to restart the countdown. The isRun flag and the countdownThread field are
 * shared between the UI thread and the workers, and they decide when a countdown loop stops.
 */
package com.welbebex.fscharge.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Booking;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.Date;

public class EngagementActivity extends BaseActivity{

	private TextView timeTextView;
	private TextView moneyTextView;
	private TextView codeTextView;
	private Button cancelButton;
	private TextView stationNameTextView;
	private Overlay overlay;
	/**
	 * Loop condition for the countdown: cleared on pause, on an end attempt and on expiry, and set
	 * again on resume or after a failed end.
	 */
	private boolean isRun;
	/**
	 * Latest booking from the heartbeat or from endBook; while it is null the tick handler draws
	 * nothing.
	 */
	private Booking booking;
	
	/**
	 * Only the thread stored here keeps looping, so starting a new one makes any older loop exit
	 * at its next check.
	 */
	private CountdownThread countdownThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);
		timeTextView = (TextView) findViewById(R.id.engagement_time_text_view);
		moneyTextView = (TextView) findViewById(R.id.engagement_station_money_text_view);
		codeTextView = (TextView) findViewById(R.id.engagement_station_code_text_view);
		cancelButton = (Button) findViewById(R.id.engagement_cancel_button);
		stationNameTextView = (TextView) findViewById(R.id.engagement_station_name_text_view);
		cancelButton.setOnClickListener(cancelButtonClick);
		
		// The intent must carry an "overlay" extra, or the next line throws a
		// NullPointerException.
		overlay = (Overlay) getIntent().getSerializableExtra("overlay");
		stationNameTextView.setText(overlay.getCsName());
		
		cposWebService = new CposWebService();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRun = true;
		// A fresh thread is started on every resume; the one from before the pause has already
		// stopped or stops because it is no longer countdownThread.
		countdownThread = new CountdownThread();
		new Thread(countdownThread).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRun = false;
	}
	
	View.OnClickListener cancelButtonClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			CustomDialog.Builder builder = new CustomDialog.Builder(EngagementActivity.this);
			builder.setMessage("确认取消本次预约");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Only this negative button ends the booking; the positive button just closes the
			// dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new EndBookThread()).start();
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	class EndBookThread implements Runnable{

		@Override
		public void run() {
			// Stops the countdown first so no heartbeat overwrites booking while the end call
			// runs.
			isRun = false;
			Booking book = null;
			// At most three calls; the loop stops at the first non-null result.
			for(int i=0;i<3;i++){
				book = cposWebService.endBook(WebServiceUtil.phone);
				if(book != null) break;
			}
			if(book != null){
				booking = book;
				// result() runs here on the worker thread, not through the handler.
				result();
			}else{
				handler.sendEmptyMessage(1);
			}
		}
		
	}
	
	class CountdownThread implements Runnable{

		@Override
		public void run() {
			// Starting at 10 makes the first pass reach 11, so the heartbeat fires at once and
			// then on every tenth second.
			int i = 10;
			while(isRun && countdownThread == this){
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				i++;
				if(i >= 10){
					i = 0;
					Booking book = cposWebService.bookHeartbeat(WebServiceUtil.phone);
					if(book != null){
						booking = book;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(booking != null){
					moneyTextView.setText("金额：" + booking.getPreChargeBack());
					codeTextView.setText(booking.getPileCode());
					long nowTime = new Date().getTime();
					// Seconds left, e.g. an end time 125000 ms ahead gives 125 s, m = 2, s = 5,
					// shown as minutes then seconds; under 60 s the minutes part is left out.
					long time = (Long.valueOf(booking.getEndTime()) - nowTime) / 1000;
					String messageStr = "距离预约结束还：";
					int m = (int) (time/60);//取整
					int s = (int) (time%60);//取余
					if (time > 0) {
						if (m > 0) {
							messageStr = messageStr + m + "分";
						}
						messageStr = messageStr + s + "秒";
					} else {
						// At zero or below the countdown stops and one end request is started.
						messageStr = "预约时间到";
						isRun = false;
						notificationStop();
						new Thread(new EndBookThread()).start();
					}
					timeTextView.setText(messageStr);
				}
				break;
			case 1:
				//结束预约失败，继续倒计时
				CommonUtil.showToast(EngagementActivity.this, "结束预约失败!");
				// Restarts the countdown after all three end attempts returned null.
				isRun = true;
				countdownThread = new CountdownThread();
				new Thread(countdownThread).start();
				break;

			default:
				break;
			}
		}
	};

	private void notificationStop() {

	}
	
	/**预约取消，或者预约结束
	 * 
	 */
	private void result(){
		Intent intent = new Intent(EngagementActivity.this,EngagementResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("booking", booking);
		intent.putExtras(bundle);
		long nowTime = new Date().getTime();
		// An end time still in the future means the booking was cut short; otherwise it ran to its
		// end.
		if (Long.valueOf(booking.getEndTime()) > nowTime) {
			intent.putExtra("state", "预约取消");
		} else {
			intent.putExtra("state", "预约结束");
		}
		// Elapsed time since start, formatted like the countdown; when it is zero or negative the
		// string stays empty.
		long time = (nowTime - Long.valueOf(booking.getStartTime())) / 1000;
		String messageStr = "";
		int m = (int) (time/60);//取整
		int s = (int) (time%60);//取余
		if (time > 0) {
			if (m > 0) {
				messageStr = messageStr + m + "分";
			}
			messageStr = messageStr + s + "秒";
		}
		booking.setTime(messageStr);
		startActivity(intent);
		finish();
	}
}
