/*
 * Wraps each server operation of the charging app as a method that builds a JSONObject whose
 * "option" key names the operation, adds the arguments and usually a millisecond timestamp, posts
 * it through WebServiceUtil.newPost, and maps the reply onto Account, AnswerRuslt, RegisterApp,
 * Overlay or Pile objects. All methods share one reply check. A null reply or one lacking "state"
 * or "error" raises a fixed network-timeout message; getNavigationStation is the exception,
 * returning null for a null reply. State "401" raises an Exception whose message is exactly "401",
 * and any state other than "0" raises the server's error text. The class has no fields, so calls
 * need no order and share no state.
 */
package com.quavero.tbscharge.webservice;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.entity.AnswerRuslt;
import com.quavero.tbscharge.entity.Overlay;
import com.quavero.tbscharge.entity.Pile;
import com.quavero.tbscharge.entity.RegisterApp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state; each call builds its own request and result objects, so one instance can serve
 * any sequence of calls.
 */
public class CposWebService {

	/**
	 * 获取账户信息
	 */
	public Account loadAccount(String strPhone, String token) throws Exception {
		// Unlike most requests here, this one carries no timestamp; only the option, token and
		// phone are sent.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "getAccount");
		jsonObj.put("token", token);
		jsonObj.put("phone", strPhone);
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		// A null reply, or one without both keys, is treated as a connection failure, so callers
		// see one fixed timeout message whatever the cause.
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		// Status 401 is raised with the bare code as its message, so callers can tell it apart
		// from ordinary server errors by comparing the message to "401". It is checked before the
		// general non-zero test, so it never carries the server's error text.
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// Past the checks, state is always "0", so the copied state and error describe a
		// successful reply and the has() guards on them cannot fail here.
		Account account = new Account();
		if(jsonRes.has("error")){
			account.setError(jsonRes.getString("error"));
		}
		if(jsonRes.has("state")){
			account.setState(jsonRes.getString("state"));
		}
		// Every data field is optional: a missing key just leaves that setter uncalled, and a
		// reply without "data" returns an Account holding only state and error.
		if(jsonRes.has("data")){
			JSONObject object = jsonRes.getJSONObject("data");
			if(object.has("id")){
				account.setId(object.getString("id"));
			}
			if(object.has("headImgUrl")){
				account.setHeadImgUrl(object.getString("headImgUrl"));
			}
			if(object.has("uid")){
				account.setUid(object.getString("uid"));
			}
			if(object.has("name")){
				account.setName(object.getString("name"));
			}
			if(object.has("nickName")){
				account.setNickName(object.getString("nickName"));
			}
			if(object.has("telphone")){
				account.setTelphone(object.getString("telphone"));
			}
			if(object.has("email")){
				account.setEmail(object.getString("email"));
			}
			if(object.has("deviceId")){
				account.setDeviceId(object.getString("deviceId"));
			}
			// The server's "money" value is stored through setConsume.
			if(object.has("money")){
				account.setConsume(object.getString("money"));
			}
			if(object.has("loginState")){
				account.setLoginState(object.getString("loginState"));
			}
			if(object.has("carState")){
				account.setCarState(object.getString("carState"));
			}
			// coupon and credit arrive as integers and are stored as text, so a coupon of 3
			// becomes "3"; a non-integer value makes getInt throw a JSONException.
			if(object.has("coupon")){
				account.setCoupon(String.valueOf(object.getInt("coupon")));
			}
			if(object.has("credit")){
				account.setCredit(String.valueOf(object.getInt("credit")));
			}
			// The session token is read from the "tokenApp" key, not from "token".
			if(object.has("tokenApp")){
				account.setToken(object.getString("tokenApp"));
			}
		}
		return account;
	}

	/**
	 * Asks the server to send an SMS of the given smsType to strPhone. On success the result holds
	 * state and error, plus the "vcode" value when the reply includes it.
	 */
	public AnswerRuslt sendSms(String strPhone,String smsType) throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "sendSms");
		jsonObj.put("phone", strPhone);
		jsonObj.put("smsType", smsType);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		AnswerRuslt answerRuslt = new AnswerRuslt();
		if(jsonRes!=null){
			if(jsonRes.has("state")){
				answerRuslt.setState(jsonRes.getString("state"));
			}
			if(jsonRes.has("vcode")){
				answerRuslt.setVcode(jsonRes.getString("vcode"));
			}
			if(jsonRes.has("error")){
				answerRuslt.setError(jsonRes.getString("error"));
			}
		}
		return answerRuslt;
	}

	/**
	 * Checks an SMS code for a phone; the code goes under "smsCode" and the type argument is sent
	 * under the "token" key. A rejected code surfaces as an Exception carrying the server's error
	 * text rather than as a returned state.
	 */
	public AnswerRuslt chkValidateCode(String strPhone, String sms, String type)
			throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "checkSms");
		jsonObj.put("phone", strPhone);
		jsonObj.put("smsCode", sms);
		jsonObj.put("token", type);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		AnswerRuslt answerRuslt = new AnswerRuslt();
		if(jsonRes.has("state")){
			answerRuslt.setState(jsonRes.getString("state"));
		}
		if(jsonRes.has("error")){
			answerRuslt.setError(jsonRes.getString("error"));
		}
		if(jsonRes.has("vcode")){
			answerRuslt.setVcode(jsonRes.getString("vcode"));
		}
		return answerRuslt;
	}

	/**
	 * Registers a phone with a password and SMS code. The returned RegisterApp carries only state
	 * and error, and since any non-zero state has already thrown, a returned object always has
	 * state "0".
	 */
	public RegisterApp registerApp(String phone, String pwd, String sms)
			throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "registerApp");
		jsonObj.put("phone", phone);
		jsonObj.put("pwd", pwd);
		jsonObj.put("smsCode", sms);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		RegisterApp registerApp = new RegisterApp();
		if(jsonRes.has("error")){
			registerApp.setError(jsonRes.getString("error"));
		}
		if(jsonRes.has("state")){
			registerApp.setState(jsonRes.getString("state"));
		}
		return registerApp;
	}

	/**
	 * Resets the password for a phone; the sms argument is sent under the "token" key. The uid is
	 * read from the top level of the reply, not from a nested object.
	 */
	public Account forgetPwd(String strPhone, String strPassword, String sms)
			throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "forgetPwd");
		jsonObj.put("phone", strPhone);
		jsonObj.put("pwd", strPassword);
		jsonObj.put("token", sms);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		Account account = new Account();
		if(jsonRes.has("state")){
			account.setState(jsonRes.getString("state"));
		}
		if(jsonRes.has("uid")){
			account.setUid(jsonRes.getString("uid"));
		}
		if(jsonRes.has("error")){
			account.setError(jsonRes.getString("error"));
		}
		return account;
	}
	
	/**
	 * 退出登录
	 */
	public Account loginOutApp(String strPhone) throws Exception {
		// Only the phone and a timestamp are sent, so no token is part of this request.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "logOutApp");
		jsonObj.put("phone", strPhone);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// uid, like state and error, is read from the top-level reply when present.
		Account account = new Account();
		if(jsonRes.has("error")){
			account.setError(jsonRes.getString("error"));
		}
		if(jsonRes.has("state")){
			account.setState(jsonRes.getString("state"));
		}
		if(jsonRes.has("uid")){
			account.setUid(jsonRes.getString("uid"));
		}
		return account;
	}

	/**
	 * Sends the current and new passwords together with the token; the result holds only state and
	 * error.
	 */
	public Account updatePwd(String strPhone, String strPassword,
			String newPassword, String token) throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "updateAccountPwd");
		jsonObj.put("phone", strPhone);
		jsonObj.put("currentPwd", strPassword);
		jsonObj.put("newPwd", newPassword);
		jsonObj.put("token", token);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		Account account = new Account();
		if(jsonRes.has("error")){
			account.setError(jsonRes.getString("error"));
		}
		if(jsonRes.has("state")){
			account.setState(jsonRes.getString("state"));
		}
		return account;
	}

	/**
	 * Changes one account attribute: name selects it and val carries its new value, and both are
	 * passed to the server as given.
	 */
	public Account updateAccount(String strPhone, String name,
			String val, String token) throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "updateAccount");
		jsonObj.put("phone", strPhone);
		jsonObj.put("name", name);
		jsonObj.put("val",val);
		jsonObj.put("token", token);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		Account account = new Account();
		if(jsonRes.has("error")){
			account.setError(jsonRes.getString("error"));
		}
		if(jsonRes.has("state")){
			account.setState(jsonRes.getString("state"));
		}
		// When the reply has an "account" object, its "uid" is read without a has() check, so an
		// account object lacking uid makes getString throw a JSONException instead of returning.
		if(jsonRes.has("account")){
			JSONObject jsonObject=jsonRes.getJSONObject("account");
			account.setUid(jsonObject.getString("uid"));
		}
		return account;
	}

	/**
	 * Reads stations around the given lng and lat strings. A null reply returns null instead of
	 * throwing, so callers must handle both a null list and an empty one.
	 */
	public List<Overlay> getNavigationStation(String lng,String lat) throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "getNavigationStation");
		jsonObj.put("lng", lng);
		jsonObj.put("lat", lat);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null) {
			return null;
		}
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		List<Overlay> overlays = new ArrayList<Overlay>();
		if(jsonRes.has("data")){
			JSONArray jsonArray = jsonRes.getJSONArray("data");
			// Each station object must carry every key read below. A single missing key makes
			// getString throw a JSONException and the whole list is lost, unlike getMap, which
			// skips absent keys.
			for (int i = 0; i < jsonArray.length(); i++) {
				Overlay overlay = new Overlay();
				overlay.setStationId(jsonArray.getJSONObject(i).getString("id"));
				overlay.setCsName(jsonArray.getJSONObject(i).getString("name"));
				overlay.setStationType(jsonArray.getJSONObject(i).getString("stationType"));
				overlay.setStationModel(jsonArray.getJSONObject(i).getString("stationModel"));
				overlay.setCsAddress(jsonArray.getJSONObject(i).getString("address"));
				overlay.setTotalPrice(jsonArray.getJSONObject(i).getString("totalPrice"));
				overlay.setIsBusinessModel(jsonArray.getJSONObject(i).getString("isBusinessModel"));
				overlay.setBusinessModel(jsonArray.getJSONObject(i).getString("businessModel"));
				overlay.setIsParkingModel(jsonArray.getJSONObject(i).getString("isParkingModel"));
				overlay.setParkingCharge(jsonArray.getJSONObject(i).getString("parkingCharge"));
				overlay.setIsPrivate(jsonArray.getJSONObject(i).getString("isPrivate"));
				overlay.setIsCharge(jsonArray.getJSONObject(i).getString("isCharge"));
				overlay.setIsBookable(jsonArray.getJSONObject(i).getString("isBookable"));
				overlay.setElecPrice(jsonArray.getJSONObject(i).getString("elecPrice"));
				overlay.setServPrice(jsonArray.getJSONObject(i).getString("servPrice"));
				overlay.setSlowTotal(jsonArray.getJSONObject(i).getString("slowTotal"));
				overlay.setFastTotal(jsonArray.getJSONObject(i).getString("fastTotal"));
				overlay.setSlowFree(jsonArray.getJSONObject(i).getString("slowFree"));
				overlay.setFastFree(jsonArray.getJSONObject(i).getString("fastFree"));
				// Coordinates arrive as text and are parsed with Double.valueOf, so "31.2" becomes
				// 31.2, while a non-numeric value throws NumberFormatException.
				overlay.setLatitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lat")));
				overlay.setLongitude(Double.valueOf(jsonArray.getJSONObject(i).getString("lng")));
				overlay.setPileCount(jsonArray.getJSONObject(i).getString("pileCount"));
				overlay.setPileFree(jsonArray.getJSONObject(i).getString("pileFree"));
				overlay.setDistance(jsonArray.getJSONObject(i).getString("distance"));
				overlays.add(overlay);
			}
		}
		return overlays;
	}

	/**
	 * Uses the same request shape as getNavigationStation under the "getMap" option, but a null
	 * reply throws, and every station key is optional.
	 */
	public List<Overlay> getMap(String lng, String lat) throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "getMap");
		jsonObj.put("lng", lng);
		jsonObj.put("lat", lat);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// An empty list, not null, is returned when the reply has no "data" array or the array is
		// empty.
		List<Overlay> overlays = new ArrayList<Overlay>();
		if(jsonRes.has("data")){
			JSONArray jsonArray = jsonRes.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				Overlay overlay = new Overlay();
				// Each key is checked before it is read, so a partial station object still yields
				// an Overlay with only the present fields set.
				if(jsonArray.getJSONObject(i).has("id")){
					overlay.setStationId(jsonArray.getJSONObject(i).getString("id"));
				}
				if(jsonArray.getJSONObject(i).has("name")){
					overlay.setCsName(jsonArray.getJSONObject(i).getString("name"));
				}
				if(jsonArray.getJSONObject(i).has("stationType")){
					overlay.setStationType(jsonArray.getJSONObject(i)
							.getString("stationType"));
				}
				if(jsonArray.getJSONObject(i).has("stationModel")){
					overlay.setStationModel(jsonArray.getJSONObject(i).getString("stationModel"));
				}
				if(jsonArray.getJSONObject(i).has("address")){
					overlay.setCsAddress(jsonArray.getJSONObject(i).getString("address"));
				}
				if(jsonArray.getJSONObject(i).has("totalPrice")){
					overlay.setTotalPrice(jsonArray.getJSONObject(i)
							.getString("totalPrice"));
				}
				if(jsonArray.getJSONObject(i).has("isBusinessModel")){
					overlay.setIsBusinessModel(jsonArray.getJSONObject(i).getString("isBusinessModel"));
				}
				if(jsonArray.getJSONObject(i).has("businessModel")){
					overlay.setBusinessModel(jsonArray.getJSONObject(i).getString("businessModel"));
				}
				if(jsonArray.getJSONObject(i).has("isParkingModel")){
					overlay.setIsParkingModel(jsonArray.getJSONObject(i).getString("isParkingModel"));
				}
				if(jsonArray.getJSONObject(i).has("parkingCharge")){
					overlay.setParkingCharge(jsonArray.getJSONObject(i).getString("parkingCharge"));
				}
				if(jsonArray.getJSONObject(i).has("isPrivate")){
					overlay.setIsPrivate(jsonArray.getJSONObject(i).getString("isPrivate"));
				}
				if(jsonArray.getJSONObject(i).has("isCharge")){
					overlay.setIsCharge(jsonArray.getJSONObject(i).getString("isCharge"));
				}
				if(jsonArray.getJSONObject(i).has("isBookable")){
					overlay.setIsBookable(jsonArray.getJSONObject(i).getString("isBookable"));
				}
				if(jsonArray.getJSONObject(i).has("elecPrice")){
					overlay.setElecPrice(jsonArray.getJSONObject(i)
							.getString("elecPrice"));
				}
				if(jsonArray.getJSONObject(i).has("servPrice")){
					overlay.setServPrice(jsonArray.getJSONObject(i)
							.getString("servPrice"));
				}
				if(jsonArray.getJSONObject(i).has("slowTotal")){
					overlay.setSlowTotal(jsonArray.getJSONObject(i)
							.getString("slowTotal"));
				}
				if(jsonArray.getJSONObject(i).has("fastTotal")){
					overlay.setFastTotal(jsonArray.getJSONObject(i)
							.getString("fastTotal"));
				}
				if(jsonArray.getJSONObject(i).has("slowFree")){
					overlay.setSlowFree(jsonArray.getJSONObject(i)
							.getString("slowFree"));
				}
				if(jsonArray.getJSONObject(i).has("fastFree")){
					overlay.setFastFree(jsonArray.getJSONObject(i)
							.getString("fastFree"));
				}
				// lat and lng are parsed from text with Double.valueOf; a value that is present
				// but non-numeric still throws NumberFormatException.
				if(jsonArray.getJSONObject(i).has("lat")){
					overlay.setLatitude(Double.valueOf(jsonArray
							.getJSONObject(i).getString("lat")));
				}
				if(jsonArray.getJSONObject(i).has("lng")){
					overlay.setLongitude(Double.valueOf(jsonArray
							.getJSONObject(i).getString("lng")));
				}
				if(jsonArray.getJSONObject(i).has("pileCount")){
					overlay.setPileCount(jsonArray.getJSONObject(i).getString(
							"pileCount"));
				}
				if(jsonArray.getJSONObject(i).has("pileFree")){
					overlay.setPileFree(jsonArray.getJSONObject(i).getString(
							"pileFree"));
				}
				if(jsonArray.getJSONObject(i).has("distance")){
					overlay.setDistance(jsonArray.getJSONObject(i).getString(
							"distance"));
				}
				overlays.add(overlay);
			}
		}
		return overlays;
	}

	/**
	 * Lists the guns of one station, filtered by pileNO, states and pileCode and paged by pageNum.
	 * Request keys differ from parameter names: pileNO is sent as "gunCode", states as "status"
	 * and pileCode as "pileType".
	 */
	public List<Pile> loadPileByStationId(String stationId,
			String pileNO, int states, String pileCode, String pageNum)
			throws Exception {
		List<Pile> pileList = new ArrayList<Pile>();
		// Null filters become empty strings so their keys are still sent, since org.json drops a
		// key when put with a null value; stationId and pageNum are not normalised this way.
		if (pileCode == null) {
			pileCode = "";
		}
		if (pileNO == null) {
			pileNO = "";
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("option", "getStationPileGun");
		jsonObj.put("stationId", stationId);
		jsonObj.put("gunCode", pileNO);
		// states goes out as a JSON number, while the other filters are strings.
		jsonObj.put("status", states);
		jsonObj.put("pileType", pileCode);
		jsonObj.put("pageNum", pageNum);
		jsonObj.put("timestamp", System.currentTimeMillis());
		JSONObject jsonRes = WebServiceUtil.newPost(jsonObj);
		if (jsonRes == null || !jsonRes.has("state") || !jsonRes.has("error")) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = jsonRes.getString("state");
		String error = jsonRes.getString("error");
		if(state.equals("401"))
		{
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// Each pile field is optional, and a reply without "data" yields an empty list.
		if(jsonRes.has("data")){
			JSONArray jsonArray = jsonRes.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				Pile pile = new Pile();
				if(jsonArray.getJSONObject(i).has("id")){
					pile.setPileId(jsonArray.getJSONObject(i).getString("id"));
				}
				// The reply's "gunCode" is stored through setPileCode, and its "id" through
				// setPileId.
				if(jsonArray.getJSONObject(i).has("gunCode")){
					pile.setPileCode(jsonArray.getJSONObject(i).getString(
							"gunCode"));
				}
				if(jsonArray.getJSONObject(i).has("gunSn")){
					pile.setGunSn(jsonArray.getJSONObject(i).getString("gunSn"));
				}
				if(jsonArray.getJSONObject(i).has("pileModel")){
					pile.setPileModel(jsonArray.getJSONObject(i).getString(
							"pileModel"));
				}
				if(jsonArray.getJSONObject(i).has("pileSortCode")){
					pile.setSortCode(jsonArray.getJSONObject(i).getString(
							"pileSortCode"));// 终端编号
				}
				if(jsonArray.getJSONObject(i).has("parkingCode")){
					pile.setParkingCode(jsonArray.getJSONObject(i).getString(
							"parkingCode"));
				}
				if(jsonArray.getJSONObject(i).has("pileType")){
					pile.setPileType(jsonArray.getJSONObject(i).getString(
							"pileType"));
				}
				// "status" is copied as text into setState, whereas the request sent the filter as
				// a number.
				if(jsonArray.getJSONObject(i).has("status")){
					pile.setState(jsonArray.getJSONObject(i).getString("status"));
				}
				if(jsonArray.getJSONObject(i).has("onlineState")){
					pile.setOnlineState(jsonArray.getJSONObject(i).getString(
							"onlineState"));
				}
				if(jsonArray.getJSONObject(i).has("level")){
					pile.setLevel(jsonArray.getJSONObject(i).getString("level"));
				}
				if(jsonArray.getJSONObject(i).has("remainTime")){
					pile.setRemainTime(jsonArray.getJSONObject(i).getString(
							"remainTime"));
				}
				if(jsonArray.getJSONObject(i).has("chgLength")){
					pile.setChgLength(jsonArray.getJSONObject(i).getString(
							"chgLength"));
				}
				// Every element of the array adds one Pile, whichever fields it had, so the list
				// length always equals the array length.
				pileList.add(pile);
			}
		}
		return pileList;
	}

}
