package com.welbebex.fscharge.webservice;

import com.welbebex.fscharge.bbs.Article;
import com.welbebex.fscharge.bbs.Comment;
import com.welbebex.fscharge.bbs.Zan;
import com.welbebex.fscharge.entity.Invitation;
import com.welbebex.fscharge.entity.MonthBill;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.StationPics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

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

	public Overlay getStationDetail(String stationId, double lat, double lng)
			throws Exception {
		JSONObject send = new JSONObject();
		send.put("option", "getStationDetail");
		send.put("stationId", stationId);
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
		article.setState(state);
		article.setError(error);


		return article;
	}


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
		Article article = new Article();
		article.setState(state);
		article.setError(error);
		if (json.has("data")) {
			JSONObject dataJson = json.getJSONObject("data");
			Article dataArticle = getArticle(dataJson);
			if (dataArticle != null) {
				dataArticle.setState(state);
				dataArticle.setError(error);

				commentList = dataArticle.getCommentList();
			}
		}

		return commentList;
	}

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
				Article a = getArticle(dataJson);
				list.add(a);
			}
		}
		return list;
	}

	private Article getArticle(JSONObject dataJson) throws Exception {
		Article article = new Article();
		if (dataJson.has("type")) {
			article.setType(dataJson.getString("type"));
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
				if (commentArray.getJSONObject(j).has("id"))
					comment.setId(commentArray.getJSONObject(j).getString("id"));
				commentList.add(comment);
			}
			article.setCommentList(commentList);
		}
		return article;
	}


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

}
