/*
 * Shows the details of one invoice application received through the launching Intent under the key
 * "apply", and lets the user cancel it. onCreate binds the text views and then calls creatText,
 * which copies the application's fields into them and turns state and type codes into labels.
 * Tapping the cancel view starts a background thread that sends the cancel request through the web
 * service. The thread posts the reply, any error and the dialog dismissal back to the UI thread.
 * On Meizu devices the status bar icon colour is set once through reflection.
 */
package com.welbebex.fscharge.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.InvoiceApply;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InvoiceInfoActivity extends BaseActivity {

    /**
     * State codes are compared as strings with equals against apply.getState(); the "5" (emailed)
     * state is matched by a literal in creatText rather than a constant.
     */
    public static final String INVOICE_STATE_0 = "0";//已申请
    public static final String END_RESSION_1 = "1";//取消申请
    public static final String END_RESSION_2 = "2";//受理中
    public static final String END_RESSION_3 = "3";//已开票
    public static final String END_RESSION_4 = "4";//已邮寄

    private InvoiceApply apply;

    private TextView kpztTextView;
    private TextView kpsjTextView;
    private TextView kpttTextView;
    private TextView dfTextView;
    private TextView sqdhTextView;
    private TextView kplxTextView;
    private TextView sprTextView;
    private TextView lxdhTextView;
    private TextView jsdzTextView;

    private TextView cancelTextView;

    private XRefreshView refreshView;
    private ListView listView;


    private List<Invoice> invoiceList = new ArrayList<Invoice>();
    private int pageCount = 10;

    private LinearLayout emptyLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_info);
        emptyLinearLayout = (LinearLayout) findViewById(R.id.my_credit_empty_linear);
        // Passing false clears the dark-icon bit, so Meizu devices show light status bar icons;
        // the boolean result is ignored here.
        setMeizuStatusBarDarkIcon(InvoiceInfoActivity.this, false);
        cposWebService = new CposWebService();
        // If the extra is missing, apply is null and creatText leaves every view as inflated.
        apply = (InvoiceApply) getIntent().getSerializableExtra("apply");
        kpztTextView = (TextView) findViewById(R.id.invoice_info_kpzt_text_view);
        kpsjTextView = (TextView) findViewById(R.id.invoice_info_kpsj_text_view);
        kpttTextView = (TextView) findViewById(R.id.invoice_info_kptt_text_view);
        dfTextView = (TextView) findViewById(R.id.invoice_info_df_text_view);
        sqdhTextView = (TextView) findViewById(R.id.invoice_info_sqdh_text_view);
        kplxTextView = (TextView) findViewById(R.id.invoice_info_kplx_text_view);
        sprTextView = (TextView) findViewById(R.id.invoice_info_spr_text_view);
        lxdhTextView = (TextView) findViewById(R.id.invoice_info_lxdh_text_view);
        jsdzTextView = (TextView) findViewById(R.id.invoice_info_jsdz_text_view);
        cancelTextView = (TextView) findViewById(R.id.invoice_info_cancel_text_view);

        cancelTextView.setOnClickListener(cancelClickListener);

       // Must run after all findViewById calls above, because it writes into those views.
       creatText();


    }


    //设置魅族状态栏图标深色/浅色

    private boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {

        // Stays false unless both hidden fields are found and the attributes are written back.
        boolean result = false;

        if (activity != null) {

            try {

                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

                // These fields exist only on Meizu builds; on other devices getDeclaredField
                // throws, the catch below swallows it and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");

                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);

                meizuFlags.setAccessible(true);

                // The flag is a static field, so it is read with a null instance, while meizuFlags
                // is read from this window's params.
                int bit = darkFlag.getInt(null);

                int value = meizuFlags.getInt(lp);

                // Example: with bit 0x200 and value 0x201, setting leaves 0x201 and clearing gives
                // 0x001, so other flag bits are untouched.
                if (dark) {

                    value |= bit;

                } else {

                    value &= ~bit;

                }

                meizuFlags.setInt(lp, value);

                // The edited params only take effect once handed back to the window.
                activity.getWindow().setAttributes(lp);

                result = true;

            } catch (Exception e) {


            }

        }

        return result;

    }


    //开启透明状态栏

    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {

            // Only the translucent-status bit is changed; the other window flags are kept.
            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);

    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh thread is started on every tap, because Android does not allow network calls
            // on the main thread.
            Thread cancelThread = new Thread(new CancelThread());
            cancelThread.start();
        }
    };

    private Thread mThread;

    class CancelThread implements Runnable {
        @Override
        public void run() {
            try {

                // A blocking call that uses the stored phone and token plus this application's
                // record number, and returns a message string shown to the user.
                final String cancelInvoice = cposWebService.cancelInvoice(WebServiceUtil.phone, apply.getRecNo(), WebServiceUtil.token);

                runOnUiThread(new Runnable() {
                    public void run() {

                        ToastUtil.showMessage(InvoiceInfoActivity.this, cancelInvoice);

                        // Success is detected only by the reply containing 成功; any other reply
                        // shows the toast and keeps the screen open.
                        if (cancelInvoice.indexOf("成功") >= 0) {
                            finish();

                        }

                    }
                });

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        CposErrorUtil.MyException(InvoiceInfoActivity.this, e.getMessage());

                    }
                });
            } finally {
                // Runs after both the success and the failure path, so the dialog is always
                // dismissed; the null check covers the case where no dialog was created.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progersssDialog != null) {
                            progersssDialog.dismiss();

                        }
                    }
                });

            }
        }
    }

    private void creatText() {
        if (apply != null) {

            // Every branch checks for null before equals; a null or unknown state leaves the
            // status text unchanged, and only state "0" makes the cancel view visible.
            if (apply.getState() != null && apply.getState().equals(INVOICE_STATE_0)) {
                kpztTextView.setText("已申请");
                cancelTextView.setVisibility(View.VISIBLE);
            } else if (apply.getState() != null && apply.getState().equals(END_RESSION_1)) {
                kpztTextView.setText("取消申请 ");
            } else if (apply.getState() != null && apply.getState().equals(END_RESSION_2)) {
                kpztTextView.setText("受理中");
            } else if (apply.getState() != null && apply.getState().equals(END_RESSION_3)) {
                kpztTextView.setText("已开票");
            } else if (apply.getState() != null && apply.getState().equals(END_RESSION_4)) {
                kpztTextView.setText("已邮寄");
            }  else if (apply.getState() != null && apply.getState().equals("5")) {
                kpztTextView.setText("已发邮箱");
            }

            kpttTextView.setText(apply.getHeader());

            kpsjTextView.setText(apply.getCreateTime());

            dfTextView.setText(apply.getMoney());
            sqdhTextView.setText(apply.getRecNo());
            // Type "0" shows the invoice_apply_ptfp string and "1" shows invoice_apply_zyfp; any
            // other value leaves the type text as inflated.
            if (apply.getType() != null && apply.getType().equals("0")) {
                kplxTextView.setText(getResources().getString(R.string.invoice_apply_ptfp));
            } else if (apply.getType() != null && apply.getType().equals("1")) {
                kplxTextView.setText(getResources().getString(R.string.invoice_apply_zyfp));

            }


            sprTextView.setText(apply.getSendee());
            lxdhTextView.setText(apply.getTelphone());
            jsdzTextView.setText(apply.getAddress());

        }


    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

}
