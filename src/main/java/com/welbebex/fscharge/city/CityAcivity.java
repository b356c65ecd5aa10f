/*
 * Screen that lists cities and stores the user's choice. onCreate puts the located city first when
 * there is one and adds the fixed names after it without repeats. Tapping a row writes the name to
 * the shared static WebServiceUtil.city, saves it under "city" in the "cpos" preferences and
 * closes the screen. The current-city label is filled once, at creation.
 */
package com.welbebex.fscharge.city;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择（首页城市文本打开）
 * 列表首项为定位城市（有定位时），选中后写入 WebServiceUtil.city 并保存到 SharedPreferences "cpos" 的 "city"，
 * 返回首页后首页在 onResume 中显示
 */
public class CityAcivity extends Activity {

	private static final String[] CITYS = { "北京", "上海", "广州", "深圳", "天津", "重庆", "杭州", "南京", "武汉", "成都", "西安", "长沙",
			"郑州", "青岛", "苏州", "佛山" };

	private ListView cityListView;
	private List<String> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);

		ImageView backImageView = (ImageView) findViewById(R.id.city_back_image_view);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView currentTextView = (TextView) findViewById(R.id.city_current_text_view);
		// A null city shows an empty label rather than the text "null".
		currentTextView.setText("当前城市：" + (WebServiceUtil.city == null ? "" : WebServiceUtil.city));

		// 定位城市在前，其后为固定城市列表
		cityList = new ArrayList<String>();
		// Only a non-empty located city is added, so a null or blank value leaves just the fixed
		// names.
		if (WebServiceUtil.locationCity != null && WebServiceUtil.locationCity.length() > 0) {
			cityList.add(WebServiceUtil.locationCity);
		}
		for (String city : CITYS) {
			// contains skips a fixed name equal to the located city, so that city appears once, at
			// the top.
			if (!cityList.contains(city)) {
				cityList.add(city);
			}
		}

		cityListView = (ListView) findViewById(R.id.city_list_view);
		cityListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cityList directly because the ArrayAdapter was built over
				// this same list in this order.
				WebServiceUtil.city = cityList.get(position);
				SharedPreferences sharedPreferences = getSharedPreferences("cpos", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("city", WebServiceUtil.city);
				// commit writes synchronously before finish, so the stored value is already saved
				// when the previous screen resumes.
				editor.commit();
				finish();
			}
		});
	}
}
