/*
 * Lists charging stations held in overlayList and returns the one the user taps to the calling
 * activity. listViewAdapter builds each row with name, address, distance, price, and free/total
 * counts for fast and slow piles. It also sets status labels whose text, colour and border come
 * from string codes on the Overlay. A tap puts that Overlay in the result under "overlay" and
 * finishes, so the caller must start this activity for a result to receive it. Message 0 on the
 * handler is the way to repaint the list from another thread, because adapter changes have to be
 * signalled on the UI thread.
 */
package com.welbebex.fscharge.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.TextViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private EditText editText;
	private Button button;
	private ImageView backImageView;
	/**
	 * Backing data for the adapter. getCount and getView read this field directly, so rows show
	 * whatever it holds when the list is next redrawn.
	 */
	private List<Overlay> overlayList = new ArrayList<Overlay>();
	CposWebService cposWebService;
	private ListView searchListView;
	private listViewAdapter adapter = new listViewAdapter();
	private double lng;
	private double lat;

	// 消息0：刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		// 搜索输入框
		editText = (EditText) findViewById(R.id.map_search_edit_text2);
		// A snapshot of the location held in WebServiceUtil at creation time. Later changes to
		// those static fields are not seen by these fields.
		lng=WebServiceUtil.lng;
		lat=WebServiceUtil.lat;

		//搜索
		button = (Button) findViewById(R.id.map_search_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new SearchOveylayThread()).start();

			}
		});
		
        //返回按钮
        backImageView=(ImageView)findViewById(R.id.map_search_back_image_button);
        backImageView.setOnClickListener(new BackOnClick());
        
		cposWebService = new CposWebService();

		// 搜索显示列表
		searchListView = (ListView) findViewById(R.id.map_search_rec_listview);
		// The ViewStub header starts with visibility GONE and takes no space until it is inflated.
		// It is added before setAdapter because older Android versions reject headers added after
		// the adapter is set.
		ViewStub viewStub = new ViewStub(this);
		searchListView.addHeaderView(viewStub);


		searchListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	class SearchOveylayThread implements Runnable{


		@Override
		public void run() {

		}
	}

	class listViewAdapter extends BaseAdapter{
		int count = overlayList.size();
		@Override
		public int getCount() {
			return overlayList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Each row reads its Overlay by position. The ListView subtracts the header before it
			// calls this adapter, so position 0 here is the first station.
			final Overlay overlay = overlayList.get(pos);
			LayoutInflater listContainer = LayoutInflater.from(SearchActivity.this);//创建视图容器并设置上下文
			// 自定义视图
			ListItemView listItemView = null;
			// A new row gets a fresh holder. A recycled row reuses the holder stored in its tag at
			// the end of its previous getView call.
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(
						R.layout.map_search_item, null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Every field is bound again for both new and recycled rows, so the holder always
			// points at this convertView's own children.
			listItemView.nameTextView = (TextView) convertView
					.findViewById(R.id.map_search_name_tv);
			listItemView.addressTextView = (TextView) convertView
					.findViewById(R.id.map_search_address_tv);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.map_search_pile_money);
			listItemView.k = (TextView) convertView
					.findViewById(R.id.map_search_pile_k);
			listItemView.m = (TextView) convertView
					.findViewById(R.id.map_search_pile_m);
			listItemView.jlTextView = (TextView) convertView
					.findViewById(R.id.map_search_jl_tv);

			listItemView.dwkfTextView = (TextView) convertView
					.findViewById(R.id.map_search_dwkf_textview);
			listItemView.mftcTextView = (TextView) convertView
					.findViewById(R.id.map_search_mftc_textview);
			listItemView.xsTextView = (TextView) convertView
					.findViewById(R.id.map_search_24xs_textview);
			listItemView.nameTextView.setText(overlay.getCsName());
			listItemView.addressTextView.setText(overlay.getCsAddress());
			// The distance is appended exactly as getDistance returns it, with no formatting here.
			listItemView.jlTextView.setText("距离"
					+ overlay.getDistance());
			// TextViewUtil.Highlight receives the full label, the part to pick out, and blue. For
			// example, price 1.2 gives the label "1.2元/度" with 1.2 passed as the part.
			listItemView.money.setText(TextViewUtil.Highlight(
					overlay.getTotalPrice() + "元/度",overlay.getTotalPrice(),Color.BLUE));

			// The slow (m) and fast (k) labels read free/total after "空闲". For example, 3 free of
			// 8 gives "空闲3/8" with 3 passed to Highlight.
			listItemView.m.setText(TextViewUtil.Highlight("空闲"
					+ overlay.getSlowFree() + "/" + overlay.getSlowTotal(),overlay.getSlowFree(),Color.BLUE));
			listItemView.k.setText(TextViewUtil.Highlight("空闲"
					+ overlay.getFastFree() + "/" + overlay.getFastTotal(),overlay.getFastFree(),Color.BLUE));

			
			// Both branches are needed because rows are recycled. Code "0" shows the xs label; any
			// other value, including null, hides it with INVISIBLE, so the row keeps its layout
			// space.
			if(overlay.getIsBusinessModel() != null && overlay.getIsBusinessModel().equals("0")){
				listItemView.xsTextView.setVisibility(View.VISIBLE);
			}else{
				listItemView.xsTextView.setVisibility(View.INVISIBLE);
			}
			
			
			// The access code picks text, border and colour. "1" gives the dwkf string in blue,
			// "2" gives the jsz string in gray, and any other value or null gives the bdwkf string
			// in orange. The null check runs first because equals is called on the returned
			// string.
			if (overlay.getIsPrivate() != null
					&& overlay.getIsPrivate().equals("1")) {
				listItemView.dwkfTextView
						.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_dwkf));
				Drawable btnDrawable = getResources().getDrawable(
						R.drawable.textview_border_blue);
				// setBackground needs API 16, which is why getView carries
				// @SuppressLint("NewApi").
				listItemView.dwkfTextView.setBackground(btnDrawable);
				listItemView.dwkfTextView
						.setTextColor(Color.parseColor("#2bace9"));
			} else if (overlay.getIsPrivate() != null
					&& overlay.getIsPrivate().equals("2")) {
				listItemView.dwkfTextView
						.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_jsz));
				Drawable btnDrawable = getResources().getDrawable(
						R.drawable.textview_border_gray);
				listItemView.dwkfTextView.setBackground(btnDrawable);
				listItemView.dwkfTextView
						.setTextColor(Color.parseColor("#82848c"));
			} else {
				listItemView.dwkfTextView
						.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_bdwkf));
				Drawable btnDrawable = getResources().getDrawable(
						R.drawable.textview_border_orange);
				listItemView.dwkfTextView.setBackground(btnDrawable);
				listItemView.dwkfTextView
						.setTextColor(Color.parseColor("#FC6C44"));
			}
			// The parking code maps as follows: "1" is red (tcsf), "2" is yellow (tcyf), and "0"
			// and "3" are green (tcmf and tcxm). No branch matches null or other values, so for
			// those the label keeps whatever the inflated layout or a recycled row last set.
			if (overlay.getIsParkingModel() != null
					&& overlay.getIsParkingModel().equals("1")) {
				listItemView.mftcTextView
						.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_tcsf));
				listItemView.mftcTextView.setTextColor(Color.RED);

				Drawable drawable = getResources().getDrawable(
						R.drawable.textview_border_red);
				listItemView.mftcTextView.setBackground(drawable);
			} else if (overlay.getIsParkingModel() != null
					&& overlay.getIsParkingModel().equals("2")) {
				listItemView.mftcTextView
						.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_tcyf));
				listItemView.mftcTextView.setTextColor(Color
						.rgb(222, 209, 01));
				Drawable drawable = getResources().getDrawable(
						R.drawable.textview_border_yellow);
				listItemView.mftcTextView.setBackground(drawable);
			} else if (overlay.getIsParkingModel() != null
					&& overlay.getIsParkingModel().equals("0")) {
				listItemView.mftcTextView
						.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_tcmf));
				listItemView.mftcTextView
						.setTextColor(Color.parseColor("#59D57D"));
				Drawable drawable = getResources().getDrawable(
						R.drawable.textview_border_green);
				listItemView.mftcTextView.setBackground(drawable);
			}  
			else if (overlay.getIsParkingModel() != null
					&& overlay.getIsParkingModel().equals("3")) {
				listItemView.mftcTextView
				.setText(CommonUtil.getRString(getApplication(), R.string.map_staion_tcxm));
				listItemView.mftcTextView
				.setTextColor(Color.parseColor("#59D57D"));
				Drawable drawable = getResources().getDrawable(
						R.drawable.textview_border_green);
				listItemView.mftcTextView.setBackground(drawable);
			}
			// The tag is set after binding, so the next getView call on this recycled view finds
			// the same holder.
			convertView.setTag(listItemView);
			// A new listener replaces the old one on every bind. A recycled row therefore returns
			// the Overlay of its current position, captured in the final local above.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putSerializable("overlay", overlay);
					intent.putExtras(bundle);
					// -1 equals Activity.RESULT_OK. The caller reads the Overlay back from the
					// "overlay" extra.
					setResult(-1, intent);
					finish();
					
				}
			});
			return convertView;
		}

	}

	class ListItemView { // 自定义控件集合
		private TextView nameTextView;
		private TextView addressTextView;
		private TextView money;
		private TextView k;
		private TextView m;
		private TextView jlTextView;
		private TextView dwkfTextView;
		private TextView mftcTextView;
		private TextView xsTextView;
		private TextView pileFree;
	}

	/**
	 * Returns the great-circle distance in metres, computed with the haversine formula on a sphere
	 * of radius 6378137 m. Arguments are in degrees, longitude before latitude for each point.
	 * Example: (0,0) to (0,1) gives a = -0.017453 rad, b = 0 and sa2² ≈ 0.0087265², so d =
	 * 2R·asin(0.0087265) ≈ 111319 m.
	 */
	public static double Distance(double long1, double lat1, double long2,
			double lat2) {
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
						* sb2 * sb2));
		return d;
	}
    
    /**
     * 返回按钮监听
     */
    private class BackOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Closes the search without setting a result, so the caller receives RESULT_CANCELED.
			SearchActivity.this.finish();
		}
    }

}
