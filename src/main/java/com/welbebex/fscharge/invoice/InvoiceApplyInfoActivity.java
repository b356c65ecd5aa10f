/*
 * Lists the user's invoice applications in three tabs by status, loading them page by page from
 * the web service on background threads. Each tab's tag string ("0", "2" or "3") becomes the state
 * sent with the request. Switching tabs replaces applyList with a new empty list and starts a
 * fresh load. LoadDataThread works out the next page number from how many items are already loaded
 * and fetches on its own thread. It appends on the UI thread only if applyList is still the list
 * it started with. The adapter reads applyList directly, and tapping an item opens
 * InvoiceInfoActivity with that InvoiceApply.
 */
package com.welbebex.fscharge.invoice;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.InvoiceApply;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.StatusBarUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//开票信息页面
public class InvoiceApplyInfoActivity extends TabActivity
{
	
	private TabHost tabhost;
	private ListView listView;
	private CposWebService cposWebService;
	/**
	 * Items per page assumed when turning the loaded count into the next page number; for example,
	 * 20 loaded items gives page 20/10 + 1 = 3.
	 */
	private int pageCount = 10;
	private listViewAdapter adapter = new listViewAdapter();
	/**
	 * Replaced rather than cleared on a tab change; LoadDataThread compares references against it
	 * to drop results that belong to the previous tab.
	 */
	private List<InvoiceApply> applyList = new ArrayList<InvoiceApply>();
	/**
	 * Status code sent to getInvoice; it is set from the selected tab's tag and starts at "0", the
	 * first tab.
	 */
	private String state = "0";
	private LinearLayout emptyLinearLayout;//空消息布局
	private XRefreshView refreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_apply_info);
		emptyLinearLayout = (LinearLayout) findViewById(R.id.my_credit_empty_linear);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏显示
		
		cposWebService = new CposWebService();
		listView = (ListView)findViewById(R.id.invoice_apply_info_listview);
		listView.setAdapter(adapter);

		refreshView = (XRefreshView)findViewById(R.id.custom_view);
		// Only pull-up loading is enabled; pull-down refresh is off and its onRefresh callback is
		// empty.
		refreshView.setPullRefreshEnable(false);
		refreshView.setPullLoadEnable(true);
		refreshView.setMoveHeadWhenDisablePullRefresh(false);
		refreshView.setCustomFooterView(new XRefreshViewCarFoot(this));
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {

			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Another page is fetched only when the list is non-empty and its size is an exact
				// multiple of WebServiceUtil.pageSize. A short last page, for example 15 items
				// with a page size of 10, means nothing more is available, so loading stops with a
				// toast.
				if(applyList.size()!=0&&applyList.size()%WebServiceUtil.pageSize==0 ){
					mThread = new Thread(new LoadDataThread());
					mThread.start();

				}else {
					refreshView.stopLoadMore();
					ToastUtil.showMessage(InvoiceApplyInfoActivity.this, "没有更多数据了~");
				}
			}

			@Override
			public void onRelease(float direction) {

				super.onRelease(direction);
			}
		});

		listView.setOnItemClickListener(listClickListener);
		StatusBarUtil.setStatusBarMode(this, true, R.color.white);
		tabhost=getTabHost();
		tabhost.setup();
		// All three tabs share the same ListView as content; only the tag differs, and it is used
		// as the status filter.
		TabHost.TabSpec one = tabhost.newTabSpec("0").setIndicator("已申请").setContent(R.id.invoice_apply_info_listview);
		TabHost.TabSpec two = tabhost.newTabSpec("2").setIndicator("受理中").setContent(R.id.invoice_apply_info_listview);
		TabHost.TabSpec thr = tabhost.newTabSpec("3").setIndicator("开票成功").setContent(R.id.invoice_apply_info_listview);
		tabhost.addTab(one);
		tabhost.addTab(two);
		tabhost.addTab(thr);
		// 建立监听，由上面的系统提供的监听来管理
		tabhost.setOnTabChangedListener(tabChangeListener);

		WebServiceUtil.invoiceIsRefresh = true;
		setMeizuStatusBarDarkIcon(this, false);// 修改魅族状态栏字体颜色

		// Styles the tabs once before any change event, so the initially selected tab already has
		// the selected background.
		updateTabBackground(tabhost);

		// Loads the first page for the default tab; later loads come from onLoadMore and from tab
		// changes.
		mThread = new Thread(new LoadDataThread());
		mThread.start();
	}

	/**
	 * Gives the current tab the selected background and every other tab the normal one, and resets
	 * each title to 15sp non-bold text; it runs at startup and on every tab change.
	 */
	private void updateTabBackground(TabHost tabhost2)
	{
		for (int i = 0; i < tabhost2.getTabWidget().getChildCount(); i++)
		{
			View view = tabhost2.getTabWidget().getChildAt(i);
			if(tabhost2.getCurrentTab() == i)
			{
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabhost_select));
			}
			else
			{
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabhost));
			}
			TextView textView = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			textView.setTextSize(15);
			textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			TextPaint tp = textView.getPaint();
			tp.setAntiAlias(true);
			tp.setStrokeWidth((float) 0.1);
		}
	}

	/**
	 * 设置魅族状态栏字体图标颜色
	 * @param activity
	 * @param dark   是否把状态栏字体及图标颜色设置为深色
	 * @return  boolean 成功执行返回true
	 */
	private boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
		boolean result = false;
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// The flag bit and the per-window flags field are read by reflection; where these
				// fields do not exist, getDeclaredField throws, the exception is swallowed and
				// false is returned.
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				// Sets or clears only that bit, leaving the other bits of the field as they were,
				// then reapplies the window attributes.
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				activity.getWindow().setAttributes(lp);
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	//点击列表查看详细信息
	private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
		{
			// id equals the position here because getItemId returns the position; the size check
			// ignores clicks at positions beyond the loaded list.
			if(applyList != null && applyList.size() > id)
			{
				InvoiceApply apply = applyList.get((int)id);
				Intent intent = new Intent(InvoiceApplyInfoActivity.this,InvoiceInfoActivity.class);
				Bundle bundle = new Bundle();
				// The InvoiceApply is passed as a Serializable under the key "apply", which
				// InvoiceInfoActivity must read with the same key.
				bundle.putSerializable("apply", apply);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
	private Thread mThread;
	/**
	 * Fetches one page for the current state and merges it on the UI thread; each load runs in a
	 * new instance on a new Thread.
	 */
	class LoadDataThread implements Runnable 
	{
		@Override
		public void run()  
		{
			try 
			{
				// Captures the list reference at the start so that a tab change during the network
				// call can be detected afterwards.
				final List<InvoiceApply> targetList = applyList;
				final int currentPage = targetList.size()/pageCount + 1;
				// Blocking network call made off the UI thread, using the shared phone and token
				// held in WebServiceUtil.
				final List<InvoiceApply> invoices = cposWebService.getInvoice(WebServiceUtil.phone,state,String.valueOf(currentPage),WebServiceUtil.token);
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() {
						// The load-more footer is stopped on every successful return, even when
						// the result is then dropped.
						refreshView.stopLoadMore();
						// A null result, or a list replaced by a tab switch, leaves applyList
						// untouched, so a stale page never lands in the new tab.
						if (invoices!=null && targetList == applyList) {
							applyList.addAll(invoices);
							// If the list is still empty after merging, the refresh view is
							// swapped for the empty-message layout.
							if(applyList.size()==0){
								refreshView.setVisibility(View.GONE);
								emptyLinearLayout.setVisibility(View.VISIBLE);
							}else{
								refreshView.setVisibility(View.VISIBLE);
								emptyLinearLayout.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

			} catch (final Exception e) 
			{
				e.printStackTrace();
				// The exception message is handed to CposErrorUtil on the UI thread, together with
				// this activity.
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() {
						
						CposErrorUtil.MyException(InvoiceApplyInfoActivity.this, e.getMessage());
						
					}
				});
			}
		}
	}
	//列表项
	public class ListItemView
	{
		public TextView nameTextView;
		public TextView typeTextView;
		public TextView timeTextView;
		public TextView priceTextView;
	}
	
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() 
	{
		@Override
		public void onTabChanged(String tabString) 
		{
			updateTabBackground(tabhost);
			state = tabString;
			// A new list rather than clear(), so any load still running for the old tab fails its
			// reference check and is discarded; notifyDataSetChanged then empties the list view at
			// once.
			applyList = new ArrayList<InvoiceApply>();
			adapter.notifyDataSetChanged();
			// Fetches page 1 for the new state, since the new list is empty.
			mThread = new Thread(new LoadDataThread());
			mThread.start();
		}
	};

	
	class listViewAdapter extends BaseAdapter
	{
		int count = pageCount;
		@Override
		public int getCount() 
		{
			// The count follows applyList, which is only changed on the UI thread, by a tab switch
			// or a merged page.
			return applyList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return position;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final InvoiceApply apply = applyList.get(position);
			ListItemView listItemView = null;
	        // A new row inflates the layout with a fresh holder; a recycled row reuses the holder
	        // stored in its tag.
	        if(convertView == null)
	        {
	            listItemView = new ListItemView();
	            LayoutInflater inflater = LayoutInflater.from(InvoiceApplyInfoActivity.this);
	            convertView = inflater.inflate(R.layout.invoice_apply_info_list_item, null);
	        }
	        else
	        {
	            listItemView = (ListItemView)convertView.getTag();
	        }
	        // Views are looked up again on every call, so the holder's fields are always filled
	        // even when it was just created.
	        listItemView.nameTextView = (TextView)convertView.findViewById(R.id.invoice_apply_info_list_item_name_text_view);
	        listItemView.typeTextView = (TextView)convertView.findViewById(R.id.invoice_apply_info_list_item_type_text_view);
	        listItemView.timeTextView = (TextView)convertView.findViewById(R.id.invoice_apply_info_list_item_time_text_view);
	        listItemView.priceTextView = (TextView)convertView.findViewById(R.id.invoice_apply_info_list_item_price_text_view);
	        
	        // Types "0" and "1" pick the two invoice type labels from resources; any other value
	        // leaves the type text as it was.
	        if(apply.getType().equals("0"))
	        {
	        	listItemView.typeTextView.setText(getResources().getString(R.string.invoice_apply_ptfp));
	        }
	        else if(apply.getType().equals("1"))
	        {
	        	listItemView.typeTextView.setText(getResources().getString(R.string.invoice_apply_zyfp));
	        }
	        
	        listItemView.nameTextView.setText(apply.getHeader());
	        listItemView.timeTextView.setText(apply.getCreateTime());
	        listItemView.priceTextView.setText("开票金额："+apply.getMoney()+"元");
	        // The tag is stored last so the next reuse of this row finds its holder.
	        convertView.setTag(listItemView);
			return convertView;
		}
	}
	
	public LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	public LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	
	public void back_click(View view) 
	{
		finish();
	}

}
