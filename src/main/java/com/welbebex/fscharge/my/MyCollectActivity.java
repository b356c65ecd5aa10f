/*
 * Shows the user's favorite charging stations as a paged list and lets them remove one. A
 * LoadDataThread fetches the next page off the UI thread. Back on the UI thread it appends the
 * page to fList and refreshes listViewAdapter. A full page reattaches this activity as scroll
 * listener; a short, null or failed page detaches it and shows the no-more-data footer. Scrolling
 * to the bottom while idle starts the next load. RemoveFavorite empties fList after a successful
 * removal and reloads from page one; fList is only changed on the UI thread.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Favorite;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.map.StationInfoActivity;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.TextViewUtil;
import com.welbebex.fscharge.view.ListViewUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 * */
public class MyCollectActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Loaded stations in display order; its size also decides which page is requested next.
	 */
	private List<Overlay>			fList		= new ArrayList<Overlay>();
	private ListView				listView;
	/**
	 * A page holding fewer rows than this is taken as the last one.
	 */
	private int						pageCount	= 10;

	private listViewAdapter			adapter		= new listViewAdapter();

	private ListViewUtil			listViewUtil;
	/**
	 * Most recent loader thread; checked so a scroll cannot start a second load while one is still
	 * alive.
	 */
	private Thread					mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_rec);
		cposWebService = new CposWebService();

		listView = (ListView) this.findViewById(R.id.my_collect_list);

		listViewUtil = new ListViewUtil(this);

		// Added to the list's parent so the list can swap to it while the adapter has no rows.
		View emptyView = listViewUtil.getEmptyView();
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);

		// The footer counts in the ListView's item count, so scrolling onto it triggers the next
		// load; its title is later switched to the no-more-data text.
		listView.addFooterView(listViewUtil.setFootTitle("加载中...", true));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// The first page loads at once; from here on the loader decides whether the scroll
		// listener stays attached.
		fList = new ArrayList<Overlay>();
		mThread = new Thread(new LoadDataThread());
		mThread.start();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only once scrolling settles on the last position, which with the footer counted is
		// the footer itself. Removing the listener blocks repeat triggers until the loader decides
		// whether more pages exist.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& (mThread == null || !mThread.isAlive())) {
				mThread = new Thread(new LoadDataThread());
				mThread.start();
				listView.setOnScrollListener(null);
			}
		}
	}

	/**
	 * 加载数据
	 */
	class LoadDataThread implements Runnable {
		public void run() {
			try {
				// Page number comes from rows already held: 20 rows with a page size of 10 gives
				// page 3, and an emptied list gives page 1.
				int currentPage = fList.size() / pageCount + 1;

				// Blocking network call, which is why this runs off the UI thread; phone, location
				// and token come from WebServiceUtil's static fields.
				final List<Overlay> list = cposWebService
						.getMyFavorites(WebServiceUtil.phone,
								String.valueOf(WebServiceUtil.lng),
								String.valueOf(WebServiceUtil.lat),
								String.valueOf(currentPage),
								WebServiceUtil.token);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result ends paging the same way a short page does.
						if (list != null) {
							fList.addAll(list);
							// With pageCount 10, a page of 7 rows is the last one, so the listener
							// stays removed and no further request is made.
							if (list.size() < pageCount) {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(null);
								listViewUtil.setFootTitle("没有更多数据", false);
							} else {
								adapter.notifyDataSetChanged();
								listView.setOnScrollListener(MyCollectActivity.this);
							}
						} else {
							adapter.notifyDataSetChanged();
							listView.setOnScrollListener(null);
							listViewUtil.setFootTitle("没有更多数据", false);
						}
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						listView.setOnScrollListener(null);
						listViewUtil.setFootTitle("没有更多数据", false);
						CposErrorUtil.MyException(MyCollectActivity.this,
								e.getMessage());
					}
				});
			}
		}
	}

	class listViewAdapter extends BaseAdapter {
		int count = pageCount;

		/**
		 * Counts stations only; the footer is added by the ListView itself.
		 */
		public int getCount() {
			return fList.size();
		}

		/**
		 * Returns the position, not the Overlay; code needing the station reads fList directly.
		 */
		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("NewApi")
		public View getView(int pos, View convertView, ViewGroup parent) {
			final Overlay overlay = fList.get(pos);
			ListItemView listItemView = null;
			LayoutInflater listContainer = LayoutInflater
					.from(MyCollectActivity.this);

			// A recycled row keeps its holder in its tag; the child views are then looked up again
			// in both cases.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.map_search_item,
						null);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.favoriteImageView = (ImageView) convertView
					.findViewById(R.id.charge_finish_back_image_view);
			listItemView.nameTextView = (TextView) convertView
					.findViewById(R.id.map_search_name_tv);
			listItemView.addressTextView = (TextView) convertView
					.findViewById(R.id.map_search_address_tv);
			listItemView.priceTextView = (TextView) convertView
					.findViewById(R.id.map_search_pile_money);
			listItemView.fastTextView = (TextView) convertView
					.findViewById(R.id.map_search_pile_k);
			listItemView.slowTextView = (TextView) convertView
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
			listItemView.jlTextView.setText(overlay.getDistance());

			listItemView.priceTextView.setText(TextViewUtil.Highlight(
					overlay.getTotalPrice() + "元/度", "", Color.BLUE));

			listItemView.slowTextView.setText(TextViewUtil.Highlight("空闲 "
					+ overlay.getSlowFree() + "/" + overlay.getSlowTotal(), "",
					Color.BLUE));
			listItemView.fastTextView.setText(TextViewUtil.Highlight("空闲 "
					+ overlay.getFastFree() + "/" + overlay.getFastTotal(), "",
					Color.BLUE));

			// xsTextView is visible only when isBusinessModel is exactly "0"; null or any other
			// value hides it but keeps its space.
			if (overlay.getIsBusinessModel() != null
					&& overlay.getIsBusinessModel().equals("0")) {
				listItemView.xsTextView.setVisibility(View.VISIBLE);
			} else {
				listItemView.xsTextView.setVisibility(View.INVISIBLE);
			}

			// isPrivate "1" selects the open-to-public label; any other value, including null,
			// selects the not-yet-open label.
			if (overlay.getIsPrivate() != null
					&& overlay.getIsPrivate().equals("1")) {
				listItemView.dwkfTextView.setText("对外开放");
			} else {
				listItemView.dwkfTextView.setText("暂未开放");
			}
			// isParkingModel "1" shows the paid-parking text in red with a red border; anything
			// else shows the free-parking text.
			if (overlay.getIsParkingModel() != null && overlay.getIsParkingModel().equals("1")) {
				listItemView.mftcTextView.setText("停车收费");
				listItemView.mftcTextView.setTextColor(Color.RED);
				Drawable drawable = getResources().getDrawable(
						R.drawable.textview_border_red);
				listItemView.mftcTextView.setBackground(drawable);
			} else {
				listItemView.mftcTextView.setText("停车免费");
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			listItemView.favoriteImageView
					.setImageResource(R.drawable.icon_favs_press);
			// The click handler reads the station id back from this tag and removes it on a new
			// thread.
			listItemView.favoriteImageView.setTag(overlay.getStationId());
			listItemView.favoriteImageView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 移出收藏
							new Thread(new RemoveFavorite(v.getTag().toString()))
									.start();
						}
					});

			// Name and address each open StationInfoActivity with this row's Overlay serialized
			// under the key "overlay".
			listItemView.addressTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyCollectActivity.this, StationInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("overlay", overlay);
					intent.putExtras(bundle);
					MyCollectActivity.this.startActivity(intent);
				}
			});
			
			listItemView.nameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyCollectActivity.this, StationInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("overlay", overlay);
					intent.putExtras(bundle);
					MyCollectActivity.this.startActivity(intent);
				}
			});

			// Stored after binding so the next recycle of this row finds its holder.
			convertView.setTag(listItemView);
			return convertView;
		}

	}

	/**
	 * Holder for one row's child views, kept in the row's tag.
	 */
	class ListItemView {

		private ImageView	favoriteImageView;
		private TextView	nameTextView;
		private TextView	addressTextView;
		private TextView	priceTextView;
		private TextView	fastTextView;
		private TextView	slowTextView;
		private TextView	jlTextView;
		private TextView	xsTextView;
		private TextView	pileFree;
		private TextView	mftcTextView;
		private TextView	dwkfTextView;
	}

	/**
	 * 移出收藏
	 * */
	class RemoveFavorite implements Runnable {
		/**
		 * Station id sent to the server for removal.
		 */
		String	stationId;

		public RemoveFavorite(String id) {
			this.stationId = id;
		}

		@Override
		public void run() {
			try {
				Favorite favorite = cposWebService.removeFavorite(
						WebServiceUtil.phone, stationId, WebServiceUtil.token);
				// State "0" means removed; any other state only dismisses the dialog. A null
				// response or state throws here and is reported by the catch block.
				if (favorite.getState().equals("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A fresh empty list makes LoadDataThread request page 1 and rebuild
							// everything; the adapter is refreshed first so the empty view shows
							// during the reload.
							fList = new ArrayList<Overlay>();
							adapter.notifyDataSetChanged();
							mThread = new Thread(new LoadDataThread());
							mThread.start();
						}
					});
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyCollectActivity.this,
								e.getMessage());
					}
				});
			} finally {
				// Runs on every outcome, so the progress dialog never stays open.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/** 跳转到百度地图 */
	private void openBaiduMap(LatLng pt1, LatLng pt2){
		try {
			// Navigates from pt1 to pt2 with empty names in the installed map app; if that app is
			// missing or too old, the catch block offers to install it.
			NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2)
					.startName("").endName("");
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			// The button set as positive carries the cancel label and only dismisses; the negative
			// one carries the confirm label and opens the download of the latest map app.
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							OpenClientUtil.getLatestBaiduMapApp(MyCollectActivity.this);
						}
					});
			builder.create().show();
		}
	}
}
