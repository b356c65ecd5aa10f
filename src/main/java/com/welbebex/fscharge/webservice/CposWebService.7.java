package com.welbebex.fscharge.webservice;

import com.welbebex.fscharge.entity.Adboard;
import com.welbebex.fscharge.entity.Banners;
import com.welbebex.fscharge.entity.ChgPaymentResult;
import com.welbebex.fscharge.entity.GiveRchg;
import com.welbebex.fscharge.entity.GiveRchgMoney;
import com.welbebex.fscharge.entity.MainFrameInfo;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.Passport;
import com.welbebex.fscharge.entity.PaymentTotal;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.NumberUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {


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
				return Integer.valueOf(data);
			} else {
				return 0;
			}
		} else {
			return 0;

		}
	}


}
