/*
 * Hosts two tabs, one running ChargeNowActivity and one running ChargeRecActivity, and switches
 * between them with two custom buttons rather than the tab indicators. Each button selects its tab
 * and restyles both buttons. The active button gets maincolor text on a bold background, and the
 * other gets white text on a transparent background.
 */
package com.quavero.tbscharge;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.quavero.tbscharge.utils.StatusBarUtil;

@SuppressWarnings("deprecation")
public class ChargeInfoActivity extends TabActivity
{
    public static final int PUBLISH_CODE = 1;
    private TabHost tabHost;
    private Button dqButton;
    private Button lsButton;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_charge_info);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dqButton = (Button) findViewById(R.id.my_charge_info_dq_button);
        lsButton = (Button) findViewById(R.id.my_charge_info_ls_button);
        // initTab sets tabHost, which both button listeners use once clicked.
        initTab();
        dqButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tabHost.setCurrentTab(0);
                dqButton.setTextColor(getResources().getColor(R.color.maincolor));
                dqButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.left_bold));
                lsButton.setTextColor(getResources().getColor(R.color.white));
                lsButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.right_transparent));
            }
        });
        lsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tabHost.setCurrentTab(1);
                lsButton.setTextColor(getResources().getColor(R.color.maincolor));
                lsButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.right_bold));
                dqButton.setTextColor(getResources().getColor(R.color.white));
                dqButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.left_transparent));
            }
        });
        StatusBarUtil.setStatusBarMode(ChargeInfoActivity.this, true, R.color.white);
    }

    public void initTab()
    {
        Intent intentDq = new Intent(this, ChargeNowActivity.class);
        Intent intentLs = new Intent(this, ChargeRecActivity.class);
        tabHost = getTabHost();
        // Index 0 hosts ChargeNowActivity and index 1 hosts ChargeRecActivity; the dq and ls
        // handlers select tabs by these indices, so the order of addTab calls matters.
        tabHost.addTab(tabHost.newTabSpec("tag1").setIndicator("0").setContent(intentDq));
        tabHost.addTab(tabHost.newTabSpec("tag2").setIndicator("1").setContent(intentLs));
        tabHost.setCurrentTab(0);
    }

    // 返回事件
    public void back_click(View view)
    {
        // Being public and taking a View gives this method the signature that an android:onClick
        // layout attribute needs; it closes the whole tab host along with both tabs.
        this.finish();
    }

}
