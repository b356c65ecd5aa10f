/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven from onTouchEvent.
 * Each MOVE changes the header's visible height or the footer's bottom margin by the finger delta
 * divided by 1.8. On release, a header taller than its content height or a footer margin over 50
 * px switches state and calls the listener. A shared Scroller then animates whichever one was
 * released back into place. The list registers itself as its own scroll listener to track the
 * total item count and forwards both callbacks to any listener the caller sets, and the refreshing
 * and loading flags stay set until the caller clears them.
 */
package com.welbebex.fscharge.bbs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView
 * 列表头部（位置 0）为下拉刷新视图，列表尾部为"查看更多"视图：
 * 下拉超过头部高度后松开调用 onRefresh()；在列表底部上拉超过一定距离后松开，或点击尾部，调用 onLoadMore()。
 * 数据加载完毕后由调用者调用 stopRefresh() / stopLoadMore()。
 */
public class XListView extends ListView implements OnScrollListener {

	/**
	 * The -1 value means no gesture is in progress. The first event after a reset becomes the
	 * baseline, so the first MOVE gives a delta of 0 rather than a jump.
	 */
	private float mLastY = -1; // 上一次触摸的 Y 坐标
	private Scroller mScroller; // 回弹动画
	private OnScrollListener mScrollListener; // 使用者设置的滚动监听

	// 刷新、加载更多的回调接口
	private IXListViewListener mListViewListener;

	// 头部
	private XListViewHeader mHeaderView;
	/**
	 * Read once from the header in pixels. It is the release threshold for refresh and the height
	 * the header keeps while refreshing.
	 */
	private int mHeaderViewHeight; // 头部内容高度
	private boolean mPullRefreshing = false; // 正在刷新

	// 尾部
	private XListViewFooter mFooterView;
	/**
	 * Set only by setPullLoadEnable. It gates the READY footer state and release-to-load. Tapping
	 * the footer calls startLoadMore whenever the tap listener is attached.
	 */
	private boolean mEnablePullLoad;
	/**
	 * Guards against a second onLoadMore until stopLoadMore clears it.
	 */
	private boolean mPullLoading;
	/**
	 * Ensures the footer is added only on the first setAdapter call.
	 */
	private boolean mIsFooterReady = false;

	// 列表总条数（含头部、尾部），用于判断是否在底部
	private int mTotalItemCount;

	// 回弹对象：头部或尾部
	private int mScrollBack;
	/**
	 * mScrollBack is set just before each startScroll, so the frame runnable knows whether the
	 * scroller's Y is a header height or a footer margin. Because the scroller is shared, starting
	 * one snap-back replaces the other.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400; // 回弹时间
	/**
	 * Raw pixels, not dp, compared against the footer's bottom margin.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过 50px 松开时加载更多
	/**
	 * A 90 px finger move changes the header height or footer margin by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拉动阻尼

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The decelerating interpolator makes the snap-back slow down toward its end.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView 需要监听滚动，使用者的监听通过 setOnScrollListener 转发
		super.setOnScrollListener(this);

		// 头部
		mHeaderView = new XListViewHeader(context);
		// Taken before the header is added. For example, 60 dp at density 2 gives 120 px.
		mHeaderViewHeight = mHeaderView.getContentHeight();
		// Added in the constructor so the header is always position 0, which the
		// firstVisiblePosition == 0 checks rely on.
		addHeaderView(mHeaderView);

		// 尾部
		mFooterView = new XListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只添加一次，且在最后
		if (mIsFooterReady == false) {
			// The footer is added before super.setAdapter so that it sits after the adapter's
			// items. The flag stops repeated setAdapter calls from adding it twice.
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling sets the footer content height to 0 and drops the tap listener. Enabling
		// clears mPullLoading, so a load in progress no longer blocks startLoadMore.
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// 点击尾部加载更多
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing == true) {
			// The flag is cleared before resetHeaderHeight runs, so the header collapses fully to
			// 0 instead of being held at content height.
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多，恢复尾部
	 */
	public void stopLoadMore() {
		if (mPullLoading == true) {
			// Only the state and text change here; the footer margin is animated back by
			// resetFooterHeight on release.
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 设置最后刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	/**
	 * 设置尾部文字（如"没有更多订单信息"）
	 */
	public void setFootTextVal(String text) {
		mFooterView.setNormalText(text);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The user's listener is only stored. The list stays the real listener, set through super
		// in initWithContext, so mTotalItemCount keeps updating.
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// A negative delta shrinks the header; setVisiableHeight clamps the result at 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// While refreshing, the state stays REFRESHING and only the height follows the finger.
		if (!mPullRefreshing) {
			// 超过头部高度：松开刷新
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top while the header grows, so the drag resizes the header
		// instead of scrolling rows.
		setSelection(0); // 保持在顶部
	}

	/**
	 * 收起头部
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// A hidden header needs no animation, which also avoids a zero-length scroll.
		if (height == 0) // 未显示
			return;
		// 正在刷新且头部未完全显示，不处理
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // 默认完全收起
		// 正在刷新，只显示整个头部
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// The scroller animates Y from the current height by (final − current). For example, 150
		// to 120 uses dy = −30 over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		startScrollBack();
	}

	/**
	 * 按动画帧执行回弹，直到回弹结束
	 */
	private void startScrollBack() {
		// Removing any pending post first keeps a single chain of frame callbacks even when
		// snap-backs start in quick succession.
		removeCallbacks(mScrollBackRunnable);
		postOnAnimation(mScrollBackRunnable);
	}

	private Runnable mScrollBackRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroll has ended, and the runnable then
			// stops re-posting itself.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLLBACK_HEADER) {
					mHeaderView.setVisiableHeight(mScroller.getCurrY());
				} else {
					mFooterView.setBottomMargin(mScroller.getCurrY());
				}
				postOnAnimation(this);
			}
		}
	};

	private void updateFooterHeight(float delta) {
		// Delta is positive when dragging up, because onTouchEvent passes −deltaY.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// 上拉足够高：松开加载更多
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// setBottomMargin ignores a negative height, leaving the current margin as it was.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Only a footer that was actually pulled up is animated back to 0.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			startScrollBack();
		}
	}

	private void startLoadMore() {
		// Both a footer tap and a release past the threshold can call this. Any repeat while
		// loading is ignored until stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used so the list's own scrolling does not shift the baseline between
			// events.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch comes first. Once the header is visible, upward moves also go to
			// it, so it shrinks back before the list scrolls.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部，头部已显示或正在下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1 && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部，尾部已拉起或正在上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1; // 重置
			if (getFirstVisiblePosition() == 0) {
				// 松开时超过头部高度：刷新
				if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs after the refresh flag may have been set, so a refreshing header settles at
				// content height rather than collapsing.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// 松开时上拉超过距离：加载更多
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView too, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记录总条数，判断是否滚动到底部
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static int dp(Context context, int value) {
		// Converts dp to pixels with the display density, truncating. For example, 30 dp at
		// density 1.5 gives 45 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/**
	 * 下拉刷新头部：容器高度即可见高度，内容贴底
	 */
	static class XListViewHeader extends LinearLayout {
		final static int STATE_NORMAL = 0;
		final static int STATE_READY = 1;
		final static int STATE_REFRESHING = 2;

		private LinearLayout mContainer;
		private LinearLayout mContent;
		private ProgressBar mProgressBar;
		private TextView mHintTextView;
		private TextView mTimeTextView;
		/**
		 * Starting at -1 keeps the constructor's setState(STATE_NORMAL) from being skipped by the
		 * equality check.
		 */
		private int mState = -1;
		private int mContentHeight;

		XListViewHeader(Context context) {
			super(context);
			mContentHeight = dp(context, 60);
			// 初始可见高度为 0
			mContainer = new LinearLayout(context);
			// Bottom gravity pins the fixed-height content to the container's bottom edge, so
			// growing the container reveals the content from its bottom up.
			mContainer.setGravity(Gravity.BOTTOM);
			// The container starts at height 0; its layout height is the header's visible height.
			addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

			mContent = new LinearLayout(context);
			mContent.setOrientation(LinearLayout.HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			mContainer.addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

			mProgressBar = new ProgressBar(context);
			mProgressBar.setVisibility(View.INVISIBLE);
			mContent.addView(mProgressBar, new LinearLayout.LayoutParams(dp(context, 30), dp(context, 30)));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding(dp(context, 10), 0, 0, 0);
			mHintTextView = new TextView(context);
			mHintTextView.setTextColor(Color.parseColor("#6e6e6e"));
			texts.addView(mHintTextView);
			LinearLayout timeLayout = new LinearLayout(context);
			TextView timeTitle = new TextView(context);
			timeTitle.setText("上次更新时间：");
			timeTitle.setTextSize(12);
			timeLayout.addView(timeTitle);
			mTimeTextView = new TextView(context);
			mTimeTextView.setText("刚刚");
			mTimeTextView.setTextSize(12);
			timeLayout.addView(mTimeTextView);
			texts.addView(timeLayout);
			mContent.addView(texts);

			setState(STATE_NORMAL);
		}

		int getContentHeight() {
			return mContentHeight;
		}

		void setTime(String time) {
			mTimeTextView.setText(time);
		}

		void setState(int state) {
			// Skipping an unchanged state avoids resetting the text and progress bar on every
			// MOVE.
			if (state == mState)
				return;
			if (state == STATE_REFRESHING) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			switch (state) {
			case STATE_NORMAL:
				mHintTextView.setText("下拉刷新");
				break;
			case STATE_READY:
				mHintTextView.setText("松开刷新数据");
				break;
			case STATE_REFRESHING:
				mHintTextView.setText("正在加载...");
				break;
			default:
			}
			mState = state;
		}

		void setVisiableHeight(int height) {
			if (height < 0)
				height = 0;
			// The height is written to the container's layout params, which triggers a new layout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisiableHeight() {
			// Returns the last height set on the layout params, not a measured height.
			return ((LinearLayout.LayoutParams) mContainer.getLayoutParams()).height;
		}
	}

	/**
	 * 加载更多尾部：内容的下边距即上拉距离
	 */
	static class XListViewFooter extends LinearLayout {
		final static int STATE_NORMAL = 0;
		final static int STATE_READY = 1;
		final static int STATE_LOADING = 2;

		private LinearLayout mContentView;
		private ProgressBar mProgressBar;
		private TextView mHintView;
		private String mNormalText = "查看更多";
		/**
		 * Tracked so setNormalText knows whether the new text should appear right away.
		 */
		private int mState = STATE_NORMAL;

		XListViewFooter(Context context) {
			super(context);
			mContentView = new LinearLayout(context);
			mContentView.setOrientation(LinearLayout.HORIZONTAL);
			mContentView.setGravity(Gravity.CENTER);
			int padding = dp(context, 10);
			mContentView.setPadding(padding, padding, padding, padding);
			addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			mProgressBar = new ProgressBar(context);
			mProgressBar.setVisibility(View.GONE);
			mContentView.addView(mProgressBar, new LinearLayout.LayoutParams(dp(context, 30), dp(context, 30)));
			mHintView = new TextView(context);
			mHintView.setTextColor(Color.parseColor("#6e6e6e"));
			mHintView.setText(mNormalText);
			mContentView.addView(mHintView);
		}

		void setNormalText(String text) {
			mNormalText = text;
			// In other states, the new text is stored and shown the next time the state returns to
			// NORMAL.
			if (mState == STATE_NORMAL) {
				mHintView.setText(mNormalText);
			}
		}

		void setState(int state) {
			// Unlike the header, there is no equality check, so repeated calls re-apply the text
			// each time.
			mState = state;
			mHintView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			if (state == STATE_READY) {
				mHintView.setText("松开载入更多");
			} else if (state == STATE_LOADING) {
				mHintView.setText("正在加载...");
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mHintView.setText(mNormalText);
			}
		}

		void setBottomMargin(int height) {
			// Negative heights are ignored, leaving the current margin unchanged.
			if (height < 0)
				return;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}

		int getBottomMargin() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			return lp.bottomMargin;
		}

		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			// A content height of 0 makes the footer take no space while it stays in the list.
			lp.height = 0;
			mContentView.setLayoutParams(lp);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
		}
	}
}
