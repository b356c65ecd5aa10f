// Stand-in for XRefreshView (com.andview.refreshview.callback.IFooterCallBack): what a custom footer view
// is told about the load-more state.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
	void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

	void onStateReady();

	void onStateRefreshing();

	void onReleaseToLoadMore();

	void onStateFinish(boolean hideFooter);

	void onStateComplete();

	void show(boolean show);

	boolean isShowing();

	int getFooterHeight();
}
