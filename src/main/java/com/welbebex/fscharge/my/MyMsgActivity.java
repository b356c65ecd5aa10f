/*
 * Shows the user's pushed messages on a two-tab screen and loads them from the server page by page
 * as the list is scrolled to its end. onCreate builds the tabs, tints the status bar on API 19 and
 * later, attaches a footer and the adapter to the notification list, and starts the first
 * LoadDataThread. Each load works out the next page number from msgList's size and appends the
 * page on the UI thread. After a full page it re-attaches the scroll listener; after a short, null
 * or failed page it detaches the listener and sets the footer to "no more data". msgList is shared
 * by the loader and listViewAdapter, and it is changed only on the UI thread.
 */
package com.welbebex.fscharge.my;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.MyMsg;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.SystemBarTintManager;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送
 * 
 */
@SuppressWarnings("deprecation")
public class MyMsgActivity extends TabActivity implements
		AbsListView.OnScrollListener {
	private TabHost tabhost;
	
	private List<MyMsg> msgList;
	
	private CposWebService cposWebService;

	/**
	 * Holds the most recent loader, so the scroll handler can check isAlive and start no second
	 * load while one is running.
	 */
	private Thread mThread;
	
	private ListView listView;
	
	private LinearLayout loadingLayout;

	private ListViewUtil listViewUtil;

	private ProgressBar progressBar;
	
	private listViewAdapter adapter = new listViewAdapter();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定竖屏
		tabhost = this.getTabHost();
		tabhost.setup();
		// The tab tags are "1" and "2", and each tab's content is a view from the layout. Only the
		// first tab's list is filled by this activity.
		tabhost.addTab(tabhost.newTabSpec("1").setIndicator("通知").setContent(R.id.my_msg_widget1));
		tabhost.addTab(tabhost.newTabSpec("2").setIndicator("活动").setContent(R.id.my_msg_widget2));
		cposWebService = new CposWebService();
		msgList = new ArrayList<MyMsg>();
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so the tint is applied only from that level
		// on.
		if (Build.VERSION.SDK_INT >= 19) {
		    setTranslucentStatus(true);
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setStatusBarTintResource(R.color.top_blue);
		}
		// Runs once here and again on every tab change, so only the current tab gets the
		// tabhost_select background.
		updateTabBackground(tabhost);
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tabhost);
			}
		});
		
		//通知
		listView = (ListView)findViewById(R.id.my_msg_tz_list);
		listViewUtil = new ListViewUtil(this);
		// setFootTitle returns the footer view; later calls change the same footer to "no more
		// data".
		listView.addFooterView(listViewUtil.setFootTitle("加载中...",true));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}
	
	// 选项卡背景切换
	@SuppressWarnings("deprecation")
	private void updateTabBackground(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tabView = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == i) {// 选中
				tabView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tabhost_select));
			} else {// 不选中
				tabView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tabhost));
			}

			// Reads the title through the tabhost field, which is the same host that every caller
			// here passes in.
			TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextSize(15);
			tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			TextPaint paint = tv.getPaint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(0.1f);
		}
	}
	 
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    // Setting with OR and clearing with AND-NOT changes only this flag and leaves the other
	    // window flags as they were.
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
		@SuppressWarnings("deprecation")
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when scrolling stops with the last position visible, and the count
			// includes the footer. For example, 10 messages plus the footer give a count of 11, so
			// position 10 (the footer) must be on screen.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
			    if(view.getLastVisiblePosition() == (view.getCount() - 1)) { 
			        if (mThread == null || !mThread.isAlive()) { 
			            // 加载数据
						mThread = new Thread(new LoadDataThread());
						mThread.start();
						// Detaching the listener stops further scroll triggers while this load
						// runs. The loader re-attaches it only after a full page.
						listView.setOnScrollListener(null);
			        } 
			    } 
			} 
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	 /**
	  * 加载网络数据
	  *
	  */
		class LoadDataThread implements Runnable {

			@Override
			public void run() {
				try {
					// Pages are 1-based. With a page size of 10 and 20 messages held, 20 / 10 + 1
					// requests page 3. Loading continues only after full pages, so the size is
					// normally a multiple of the page size here.
					int currentPage = msgList.size() / WebServiceUtil.pageSize + 1;
					final List<MyMsg> list = cposWebService.getMsgPush(WebServiceUtil.phone,WebServiceUtil.token,String.valueOf(currentPage));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (list != null) {
								msgList.addAll(list);
								// A page shorter than pageSize is taken as the last one, so
								// loading stops.
								if(list.size()<WebServiceUtil.pageSize){
									adapter.notifyDataSetChanged();
									listView.setOnScrollListener(null);
									listViewUtil.setFootTitle("没有更多数据",false) ;
								}else{
									adapter.notifyDataSetChanged();
									listView.setOnScrollListener(MyMsgActivity.this);
								}
								
							} else {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据",false) ;
						}
					}
					});
				} catch (Exception e) {
					final String error  = e.getMessage();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							// A failed request also ends paging for this screen; a new load
							// happens only if the activity is recreated.
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据",false) ;
							CposErrorUtil.MyException(MyMsgActivity.this, error);
					}
					});
				}
			}
		}
	
		// 消息列表适配器
		class listViewAdapter extends BaseAdapter {

			int count = WebServiceUtil.pageSize;
			
			@Override
			public int getCount() {
				return msgList.size();
			}

			@Override
			public Object getItem(int pos) {
				// Returns the position itself, not the MyMsg; message data is read from msgList by
				// index.
				return pos;
			}

			@Override
			public long getItemId(int pos) {
				return pos;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				ListItemView listItemView = null;
				MyMsg myMsg = msgList.get(pos);
				LayoutInflater listContainer = LayoutInflater.from(MyMsgActivity.this);
				// A holder is created only when a new row is inflated. Recycled rows reuse the
				// holder from their tag, though the three TextViews are still looked up again on
				// each call.
				if (convertView == null) {
					listItemView = new ListItemView();
					convertView = listContainer.inflate(R.layout.my_msg_item, null);
				} else {
					listItemView = (ListItemView) convertView.getTag();
				}
				listItemView.titleTextView = (TextView)convertView.findViewById(R.id.my_msg_item_title_text_view);
				listItemView.textTextView = (TextView)convertView.findViewById(R.id.my_msg_item_text_text_view);
				listItemView.timeTextView = (TextView)convertView.findViewById(R.id.my_msg_item_time_text_view);
				listItemView.titleTextView.setText(myMsg.getTitle());
				listItemView.textTextView.setText(myMsg.getText());
				listItemView.timeTextView.setText(myMsg.getTime());
				convertView.setTag(listItemView);
				return convertView;
			}

		}

		// 消息列表项控件类
		class ListItemView {
			public TextView timeTextView;
			public TextView titleTextView;
			public TextView textTextView;
		}
		/**
		 * Finishes the screen. Its View parameter matches the signature of a layout onClick
		 * handler.
		 */
		public void back_click(View v){
			finish();
		}
}
