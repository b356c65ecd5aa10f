/*
 * Shows the user's pushed messages as a list loaded one page at a time, with
 * WebServiceUtil.pageSize messages per page. Page 1 loads in onCreate, and later pages load on
 * pull-up through the same LoadDataThread. The page number is derived from how many messages are
 * already in msgList. The thread fetches in the background, then appends the results on the UI
 * thread and notifies the adapter, which reads msgList directly. If the first load returns
 * nothing, the list is replaced by an empty-state layout.
 */
package com.quavero.tbscharge;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.quavero.tbscharge.entity.MyMsg;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.view.XRefreshViewCarFoot;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity {
	private CposWebService cposWebService;
	private XRefreshView refreshView;// 下拉刷新
	private ListView listView;
	/**
	 * Holds the most recently started loader. Only the first load and pull-up reassign it.
	 */
	private Thread mThread;
	private listViewAdapter adapter = new listViewAdapter();

	/**
	 * Only ever appended to. Its size also decides which page is requested next.
	 */
	private List<MyMsg> msgList = new ArrayList<MyMsg>();

	private LinearLayout nodately;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
		initTitleBar(true, true, "我的消息");
		cposWebService = new CposWebService();
		listView= (ListView) findViewById(R.id.my_msg_tz_list);
		listView.setAdapter(adapter);
		nodately= (LinearLayout)findViewById(R.id.state_layout_emptys);

		refreshView=(XRefreshView)findViewById(R.id.custom_view);
		// Pull-down refresh is switched off, so only pull-up load-more triggers a fetch.
		refreshView.setPullRefreshEnable(false);//禁止下拉刷新
		refreshView.setPullLoadEnable(true);//设置可以上拉加载更多
		refreshView.setMoveHeadWhenDisablePullRefresh(false);
		refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				//下拉刷新
			}
			@Override
			public void onLoadMore(boolean isSilence) {
				//上拉加载更多
				if (msgList.size()==0||msgList.size()%WebServiceUtil.pageSize!=0){
					refreshView.stopLoadMore();
					ToastUtils.makeToast("没有更多数据了~");
					return;
				}
				progersssDialog.show();
				mThread=new Thread(new LoadDataThread());
				mThread.start();
			}
			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}
		});

		// The initial load runs with msgList empty, so it requests page 1.
		progersssDialog.show();
		mThread=new Thread(new LoadDataThread());
		mThread.start();
	}

	@Override
	public void back_click(View view) {
		finish();
	}

	/**
	 * 到服务器获取列表信息&加载列表信息Thread
	 */
	class LoadDataThread implements Runnable{
		@Override
		public void run() {
			try {
				// This integer division assumes every earlier page was full, which the load-more
				// guard ensures. With pageSize 10, 0 items give page 1 and 20 items give page 3.
				final int p = msgList.size() / WebServiceUtil.pageSize + 1;
				final List<MyMsg> list=cposWebService.getMsgPush(WebServiceUtil.phone,WebServiceUtil.token, String.valueOf(p));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The footer is reset before the result is checked, so it stops even when
						// list is null.
						refreshView.stopLoadMore();//上拉加载更多
						// A null result leaves the list unchanged and shows no message.
						if(list!=null){
							msgList.addAll(list);
							// The empty-state view appears only when the total is still zero, in
							// practice after an empty first page. An empty later page leaves the
							// list as it is.
							if(msgList.size()==0){
								nodately.setVisibility(View.VISIBLE);
								refreshView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

			} catch (final Exception e) {
				// Load failures are reported through CposErrorUtil on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyMsgActivity.this, e.getMessage());
					}
				});
			}finally {
				progersssDialog.dismiss();
			}
		}
	}

	// 我的消息列表
	class listViewAdapter extends BaseAdapter{

		int count = WebServiceUtil.pageSize;

		@Override
		public int getCount() {
			// The row count follows msgList, so notifyDataSetChanged after an append shows the new
			// rows.
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyMsg msg = msgList.get(position);
			LayoutInflater inflater=LayoutInflater.from(MyMsgActivity.this);
			ListItemView listItemView=null;
			// A new holder is made only for a fresh view. A recycled view brings back the holder
			// stored in its tag.
			if(convertView==null){
				listItemView=new ListItemView();
				// The row layout is inflated without a parent, so the ListView supplies the layout
				// params.
				convertView=inflater.inflate(R.layout.my_msg_item, null);
			}else{
				listItemView=(ListItemView) convertView.getTag();
			}
			// The three lookups run on every bind, for new and recycled views alike, before the
			// text is set.
			listItemView.titleTextView=(TextView) convertView.findViewById(R.id.my_msg_item_title_text_view);//标题
			listItemView.textTextView=(TextView) convertView.findViewById(R.id.my_msg_item_text_text_view);//内容
			listItemView.timeTextView = (TextView) convertView.findViewById(R.id.my_msg_item_time_text_view);//时间

			listItemView.titleTextView.setText(msg.getTitle());
			listItemView.textTextView.setText(msg.getText());
			listItemView.timeTextView.setText(msg.getTime());
			// The tag is stored after each bind so a recycled view carries its holder next time.
			convertView.setTag(listItemView);
			return convertView;
		}

	}

	//下拉刷新列表信息对象
	class ListItemView{
		/**
		 * Holds the three text views of one message row: title, text and time.
		 */
		public TextView titleTextView,textTextView,timeTextView;
	}
}
