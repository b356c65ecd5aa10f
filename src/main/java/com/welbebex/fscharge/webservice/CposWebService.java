/*
 * Client for the charging app's server. Each public method builds one request named by an "option"
 * value, sends it, and turns the reply into an entity, a list or a plain string. There are two
 * transports. Most methods post a JSON object through WebServiceUtil.newPost and add a millisecond
 * "timestamp". A group of pile, booking and order calls posts name-value pairs through
 * WebServiceUtil.post instead, and each of those catches every exception and returns null. The
 * JSON methods mostly throw an Exception whose message is one of three things: a fixed
 * network-failure text, the bare "401", or the server's own error text. The class holds no fields,
 * so calls share no state and need no set order; the caller passes phone and token on every
 * request.
 */
package com.welbebex.fscharge.webservice;

import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.AnswerRuslt;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.ChargeRec;
import com.welbebex.fscharge.entity.LoginInfo;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.entity.TransactionRec;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import com.welbebex.fscharge.entity.RegisterApp;
import com.welbebex.fscharge.entity.Favorite;
import com.welbebex.fscharge.entity.NearbyStationData;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.SelectLab;
import com.welbebex.fscharge.entity.AliPay;
import com.welbebex.fscharge.entity.Booking;
import com.welbebex.fscharge.entity.Engagement;
import com.welbebex.fscharge.entity.News;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.welbebex.fscharge.entity.Feedback;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.LicensePlate;
import com.welbebex.fscharge.entity.MyMsg;
import com.welbebex.fscharge.entity.Peccancy;
import com.welbebex.fscharge.entity.Vehicle;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import com.welbebex.fscharge.entity.AccountPayment;
import com.welbebex.fscharge.entity.Coupon;
import com.welbebex.fscharge.entity.Credit;
import com.welbebex.fscharge.entity.InvoiceApply;
import com.welbebex.fscharge.entity.InvoiceType;
import com.welbebex.fscharge.entity.Adboard;
import com.welbebex.fscharge.entity.Banners;
import com.welbebex.fscharge.entity.ChgPaymentResult;
import com.welbebex.fscharge.entity.GiveRchg;
import com.welbebex.fscharge.entity.GiveRchgMoney;
import com.welbebex.fscharge.entity.MainFrameInfo;
import com.welbebex.fscharge.entity.Passport;
import com.welbebex.fscharge.entity.PaymentTotal;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.NumberUtil;
import com.welbebex.fscharge.bbs.Article;
import com.welbebex.fscharge.bbs.Comment;
import com.welbebex.fscharge.bbs.Zan;
import com.welbebex.fscharge.entity.Invitation;
import com.welbebex.fscharge.entity.MonthBill;
import com.welbebex.fscharge.entity.StationPics;
import java.util.HashMap;
import java.util.Map;
import com.welbebex.fscharge.entity.BuildingPileApply;
import com.welbebex.fscharge.entity.PriceDetail;
import com.welbebex.fscharge.entity.RefoundRec;
import com.welbebex.fscharge.entity.RefundmentInfo;

// Wraps remote service calls. Each method here builds a JSON request, sends it through
// WebServiceUtil.newPost, checks the state and error fields of the reply, and maps the
// returned data onto entity objects.

public class CposWebService {
	/**
	 * Signs in with phone number and password and returns an Account built from the reply's data
	 * object. deviceType is always sent as "0", and deviceId, appVersion and tokenXg are forwarded
	 * unchanged. This request carries no timestamp, unlike most of the JSON calls that follow. The
	 * balance comes back under "money" but is stored through setConsume, so code that shows the
	 * balance reads it from there.
	 */
	public Account loginApp(String uid, String pwd, String deviceId, String appVersion,String tokenXg)
			throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "loginApp");
		sendJson.put("phone", uid);
		sendJson.put("pwd", pwd);
		sendJson.put("deviceType", "0");
		sendJson.put("appVersion", appVersion);
		sendJson.put("tokenXg", tokenXg);
		sendJson.put("deviceId", deviceId);
		// WebServiceUtil.newPost returns the parsed reply. From here on, a null reply is treated
		// the same as a reply that cannot be used.
		JSONObject json = WebServiceUtil.newPost(sendJson);
		// A missing reply, or one without state or error, counts as a communication failure.
		// Testing both keys before anything else means the getString calls just below cannot throw
		// for a missing key.
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");//登陆提示信息
		// An expired or rejected session is raised with the bare message "401" instead of the
		// server text, so a caller can tell it apart from ordinary failures by comparing the
		// message. Every other state except "0" is raised with the server's error text. The same
		// three-way split recurs throughout this class.
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		Account account = new Account();
		JSONObject accountJson = null;
		if (json.has("data"))
			accountJson = json.getJSONObject("data");
		if (json.has("error"))
			account.setError(json.getString("error"));
		if (json.has("state"))
			account.setState(json.getString("state"));
		// Reaching this line already means state is "0", so in practice the condition only checks
		// that a data object arrived. Without data, the Account carries just state and error.
		if (accountJson != null && account.getState()!=null&&account.getState().equals("0")) {

			if (accountJson.has("uid"))
				account.setUid(accountJson.getString("uid"));
			if (accountJson.has("money"))
				account.setConsume(accountJson.getString("money"));//账户余额
			if (accountJson.has("carState"))
				account.setCarState(accountJson.getString("carState"));//账户状态
			if (accountJson.has("credit"))
				account.setCredit(accountJson.getString("credit"));//账户积分
			if (accountJson.has("coupon"))
				account.setCoupon(accountJson.getString("coupon"));//账户优惠卷
			if (accountJson.has("tokenApp"))
				account.setToken(accountJson.getString("tokenApp"));// 登陆成功后生成TOKEN
		}
		return account;
	}
	/**
	 * Changes the password of a card linked to the phone, given the current and the new card
	 * password. On success the LoginInfo holds only state and error. Every failure leaves as an
	 * exception from the shared checks and never reaches the return.
	 */
	public LoginInfo updateCardPwd(String phone,String cardNo,String currentPwd,
			String newPwd,String token)
			throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "updateCardPwd");
		sendJson.put("phone", phone);
		sendJson.put("cardNo", cardNo);
		sendJson.put("currentPwd", currentPwd);
		sendJson.put("newPwd", newPwd);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		LoginInfo info = new LoginInfo();
		if (json.has("state"))
			info.setState(json.getString("state"));
		if (json.has("error"))
			info.setError(json.getString("error"));
		return info;
	}

	/**
	 * Verifies a card number and card password for the signed-in phone. On success, when data is
	 * present, the result also carries the card balance from data.consume. Both return branches
	 * hand back the same object, so without data the caller gets state and error only.
	 */
	public LoginInfo loginOnCard(String phone, String uid, String pwd,String token)
			throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "loginCard");
		sendJson.put("phone", phone);
		sendJson.put("cardNo", uid);
		sendJson.put("pwd", pwd);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		LoginInfo info = new LoginInfo();
		if (json.has("state"))
			info.setState(json.getString("state"));
		if (json.has("error"))
			info.setError(json.getString("error"));// 状态码和错误信息
		if (json.has("data")) {
			JSONObject loginJsonObject = json.getJSONObject("data");// json中子对象data
			// Card number and password are taken from the arguments, not from the reply, so the
			// result echoes exactly what was submitted.
			info.setCard(uid);
			info.setPass(pwd);// 账号信息
			if (loginJsonObject.has("consume"))
				info.setConsume(loginJsonObject.getString("consume"));// 卡金额
			return info ;
		} else
			return info;
	}

	/**
	 * Fetches one page of charging records for the phone. Each element of the data array becomes
	 * one ChargeRec. An absent or empty array gives an empty list, never null, which differs from
	 * getChgRec below.
	 */
	public List<ChargeRec> chargeRec(String phone, String pageNum,String token) throws Exception {
		List<ChargeRec> chargeList = new ArrayList<>();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getChgRec");
		sendJson.put("phone", phone);
		sendJson.put("pageNum", pageNum);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());

		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		if (state.equals("0")) {
			if (json.has("data")) {
				JSONArray recordsJson = json.getJSONArray("data");
				for (int i = 0; i < recordsJson.length(); i++) {
					ChargeRec rec = new ChargeRec();

					if (recordsJson.getJSONObject(i).has("stationName"))
						rec.setStation(recordsJson.getJSONObject(i)
								.getString("stationName"));
					if (recordsJson.getJSONObject(i).has("pileCode"))
						rec.setPile(recordsJson.getJSONObject(i).getString(
								"pileCode"));// 充电桩号
					if (recordsJson.getJSONObject(i).has("chgEndTime"))
						rec.setChgEndTime(recordsJson.getJSONObject(i)
								.getString("chgEndTime"));
					if (recordsJson.getJSONObject(i).has("chgQuantity"))
						rec.setChgQuantity(recordsJson.getJSONObject(i)
								.getString("chgQuantity"));//有功电量
					if (recordsJson.getJSONObject(i).has("chgLength"))
						rec.setChgLength(recordsJson.getJSONObject(i)
								.getString("chgLength"));//充电时间
					// If money is missing or equals the text "null", the record shows "0.00"
					// instead of an empty or odd value. For example, "null" becomes "0.00" while
					// "12.50" is kept as is.
					if (recordsJson.getJSONObject(i).has("money")
							&& !recordsJson.getJSONObject(i).getString("money")
							.equals("null"))
						rec.setMoney(recordsJson.getJSONObject(i).getString(
								"money"));
					else rec.setMoney("0.00");//消费金额
					chargeList.add(rec);
				}
			}
		}
		return chargeList;
	}

	/**
	 * Sends option getRechgRec and maps each data entry to a TransactionRec with type, time,
	 * money, recNo and accountUid. Note the parameter order: uid (sent under the key phone), then
	 * token, then pageNum.
	 */
	public List<TransactionRec> getChgRec(String uid, String token,String pageNum) throws Exception{
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getRechgRec");
		sendJson.put("phone", uid);
		sendJson.put("token", token);
		sendJson.put("pageNum", pageNum);
		sendJson.put("timestamp", System.currentTimeMillis());

		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		// The list stays null unless data is present, so callers must handle null. An empty data
		// array still yields an empty list rather than null.
		List<TransactionRec> list = null;
		if (json.has("data")) {
			list = new ArrayList<>();
			JSONArray transactionsJSONArray = json.getJSONArray("data");
			for (int i = 0; i < transactionsJSONArray.length(); i++) {
				TransactionRec rec = new TransactionRec();
				if (transactionsJSONArray.getJSONObject(i).has("type"))
					rec.setType(transactionsJSONArray.getJSONObject(i)
							.getString("type"));
				if (transactionsJSONArray.getJSONObject(i).has("time"))
					rec.setTime(transactionsJSONArray.getJSONObject(i)
							.getString("time"));
				if (transactionsJSONArray.getJSONObject(i).has("money"))
					rec.setMoney(transactionsJSONArray.getJSONObject(i)
							.getString("money"));
				if (transactionsJSONArray.getJSONObject(i).has("recNo"))
					rec.setRecNo(transactionsJSONArray.getJSONObject(i)
							.getString("recNo"));
				if (transactionsJSONArray.getJSONObject(i).has("accountUid"))
					rec.setAccountUid(transactionsJSONArray.getJSONObject(i)
							.getString("accountUid"));
				list.add(rec);
			}
		}
		return  list;
	}

	/**
	 * Looks up a pile by the code read from a scan. The returned Pile always carries state and
	 * error, and carries the pile fields only when data.pile exists. Inside that object every key
	 * is read with getString and no has() check. One missing key therefore raises JSONException
	 * and fails the whole call instead of returning a partial Pile.
	 */
	public Pile getScanQRCode(String phone,String pileCode,String token) throws Exception {
		Pile pile = new Pile();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getScanQRCode");
		sendJson.put("phone", phone);
		sendJson.put("pileCode", pileCode);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		pile.setState(state);
		pile.setError(error);
		if (json.has("data")) {
			JSONObject data = json.getJSONObject("data");
			if (data.has("pile")) {
				JSONObject pileJson = data.getJSONObject("pile");// json中子对象pile
				pile.setPileCode(pileJson.getString("pileCode"));//充电桩编号
				pile.setPileState(pileJson.getString("pileState"));//充电桩状态
				pile.setPileType(pileJson.getString("pileType"));//充电桩类型
				pile.setStationName(pileJson.getString("stationName"));//充电站名称
				pile.setMaxPower(pileJson.getString("maxPower"));//最大功率
				// Several reply keys are spelled differently from their setters: outcurrent,
				// elecPrice, servPrice and isFree. Renaming on either side means keeping this
				// mapping in step.
				pile.setOutCurrent(pileJson.getString("outcurrent"));//输出电流
				pile.setShuntNum(pileJson.getString("shuntNum"));//分流编号
				pile.setElectricityPrice(pileJson.getString("elecPrice"));//电费价格
				pile.setServicePrice(pileJson.getString("servPrice"));//服务价格
				pile.setTotalPrice(pileJson.getString("totalPrice"));//总价格
				pile.setChargeState(pileJson.getString("isFree"));//充电状态
				pile.setStationId(pileJson.getString("stationId"));//充电站编号
			}
		}
			return pile;
	}
	/**
	 * Asks the server to start charging on a pile and returns the start time and the order number
	 * found in data. getChargeMonitor and getStopCharge both take an orderNo together with the
	 * pile code. Without data, only state and error are filled; both branches return the same
	 * object.
	 */
	public AnswerRuslt getStartCharge(String phone,String pileCode,String token) throws Exception {
		AnswerRuslt answer = new AnswerRuslt();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getChargeStart");
		sendJson.put("phone", phone);
		sendJson.put("pileCode", pileCode);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		if (json.has("error"))
			answer.setError(json.getString("error"));// 提示信息
		if (json.has("state"))
			answer.setState(json.getString("state"));// 状态码
		if (json.has("data")) {
			JSONObject chgJson = json.getJSONObject("data");
			if (chgJson.has("startChargeTime"))
				answer.setChargeStartTime(chgJson.getString("startChargeTime"));//充电开始时间
			if (chgJson.has("orderNo"))
				answer.setOrderNo(chgJson.getString("orderNo"));//充电订单编号
				return answer;
		}else
			return answer;
	}

	/**
	 * Requests that charging stop and returns the final session figures. The surrounding try/catch
	 * only prints the stack trace and rethrows the same exception, so callers see the same
	 * failures as from the other JSON methods. Start time and order number are both required for
	 * this call.
	 */
	public Charge getStopCharge(String phone,String pileCode,String orderNo,String token) throws Exception {
		Charge chg = null;
		try {
			JSONObject sendJson = new JSONObject();
			sendJson.put("option", "getChargeStop");
			sendJson.put("phone", phone);
			sendJson.put("pileCode", pileCode);
			sendJson.put("orderNo", orderNo);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			JSONObject json = WebServiceUtil.newPost(sendJson);
			if (json == null || !json.has("state") || !json.has("error"))
				throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
			String state = json.getString("state");
			String error = json.getString("error");
			if(state.equals("401"))
				throw new Exception("401");
			else if (!state.equals("0"))
				throw new Exception(error);
			// The reply-level state goes to setState, while data.state below becomes the charge
			// state, so the Charge keeps the two apart. In this reply chgLength is stored by
			// setTime and chgTime by setChargeStartTime.
			chg = new Charge();
			if (json.has("error"))
				chg.setError(json.getString("error"));//提示信息
			if (json.has("state"))
				chg.setState(json.getString("state"));//状态码
			if (json.has("data")) {
				JSONObject chgJson = json.getJSONObject("data");
				if (chgJson.has("pileCode"))
					chg.setPileCode(chgJson.getString("pileCode"));//充电桩号
				if (chgJson.has("chgQuantity"))
					chg.setQuantity(chgJson.getString("chgQuantity"));//已充电量
				if (chgJson.has("chgLength"))
					chg.setTime(chgJson.getString("chgLength"));//充电时间
				if (chgJson.has("chgCost"))
					chg.setCost(chgJson.getString("chgCost"));//消费金额
				if (chgJson.has("level"))
					chg.setLevel(chgJson.getString("level"));
				if (chgJson.has("chgTime"))
					chg.setChargeStartTime(chgJson.getString("chgTime"));//充电开始时间
				if (chgJson.has("state"))
					chg.setChargeState(chgJson.getString("state"));//充电状态
				if (chgJson.has("endRession"))
					chg.setEndRession(chgJson.getString("endRession"));//充电终止原因说明
				if (chgJson.has("remainTime"))
					chg.setRemainTime(chgJson.getString("remainTime"));//预计满充所用时间
				if (chgJson.has("orderNo"))
					chg.setOrderNo(chgJson.getString("orderNo"));//交易流水号
				if (chgJson.has("payState"))
					chg.setPayState(chgJson.getString("payState"));//停止充电后，交易记录状态
				if (chgJson.has("electricityPrice"))
					chg.setElectricityPrice(chgJson.getString("electricityPrice"));//电费单价
				if (chgJson.has("servicePrice"))
					chg.setServicePrice(chgJson.getString("servicePrice"));//服务费单价
			}
			return chg;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Polls the live figures of one session by pile code and order number. The mapping differs
	 * from getStopCharge: chgTime feeds both setTime and setChargeStartTime, and chgLength goes to
	 * setChgLength. No order number or pay state is read here.
	 */
	public Charge getChargeMonitor(String phone,String pileCode,String orderNo,String token) throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getChargeMonitor");
		sendJson.put("phone", phone);
		sendJson.put("orderNo", orderNo);
		sendJson.put("pileCode", pileCode);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");
		if(state.equals("401"))
			throw new Exception("401");
		else if (!state.equals("0"))
			throw new Exception(error);
		Charge chg = new Charge();
		if (json.has("error"))
			chg.setError(json.getString("error"));//提示信息
		if (json.has("state"))
			chg.setState(json.getString("state"));//状态码
		if (json.has("data")) {
			JSONObject chgJson = json.getJSONObject("data");
			if (chgJson.has("pileCode"))
				chg.setPileCode(chgJson.getString("pileCode"));//充电桩号
			if (chgJson.has("chgQuantity"))
				chg.setQuantity(chgJson.getString("chgQuantity"));//已充电量
			// In this reply chgTime is stored both here and as the start time a few lines down. A
			// screen that reads getTime after this call therefore sees the start time, not the
			// duration.
			if (chgJson.has("chgTime"))
				chg.setTime(chgJson.getString("chgTime"));//充电时间
			if (chgJson.has("chgCost"))
				chg.setCost(chgJson.getString("chgCost"));//消费金额
			if (chgJson.has("level"))
				chg.setLevel(chgJson.getString("level"));
			if (chgJson.has("chgTime"))
				chg.setChargeStartTime(chgJson.getString("chgTime"));//充电开始时间
			if (chgJson.has("state"))
				chg.setChargeState(chgJson.getString("state"));//充电状态
			if (chgJson.has("endRession"))
				chg.setEndRession(chgJson.getString("endRession"));//充电终止原因说明
			if (chgJson.has("remainTime"))
				chg.setRemainTime(chgJson.getString("remainTime"));//预计满充所用时间
			if(chgJson.has("chgLength"))
				chg.setChgLength(chgJson.getString("chgLength"));//充电时长
			if(chgJson.has("chgCurrent"))
				chg.setChgCurrent(chgJson.getString("chgCurrent"));//充电电流
			if (chgJson.has("chgVoltage"))
				chg.setChgVoltage(chgJson.getString("chgVoltage"));//充电电压
		}
	return chg;
	}

	/**
	 * Older form-encoded call that opens a pile, taking pileCode before phone. A missing reply
	 * gives null, and so does any exception, which is printed and then dropped. Otherwise the
	 * AnswerRuslt carries whichever of error, state and startChargeTime are present. state is not
	 * checked, so a failing state comes back as a normal result for the caller to inspect.
	 */
	public AnswerRuslt openPile(String pileCode, String phone){
		AnswerRuslt ruslt = null;
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("option", "openPile"));
			paramList.add(new BasicNameValuePair("phone", phone));
			paramList.add(new BasicNameValuePair("pileCode", pileCode));

			JSONObject json = WebServiceUtil.post(paramList);
			if (json == null)
				return null;

			ruslt = new AnswerRuslt();//回执信息
			if (json.has("error"))
				ruslt.setError(json.getString("error"));//错误信息
			if (json.has("state"))
				ruslt.setState(json.getString("state"));//状态码
			if (json.has("startChargeTime"))
				ruslt.setChargeStartTime(json.getString("startChargeTime"));//充电开始时间
				return ruslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Same shape as openPile, with option openPileState and an extra orderNo copied when present.
	 * A returned object may still carry a failing state; only a missing reply or an exception
	 * gives null.
	 */
	public AnswerRuslt openPileState(String pileCode,String phone) {
		AnswerRuslt ruslt = null;
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("option", "openPileState"));
			paramList.add(new BasicNameValuePair("phone", phone));
			paramList.add(new BasicNameValuePair("pileCode", pileCode));

			JSONObject json = WebServiceUtil.post(paramList);
			if (json == null)
				return null;
			ruslt = new AnswerRuslt();//回执信息
			if (json.has("error"))
				ruslt.setError(json.getString("error"));//错误信息
			if (json.has("state"))
				ruslt.setState(json.getString("state"));//状态码
			if (json.has("startChargeTime"))
				ruslt.setChargeStartTime(json.getString("startChargeTime"));//充电开始时间
			if (json.has("orderNo"))
				ruslt.setOrderNo(json.getString("orderNo"));//充电订单编号
			return ruslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 监控桩状态
	 * 
	 * @param phone
	 *            String
	 * @param orderNo
	 *            String
	 * @return Charge
	 */
	public Charge monitorPile(String phone, String orderNo) {
		// Form-encoded monitor call keyed by phone and orderNo. Here the session figures sit under
		// chargeMonitor at the top level of the reply, not under data. A null reply or any
		// exception yields null. Otherwise the Charge holds whatever keys were present, including
		// a failing state.
		Charge charge;
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("option", "monitorPile"));
			paramList.add(new BasicNameValuePair("phone", phone));
			paramList.add(new BasicNameValuePair("orderNo", orderNo));
			JSONObject json = WebServiceUtil.post(paramList);

			if (json == null) {
				charge = null;
			} else {
				charge = new Charge();
				/**
				 * 解析error,state等数据
				 */
				if (json.has("error")) {
					charge.setError(json.getString("error"));
				}
				if (json.has("state")) {
					charge.setState(json.getString("state"));
				}

				if (json.has("chargeMonitor")) {
					JSONObject chgJson = json.getJSONObject("chargeMonitor");
					if (chgJson.has("pileCode")) {
						charge.setPileCode(chgJson.getString("pileCode"));
					}
					if (chgJson.has("chgQuantity")) {
						charge.setQuantity(chgJson.getString("chgQuantity"));
					}
					if (chgJson.has("chgLength")) {
						charge.setTime(chgJson.getString("chgLength"));
					}
					if (chgJson.has("chgCost")) {
						charge.setCost(chgJson.getString("chgCost"));
					}
					if (chgJson.has("level")) {
						charge.setLevel(chgJson.getString("level"));
					}
					if (chgJson.has("chgTime")) {
						charge.setChargeStartTime(chgJson
								.getString("chgTime"));
					}
					if (chgJson.has("state")) {
						charge.setChargeState(chgJson.getString("state"));
					}
					if (chgJson.has("endRession")) {
						charge.setEndRession(chgJson.getString("endRession"));
					}
					if (chgJson.has("remainTime")) {
						charge.setRemainTime(chgJson.getString("remainTime"));
					}
					// chgLength is read twice in this method, into the time field above and into
					// chgLength here, so in this path the two always carry the same text.
					if (chgJson.has("chgLength")) {
						charge.setChgLength(chgJson.getString("chgLength"));
					}
					if (chgJson.has("chgCurrent")) {
						charge.setChgCurrent(chgJson.getString("chgCurrent"));
					}
					if (chgJson.has("chgVoltage")) {
						charge.setChgVoltage(chgJson.getString("chgVoltage"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			charge = null;
		}
		return charge;
	}

	
	/**
	 * 监控账户桩状态
	 * 
	 * 
	 * @param phone
	 *            String
	 * @return Charge
	 */
	public Charge getAccountChargeMonitor(String phone,String token) throws Exception {
		// Finds the running session for the account from phone and token alone, without an order
		// number. Only a missing reply and "401" throw. Any other state, failing or not, is
		// returned inside the Charge for the caller to read, which sets this method apart from
		// most JSON calls.
		Charge charge;
			JSONObject sendJson=new JSONObject();
			sendJson.put("option", "getAccountChargeMonitor");
			sendJson.put("phone", phone);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			JSONObject json = WebServiceUtil.newPost(sendJson);
			if (json == null || !json.has("state") || !json.has("error")) {
				throw new Exception("服务器网络通信发生故障,请联系工作人员");
			}
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			}
			charge = new Charge();
			/**
			 * 解析error,state等数据
			 */
			if (json.has("error")) {
				charge.setError(json.getString("error"));
			}
			if (json.has("state")) {
				charge.setState(json.getString("state"));
			}

			if (json.has("data")) {
				// The figures come from data.pileCharMonitor. stationName sits next to that object
				// in data, but it is copied only inside this block, so a reply without
				// pileCharMonitor leaves the station name unset as well.
				if(json.getJSONObject("data").has("pileCharMonitor")){
					JSONObject chgJson=json.getJSONObject("data").getJSONObject("pileCharMonitor");
					if (chgJson.has("pileCode")) {
						charge.setPileCode(chgJson.getString("pileCode"));
					}
					if (chgJson.has("chgQuantity")) {
						charge.setQuantity(chgJson.getString("chgQuantity"));
					}
					if (chgJson.has("chgLength")) {
						charge.setTime(chgJson.getString("chgLength"));
					}
					if (chgJson.has("chgCost")) {
						charge.setCost(chgJson.getString("chgCost"));
					}
					if (chgJson.has("level")) {
						charge.setLevel(chgJson.getString("level"));
					}
					if (chgJson.has("chgTime")) {
						charge.setChargeStartTime(chgJson
								.getString("chgTime"));
					}
					if (chgJson.has("state")) {
						charge.setChargeState(chgJson.getString("state"));
					}
					if (chgJson.has("endRession")) {
						charge.setEndRession(chgJson.getString("endRession"));
					}
					if (chgJson.has("remainTime")) {
						charge.setRemainTime(chgJson.getString("remainTime"));
					}
					if (chgJson.has("orderNo")) {
						charge.setOrderNo(chgJson.getString("orderNo"));
					}
					if (chgJson.has("payState")) {
						charge.setPayState(chgJson.getString("payState"));
					}
					if (chgJson.has("electricityPrice")) {
						charge.setElectricityPrice(chgJson.getString("electricityPrice"));
					}
					if (chgJson.has("servicePrice")) {
						charge.setServicePrice(chgJson.getString("servicePrice"));
					}
					if (json.getJSONObject("data").has("stationName")) {
						charge.setStationName(json.getJSONObject("data").getString("stationName"));
					}
				}
				
			}

		return charge;
	}
	/**
	 * 充电桩控制
	 * @param phone
	 * @return
	 */
	public Charge closePile(String pileCode, String phone) {
		// Form-encoded stop request for a pile. The final figures come back under pileChgMonitor
		// at the top level of the reply. A null reply or an exception returns null. The field
		// mapping matches getAccountChargeMonitor, except that no station name is read.
		Charge charge;
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("option", "closePile"));
			paramList.add(new BasicNameValuePair("phone", phone));
			paramList.add(new BasicNameValuePair("pileCode", pileCode));
			JSONObject json = WebServiceUtil.post(paramList);

			if (json == null) {
				charge = null;
			} else {
				charge = new Charge();
				/**
				 * 解析error,state等数据
				 */
				if (json.has("error")) {
					charge.setError(json.getString("error"));
				}
				if (json.has("state")) {
					charge.setState(json.getString("state"));
				}

				if (json.has("pileChgMonitor")) {
					JSONObject chgJson=json.getJSONObject("pileChgMonitor");
					if (chgJson.has("pileCode")) {
						charge.setPileCode(chgJson.getString("pileCode"));
					}
					if (chgJson.has("chgQuantity")) {
						charge.setQuantity(chgJson.getString("chgQuantity"));
					}
					if (chgJson.has("chgLength")) {
						charge.setTime(chgJson.getString("chgLength"));
					}
					if (chgJson.has("chgCost")) {
						charge.setCost(chgJson.getString("chgCost"));
					}
					if (chgJson.has("level")) {
						charge.setLevel(chgJson.getString("level"));
					}
					if (chgJson.has("chgTime")) {
						charge.setChargeStartTime(chgJson
								.getString("chgTime"));
					}
					if (chgJson.has("state")) {
						charge.setChargeState(chgJson.getString("state"));
					}
					if (chgJson.has("endRession")) {
						charge.setEndRession(chgJson.getString("endRession"));
					}
					if (chgJson.has("remainTime")) {
						charge.setRemainTime(chgJson.getString("remainTime"));
					}
					if (chgJson.has("orderNo")) {
						charge.setOrderNo(chgJson.getString("orderNo"));
					}
					if (chgJson.has("payState")) {
						charge.setPayState(chgJson.getString("payState"));
					}
					if (chgJson.has("electricityPrice")) {
						charge.setElectricityPrice(chgJson.getString("electricityPrice"));
					}
					if (chgJson.has("servicePrice")) {
						charge.setServicePrice(chgJson.getString("servicePrice"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			charge = null;
		}
		return charge;
	}
	/**
	 * 关闭充电桩
	 * @param pileCode
	 * @param phone
	 * @return
	 */
	public Charge closeChgPileState(String pileCode, String phone) {
		// Identical to closePile in parameters, reply key and mapping. The two differ only in the
		// option name, closeChgPileState.
		Charge charge;
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("option", "closeChgPileState"));
			paramList.add(new BasicNameValuePair("phone", phone));
			paramList.add(new BasicNameValuePair("pileCode", pileCode));
			JSONObject json = WebServiceUtil.post(paramList);

			if (json == null) {
				charge = null;
			} else {
				charge = new Charge();
				/**
				 * 解析error,state等数据
				 */
				if (json.has("error")) {
					charge.setError(json.getString("error"));
				}
				if (json.has("state")) {
					charge.setState(json.getString("state"));
				}

				if (json.has("pileChgMonitor")) {
					JSONObject chgJson=json.getJSONObject("pileChgMonitor");
					if (chgJson.has("pileCode")) {
						charge.setPileCode(chgJson.getString("pileCode"));
					}
					if (chgJson.has("chgQuantity")) {
						charge.setQuantity(chgJson.getString("chgQuantity"));
					}
					if (chgJson.has("chgLength")) {
						charge.setTime(chgJson.getString("chgLength"));
					}
					if (chgJson.has("chgCost")) {
						charge.setCost(chgJson.getString("chgCost"));
					}
					if (chgJson.has("level")) {
						charge.setLevel(chgJson.getString("level"));
					}
					if (chgJson.has("chgTime")) {
						charge.setChargeStartTime(chgJson
								.getString("chgTime"));
					}
					if (chgJson.has("state")) {
						charge.setChargeState(chgJson.getString("state"));
					}
					if (chgJson.has("endRession")) {
						charge.setEndRession(chgJson.getString("endRession"));
					}
					if (chgJson.has("remainTime")) {
						charge.setRemainTime(chgJson.getString("remainTime"));
					}
					if (chgJson.has("orderNo")) {
						charge.setOrderNo(chgJson.getString("orderNo"));
					}
					if (chgJson.has("payState")) {
						charge.setPayState(chgJson.getString("payState"));
					}
					if (chgJson.has("electricityPrice")) {
						charge.setElectricityPrice(chgJson.getString("electricityPrice"));
					}
					if (chgJson.has("servicePrice")) {
						charge.setServicePrice(chgJson.getString("servicePrice"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			charge = null;
		}
		return charge;
	}
	public Charge closePileState(String pileCode, String phone) {
		// Delegates to closeChgPileState with the same argument order, so it returns null in the
		// same cases.
		Charge charge = closeChgPileState(pileCode, phone);
		return charge;
	}

	/**
	 * 读取账户状况
	 * @param phone
	 * @return
	 */
	public Account loadAccount(String phone,String token) throws Exception {
		// Reads the full account profile with phone and token. This request carries no timestamp.
		// All fields are optional, and a missing one simply stays unset on the Account.
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "getAccount");
		sendJson.put("token", token);
		sendJson.put("phone", phone);
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		Account account = new Account();
		if (json.has("error")) {
			account.setError(json.getString("error"));
		}
		if (json.has("state")) {
			account.setState(json.getString("state"));
		}
		if (json.has("data")) {
			JSONObject accountJson = json.getJSONObject("data");
			if (accountJson.has("id")) {
				account.setId(accountJson.getString("id"));
			}
			if (accountJson.has("headImgUrl")) {
				account.setHeadImgUrl(accountJson.getString("headImgUrl"));
			}
			if (accountJson.has("uid")) {
				account.setUid(accountJson.getString("uid"));
			}
			if (accountJson.has("name")) {
				account.setName(accountJson.getString("name"));
			}
			
			if (accountJson.has("nickName")) {
				account.setNickName(accountJson.getString("nickName"));
			}
			if (accountJson.has("telphone")) {
				account.setTelphone(accountJson.getString("telphone"));
			}
			
			if (accountJson.has("email")) {
			account.setEmail(accountJson.getString("email"));
			}
			if (accountJson.has("deviceId")) {
				account.setDeviceId(accountJson.getString("deviceId"));
			}
			if (accountJson.has("money")) {
				account.setConsume(accountJson.getString("money"));
			}
			if (accountJson.has("loginState")) {
			account.setLoginState(accountJson.getString("loginState"));
			}
			if (accountJson.has("carState")) {
				account.setCarState(accountJson.getString("carState"));
			}
			if (accountJson.has("coupon")) {
				// coupon and credit are read with getInt and then turned into strings, so 3
				// becomes "3". A value that cannot be read as an int throws JSONException and
				// fails the whole call, whereas every other field is read as text.
				account.setCoupon(String.valueOf(accountJson.getInt("coupon")));
			}
			if (accountJson.has("credit")) {
			account.setCredit(String.valueOf(accountJson.getInt("credit")));
			}
			if (accountJson.has("tokenApp")) {
				account.setToken(accountJson.getString("tokenApp"));
			}
		}
		return account;
	}

	/**
	 * 获取验证码
	 * @param phone
	 * @param smsType
	 * @return
	 */
	public AnswerRuslt sendSms(String phone, String smsType) throws Exception{
		// Asks the server to send a verification code of the given smsType to the phone. No token
		// is needed for this call. The reply may echo the code under vcode, which is copied into
		// the result when present.
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "sendSms");
		sendJson.put("phone", phone);
		sendJson.put("smsType", smsType);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		AnswerRuslt answerRuslt = new AnswerRuslt();
		if (json != null) {
			if (json.has("state")) {
				answerRuslt.setState(json.getString("state"));
			}
			if (json.has("vcode")) {
				answerRuslt.setVcode(json.getString("vcode"));
			}
			if (json.has("error")) {
				answerRuslt.setError(json.getString("error"));
			}
		}
		return answerRuslt;
	}

	/**
	 * 检验注册码
	 * @param phone
	 * @param smsCode
	 * @param token
	 * @return
	 */
	public AnswerRuslt chkValidateCode(String phone, String smsCode,
			String token) throws Exception{
		// Submits the code the user typed, under smsCode and together with the token, for
		// checking. A wrong code surfaces as an exception carrying the server text. The returned
		// AnswerRuslt mirrors state, error and any vcode.
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "checkSms");
		sendJson.put("phone",phone);
		sendJson.put("smsCode", smsCode);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		AnswerRuslt answerRuslt = new AnswerRuslt();
		if (json.has("state")) {
			answerRuslt.setState(json.getString("state"));
		}
		if (json.has("error")) {
			answerRuslt.setError(json.getString("error"));
		}
		if (json.has("vcode")) {
			answerRuslt.setVcode(json.getString("vcode"));
		}

		return answerRuslt;
	}



	/**
	 * 注册APP
	 * @param phone
	 * @param pwd
	 * @param vcode
	 * @return
	 */
	public RegisterApp registerApp(String phone, String pwd, String vcode)
			throws Exception{
		// Creates an account from phone, password and verification code. The code goes out under
		// the key smsCode, the same key that chkValidateCode uses. Nothing beyond state and error
		// is read back.
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "registerApp");
		sendJson.put("phone", phone);
		sendJson.put("pwd", pwd);
		sendJson.put("smsCode", vcode);
		sendJson.put("timestamp",System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		RegisterApp ra = new RegisterApp();
		if (json.has("error")) {
			ra.setError(json.getString("error"));
		}
		if (json.has("state")) {
			ra.setState(json.getString("state"));
		}
		return ra;
	}

	/**
	 * 忘记密码
	 * 
	 * @return Account
	 */
	public Account forgetPwd(String phone, String pwd, String token)
			throws Exception {
		// Sets a new password through the forgotten-password flow. The token authorises the change
		// rather than the old password. uid is read from the top level of the reply, not from a
		// data object.
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "forgetPwd");
		sendJson.put("phone", phone);
		sendJson.put("pwd", pwd);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
	
		Account account = new Account();
		if (json.has("state")) {
			account.setState(json.getString("state"));
		}
		if (json.has("uid")) {
			account.setUid(json.getString("uid"));
		}
		if (json.has("error")) {
			account.setError(json.getString("error"));
		}
		return account;
	}

	/**
	 * 退出
	 * 
	 * @param phone
	 * @return
	 */
	public Account loginOutApp(String phone) throws Exception {
		// Signs the phone out. Only phone and timestamp are sent, with no token, and the option is
		// logOutApp. The result carries state, error and a top-level uid when one is returned.
		Account account;
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "logOutApp");
		sendJson.put("phone", phone);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);

		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		account = new Account();
		if (json.has("error")) {
			account.setError(json.getString("error"));
		}
		if (json.has("state")) {
			account.setState(json.getString("state"));
		}
		if (json.has("uid")) {
			account.setUid(json.getString("uid"));
		}
		return account;
	}

	/**
	 * 修改密码
	 * 
	 * @param phone
	 * @param currentPwd
	 * @param newPwd
	 * @return
	 */
	public Account updatePwd(String phone, String currentPwd, String newPwd,
			String token) throws Exception {
		// Changes the account password given the current and the new one, under option
		// updateAccountPwd. This is a separate call from updateCardPwd, which works on a card
		// password.
		JSONObject sendJson=new JSONObject();
		sendJson.put("option", "updateAccountPwd");
		sendJson.put("phone", phone);
		sendJson.put("currentPwd", currentPwd);
		sendJson.put("newPwd", newPwd);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		Account account = new Account();
		if (json.has("error")) {
			account.setError(json.getString("error"));
		}
		if (json.has("state")) {
			account.setState(json.getString("state"));
		}
		return account;
	}


/**
	 * 
	 * @param phone
	 *            用户手机号
	 * @param name
	 *            要修改的字段名
	 * @param val
	 *            要修改的字段值
	 * @param token
	 *            用户token
	 * @return 返回账户的state、error及uid
	 */
	public Account updateAccount(String phone, String name, String val,
			String token) throws Exception {
		// Updates one profile field per call: name says which field, and val holds the new value.
		// Changing two fields means two requests.
		Account account = null;
		String state = null;
		String error = null;
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "updateAccount");
		sendJson.put("phone", phone);
		sendJson.put("name", name);
		sendJson.put("val", val);
		sendJson.put("token", token);
		long ct = System.currentTimeMillis();
		sendJson.put("timestamp", ct);
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || (!json.has("state") || !json.has("error"))) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		state = json.getString("state");
		error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}

		if (!state.equals("0")) {
			throw new Exception(error);
		}

		account = new Account();
		if (json.has("error")) {
			account.setError(json.getString("error"));
		}
		if (json.has("state")) {
			account.setState(json.getString("state"));
		}
		// The uid comes from a nested account object. If that object exists but has no uid,
		// getString throws, even though the update itself succeeded.
		if (json.has("account")) {
			account.setUid(json.getJSONObject("account").getString("uid"));
		}
		return account;
	}


		/**
		 * Loads stations around a coordinate for navigation. A null reply returns null here
		 * instead of throwing, which getMap does not do. Every station key is read without has(),
		 * so a station missing any one field fails the whole call with JSONException.
		 */
		public List<Overlay> getNavigationStation(String lng, String lat)
		throws Exception {
	String state = null, error = null;
	JSONArray jsonArray = null;
	JSONObject sendJson = null, json = null;
	List<Overlay> overlayList = null;
	Overlay overlay = null;

	sendJson = new JSONObject();
	sendJson.put("option", "getNavigationStation");
	sendJson.put("lng", lng);//经度
	sendJson.put("lat", lat);//纬度
	long ct = System.currentTimeMillis();
	sendJson.put("timestamp", ct);
	json = WebServiceUtil.newPost(sendJson);

	if (json == null) {
		return null;
	}

	if (json == null || (!json.has("state") || !json.has("error"))) {
		throw new Exception("服务器网络通信发生故障,请联系工作人员");
	}

	state = json.getString("state");
	error = json.getString("error");
	if (state.equals("401")) {
		throw new Exception("401");
	}
	if (!state.equals("0")) {
		throw new Exception(error);
	}

	// Once the checks pass, the list is never null. It is empty when data is absent or the array
	// has no elements.
	overlayList = new ArrayList<Overlay>();
	if (json.has("data")) {
		jsonArray = json.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			overlay = new Overlay();
			overlay.setStationId(jsonArray.getJSONObject(i).getString("id"));// 充电站编码
			overlay.setCsName(jsonArray.getJSONObject(i).getString("name"));// 充电站名称
			overlay.setStationType(jsonArray.getJSONObject(i).getString("stationType"));// 电站类型
			overlay.setStationModel(jsonArray.getJSONObject(i).getString("stationModel"));// 电站模式
			overlay.setCsAddress(jsonArray.getJSONObject(i).getString("address"));// 充电站地址
			overlay.setTotalPrice(jsonArray.getJSONObject(i).getString("totalPrice"));// 总费率
			overlay.setIsBusinessModel(jsonArray.getJSONObject(i).getString("isBusinessModel"));// 是否为商业模式1-表示，0-表示否
			overlay.setBusinessModel(jsonArray.getJSONObject(i).getString("businessModel"));// 常规商业模式
			overlay.setIsParkingModel(jsonArray.getJSONObject(i).getString("isParkingModel"));// 是否为停车模式1-表示，0-表示否
			overlay.setParkingCharge(jsonArray.getJSONObject(i).getString("parkingCharge"));// 是否需要停车计费1-表示，0-表示否
			overlay.setIsPrivate(jsonArray.getJSONObject(i).getString("isPrivate"));// 是否为私有1-表示，0-表示否
			overlay.setIsCharge(jsonArray.getJSONObject(i).getString("isCharge"));// 是否收取服务费1-表示，0-表示否
			overlay.setIsBookable(jsonArray.getJSONObject(i).getString("isBookable"));// 是否允许预约1-表示，0-表示否
			overlay.setElecPrice(jsonArray.getJSONObject(i).getString("elecPrice"));// 电费价格
			overlay.setServPrice(jsonArray.getJSONObject(i).getString("servPrice"));// 服务费价格
			overlay.setSlowTotal(jsonArray.getJSONObject(i).getString("slowTotal"));// 慢充总数
			overlay.setFastTotal(jsonArray.getJSONObject(i).getString("fastTotal"));// 快充总数
			overlay.setSlowFree(jsonArray.getJSONObject(i).getString("slowFree"));// 慢充空闲数
			overlay.setFastFree(jsonArray.getJSONObject(i).getString("fastFree"));// 快充空闲数
			// Coordinates arrive as text and go through Double.valueOf, so "113.25" becomes
			// 113.25. Empty or non-numeric text throws NumberFormatException.
			overlay.setLatitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lat")));// 纬度
			overlay.setLongitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lng")));// 经度
			overlay.setPileCount(jsonArray.getJSONObject(i).getString("pileCount"));// 电桩总数
			overlay.setPileFree(jsonArray.getJSONObject(i).getString("pileFree"));// 电桩空闲数
			overlay.setDistance(jsonArray.getJSONObject(i).getString("distance"));//距离
			overlayList.add(overlay);
		}
	}
	return overlayList;
}

	
	/**
	 * Sends the same request shape as getNavigationStation under option getMap, but a null reply
	 * throws here. Every field is guarded by has(), so a station with missing keys still yields an
	 * Overlay with those fields unset. An absent data array gives an empty list.
	 */
	public List<Overlay> getMap(String lng, String lat)throws Exception {
		String state = null, error = null;
		JSONArray jsonArray = null;
		JSONObject sendJson = null, json = null;
		List<Overlay> overlayList = null;
		Overlay overlay = null;

		sendJson = new JSONObject();
		sendJson.put("option", "getMap");
		sendJson.put("lng", lng);//经度
		sendJson.put("lat", lat);//纬度
		long ct = System.currentTimeMillis();
		sendJson.put("timestamp", ct);
		json = WebServiceUtil.newPost(sendJson);

		if (json == null || (!json.has("state") || !json.has("error"))) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		state = json.getString("state");
		error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}

		overlayList = new ArrayList<Overlay>();
		if (json.has("data")) {
			jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				overlay = new Overlay();
				if(jsonArray.getJSONObject(i).has("id")){
				overlay.setStationId(jsonArray.getJSONObject(i).getString("id"));// 充电站编码
				}
				if(jsonArray.getJSONObject(i).has("name")){
				overlay.setCsName(jsonArray.getJSONObject(i).getString("name"));// 充电站名称
				}
				if(jsonArray.getJSONObject(i).has("stationType")){
				overlay.setStationType(jsonArray.getJSONObject(i).getString("stationType"));// 电站类型
				}
				if(jsonArray.getJSONObject(i).has("stationModel")){
				overlay.setStationModel(jsonArray.getJSONObject(i).getString("stationModel"));// 电站模式
				}
				if(jsonArray.getJSONObject(i).has("address")){
				overlay.setCsAddress(jsonArray.getJSONObject(i).getString("address"));// 充电站地址
				}
				if(jsonArray.getJSONObject(i).has("totalPrice")){
				overlay.setTotalPrice(jsonArray.getJSONObject(i).getString("totalPrice"));// 总费率
				}
				if(jsonArray.getJSONObject(i).has("isBusinessModel")){
				overlay.setIsBusinessModel(jsonArray.getJSONObject(i).getString("isBusinessModel"));// 是否为商业模式1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("businessModel")){
				overlay.setBusinessModel(jsonArray.getJSONObject(i).getString("businessModel"));// 常规商业模式
				}
				if(jsonArray.getJSONObject(i).has("isParkingModel")){
				overlay.setIsParkingModel(jsonArray.getJSONObject(i).getString("isParkingModel"));// 是否为停车模式1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("parkingCharge")){
				overlay.setParkingCharge(jsonArray.getJSONObject(i).getString("parkingCharge"));// 是否需要停车计费1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("isPrivate")){
				overlay.setIsPrivate(jsonArray.getJSONObject(i).getString("isPrivate"));// 是否为私有1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("isCharge")){
				overlay.setIsCharge(jsonArray.getJSONObject(i).getString("isCharge"));// 是否收取服务费1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("isBookable")){
				overlay.setIsBookable(jsonArray.getJSONObject(i).getString("isBookable"));// 是否允许预约1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("elecPrice")){
				overlay.setElecPrice(jsonArray.getJSONObject(i).getString("elecPrice"));// 电费价格
				}
				if(jsonArray.getJSONObject(i).has("servPrice")){
				overlay.setServPrice(jsonArray.getJSONObject(i).getString("servPrice"));// 服务费价格
				}
				if(jsonArray.getJSONObject(i).has("slowTotal")){
				overlay.setSlowTotal(jsonArray.getJSONObject(i).getString("slowTotal"));// 慢充总数
				}
				if(jsonArray.getJSONObject(i).has("fastTotal")){
				overlay.setFastTotal(jsonArray.getJSONObject(i).getString("fastTotal"));// 快充总数
				}
				if(jsonArray.getJSONObject(i).has("slowFree")){
				overlay.setSlowFree(jsonArray.getJSONObject(i).getString("slowFree"));// 慢充空闲数
				}
				if(jsonArray.getJSONObject(i).has("fastFree")){
				overlay.setFastFree(jsonArray.getJSONObject(i).getString("fastFree"));// 快充空闲数
				}
				if(jsonArray.getJSONObject(i).has("lat")){
				overlay.setLatitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lat")));// 纬度
				}
				if(jsonArray.getJSONObject(i).has("lng")){
				overlay.setLongitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lng")));// 经度
				}
				if(jsonArray.getJSONObject(i).has("pileCount")){
				overlay.setPileCount(jsonArray.getJSONObject(i).getString("pileCount"));// 电桩总数
				}
				if(jsonArray.getJSONObject(i).has("pileFree")){
				overlay.setPileFree(jsonArray.getJSONObject(i).getString("pileFree"));// 电桩空闲数
				}
				if(jsonArray.getJSONObject(i).has("distance")){
				overlay.setDistance(jsonArray.getJSONObject(i).getString("distance"));//距离
				}
				overlayList.add(overlay);
			}
		}
		return overlayList;
	}
	
	/**
	 * Lists one page of piles in a station. Pile code, pile state and charge mode are optional
	 * filters.
	 */
	public List<Pile> loadPileByStationId(String stationId, String pileCode,
			String pileState, String chargeMode, String pageNum) throws Exception {
		String state = null, error = null;
		JSONArray jsonArray = null;
		JSONObject sendJson = null, json = null;
		List<Pile> pileList = null;
		Pile pile = null;
		// Null filters become empty strings before sending, so the keys are always present in the
		// request. With org.json, putting a null value removes the key instead of sending it.
		if(pileCode == null)
			pileCode = "";
		if(pileState == null)
			pileState = "";
		if(chargeMode == null)
			chargeMode = "";
		pileList = new ArrayList<Pile>();

		sendJson = new JSONObject();
		sendJson.put("option", "getStationPile");
		sendJson.put("stationId", stationId);//充电站ID
		sendJson.put("pileCode", pileCode);//充电桩编号
		// The pile-state filter is sent under the key state, the same name the reply uses for each
		// pile's status, not under pileState.
		sendJson.put("state", pileState);//电桩状态
		sendJson.put("chargeMode", chargeMode);//充电模式
		sendJson.put("pageNum", pageNum);
		long ct = System.currentTimeMillis();
		sendJson.put("timestamp", ct);
		json = WebServiceUtil.newPost(sendJson);
		
		if(json==null || (!json.has("state") || !json.has("error"))){
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		state = json.getString("state");
		error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		
		if (json.has("data")) {
			jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				pile = new Pile();
				if(jsonArray.getJSONObject(i).has("id"))
					pile.setPileId(jsonArray.getJSONObject(i).getString("id"));//充电桩ID
				if(jsonArray.getJSONObject(i).has("code"))
					pile.setPileCode(jsonArray.getJSONObject(i).getString("code"));//充电桩编号
				if(jsonArray.getJSONObject(i).has("pileModel"))
					pile.setPileModel(jsonArray.getJSONObject(i).getString("pileModel"));//充电桩型号
				if(jsonArray.getJSONObject(i).has("sortCode"))
					pile.setSortCode(jsonArray.getJSONObject(i).getString("sortCode"));//搜索存储编码
				if(jsonArray.getJSONObject(i).has("parkingCode"))
					pile.setParkingCode(jsonArray.getJSONObject(i).getString("parkingCode"));//停车编码
				if(jsonArray.getJSONObject(i).has("pileType"))
					pile.setPileType(jsonArray.getJSONObject(i).getString("pileType"));//充电桩类型 00-交流，01-直流
				if(jsonArray.getJSONObject(i).has("state"))
					pile.setState(jsonArray.getJSONObject(i).getString("state"));//充电桩状态 0-空闲，1-充电中，2-故障，3-预约
				if(jsonArray.getJSONObject(i).has("onlineState"))
					pile.setOnlineState(jsonArray.getJSONObject(i).getString("onlineState"));//在线状态，0-表示离线，1-表示在线
				if(jsonArray.getJSONObject(i).has("level"))
					pile.setLevel(jsonArray.getJSONObject(i).getString("level"));//充电桩用户级别 ，0-普通用户，1-黄金用户，2-铂金用户，3-黑金用户，4-钻石用户，5-战略用户，6-内部用户
				if(jsonArray.getJSONObject(i).has("remainTime"))
					pile.setRemainTime(jsonArray.getJSONObject(i).getString("remainTime"));//预估剩余充电时间
				if(jsonArray.getJSONObject(i).has("chgLength"))
					pile.setChgLength(jsonArray.getJSONObject(i).getString("chgLength"));//充电时长

				pileList.add(pile);
			}
		}
		
		return pileList;
	}
	
			/**
			 * Searches stations near a coordinate with a keyword and filters. It returns the
			 * filter labels the server offers and one page of stations together in a
			 * NearbyStationData.
			 */
			public NearbyStationData getNearbyStation(String keyWord, String lng,
			String lat,String chargeMode, String parkingCharge, String businessMode,
			String pileState, String selectLabels, String pageNum)
			throws Exception {
		String state = null, error = null;
		JSONArray jsonArray = null;
		JSONObject sendJson = null, json = null;
		List<Overlay> overlayList = null;
		List<SelectLab> selectLabslist = null;
		Overlay overlay = null;
		SelectLab selectLab = null;
		NearbyStationData nearbyStationData = null;

		sendJson = new JSONObject();
		sendJson.put("option", "getNearbyStation");
		sendJson.put("keyWord", keyWord);//搜索关键字
		sendJson.put("chargeMode", chargeMode);//充电方式
		sendJson.put("parkingCharge", parkingCharge);//是否收取停车费
		sendJson.put("businessMode", businessMode);//商业模式
		sendJson.put("pileState", pileState);//桩状态
		sendJson.put("selectLabels", selectLabels);//选择标签
		sendJson.put("lng", lng);//经度
		sendJson.put("lat", lat);//纬度
		sendJson.put("pageNum", pageNum);
		long ct = System.currentTimeMillis();
		sendJson.put("timestamp", ct);
		json = WebServiceUtil.newPost(sendJson);

		if (json == null || (!json.has("state") || !json.has("error"))) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}

		state = json.getString("state");
		error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}

		// Each list is set on the result only when its key exists in the reply. If labels or data
		// is missing, the matching getter on NearbyStationData is left untouched instead of
		// receiving an empty list.
		nearbyStationData = new NearbyStationData();
		selectLabslist = new ArrayList<SelectLab>();
		if(json.has("labels")){
			jsonArray = json.getJSONArray("labels");
			for (int i = 0; i < jsonArray.length(); i++) {
				selectLab = new SelectLab();
				if(jsonArray.getJSONObject(i).has("id"))
					selectLab.setId(jsonArray.getJSONObject(i).getInt("id"));
				if(jsonArray.getJSONObject(i).has("name"))
					selectLab.setName(jsonArray.getJSONObject(i).getString("name"));
				selectLabslist.add(selectLab);
			}
			nearbyStationData.setSelectLabs(selectLabslist);
		}
		
		overlayList = new ArrayList<Overlay>();
		if (json.has("data")) {
			jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				overlay = new Overlay();
				if(jsonArray.getJSONObject(i).has("id")){
				overlay.setStationId(jsonArray.getJSONObject(i).getString("id"));// 充电站编码
				}
				if(jsonArray.getJSONObject(i).has("name")){
				overlay.setCsName(jsonArray.getJSONObject(i).getString("name"));// 充电站名称
				}
				if(jsonArray.getJSONObject(i).has("stationType")){
				overlay.setStationType(jsonArray.getJSONObject(i).getString("stationType"));// 电站类型
				}
				if(jsonArray.getJSONObject(i).has("stationModel")){
				overlay.setStationModel(jsonArray.getJSONObject(i).getString("stationModel"));// 电站模式
				}
				if(jsonArray.getJSONObject(i).has("address")){
				overlay.setCsAddress(jsonArray.getJSONObject(i).getString("address"));// 充电站地址
				}
				if(jsonArray.getJSONObject(i).has("totalPrice")){
				overlay.setTotalPrice(jsonArray.getJSONObject(i).getString("totalPrice"));// 总费率
				}
				if(jsonArray.getJSONObject(i).has("isBusinessModel")){
				overlay.setIsBusinessModel(jsonArray.getJSONObject(i).getString("isBusinessModel"));// 是否为商业模式1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("businessModel")){
				overlay.setBusinessModel(jsonArray.getJSONObject(i).getString("businessModel"));// 常规商业模式
				}
				if(jsonArray.getJSONObject(i).has("isParkingModel")){
				overlay.setIsParkingModel(jsonArray.getJSONObject(i).getString("isParkingModel"));// 是否为停车模式1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("parkingCharge")){
				overlay.setParkingCharge(jsonArray.getJSONObject(i).getString("parkingCharge"));// 是否需要停车计费1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("isPrivate")){
				overlay.setIsPrivate(jsonArray.getJSONObject(i).getString("isPrivate"));// 是否为私有1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("isCharge")){
				overlay.setIsCharge(jsonArray.getJSONObject(i).getString("isCharge"));// 是否收取服务费1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("isBookable")){
				overlay.setIsBookable(jsonArray.getJSONObject(i).getString("isBookable"));// 是否允许预约1-表示，0-表示否
				}
				if(jsonArray.getJSONObject(i).has("elecPrice")){
				overlay.setElecPrice(jsonArray.getJSONObject(i).getString("elecPrice"));// 电费价格
				}
				if(jsonArray.getJSONObject(i).has("servPrice")){
				overlay.setServPrice(jsonArray.getJSONObject(i).getString("servPrice"));// 服务费价格
				}
				if(jsonArray.getJSONObject(i).has("slowTotal")){
				overlay.setSlowTotal(jsonArray.getJSONObject(i).getString("slowTotal"));// 慢充总数
				}
				if(jsonArray.getJSONObject(i).has("fastTotal")){
				overlay.setFastTotal(jsonArray.getJSONObject(i).getString("fastTotal"));// 快充总数
				}
				if(jsonArray.getJSONObject(i).has("slowFree")){
				overlay.setSlowFree(jsonArray.getJSONObject(i).getString("slowFree"));// 慢充空闲数
				}
				if(jsonArray.getJSONObject(i).has("fastFree")){
				overlay.setFastFree(jsonArray.getJSONObject(i).getString("fastFree"));// 快充空闲数
				}
				if(jsonArray.getJSONObject(i).has("lat")){
				overlay.setLatitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lat")));// 纬度
				}
				if(jsonArray.getJSONObject(i).has("lng")){
				overlay.setLongitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lng")));// 经度
				}
				if(jsonArray.getJSONObject(i).has("pileCount")){
				overlay.setPileCount(jsonArray.getJSONObject(i).getString("pileCount"));// 电桩总数
				}
				if(jsonArray.getJSONObject(i).has("pileFree")){
				overlay.setPileFree(jsonArray.getJSONObject(i).getString("pileFree"));// 电桩空闲数
				}
				if(jsonArray.getJSONObject(i).has("distance")){
				overlay.setDistance(jsonArray.getJSONObject(i).getString("distance"));//距离
				}
				overlayList.add(overlay);
			}
			nearbyStationData.setOverlayList(overlayList);
		}
		
		return nearbyStationData;
	}

/**
 * Adds a station to the phone's favorites. On success the returned Favorite carries state and
 * error only.
 */
public Favorite addFavorite(String phone, String stationId, String token)
		throws Exception {
	String state = null, error = null;
	JSONObject sendJson = null, json = null;
	Favorite favorite = null;

	sendJson = new JSONObject();
	sendJson.put("option", "addFavorite");
	sendJson.put("phone", phone);
	sendJson.put("stationId", stationId);
	sendJson.put("token", token);
	long ct = System.currentTimeMillis();
	sendJson.put("timestamp", ct);
	json = WebServiceUtil.newPost(sendJson);

	if (json == null || (!json.has("state") || !json.has("error"))) {
		throw new Exception("服务器网络通信发生故障,请联系工作人员");
	}
	state = json.getString("state");
	error = json.getString("error");
	if (state.equals("401")) {
		throw new Exception("401");
	}
	if (!state.equals("0")) {
		throw new Exception(error);
	}

	favorite = new Favorite();
	if (json.has("state")) {
		favorite.setState(json.getString("state"));
	}
	if (json.has("error")) {
		favorite.setError(json.getString("error"));
	}

	return favorite;
}


	/**
	 * removeFavorite 取消收藏
	 * 
	 * @param phone
	 *            用户手机
	 * @param stationId
	 *            充电站Id
	 * @param token
	 *            Token
	 */
	public Favorite removeFavorite(String phone, String stationId, String token)
			throws Exception {
		// 创建发送数据对象
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "removeFavorite");
		sendJson.put("phone", phone);
		sendJson.put("stationId", stationId);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		// 发送Json并返回
		JSONObject json_result = WebServiceUtil.newPost(sendJson);
		// Removes a station from favorites. The Favorite is created before the reply is checked
		// but returned only after every check passes, so a failure never hands back a half-filled
		// object.
		Favorite favorite = new Favorite();
		if (null == json_result || !json_result.has("state")
				|| !json_result.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json_result.getString("state");
		String error = json_result.getString("error");
		if (state.equals("401")) {
			// Token失效
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		if (json_result.has("state")) {
			favorite.setState(json_result.getString("state"));
		}
		if (json_result.has("error")) {
			favorite.setError(json_result.getString("error"));
		}
		return favorite;
	}

	/**
	 * getMyFavorites 获取我的收藏
	 * 
	 * @param phone
	 *            用户手机
	 * @param lng
	 *            经度
	 * @param lat
	 *            纬度
	 * @param pageNum
	 *            页码
	 * @param token
	 *            Token
	 */
	public List<Overlay> getMyFavorites(String phone, String lng, String lat,
			String pageNum, String token) throws Exception {
		// 创建发送数据对象
		JSONObject sendJson = new JSONObject();
		// Loads one page of favorite stations, sending the caller's coordinates along with the
		// page number. Each entry maps field by field into an Overlay, guarded like getMap, and an
		// empty page gives an empty list.
		sendJson.put("option", "getMyFavorite");
		sendJson.put("phone", phone);
		sendJson.put("lng", lng);
		sendJson.put("lat", lat);
		sendJson.put("pageNum", pageNum);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		// 发送Json并返回
		JSONObject json_result = WebServiceUtil.newPost(sendJson);
		if (null == json_result || !json_result.has("state")
				|| !json_result.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json_result.getString("state");
		String error = json_result.getString("error");
		if (state.equals("401")) {
			// Token失效
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}

		List<Overlay> overlays = new ArrayList<Overlay>();
		if (json_result.has("data")) {
			JSONArray datas = json_result.getJSONArray("data");
			for (int i = 0; i < datas.length(); i++) {
				Overlay overlay = new Overlay();
				if (datas.getJSONObject(i).has("id")) {
					overlay.setStationId(datas.getJSONObject(i).getString("id"));
				}
				if (datas.getJSONObject(i).has("name")) {
					overlay.setCsName(datas.getJSONObject(i).getString("name"));
				}
				if (datas.getJSONObject(i).has("stationType")) {
					overlay.setStationType(datas.getJSONObject(i).getString(
							"stationType"));
				}
				if (datas.getJSONObject(i).has("stationModel")) {
					overlay.setStationModel(datas.getJSONObject(i).getString(
							"stationModel"));
				}
				if (datas.getJSONObject(i).has("address")) {
					overlay.setCsAddress(datas.getJSONObject(i).getString(
							"address"));
				}
				if (datas.getJSONObject(i).has("totalPrice")) {
					overlay.setTotalPrice(datas.getJSONObject(i).getString(
							"totalPrice"));
				}
				if (datas.getJSONObject(i).has("isBusinessModel")) {
					overlay.setIsBusinessModel(datas.getJSONObject(i)
							.getString("isBusinessModel"));
				}
				if (datas.getJSONObject(i).has("businessModel")) {
					overlay.setBusinessModel(datas.getJSONObject(i).getString(
							"businessModel"));
				}
				if (datas.getJSONObject(i).has("isParkingModel")) {
					overlay.setIsParkingModel(datas.getJSONObject(i).getString(
							"isParkingModel"));
				}
				if (datas.getJSONObject(i).has("parkingCharge")) {
					overlay.setParkingCharge(datas.getJSONObject(i).getString(
							"parkingCharge"));
				}
				if (datas.getJSONObject(i).has("isPrivate")) {
					overlay.setIsPrivate(datas.getJSONObject(i).getString(
							"isPrivate"));
				}
				if (datas.getJSONObject(i).has("isCharge")) {
					overlay.setIsCharge(datas.getJSONObject(i).getString(
							"isCharge"));
				}
				if (datas.getJSONObject(i).has("isBookable")) {
					overlay.setIsBookable(datas.getJSONObject(i).getString(
							"isBookable"));
				}
				if (datas.getJSONObject(i).has("elecPrice")) {
					overlay.setElecPrice(datas.getJSONObject(i).getString(
							"elecPrice"));
				}
				if (datas.getJSONObject(i).has("servPrice")) {
					overlay.setServPrice(datas.getJSONObject(i).getString(
							"servPrice"));
				}
				if (datas.getJSONObject(i).has("slowTotal")) {
					overlay.setSlowTotal(datas.getJSONObject(i).getString(
							"slowTotal"));
				}
				if (datas.getJSONObject(i).has("fastTotal")) {
					overlay.setFastTotal(datas.getJSONObject(i).getString(
							"fastTotal"));
				}
				if (datas.getJSONObject(i).has("slowFree")) {
					overlay.setSlowFree(datas.getJSONObject(i).getString(
							"slowFree"));
				}
				if (datas.getJSONObject(i).has("fastFree")) {
					overlay.setFastFree(datas.getJSONObject(i).getString(
							"fastFree"));
				}
				if (datas.getJSONObject(i).has("lat")) {
					overlay.setLatitude(Double.valueOf(datas.getJSONObject(i)
							.getString("lat")));
				}
				if (datas.getJSONObject(i).has("lng")) {
					overlay.setLongitude(Double.valueOf(datas.getJSONObject(i)
							.getString("lng")));
				}
				if (datas.getJSONObject(i).has("pileCount")) {
					overlay.setPileCount(datas.getJSONObject(i).getString(
							"pileCount"));
				}
				if (datas.getJSONObject(i).has("pileFree")) {
					overlay.setPileFree(datas.getJSONObject(i).getString(
							"pileFree"));
				}
				if (datas.getJSONObject(i).has("distance")) {
					overlay.setDistance(datas.getJSONObject(i).getString(
							"distance"));
				}
				overlays.add(overlay);
			}
		}
		return overlays;
	}

	// 获取预定参数
	public Engagement getBookParam() {
		// Reads the booking rules with a form-encoded call and converts them for timing use. Any
		// exception, including a non-numeric value, is printed and gives null. A missing reply
		// also gives null.
		Engagement param = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "getBookParam"));
			JSONObject json_result = WebServiceUtil.post(parameters);
			if (json_result != null) {
				param = new Engagement();
				if (json_result.has("state")) {
				}
				// 最长预定时间
				if (json_result.has("maxBookingTime")) {
					// maxBookingTime is treated as minutes and multiplied by 60 * 1000 into
					// milliseconds, so "30" becomes 1,800,000. preChargebackInterval below is
					// converted the same way, and the fee is parsed as a double.
					param.setAllTime(Long
							.valueOf(json_result.getString("maxBookingTime"))
							* 60 * 1000);
				}
				// 预定扣款间隔
				if (json_result.has("preChargebackInterval")) {
					param.setUnitTime(Long.valueOf(json_result
							.getString("preChargebackInterval"))
							* 60
							* 1000);
				}
				// 预定扣款费用
				if (json_result.has("preChargebackFee")) {
					param.setUnitPrice(Double.parseDouble(json_result
							.getString("preChargebackFee")));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			param = null;
		}
		return param;
	}

	/**
	 * getMyBookingData
	 * 
	 * @param uId
	 *            用户手机号
	 */
	public Booking getMyBookingData(String uId) {
		// Fetches the current booking for a phone. The Booking is filled only when both the book
		// and pile objects are present. If either is missing, the result is an empty Booking
		// rather than null; null comes only from a missing reply or an exception.
		Booking ticket = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "getMyBookingData"));
			parameters.add(new BasicNameValuePair("phone", uId));
			JSONObject json_result = WebServiceUtil.post(parameters);
			if (json_result != null) {
				ticket = new Booking();
				// Both objects must be present together: book supplies the booking fields and pile
				// supplies only the pile code.
				if (json_result.has("book") && json_result.has("pile")) {
					JSONObject book_result = json_result.getJSONObject("book");
					JSONObject pile_result = json_result.getJSONObject("pile");
					if (book_result.has("id")) {
						// 预定Id
						ticket.setId(book_result.getString("id"));
					}
					if (book_result.has("stationId")) {
						// 充电站Id
						ticket.setStationId(book_result.getString("stationId"));
					}
					if (book_result.has("uid")) {
						// 用户Id
						ticket.setUserId(book_result.getString("uid"));
					}
					if (book_result.has("pileId")) {
						// 充电桩Id
						ticket.setPileId(book_result.getString("pileId"));
					}
					if (book_result.has("startTime")) {
						// 预定开始时间
						ticket.setStartTime(book_result.getString("startTime"));
					}
					if (book_result.has("endTime")) {
						// 预定结束时间
						ticket.setEndTime(book_result.getString("endTime"));
					}
					if (book_result.has("preChargeBack")) {
						// 预定扣款
						ticket.setPreChargeBack(book_result
								.getString("preChargeBack"));
					}
					if (pile_result.has("code")) {
						// 桩编号
						ticket.setPileCode(pile_result.getString("code"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ticket = null;
		}
		return ticket;
	}

	// 充电桩预约
	/**
	 * bookPile 充电桩预约
	 * 
	 * @param uId
	 *            用户手机号
	 * @param pId
	 *            充电站Id
	 */
	public Booking bookPile(String uId, String pId) {
		// Reserves a pile at a station. The parameter named pId is sent under the key stationId.
		// The result mapping matches getMyBookingData, including the difference between an empty
		// Booking and null.
		Booking ticket = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "bookPile"));
			parameters.add(new BasicNameValuePair("phone", uId));
			parameters.add(new BasicNameValuePair("stationId", pId));
			JSONObject json_result = WebServiceUtil.post(parameters);
			if (json_result != null) {
				ticket = new Booking();
				if (json_result.has("book") && json_result.has("pile")) {
					JSONObject book_result = json_result.getJSONObject("book");
					JSONObject pile_result = json_result.getJSONObject("pile");
					if (book_result.has("id")) {
						// 预定Id
						ticket.setId(book_result.getString("id"));
					}
					if (book_result.has("stationId")) {
						// 充电站Id
						ticket.setStationId(book_result.getString("stationId"));
					}
					if (book_result.has("uid")) {
						// 用户Id
						ticket.setUserId(book_result.getString("uid"));
					}
					if (book_result.has("pileId")) {
						// 充电桩Id
						ticket.setPileId(book_result.getString("pileId"));
					}
					if (book_result.has("startTime")) {
						// 预定开始时间
						ticket.setStartTime(book_result.getString("startTime"));
					}
					if (book_result.has("endTime")) {
						// 预定结束时间
						ticket.setEndTime(book_result.getString("endTime"));
					}
					if (book_result.has("preChargeBack")) {
						// 预定扣款
						ticket.setPreChargeBack(book_result
								.getString("preChargeBack"));
					}
					if (pile_result.has("code")) {
						// 桩编号
						ticket.setPileCode(pile_result.getString("code"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ticket = null;
		}
		return ticket;
	}

	// 充电桩预约状态变更(心跳)
	/**
	 * bookHeartbeat 充电桩预约状态变更(心跳)
	 * 
	 * @param uId
	 *            用户手机
	 */
	public Booking bookHeartbeat(String uId) {
		// Refreshes an active booking using only the phone. It uses the same mapping as
		// getMyBookingData, so an empty Booking means the reply held no book and pile pair.
		Booking booked = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "bookHeartbeat"));
			parameters.add(new BasicNameValuePair("phone", uId));
			JSONObject json_result = WebServiceUtil.post(parameters);
			if (json_result != null) {
				booked = new Booking();
				if (json_result.has("book") && json_result.has("pile")) {
					JSONObject book_result = json_result.getJSONObject("book");
					JSONObject pile_result = json_result.getJSONObject("pile");
					if (book_result.has("id")) {
						// 预定Id
						booked.setId(book_result.getString("id"));
					}
					if (book_result.has("stationId")) {
						// 充电站Id
						booked.setStationId(book_result.getString("stationId"));
					}
					if (book_result.has("uid")) {
						// 用户Id
						booked.setUserId(book_result.getString("uid"));
					}
					if (book_result.has("pileId")) {
						// 充电桩Id
						booked.setPileId(book_result.getString("pileId"));
					}
					if (book_result.has("startTime")) {
						// 预定开始时间
						booked.setStartTime(book_result.getString("startTime"));
					}
					if (book_result.has("endTime")) {
						// 预定结束时间
						booked.setEndTime(book_result.getString("endTime"));
					}
					if (book_result.has("preChargeBack")) {
						// 预定扣款
						booked.setPreChargeBack(book_result
								.getString("preChargeBack"));
					}
					if (pile_result.has("code")) {
						// 桩编号
						booked.setPileCode(pile_result.getString("code"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			booked = null;
		}
		return booked;
	}

	// 结束预定
	/**
	 * endBook 结束预定
	 * 
	 * @param uId
	 *            用户手机
	 */
	public Booking endBook(String uId) {
		// Ends the booking for the phone and returns the booking as the server reports it
		// afterwards, using the same book and pile mapping.
		Booking booked = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "endBook"));
			parameters.add(new BasicNameValuePair("phone", uId));
			JSONObject json_result = WebServiceUtil.post(parameters);
			if (json_result != null) {
				booked = new Booking();
				if (json_result.has("book") && json_result.has("pile")) {
					JSONObject book_result = json_result.getJSONObject("book");
					JSONObject pile_result = json_result.getJSONObject("pile");
					if (book_result.has("id")) {
						// 预定Id
						booked.setId(book_result.getString("id"));
					}
					if (book_result.has("stationId")) {
						// 充电站Id
						booked.setStationId(book_result.getString("stationId"));
					}
					if (book_result.has("uid")) {
						// 用户Id
						booked.setUserId(book_result.getString("uid"));
					}
					if (book_result.has("pileId")) {
						// 充电桩Id
						booked.setPileId(book_result.getString("pileId"));
					}
					if (book_result.has("startTime")) {
						// 预定开始时间
						booked.setStartTime(book_result.getString("startTime"));
					}
					if (book_result.has("endTime")) {
						// 预定结束时间
						booked.setEndTime(book_result.getString("endTime"));
					}
					if (book_result.has("preChargeBack")) {
						// 预定扣款
						booked.setPreChargeBack(book_result
								.getString("preChargeBack"));
					}
					if (pile_result.has("code")) {
						// 桩编号
						booked.setPileCode(pile_result.getString("code"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			booked = null;
		}
		return booked;
	}

	/**
	 * getNews
	 * 
	 * @param pageNum
	 *            页码
	 */
	public List<News> getNews(String pageNum) throws Exception {
		// 创建发送数据对象
		JSONObject sendJson = new JSONObject();
		// Loads one page of news items. Each entry must carry all seven keys: id, title, content,
		// createTime, website, remark and img. A missing one throws JSONException and fails the
		// whole page.
		sendJson.put("option", "getNews");
		sendJson.put("pageNum", pageNum);
		sendJson.put("timestamp", System.currentTimeMillis());
		// 发送Json并返回
		JSONObject json_result = WebServiceUtil.newPost(sendJson);
		if (null == json_result || !json_result.has("state")
				|| !json_result.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json_result.getString("state");
		String error = json_result.getString("error");
		if (state.equals("401")) {
			// Token失效
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}

		List<News> newslist = new ArrayList<News>();
		if (json_result.has("data")) {
			JSONArray datas = json_result.getJSONArray("data");
			for (int i = 0; i < datas.length(); i++) {
				News news = new News();
				news.setNewsId(datas.getJSONObject(i).getString("id"));
				news.setNewsTitle(datas.getJSONObject(i).getString("title"));
				news.setContent(datas.getJSONObject(i).getString("content"));
				news.setCreateTime(datas.getJSONObject(i).getString(
						"createTime"));
				news.setWebsite(datas.getJSONObject(i).getString("website"));
				news.setRemark(datas.getJSONObject(i).getString("remark"));
				news.setNewsImage(datas.getJSONObject(i).getString("img"));
				newslist.add(news);
			}
		}
		return newslist;
	}
	
	/**
	 * addAliPay 添加支付宝充值
	 * 
	 * @param phone
	 *            用户手机
	 * @param rechgAccount
	 *            充值账号
	 * @param type
	 *            充值类型
	 * @param totalAmount
	 *            充值金额
	 * @param token
	 *            Token
	 */
	public AliPay addAliPay(String phone, String rechgAccount, String type,
			String totalAmount, String token) throws Exception {
		// 创建发送数据对象
		JSONObject sendJson = new JSONObject();
		// Creates a top-up order for the given account, type and amount. The server's data value
		// is kept as one string through setData and is not parsed here.
		sendJson.put("option", "addAliPay");
		sendJson.put("phone", phone);
		sendJson.put("type", type);
		sendJson.put("rechgAccount", rechgAccount);
		sendJson.put("totalAmount", totalAmount);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		// 发送Json并返回
		JSONObject json_result = WebServiceUtil.newPost(sendJson);
		if (null == json_result || !json_result.has("state")
				|| !json_result.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json_result.getString("state");
		String error = json_result.getString("error");
		if (state.equals("401")) {
			// Token失效
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		AliPay ali = new AliPay();
		if (json_result.has("state")) {
			ali.setState(json_result.getString("state"));
		}
		if (json_result.has("error")) {
			ali.setError(json_result.getString("error"));
		}
		if (json_result.has("data")) {
			ali.setData(json_result.getString("data"));
		}
		return ali;
	}

	/**
	 * getAliPay
	 * 
	 * @param phone
	 *            用户手机
	 * @param bizContent
	 *            支付返回参数
	 * @param sign
	 *            支付返回签名
	 * @param token
	 *            Token
	 */
	public AliPay getAliPay(String phone, String bizContent, String sign,
			String token) {
		// Passes bizContent and sign back to the server. This call never throws: any exception is
		// printed and gives null.
		AliPay ali = null;
		try {
			// 创建发送数据对象
			JSONObject sendJson = new JSONObject();
			sendJson.put("option", "getAliPay");
			sendJson.put("phone", phone);
			sendJson.put("bizContent", bizContent);
			sendJson.put("sign", sign);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			// 发送Json并返回
			JSONObject json_result = WebServiceUtil.newPost(sendJson);
			// A reply without state also gives null. A failing state is not raised; it comes back
			// inside the AliPay for the caller to check.
			if (json_result != null && json_result.has("state")) {
				ali = new AliPay();
				if (json_result.has("state")) {
					ali.setState(json_result.getString("state"));
				}
				if (json_result.has("error")) {
					ali.setError(json_result.getString("error"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ali = null;
		}
		return ali;
	}

	/**
	 * getOrder 生成订单
	 * 
	 * @param uId
	 *            用户手机号
	 * @param price
	 *            充值金额
	 */
	public String getOrder(String uId, String price) {
		// Form-encoded request for an order number for a given price. Returns the order string, or
		// null when the reply is missing, has no order key, or an exception occurs.
		String out_trade_no = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "getOrder"));
			parameters.add(new BasicNameValuePair("phone", uId));
			parameters.add(new BasicNameValuePair("price", price));
			JSONObject json_result = WebServiceUtil.post(parameters);
			if (json_result != null) {
				if (json_result.has("order")) {
					out_trade_no = json_result.getString("order");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out_trade_no;
	}

	/**
	 * addWeixinPay 添加微信充值
	 * 
	 * @param phone
	 *            用户手机
	 * @param rechgAccount
	 *            充值账户
	 * @param type
	 *            充值类型
	 * @param totalAmount
	 *            充值金额
	 * @param token
	 *            Token
	 */
	public PayReq addWeixinPay(String phone, String rechgAccount, String type,
			String totalAmount, String token) throws Exception {
		// 创建发送数据对象
		JSONObject sendJson = new JSONObject();
		// Creates a top-up order and builds a PayReq from the reply's data for the payment SDK.
		// data is required, and so are mchId, prepayId, nonceStr, timeStamp and sign: each is read
		// without has(), so a missing one throws JSONException.
		sendJson.put("option", "addWeixinPay");
		sendJson.put("phone", phone);
		sendJson.put("type", type);
		sendJson.put("rechgAccount", rechgAccount);
		sendJson.put("totalAmount", totalAmount);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		// 发送Json并返回
		JSONObject json_result = WebServiceUtil.newPost(sendJson);
		if (null == json_result || !json_result.has("state")
				|| !json_result.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json_result.getString("state");
		String error = json_result.getString("error");
		if (state.equals("401")) {
			// Token失效
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		JSONObject datas = json_result.getJSONObject("data");
		PayReq payreq = new PayReq();
		// appId and packageValue are fixed strings set in this method. Only the five values around
		// them are taken from the reply.
		payreq.appId = "YOUR_WECHAT_APP_ID";
		payreq.partnerId = datas.getString("mchId");
		payreq.prepayId = datas.getString("prepayId");
		payreq.packageValue = "Sign=WXPay";
		payreq.nonceStr = datas.getString("nonceStr");
		payreq.timeStamp = datas.getString("timeStamp");
		payreq.sign = datas.getString("sign");
		return payreq;
	}

	/**
	 * getWeixinPay
	 * 
	 * @param phone
	 *            用户手机
	 * @param outTradeNo
	 *            商户订单号
	 * @param token
	 *            Token
	 */
	public String getWeixinPay(String phone, String outTradeNo, String token) {
		// Queries a payment by its merchant order number and returns the reply's order value. It
		// returns null when the reply or key is missing or an exception occurs, and it never
		// inspects state.
		String result = null;
		try {
			// 创建发送数据对象
			JSONObject sendJson = new JSONObject();
			sendJson.put("option", "getWeixinPay");
			sendJson.put("phone", phone);
			sendJson.put("outTradeNo", outTradeNo);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			// 发送Json并返回
			JSONObject json_result = WebServiceUtil.newPost(sendJson);
			if (json_result != null) {
				if (json_result.has("order")) {
					result = json_result.getString("order");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	// ==================== 获取车牌信息 ====================
	/**
	 * 获取车牌信息
	 * @param phone
	 * @param lsprefix
	 * @param token
	 * @return List
	 * @throws Exception
	 */
	public List<LicensePlate> getCarorg(String phone, String lsprefix, String token) throws Exception {
		// Loads the vehicles registered under a plate prefix. Any exception is printed and then
		// rethrown unchanged.
		List<LicensePlate> licensePlateList = new ArrayList<LicensePlate>();
		try {
			JSONObject sendJson = new JSONObject();
			sendJson.put("option", "getCarorg");
			sendJson.put("phone", phone);
			sendJson.put("lsprefix", lsprefix);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			JSONObject json = WebServiceUtil.newPost(sendJson);
			// A null reply throws the network message. Otherwise, only state "1" together with an
			// error raises the server text. "401" or any other state is not raised here and the
			// code goes on to read data.
			if (json == null) {
				throw new Exception("服务器网络通信发生故障,请联系工作人员");
			} else if (json.has("state") && json.getString("state").equals("1") && json.has("error")) {
				throw new Exception(json.getString("error"));
			}
			if (json != null && json.has("data")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Only entries with both frameno and lsprefix become LicensePlate objects, so
					// the list can be shorter than the array. lsnum and engineno are then read
					// without checks and throw if missing.
					if (jsonArray.getJSONObject(i).has("frameno") && jsonArray.getJSONObject(i).has("lsprefix")) {
						LicensePlate licensePlate = new LicensePlate();
						licensePlate.setFrameno(jsonArray.getJSONObject(i).getString("frameno"));
						licensePlate.setLsprefix(jsonArray.getJSONObject(i).getString("lsprefix"));
						licensePlate.setLsnum(jsonArray.getJSONObject(i).getString("lsnum"));
						licensePlate.setEngineno(jsonArray.getJSONObject(i).getString("engineno"));
						licensePlateList.add(licensePlate);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return licensePlateList;
	}


	/**
	 * 加载车辆违章数据
	 *
	 * @param phone
	 * @param cardNo
	 * @param engineNo
	 * @param frameNo
	 * @throws Exception
	 */
	public List<Peccancy> loadCarIllegal(String phone, String cardNo, String engineNo, String frameNo, String token) throws Exception {
		// Queries traffic violations for one vehicle. Every field of a record is guarded, so
		// partial records are kept.
		List<Peccancy> peccancyList = new ArrayList<Peccancy>();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getCarIllegal");
		sendJson.put("phone", phone);
		// cardNo is upper-cased before sending, so "abc123" goes out as "ABC123". A null cardNo
		// throws NullPointerException before any request is made.
		sendJson.put("cardNo", cardNo.toUpperCase());
		sendJson.put("engineNo", engineNo);
		sendJson.put("frameNo", frameNo);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				// The records sit three levels down, at data.result.list. If any level is missing,
				// the method returns an empty list rather than failing.
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					if (data.has("result")) {
						JSONObject resultJsonObject = data.getJSONObject("result");
						if (resultJsonObject.has("list")) {
							JSONArray jsonArray = resultJsonObject.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								Peccancy peccancy = new Peccancy();
								if (jsonArray.getJSONObject(i).has("address")) {
									peccancy.setAddress(jsonArray.getJSONObject(i).getString("address"));
								}
								if (jsonArray.getJSONObject(i).has("content")) {
									peccancy.setContent(jsonArray.getJSONObject(i).getString("content"));
								}
								if (jsonArray.getJSONObject(i).has("price")) {
									peccancy.setPrice(jsonArray.getJSONObject(i).getString("price"));
								}
								if (jsonArray.getJSONObject(i).has("time")) {
									peccancy.setTime(jsonArray.getJSONObject(i).getString("time"));
								}
								if (jsonArray.getJSONObject(i).has("score")) {
									peccancy.setScore(jsonArray.getJSONObject(i).getString("score"));
								}
								if (jsonArray.getJSONObject(i).has("city")) {
									peccancy.setCity(jsonArray.getJSONObject(i).getString("city"));
								}
								peccancyList.add(peccancy);
							}
						}
					}
				}
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return peccancyList;
	}

	/**
	 * 获取银联订单号
	 *
	 * @return
	 */
	public String getYlOrder() {
		// Fetches an order number as plain text with a direct request to WebServiceUtil.HTTP_BASE
		// followed by sim/getacptn, without the JSON helpers. Any failure is printed and gives
		// null.
		String TN_URL_01 = WebServiceUtil.HTTP_BASE + "sim/getacptn";

		String tn = null;
		try {
			String url = TN_URL_01;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			// Only the connect timeout is set, to 2 * 60 * 1000 = 120000 ms. Reading uses
			// URLConnection's default timeout.
			ucon.setConnectTimeout(2 * 60 * 1000);
			InputStream is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

			// The body is gathered one byte at a time and decoded with the platform default
			// charset by ByteArrayOutputStream.toString, then returned without trimming.
			tn = baos.toString();
			is.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tn;
	}

	/**
	 * 获取车辆车型列表
	 *
	 * @return
	 */
	public List<Vehicle> getVehicleList() {
		// Builds a fixed local list holding one brand entry with id "0", an empty icon and three
		// model names. No request is made.
		List<Vehicle> list = new ArrayList<Vehicle>();
		Vehicle vehicle = new Vehicle();
		vehicle.setId("0");
		vehicle.setIcon("");
		vehicle.setBand("安凯");
		vehicle.addName("安凯HFF6100G03EV");
		vehicle.addName("安凯 HFF6124G03SHEV");
		vehicle.addName("安凯HFF6100G03EV-2");
		list.add(vehicle);
		return list;
	}

	/**
	 * 获取消息公告
	 *
	 * @param phone
	 * @param token
	 * @param pageNum
	 * @return List
	 * @throws Exception
	 */
	public List<MyMsg> getMsgPush(String phone, String token, String pageNum) throws Exception {
		// Loads one page of pushed messages. deviceType "0" is sent, as in loginApp.
		List<MyMsg> myMsgList = new ArrayList<MyMsg>();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getMsgPush");
		sendJson.put("phone", phone);
		sendJson.put("token", token);
		sendJson.put("deviceType", "0");
		sendJson.put("pageNum", pageNum);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				if (json.has("data")) {
					JSONArray dataArray = json.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						MyMsg myMsg = new MyMsg();
						if (dataArray.getJSONObject(i).has("content")) {
							// Each two-character sequence backslash plus n in the content is
							// turned into a real line break, so text sent as first\nsecond with a
							// literal backslash shows as two lines.
							myMsg.setText(dataArray.getJSONObject(i).getString("content").replace("\\n", "\n"));
						}
						if (dataArray.getJSONObject(i).has("title")) {
							myMsg.setTitle(dataArray.getJSONObject(i).getString("title"));
						}
						if (dataArray.getJSONObject(i).has("sendTime")) {
							myMsg.setTime(dataArray.getJSONObject(i).getString("sendTime"));
						}
						if (dataArray.getJSONObject(i).has("msgType")) {
							myMsg.setMsgType(dataArray.getJSONObject(i).getString("msgType"));
						}
						if (dataArray.getJSONObject(i).has("appType")) {
							myMsg.setAppType(dataArray.getJSONObject(i).getString("appType"));
						}
						myMsgList.add(myMsg);
					}
				}
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return myMsgList;
	}

	/**
	 * 添加车辆认证
	 *
	 * @param phone
	 * @param cardNo
	 * @param engineNo
	 * @param frameNo
	 * @return
	 * @throws Exception
	 */
	public String carAuthentication(String phone, String models, String cardNo, String engineNo, String frameNo, String carCard, String token) throws Exception {
		// Submits a vehicle for verification and returns a message string rather than an object.
		// cardNo is upper-cased as in loadCarIllegal, and models and carCard are sent as given.
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "addCarAuthentication");
		sendJson.put("phone", phone);
		sendJson.put("models", models);
		sendJson.put("cardNo", cardNo.toUpperCase());
		sendJson.put("engineNo", engineNo);
		sendJson.put("frameNo", frameNo);
		sendJson.put("carCard", carCard);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				// On state "0", both inner branches return the server's error text, so the caller
				// gets that text as the result message. Failing states were already raised above.
				if (json != null) {
					if (json.get("state").equals("0")) {
						if (json.has("error"))
							return json.getString("error");
					} else {
						if (json.has("error"))
							return json.getString("error");
					}
				}
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return "认证失败！";
	}

	/**
	 * 添加投诉建议
	 *
	 * @param phone
	 * @param suggestion
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public Feedback addFeedback(String phone, String suggestion, String token) throws Exception {
		// Sends a complaint or suggestion text. Each path either returns a Feedback holding state
		// and error from inside the success branch or throws, so no fallback return is needed
		// after the if.
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "addFeedback");
		sendJson.put("phone", phone);
		sendJson.put("token", token);
		sendJson.put("suggestion", suggestion);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				Feedback feedback = new Feedback();
				if (json.has("error"))
					feedback.setError(json.getString("error"));
				if (json.has("state"))
					feedback.setState(json.getString("state"));
				return feedback;
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
	}

	/**
	 * 获取图片签名
	 *
	 * @param phone
	 * @param token
	 * @return
	 */
	public String getImgSign(String phone, String token) {
		// Gets an image signature string from the reply's data. Returns null when the reply or
		// data is missing or an exception occurs; state is not inspected.
		String sign = null;
		try {
			JSONObject sendJson = new JSONObject();
			sendJson.put("option", "getImgSign");
			sendJson.put("phone", phone);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			JSONObject json = WebServiceUtil.newPost(sendJson);
			if (json != null && json.has("data")) {
				sign = json.getString("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * 获取可申请发票的交易列表
	 *
	 * @param phone
	 * @param pageNum
	 * @param token
	 * @return List
	 * @throws Exception
	 */
	public List<Invoice> loadInvoiceChargeRec(String phone, String pageNum, String token) throws Exception {
		// Lists one page of charging transactions that can be invoiced. Each field is guarded by
		// has() and goes into an Invoice object.
		List<Invoice> invoiceList = new ArrayList<Invoice>();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getInvoiceChargeRec");
		sendJson.put("phone", phone);
		sendJson.put("pageNum", pageNum);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		// Here the checks are written as one positive condition: a usable reply enters this
		// branch, and everything else falls to the network-failure throw at the end.
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				if (json.has("data")) {
					JSONArray datas = json.getJSONArray("data");
					for (int i = 0; i < datas.length(); i++) {
						Invoice invoice = new Invoice();
						if (datas.getJSONObject(i).has("pileCode")) {
							invoice.setPileCode(datas.getJSONObject(i).getString("pileCode"));
						}
						if (datas.getJSONObject(i).has("invoiceState")) {
							invoice.setInvoiceState(datas.getJSONObject(i).getString("invoiceState"));
						}
						if (datas.getJSONObject(i).has("realMoney")) {
							invoice.setRealMoney(datas.getJSONObject(i).getString("realMoney"));
						}
						if (datas.getJSONObject(i).has("state")) {
							invoice.setState(datas.getJSONObject(i).getString("state"));
						}
						if (datas.getJSONObject(i).has("chgQuantity")) {
							invoice.setChgQuantity(datas.getJSONObject(i).getString("chgQuantity"));
						}
						if (datas.getJSONObject(i).has("stationId")) {
							invoice.setStationId(datas.getJSONObject(i).getString("stationId"));
						}
						if (datas.getJSONObject(i).has("chgStartTime")) {
							invoice.setChgStartTime(datas.getJSONObject(i).getString("chgStartTime"));
						}
						if (datas.getJSONObject(i).has("accountUid")) {
							invoice.setAccountUid(datas.getJSONObject(i).getString("accountUid"));
						}
						if (datas.getJSONObject(i).has("recNo")) {
							invoice.setRecNo(datas.getJSONObject(i).getString("recNo"));
						}
						if (datas.getJSONObject(i).has("chgEndTime")) {
							invoice.setChgEndTime(datas.getJSONObject(i).getString("chgEndTime"));
						}
						if (datas.getJSONObject(i).has("electricityPrice")) {
							invoice.setElectricityPrice(datas.getJSONObject(i).getString("electricityPrice"));
						}
						if (datas.getJSONObject(i).has("chgLength")) {
							invoice.setChgLength(datas.getJSONObject(i).getString("chgLength"));
						}
						if (datas.getJSONObject(i).has("accountType")) {
							invoice.setAccountType(datas.getJSONObject(i).getString("accountType"));
						}
						if (datas.getJSONObject(i).has("money")) {
							invoice.setMoney(datas.getJSONObject(i).getString("money"));
						}
						if (datas.getJSONObject(i).has("servicePrice")) {
							invoice.setServicePrice(datas.getJSONObject(i).getString("servicePrice"));
						}
						if (datas.getJSONObject(i).has("pileId")) {
							invoice.setPileId(datas.getJSONObject(i).getString("pileId"));
						}
						if (datas.getJSONObject(i).has("stationName")) {
							invoice.setStationName(datas.getJSONObject(i).getString("stationName"));
						}
						invoiceList.add(invoice);
					}
				}
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return invoiceList;
	}

	/**
	 * 添加发票申请
	 *
	 * @param phone
	 * @param type
	 * @param money
	 * @param sendee
	 * @param telphone
	 * @param address
	 * @param header
	 * @param chgRecIds
	 * @param email
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public String applyInvoice(String phone, String type, String money, String sendee, String telphone, String address, String header, String chgRecIds, String email, String token) throws Exception {

		// Files an invoice request and returns a message string. chgRecIds is sent as a single
		// string, so the caller decides how several record ids are joined. On success the server's
		// error text is returned as the message.
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "applyInvoice");
		sendJson.put("phone", phone);
		sendJson.put("type", type);
		sendJson.put("money", money);
		sendJson.put("sendee", sendee);
		sendJson.put("telphone", telphone);
		sendJson.put("address", address);
		sendJson.put("header", header);
		sendJson.put("chgRecIds", chgRecIds);
		sendJson.put("email", email);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				if (json.has("error")) {
					return json.getString("error");
				} else {
					return "服务器网络通信发生故障,请联系工作人员";
				}
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
	}

	/**
	 * 取消开票
	 *
	 * @param phone
	 * @param recNo
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public String cancelInvoice(String phone, String recNo, String token) throws Exception {
		// Cancels an invoice by its record number. Returns the server message on success and
		// throws otherwise.
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "cancelInvoice");
		sendJson.put("phone", phone);
		sendJson.put("recNo", recNo);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				if (json.has("error")) {
					return json.getString("error");
				} else {
					return "服务器网络通信发生故障,请联系工作人员";
				}
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
	}

	/**
	 * 更改发票类型
	 *
	 * @param phone
	 * @param type
	 * @param ordinaryHeader
	 * @param specialHeader
	 * @param ordinaryTaxNo
	 * @param specialTaxNo
	 * @param telphone
	 * @param address
	 * @param bankName
	 * @param bankAccount
	 * @param businessUrl
	 * @param taxRegUrl
	 * @param token
	 * @return Invoice
	 * @throws Exception
	 */
	public Invoice setInvoiceType(String phone, String type, String ordinaryHeader, String specialHeader, String ordinaryTaxNo, String specialTaxNo, String telphone, String address, String bankName, String bankAccount, String businessUrl, String taxRegUrl, String token) throws Exception {
		// Saves invoice settings under option addInvoiceType. token and timestamp are always sent,
		// while every other argument is sent only when it is not null.
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "addInvoiceType");
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		if (phone != null) {
			sendJson.put("phone", phone);
		}
		if (type != null) {
			sendJson.put("type", type);
		}
		if (ordinaryHeader != null) {
			// The ordinary and special headers share the key header, and the two tax numbers share
			// taxNo. When both of a pair are given, the special value is put last, so it is the
			// one sent.
			sendJson.put("header", ordinaryHeader);
		}
		if (specialHeader != null) {
			sendJson.put("header", specialHeader);
		}
		if (ordinaryTaxNo != null) {
			sendJson.put("taxNo", ordinaryTaxNo);
		}
		if (specialTaxNo != null) {
			sendJson.put("taxNo", specialTaxNo);
		}
		if (telphone != null) {
			sendJson.put("telphone", telphone);
		}
		if (address != null) {
			sendJson.put("address", address);
		}
		if (bankName != null) {
			sendJson.put("bankName", bankName);
		}
		if (bankAccount != null) {
			sendJson.put("bankAccount", bankAccount);
		}
		if (businessUrl != null) {
			sendJson.put("businessUrl", businessUrl);
		}
		if (taxRegUrl != null) {
			sendJson.put("taxRegUrl", taxRegUrl);
		}
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (!state.equals("0")) {
				throw new Exception(error);
			} else {
				// The returned Invoice carries only state and error. No invoice data is read from
				// this reply.
				Invoice invoice = null;
				if (json.has("state")) {
					invoice = new Invoice();
					if (json.has("state")) {
						invoice.setState(json.getString("state"));
					}
					if (json.has("error")) {
						invoice.setError(json.getString("error"));
					}
				}
				return invoice;
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
	}


	/**
	 * Reads the saved invoice settings. Returns null when the reply has no data, and an empty
	 * InvoiceType when data.invoiceType is absent or the text "null". Callers can thus tell "no
	 * reply data" apart from "nothing saved".
	 */
	public InvoiceType getInvoiceType(String phone, String token) throws Exception {
		InvoiceType invoiceType = null;
		JSONObject obj = new JSONObject();
		obj.put("option", "getInvoiceType");
		obj.put("phone", phone);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());

		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String state = result.getString("state");
			String error = result.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (state.equals("0")) {
				if (result != null && result.has("data")) {
					invoiceType = new InvoiceType();
					JSONObject data = result.getJSONObject("data");
					// The "null" text test keeps getJSONObject from being called on a JSON null
					// value, which would throw JSONException.
					if (data.has("invoiceType") && !data.getString("invoiceType").equals("null")) {
						JSONObject inv = data.getJSONObject("invoiceType");
						if (inv.has("specialTaxNo"))
							invoiceType.setSpecialTaxNo(inv.getString("specialTaxNo"));
						if (inv.has("ordinaryTaxNo"))
							invoiceType.setOrdinaryTaxNo(inv.getString("ordinaryTaxNo"));
						if (inv.has("taxNo"))
							invoiceType.setTaxNo(inv.getString("taxNo"));
						if (inv.has("ordinaryHeader"))
							invoiceType.setOrdinaryHeader(inv.getString("ordinaryHeader"));
						if (inv.has("address"))
							invoiceType.setAddress(inv.getString("address"));
						if (inv.has("taxpayerUrl"))
							invoiceType.setTaxpayerUrl(inv.getString("taxpayerUrl"));
						if (inv.has("taxRegUrl"))
							invoiceType.setTaxRegUrl(inv.getString("taxRegUrl"));
						if (inv.has("bankName"))
							invoiceType.setBankName(inv.getString("bankName"));
						if (inv.has("businessUrl"))
							invoiceType.setBusinessUrl(inv.getString("businessUrl"));
						if (inv.has("specialHeader"))
							invoiceType.setSpecialHeader(inv.getString("specialHeader"));
						if (inv.has("telphone"))
							invoiceType.setTelphone(inv.getString("telphone"));
						if (inv.has("bankAccount"))
							invoiceType.setBankAccount(inv.getString("bankAccount"));
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return invoiceType;
	}

	/**
	 * Lists one page of invoice applications filtered by state. The reply state is held in s
	 * because the parameter already uses the name state.
	 */
	public List<InvoiceApply> getInvoice(String phone, String state, String pageNum, String token) throws Exception {
		List<InvoiceApply> list = new ArrayList<InvoiceApply>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getInvoice");
		obj.put("phone", phone);
		// The filter is sent under the key state, the same key that carries the reply status; the
		// two are separate values.
		obj.put("state", state);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());

		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						InvoiceApply invoice = new InvoiceApply();

						if (arr.getJSONObject(i).has("createTime"))
							invoice.setCreateTime((arr.getJSONObject(i).getString("createTime")));
						if (arr.getJSONObject(i).has("accountId"))
							invoice.setAccountId((arr.getJSONObject(i).getString("accountId")));
						if (arr.getJSONObject(i).has("userId"))
							invoice.setUserId((arr.getJSONObject(i).getString("userId")));
						if (arr.getJSONObject(i).has("money"))
							invoice.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("remarks"))
							invoice.setRemarks((arr.getJSONObject(i).getString("remarks")));
						if (arr.getJSONObject(i).has("type"))
							invoice.setType((arr.getJSONObject(i).getString("type")));
						if (arr.getJSONObject(i).has("sendee"))
							invoice.setSendee((arr.getJSONObject(i).getString("sendee")));
						if (arr.getJSONObject(i).has("recNo"))
							invoice.setRecNo((arr.getJSONObject(i).getString("recNo")));
						if (arr.getJSONObject(i).has("header"))
							invoice.setHeader((arr.getJSONObject(i).getString("header")));
						if (arr.getJSONObject(i).has("telphone"))
							invoice.setTelphone((arr.getJSONObject(i).getString("telphone")));
						if (arr.getJSONObject(i).has("state"))
							invoice.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("address"))
							invoice.setAddress((arr.getJSONObject(i).getString("address")));
						list.add(invoice);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return list;
	}

	/**
	 * Lists the transactions inside one invoice. The orderNo argument is sent under the key recNo,
	 * and each entry maps field by field into an Invoice.
	 */
	public List<Invoice> getInvoiceDetail(String phone, String orderNo, String pageNum, String token) throws Exception {
		List<Invoice> list = new ArrayList<Invoice>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getInvoiceDetail");
		obj.put("phone", phone);
		obj.put("recNo", orderNo);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());

		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Invoice invoiceDetail = new Invoice();

						if (arr.getJSONObject(i).has("pileCode"))
							invoiceDetail.setPileCode((arr.getJSONObject(i).getString("pileCode")));
						if (arr.getJSONObject(i).has("invoiceState"))
							invoiceDetail.setInvoiceState((arr.getJSONObject(i).getString("invoiceState")));
						if (arr.getJSONObject(i).has("realMoney"))
							invoiceDetail.setRealMoney((arr.getJSONObject(i).getString("realMoney")));
						if (arr.getJSONObject(i).has("state"))
							invoiceDetail.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("chgQuantity"))
							invoiceDetail.setChgQuantity((arr.getJSONObject(i).getString("chgQuantity")));
						if (arr.getJSONObject(i).has("stationId"))
							invoiceDetail.setStationId((arr.getJSONObject(i).getString("stationId")));
						if (arr.getJSONObject(i).has("chgStartTime"))
							invoiceDetail.setChgStartTime((arr.getJSONObject(i).getString("chgStartTime")));
						if (arr.getJSONObject(i).has("accountUid"))
							invoiceDetail.setAccountUid((arr.getJSONObject(i).getString("accountUid")));
						if (arr.getJSONObject(i).has("recNo"))
							invoiceDetail.setRecNo((arr.getJSONObject(i).getString("recNo")));
						if (arr.getJSONObject(i).has("chgEndTime"))
							invoiceDetail.setChgEndTime((arr.getJSONObject(i).getString("chgEndTime")));
						if (arr.getJSONObject(i).has("electricityPrice"))
							invoiceDetail.setElectricityPrice((arr.getJSONObject(i).getString("electricityPrice")));
						if (arr.getJSONObject(i).has("chgLength"))
							invoiceDetail.setChgLength((arr.getJSONObject(i).getString("chgLength")));
						if (arr.getJSONObject(i).has("accountType"))
							invoiceDetail.setAccountType((arr.getJSONObject(i).getString("accountType")));
						if (arr.getJSONObject(i).has("money"))
							invoiceDetail.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("servicePrice"))
							invoiceDetail.setServicePrice((arr.getJSONObject(i).getString("servicePrice")));
						if (arr.getJSONObject(i).has("pileId"))
							invoiceDetail.setPileId((arr.getJSONObject(i).getString("pileId")));
						if (arr.getJSONObject(i).has("stationName"))
							invoiceDetail.setStationName((arr.getJSONObject(i).getString("stationName")));

						list.add(invoiceDetail);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}

		return list;
	}

	/**
	 * Loads one page of the account's coupons filtered by state. Every field is guarded, and an
	 * absent data array gives an empty list.
	 */
	public List<Coupon> getMyCoupon(String phone, String state, String pageNum, String token) throws Exception {
		List<Coupon> couponList = new ArrayList<Coupon>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getMyCoupon");
		obj.put("phone", phone);
		obj.put("pageNum", pageNum);
		obj.put("state", state);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Coupon coupon = new Coupon();
						if (arr.getJSONObject(i).has("id"))
							coupon.setId((arr.getJSONObject(i).getString("id")));
						if (arr.getJSONObject(i).has("code"))
							coupon.setCode((arr.getJSONObject(i).getString("code")));
						if (arr.getJSONObject(i).has("money"))
							coupon.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("couponScope"))
							coupon.setCouponScope((arr.getJSONObject(i).getString("couponScope")));
						if (arr.getJSONObject(i).has("startTime"))
							coupon.setStartTime((arr.getJSONObject(i).getString("startTime")));
						if (arr.getJSONObject(i).has("endTime"))
							coupon.setEndTime((arr.getJSONObject(i).getString("endTime")));
						if (arr.getJSONObject(i).has("userScope"))
							coupon.setUserScope((arr.getJSONObject(i).getString("userScope")));
						if (arr.getJSONObject(i).has("useRule"))
							coupon.setUseRule((arr.getJSONObject(i).getString("useRule")));
						if (arr.getJSONObject(i).has("state"))
							coupon.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("accountUid"))
							coupon.setAccountUid((arr.getJSONObject(i).getString("accountUid")));
						couponList.add(coupon);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return couponList;
	}

	/**
	 * Loads one page of points records. The list stays null when data is absent, so callers must
	 * handle null rather than only an empty list.
	 */
	public List<Credit> getAccountCredit(String phone, String pageNum, String token) throws Exception {
		List<Credit> list = null;
		JSONObject obj = new JSONObject();
		obj.put("option", "getMyCredit");
		obj.put("phone", phone);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					list = new ArrayList<Credit>();
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Credit credit = new Credit();

						if (arr.getJSONObject(i).has("id"))
							credit.setId((arr.getJSONObject(i).getString("id")));
						if (arr.getJSONObject(i).has("accountUid"))
							credit.setAccountUid((arr.getJSONObject(i).getString("accountUid")));
						if (arr.getJSONObject(i).has("chgRecNo"))
							credit.setChgRecNo((arr.getJSONObject(i).getString("chgRecNo")));
						if (arr.getJSONObject(i).has("creditType"))
							credit.setCreditType((arr.getJSONObject(i).getString("creditType")));
						if (arr.getJSONObject(i).has("credit"))
							credit.setCredit((arr.getJSONObject(i).getString("credit")));
						if (arr.getJSONObject(i).has("createTime"))
							credit.setCreateTime((arr.getJSONObject(i).getString("createTime")));
						if (arr.getJSONObject(i).has("startTime"))
							credit.setStartTime((arr.getJSONObject(i).getString("startTime")));
						if (arr.getJSONObject(i).has("endTime"))
							credit.setEndTime((arr.getJSONObject(i).getString("endTime")));
						if (arr.getJSONObject(i).has("detailTitle"))
							credit.setDetailTitle((arr.getJSONObject(i).getString("detailTitle")));

						list.add(credit);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}

		return list;
	}

	/**
	 * Lists the coupons that can pay a given charging order, under option getChargPayCoupon.
	 * Coupons are mapped like getMyCoupon, and an absent data array gives an empty list.
	 */
	public List<Coupon> getAccountPaymentCoupon(String phone, String orderNo, String pageNum, String token) throws Exception {
		List<Coupon> list = new ArrayList<Coupon>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getChargPayCoupon");
		obj.put("phone", phone);
		obj.put("orderNo", orderNo);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");

			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Coupon coupon = new Coupon();
						if (arr.getJSONObject(i).has("id"))
							coupon.setId((arr.getJSONObject(i).getString("id")));
						if (arr.getJSONObject(i).has("code"))
							coupon.setCode((arr.getJSONObject(i).getString("code")));
						if (arr.getJSONObject(i).has("money"))
							coupon.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("couponScope"))
							coupon.setCouponScope((arr.getJSONObject(i).getString("couponScope")));
						if (arr.getJSONObject(i).has("startTime"))
							coupon.setStartTime((arr.getJSONObject(i).getString("startTime")));
						if (arr.getJSONObject(i).has("endTime"))
							coupon.setEndTime((arr.getJSONObject(i).getString("endTime")));
						if (arr.getJSONObject(i).has("userScope"))
							coupon.setUserScope((arr.getJSONObject(i).getString("userScope")));
						if (arr.getJSONObject(i).has("useRule"))
							coupon.setUseRule((arr.getJSONObject(i).getString("useRule")));
						if (arr.getJSONObject(i).has("state"))
							coupon.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("accountUid"))
							coupon.setAccountUid((arr.getJSONObject(i).getString("accountUid")));

						list.add(coupon);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return list;
	}

	/**
	 * Reads what is needed to pay a charging order: phone, amount, whether points may be used,
	 * available points and the amount they would deduct. Returns null when data is absent. All
	 * values stay as strings.
	 */
	public AccountPayment getChargePayInfo(String phone, String orderNo, String token) throws Exception {
		AccountPayment payment = null;
		JSONObject obj = new JSONObject();
		obj.put("option", "getChargePayInfo");
		obj.put("phone", phone);
		obj.put("orderNo", orderNo);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);

		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result != null && result.has("data")) {
					JSONObject data = result.getJSONObject("data");
					payment = new AccountPayment();
					if (data.has("phone"))
						payment.setPhone(data.getString("phone"));
					if (data.has("isCredit"))
						payment.setIsCredit(data.getString("isCredit"));
					if (data.has("credit"))
						payment.setCredit(data.getString("credit"));
					if (data.has("deductMoney"))
						payment.setDeductMoney(data.getString("deductMoney"));
					if (data.has("money"))
						payment.setMoney(data.getString("money"));
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return payment;
	}



	/**
	 * Asks the server for the amount payable on an order, given the chosen coupon and points. No
	 * arithmetic is done here; the figures in data are copied as strings.
	 */
	public PaymentTotal getChargePayableTotal(String phone, String orderNo,
											  String isCoupon, String isCredit,
											  String couponNo, String credit,
											  String creditMoney, String token) throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getChargePayableTotal");
		sendJson.put("phone", phone);
		sendJson.put("orderNo", orderNo);
		sendJson.put("isCoupon", isCoupon);
		sendJson.put("isCredit", isCredit);
		sendJson.put("couponNo", couponNo);
		sendJson.put("credit", credit);
		sendJson.put("creditMoney", creditMoney);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if(state.equals("401")){
				throw new Exception("401");
			}else if(!state.equals("0")){
				throw new Exception(error);
			}
			PaymentTotal total = new PaymentTotal();
			if (json.has("state")) {
				total.setState(json.getString("state"));
			}
			if (json.has("error")) {

				total.setError(json.getString("error"));
			}
			if (json.has("data")) {
				JSONObject dataJsonObject = json.getJSONObject("data");
				if (dataJsonObject.has("payMoney")) {

					total.setPayMoney(dataJsonObject.getString("payMoney"));
				}

				if (dataJsonObject.has("couponMoney")) {

					total
							.setCouponMoney(dataJsonObject
									.getString("couponMoney"));
				}

				// The reply spells these keys useGredit and greditMoney, while the request uses
				// credit. Matching the server's spelling is what fills these fields.
				if (dataJsonObject.has("useGredit")) {

					total
							.setUseGredit(dataJsonObject.getString("useGredit"));
				}

				if (dataJsonObject.has("greditMoney")) {

					total.setGreditMoney(dataJsonObject
							.getString("greditMoney"));
				}
			}

			return total;

		} else {

			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}

	}


	/**
	 * Pays a charging order from the account balance, optionally with a coupon and points, under
	 * option getChargPay. Without data the result is an empty ChgPaymentResult.
	 */
	public ChgPaymentResult accountChgPayment(String phone, String orderNo,
											  String isCoupon, String couponNo, String couponMoney,
											  String isCredit, String useCredit, String creditMoney,
											  String token) throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getChargPay");
		sendJson.put("phone", phone);
		sendJson.put("orderNo", orderNo);
		sendJson.put("isCoupon", isCoupon);
		sendJson.put("couponNo", couponNo);
		// couponMoney and creditMoney pass through NumberUtil.StrToDoubleStr before sending; every
		// other value is sent exactly as the caller gave it.
		sendJson.put("couponMoney", NumberUtil.StrToDoubleStr(couponMoney));
		sendJson.put("isCredit", isCredit);
		sendJson.put("useCredit", useCredit);
		sendJson.put("creditMoney", NumberUtil.StrToDoubleStr(creditMoney));
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {

			String state = json.getString("state");
			String error = json.getString("error");
			if(state.equals("401")){
				throw new Exception("401");
			}else if(!state.equals("0")){
				throw new Exception(error);
			}
			ChgPaymentResult result = new ChgPaymentResult();
			if (json.has("data")) {

				JSONObject dataJson = json.getJSONObject("data");
				if (dataJson.has("pileCode")) {
					result.setPileCode(dataJson.getString("pileCode"));
				}
				if (dataJson.has("invoiceState")) {

					result.setInvoiceState(dataJson.getString("invoiceState"));
				}
				// data.state is stored as the result's state. The reply-level state is not stored
				// on this object.
				if (dataJson.has("state")) {

					result.setState(dataJson.getString("state"));
				}
				if (dataJson.has("stationId")) {

					result.setStationId(dataJson.getString("stationId"));
				}
				if (dataJson.has("chgQuantity")) {

					result.setChgQuantity(dataJson.getString("chgQuantity"));
				}
				if (dataJson.has("chgEndTime")) {
					result.setChgEndTime(dataJson.getString("chgEndTime"));
				}
				if (dataJson.has("electricityPrice")) {

					result.setElectricityPrice(dataJson
							.getString("electricityPrice"));
				}
				if (dataJson.has("chgLength")) {

					result.setChgLength(dataJson.getString("chgLength"));
				}
				if (dataJson.has("carNum")) {

					result.setCarNum(dataJson.getString("carNum"));
				}
				if (dataJson.has("deviceType")) {

					result.setDeviceType(dataJson.getString("deviceType"));
				}
				if (dataJson.has("money")) {

					result.setMoney(dataJson.getString("money"));
				}
				if (dataJson.has("servicePrice")) {

					result.setServicePrice(dataJson.getString("servicePrice"));
				}
				if (dataJson.has("pileId")) {

					result.setPileId(dataJson.getString("pileId"));
				}
				if (dataJson.has("creditIn")) {

					result.setCreditIn(dataJson.getString("creditIn"));
				}
				if (dataJson.has("couponMoney")) {

					result.setCouponMoney(dataJson.getString("couponMoney"));
				}
				if (dataJson.has("creditMoney")) {

					result.setCreditMoney(dataJson.getString("creditMoney"));
				}
				if (dataJson.has("realMoney")) {

					result.setRealMoney(dataJson.getString("realMoney"));
				}
				if (dataJson.has("couponCode")) {

					result.setCouponCode(dataJson.getString("couponCode"));
				}
				if (dataJson.has("chgStartTime")) {

					result.setChgStartTime(dataJson.getString("chgStartTime"));
				}
				if (dataJson.has("accountUid")) {

					result.setAccountUid(dataJson.getString("accountUid"));
				}
				if (dataJson.has("creditOut")) {

					result.setCreditOut(dataJson.getString("creditOut"));
				}
				if (dataJson.has("recNo")) {

					result.setRecNo(dataJson.getString("recNo"));
				}
				if (dataJson.has("startType")) {

					result.setStartType(dataJson.getString("startType"));
				}
				if (dataJson.has("startValue")) {

					result.setStartValue(dataJson.getString("startValue"));
				}
				if (dataJson.has("accountType")) {
					result.setAccountType(dataJson.getString("accountType"));
				}
			}
			return result;
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");

		}
	}


	/**
	 * Loads the top-up tiers with their bonus amounts. No state or "401" check is made: any
	 * non-null reply gives a GiveRchg whatever its state, and null comes back only when the reply
	 * is null.
	 */
	public GiveRchg getRechgMoney(String phone,String token) throws Exception {
		GiveRchg giveRchg = null;
		JSONObject sendJson = new JSONObject();
		sendJson.put("phone", phone);
		sendJson.put("token", token);
		sendJson.put("option", "getRechgMoney");
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null) {
			giveRchg = new GiveRchg();

			if (json.has("state")) {
				// state and type are read with getInt, so the GiveRchg holds them as numbers
				// rather than as text.
				giveRchg.setState(json.getInt("state"));
			}
			if (json.has("type")) {

				giveRchg.setType(json.getInt("type"));
			}
			if (json.has("error")) {

				giveRchg.setError(json.getString("error"));
			}
			if (json.has("data")) {

				JSONArray datas = json.getJSONArray("data");
				List<GiveRchgMoney> moneyList = new ArrayList<GiveRchgMoney>();
				for (int i = 0; i < datas.length(); i++) {
					GiveRchgMoney money = new GiveRchgMoney();
					// Missing or non-numeric amounts, as judged by CommonUtil.isNumeric, fall back
					// to 0 instead of failing. {"giveMoney":"abc","rchgMoney":"100"} gives
					// giveMoney 0 and rchgMoney 100.
					if (datas.getJSONObject(i).has("giveMoney")&&CommonUtil.isNumeric(datas.getJSONObject(i).getString("giveMoney"))) {

						money.setGiveMoney(Integer.valueOf(datas
								.getJSONObject(i).getString("giveMoney")));
					} else {
						money.setGiveMoney(0);
					}

					if (datas.getJSONObject(i).has("rchgMoney")&&CommonUtil.isNumeric(datas.getJSONObject(i).getString("rchgMoney"))) {
						money.setRchgMoney(Integer.valueOf(datas
								.getJSONObject(i).getString("rchgMoney")));
					} else {
						money.setRchgMoney(0);
					}
					moneyList.add(money);
				}
				giveRchg.setData(moneyList);
			}
		}

		return giveRchg;

	}

	/**
	 * Loads the home screen content: banners, an optional ad board and a news list. Returns null
	 * when the reply has no data.
	 */
	public MainFrameInfo getHome(String phone, String type,String token) throws Exception {
		MainFrameInfo mainFrameInfo = null;

		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getHome");
		sendJson.put("phone", phone);
		sendJson.put("type", type);
		sendJson.put("token",token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if(state.equals("401")){
				throw new Exception("401");
			}else if(!state.equals("0")){
				throw new Exception(error);
			}
			// Within data each part is optional, and any part that is missing leaves its list or
			// object unset on MainFrameInfo.
			if (json != null && json.has("data")) {

				mainFrameInfo = new MainFrameInfo();
				if (json.has("state")) {
					mainFrameInfo.setState(json.getInt("state"));
				}
				if (json.has("error")) {
					mainFrameInfo.setError(json.getString("error"));
				}

				if (json.getJSONObject("data").has("banners")) {

					JSONArray datas = json.getJSONObject("data").getJSONArray(
							"banners");
					List<Banners> bannersList = new ArrayList<Banners>();
					for (int i = 0; i < datas.length(); i++) {
						Banners b = new Banners();
						if (datas.getJSONObject(i).has("id")) {
							b.setId(datas.getJSONObject(i).getInt("id"));
						}
						if (datas.getJSONObject(i).has("link")) {
							b.setLink(datas.getJSONObject(i).getString("link"));
						}
						if (datas.getJSONObject(i).has("imgSrc")) {
							b.setImgSrc(datas.getJSONObject(i)
									.getString("imgSrc"));
						}
						if (datas.getJSONObject(i).has("title")) {
							b.setTitle(datas.getJSONObject(i).getString("title"));
						}
						bannersList.add(b);

					}
					mainFrameInfo.setBannersList(bannersList);

				}

				// The ad board is read only when its key exists and its text is not empty
				// according to CommonUtil.isEmpty. This keeps getJSONObject from being called on
				// an empty value.
				if (json.getJSONObject("data").has("adboard") && !CommonUtil.isEmpty(json.getJSONObject("data").getString("adboard"))) {
					JSONObject adboardJson = json.getJSONObject("data")
							.getJSONObject("adboard");

					Adboard a = new Adboard();
					if (adboardJson.has("id")) {
						a.setId(adboardJson.getInt("id"));
					}

					if (adboardJson.has("endTime")) {
						a.setEndTime(adboardJson.getString("endTime"));
					}

					if (adboardJson.has("imgSrc")) {
						a.setImgSrc(adboardJson.getString("imgSrc"));
					}
					if (adboardJson.has("link")) {
						a.setLink(adboardJson.getString("link"));
					}
					if (adboardJson.has("remark")) {

						a.setRemark(adboardJson.getString("remark"));
					}
					if (adboardJson.has("startTime")) {

						a.setStartTime(adboardJson.getString("startTime"));
					}
					if (adboardJson.has("title")) {
						a.setTitle(adboardJson.getString("title"));
					}
					if (adboardJson.has("createTime")) {

						a.setCreateTime(adboardJson.getString("createTime"));
					}

					mainFrameInfo.setAdboard(a);
				}

				if (json.getJSONObject("data").has("news")) {
					JSONObject newsJson = json.getJSONObject("data")
							.getJSONObject("news");
					if (newsJson.has("data")) {
						JSONArray jsonArray = newsJson.getJSONArray("data");
						List<News> newsList = new ArrayList<News>();
						for (int i = 0; i < jsonArray.length(); i++) {
							News news = new News();
							// News entries here, found under data.news.data, need all seven keys,
							// as in getNews. A missing one fails the whole home call.
							news.setNewsId(jsonArray.getJSONObject(i).getString(
									"id"));
							news.setNewsTitle(jsonArray.getJSONObject(i)
									.getString("title"));
							news.setContent(jsonArray.getJSONObject(i).getString(
									"content"));
							news.setCreateTime(jsonArray.getJSONObject(i)
									.getString("createTime"));
							news.setWebsite(jsonArray.getJSONObject(i).getString(
									"website"));
							news
									.setRemark(jsonArray.getJSONObject(i)
											.getString("remark"));
							news.setNewsImage(jsonArray.getJSONObject(i)
									.getString("img"));
							newsList.add(news);
						}

						mainFrameInfo.setNewsList(newsList);
					}
				}

			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return mainFrameInfo;

	}

	/**
	 * Loads the pass details for a finished charge. State is never checked. A non-null reply fills
	 * whatever is present, and a null reply returns the empty Passport rather than null.
	 */
	public Passport getPassport(String phone,String token) throws Exception {
		Passport passport = new Passport();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getPassport");
		sendJson.put("phone", phone);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null) {
			if (json.has("state")) {
				passport.setState(json.getInt("state"));
			}

			// errorFlag is read as an int alongside state and passed to the caller without being
			// interpreted here.
			if (json.has("errorFlag")) {
				passport.setErrorFlag(json.getInt("errorFlag"));
			}

			if (json.has("error")) {
				passport.setError(json.getString("error"));
			}

			if (json.has("data")) {
				JSONObject dataJson = json.getJSONObject("data");
				if (dataJson.has("chgDate")) {
					passport.setChgDate(dataJson.getString("chgDate"));
				}
				if (dataJson.has("stationName")) {
					passport.setStationName(dataJson.getString("stationName"));
				}
				if (dataJson.has("chgTime")) {
					passport.setChgTime(dataJson.getString("chgTime"));
				}
				if (dataJson.has("carNum")) {
					passport.setCarNum(dataJson.getString("carNum"));
				}
				if (dataJson.has("sortCode")) {
					passport.setSortCode(dataJson.getString("sortCode"));
				}
				if (dataJson.has("chgLength")) {
					passport.setChgLength(dataJson.getString("chgLength"));
				}
				if (dataJson.has("chgQuantity")) {
					passport.setChgQuantity(dataJson.getString("chgQuantity"));
				}
				if (dataJson.has("money")) {
					passport.setMoney(dataJson.getString("money"));
				}
				if (dataJson.has("randNum")) {
					passport.setRandNum(dataJson.getString("randNum"));
				}
			}
		}
		return passport;

	}


	/**
	 * Keyword search around a coordinate, without paging or filters. Entries map like getMap, and
	 * an absent data array gives an empty list.
	 */
	public List<Overlay> getNearbyStationByKeyWord(String keyWord, String lng,
												   String lat) throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getNearbyStationByKeyWord");
		sendJson.put("keyWord", keyWord);
		sendJson.put("lng", lng);
		sendJson.put("lat", lat);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json != null && json.has("state") && json.has("error")) {
			String state = json.getString("state");
			String error = json.getString("error");
			if(state.equals("401")){
				throw new Exception("401");
			}else if(!state.equals("0")){
				throw new Exception(error);
			}
			List<Overlay> list = new ArrayList<Overlay>();
			if (json.has("data")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					Overlay overlay = new Overlay();
					if (jsonArray.getJSONObject(i).has("id")) {
						overlay.setStationId(jsonArray.getJSONObject(i)
								.getString("id"));
					}

					if (jsonArray.getJSONObject(i).has("name")) {
						overlay.setCsName(jsonArray.getJSONObject(i)
								.getString("name"));
					}

					if (jsonArray.getJSONObject(i).has("stationType")) {
						overlay.setStationType(jsonArray.getJSONObject(i)
								.getString("stationType"));
					}
					if (jsonArray.getJSONObject(i).has("stationModel")) {

						overlay.setStationModel(jsonArray.getJSONObject(i)
								.getString("stationModel"));
					}

					if (jsonArray.getJSONObject(i).has("address")) {

						overlay.setCsAddress(jsonArray.getJSONObject(i)
								.getString("address"));
					}
					if (jsonArray.getJSONObject(i).has("totalPrice")) {

						overlay.setTotalPrice(jsonArray.getJSONObject(i)
								.getString("totalPrice"));

					}
					if (jsonArray.getJSONObject(i).has("isBusinessModel")) {

						overlay.setIsBusinessModel(jsonArray.getJSONObject(i)
								.getString("isBusinessModel"));

					}

					if (jsonArray.getJSONObject(i).has("businessModel")) {

						overlay.setBusinessModel(jsonArray.getJSONObject(i)
								.getString("businessModel"));
					}

					if (jsonArray.getJSONObject(i).has("isParkingModel")) {
						overlay.setIsParkingModel(jsonArray.getJSONObject(i)
								.getString("isParkingModel"));
					}
					if (jsonArray.getJSONObject(i).has("parkingCharge")) {

						overlay.setParkingCharge(jsonArray.getJSONObject(i)
								.getString("parkingCharge"));
					}
					if (jsonArray.getJSONObject(i).has("isPrivate")) {
						overlay.setIsPrivate(jsonArray.getJSONObject(i)
								.getString("isPrivate"));
					}
					if (jsonArray.getJSONObject(i).has("isCharge")) {
						overlay.setIsCharge(jsonArray.getJSONObject(i)
								.getString("isCharge"));
					}
					if (jsonArray.getJSONObject(i).has("isBookable")) {

						overlay.setIsBookable(jsonArray.getJSONObject(i)
								.getString("isBookable"));
					}
					if (jsonArray.getJSONObject(i).has("elecPrice")) {
						overlay.setElecPrice(jsonArray.getJSONObject(i)
								.getString("elecPrice"));
					}
					if (jsonArray.getJSONObject(i).has("servPrice")) {
						overlay.setServPrice(jsonArray.getJSONObject(i)
								.getString("servPrice"));
					}

					if (jsonArray.getJSONObject(i).has("slowTotal")) {

						overlay.setSlowTotal(jsonArray.getJSONObject(i)
								.getString("slowTotal"));
					}

					if (jsonArray.getJSONObject(i).has("fastTotal")) {
						overlay.setFastTotal(jsonArray.getJSONObject(i)
								.getString("fastTotal"));
					}
					if (jsonArray.getJSONObject(i).has("slowFree")) {
						overlay.setSlowFree(jsonArray.getJSONObject(i)
								.getString("slowFree"));
					}

					if (jsonArray.getJSONObject(i).has("fastFree")) {
						overlay.setFastFree(jsonArray.getJSONObject(i)
								.getString("fastFree"));
					}
					if (jsonArray.getJSONObject(i).has("lat")) {

						overlay.setLatitude(Double.valueOf(jsonArray
								.getJSONObject(i).getString("lat")));
					}
					if (jsonArray.getJSONObject(i).has("lng")) {
						overlay.setLongitude(Double.valueOf(jsonArray
								.getJSONObject(i).getString("lng")));
					}
					if (jsonArray.getJSONObject(i).has("pileCount")) {

						overlay.setPileCount(jsonArray.getJSONObject(i)
								.getString("pileCount"));
					}

					if (jsonArray.getJSONObject(i).has("pileFree")) {

						overlay.setPileFree(jsonArray.getJSONObject(i)
								.getString("pileFree"));
					}
					if (jsonArray.getJSONObject(i).has("distance")) {
						overlay.setDistance(jsonArray.getJSONObject(i)
								.getString("distance"));
					}

					list.add(overlay);
				}
			}
			return list;
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");

		}

	}



	/**
	 * Returns the station's favorite flag as an int parsed from data. It never raises server
	 * errors: a missing reply, a missing state or data, or any state other than "0" all yield 0.
	 */
	public int getStationFavorite(String phone,String stationId,String token) throws Exception {
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getStationFavorite");
		sendJson.put("phone", phone);
		sendJson.put("stationId", stationId);
		sendJson.put("token", token);
		sendJson.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(sendJson);

		if (json != null && json.has("state") && json.has("data")) {
			String state = json.getString("state");
			if (state.equals("0")) {
				String data = json.getString("data");
				// Integer.valueOf still throws NumberFormatException when data is not an integer,
				// so "1" gives 1 while "yes" fails the call.
				return Integer.valueOf(data);
			} else {
				return 0;
			}
		} else {
			return 0;

		}
	}


	/**
	 * Loads a station's pictures. Here data is required as well as state and error, so a reply
	 * without data counts as a communication failure.
	 */
	public List<StationPics> getStation(String stationId) throws Exception {
		List<StationPics> s = new ArrayList();
		JSONObject send = new JSONObject();
		send.put("option", "getStation");
		send.put("stationId", stationId);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);

		if (json == null || !json.has("state") || !json.has("error")
				|| !json.has("data")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
			JSONObject datajsonObject = json.getJSONObject("data");
			// Pictures come from data.pics. A station without that key gives an empty list, and
			// each picture keeps only its id and url.
			if (datajsonObject.has("pics")) {
				JSONArray stationJsonObject = datajsonObject
						.getJSONArray("pics");
				for (int i = 0; i < stationJsonObject.length(); i++) {
					StationPics ov = new StationPics();
					if (stationJsonObject.getJSONObject(i).has("id")) {
						ov.setId(stationJsonObject.getJSONObject(i).getString(
								"id"));
					}
					if (stationJsonObject.getJSONObject(i).has("url")) {
						ov.setUrl(stationJsonObject.getJSONObject(i).getString(
								"url"));
					}
					s.add(ov);
				}
			}
		}
		return s;

	}

	/**
	 * Loads one station's details into a single Overlay, mapped like getMap. data is required up
	 * front, as in getStation.
	 */
	public Overlay getStationDetail(String stationId, double lat, double lng)
			throws Exception {
		JSONObject send = new JSONObject();
		send.put("option", "getStationDetail");
		send.put("stationId", stationId);
		// lat and lng are put as doubles here, so they go out as JSON numbers rather than as the
		// text sent by the other station queries.
		send.put("lng", lng);
		send.put("lat", lat);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);

		if (json == null || !json.has("state") || !json.has("error")
				|| !json.has("data")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		Overlay ov = new Overlay();
		if (json.has("data")) {
			JSONObject stationJsonObject = json.getJSONObject("data");
			if (stationJsonObject.has("id")) {
				ov.setStationId(stationJsonObject.getString("id"));
			}
			if (stationJsonObject.has("name")) {
				ov.setCsName(stationJsonObject.getString("name"));
			}
			if (stationJsonObject.has("stationType")) {
				ov.setStationType(stationJsonObject.getString("stationType"));
			}
			if (stationJsonObject.has("stationModel")) {
				ov.setStationModel(stationJsonObject.getString("stationModel"));
			}
			if (stationJsonObject.has("address")) {
				ov.setCsAddress(stationJsonObject.getString("address"));
			}
			if (stationJsonObject.has("totalPrice")) {
				ov.setTotalPrice(stationJsonObject.getString("totalPrice"));
			}
			if (stationJsonObject.has("isBusinessModel")) {
				ov.setIsBusinessModel(stationJsonObject
						.getString("isBusinessModel"));
			}
			if (stationJsonObject.has("businessModel")) {
				ov.setBusinessModel(stationJsonObject.getString("businessModel"));
			}
			if (stationJsonObject.has("isParkingModel")) {
				ov.setIsParkingModel(stationJsonObject
						.getString("isParkingModel"));
			}
			if (stationJsonObject.has("parkingCharge")) {
				ov.setParkingCharge(stationJsonObject.getString("parkingCharge"));
			}
			if (stationJsonObject.has("isPrivate")) {
				ov.setIsPrivate(stationJsonObject.getString("isPrivate"));
			}
			if (stationJsonObject.has("isCharge")) {
				ov.setIsCharge(stationJsonObject.getString("isCharge"));
			}
			if (stationJsonObject.has("isBookable")) {
				ov.setIsBookable(stationJsonObject.getString("isBookable"));
			}
			if (stationJsonObject.has("elecPrice")) {
				ov.setElecPrice(stationJsonObject.getString("elecPrice"));
			}
			if (stationJsonObject.has("servPrice")) {
				ov.setServPrice(stationJsonObject.getString("servPrice"));
			}
			if (stationJsonObject.has("slowTotal")) {
				ov.setSlowTotal(stationJsonObject.getString("slowTotal"));
			}
			if (stationJsonObject.has("fastTotal")) {
				ov.setFastTotal(stationJsonObject.getString("fastTotal"));
			}
			if (stationJsonObject.has("slowFree")) {
				ov.setSlowFree(stationJsonObject.getString("slowFree"));
			}
			if (stationJsonObject.has("fastFree")) {
				ov.setFastFree(stationJsonObject.getString("fastFree"));
			}
			if (stationJsonObject.has("lat")) {
				ov.setLatitude(Double.valueOf(stationJsonObject
						.getString("lat")));
			}
			if (stationJsonObject.has("lng")) {
				ov.setLongitude(Double.valueOf(stationJsonObject
						.getString("lng")));
			}
			if (stationJsonObject.has("pileCount")) {
				ov.setPileCount(stationJsonObject.getString("pileCount"));
			}
			if (stationJsonObject.has("pileFree")) {
				ov.setPileFree(stationJsonObject.getString("pileFree"));
			}
			if (stationJsonObject.has("distance")) {
				ov.setDistance(stationJsonObject.getString("distance"));
			}
		}
		return ov;
	}


	/**
	 * Reports the installed version code with appType fixed to "android". Returns nothing: success
	 * is simply the absence of an exception.
	 */
	public void updateAppVersion(String phone, String versionCode, String token)
			throws Exception {
		JSONObject send = new JSONObject();
		send.put("option", "updateAppVersion");
		send.put("phone", phone);
		send.put("appType", "android");
		send.put("versionCode", versionCode);
		send.put("token", token);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		return;
	}


	/**
	 * Likes or unlikes a post, as chosen by status, and returns the updated post.
	 */
	public Article likeCommunityComments(String phone, String commentsId, String status, String token) throws Exception {
		JSONObject send = new JSONObject();
		send.put("option", "likeCommunityComments");
		send.put("phone", phone);
		send.put("status", status);
		send.put("appType", "android");
		send.put("commentsId", commentsId);
		send.put("token", token);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);

		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		Article article = new Article();
		article.setState(state);
		article.setError(error);

		// When data is present, the Article built above is replaced by one parsed through
		// getArticle, and state and error are copied onto it again. Without data, the bare Article
		// holding only state and error is returned.
		if (json.has("data")) {
			JSONObject dataJson = json.getJSONObject("data");
			article = getArticle(dataJson);
			if (article != null) {
				article.setState(state);
				article.setError(error);
			}
		}

		return article;
	}

	public Article publishCommunityComments(String phone, String type, String content, List<String> imgsStr, List<String> marks, String stationId, String token)
			throws Exception {

		Article article = new Article();

		// The image and mark lists go into a map first and are handed to the JSONObject
		// constructor, which converts them for sending. The remaining fields are then added with
		// put.
		Map<String, Object> map = new HashMap<>();
		map.put("imgsStr", imgsStr);
		map.put("marks", marks);

		JSONObject send = new JSONObject(map);
		send.put("option", "publishCommunityComments");
		send.put("phone", phone);
		send.put("appType", "android");
		send.put("type", type);
		send.put("content", content);
		send.put("stationId", stationId);
		send.put("token", token);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);

		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		// The reply body is not parsed beyond the checks, so the returned Article carries only
		// state and error.
		article.setState(state);
		article.setError(error);


		return article;
	}


	/**
	 * Posts a reply to a post, addressed to toUserId, and returns the post's comment list as the
	 * server now reports it.
	 */
	public List<Comment> commentCommunityComments(String phone, String commentsId, String toUserId, String content, String token) throws Exception {
		List<Comment> commentList = new ArrayList<>();
		JSONObject send = new JSONObject();
		send.put("option", "commentCommunityComments");
		send.put("phone", phone);
		send.put("appType", "android");
		send.put("commentsId", commentsId);
		send.put("toUserId", toUserId);
		send.put("content", content);
		send.put("token", token);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);

		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		// This Article is built but not returned. Without data, the result is the empty list
		// created at the start.
		Article article = new Article();
		article.setState(state);
		article.setError(error);
		if (json.has("data")) {
			JSONObject dataJson = json.getJSONObject("data");
			Article dataArticle = getArticle(dataJson);
			if (dataArticle != null) {
				dataArticle.setState(state);
				dataArticle.setError(error);

				// With data, the result is whatever getCommentList returns for the parsed post,
				// which is set only when the reply included commentList.
				commentList = dataArticle.getCommentList();
			}
		}

		return commentList;
	}

	/**
	 * Loads posts for a comment type and an optional station, passing time through as given with
	 * appType "android".
	 */
	public List<Article> getCommunityComments(String phone, String time,
											  String commentsType, String stationID, String token) throws Exception {
		List<Article> list = new ArrayList<>();
		JSONObject send = new JSONObject();
		send.put("option", "getCommunityComments");
		send.put("phone", phone);
		send.put("appType", "android");
		send.put("time", time);
		send.put("token", token);
		send.put("commentsType", commentsType);
		send.put("stationId", stationID);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);

		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		if (json.has("data")) {
			JSONArray dataJsonArray = json.getJSONArray("data");
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject dataJson = dataJsonArray.getJSONObject(i);
				// Every array entry goes through the shared getArticle parser, so the station,
				// like, image and comment rules there apply to each post in the list.
				Article a = getArticle(dataJson);
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * Shared parser that turns one post object into a new Article. It is used by the like, comment
	 * and list calls and never returns null.
	 */
	private Article getArticle(JSONObject dataJson) throws Exception {
		Article article = new Article();
		if (dataJson.has("type")) {
			article.setType(dataJson.getString("type"));
			// Station fields are read only when type is exactly "station". Other types keep only
			// the common fields.
			if (article.getType().equals("station")) {
				if (dataJson.has("stationId"))
					article.setStationId(dataJson.getString("stationId"));
				if (dataJson.has("stationName"))
					article.setStationTitle(dataJson.getString("stationName"));
				if (dataJson.has("stationAddress"))
					article.setStationAddress(dataJson.getString("stationAddress"));
				if (dataJson.has("stationImg"))
					article.setStationImage(dataJson.getString("stationImg"));
			}
		}
		if (dataJson.has("mark")) {
			article.setMark(dataJson.getString("mark"));
		}
		if (dataJson.has("commentsId")) {
			article.setId(dataJson.getString("commentsId"));
		}
		if (dataJson.has("content")) {
			article.setContent(dataJson.getString("content"));
		}
		if (dataJson.has("publishDate")) {
			article.setTime(dataJson.getString("publishDate"));
		}
		if (dataJson.has("userName")) {
			article.setName(dataJson.getString("userName"));
		}
		if (dataJson.has("avatar")) {
			article.setAvator(dataJson.getString("avatar"));
		}
		// Each nested list is set only when its key exists, so an absent list leaves the Article's
		// own default in place. Each like becomes a Zan with uid and user name.
		if (dataJson.has("likeList")) {
			List<Zan> zanList = new ArrayList<Zan>();
			JSONArray likeArray = dataJson.getJSONArray("likeList");
			for (int j = 0; j < likeArray.length(); j++) {
				Zan zan = new Zan();
				if (likeArray.getJSONObject(j).has("uid"))
					zan.setId(likeArray.getJSONObject(j).getString("uid"));
				if (likeArray.getJSONObject(j).has("userName"))
					zan.setName(likeArray.getJSONObject(j).getString("userName"));
				zanList.add(zan);
			}
			article.setZanList(zanList);
		}
		if (dataJson.has("imgs")) {
			JSONArray imgsArray = dataJson.getJSONArray("imgs");
			// The array is sized from imgs.length(), so index j maps straight across: three image
			// URLs fill imgs[0] to imgs[2].
			String[] imgs = new String[imgsArray.length()];
			for (int j = 0; j < imgsArray.length(); j++) {
				imgs[j] = imgsArray.getString(j);
			}
			article.setUrls(imgs);
		}
		if (dataJson.has("isLike")) {
			article.setIsLike(dataJson.getString("isLike"));
		}
		if (dataJson.has("commentList")) {
			List<Comment> commentList = new ArrayList<Comment>();
			JSONArray commentArray = dataJson.getJSONArray("commentList");
			for (int j = 0; j < commentArray.length(); j++) {
				Comment comment = new Comment();
				if (commentArray.getJSONObject(j).has("content"))
					comment.setContent(commentArray.getJSONObject(j).getString("content"));
				if (commentArray.getJSONObject(j).has("commentTime"))
					comment.setCommentTime(commentArray.getJSONObject(j).getString("commentTime"));
				if (commentArray.getJSONObject(j).has("toUserId"))
					comment.setToUserId(commentArray.getJSONObject(j).getString("toUserId"));
				if (commentArray.getJSONObject(j).has("toUserId"))
					comment.setToUserId(commentArray.getJSONObject(j).getString("toUserId"));
				if (commentArray.getJSONObject(j).has("toUserName"))
					comment.setToUserName(commentArray.getJSONObject(j).getString("toUserName"));
				if (commentArray.getJSONObject(j).has("fromUserId"))
					comment.setFromUserId(commentArray.getJSONObject(j).getString("fromUserId"));
				if (commentArray.getJSONObject(j).has("fromUserName"))
					comment.setFromUserName(commentArray.getJSONObject(j).getString("fromUserName"));
				if (commentArray.getJSONObject(j).has("commentId"))
					comment.setCommentId(commentArray.getJSONObject(j).getString("commentId"));
				// A comment's id and commentId are separate reply keys and are stored separately.
				if (commentArray.getJSONObject(j).has("id"))
					comment.setId(commentArray.getJSONObject(j).getString("id"));
				commentList.add(comment);
			}
			article.setCommentList(commentList);
		}
		return article;
	}


	/**
	 * Loads month-by-month totals of charging and top-ups. Year and month are kept as separate
	 * strings on each MonthBill.
	 */
	public List<MonthBill> getMonthBill(String phone, String token) throws Exception {
		List<MonthBill> billList = new ArrayList<>();
		JSONObject send = new JSONObject();
		send.put("option", "monthBill");
		send.put("phone", phone);
		send.put("token", token);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		if (json.has("data")) {
			JSONArray dataArray = json.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				MonthBill bill = new MonthBill();
				if (dataArray.getJSONObject(i).has("chargeQuantity"))
					bill.setChargeQuantity(dataArray.getJSONObject(i).getString("chargeQuantity"));
				if (dataArray.getJSONObject(i).has("chargeLength"))
					bill.setChargeLength(dataArray.getJSONObject(i).getString("chargeLength"));
				if (dataArray.getJSONObject(i).has("chargeMoney"))
					bill.setChargeMoney(dataArray.getJSONObject(i).getString("chargeMoney"));
				if (dataArray.getJSONObject(i).has("month"))
					bill.setMonth(dataArray.getJSONObject(i).getString("month"));
				if (dataArray.getJSONObject(i).has("rechargeMoney"))
					bill.setRechargeMoney(dataArray.getJSONObject(i).getString("rechargeMoney"));
				if (dataArray.getJSONObject(i).has("year"))
					bill.setYear(dataArray.getJSONObject(i).getString("year"));
				billList.add(bill);
			}
		}
		return billList;
	}

	/**
	 * Loads the current invite campaign. The Invitation is returned even when the reply has no
	 * data, in which case it is empty.
	 */
	public Invitation getInvitation(String phone, String token) throws Exception {
		Invitation invitation = new Invitation();
		JSONObject send = new JSONObject();
		send.put("option", "getInviteInfo");
		send.put("phone", phone);
		send.put("token", token);
		send.put("timestamp", System.currentTimeMillis());
		JSONObject json = WebServiceUtil.newPost(send);
		if (json == null || !json.has("state") || !json.has("error")) {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		String state = json.getString("state");
		String error = json.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		// Every field is guarded and copied as text; data.state here is the campaign's own state,
		// not the reply status.
		if (json.has("data")) {
			JSONObject data = json.getJSONObject("data");
			if (data.has("id"))
				invitation.setId(data.getString("id"));
			if (data.has("state"))
				invitation.setState(data.getString("state"));
			if (data.has("name"))
				invitation.setName(data.getString("name"));
			if (data.has("remarks"))
				invitation.setRemarks(data.getString("remarks"));
			if (data.has("startTime"))
				invitation.setStartTime(data.getString("startTime"));
			if (data.has("endTime"))
				invitation.setEndTime(data.getString("endTime"));
			if (data.has("url"))
				invitation.setUrl(data.getString("url"));
			if (data.has("inviteType"))
				invitation.setInviteType(data.getString("inviteType"));
			if (data.has("x1"))
				invitation.setX1(data.getString("x1"));
			if (data.has("x2"))
				invitation.setX2(data.getString("x2"));
			if (data.has("y1"))
				invitation.setY1(data.getString("y1"));
			if (data.has("y2"))
				invitation.setY2(data.getString("y2"));
			if (data.has("imgSrcApp"))
				invitation.setImgSrcApp(data.getString("imgSrcApp"));
		}
		return invitation;
	}


    /**
     * Submits an application to build a pile with applicant, contact number, vehicle type, pile
     * type, place and remark. On success it returns a BuildingPileApply holding state and error.
     */
    public BuildingPileApply buildingPileApply(String phone, String proposer, String proposerTel,
                                               String motorcycleType, String buildPileType, String pilePlace,
                                               String remark, String token) throws Exception {
        BuildingPileApply bpa = new BuildingPileApply();

        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "buildingPileApply");
        sendJson.put("phone", phone);
        sendJson.put("proposer", proposer);
        sendJson.put("proposerTel", proposerTel);
        sendJson.put("motorcycleType", motorcycleType);
        sendJson.put("buildPileType", buildPileType);
        sendJson.put("pilePlace", pilePlace);
        sendJson.put("remark", remark);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            bpa.setError(error);
            bpa.setState(state);
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }

        return bpa;
    }

    /**
     * Reads the account's refund amounts: total, refundable and non-refundable, all as strings.
     */
    public RefundmentInfo refundmentInfo(String phone, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "refundmentInfo");
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        // data is part of the first check. A failing reply that omits data therefore surfaces as
        // the generic network message instead of the server's error text.
        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            RefundmentInfo rti = new RefundmentInfo();
            JSONObject data = json.getJSONObject("data");
            if (data.has("money")) {
                String money = data.getString("money");
                rti.setMoney(money);
            }

            if (data.has("cannotRefundMoney")) {
                String cannotRefundMoney = data.getString("cannotRefundMoney");
                rti.setCannotRefundMoney(cannotRefundMoney);
            }

            if (data.has("canRefundMoney")) {
                String canRefundMoney = data.getString("canRefundMoney");
                rti.setCanRefundMoney(canRefundMoney);
            }

            return rti;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Lists the top-up records that a refund can be requested against. data is required, as in
     * refundmentInfo.
     */
    public List<RefoundRec> getRchgRecListForRefundment(String phone, String pageNum, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "getRchgRecListForRefundment");
        sendJson.put("pageNum", pageNum);
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            List<RefoundRec> list = new ArrayList<>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                RefoundRec ref = new RefoundRec();
                if (dataArray.getJSONObject(i).has("recNo")) {
                    String recNo = dataArray.getJSONObject(i).getString("recNo");
                    ref.setRecNo(recNo);
                }

                if (dataArray.getJSONObject(i).has("rchgTime")) {
                    String rchgTime = dataArray.getJSONObject(i).getString("rchgTime");
                    ref.setRchgTime(rchgTime);
                }

                if (dataArray.getJSONObject(i).has("paymentType")) {
                    String paymentType = dataArray.getJSONObject(i).getString("paymentType");
                    ref.setPaymentType(paymentType);
                }

                if (dataArray.getJSONObject(i).has("money")) {
                    String money = dataArray.getJSONObject(i).getString("money");
                    ref.setMoney(money);
                }

                if (dataArray.getJSONObject(i).has("refundMoney")) {
                    String refundMoney = dataArray.getJSONObject(i).getString("refundMoney");
                    ref.setRefundMoney(refundMoney);
                }

                // The refund status arrives under the upper-case key STATUS and is stored as
                // refundState. The lower-case key state would not match.
                if (dataArray.getJSONObject(i).has("STATUS")) {
                    String refundState = dataArray.getJSONObject(i).getString("STATUS");
                    ref.setRefundState(refundState);
                }

                if (dataArray.getJSONObject(i).has("tradeNo")) {
                    String tradeNo = dataArray.getJSONObject(i).getString("tradeNo");
                    ref.setTradeNo(tradeNo);
                }

                list.add(ref);
            }

            return list;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Lists the refund applications already made. The request shape, keys and mapping are the same
     * as getRchgRecListForRefundment; only the option name differs.
     */
    public List<RefoundRec> refundmentList(String phone, String pageNum, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "refundmentList");
        sendJson.put("pageNum", pageNum);
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            List<RefoundRec> list = new ArrayList<>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                RefoundRec ref = new RefoundRec();
                if (dataArray.getJSONObject(i).has("recNo")) {
                    String recNo = dataArray.getJSONObject(i).getString("recNo");
                    ref.setRecNo(recNo);
                }

                if (dataArray.getJSONObject(i).has("rchgTime")) {
                    String rchgTime = dataArray.getJSONObject(i).getString("rchgTime");
                    ref.setRchgTime(rchgTime);
                }

                if (dataArray.getJSONObject(i).has("paymentType")) {
                    String paymentType = dataArray.getJSONObject(i).getString("paymentType");
                    ref.setPaymentType(paymentType);
                }

                if (dataArray.getJSONObject(i).has("money")) {
                    String money = dataArray.getJSONObject(i).getString("money");
                    ref.setMoney(money);
                }

                if (dataArray.getJSONObject(i).has("refundMoney")) {
                    String refundMoney = dataArray.getJSONObject(i).getString("refundMoney");
                    ref.setRefundMoney(refundMoney);
                }

                if (dataArray.getJSONObject(i).has("STATUS")) {
                    String refundState = dataArray.getJSONObject(i).getString("STATUS");
                    ref.setRefundState(refundState);
                }

                if (dataArray.getJSONObject(i).has("tradeNo")) {
                    String tradeNo = dataArray.getJSONObject(i).getString("tradeNo");
                    ref.setTradeNo(tradeNo);
                }

                list.add(ref);
            }

            return list;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Applies for a refund of money against one top-up record. It returns the record as the server
     * now reports it, with the reply's state and error copied on.
     */
    public RefoundRec applyRefundment(String phone, String recNo, String money, String token) throws Exception {

        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "applyRefundment");
        sendJson.put("phone", phone);
        sendJson.put("money", money);
        sendJson.put("recNo", recNo);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            JSONObject data = json.getJSONObject("data");

            RefoundRec rec = new RefoundRec();
            // These are the reply-level values, which reached this point only as state "0".
            rec.setState(state);
            rec.setError(error);

            if (data.has("recNo")) {
                String responseRecNo = data.getString("recNo");
                rec.setRecNo(responseRecNo);
            }

            if (data.has("rchgTime")) {
                String rchgTime = data.getString("rchgTime");
                rec.setRchgTime(rchgTime);
            }

            if (data.has("paymentType")) {
                String paymentType = data.getString("paymentType");
                rec.setPaymentType(paymentType);
            }

            if (data.has("money")) {
                String fee = data.getString("money");
                rec.setMoney(fee);
            }

            if (data.has("refundMoney")) {
                String refundMoney = data.getString("refundMoney");
                rec.setRefundMoney(refundMoney);
            }

            if (data.has("tradeNo")) {
                String tradeNo = data.getString("tradeNo");
                rec.setTradeNo(tradeNo);
            }

            return rec;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Returns data verbatim as a string without looking at state or error. Even a "401" reply is
     * returned rather than raised; only a missing reply or a missing key throws.
     */
    public String canRefundment(String phone, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "canRefundment");
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            return json.getString("data");
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Loads the session behind an order for payment. Only "401" raises; any other state is
     * returned on the Charge.
     */
    public Charge getChargPayOrderInfo(String phone, String orderNo, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "getChargPayOrderInfo");
        sendJson.put("phone", phone);
        sendJson.put("orderNo", orderNo);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            Charge chg = new Charge();
            if (json.has("error")) {
                String error1 = json.getString("error");
                chg.setError(error1);
            }

            if (json.has("state")) {
                String state1 = json.getString("state");
                chg.setState(state1);
            }

            JSONObject chgJson = null;

            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                if (data.has("pileCharMonitor")) {
                    chgJson = data.getJSONObject("pileCharMonitor");
                }

                // The parking part is read but not mapped onto the result.
                if (data.has("consume")) {
                    // The value is thrown away, but getJSONObject still throws if consume is
                    // present and not an object, so that key's shape still matters.
                    data.getJSONObject("consume");
                }
            }

            // Figures come from data.pileCharMonitor, and stationName next to it is copied only
            // when that object exists. Without it, the Charge carries just state and error.
            if (chgJson != null) {
                if (chgJson.has("pileCode")) {
                    String pileCode = chgJson.getString("pileCode");
                    chg.setPileCode(pileCode);
                }

                if (chgJson.has("chgQuantity")) {
                    String chgQuantity = chgJson.getString("chgQuantity");
                    chg.setQuantity(chgQuantity);
                }

                if (chgJson.has("chgLength")) {
                    String chgLength = chgJson.getString("chgLength");
                    chg.setTime(chgLength);
                }

                if (chgJson.has("chgCost")) {
                    String chgCost = chgJson.getString("chgCost");
                    chg.setCost(chgCost);
                }

                if (chgJson.has("level")) {
                    String level = chgJson.getString("level");
                    chg.setLevel(level);
                }

                if (chgJson.has("chgTime")) {
                    String chgStartTime = chgJson.getString("chgTime");
                    chg.setChargeStartTime(chgStartTime);
                }

                if (chgJson.has("state")) {
                    String chargeState = chgJson.getString("state");
                    chg.setChargeState(chargeState);
                }

                if (chgJson.has("endRession")) {
                    String endRession = chgJson.getString("endRession");
                    chg.setEndRession(endRession);
                }

                if (chgJson.has("remainTime")) {
                    String remainTime = chgJson.getString("remainTime");
                    chg.setRemainTime(remainTime);
                }

                if (chgJson.has("orderNo")) {
                    String orderNo1 = chgJson.getString("orderNo");
                    chg.setOrderNo(orderNo1);
                }

                if (chgJson.has("payState")) {
                    String payState = chgJson.getString("payState");
                    chg.setPayState(payState);
                }

                if (chgJson.has("electricityPrice")) {
                    String electPrice = chgJson.getString("electricityPrice");
                    chg.setElectricityPrice(electPrice);
                }

                if (chgJson.has("servicePrice")) {
                    String servicePrice = chgJson.getString("servicePrice");
                    chg.setServicePrice(servicePrice);
                }

                if (json.getJSONObject("data").has("stationName")) {
                    String stationName = json.getJSONObject("data").getString("stationName");
                    chg.setStationName(stationName);
                }
            }

            return chg;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Lists one page of sessions with monitoring status. Each record carries orderNo, start time
     * and its own state in addition to the chargeRec fields.
     */
    public List<ChargeRec> getChargeMonitorList(String phone, String pageNum, String token) throws Exception {
        List<ChargeRec> chargeList = new ArrayList<ChargeRec>();
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "getChargeMonitorList");
        sendJson.put("phone", phone);
        sendJson.put("pageNum", pageNum);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            if (state.equals("0") && json.has("data")) {
                JSONArray recordsJson = json.getJSONArray("data");
                int i = 0;
                while (i < recordsJson.length()) {
                    ChargeRec rec = new ChargeRec();

                    if (recordsJson.getJSONObject(i).has("stationName")) {
                        String Station = recordsJson.getJSONObject(i).getString("stationName");
                        rec.setStation(Station);
                    }

                    if (recordsJson.getJSONObject(i).has("pileCode")) {
                        String pile = recordsJson.getJSONObject(i).getString("pileCode");
                        rec.setPile(pile);
                    }

                    if (recordsJson.getJSONObject(i).has("chgTime")) {
                        String chgTime = recordsJson.getJSONObject(i).getString("chgTime");
                        rec.setChgTime(chgTime);
                    }

                    if (recordsJson.getJSONObject(i).has("chgEndTime")) {
                        String chgEndTime = recordsJson.getJSONObject(i).getString("chgEndTime");
                        rec.setChgEndTime(chgEndTime);
                    }

                    if (recordsJson.getJSONObject(i).has("chgLength")) {
                        String chgLength = recordsJson.getJSONObject(i).getString("chgLength");
                        rec.setChgLength(chgLength);
                    }

                    if (recordsJson.getJSONObject(i).has("chgQuantity")) {
                        String chgQuantity = recordsJson.getJSONObject(i).getString("chgQuantity");
                        rec.setChgQuantity(chgQuantity);
                    }

                    if (recordsJson.getJSONObject(i).has("orderNo")) {
                        String orderNo = recordsJson.getJSONObject(i).getString("orderNo");
                        rec.setOrderNo(orderNo);
                    }

                    if (recordsJson.getJSONObject(i).has("state")) {
                        String rchgState = recordsJson.getJSONObject(i).getString("state");
                        rec.setState(rchgState);
                    }

                    // As in chargeRec, a missing money value or the text "null" becomes "0.00".
                    // The loop index i advances only after the record has been added.
                    if (recordsJson.getJSONObject(i).has("money") && !recordsJson.getJSONObject(i).getString("money").equals("null")) {
                        String money = recordsJson.getJSONObject(i).getString("money");
                        rec.setMoney(money);
                    } else {
                        rec.setMoney("0.00");
                    }

                    chargeList.add(rec);
                    i++;
                }
            }
            return chargeList;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    /**
     * Loads a station's price rows, each with time, total, electricity and service price as
     * strings.
     */
    public List<PriceDetail> getPriceDetail(String stationId, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "priceDetail");
        sendJson.put("stationId", stationId);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            // The list stays null when data is absent, so callers must handle null as well as an
            // empty list.
            List<PriceDetail> list = null;
            if (json.has("data")) {
                list = new ArrayList<PriceDetail>();
                JSONArray transactionsJSONArray = json.getJSONArray("data");
                for (int i = 0; i < transactionsJSONArray.length(); i++) {
                    PriceDetail rec = new PriceDetail();
                    if (transactionsJSONArray.getJSONObject(i).has("time")) {
                        String time = transactionsJSONArray.getJSONObject(i).getString("time");
                        rec.setTime(time);
                    }
                    if (transactionsJSONArray.getJSONObject(i).has("totalPrice")) {
                        String totalPrice = transactionsJSONArray.getJSONObject(i).getString("totalPrice");
                        rec.setTotalPrice(totalPrice);
                    }
                    if (transactionsJSONArray.getJSONObject(i).has("electPrice")) {
                        String electPrice = transactionsJSONArray.getJSONObject(i).getString("electPrice");
                        rec.setElectPrice(electPrice);
                    }
                    if (transactionsJSONArray.getJSONObject(i).has("servicePrice")) {
                        String servicePrice = transactionsJSONArray.getJSONObject(i).getString("servicePrice");
                        rec.setServicePrice(servicePrice);
                    }
                    list.add(rec);
                }
            }
            return list;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }
}
