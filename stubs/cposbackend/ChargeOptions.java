// Stand-in for the CPOS backend: charging orders. A started order charges at the pile's
// maximum power; energy, state of charge, time and cost follow from the elapsed time
// (backend clock now()). The pile stops by itself when the cost reaches the balance
// (state 1, endRession 2); the user stops it (state 2) and then settles with balance,
// coupon and credit.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import cposbackend.Model.Account;
import cposbackend.Model.ChargeOrder;
import cposbackend.Model.Coupon;
import cposbackend.Model.Pile;

final class ChargeOptions {

	private final CposBackend b;

	ChargeOptions(CposBackend b) {
		this.b = b;
	}

	private Model m() {
		return b.m;
	}

	// ---------------- 充电进度 ----------------

	private double capacityLeft(ChargeOrder o) {
		return o.capacityKwh * (100 - o.startSoc) / 100;
	}

	private long end(ChargeOrder o) {
		return o.stop != 0 ? o.stop : Math.max(o.start, b.now());
	}

	double kwh(ChargeOrder o) {
		double hours = (end(o) - o.start) / 3600000.0;
		return Math.min(o.pile.maxPower * hours, capacityLeft(o));
	}

	String kwhText(ChargeOrder o) {
		return String.format(Locale.US, "%.2f", kwh(o));
	}

	double elecFee(ChargeOrder o) {
		return o.free ? 0 : round2(kwh(o) * o.elecPrice);
	}

	double servFee(ChargeOrder o) {
		return o.free ? 0 : round2(kwh(o) * o.servPrice);
	}

	double cost(ChargeOrder o) {
		return round2(elecFee(o) + servFee(o));
	}

	String level(ChargeOrder o) {
		return String.valueOf(Math.min(100, (int) Math.floor(o.startSoc + kwh(o) / o.capacityKwh * 100)));
	}

	String minutes(ChargeOrder o) {
		return String.valueOf((end(o) - o.start) / 60000);
	}

	String remainMinutes(ChargeOrder o) {
		if (!"0".equals(o.chargeState))
			return "0";
		return String.valueOf((long) Math.ceil((capacityLeft(o) - kwh(o)) / o.pile.maxPower * 60));
	}

	private boolean flowing(ChargeOrder o) {
		return "0".equals(o.chargeState) && kwh(o) < capacityLeft(o);
	}

	private double voltage(ChargeOrder o) {
		JSONObject c = m().seed.optJSONObject("charging");
		return "1".equals(o.pile.pileType) ? c.optDouble("dcVoltage", 400) : c.optDouble("acVoltage", 220);
	}

	/** The pile stops charging by itself when the cost has used up the balance (endRession 2). */
	void refresh(ChargeOrder o) {
		if (!"0".equals(o.chargeState) || o.free)
			return;
		double price = o.elecPrice + o.servPrice;
		double kwhAllowed = Math.max(0, o.account.money) / price;
		long limit = o.start + (long) (kwhAllowed / o.pile.maxPower * 3600000);
		if (b.now() >= limit && kwhAllowed < capacityLeft(o)) {
			o.stop = limit;
			o.chargeState = "1";
			o.endRession = "2";
		}
	}

	void refreshAll() {
		for (ChargeOrder o : m().orders)
			refresh(o);
	}

	JSONObject monitorJson(ChargeOrder o) throws Exception {
		JSONObject c = new JSONObject();
		c.put("orderNo", o.orderNo);
		c.put("pileCode", o.pile.code);
		c.put("chgQuantity", kwhText(o));
		c.put("chgLength", minutes(o));
		c.put("chgCost", money(cost(o)));
		c.put("level", level(o));
		c.put("chgTime", fmt(o.start));
		c.put("state", o.chargeState);
		c.put("endRession", o.endRession);
		c.put("remainTime", remainMinutes(o));
		c.put("payState", o.payState);
		c.put("electricityPrice", money(elecFee(o)));
		c.put("servicePrice", money(servFee(o)));
		boolean flowing = flowing(o);
		double v = voltage(o);
		c.put("chgVoltage", flowing ? String.format(Locale.US, "%.2f", v) : "0.00");
		c.put("chgCurrent", flowing ? String.format(Locale.US, "%.2f", o.pile.maxPower * 1000 / v) : "0.00");
		return c;
	}

	/** A charge record as the record lists (charge, invoice, payment result) read it. */
	JSONObject recordJson(ChargeOrder o) throws Exception {
		JSONObject r = new JSONObject();
		r.put("recNo", o.orderNo);
		r.put("orderNo", o.orderNo);
		r.put("stationId", o.pile.station.id);
		r.put("stationName", o.pile.station.name);
		r.put("pileId", o.pile.id);
		r.put("pileCode", o.pile.code);
		r.put("chgStartTime", fmt(o.start));
		r.put("chgTime", fmt(o.start));
		r.put("chgEndTime", o.stop != 0 ? fmt(o.stop) : "");
		r.put("chgLength", minutes(o));
		r.put("chgQuantity", kwhText(o));
		r.put("electricityPrice", money(elecFee(o)));
		r.put("servicePrice", money(servFee(o)));
		r.put("money", money(cost(o)));
		r.put("realMoney", money(o.realMoney));
		r.put("state", "1".equals(o.payState) ? "1" : o.chargeState);
		r.put("invoiceState", o.invoiceState);
		r.put("accountUid", o.account.phone);
		r.put("accountType", "0");
		return r;
	}

	private ChargeOrder current(Account a) {
		ChargeOrder last = null;
		for (ChargeOrder o : m().orders)
			if (o.account == a && "0".equals(o.payState))
				last = o;
		return last;
	}

	private ChargeOrder mine(Account a, String orderNo) {
		ChargeOrder o = m().order(orderNo);
		return o != null && o.account == a ? o : null;
	}

	private static String powerText(double kw) {
		return kw == Math.rint(kw) ? String.valueOf((long) kw) : String.valueOf(kw);
	}

	// ---------------- 扫码、开启 ----------------

	JSONObject getScanQRCode(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		Pile p = m().pile(s(req, "pileCode"));
		if (p == null)
			return fail("电桩不存在，请核对桩编号");
		JSONObject price = b.stations.priceAt(p.station, b.now());
		double elec = num(price.getString("electPrice")), serv = num(price.getString("servicePrice"));
		JSONObject pile = new JSONObject();
		pile.put("pileCode", p.code);
		pile.put("pileState", b.stations.pileState(p));
		pile.put("pileType", p.pileType);
		pile.put("stationName", p.station.name);
		pile.put("stationId", p.station.id);
		pile.put("maxPower", powerText(p.maxPower));
		pile.put("outcurrent", p.outcurrent);
		pile.put("shuntNum", p.shuntNum);
		pile.put("elecPrice", money(elec));
		pile.put("servPrice", money(serv));
		pile.put("totalPrice", money(elec + serv));
		pile.put("isFree", p.station.seed.getString("isFree"));
		JSONObject data = new JSONObject();
		data.put("pile", pile);
		return withData(ok(""), data);
	}

	/** Starts charging on the pile for the account: the new order, or null with the refusal in why[0]. */
	private ChargeOrder start(Account a, Pile p, String[] why) throws Exception {
		if (p == null) {
			why[0] = "电桩不存在，请核对桩编号";
			return null;
		}
		if (current(a) != null) {
			why[0] = "您有未完成订单!";
			return null;
		}
		String state = b.stations.pileState(p);
		if ("4".equals(state)) {
			why[0] = "电桩离网，请选择其他电桩";
			return null;
		}
		if ("2".equals(state)) {
			why[0] = "电桩故障，请选择其他电桩";
			return null;
		}
		if ("3".equals(state)) {
			why[0] = "电桩正在充电中，请选择其他电桩";
			return null;
		}
		if ("1".equals(state) && p.booking.account != a) {
			why[0] = "电桩已被预约，请选择其他电桩";
			return null;
		}
		boolean free = "0".equals(p.station.seed.getString("isFree"));
		if (!free && a.money <= 0) {
			why[0] = "剩余金额不足，请先充值!";
			return null;
		}
		if (p.booking != null)
			b.stations.finishBooking(p.booking, b.now());
		JSONObject c = m().seed.getJSONObject("charging");
		JSONObject price = b.stations.priceAt(p.station, b.now());
		ChargeOrder o = new ChargeOrder();
		o.orderNo = b.newOrderNo("C");
		o.account = a;
		o.pile = p;
		o.start = b.now();
		o.free = free;
		o.elecPrice = num(price.getString("electPrice"));
		o.servPrice = num(price.getString("servicePrice"));
		o.capacityKwh = c.getDouble("batteryKwh");
		o.startSoc = c.getDouble("startSoc");
		p.order = o;
		m().orders.add(o);
		return o;
	}

	JSONObject getChargeStart(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		ChargeOrder o = start(a, m().pile(s(req, "pileCode")), why);
		if (o == null)
			return fail(why[0]);
		JSONObject data = new JSONObject();
		data.put("startChargeTime", fmt(o.start));
		data.put("orderNo", o.orderNo);
		return withData(ok("开启充电成功"), data);
	}

	// 表单接口，App不发送token
	JSONObject openPile(JSONObject req) throws Exception {
		Account a = m().accounts.get(s(req, "phone"));
		if (a == null)
			return fail("请先登录");
		String[] why = new String[1];
		ChargeOrder o = start(a, m().pile(s(req, "pileCode")), why);
		if (o == null)
			return fail(why[0]);
		JSONObject r = ok("开启充电成功");
		r.put("startChargeTime", fmt(o.start));
		return r;
	}

	JSONObject openPileState(JSONObject req) throws Exception {
		Account a = m().accounts.get(s(req, "phone"));
		Pile p = m().pile(s(req, "pileCode"));
		if (a == null || p == null || p.order == null || p.order.account != a || !"0".equals(p.order.chargeState))
			return fail("电桩未开启");
		JSONObject r = ok("充电中");
		r.put("startChargeTime", fmt(p.order.start));
		r.put("orderNo", p.order.orderNo);
		return r;
	}

	// ---------------- 监控 ----------------

	JSONObject getAccountChargeMonitor(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		ChargeOrder o = current(a);
		if (o == null)
			return fail("当前没有充电订单");
		JSONObject data = new JSONObject();
		data.put("pileCharMonitor", monitorJson(o));
		data.put("stationName", o.pile.station.name);
		return withData(ok(""), data);
	}

	JSONObject getChargeMonitor(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		ChargeOrder o = mine(a, s(req, "orderNo"));
		if (o == null)
			return fail("订单不存在");
		return withData(ok(""), monitorJson(o));
	}

	// 表单接口，App不发送token
	JSONObject monitorPile(JSONObject req) throws Exception {
		ChargeOrder o = mine(m().accounts.get(s(req, "phone")), s(req, "orderNo"));
		if (o == null)
			return fail("订单不存在");
		JSONObject r = ok("");
		r.put("chargeMonitor", monitorJson(o));
		return r;
	}

	JSONObject getChargeMonitorList(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		List<JSONObject> items = new ArrayList<>();
		for (ChargeOrder o : CposBackend.reversed(m().orders))
			if (o.account == a && "0".equals(o.payState))
				items.add(recordJson(o));
		return withData(ok(""), page(items, req));
	}

	// ---------------- 结束 ----------------

	private void stop(ChargeOrder o) {
		if ("0".equals(o.chargeState))
			o.stop = Math.max(o.start, b.now());
		o.chargeState = "2";
		if (o.pile.order == o)
			o.pile.order = null;
	}

	JSONObject getChargeStop(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		ChargeOrder o = mine(a, s(req, "orderNo"));
		if (o == null || (s(req, "pileCode").length() > 0 && !o.pile.code.equals(s(req, "pileCode"))))
			return fail("订单不存在");
		if ("1".equals(o.payState))
			return fail("订单已支付");
		stop(o);
		return withData(ok("充电已结束"), monitorJson(o));
	}

	private ChargeOrder lastOnPile(Account a, Pile p) {
		ChargeOrder last = null;
		for (ChargeOrder o : m().orders)
			if (o.account == a && o.pile == p && a != null)
				last = o;
		return last;
	}

	// 表单接口：state 0已停止，2本次充电此前已结束
	JSONObject closePile(JSONObject req) throws Exception {
		ChargeOrder o = lastOnPile(m().accounts.get(s(req, "phone")), m().pile(s(req, "pileCode")));
		if (o == null || "1".equals(o.payState))
			return fail("没有正在进行的充电");
		JSONObject r;
		if ("2".equals(o.chargeState)) {
			r = ok("本次充电已结束");
			r.put("state", "2");
		} else {
			stop(o);
			r = ok("充电已结束");
		}
		r.put("pileChgMonitor", monitorJson(o));
		return r;
	}

	JSONObject closeChgPileState(JSONObject req) throws Exception {
		ChargeOrder o = lastOnPile(m().accounts.get(s(req, "phone")), m().pile(s(req, "pileCode")));
		if (o == null)
			return fail("没有充电记录");
		if (!"2".equals(o.chargeState))
			return fail("正在关闭充电，请稍候");
		JSONObject r = ok("充电已结束");
		r.put("pileChgMonitor", monitorJson(o));
		return r;
	}

	// ---------------- 结算 ----------------

	JSONObject getChargPayOrderInfo(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		ChargeOrder o = mine(a, s(req, "orderNo"));
		if (o == null)
			return fail("订单不存在");
		JSONObject consume = new JSONObject();// 停车部分
		consume.put("parkingLength", minutes(o));
		consume.put("parkingFee", "0.00");
		JSONObject data = new JSONObject();
		data.put("pileCharMonitor", monitorJson(o));
		data.put("consume", consume);
		data.put("stationName", o.pile.station.name);
		return withData(ok(""), data);
	}

	private int perYuan() throws Exception {
		return m().seed.getJSONObject("credit").getInt("perYuan");
	}

	/** The stopped, unpaid order to settle, or null with the refusal in why[0]. */
	private ChargeOrder toSettle(Account a, String orderNo, String[] why) {
		ChargeOrder o = mine(a, orderNo);
		if (o == null)
			why[0] = "订单不存在";
		else if ("1".equals(o.payState))
			why[0] = "订单已支付";
		else if (!"2".equals(o.chargeState))
			why[0] = "充电尚未结束，请先结束充电";
		else
			return o;
		return null;
	}

	JSONObject getChargePayInfo(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		ChargeOrder o = toSettle(a, s(req, "orderNo"), why);
		if (o == null)
			return fail(why[0]);
		int usable = (int) Math.min(a.credit, Math.floor(cost(o) * perYuan()));
		JSONObject data = new JSONObject();
		data.put("phone", a.phone);
		data.put("isCredit", usable > 0 ? "0" : "1");
		data.put("credit", String.valueOf(Math.max(0, usable)));
		data.put("deductMoney", money(Math.max(0, usable) / (double) perYuan()));
		data.put("money", money(a.money));
		return withData(ok(""), data);
	}

	boolean couponUsable(Coupon c, Account a, double cost) {
		long now = b.now();
		return c.owner == a && "0".equals(c.state) && now >= c.start && now <= c.end && num(c.useRule) <= cost;
	}

	JSONObject getChargPayCoupon(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		ChargeOrder o = toSettle(a, s(req, "orderNo"), why);
		if (o == null)
			return fail(why[0]);
		List<JSONObject> items = new ArrayList<>();
		for (Coupon c : m().coupons)
			if (couponUsable(c, a, cost(o)))
				items.add(b.wallet.couponJson(c));
		return withData(ok(""), page(items, req));
	}

	private static final class Settle {
		Coupon coupon;
		double couponMoney, creditMoney, payMoney;
		int useCredit;
		String error;
	}

	private Settle settle(Account a, ChargeOrder o, String isCoupon, String couponNo, String isCredit, String credit) throws Exception {
		Settle st = new Settle();
		double cost = cost(o);
		if ("1".equals(isCoupon) && couponNo.length() > 0) {
			st.coupon = m().coupon(a, couponNo);
			if (st.coupon == null || !couponUsable(st.coupon, a, cost)) {
				st.error = "该优惠券不可用";
				return st;
			}
			double base = "1".equals(st.coupon.couponScope) ? servFee(o) : "2".equals(st.coupon.couponScope) ? elecFee(o) : cost;
			st.couponMoney = round2(Math.min(st.coupon.money, base));
		}
		double rest = round2(cost - st.couponMoney);
		if ("1".equals(isCredit)) {
			int want = credit.length() > 0 ? (int) num(credit) : a.credit;
			st.useCredit = (int) Math.max(0, Math.min(Math.min(want, a.credit), Math.floor(rest * perYuan())));
			st.creditMoney = round2(st.useCredit / (double) perYuan());
		}
		st.payMoney = round2(rest - st.creditMoney);
		return st;
	}

	JSONObject getChargePayableTotal(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		ChargeOrder o = toSettle(a, s(req, "orderNo"), why);
		if (o == null)
			return fail(why[0]);
		Settle st = settle(a, o, s(req, "isCoupon"), s(req, "couponNo"), s(req, "isCredit"), s(req, "credit"));
		if (st.error != null)
			return fail(st.error);
		JSONObject data = new JSONObject();
		data.put("payMoney", money(st.payMoney));
		data.put("couponMoney", money(st.couponMoney));
		data.put("useGredit", String.valueOf(st.useCredit));
		data.put("greditMoney", money(st.creditMoney));
		return withData(ok(""), data);
	}

	JSONObject getChargPay(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String[] why = new String[1];
		ChargeOrder o = toSettle(a, s(req, "orderNo"), why);
		if (o == null)
			return fail(why[0]);
		Settle st = settle(a, o, s(req, "isCoupon"), s(req, "couponNo"), s(req, "isCredit"), s(req, "useCredit"));
		if (st.error != null)
			return fail(st.error);
		if (st.payMoney > round2(a.money))
			return fail("账户余额不足，请先充值");
		a.money = round2(a.money - st.payMoney);
		if (st.coupon != null) {
			st.coupon.state = "1";
			o.couponCode = st.coupon.code;
		}
		if (st.useCredit > 0)
			b.wallet.addCredit(a, st.useCredit, "1", "充电抵扣积分", o.orderNo);
		int earn = (int) Math.floor(st.payMoney * m().seed.getJSONObject("credit").getInt("earnPerYuan"));
		if (earn > 0)
			b.wallet.addCredit(a, earn, "0", "充电获得积分", o.orderNo);
		o.couponMoney = st.couponMoney;
		o.creditMoney = st.creditMoney;
		o.creditOut = st.useCredit;
		o.creditIn = earn;
		o.realMoney = st.payMoney;
		o.payState = "1";
		o.payTime = b.now();
		o.randNum = b.random.nextInt(10000);
		b.accounts.message(a, "充电结算通知", "您在" + o.pile.station.name + "的充电订单" + o.orderNo + "已结算，实付" + money(o.realMoney) + "元。", "0");
		JSONObject data = recordJson(o);
		data.put("state", "1");
		data.put("carNum", a.vehicle != null ? a.vehicle.cardNo : "");
		data.put("deviceType", "0");
		data.put("creditIn", String.valueOf(o.creditIn));
		data.put("creditOut", String.valueOf(o.creditOut));
		data.put("couponMoney", money(o.couponMoney));
		data.put("creditMoney", money(o.creditMoney));
		data.put("couponCode", o.couponCode);
		data.put("startType", "0");
		data.put("startValue", o.pile.code);
		return withData(ok("支付成功"), data);
	}

	JSONObject getChgRec(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		List<JSONObject> items = new ArrayList<>();
		for (ChargeOrder o : CposBackend.reversed(m().orders))
			if (o.account == a && "1".equals(o.payState))
				items.add(recordJson(o));
		return withData(ok(""), page(items, req));
	}
}
