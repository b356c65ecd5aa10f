/*
 * Shows a countdown window that steps a round progress bar and a seconds label from 99 down to 0,
 * one step per second, then closes itself. A background thread drives the count and posts each
 * step to the UI thread. In onCreate the activity registers an Event listener with EventManager.
 * When an event arrives, its message replaces the title text, and three seconds later the handler
 * closes the window and repeats the message as a toast. The latest instance is kept in a static
 * field so other screens can finish it.
 */
package com.welbebex.fscharge.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.EventManager;
import com.welbebex.fscharge.view.RoundProgressBar;

/**
 * 倒计时窗口
 */
public class CountDownActivity extends Activity {


    // 圆形进度条
    private RoundProgressBar roundProgressBar;
    // 剩余时间TextView
    private TextView secondTextView;
    // 错误信息TextView
    private static TextView errorTextView;
    // 进度条运行标识
    private boolean progressIsRun = false;
    // 进度条运行
    private int level = 0;
    // 最大值
    private int max = 100;

    /**
     * Set in onCreate and read through getObj by screens that need to close this window.
     */
    private static CountDownActivity obj = null;

    /**
     * Shows the message in place of the title, then posts an empty message with a 3000 ms delay so
     * the text stays readable before the window closes.
     */
    private Event event = new Event() {

        @Override
        public void onSomethingHappened(String msgHappened) {
            errorTextView.setText(msgHappened);
            Message message = new Message();
            handler.sendMessageDelayed(message, 3000);
        }
    };

    /**
     * Any message, whatever its content, finishes the activity and toasts the text currently in
     * the error view, so it acts once per event raised.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CountDownActivity.this.finish();
            CommonUtil.showToast(CountDownActivity.this.getApplication(),errorTextView.getText().toString());

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.count_down);

        // Registers this instance's listener so that EventManager.raiseEvent calls reach this
        // window.
        EventManager.setEventListener(event);

        obj = this;
        // Touches outside the window do not dismiss it. Only the end of the countdown, an event,
        // or another screen calling finish through getObj closes it.
        setFinishOnTouchOutside(false);
        // 拿到控件
        roundProgressBar = (RoundProgressBar) findViewById(R.id.count_down_progessbar);
        secondTextView = (TextView) findViewById(R.id.count_down_second_text_view);
        errorTextView = (TextView) findViewById(R.id.count_down_error_text_view);

        Intent intent = getIntent();
        // The "title" extra is the first message shown, in the same view that later carries error
        // text.
        String title = intent.getStringExtra("title");
        errorTextView.setText(title);

        // 最大进度值
        roundProgressBar.setMax(max);
        progressIsRun = true;
        new Thread(new ProgressBarLevelThread()).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        progressIsRun = false;
    }

    public static CountDownActivity getObj() {
        return obj;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is consumed by returning true. Every other key returns false without reaching
        // the superclass.
        if (keyCode == 4) {
            return true;
        }
        return false;
    }

    class ProgressBarLevelThread implements Runnable {

        @Override
        public void run() {
            // 从最大值每秒递减到0，结束后关闭窗口
            for (int index = max - 1; index >= 0; index--) {
                // Copied into a final local so that each posted Runnable shows this iteration's
                // value rather than a later one.
                final int level = index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roundProgressBar.setProgress(level);
                        secondTextView.setText(String.valueOf(level));
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the last step shows 0, the window is finished on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

    }

    /**
     * Callback set through EventManager. msgHappened is the text to display before closing.
     */
    public interface Event {

        public void onSomethingHappened(String msgHappened);
    }
}
