/*
 * Shows a portrait-only activity that hosts three coupon fragments in a FragmentTabHost, one tab
 * per entry of the parallel class and label arrays. onCreate sets the layout and the status bar
 * colour, then initView builds each tab indicator through getTabItemView and registers each
 * fragment class against the realtabcontent container. updateTabBackground repaints every tab
 * indicator and highlights the current one; it runs once after setup and again from the change
 * listener on every tab switch. back_click finishes the activity.
 */
package com.welbebex.fscharge.coupon;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.SystemBarTintUtil;

/**************************************
 *
 * 类名称：CouponFragment
 *
 * 内容摘要：优惠券
 *
 **************************************/

public class CouponFragment extends FragmentActivity {

    /**
     * 定义FragmentTabHost对象
     */
    private FragmentTabHost mTabHost;
    /**
     * 定义一个布局
     */
    private LayoutInflater mLayoutInflater;

    /**
     * 定义数组来存放Fragment界面
     */
    private Class mFragmentArray[] = {CouponNowFragment.class, CouponAlreadyFragment.class, CouponBeforeFragment.class};

    /**
     * 定义数组来存放选项卡文字
     */
    private String mTextArray[] = {"未使用", "已使用", "已过期"};

    /**
     * Tab选项卡的图片
     */
    private int mImageArray[] = {R.drawable.set, R.drawable.set, R.drawable.set};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SystemBarTintUtil.setSystemBarByColor(this, getResources().getColor(R.color.top_blue));

        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must run before any addTab; it ties the host to the support fragment manager and
        // names the container view where the selected fragment is placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // The loop bound comes from mFragmentArray alone, so mTextArray must have at least as many
        // entries, with index i of each array describing the same tab.
        int count = mFragmentArray.length;

        for (int i = 0; i < count; i++) {
            // The label text doubles as the tab's tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }

        mTabHost.setOnTabChangedListener(changeListener);

        // The listener is set only after the tabs are added, so selecting the first tab raised no
        // change event; without this call no tab would start out highlighted.
        updateTabBackground(mTabHost);
    }

    /**
     * Created with the instance, so it already exists when initView registers it.
     */
    private TabHost.OnTabChangeListener changeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String arg0) {
            updateTabBackground(mTabHost);
        }
    };

    private void updateTabBackground(TabHost tabHost) {
        int count = mFragmentArray.length;

        for (int i = 0; i < count; i++) {
            // Child i of the tab widget is the indicator view made by getTabItemView(i), one per
            // fragment.
            View vvv = tabHost.getTabWidget().getChildAt(i);

            if (tabHost.getCurrentTab() == i) {
                vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabhost_select));
            } else {
                vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabhost));
            }
        }
    }

    /**
     * 给每个Tab按钮设置标题，并且返回一个View对象
     */
    @SuppressLint("NewApi")
    private View getTabItemView(int index) {
        // Inflated with no parent, so the layout root's own layout params are not applied; the tab
        // widget supplies its own.
        View view = mLayoutInflater.inflate(R.layout.coupon_tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.coupon_tab_item_textview);
        textView.setText(mTextArray[index]);
        textView.setGravity(Gravity.CENTER);
        // Text size is in scaled pixels, while the padding below is in raw pixels and does not
        // follow screen density.
        textView.setTextSize(15f);
        textView.setPadding(10, 10, 10, 10);
        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        TextPaint tp = textView.getPaint();
        tp.setAntiAlias(true); // 抗锯齿
        tp.setStrokeWidth(0.1f); // 设置画笔宽度
        return view;
    }

    /**
     * <p>
     * 方法说明：返回
     * </p>
     */
    public void back_click(View v) {
        // Takes a View so it matches the signature of a layout click handler.
        finish();
    }
}
