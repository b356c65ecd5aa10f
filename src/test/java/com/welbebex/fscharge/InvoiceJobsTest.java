/*
 * Exercises invoicing end to end against the backend fixture. Charge records are created through
 * CposWebService, and the UI screens for choosing records, invoice type, recipient and header data
 * are then driven with Robolectric. Each test first creates paid records with chargedAndPaid,
 * because the apply screen lists only invoiceable charges. invoiceableCents reads those records
 * back through the service to compute expected totals independently of the UI. Screens that must
 * later be resumed are built with ActivityController and revived by comeBack. Results between
 * screens are handed back by hand with receiveResult.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.InvoiceApply;
import com.welbebex.fscharge.entity.InvoiceType;
import com.welbebex.fscharge.invoice.InvoiceAddressActivity;
import com.welbebex.fscharge.invoice.InvoiceApplyActivity;
import com.welbebex.fscharge.invoice.InvoiceApplyInfoActivity;
import com.welbebex.fscharge.invoice.InvoiceExplainActivity;
import com.welbebex.fscharge.invoice.InvoiceInfoActivity;
import com.welbebex.fscharge.invoice.InvoiceImageActivity;
import com.welbebex.fscharge.invoice.InvoicePtSetActivity;
import com.welbebex.fscharge.invoice.InvoiceTypeActivity;
import com.welbebex.fscharge.invoice.InvoiceZySetActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.isming.crop.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

public class InvoiceJobsTest extends BackendTest {
	/**
	 * Every test uses this one phone, so records, invoice settings and applications all live under
	 * this account.
	 */
	private static final String PHONE = "13800138011";
	/**
	 * Service client used to prepare data and to check what the backend stored, without going
	 * through the screens.
	 */
	private final CposWebService ws = new CposWebService();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Signs in on this phone, tops up by Alipay (paid by the test) and charges and pays `count` times on pile 1101000001. */
	private void chargedAndPaid(int count) throws Exception {
		signIn(PHONE, "abc123");
		// Tops up an amount of 1000 in one order, then marks that order paid on the backend so the
		// account can pay for the charges.
		ws.addAliPay(PHONE, PHONE, "1", "1000", WebServiceUtil.token);
		backend.markPaid(backend.lastOrderNo());
		for (int i = 0; i < count; i++) {
			String orderNo = ws.getStartCharge(PHONE, "1101000001", WebServiceUtil.token).getOrderNo();
			// The backend is advanced by (5 + i) minutes for charge i, so consecutive charges run
			// 5, 6, 7… minutes.
			backend.advance((5 + i) * 60000);
			ws.getStopCharge(PHONE, "1101000001", orderNo, WebServiceUtil.token);
			ws.accountChgPayment(PHONE, orderNo, "0", "", "0", "0", "0", "0", WebServiceUtil.token);
		}
	}

	/** Sum of the realMoney of all records the backend lets the user invoice, in cents. */
	private long invoiceableCents() throws Exception {
		long cents = 0;
		// Pages from 1 upward, and a page with fewer than 10 rows is the last. Eleven records take
		// two calls (10, then 1); exactly ten take three, the last one empty.
		for (int page = 1;; page++) {
			List<Invoice> list = ws.loadInvoiceChargeRec(PHONE, String.valueOf(page), WebServiceUtil.token);
			for (Invoice i : list)
				cents += Math.round(Double.parseDouble(i.getRealMoney()) * 100);
			if (list.size() < 10)
				return cents;
		}
	}

	private static String yuan(long cents) {
		// Formats cents as yuan with two decimals, for example 1234 becomes 12.34, the form the
		// screens and the backend use.
		return String.format("%.2f", cents / 100.0);
	}

	/** My tab → "发票": the invoice application screen, once it shows `rows` records (its first page). */
	private InvoiceApplyActivity applyScreen(int rows) {
		Activity my = openTab(2);
		click(my, R.id.my_invoice_linear);
		InvoiceApplyActivity apply = next(my, InvoiceApplyActivity.class);
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		// Waiting on the adapter count ensures the first page has arrived before the caller
		// touches the rows.
		waitFor(() -> list.getAdapter().getCount() == rows + 1);// + 页脚
		return apply;
	}

	/** Scrolls the record list to its end and lets it come to rest (what loads the next page). */
	private void scrollToEnd(ListView list) {
		// Selects the last position and idles so that the end of the list is laid out. Then it
		// fires the idle scroll state (0) by hand, because no real scrolling happens in the test.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
	}

	/** Picks the invoice type on InvoiceTypeActivity (id: its ptfp / zyfp view) and hands the result back. */
	private void chooseType(InvoiceApplyActivity apply, int id) {
		click(apply, R.id.invoice_apply_type_linear);
		InvoiceTypeActivity type = next(apply, InvoiceTypeActivity.class);
		click(type, id);
		assertTrue(type.isFinishing());
		// The type screen's result code and intent are passed to the apply screen as if the type
		// screen had returned normally.
		shadowOf(apply).receiveResult(type.getIntent(), shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
	}

	/** One paid charge, its record ticked, the type chosen (ptfp / zyfp view), on to the recipient screen. */
	private ActivityController<InvoiceAddressActivity> addressFor(int typeId) throws Exception {
		chargedAndPaid(1);
		InvoiceApplyActivity apply = applyScreen(1);
		// Idles so that the record rows are laid out before row 0 is read below.
		shadowOf(Looper.getMainLooper()).idle();
		chooseType(apply, typeId);
		((ListView) apply.findViewById(R.id.invoice_apply_listview)).getChildAt(0)
				.findViewById(R.id.invoice_apply_list_item_check_box).performClick();
		click(apply, R.id.invoice_apply_button);
		// Takes the started intent instead of calling next, so the address screen is built with a
		// controller that comeBack can drive later.
		Intent started = shadowOf(apply).getNextStartedActivity();
		assertEquals(InvoiceAddressActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<InvoiceAddressActivity> address = Robolectric.buildActivity(InvoiceAddressActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return address;
	}

	/** Back on a screen that stayed below another one. */
	private static void comeBack(ActivityController<?> c) {
		// Replays the lifecycle of a screen uncovered when the one above it finishes. The tests
		// rely on this to see the header saved on the screen above.
		c.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private InvoiceAddressActivity addressScreen(InvoiceApplyActivity apply) {
		click(apply, R.id.invoice_apply_button);
		InvoiceAddressActivity address = next(apply, InvoiceAddressActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return address;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void applyForAnInvoice() throws Exception {
		// Eleven records spill onto a second page, so selecting all after scrolling must cover
		// both pages.
		chargedAndPaid(11);
		// Stores an ordinary header and tax number beforehand, so the address screen fills in the
		// header by itself.
		ws.setInvoiceType(PHONE, "0", "北京某某科技有限公司", null, "91110000123456789X", null, null, null, null, null, null, null,
				WebServiceUtil.token);
		// The expected total is taken from the backend before applying. It is checked on both
		// screens and in the stored application.
		long all = invoiceableCents();
		InvoiceApplyActivity apply = applyScreen(10);
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 12);// 11条记录 + 页脚
		click(apply, R.id.invoice_apply_select_check_box);
		assertEquals("开票金额" + yuan(all) + "元", text(apply, R.id.invoice_apply_totalprice_text_view));
		chooseType(apply, R.id.invoice_type_ptfp_text_view);
		assertEquals("增值税普通发票", text(apply, R.id.invoice_apply_type_text_view));

		InvoiceAddressActivity address = addressScreen(apply);
		assertEquals("增值税普通发票", text(address, R.id.invoice_address_fplx_text_view));
		assertEquals(yuan(all), text(address, R.id.invoice_address_fpje_text_view));
		// The header arrives asynchronously, so the test waits until the field is non-empty.
		waitFor(() -> text(address, R.id.invoice_address_fptt_edit_text).length() > 0);
		assertEquals("北京某某科技有限公司", text(address, R.id.invoice_address_fptt_edit_text));
		type(address, R.id.invoice_address_spr_edit_text, "张三");
		type(address, R.id.invoice_address_lxdh_edit_text, "13912345678");
		type(address, R.id.invoice_address_xxdz_edit_text, "北京市朝阳区某某路1号");
		type(address, R.id.invoice_address_email_edit_text, "zs@example.com");
		click(address, R.id.invoice_address_save_button);
		waitFor(address::isFinishing);
		assertEquals("申请开票成功", toast());

		// The backend now holds exactly one application for the full amount, and no record is left
		// to invoice.
		List<InvoiceApply> applied = ws.getInvoice(PHONE, "0", "1", WebServiceUtil.token);
		assertEquals(1, applied.size());
		assertEquals(yuan(all), applied.get(0).getMoney());
		assertEquals("张三", applied.get(0).getSendee());
		assertEquals("北京某某科技有限公司", applied.get(0).getHeader());
		assertEquals(0, invoiceableCents());
	}

	@Test
	public void selectionTotalFollowsTheTickedRecords() throws Exception {
		chargedAndPaid(2);
		InvoiceApplyActivity apply = applyScreen(2);
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		shadowOf(Looper.getMainLooper()).idle();
		long all = invoiceableCents();
		View row = list.getChildAt(0);
		// Strips the row's label prefix and converts the amount to cents the same way
		// invoiceableCents does.
		long first = Math.round(Double.parseDouble(((TextView) row.findViewById(R.id.invoice_apply_list_item_invoice_text_view))
				.getText().toString().replace("可开票金额：￥", "")) * 100);
		CheckBox selectAll = apply.findViewById(R.id.invoice_apply_select_check_box);
		// Select all totals every record and relabels the box 取消.
		selectAll.performClick();
		assertEquals("开票金额" + yuan(all) + "元", text(apply, R.id.invoice_apply_totalprice_text_view));
		assertEquals("取消", selectAll.getText().toString());
		row.findViewById(R.id.invoice_apply_list_item_check_box).performClick();
		// Unticking one row subtracts only that row's amount. If all were 3.00 and the row 1.20,
		// the total would read 1.80.
		assertEquals("开票金额" + yuan(all - first) + "元", text(apply, R.id.invoice_apply_totalprice_text_view));
		selectAll.performClick();
		// Tapping the box again clears every tick: the total is 0.00 and the label is back to 全选.
		assertEquals("开票金额0.00元", text(apply, R.id.invoice_apply_totalprice_text_view));
		assertEquals("全选", selectAll.getText().toString());
	}

	@Test
	public void applyingNeedsTypeOrdersFullPhoneAndHeader() throws Exception {
		chargedAndPaid(1);
		InvoiceApplyActivity apply = applyScreen(1);
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		shadowOf(Looper.getMainLooper()).idle();
		// The type is checked before the orders, so the first tap warns about the type even though
		// no order is ticked.
		click(apply, R.id.invoice_apply_button);
		assertEquals("选择开票类型", toast());
		chooseType(apply, R.id.invoice_type_ptfp_text_view);
		click(apply, R.id.invoice_apply_button);
		assertEquals("请选择订单", toast());
		assertNull(shadowOf(apply).getNextStartedActivity());

		list.getChildAt(0).findViewById(R.id.invoice_apply_list_item_check_box).performClick();
		InvoiceAddressActivity address = addressScreen(apply);
		type(address, R.id.invoice_address_spr_edit_text, "张三");
		// A six-digit number is not accepted as a contact phone.
		type(address, R.id.invoice_address_lxdh_edit_text, "123456");
		click(address, R.id.invoice_address_save_button);
		assertEquals("请输入联系电话", toast());
		type(address, R.id.invoice_address_lxdh_edit_text, "13912345678");
		type(address, R.id.invoice_address_xxdz_edit_text, "北京市朝阳区某某路1号");
		click(address, R.id.invoice_address_save_button);
		// No header is stored for this account, so saving is refused after every other check
		// passes. The screen stays open and the backend holds no application.
		assertEquals("请设置发票抬头", toast());
		assertFalse(address.isFinishing());
		assertTrue(ws.getInvoice(PHONE, "", "1", WebServiceUtil.token).isEmpty());
	}

	@Test
	public void setTheHeaderAndTaxNumberOfAnOrdinaryInvoice() throws Exception {
		ActivityController<InvoiceAddressActivity> c = addressFor(R.id.invoice_type_ptfp_text_view);
		InvoiceAddressActivity address = c.get();
		click(address, R.id.invoice_address_set_text_view);
		InvoicePtSetActivity set = next(address, InvoicePtSetActivity.class);
		type(set, R.id.invoice_pt_set_fptt_edit_text, "北京某某科技有限公司");
		click(set, R.id.invoice_pt_set_save_button);
		// A header alone is not enough: saving without a tax number warns and keeps the screen
		// open.
		assertEquals("请输入税号", toast());
		type(set, R.id.invoice_pt_set_sh_edit_text, "91110000123456789X");
		click(set, R.id.invoice_pt_set_save_button);
		waitFor(set::isFinishing);
		assertEquals("保存成功", toast());

		InvoiceType saved = ws.getInvoiceType(PHONE, WebServiceUtil.token);
		assertEquals("北京某某科技有限公司", saved.getOrdinaryHeader());
		assertEquals("91110000123456789X", saved.getOrdinaryTaxNo());
		// Resuming the address screen must show the header that was just saved.
		comeBack(c);
		waitFor(() -> text(address, R.id.invoice_address_fptt_edit_text).length() > 0);
		assertEquals("北京某某科技有限公司", text(address, R.id.invoice_address_fptt_edit_text));
	}

	/** On InvoiceZySetActivity, taps image view `id`, picks `file` from the gallery, and lets it be cropped and uploaded. */
	private void upload(ActivityController<InvoiceZySetActivity> zy, int id, File file) {
		click(zy.get(), id);
		InvoiceImageActivity image = next(zy.get(), InvoiceImageActivity.class);
		click(image, R.id.invoice_xiangce_text_view);
		Intent pick = shadowOf(image).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A made-up gallery URI. Its content-resolver cursor returns the file path in the DATA
		// column, which lets the picked image be resolved to the file.
		Uri picked = Uri.parse("content://gallery.test/images/" + file.getName());
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(image.getContentResolver()).setCursor(picked, cursor);
		shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(image).getNextStartedActivity();
		// The crop screen is run from the intent the image screen started, and its result is
		// passed back by hand.
		CropImageActivity cropped = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		shadowOf(image).receiveResult(crop, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());
		assertTrue(image.isFinishing());
		// Handing the image screen's result to the special-invoice screen starts the upload. The
		// test treats the progress dialog closing as the end of the upload.
		shadowOf(zy.get()).receiveResult(image.getIntent(), shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
		waitFor(() -> !zy.get().progersssDialog.isShowing());// 上传完毕
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// ImageView.setImageURI解码所选图片
	public void setTheSpecialInvoiceDataWithLicenceAndTaxpayerCertificate() throws Exception {
		ActivityController<InvoiceAddressActivity> c = addressFor(R.id.invoice_type_zyfp_text_view);
		InvoiceAddressActivity address = c.get();
		click(address, R.id.invoice_address_set_text_view);
		Intent started = shadowOf(address).getNextStartedActivity();
		assertEquals(InvoiceZySetActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<InvoiceZySetActivity> zy = Robolectric.buildActivity(InvoiceZySetActivity.class, started).setup();
		InvoiceZySetActivity set = zy.get();
		type(set, R.id.invoice_zy_set_fptt_edit_text, "北京某某科技有限公司");
		type(set, R.id.invoice_zy_set_sh_edit_text, "91110000123456789X");
		type(set, R.id.invoice_zy_set_zcdz_edit_text, "北京市朝阳区某某路1号");
		type(set, R.id.invoice_zy_set_zcdh_edit_text, "010-12345678");
		type(set, R.id.invoice_zy_set_khyh_edit_text, "某某银行北京分行");
		type(set, R.id.invoice_zy_set_yhzh_edit_text, "6222000011112222");
		click(set, R.id.invoice_zy_set_save_button);
		// Every text field is filled, but saving is refused until the licence image has been
		// uploaded.
		assertEquals("请上传营业执照！", toast());

		upload(zy, R.id.invoice_zy_set_image1, photo("licence.jpg"));
		upload(zy, R.id.invoice_zy_set_image2, photo("taxpayer.jpg"));
		click(set, R.id.invoice_zy_set_save_button);
		waitFor(set::isFinishing);
		assertEquals("保存成功", toast());

		InvoiceType saved = ws.getInvoiceType(PHONE, WebServiceUtil.token);
		assertEquals("北京某某科技有限公司", saved.getSpecialHeader());
		assertEquals("6222000011112222", saved.getBankAccount());
		// The stored image URLs end with the phone plus a fixed suffix for each kind of document.
		assertTrue(saved.getBusinessUrl().endsWith(PHONE + "_businessLicense"));
		assertTrue(saved.getTaxRegUrl().endsWith(PHONE + "_taxpayer"));
		comeBack(c);
		waitFor(() -> text(address, R.id.invoice_address_fptt_edit_text).length() > 0);
		assertEquals("北京某某科技有限公司", text(address, R.id.invoice_address_fptt_edit_text));
		click(address, R.id.invoice_address_set_text_view);// 再次打开：已存的营业执照和证书
		InvoiceZySetActivity again = next(address, InvoiceZySetActivity.class);
		Drawable.ConstantState addPic = again.getDrawable(R.drawable.gridview_addpic).getConstantState();// 布局里的占位图
		// Both image views must move off the placeholder. They are compared by constant state,
		// because loading a saved image replaces the drawable.
		waitFor(() -> ((ImageView) again.findViewById(R.id.invoice_zy_set_image1)).getDrawable().getConstantState() != addPic
				&& ((ImageView) again.findViewById(R.id.invoice_zy_set_image2)).getDrawable().getConstantState() != addPic);
	}

	private File photo(String name) throws Exception {
		File f = tmp.newFile(name);
		// Writes an 8×8 black PNG under the given name, which is enough to decode and crop.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void readTheInvoicingNotes() throws Exception {
		// No charges: the apply screen opens with only its footer row.
		chargedAndPaid(0);
		InvoiceApplyActivity apply = applyScreen(0);
		click(apply, R.id.invoice_apply_kpsm_text_view);
		InvoiceExplainActivity notes = next(apply, InvoiceExplainActivity.class);
		assertTrue(text(notes, R.id.invoice_explain_text_view).contains("开票"));
	}

	@Test
	@Config(shadows = LayoutTabActivity.class)
	public void seeInvoiceHistoryAndCancelAnApplication() throws Exception {
		chargedAndPaid(11);
		// Applies once for each of the ten records on page 1. The one remaining record then
		// becomes page 1's first and gets the eleventh application, with a distinct header.
		for (Invoice rec : ws.loadInvoiceChargeRec(PHONE, "1", WebServiceUtil.token))
			ws.applyInvoice(PHONE, "0", rec.getRealMoney(), "张三", "13912345678", "北京市朝阳区某某路1号", "某某公司", rec.getRecNo() + ",",
					"", WebServiceUtil.token);
		Invoice last = ws.loadInvoiceChargeRec(PHONE, "1", WebServiceUtil.token).get(0);
		ws.applyInvoice(PHONE, "0", last.getRealMoney(), "李四", "13912345678", "北京市海淀区某某路2号", "最后公司", last.getRecNo() + ",",
				"", WebServiceUtil.token);
		InvoiceApplyActivity apply = applyScreen(0);
		click(apply, R.id.invoice_apply_kpls_text_view);
		InvoiceApplyInfoActivity history = next(apply, InvoiceApplyInfoActivity.class);
		ListView list = history.findViewById(R.id.invoice_apply_info_listview);
		// The history lists ten applications per page, and loading more brings in the eleventh.
		waitFor(() -> list.getAdapter().getCount() == 10);
		((XRefreshView) history.findViewById(R.id.custom_view)).startLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 11);
		shadowOf(Looper.getMainLooper()).idle();
		// The last application is listed first.
		assertEquals("最后公司", ((TextView) list.getChildAt(0).findViewById(R.id.invoice_apply_info_list_item_name_text_view)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		InvoiceInfoActivity info = next(history, InvoiceInfoActivity.class);
		assertEquals("已申请", text(info, R.id.invoice_info_kpzt_text_view));
		assertEquals("最后公司", text(info, R.id.invoice_info_kptt_text_view));
		assertEquals(last.getRealMoney(), text(info, R.id.invoice_info_df_text_view));
		assertEquals("李四", text(info, R.id.invoice_info_spr_text_view));
		assertEquals(View.VISIBLE, info.findViewById(R.id.invoice_info_cancel_text_view).getVisibility());
		click(info, R.id.invoice_info_cancel_text_view);
		waitFor(info::isFinishing);
		assertEquals("取消申请成功", toast());
		// Once cancelled, the application is found under state 1, and its record is invoiceable
		// again.
		assertEquals("1", ws.getInvoice(PHONE, "1", "1", WebServiceUtil.token).get(0).getState());
		assertEquals(last.getRecNo(), ws.loadInvoiceChargeRec(PHONE, "1", WebServiceUtil.token).get(0).getRecNo());

		// 列表未刷新，再次取消同一申请：后台拒绝，提示其错误
		list.performItemClick(list.getChildAt(0), 0, 0);
		InvoiceInfoActivity again = next(history, InvoiceInfoActivity.class);
		click(again, R.id.invoice_info_cancel_text_view);
		waitFor(() -> "该发票申请已取消".equals(toast()));
		assertFalse(again.isFinishing());

		// 受理中无发票，再回到已申请：列表重新显示
		View empty = history.findViewById(R.id.my_credit_empty_linear), rows = history.findViewById(R.id.custom_view);
		// Tab 2 has no applications, so the empty view replaces the list. Back on tab 0, the ten
		// rows are reloaded and the list is shown again.
		history.getTabHost().setCurrentTabByTag("2");
		waitFor(() -> empty.getVisibility() == View.VISIBLE && rows.getVisibility() == View.GONE);
		history.getTabHost().setCurrentTabByTag("0");
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}
}
