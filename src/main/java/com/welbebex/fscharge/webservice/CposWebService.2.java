package com.welbebex.fscharge.webservice;

import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.AnswerRuslt;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.RegisterApp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CposWebService {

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
					if (chgJson.has("chgTime")) {
						charge.setTime(chgJson.getString("chgTime"));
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
		Charge charge = closeChgPileState(pileCode, phone);
		return charge;
	}

	/**
	 * 读取账户状况
	 * @param phone
	 * @return
	 */
	public Account loadAccount(String phone,String token) throws Exception {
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



}
