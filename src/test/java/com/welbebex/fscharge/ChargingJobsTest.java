/*
 * Drives the app's charging screens under Robolectric against a backend whose clock stands still
 * until a test moves it, so charged energy, time and cost depend only on how far each test
 * advances the clock. Each test signs in, often tops up, then starts an order either through the
 * screens or straight through CposWebService, and checks both the screen texts and the order the
 * backend keeps. Screens are opened one at a time from the intents earlier screens fire, and
 * background answers are awaited with waitFor. Controllers opened with open() are closed after
 * each test so their polling stops.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welbebex.fscharge.charge.Charge2Activity;
import com.welbebex.fscharge.charge.ChargeActivity;
import com.welbebex.fscharge.charge.ChargeFinishAction;
import com.welbebex.fscharge.charge.ChargeFinishActivity;
import com.welbebex.fscharge.charge.ChargeSettlement;
import com.welbebex.fscharge.charge.ChargingRulesAction;
import com.welbebex.fscharge.charge.CountDownActivity;
import com.welbebex.fscharge.charge.QRCodeActivity;
import com.welbebex.fscharge.charge.QRCodePileActivity;
import com.welbebex.fscharge.coupon.ChargeFinishCouponActivity;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.home.HomeActivity;
import com.welbebex.fscharge.map.MapActivity;
import com.welbebex.fscharge.map.StationInfoActivity;
import com.welbebex.fscharge.map.StationPileActivity;
import com.welbebex.fscharge.my.ChargeInfoActivity;
import com.welbebex.fscharge.my.ChargeNowActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.RechargeActivity;
import com.welbebex.fscharge.price.PriceDetailActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cposbackend.CposBackend;

/** Jobs C1–C6: start, watch, stop, resume and settle a charge. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargingJobsTest extends BackendTest {
	static final String PHONE = "13800000001", PWD = "123456";
	/**
	 * The order tests all use this single pile, so PILE, STATION and the 60 kW rate must match
	 * what the backend serves for it.
	 */
	static final String PILE = "1101000001";// 朝阳公园充电站 1号 直流 60kW
	static final String STATION = "朝阳公园充电站";
	/**
	 * Ten minutes in milliseconds, the unit advance() takes; at 60 kW this is 10 kWh.
	 */
	static final long TEN_MINUTES = 10 * 60000;

	/**
	 * Every controller opened through open(), closed in reverse lifecycle order by closeScreens.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** The stand-in on a clock that moves only by advance(), from today 10:00 (day price 1.00 + 0.80 yuan/kWh). */
	static class SteadyClockBackend extends CposBackend {
		/**
		 * Backend time in epoch milliseconds; it changes only through advance(), so a screen that
		 * polls twice without an advance sees the same charge.
		 */
		private long now;

		SteadyClockBackend() {
			// Only hour and minute are set, so the seconds and milliseconds of the real moment the
			// backend was built stay in the start time.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 10);
			c.set(Calendar.MINUTE, 0);
			now = c.getTimeInMillis();
		}

		@Override
		protected synchronized long now() {
			return now;
		}

		@Override
		public synchronized void advance(long millis) {
			now += millis;
		}
	}

	@Before
	public void steadyClock() {
		// The backend the base class set up is stopped and replaced before every test, so the
		// app's web calls reach the steady clock rather than real time.
		backend.stop();
		backend = new SteadyClockBackend().serve(0);
		// Must follow serve(), since url() is only known once the new backend listens.
		WebServiceUtil.HTTP_BASE = backend.url();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : screens)
			try {
				// Ends each screen so threads it started to poll the backend do not outlive the
				// test and answer into the next one.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed by the screen itself
			}
	}

	// ---------------- helpers ----------------

	/** Signs in on this phone with a paid top-up of `yuan` (null: none), leaving what Login leaves: saved phone/token, balance. */
	void signInWithBalance(String yuan) throws Exception {
		// Signing in comes first: the top-up order and the account load both need the phone's
		// token.
		signIn(PHONE, PWD);
		CposWebService ws = new CposWebService();
		if (yuan != null) {
			// Creates a top-up order for the amount; marking the latest order paid credits it, as
			// a finished payment would.
			ws.getOrder(PHONE, yuan);
			backend.markPaid(backend.lastOrderNo());
		}
		// Copies the balance into the shared field the screens read, as Login does; without a
		// top-up it holds whatever the backend starts this account with, which the zero-balance
		// test shows as 0.00.
		WebServiceUtil.consume = ws.loadAccount(PHONE, WebServiceUtil.token).getConsume();
	}

	void grantCamera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** An order charging on PILE for `ms` of backend time; returns its number. */
	String charging(long ms) throws Exception {
		// The order starts at the current backend time, and advancing afterwards makes it look as
		// if it has charged for `ms`.
		String orderNo = new CposWebService().getStartCharge(PHONE, PILE, WebServiceUtil.token).getOrderNo();
		backend.advance(ms);
		return orderNo;
	}

	/** The user stops the order (state 2), leaving it unpaid. */
	void stopped(String orderNo) throws Exception {
		new CposWebService().getStopCharge(PHONE, PILE, orderNo, WebServiceUtil.token);
	}

	Charge order(String orderNo) throws Exception {
		return new CposWebService().getChargPayOrderInfo(PHONE, orderNo, WebServiceUtil.token);
	}

	/** Launches a screen and keeps it, to close its polling threads after the test. */
	<T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, so the screen has loaded once before the test
		// touches it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c;
	}

	/**
	 * The screen `from` opens last, once it is `type`: a flow may open another screen first (the permission
	 * dialog, CountDownActivity) and `type` after its background call answered.
	 */
	Intent started(Activity from, Class<?> type) {
		// Keeps polling until the front of the started-screen queue names `type`; peeking leaves
		// it queued, so nothing is lost while waiting.
		waitFor(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
		});
		// Takes that intent off, so a screen started just before it stays queued for a later
		// started() call.
		return shadowOf(from).getNextStartedActivity();
	}

	/** A QR image holding the text, written to a file as a camera picture would be. */
	String qrImage(String text) throws Exception {
		// A 300 by 300 module matrix; each set module becomes a black pixel and each unset one
		// white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		// A temporary PNG file, whose path stands in the intent where the capture screen reads its
		// picture.
		File f = File.createTempFile("pileqr", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** QR tab → scan screen given the picture of a QR code holding `code`. */
	CaptureActivity scan(String code) throws Exception {
		// Tab 1 opens the capture screen itself; the intent it fired is reused with the image path
		// added.
		Intent capture = started(openTab(1), CaptureActivity.class);
		return launch(CaptureActivity.class, capture.putExtra(CaptureActivity.EXTRA_IMAGE_PATH, qrImage(code)));
	}

	QRCodePileActivity scanPile() throws Exception {
		// The scan of PILE leads to the pile screen once the backend has found the pile.
		return launch(QRCodePileActivity.class, started(scan(PILE), QRCodePileActivity.class));
	}

	/** Whether the latest dialog is a CustomDialog, not another dialog that showed before it. */
	boolean customDialogShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a CustomDialog has this message view, so an AlertDialog or a system dialog shown
		// later makes this false.
		return d != null && d.findViewById(R.id.dialog_custom_message) != null;
	}

	String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.dialog_custom_message)).getText().toString();
	}

	/** Taps a button of the latest CustomDialog (positive "取消", negative "确定"/"查看"). */
	void dialogTap(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	/** Row `pos` of a list screen's adapter. */
	View row(ListView list, int pos) {
		// A null convertView makes the adapter build a fresh row, so the row reflects the
		// adapter's current data.
		return list.getAdapter().getView(pos, null, list);
	}

	/** A finger tap (down + up), which a View refuses when it is not clickable. */
	void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Goes through dispatchTouchEvent rather than performClick, because performClick would run
		// the listener even on a view that is not clickable.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// The click a View posts on ACTION_UP runs only when the main looper is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Station 1's pile list: tab 2 of the station screen, opened with the overlay the map gives. */
	StationPileActivity stationPiles() throws Exception {
		Overlay station = null;
		// Asks the map around the app's saved position and keeps the overlay for station 1; with
		// several matches the last wins, and with none the extra is null.
		for (Overlay o : new CposWebService().getMap(String.valueOf(WebServiceUtil.lng), String.valueOf(WebServiceUtil.lat)))
			if ("1".equals(o.getStationId()))
				station = o;
		StationInfoActivity info = launch(StationInfoActivity.class, new Intent().putExtra("overlay", station));
		// The station screen's second tab holds an intent for the pile list, which is launched
		// directly as its own screen.
		Intent tab = shadowOf(shadowOf(info.getTabHost()).getSpecByTag("tag2")).getContentAsIntent();
		StationPileActivity piles = launch(StationPileActivity.class, tab);
		ListView list = piles.findViewById(R.id.map_station_pile_listview);
		// The list fills from a background call, so the test waits until PILE's row exists.
		waitFor(() -> pileRow(list) != null);
		return piles;
	}

	View pileRow(ListView list) {
		Adapter a = list.getAdapter();
		// Builds each row and returns the first whose pile code is exactly PILE, or null, which is
		// what the wait above polls for.
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			TextView code = v.findViewById(R.id.map_station_pile_code_text_view);
			if (code != null && PILE.contentEquals(code.getText()))
				return v;
		}
		return null;
	}

	/** My tab → charge records → "current" sub-tab, loaded. */
	ListView currentOrders() {
		Activity my = openTab(2);
		click(my, R.id.my_charge_rec_linear);
		// next() takes the records screen that the tap started.
		ChargeInfoActivity info = next(my, ChargeInfoActivity.class);
		// Tab "tag1" holds the current-orders list.
		Intent tab = shadowOf(shadowOf(info.getTabHost()).getSpecByTag("tag1")).getContentAsIntent();
		ChargeNowActivity now = launch(ChargeNowActivity.class, tab);
		ListView list = now.findViewById(R.id.my_charge_rec_listview);
		// Waits for more than one adapter item before any row is read.
		waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	// ---------------- C1 ----------------

	@Test
	public void c1ScanAPileQrCodeAndStartCharging() throws Exception {
		// A 50 yuan top-up, so the pile screen shows 50.00 and the start is not refused for
		// balance.
		signInWithBalance("50");
		grantCamera();
		QRCodePileActivity pile = scanPile();
		assertEquals(PILE, text(pile, R.id.charge_pile_code_text_view));
		assertEquals("50.00元", text(pile, R.id.charge_my_consume_text_view));
		click(pile, R.id.charge_start_iv);
		// The start first shows the countdown, which is taken off the queue here, and the charging
		// screen follows once the backend answers.
		Intent countDown = shadowOf(pile).getNextStartedActivity();
		assertEquals(CountDownActivity.class.getName(), countDown.getComponent().getClassName());
		Charge2Activity charging = open(Charge2Activity.class, started(pile, Charge2Activity.class)).get();
		assertEquals(STATION, text(charging, R.id.my_charge_round_title_text_view));
		Charge now = new CposWebService().getAccountChargeMonitor(PHONE, WebServiceUtil.token);
		assertEquals(PILE, now.getPileCode());
		// State 0 is a running charge; the tests below use 1 for a charge the pile ended and 2 for
		// one the user stopped.
		assertEquals("0", now.getChargeState());
	}

	@Test
	public void c1QrTabNeedsTheCameraAndALogin() throws Exception {
		// camera refused: the tab shows why and closes
		QRCodeActivity qr = (QRCodeActivity) openTab(1);
		// Opening the tab must ask for the camera before anything else.
		assertEquals(Manifest.permission.CAMERA, shadowOf(qr).getLastRequestedPermission().requestedPermissions[0]);
		// Request code 2 is passed as the tab's own request would return it; a refusal shows a
		// toast and closes the tab.
		qr.onRequestPermissionsResult(2, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("拍照权限授权失败无法使用", toast());
		assertTrue(qr.isFinishing());
		// camera granted but logged out: the order check is refused (401) and Login opens
		grantCamera();
		// With the camera granted but nobody signed in, the tab still ends at Login.
		started(openTab(1), LoginActivity.class);
	}

	@Test
	public void c1ScanRefusesAnUnknownPileAndStartRefusesAZeroBalance() throws Exception {
		signInWithBalance(null);
		grantCamera();
		// An unknown code gives a toast and no further screen.
		CaptureActivity unknown = scan("9999999999");
		waitFor(() -> "电桩不存在，请核对桩编号".equals(toast()));
		assertNull(shadowOf(unknown).getNextStartedActivity());

		QRCodePileActivity pile = scanPile();
		assertEquals("0.00元", text(pile, R.id.charge_my_consume_text_view));
		// A zero balance: starting shows the dialog instead of an order, and its confirm button
		// leads to top-up.
		click(pile, R.id.charge_start_iv);
		assertEquals("剩余金额不足，请先充值!", dialogMessage());
		dialogTap(R.id.dialog_custom_negative_button);
		started(pile, RechargeActivity.class);
		// The refused start created no order on the backend.
		assertEquals("当前没有充电订单", new CposWebService().getAccountChargeMonitor(PHONE, WebServiceUtil.token).getError());
	}

	// ---------------- C2 ----------------

	@Test
	public void c2StartChargingFromAStationsPileList() throws Exception {
		signInWithBalance("50");
		StationPileActivity piles = stationPiles();
		// A row tap on the pile list goes to the same pile screen a scan reaches.
		pileRow(piles.findViewById(R.id.map_station_pile_listview)).performClick();
		QRCodePileActivity pile = launch(QRCodePileActivity.class, started(piles, QRCodePileActivity.class));
		assertEquals(STATION, text(pile, R.id.charge_station_name_text_view));
		click(pile, R.id.charge_start_iv);
		open(Charge2Activity.class, started(pile, Charge2Activity.class));
		assertEquals(PILE, new CposWebService().getAccountChargeMonitor(PHONE, WebServiceUtil.token).getPileCode());
	}

	@Test
	public void c2AnOpenOrderShowsTheUnfinishedDialogInsteadOfThePile() throws Exception {
		signInWithBalance("50");
		// An order already charging for ten minutes, started behind the screens.
		String orderNo = charging(TEN_MINUTES);
		StationPileActivity piles = stationPiles();
		pileRow(piles.findViewById(R.id.map_station_pile_listview)).performClick();
		// With an order open the row tap shows a dialog rather than the pile screen.
		waitFor(this::customDialogShown);
		assertEquals("您有未完成订单!", dialogMessage());
		dialogTap(R.id.dialog_custom_negative_button);// 查看
		Intent resume = started(piles, Charge2Activity.class);
		// The charging screen is opened for the open order, passed by its number.
		assertEquals(orderNo, resume.getStringExtra("orderNo"));
	}

	// ---------------- C3 ----------------

	@Test
	public void c3ReadAPilesChargingRulesAndPriceDetail() throws Exception {
		signInWithBalance("50");
		grantCamera();
		QRCodePileActivity pile = scanPile();
		click(pile, R.id.charge_charging_rules_text_view);
		ChargingRulesAction rules = next(pile, ChargingRulesAction.class);
		assertEquals("1.00", text(rules, R.id.charge_elec_value_text_view));
		assertEquals("0.80", text(rules, R.id.charge_service_value_text_view));
		click(rules, R.id.charge_elec_value_text_view);
		PriceDetailActivity detail = next(rules, PriceDetailActivity.class);
		ListView list = detail.findViewById(R.id.price_details_listview);
		// Three price bands plus a footer row make four items.
		waitFor(() -> list.getAdapter().getCount() == 4);// 3 time bands + footer
		View night = row(list, 0);
		assertEquals("00:00-08:00", ((TextView) night.findViewById(R.id.time_text_view)).getText().toString());
		// The night band's total price is 1.20, unlike the 1.00 + 0.80 of the day band, so the
		// band rows carry their own totals.
		assertEquals("1.20", ((TextView) night.findViewById(R.id.totalprice_text_view)).getText().toString());
		assertEquals("电费：1.00元/度  服务费：0.80元/度",
				((TextView) row(list, 1).findViewById(R.id.detail_money_text_view)).getText().toString());
	}

	// ---------------- C4 ----------------

	@Test
	public void c4WatchAChargeGrowAndStopIt() throws Exception {
		signInWithBalance("50");
		// Zero elapsed time, so the first reading must show nothing charged.
		String orderNo = charging(0);
		grantCamera();
		ActivityController<Charge2Activity> c = open(Charge2Activity.class, started(openTab(1), Charge2Activity.class));
		Charge2Activity screen = c.get();
		// The fields are empty until the first poll answers.
		waitFor(() -> text(screen, R.id.my_charge_round_ycdl_text_view).length() > 0);
		assertEquals("0.00度", text(screen, R.id.my_charge_round_ycdl_text_view));
		assertEquals("0.00元", text(screen, R.id.my_charge_round_xfje_text_view));

		// 60 kW for 10 minutes is 60 × 10 / 60 = 10 kWh, so the screen must show 10.00 and a
		// duration of 00:10.
		backend.advance(TEN_MINUTES);// 60 kW for 10 minutes
		c.pause().stop();
		// Stopping and restarting the screen makes it read the order again, so the wait does not
		// depend on a poll timer.
		c.restart().resume();
		waitFor(() -> text(screen, R.id.my_charge_round_ycdl_text_view).equals("10.00度"));
		assertEquals("00:10", text(screen, R.id.my_charge_round_ycsc_text_view));
		// The shown cost must match the backend's own cost for the order, not a number computed
		// here.
		assertEquals(order(orderNo).getCost() + "元", text(screen, R.id.my_charge_round_xfje_text_view));
		assertNotEquals("0.00元", text(screen, R.id.my_charge_round_xfje_text_view));

		click(screen, R.id.my_charge_round_close_text_view);
		assertEquals("确认结束本次充电？", dialogMessage());
		// The positive button cancels: the order must stay at state 0.
		dialogTap(R.id.dialog_custom_positive_button);// 取消: still charging
		assertEquals("0", order(orderNo).getChargeState());
		click(screen, R.id.my_charge_round_close_text_view);
		dialogTap(R.id.dialog_custom_negative_button);
		// Stopping fires both the settlement screen and the closing countdown; the settlement,
		// started last, is taken first.
		Charge ended = (Charge) started(screen, ChargeSettlement.class).getSerializableExtra("charge");// the latest
		assertEquals(orderNo, ended.getOrderNo());
		Intent closing = started(screen, CountDownActivity.class);
		assertEquals("正在关闭充电中\n请耐心等待", closing.getStringExtra("title"));
		assertEquals("2", order(orderNo).getChargeState());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void c4OlderChargeScreenPollsAndStopsThroughTheFormOptions() throws Exception {
		signInWithBalance("50");
		// Ten minutes charged before the screen opens, so it starts at 10.00.
		String orderNo = charging(TEN_MINUTES);
		Charge now = new CposWebService().getAccountChargeMonitor(PHONE, WebServiceUtil.token);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class);// as QRCodeActivity builds it
		// These extras are built by hand, in the shape the older screen reads.
		intent.putExtra("pileCode", PILE).putExtra("chargeStartTime", now.getChargeStartTime())
				.putExtra("orderNo", orderNo).putExtra("charge", now);
		ChargeActivity screen = open(ChargeActivity.class, intent).get();
		assertEquals("10.00", text(screen, R.id.charge_quantity_tv));

		backend.advance(TEN_MINUTES);
		Field poll = ChargeActivity.class.getDeclaredField("chargeThread");
		poll.setAccessible(true);
		((Thread) poll.get(screen)).interrupt();// its 60 s wait is over: monitorPile
		waitFor(() -> text(screen, R.id.charge_quantity_tv).equals("20.00"));
		assertEquals("20", text(screen, R.id.charge_time_minute_tv));

		click(screen, R.id.charge_finish_iv);
		assertEquals("确认结束本次充电？", dialogMessage());
		// Confirming sends the close request and then the state check before the summary opens.
		dialogTap(R.id.dialog_custom_negative_button);// closePile, then closeChgPileState
		ChargeFinishAction summary = launch(ChargeFinishAction.class, started(screen, ChargeFinishAction.class));
		assertEquals("20.00", text(summary, R.id.charge_finish_quantity_text_view));
		// Twenty minutes shown as zero hours and twenty minutes.
		assertEquals("0小时20分", text(summary, R.id.charge_finish_time_text_view));
		assertEquals(order(orderNo).getCost(), text(summary, R.id.charge_finish_money_text_view));
		assertEquals("2", order(orderNo).getChargeState());
	}

	@Test
	public void c4StoppingShowsTheServersRefusalAndAnExpiredLoginGoesToLogin() throws Exception {
		signInWithBalance("50");
		String orderNo = charging(TEN_MINUTES);
		grantCamera();
		Charge2Activity screen = open(Charge2Activity.class, started(openTab(1), Charge2Activity.class)).get();
		waitFor(() -> text(screen, R.id.my_charge_round_ycdl_text_view).equals("10.00度"));
		// The order is stopped and then paid with zero amounts outside the screen, so the screen's
		// own stop call is refused.
		stopped(orderNo);// meanwhile stopped and paid elsewhere
		new CposWebService().accountChgPayment(PHONE, orderNo, "0", "", "0", "0", "0", "0", WebServiceUtil.token);
		click(screen, R.id.my_charge_round_close_text_view);
		dialogTap(R.id.dialog_custom_negative_button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The backend's refusal is shown in an AlertDialog with its message.
		assertEquals("订单已支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Logging out on the backend makes the token the app holds no longer valid, so the next
		// stop call is refused and sends the user to Login.
		new CposWebService().loginOutApp(PHONE);// the login expires
		click(screen, R.id.my_charge_round_close_text_view);
		dialogTap(R.id.dialog_custom_negative_button);
		started(screen, LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
	}

	// ---------------- C5 ----------------

	@Test
	public void c5AnOngoingOrderIsPickedUpFromHomeMapAndCurrentOrders() throws Exception {
		signInWithBalance("50");
		String orderNo = charging(TEN_MINUTES);
		// The cost is read once; the clock does not move after this, so every screen must show
		// this same figure.
		String cost = order(orderNo).getCost();

		HomeActivity home = (HomeActivity) openTab(0);
		View notice = home.findViewById(R.id.home_notice_layout);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		// Ten minutes of charge are shown as 0 hours 10 minutes next to the cost.
		assertEquals("您当前已充电0小时10分 消费金额：" + cost + "元", text(home, R.id.home_notice_text_view));
		click(home, R.id.home_notice_text_view);
		assertEquals(orderNo, started(home, Charge2Activity.class).getStringExtra("orderNo"));

		click(home, R.id.home_map_linear);
		MapActivity map = next(home, MapActivity.class);
		View bar = map.findViewById(R.id.map_charge_process_linear);
		// The bar is visible before it answers taps, so the wait also needs a click listener on
		// it.
		waitFor(() -> bar.getVisibility() == View.VISIBLE && bar.hasOnClickListeners());// it answers taps once the map has loaded (initBaidu)
		assertEquals("消费金额：" + cost + "元", text(map, R.id.map_charge_money_text_view));
		bar.performClick();
		assertEquals(orderNo, started(map, Charge2Activity.class).getStringExtra("orderNo"));

		ListView current = currentOrders();
		assertEquals("正在充电", ((TextView) row(current, 0).findViewById(R.id.my_charge_state_text_view)).getText().toString());
		// A running order's row opens the charging screen.
		current.performItemClick(row(current, 0), 0, 0);
		started((Activity) current.getContext(), Charge2Activity.class);
	}

	@Test
	public void theMapsChargeBarGoesOnceTheOrderIsSettled() throws Exception {
		signInWithBalance("50");
		String orderNo = charging(TEN_MINUTES);
		HomeActivity home = (HomeActivity) openTab(0);
		click(home, R.id.home_map_linear);
		ActivityController<MapActivity> map = open(MapActivity.class, started(home, MapActivity.class));
		View bar = map.get().findViewById(R.id.map_charge_process_linear);
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		stopped(orderNo);
		new CposWebService().accountChgPayment(PHONE, orderNo, "0", "", "0", "0", "0", "0", WebServiceUtil.token);
		// Cycling the map's lifecycle makes it check the order again; once the order is paid the
		// bar hides.
		map.pause().stop().restart().start().resume();
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void c5AFinishedUnpaidOrderIsRoutedToSettlement() throws Exception {
		signInWithBalance("50");
		String orderNo = charging(TEN_MINUTES);
		// A stopped but unpaid order: each entry point below must go to settlement instead of the
		// charging screen.
		stopped(orderNo);
		grantCamera();
		Intent fromQr = started(openTab(1), ChargeSettlement.class);
		assertEquals(orderNo, fromQr.getStringExtra("orderNo"));

		HomeActivity home = (HomeActivity) openTab(0);
		waitFor(() -> home.findViewById(R.id.home_notice_layout).getVisibility() == View.VISIBLE);
		click(home, R.id.home_notice_text_view);
		started(home, ChargeSettlement.class);

		ListView current = currentOrders();
		// The unpaid order's row shows the awaiting-payment state.
		assertEquals("等待支付", ((TextView) row(current, 0).findViewById(R.id.my_charge_state_text_view)).getText().toString());
		current.performItemClick(row(current, 0), 0, 0);
		started((Activity) current.getContext(), ChargeSettlement.class);
	}

	@Test
	public void c5AnOrderThePileStoppedGoesToTheChargingScreenWhichEndsIt() throws Exception {
		// A 1 yuan balance runs out within the ten minutes, so the order is already state 1 when
		// the screen opens.
		signInWithBalance("1");// the pile stops when the cost reaches the balance (state 1, reason 2)
		String orderNo = charging(TEN_MINUTES);
		assertEquals("1", order(orderNo).getChargeState());
		grantCamera();
		Charge2Activity screen = open(Charge2Activity.class, started(openTab(1), Charge2Activity.class)).get();
		// The charging screen finds the order ended by the pile and shows its dialog.
		waitFor(this::customDialogShown);
		assertEquals("您的余额不足，本次充电已结束，请确认退出！", dialogMessage());
		dialogTap(R.id.dialog_custom_negative_button);
		// Confirming starts the countdown and then settlement; settlement is started last and is
		// taken first.
		started(screen, ChargeSettlement.class);// after the countdown
		started(screen, CountDownActivity.class);
		// Confirming also stops the order on the backend, moving it from state 1 to 2.
		assertEquals("2", order(orderNo).getChargeState());
	}

	// ---------------- C6 ----------------

	/** A stopped, unpaid order's settlement screen, reached from the QR tab, with its total known. */
	ChargeSettlement settlement(String orderNo) throws Exception {
		stopped(orderNo);
		grantCamera();
		ChargeSettlement s = launch(ChargeSettlement.class, started(openTab(1), ChargeSettlement.class));
		// The pay button turns clickable only once the screen knows the total.
		waitFor(() -> s.findViewById(R.id.charge_settlement_pay_button).isClickable());
		return s;
	}

	@Test
	public void c6SettleWithBalanceCouponAndCredit() throws Exception {
		signInWithBalance("50");
		String orderNo = charging(TEN_MINUTES);
		ChargeSettlement s = settlement(orderNo);
		BigDecimal cost = new BigDecimal(order(orderNo).getCost());
		assertEquals(cost.toPlainString(), text(s, R.id.charge_settlement_money_text_view));
		assertEquals("应付款：￥" + cost.toPlainString(), text(s, R.id.charge_settlement_price_text_view));
		// The offer of 100 points for 1.00 yuan.
		assertEquals("可以使用100积分抵用1.00元", text(s, R.id.charge_settlement_jifen_text_view));

		click(s, R.id.charge_settlement_coupon_linear);
		Intent pick = started(s, ChargeFinishCouponActivity.class);
		ChargeFinishCouponActivity coupons = launch(ChargeFinishCouponActivity.class, pick);
		ListView list = coupons.findViewById(R.id.charge_finish_coupon_list_view);
		// Only coupons the cost can use are listed; one item means the cost stays under the 30
		// yuan that the larger coupon needs.
		waitFor(() -> list.getAdapter().getCount() == 1);// the 5 yuan coupon; the 10 yuan one needs 30 yuan
		((android.widget.RadioButton) row(list, 0).findViewById(R.id.charge_finish_coupon_list_item_radio)).setChecked(true);
		click(coupons, R.id.charge_finish_coupon_button);
		// The coupon screen's result is passed back to the settlement screen by hand.
		shadowOf(s).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("优惠券(全部抵用券)5.00元", text(s, R.id.charge_settlement_coupon_text_view));
		click(s, R.id.charge_settlement_coupon_linear);// the list once more, left with Back: the coupon stays
		Intent again = started(s, ChargeFinishCouponActivity.class);
		ChargeFinishCouponActivity left = launch(ChargeFinishCouponActivity.class, again);
		// Leaving with Back returns no choice, so the coupon chosen before must stay.
		left.onBackPressed();
		shadowOf(s).receiveResult(again, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
		assertEquals("优惠券(全部抵用券)5.00元", text(s, R.id.charge_settlement_coupon_text_view));
		click(s, R.id.charge_settlement_jifen_check);

		// Pay is the cost minus the 5.00 coupon and the 1.00 from points; a cost of 18.00, for
		// example, would leave 12.00 to pay.
		BigDecimal pay = cost.subtract(new BigDecimal("6.00"));
		waitFor(() -> text(s, R.id.charge_settlement_price_text_view).equals("应付款：￥" + pay.toPlainString()));
		assertEquals("-￥5.00", text(s, R.id.charge_settlement_yhq_text_view));
		assertEquals("-￥1.00", text(s, R.id.charge_settlement_jf_text_view));

		click(s, R.id.charge_settlement_pay_button);
		ChargeFinishActivity receipt = launch(ChargeFinishActivity.class, started(s, ChargeFinishActivity.class));
		assertEquals("实收款：￥" + pay.toPlainString(), text(receipt, R.id.charge_finish_new_realmoney_text_view));
		assertEquals("￥5.00", text(receipt, R.id.charge_finish_new_yhq_text_view));
		assertEquals("10.00度", text(receipt, R.id.charge_finish_new_cddl_text_view));
		// Only the amount paid comes off the 50.00 balance; the coupon and points do not.
		assertEquals(new BigDecimal("50.00").subtract(pay).toPlainString(),
				new CposWebService().loadAccount(PHONE, WebServiceUtil.token).getConsume());
	}

	@Test
	public void c6PayStaysOffWhileTheTotalIsUnknown() throws Exception {
		signInWithBalance("50");
		String orderNo = charging(TEN_MINUTES);
		ChargeSettlement first = settlement(orderNo);
		click(first, R.id.charge_settlement_pay_button);
		started(first, ChargeFinishActivity.class);// paid
		String balance = new CposWebService().loadAccount(PHONE, WebServiceUtil.token).getConsume();

		// the same order once more (e.g. a screen left open): the backend refuses its total
		ChargeSettlement again = launch(ChargeSettlement.class, new Intent(first.getIntent()));
		waitFor(() -> "订单已支付".equals(toast()));
		View pay = again.findViewById(R.id.charge_settlement_pay_button);
		// The refusal leaves the total unknown, so the button must stay unclickable.
		assertFalse(pay.isClickable());
		// A real touch, which an unclickable view refuses; performClick would bypass that.
		touch(pay);
		assertNull(shadowOf(again).getNextStartedActivity());
		// No second payment reached the backend: the balance is what it was after the first.
		assertEquals(balance, new CposWebService().loadAccount(PHONE, WebServiceUtil.token).getConsume());
	}
}
