package com.welbebex.fscharge.webservice;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.entity.Favorite;
import com.welbebex.fscharge.entity.NearbyStationData;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.entity.SelectLab;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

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
		if (json.has("account")) {
			account.setUid(json.getJSONObject("account").getString("uid"));
		}
		return account;
	}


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
	
	public List<Pile> loadPileByStationId(String stationId, String pileCode,
			String pileState, String chargeMode, String pageNum) throws Exception {
		String state = null, error = null;
		JSONArray jsonArray = null;
		JSONObject sendJson = null, json = null;
		List<Pile> pileList = null;
		Pile pile = null;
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

}
