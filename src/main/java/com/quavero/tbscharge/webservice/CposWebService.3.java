/*
 * Wraps each backend operation of a charging-station app as one blocking method: it builds a JSON
 * request whose "option" key names the operation, adds the caller's fields and a millisecond
 * "timestamp", sends it through WebServiceUtil.newPost and turns the JSON reply into entity
 * objects. Most methods share one reply protocol. A null reply, or one lacking "state" or "error",
 * becomes a connectivity exception; state "401" becomes an exception whose message is exactly
 * "401"; state "0" is success; any other state throws with the server's "error" text. The
 * payment-result, WeChat order and vehicle methods relax this protocol, and getYlOrder skips it
 * with a plain HTTP read. No fields are held, so calls share no state and need no order.
 */
package com.quavero.tbscharge.webservice;
import com.quavero.tbscharge.entity.AliPay;
import com.quavero.tbscharge.entity.Favorite;
import com.quavero.tbscharge.entity.LicensePlate;
import com.quavero.tbscharge.entity.News;
import com.quavero.tbscharge.entity.Overlay;
import com.quavero.tbscharge.entity.Peccancy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can be shared and its methods called in any order; each call
 * builds and sends its own request.
 */
public class CposWebService {

    /**
     * 查询充电桩
     */
    public List<Overlay> getNearbyStation(String keyWord, String lng, String lat, String chargeMode, String parkingCharge, String businessMode, String pileState, String selectLabels, String pageNum) throws Exception {
        // Builds the request body. With org.json, putting a null value removes the key, so a null
        // filter is simply absent from the request rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getNearbyStation");
        jsonObject.put("keyWord", keyWord);
        jsonObject.put("chargeMode", chargeMode);
        jsonObject.put("parkingCharge", parkingCharge);
        jsonObject.put("businessMode", businessMode);
        jsonObject.put("selectLabels", selectLabels);
        jsonObject.put("pileState", pileState);
        jsonObject.put("lng", lng);
        jsonObject.put("lat", lat);
        jsonObject.put("pageNum", pageNum);
        // Every request in this class carries the current time in milliseconds as a number under
        // "timestamp".
        jsonObject.put("timestamp", System.currentTimeMillis());
        // The reply may be null, so it is checked before any key is read.
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        // Both keys must be present even on success, because getString below throws on a missing
        // key. A reply missing either one is reported with the same fixed network-timeout message
        // as no reply at all.
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // The state is compared as text, so success and 401 are recognised only by the exact
        // strings "0" and "401".
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        // Throwing the bare code as the message lets a caller tell this case apart by message
        // alone, without depending on the server's error wording.
        if (mark.equals("401")) {
            throw new Exception("401");
        } else if (mark.equals("0")) {
            // Starts empty, so a success reply without "data" returns an empty list rather than
            // failing.
            List<Overlay> list = new ArrayList<>();
            if (recvJSON.has("data")) {
                JSONArray data = recvJSON.getJSONArray("data");
                // Each array element must be a JSON object, or getJSONObject throws and the whole
                // page is lost. Items become Overlays in server order, one per element.
                for (int i = 0; i < data.length(); i++) {
                    Overlay overlay = new Overlay();
                    // Each field is copied only when its key is present, so a missing key leaves
                    // that Overlay property at its default instead of throwing.
                    if (data.getJSONObject(i).has("id")) {
                        overlay.setStationId(data.getJSONObject(i).getString("id"));
                    }
                    if (data.getJSONObject(i).has("name")) {
                        overlay.setCsName(data.getJSONObject(i).getString("name"));
                    }
                    if (data.getJSONObject(i).has("stationType")) {
                        overlay.setStationType(data.getJSONObject(i).getString("stationType"));
                    }
                    if (data.getJSONObject(i).has("stationModel")) {
                        overlay.setStationModel(data.getJSONObject(i).getString("stationModel"));
                    }
                    if (data.getJSONObject(i).has("address")) {
                        overlay.setCsAddress(data.getJSONObject(i).getString("address"));
                    }
                    if (data.getJSONObject(i).has("totalPrice")) {
                        overlay.setTotalPrice(data.getJSONObject(i).getString("totalPrice"));
                    }
                    if (data.getJSONObject(i).has("isBusinessModel")) {
                        overlay.setIsBusinessModel(data.getJSONObject(i).getString("isBusinessModel"));
                    }
                    if (data.getJSONObject(i).has("businessModel")) {
                        overlay.setBusinessModel(data.getJSONObject(i).getString("businessModel"));
                    }
                    if (data.getJSONObject(i).has("isParkingModel")) {
                        overlay.setIsParkingModel(data.getJSONObject(i).getString("isParkingModel"));
                    }
                    if (data.getJSONObject(i).has("parkingCharge")) {
                        overlay.setParkingCharge(data.getJSONObject(i).getString("parkingCharge"));
                    }
                    if (data.getJSONObject(i).has("isPrivate")) {
                        overlay.setIsPrivate(data.getJSONObject(i).getString("isPrivate"));
                    }
                    if (data.getJSONObject(i).has("isCharge")) {
                        overlay.setIsCharge(data.getJSONObject(i).getString("isCharge"));
                    }
                    if (data.getJSONObject(i).has("isBookable")) {
                        overlay.setIsBookable(data.getJSONObject(i).getString("isBookable"));
                    }
                    if (data.getJSONObject(i).has("elecPrice")) {
                        overlay.setElecPrice(data.getJSONObject(i).getString("elecPrice"));
                    }
                    if (data.getJSONObject(i).has("servPrice")) {
                        overlay.setServPrice(data.getJSONObject(i).getString("servPrice"));
                    }
                    if (data.getJSONObject(i).has("slowTotal")) {
                        overlay.setSlowTotal(data.getJSONObject(i).getString("slowTotal"));
                    }
                    if (data.getJSONObject(i).has("fastTotal")) {
                        overlay.setFastTotal(data.getJSONObject(i).getString("fastTotal"));
                    }
                    if (data.getJSONObject(i).has("slowFree")) {
                        overlay.setSlowFree(data.getJSONObject(i).getString("slowFree"));
                    }
                    if (data.getJSONObject(i).has("fastFree")) {
                        overlay.setFastFree(data.getJSONObject(i).getString("fastFree"));
                    }
                    // Coordinates arrive as strings and are parsed with Double.valueOf; for
                    // example "31.23" becomes 31.23. Text that is not a number throws
                    // NumberFormatException, which escapes the method and discards the page.
                    if (data.getJSONObject(i).has("lat")) {
                        overlay.setLatitude(Double.valueOf(data.getJSONObject(i).getString("lat")));
                    }
                    if (data.getJSONObject(i).has("lng")) {
                        overlay.setLongitude(Double.valueOf(data.getJSONObject(i).getString("lng")));
                    }
                    if (data.getJSONObject(i).has("pileCount")) {
                        overlay.setPileCount(data.getJSONObject(i).getString("pileCount"));
                    }
                    if (data.getJSONObject(i).has("pileFree")) {
                        overlay.setPileFree(data.getJSONObject(i).getString("pileFree"));
                    }
                    if (data.getJSONObject(i).has("distance")) {
                        overlay.setDistance(data.getJSONObject(i).getString("distance"));
                    }
                    // The service phone number is mapped here only; getMyFavorites does not read
                    // this key.
                    if (data.getJSONObject(i).has("serviceTel")) {
                        overlay.setServiceTel(data.getJSONObject(i).getString("serviceTel"));
                    }
                    list.add(overlay);
                }
            }
            // Reached only for state "0"; the list keeps the order of the reply's array.
            return list;
        } else {
            // Any state other than "0" or "401", such as "2", ends here with the server's own
            // error text as the message.
            throw new Exception(error);
        }
    }

    /**
     * 添加收藏
     */
    public Favorite addFavorite(String phone, String stationId, String token) throws Exception {
        // The request identifies the user by phone plus token and names the station to add.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "addFavorite");
        jsonObject.put("phone", phone);
        jsonObject.put("stationId", stationId);
        jsonObject.put("token", token);
        jsonObject.put("timestamp", System.currentTimeMillis());
        // Same reply protocol as getNearbyStation: null or incomplete reply, then "401", then "0",
        // then any other state.
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        if (mark.equals("401")) {
            throw new Exception("401");
        } else if (mark.equals("0")) {
            Favorite favorite = new Favorite();
            // These has checks always pass, because both keys were required above. The returned
            // Favorite therefore always carries state "0" and whatever error text the server sent
            // with the success.
            if (recvJSON.has("state")) {
                favorite.setState(recvJSON.getString("state"));
            }
            if (recvJSON.has("error")) {
                favorite.setError(recvJSON.getString("error"));
            }
            return favorite;
        } else {
            throw new Exception(error);
        }
    }

    /**
     * 删除收藏
     */
    public Favorite removeFavorite(String phone, String stationId, String token) throws Exception {
        // Same fields as addFavorite; only the option value differs.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "removeFavorite");
        jsonObject.put("phone", phone);
        jsonObject.put("stationId", stationId);
        jsonObject.put("token", token);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        // Created before the reply is checked, and simply dropped on every throwing path.
        Favorite favorite = new Favorite();
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        if (mark.equals("401")) {
            throw new Exception("401");
        }
        // On success the Favorite is filled the same way as in addFavorite, with state "0" and the
        // server's error text.
        if (mark.equals("0")) {
            if (recvJSON.has("state")) {
                favorite.setState(recvJSON.getString("state"));
            }
            if (recvJSON.has("error")) {
                favorite.setError(recvJSON.getString("error"));
            }
            return favorite;
        } else {
            throw new Exception(error);
        }
    }

    /**
     * 获取收藏站
     */
    public List<Overlay> getMyFavorites(String phone, String lng, String lat, String pageNum, String token) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The option value is sent exactly as written and differs from the method name, so the
        // server is matched on this string, not on the method.
        jsonObject.put("option", "getMyFavorite");
        jsonObject.put("phone", phone);
        // The caller's position is sent with the paging number and credentials, and the reply's
        // "distance" key is copied into each Overlay below.
        jsonObject.put("lng", lng);
        jsonObject.put("lat", lat);
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("token", token);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        // Same reply protocol as the other station queries.
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        if (mark.equals("401")) {
            throw new Exception("401");
        }
        if (mark.equals("0")) {
            List<Overlay> list = new ArrayList<>();
            if (recvJSON.has("data")) {
                JSONArray data = recvJSON.getJSONArray("data");
                // Builds Overlays with the same key-by-key mapping as getNearbyStation, without
                // the "serviceTel" key.
                for (int i = 0; i < data.length(); i++) {
                    Overlay overlay = new Overlay();
                    if (data.getJSONObject(i).has("id")) {
                        overlay.setStationId(data.getJSONObject(i).getString("id"));
                    }
                    if (data.getJSONObject(i).has("name")) {
                        overlay.setCsName(data.getJSONObject(i).getString("name"));
                    }
                    if (data.getJSONObject(i).has("stationType")) {
                        overlay.setStationType(data.getJSONObject(i).getString("stationType"));
                    }
                    if (data.getJSONObject(i).has("stationModel")) {
                        overlay.setStationModel(data.getJSONObject(i).getString("stationModel"));
                    }
                    if (data.getJSONObject(i).has("address")) {
                        overlay.setCsAddress(data.getJSONObject(i).getString("address"));
                    }
                    if (data.getJSONObject(i).has("totalPrice")) {
                        overlay.setTotalPrice(data.getJSONObject(i).getString("totalPrice"));
                    }
                    if (data.getJSONObject(i).has("isBusinessModel")) {
                        overlay.setIsBusinessModel(data.getJSONObject(i).getString("isBusinessModel"));
                    }
                    if (data.getJSONObject(i).has("businessModel")) {
                        overlay.setBusinessModel(data.getJSONObject(i).getString("businessModel"));
                    }
                    if (data.getJSONObject(i).has("isParkingModel")) {
                        overlay.setIsParkingModel(data.getJSONObject(i).getString("isParkingModel"));
                    }
                    if (data.getJSONObject(i).has("parkingCharge")) {
                        overlay.setParkingCharge(data.getJSONObject(i).getString("parkingCharge"));
                    }
                    if (data.getJSONObject(i).has("isPrivate")) {
                        overlay.setIsPrivate(data.getJSONObject(i).getString("isPrivate"));
                    }
                    if (data.getJSONObject(i).has("isCharge")) {
                        overlay.setIsCharge(data.getJSONObject(i).getString("isCharge"));
                    }
                    if (data.getJSONObject(i).has("isBookable")) {
                        overlay.setIsBookable(data.getJSONObject(i).getString("isBookable"));
                    }
                    if (data.getJSONObject(i).has("elecPrice")) {
                        overlay.setElecPrice(data.getJSONObject(i).getString("elecPrice"));
                    }
                    if (data.getJSONObject(i).has("servPrice")) {
                        overlay.setServPrice(data.getJSONObject(i).getString("servPrice"));
                    }
                    if (data.getJSONObject(i).has("slowTotal")) {
                        overlay.setSlowTotal(data.getJSONObject(i).getString("slowTotal"));
                    }
                    if (data.getJSONObject(i).has("fastTotal")) {
                        overlay.setFastTotal(data.getJSONObject(i).getString("fastTotal"));
                    }
                    if (data.getJSONObject(i).has("slowFree")) {
                        overlay.setSlowFree(data.getJSONObject(i).getString("slowFree"));
                    }
                    if (data.getJSONObject(i).has("fastFree")) {
                        overlay.setFastFree(data.getJSONObject(i).getString("fastFree"));
                    }
                    // Same string-to-double parsing as in getNearbyStation. A non-numeric value
                    // throws and fails the whole call.
                    if (data.getJSONObject(i).has("lat")) {
                        overlay.setLatitude(Double.valueOf(data.getJSONObject(i).getString("lat")));
                    }
                    if (data.getJSONObject(i).has("lng")) {
                        overlay.setLongitude(Double.valueOf(data.getJSONObject(i).getString("lng")));
                    }
                    if (data.getJSONObject(i).has("pileCount")) {
                        overlay.setPileCount(data.getJSONObject(i).getString("pileCount"));
                    }
                    if (data.getJSONObject(i).has("pileFree")) {
                        overlay.setPileFree(data.getJSONObject(i).getString("pileFree"));
                    }
                    if (data.getJSONObject(i).has("distance")) {
                        overlay.setDistance(data.getJSONObject(i).getString("distance"));
                    }
                    list.add(overlay);
                }
            }
            // Empty when the reply has no "data"; otherwise one Overlay per array element, in
            // reply order.
            return list;
        } else {
            throw new Exception(error);
        }
    }

    /**
     * 获取新闻
     */
    public List<News> getNews(String pageNum) throws Exception {
        // The only request here without phone or token; it carries just the page number and
        // timestamp.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getNews");
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        // Same reply protocol as the station methods.
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        if (mark.equals("401")) {
            throw new Exception("401");
        }
        if (mark.equals("0")) {
            List<News> list = new ArrayList<>();
            if (recvJSON.has("data")) {
                JSONArray data = recvJSON.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    News news = new News();
                    // Unlike the station mappers, every key is read with getString without a has
                    // check. An item missing any of the seven keys throws JSONException, and the
                    // whole page fails rather than yielding a partly filled News.
                    news.setNewsId(data.getJSONObject(i).getString("id"));
                    news.setNewsTitle(data.getJSONObject(i).getString("title"));
                    news.setContent(data.getJSONObject(i).getString("content"));
                    news.setCreateTime(data.getJSONObject(i).getString("createTime"));
                    news.setWebsite(data.getJSONObject(i).getString("website"));
                    news.setRemark(data.getJSONObject(i).getString("remark"));
                    // The image value is taken from the reply key "img".
                    news.setNewsImage(data.getJSONObject(i).getString("img"));
                    list.add(news);
                }
            }
            // One News per array element in reply order, or empty when "data" is absent.
            return list;
        } else {
            throw new Exception(error);
        }
    }

    /**
     * 获取支付宝付款请求
     */
    public AliPay addAliPay(String phone, String rechgAccount, String type, String totalAmount, String token) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The request carries the account to recharge, a type and the amount as the caller's
        // strings, unchanged and unvalidated.
        jsonObject.put("option", "addAliPay");
        jsonObject.put("phone", phone);
        jsonObject.put("type", type);
        jsonObject.put("rechgAccount", rechgAccount);
        jsonObject.put("totalAmount", totalAmount);
        jsonObject.put("token", token);
        jsonObject.put("timestamp", System.currentTimeMillis());
        // Same reply protocol as the methods above, so a non-success state throws rather than
        // returning.
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        if (mark.equals("401")) {
            throw new Exception("401");
        }
        if (mark.equals("0")) {
            AliPay aliPay = new AliPay();
            if (recvJSON.has("state")) {
                aliPay.setState(recvJSON.getString("state"));
            }
            if (recvJSON.has("error")) {
                aliPay.setError(recvJSON.getString("error"));
            }
            // "data" is read with getString and stored unchanged on the AliPay object, for the
            // caller to use as the payment request.
            if (recvJSON.has("data")) {
                aliPay.setData(recvJSON.getString("data"));
            }
            return aliPay;
        } else {
            throw new Exception(error);
        }
    }

    /**
     * 获取支付宝支付结果
     */
    public AliPay getAliPay(String phone, String bizContent, String sign, String token) {
        // Never throws: any exception, from building the request to reading the reply, is printed
        // and turned into a null return.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("option", "getAliPay");
            jsonObject.put("phone", phone);
            jsonObject.put("bizContent", bizContent);
            jsonObject.put("sign", sign);
            jsonObject.put("token", token);
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
            // Only "state" is required, and its value is not checked. A failure state still comes
            // back as an AliPay, and the caller must inspect getState itself.
            if (recvJSON != null && recvJSON.has("state")) {
                AliPay aliPay = new AliPay();
                if (recvJSON.has("state")) {
                    aliPay.setState(recvJSON.getString("state"));
                }
                if (recvJSON.has("error")) {
                    aliPay.setError(recvJSON.getString("error"));
                }
                return aliPay;
            }
            // Null here means no reply or no "state". A caller cannot distinguish this from the
            // exception path, which also returns null.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取微信下单
     */
    public String getWeixinPay(String phone, String outTradeNo, String token) {
        // Like getAliPay, failures are printed and reported as null instead of thrown.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("option", "getWeixinPay");
            jsonObject.put("phone", phone);
            jsonObject.put("outTradeNo", outTradeNo);
            jsonObject.put("token", token);
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
            // Ignores "state" and "error" entirely. The only success signal is an "order" key,
            // whose string is returned unchanged.
            if (recvJSON != null && recvJSON.has("order")) {
                return recvJSON.getString("order");
            }
            // Null when the reply is missing or has no "order" key, including any error reply the
            // server sends without one.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询车辆
     */
    public List<LicensePlate> getCarorg(String phone, String lsprefix, String token) throws Exception {
        // Declared outside the try so it can be returned after the block; it stays empty when the
        // reply has no usable data.
        List<LicensePlate> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("option", "getCarorg");
            jsonObject.put("phone", phone);
            jsonObject.put("lsprefix", lsprefix);
            jsonObject.put("token", token);
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
            // Only a null reply is treated as a connectivity failure. Unlike the other methods,
            // missing "state" or "error" keys do not throw here.
            if (recvJSON == null) {
                throw new Exception("网络通信连接超时,请检查网络");
            }
            // An error is raised only when state is "1" and an error text is present. State "1"
            // without "error", and any other state including "401", fall through to data parsing.
            if (recvJSON.has("state") && recvJSON.getString("state").equals("1")) {
                if (recvJSON.has("error")) {
                    throw new Exception(recvJSON.getString("error"));
                }
            }
            // A reply without "data" returns the empty list.
            if (recvJSON != null && recvJSON.has("data")) {
                JSONArray data = recvJSON.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // An element is kept only when it has both "frameno" and "lsprefix". The other
                    // two keys are read unchecked, so an element missing "lsnum" or "engineno"
                    // throws and ends the call.
                    if (data.getJSONObject(i).has("frameno") && data.getJSONObject(i).has("lsprefix")) {
                        LicensePlate licensePlate = new LicensePlate();
                        licensePlate.setFrameno(data.getJSONObject(i).getString("frameno"));
                        licensePlate.setLsprefix(data.getJSONObject(i).getString("lsprefix"));
                        licensePlate.setLsnum(data.getJSONObject(i).getString("lsnum"));
                        licensePlate.setEngineno(data.getJSONObject(i).getString("engineno"));
                        list.add(licensePlate);
                    }
                }
            }
        }catch (Exception e){
            // Prints and then rethrows the same exception, so callers still receive every failure;
            // the catch only adds logging.
            e.printStackTrace();
            throw e;
        }
        // Elements lacking "frameno" or "lsprefix" were skipped silently, so the list can be
        // shorter than the reply's array.
        return list;
    }

    /**
     * 查询车辆违章信息
     *
     */
    public List<Peccancy> loadCarIllegal(String phone, String cardNo, String engineNo, String frameNo,String token) throws Exception {
        List<Peccancy> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getCarIllegal");
        jsonObject.put("phone", phone);
        // The card number is upper-cased with the default locale before sending, so "ab123" goes
        // out as "AB123". A null cardNo throws NullPointerException before any request is made.
        jsonObject.put("cardNo", cardNo.toUpperCase());
        jsonObject.put("engineNo", engineNo);
        jsonObject.put("frameNo", frameNo);
        jsonObject.put("token", token);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject recvJSON = WebServiceUtil.newPost(jsonObject);
        // Same reply protocol as the station methods.
        if (recvJSON == null || !recvJSON.has("state") || !recvJSON.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        String mark = recvJSON.getString("state");
        String error = recvJSON.getString("error");
        if (mark.equals("401")) {
            throw new Exception("401");
        }
        if (mark.equals("0")) {
            if (recvJSON.has("data")) {
                // Records sit three levels deep, under data, then result, then list. If any level
                // is missing, the result is an empty list, not an error.
                JSONObject data = recvJSON.getJSONObject("data");
                if (data.has("result")) {
                    JSONObject result = data.getJSONObject("result");
                    if (result.has("list")) {
                        JSONArray listJson = result.getJSONArray("list");
                        for (int i = 0; i < listJson.length(); i++) {
                            Peccancy peccancy = new Peccancy();
                            // Each violation field is copied only when present, so partial records
                            // still produce a Peccancy.
                            if (listJson.getJSONObject(i).has("address")) {
                                peccancy.setAddress(listJson.getJSONObject(i).getString("address"));
                            }
                            if (listJson.getJSONObject(i).has("content")) {
                                peccancy.setContent(listJson.getJSONObject(i).getString("content"));
                            }
                            if (listJson.getJSONObject(i).has("price")) {
                                peccancy.setPrice(listJson.getJSONObject(i).getString("price"));
                            }
                            if (listJson.getJSONObject(i).has("time")) {
                                peccancy.setTime(listJson.getJSONObject(i).getString("time"));
                            }
                            if (listJson.getJSONObject(i).has("score")) {
                                peccancy.setScore(listJson.getJSONObject(i).getString("score"));
                            }
                            if (listJson.getJSONObject(i).has("city")) {
                                peccancy.setCity(listJson.getJSONObject(i).getString("city"));
                            }
                            list.add(peccancy);
                        }
                    }
                }
            }
            // Returned for state "0", whether or not any records were found.
            return list;
        }
        // Reached for any state other than "0" or "401", with the server's error text as the
        // message.
        throw new Exception(error);
    }

    public String getYlOrder(){
        // Unlike every other method, this one neither uses newPost nor sends JSON. It reads the
        // whole response body of a fixed URL with a plain connection.
        URL url = null;
        ByteArrayOutputStream data = null;
        String order = null;
        try {
            url = new URL("http://101.231.204.84:8091/sim/getacptn");
            URLConnection connection = url.openConnection();
            // The connect timeout is 120000 ms, which is two minutes. The read timeout is left at
            // the URLConnection default.
            connection.setConnectTimeout(120000);
            InputStream in = connection.getInputStream();
            data = new ByteArrayOutputStream();
            int ch;
            // Copies the body one byte at a time until read returns -1 at end of stream.
            while ((ch = in.read()) != -1) {
                data.write(ch);
            }
            // toString decodes the collected bytes with the platform's default charset.
            order = data.toString();
            in.close();
            data.close();
        } catch (Exception e) {
            // Any failure is only printed; order is assigned only after the whole body is read, so
            // it stays null.
            e.printStackTrace();
        }

        // Null signals failure; otherwise the response body is returned as text, unparsed.
        return order;
    }
}
