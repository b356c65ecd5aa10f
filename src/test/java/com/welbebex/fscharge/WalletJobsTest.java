/*
 * Walks the wallet flows: topping up the account through each pay option, choosing a top-up type
 * and logging in to an IC card, topping that card up and changing its password, charge and
 * recharge records with paging, refunds, coupons, credit and monthly charts. Each test signs in
 * with one fixed account, builds the backend state it needs through CposWebService calls and
 * backend.markPaid or backend.advance, then drives the screens and compares what they show with
 * the backend. Payment outcomes are steered by the static flags PayTask.paid and
 * UPPayAssistEx.pluginInstalled, which unpaid resets after every test. The nested TabWidgetTabHost
 * shadow is installed by one test so tabs can be clicked through getTabWidget().
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.github.mikephil.charting.charts.LineChart;
import com.welbebex.fscharge.coupon.CouponFragment;
import com.welbebex.fscharge.credit.CreditActivity;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.MonthBill;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.my.CartActivity;
import com.welbebex.fscharge.my.FlowActivity;
import com.welbebex.fscharge.my.ChargeEchartsActivity;
import com.welbebex.fscharge.my.ChargeInfoActivity;
import com.welbebex.fscharge.my.ChargeNowActivity;
import com.welbebex.fscharge.my.ChargeRecActivity;
import com.welbebex.fscharge.my.IcRechargeActivity;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.my.TransactionRecActivity;
import com.welbebex.fscharge.refund.RefundActivity;
import com.welbebex.fscharge.refund.RefundHistoryActivity;
import com.welbebex.fscharge.refund.RefundListActivity;
import com.welbebex.fscharge.refund.RefundStateActivity;
import com.welbebex.fscharge.my.MyIcPwdActivity;
import com.welbebex.fscharge.my.RechargeActivity;
import com.welbebex.fscharge.my.RechargeTypeActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowAlertDialog;

public class WalletJobsTest extends BackendTest {
	/**
	 * Tests expect this account to start with a 0.00 balance and 2 coupons, as w1 checks.
	 */
	static final String PHONE = "13800138000", PWD = "abc123";

	@After
	public void unpaid() {
		// Both flags are static and outlive a test, so they go back to false after each one; left
		// set, a later test's pay attempt would take the paid or plugin-installed path.
		PayTask.paid = false;
		UPPayAssistEx.pluginInstalled = false;
	}

	/** Signs in as LoginActivity leaves it (this device's id, phone and token kept in "cpos"), then opens tab i. */
	private Activity tab(int i) throws Exception {
		// Signing in is skipped when WebServiceUtil.token is already set, as after the explicit
		// signIn in w10.
		if (WebServiceUtil.token == null)
			signIn(PHONE, PWD);
		return openTab(i);
	}

	/** My, with the account loaded. */
	private Activity my() throws Exception {
		Activity my = tab(2);
		// The phone appearing in the uid view is taken as the sign that the account has loaded.
		waitFor(() -> PHONE.equals(text(my, R.id.my_uid_tv)));
		return my;
	}

	private String balance() throws Exception {
		// Read straight from the backend, not from any screen.
		return new CposWebService().loadAccount(PHONE, WebServiceUtil.token).getConsume();
	}

	/** The screen `from` started last, kept with its controller (to take it through its lifecycle again). */
	private <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so a later call sees the
		// following screen; the returned controller keeps later lifecycle steps available.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup();
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Lets the payment the app is making go through: waits (without running the screen's queue) for its new pay order and marks it paid, as Alipay's notice to the backend would. */
	private void payNewOrder(String before) throws InterruptedException {
		// Loops until lastOrderNo differs from before, so the unpaid order of an earlier attempt
		// is never the one marked; polls every 20 ms and fails after 10 000 ms.
		long end = System.currentTimeMillis() + 10000;
		while (backend.lastOrderNo() == null || backend.lastOrderNo().equals(before)) {
			assertTrue("no pay order was made", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// markPaid must report success for the found order.
		assertTrue(backend.markPaid(backend.lastOrderNo()));
	}

	private RechargeActivity recharge(Activity my) {
		click(my, R.id.my_yuer_liner_layout);
		RechargeActivity r = next(my, RechargeActivity.class);
		TableLayout table = r.findViewById(R.id.my_recharge_table);
		// Callers get the screen only once the preset table has a first row.
		waitFor(() -> table.getChildCount() > 0);
		return r;
	}

	@Test
	public void w1TopUpByAlipayUnpaidKeepsBalancePaidRaisesItWithGiftCoupon() throws Exception {
		Activity my = my();
		// Starting values; the paid top-up below must raise them to 100.00 and 3.
		assertEquals("0.00", text(my, R.id.my_yuer_text_view));
		assertEquals("2", text(my, R.id.my_youhuiquan_text_view));
		RechargeActivity r = recharge(my);
		TableRow row = (TableRow) ((TableLayout) r.findViewById(R.id.my_recharge_table)).getChildAt(0);
		// The preset in row 0, column 1 is the 100 option with a 5 gift coupon; tapping it copies
		// 100 into the amount field.
		View preset = row.getChildAt(1);
		assertEquals("100元", ((TextView) preset.findViewById(R.id.money_title)).getText().toString());
		assertEquals("赠券:5元", ((TextView) preset.findViewById(R.id.money_coupon)).getText().toString());
		preset.performClick();
		assertEquals("100", text(r, R.id.my_recharge_money_edit_text));

		// With PayTask.paid false the attempt ends cancelled, yet an order is left on the backend;
		// its number is kept so payNewOrder marks only the next one.
		click(r, R.id.my_payment_button);
		waitFor(() -> "操作已经取消".equals(toast()));
		String unpaid = backend.lastOrderNo();
		assertNotNull(unpaid);
		assertEquals("0.00", balance());// 未支付：余额不变

		// Second attempt with the flag set: payNewOrder marks the new order paid and the screen
		// must then toast success.
		PayTask.paid = true;
		click(r, R.id.my_payment_button);
		payNewOrder(unpaid);
		waitFor(() -> "充值成功！".equals(toast()));
		Account account = new CposWebService().loadAccount(PHONE, WebServiceUtil.token);
		assertEquals("100.00", account.getConsume());
		// Coupons go from 2 to 3 with the preset's gift.
		assertEquals("3", account.getCoupon());
	}

	@Test
	public void aTopUpOf6688IsOrderedAndCreditedAsTyped() throws Exception {
		RechargeActivity r = recharge(my());
		// Four digits is the longest amount the field keeps (12345 is refused below, 9999 kept),
		// and 6688 must be credited as 6688.00.
		type(r, R.id.my_recharge_money_edit_text, "6688");
		PayTask.paid = true;
		// May be null before any order exists, which payNewOrder allows.
		String before = backend.lastOrderNo();
		click(r, R.id.my_payment_button);
		payNewOrder(before);
		waitFor(() -> "充值成功！".equals(toast()));
		assertEquals("6688.00", balance());
	}

	@Test
	public void w1WeChatOrderIsMadeForTheAccountButWeChatIsNotInstalled() throws Exception {
		RechargeActivity r = recharge(my());
		type(r, R.id.my_recharge_money_edit_text, "50");
		// With WeChat chosen no app opens, so only the order is made; the balance stays 0.00 until
		// that order is marked paid on the backend directly.
		click(r, R.id.my_recharge_weixin_radio);
		click(r, R.id.my_payment_button);
		waitFor(() -> "打开微信失败".equals(toast()));
		assertEquals("0.00", balance());
		assertTrue(backend.markPaid(backend.lastOrderNo()));// 微信支付结果由后台通知
		assertEquals("50.00", balance());
	}

	@Test
	public void w1UnionPayTakesItsOrderNumberFromTheBackendAndAsksToInstallThePlugin() throws Exception {
		RechargeActivity r = recharge(my());
		type(r, R.id.my_recharge_money_edit_text, "50");
		click(r, R.id.my_recharge_yl_radio);
		click(r, R.id.my_payment_button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Without the plugin flag the screen asks in an alert dialog instead of starting the
		// plugin.
		assertEquals("完成购买需要安装银联支付控件，是否安装?", dialogMessage());

		UPPayAssistEx.pluginInstalled = true;
		click(r, R.id.my_payment_button);
		// The lambda may capture only effectively final locals, so a one-slot array holds the
		// matched intent; results started with other request codes are skipped.
		Intent[] plugin = new Intent[1];
		waitFor(() -> {
			ShadowActivity.IntentForResult i = shadowOf(r).getNextStartedActivityForResult();
			if (i != null && i.requestCode == UPPayAssistEx.REQUEST_CODE)
				plugin[0] = i.intent;
			return plugin[0] != null;
		});
		String tn = plugin[0].getStringExtra(PayActivity.EXTRA_TN);
		// markPaid accepting the tn extra proves it is a backend order number.
		assertTrue("tn " + tn + " is an order of the backend", backend.markPaid(tn));
		PayActivity pay = launch(PayActivity.class, plugin[0]);
		// The plugin screen's result is handed back by hand; the dialog must show the cancel
		// message and the balance stays 0.00.
		shadowOf(r).receiveResult(plugin[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("用户取消了支付", dialogMessage());
		assertEquals("0.00", balance());
	}

	@Test
	public void rechargeRefusesAnEmptyAccountAnEmptyAmountAndMoreThanFourDigits() throws Exception {
		RechargeActivity r = recharge(my());
		// Three refusals in turn: an empty amount, five digits (the field is cleared and the pay
		// button disabled), then a valid 9999 with the account field emptied by its delete icon.
		click(r, R.id.my_payment_button);
		assertEquals("请输入充值金额", toast());
		type(r, R.id.my_recharge_money_edit_text, "12345");
		assertEquals("已超出系统允许充值的最大额度，请重数输入充值金额", toast());
		assertEquals("", text(r, R.id.my_recharge_money_edit_text));
		assertFalse(r.findViewById(R.id.my_payment_button).isEnabled());
		type(r, R.id.my_recharge_money_edit_text, "9999");
		click(r, R.id.my_recharge_phone_delete_image_view);
		click(r, R.id.my_payment_button);
		assertEquals("请输入充值账号", toast());
		waitFor(() -> true);
		// No order may reach the backend, so lastOrderNo must still be null.
		assertNull(backend.lastOrderNo());
	}

	/** Home "充值" → type screen → IC card login dialog. */
	private RechargeTypeActivity rechargeType() throws Exception {
		Activity home = tab(0);
		click(home, R.id.home_recharge_rec_linear);
		RechargeTypeActivity t = next(home, RechargeTypeActivity.class);
		return t;
	}

	private void cardLogin(RechargeTypeActivity t, String card, String pwd) {
		// Opens the IC login dialog, fills card and password, and presses the negative button,
		// which is the login one in this dialog.
		click(t, R.id.my_recharge_type_ic_image_button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.my_ic_card_login_card_edit_text)).setText(card);
		((EditText) d.findViewById(R.id.my_ic_card_login_pass_edit_text)).setText(pwd);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();// "登录"
		// Clears the latest-dialog record so the next cardLogin waits for its own dialog rather
		// than finding this one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void w2ChooseTopUpTypeAndLogInToAnIcCard() throws Exception {
		RechargeTypeActivity t = rechargeType();
		click(t, R.id.my_recharge_type_app_image_button);
		// next consumes this intent, so the later check for no started screen sees only what the
		// IC login starts.
		next(t, RechargeActivity.class);
		cardLogin(t, "8800000001", "000000");
		waitFor(() -> "卡密码错误".equals(toast()));
		// A wrong password only toasts; no screen is started.
		assertNull(shadowOf(t).getNextStartedActivity());
		cardLogin(t, "8800000001", "123456");
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		IcRechargeActivity ic = next(t, IcRechargeActivity.class);
		assertEquals("8800000001", text(ic, R.id.my_ic_recharge_card_text_view));
		// The balance arrives after the screen opens, hence the wait; 150.00 is this card's
		// starting balance, which w3 raises to 250.00.
		waitFor(() -> "余额：150.00".equals(text(ic, R.id.my_ic_recharge_money_text_view)));
	}

	@Test
	public void w3TopUpTheIcCardAndRefreshItsBalance() throws Exception {
		RechargeTypeActivity t = rechargeType();
		cardLogin(t, "8800000001", "123456");
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		// The controller is kept so the screen can be taken from pause back to resume after
		// paying.
		ActivityController<IcRechargeActivity> c = nextController(t, IcRechargeActivity.class);
		IcRechargeActivity ic = c.get();
		click(ic, R.id.my_ic_recharge_100_text_view);
		assertEquals("100", text(ic, R.id.my_ic_recharge_money_edit_text));
		// Same order of steps as w1: a cancelled unpaid attempt, then a paid one.
		click(ic, R.id.my_ic_payment_button);
		waitFor(() -> "操作已经取消".equals(toast()));
		String unpaid = backend.lastOrderNo();
		PayTask.paid = true;
		click(ic, R.id.my_ic_payment_button);
		payNewOrder(unpaid);
		waitFor(() -> "充值成功！".equals(toast()));
		// The balance is expected to update only after this stop and restart: 150.00 plus the 100
		// top-up gives 250.00.
		c.pause().stop().restart().start().resume();
		waitFor(() -> "余额：250.00".equals(text(ic, R.id.my_ic_recharge_money_text_view)));
		type(ic, R.id.my_ic_recharge_money_edit_text, "");
		// An empty amount disables the pay button.
		assertFalse(ic.findViewById(R.id.my_ic_payment_button).isEnabled());
	}

	@Test
	public void w4ChangeTheIcCardPassword() throws Exception {
		RechargeTypeActivity t = rechargeType();
		cardLogin(t, "8800000001", "123456");
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		IcRechargeActivity ic = next(t, IcRechargeActivity.class);
		click(ic, R.id.my_ic_pwd);
		MyIcPwdActivity pwd = next(ic, MyIcPwdActivity.class);
		type(pwd, R.id.my_info_new_pwd_edit_text, "246810");
		assertFalse(pwd.findViewById(R.id.my_info_save_button).isEnabled());// 原密码为空
		type(pwd, R.id.my_info_current_pwd_edit_text, "000000");
		// Enabled once both fields hold text, even with a wrong current password, which the
		// backend then refuses.
		assertTrue(pwd.findViewById(R.id.my_info_save_button).isEnabled());
		click(pwd, R.id.my_info_save_button);
		waitFor(() -> "原密码错误".equals(toast()));
		type(pwd, R.id.my_info_current_pwd_edit_text, "123456");
		click(pwd, R.id.my_info_save_button);
		waitFor(pwd::isFinishing);
		// Logging in to the card with the new password must return state 0.
		assertEquals("0", new CposWebService().loginOnCard(PHONE, "8800000001", "246810", WebServiceUtil.token).getState());
	}

	/** A top-up of the account by Alipay, made and paid on the backend (the app's own call). */
	private void toppedUp(String money) throws Exception {
		new CposWebService().addAliPay(PHONE, PHONE, "1", money, WebServiceUtil.token);
		// addAliPay creates the order that lastOrderNo then names; marking it paid credits the
		// account.
		assertTrue(backend.markPaid(backend.lastOrderNo()));
	}

	/** A 10-minute charge on pile 1101000001, stopped, and paid from the balance when pay is set. */
	private void charged(boolean pay) throws Exception {
		charged(pay, null);
	}

	/** The same, paid with the coupon when one is given. */
	private void charged(boolean pay, String coupon) throws Exception {
		CposWebService ws = new CposWebService();
		String orderNo = ws.getStartCharge(PHONE, "1101000001", WebServiceUtil.token).getOrderNo();
		// The backend clock moves on 10 minutes, 600 000 ms, so each record lasts 0 hours 10
		// minutes.
		backend.advance(10 * 60 * 1000);
		ws.getStopCharge(PHONE, "1101000001", orderNo, WebServiceUtil.token);
		if (pay)
			ws.accountChgPayment(PHONE, orderNo, coupon == null ? "0" : "1", coupon == null ? "" : coupon, "0", "0", "0", "0",
					WebServiceUtil.token);
	}

	/** The screen of a TabActivity's tab, started from its tab spec as the tab would. */
	private <T extends Activity> T tabScreen(TabActivity host, String tag, Class<T> type) {
		Intent content = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// The spec's content intent must name the expected class before it is launched, since tab
		// contents are not started here.
		assertEquals(type.getName(), content.getComponent().getClassName());
		return launch(type, content);
	}

	/** The user scrolls the list to its last row and lets go. */
	private void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		// Selecting the last row and idling the looper moves the list; the idle scroll state is
		// then passed straight to the screen's listener, after which w5, w6 and w9 expect the next
		// page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The rows the list shows, laid out as the phone draws it. */
	private int rows(ListView list) {
		// The measure and layout pass makes the list take in adapter changes, so getCount reflects
		// the rows it would draw.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();// 列表已得知的行数
	}

	private View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void w5ChargeRecordsCurrentAndPagedHistoryWithARecordsChart() throws Exception {
		Activity my = my();
		toppedUp("5000");
		// Eleven paid charges and one unpaid: the unpaid one is the single current row awaiting
		// payment, and the eleven fill a page of 10 in history plus 1 on the next.
		for (int i = 0; i < 11; i++)
			charged(true);
		charged(false);
		click(my, R.id.my_charge_rec_linear);
		ChargeInfoActivity info = next(my, ChargeInfoActivity.class);
		ChargeNowActivity now = tabScreen(info, "tag1", ChargeNowActivity.class);
		ListView nowList = now.findViewById(R.id.my_charge_rec_listview);
		waitFor(() -> rows(nowList) == 1);
		assertEquals("等待支付", text(row(nowList, 0), R.id.my_charge_state_text_view));
		assertEquals("1101000001", text(row(nowList, 0), R.id.my_charge_pile_value_text_view));

		ChargeRecActivity rec = tabScreen(info, "tag2", ChargeRecActivity.class);
		ListView list = rec.findViewById(R.id.my_charge_rec_listview);
		waitFor(() -> rows(list) == 10);
		assertEquals("朝阳公园充电站", text(row(list, 0), R.id.my_charge_station_value_text_view));
		assertEquals("0小时10分", text(row(list, 0), R.id.my_charge_time_length_value_text_view));
		scrollToEnd(list, rec);
		waitFor(() -> rows(list) == 11);

		// The chart screen loads a bundled asset page into its WebView.
		row(list, 0).performClick();
		ChargeEchartsActivity chart = next(rec, ChargeEchartsActivity.class);
		WebView web = chart.findViewById(R.id.my_charge_info_web_view);
		assertEquals("file:///android_asset/echarts.html", shadowOf(web).getLastLoadedUrl());
	}

	private TransactionRecActivity transactions(Activity my) {
		click(my, R.id.my_transaction_rec_linear);
		return next(my, TransactionRecActivity.class);
	}

	@Test
	public void w6RechargeRecordsPagedWithTheRefundLink() throws Exception {
		Activity my = my();
		// Top-ups of 10 to 20; newest first, so row 0 is 20.00 and row 10, on the second page, is
		// 10.00.
		for (int i = 0; i < 11; i++)
			toppedUp(String.valueOf(10 + i));
		TransactionRecActivity t = transactions(my);
		ListView list = t.findViewById(R.id.my_transation_rec_listview);
		waitFor(() -> rows(list) == 10 && t.findViewById(R.id.my_transation_refound).getVisibility() == View.VISIBLE);
		assertEquals("支付宝充值", text(row(list, 0), R.id.my_transaction_type_text_view));
		assertEquals("20.00", text(row(list, 0), R.id.my_transaction_money_text_view));
		scrollToEnd(list, t);
		waitFor(() -> rows(list) == 11);
		assertEquals("10.00", text(row(list, 10), R.id.my_transaction_money_text_view));
		click(t, R.id.my_transation_refound);
		next(t, RefundListActivity.class);
	}

	@Test
	public void transactionRecordsHideTheRefundLinkWhenNothingIsRefundable() throws Exception {
		TransactionRecActivity t = transactions(my());
		// With nothing to load there is no list change to wait on, so the test waits for the
		// screen's threads to end instead.
		answered(TransactionRecActivity.class);
		assertEquals(0, rows(t.findViewById(R.id.my_transation_rec_listview)));
		assertEquals(View.GONE, t.findViewById(R.id.my_transation_refound).getVisibility());
	}

	/** Waits until the background threads of the screen have ended and their answers have been shown. */
	private void answered(Class<?> screen) {
		// Threads are matched by any stack frame whose class name starts with the screen's, which
		// also covers its nested and anonymous classes.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey().isAlive()
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(screen.getName()))));
		waitFor(() -> true);
	}

	/** My → transactions → refund link → refund list, with one 100 yuan Alipay top-up. */
	private RefundListActivity refundList() throws Exception {
		Activity my = my();
		toppedUp("100");
		TransactionRecActivity t = transactions(my);
		waitFor(() -> t.findViewById(R.id.my_transation_refound).getVisibility() == View.VISIBLE);
		click(t, R.id.my_transation_refound);
		RefundListActivity l = next(t, RefundListActivity.class);
		// Refundable 100.00 shows once the list has loaded.
		waitFor(() -> "100.00".equals(text(l, R.id.refund_can_text_view)));
		return l;
	}

	@Test
	public void w7RequestARefundOfARecharge() throws Exception {
		RefundListActivity l = refundList();
		assertEquals("100.00", text(l, R.id.refund_money_text_view));
		assertEquals("0.00", text(l, R.id.refund_cannot_text_view));
		ListView list = l.findViewById(R.id.refund_list_view);
		waitFor(() -> rows(list) == 1);
		assertEquals("支付宝", text(row(list, 0), R.id.refound_list_item_type_text_view));
		assertEquals("可退款:100.00元", text(row(list, 0), R.id.refound_list_item_rmoney_text_view));
		// The position includes the header count, i.e. the adapter position of the first data row.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		RefundActivity r = next(l, RefundActivity.class);
		assertEquals("100.00", text(r, R.id.refound_ktje_text_view));
		assertEquals("支付宝", text(r, R.id.refound_czqd_text_view));
		click(r, R.id.refound_button);
		waitFor(r::isFinishing);
		assertEquals("退款申请已提交，请等待审核", toast());
		// The request takes the 100.00 off the balance at once.
		assertEquals("0.00", balance());

		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);// the list is not refreshed: asked again
		RefundActivity again = next(l, RefundActivity.class);
		click(again, R.id.refound_button);
		// A second request for the same record is refused.
		waitFor(() -> "该充值记录不可退款".equals(toast()));
		// Logging out on the backend leaves the app's token stale; the next request must send the
		// user to LoginActivity with a toast.
		new CposWebService().loginOutApp(PHONE);// the login expires
		click(again, R.id.refound_button);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
	}

	@Test
	public void w8RefundHistoryAndARefundsState() throws Exception {
		RefundListActivity l = refundList();
		// The top-up made by refundList is the last order, and its number is the record refunded
		// here through the backend.
		String recNo = backend.lastOrderNo();
		new CposWebService().applyRefundment(PHONE, recNo, "100.00", WebServiceUtil.token);
		click(l, R.id.refund_history_text_view);
		RefundHistoryActivity h = next(l, RefundHistoryActivity.class);
		ListView list = h.findViewById(R.id.refund_history_list_view);
		waitFor(() -> rows(list) == 1);
		View item = row(list, 0);
		assertEquals("退款订单:" + recNo, text(item, R.id.refund_history_list_item_order_text_view));
		assertEquals("退款金额:100.00元", text(item, R.id.refund_history_list_item_money_text_view));
		assertEquals("待审批", text(item, R.id.refund_history_list_item_state_text_view));
		item.performClick();
		RefundStateActivity st = next(h, RefundStateActivity.class);
		assertEquals("待审批", text(st, R.id.refund_state_state_text_view));
		// The state screen's time equals the one in the history row.
		assertEquals(text(item, R.id.refund_history_list_item_time_text_view), text(st, R.id.refund_state_time_text_view));
	}

	/** The phone's TabHost puts each tab's indicator into the TabWidget (Robolectric's shadow puts it into the TabHost). */
	@Implements(TabHost.class)
	public static class TabWidgetTabHost extends ShadowTabHost {
		@RealObject
		TabHost host;

		@Implementation
		@Override
		protected void addTab(TabHost.TabSpec spec) {
			// Robolectric's addTab runs first; the view indicator it placed on the host is then
			// moved into the TabWidget, so getChildAt(n) there finds tab n. Tabs without a view
			// indicator are left as they are.
			super.addTab(spec);
			View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
			if (indicator != null) {
				host.removeView(indicator);
				host.getTabWidget().addView(indicator);
			}
		}
	}

	@Test
	@Config(shadows = TabWidgetTabHost.class)
	public void w9CouponsUnusedPagedUsedAndExpired() throws Exception {
		Activity my = my();
		for (int i = 0; i < 12; i++)
			toppedUp("100");// 每笔赠5元券(90天)
		backend.advance(31L * 24 * 3600 * 1000);// 注册所送的2张券(30天)过期
		// The first coupon listed is spent on a charge, leaving 11 of the 12 gift coupons unused:
		// 10 on the first page and 1 after scrolling.
		String coupon = new CposWebService().getMyCoupon(PHONE, "0", "1", WebServiceUtil.token).get(0).getCode();
		charged(true, coupon);
		click(my, R.id.my_youhuiquan_liner_layout);
		CouponFragment c = next(my, CouponFragment.class);
		ListView unused = c.findViewById(R.id.coupon_now_list_view);
		waitFor(() -> rows(unused) == 10);
		assertEquals("5.00", text(row(unused, 0), R.id.coupon_list_item_price_text_view));
		// The list's scroll listener is the fragment tagged 未使用.
		scrollToEnd(unused, (AbsListView.OnScrollListener) c.getSupportFragmentManager().findFragmentByTag("未使用"));
		waitFor(() -> rows(unused) == 11);

		TabHost tabs = c.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildAt(1).performClick();
		// After switching tabs the screen shows a new list under the same id, so the wait also
		// requires a ListView other than unused.
		waitFor(() -> c.findViewById(R.id.coupon_now_list_view) != unused && rows(c.findViewById(R.id.coupon_now_list_view)) == 1);
		assertEquals("5.00", text(row(c.findViewById(R.id.coupon_now_list_view), 0), R.id.coupon_list_item_price_text_view));

		tabs.getTabWidget().getChildAt(2).performClick();
		waitFor(() -> rows(c.findViewById(R.id.coupon_now_list_view)) == 2);
		ListView expired = c.findViewById(R.id.coupon_now_list_view);
		// Third tab: the two registration coupons that expired after the 31-day advance.
		assertEquals("10.00", text(row(expired, 0), R.id.coupon_list_item_price_text_view));
		assertEquals("满30元可用", text(row(expired, 0), R.id.coupon_list_item_fyfw_text_view));
	}

	@Test
	public void w10CreditHistoryAndTheRulesPage() throws Exception {
		// Signed in first so toppedUp and charged have a token; my() then skips signing in.
		signIn(PHONE, PWD);
		toppedUp("100");
		charged(true);
		Activity my = my();
		click(my, R.id.my_jifen_liner_layout);
		ActivityController<CreditActivity> visit = nextController(my, CreditActivity.class);
		CreditActivity c = visit.get();
		ListView list = c.findViewById(R.id.credit_list_view);
		waitFor(() -> rows(list) == 2);
		// Two entries, newest first: the charge credit, then the registration credit of +100.
		assertEquals("充电获得积分", text(row(list, 0), R.id.credit_item_title_text_view));
		assertEquals("注册赠送积分", text(row(list, 1), R.id.credit_item_title_text_view));
		assertEquals("+100", text(row(list, 1), R.id.credit_item_money_text_view));
		// The total shown must equal the backend's credit.
		assertEquals(new CposWebService().loadAccount(PHONE, WebServiceUtil.token).getCredit(), text(c, R.id.credit_jifen_text_view));
		click(c, R.id.credit_jfgz_text_view);
		WebActivity web = next(c, WebActivity.class);
		WebView page = web.findViewById(R.id.webView);
		assertEquals(WebServiceUtil.HTTP_BASE + "html5/credit/credit_rule.html", shadowOf(page).getLastLoadedUrl());
		visit.pause().stop().restart().resume();// back from the rules: the same entries, once
		answered(CreditActivity.class);
		// Still 2 rows after coming back, so returning must not append the entries again.
		assertEquals(2, rows(list));
	}

	@Test
	public void w11MonthlyRechargeAndChargingCharts() throws Exception {
		Activity my = my();
		toppedUp("300");
		charged(true);
		click(my, R.id.my_bill_linear);
		CartActivity cart = next(my, CartActivity.class);
		LineChart recharge = cart.findViewById(R.id.line_chart1), charging = cart.findViewById(R.id.line_chart2);
		waitFor(() -> recharge.getData() != null);
		// Six months on the x axis with the current month last, at index 5: 300 topped up now, 0
		// the month before.
		assertEquals(6, recharge.getData().getXVals().size());
		assertEquals(300f, recharge.getData().getDataSets().get(0).getYVals().get(5).getVal(), 0.001);
		assertEquals(0f, recharge.getData().getDataSets().get(0).getYVals().get(4).getVal(), 0.001);
		// Index 5 of the backend's month list is the current month; its charged amount must be
		// above 0 and match the second chart.
		MonthBill now = new CposWebService().getMonthBill(PHONE, WebServiceUtil.token).get(5);
		float spent = Float.parseFloat(now.getChargeMoney());
		assertTrue(spent > 0);
		assertEquals(spent, charging.getData().getDataSets().get(0).getYVals().get(5).getVal(), 0.001);
		click(cart, R.id.my_chart_spinner_image_view);
		LinearLayout months = cart.findViewById(R.id.my_chart_month_linear);
		// Child 5 of the month picker is the current month; the 10 shown matches the 10-minute
		// charge.
		months.getChildAt(5).performClick();
		assertEquals(now.getChargeMoney() + "元", text(cart, R.id.my_chart_cdye_text_view));
		assertEquals(now.getChargeQuantity() + "度", text(cart, R.id.my_chart_cdzl_text_view));
		assertEquals("10", text(cart, R.id.my_chart_cdsc_text_view));
	}

	@Test
	public void w12OperatingFlowOpensFromMy() throws Exception {
		Activity my = my();
		click(my, R.id.my_operation_flow_linear);
		FlowActivity flow = next(my, FlowActivity.class);
		assertEquals("营运流水", text(flow, R.id.my_flow_title_text_view));
		click(flow, R.id.my_flow_back_image_view);
		// The back image finishes the screen.
		assertTrue(flow.isFinishing());
	}
}
