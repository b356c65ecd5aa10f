/*
 * Shows a scanned charging pile's details and lets the user start charging on it. On create it
 * fills the pile fields from the intent, starts a background account fetch that refreshes or
 * clears the static session fields in WebServiceUtil, and starts the WhewView animation. Tapping
 * start sends a user with no session to login, checks the balance unless the station charge state
 * is "0", and otherwise runs OpenPileThread, which calls getStartCharge and opens
 * CountDownActivity on success. A ReustConstant event then forwards the pile and the order data
 * held in answerRuslt to Charge2Activity and closes this screen.
 */
package com.quavero.tbscharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavero.tbscharge.dialog.CustomDialog;
import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.entity.AnswerRuslt;
import com.quavero.tbscharge.entity.Pile;
import com.quavero.tbscharge.entity.ReustConstant;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.StatusBarUtil;
import com.quavero.tbscharge.view.WhewView;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zhangphil.iosdialog.widget.AlertDialog;

public class QRCodePileActivity extends BaseActivity {

	private Pile pile;
	/**
	 * Written by OpenPileThread on a worker thread and read later by onFinishEvent, so that
	 * handler relies on a start call having stored a result first.
	 */
	public AnswerRuslt answerRuslt;
	private TextView myConsume, chargingRules;
	private String orderNo, chargeStartTime;
	private ImageView chargeStartImageView;
	private WhewView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_qrcode_pile);
		StatusBarUtil.setStatusBarMode(this, true, R.color.charge_qrcode);

		TextView pileCodeTextView = (TextView) findViewById(R.id.charge_pile_code_text_view);
		TextView stationNameTextView = (TextView) findViewById(R.id.charge_station_name_text_view);
		TextView maxPowerTextView = (TextView) findViewById(R.id.charge_max_power_text_view);
		TextView outCurrentTextView = (TextView) findViewById(R.id.charge_out_current_text_view);
		TextView pileTypeTextView = (TextView) findViewById(R.id.charge_pile_type_text_view);
		myConsume = (TextView) findViewById(R.id.charge_my_consume_text_view);
		chargeStartImageView = (ImageView) findViewById(R.id.charge_start_iv);
		chargingRules = (TextView) findViewById(R.id.charge_charging_rules_text_view);
		chargingRules.setOnClickListener(new ChargingRulesOnClick());
		chargeStartImageView.setOnClickListener(new ChargeStartOnClick());
		// The account thread needs only myConsume, bound above, and the static session fields, so
		// it can start before the pile is read.
		new Thread(new LoadAccountThread()).start();

		pile = CommonUtil.getIntentPile(getIntent());
		// Kept statically so ChargeStartOnClick can decide whether the balance check applies.
		WebServiceUtil.station_charge_state = pile.getChargeState();
		// Only type "1" changes the label; any other type keeps the layout's default text.
		if ("1".equals(pile.getPileType())) {
			pileTypeTextView.setText(R.string.charge_pile_zl);
		}
		// Units are appended to the raw value, so a max power of 60 shows as "60Kw".
		maxPowerTextView.setText(pile.getMaxPower() + "Kw");
		outCurrentTextView.setText(pile.getOutCurrent() + "A");

		pileCodeTextView.setText(pile.getGunCode());
		stationNameTextView.setText(pile.getStationName());
		wv = (WhewView) findViewById(R.id.wv);
		wv.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so that a destroy without a matching registration does not try to unregister
		// this subscriber.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Any live countdown screen is finished with this one, so it does not outlive the screen
		// that started it.
		if (CountDownActivity.getObj() != null) {
			CountDownActivity.getObj().finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, while registration lasts until
		// onDestroy; EventBus rejects registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * With no thread mode given, EventBus calls this on the posting thread; it reads answerRuslt
	 * for the order number and start time.
	 */
	@Subscribe
	public void onFinishEvent(ReustConstant event) {
		if (progersssDialog != null) {
			progersssDialog.dismiss();
		}
		Intent intent = new Intent(QRCodePileActivity.this, Charge2Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("pileCode", pile.getPileCode());
		bundle.putString("chargeStartTime", answerRuslt.getChargeStartTime());
		bundle.putString("orderNo", answerRuslt.getOrderNo());
		bundle.putString("stationName", pile.getStationName());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; login, started with request code 0, is the only
		// activity launched for a result here. On success only the balance text is refreshed, and
		// the user must tap start again.
		switch (resultCode) {
		case Activity.RESULT_OK:
			myConsume.setText(WebServiceUtil.consume + "元");
			CommonUtil.showToast(getApplicationContext(), "已登录，请您在次操作");
			break;

		default:
			break;
		}
	}

	// 拉取用户账户
	class LoadAccountThread implements Runnable {

		@Override
		public void run() {
			try {
				// The device serial is compared with the account's device id to detect a login on
				// another device.
				final String deviceId = Build.SERIAL;
				final Account account = cposWebService.loadAccount(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only state "0" counts as a loaded account; a null account or any other
						// state clears phone, token and consume.
						if (account != null && account.getState() != null && "0".equals(account.getState())) {
							// A device mismatch or a login state other than "1" clears phone and
							// token but keeps consume, then offers to log in again.
							if (deviceId.equals(account.getDeviceId()) && "1".equals(account.getLoginState())) {
								WebServiceUtil.phone = account.getUid();
								WebServiceUtil.consume = account.getConsume();
								WebServiceUtil.device_id = deviceId;
								WebServiceUtil.token = account.getToken();
								myConsume.setText(WebServiceUtil.consume + "元"); // 设置金额
							} else {
								WebServiceUtil.phone = "";
								WebServiceUtil.token = "";
								CustomDialog.Builder builder = new CustomDialog.Builder(QRCodePileActivity.this);
								builder.setMessage("您的账号在另一台设备登录，请重新登录!");
								// The button labelled cancel only dismisses; the one labelled
								// confirm opens LoginActivity.
								builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(QRCodePileActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								});
								builder.create().show();
							}
						} else {
							WebServiceUtil.phone = "";
							WebServiceUtil.token = "";
							WebServiceUtil.consume = "";
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(QRCodePileActivity.this, e.getMessage());
						// A "401" message closes this screen after the error helper has run.
						if ("401".equals(e.getMessage())) {
							finish();
						}
					}
				});
			} finally {
				// Posted after the success or error runnable, so the dialog is dismissed after
				// either one has run on the UI queue.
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
	}

	private class BackOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	private class ChargingRulesOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(QRCodePileActivity.this, ChargingRulesAction.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pile", pile);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class ChargeStartOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			// An empty phone means there is no session, so login is started for a result and
			// handled in onActivityResult.
			if (CommonUtil.isEmpty(WebServiceUtil.phone)) {
				Intent intent = new Intent(QRCodePileActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				// A station charge state of "0" skips the balance check and goes straight to the
				// start call.
				if (!"0".equals(WebServiceUtil.station_charge_state)) {
					BigDecimal b1 = new BigDecimal(WebServiceUtil.consume);
					BigDecimal b2 = new BigDecimal("0.00");
					// Together the two tests mean balance <= 0. BigDecimal comparison ignores
					// scale, so "0" and "0.00" both stop here, while "12.50" passes.
					if (b1.compareTo(b2) == -1 || b1.compareTo(b2) == 0) {
						CustomDialog.Builder builder = new CustomDialog.Builder(QRCodePileActivity.this);
						builder.setMessage("剩余金额不足，请先充值!");
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(QRCodePileActivity.this, RechargeActivity.class);
								startActivity(intent);
							}
						});
						builder.create().show();
						return;
					}
				}
				new Thread(new OpenPileThread()).start();
			}
		}
	}

	class OpenPileThread implements Runnable {

		/**
		 * The constructor runs on the UI thread, so the progress dialog shows before the worker
		 * starts; the finally block dismisses it.
		 */
		public OpenPileThread() {
			progersssDialog.show();
		}

		@Override
		public void run() {
			try {
				// Kept in the field so that onFinishEvent can later pass on the order number and
				// start time.
				answerRuslt = cposWebService.getStartCharge(WebServiceUtil.phone, pile.getGunCode(), WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (answerRuslt != null) {
							// On success the countdown opens while this screen stays alive,
							// waiting for the ReustConstant event to move on to Charge2Activity.
							if ("0".equals(answerRuslt.getState())) {
								// 跳转到倒计时界面
								Intent intent = new Intent(QRCodePileActivity.this, CountDownActivity.class);
								intent.putExtra("title", "车桩连接中\n请耐心等待");
								intent.putExtra("orderNo", answerRuslt.getOrderNo());
								intent.putExtra("ifopen", true);
								startActivity(intent);
							} else if (answerRuslt.getError() != null) {
								CommonUtil.showToast(QRCodePileActivity.this.getApplication(), answerRuslt.getError());
							} else {
								CommonUtil.showToast(QRCodePileActivity.this.getApplication(), "网络通信连接超时,请检查网络");
							}
						} else {
							CommonUtil.showToast(QRCodePileActivity.this.getApplication(), "网络通信连接超时,请检查网络");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						// A "401" goes to the shared error helper; any other message is shown in a
						// non-cancelable alert whose button only closes it.
						if ("401".equals(e.getMessage())) {
							CposErrorUtil.MyException(QRCodePileActivity.this, e.getMessage());
						} else {
							new AlertDialog(QRCodePileActivity.this).builder().setCancelable(false).setMsg(e.getMessage()).setTitle("提示").setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
					}
				});
			} finally {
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; repeated key events fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 捕获返回键
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
