/*
 * Tests the station features: map markers and their cards, search with filters and address
 * suggestions, nearby-station navigation, station details with photos and prices, pile filtering,
 * favourites and pile booking. Each test starts from the home tab or launches an activity directly
 * with a prepared Intent, then waits for background requests to fill lists or views before
 * asserting. Lists are read through their adapters, not through laid-out children, so rows() and
 * row() count and build rows whether or not they are on screen, and both skip header and footer
 * views. The location fix comes from the baidu.lat and baidu.lng System properties, which clearFix
 * removes after each test. WebServiceUtil statics carry the city, the login token and the base URL
 * between steps.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.map.BNDemoGuideActivity;
import com.welbebex.fscharge.map.EngagementActivity;
import com.welbebex.fscharge.map.EngagementInfoActivity;
import com.welbebex.fscharge.map.EngagementResultActivity;
import com.welbebex.fscharge.map.GridViewImagesActivity;
import com.welbebex.fscharge.map.HomeSearchActivity;
import com.welbebex.fscharge.map.HomeSearchAddrActivaty;
import com.welbebex.fscharge.map.MapActivity;
import com.welbebex.fscharge.map.NavigationActivity;
import com.welbebex.fscharge.map.StationDetailsActivity;
import com.welbebex.fscharge.map.StationInfoActivity;
import com.welbebex.fscharge.map.StationPileActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.MyCollectActivity;
import com.welbebex.fscharge.price.PriceDetailActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Stations, map and navigation: S1–S8. */
public class StationJobsTest extends BackendTest {
	/**
	 * The account that signIn uses for the favourite and booking tests.
	 */
	private static final String PHONE = "13800000008", PWD = "station8";

	/**
	 * Removing the coordinates after each test keeps navigationWithoutALocationFixIsRefused free
	 * of a fix left by an earlier test.
	 */
	@After
	public void clearFix() {
		System.clearProperty("baidu.lat");
		System.clearProperty("baidu.lng");
	}

	// ---------------- S1 map ----------------

	@Test
	public void mapShowsEveryStationAsAMarkerAndAMarkerOpensItsCard() {
		MapActivity map = openMap();
		// Each of the four seeded stations gets one marker.
		assertEquals(4, baiduMap(map).getMarkers().size());
		View card = openCard(map, "1");
		assertEquals("朝阳公园充电站", text(card, R.id.map_station_name_text_view));
		// The fast (k) and slow (m) pile counts are shown as free/total.
		assertEquals("空闲2/2", text(card, R.id.map_k_text_view));
		assertEquals("空闲1/2", text(card, R.id.map_m_text_view));
		card.findViewById(R.id.map_reserve_button).performClick();
		// The reserve button on the card only shows a toast and starts nothing.
		assertEquals("敬请期待！", toast());
		card.findViewById(R.id.map_station_name_text_view).performClick();
		StationInfoActivity info = next(map, StationInfoActivity.class);
		// StationInfoActivity receives the marker's Overlay as the "overlay" extra, so the station
		// id passes through unchanged.
		assertEquals("1", ((Overlay) info.getIntent().getSerializableExtra("overlay")).getStationId());
	}

	@Test
	public void aMarkerWithoutAStationZoomsInInsteadOfOpeningACard() {
		MapActivity map = openMap();
		BaiduMap baidu = baiduMap(map);
		// This marker is added with no extra info, as a cluster marker would be, so there is no
		// station behind it.
		Marker cluster = baidu.addOverlay(new MarkerOptions().position(new LatLng(39.95, 116.45)));
		float zoom = baidu.getMapStatus().zoom;
		baidu.clickMarker(cluster);
		// The zoom must rise by exactly one level (delta 0), and no popup card may open.
		assertEquals(zoom + 1, baidu.getMapStatus().zoom, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	// ---------------- S2 search ----------------

	@Test
	public void searchFiltersStationsAndTakesAKeywordFromSuggestionsKeptInHistory() {
		Activity home = openTab(0);
		click(home, R.id.home_station_search_linear);
		HomeSearchActivity search = next(home, HomeSearchActivity.class);
		ListView list = search.findViewById(R.id.map_search_rec_listview);
		waitFor(() -> rows(list) == 4);// 关键字为空：按城市(北京)查询
		click(search, R.id.map_search_sx_text_view);
		click(search, R.id.map_search_mf_radio);// 停车免费
		click(search, R.id.map_search_jl_radio);// 标签10
		click(search, R.id.map_search_all_button);
		// Free parking together with tag 10 leaves only the Chaoyang Park station.
		waitFor(() -> rows(list) == 1);
		assertEquals("朝阳公园充电站", text(row(list, 0), R.id.map_search_name_tv));
		click(search, R.id.map_search_clear_button);

		click(search, R.id.map_search_edit_text2);
		HomeSearchAddrActivaty addr = next(search, HomeSearchAddrActivaty.class);
		((EditText) addr.findViewById(R.id.map_search_addr_edit_text)).setText("国贸");
		ListView suggestions = addr.findViewById(R.id.map_search_addr_listview);
		// Advances the main looper clock by 500 ms, so a task posted with a delay after the text
		// change can run and query suggestions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> rows(suggestions) == 1);
		View first = row(suggestions, 0);
		suggestions.performItemClick(first, 0, 0);
		assertTrue(addr.isFinishing());
		// Robolectric does not pass results between activities by itself, so the address screen's
		// result is handed back to the search screen by hand.
		shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(addr).getResultIntent());
		assertEquals("国贸CBD地下停车场充电站", text(search, R.id.map_search_edit_text2));
		// The chosen suggestion becomes the keyword, and the list reloads to one station whose
		// name starts with 国贸.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.map_search_name_tv).startsWith("国贸"));

		click(search, R.id.map_search_button);
		HomeSearchAddrActivaty again = next(search, HomeSearchAddrActivaty.class);
		ListView history = again.findViewById(R.id.map_search_addr_listview);
		// The second visit lists the keyword chosen before as the only history entry.
		assertEquals(1, rows(history));
		assertEquals("国贸CBD地下停车场充电站", text(row(history, 0), R.id.map_search_addr_item_history_text_view));
	}

	@Test
	public void emptyKeywordSearchesTheCityAndAShortPageLoadsNoMore() {
		openTab(0);
		// Set after the home tab opens, so the search screen launched next queries by 海淀, where
		// one station is expected.
		WebServiceUtil.city = "海淀";
		HomeSearchActivity search = launch(HomeSearchActivity.class, new Intent());
		ListView list = search.findViewById(R.id.map_search_rec_listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("中关村软件园充电站", text(row(list, 0), R.id.map_search_name_tv));
		assertEquals("查看更多", loadMore(list));// 1条 < 每页10条：不再请求
		waitFor(() -> true);
		assertEquals(1, rows(list));
	}

	@Test
	public void searchFiltersByChargeModePileStateParkingAnd24Hours() {
		openTab(0);
		HomeSearchActivity search = launch(HomeSearchActivity.class, new Intent());
		ListView list = search.findViewById(R.id.map_search_rec_listview);
		waitFor(() -> rows(list) == 4);
		click(search, R.id.map_search_mc_radio);// 慢充
		click(search, R.id.map_search_lw_radio);// 离网
		click(search, R.id.map_search_all_button);
		// Slow charging together with off-grid leaves one station.
		waitFor(() -> rows(list) == 1);
		assertEquals("中关村软件园充电站", text(row(list, 0), R.id.map_search_name_tv));
		click(search, R.id.map_search_clear_button);
		click(search, R.id.map_search_sf_radio);// 停车收费
		click(search, R.id.map_search_24_radio);// 24小时
		click(search, R.id.map_search_all_button);
		// After clearing, paid parking with 24-hour opening leaves only the airport station.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.map_search_name_tv).startsWith("首都机场"));
	}

	// ---------------- S3 navigation ----------------

	@Test
	public void navigationListsNearbyStationsAndARowStartsTheRoute() {
		// A fixed position, which the guide screen later shows as longitude first, then latitude.
		System.setProperty("baidu.lat", "39.9087");
		System.setProperty("baidu.lng", "116.4597");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 导航数据目录在SD卡上
		Activity home = openTab(0);
		// Waits until the fix reaches WebServiceUtil.lat, because navigation is refused while no
		// fix exists.
		waitFor(() -> WebServiceUtil.lat != 0);
		click(home, R.id.home_navigation_linear);
		NavigationActivity nav = next(home, NavigationActivity.class);
		ListView list = nav.findViewById(R.id.map_search_navigation_listview);
		waitFor(() -> rows(list) == 4);
		assertEquals("国贸CBD地下停车场充电站", text(row(list, 0), R.id.map_search_name_tv));
		// Row 1 is tapped, and the route must start from the fixed position.
		row(list, 1).performClick();
		BNDemoGuideActivity guide = next(nav, BNDemoGuideActivity.class);
		assertEquals("起点：116.4597, 39.9087", text(guide, R.id.map_bn_guide_route_text_view));
	}

	@Test
	public void navigationWithoutALocationFixIsRefused() {
		// No coordinates are set here, so tapping navigation must show the location-failure toast
		// and start no activity.
		Activity home = openTab(0);
		click(home, R.id.home_navigation_linear);
		assertEquals("定位失败，请检查网络或是否允许定位", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// ---------------- S4 station details ----------------

	@Test
	public void stationDetailsShowPhotosReviewsAndPriceSchedule() {
		MapActivity map = openMap();
		openCard(map, "1").findViewById(R.id.map_station_name_text_view).performClick();
		StationInfoActivity info = next(map, StationInfoActivity.class);
		// Tab 0 of the station screen is the details page. The tab helper launches it directly
		// from its tab intent.
		StationDetailsActivity details = (StationDetailsActivity) tab(info, 0);
		assertEquals("北京市朝阳区朝阳公园南路1号", text(details, R.id.map_station_details_address_text_view));
		assertEquals("免费", text(details, R.id.map_station_details_tcf_text_view));
		AdapterView<?> grid = details.findViewById(R.id.map_station_details_grid_view);
		ListView reviews = details.findViewById(R.id.map_station_details_xListView);
		waitFor(() -> grid.getAdapter().getCount() == 2 && rows(reviews) == 1);

		// Taps the second photo, so the viewer opens with both photos and starts at index 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		GridViewImagesActivity photos = next(details, GridViewImagesActivity.class);
		ViewPager pager = photos.findViewById(R.id.gridviewimages_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> pager.getChildCount() == 2);// 两张图片的加载线程都已答复

		click(details, R.id.price_details);
		PriceDetailActivity price = next(details, PriceDetailActivity.class);
		ListView prices = price.findViewById(R.id.price_details_listview);
		waitFor(() -> rows(prices) == 3);
		// Row 1 of the price table must show the 08:00-22:00 slot at 1.80.
		assertEquals("08:00-22:00", text(row(prices, 1), R.id.time_text_view));
		assertEquals("1.80", text(row(prices, 1), R.id.totalprice_text_view));
	}

	@Test
	public void photoViewerWithoutPhotosCloses() {
		// An empty images list makes the viewer finish at once.
		Intent none = new Intent().putExtra("images", new ArrayList<Object>());
		GridViewImagesActivity viewer = launch(GridViewImagesActivity.class, none);
		assertTrue(viewer.isFinishing());
	}

	// ---------------- S5 piles ----------------

	@Test
	public void stationPilesAreFilteredByTypeStateAndCode() {
		MapActivity map = openMap();
		openCard(map, "1").findViewById(R.id.map_station_name_text_view).performClick();
		StationInfoActivity info = next(map, StationInfoActivity.class);
		StationPileActivity piles = (StationPileActivity) tab(info, 1);
		ListView list = piles.findViewById(R.id.map_station_pile_listview);
		// Station 1 has four piles. Slow charging leaves 2 of them, and adding the fault state
		// leaves 1, pile 1101000004.
		waitFor(() -> rows(list) == 4);
		click(piles, R.id.map_station_pile_sx_tx);
		click(piles, R.id.map_station_pile_mc_radio);// 慢充
		click(piles, R.id.map_station_pile_button);
		waitFor(() -> rows(list) == 2);
		click(piles, R.id.map_station_pile_gz_radio);// 慢充且故障
		click(piles, R.id.map_station_pile_button);
		waitFor(() -> rows(list) == 1);
		assertEquals("1101000004", text(row(list, 0), R.id.map_station_pile_code_text_view));
		assertEquals("故障", text(row(list, 0), R.id.map_station_pile_state_text_view));
		click(piles, R.id.map_search_pile_clear_button);
		((EditText) piles.findViewById(R.id.map_station_pile_code_et)).setText("0002");
		click(piles, R.id.map_station_pile_button);
		waitFor(() -> rows(list) == 1 && "1101000002".equals(text(row(list, 0), R.id.map_station_pile_code_text_view)));
		assertEquals("查看更多", loadMore(list));// 1条 < 每页10条：没有下一页
		waitFor(() -> true);
		assertEquals(1, rows(list));
	}

	// ---------------- S6 favourite from the map card ----------------

	@Test
	public void mapCardStarAddsAndRemovesTheFavourite() throws Exception {
		signIn(PHONE, PWD);
		MapActivity map = openMap();
		View card = openCard(map, "2");
		View star = card.findViewById(R.id.map_station_favorite_image_button);
		// The star's tag holds the favourite state, "0" off and "1" on. The wait makes sure the
		// first lookup has finished before the tap.
		waitFor(() -> "0".equals(star.getTag()));
		star.performClick();
		waitFor(() -> "1".equals(star.getTag()));
		assertEquals("收藏成功", toast());
		// The backend agrees with the star: 1 after adding the favourite, 0 after removing it.
		assertEquals(1, new CposWebService().getStationFavorite(PHONE, "2", WebServiceUtil.token));
		star.performClick();
		waitFor(() -> "0".equals(star.getTag()));
		assertEquals("取消收藏", toast());
		assertEquals(0, new CposWebService().getStationFavorite(PHONE, "2", WebServiceUtil.token));
	}

	@Test
	public void mapCardStarLoggedOutOpensLogin() {
		MapActivity map = openMap();
		View star = openCard(map, "2").findViewById(R.id.map_station_favorite_image_button);
		// Any tag shows the state lookup has ended. Logged out, tapping the star must open the
		// login screen.
		waitFor(() -> star.getTag() != null);
		star.performClick();
		next(map, LoginActivity.class);
	}

	// ---------------- S7 my favourites ----------------

	@Test
	public void myFavouritesListsTheStationsAndRemovesOne() throws Exception {
		signIn(PHONE, PWD);
		CposWebService ws = new CposWebService();
		// Favourites are added straight through the service, so the screen starts with two
		// stations.
		ws.addFavorite(PHONE, "3", WebServiceUtil.token);
		ws.addFavorite(PHONE, "4", WebServiceUtil.token);
		Activity home = openTab(0);
		click(home, R.id.home_collection_linear);
		MyCollectActivity collect = next(home, MyCollectActivity.class);
		ListView list = collect.findViewById(R.id.my_collect_list);
		waitFor(() -> rows(list) == 2);
		assertEquals("首都机场T3停车楼充电站", text(row(list, 0), R.id.map_search_name_tv));
		assertEquals("没有更多数据", footerText(list));// 2条 < 每页10条
		// Removes row 0, which is station 4, as the backend checks below confirm, and leaves
		// station 3.
		row(list, 0).findViewById(R.id.charge_finish_back_image_view).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("中关村软件园充电站", text(row(list, 0), R.id.map_search_name_tv));
		assertEquals(0, ws.getStationFavorite(PHONE, "4", WebServiceUtil.token));
		assertEquals(1, ws.getStationFavorite(PHONE, "3", WebServiceUtil.token));
	}

	@Test
	public void myFavouritesLoggedOutOpensLogin() {
		Activity home = openTab(0);
		click(home, R.id.home_collection_linear);
		next(home, LoginActivity.class);
	}

	// ---------------- S8 booking ----------------

	@Test
	public void bookingAPileRunsItsTimerAndEndsWithTheResult() throws Exception {
		signIn(PHONE, PWD);
		// Tops up 50 through an Alipay order and marks it paid, so the account can cover the
		// booking charge.
		new CposWebService().addAliPay(PHONE, PHONE, "1", "50", WebServiceUtil.token);
		backend.markPaid(backend.lastOrderNo());
		EngagementInfoActivity info = launch(EngagementInfoActivity.class, bookIntent());
		waitFor(() -> text(info, R.id.engagement_introduce_text_view).length() > 0);
		assertEquals("预约状态每隔5分钟会消耗1.0元，超过15分钟，系统自动取消预约资格！", text(info, R.id.engagement_introduce_text_view));
		assertTrue(info.findViewById(R.id.engagement_ok_button).isClickable());
		click(info, R.id.engagement_ok_button);
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		EngagementActivity booked = next(info, EngagementActivity.class);
		waitFor(() -> text(booked, R.id.engagement_station_code_text_view).length() > 0);
		assertEquals("1101000001", text(booked, R.id.engagement_station_code_text_view));
		// The booking shows its 1.00 charge, which matches the 1.0 per 5 minutes in the
		// introduction text.
		assertEquals("金额：1.00", text(booked, R.id.engagement_station_money_text_view));
		assertTrue(text(booked, R.id.engagement_time_text_view).startsWith("距离预约结束还："));
		String base = WebServiceUtil.HTTP_BASE;
		WebServiceUtil.HTTP_BASE = "http://127.0.0.1:1/cpos/";// 网络不通：结束失败
		click(booked, R.id.engagement_cancel_button);
		// On this confirm dialog the negative button is the one that ends the booking.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative_button).performClick();
		waitFor(() -> "结束预约失败!".equals(toast()));
		String left = text(booked, R.id.engagement_time_text_view);
		// A failed end must leave the countdown running, so the text has to change again.
		waitFor(() -> !left.equals(text(booked, R.id.engagement_time_text_view)));// 倒计时继续
		WebServiceUtil.HTTP_BASE = base;
		click(booked, R.id.engagement_cancel_button);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_custom_negative_button).performClick();
		waitFor(() -> shadowOf(booked).peekNextStartedActivity() != null);
		EngagementResultActivity result = next(booked, EngagementResultActivity.class);
		assertTrue(text(result, R.id.engagement_result_code_text_view).endsWith("1101000001"));
		assertTrue(text(result, R.id.engagement_result_money_text_view).endsWith("1.00"));
		assertEquals("预约取消", text(result, R.id.engagement_result_state_text_view));
		// After the cancellation the backend reports no pile code for this phone's booking.
		assertNull(new CposWebService().getMyBookingData(PHONE).getPileCode());
	}

	@Test
	public void bookingLoggedOutFails() {
		// No one is signed in, so the booking attempt made on launch fails with a toast.
		EngagementInfoActivity info = launch(EngagementInfoActivity.class, bookIntent());
		waitFor(() -> "预约失败!".equals(toast()));
		View ok = info.findViewById(R.id.engagement_ok_button);
		assertTrue(ok.isClickable());
		// Counts toasts instead of comparing text, because a repeated failure shows the same
		// message again.
		int shown = ShadowToast.shownToastCount();
		ok.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertTrue(ok.isEnabled() && ok.isClickable());// 可再次预约
	}

	// ---------------- helpers ----------------

	private MapActivity openMap() {
		Activity home = openTab(0);
		click(home, R.id.home_map_linear);
		MapActivity map = next(home, MapActivity.class);
		// Returns only after at least one marker exists, so callers can search the markers at
		// once.
		waitFor(() -> baiduMap(map).getMarkers().size() > 0);
		return map;
	}

	private BaiduMap baiduMap(MapActivity map) {
		return ((MapView) map.findViewById(R.id.map_baidu)).getMap();
	}

	/** Taps the station's marker and returns the card it opens. */
	private View openCard(MapActivity map, String stationId) {
		// Finds the marker whose "overlay" extra has the given station id, clicks it and returns
		// the content of the latest popup window.
		for (Marker m : baiduMap(map).getMarkers()) {
			if (stationId.equals(((Overlay) m.getExtraInfo().getSerializable("overlay")).getStationId())) {
				baiduMap(map).clickMarker(m);
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			}
		}
		// Reached only when no marker carries that station id.
		throw new AssertionError("no marker for station " + stationId);
	}

	/** Starts sub-tab i of a TabActivity from its tab spec's intent. */
	private Activity tab(TabActivity host, int i) {
		// Tab tags are "tag1", "tag2" and so on, so index i maps to tag i+1. The activity named in
		// that tab's intent is launched with the same intent.
		Intent content = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("tag" + (i + 1))).getContentAsIntent();
		try {
			return launch(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Intent bookIntent() {
		// Station 1, named as the seed has it, is the station that every booking test books.
		Overlay station = new Overlay();
		station.setStationId("1");
		station.setCsName("朝阳公园充电站");
		return new Intent().putExtra("overlay", station);
	}

	private static int rows(ListView list) {
		// When a list has header or footer views, its adapter counts them too, so they are
		// subtracted to leave data rows only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list draws it. */
	private static View row(ListView list, int i) {
		// Shifts past the headers and builds a new view for the row with a null convertView, so
		// the row doesn't need to be on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Taps the list's "load more" footer and returns what the footer says right after. */
	private static String loadMore(ListView list) {
		// The last adapter position is the footer. A new view for it is built and clicked, then
		// its text is read again.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		return footerText(list);
	}

	private static String footerText(ListView list) {
		View v = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Follows each last child down until it reaches a TextView, whatever nesting the footer
		// layout has.
		while (!(v instanceof TextView))
			v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
		return ((TextView) v).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
