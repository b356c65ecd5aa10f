// Stand-in for the CPOS backend: account options (SMS codes, register, login, token,
// passwords, profile, IC cards, car authentication and pass, messages, feedback, image
// signature, invitation, plate rules and violations, pile-building applications).
package cposbackend;

import static cposbackend.CposBackend.fail;
import static cposbackend.CposBackend.fmt;
import static cposbackend.CposBackend.money;
import static cposbackend.CposBackend.ok;
import static cposbackend.CposBackend.page;
import static cposbackend.CposBackend.parseTime;
import static cposbackend.CposBackend.s;
import static cposbackend.CposBackend.unauthorized;
import static cposbackend.CposBackend.withData;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import cposbackend.Model.Account;
import cposbackend.Model.ChargeOrder;
import cposbackend.Model.Card;
import cposbackend.Model.Msg;
import cposbackend.Model.Sms;

/**
 * Each handler reads the app's request JSON and answers with CposBackend's ok, fail, unauthorized
 * or withData result. Accounts, codes, orders and messages live in the Model reached through m(),
 * and the backend b supplies the clock, random numbers, tokens, auth and the wallet and charge
 * helpers.
 */
final class AccountOptions {

	/**
	 * Five minutes in milliseconds: checkCode rejects a code older than this.
	 */
	static final long SMS_VALID = 5 * 60 * 1000L;
	/**
	 * Ten minutes in milliseconds: how long a successful checkSms lets forgetPwd set a new
	 * password.
	 */
	static final long RESET_VALID = 10 * 60 * 1000L;

	private final CposBackend b;

	AccountOptions(CposBackend b) {
		this.b = b;
	}

	/**
	 * Reads b.m at each call instead of keeping its own reference.
	 */
	private Model m() {
		return b.m;
	}

	/**
	 * matches() must fit the whole string, so only 11 digits starting with 1 pass: 13800138000
	 * passes, 2380013800 fails.
	 */
	static boolean isPhone(String phone) {
		return phone.matches("1[0-9]{10}");
	}

	// 0注册 1找回密码
	JSONObject sendSms(JSONObject req) throws Exception {
		String phone = s(req, "phone");
		String smsType = s(req, "smsType");
		if (!isPhone(phone))
			return fail("请输入正确的手机号码");
		// smsType "0" (register) refuses a known phone and "1" (reset) refuses an unknown one; any
		// other type passes both checks.
		boolean exists = m().accounts.containsKey(phone);
		if ("0".equals(smsType) && exists)
			return fail("该手机号已注册");
		if ("1".equals(smsType) && !exists)
			return fail("该手机号未注册");
		Sms sms = new Sms();
		// %06d keeps leading zeros, so a draw of 4271 becomes the code 004271.
		sms.code = String.format("%06d", b.random.nextInt(1000000));
		sms.smsType = smsType;
		sms.time = b.now();
		// Keyed by phone, so a new request replaces the earlier code and its type, and only the
		// latest code can be used.
		m().sms.put(phone, sms);
		// Printing to standard output is the only delivery of the code in this method.
		System.out.println("SMS to " + phone + ": " + sms.code);
		return ok("验证码已发送");
	}

	/**
	 * Returns null when the phone holds an unexpired code of this type equal to code, else the
	 * message to show. The checks run as type, age, value, so a wrong but expired code reports
	 * expiry. A code sent at time 0 is still valid at 300000 ms and expired at 300001 ms.
	 */
	private String checkCode(String phone, String code, String smsType) {
		Sms sms = m().sms.get(phone);
		if (sms == null || !sms.smsType.equals(smsType))
			return "请先获取验证码";
		if (b.now() - sms.time > SMS_VALID)
			return "验证码已过期，请重新获取";
		if (!sms.code.equals(code))
			return "验证码错误";
		return null;
	}

	// 找回密码第一步：校验验证码
	JSONObject checkSms(JSONObject req) throws Exception {
		String phone = s(req, "phone");
		String err = checkCode(phone, s(req, "smsCode"), "1");
		if (err != null)
			return fail(err);
		// Removing the code makes it single-use; the timestamp opens the window that forgetPwd
		// checks against RESET_VALID.
		m().sms.remove(phone);
		m().resetVerified.put(phone, b.now());
		return ok("验证成功");
	}

	JSONObject registerApp(JSONObject req) throws Exception {
		String phone = s(req, "phone");
		String pwd = s(req, "pwd");
		if (!isPhone(phone))
			return fail("请输入正确的手机号码");
		if (m().accounts.containsKey(phone))
			return fail("该手机号已注册");
		// Lengths 6 to 20 inclusive pass. The code is checked only after this, so a bad password
		// does not use up the code.
		if (pwd.length() < 6 || pwd.length() > 20)
			return fail("请输入6~20的密码");
		String err = checkCode(phone, s(req, "smsCode"), "0");
		if (err != null)
			return fail(err);
		// The code is consumed only once every check has passed.
		m().sms.remove(phone);
		Account a = new Account();
		a.id = m().nextId();
		a.phone = phone;
		a.pwd = pwd;
		// Masks the middle four digits: 13812345678 becomes 138****5678.
		a.nickName = phone.substring(0, 3) + "****" + phone.substring(7);
		a.createTime = b.now();
		m().accounts.put(phone, a);
		JSONObject credit = m().seed.getJSONObject("credit");
		// Register credit is granted only when the seed's amount is positive.
		if (credit.getInt("register") > 0)
			b.wallet.addCredit(a, credit.getInt("register"), "0", "注册赠送积分", "");
		JSONArray gifts = m().seed.getJSONArray("newUserCoupons");
		// Every seeded new-user coupon is given, with its amount parsed from the seed's money
		// string.
		for (int i = 0; i < gifts.length(); i++)
			b.wallet.giveCoupon(a, gifts.getJSONObject(i), Double.parseDouble(gifts.getJSONObject(i).getString("money")));
		return ok("注册成功");
	}

	JSONObject loginApp(JSONObject req) throws Exception {
		String phone = s(req, "phone");
		Account a = m().accounts.get(phone);
		if (a == null)
			return fail("该手机号未注册");
		if (!a.pwd.equals(s(req, "pwd")))
			return fail("密码错误");
		// The replaced token is kept so getAccount can tell a device pushed out by a newer login
		// from an unknown token.
		if (a.token != null)
			a.oldTokens.add(a.token);
		a.token = b.newToken();
		a.loggedIn = true;
		a.deviceId = s(req, "deviceId");
		a.tokenXg = s(req, "tokenXg");
		a.appVersion = s(req, "appVersion");
		JSONObject data = new JSONObject();
		data.put("uid", a.phone);
		data.put("money", money(a.money));
		data.put("carState", a.carState);
		data.put("credit", String.valueOf(a.credit));
		// Coupon and credit go out as strings here, while getAccount puts them as numbers.
		data.put("coupon", String.valueOf(b.wallet.usableCoupons(a)));
		data.put("tokenApp", a.token);
		return withData(ok("登录成功"), data);
	}

	JSONObject getAccount(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null) {
			// 被另一台设备登录顶替的token：只告知当前登录设备，App据此提示"您的账号在另一台设备登录"
			Account other = m().accounts.get(s(req, "phone"));
			// Only an old token of a logged-in account gets loginState "1"; logout and password
			// reset clear oldTokens, so after those a stale token is unauthorized.
			if (other != null && other.loggedIn && other.oldTokens.contains(s(req, "token"))) {
				JSONObject data = new JSONObject();
				data.put("uid", other.phone);
				data.put("deviceId", other.deviceId);
				data.put("loginState", "1");
				return withData(ok(""), data);
			}
			return unauthorized();
		}
		JSONObject data = new JSONObject();
		data.put("id", a.id);
		data.put("uid", a.phone);
		data.put("headImgUrl", a.headImgUrl);
		data.put("name", a.name);
		data.put("nickName", a.nickName);
		data.put("telphone", a.phone);
		data.put("email", a.email);
		data.put("deviceId", a.deviceId);
		data.put("money", money(a.money));
		// Reaching here means auth accepted the token.
		data.put("loginState", a.loggedIn ? "1" : "0");
		data.put("carState", a.carState);
		data.put("coupon", b.wallet.usableCoupons(a));
		data.put("credit", a.credit);
		data.put("tokenApp", a.token);
		return withData(ok(""), data);
	}

	// App只发送手机号
	JSONObject logOutApp(JSONObject req) throws Exception {
		Account a = m().accounts.get(s(req, "phone"));
		if (a == null)
			return fail("该手机号未注册");
		// Clearing oldTokens as well means later requests with any earlier token get unauthorized,
		// not the other-device notice.
		a.token = null;
		a.oldTokens.clear();
		a.loggedIn = false;
		JSONObject o = ok("退出成功");
		o.put("uid", a.phone);
		return o;
	}

	// 找回密码第二步：须在checkSms成功后10分钟内(App在此处发送的token是未登录时的空值)
	JSONObject forgetPwd(JSONObject req) throws Exception {
		String phone = s(req, "phone");
		Account a = m().accounts.get(phone);
		if (a == null)
			return fail("该手机号未注册");
		Long verified = m().resetVerified.get(phone);
		// Verified at time t, a reset at t+600000 ms passes and one at t+600001 ms fails.
		if (verified == null || b.now() - verified > RESET_VALID)
			return fail("请先验证手机号");
		String pwd = s(req, "pwd");
		if (pwd.length() < 6 || pwd.length() > 20)
			return fail("请输入6~20的密码");
		// Removed only after the password passes its length check, so a bad password can be
		// retried inside the window.
		m().resetVerified.remove(phone);
		a.pwd = pwd;
		// Drops the current and old tokens, so every device has to log in again.
		a.token = null;
		a.oldTokens.clear();
		a.loggedIn = false;
		JSONObject o = ok("密码重置成功，请重新登录");
		o.put("uid", a.phone);
		return o;
	}

	JSONObject updateAccountPwd(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		if (!a.pwd.equals(s(req, "currentPwd")))
			return fail("原密码错误");
		String pwd = s(req, "newPwd");
		if (pwd.length() < 6 || pwd.length() > 20)
			return fail("请输入6~20的密码");
		// The token is not touched, so the current session stays logged in.
		a.pwd = pwd;
		return ok("密码修改成功");
	}

	JSONObject updateAccount(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String name = s(req, "name");
		String val = s(req, "val");
		if (val.length() == 0)
			return fail("不允许为空！");
		// Only these four fields can change; any other name fails before anything is written.
		switch (name) {
		case "name": a.name = val; break;
		case "nickName": a.nickName = val; break;
		case "email":
			if (!val.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return fail("邮箱格式不正确");
			a.email = val;
			break;
		case "headImgUrl": a.headImgUrl = val; break;
		default:
			return fail("不支持修改该字段");
		}
		JSONObject o = ok("修改成功");
		JSONObject account = new JSONObject();
		account.put("uid", a.phone);
		o.put("account", account);
		return o;
	}

	JSONObject updateAppVersion(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		a.versionCode = s(req, "versionCode");
		return ok("");
	}

	JSONObject loginCard(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		// Cards are found by number alone, so any authorised account that knows a card's password
		// can use it.
		Card c = m().cards.get(s(req, "cardNo"));
		if (c == null)
			return fail("卡号不存在");
		if (!c.pwd.equals(s(req, "pwd")))
			return fail("卡密码错误");
		JSONObject data = new JSONObject();
		data.put("cardNo", c.cardNo);
		data.put("consume", money(c.money));
		return withData(ok("登录成功"), data);
	}

	JSONObject updateCardPwd(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		Card c = m().cards.get(s(req, "cardNo"));
		if (c == null)
			return fail("卡号不存在");
		if (!c.pwd.equals(s(req, "currentPwd")))
			return fail("原密码错误");
		String pwd = s(req, "newPwd");
		if (pwd.length() < 6 || pwd.length() > 20)
			return fail("请输入6~20的新密码");
		c.pwd = pwd;
		return ok("修改成功");
	}

	JSONObject addCarAuthentication(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		// Upper-cased before the length check; the plate must be at least 7 characters and is
		// stored upper-cased.
		String cardNo = s(req, "cardNo").toUpperCase();
		if (s(req, "models").length() == 0)
			return fail("请选择车型！");
		if (cardNo.length() < 7)
			return fail("车牌号有误！");
		if (s(req, "engineNo").length() == 0)
			return fail("请输入发动机号！");
		if (s(req, "frameNo").length() == 0)
			return fail("请输入车架号！");
		if (s(req, "carCard").length() == 0)
			return fail("请上传行驶证！");
		Model.Vehicle v = new Model.Vehicle();
		v.models = s(req, "models");
		v.cardNo = cardNo;
		v.engineNo = s(req, "engineNo");
		v.frameNo = s(req, "frameNo");
		v.carCard = s(req, "carCard");
		v.time = b.now();
		// Replaces any earlier vehicle and sets carState to "1" at once, which is what getPassport
		// requires.
		a.vehicle = v;
		a.carState = "1";
		return ok("提交车主认证信息成功");
	}

	// 私家通：已认证车主当天的最近一次已结算充电
	JSONObject getPassport(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		if (!"1".equals(a.carState) || a.vehicle == null) {
			JSONObject o = fail("您还未进行车主认证");
			o.put("errorFlag", 1);
			return o;
		}
		// The day is the first ten characters of fmt's text; an order counts when its start's text
		// begins with them.
		String today = fmt(b.now()).substring(0, 10);
		ChargeOrder last = null;
		// Orders are scanned in list order and each match overwrites last, so the match latest in
		// the list wins.
		for (ChargeOrder o : m().orders)
			if (o.account == a && "1".equals(o.payState) && fmt(o.start).startsWith(today))
				last = o;
		if (last == null) {
			// errorFlag tells the app the case: 1 no car authentication, 2 no settled charge today
			// (the car number is still sent), 0 success.
			JSONObject o = fail("您今天还没有充电记录");
			o.put("errorFlag", 2);
			JSONObject data = new JSONObject();
			data.put("carNum", a.vehicle.cardNo);
			o.put("data", data);
			return o;
		}
		JSONObject data = new JSONObject();
		data.put("chgDate", fmt(last.start).substring(0, 10));
		data.put("stationName", last.pile.station.name);
		data.put("chgTime", fmt(last.start).substring(11));
		data.put("carNum", a.vehicle.cardNo);
		data.put("sortCode", last.pile.sortCode);
		data.put("chgLength", b.charges.minutes(last));
		data.put("chgQuantity", b.charges.kwhText(last));
		data.put("money", money(last.realMoney));
		// Pads to four digits: 37 becomes 0037.
		data.put("randNum", String.format("%04d", last.randNum));
		JSONObject o = withData(ok(""), data);
		o.put("errorFlag", 0);
		return o;
	}

	void message(Account to, String title, String content, String msgType) {
		Msg msg = new Msg();
		msg.to = to;
		msg.title = title;
		msg.content = content;
		msg.sendTime = fmt(b.now());
		msg.msgType = msgType;
		m().msgs.add(msg);
	}

	JSONObject getMsgPush(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		List<Msg> mine = new ArrayList<>();
		// A message with no recipient goes to every account.
		for (Msg msg : m().msgs)
			if (msg.to == null || msg.to == a)
				mine.add(msg);
		// Newest first by comparing the sendTime strings made by fmt in message().
		mine.sort((x, y) -> y.sendTime.compareTo(x.sendTime));
		List<JSONObject> items = new ArrayList<>();
		for (Msg msg : mine) {
			JSONObject o = new JSONObject();
			o.put("title", msg.title);
			o.put("content", msg.content);
			o.put("sendTime", msg.sendTime);
			o.put("msgType", msg.msgType);
			// Echoes the request's deviceType, or "0" when it is empty.
			o.put("appType", s(req, "deviceType").length() > 0 ? s(req, "deviceType") : "0");
			items.add(o);
		}
		// page() cuts one page out of the sorted list using the request.
		return withData(ok(""), page(items, req));
	}

	JSONObject addFeedback(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		String suggestion = s(req, "suggestion");
		// Fewer than five characters is refused; exactly five is accepted.
		if (suggestion.length() < 5)
			return fail("输入需多于5个字");
		Model.Feedback f = new Model.Feedback();
		f.account = a;
		f.suggestion = suggestion;
		f.time = b.now();
		m().feedbacks.add(f);
		return ok("提交成功，感谢您的反馈");
	}

	// 腾讯云COS多次有效签名：Base64(HmacSHA1(secretKey, original) + original)
	JSONObject getImgSign(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		JSONObject cos = m().seed.getJSONObject("cos");
		// Seconds; the signature expires one hour later through e = t + 3600.
		long t = b.now() / 1000;
		String original = "a=" + cos.getString("appId") + "&b=" + cos.getString("bucket") + "&k="
				+ cos.getString("secretId") + "&e=" + (t + 3600) + "&t=" + t + "&r=" + b.random.nextInt(1000000000)
				+ "&u=" + a.phone + "&f=";
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(cos.getString("secretKey").getBytes("UTF-8"), "HmacSHA1"));
		byte[] hmac = mac.doFinal(original.getBytes("UTF-8"));
		byte[] orig = original.getBytes("UTF-8");
		// HmacSHA1 yields 20 bytes, so the decoded signature is those 20 bytes followed by the
		// original text.
		byte[] all = new byte[hmac.length + orig.length];
		System.arraycopy(hmac, 0, all, 0, hmac.length);
		System.arraycopy(orig, 0, all, hmac.length, orig.length);
		return withData(ok(""), Base64.getEncoder().encodeToString(all));
	}

	JSONObject getInviteInfo(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		JSONObject inv = m().seed.getJSONObject("invite");
		long now = b.now();
		// Both ends are inclusive, in milliseconds from parseTime.
		boolean active = now >= parseTime(inv.getString("startTime")) && now <= parseTime(inv.getString("endTime"));
		JSONObject data = new JSONObject();
		for (String k : new String[] { "id", "name", "remarks", "startTime", "endTime", "inviteType", "x1", "x2", "y1", "y2" })
			data.put(k, inv.getString(k));
		data.put("state", active ? "1" : "0");
		data.put("url", b.link(inv.getString("url")));
		data.put("imgSrcApp", b.link(inv.getString("imgSrcApp")));
		return withData(ok(""), data);
	}

	JSONObject getCarorg(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		String prefix = s(req, "lsprefix");
		JSONArray rules = m().seed.getJSONArray("carorg");
		JSONArray data = new JSONArray();
		// Every seeded rule whose lsprefix equals the request's prefix exactly is returned.
		for (int i = 0; i < rules.length(); i++)
			if (rules.getJSONObject(i).getString("lsprefix").equals(prefix))
				data.put(rules.getJSONObject(i));
		if (data.length() == 0)
			return fail("暂不支持该地区车辆查询");
		return withData(ok(""), data);
	}

	JSONObject getCarIllegal(JSONObject req) throws Exception {
		if (b.auth(req) == null)
			return unauthorized();
		String plate = s(req, "cardNo").toUpperCase();
		if (plate.length() < 7)
			return fail("车牌号有误");
		JSONObject rule = null;
		JSONArray rules = m().seed.getJSONArray("carorg");
		// No break, so when several rules match, the last one in the seed wins; a plate 粤B12345
		// matches lsprefix 粤 with lsnum B.
		for (int i = 0; i < rules.length(); i++) {
			JSONObject r = rules.getJSONObject(i);
			if (plate.startsWith(r.getString("lsprefix") + r.getString("lsnum")))
				rule = r;
		}
		if (rule == null)
			return fail("暂不支持该地区车辆查询");
		int frame = rule.getInt("frameno"), engine = rule.getInt("engineno");
		// A required length of 0 skips that check; otherwise the entered number must have at least
		// that many characters.
		if (frame > 0 && s(req, "frameNo").length() < frame)
			return fail("请输入车架号后" + frame + "位");
		if (engine > 0 && s(req, "engineNo").length() < engine)
			return fail("请输入发动机号后" + engine + "位");
		JSONObject peccancy = m().seed.getJSONObject("peccancy");
		JSONObject result = new JSONObject();
		// lsprefix is the plate's first character and lsnum all the rest.
		result.put("lsprefix", plate.substring(0, 1));
		result.put("lsnum", plate.substring(1));
		// Violations are looked up by the full upper-cased plate; a plate with none still succeeds
		// with an empty list.
		result.put("list", peccancy.has(plate) ? peccancy.getJSONArray(plate) : new JSONArray());
		JSONObject data = new JSONObject();
		data.put("result", result);
		return withData(ok(""), data);
	}

	JSONObject buildingPileApply(JSONObject req) throws Exception {
		Account a = b.auth(req);
		if (a == null)
			return unauthorized();
		if (s(req, "proposer").length() == 0)
			return fail("请输入申请人姓名");
		if (s(req, "proposerTel").length() == 0)
			return fail("请输入联系电话");
		if (s(req, "pilePlace").length() == 0)
			return fail("请输入建桩地址");
		if (s(req, "buildPileType").length() == 0)
			return fail("请选择建桩类型");
		JSONObject apply = new JSONObject();
		// motorcycleType and remark are copied without checks.
		for (String k : new String[] { "proposer", "proposerTel", "motorcycleType", "buildPileType", "pilePlace", "remark" })
			apply.put(k, s(req, k));
		// The applicant's phone comes from the authorised account, not from the request.
		apply.put("phone", a.phone);
		apply.put("createTime", fmt(b.now()));
		m().pileApplies.add(apply);
		return ok("申请已提交，我们会尽快与您联系");
	}
}
