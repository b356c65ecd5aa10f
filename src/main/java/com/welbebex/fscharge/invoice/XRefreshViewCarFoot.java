/*
 * A custom footer for XRefreshView that inflates its own layout and updates a status text and
 * image as the library reports loading states. Only the refreshing and finish callbacks change the
 * view: refreshing shows a text and starts a frame animation, and finish shows a normal or a
 * failure hint. The other callbacks do nothing, and the height and visibility queries always
 * answer 0 and false.
 */
package com.welbebex.fscharge.invoice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.welbebex.fscharge.R;

public class XRefreshViewCarFoot extends LinearLayout implements IFooterCallBack {
    private ViewGroup mContent;
    private TextView tvStatus;
    private  ImageView ivStatus;
    public XRefreshViewCarFoot(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // that root, so mContent is this view itself.
        mContent = (ViewGroup) mInflater.inflate(R.layout.xrefreshview_car_foot, this);
        tvStatus = (TextView) mContent.findViewById(R.id.tvStatus);
        ivStatus = (ImageView) mContent.findViewById(R.id.ivStatus);
    }


    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }

    @Override
    public void onStateReady() {
    }

    @Override
    public void onStateRefreshing() {
        tvStatus.setText("正在刷新");
        ivStatus.setImageResource(R.drawable.sb_progressbar);
        // The cast requires sb_progressbar to be a frame animation drawable, or it throws
        // ClassCastException; without start() the first frame would stay still.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivStatus.getDrawable();
        animationDrawable.start();

    }

    @Override
    public void onReleaseToLoadMore() {
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        // A true hideFooter shows the normal hint and a false one shows the failure hint.
        if (hideFooter) {
            tvStatus.setText(R.string.xrefreshview_footer_hint_normal);
        } else {
            tvStatus.setText(R.string.xrefreshview_footer_hint_fail);
        }

    }

    @Override
    public void onStateComplete() {

    }

    @Override
    public int getFooterHeight() {
        // Reports zero whatever the inflated layout measures.
        return 0;
    }

    @Override
    public void show(boolean show) {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

}
