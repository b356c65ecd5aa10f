/*
 * Runs a station search screen that returns the name the user picks to the activity that started
 * it. Each keystroke restarts a 500 ms timer on mHandler. When the timer fires, one
 * SearchOveylayThread queries cposWebService by keyword and the position in WebServiceUtil.
 * Non-empty results become sList, and initListView rebuilds the shown list as those results
 * followed by saved history. Picking a row or pressing send puts the text in the "value" extra,
 * saves it to the "###"-joined history in preferences, and finishes with RESULT_OK.
 */
package com.welbebex.fscharge.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchAddrActivaty extends BaseActivity {

    /**
     * Only message code mHandler acts on; the text watcher removes and reposts it to debounce
     * typing.
     */
    private static final int MSG_SEARCH = 1;
    private ListView listView;
    private EditText searchEditText;
    private TextView clearTextView;
    private Intent intent;
    /**
     * Rows the adapter shows; initListView replaces it whole on every rebuild, so row positions
     * index this combined list and not sList or hList.
     */
    private List<Overlay> stationList = new ArrayList<Overlay>();
    private List<Overlay> sList = new ArrayList<Overlay>();
    private List<Overlay> hList = new ArrayList<Overlay>();

    private listViewAdapter adapter = new listViewAdapter();
    /**
     * Runs on the main thread when MSG_SEARCH comes due. If the previous search thread is still
     * alive it reposts itself 500 ms later instead of starting a second one, so at most one search
     * runs at a time and a late query is retried, not dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (searchThread == null || !searchThread.isAlive()) {
                searchThread = new Thread(new SearchOveylayThread());
                searchThread.start();
            } else {
                sendEmptyMessageDelayed(MSG_SEARCH, 500);
            }
        };
    };
    private Thread searchThread;

    @Override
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

        // Must come after the adapter is set and clearTextView is found, because initListView
        // toggles that view and notifies the adapter.
        initListView();

        searchEditText.addTextChangedListener(new SearchCharge());
    }

    private void initListView() {
        // History lives as one string under key "items" in the private "search_list" preferences.
        SharedPreferences preferences = this.getSharedPreferences("search_list",
                Context.MODE_PRIVATE);
        String items = preferences.getString("items", "");
        // stationList is read before it is rebuilt below, so this tests the previous contents: on
        // the first call the list is empty and the button shows whenever history exists; once
        // search results were shown it stays hidden.
        if (items.length() > 0 && stationList.size() == 0)
            clearTextView.setVisibility(View.VISIBLE);
        else
            clearTextView.setVisibility(View.INVISIBLE);

        stationList = new ArrayList<Overlay>();
        // stringToList keeps at most ten history names.
        hList = stringToList(items);
        // Search results go first and history after, so a tapped position maps into this order.
        stationList.addAll(sList);
        stationList.addAll(hList);
        adapter.notifyDataSetChanged();
    }

    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            SharedPreferences preferences = HomeSearchAddrActivaty.this.getSharedPreferences(
                    "search_list", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // Stores an empty string rather than removing the key; the rebuild then finds no
            // history but keeps any current search results in sList.
            editor.putString("items", "");
            editor.commit();
            initListView();
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            // With no header views the id equals the position; the bound check keeps a stale id
            // from indexing past the list.
            if (stationList.size() > id) {
                String str = stationList.get((int) id).getCsName();
                intent.putExtra("value", str);
                // History is saved before finish, and the name goes back in the launching intent's
                // "value" extra with RESULT_OK.
                saveHList(str);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            // Matches the IME send action or any key event carrying Enter. Returning true consumes
            // the event even when the field is empty, in which case nothing is saved and the
            // screen stays open.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (searchEditText.getText().toString().length() > 0) {
                    saveHList(searchEditText.getText().toString());
                    intent.putExtra("value", searchEditText.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                return true;
            }
            return false;
        }
    };

    class ListItemView {
        private TextView textView;
        private TextView distanceTextView;
    }

    /**
     * Reads stationList on every call, so replacing the field and then notifying is enough to
     * refresh.
     */
    class listViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stationList.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself, not the Overlay, so callers of getItemAtPosition get an
            // Integer.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ListItemView listItemView;
            final Overlay station = stationList.get(pos);
            LayoutInflater listContainer = LayoutInflater.from(HomeSearchAddrActivaty.this);

            // A holder is made only with a new view; a recycled view brings its holder back
            // through the tag set at the end.
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = listContainer.inflate(R.layout.map_search_addr_item, null);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.textView = (TextView) convertView
                    .findViewById(R.id.map_search_addr_item_history_text_view);
            listItemView.textView.setText(station.getCsName());
            listItemView.distanceTextView = (TextView) convertView
                    .findViewById(R.id.map_search_addr_item_history_distance_text_view);
            // History entries are built with only a name set, so the distance is shown only for
            // rows whose distance is non-null.
            if (station != null && station.getDistance() != null) {
                listItemView.distanceTextView.setText(station.getDistance());
            }
            convertView.setTag(listItemView);

            return convertView;
        }
    }

    private void saveHList(String newValue) {
        try {
            // Prepends the new name to the current history, for example hList [A, B] and newValue
            // C give "C###A###B"; with an empty history this gives "C###", whose trailing
            // separator split() drops when reloading.
            String value = newValue + "###" + listToString(hList);
            boolean isSave = true;
            // Exact, case-sensitive match against the loaded history; a repeated name saves
            // nothing, so its place in the order is unchanged.
            for (int i = 0; i < hList.size(); i++) {
                if (hList.get(i).getCsName().equals(newValue)) {
                    isSave = false;
                    break;
                }
            }
            if (isSave) {
                SharedPreferences preferences = this.getSharedPreferences("search_list",
                        Context.MODE_PRIVATE);
                Editor editor = preferences.edit();
                editor.putString("items", value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String listToString(List<Overlay> list) {
        // Joins names with "###" and no trailing separator, e.g. [A, B] becomes "A###B"; an empty
        // list gives "".
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                str = str + list.get(i).getCsName();
            } else {
                str = str + list.get(i).getCsName() + "###";
            }
        }
        return str;
    }

    private List<Overlay> stringToList(String str) {
        List<Overlay> list = new ArrayList<Overlay>();
        // An empty string splits to one empty element, which is skipped and yields an empty list.
        // A name that itself contains "###" comes back as separate entries.
        String[] values = str.split("###");
        for (int i = 0; i < values.length; i++) {
            if (values[i].length() > 0) {
                Overlay overlay = new Overlay();
                overlay.setCsName(values[i]);
                list.add(overlay);
            }

            // Checked after each element, so reading stops as soon as ten names are collected,
            // even if more are stored.
            if (list.size() >= 10) {
                break;
            }
        }
        return list;
    }

    class SearchOveylayThread implements Runnable {

        @Override
        public void run() {
            try {
                // Runs on the background thread and reads the field when the thread starts, so it
                // searches the latest text rather than the text at the keystroke that scheduled
                // it.
                final List<Overlay> list = cposWebService.getNearbyStationByKeyWord(searchEditText.getText()
                        .toString(), String.valueOf(WebServiceUtil.lng), String
                        .valueOf(WebServiceUtil.lat));

                HomeSearchAddrActivaty.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // A null or empty result leaves sList as it was, so earlier matches stay
                        // visible after a query that finds nothing.
                        if (list != null && list.size() > 0) {
                            sList = list;
                            initListView();
                        }
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                // The exception message is shown on the UI thread through CposErrorUtil.
                HomeSearchAddrActivaty.this.runOnUiThread(new Runnable() {
                    public void run() {
                        CposErrorUtil.MyException(HomeSearchAddrActivaty.this, e.getMessage());
                    }
                });
            }
        }
    }

    class SearchCharge implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Any pending search is cancelled and rescheduled, so typing "abc" quickly sends a
            // single search 500 ms after the "c".
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
        }
    }

}
