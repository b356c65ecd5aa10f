// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView): a container around the list that keeps
// its listener, its switches and its custom footer. There are no pull gestures here; the library's
// triggers are public methods a test (or code) calls:
//   startRefresh()  - the list was pulled down and let go: onRelease(), then onRefresh(true), when pull
//                     refresh is enabled and nothing is loading;
//   startLoadMore() - the list was scrolled to its end: the footer shows "refreshing" and the listener
//                     gets onLoadMore(false), when pull load is enabled and nothing is loading;
// stopRefresh() / stopLoadMore() end them (the footer is told onStateFinish(true) and hidden).
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IFooterCallBack;

public class XRefreshView extends FrameLayout {
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean moveHeadWhenDisablePullRefresh = true;
	private boolean refreshing;
	private boolean loadingMore;
	private View footerView;
	private IFooterCallBack footerCallBack;
	private XRefreshViewListener listener;

	public interface XRefreshViewListener {
		void onRefresh(boolean isPullDown);

		void onLoadMore(boolean isSilence);

		void onRelease(float direction);
	}

	public static class SimpleXRefreshListener implements XRefreshViewListener {
		@Override
		public void onRefresh(boolean isPullDown) {
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}

		@Override
		public void onRelease(float direction) {
		}
	}

	public XRefreshView(Context context) {
		super(context);
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
		moveHeadWhenDisablePullRefresh = moveHead;
	}

	public void setCustomFooterView(View footer) {
		if (!(footer instanceof IFooterCallBack)) {
			throw new RuntimeException("footerView must be implementes IFooterCallBack!");
		}
		if (footerView != null) {
			removeView(footerView);
		}
		footerView = footer;
		footerCallBack = (IFooterCallBack) footer;
		footerView.setVisibility(GONE);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		this.listener = listener;
	}

	public void startRefresh() {
		if (!pullRefreshEnable || refreshing || loadingMore) {
			return;
		}
		refreshing = true;
		if (listener != null) {
			listener.onRelease(1f);
			listener.onRefresh(true);
		}
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void startLoadMore() {
		if (!pullLoadEnable || refreshing || loadingMore) {
			return;
		}
		loadingMore = true;
		if (footerCallBack != null) {
			footerView.setVisibility(VISIBLE);
			footerCallBack.onStateRefreshing();
		}
		if (listener != null) {
			listener.onLoadMore(false);
		}
	}

	public void stopLoadMore() {
		loadingMore = false;
		if (footerCallBack != null) {
			footerCallBack.onStateFinish(true);
			footerCallBack.onStateComplete();
			footerView.setVisibility(GONE);
		}
	}
}
