package com.welbebex.fscharge.webservice;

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
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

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
		List<LicensePlate> licensePlateList = new ArrayList<LicensePlate>();
		try {
			JSONObject sendJson = new JSONObject();
			sendJson.put("option", "getCarorg");
			sendJson.put("phone", phone);
			sendJson.put("lsprefix", lsprefix);
			sendJson.put("token", token);
			sendJson.put("timestamp", System.currentTimeMillis());
			JSONObject json = WebServiceUtil.newPost(sendJson);
			if (json == null) {
				throw new Exception("服务器网络通信发生故障,请联系工作人员");
			} else if (json.has("state") && json.getString("state").equals("1") && json.has("error")) {
				throw new Exception(json.getString("error"));
			}
			if (json != null && json.has("data")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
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
		List<Peccancy> peccancyList = new ArrayList<Peccancy>();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getCarIllegal");
		sendJson.put("phone", phone);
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
		String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";

		String tn = null;
		try {
			String url = TN_URL_01;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			ucon.setConnectTimeout(2 * 60 * 1000);
			InputStream is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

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
		List<Invoice> invoiceList = new ArrayList<Invoice>();
		JSONObject sendJson = new JSONObject();
		sendJson.put("option", "getInvoiceChargeRec");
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

}
