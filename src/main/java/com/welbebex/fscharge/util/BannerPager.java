/*
 * A RelativeLayout that shows a row of images in a ViewPager and moves to the next image every
 * mInterval milliseconds. One of setImage, setBitMapurl or setBitMap builds the ImageViews,
 * attaches the adapter, creates the handler and starts the cycle. The handler repeatedly posts
 * message 0 to itself, and each delivery advances the pager. Attaching or detaching the view
 * restarts or stops that chain. A tap on any image reports the pager's current index.
 */
package com.welbebex.fscharge.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.bumptech.glide.Glide;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Banners;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：首页广告轮询组件
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class BannerPager extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "BannerPager";
    private List<ImageView> mViewList = new ArrayList<ImageView>();
    private ViewPager mPager;
    private RadioGroup mGroup;
    private Context mContext;
    private BannerHandler mHandler;
    // Static, so every BannerPager shares the same 5000 ms delay.
    private static int mInterval = 5000;
    private LayoutInflater mInflater;
    private int mCount;
    private BannerClickListener mListener;
    private int dip_13;//定义13dp对应的像素点

    public BannerPager(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
        init();
    }

    public BannerPager(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setOnBannerListener(BannerClickListener listener) {
        mListener = listener;
    }

    // Requires mHandler, which only the three image setters create, so call one of them first.
    public void start() {
        mHandler.sendEmptyMessageDelayed(0, mInterval);
    }

    @SuppressLint("HandlerLeak")
    private class BannerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each delivery scrolls and then posts the next message, so one start() keeps cycling
            // until removeMessages(0) clears the pending message.
            BannerPager.this.scrollToNext();
            this.sendEmptyMessageDelayed(0, mInterval);
        }
    }

    // Appends one FIT_XY ImageView per resource id to mViewList without clearing it, so a second
    // call adds pages after the existing ones.
    public void setImage(ArrayList<Integer> imageid) {
        for (int i = 0; i < imageid.size(); i++) {
            Integer cur = imageid.get(i);
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(cur);
            view.setOnClickListener(this);
            mViewList.add(view);
            Log.d(TAG, "i=" + i + ",image_id=" + cur);
        }
        mPager.setAdapter(new ImageAdapater());
        mPager.setOnPageChangeListener(new BannerChangeListener());

        // 传递过来的资源id
        mCount = imageid.size();
        mPager.setCurrentItem(0);
        mHandler = new BannerHandler();
        this.start();
    }

    public void setBitMapurl(List<String> urls) {
        //加载图片
        for (int i = 0; i < urls.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The stationbg placeholder shows until Glide finishes loading the URL into the view.
            Glide.with(mContext).load(urls.get(i)).placeholder(R.mipmap.stationbg).into(view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setOnClickListener(this);
            mViewList.add(view);
        }
        // 编写适配器
        mPager.setAdapter(new ImageAdapater());
        mPager.setCurrentItem(0);
        mCount = mViewList.size();
        mHandler = new BannerHandler();
        this.start();
    }

    public void setBitMap(List<Banners> bitmaplist) {

        //加载图片
        for (int i = 0; i < bitmaplist.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            Glide.with(mContext).load(bitmaplist.get(i).getImgSrc()).into(view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setOnClickListener(this);
            mViewList.add(view);
        }
        // 编写适配器
        mPager.setAdapter(new ImageAdapater());
        mPager.setCurrentItem(0);
        mCount = mViewList.size();
        mHandler = new BannerHandler();
        this.start();
    }

    private void init() {

        // The context is cast to Activity, so constructing this view with any other Context throws
        // ClassCastException.
        mInflater = ((Activity) mContext).getLayoutInflater();
        View mView = mInflater.inflate(R.layout.home_fragment_banner_pager, null);
        mPager = (ViewPager) mView.findViewById(R.id.banner_pager1);
        // The inflated layout is added as this view's child, and mPager is looked up inside it.
        this.addView(mView);
        // 获取13dp对应的像素点
        dip_13 = CommonUtil.dip2px(mContext, 13);
    }

    // Each page object is the ImageView itself, taken from mViewList by position.
    private class ImageAdapater extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        /**
         * Because instantiateItem returns the view, identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // 完成判断 是否从该对象中获得未关联的View
            return arg0 == arg1;
        }

        /**
         * The view is only detached from the container and stays in mViewList, so instantiateItem
         * can add the same instance again when the user pages back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 删除图片对象
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 添加图片对象
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

    }

    private class BannerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

    // Advances by one and wraps at the end. With 3 images and current item 2, cur becomes 3, and 3
    // <= 3 resets it to 0. With an empty list, cur 1 also resets to 0.
    public void scrollToNext() {
        int cur = mPager.getCurrentItem() + 1;
        if (mViewList.size() <= cur) {
            cur = 0;
        }
        mPager.setCurrentItem(cur);

    }

    // Every ImageView shares this listener, so the index passed on is the pager's current item
    // rather than anything taken from the clicked view.
    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onBannerClick(mPager.getCurrentItem());
        } else {
            // Without a listener, the current index is shown as a toast.
            ToastUtil.showMessage(mContext, mPager.getCurrentItem() + "");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before any image setter runs, mHandler is null and nothing is scheduled.
        if (mHandler != null) {
            // Clearing pending messages before start() keeps a single self-reposting chain instead
            // of stacking a second one on each reattach.
            mHandler.removeMessages(0);
            this.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            // Stops auto-scrolling while the view is off screen; onAttachedToWindow resumes it.
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }
}
