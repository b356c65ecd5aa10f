/*
 * Wraps a charging app's server operations. Each public method builds a JSONObject whose "option"
 * names the operation, adds its arguments, posts it through WebServiceUtil.newPost and copies the
 * reply into an entity. Every method first requires a non-null reply with both "state" and
 * "error", and otherwise throws a network-timeout message; state "401" throws an exception whose
 * message is exactly "401". Every method except getAccountChargeMonitor also throws the server's
 * error text when state is not "0". Each method except loginApp sends a token and a millisecond
 * timestamp, and getStartCharge yields the orderNo that the result and stop queries take.
 */
package com.quavero.tbscharge.webservice;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.entity.AnswerRuslt;
import com.quavero.tbscharge.entity.Charge;
import com.quavero.tbscharge.entity.ChargeRec;
import com.quavero.tbscharge.entity.LoginInfo;
import com.quavero.tbscharge.entity.Pile;
import com.quavero.tbscharge.entity.StartChargeResult;
import com.quavero.tbscharge.entity.TransactionRec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so each method's outcome depends only on its arguments and the server reply.
 */
public class CposWebService {
	/** 登录 */
	public Account loginApp(String phone, String pwd, String deviceId, String appVersion,
			String tokenXg) throws Exception {
		// The request sends deviceType as the constant "0" alongside the caller's credentials and
		// push token.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("option", "loginApp");
		jsonParam.put("phone", phone);
		jsonParam.put("pwd", pwd);
		jsonParam.put("deviceType", "0");
		jsonParam.put("appVersion", appVersion);
		jsonParam.put("tokenXg", tokenXg);
		jsonParam.put("deviceId", deviceId);

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		// getString is safe here because the check above has already required both keys.
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		// "401" is thrown as its own message so a caller can tell it apart from other failures by
		// comparing the message text.
		if (state.equals("401")) {
			throw new Exception("401");
		} else {
			// Any other state besides "0" throws the server's error text, so code below runs only
			// for state "0".
			if (!state.equals("0")) {
				throw new Exception(error);
			}
		}
		Account account = new Account();

		JSONObject data = null;
		if (jsonObject.has("data")) {
			data = jsonObject.getJSONObject("data");
		}

		// The earlier checks guarantee both keys exist, so these two setters always run and state
		// is always "0".
		if (jsonObject.has("error")) {
			account.setError(jsonObject.getString("error"));
		}
		if (jsonObject.has("state")) {
			account.setState(jsonObject.getString("state"));
		}
		// With state fixed at "0", only the presence of "data" decides whether the account fields
		// are filled; each field is copied only if its key exists.
		if (data != null && account.getState() != null
				&& account.getState().equals("0")) {
			if (data.has("uid")) {
				account.setUid(data.getString("uid"));
			}
			if (data.has("money")) {
				// The server's "money" value is stored through setConsume.
				account.setConsume(data.getString("money"));
			}
			if (data.has("carState")) {
				account.setCarState(data.getString("carState"));
			}
			if (data.has("credit")) {
				account.setCredit(data.getString("credit"));
			}
			if (data.has("coupon")) {
				account.setCoupon(data.getString("coupon"));
			}
			if (data.has("tokenApp")) {
				// "tokenApp" is stored through setToken; every other method in this class takes a
				// token argument.
				account.setToken(data.getString("tokenApp"));
			}
		}
		return account;
	}

	/** 修改密码 */
	public LoginInfo updateCardPwd(String phone, String cardNo,
			String currentPwd, String newPwd, String token) throws Exception {
		// Sends the current and new password together with the card number, phone and token.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("option", "updateCardPwd");
		jsonParam.put("phone", phone);
		jsonParam.put("cardNo", cardNo);
		jsonParam.put("currentPwd", currentPwd);
		jsonParam.put("newPwd", newPwd);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// On success only state and error are copied, so the returned state is always "0".
		LoginInfo info = new LoginInfo();
		if (jsonObject.has("state")) {
			info.setState(jsonObject.getString("state"));
		}
		if (jsonObject.has("error")) {
			info.setError(jsonObject.getString("error"));
		}
		return info;
	}

	/** 登录充电卡 */
	public LoginInfo loginOnCard(String phone, String cardNo, String pwd,
			String token) throws Exception {
		JSONObject jsonParam = new JSONObject();
		// The option string is "loginCard", not the method name.
		jsonParam.put("option", "loginCard");
		jsonParam.put("phone", phone);
		jsonParam.put("cardNo", cardNo);
		jsonParam.put("pwd", pwd);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());
		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);
		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		LoginInfo info = new LoginInfo();
		if (jsonObject.has("state")) {
			info.setState(jsonObject.getString("state"));
		}
		if (jsonObject.has("error")) {
			info.setError(jsonObject.getString("error"));
		}

		if (jsonObject.has("data")) {
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			// Card number and password come from this method's own arguments, not the reply, and
			// are set only when the reply carries "data".
			info.setCard(cardNo);
			info.setPass(pwd);
			if (jsonObject1.has("consume")) {
				// Only "consume" is read from the data object; other keys in it are ignored.
				info.setConsume(jsonObject1.getString("consume"));
			}
		}

		return info;
	}

	
	/** 获取充电账单 */
	public List<ChargeRec> chargeRec(String phone, String pageNum, String token) throws Exception {

		// The list is created before the request, so a successful reply without "data" returns an
		// empty list rather than null.
		List<ChargeRec> recs = new ArrayList<ChargeRec>();
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("option", "getChgRec");
		jsonParam.put("phone", phone);
		jsonParam.put("pageNum", pageNum);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}

		

		// The state test is always true at this point; "data" must be a JSON array of record
		// objects.
		if (state.equals("0") && jsonObject.has("data")) {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			JSONObject jsonObject1;
			for (int i = 0; i < jsonArray.length(); i++) {
				ChargeRec rec = new ChargeRec();
				jsonObject1 = jsonArray.getJSONObject(i);
				if (jsonObject1.has("stationName")) {
					rec.setStation(jsonObject1.getString("stationName"));
				}
				if (jsonObject1.has("pileCode")) {
					rec.setPile(jsonObject1.getString("pileCode"));
				}
				if (jsonObject1.has("chgEndTime")) {
					rec.setChgEndTime(jsonObject1.getString("chgEndTime"));
				}
				if (jsonObject1.has("chgQuantity")) {
					rec.setChgQuantity(jsonObject1.getString("chgQuantity"));
				}
				if (jsonObject1.has("chgLength")) {
					rec.setChgLength(jsonObject1.getString("chgLength"));
				}
				// A missing money key or the literal text "null" falls back to "0.00"; for example
				// {"money":"12.50"} gives "12.50" and {"money":"null"} gives "0.00".
				if (jsonObject1.has("money") && !jsonObject1.getString("money").equals("null")) {
					rec.setMoney(jsonObject1.getString("money"));
				} else {
					rec.setMoney("0.00");
				}
				recs.add(rec);
			}
		}

		return recs;
	}
	
	//获取个人充值记录
	public List<TransactionRec> getChgRec(String phone, String token, String pageNum) throws Exception {
		JSONObject jsonParam = new JSONObject();
		// Requests recharge records with option "getRechgRec", paged by pageNum.
		jsonParam.put("option", "getRechgRec");
		jsonParam.put("phone", phone);
		jsonParam.put("token", token);
		jsonParam.put("pageNum", pageNum);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// Unlike chargeRec, a reply without "data" returns null here, while an empty array returns
		// an empty list, so callers must handle both.
		if (jsonObject.has("data")) {
			List<TransactionRec> recs = new ArrayList<TransactionRec>();
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			JSONObject jsonObject1;
			for (int i = 0; i < jsonArray.length(); i++) {
				TransactionRec rec = new TransactionRec();
				jsonObject1 = jsonArray.getJSONObject(i);
				if (jsonObject1.has("type")) {
					rec.setType(jsonObject1.getString("type"));
				}
				if (jsonObject1.has("time")) {
					rec.setTime(jsonObject1.getString("time"));
				}
				if (jsonObject1.has("money")) {
					rec.setMoney(jsonObject1.getString("money"));
				}
				if (jsonObject1.has("recNo")) {
					rec.setRecNo(jsonObject1.getString("recNo"));
				}
				if (jsonObject1.has("accountUid")) {
					rec.setAccountUid(jsonObject1.getString("accountUid"));
				}
				recs.add(rec);
			}
			return recs;
		}
		return null;

	}


	/** 扫描二维码 */
	public Pile getScanQRCode(String phone,
			String pileCode,String token) throws Exception {
		// The pile is created before the request but filled only after a successful reply.
		Pile pile = new Pile();
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("option", "getScanQRCode");
		jsonParam.put("phone", phone);
		jsonParam.put("pileCode", pileCode);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// "isGotoAuth" is read without a has check, so a successful reply lacking it throws a
		// JSONException instead of returning a pile.
		String isGotoAuth = jsonObject.getString("isGotoAuth");

		pile.setState(state);
		pile.setError(error);
		pile.setIsGotoAuth(isGotoAuth);

		if (jsonObject.has("data")) {
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			if (jsonObject1.has("pile")) {
				JSONObject json = jsonObject1.getJSONObject("pile");
				
				// All twelve pile keys are read without has checks, so any one missing throws; key
				// names differ from setters, e.g. "outcurrent" to OutCurrent, "elecPrice" to
				// ElectricityPrice and "isFree" to ChargeState.
				pile.setPileCode(json.getString("pileCode"));
				pile.setPileState(json.getString("pileState"));
				pile.setPileType(json.getString("pileType"));
				pile.setStationName(json.getString("stationName"));
				pile.setMaxPower(json.getString("maxPower"));
				pile.setOutCurrent(json.getString("outcurrent"));
				pile.setShuntNum(json.getString("shuntNum"));
				pile.setElectricityPrice(json.getString("elecPrice"));
				pile.setServicePrice(json.getString("servPrice"));
				pile.setTotalPrice(json.getString("totalPrice"));
				pile.setChargeState(json.getString("isFree"));
				pile.setGunCode(json.getString("gunCode"));
			
			}
		}
		return pile;
	}
	/** 获取开启充电信息 */
	public AnswerRuslt getStartCharge(String phone, String pileCode,
			String token) throws Exception {
		AnswerRuslt ruslt = new AnswerRuslt();
		JSONObject jsonParam = new JSONObject();
		// Sends option "getChargeStart"; the orderNo in the reply identifies the session for the
		// result and stop requests.
		jsonParam.put("option", "getChargeStart");
		jsonParam.put("phone", phone);
		jsonParam.put("pileCode", pileCode);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		if (jsonObject.has("error")) {
			ruslt.setError(jsonObject.getString("error"));
		}
		if (jsonObject.has("state")) {
			ruslt.setState(jsonObject.getString("state"));
		}
		if (jsonObject.has("data")) {
			JSONObject json = jsonObject.getJSONObject("data");
			if (json.has("startChargeTime")) {
				// "startChargeTime" is stored through setChargeStartTime.
				ruslt.setChargeStartTime(json.getString("startChargeTime"));
			}
			if (json.has("orderNo")) {
				// The orderNo is only set when present, so callers should check it before passing
				// it to startChargeResult or getStopCharge.
				ruslt.setOrderNo(json.getString("orderNo"));
			}
		}
		return ruslt;
	}

	/** 获取开启充电结果 */
	public StartChargeResult startChargeResult(String phone, String orderNo,
			String token) throws Exception {
		StartChargeResult ruslt = new StartChargeResult();
		JSONObject jsonParam = new JSONObject();
		// The request carries the orderNo and token; the phone argument is not placed in it.
		jsonParam.put("option", "startChargeResult");
		jsonParam.put("orderNo", orderNo);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		if (jsonObject.has("error")) {
			ruslt.setError(jsonObject.getString("error"));
		}
		if (jsonObject.has("state")) {
			ruslt.setState(jsonObject.getString("state"));
		}
		if (jsonObject.has("data")) {
			JSONObject json = jsonObject.getJSONObject("data");
			if (json.has("status")) {
				// status arrives as text and is parsed to int, e.g. "2" becomes 2; non-numeric
				// text throws NumberFormatException, which leaves the method like any other
				// exception.
				ruslt.setStatus(Integer.parseInt(json.getString("status")));
			}
			if (json.has("msg")) {
				ruslt.setMsg(json.getString("msg"));
			}
			if (json.has("errorCode")) {
				ruslt.setErrorCode(json.getString("errorCode"));
			}
		}
		return ruslt;
	}

//  获取停止充电结果
	public StartChargeResult EndChargeResult(String phone, String orderNo, String token) throws Exception{
		StartChargeResult ruslt = new StartChargeResult();
		JSONObject jsonParam = new JSONObject();
		// Same reply mapping as startChargeResult, but asks with option "chargeStopResult" and
		// reuses StartChargeResult as the return type.
		jsonParam.put("option", "chargeStopResult");
		jsonParam.put("orderNo", orderNo);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		if (jsonObject.has("error")) {
			ruslt.setError(jsonObject.getString("error"));
		}
		if (jsonObject.has("state")) {
			ruslt.setState(jsonObject.getString("state"));
		}
		if (jsonObject.has("data")) {
			JSONObject json = jsonObject.getJSONObject("data");
			if (json.has("status")) {
				ruslt.setStatus(Integer.parseInt(json.getString("status")));
			}
			if (json.has("msg")) {
				ruslt.setMsg(json.getString("msg"));
			}
			if (json.has("errorCode")) {
				ruslt.setErrorCode(json.getString("errorCode"));
			}
		}
		return ruslt;
    }

	/** 获取停止充电信息 */
	public Charge getStopCharge(String phone, String pileCode, String orderNo,
			String token) throws Exception {

		JSONObject jsonParam = new JSONObject();
		jsonParam.put("option", "getChargeStop");
		jsonParam.put("phone", phone);
		jsonParam.put("pileCode", pileCode);
		jsonParam.put("orderNo", orderNo);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());

		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);

		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state")|| !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		String error = jsonObject.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// The Charge is built only after the state checks, so a returned value always has state
		// "0".
		Charge ruslt = new Charge();
		

		if (jsonObject.has("error")) {
			ruslt.setError(jsonObject.getString("error"));
		}
		if (jsonObject.has("state")) {
			ruslt.setState(jsonObject.getString("state"));
		}
		if (jsonObject.has("data")) {
			JSONObject json = jsonObject.getJSONObject("data");

			if (json.has("pileCode")) {
				ruslt.setPileCode(json.getString("pileCode"));
			}
			if (json.has("chgQuantity")) {
				ruslt.setQuantity(json.getString("chgQuantity"));
			}
			if (json.has("chgLength")) {
				// "chgLength" maps to setTime and "chgTime" below maps to setChargeStartTime.
				ruslt.setTime(json.getString("chgLength"));
			}
			if (json.has("chgCost")) {
				ruslt.setCost(json.getString("chgCost"));
			}
			if (json.has("level")) {
				ruslt.setLevel(json.getString("level"));
			}
			if (json.has("chgTime")) {
				ruslt.setChargeStartTime(json.getString("chgTime"));
			}
			if (json.has("state")) {
				// The "state" inside data is the charging state and goes to setChargeState,
				// separate from the top-level reply state stored above.
				ruslt.setChargeState(json.getString("state"));
			}
			if (json.has("endRession")) {
				// Keys are copied as the server spells them, including "endRession".
				ruslt.setEndRession(json.getString("endRession"));
			}
			if (json.has("remainTime")) {
				ruslt.setRemainTime(json.getString("remainTime"));
			}
			if (json.has("orderNo")) {
				ruslt.setOrderNo(json.getString("orderNo"));
			}
			if (json.has("payState")) {
				ruslt.setPayState(json.getString("payState"));
			}
			if (json.has("electricityPrice")) {
				ruslt.setElectricityPrice(json.getString("electricityPrice"));
			}
			if (json.has("servicePrice")) {
				ruslt.setServicePrice(json.getString("servicePrice"));
			}
		}
		return ruslt;
	}
	
	/** 获取账户当前充电监控信息,非0状态不抛出异常 */
	public Charge getAccountChargeMonitor(String phone, String token) throws Exception {
		
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("option", "getAccountChargeMonitor");
		jsonParam.put("phone", phone);
		jsonParam.put("token", token);
		jsonParam.put("timestamp", System.currentTimeMillis());
		JSONObject jsonObject = WebServiceUtil.newPost(jsonParam);
		/** 判断解析的json数据是否为空 */
		if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonObject.getString("state");
		@SuppressWarnings("unused")
		String error = jsonObject.getString("error");
		// Only "401" throws; any other non-"0" state is returned inside the Charge, so callers
		// must inspect getState themselves.
		if (state.equals("401")) {
			throw new Exception("401");
		}
		Charge ruslt = new Charge();
		
		if (jsonObject.has("error")) {
			ruslt.setError(jsonObject.getString("error"));
		}
		if (jsonObject.has("state")) {
			ruslt.setState(jsonObject.getString("state"));
		}
		// Charging fields come from data.pileCharMonitor; when that object is absent only state
		// and error are filled.
		if (jsonObject.has("data")&&jsonObject.getJSONObject("data").has("pileCharMonitor")) {
			JSONObject json = jsonObject.getJSONObject("data").getJSONObject("pileCharMonitor");

			if (json.has("pileCode")) {
				ruslt.setPileCode(json.getString("pileCode"));
			}
			if (json.has("chgQuantity")) {
				ruslt.setQuantity(json.getString("chgQuantity"));
			}
			if (json.has("chgLength")) {
				ruslt.setTime(json.getString("chgLength"));
			}
			if (json.has("chgCost")) {
				ruslt.setCost(json.getString("chgCost"));
			}
			if (json.has("level")) {
				ruslt.setLevel(json.getString("level"));
			}
			if (json.has("chgTime")) {
				ruslt.setChargeStartTime(json.getString("chgTime"));
			}
			if (json.has("state")) {
				ruslt.setChargeState(json.getString("state"));
			}
			if (json.has("endRession")) {
				ruslt.setEndRession(json.getString("endRession"));
			}
			if (json.has("remainTime")) {
				ruslt.setRemainTime(json.getString("remainTime"));
			}
			if (json.has("orderNo")) {
				ruslt.setOrderNo(json.getString("orderNo"));
			}
			if (json.has("payState")) {
				ruslt.setPayState(json.getString("payState"));
			}
			if (json.has("electricityPrice")) {
				ruslt.setElectricityPrice(json.getString("electricityPrice"));
			}
			if (json.has("servicePrice")) {
				ruslt.setServicePrice(json.getString("servicePrice"));
			}
			// stationName is read from data itself, not from pileCharMonitor, and only when
			// pileCharMonitor exists.
			if (jsonObject.getJSONObject("data").has("stationName")) {
				ruslt.setStationName(jsonObject.getJSONObject("data").getString("stationName"));
			}
		}
		return ruslt;
	}
}
