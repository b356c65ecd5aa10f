/*
 * Builds two helper views for list screens. The first is a footer row with a small progress
 * spinner and a grey caption; it is created lazily and then reused. The second is a centred
 * no-data text view that starts hidden. Sizes are converted from dp using the context's display
 * metrics.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表工具：列表底部的加载提示视图和列表为空时显示的视图
 */
public class ListViewUtil {

	private Context context;
	private LinearLayout footView;// 底部视图
	private ProgressBar footProgressBar;// 底部加载进度
	private TextView footTextView;// 底部文字

	public ListViewUtil(Context context) {
		this.context = context;
	}

	/**
	 * 设置底部文字及是否显示加载进度，返回底部视图（首次调用时创建，之后更新同一视图）
	 */
	public View setFootTitle(String title, boolean showProgress) {
		// The footer is built only on the first call; later calls change the text and spinner of
		// the same instance, so it can be added to a list once and then updated.
		if (footView == null) {
			footView = new LinearLayout(context);
			footView.setOrientation(LinearLayout.HORIZONTAL);
			footView.setGravity(Gravity.CENTER);
			int padding = dp(10);
			footView.setPadding(padding, padding, padding, padding);
			// AbsListView layout params let this row be added as a list footer.
			footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			footProgressBar = new ProgressBar(context);
			footView.addView(footProgressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
			footTextView = new TextView(context);
			footTextView.setTextColor(Color.parseColor("#6e6e6e"));
			footTextView.setPadding(dp(5), 0, 0, 0);
			footView.addView(footTextView);
		}
		footTextView.setText(title);
		footProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		return footView;
	}

	/**
	 * 列表为空时显示的视图
	 */
	public View getEmptyView() {
		TextView emptyView = new TextView(context);
		emptyView.setText("暂无数据");
		emptyView.setTextColor(Color.parseColor("#6e6e6e"));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts GONE, and a fresh view is created on every call.
		emptyView.setVisibility(View.GONE);
		return emptyView;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
