/*
 * Shows a live charging session and lets the user end it. onCreate sizes the circular gauge from
 * the screen width and reads the station name, pile code, order number and a starting Charge from
 * the intent. onStart starts two background loops: one polls getChargeMonitor every 30 seconds and
 * updates the views on the UI thread, and one sweeps the ring once a second until a real level
 * above zero arrives. Stopping runs ChargeStopThread; when the server accepts the stop, it opens
 * CountDownActivity and posts EndReustConstant, whose subscriber opens ChargeSettlement with the
 * stop result. The flags chargeFlag and progressIsRun and the chargeThread reference are shared by
 * both loops and the UI callbacks.
 */
package com.welbebex.fscharge.charge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.EndReustConstant;
import com.welbebex.fscharge.entity.EndReustWrongConstant;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.SystemBarTintManager;
import com.welbebex.fscharge.view.RoundProgressBar;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 充电流程界面。 Charge process activity
 */
public class Charge2Activity extends BaseActivity {

	private TextView closeTextView;		//关闭事件
	private TextView titleTextView;		//名称
	private TextView dqdlTextView;		//当前电流
	private TextView dqdyTextView;		//当前电压
	private TextView sysjTextView;		//剩余时间
	private TextView ycscTextView;		//已充时长
	private TextView ycdlTextView;		//已充电量
	private TextView xfjeTextView;		//消费金额
	private TextView percentageTextView;//百分比
	private TableLayout tableLayout;	//表布局
	/**
	 * Loop condition for ProgressBarLevelThread; it is cleared as soon as a level above zero is
	 * shown, which stops the sweeping animation.
	 */
	private boolean progressIsRun = false; 		  //开启进度标示。
	private RoundProgressBar roundProgressBar;	  //圆可交互进度条
	private RelativeLayout relativeLayout;  	  //相对布局
	private Thread progressBarThread;    	  	  //进度条线程
	/**
	 * Checked by the polling loop at the top of each pass and again after each 30-second sleep;
	 * clearing it ends polling.
	 */
	private boolean chargeFlag;       	  	  	  //开启线程标示。  true开启。 false 关闭
	/**
	 * The polling loop only runs while this field still points at its own thread, so assigning a
	 * new thread here makes any older loop exit at its next check.
	 */
	private Thread chargeThread;				  //开启线程
	/**
	 * Replaced by every poll and read by the animation thread, so both threads see the latest
	 * monitor result.
	 */
	private Charge charge;						  //实体
	/**
	 * Result of the stop request, forwarded to ChargeSettlement when EndReustConstant arrives.
	 */
	private Charge endcharge;					  //实体
	private String stationName;					  //充电站枪名称
	private String pileCode;					  //充电站枪编号
	private String orderNo;						  //新建订单返回订单编号
	private boolean closeFlag;					  //充电已结束标识
	/**
	 * Animation step for the ring when no real level is known yet, kept in 0..100.
	 */
	private int level = 0;						  //进度条动画进度
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_process2);
        setMeizuStatusBarDarkIcon(Charge2Activity.this,false);
        //4.4以上版本设置渐变色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			setTranslucentStatus(true);
			//创建状态栏的管理实例
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			//激活状态栏
			mTintManager.setStatusBarTintEnabled(true);
			//设置一个颜色给状态栏
			mTintManager.setStatusBarTintResource(R.color.charge_back);
		}
        //让activity竖放
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //设置屏幕大小
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        // The gauge container is a square 80% of the display width, for example 1080 px wide gives
        // 864 px.
        int w_screen = (int)(wm.getDefaultDisplay().getWidth() *0.8);  
        //1、设置可交互进度条
        relativeLayout = (RelativeLayout) findViewById(R.id.my_charge_round_relative);  //相对布局对象
    	
        RelativeLayout.LayoutParams para2= (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        para2.addRule(RelativeLayout.CENTER_HORIZONTAL);//设置布局水平居中
        para2.width = w_screen;
        para2.height = w_screen;
        relativeLayout.setLayoutParams(para2);
      
       // 2、设置正在进行的进度条
        roundProgressBar = (RoundProgressBar)findViewById(R.id.my_charge_round_progessbar); 
    	// The progress ring is 70% of the container, for example 864 * 0.7 = 604 px after
    	// truncation.
    	int w_screen1 = (int)(w_screen*0.7);
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w_screen1, w_screen1);
    	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	roundProgressBar.setLayoutParams(layoutParams);
    	
    	//3、当前电量布局
    	int i = (int)(w_screen1 * 0.8);
        // This text view is 80% of the ring (604 * 0.8 = 483 px), and its size is that pixel value
        // divided by 8 with integer division, used as sp (483 / 8 = 60).
        percentageTextView = (TextView)findViewById(R.id.my_charge_round_percentage1_text_view); 
    	LayoutParams layoutParams1 = new LayoutParams(i, i);
    	layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
    	percentageTextView.setLayoutParams(layoutParams1);
    	percentageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i/8);
    	//4、百分比
    	percentageTextView = (TextView)findViewById(R.id.my_charge_round_percentage_text_view); 
    	// The percentage label is 60% of the ring (604 * 0.6 = 362 px), with a text size of 362 /
    	// 8 = 45 sp.
    	layoutParams1 = new LayoutParams((int)(w_screen1 * 0.6), (int)(w_screen1 * 0.6));
    	layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
    	percentageTextView.setLayoutParams(layoutParams1);
    	percentageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((int)(w_screen1 * 0.6))/8);
    	
    	
        ycdlTextView = (TextView)findViewById(R.id.my_charge_round_ycdl_text_view);   //已充电量
        xfjeTextView = (TextView)findViewById(R.id.my_charge_round_xfje_text_view);	  //消费金额
        ycscTextView = (TextView)findViewById(R.id.my_charge_round_ycsc_text_view);	  //已充时长
        
        dqdyTextView = (TextView)findViewById(R.id.my_charge_round_dqdy_text_view);	  //当前电压
        sysjTextView = (TextView)findViewById(R.id.my_charge_round_sysj_text_view);	  //剩余时间
        dqdlTextView = (TextView)findViewById(R.id.my_charge_round_dqdl_text_view);	  //当前电流
        
        
        //关闭事件。
        closeTextView = (TextView)findViewById(R.id.my_charge_round_close_text_view);
        // Opens the confirm dialog that leads to ChargeStopThread.
        closeTextView.setOnClickListener(new ChargeStopOnClick());
      
        titleTextView = (TextView)findViewById(R.id.my_charge_round_title_text_view);   //充电站名称
        tableLayout = (TableLayout)findViewById(R.id.my_charge_table);	
        
        // pileCode and orderNo are sent with every monitor and stop request, so they must be
        // present in the launching intent.
        stationName = CommonUtil.getBundleByString(this.getIntent(),"stationName");
        pileCode = CommonUtil.getBundleByString(this.getIntent(),"pileCode");
        orderNo = CommonUtil.getBundleByString(this.getIntent(),"orderNo");
        charge = CommonUtil.getIntentCharge(getIntent());
        
        titleTextView.setText(stationName);
        
        // Must run after all views are found and the container height has been set above, because
        // it adds up their layout heights.
        initViewTop();
    }
    /**
     * 3、根据屏幕高度动态设置控件的顶部边距。
     */
    private void initViewTop(){
    	//3.1设置布局高度。
    	int con_high = tableLayout.getLayoutParams().height + relativeLayout.getLayoutParams().height + (closeTextView.getLayoutParams().height * 3);
    	Display display = getWindowManager().getDefaultDisplay();  
    	int height = display.getHeight(); 
    	// Splits the leftover screen height into thirds and uses one third as the top margin. For
    	// example, a height of 1920 with table 400, container 864 and close view 100 * 3 gives
    	// (1920 - 1564) / 3 = 118.
    	int total_top = (height - con_high) /3;
    	//tableLayout
    	RelativeLayout.LayoutParams margin=(RelativeLayout.LayoutParams) tableLayout.getLayoutParams();
    	margin.topMargin=total_top;
    	tableLayout.requestLayout();
    	
    	//relativeLayout --- 要求父布局的高度必须大于子布局的高度
    	margin=(RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
    	margin.topMargin=total_top;
    	relativeLayout.requestLayout();	
    }
	/**
	 * 3.2 修改魅族手机状态栏字体颜色  
	 * @param activity 目标界面
	 * @param dark 是否把状态栏字体及图标颜色设置为深色
	 * @return boolean 成功执行返回true
	 * 
	 */
	private boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
		boolean result = false;
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// Looks up vendor-specific fields by reflection; on a device without them,
				// getDeclaredField throws, the exception is swallowed, and the method returns
				// false.
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag constant is static, so it is read with a null receiver, while
				// meizuFlags is read from this window's attributes.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					// onCreate passes false, so this branch clears the dark-icon bit.
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The changed attributes only take effect once they are written back to the
				// window.
				activity.getWindow().setAttributes(lp);
				result = true;
			} catch (Exception e) {
				
			}
		}
		return result ;
	}
	/**
	 * 设置透明状态栏
	 * @param draw true开启，false关闭
	 */ 
	private void setTranslucentStatus(boolean draw){
		Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes(); 
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; 
        if(draw){ 
        		 // Sets or clears only the translucent-status bit and leaves the other window
        		 // flags as they were.
        		 winParams.flags |=  bits; 
        } else{ 
        		 winParams.flags &= ~bits; 
        }
	     win.setAttributes(winParams); 
	}
	
    
	@Override
	protected void onStart() {
		super.onStart();
		// Both loops are started each time the activity becomes visible; onStop clears their flags
		// so they wind down when it is hidden.
		closeFlag = false;
		chargeFlag = true;  	 	//开启线程标示。  true开启。 false 关闭
		// chargeThread is assigned before start() so the loop's check that it is the current
		// thread passes on the first pass.
		chargeThread = new Thread(new ChargeThread());
		chargeThread.start();
		
		progressIsRun = true;
		progressBarThread = new Thread(new ProgressBarLevelThread());
		progressBarThread.start();
		// onStart can run several times while unregistering happens only in onDestroy, so
		// registration is guarded to avoid a double register.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The loops notice this at their next check; the polling thread may still finish a sleep
		// of up to 30 seconds before it breaks.
		progressIsRun = false;
		chargeFlag =false; 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// Also closes the countdown screen opened by a successful stop if it is still open.
		if(CountDownActivity.getObj() != null){
			CountDownActivity.getObj().finish();
		}
		
	}
	@Subscribe
    public void onFinishEvent(EndReustConstant constant){
			// Posted from ChargeStopThread's UI-thread callback. Interrupting the thread wakes the
			// polling thread from its 30-second sleep, and the cleared flag then makes it break.
			chargeFlag = false;
			chargeThread.interrupt();  //关闭线程。
			Intent intent = new Intent();
			// CLEAR_TOP removes any copy of the settlement screen above it in the task, and this
			// activity then finishes itself.
			intent.setClass(Charge2Activity.this,ChargeSettlement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("charge",endcharge);
			
			startActivity(intent);
			finish();
   }
	
	@Subscribe
    public void onFinishEvent(EndReustWrongConstant constant){
			// Restarts polling; because chargeThread is replaced, any previous polling loop exits
			// at its next check.
			chargeFlag = true;
			chargeThread = new Thread(new ChargeThread());
			chargeThread.start();  //从新开启线程
			progressIsRun = true;
			closeTextView.setEnabled(true);
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
   	// A repeat count of zero means a held back key acts only once; the event is consumed and
   	// MainActivity is opened with activityFlag "2".
   	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
   		Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		CommonUtil.setBundleString(intent,"activityFlag","2");
   		startActivity(intent);
   		finish();
       return true;
   	}
   	return super.onKeyDown(keyCode, event);
   }
   /**
	 * 返回事件
	 * @param view 控件
	 */
     @Override
     public void back_click(View view){
    	 // Same navigation as the back key: returns to MainActivity with activityFlag "2".
    	 finish();
    	 Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	 CommonUtil.setBundleString(intent,"activityFlag","2");
	     startActivity(intent);
	      finish();
    }
	
   
    
    /**********************************************线程事件****************************************************************************/
     /**
      * ***********线程事件******************
      * 
      * ChargeThread 线程是获取充电数据数据。
      * 
      * ChargeStopThread 线程是停止充电。
      * 
      * ProgressBarLevelThread 可交互进度条
      * 
      */
    //开启线程获取数据信息。
    private class ChargeThread implements Runnable{
		@Override
		public void run()
		{
			// Runs until polling is switched off or a newer thread takes over chargeThread.
			while (chargeFlag && chargeThread == Thread.currentThread()) {
				try {
					// Blocking web call, made off the UI thread; the results are applied in the
					// runOnUiThread block below.
					charge = cposWebService.getChargeMonitor(WebServiceUtil.phone,pileCode,orderNo,WebServiceUtil.token);
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							if(charge != null){
								// Only state "0" is processed further; any other state shows the
								// server's error text, or a timeout message if there is none.
								if("0".equals(charge.getState())){
									// At level "100", polling stops and the user is asked to
									// confirm. Cancel resumes polling on a fresh thread, and
									// Confirm shows the progress dialog and requests the stop.
									if("100".equals(charge.getLevel())){
										chargeThread.interrupt();
										chargeFlag = false;
										CustomDialog.Builder builder = new CustomDialog.Builder(Charge2Activity.this);
	                    				builder.setMessage("您的爱车电量已充满，请确认完成本次充电！");
	                    				builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener()
										{
	                    					public void onClick(DialogInterface dialog,int which) {
	                    						chargeFlag = true;
	                    						chargeThread = new Thread(new ChargeThread());
	                    						chargeThread.start();
	                    						dialog.dismiss();
	                    					}
	                    				});
	                    				builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener()
										{
	                    					public void onClick(DialogInterface dialog,int which) {
	                    						chargeFlag = false;
	                    						dialog.dismiss();
	                    						progersssDialog.show();
	                                			new Thread(new ChargeStopThread()).start();
	                    					}
	                    				});
	                    				builder.create().show();
									}else{
										//当充电状态
										if("1".equals(charge.getChargeState())){
											//endRession :2余额不足，4电缆连接异常，5系统异常 ，6急停，7插枪超时断电
											String endReustString ;
											if(charge.getEndRession().equals("2"))
												endReustString = "您的余额不足，本次充电已结束，请确认退出！";
											else if(charge.getEndRession().equals("4"))
												endReustString = "电缆连接异常，充电已结束，请确认退出！";
											else if(charge.getEndRession().equals("5"))
												endReustString = "系统异常，本次充电已结束，请确认退出！";
											else if(charge.getEndRession().equals("6"))
												endReustString = "急停，本次充电已结束，请确认退出！";
											else if(charge.getEndRession().equals("7"))
												endReustString = "急停，插枪超时断电，请确认退出！";
											else
												endReustString = "请确认退出！";
											
											
											// Polling stops before the dialog appears. Cancel only
											// closes the dialog, so polling stays stopped, while
											// Confirm sends the stop request.
											closeFlag = true;
											chargeFlag =false;
											chargeThread.interrupt();
											CustomDialog.Builder builder = new CustomDialog.Builder(Charge2Activity.this);
                        					builder.setMessage(endReustString);
		                    				builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener()
											{
		                    					public void onClick(DialogInterface dialog,int which) {
		                    						dialog.dismiss();
		                    					}
		                    				});
		                    				builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener()
											{
		                    					public void onClick(DialogInterface dialog,int which) {
		                    						dialog.dismiss();
		                    						new Thread(new ChargeStopThread()).start();
		                    					}
		                    				});
		                    				builder.create().show();
										}else if(charge != null){
											if(charge.getLevel() != null){
												
												try {
													// The level must parse as an integer; a non-numeric
													// value is caught and ignored. For example, "45"
													// shows "45%", sets the ring to 45 and ends the
													// sweep animation.
													Integer i = Integer.valueOf(charge.getLevel());
													if(i > 0){
														percentageTextView.setText(charge.getLevel() + "%");
														roundProgressBar.setProgress(i);
														progressIsRun = false;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											if(charge.getQuantity() != null){
												ycdlTextView.setText(charge.getQuantity() + "度");		//已充电量
											}
											if(charge.getCost() != null){
												xfjeTextView.setText(charge.getCost() + "元");			//消费金额
											}
											
											// Missing fields fall back to zero placeholders so
											// that stale values from an earlier poll are not left
											// on screen.
											if(charge.getChgLength() != null){
												ycscTextView.setText(CommonUtil.getHMTime(charge.getChgLength()));		//已充时长
											}else{
												ycscTextView.setText("00:00");
											}
											if(charge.getChgVoltage() != null && charge.getChgVoltage().length() > 0){
												dqdyTextView.setText(charge.getChgVoltage() + "V");	//当前电压
											}else{
												dqdyTextView.setText("0.00V");
											}
											if(charge.getChgCurrent() != null && charge.getChgCurrent().length() > 0){
												dqdlTextView.setText(charge.getChgCurrent() + "A");	//当前电流
											}else{
												dqdlTextView.setText("0.00A");
											}
											if(charge.getRemainTime() != null){
												sysjTextView.setText(CommonUtil.getHMTime(charge.getRemainTime()));		//剩余时间
											}else{
												sysjTextView.setText("00:00");
											}
											
										}
									}
								}else{
									if(charge.getError() != null){
										CommonUtil.showToast(getApplication(), charge.getError());					      
									}else{
										CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");					      
									}
								}
							}else{
								CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");					      	
							}
						}//run end
					});
				} catch (final Exception e) {
					// Failures from the monitor call are passed to CposErrorUtil with the
					// exception message on the UI thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							CposErrorUtil.MyException(Charge2Activity.this,e.getMessage());
						}
					});
				}finally{
					// Runs after every poll, whether it succeeded or failed, so a progress dialog
					// left open by a stop attempt is dismissed here.
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							if(progersssDialog != null)progersssDialog.dismiss();
							
						}
					});
				}
				//休眠30秒再去查询，以免服务请求速度过快
				try {
					// An interrupt from the full-battery path or from onFinishEvent ends this
					// sleep early; the check below then exits the loop.
					Thread.sleep(1000*30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}//30秒
				if(!chargeFlag ) {
					break;
				}
			}
		}
    }
    
    
    //关闭充电事件
    private class ChargeStopOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The click only asks for confirmation; the stop request is sent from the Confirm
			// button.
			Log.e("debue", "结束事件");
			CustomDialog.Builder builder = new CustomDialog.Builder(Charge2Activity.this);
			builder.setMessage("确认结束本次充电？");
			builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					// The close button is disabled while the stop request is running, and
					// ChargeStopThread re-enables it in its finally block.
					progersssDialog.show();
					new Thread(new ChargeStopThread()).start();			
					progressIsRun = false;
					closeTextView.setEnabled(false);
				}
			});
			builder.create().show();
		} 
	}
    
    //停止充电
    class ChargeStopThread implements Runnable{
		@Override
		public void run()
		{
			try{
				// Blocking stop request, sent with the same phone, pile, order and token as the
				// monitor call.
				endcharge = cposWebService.getStopCharge(WebServiceUtil.phone,pileCode,orderNo,WebServiceUtil.token);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						if(endcharge != null){
								// On state "0", the countdown screen opens with ifopen false, then
								// EndReustConstant is posted so the subscriber moves on to
								// settlement and finishes this activity.
								if("0".equals(endcharge.getState())){
									Intent intent = new Intent(Charge2Activity.this, CountDownActivity.class);
									intent.putExtra("title","正在关闭充电中\n请耐心等待");
									intent.putExtra("orderNo",orderNo);
									intent.putExtra("ifopen",false);
									startActivity(intent);
									EventBus.getDefault().post(new EndReustConstant());
								}else if(endcharge.getError() != null){
									CommonUtil.showToast(getApplication(), endcharge.getError());					      
								}else{
									CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");					      
								}
						}else{
							CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");					      	
						}
					}
				});
				
			} catch (final Exception e) {
				runOnUiThread(new Runnable()
				{
					public void run() 
					{
						// An exception whose message is "401" goes to CposErrorUtil; any other
						// message is shown in a non-cancelable dialog whose button only closes it.
						if("401".equals(e.getMessage())){
							CposErrorUtil.MyException(Charge2Activity.this,e.getMessage());
						}else{
							new AlertDialog(Charge2Activity.this).builder()
					        .setCancelable(false).setMsg(e.getMessage()).setTitle("提示").setPositiveButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								}
							}).show();	
						}
					}
				});
			}
			finally{
				// Always runs: it dismisses the progress dialog, sets progressIsRun back to true
				// and re-enables the close button, whatever the outcome.
				runOnUiThread( new Runnable() {	
					@Override
					public void run() 
					{
						if( progersssDialog != null)
							progersssDialog.dismiss();
						progressIsRun = true;
						closeTextView.setEnabled(true);
					}
				});
			}
		}
	}
  
    //进度条显示
    class ProgressBarLevelThread implements Runnable{
		@Override
		public void run() {
			// The sweep runs from 0 in steps of 3 until it passes 100 and wraps. For example, 99 +
			// 3 = 102 resets to 0, so the values shown stay between 0 and 99.
			while (progressIsRun) {
				roundProgressBar.setProgress(level);
				level +=3;
				if(level > 100) level = 0;
				// Copies the field into a local so the null check and the parse use the same
				// object even if a poll replaces charge in between.
				Charge current = charge;
				try {
					// A null or non-numeric level throws NumberFormatException, which is caught,
					// so the animation keeps running until a positive level arrives.
					if(current != null && Integer.valueOf(current.getLevel()) > 0){
						progressIsRun = false;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				//休眠一秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
}
