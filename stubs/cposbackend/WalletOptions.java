// Stand-in for the CPOS backend: wallet options. Pay orders (Alipay, WeChat Pay, UnionPay,
// getOrder) are billing: they stay unpaid until a test calls CposBackend.markPaid(orderNo).
// Also recharge presets, recharge records, coupons, credit, monthly bill, invoices, refunds.
package cposbackend;

import static cposbackend.CposBackend.fail;
import static cposbackend.CposBackend.fmt;
import static cposbackend.CposBackend.money;
import static cposbackend.CposBackend.num;
import static cposbackend.CposBackend.ok;
import static cposbackend.CposBackend.page;
import static cposbackend.CposBackend.round2;
import static cposbackend.CposBackend.s;
import static cposbackend.CposBackend.unauthorized;
import static cposbackend.CposBackend.withData;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cposbackend.Model.Account;
import cposbackend.Model.Card;
import cposbackend.Model.ChargeOrder;
import cposbackend.Model.Coupon;
import cposbackend.Model.CreditRec;
import cposbackend.Model.InvoiceApp;
import cposbackend.Model.InvoiceTitle;
import cposbackend.Model.PayOrder;
import cposbackend.Model.Refund;

final class WalletOptions {

	static final double MAX_RECHARGE = 9999;
	static final long DAY = 24 * 3600 * 1000L;

	private final CposBackend b;

	WalletOptions(CposBackend b) {
		this.b = b;
	}

	private Model m() {
		return b.m;
	}

	// ---------------- 优惠券、积分 ----------------

	void giveCoupon(Account a, JSONObject template, double money) throws Exception {
		Coupon c = new Coupon();
		c.id = m().nextId();
		c.code = "Q" + c.id;
		c.owner = a;
		c.money = money;
		c.couponScope = template.getString("couponScope");
		c.userScope = template.getString("userScope");
		c.useRule = template.getString("useRule");
		c.start = b.now();
		c.end = c.start + template.getInt("days") * DAY;
		m().coupons.add(c);
	}

	int usableCoupons(Account a) {
		int n = 0;
		for (Coupon c : m().coupons)
			if (c.owner == a && "0".equals(c.state) && b.now() <= c.end)
				n++;
		return n;
	}

	// creditType: 0获得 1使用
	void addCredit(Account a, int credit, String creditType, String title, String chgRecNo) {
		CreditRec r = new CreditRec();
		r.id = m().nextId();
		r.owner = a;
		r.credit = credit;
		r.creditType = creditType;
		r.detailTitle = title;
		r.chgRecNo = chgRecNo;
		r.time = b.now();
		a.credit += "0".equals(creditType) ? credit : -credit;
		m().credits.add(r);
	}

	JSONObject couponJson(Coupon c) throws Exception {
		JSONObject o = new JSONObject();
		o.put("id", c.id);
		o.put("code", c.code);
		o.put("money", money(c.money));
		o.put("couponScope", c.couponScope);
		o.put("userScope", c.userScope);
		o.put("useRule", c.useRule);
		o.put("startTime", fmt(c.start));
		o.put("endTime", fmt(c.end));
		o.put("state", "0".equals(c.state) && b.now() > c.end ? "2" : c.state);
		o.put("accountUid", c.owner.phone);
		return o;
	}

	// state: 0未使用 1已使用 2已过期
	JSONObject getMyCoupon(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String state = s(req, "state");
		List<JSONObject> items = new ArrayList<>();
		for (Coupon c : CposBackend.reversed(m().coupons)) {
			if (c.owner != a)
				continue;
			JSONObject o = couponJson(c);
			if (state.length() == 0 || state.equals(o.getString("state")))
				items.add(o);
		}
		return withData(ok(""), page(items, req));
	}

	JSONObject getMyCredit(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		List<JSONObject> items = new ArrayList<>();
		for (CreditRec r : CposBackend.reversed(m().credits)) {
			if (r.owner != a)
				continue;
			JSONObject o = new JSONObject();
			o.put("id", r.id);
			o.put("accountUid", a.phone);
			o.put("chgRecNo", r.chgRecNo);
			o.put("creditType", r.creditType);
			o.put("credit", String.valueOf(r.credit));
			o.put("createTime", fmt(r.time));
			o.put("startTime", fmt(r.time));
			o.put("endTime", fmt(r.time + 365 * DAY));
			o.put("detailTitle", r.detailTitle);
			items.add(o);
		}
		return withData(ok(""), page(items, req));
	}

	// ---------------- 充值 ----------------

	JSONObject getRechgMoney(JSONObject req) throws Exception {
		// phone为要充值的账号(可能不是登录用户)，只校验token
		if (b.authToken(req) == null)
			return unauthorized();
		JSONObject presets = m().seed.getJSONObject("rechargePresets");
		JSONObject o = ok("");
		o.put("type", presets.getInt("type"));
		o.put("data", presets.getJSONArray("data"));
		return o;
	}

	private static String channelName(String channel) {
		switch (channel) {
		case "0": return "支付宝";
		case "1": return "微信";
		case "2": return "银联";
		default: return "在线";
		}
	}

	/** A new unpaid pay order, or null with the refusal in why[0]. type: 1 APP账户 0 IC卡. */
	private PayOrder newPayOrder(Account payer, String channel, JSONObject req, String[] why) {
		String type = s(req, "type");
		String account = s(req, "rechgAccount");
		double amount = num(s(req, "totalAmount"));
		if (account.length() == 0)
			why[0] = "请输入充值账号";
		else if (amount <= 0)
			why[0] = "请输入充值金额";
		else if (amount > MAX_RECHARGE)
			why[0] = "已超出系统允许充值的最大额度";
		else if ("0".equals(type) && !m().cards.containsKey(account))
			why[0] = "卡号不存在";
		else if (!"0".equals(type) && !m().accounts.containsKey(account))
			why[0] = "充值账号不存在";
		if (why[0] != null)
			return null;
		PayOrder o = new PayOrder();
		o.orderNo = b.newOrderNo("P");
		o.channel = channel;
		o.type = "0".equals(type) ? "0" : "1";
		o.payer = payer.phone;
		o.account = account;
		o.money = round2(amount);
		o.createTime = b.now();
		m().payOrders.put(o.orderNo, o);
		return o;
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte x : d)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	JSONObject addAliPay(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		PayOrder o = newPayOrder(a, "0", req, why);
		if (o == null)
			return fail(why[0]);
		JSONObject biz = new JSONObject();
		biz.put("out_trade_no", o.orderNo);
		biz.put("total_amount", money(o.money));
		biz.put("subject", "0".equals(o.type) ? "IC卡充值" : "账户充值");
		biz.put("product_code", "QUICK_MSECURITY_PAY");
		String content = "app_id=2016000000000000&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
				+ "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + URLEncoder.encode(b.url() + "alipay/notify", "UTF-8")
				+ "&sign_type=RSA2&timestamp=" + URLEncoder.encode(fmt(o.createTime), "UTF-8") + "&version=1.0";
		// The sign is an uppercase MD5 hex of the query string plus the seed's secretKey, not the
		// RSA-SHA256 signature that sign_type=RSA2 announces and Alipay verifies.
		return withData(ok(""), content + "&sign=" + md5(content + m().seed.getJSONObject("cos").getString("secretKey")));
	}

	// bizContent为支付宝同步返回的alipay_trade_app_pay_response
	JSONObject getAliPay(JSONObject req) throws Exception {
		// phone为充值账号(手机号或IC卡号)，只校验token
		if (b.authToken(req) == null)
			return unauthorized();
		String tradeNo = "";
		String biz = s(req, "bizContent");
		try {
			tradeNo = new JSONObject(biz).optString("out_trade_no", "");
		} catch (Exception e) {
			java.util.regex.Matcher mt = java.util.regex.Pattern.compile("\"out_trade_no\"\\s*:\\s*\"([^\"]+)\"").matcher(biz);
			if (mt.find())
				tradeNo = mt.group(1);
		}
		PayOrder o = m().payOrders.get(tradeNo);
		if (o == null)
			return fail("订单不存在");
		if (!o.paid)
			return fail("订单未支付");
		return ok("充值成功！");
	}

	JSONObject addWeixinPay(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		PayOrder o = newPayOrder(a, "1", req, why);
		if (o == null)
			return fail(why[0]);
		JSONObject data = new JSONObject();
		String nonce = b.newToken();
		String ts = String.valueOf(b.now() / 1000);
		data.put("mchId", "1900000109");
		data.put("prepayId", "wx" + o.orderNo);
		data.put("nonceStr", nonce);
		data.put("timeStamp", ts);
		// WeChat Pay's app-pay MD5 signature also covers appid and appends &key= with the merchant
		// key before hashing; this string has neither and is not uppercased.
		data.put("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=wx" + o.orderNo
				+ "&timestamp=" + ts));
		data.put("outTradeNo", o.orderNo);
		return withData(ok(""), data);
	}

	JSONObject getWeixinPay(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		PayOrder o = m().payOrders.get(s(req, "outTradeNo"));
		if (o == null)
			return fail("订单不存在");
		JSONObject r = ok("");
		r.put("order", o.paid ? "SUCCESS" : "NOTPAY");
		return r;
	}

	// 表单接口，App不发送token
	JSONObject getOrder(JSONObject req) throws Exception {
		Account a = m().accounts.get(s(req, "phone"));
		if (a == null)
			return fail("该手机号未注册");
		double price = num(s(req, "price"));
		if (price <= 0 || price > MAX_RECHARGE)
			return fail("充值金额有误");
		PayOrder o = new PayOrder();
		o.orderNo = b.newOrderNo("P");
		o.channel = "3";
		o.type = "1";
		o.payer = a.phone;
		o.account = a.phone;
		o.money = round2(price);
		o.createTime = b.now();
		m().payOrders.put(o.orderNo, o);
		JSONObject r = ok("");
		r.put("order", o.orderNo);
		return r;
	}

	/** GET sim/getacptn: a new UnionPay order number (tn); the app tells no account or amount. */
	String unionPayOrder() {
		PayOrder o = new PayOrder();
		o.orderNo = b.stamp() + String.format("%07d", Integer.parseInt(m().nextId()));
		o.channel = "2";
		o.type = "1";
		o.createTime = b.now();
		m().payOrders.put(o.orderNo, o);
		return o.orderNo;
	}

	boolean markPaid(String orderNo) {
		PayOrder o = m().payOrders.get(orderNo);
		if (o == null || o.paid)
			return false;
		o.paid = true;
		o.payTime = b.now();
		o.tradeNo = "T" + orderNo;
		try {
			if ("0".equals(o.type)) {
				Card c = m().cards.get(o.account);
				if (c != null)
					c.money = round2(c.money + o.money);
			} else if (o.account != null && m().accounts.containsKey(o.account)) {
				Account a = m().accounts.get(o.account);
				a.money = round2(a.money + o.money);
				double give = 0;
				JSONArray presets = m().seed.getJSONObject("rechargePresets").getJSONArray("data");
				for (int i = 0; i < presets.length(); i++)
					if (num(presets.getJSONObject(i).getString("rchgMoney")) <= o.money)
						give = Math.max(give, num(presets.getJSONObject(i).getString("giveMoney")));
				if (give > 0)
					giveCoupon(a, m().seed.getJSONObject("giftCoupon"), give);
				b.accounts.message(a, "充值成功", "您通过" + channelName(o.channel) + "充值" + money(o.money) + "元已到账"
						+ (give > 0 ? "，赠送" + money(give) + "元优惠券" : "") + "。", "0");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	JSONObject getRechgRec(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		List<PayOrder> mine = new ArrayList<>();
		for (PayOrder o : m().payOrders.values())
			if (o.paid && (a.phone.equals(o.payer) || ("1".equals(o.type) && a.phone.equals(o.account))))
				mine.add(o);
		mine.sort((x, y) -> Long.compare(y.payTime, x.payTime));
		List<JSONObject> items = new ArrayList<>();
		for (PayOrder o : mine) {
			JSONObject r = new JSONObject();
			r.put("type", channelName(o.channel) + ("0".equals(o.type) ? "IC卡充值" : "充值"));
			r.put("time", fmt(o.payTime));
			r.put("money", money(o.money));
			r.put("recNo", o.orderNo);
			r.put("accountUid", o.account);
			items.add(r);
		}
		return withData(ok(""), page(items, req));
	}

	JSONObject monthBill(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		JSONArray data = new JSONArray();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(b.now());
		c.add(Calendar.MONTH, -5);
		for (int i = 0; i < 6; i++) {
			int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
			String ym = String.format("%04d-%02d", year, month);
			double recharge = 0, charge = 0, kwh = 0;
			long length = 0;
			for (PayOrder o : m().payOrders.values())
				if (o.paid && "1".equals(o.type) && a.phone.equals(o.account) && fmt(o.payTime).startsWith(ym))
					recharge += o.money;
			for (ChargeOrder o : m().orders)
				if (o.account == a && "1".equals(o.payState) && fmt(o.payTime).startsWith(ym)) {
					charge += o.realMoney;
					kwh += b.charges.kwh(o);
					length += Long.parseLong(b.charges.minutes(o));
				}
			JSONObject o = new JSONObject();
			o.put("year", String.valueOf(year));
			o.put("month", String.valueOf(month));
			o.put("rechargeMoney", money(recharge));
			o.put("chargeMoney", money(charge));
			o.put("chargeQuantity", String.format(java.util.Locale.US, "%.2f", kwh));
			o.put("chargeLength", String.valueOf(length));
			data.put(o);
			c.add(Calendar.MONTH, 1);
		}
		return withData(ok(""), data);
	}

	// ---------------- 发票 ----------------

	JSONObject getInvoiceChargeRec(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		List<JSONObject> items = new ArrayList<>();
		for (ChargeOrder o : CposBackend.reversed(m().orders))
			if (o.account == a && "1".equals(o.payState) && "0".equals(o.invoiceState))
				items.add(b.charges.recordJson(o));
		return withData(ok(""), page(items, req));
	}

	// type: 0普通发票 1增值税专用发票
	JSONObject applyInvoice(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String type = s(req, "type");
		if (!"0".equals(type) && !"1".equals(type))
			return fail("选择开票类型");
		if ("1".equals(type) && (a.invoiceTitle == null || a.invoiceTitle.specialHeader == null))
			return fail("请先设置增值税专用发票信息");
		if (s(req, "header").length() == 0)
			return fail("请设置发票抬头");
		if (s(req, "sendee").length() == 0)
			return fail("请输入收件人");
		if (s(req, "telphone").length() <= 6)
			return fail("请输入正确的联系电话");
		if (s(req, "address").length() == 0)
			return fail("请输入详细地址");
		List<ChargeOrder> picked = new ArrayList<>();
		double total = 0;
		for (String id : s(req, "chgRecIds").split(",")) {
			if (id.trim().length() == 0)
				continue;
			ChargeOrder o = m().order(id.trim());
			if (o == null || o.account != a || !"1".equals(o.payState) || !"0".equals(o.invoiceState) || picked.contains(o))
				return fail("订单" + id.trim() + "不可开票");
			picked.add(o);
			total += o.realMoney;
		}
		if (picked.isEmpty())
			return fail("请选择订单");
		total = round2(total);
		if (Math.abs(num(s(req, "money")) - total) > 0.005)
			return fail("开票金额与订单金额不符");
		InvoiceApp inv = new InvoiceApp();
		inv.recNo = "I" + b.stamp() + m().nextId();
		inv.account = a;
		inv.type = type;
		inv.money = total;
		inv.sendee = s(req, "sendee");
		inv.telphone = s(req, "telphone");
		inv.address = s(req, "address");
		inv.header = s(req, "header");
		inv.email = s(req, "email");
		inv.createTime = b.now();
		for (ChargeOrder o : picked) {
			o.invoiceState = "1";
			inv.orders.add(o);
		}
		m().invoices.add(inv);
		return ok("申请开票成功");
	}

	// state: 0已申请 1取消申请 2受理中 3已开票 4已邮寄 5已发邮箱
	JSONObject getInvoice(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String state = s(req, "state");
		List<JSONObject> items = new ArrayList<>();
		for (InvoiceApp inv : CposBackend.reversed(m().invoices)) {
			if (inv.account != a || (state.length() > 0 && !state.equals(inv.state)))
				continue;
			JSONObject o = new JSONObject();
			o.put("recNo", inv.recNo);
			o.put("createTime", fmt(inv.createTime));
			o.put("accountId", a.id);
			o.put("userId", a.phone);
			o.put("money", money(inv.money));
			o.put("remarks", inv.email);
			o.put("type", inv.type);
			o.put("sendee", inv.sendee);
			o.put("header", inv.header);
			o.put("telphone", inv.telphone);
			o.put("state", inv.state);
			o.put("address", inv.address);
			items.add(o);
		}
		return withData(ok(""), page(items, req));
	}

	private InvoiceApp invoice(Account a, String recNo) {
		for (InvoiceApp inv : m().invoices)
			if (inv.account == a && inv.recNo.equals(recNo))
				return inv;
		return null;
	}

	JSONObject getInvoiceDetail(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		InvoiceApp inv = invoice(a, s(req, "recNo"));
		if (inv == null)
			return fail("发票申请不存在");
		List<JSONObject> items = new ArrayList<>();
		for (ChargeOrder o : inv.orders)
			items.add(b.charges.recordJson(o));
		return withData(ok(""), page(items, req));
	}

	JSONObject cancelInvoice(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		InvoiceApp inv = invoice(a, s(req, "recNo"));
		if (inv == null)
			return fail("发票申请不存在");
		if ("1".equals(inv.state))
			return fail("该发票申请已取消");
		if (!"0".equals(inv.state))
			return fail("发票已受理，无法取消");
		inv.state = "1";
		for (ChargeOrder o : inv.orders)
			o.invoiceState = "0";
		return ok("取消申请成功");
	}

	JSONObject addInvoiceType(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String type = s(req, "type");
		String header = s(req, "header"), taxNo = s(req, "taxNo");
		if (header.length() == 0)
			return fail("请设置发票抬头");
		if (taxNo.length() == 0)
			return fail("请输入税号");
		InvoiceTitle t = a.invoiceTitle != null ? a.invoiceTitle : new InvoiceTitle();
		if ("1".equals(type)) {
			String[][] need = { { "telphone", "请输入注册电话" }, { "address", "请输入注册地址" }, { "bankName", "请输入开户银行" },
					{ "bankAccount", "请输入银行账号" }, { "businessUrl", "请上传营业执照！" }, { "taxRegUrl", "请上传一般纳税人证明！" } };
			for (String[] n : need)
				if (s(req, n[0]).length() == 0)
					return fail(n[1]);
			t.specialHeader = header;
			t.specialTaxNo = taxNo;
			t.telphone = s(req, "telphone");
			t.address = s(req, "address");
			t.bankName = s(req, "bankName");
			t.bankAccount = s(req, "bankAccount");
			t.businessUrl = s(req, "businessUrl");
			t.taxRegUrl = s(req, "taxRegUrl");
		} else if ("0".equals(type)) {
			t.ordinaryHeader = header;
			t.ordinaryTaxNo = taxNo;
		} else {
			return fail("选择开票类型");
		}
		a.invoiceTitle = t;
		return ok("保存成功");
	}

	JSONObject getInvoiceType(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		JSONObject data = new JSONObject();
		InvoiceTitle t = a.invoiceTitle;
		if (t == null) {
			data.put("invoiceType", JSONObject.NULL);
		} else {
			JSONObject o = new JSONObject();
			String[][] fields = { { "ordinaryHeader", t.ordinaryHeader }, { "ordinaryTaxNo", t.ordinaryTaxNo },
					{ "specialHeader", t.specialHeader }, { "specialTaxNo", t.specialTaxNo },
					{ "taxNo", t.specialTaxNo != null ? t.specialTaxNo : t.ordinaryTaxNo }, { "telphone", t.telphone },
					{ "address", t.address }, { "bankName", t.bankName }, { "bankAccount", t.bankAccount },
					{ "businessUrl", t.businessUrl }, { "taxRegUrl", t.taxRegUrl }, { "taxpayerUrl", t.taxRegUrl } };
			for (String[] f : fields)
				if (f[1] != null)
					o.put(f[0], f[1]);
			data.put("invoiceType", o);
		}
		return withData(ok(""), data);
	}

	// ---------------- 退款 ----------------

	// App的退款接口只读带 state、error、data 的回答：拒绝和401也带 data
	private static JSONObject refused(JSONObject answer) throws Exception {
		return withData(answer, JSONObject.NULL);
	}

	/** Paid Alipay/WeChat top-ups of the account that are not refunded yet. */
	private List<PayOrder> refundable(Account a) {
		List<PayOrder> list = new ArrayList<>();
		for (PayOrder o : m().payOrders.values())
			if (o.paid && !o.refunded && "1".equals(o.type) && a.phone.equals(o.account)
					&& ("0".equals(o.channel) || "1".equals(o.channel)))
				list.add(o);
		list.sort((x, y) -> Long.compare(y.payTime, x.payTime));
		return list;
	}

	private double canRefund(Account a) {
		double sum = 0;
		for (PayOrder o : refundable(a))
			sum += o.money;
		return round2(Math.max(0, Math.min(a.money, sum)));
	}

	private JSONObject refundJson(PayOrder o, double refundMoney, String status) throws Exception {
		JSONObject r = new JSONObject();
		r.put("recNo", o.orderNo);
		r.put("rchgTime", fmt(o.payTime));
		r.put("paymentType", o.channel);
		r.put("money", money(o.money));
		r.put("refundMoney", money(refundMoney));
		if (status != null)
			r.put("STATUS", status);
		r.put("tradeNo", o.tradeNo);
		return r;
	}

	JSONObject refundmentInfo(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return refused(unauthorized());
		double can = canRefund(a);
		JSONObject data = new JSONObject();
		data.put("money", money(a.money));
		data.put("canRefundMoney", money(can));
		data.put("cannotRefundMoney", money(Math.max(0, a.money - can)));
		return withData(ok(""), data);
	}

	JSONObject getRchgRecListForRefundment(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return refused(unauthorized());
		List<JSONObject> items = new ArrayList<>();
		for (PayOrder o : refundable(a))
			items.add(refundJson(o, Math.max(0, Math.min(o.money, a.money)), null));
		return withData(ok(""), page(items, req));
	}

	// 退款金额由后台按该笔充值和当前余额计算(App发送的money是充值金额)
	JSONObject applyRefundment(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return refused(unauthorized());
		PayOrder o = m().payOrders.get(s(req, "recNo"));
		if (o == null || !refundable(a).contains(o))
			return refused(fail("该充值记录不可退款"));
		double refund = round2(Math.min(o.money, a.money));
		if (refund <= 0)
			return refused(fail("账户余额不足，无法退款"));
		a.money = round2(a.money - refund);
		o.refunded = true;
		Refund r = new Refund();
		r.order = o;
		r.refundMoney = refund;
		r.time = b.now();
		m().refunds.add(r);
		return withData(ok("退款申请已提交，请等待审核"), refundJson(o, refund, r.status));
	}

	JSONObject refundmentList(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return refused(unauthorized());
		List<JSONObject> items = new ArrayList<>();
		for (Refund r : CposBackend.reversed(m().refunds))
			if (a.phone.equals(r.order.account))
				items.add(refundJson(r.order, r.refundMoney, r.status));
		return withData(ok(""), page(items, req));
	}

	// data: 0可以退款 1不可退款
	JSONObject canRefundment(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return refused(unauthorized());
		return withData(ok(""), canRefund(a) > 0 ? "0" : "1");
	}
}
