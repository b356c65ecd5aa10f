package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.InvoiceApply;
import com.welbebex.fscharge.entity.InvoiceType;
import com.welbebex.fscharge.invoice.InvoiceAddressActivity;
import com.welbebex.fscharge.invoice.InvoiceApplyActivity;
import com.welbebex.fscharge.invoice.InvoicePtSetActivity;
import com.welbebex.fscharge.invoice.InvoiceTypeActivity;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InvoiceJobsTest extends BackendTest {
	private static final String PHONE = "13800138011";
	private final CposWebService ws = new CposWebService();

	@Before
	public void freshInvoiceFlag() {
		WebServiceUtil.invoiceIsRefresh = false;// 全局标志，如新启动时
	}

	/** Signs in on this phone, tops up by Alipay (paid by the test) and charges and pays `count` times on pile 1101000001. */
	private void chargedAndPaid(int count) throws Exception {
		signIn(PHONE, "abc123");
		// 以本机设备号重新登录并记住，如LoginActivity所做(MainActivity从"cpos"读取)
		WebServiceUtil.token = ws.loginApp(PHONE, "abc123", Build.SERIAL, "5.1.4", "xg").getToken();
		RuntimeEnvironment.getApplication().getSharedPreferences("cpos", 0).edit().putString("phone", PHONE)
				.putString("token", WebServiceUtil.token).commit();
		ws.addAliPay(PHONE, PHONE, "1", "1000", WebServiceUtil.token);
		backend.markPaid(backend.lastOrderNo());
		for (int i = 0; i < count; i++) {
			String orderNo = ws.getStartCharge(PHONE, "1101000001", WebServiceUtil.token).getOrderNo();
			backend.advance((5 + i) * 60000);
			ws.getStopCharge(PHONE, "1101000001", orderNo, WebServiceUtil.token);
			ws.accountChgPayment(PHONE, orderNo, "0", "", "0", "0", "0", "0", WebServiceUtil.token);
		}
	}

	/** Sum of the realMoney of all records the backend lets the user invoice, in cents. */
	private long invoiceableCents() throws Exception {
		long cents = 0;
		for (int page = 1;; page++) {
			List<Invoice> list = ws.loadInvoiceChargeRec(PHONE, String.valueOf(page), WebServiceUtil.token);
			for (Invoice i : list)
				cents += Math.round(Double.parseDouble(i.getRealMoney()) * 100);
			if (list.size() < 10)
				return cents;
		}
	}

	private static String yuan(long cents) {
		return String.format("%.2f", cents / 100.0);
	}

	/** My tab → "发票": the invoice application screen with its first page of records. */
	private InvoiceApplyActivity applyScreen() {
		Activity my = openTab(2);
		click(my, R.id.my_invoice_linear);
		InvoiceApplyActivity apply = next(my, InvoiceApplyActivity.class);
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		return apply;
	}

	/** Scrolls the record list to its end and lets it come to rest (what loads the next page). */
	private void scrollToEnd(ListView list) {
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
		shadowOf(apply).receiveResult(type.getIntent(), shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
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
		chargedAndPaid(11);
		ws.setInvoiceType(PHONE, "0", "北京某某科技有限公司", null, "91110000123456789X", null, null, null, null, null, null, null,
				WebServiceUtil.token);
		long all = invoiceableCents();
		InvoiceApplyActivity apply = applyScreen();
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
		waitFor(() -> text(address, R.id.invoice_address_fptt_edit_text).length() > 0);
		assertEquals("北京某某科技有限公司", text(address, R.id.invoice_address_fptt_edit_text));
		type(address, R.id.invoice_address_spr_edit_text, "张三");
		type(address, R.id.invoice_address_lxdh_edit_text, "13912345678");
		type(address, R.id.invoice_address_xxdz_edit_text, "北京市朝阳区某某路1号");
		type(address, R.id.invoice_address_email_edit_text, "zs@example.com");
		click(address, R.id.invoice_address_save_button);
		waitFor(address::isFinishing);
		assertEquals("申请开票成功", toast());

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
		InvoiceApplyActivity apply = applyScreen();
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		shadowOf(Looper.getMainLooper()).idle();
		long all = invoiceableCents();
		long first = Math.round(Double.parseDouble(ws.loadInvoiceChargeRec(PHONE, "1", WebServiceUtil.token).get(0).getRealMoney()) * 100);
		CheckBox selectAll = apply.findViewById(R.id.invoice_apply_select_check_box);
		selectAll.performClick();
		assertEquals("开票金额" + yuan(all) + "元", text(apply, R.id.invoice_apply_totalprice_text_view));
		assertEquals("取消", selectAll.getText().toString());
		list.getChildAt(0).findViewById(R.id.invoice_apply_list_item_check_box).performClick();
		assertEquals("开票金额" + yuan(all - first) + "元", text(apply, R.id.invoice_apply_totalprice_text_view));
		selectAll.performClick();
		assertEquals("开票金额0.00元", text(apply, R.id.invoice_apply_totalprice_text_view));
		assertEquals("全选", selectAll.getText().toString());
	}

	@Test
	public void applyingNeedsTypeOrdersFullPhoneAndHeader() throws Exception {
		chargedAndPaid(1);
		InvoiceApplyActivity apply = applyScreen();
		ListView list = apply.findViewById(R.id.invoice_apply_listview);
		shadowOf(Looper.getMainLooper()).idle();
		click(apply, R.id.invoice_apply_button);
		assertEquals("选择开票类型", toast());
		chooseType(apply, R.id.invoice_type_ptfp_text_view);
		click(apply, R.id.invoice_apply_button);
		assertEquals("请选择订单", toast());
		assertNull(shadowOf(apply).getNextStartedActivity());

		list.getChildAt(0).findViewById(R.id.invoice_apply_list_item_check_box).performClick();
		InvoiceAddressActivity address = addressScreen(apply);
		type(address, R.id.invoice_address_spr_edit_text, "张三");
		type(address, R.id.invoice_address_lxdh_edit_text, "123456");
		click(address, R.id.invoice_address_save_button);
		assertEquals("请输入联系电话", toast());
		type(address, R.id.invoice_address_lxdh_edit_text, "13912345678");
		type(address, R.id.invoice_address_xxdz_edit_text, "北京市朝阳区某某路1号");
		click(address, R.id.invoice_address_save_button);
		assertEquals("请设置发票抬头", toast());
		assertFalse(address.isFinishing());
		assertTrue(ws.getInvoice(PHONE, "", "1", WebServiceUtil.token).isEmpty());
	}
}
