/*
 * Lists the traffic violations passed in by PeccancyActivity. onCreate unwraps the list from the
 * "peccancyList" extra, where it sits as the single element of a Parcelable ArrayList, and hands
 * it to an inner BaseAdapter. The adapter shows one row per Peccancy, filling five labelled
 * TextViews with the address, fine, points, time and content.
 */
package com.welbebex.fscharge.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Peccancy;

import java.util.ArrayList;
import java.util.List;

public class PeccancyListActivity extends BaseActivity{
	private List<Peccancy> peccancyList;
	private ListView listView;
	/**ListView中的UI组件*/ 
	class ListItemView{
		private TextView addressTextView;
		private TextView priceTextView;
		private TextView scoreTextView;
		private TextView timeTextView;
		private TextView contentTextView;
	}

	class listViewAdapter extends BaseAdapter{
		int count = peccancyList.size(); 

		@Override 
		public int getCount() { 
			// The ListView shows one row for each Peccancy in peccancyList.
			return peccancyList.size(); 
		} 

		@Override	
		public Object getItem(int pos) { 
			return pos; 
		}

		@Override 
		public long getItemId(int pos) { 
			return pos; 
		} 

		@Override 
		public View getView(int pos, View convertView, ViewGroup p) { 
			Peccancy peccancy = peccancyList.get(pos); 

			ListItemView listItemView;	
			LayoutInflater listContainer = LayoutInflater.from(PeccancyListActivity.this); //创建视图容器并设置上下文 
			// A null convertView means there is no recycled row, so a new row is inflated with its
			// own holder. Otherwise the holder stored in the tag by an earlier call is reused.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.mp_peccancy_list_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// The five views are looked up again on every call, whether the row is new or
			// recycled.
			listItemView.addressTextView = (TextView) convertView.findViewById(R.id.my_peccancy_list_item_address_text_view);
			listItemView.priceTextView = (TextView) convertView.findViewById(R.id.my_peccancy_list_item_price_text_view);
			listItemView.scoreTextView = (TextView) convertView.findViewById(R.id.my_peccancy_list_item_score_text_view);
			listItemView.timeTextView = (TextView) convertView.findViewById(R.id.my_peccancy_list_item_time_text_view);
			listItemView.contentTextView = (TextView) convertView.findViewById(R.id.my_peccancy_list_item_content_text_view);
			
			listItemView.addressTextView.setText("地点："+peccancy.getAddress());
			listItemView.priceTextView.setText("罚款金额："+peccancy.getPrice());
			listItemView.scoreTextView.setText("扣分："+peccancy.getScore());
			listItemView.timeTextView.setText("时间："+ peccancy.getTime());
			listItemView.contentTextView.setText("违章内容："+peccancy.getContent());
			
			// The holder is stored so that a later call recycling this row can take it from the
			// tag.
			convertView.setTag(listItemView);

			return convertView; 
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_peccancy_list);
		
		Intent intent = getIntent();
		ArrayList peccancyArrList = intent.getParcelableArrayListExtra("peccancyList");
		// An empty wrapper gives an empty list, so the ListView shows no rows.
		if(peccancyArrList.size() > 0) {
			peccancyList  = (List<Peccancy>) peccancyArrList.get(0);
		} else {
			peccancyList =  new ArrayList<Peccancy>();
		}

		listView = (ListView) findViewById(R.id.my_peccancy_list_view);
		//生成ListView组件的适配器
		listViewAdapter adapter = new listViewAdapter(); 
		//为ListView组件添加适配器
		listView.setAdapter(adapter);
	}

}
