package com.welbebex.fscharge.webservice;
import com.welbebex.fscharge.entity.AliPay;
import com.welbebex.fscharge.entity.Booking;
import com.welbebex.fscharge.entity.Engagement;
import com.welbebex.fscharge.entity.Favorite;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.entity.Overlay;
import com.tencent.mm.sdk.modelpay.PayReq;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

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
		Booking ticket = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("option", "getMyBookingData"));
			parameters.add(new BasicNameValuePair("phone", uId));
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

}
