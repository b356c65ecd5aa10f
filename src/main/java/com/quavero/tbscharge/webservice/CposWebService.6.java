/*
 * Builds one request object per server operation, tags it with an "option" naming the operation
 * and a millisecond "timestamp", hands it to WebServiceUtil.newPost, and maps the returned
 * JSONObject into entity objects. The methods share no state, and each call builds its own
 * request, so they can be called in any order. Errors are handled in two ways. getHome,
 * getNearbyStationByKeyWord and getStation throw: the message is "401" when the state is "401",
 * the server's error text when the state is not "0", and a network-timeout message when the reply
 * is null or lacks state or error. getRechgMoney, getPassport and getStationFavorite never throw
 * on these cases and return null, a partly filled object, or 0 instead.
 */
package com.quavero.tbscharge.webservice;
import com.quavero.tbscharge.entity.Adboard;
import com.quavero.tbscharge.entity.Banners;
import com.quavero.tbscharge.entity.GiveRchg;
import com.quavero.tbscharge.entity.GiveRchgMoney;
import com.quavero.tbscharge.entity.MainFrameInfo;
import com.quavero.tbscharge.entity.News;
import com.quavero.tbscharge.entity.Overlay;
import com.quavero.tbscharge.entity.Passport;
import com.quavero.tbscharge.entity.Pile;
import com.quavero.tbscharge.entity.StationInfo;
import com.quavero.tbscharge.entity.StationPics;
import com.quavero.tbscharge.utils.CommonUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

	/**
	 * 获取充值优惠赠送金额
	 *
     * @return
	 * @throws Exception
	 */
	public GiveRchg getRechgMoney(String phone, String appToken) throws Exception {
		// The option string names the operation inside the request; every method here puts its own
		// method name under this key.
		String method = "getRechgMoney";
		// Read once while the request is built, in milliseconds since the epoch, and sent with the
		// request.
		long timestamp = System.currentTimeMillis();
		JSONObject obj = null;
		JSONObject localObject = new JSONObject();
		localObject.put("phone", phone);
		localObject.put("token", appToken);
		localObject.put("option", method);
		localObject.put("timestamp", timestamp);
		obj = WebServiceUtil.newPost(localObject);
		GiveRchg gr = null;
		// A null reply makes this method return null instead of throwing, so callers must check
		// for null. The state is copied but never tested, so an error reply still yields a
		// GiveRchg carrying its state and error.
		if (obj != null) {
			gr = new GiveRchg();
			if (obj.has("state"))
				gr.setState(obj.getInt("state"));
			if (obj.has("type"))
				gr.setType(obj.getInt("type"));
			if (obj.has("error"))
				gr.setError(obj.getString("error"));
			if (obj.has("data")) {
				JSONArray array = obj.getJSONArray("data");
				List<GiveRchgMoney> arrayList = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					GiveRchgMoney rgm = new GiveRchgMoney();
					// giveMoney is read as a string and parsed only when CommonUtil.isNumeric
					// accepts it. A missing or rejected value becomes 0. For example, "50" gives
					// 50, while "abc" or an absent key gives 0.
					if (array.getJSONObject(i).has("giveMoney") && CommonUtil.isNumeric(array.getJSONObject(i).getString("giveMoney")))
						rgm.setGiveMoney(Integer.valueOf(array.getJSONObject(i).getString("giveMoney")));
					else
						rgm.setGiveMoney(0);
					// The same rule applies to rchgMoney. Both values of a pair come from the same
					// array item, so item i of data becomes entry i of the list.
					if (array.getJSONObject(i).has("rchgMoney") && CommonUtil.isNumeric(array.getJSONObject(i).getString("rchgMoney")))
						rgm.setRchgMoney(Integer.valueOf(array.getJSONObject(i).getString("rchgMoney")));
					else
						rgm.setRchgMoney(0);
					arrayList.add(rgm);
				}
				// When the reply has no "data" key, setData is never called and the GiveRchg keeps
				// its own default for data.
				gr.setData(arrayList);
			}
		}
		return gr;
	}

	/**
	 * 获取首页信息
     *
	 * @param appToken
	 * @param lat
	 * @param lng
	 * @return
	 * @throws Exception
	 */
	public MainFrameInfo getHome(String appToken, String lat, String lng) throws Exception {
		String method = "getHome";
		JSONObject obj = null;
		long timestamp = System.currentTimeMillis();
		JSONObject localObject = new JSONObject();
		localObject.put("option", method);
		localObject.put("type", lat);
		localObject.put("timestamp", timestamp);
		obj = WebServiceUtil.newPost(localObject);
		MainFrameInfo mainFrameInfo = null;
		// The reply must be non-null and carry both state and error. Otherwise the else branch
		// throws the timeout message, so a reply without an "error" key is treated like no reply
		// at all.
		if ((obj != null) && (obj.has("state")) && (obj.has("error"))) {
			String state = obj.getString("state");
			String error = obj.getString("error");
			// This is tested before the general non-zero check so that the caller can tell this
			// case apart by the exact message "401" rather than by the server's error text.
			if (state.equals("401")) {
				throw new Exception("401");
			}
			if (!state.equals("0")) {
				throw new Exception(error);
			}
			// mainFrameInfo is created only here, so a successful reply without "data" makes
			// getHome return null.
			if ((obj != null) && (obj.has("data"))) {
				mainFrameInfo = new MainFrameInfo();

				if (obj.has("state"))
					mainFrameInfo.setState(obj.getInt("state"));
				if (obj.has("error"))
					mainFrameInfo.setError(obj.getString("error"));
				// Each section of data is optional. A missing banners array leaves the banner list
				// unset instead of empty.
				if (obj.getJSONObject("data").has("banners")) {
					JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("banners");
					List<Banners> bannersList = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Banners banners = new Banners();
						if (jsonArray.getJSONObject(i).has("id"))
							banners.setId(jsonArray.getJSONObject(i).getInt("id"));
						if (jsonArray.getJSONObject(i).has("link"))
							banners.setLink(jsonArray.getJSONObject(i).getString("link"));
						if (jsonArray.getJSONObject(i).has("imgSrc"))
							banners.setImgSrc(jsonArray.getJSONObject(i).getString("imgSrc"));
						if (jsonArray.getJSONObject(i).has("title"))
							banners.setTitle(jsonArray.getJSONObject(i).getString("title"));

						bannersList.add(banners);
					}
					mainFrameInfo.setBannersList(bannersList);
				}
				// The adboard is parsed only when the key exists and CommonUtil.isEmpty does not
				// reject the value read through getString. Otherwise setAdboard is never called.
				if (obj.getJSONObject("data").has("adboard") && !CommonUtil.isEmpty(obj.getJSONObject("data").getString("adboard"))) {
					JSONObject jsonObject = obj.getJSONObject("data").getJSONObject("adboard");
					Adboard adboard = new Adboard();
					if (jsonObject.has("id"))
						adboard.setId(jsonObject.getInt("id"));
					if (jsonObject.has("endTime"))
						adboard.setEndTime(jsonObject.getString("endTime"));
					if (jsonObject.has("imgSrc"))
						adboard.setImgSrc(jsonObject.getString("imgSrc"));
					if (jsonObject.has("link"))
						adboard.setLink(jsonObject.getString("link"));
					if (jsonObject.has("remark"))
						adboard.setRemark(jsonObject.getString("remark"));
					if (jsonObject.has("startTime"))
						adboard.setStartTime(jsonObject.getString("startTime"));
					if (jsonObject.has("title"))
						adboard.setTitle(jsonObject.getString("title"));
					if (jsonObject.has("createTime"))
						adboard.setCreateTime(jsonObject.getString("createTime"));
					mainFrameInfo.setAdboard(adboard);
				}
				// news is an object that wraps its own "data" array, unlike banners, which is a
				// bare array directly under data.
				if (obj.getJSONObject("data").has("news")) {
					JSONObject jsonObject = obj.getJSONObject("data").getJSONObject("news");
					if (jsonObject.has("data")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						List<News> newsList = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							News news = new News();
							// Unlike the other parsers here, these seven fields are read without
							// has checks. Any news item that lacks one of the keys makes getString
							// throw JSONException, and getHome fails.
							news.setNewsId(jsonArray.getJSONObject(i).getString("id"));
							news.setNewsTitle(jsonArray.getJSONObject(i).getString("title"));
							news.setContent(jsonArray.getJSONObject(i).getString("content"));
							news.setCreateTime(jsonArray.getJSONObject(i).getString("createTime"));
							news.setWebsite(jsonArray.getJSONObject(i).getString("website"));
							news.setRemark(jsonArray.getJSONObject(i).getString("remark"));
							news.setNewsImage(jsonArray.getJSONObject(i).getString("img"));
							newsList.add(news);
						}
						mainFrameInfo.setNewsList(newsList);
					}
				}
			}
		}
		else {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		return mainFrameInfo;
	}

	public Passport getPassport(String userId, String appToken) throws Exception {
		// The Passport is created before the request, so the method never returns null. A null
		// reply yields an empty Passport with default fields.
		Passport passport = new Passport();
		String method = "getPassport";
		JSONObject obj = null;
		long timestamp = System.currentTimeMillis();
		JSONObject localObject = new JSONObject();
		localObject.put("option", method);
		localObject.put("phone", userId);
		localObject.put("token", appToken);
		localObject.put("timestamp", timestamp);
		obj = WebServiceUtil.newPost(localObject);
		// No state is tested here, so callers must inspect state, errorFlag and error themselves
		// to see whether the call worked.
		if(obj != null) {
			if (obj.has("state")) {
				passport.setState(obj.getInt("state"));
			}
			if (obj.has("errorFlag")) {
				passport.setErrorFlag(obj.getInt("errorFlag"));
			}
			if (obj.has("error")) {
				passport.setError(obj.getString("error"));
			}
			// Each data field is copied only when present; absent keys leave the Passport's
			// defaults in place.
			if (obj.has("data")) {
				JSONObject jsonObject = obj.getJSONObject("data");
				if (jsonObject.has("chgDate")) {
					passport.setChgDate(jsonObject.getString("chgDate"));
				}
				if (jsonObject.has("stationName")) {
					passport.setStationName(jsonObject.getString("stationName"));
				}
				if (jsonObject.has("chgTime")) {
					passport.setChgTime(jsonObject.getString("chgTime"));
				}
				if (jsonObject.has("carNum")) {
					passport.setCarNum(jsonObject.getString("carNum"));
				}
				if (jsonObject.has("sortCode")) {
					passport.setSortCode(jsonObject.getString("sortCode"));
				}
				if (jsonObject.has("chgLength")) {
					passport.setChgLength(jsonObject.getString("chgLength"));
				}
				if (jsonObject.has("chgQuantity")) {
					passport.setChgQuantity(jsonObject.getString("chgQuantity"));
				}
				if (jsonObject.has("money")) {
					passport.setMoney(jsonObject.getString("money"));
				}
				if (jsonObject.has("randNum")) {
					passport.setRandNum(jsonObject.getString("randNum"));
				}
			}
		}
		return passport;
	}

	/**
	 * 获得搜索结果列表
	 *
	 * @param keyWord
	 * @param currentLongitude
	 * @param currentLatitude
	 * @return
	 * @throws Exception
	 */
	public List<Overlay> getNearbyStationByKeyWord(String keyWord, String currentLongitude, String currentLatitude) throws Exception {
		String method = "getNearbyStationByKeyWord";
		JSONObject obj = null;
		long timestamp = System.currentTimeMillis();
		JSONObject localObject = new JSONObject();
		localObject.put("option", method);
		localObject.put("keyWord", keyWord);
		localObject.put("lng", currentLongitude);
		localObject.put("lat", currentLatitude);
		localObject.put("timestamp", timestamp);
		obj = WebServiceUtil.newPost(localObject);
		// The same validation applies as in getHome. Any failure falls through to the timeout
		// exception at the end of the method.
		if ((obj != null) && (obj.has("state")) && (obj.has("error"))) {
			String state = obj.getString("state");
			String error = obj.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			}
			if (!state.equals("0")) {
				throw new Exception(error);
			}
			// The list is created after the state checks, so a successful reply without "data"
			// returns an empty list rather than null.
			List<Overlay> overlays = new ArrayList<>();
			if ((obj != null) && (obj.has("data"))) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					Overlay overlay = new Overlay();
					if (array.getJSONObject(i).has("id"))
						overlay.setStationId(array.getJSONObject(i).getString("id"));
					if (array.getJSONObject(i).has("name"))
						overlay.setCsName(array.getJSONObject(i).getString("name"));
					if (array.getJSONObject(i).has("stationType"))
						overlay.setStationType(array.getJSONObject(i).getString("stationType"));
					if (array.getJSONObject(i).has("stationModel"))
						overlay.setStationModel(array.getJSONObject(i).getString("stationModel"));
					if (array.getJSONObject(i).has("address"))
						overlay.setCsAddress(array.getJSONObject(i).getString("address"));
					if (array.getJSONObject(i).has("totalPrice"))
						overlay.setTotalPrice(array.getJSONObject(i).getString("totalPrice"));
					if (array.getJSONObject(i).has("isBusinessModel"))
						overlay.setIsBusinessModel(array.getJSONObject(i).getString("isBusinessModel"));
					if (array.getJSONObject(i).has("businessModel"))
						overlay.setBusinessModel(array.getJSONObject(i).getString("businessModel"));
					if (array.getJSONObject(i).has("isParkingModel"))
						overlay.setIsParkingModel(array.getJSONObject(i).getString("isParkingModel"));
					if (array.getJSONObject(i).has("parkingCharge"))
						overlay.setParkingCharge(array.getJSONObject(i).getString("parkingCharge"));
					if (array.getJSONObject(i).has("isPrivate"))
						overlay.setIsPrivate(array.getJSONObject(i).getString("isPrivate"));
					if (array.getJSONObject(i).has("isCharge"))
						overlay.setIsCharge(array.getJSONObject(i).getString("isCharge"));
					if (array.getJSONObject(i).has("isBookable"))
						overlay.setIsBookable(array.getJSONObject(i).getString("isBookable"));
					if (array.getJSONObject(i).has("elecPrice"))
						overlay.setElecPrice(array.getJSONObject(i).getString("elecPrice"));
					if (array.getJSONObject(i).has("servPrice"))
						overlay.setServPrice(array.getJSONObject(i).getString("servPrice"));
					if (array.getJSONObject(i).has("slowTotal"))
						overlay.setSlowTotal(array.getJSONObject(i).getString("slowTotal"));
					if (array.getJSONObject(i).has("fastTotal"))
						overlay.setFastTotal(array.getJSONObject(i).getString("fastTotal"));
					if (array.getJSONObject(i).has("slowFree"))
						overlay.setSlowFree(array.getJSONObject(i).getString("slowFree"));
					if (array.getJSONObject(i).has("fastFree"))
						overlay.setFastFree(array.getJSONObject(i).getString("fastFree"));
					// lat and lng arrive as strings and are parsed with Double.valueOf. For
					// example, "31.23" becomes 31.23, but non-numeric text throws
					// NumberFormatException and aborts the whole result list.
					if (array.getJSONObject(i).has("lat"))
						overlay.setLatitude(Double.valueOf(array.getJSONObject(i).getString("lat")));
					if (array.getJSONObject(i).has("lng"))
						overlay.setLongitude(Double.valueOf(array.getJSONObject(i).getString("lng")));
					if (array.getJSONObject(i).has("pileCount"))
						overlay.setPileCount(array.getJSONObject(i).getString("pileCount"));
					if (array.getJSONObject(i).has("pileFree"))
						overlay.setPileFree(array.getJSONObject(i).getString("pileFree"));
					if (array.getJSONObject(i).has("distance"))
						overlay.setDistance(array.getJSONObject(i).getString("distance"));
					// One Overlay is added per array item in server order, even when the item
					// contains none of the expected keys.
					overlays.add(overlay);
				}
			}
			return overlays;
		}
		throw new Exception("网络通信连接超时,请检查网络");
	}

	/**
	 * 获取电站是否收藏
	 *
	 * @param userId
	 * @param csId
	 * @param appToken
	 * @return
	 * @throws Exception
	 */
	public int getStationFavorite(String userId, String csId, String appToken) throws Exception {
		String method = "getStationFavorite";
		JSONObject obj = null;
		long timestamp = System.currentTimeMillis();
		JSONObject localObject = new JSONObject();
		localObject.put("option", method);
		localObject.put("phone", userId);
		localObject.put("stationId", csId);
		localObject.put("token", appToken);
		localObject.put("timestamp", timestamp);
		obj = WebServiceUtil.newPost(localObject);
		// data is parsed as an int only when the state string is "0". A null reply, a missing key
		// or any other state returns 0, so the caller cannot tell a failed call from a data value
		// of 0. Non-numeric data throws NumberFormatException.
		if ((obj != null) && (obj.has("state")) && (obj.has("data")) && (obj.getString("state").equals("0"))) {
			return Integer.valueOf(obj.getString("data"));
		}
		return 0;
	}

	public StationInfo getStation(String csId) throws Exception {
		String method = "getStation";
		// The picture and pile lists are created up front but attached to stationInfo only when
		// the matching array is present.
		StationInfo stationInfo = new StationInfo();
		List<StationPics> stationPicsList = new ArrayList<>();
		List<Pile> pileList = new ArrayList<>();
		JSONObject obj = null;
		long timestamp = System.currentTimeMillis();
		JSONObject localObject = new JSONObject();
		localObject.put("option", method);
		localObject.put("stationId", csId);
		localObject.put("timestamp", timestamp);
		obj = WebServiceUtil.newPost(localObject);
		// All validation happens before any parsing, so nothing is built when the reply is missing
		// or reports an error.
		if (!((obj != null) && (obj.has("state")) && (obj.has("error")))) {
			throw new Exception("网络通信连接超时,请检查网络");
		}
		String state = obj.getString("state");
		String error = obj.getString("error");
		if (state.equals("401")) {
			throw new Exception("401");
		}
		if (!state.equals("0")) {
			throw new Exception(error);
		}
		// getJSONObject throws JSONException when "data" is absent or is not an object, so a
		// successful state with no data fails here.
		JSONObject jsonObject = obj.getJSONObject("data");
		// optJSONArray returns null when the key is absent or holds something other than an array,
		// so such values are skipped silently instead of throwing.
		if (jsonObject.optJSONArray("pics") != null) {
			JSONArray stationPicsJA = obj.getJSONObject("data").getJSONArray("pics");
			for (int i = 0; i < stationPicsJA.length(); i++) {
				StationPics stationPics = new StationPics();
				if (stationPicsJA.getJSONObject(i).has("id"))
					stationPics.setId(stationPicsJA.getJSONObject(i).getString("id"));
				if (stationPicsJA.getJSONObject(i).has("url"))
					stationPics.setUrl(stationPicsJA.getJSONObject(i).getString("url"));
				stationPicsList.add(stationPics);
			}
			stationInfo.setStationPicsList(stationPicsList);
		}
		if (jsonObject.optJSONArray("pileGuns") != null) {
			// Each element of pileGuns becomes one Pile, kept in array order.
			JSONArray pileJA = jsonObject.getJSONArray("pileGuns");
			for (int i = 0; i < pileJA.length(); i++) {
				Pile pile = new Pile();
				if (pileJA.getJSONObject(i).has("id"))
					pile.setPileId(pileJA.getJSONObject(i).getString("id"));
				if (pileJA.getJSONObject(i).has("gunCode"))
					pile.setGunCode(pileJA.getJSONObject(i).getString("gunCode"));
				if (pileJA.getJSONObject(i).has("gunSn"))
					pile.setGunSn(pileJA.getJSONObject(i).getString("gunSn"));
				if (pileJA.getJSONObject(i).has("pileModel"))
					pile.setPileModel(pileJA.getJSONObject(i).getString("pileModel"));
				// Several JSON keys differ from the setter names. pileSortCode feeds sortCode,
				// status feeds state, power feeds maxPower and current feeds outCurrent, so
				// renaming either side needs care.
				if (pileJA.getJSONObject(i).has("pileSortCode"))
					pile.setSortCode(pileJA.getJSONObject(i).getString("pileSortCode"));
				if (pileJA.getJSONObject(i).has("parkingCode"))
					pile.setParkingCode(pileJA.getJSONObject(i).getString("parkingCode"));
				if (pileJA.getJSONObject(i).has("pileType"))
					pile.setPileType(pileJA.getJSONObject(i).getString("pileType"));
				if (pileJA.getJSONObject(i).has("status"))
					pile.setState(pileJA.getJSONObject(i).getString("status"));
				if (pileJA.getJSONObject(i).has("onlineState"))
					pile.setOnlineState(pileJA.getJSONObject(i).getString("onlineState"));
				if (pileJA.getJSONObject(i).has("level"))
					pile.setLevel(pileJA.getJSONObject(i).getString("level"));
				if (pileJA.getJSONObject(i).has("remainTime"))
					pile.setRemainTime(pileJA.getJSONObject(i).getString("remainTime"));
				if (pileJA.getJSONObject(i).has("chgLength"))
					pile.setChgLength(pileJA.getJSONObject(i).getString("chgLength"));
				if (pileJA.getJSONObject(i).has("chgLength"))
					pile.setChgLength(pileJA.getJSONObject(i).getString("chgLength"));
				if (pileJA.getJSONObject(i).has("power"))
					pile.setMaxPower(pileJA.getJSONObject(i).getString("power"));
				if (pileJA.getJSONObject(i).has("current"))
					pile.setOutCurrent(pileJA.getJSONObject(i).getString("current"));
				pileList.add(pile);
			}
			stationInfo.setPileList(pileList);
		}
		// On success the result is always non-null, even when neither pics nor pileGuns was
		// present.
		return stationInfo;
	}
}
