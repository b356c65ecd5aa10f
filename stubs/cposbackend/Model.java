// Stand-in for the CPOS backend (the charging operator's server that the app talks to):
// the state it keeps in memory, one instance per CposBackend, filled from seed.json.
package cposbackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Model {

	static final class Account {
		String id, phone, pwd;
		String name = "", nickName = "", email = "", headImgUrl = "";
		String deviceId = "", token, tokenXg = "", appVersion = "", versionCode = "";
		final List<String> oldTokens = new ArrayList<>();// 被其他设备登录顶替的token
		boolean loggedIn;
		double money;
		int credit;
		String carState = "0";
		Vehicle vehicle;
		InvoiceTitle invoiceTitle;
		final Set<String> favorites = new LinkedHashSet<>();
		long createTime;
	}

	static final class Sms {
		String code, smsType;
		long time;
	}

	static final class Vehicle {
		String models, cardNo, engineNo, frameNo, carCard;
		long time;
	}

	static final class InvoiceTitle {
		String ordinaryHeader, ordinaryTaxNo, specialHeader, specialTaxNo;
		String telphone, address, bankName, bankAccount, businessUrl, taxRegUrl;
	}

	static final class Card {
		String cardNo, pwd;
		double money;
	}

	static final class Station {
		JSONObject seed;
		String id, name, address, city;
		double lat, lng;
		final List<Pile> piles = new ArrayList<>();
		final List<Integer> labels = new ArrayList<>();
		final List<String> pics = new ArrayList<>();
		JSONArray prices;
	}

	static final class Pile {
		Station station;
		String id, code, pileModel, sortCode, parkingCode, pileType, state, onlineState;
		String outcurrent, shuntNum;
		double maxPower;
		String level = "0", chgLength = "0", remainTime = "0";// 种子数据中他人占用时的显示值
		ChargeOrder order;// 本平台正在充电(或已断电未拔枪)的订单
		Booking booking;
	}

	static final class ChargeOrder {
		String orderNo;
		Account account;
		Pile pile;
		long start, stop;// stop为0表示仍在充电
		String chargeState = "0";// 0充电中 1桩端已停止 2已结束
		String endRession = "0";
		String payState = "0";
		double elecPrice, servPrice, startSoc, capacityKwh;
		boolean free;
		// 结算
		double couponMoney, creditMoney, realMoney;
		int creditOut, creditIn;
		String couponCode = "";
		String invoiceState = "0";
		long payTime;
		int randNum;
	}

	static final class PayOrder {
		String orderNo, channel, type, payer, account, tradeNo;
		double money;
		boolean paid, refunded;
		long createTime, payTime;
	}

	static final class Coupon {
		String id, code;
		Account owner;
		double money;
		String couponScope, userScope, useRule;
		String state = "0";// 0未使用 1已使用
		long start, end;
	}

	static final class CreditRec {
		String id, chgRecNo, creditType, detailTitle;
		Account owner;
		int credit;
		long time;
	}

	static final class Msg {
		String title, content, sendTime, msgType;
		Account to;// null为全体
	}

	static final class Post {
		String id, type, userName, avatar, content, mark;
		Account author;
		Station station;
		final List<String> imgs = new ArrayList<>();
		long publishDate;// 秒
		final Map<String, String> likes = new LinkedHashMap<>();// uid(手机号) -> 昵称
		final List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		String id, postId, content, commentTime, fromUserId, fromUserName, toUserId, toUserName;
	}

	static final class InvoiceApp {
		String recNo, type, sendee, telphone, address, header, email;
		String state = "0";// 0已申请 1取消 2受理中 3已开票 4已邮寄 5已发邮箱
		Account account;
		double money;
		long createTime;
		final List<ChargeOrder> orders = new ArrayList<>();
	}

	static final class Refund {
		PayOrder order;
		double refundMoney;
		String status = "1";// 1待审批 2退款中 3拒绝退款 4退款成功
		long time;
	}

	static final class Booking {
		String id;
		Account account;
		Pile pile;
		long start, end, endedAt;
		double fee;
	}

	static final class Feedback {
		Account account;
		String suggestion;
		long time;
	}

	// ---- 状态 ----
	JSONObject seed;
	final Map<String, Account> accounts = new LinkedHashMap<>();// phone -> account
	final Map<String, Sms> sms = new LinkedHashMap<>();// phone -> last code
	final Map<String, Long> resetVerified = new LinkedHashMap<>();// phone -> checkSms time
	final Map<String, Card> cards = new LinkedHashMap<>();
	final List<Station> stations = new ArrayList<>();
	final List<ChargeOrder> orders = new ArrayList<>();
	final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<CreditRec> credits = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final List<InvoiceApp> invoices = new ArrayList<>();
	final List<Refund> refunds = new ArrayList<>();
	final List<Booking> bookings = new ArrayList<>();
	final List<Feedback> feedbacks = new ArrayList<>();
	final List<JSONObject> pileApplies = new ArrayList<>();
	int seq = 1000;

	Model(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONArray st = seed.getJSONArray("stations");
		for (int i = 0; i < st.length(); i++) {
			JSONObject o = st.getJSONObject(i);
			Station s = new Station();
			s.seed = o;
			s.id = o.getString("id");
			s.name = o.getString("name");
			s.address = o.getString("address");
			s.city = o.getString("city");
			s.lat = o.getDouble("lat");
			s.lng = o.getDouble("lng");
			s.prices = o.getJSONArray("prices");
			JSONArray labels = o.getJSONArray("labels");
			for (int j = 0; j < labels.length(); j++)
				s.labels.add(labels.getInt(j));
			JSONArray pics = o.getJSONArray("pics");
			for (int j = 0; j < pics.length(); j++)
				s.pics.add(pics.getString(j));
			JSONArray piles = o.getJSONArray("piles");
			for (int j = 0; j < piles.length(); j++) {
				JSONObject p = piles.getJSONObject(j);
				Pile pile = new Pile();
				pile.station = s;
				pile.id = p.getString("id");
				pile.code = p.getString("code");
				pile.pileModel = p.getString("pileModel");
				pile.sortCode = p.getString("sortCode");
				pile.parkingCode = p.getString("parkingCode");
				pile.pileType = p.getString("pileType");
				pile.state = p.getString("state");
				pile.onlineState = p.getString("onlineState");
				pile.maxPower = p.getDouble("maxPower");
				pile.outcurrent = p.getString("outcurrent");
				pile.shuntNum = p.getString("shuntNum");
				pile.level = p.optString("level", "0");
				pile.chgLength = p.optString("chgLength", "0");
				pile.remainTime = p.optString("remainTime", "0");
				s.piles.add(pile);
			}
			stations.add(s);
		}
		JSONArray cs = seed.getJSONArray("cards");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject o = cs.getJSONObject(i);
			Card c = new Card();
			c.cardNo = o.getString("cardNo");
			c.pwd = o.getString("pwd");
			c.money = Double.parseDouble(o.getString("money"));
			cards.put(c.cardNo, c);
		}
		JSONArray ns = seed.getJSONArray("notices");
		for (int i = 0; i < ns.length(); i++) {
			JSONObject o = ns.getJSONObject(i);
			Msg m = new Msg();
			m.title = o.getString("title");
			m.content = o.getString("content");
			m.sendTime = o.getString("sendTime");
			m.msgType = o.getString("msgType");
			msgs.add(m);
		}
		JSONArray ps = seed.getJSONArray("posts");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject o = ps.getJSONObject(i);
			Post p = new Post();
			p.id = o.getString("id");
			p.type = o.getString("type");
			p.userName = o.getString("userName");
			p.avatar = o.getString("avatar");
			p.content = o.getString("content");
			p.publishDate = o.getLong("publishDate");
			JSONArray imgs = o.getJSONArray("imgs");
			for (int j = 0; j < imgs.length(); j++)
				p.imgs.add(imgs.getString(j));
			if (o.has("stationId"))
				p.station = station(o.getString("stationId"));
			if (o.has("marks"))
				p.mark = avgMark(o.getJSONArray("marks"));
			posts.add(p);
		}
	}

	static String avgMark(JSONArray marks) {
		if (marks == null || marks.length() == 0)
			return "null";
		double sum = 0;
		int n = 0;
		for (int i = 0; i < marks.length(); i++) {
			try {
				sum += Double.parseDouble(marks.optString(i));
				n++;
			} catch (NumberFormatException e) {
				// 忽略非数字评分
			}
		}
		return n == 0 ? "null" : String.valueOf(Math.max(1, Math.min(5, Math.round(sum / n))));
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	Station station(String id) {
		for (Station s : stations)
			if (s.id.equals(id))
				return s;
		return null;
	}

	Pile pile(String code) {
		for (Station s : stations)
			for (Pile p : s.piles)
				if (p.code.equals(code))
					return p;
		return null;
	}

	Account accountById(String id) {
		for (Account a : accounts.values())
			if (a.id.equals(id))
				return a;
		return null;
	}

	Account accountByToken(String token) {
		if (token == null || token.length() == 0)
			return null;
		for (Account a : accounts.values())
			if (token.equals(a.token))
				return a;
		return null;
	}

	ChargeOrder order(String orderNo) {
		for (ChargeOrder o : orders)
			if (o.orderNo.equals(orderNo))
				return o;
		return null;
	}

	Post post(String id) {
		for (Post p : posts)
			if (p.id.equals(id))
				return p;
		return null;
	}

	Coupon coupon(Account a, String code) {
		for (Coupon c : coupons)
			if (c.owner == a && c.code.equals(code))
				return c;
		return null;
	}
}
