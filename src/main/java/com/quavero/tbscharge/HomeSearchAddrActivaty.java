/*
 * Lets the user pick a charging-station name by typing a keyword or choosing from a list, then
 * returns the chosen text to the caller as the "value" extra with RESULT_OK. Each text change
 * restarts a 500 ms delay on mHandler, which then runs SearchOveylayThread to query stations near
 * WebServiceUtil's coordinates; results come back on the UI thread and are stored in sList.
 * initListView rebuilds stationList as search results followed by the saved history, and the
 * adapter draws that list. History lives in the "search_list" preferences under "items" as names
 * joined by "###", newest first, and saveHList adds each confirmed choice to it.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Overlay;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.StatusBarUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class HomeSearchAddrActivaty extends BaseActivity {
	/**
	 * Only message type used by mHandler; its delayed sends make the search wait until typing
	 * pauses.
	 */
	private static final int MSG_SEARCH = 1;

	private Intent intent;
	private EditText searchEditText;
	private ListView listView;
	private TextView clearTextView;
	private ImageButton imageButton;
	private Thread searchThread;
	/**
	 * Rows shown by the adapter; a fresh list is built on every initListView call, with sList
	 * entries first and then hList entries.
	 */
	private List<Overlay> stationList = new ArrayList<Overlay>();
	private List<Overlay> sList = new ArrayList<Overlay>();
	private List<Overlay> hList = new ArrayList<Overlay>();
	private listViewAdapter adapter = new listViewAdapter();

	/**
	 * Starts a search only when no search thread is running. Otherwise it re-posts itself after
	 * 500 ms, at most one pending copy at a time, so a keyword typed during a running query is
	 * still searched once that query ends.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEARCH:
				if (searchThread == null || !searchThread.isAlive()) {
					searchThread = new Thread(new SearchOveylayThread());
					searchThread.start();
				} else if (!hasMessages(MSG_SEARCH)) {
					sendEmptyMessageDelayed(MSG_SEARCH, 500);
				}
				break;
			}
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences prefs = getSharedPreferences("search_list",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("items", "");
			editor.commit();
			initListView();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Works because getItemId returns the row position, so id indexes stationList
			// directly.
			if (stationList.size() > id) {
				String text = stationList.get((int) id).getCsName();
				intent.putExtra("value", text);
				saveHList(text);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Confirms the typed text on editor action id 4 or on a key event with code 66; the
			// event is still consumed when the text is empty, but nothing is returned.
			if (actionId == 4
					|| (event != null && event.getKeyCode() == 66)) {
				if (searchEditText.getText().toString().length() > 0) {
					saveHList(searchEditText.getText().toString());
					intent.putExtra("value", searchEditText.getText()
							.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
				return true;
			} else
				return false;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search_addr);

		intent = getIntent();
		searchEditText = (EditText) findViewById(R.id.map_search_addr_edit_text);
		listView = (ListView) findViewById(R.id.map_search_addr_listview);
		clearTextView = (TextView) findViewById(R.id.map_search_addr_clear_text_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		searchEditText.setOnEditorActionListener(editorActionListener);
		clearTextView.setOnClickListener(clearClickListener);
		initListView();
		initTitleBar(false, false, "");
		StatusBarUtil.setStatusBarMode(this, true, R.color.white);

		searchEditText.addTextChangedListener(new SearchCharge());
	}

	/**
	 * Returns an empty value; saving "" writes "###" in front of the history, and stringToList
	 * drops that empty entry on reload.
	 */
	public void back_click(View view) {
		intent.putExtra("value", "");
		saveHList("");
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initListView() {
		SharedPreferences prefs = getSharedPreferences("search_list",
				MODE_PRIVATE);
		String slist = prefs.getString("items", "");
		// Reads stationList before it is rebuilt below, so the clear control reflects the list as
		// it was before this call: shown only when history exists and the previous list was empty.
		if (slist.length() > 0 && stationList.size() == 0) {
			clearTextView.setVisibility(View.VISIBLE);
		} else {
			clearTextView.setVisibility(View.INVISIBLE);
		}
		stationList = new ArrayList<Overlay>();
		hList = stringToList(slist);
		stationList.addAll(sList);
		stationList.addAll(hList);
		adapter.notifyDataSetChanged();
	}

	/********************************** 历史记录 ************************************************/

	private void saveHList(String name) {
		try {
			// Puts the new name in front, so the newest choice is first; e.g. "B" with history [A]
			// stores "B###A".
			String slist = name + "###" + listToString(hList);
			// A name already in the history is not written again and keeps its old position.
			boolean flag = true;
			for (int i = 0; i < hList.size(); i++) {
				if (hList.get(i).getCsName().equals(name)) {
					flag = false;
					break;
				}
			}
			if (flag == true) {
				SharedPreferences prefs = getSharedPreferences("search_list",MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("items", slist);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String listToString(List<Overlay> items) {
		String s = "";
		for (int i = 0; i < items.size(); i++) {
			// Leaves no trailing separator, e.g. [A, B] becomes "A###B".
			if (i == items.size() - 1) {
				s = s + items.get(i).getCsName();
			} else {
				s = s + items.get(i).getCsName() + "###";
			}
		}
		return s;
	}

	private List<Overlay> stringToList(String data) {
		List<Overlay> slist = new ArrayList<Overlay>();
		// Empty pieces, such as from "" or a leading "###", are skipped rather than shown as blank
		// rows.
		String[] shistoryDatas = data.split("###");
		for (int i = 0; i < shistoryDatas.length; i++) {
			if (shistoryDatas[i].length() > 0) {
				Overlay overlay = new Overlay();
				overlay.setCsName(shistoryDatas[i]);
				slist.add(overlay);
			}
			// Caps the history at 10 entries on reading; the stored string can hold 11 after a
			// save, and the oldest entry drops off on the next load.
			if (slist.size() >= 10) {
				break;
			}
		}
		return slist;
	}

	class ListItemView {
		TextView textView;
		TextView distanceTextView;
	}

	class listViewAdapter extends BaseAdapter {
		public int getCount() {
			return stationList.size();
		}

		/**
		 * Returns the position, not the Overlay; callers read stationList themselves.
		 */
		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("NewApi")
		public View getView(int index, View convertView, ViewGroup parent) {
			Overlay overlay = stationList.get(index);

			ListItemView listItemView = null;
			LayoutInflater inflater = LayoutInflater
					.from(HomeSearchAddrActivaty.this);
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = inflater.inflate(R.layout.map_search_addr_item,null);
			} else {
				// The holder comes from the tag set at the end of this method; its views are
				// looked up again on each call anyway.
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.textView = (TextView) convertView
					.findViewById(R.id.map_search_addr_item_history_text_view);
			listItemView.textView.setText(overlay.getCsName());
			listItemView.distanceTextView = (TextView) convertView.findViewById(R.id.map_search_addr_item_history_distance_text_view);
			if (overlay != null && overlay.getDistance() != null) {
				listItemView.distanceTextView.setText(overlay.getDistance());
			} else {
				// recycled rows must not keep a previous station's distance
				listItemView.distanceTextView.setText("");
			}
			convertView.setTag(listItemView);

			return convertView;
		}

	}

	// 查找充电站根据关键字
	class SearchOveylayThread implements Runnable {
		@Override
		public void run() {
			try {
				// Reads the current field text from this background thread, so a query reflects
				// whatever was typed when it started.
				final List<Overlay> list = cposWebService.getNearbyStationByKeyWord(searchEditText.getText().toString(),
						String.valueOf(WebServiceUtil.lng),String.valueOf(WebServiceUtil.lat));

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty result keeps the previous sList, so stale search rows
						// remain until a query returns something.
						if (list != null && list.size() > 0) {
							sList = list;
							initListView();
						}
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(HomeSearchAddrActivaty.this,e.getMessage());
					}
				});
			}
		}
	}

	class SearchCharge implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Removing any pending message before re-posting means the search runs only 500 ms
			// after the last keystroke.
			if (mHandler.hasMessages(MSG_SEARCH)) {
				mHandler.removeMessages(MSG_SEARCH);
			}
			mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
		}
	}
}
