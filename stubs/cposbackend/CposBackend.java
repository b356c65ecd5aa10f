// Stand-in for the CPOS backend: the charging operator's server that signs users in and
// commands the charging piles (not rebuilt here). It answers every "option" that
// com.welbebex.fscharge.webservice.CposWebService sends to HTTP_BASE + "app" (JSON body or
// form body), plus the plain GETs of the same backend: version.xml, html5 rule pages,
// UnionPay's sim/getacptn, img/ pictures (one blank placeholder) and cos/ (the files the COS stand-in
// stored in its bucket cpos, for WebServiceUtil.COS_URL). State lives in memory,
// one instance per start(); stations, piles, prices, news and so on come from seed.json.
// Pay orders stay unpaid until a test calls markPaid(orderNo).
// Start: java -cp <classes>:<android-all> cposbackend.CposBackend [port]
package cposbackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CposBackend {

	static final String NET_ERROR = "服务器网络通信发生故障,请联系工作人员";
	static final int PAGE_SIZE = 10;

	final Model m;
	final Random random = new Random();
	final AccountOptions accounts = new AccountOptions(this);
	final StationOptions stations = new StationOptions(this);
	final ChargeOptions charges = new ChargeOptions(this);
	final WalletOptions wallet = new WalletOptions(this);
	private HttpServer server;
	private long clockOffset;
	private String lastOrderNo;

	public CposBackend() {
		try {
			m = new Model(new JSONObject(readSeed()));
		} catch (Exception e) {
			throw new IllegalStateException("cannot load cposbackend/seed.json", e);
		}
	}

	/** Starts a fresh stand-in on 127.0.0.1:port (0 = a free port). */
	public static CposBackend start(int port) {
		return new CposBackend().serve(port);
	}

	/** Starts this instance (lets a test start a subclass that overrides now()). */
	public CposBackend serve(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (Exception e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
		server.createContext("/cpos/", this::exchange);
		server.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/cpos/";
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	/** The time the backend works with; tests may override it or use advance(). */
	protected long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Moves the backend's clock forward (charging progress, bookings, coupon expiry). */
	public synchronized void advance(long millis) {
		clockOffset += millis;
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String lastSms(String phone) {
		Model.Sms s = m.sms.get(phone);
		return s == null ? null : s.code;
	}

	/** The number of the last pay order created (Alipay, WeChat, UnionPay, getOrder). */
	public synchronized String lastOrderNo() {
		return lastOrderNo;
	}

	/** A test's payment confirmation: marks the pay order paid and credits the account or IC card. */
	public synchronized boolean markPaid(String orderNo) {
		return wallet.markPaid(orderNo);
	}

	/** The seed data that version.xml, getHome and getNews are read from: a test may change it before the app asks. */
	public JSONObject seed() {
		return m.seed;
	}

	/** The XG push token the account's last login sent, or null. */
	public synchronized String pushToken(String phone) {
		Model.Account a = m.accounts.get(phone);
		return a == null ? null : a.tokenXg;
	}

	/** The app version updateAppVersion last reported for the account ("" before any), or null. */
	public synchronized String reportedVersion(String phone) {
		Model.Account a = m.accounts.get(phone);
		return a == null ? null : a.versionCode;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		CposBackend backend = start(port);
		System.out.println("CPOS backend stand-in listening on " + backend.url());
	}

	// ---------------- HTTP ----------------

	private void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring("/cpos/".length());
			String method = ex.getRequestMethod();
			if ("POST".equals(method) && "app".equals(path)) {
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				JSONObject req = parseBody(body, type);
				JSONObject answer;
				try {
					answer = handle(req);
				} catch (Exception e) {
					e.printStackTrace();
					answer = fail("服务器内部错误");
				}
				send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
			} else if ("GET".equals(method)) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain;charset=UTF-8", "method not allowed".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void get(HttpExchange ex, String path) throws Exception {
		String page;
		synchronized (this) {
			if ("version.xml".equals(path)) {
				send(ex, 200, "text/xml;charset=UTF-8", versionXml().getBytes("UTF-8"));
				return;
			}
			if ("sim/getacptn".equals(path)) {
				send(ex, 200, "text/plain;charset=UTF-8", wallet.unionPayOrder().getBytes("UTF-8"));
				return;
			}
			if (path.startsWith("img/")) {
				// 图片(轮播、海报、头像等)：纯色占位图，邀请海报与App默认海报大小相同
				send(ex, 200, "image/png", solidImage(path));
				return;
			}
			if (path.startsWith("cos/")) {
				// COS存储桶cpos：COS替身(com.tencent.cos.COSClient)存下的文件，App的WebServiceUtil.COS_URL指向这里
				File f = new File(com.tencent.cos.COSClient.root(), "cpos/" + path.substring("cos/".length()));
				if (f.isFile())
					send(ex, 200, "application/octet-stream", java.nio.file.Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes("UTF-8"));
				return;
			}
			if (path.startsWith("apk/")) {
				// 不提供真正的安装包：App下载后校验包名和签名时会拒绝它
				send(ex, 200, "application/vnd.android.package-archive",
						"CPOS stand-in: no APK is served".getBytes("UTF-8"));
				return;
			}
			page = page(path);
		}
		if (page == null)
			send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes("UTF-8"));
		else
			send(ex, 200, "text/html;charset=UTF-8", page.getBytes("UTF-8"));
	}

	/** A stand-in picture: one solid colour (picked by the path, so pictures tell apart); the invitation poster is the App's poster size. */
	private static byte[] solidImage(String path) throws Exception {
		boolean poster = path.startsWith("img/invite/");
		int[] colours = { 0x2bace9, 0x59d57d, 0xfc6c44, 0x9b7ede, 0xf5b83d, 0xe26489 };
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(poster ? 1101 : 64, poster ? 1408 : 64,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(poster ? 0xd5eefb : colours[Math.abs(path.hashCode() % colours.length)]));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String versionXml() throws Exception {
		JSONObject v = m.seed.getJSONObject("version");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
				+ "\t<version>" + xml(v.getString("version")) + "</version>\n"
				+ "\t<versioncode>" + xml(v.getString("versioncode")) + "</versioncode>\n"
				+ "\t<upgrade_state>" + xml(v.getString("upgrade_state")) + "</upgrade_state>\n"
				+ "\t<url>" + xml(link(v.getString("url"))) + "</url>\n"
				+ "\t<description>" + xml(v.getString("description")) + "</description>\n"
				+ "</info>\n";
	}

	private String page(String path) throws Exception {
		JSONObject pages = m.seed.getJSONObject("pages");
		String title = null, body = null;
		if (pages.has(path)) {
			title = pages.getJSONObject(path).getString("title");
			body = pages.getJSONObject(path).getString("body");
		} else if (path.startsWith("html5/news/") && path.endsWith(".html")) {
			String id = path.substring("html5/news/".length(), path.length() - ".html".length());
			JSONArray news = m.seed.getJSONArray("news");
			for (int i = 0; i < news.length(); i++) {
				if (news.getJSONObject(i).getString("id").equals(id)) {
					title = news.getJSONObject(i).getString("title");
					body = news.getJSONObject(i).getString("createTime") + "\n" + news.getJSONObject(i).getString("content");
				}
			}
		}
		if (title == null)
			return null;
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + xml(title) + "</title></head>\n<body><h3>"
				+ xml(title) + "</h3>\n<p>" + xml(body).replace("\n", "<br/>") + "</p></body></html>\n";
	}

	private static JSONObject parseBody(String body, String type) throws Exception {
		String b = body.trim();
		if ((type != null && type.contains("json")) || b.startsWith("{"))
			return b.length() == 0 ? new JSONObject() : new JSONObject(b);
		JSONObject req = new JSONObject();
		for (String pair : b.split("&")) {
			if (pair.length() == 0)
				continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			req.put(k, v);
		}
		return req;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1)
			out.write(buf, 0, n);
		is.close();
		return out.toByteArray();
	}

	private static String readSeed() throws Exception {
		InputStream is = CposBackend.class.getResourceAsStream("/cposbackend/seed.json");
		if (is == null) {
			// 未打包进classpath时从工作目录(项目根目录)读取
			is = new FileInputStream(new File(System.getProperty("cpos.seed", "stubs/cposbackend/seed.json")));
		}
		return new String(readAll(is), "UTF-8");
	}

	// ---------------- dispatch ----------------

	synchronized JSONObject handle(JSONObject req) throws Exception {
		String option = s(req, "option");
		stations.refreshBookings();
		charges.refreshAll();
		switch (option) {
		// 账户
		case "sendSms": return accounts.sendSms(req);
		case "checkSms": return accounts.checkSms(req);
		case "registerApp": return accounts.registerApp(req);
		case "loginApp": return accounts.loginApp(req);
		case "getAccount": return accounts.getAccount(req);
		case "logOutApp": return accounts.logOutApp(req);
		case "forgetPwd": return accounts.forgetPwd(req);
		case "updateAccountPwd": return accounts.updateAccountPwd(req);
		case "updateAccount": return accounts.updateAccount(req);
		case "updateAppVersion": return accounts.updateAppVersion(req);
		case "loginCard": return accounts.loginCard(req);
		case "updateCardPwd": return accounts.updateCardPwd(req);
		case "addCarAuthentication": return accounts.addCarAuthentication(req);
		case "getPassport": return accounts.getPassport(req);
		case "getMsgPush": return accounts.getMsgPush(req);
		case "addFeedback": return accounts.addFeedback(req);
		case "getImgSign": return accounts.getImgSign(req);
		case "getInviteInfo": return accounts.getInviteInfo(req);
		case "getCarorg": return accounts.getCarorg(req);
		case "getCarIllegal": return accounts.getCarIllegal(req);
		case "buildingPileApply": return accounts.buildingPileApply(req);
		// 充电站、社区、预约
		case "getHome": return stations.getHome(req);
		case "getNews": return stations.getNews(req);
		case "getMap": return stations.getMap(req);
		case "getNavigationStation": return stations.getNavigationStation(req);
		case "getNearbyStation": return stations.getNearbyStation(req);
		case "getNearbyStationByKeyWord": return stations.getNearbyStationByKeyWord(req);
		case "getStation": return stations.getStation(req);
		case "getStationDetail": return stations.getStationDetail(req);
		case "getStationPile": return stations.getStationPile(req);
		case "priceDetail": return stations.priceDetail(req);
		case "getStationFavorite": return stations.getStationFavorite(req);
		case "addFavorite": return stations.addFavorite(req);
		case "removeFavorite": return stations.removeFavorite(req);
		case "getMyFavorite": return stations.getMyFavorite(req);
		case "getCommunityComments": return stations.getCommunityComments(req);
		case "publishCommunityComments": return stations.publishCommunityComments(req);
		case "likeCommunityComments": return stations.likeCommunityComments(req);
		case "commentCommunityComments": return stations.commentCommunityComments(req);
		case "getBookParam": return stations.getBookParam(req);
		case "bookPile": return stations.bookPile(req);
		case "bookHeartbeat": return stations.bookHeartbeat(req);
		case "endBook": return stations.endBook(req);
		case "getMyBookingData": return stations.getMyBookingData(req);
		// 充电订单
		case "getScanQRCode": return charges.getScanQRCode(req);
		case "getChargeStart": return charges.getChargeStart(req);
		case "openPile": return charges.openPile(req);
		case "openPileState": return charges.openPileState(req);
		case "getAccountChargeMonitor": return charges.getAccountChargeMonitor(req);
		case "getChargeMonitor": return charges.getChargeMonitor(req);
		case "monitorPile": return charges.monitorPile(req);
		case "getChargeMonitorList": return charges.getChargeMonitorList(req);
		case "getChargeStop": return charges.getChargeStop(req);
		case "closePile": return charges.closePile(req);
		case "closeChgPileState": return charges.closeChgPileState(req);
		case "getChargPayOrderInfo": return charges.getChargPayOrderInfo(req);
		case "getChargePayInfo": return charges.getChargePayInfo(req);
		case "getChargPayCoupon": return charges.getChargPayCoupon(req);
		case "getChargePayableTotal": return charges.getChargePayableTotal(req);
		case "getChargPay": return charges.getChargPay(req);
		case "getChgRec": return charges.getChgRec(req);
		// 钱包、发票、退款
		case "getRechgMoney": return wallet.getRechgMoney(req);
		case "addAliPay": return wallet.addAliPay(req);
		case "getAliPay": return wallet.getAliPay(req);
		case "addWeixinPay": return wallet.addWeixinPay(req);
		case "getWeixinPay": return wallet.getWeixinPay(req);
		case "getOrder": return wallet.getOrder(req);
		case "getRechgRec": return wallet.getRechgRec(req);
		case "getMyCoupon": return wallet.getMyCoupon(req);
		case "getMyCredit": return wallet.getMyCredit(req);
		case "monthBill": return wallet.monthBill(req);
		case "getInvoiceChargeRec": return wallet.getInvoiceChargeRec(req);
		case "applyInvoice": return wallet.applyInvoice(req);
		case "getInvoice": return wallet.getInvoice(req);
		case "getInvoiceDetail": return wallet.getInvoiceDetail(req);
		case "cancelInvoice": return wallet.cancelInvoice(req);
		case "addInvoiceType": return wallet.addInvoiceType(req);
		case "getInvoiceType": return wallet.getInvoiceType(req);
		case "refundmentInfo": return wallet.refundmentInfo(req);
		case "getRchgRecListForRefundment": return wallet.getRchgRecListForRefundment(req);
		case "applyRefundment": return wallet.applyRefundment(req);
		case "refundmentList": return wallet.refundmentList(req);
		case "canRefundment": return wallet.canRefundment(req);
		default:
			return fail("未知的请求:" + option);
		}
	}

	// ---------------- helpers shared by the option classes ----------------

	/** The account whose current token the request carries (phone + token), else null. */
	Model.Account auth(JSONObject req) {
		Model.Account a = m.accounts.get(s(req, "phone"));
		String token = s(req, "token");
		if (a == null || a.token == null || token.length() == 0 || !token.equals(a.token))
			return null;
		return a;
	}

	/** For calls whose "phone" is not the signed-in user (e.g. the account being topped up): any current token. */
	Model.Account authToken(JSONObject req) {
		return m.accountByToken(s(req, "token"));
	}

	static JSONObject ok(String msg) throws Exception {
		JSONObject o = new JSONObject();
		o.put("state", "0");
		o.put("error", msg);
		return o;
	}

	static JSONObject fail(String msg) throws Exception {
		JSONObject o = new JSONObject();
		o.put("state", "1");
		o.put("error", msg);
		return o;
	}

	static JSONObject unauthorized() throws Exception {
		JSONObject o = new JSONObject();
		o.put("state", "401");
		o.put("error", "登录已失效，请重新登录");
		return o;
	}

	/** A request value as text; missing or JSON null gives "". */
	static String s(JSONObject req, String key) {
		if (!req.has(key) || req.isNull(key))
			return "";
		return req.optString(key, "").trim();
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", round2(v));
	}

	static String fmt(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return f.format(new Date(millis));
	}

	static long parseTime(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now()));
	}

	String newOrderNo(String prefix) {
		String no = prefix + stamp() + m.nextId();
		if (!"C".equals(prefix))
			lastOrderNo = no;
		return no;
	}

	String newToken() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++)
			sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}

	/** Seed links are relative to this backend; answers carry absolute ones. */
	String link(String s) {
		if (s == null || s.length() == 0 || s.startsWith("http://") || s.startsWith("https://"))
			return s;
		return url() + s;
	}

	/** Page pageNum (1-based) of the list, pageSize items (default 10, as the app's lists). */
	static JSONArray page(List<JSONObject> items, JSONObject req) {
		int pageNum = (int) num(s(req, "pageNum"));
		if (pageNum <= 0)
			pageNum = (int) num(s(req, "pageNo"));
		if (pageNum <= 0)
			pageNum = (int) num(s(req, "page"));
		if (pageNum <= 0)
			pageNum = 1;
		int size = (int) num(s(req, "pageSize"));
		if (size <= 0)
			size = PAGE_SIZE;
		JSONArray arr = new JSONArray();
		for (int i = (pageNum - 1) * size; i < items.size() && i < pageNum * size; i++)
			arr.put(items.get(i));
		return arr;
	}

	static JSONObject withData(JSONObject answer, Object data) throws Exception {
		answer.put("data", data);
		return answer;
	}

	static <T> List<T> reversed(List<T> list) {
		List<T> r = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--)
			r.add(list.get(i));
		return r;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
