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

public class CposWebService {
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
		JSONObject json = WebServiceUtil.newPost(sendJson);
		if (json == null || !json.has("state") || !json.has("error"))
			throw new Exception("服务器网络通信发生故障,请联系工作人员");// 网络服务故障
		String state = json.getString("state");
		String error = json.getString("error");//登陆提示信息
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
		if (accountJson != null && account.getState()!=null&&account.getState().equals("0")) {

			if (accountJson.get("uid") != null)
				account.setUid(accountJson.getString("uid"));
			if (accountJson.get("money") != null)
				account.setConsume(accountJson.getString("money"));//账户余额
			if (accountJson.get("carState") != null)
				account.setCarState(accountJson.getString("carState"));//账户状态
			if (accountJson.get("credit") != null)
				account.setCredit(accountJson.getString("credit"));//账户积分
			if (accountJson.get("coupon") != null)
				account.setCoupon(accountJson.getString("coupon"));//账户优惠卷
			if (accountJson.get("tokenApp") != null)
				account.setToken(accountJson.getString("tokenApp"));// 登陆成功后生成TOKEN
		}
		return account;
	}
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
			info.setCard(uid);
			info.setPass(pwd);// 账号信息
			if (loginJsonObject.has("consume"))
				info.setConsume(loginJsonObject.getString("consume"));// 卡金额
			return info ;
		} else
			return info;
	}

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

	public Charge getStopCharge(String phone,String pileCode,String orderNo,String token) {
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
		}
		return null;
	}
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
}
