/*
 * Shows the live state of one charging session and lets the user end it. onStart starts a
 * background thread that calls monitorPile every 60 seconds and posts a result code to handler,
 * which refreshes the labels or opens a dialog. Ending a session runs ChargeStopThread, which
 * calls closePile and then closePileState and posts to stopHandler; stopHandler opens
 * ChargeFinishAction when the stop succeeds. The charge field is written by the worker threads and
 * read by both handlers on the main thread, and chargeFlag decides whether the polling loop keeps
 * running.
 */
package com.welbebex.fscharge.charge;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.view.WaterWaveView;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 充电中界面处理类
 * 
 */
public class ChargeActivity extends BaseActivity {

	private WaterWaveView mWaterWaveView;// 水波对象
	private ImageView chargeFinishIv;// 充电完成
	private TextView chargeQuantityTv;// 充电度数
	private TextView chargeTimeHourTv;// 已充电时间-时
	private TextView chargeTimeMinuteTv;// 已充电时间-分
	private TextView chargeResidualTimeTv;// 预计剩余时间
	private TextView chargeMoneyTv;// 充电费用
	private String pileCode; // 桩编号
	private String orderNo; // 订单号
	private String chargeStartTime; // 充电开始时间
	/**
	 * True while polling should go on; onStart sets it, and it is cleared when the screen stops,
	 * the battery is full, the station reports an end, or a stop succeeds.
	 */
	private boolean chargeFlag;
	/**
	 * A new polling thread is made on each onStart; interrupting it cuts the 60-second sleep short
	 * so the loop can check chargeFlag at once.
	 */
	private Thread chargeThread;

	/**
	 * Holds the most recent snapshot, first from the intent and then from whichever worker thread
	 * last got a response; the handlers read this field, not the message, to get the values to
	 * display.
	 */
	private Charge charge;
	private boolean closeFlag;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_process);
		mWaterWaveView = (WaterWaveView) findViewById(R.id.wave_view);
		chargeFinishIv = (ImageView) findViewById(R.id.charge_finish_iv);
		chargeQuantityTv = (TextView) findViewById(R.id.charge_quantity_tv);
		chargeTimeHourTv = (TextView) findViewById(R.id.charge_time_hour_tv);
		chargeTimeMinuteTv = (TextView) findViewById(R.id.charge_time_minute_tv);
		chargeResidualTimeTv = (TextView) findViewById(R.id.charge_residual_time_tv);
		chargeMoneyTv = (TextView) findViewById(R.id.charge_money_tv);
		backImageView = (ImageView) findViewById(R.id.charge_process_back_image_view);
		backImageView.setOnClickListener(new BackOnClick());
		pileCode = CommonUtil.getBundleByString(getIntent(), "pileCode");
		chargeStartTime = CommonUtil.getBundleByString(getIntent(), "chargeStartTime");
		orderNo = CommonUtil.getBundleByString(getIntent(), "orderNo");
		charge = CommonUtil.getIntentCharge(getIntent());
		if (charge != null) {
			chargeQuantityTv.setText(charge.getQuantity());
			chargeTimeHourTv.setText(CommonUtil.getHour(charge.getTime()));
			chargeTimeMinuteTv.setText(CommonUtil.getMinute(charge.getTime()));
			chargeMoneyTv.setText(charge.getCost());
			// The remaining-time line is only written when the value is present and not "0";
			// otherwise the label keeps its layout text.
			if(charge.getRemainTime() != null && !"0".equals(charge.getRemainTime())){
				chargeResidualTimeTv.setText("预计充电还需要:" + CommonUtil.getHour(charge.getRemainTime()) + "小时" + CommonUtil.getMinute(charge.getRemainTime()) + "分");
			}
		}
		chargeFinishIv.setOnClickListener(new ChargeStopOnClick());

		// This must exist before onStart, because both worker threads use it; onCreate always runs
		// before onStart.
		cposWebService = new CposWebService();
		mWaterWaveView.startWave();
	}

	@Override
	protected void onStart() {
		super.onStart();
		closeFlag = false;
		chargeFlag = true;
		chargeThread = new Thread(new ChargeThread());
		chargeThread.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// chargeFlag is cleared before the interrupt, so the loop's check after its sleep sees
		// false and exits without sending another request.
		chargeFlag = false;
		chargeThread.interrupt();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0); it clears back to MainActivity
		// with activityFlag "2" and returns true so the default back action does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtil.setBundleString(intent, "activityFlag", "2");
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ChargeStopThread implements Runnable {

		@Override
		public void run() {
			// An empty local IP address counts as offline and gives code 3 without calling the
			// server.
			String network = WebServiceUtil.getLocalIpAddress();
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (!CommonUtil.isEmpty(network)) {
				String endDate = CommonUtil.getStringDate();
				CommonUtil.getTwoDay(chargeStartTime, endDate);
				// closePile state "0" means the request was accepted; after one second
				// closePileState confirms it, and only a confirmed "0" gives code 0 and stores the
				// consumption in WebServiceUtil.consume. For example, "0" then "1" gives code 1,
				// while closePile returning "2" goes straight to code 0 without confirming.
				charge = cposWebService.closePile(pileCode, WebServiceUtil.phone);
				if (charge != null) {
					if (charge.getState() != null && charge.getState().equals("0")) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						charge = cposWebService.closePileState(pileCode, WebServiceUtil.phone);
						if (charge != null && "0".equals(charge.getState())) {
							message.what = 0;
							WebServiceUtil.consume = charge.getConsuam();
						} else {
							bundle.putString("error", "结束充电失败，请稍后再试");
							message.what = 1;
						}
					} else if ("2".equals(charge.getState())) {
						closeFlag = true;
						message.what = 0;
					} else {
						bundle.putString("error", "结束充电失败，请稍后再试");
						message.what = 1;
					}
				} else {
					// A null response from closePile means the service call failed, and gives code
					// 2.
					message.what = 2;
				}
			} else {
				message.what = 3;
			}
			message.setData(bundle);
			// The codes match those used by the polling thread: 0 stopped, 1 error text under
			// "error", 2 server failure, 3 no network.
			stopHandler.sendMessage(message);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler stopHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is only made by the confirm button, so it may be null here.
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
				case 0:// 结束充电
					// Polling stops before the finish screen opens, and the latest charge snapshot
					// goes with it as the "charge" extra.
					chargeFlag = false;
					chargeThread.interrupt();
					Intent intent = new Intent();
					intent.setClass(ChargeActivity.this, ChargeFinishAction.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("charge", charge);
					startActivity(intent);
					break;
				case 1:
					String error = msg.getData().getString("error");
					CommonUtil.showToast(getApplicationContext(), error);
					break;
				case 2:
					CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
					break;
				case 3:
					CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
					break;
				case 4:
					CommonUtil.showToast(getApplicationContext(), "为了保护您的爱车，请不要频繁操作，可在60秒后再结束");
					break;
				case 5:
					// Both buttons of this dialog do the same thing: stop polling and run the stop
					// sequence, with no progress dialog.
					CustomDialog.Builder builderClose = new CustomDialog.Builder(ChargeActivity.this);
					builderClose.setMessage("本次充电已结束！");
					builderClose.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							chargeFlag = false;
							chargeThread.interrupt();
							new Thread(new ChargeStopThread()).start();
						}
					});
					builderClose.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							chargeFlag = false;
							chargeThread.interrupt();
							new Thread(new ChargeStopThread()).start();
						}
					});
					builderClose.create().show();
					break;
			}
		};
	};

	// 充电中线程
	private class ChargeThread implements Runnable {
		@Override
		public void run() {
			// The thread sleeps before each request, so the first poll comes 60 seconds after
			// onStart; until then the screen shows the values from the intent.
			while (chargeFlag) {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// This is checked again after the sleep because onStop, a stop, or an end dialog
				// may have cleared the flag while the thread slept.
				if (chargeFlag) {
					String network = WebServiceUtil.getLocalIpAddress();
					Message message = new Message();
					Bundle bundle = new Bundle();
					if (!CommonUtil.isEmpty(network)) {
						// The session is looked up by the user's phone and this screen's order
						// number, not by the pile code.
						charge = cposWebService.monitorPile(WebServiceUtil.phone, orderNo);
						if (charge != null) {
							// State "0" means a valid reply. A level of "100" sends code 4 before
							// chargeState is looked at, so a full battery whose chargeState is "1"
							// still shows the full-battery dialog.
							if ("0".equals(charge.getState())) {
								if(charge.getLevel().equals("100")){
									message.what = 4;
								}else{
									// chargeState "1" means the station has ended the session; end
									// codes 2, 4, 5 and 6 each set a message, and any other code
									// adds no text before code 5 is sent.
									if ("1".equals(charge.getChargeState())) {
										if (charge.getEndRession().equals("2")) {
											bundle.putString("endRession", "您的余额不足，本次充电已结束，请确认退出！");
										}
										if (charge.getEndRession().equals("4")) {
											bundle.putString("endRession", "电缆连接异常，充电已结束，请确认退出！");
										}
										if (charge.getEndRession().equals("5")) {
											bundle.putString("endRession", "系统异常，本次充电已结束，请确认退出！");
										}
										if (charge.getEndRession().equals("6")) {
											bundle.putString("endRession", "急停，本次充电已结束，请确认退出！");
										}
										message.what = 5;
									} else {
										// Any other chargeState means charging is still going on,
										// and gives code 0 so the labels refresh.
										message.what = 0;
									}
								}
							} else {
								// A non-"0" state passes the server's own error text to the toast.
								bundle.putString("error", charge.getError());
								message.what = 1;
							}
						} else {
							message.what = 2;
						}
					} else {
						message.what = 3;
					}
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					break;
				}
			}
		}
	};

	// 后退按钮
	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
			// The user returns to MainActivity with the same flag as the back key, so both ways
			// out lead to the same place.
			Intent intent = new Intent(ChargeActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtil.setBundleString(intent, "activityFlag", "2");
			startActivity(intent);
			finish();
		}
	}

	private class ChargeStopOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e("debue", "结束事件");
			// The positive button is labelled 取消 and only closes the dialog; the negative 确定
			// button starts the stop.
			CustomDialog.Builder builder = new CustomDialog.Builder(ChargeActivity.this);
			builder.setMessage("确认结束本次充电？");
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					dialog.dismiss();
					// The dialog is stored in the inherited field so that stopHandler can dismiss
					// it when the result arrives.
					progersssDialog = new ProgersssDialog(ChargeActivity.this);
					new Thread(new ChargeStopThread()).start();
				}
			});
			builder.create().show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
				case 0:// 充电中
					// Code 0 is only sent after a non-null monitorPile response, so charge is set
					// here.
					Log.i("info", charge.getQuantity());
					chargeQuantityTv.setText(charge.getQuantity());
					chargeTimeHourTv.setText(CommonUtil.getHour(charge.getTime()));
					chargeTimeMinuteTv.setText(CommonUtil.getMinute(charge.getTime()));
					chargeMoneyTv.setText(charge.getCost());
					if(charge.getRemainTime() != null && !charge.getRemainTime().equals("0")){
						chargeResidualTimeTv.setText("预计充电还需要:" + CommonUtil.getHour(charge.getRemainTime()) + "时" + CommonUtil.getMinute(charge.getRemainTime()) + "分");
					}
					break;
				case 1:
					String error = msg.getData().getString("error");
					CommonUtil.showToast(getApplicationContext(), error);
					break;
				case 2:
					CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
					break;
				case 3:
					CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
					break;
				case 4:
					// Polling stops as soon as a full battery is reported, before the user
					// chooses; picking 取消 leaves the screen with no more updates until onStart
					// runs again.
					chargeFlag = false;
					chargeThread.interrupt();
					CustomDialog.Builder builder = new CustomDialog.Builder(ChargeActivity.this);
					builder.setMessage("您的爱车电量已充满，请确认完成本次充电！");
					builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							progersssDialog = new ProgersssDialog(ChargeActivity.this);
							new Thread(new ChargeStopThread()).start();
						}
					});
					builder.create().show();
					break;
				case 5:
					// The station has already ended charging, so polling stops at once; confirming
					// still runs the stop sequence, with no progress dialog, so that stopHandler
					// can move to the finish screen.
					closeFlag = true;
					chargeFlag = false;
					chargeThread.interrupt();
					CustomDialog.Builder builder1 = new CustomDialog.Builder(ChargeActivity.this);
					String endRession = msg.getData().getString("endRession");
					builder1.setMessage(endRession);
					builder1.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder1.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							new Thread(new ChargeStopThread()).start();
						}
					});
					builder1.create().show();
					break;
			}
		};
	};

}
