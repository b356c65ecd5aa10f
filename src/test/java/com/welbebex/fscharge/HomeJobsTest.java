/*
 * Tests the home dashboard, the city choice, push-token handling, app-version reporting and the
 * self-update dialog by driving real activities under Robolectric against the seeded backend. Each
 * test edits the backend's seed JSON, the "cpos" preferences or WebServiceUtil statics before
 * opening the home tab or launching MainActivity, then waits for background requests to finish
 * before asserting. Location comes from the baidu.* System properties that locateIn sets, and a
 * clicked push comes from XGPushManager.openedPush; both are process-wide, which is why
 * clearPhoneSettings resets them. The helpers read news rows, the news footer and dialogs straight
 * from the current view tree.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.welbebex.fscharge.city.CityAcivity;
import com.welbebex.fscharge.home.HomeActivity;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.MyMsgActivity;
import com.welbebex.fscharge.util.BannerPager;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Home jobs H1–H4: home dashboard, city, push, self-update. */
public class HomeJobsTest extends BackendTest {

	/**
	 * Runs after every test, so a located city or an opened push from one test never reaches the
	 * next.
	 */
	@After
	public void clearPhoneSettings() {
		System.clearProperty("baidu.lat");
		System.clearProperty("baidu.lng");
		System.clearProperty("baidu.city");
		XGPushManager.openedPush = null;
	}

	// ---------------- H1 首页 ----------------

	@Test
	public void home_showsTheBackendsBannersAndNews_andANewsItemOpensItsPage() throws Exception {
		HomeActivity home = home();
		ViewPager banners = (ViewPager) home.findViewById(R.id.banner_pager1);
		// The seeded backend is expected to give exactly two banner pages.
		assertEquals(2, banners.getAdapter().getCount());
		// A one-slot array lets the lambda record the tapped index, because a lambda can only
		// capture effectively final locals.
		int[] tapped = {-1};
		((BannerPager) home.findViewById(R.id.banner_pager)).setOnBannerListener(i -> tapped[0] = i);
		banners.getChildAt(0).performClick();
		// The listener must report the page that is currently shown, so the expected value comes
		// from getCurrentItem and not from child 0.
		assertEquals(banners.getCurrentItem(), tapped[0]);
		assertEquals(List.of("新用户注册即送充电优惠券", "首都机场T3停车楼充电站正式投运", "充值有礼活动开启"), newsTitles(home));
		// When the first page holds fewer items than a full page, the footer gives this end text
		// at once. The text is compared exactly, including its two leading spaces.
		assertEquals("  没有更多新闻", footer(home));

		// Child 1 is the second news row, and its page is expected at the backend URL plus
		// html5/news/2.html.
		newsList(home).getChildAt(1).performClick();
		WebActivity page = next(home, WebActivity.class);
		assertEquals(backend.url() + "html5/news/2.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void newsPaging_loadsTheNextPageOnceAndStopsAtTheLast() throws Exception {
		// Adds nine older items dated 2023-06-01 to 06-09. With the three seeded items that makes
		// 12, so the first page shows 10 and a second page brings the remaining 2, oldest last.
		JSONArray news = backend.seed().getJSONArray("news");
		for (int i = 1; i <= 9; i++)
			news.put(new JSONObject().put("id", "n" + i).put("title", "旧闻" + i).put("content", "")
					.put("createTime", "2023-06-0" + i + " 09:00:00").put("website", "").put("remark", "").put("img", ""));
		HomeActivity home = home();
		assertEquals(10, newsTitles(home).size());
		assertEquals("点击加载更多新闻", footer(home));

		clickFooter(home);
		waitFor(() -> newsTitles(home).size() == 12);
		assertEquals(List.of("旧闻2", "旧闻1"), newsTitles(home).subList(10, 12));
		assertEquals("    没有更多新闻", footer(home));
		// performItemClick returns false when no item-click listener ran, so false shows that the
		// footer has stopped loading.
		assertFalse("the last page loads no more", clickFooter(home));
	}

	@Test
	public void dailyAd_opensItsPage_andShowsOnlyOnceADay() throws Exception {
		HomeActivity home = home();
		Dialog ad = adDialog();
		assertNotNull(ad);
		ad.findViewById(R.id.home_dialog_image).performClick();
		WebActivity page = next(home, WebActivity.class);
		assertEquals(backend.url() + "html5/news/3.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertFalse(ad.isShowing());

		// Opening home again on the same day must not show the ad, because viewing it recorded
		// today's date.
		home();
		assertNull("seen today", adDialog());

		// Backdates adboardTime by 86400000 ms (one day) in the same yyyy-MM-dd form, so the next
		// home screen sees a new day.
		prefs().edit().putString("adboardTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L))).commit();
		home();
		Dialog again = adDialog();
		assertNotNull("a new day", again);
		again.findViewById(R.id.home_dialog_close_image).performClick();
		assertFalse(again.isShowing());
		home();
		assertNull("closed today", adDialog());
	}

	@Test
	public void dailyAd_isShownOnlyInsideItsWindow() throws Exception {
		JSONObject ad = backend.seed().getJSONObject("adboard");
		// The seed object is live, so this edit applies to the next home(). An end time in the
		// past hides the ad.
		ad.put("endTime", "2024-01-31 23:59:59");
		home();
		assertNull("ended", adDialog());

		// A window lying wholly in the future also hides the ad.
		ad.put("startTime", "2099-01-01 00:00:00").put("endTime", "2099-12-31 23:59:59");
		home();
		assertNull("not started", adDialog());
	}

	// ---------------- H2 城市 ----------------

	@Test
	public void city_locatedCityIsOffered_andTheCityLabelChoosesOneThatIsKept() throws Exception {
		// The located name carries the 市 suffix, but the prompt and the label show the bare city
		// name 上海.
		locateIn("上海市");
		HomeActivity home = home();
		AlertDialog prompt = waitForAlert("位置切换");
		assertEquals("定位:[上海]是否切换", shadowOf(prompt).getMessage().toString());
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals("上海", text(home, R.id.home_city_textview));

		click(home, R.id.home_city_textview);
		CityAcivity cities = next(home, CityAcivity.class);
		ListView list = cities.findViewById(R.id.city_list_view);
		// Scans the adapter positions until it reaches 广州, so the test doesn't depend on where the
		// city sorts.
		int guangzhou = 0;
		while (!"广州".equals(list.getItemAtPosition(guangzhou)))
			guangzhou++;
		list.performItemClick(list.getChildAt(guangzhou), guangzhou, guangzhou);
		assertTrue(cities.isFinishing());

		// Clearing the in-memory city makes the next home screen show 广州 only if the choice was
		// saved.
		WebServiceUtil.city = null;
		assertEquals("广州", text(home(), R.id.home_city_textview));
	}

	@Test
	public void cityPrompt_onlyWhenTheLocatedCityDiffersFromTheSavedOne_andOnlyOnce() throws Exception {
		locateIn("北京市");
		HomeActivity home = home();
		// Waits until the location has resolved, so the missing alert means the city matched and
		// not that the check hadn't run yet.
		waitFor(() -> "北京".equals(WebServiceUtil.locationCity));
		assertNull("same city", ShadowAlertDialog.getLatestAlertDialog());

		locateIn("上海市");
		home = home();
		AlertDialog prompt = waitForAlert("位置切换");
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("北京", text(home, R.id.home_city_textview));
		assertEquals("北京", prefs().getString("city", "北京"));

		locateIn("上海市");
		home();
		waitFor(() -> "上海".equals(WebServiceUtil.locationCity));
		// The located city still differs from the saved one, yet no new alert was created:
		// assertSame still finds the prompt from before.
		assertSame("asked once", prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	// ---------------- H3 推送 ----------------

	@Test
	@Config(shadows = LayoutTabActivity.class)
	public void push_loginSendsTheRegisteredToken_andAnOpenedPushLandsInTheMessageCentre() throws Exception {
		// Registers through the web service, using the SMS code the backend recorded, so only the
		// login goes through the UI.
		register("13800000031", "abc123");
		HomeActivity home = home();
		String token = XGPushConfig.getToken(home);
		assertNotNull(token);
		click(home, R.id.home_collection_linear);
		LoginActivity login = next(home, LoginActivity.class);
		((EditText) login.findViewById(R.id.user_id_et)).setText("13800000031");
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("abc123");
		click(login, R.id.my_login_btn);
		waitFor(login::isFinishing);
		// The backend must hold the token that the push SDK issued on this device, sent during
		// login.
		assertEquals(token, backend.pushToken("13800000031"));

		// With openedPush set before MainActivity starts, the app sees a clicked push whose
		// msgType is 0, and it must open the message centre.
		XGPushManager.openedPush = new XGPushClickedResult("{\"msgType\":\"0\"}");
		MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("registration keeps the token", token, WebServiceUtil.xgToken);
		next(main, MyMsgActivity.class);
	}

	@Test
	public void appVersion_isReportedOnlyWhenItChanged() throws Exception {
		signIn("13800000032", "abc123");
		// A stored version of 5.1.3, differing from the app's 5.1.4, makes the next launch report
		// 5.1.4 and store it.
		prefs().edit().putString("phone", WebServiceUtil.phone).putString("token", WebServiceUtil.token)
				.putString("version", "5.1.3").commit();
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		waitFor(() -> "5.1.4".equals(backend.reportedVersion("13800000032")));
		assertEquals("5.1.4", prefs().getString("version", null));

		// Sets the backend's value to "old" directly. The stored version already matches, so
		// opening home must leave "old" untouched.
		new CposWebService().updateAppVersion(WebServiceUtil.phone, "old", WebServiceUtil.token);
		openTab(0);// the same version: nothing to wait for, so look once the home screen is up
		assertEquals("unchanged: not reported", "old", backend.reportedVersion("13800000032"));
	}

	// ---------------- H4 版本更新 ----------------

	@Test
	public void update_newerVersionOffersTheUpdate_andTheDownloadedApkIsRefused() throws Exception {
		// A versioncode of 56 is newer than the app's, and upgrade_state "0" makes the update
		// optional, so the negative button stays visible.
		serveVersion("56", "5.1.5", "0");
		AlertDialog dialog = waitForAlert("发现新版本5.1.5");
		assertEquals("1.优化充电流程\n2.修复已知问题", shadowOf(dialog).getMessage().toString());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// With storage mounted the download is attempted, and the test expects it to end with the
		// download-failed toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// the phone's storage
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "下载新版本失败".equals(toast()));
	}

	@Test
	public void update_isForcedWhenItsStateSaysSo_andNotOfferedForTheSameVersion() throws Exception {
		// An upgrade_state of "1" forces the update: the dialog hides its negative button and
		// cannot be cancelled.
		serveVersion("56", "5.1.5", "1");
		AlertDialog forced = waitForAlert("发现新版本5.1.5");
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());

		MainActivity same = serveVersion("55", "5.1.4", "0");
		// A non-null info field shows that the check has read version.xml, so the missing new
		// dialog is a real result.
		waitFor(() -> checkedVersion(same) != null);
		assertSame("no dialog for the same version", forced, ShadowAlertDialog.getLatestAlertDialog());
	}

	// ---------------- helpers ----------------

	private HomeActivity home() {
		// The home tab is index 0, and the cast relies on it being a HomeActivity.
		return (HomeActivity) openTab(0);
	}

	private ListView newsList(Activity home) {
		return home.findViewById(R.id.home_fragment_news_listview);
	}

	/**
	 * Only laid-out children are read; the footer has no title view, so it is skipped.
	 */
	private List<String> newsTitles(Activity home) {
		List<String> titles = new ArrayList<>();
		ListView list = newsList(home);
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.home_fragment_notice_text_view);
			if (title != null)
				titles.add(((TextView) title).getText().toString());
		}
		return titles;
	}

	/**
	 * The last child is the footer, and its second child holds the footer text.
	 */
	private String footer(Activity home) {
		ListView list = newsList(home);
		View foot = list.getChildAt(list.getChildCount() - 1);
		return ((TextView) ((ViewGroup) foot).getChildAt(1)).getText().toString();
	}

	private boolean clickFooter(Activity home) {
		ListView list = newsList(home);
		// The adapter count includes the footer, so count - 1 is the footer's position.
		int last = list.getAdapter().getCount() - 1;
		return list.performItemClick(list.getChildAt(list.getChildCount() - 1), last, list.getAdapter().getItemId(last));
	}

	private Dialog adDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.home_dialog_image) != null)
				return d;
		return null;
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles the main looper so work posted by the button's handler runs before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The version.xml that MainActivity's CheckVersionTask has read, or null before. */
	private Object checkedVersion(MainActivity main) {
		try {
			Field info = MainActivity.class.getDeclaredField("info");
			info.setAccessible(true);
			return info.get(main);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private AlertDialog waitForAlert(String title) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cpos", Context.MODE_PRIVATE);
	}

	private void locateIn(String city) {
		// Clears the previous result, so waits on locationCity see the new city. The coordinates
		// stay fixed and only the city name varies.
		WebServiceUtil.locationCity = null;
		System.setProperty("baidu.lat", "31.23");
		System.setProperty("baidu.lng", "121.47");
		System.setProperty("baidu.city", city);
	}

	private void register(String phone, String pwd) throws Exception {
		CposWebService ws = new CposWebService();
		// "0" is passed as the second argument to sendSms, and backend.lastSms then returns the
		// code that registerApp needs.
		ws.sendSms(phone, "0");
		ws.registerApp(phone, pwd, backend.lastSms(phone));
	}

	/** The backend serves this version; the app starts with its update check on. */
	private MainActivity serveVersion(String versioncode, String version, String upgradeState) throws Exception {
		backend.seed().getJSONObject("version").put("versioncode", versioncode).put("version", version)
				.put("upgrade_state", upgradeState);
		// Reset on every call, so a second serveVersion in the same test starts its check afresh.
		WebServiceUtil.isUpdate = false;
		return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
	}
}
