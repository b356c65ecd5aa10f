// Stand-in for the CPOS backend: station options (home page, news, map and searches, piles,
// price schedules, favourites), community posts with comments and likes, and pile bookings.
package cposbackend;

import static cposbackend.CposBackend.fail;
import static cposbackend.CposBackend.fmt;
import static cposbackend.CposBackend.money;
import static cposbackend.CposBackend.num;
import static cposbackend.CposBackend.ok;
import static cposbackend.CposBackend.page;
import static cposbackend.CposBackend.s;
import static cposbackend.CposBackend.unauthorized;
import static cposbackend.CposBackend.withData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cposbackend.Model.Account;
import cposbackend.Model.Booking;
import cposbackend.Model.Comment;
import cposbackend.Model.Pile;
import cposbackend.Model.Post;
import cposbackend.Model.Station;

final class StationOptions {

	private final CposBackend b;

	StationOptions(CposBackend b) {
		this.b = b;
	}

	private Model m() {
		return b.m;
	}

	// ---------------- 电价 ----------------

	/** The price segment {time, electPrice, servicePrice} in force at the given time. */
	JSONObject priceAt(Station st, long millis) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		for (int i = 0; i < st.prices.length(); i++) {
			JSONObject p = st.prices.getJSONObject(i);
			String[] t = p.getString("time").split("-");
			if (minute >= toMinute(t[0]) && minute < toMinute(t[1]))
				return p;
		}
		return st.prices.getJSONObject(0);
	}

	private static int toMinute(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	// ---------------- 电桩状态 ----------------

	/** Pile state as the app shows it: 0空闲 1预约 2故障 3充电中 4离网. */
	String pileState(Pile p) {
		if ("0".equals(p.onlineState))
			return "4";
		if (p.order != null)
			return "3";
		if (p.booking != null)
			return "1";
		return p.state;
	}

	// ---------------- 充电站 ----------------

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = r1 - r2, d = Math.toRadians(lng1 - lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(d / 2), 2)));
		return s * 6378.137;
	}

	static String distanceText(double km) {
		if (km < 1)
			return Math.round(km * 1000) + "m";
		return String.format(java.util.Locale.US, "%.2fkm", km);
	}

	JSONObject stationJson(Station st, double lat, double lng) throws Exception {
		JSONObject seed = st.seed;
		JSONObject o = new JSONObject();
		o.put("id", st.id);
		o.put("name", st.name);
		for (String k : new String[] { "stationType", "stationModel", "isBusinessModel", "businessModel", "isParkingModel",
				"parkingCharge", "isPrivate", "isCharge", "isBookable" })
			o.put(k, seed.getString(k));
		o.put("address", st.address);
		JSONObject price = priceAt(st, b.now());
		double elec = num(price.getString("electPrice")), serv = num(price.getString("servicePrice"));
		o.put("elecPrice", money(elec));
		o.put("servPrice", money(serv));
		o.put("totalPrice", money(elec + serv));
		int slowTotal = 0, fastTotal = 0, slowFree = 0, fastFree = 0;
		for (Pile p : st.piles) {
			boolean fast = "1".equals(p.pileType);
			boolean free = "0".equals(pileState(p));
			if (fast) {
				fastTotal++;
				if (free)
					fastFree++;
			} else {
				slowTotal++;
				if (free)
					slowFree++;
			}
		}
		o.put("slowTotal", String.valueOf(slowTotal));
		o.put("fastTotal", String.valueOf(fastTotal));
		o.put("slowFree", String.valueOf(slowFree));
		o.put("fastFree", String.valueOf(fastFree));
		o.put("pileCount", String.valueOf(st.piles.size()));
		o.put("pileFree", String.valueOf(slowFree + fastFree));
		o.put("lat", String.valueOf(st.lat));
		o.put("lng", String.valueOf(st.lng));
		o.put("distance", distanceText(distanceKm(lat, lng, st.lat, st.lng)));
		return o;
	}

	/** All stations, nearest first, as station JSON. */
	private List<JSONObject> byDistance(List<Station> list, JSONObject req) throws Exception {
		double lat = num(s(req, "lat")), lng = num(s(req, "lng"));
		List<Station> sorted = new ArrayList<>(list);
		sorted.sort((x, y) -> Double.compare(distanceKm(lat, lng, x.lat, x.lng), distanceKm(lat, lng, y.lat, y.lng)));
		List<JSONObject> items = new ArrayList<>();
		for (Station st : sorted)
			items.add(stationJson(st, lat, lng));
		return items;
	}

	private static boolean matches(Station st, String keyWord) {
		if (keyWord.length() == 0)
			return true;
		return st.city.contains(keyWord) || keyWord.contains(st.city) || st.name.contains(keyWord) || st.address.contains(keyWord);
	}

	JSONObject getMap(JSONObject req) throws Exception {
		return withData(ok(""), new JSONArray(byDistance(m().stations, req)));
	}

	JSONObject getNavigationStation(JSONObject req) throws Exception {
		List<JSONObject> items = byDistance(m().stations, req);
		JSONArray data = new JSONArray();
		for (int i = 0; i < items.size() && i < CposBackend.PAGE_SIZE; i++)
			data.put(items.get(i));
		return withData(ok(""), data);
	}

	JSONObject getNearbyStation(JSONObject req) throws Exception {
		String keyWord = s(req, "keyWord");
		String chargeMode = s(req, "chargeMode");// 1快充 0慢充
		String parkingCharge = s(req, "parkingCharge");// 0停车免费 1停车收费
		String businessMode = s(req, "businessMode");// 0为24小时营业
		String pileState = s(req, "pileState");
		String selectLabels = s(req, "selectLabels");
		List<Station> found = new ArrayList<>();
		for (Station st : m().stations) {
			if (!matches(st, keyWord))
				continue;
			if (parkingCharge.equals("0") && !"0".equals(st.seed.getString("isParkingModel")))
				continue;
			if (parkingCharge.equals("1") && "0".equals(st.seed.getString("isParkingModel")))
				continue;
			if (businessMode.length() > 0 && !businessMode.equals(st.seed.getString("isBusinessModel")))
				continue;
			boolean modeOk = chargeMode.length() == 0, stateOk = pileState.length() == 0;
			for (Pile p : st.piles) {
				if (chargeMode.equals(p.pileType))
					modeOk = true;
				if (pileState.equals(pileState(p)) && (chargeMode.length() == 0 || chargeMode.equals(p.pileType)))
					stateOk = true;
			}
			if (!modeOk || !stateOk)
				continue;
			boolean labelsOk = true;
			for (String l : selectLabels.split(","))
				if (l.trim().length() > 0 && !st.labels.contains((int) num(l)))
					labelsOk = false;
			if (!labelsOk)
				continue;
			found.add(st);
		}
		JSONObject o = withData(ok(""), page(byDistance(found, req), req));
		if (num(s(req, "pageNum")) <= 1)
			o.put("labels", m().seed.getJSONArray("labels"));
		return o;
	}

	JSONObject getNearbyStationByKeyWord(JSONObject req) throws Exception {
		String keyWord = s(req, "keyWord");
		List<Station> found = new ArrayList<>();
		for (Station st : m().stations)
			if (keyWord.length() > 0 && (st.name.contains(keyWord) || st.address.contains(keyWord)))
				found.add(st);
		return withData(ok(""), new JSONArray(byDistance(found, req)));
	}

	JSONObject getStation(JSONObject req) throws Exception {
		Station st = m().station(s(req, "stationId"));
		if (st == null)
			return fail("充电站不存在");
		JSONArray pics = new JSONArray();
		for (int i = 0; i < st.pics.size(); i++) {
			JSONObject p = new JSONObject();
			p.put("id", st.id + "-" + (i + 1));
			p.put("url", b.link(st.pics.get(i)));
			pics.put(p);
		}
		JSONObject data = new JSONObject();
		data.put("pics", pics);
		return withData(ok(""), data);
	}

	JSONObject getStationDetail(JSONObject req) throws Exception {
		Station st = m().station(s(req, "stationId"));
		if (st == null)
			return fail("充电站不存在");
		return withData(ok(""), stationJson(st, num(s(req, "lat")), num(s(req, "lng"))));
	}

	JSONObject getStationPile(JSONObject req) throws Exception {
		Station st = m().station(s(req, "stationId"));
		if (st == null)
			return fail("充电站不存在");
		String code = s(req, "pileCode"), state = s(req, "state"), chargeMode = s(req, "chargeMode");
		List<JSONObject> items = new ArrayList<>();
		for (Pile p : st.piles) {
			String ps = pileState(p);
			if (code.length() > 0 && !p.code.contains(code))
				continue;
			if (state.length() > 0 && !state.equals(ps))
				continue;
			if (chargeMode.length() > 0 && !chargeMode.equals(p.pileType))
				continue;
			JSONObject o = new JSONObject();
			o.put("id", p.id);
			o.put("code", p.code);
			o.put("pileModel", p.pileModel);
			o.put("sortCode", p.sortCode);
			o.put("parkingCode", p.parkingCode);
			o.put("pileType", p.pileType);
			o.put("state", ps);
			o.put("onlineState", p.onlineState);
			if (p.order != null) {
				o.put("level", b.charges.level(p.order));
				o.put("remainTime", b.charges.remainMinutes(p.order));
				o.put("chgLength", b.charges.minutes(p.order));
			} else if ("3".equals(ps)) {
				o.put("level", p.level);
				o.put("remainTime", p.remainTime);
				o.put("chgLength", p.chgLength);
			} else {
				o.put("level", "0");
				o.put("remainTime", "0");
				o.put("chgLength", "0");
			}
			items.add(o);
		}
		return withData(ok(""), page(items, req));
	}

	JSONObject priceDetail(JSONObject req) throws Exception {
		Station st = m().station(s(req, "stationId"));
		if (st == null)
			return fail("充电站不存在");
		JSONArray data = new JSONArray();
		for (int i = 0; i < st.prices.length(); i++) {
			JSONObject p = st.prices.getJSONObject(i);
			double elec = num(p.getString("electPrice")), serv = num(p.getString("servicePrice"));
			JSONObject o = new JSONObject();
			o.put("time", p.getString("time"));
			o.put("electPrice", money(elec));
			o.put("servicePrice", money(serv));
			o.put("totalPrice", money(elec + serv));
			data.put(o);
		}
		return withData(ok(""), data);
	}

	// ---------------- 收藏 ----------------

	JSONObject getStationFavorite(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		return withData(ok(""), a.favorites.contains(s(req, "stationId")) ? "1" : "0");
	}

	JSONObject addFavorite(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String id = s(req, "stationId");
		if (m().station(id) == null)
			return fail("充电站不存在");
		if (!a.favorites.add(id))
			return fail("已收藏该充电站");
		return ok("收藏成功");
	}

	JSONObject removeFavorite(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		if (!a.favorites.remove(s(req, "stationId")))
			return fail("未收藏该充电站");
		return ok("已取消收藏");
	}

	JSONObject getMyFavorite(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		double lat = num(s(req, "lat")), lng = num(s(req, "lng"));
		List<JSONObject> items = new ArrayList<>();
		for (String id : CposBackend.reversed(new ArrayList<>(a.favorites)))
			items.add(stationJson(m().station(id), lat, lng));
		return withData(ok(""), page(items, req));
	}

	// ---------------- 首页与资讯 ----------------

	private JSONObject newsJson(JSONObject n) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "title", "content", "createTime", "remark" })
			o.put(k, n.getString(k));
		o.put("website", b.link(n.getString("website")));
		o.put("img", b.link(n.getString("img")));
		return o;
	}

	private List<JSONObject> news() throws Exception {
		JSONArray news = m().seed.getJSONArray("news");
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < news.length(); i++)
			items.add(newsJson(news.getJSONObject(i)));
		items.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
		return items;
	}

	JSONObject getNews(JSONObject req) throws Exception {
		return withData(ok(""), page(news(), req));
	}

	// 未登录时phone为空，不校验token
	JSONObject getHome(JSONObject req) throws Exception {
		if (s(req, "phone").length() > 0 && b.auth(req) == null)
			return unauthorized();
		JSONObject data = new JSONObject();
		JSONArray banners = new JSONArray();
		JSONArray seedBanners = m().seed.getJSONArray("banners");
		for (int i = 0; i < seedBanners.length(); i++) {
			JSONObject sb = seedBanners.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("id", sb.getInt("id"));
			o.put("title", sb.getString("title"));
			o.put("imgSrc", b.link(sb.getString("imgSrc")));
			o.put("link", b.link(sb.getString("link")));
			banners.put(o);
		}
		data.put("banners", banners);
		JSONObject ad = m().seed.getJSONObject("adboard");
		JSONObject adboard = new JSONObject();
		adboard.put("id", ad.getInt("id"));
		for (String k : new String[] { "title", "remark", "startTime", "endTime", "createTime" })
			adboard.put(k, ad.getString(k));
		adboard.put("imgSrc", b.link(ad.getString("imgSrc")));
		adboard.put("link", b.link(ad.getString("link")));
		data.put("adboard", adboard);
		JSONObject news = new JSONObject();
		JSONObject first = new JSONObject();
		first.put("pageNum", "1");
		news.put("data", page(news(), first));
		data.put("news", news);
		return withData(ok(""), data);
	}

	// ---------------- 社区 ----------------

	JSONObject articleJson(Post p, String phone) throws Exception {
		JSONObject o = new JSONObject();
		o.put("commentsId", p.id);
		o.put("type", p.type);
		if (p.station != null) {
			o.put("stationId", p.station.id);
			o.put("stationName", p.station.name);
			o.put("stationAddress", p.station.address);
			o.put("stationImg", p.station.pics.isEmpty() ? "" : b.link(p.station.pics.get(0)));
		}
		o.put("mark", p.mark == null ? "null" : p.mark);
		o.put("content", p.content);
		o.put("publishDate", String.valueOf(p.publishDate));
		o.put("userName", p.author != null ? displayName(p.author) : p.userName);
		o.put("avatar", p.author != null ? p.author.headImgUrl : b.link(p.avatar));
		JSONArray likes = new JSONArray();
		for (Map.Entry<String, String> e : p.likes.entrySet()) {
			JSONObject l = new JSONObject();
			l.put("uid", e.getKey());
			l.put("userName", e.getValue());
			likes.put(l);
		}
		o.put("likeList", likes);
		JSONArray imgs = new JSONArray();
		for (String img : p.imgs)
			imgs.put(b.link(img));
		o.put("imgs", imgs);
		o.put("isLike", p.likes.containsKey(phone) ? "1" : "0");
		JSONArray comments = new JSONArray();
		for (Comment c : p.comments) {
			JSONObject co = new JSONObject();
			co.put("id", c.id);
			co.put("commentId", c.postId);
			co.put("content", c.content);
			co.put("commentTime", c.commentTime);
			co.put("fromUserId", c.fromUserId);
			co.put("fromUserName", c.fromUserName);
			co.put("toUserId", c.toUserId);
			co.put("toUserName", c.toUserName);
			comments.put(co);
		}
		o.put("commentList", comments);
		return o;
	}

	static String displayName(Account a) {
		return a.nickName.length() > 0 ? a.nickName : a.phone;
	}

	// time为上一页最后一条的publishDate(秒)，首页为-1；同一秒发布的帖子不会被拆到两页
	JSONObject getCommunityComments(JSONObject req) throws Exception {
		String phone = s(req, "phone");
		if (phone.length() > 0 && b.auth(req) == null)
			return unauthorized();
		String type = s(req, "commentsType"), stationId = s(req, "stationId");
		long before = (long) num(s(req, "time"));
		List<Post> sorted = new ArrayList<>(m().posts);
		sorted.sort((x, y) -> x.publishDate != y.publishDate ? Long.compare(y.publishDate, x.publishDate)
				: Integer.compare((int) num(y.id), (int) num(x.id)));
		JSONArray data = new JSONArray();
		long lastDate = 0;
		for (Post p : sorted) {
			if (type.length() > 0 && !type.equals(p.type))
				continue;
			if (stationId.length() > 0 && (p.station == null || !p.station.id.equals(stationId)))
				continue;
			if (before > 0 && p.publishDate >= before)
				continue;
			if (data.length() >= CposBackend.PAGE_SIZE && p.publishDate != lastDate)
				break;
			data.put(articleJson(p, phone));
			lastDate = p.publishDate;
		}
		return withData(ok(""), data);
	}

	JSONObject publishCommunityComments(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		JSONArray imgs = array(req, "imgsStr");
		String content = s(req, "content");
		if (content.length() == 0 && imgs.length() == 0)
			return fail("说点什么吧!");
		if (imgs.length() > 6)
			return fail("最多上传6张图片");
		Post p = new Post();
		p.id = m().nextId();
		p.author = a;
		p.type = s(req, "type").length() > 0 ? s(req, "type") : "normal";
		if ("station".equals(p.type)) {
			p.station = m().station(s(req, "stationId"));
			if (p.station == null)
				return fail("充电站不存在");
			p.mark = Model.avgMark(array(req, "marks"));
		}
		p.content = content;
		for (int i = 0; i < imgs.length(); i++)
			p.imgs.add(imgs.getString(i));
		p.publishDate = b.now() / 1000;
		m().posts.add(p);
		return withData(ok("发布成功"), articleJson(p, a.phone));
	}

	private static JSONArray array(JSONObject req, String key) throws Exception {
		JSONArray arr = req.optJSONArray(key);
		if (arr != null)
			return arr;
		String v = s(req, key);
		return v.startsWith("[") ? new JSONArray(v) : new JSONArray();
	}

	// status: 0点赞 1取消点赞
	JSONObject likeCommunityComments(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		Post p = m().post(s(req, "commentsId"));
		if (p == null)
			return fail("该动态已删除");
		if ("1".equals(s(req, "status")))
			p.likes.remove(a.phone);
		else
			p.likes.put(a.phone, displayName(a));
		return withData(ok(""), articleJson(p, a.phone));
	}

	JSONObject commentCommunityComments(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		Post p = m().post(s(req, "commentsId"));
		if (p == null)
			return fail("该动态已删除");
		String content = s(req, "content");
		if (content.length() == 0)
			return fail("评论内容不能为空");
		Comment c = new Comment();
		c.id = m().nextId();
		c.postId = p.id;
		c.content = content;
		c.commentTime = fmt(b.now());
		c.fromUserId = a.id;
		c.fromUserName = displayName(a);
		Account to = m().accountById(s(req, "toUserId"));
		if (to != null && to != a) {
			c.toUserId = to.id;
			c.toUserName = displayName(to);
		} else {
			c.toUserId = "0";
			c.toUserName = "";
		}
		p.comments.add(c);
		return withData(ok("评论成功"), articleJson(p, a.phone));
	}

	// ---------------- 预约(表单接口，App不发送token) ----------------

	JSONObject getBookParam(JSONObject req) throws Exception {
		JSONObject o = ok("");
		JSONObject p = m().seed.getJSONObject("booking");
		o.put("maxBookingTime", p.getString("maxBookingTime"));
		o.put("preChargebackInterval", p.getString("preChargebackInterval"));
		o.put("preChargebackFee", p.getString("preChargebackFee"));
		return o;
	}

	/** Booking fee so far: one fee per started interval; ends itself when the maximum time is up. */
	void updateBooking(Booking bk) throws Exception {
		if (bk.endedAt != 0)
			return;
		long now = b.now();
		if (now >= bk.end)
			finishBooking(bk, bk.end);
		else
			bk.fee = bookingFee(bk, now);
	}

	private double bookingFee(Booking bk, long until) throws Exception {
		JSONObject p = m().seed.getJSONObject("booking");
		long interval = (long) (num(p.getString("preChargebackInterval")) * 60000);
		long used = Math.max(0, until - bk.start);
		long units = used == 0 ? 1 : (used + interval - 1) / interval;
		return units * num(p.getString("preChargebackFee"));
	}

	void refreshBookings() throws Exception {
		for (Booking bk : m().bookings)
			updateBooking(bk);
	}

	void finishBooking(Booking bk, long at) throws Exception {
		if (bk.endedAt != 0)
			return;
		bk.endedAt = at;
		bk.fee = bookingFee(bk, at);
		bk.account.money -= bk.fee;
		if (bk.pile.booking == bk)
			bk.pile.booking = null;
	}

	private JSONObject bookingAnswer(Booking bk, String msg) throws Exception {
		JSONObject o = ok(msg);
		JSONObject book = new JSONObject();
		book.put("id", bk.id);
		book.put("stationId", bk.pile.station.id);
		book.put("uid", bk.account.phone);
		book.put("pileId", bk.pile.id);
		book.put("startTime", String.valueOf(bk.start));
		book.put("endTime", String.valueOf(bk.end));
		book.put("preChargeBack", money(bk.fee));
		JSONObject pile = new JSONObject();
		pile.put("id", bk.pile.id);
		pile.put("code", bk.pile.code);
		o.put("book", book);
		o.put("pile", pile);
		return o;
	}

	private Booking lastBooking(Account a) {
		Booking last = null;
		for (Booking bk : m().bookings)
			if (bk.account == a)
				last = bk;
		return last;
	}

	JSONObject bookPile(JSONObject req) throws Exception {
		Account a = m().accounts.get(s(req, "phone"));
		if (a == null)
			return fail("请先登录");
		Station st = m().station(s(req, "stationId"));
		if (st == null)
			return fail("充电站不存在");
		if (!"1".equals(st.seed.getString("isBookable")))
			return fail("该充电站不支持预约");
		Booking current = lastBooking(a);
		if (current != null)
			updateBooking(current);
		if (current != null && current.endedAt == 0)
			return fail("您已有预约");
		if (a.money <= 0)
			return fail("余额不足，请先充值");
		Pile free = null;
		for (Pile p : st.piles)
			if (free == null && "0".equals(pileState(p)))
				free = p;
		if (free == null)
			return fail("该充电站暂无空闲电桩");
		JSONObject param = m().seed.getJSONObject("booking");
		Booking bk = new Booking();
		bk.id = m().nextId();
		bk.account = a;
		bk.pile = free;
		bk.start = b.now();
		bk.end = bk.start + (long) (num(param.getString("maxBookingTime")) * 60000);
		bk.fee = bookingFee(bk, bk.start);
		free.booking = bk;
		m().bookings.add(bk);
		return bookingAnswer(bk, "预约成功");
	}

	JSONObject bookHeartbeat(JSONObject req) throws Exception {
		Booking bk = lastBooking(m().accounts.get(s(req, "phone")));
		if (bk == null)
			return fail("没有预约记录");
		updateBooking(bk);
		return bookingAnswer(bk, "");
	}

	JSONObject endBook(JSONObject req) throws Exception {
		Booking bk = lastBooking(m().accounts.get(s(req, "phone")));
		if (bk == null)
			return fail("没有预约记录");
		updateBooking(bk);
		finishBooking(bk, b.now());
		return bookingAnswer(bk, "预约已结束");
	}

	JSONObject getMyBookingData(JSONObject req) throws Exception {
		Booking bk = lastBooking(m().accounts.get(s(req, "phone")));
		if (bk == null)
			return fail("没有预约记录");
		updateBooking(bk);
		if (bk.endedAt != 0)
			return fail("没有进行中的预约");
		return bookingAnswer(bk, "");
	}
}
