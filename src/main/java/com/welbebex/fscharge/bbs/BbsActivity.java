/*
 * Shows a paged list of community articles and reloads it when the user asks. Each load runs
 * `LoadData` on a new background thread and appends the results on the UI thread. `zainaList` is
 * both the data behind the list and the paging cursor: the time of its last article picks the next
 * page. Pull-to-refresh and returning from a result-requesting activity replace it with an empty
 * list, so the next load starts again from the first page. The camera image opens the publish
 * screen for logged-in users and the login screen otherwise.
 */
package com.welbebex.fscharge.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.view.XListView;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 社区
 */
@SuppressLint("NewApi")
public class BbsActivity extends Activity implements XListView.IXListViewListener{

	public static final int PUBLISH_CODE = 1;// 发布请求码

	private XListView mListView;
	private ImageView xjImageView;
	private MyListAdapter mAdapter;
	/**
	 * Rows shown by the adapter, and also the cursor that `LoadData` reads. Assigning a fresh
	 * empty list is how the code restarts paging from the first page.
	 */
	private List<Article> zainaList = new ArrayList<Article>();
	private CposWebService cposWebService;
	private View activityRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.bbs_layout);
		cposWebService = new CposWebService();
		activityRootView = findViewById(R.id.bbs_root_layout);

		xjImageView = (ImageView) findViewById(R.id.bbs_xj_image_view);
		mListView = (XListView) findViewById(R.id.bbs_xListView);
		// The adapter starts with the same list object, but refreshes later replace the field,
		// which is why `LoadData` hands the current list back through `setmList`.
		mAdapter = new MyListAdapter(this, zainaList, 0);
		mListView.setAdapter(mAdapter);

		xjImageView.setOnClickListener(imageClickListener);

		// Enables the pull-up footer so `onLoadMore` fires. This activity is the listener for both
		// refresh and load-more.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The initial fetch runs off the main thread with an empty list, so it requests page "-1".
		new Thread(new LoadData()).start();
	}

	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the publish screen is started for a result. Coming back from login therefore
			// triggers no reload.
			if (CommonUtil.isLogin()) {
				Intent intent = new Intent(BbsActivity.this, PublishActivity.class);
				startActivityForResult(intent, PUBLISH_CODE);
			} else {
				Intent intent = new Intent(BbsActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replacing the list makes the following load request the first page and rebuild the rows
		// instead of appending to the old ones.
		zainaList = new ArrayList<Article>();
		new Thread(new LoadData()).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Stops both pull indicators and stamps the current time as the last refresh. `LoadData`
		// repeats these same steps inline.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		mListView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		zainaList = new ArrayList<Article>();
		new Thread(new LoadData()).start();
	}

	@Override
	public void onLoadMore() {
		// Keeps the list, so the cursor is its last article's time. With 10 articles loaded, the
		// request passes the 10th article's time.
		new Thread(new LoadData()).start();
	}

	class LoadData implements Runnable {
		@Override
		public void run() {
			try {
				//以zainaList列表最后一条数据的time字段为参数加载下一页数据，列表为空时传-1
				String time = "-1";
				if (zainaList != null && zainaList.size() > 0) {
					time = zainaList.get(zainaList.size() - 1).getTime();
				}
				// Blocking network call on the worker thread. Phone and token are read from static
				// fields of `WebServiceUtil`.
				final List<Article> list = cposWebService.getCommunityComments(WebServiceUtil.phone, time, null, null, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Indicators are stopped whether or not any rows came back.
						mListView.stopRefresh();
						mListView.stopLoadMore();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String str = formatter.format(curDate);
						mListView.setRefreshTime(str);

						// A null or empty page leaves the list unchanged, but the adapter is still
						// notified.
						if (list != null && list.size() > 0) {
							zainaList.addAll(list);
						}
						// Needed because a refresh may have replaced `zainaList` with a new object
						// that the adapter does not yet hold.
						mAdapter.setmList(zainaList);
						mAdapter.notifyDataSetChanged();
					}
				});
			} catch (final Exception e) {
				// On any failure the indicators are stopped and the exception message is reported
				// through `CposErrorUtil` on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						CposErrorUtil.MyException(BbsActivity.this, e.getMessage());
					}
				});
			}
		}
	}
}
