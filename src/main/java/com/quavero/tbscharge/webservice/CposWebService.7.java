/*
 * Wraps the remote calls of a charging-station app. Each public method puts an "option" name, its
 * arguments and a current-millis "timestamp" into a JSONObject, posts it through
 * WebServiceUtil.newPost, and checks the reply the same way. A null reply, or one lacking "state"
 * or "error", raises a fixed network-timeout message; state "401" raises an exception whose
 * message is exactly "401"; any state other than "0" raises the server's error text. Only after
 * that check are keys under "data" copied into entity objects, each key set only when present. The
 * private getArticle turns one community post into an Article for the three post-reading calls.
 */
package com.quavero.tbscharge.webservice;
import com.quavero.tbscharge.entity.Article;
import com.quavero.tbscharge.entity.BuildingPileApply;
import com.quavero.tbscharge.entity.Comment;
import com.quavero.tbscharge.entity.Invitation;
import com.quavero.tbscharge.entity.MonthBill;
import com.quavero.tbscharge.entity.Overlay;
import com.quavero.tbscharge.entity.RefundmentInfo;
import com.quavero.tbscharge.entity.Zan;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields, so calls share no state and can run in any order. A caller can tell a
 * session failure apart by comparing the exception message with "401". Every other failure message
 * is either the fixed timeout text or whatever the server placed in error.
 */
public class CposWebService {

    /**
     * Looks up one station and sends the caller's position as lat and lng. It returns an Overlay
     * even when the reply has no data, with every field left at its default.
     */
    public Overlay getStationDetail(String stationId, double lat, double lng) throws Exception {
        JSONObject params = new JSONObject();
        params.put("option", "getStationDetail");
        params.put("stationId", stationId);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        // This check runs before any getString call. A reply missing either key therefore fails
        // with the timeout message instead of a JSONException from getString.
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // msg receives the state code and state receives the error text, and the 401 and "0" tests
        // read msg. For example, {"state":"2","error":"busy"} throws Exception("busy"), while
        // {"state":"0","error":""} passes through to parsing.
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        Overlay overlay = new Overlay();
        // A successful reply without data still returns the blank Overlay created just above, so
        // callers must not treat a returned object as proof that the station was found.
        if (jsonObject.has("data")) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            if (jsonObject1.has("id")) {
                overlay.setStationId(jsonObject1.getString("id"));
            }
            if (jsonObject1.has("name")) {
                overlay.setCsName(jsonObject1.getString("name"));
            }
            if (jsonObject1.has("stationType")) {
                overlay.setStationType(jsonObject1.getString("stationType"));
            }
            if (jsonObject1.has("stationModel")) {
                overlay.setStationModel(jsonObject1.getString("stationModel"));
            }
            if (jsonObject1.has("address")) {
                overlay.setCsAddress(jsonObject1.getString("address"));
            }
            if (jsonObject1.has("totalPrice")) {
                overlay.setTotalPrice(jsonObject1.getString("totalPrice"));
            }
            if (jsonObject1.has("isBusinessModel")) {
                overlay.setIsBusinessModel(jsonObject1.getString("isBusinessModel"));
            }
            if (jsonObject1.has("businessModel")) {
                overlay.setBusinessModel(jsonObject1.getString("businessModel"));
            }
            if (jsonObject1.has("isParkingModel")) {
                overlay.setIsParkingModel(jsonObject1.getString("isParkingModel"));
            }
            if (jsonObject1.has("parkingCharge")) {
                overlay.setParkingCharge(jsonObject1.getString("parkingCharge"));
            }
            if (jsonObject1.has("isPrivate")) {
                overlay.setIsPrivate(jsonObject1.getString("isPrivate"));
            }
            if (jsonObject1.has("isCharge")) {
                overlay.setIsCharge(jsonObject1.getString("isCharge"));
            }
            if (jsonObject1.has("isBookable")) {
                overlay.setIsBookable(jsonObject1.getString("isBookable"));
            }
            if (jsonObject1.has("elecPrice")) {
                overlay.setElecPrice(jsonObject1.getString("elecPrice"));
            }
            if (jsonObject1.has("servPrice")) {
                overlay.setServPrice(jsonObject1.getString("servPrice"));
            }
            if (jsonObject1.has("slowTotal")) {
                overlay.setSlowTotal(jsonObject1.getString("slowTotal"));
            }
            if (jsonObject1.has("fastTotal")) {
                overlay.setFastTotal(jsonObject1.getString("fastTotal"));
            }
            if (jsonObject1.has("slowFree")) {
                overlay.setSlowFree(jsonObject1.getString("slowFree"));
            }
            if (jsonObject1.has("fastFree")) {
                overlay.setFastFree(jsonObject1.getString("fastFree"));
            }
            // Only lat and lng are converted, with Double.valueOf, so a non-numeric value there
            // raises NumberFormatException out of this method. Every other field stays a string,
            // including numeric-looking ones such as totalPrice, pileCount and distance.
            if (jsonObject1.has("lat")) {
                overlay.setLatitude(Double.valueOf(jsonObject1.getString("lat")));
            }
            if (jsonObject1.has("lng")) {
                overlay.setLongitude(Double.valueOf(jsonObject1.getString("lng")));
            }
            if (jsonObject1.has("pileCount")) {
                overlay.setPileCount(jsonObject1.getString("pileCount"));
            }
            if (jsonObject1.has("pileFree")) {
                overlay.setPileFree(jsonObject1.getString("pileFree"));
            }
            if (jsonObject1.has("distance")) {
                overlay.setDistance(jsonObject1.getString("distance"));
            }
        }
        return overlay;
    }

    /**
     * Reports the app version for the phone and always tags the client as "android". Nothing is
     * returned, so success is signalled only by the absence of an exception.
     */
    public void updateAppVersion(String phone, String versionCode, String token) throws Exception {
        JSONObject params = new JSONObject();
        params.put("option", "updateAppVersion");
        params.put("phone", phone);
        params.put("appType", "android");
        params.put("versionCode", versionCode);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
    }

    /**
     * Sends a like status for one post and returns that post as the server's reply describes it.
     */
    public Article likeCommunityComments(String phone, String commentsId, String status, String token) throws Exception {
        JSONObject params = new JSONObject();
        params.put("option", "likeCommunityComments");
        params.put("phone", phone);
        params.put("status", status);
        params.put("appType", "android");
        params.put("commentsId", commentsId);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        // This preset object is what the caller gets when data is absent. It still carries state
        // "0" and the error text.
        Article article = new Article();
        article.setState(msg);
        article.setError(state);
        if (jsonObject.has("data")) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            // getArticle builds a fresh Article that replaces the preset one. That is why state
            // and error are copied again onto the result.
            article = getArticle(jsonObject1);
            if (article != null) {
                article.setState(msg);
                article.setError(state);
            }
        }
        return article;
    }


    /**
     * 发表评论
     *
     * @param content 内容
     * @param imgs    图片的地址List
     */
    public Article publishCommunityComments(String phone, String type, String content, List<String> imgs, List<String> marks, String stationId, String token) throws Exception {
        Article article = new Article();
        // The two lists go into a map so that the JSONObject(Map) constructor stores them as
        // arrays under imgsStr and marks. The scalar fields are then added with put on the same
        // object.
        Map<String, List<String>> paramsMap = new HashMap<>();
        paramsMap.put("imgsStr", imgs);
        paramsMap.put("marks", marks);
        JSONObject params = new JSONObject(paramsMap);
        params.put("option", "publishCommunityComments");
        params.put("phone", phone);
        params.put("appType", "android");
        params.put("type", type);
        params.put("content", content);
        params.put("stationId", stationId);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        // Any data in the reply is ignored. The returned Article carries only state and error, and
        // after the checks above its state is always "0".
        article.setState(msg);
        article.setError(state);
        return article;
    }

    /**
     * Posts a reply on one post, addressed to toUserId, and returns the comment list of the post
     * as found in the reply's data.
     */
    public List<Comment> commentCommunityComments(String phone, String commentsId, String toUserId, String content,
                                                  String token) throws Exception {
        // This empty list is returned unchanged when the reply has no data.
        List<Comment> commentList = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("option", "commentCommunityComments");
        params.put("phone", phone);
        params.put("appType", "android");
        params.put("commentsId", commentsId);
        params.put("toUserId", toUserId);
        params.put("content", content);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        Article article = new Article();
        article.setState(msg);
        article.setError(state);
        if (jsonObject.has("data")) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            article = getArticle(jsonObject1);
            if (article != null) {
                article.setState(msg);
                article.setError(state);
                // Only the parsed post's comment list is returned, and its other fields are
                // dropped. If data had no commentList key, getArticle never calls setCommentList,
                // so this returns whatever Article holds by default.
                return article.getCommentList();
            }
        }
        return commentList;
    }

    /**
     * Loads posts filtered by commentsType and stationId. lastPublishDate is sent under the key
     * time.
     */
    public List<Article> getCommunityComments(String phone, String lastPublishDate, String type, String
            stationId, String token) throws Exception {
        List<Article> articleList = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("option", "getCommunityComments");
        params.put("phone", phone);
        params.put("appType", "android");
        params.put("time", lastPublishDate);
        params.put("token", token);
        params.put("commentsType", type);
        params.put("stationId", stationId);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        if (jsonObject.has("data")) {
            // Here data must be an array, unlike the single object in the like and comment calls.
            // Each element becomes one Article in the server's order, and a reply without data
            // gives an empty list.
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.getJSONObject(i);
                Article article = getArticle(jsonObject1);
                articleList.add(article);
            }
        }
        return articleList;
    }

    /**
     * Maps one post object onto a new Article and always returns a non-null object. It never sets
     * state or error; callers that need them add them afterward.
     */
    private Article getArticle(JSONObject jsonObject1) throws Exception {
        Article article = new Article();
        if (jsonObject1.has("type")) {
            article.setType(jsonObject1.getString("type"));
            // Station fields are read only when type is exactly "station". For example,
            // {"type":"station","stationName":"A"} sets stationTitle to "A", while
            // {"type":"user","stationName":"A"} leaves it unset. With no type key at all, the
            // station block is skipped as well.
            if (article.getType().equals("station")) {
                if (jsonObject1.has("stationId")) {
                    article.setStationId(jsonObject1.getString("stationId"));
                }
                if (jsonObject1.has("stationName")) {
                    article.setStationTitle(jsonObject1.getString("stationName"));
                }
                if (jsonObject1.has("stationAddress")) {
                    article.setStationAddress(jsonObject1.getString("stationAddress"));
                }
                if (jsonObject1.has("stationImg")) {
                    article.setStationImage(jsonObject1.getString("stationImg"));
                }
            }
        }
        if (jsonObject1.has("mark")) {
            article.setMark(jsonObject1.getString("mark"));
        }
        // Several reply keys map to differently named fields: commentsId becomes id, publishDate
        // becomes time, userName becomes name, and avatar goes through setAvator.
        if (jsonObject1.has("commentsId")) {
            article.setId(jsonObject1.getString("commentsId"));
        }
        if (jsonObject1.has("content")) {
            article.setContent(jsonObject1.getString("content"));
        }
        if (jsonObject1.has("publishDate")) {
            article.setTime(jsonObject1.getString("publishDate"));
        }
        if (jsonObject1.has("userName")) {
            article.setName(jsonObject1.getString("userName"));
        }
        if (jsonObject1.has("avatar")) {
            article.setAvator(jsonObject1.getString("avatar"));
        }
        // Each likeList entry becomes a Zan with uid as its id and userName as its name. An entry
        // with neither key still adds an empty Zan, so the list length always equals the array
        // length.
        if (jsonObject1.has("likeList")) {
            List<Zan> zanList = new ArrayList<>();
            JSONArray array1 = jsonObject1.getJSONArray("likeList");
            for (int k = 0; k < array1.length(); k++) {
                Zan zan = new Zan();
                if (array1.getJSONObject(k).has("uid")) {
                    zan.setId(array1.getJSONObject(k).getString("uid"));
                }
                if (array1.getJSONObject(k).has("userName")) {
                    zan.setName(array1.getJSONObject(k).getString("userName"));
                }
                zanList.add(zan);
            }
            article.setZanList(zanList);
        }
        if (jsonObject1.has("imgs")) {
            JSONArray array5 = jsonObject1.getJSONArray("imgs");
            // urls is sized to the array and keeps its order. For example, ["a.jpg","b.jpg"] gives
            // urls[0]="a.jpg" and urls[1]="b.jpg".
            String[] urls = new String[array5.length()];
            for (int k = 0; k < array5.length(); k++) {
                urls[k] = array5.getString(k);
            }
            article.setUrls(urls);
        }
        if (jsonObject1.has("isLike")) {
            String isLike = jsonObject1.getString("isLike");
            article.setIsLike(isLike);
        }
        // Each comment entry is copied key by key, with commentId and id kept as separate fields.
        // Entries missing any key are still added, so comment positions match the array.
        if (jsonObject1.has("commentList")) {
            List<Comment> commentList = new ArrayList<>();
            JSONArray array6 = jsonObject1.getJSONArray("commentList");
            for (int k = 0; k < array6.length(); k++) {
                Comment comment = new Comment();
                if (array6.getJSONObject(k).has("content")) {
                    comment.setContent(array6.getJSONObject(k).getString("content"));
                }
                if (array6.getJSONObject(k).has("commentTime")) {
                    comment.setCommentTime(array6.getJSONObject(k).getString("commentTime"));
                }
                if (array6.getJSONObject(k).has("toUserId")) {
                    comment.setToUserId(array6.getJSONObject(k).getString("toUserId"));
                }
                if (array6.getJSONObject(k).has("toUserId")) {
                    comment.setToUserId(array6.getJSONObject(k).getString("toUserId"));
                }
                if (array6.getJSONObject(k).has("toUserName")) {
                    comment.setToUserName(array6.getJSONObject(k).getString("toUserName"));
                }
                if (array6.getJSONObject(k).has("fromUserId")) {
                    comment.setFromUserId(array6.getJSONObject(k).getString("fromUserId"));
                }
                if (array6.getJSONObject(k).has("fromUserName")) {
                    comment.setFromUserName(array6.getJSONObject(k).getString("fromUserName"));
                }
                if (array6.getJSONObject(k).has("commentId")) {
                    comment.setCommentId(array6.getJSONObject(k).getString("commentId"));
                }
                if (array6.getJSONObject(k).has("id")) {
                    comment.setId(array6.getJSONObject(k).getString("id"));
                }
                commentList.add(comment);
            }
            article.setCommentList(commentList);
        }
        return article;
    }

    /**
     * Fetches per-month statistics for the phone under option "monthBill". A reply without data
     * yields an empty list.
     */
    public List<MonthBill> getMonthBill(String phone, String token) throws Exception {
        List<MonthBill> monthBillList = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("option", "monthBill");
        params.put("phone", phone);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        if (jsonObject.has("data")) {
            // Each data element becomes one MonthBill, with year and month kept as separate
            // strings. Amounts such as chargeMoney and rechargeMoney are stored as text with no
            // conversion.
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                MonthBill monthBill = new MonthBill();
                // getJSONObject(i) is looked up again for every key. Each lookup reads the same
                // element i, so all fields of one MonthBill come from one entry.
                if (array.getJSONObject(i).has("chargeQuantity")) {
                    monthBill.setChargeQuantity(array.getJSONObject(i).getString("chargeQuantity"));
                }
                if (array.getJSONObject(i).has("chargeLength")) {
                    monthBill.setChargeLength(array.getJSONObject(i).getString("chargeLength"));
                }
                if (array.getJSONObject(i).has("chargeMoney")) {
                    monthBill.setChargeMoney(array.getJSONObject(i).getString("chargeMoney"));
                }
                if (array.getJSONObject(i).has("month")) {
                    monthBill.setMonth(array.getJSONObject(i).getString("month"));
                }
                if (array.getJSONObject(i).has("rechargeMoney")) {
                    monthBill.setRechargeMoney(array.getJSONObject(i).getString("rechargeMoney"));
                }
                if (array.getJSONObject(i).has("year")) {
                    monthBill.setYear(array.getJSONObject(i).getString("year"));
                }
                monthBillList.add(monthBill);
            }
        }
        return monthBillList;
    }

    //获取邀请信息
    public Invitation getInvitation(String phone, String token) throws Exception {
        // The Invitation is created before the request. A successful reply without data therefore
        // returns it blank.
        Invitation invitation = new Invitation();
        JSONObject params = new JSONObject();
        params.put("option", "getInviteInfo");
        params.put("phone", phone);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        if (jsonObject.has("data")) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            if (jsonObject1.has("id")) {
                invitation.setId(jsonObject1.getString("id"));
            }
            // This state is a field read from inside data and stored on the Invitation. It is
            // separate from the top-level response state checked above.
            if (jsonObject1.has("state")) {
                invitation.setState(jsonObject1.getString("state"));
            }
            if (jsonObject1.has("name")) {
                invitation.setName(jsonObject1.getString("name"));
            }
            if (jsonObject1.has("remarks")) {
                invitation.setRemarks(jsonObject1.getString("remarks"));
            }
            if (jsonObject1.has("startTime")) {
                invitation.setStartTime(jsonObject1.getString("startTime"));
            }
            if (jsonObject1.has("endTime")) {
                invitation.setEndTime(jsonObject1.getString("endTime"));
            }
            if (jsonObject1.has("url")) {
                invitation.setUrl(jsonObject1.getString("url"));
            }
            if (jsonObject1.has("inviteType")) {
                invitation.setInviteType(jsonObject1.getString("inviteType"));
            }
            if (jsonObject1.has("x1")) {
                invitation.setX1(jsonObject1.getString("x1"));
            }
            if (jsonObject1.has("x2")) {
                invitation.setX2(jsonObject1.getString("x2"));
            }
            if (jsonObject1.has("y1")) {
                invitation.setY1(jsonObject1.getString("y1"));
            }
            if (jsonObject1.has("y2")) {
                invitation.setY2(jsonObject1.getString("y2"));
            }
            if (jsonObject1.has("imgSrcApp")) {
                invitation.setImgSrcApp(jsonObject1.getString("imgSrcApp"));
            }
        }
        return invitation;
    }


    //申请建桩
    public BuildingPileApply buildingPileApply(String phone, String proposer, String proposerTel, String motorcycleType, String buildPileType, String pilePlace, String remark, String token) throws Exception {
        // The returned object only echoes the outcome of the request; none of the application
        // fields sent here are copied back into it.
        BuildingPileApply apply = new BuildingPileApply();
        JSONObject params = new JSONObject();
        params.put("option", "buildingPileApply");
        params.put("phone", phone);
        params.put("proposer", proposer);
        params.put("proposerTel", proposerTel);
        params.put("motorcycleType", motorcycleType);
        params.put("buildPileType", buildPileType);
        params.put("pilePlace", pilePlace);
        params.put("remark", remark);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        // Only state and error are set, and data in the reply is ignored. Reaching this line means
        // state is "0".
        apply.setError(state);
        apply.setState(msg);
        return apply;
    }

    //查询余额信息
    public RefundmentInfo refundmentInfo(String phone, String token) throws Exception {
        // Reads three balance figures: money, cannotRefundMoney and canRefundMoney. They are
        // copied as strings with no arithmetic between them.
        JSONObject params = new JSONObject();
        params.put("option", "refundmentInfo");
        params.put("phone", phone);
        params.put("token", token);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject jsonObject = WebServiceUtil.newPost(params);
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String msg = jsonObject.getString("state");
        String state = jsonObject.getString("error");
        if (msg.equals("401")) {
            throw new Exception("401");
        } else if (!msg.equals("0")) {
            throw new Exception(state);
        }
        RefundmentInfo refundmentInfo = new RefundmentInfo();
        // Unlike the other methods, there is no has("data") check. org.json's getJSONObject throws
        // JSONException when the key is missing or not an object, so a success reply without data
        // fails at this line.
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        // Each of the three keys is optional. A missing one leaves the matching RefundmentInfo
        // field at its default rather than failing.
        if (jsonObject1.has("money")) {
            refundmentInfo.setMoney(jsonObject1.getString("money"));
        }
        if (jsonObject1.has("cannotRefundMoney")) {
            refundmentInfo.setCannotRefundMoney(jsonObject1.getString("cannotRefundMoney"));
        }
        if (jsonObject1.has("canRefundMoney")) {
            refundmentInfo.setCanRefundMoney(jsonObject1.getString("canRefundMoney"));
        }
        return refundmentInfo;
    }

}
