/*
 * Drives the Find tab's screens and several screens reached only by launching them directly, under
 * Robolectric and against the shared backend. Each test opens a screen, fills its fields through
 * small helpers, taps, and reads toasts, dialogs, started intents and results. Results between two
 * launched screens are passed back by hand with receiveResult, and background answers are awaited
 * with waitFor. The splash test relies on the consent choice it makes being kept for the next
 * launch in the same test.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welbebex.fscharge.charge.QRCodePileActivity;
import com.welbebex.fscharge.charge.QRCodePileCodeActivity;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.map.HomeSearch;
import com.welbebex.fscharge.map.OverlayActivity;
import com.welbebex.fscharge.map.SearchActivity;
import com.welbebex.fscharge.map.StaionpileActivity;
import com.welbebex.fscharge.my.ConstructionActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.PeccancyActivity;
import com.welbebex.fscharge.my.PeccancyListActivity;
import com.welbebex.fscharge.my.VehicleActivity;
import com.welbebex.fscharge.service.DownloadService;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The Find tab's jobs (F1–F3) and the screens that nothing opens. */
public class FindJobsTest extends BackendTest {

	/**
	 * Sets the field's text directly, without key events.
	 */
	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private String hint(Activity a, int id) {
		// Used where a screen's refusal toast repeats a field's hint.
		return ((EditText) a.findViewById(id)).getHint().toString();
	}

	private void pick(Activity a, int listId, int position) {
		ListView list = a.findViewById(listId);
		// The built row's position doubles as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the Find tab, signs in, and taps the row `row`. */
	private Activity findRow(int row) throws Exception {
		// The tab is opened before signing in, and the row is tapped only after sign-in.
		Activity find = openTab(4);
		signIn("13800000001", "123456");
		click(find, row);
		return find;
	}

	@Test
	public void applyToBuildAPileRefusesEachEmptyFieldThenSendsTheApplication() throws Exception {
		ConstructionActivity c = next(findRow(R.id.find_sqjz_linear), ConstructionActivity.class);
		int[] fields = { R.id.my_comstricton_name_edit_text, R.id.my_comstricton_phone_edit_text,
				R.id.my_comstricton_address_edit_text };
		String[] values = { "张三", "13800000002", "北京市朝阳区" };
		// Each tap with the i-th field still empty must toast that field's hint; filling it then
		// moves the check to the next field, so the order name, phone, address is tested.
		for (int i = 0; i < fields.length; i++) {
			click(c, R.id.my_comstricton_button);
			assertEquals(hint(c, fields[i]), toast());
			type(c, fields[i], values[i]);
		}
		click(c, R.id.my_comstricton_button);
		assertEquals("选择建桩类型", toast());
		click(c, R.id.my_construction_select_pile_text_view);
		// Item 0 of the pile-type list picks a type, clearing the last required choice but the
		// vehicle.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(c, R.id.my_construction_cx_image_view);
		VehicleActivity v = next(c, VehicleActivity.class);
		// A make from the main list, then a model from the second list, which the save sends back.
		pick(v, R.id.classify_mainlist, 1);
		pick(v, R.id.classify_morelist, 0);
		click(v, R.id.my_vehicle_save_text_view);
		// The vehicle screen's result reaches the application form only when passed back by hand.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, shadowOf(v).getResultCode(),
				shadowOf(v).getResultIntent());
		assertEquals("比亚迪e6", text(c, R.id.my_comstricton_car_edit_text));
		click(c, R.id.my_comstricton_button);
		// A complete form is sent and the screen closes on the answer.
		waitFor(c::isFinishing);
		assertEquals("申请已提交，我们会尽快与您联系", toast());
	}

	@Test
	public void peccancyLookupTakesPlateRulesFromTheBackendRefusesAShortPlateAndListsTheViolations() throws Exception {
		PeccancyActivity p = next(findRow(R.id.find_wzcx_linear), PeccancyActivity.class);
		// The plate is retyped on each poll because the rule for its letter applies only once
		// getCarorg has answered; a matching rule changes the frame-number hint.
		waitFor(() -> {// the plate's letter picks its rule once getCarorg has answered
			type(p, R.id.my_peccancy_carcode_edit_text, "A12345");
			return hint(p, R.id.my_peccancy_frameno_edit_text).equals("请输入车架号后6位");
		});
		// Five characters after the letter are too few and are refused.
		type(p, R.id.my_peccancy_carcode_edit_text, "A1234");
		click(p, R.id.my_peccancy_search_button);
		assertEquals("车牌号有误", toast());
		type(p, R.id.my_peccancy_carcode_edit_text, "A12345");
		type(p, R.id.my_peccancy_frameno_edit_text, "123456");
		type(p, R.id.my_peccancy_engineno_edit_text, "654321");
		click(p, R.id.my_peccancy_search_button);
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		// Writing the intent into a Parcel fails if an extra cannot be parceled, as it would when
		// Android delivers it.
		shadowOf(p).peekNextStartedActivity().writeToParcel(Parcel.obtain(), 0);// as Android sends it
		PeccancyListActivity list = next(p, PeccancyListActivity.class);
		ListView lv = list.findViewById(R.id.my_peccancy_list_view);
		// The backend's lookup gives two violations for this plate.
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void emergencyAndServiceCallsAskForThePhonePermissionAndShowARefusal() throws Exception {
		Activity find = openTab(4);
		String[] perm = { Manifest.permission.CALL_PHONE };
		click(find, R.id.find_jjjy_linear);
		// Tapping without the permission only asks for it.
		assertEquals(perm[0], shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(find).getNextStartedActivity();// Android's permission dialog
		// Request code 11 is passed as the tab's own request would return it; a refusal shows a
		// toast and starts no call.
		find.onRequestPermissionsResult(11, perm, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("拨打电话授权失败无法使用", toast());
		assertNull(shadowOf(find).getNextStartedActivity());
		shadowOf(find).grantPermissions(perm);
		click(find, R.id.find_jjjy_linear);
		// With the permission granted the emergency row dials 122.
		assertEquals("tel:122", shadowOf(find).getNextStartedActivity().getDataString());
		click(find, R.id.find_kfdh_linear);
		Intent call = shadowOf(find).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The service row calls the number from the app's string resource.
		assertEquals("tel:" + find.getString(R.string.my_set_service_telephone), call.getDataString());
	}

	@Test
	public void pileCodeTypedByHandOpensThePile() throws Exception {
		signIn("13800000001", "123456");
		QRCodePileCodeActivity q = launch(QRCodePileCodeActivity.class, new Intent(app(), QRCodePileCodeActivity.class));
		click(q, R.id.cjarge_qrcode_pile_button);
		// An empty code is refused before any web call.
		assertEquals("请输入完整的桩号!", toast());
		type(q, R.id.charge_qrcode_inputbox1, "1109999999");
		click(q, R.id.cjarge_qrcode_pile_button);
		// An unknown code is refused by the backend, so the toast comes from a background answer.
		waitFor(() -> "电桩不存在，请核对桩编号".equals(toast()));
		type(q, R.id.charge_qrcode_inputbox1, "1101000001");
		click(q, R.id.cjarge_qrcode_pile_button);
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		QRCodePileActivity pile = next(q, QRCodePileActivity.class);
		assertEquals("1101000001", text(pile, R.id.charge_pile_code_text_view));
		assertEquals("朝阳公园充电站", text(pile, R.id.charge_station_name_text_view));
	}

	@Test
	public void olderStationSearchListsStationsAndOpensAStationsPiles() throws Exception {
		HomeSearch h = launch(HomeSearch.class, new Intent(app(), HomeSearch.class));
		ListView lv = h.findViewById(R.id.lv);
		// The first page has four stations.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		((XRefreshView) h.findViewById(R.id.custom_view)).startLoadMore();
		// Loading more has nothing left and says so.
		assertEquals("没有更多数据了~", toast());
		View row = lv.getAdapter().getView(0, null, lv);
		row.performClick();
		StaionpileActivity st = next(h, StaionpileActivity.class);
		assertEquals(((TextView) row.findViewById(R.id.staName)).getText(), text(st, R.id.stationname));
		ListView piles = st.findViewById(R.id.lv);
		waitFor(() -> piles.getAdapter().getCount() > 0);
		assertEquals("枪编号：1103000001", ((TextView) piles.getAdapter().getView(0, null, piles).findViewById(R.id.ontxt)).getText());
		// 曾拒绝电话权限，后在系统设置中打开
		st.getSharedPreferences("Failphone", 0).edit().putBoolean("Failphone", false).commit();
		shadowOf(st).grantPermissions(Manifest.permission.CALL_PHONE);
		click(st, R.id.calllin);
		assertEquals(Intent.ACTION_CALL, shadowOf(st).getNextStartedActivity().getAction());
	}

	@Test
	public void splashAsksForConsentOnceThenOpensTheApp() throws Exception {
		ShowActivity left = launch(ShowActivity.class, new Intent(app(), ShowActivity.class));
		// Leaving during the wait must stop the pending step: after more than three seconds no
		// dialog and no next screen appear.
		left.onBackPressed();// 等待中离开
		Thread.sleep(3500);
		shadowOf(left.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(left).getNextStartedActivity());
		ShowActivity show = launch(ShowActivity.class, new Intent(app(), ShowActivity.class));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// Refusing consent closes the splash and opens nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(show.isFinishing());
		assertNull(shadowOf(show).getNextStartedActivity());
		ShowActivity again = launch(ShowActivity.class, new Intent(app(), ShowActivity.class));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Accepting consent opens the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		next(again, MainActivity.class);
		ShowActivity third = launch(ShowActivity.class, new Intent(app(), ShowActivity.class));
		// The accepted consent is kept, so the next splash skips the dialog and goes to the main
		// screen.
		waitFor(third::isFinishing);
		next(third, MainActivity.class);
	}

	@Test
	public void mapSearchScreenSearchesNothingAndGoesBackWithoutAResult() {
		SearchActivity search = launch(SearchActivity.class, new Intent(app(), SearchActivity.class));
		type(search, R.id.map_search_edit_text2, "朝阳");
		click(search, R.id.map_search_button);
		waitFor(() -> true);
		ListView list = search.findViewById(R.id.map_search_rec_listview);
		// The list adapter is wrapped for header views; the inner adapter holds no results.
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		click(search, R.id.map_search_back_image_button);
		assertTrue(search.isFinishing());
		// Going back gives no result, so the caller sees RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
	}

	@Test
	public void overlayScreenShowsTheStationsName() {
		Overlay overlay = new Overlay();
		overlay.setCsName("朝阳公园充电站");
		OverlayActivity o = launch(OverlayActivity.class, new Intent(app(), OverlayActivity.class).putExtra("overlay", overlay));
		assertEquals("朝阳公园充电站", text(o, R.id.map_overlay_info_name_text_view));
	}

	@Test
	public void sessionCheckKeepsThisDevicesLoginAndSendsAnOtherDevicesOneBackToLogin() throws Exception {
		signIn("13800000001", "123456");
		CposWebService ws = new CposWebService();
		// With this device's login still current, the check keeps the phone and loads the balance.
		launch(RepeatLoginedAction.class, new Intent(app(), RepeatLoginedAction.class));
		waitFor(() -> WebServiceUtil.consume != null);
		assertEquals("13800000001", WebServiceUtil.phone);
		// Signing the same account in from another device makes this device's login stale.
		ws.loginApp("13800000001", "123456", "another-phone", "5.1.4", "xg");
		RepeatLoginedAction stale = launch(RepeatLoginedAction.class, new Intent(app(), RepeatLoginedAction.class));
		// The stale check empties the saved token and shows the other-device dialog; its confirm
		// button leads to Login.
		waitFor(() -> "".equals(WebServiceUtil.token));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的账号在另一台设备登录，请重新登录!", ((TextView) dialog.findViewById(R.id.dialog_custom_message)).getText());
		dialog.findViewById(R.id.dialog_custom_negative_button).performClick();
		next(stale, LoginActivity.class);
	}

	@Test
	public void downloadServiceDownloadsTheApkAndInstallsItWhenTheDownloadCompletes() {
		String apk = backend.url() + "download/StCharge.apk";
		DownloadService service = Robolectric.buildService(DownloadService.class,
				new Intent(app(), DownloadService.class).putExtra("downloadPath", apk)).create().startCommand(0, 1).get();
		ShadowDownloadManager downloads = shadowOf(app().getSystemService(DownloadManager.class));
		// Exactly one download request is queued, for the given URL.
		assertEquals(1, downloads.getRequestCount());
		assertEquals(apk, shadowOf(downloads.getRequest(0)).getUri().toString());
		assertEquals("APP升级中，请稍作休息！", toast());
		// The completion broadcast makes the service start the install and stop itself.
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent carries the APK MIME type so the package installer handles it.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
