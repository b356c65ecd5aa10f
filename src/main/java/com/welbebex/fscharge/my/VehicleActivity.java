/*
 * Lets the user pick a vehicle model from a two-level list, with brands in one list and the chosen
 * brand's models in the other, and returns the pick to the caller. onCreate builds a Model from
 * the bundled carlist.txt JSON asset and turns its brand names into row maps for the main adapter.
 * It then wires both lists, so that tapping a brand rebuilds the model adapter and tapping a model
 * stores its name in value. The window is resized to a right-aligned panel, and the save button
 * sends value back with result code SELECT_CAR_TYPE under the extra key "result".
 */
package com.welbebex.fscharge.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Vehicle;
import com.welbebex.fscharge.webservice.CposWebService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class VehicleActivity extends BaseActivity {

	/**
	 * Used as the result code passed to setResult, not as a request code.
	 */
	public static final int SELECT_CAR_TYPE = 6666;
	private ListView mainlist, morelist;
	ClassifyMainAdapter mainAdapter;
	ClassifyMoreAdapter moreAdapter;
	private List<Map<String, Object>> mainList;
	private CposWebService cposWebService;

	private List<Vehicle> vehicleList;

	private TextView saveTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_vehicle);

		// model has to be assigned before initModle and initView below, since both read its
		// arrays.
		InputStream is;
		try {
			is = getAssets().open("carlist.txt");
			String resultStr = readTextFromSDcard(is);
			model = new Model(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cposWebService = new CposWebService();
		vehicleList = cposWebService.getVehicleList();
		initModle();
		initView();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		getWindow().getAttributes();
		Window win = this.getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = win.getAttributes();
		// Anchors the window at the top-right; with full display height and a width 200 pixels
		// short of the display, a 200-pixel strip is left on the left side.
		wl.gravity = Gravity.RIGHT | Gravity.TOP;
        // 设置高度
        wl.height = d.getHeight();
        // 设置宽度
        wl.width = d.getWidth() - 200;
        win.setAttributes(wl);
		// 保存
		saveTextView = (TextView) this
				.findViewById(R.id.my_vehicle_save_text_view);
		saveTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller reads the chosen model name from the "result" extra.
				intent.putExtra("result", value);
				VehicleActivity.this.setResult(SELECT_CAR_TYPE, intent);
				VehicleActivity.this.finish();
			}
		});
		// A default, so that saving without tapping any model still returns a name; each model tap
		// replaces it.
		value = "安凯HFF6100G03EV";
	}

	private String value;

	/**
	 * Reads the whole stream line by line and ends every line, the last included, with "\n".
	 */
	private String readTextFromSDcard(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}

	private void initView() {
		mainlist = (ListView) findViewById(R.id.classify_mainlist);
		morelist = (ListView) findViewById(R.id.classify_morelist);
		mainAdapter = new ClassifyMainAdapter(this, mainList);
		// The first brand is highlighted to match the model list, which is filled from index 0
		// below.
		mainAdapter.setSelectItem(0);
		mainlist.setAdapter(mainAdapter);

		// 默认获取主列表第一项
		mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 根据主菜单点击的位置，装配子列表
				initAdapter(model.MORELISTTXT[position]);
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();
			}
		});

		mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 默认子列表显示0位置数据
		initAdapter(model.MORELISTTXT[0]);
		morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				moreAdapter.setSelectItem(position);
				moreAdapter.notifyDataSetChanged();
				// value changes only when a model is tapped; it takes the adapter's item at that
				// position.
				value = moreAdapter.getItem(position).toString();
			}
		});

	}

	private void initAdapter(String[] array) {
		// A new adapter per brand, which also clears the previous model selection.
		moreAdapter = new ClassifyMoreAdapter(this, array);
		morelist.setAdapter(moreAdapter);
		moreAdapter.notifyDataSetChanged();
	}

	private Model model;

	private void initModle() {
		mainList = new ArrayList<Map<String, Object>>();
		// Loops over LISTVIEWIMG's length; LISTVIEWTXT has the same length in both the default and
		// the parsed Model.
		for (int i = 0; i < model.LISTVIEWIMG.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", model.LISTVIEWIMG[i]);
			map.put("txt", model.LISTVIEWTXT[i]);
			mainList.add(map);
		}

	}

	public class Model {

		/**
		 * Expects a JSON array of brand objects, each with a "band" name and an optional "model"
		 * array of objects holding a "name". Field initializers run before this body, so if
		 * parsing throws before the arrays are replaced, or the array is empty, the three default
		 * brands remain.
		 */
		public Model(String resultStr) {
			try {
				JSONArray str = new JSONArray(resultStr);
				if (str.length() > 0) {
					LISTVIEWIMG = new int[str.length()];
					LISTVIEWTXT = new String[str.length()];
					// Each brand gets 100 slots; slots past its model count, or for models without
					// a "name", stay null. For example, a brand with 3 models fills [i][0..2] and
					// leaves [i][3..99] null.
					MORELISTTXT = new String[str.length()][100];
					for (int i = 0; i < str.length(); i++) {
						// Every parsed brand gets the same icon.
						LISTVIEWIMG[i] = R.drawable.icon_finish_charged;
						LISTVIEWTXT[i] = str.getJSONObject(i).getString(
								"band");
						if (str.getJSONObject(i).has("model")) {
							JSONArray model = str.getJSONObject(i)
									.getJSONArray("model");
							for (int j = 0; j < model.length(); j++) {
								if (model.getJSONObject(j).has("name")) {
									MORELISTTXT[i][j] = model.getJSONObject(j)
											.getString("name");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Defaults that remain when resultStr is empty or cannot be parsed.
		 */
		public int[] LISTVIEWIMG = { R.drawable.icon_finish_charged,
				R.drawable.icon_finish_charged, R.drawable.icon_finish_charged };

		public String[] LISTVIEWTXT = { "奥迪", "比亚迪", "长安" };

		public String[][] MORELISTTXT = {
				{ "奥迪1", "奥迪2", "奥迪3", "奥迪4", "奥迪5", "奥迪6" },
				{ "比亚迪1", "比亚迪2", "比亚迪3", "比亚迪4", "比亚迪5" },
				{ "长安1", "长安2", "长安3", "长安4", "长安5", "长安6" } };

	}
}
