/*
 * Shows the booking terms for a station and lets the user book a pile there. onCreate starts
 * LoadThread to fetch the booking parameters, and handler message 1 then enables the OK button and
 * fills in the pricing text. OK starts bookingThread, which calls bookPile. Message 2 opens
 * EngagementActivity with the overlay, engagement and booking and closes this screen. Message 0
 * comes from a missing phone or overlay or a failed booking and shows a failure toast.
 */
package com.welbebex.fscharge.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Booking;
import com.welbebex.fscharge.entity.Engagement;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class EngagementInfoActivity extends BaseActivity{

	private Overlay overlay;
	private TextView moneyTextView;
	private TextView introduceTextView;
	private Engagement engagement;
	private Button okButton;
	private Booking booking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement_info);
		okButton = (Button) findViewById(R.id.engagement_ok_button);
		okButton.setOnClickListener(okClickListener);
		// The button stays unclickable until the handler gets its first message.
		okButton.setClickable(false);
		moneyTextView = (TextView) findViewById(R.id.engagement_money_text_view);
		introduceTextView = (TextView) findViewById(R.id.engagement_introduce_text_view);
		overlay = (Overlay) getIntent().getSerializableExtra("overlay");
		
		progersssDialog = new ProgersssDialog(this);
		cposWebService = new CposWebService();
		LoadThread loadThread =  new LoadThread();
		new Thread(loadThread).start();	
	}
	
	View.OnClickListener okClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			progersssDialog = new ProgersssDialog(EngagementInfoActivity.this);
			bookingThread bookingThread = new bookingThread();
			new Thread(bookingThread).start();	
			// Disabled while the request runs so it can't be sent twice; cases 0 and 1 enable it
			// again.
			okButton.setEnabled(false);
		}
		
	};
	
	/**预约充电桩
	 */
	class bookingThread implements Runnable{
		
		@Override
		public void run() {
			Message message = new Message();
			// A missing phone or overlay skips the network call and reports failure.
			if(WebServiceUtil.phone == null || overlay == null){
				message.what = 0;
			}else{
				booking = cposWebService.bookPile(WebServiceUtil.phone, overlay.getStationId());
				if(booking != null){
					message.what = 2;
				}else{
					message.what = 0;
				}
			}
			handler.sendMessage(message);
		}
	}
	
	/**获取预约参数
	 */
	class LoadThread implements Runnable{

		@Override
		public void run() {
			Message message = new Message();
			if(WebServiceUtil.phone == null || overlay == null){
				message.what = 0;
			}else{
				engagement = cposWebService.getBookParam();
				// Message 1 is sent even if engagement came back null; the handler checks each
				// field before using it.
				message.what = 1;
			}
			handler.sendMessage(message);
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message result closes the progress dialog first.
			if(progersssDialog != null){
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				//失败
				CommonUtil.showToast(EngagementInfoActivity.this, "预约失败!");
				okButton.setClickable(true);
			// Case 0 has no break, so a failure also runs this case, enabling the button and
			// refreshing the text.
			case 1:
				okButton.setEnabled(true);
				okButton.setClickable(true);
				if(engagement != null && engagement.getUnitTime() != null && engagement.getUnitPrice() != null && engagement.getAllTime() != null){
					// Times arrive in milliseconds and are divided by 60000, e.g. a unitTime of
					// 900000 shows as 15 minutes.
					introduceTextView.setText("预约状态每隔"+engagement.getUnitTime() / (1000*60)+"分钟会消耗"+engagement.getUnitPrice()+"元，超过"+engagement.getAllTime() / (1000*60)+"分钟，系统自动取消预约资格！");
				}
				break;
			case 2:
				Intent intent = new Intent(EngagementInfoActivity.this,EngagementActivity.class);
				Bundle bundle = new Bundle();
				// All three objects go into one bundle; EngagementActivity reads only "overlay"
				// from its intent.
				bundle.putSerializable("overlay", overlay);
				intent.putExtras(bundle);
				bundle.putSerializable("engagement", engagement);
				intent.putExtras(bundle);
				bundle.putSerializable("booking", booking);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
}
