/*
 * Base activity that wraps every subclass layout inside one shared frame, which holds a title bar
 * and an overlay for empty and error page states. onCreate installs that frame and looks up its
 * views, and the overridden setContentView then inflates the subclass layout into the frame's
 * root. Subclasses must therefore call super.onCreate before their own setContentView.
 * initTitleBar and changePageState switch parts of the frame on and off, and the error overlay's
 * reload button forwards to a ReloadInterface registered through setReloadInterface. The static
 * fields token, phone, userid, name and img are shared by every activity, and isLogin opens the
 * login screen when WebServiceUtil.phone is empty.
 */
package com.welbebex.fscharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbebex.fscharge.dialog.DialogUtils;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.util.StatusBarUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 全局类，重写了Activity布局
 */
@SuppressLint("NewApi")
public class BaseActivity extends Activity {
    public static String token;// 口令
    public static String phone;// 用户手机号
    public static String userid = "";
    public static String name = "";
    public static String img = "";

    ImageView imgLeft;
    TextView tvMiddle;
    Button btReload;
    public Dialog progersssDialog;
    public CposWebService cposWebService;
    private static final int NOTIFICATION_FLAG = 1;
    public static final String LOCAL_IMAGE_FOLDER = "/mnt/sdcard/cpos/";
    WindowManager wm;
    Intent intent;
    public ReloadInterface reloadInterface;

    View titleView;
    View mStateLayout;

    LinearLayout mRootBaseView, ll_page_state_error, ll_page_state_empty;

    public ImageView backImageView;// 页面自带标题栏的返回按钮
    public ProgressBar progressBar;
    public LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    /**
     * Every id looked up here belongs to activity_base, so this only works after that layout has
     * been installed.
     */
    private void findView() {
        mRootBaseView = findViewById(R.id.activity_base_root);
        titleView = findViewById(R.id.activity_base_title_bar);
        imgLeft = findViewById(R.id.title_bart_tv_left);
        tvMiddle = findViewById(R.id.title_bart_tv_middle);
        mStateLayout = findViewById(R.id.activity_base_state_layout);
        btReload = findViewById(R.id.state_layout_error_bt);
        ll_page_state_empty = findViewById(R.id.state_layout_empty);
        ll_page_state_error = findViewById(R.id.state_layout_error);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent method directly to install the base frame. The override below would add
        // nothing at this point, because mRootBaseView is still null.
        super.setContentView(R.layout.activity_base);
        overridePendingTransition(R.anim.ap1, R.anim.ap2);
        // Must follow the frame being set, otherwise findViewById returns null for every field and
        // later title or state calls fail.
        findView();
        // 竖屏lock orientation方向改变
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A loading dialog is built once per activity, using the shared progress text resource,
        // and kept public so subclasses can show or dismiss it.
        progersssDialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.progressbar_dialog_txt));
        cposWebService = new CposWebService();
        // 得到窗口对象
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        intent = this.getIntent();
        // 沉侵式状态栏
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
    }

    @Override
    public void setContentView(int layoutResID) {
        //动态载入布局，融合了页面状态布局
        View view = getLayoutInflater().inflate(layoutResID, null);

        // The subclass layout fills the root's width and height, below the title bar and state
        // overlay defined in activity_base.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // If a subclass calls setContentView before super.onCreate, the root is not yet found and
        // the inflated layout is dropped without any error.
        if (null != mRootBaseView) {
            mRootBaseView.addView(view, params);
        }
    }

    /**
     * With a back button, tapping it finishes the activity; without one, the image is hidden. The
     * title text is set either way whenever the bar is shown.
     */
    public void initTitleBar(boolean hasTitleBar, boolean hasBackBt, String titleText) {

        if (hasTitleBar) {
            titleView.setVisibility(View.VISIBLE);
            if (!hasBackBt) {
                imgLeft.setVisibility(View.GONE);
            } else {
                imgLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            tvMiddle.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

    }

    public enum PageState {
        NORMAL, EMPTY, ERROR
    }

    public void changePageState(PageState pageState) {
        switch (pageState) {
            case NORMAL:
                // ERROR and EMPTY only change the panels while the overlay is GONE, so moving from
                // one to the other has to pass through NORMAL first.
                if (View.VISIBLE == mStateLayout.getVisibility()) {
                    mStateLayout.setVisibility(View.GONE);
                }
                break;
            case ERROR:
                if (View.GONE == mStateLayout.getVisibility()) {
                    mStateLayout.setVisibility(View.VISIBLE);
                    ll_page_state_error.setVisibility(View.VISIBLE);
                    btReload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads reloadInterface at click time, so
                            // setReloadInterface must be called before the user can tap reload.
                            reloadInterface.reloadClickListener();
                        }
                    });
                    ll_page_state_empty.setVisibility(View.GONE);
                }
                break;
            case EMPTY:
                if (View.GONE == mStateLayout.getVisibility()) {
                    mStateLayout.setVisibility(View.VISIBLE);
                    ll_page_state_error.setVisibility(View.GONE);
                    ll_page_state_empty.setVisibility(View.VISIBLE);

                }
                break;
        }

    }

    public interface ReloadInterface {
        void reloadClickListener();
    }

    public void setReloadInterface(ReloadInterface reloadInterface) {
        this.reloadInterface = reloadInterface;
    }

    //检查登陆,没有登陆则跳转
    public boolean isLogin(Context mContext){
        // Login is judged only by WebServiceUtil.phone being non-null and non-empty, not by this
        // class's own phone or token fields.
        if(WebServiceUtil.phone!= null && WebServiceUtil.phone.length() >0){
            return true;
        } else{
            // The Intent is built from mContext but started by this activity. Returning false lets
            // the caller stop its action while the login screen opens.
            startActivity(new Intent(mContext,LoginActivity.class));
            return false;
        }
    }


    /**
     * 通用方法，不用每个页面搞一个了
     *
     * @param view
     */
    public void back_click(View view) {
        // Public and taking a View so layouts can bind it through an onClick attribute on a back
        // button.
        finish();
    }

}
