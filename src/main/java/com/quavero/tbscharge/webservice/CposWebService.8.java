/*
 * Client wrappers for a remote charging and payment service, covering refund records and
 * applications, charge orders and live charge monitoring, station price details and WeChat Pay
 * orders. Each method builds a JSON request whose "option" names the remote operation, adds the
 * caller's identifiers, a token and the current epoch-millisecond timestamp, then sends it through
 * WebServiceUtil.newPost. It then checks the reply and copies the fields that are present into
 * entity objects. Most methods share the same state rules: state "0" is success, "401" throws an
 * exception whose message begins with "401", and any other state throws the server's error text.
 * The class holds no fields, so calls are independent and can come in any order.
 */
package com.quavero.tbscharge.webservice;

import com.quavero.tbscharge.entity.Charge;
import com.quavero.tbscharge.entity.ChargeRec;
import com.quavero.tbscharge.entity.PriceDetail;
import com.quavero.tbscharge.entity.RefoundRec;
import com.tencent.mm.opensdk.modelpay.PayReq;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

    /**
     * 查询可退款和已退款的记录列表
     */
    public List<RefoundRec> getRchgRecListForRefundment(String phone, String pageNum, String token) throws Exception {

        // The request carries the page number as a string, passed through exactly as the caller
        // gives it.
        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "getRchgRecListForRefundment");
        instanceObj.put("pageNum", pageNum);
        instanceObj.put("phone", phone);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        // A null reply, or a reply missing either "state" or "error", is reported as a network
        // timeout. This check must come before the getString calls below, which would throw on an
        // absent key.
        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        // The bare "401" message lets callers tell an authentication failure apart from ordinary
        // server errors. For example, state "401" gives message "401", while state "5" with error
        // "x" gives message "x". The empty "0" branch simply lets execution continue.
        if (state.equals("401"))
            throw new Exception("401");
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        List<RefoundRec> refundRecList = new ArrayList<RefoundRec>();

        // A successful reply must carry "data" as an array; otherwise getJSONArray throws a
        // JSONException. An empty array yields an empty list.
        JSONArray jArray = jsonObject.getJSONArray("data");

        for (int i = 0; i < jArray.length(); i++) {
            RefoundRec refoundRec = new RefoundRec();
            // Each key is copied only when present, so an absent key leaves that RefoundRec
            // property at its default rather than failing the whole page.
            if (jArray.getJSONObject(i).has("recNo")) {
                refoundRec.setRecNo(jArray.getJSONObject(i).getString("recNo"));
            }
            if (jArray.getJSONObject(i).has("rchgTime")) {
                refoundRec.setRchgTime(jArray.getJSONObject(i).getString("rchgTime"));
            }
            if (jArray.getJSONObject(i).has("paymentType")) {
                refoundRec.setPaymentType(jArray.getJSONObject(i).getString("paymentType"));
            }
            if (jArray.getJSONObject(i).has("money")) {
                refoundRec.setMoney(jArray.getJSONObject(i).getString("money"));
            }
            if (jArray.getJSONObject(i).has("refundMoney")) {
                refoundRec.setRefundMoney(jArray.getJSONObject(i).getString("refundMoney"));
            }
            // The server sends this status under the upper-case key "STATUS", and it is stored as
            // the refund state.
            if (jArray.getJSONObject(i).has("STATUS")) {
                refoundRec.setRefundState(jArray.getJSONObject(i).getString("STATUS"));
            }
            if (jArray.getJSONObject(i).has("tradeNo")) {
                refoundRec.setTradeNo(jArray.getJSONObject(i).getString("tradeNo"));
            }

            refundRecList.add(refoundRec);
        }
        return refundRecList;
    }

    /**
     * 用户申请退款列表接口
     */
    public List<RefoundRec> refundmentList(String phone, String pageNum, String token) throws Exception {

        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "refundmentList");
        instanceObj.put("pageNum", pageNum);
        instanceObj.put("phone", phone);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        // The request and state handling match getRchgRecListForRefundment; only the option name
        // differs.
        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        if (state.equals("401"))
            throw new Exception("401");
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        List<RefoundRec> refundRecList = new ArrayList<RefoundRec>();

        JSONArray jArray = jsonObject.getJSONArray("data");

        for (int i = 0; i < jArray.length(); i++) {
            RefoundRec refoundRec = new RefoundRec();
            if (jArray.getJSONObject(i).has("recNo")) {
                refoundRec.setRecNo(jArray.getJSONObject(i).getString("recNo"));
            }
            if (jArray.getJSONObject(i).has("rchgTime")) {
                refoundRec.setRchgTime(jArray.getJSONObject(i).getString("rchgTime"));
            }
            if (jArray.getJSONObject(i).has("paymentType")) {
                refoundRec.setPaymentType(jArray.getJSONObject(i).getString("paymentType"));
            }
            if (jArray.getJSONObject(i).has("money")) {
                refoundRec.setMoney(jArray.getJSONObject(i).getString("money"));
            }
            if (jArray.getJSONObject(i).has("refundMoney")) {
                refoundRec.setRefundMoney(jArray.getJSONObject(i).getString("refundMoney"));
            }
            if (jArray.getJSONObject(i).has("STATUS")) {
                refoundRec.setRefundState(jArray.getJSONObject(i).getString("STATUS"));
            }
            if (jArray.getJSONObject(i).has("tradeNo")) {
                refoundRec.setTradeNo(jArray.getJSONObject(i).getString("tradeNo"));
            }
            // This list reads the same keys as getRchgRecListForRefundment, plus "remark".
            if (jArray.getJSONObject(i).has("remark")) {
                refoundRec.setRemark(jArray.getJSONObject(i).getString("remark"));
            }

            refundRecList.add(refoundRec);
        }
        return refundRecList;
    }

    /**
     * 押金退款申请
     */
    public RefoundRec applyRefundment(String phone, String recNo, String money, String token) throws Exception {

        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "applyRefundment");
        instanceObj.put("phone", phone);
        // The amount is sent as a string, unchanged, together with the record number it applies
        // to.
        instanceObj.put("money", money);
        instanceObj.put("recNo", recNo);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        if (state.equals("401"))
            throw new Exception("401");
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        // On success, "data" must be a single object here rather than an array, or getJSONObject
        // throws.
        JSONObject jObject = jsonObject.getJSONObject("data");
        RefoundRec refoundRec = new RefoundRec();
        // Execution reaches this point only after the success branch, so the stored state is
        // always "0" and the error is whatever text the server sent alongside it.
        refoundRec.setState(state);
        refoundRec.setError(error);

        if (jObject.has("recNo")) {
            refoundRec.setRecNo(jObject.getString("recNo"));
        }
        if (jObject.has("rchgTime")) {
            refoundRec.setRchgTime(jObject.getString("rchgTime"));
        }
        if (jObject.has("paymentType")) {
            refoundRec.setPaymentType(jObject.getString("paymentType"));
        }
        if (jObject.has("money")) {
            refoundRec.setMoney(jObject.getString("money"));
        }
        if (jObject.has("refundMoney")) {
            refoundRec.setRefundMoney(jObject.getString("refundMoney"));
        }
        if (jObject.has("tradeNo")) {
            refoundRec.setTradeNo(jObject.getString("tradeNo"));
        }
        return refoundRec;
    }

    /**
     * 是否可以进行押金退款申请
     */
    public String canRefundment(String phone, String token) throws Exception {

        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "canRefundment");
        instanceObj.put("phone", phone);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        // Unlike the other methods, this one never inspects "state". A 401 or error reply
        // therefore does not raise the "401" or error-text exceptions.
        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        // The raw "data" value is returned as a string for the caller to interpret. getString
        // throws if "data" is absent, even when the reply otherwise passed the check above.
        String data = jsonObject.getString("data");
        return data;
    }

    /**
     * 获取充电订单的充电相关信息
     */
    public Charge getChargPayOrderInfo(String phone, String orderNo, String token) throws Exception {

        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "getChargPayOrderInfo");
        instanceObj.put("phone", phone);
        instanceObj.put("orderNo", orderNo);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        // Only 401 is raised here, with message "401:" plus the server error. Callers matching on
        // the message must accept both this form and the bare "401" used elsewhere.
        if (state.equals("401"))
            throw new Exception("401:" + error);

        // Any state other than 401, including failures, still returns a Charge. The caller reads
        // getState and getError to tell success from failure.
        Charge charge = new Charge();

        // Both keys are guaranteed present by the reply check above, so these setters always run.
        if (jsonObject.has("error"))
            charge.setError(jsonObject.getString("error"));
        if (jsonObject.has("state"))
            charge.setState(jsonObject.getString("state"));

        JSONObject jObject = null;

        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject pileCharMonitorObject = null;

            // Charge fields come only from the nested "pileCharMonitor" object. When it is absent,
            // jObject stays null and the Charge carries only state and error.
            if (dataObject.has("pileCharMonitor")) {
                pileCharMonitorObject = dataObject.getJSONObject("pileCharMonitor");
            }
            if (dataObject.has("consume")) {
                dataObject.getJSONObject("consume");
            }
            jObject = pileCharMonitorObject;
        }

        if (jObject != null) {
            if (jObject.has("pileCode")) {
                charge.setPileCode(jObject.getString("pileCode"));
            }
            if (jObject.has("chgQuantity")) {
                charge.setQuantity(jObject.getString("chgQuantity"));
            }
            // In this method the charge duration "chgLength" is stored through setTime, whereas
            // getChargeMonitor stores "chgTime" there.
            if (jObject.has("chgLength")) {
                charge.setTime(jObject.getString("chgLength"));
            }
            if (jObject.has("chgCost")) {
                charge.setCost(jObject.getString("chgCost"));
            }
            if (jObject.has("level")) {
                charge.setLevel(jObject.getString("level"));
            }
            if (jObject.has("chgTime")) {
                charge.setChargeStartTime(jObject.getString("chgTime"));
            }
            if (jObject.has("state")) {
                charge.setChargeState(jObject.getString("state"));
            }
            if (jObject.has("endRession")) {
                charge.setEndRession(jObject.getString("endRession"));
            }
            if (jObject.has("remainTime")) {
                charge.setRemainTime(jObject.getString("remainTime"));
            }

            if (jObject.has("orderNo")) {
                charge.setOrderNo(jObject.getString("orderNo"));
            }
            if (jObject.has("payState")) {
                charge.setPayState(jObject.getString("payState"));
            }
            if (jObject.has("electricityPrice")) {
                charge.setElectricityPrice(jObject.getString("electricityPrice"));
            }
            if (jObject.has("servicePrice")) {
                charge.setServicePrice(jObject.getString("servicePrice"));
            }

            // The station name sits one level up, in the "data" object rather than in
            // pileCharMonitor. It is copied only when pileCharMonitor exists.
            if (jsonObject.getJSONObject("data").has("stationName")) {
                charge.setStationName(jsonObject.getJSONObject("data").getString("stationName"));
            }
        }
        return charge;
    }

    /**
     * 查询充电过程中的充电记录列表
     */
    public List<ChargeRec> getChargeMonitorList(String phone, String pageNum, String token) throws Exception {
        // The list is created before the request, so a successful reply without "data" returns an
        // empty list rather than null.
        List<ChargeRec> chargeRecList = new ArrayList<ChargeRec>();

        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "getChargeMonitorList");
        instanceObj.put("phone", phone);
        instanceObj.put("pageNum", pageNum);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        if (state.equals("401"))
            throw new Exception("401:" + error);
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        // This condition is always true at this point, because every non-"0" state has already
        // thrown above.
        if (state.equals("0")) {
            if (jsonObject.has("data")) {
                JSONArray jArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    ChargeRec chargeRec = new ChargeRec();
                    if (jArray.getJSONObject(i).has("stationName")) {
                        // The server keys "stationName" and "pileCode" are stored under the
                        // ChargeRec names station and pile.
                        chargeRec.setStation(jArray.getJSONObject(i).getString("stationName"));
                    }
                    if (jArray.getJSONObject(i).has("pileCode")) {
                        chargeRec.setPile(jArray.getJSONObject(i).getString("pileCode"));
                    }
                    if (jArray.getJSONObject(i).has("chgTime")) {
                        chargeRec.setChgTime(jArray.getJSONObject(i).getString("chgTime"));
                    }
                    if (jArray.getJSONObject(i).has("chgEndTime")) {
                        chargeRec.setChgEndTime(jArray.getJSONObject(i).getString("chgEndTime"));
                    }
                    if (jArray.getJSONObject(i).has("chgLength")) {
                        chargeRec.setChgLength(jArray.getJSONObject(i).getString("chgLength"));
                    }
                    if (jArray.getJSONObject(i).has("chgQuantity")) {
                        chargeRec.setChgQuantity(jArray.getJSONObject(i).getString("chgQuantity"));
                    }
                    if (jArray.getJSONObject(i).has("orderNo")) {
                        chargeRec.setOrderNo(jArray.getJSONObject(i).getString("orderNo"));
                    }
                    if (jArray.getJSONObject(i).has("state")) {
                        chargeRec.setState(jArray.getJSONObject(i).getString("state"));
                    }
                    // A missing "money" key, or a value whose text is exactly "null", is replaced
                    // with "0.00". This way every record carries a displayable amount.
                    if (jArray.getJSONObject(i).has("money") && !jArray.getJSONObject(i).getString("money").equals("null")) {
                        chargeRec.setMoney(jArray.getJSONObject(i).getString("money"));
                    } else {
                        chargeRec.setMoney("0.00");
                    }

                    chargeRecList.add(chargeRec);
                }
            }
        }
        return chargeRecList;
    }

    /**
     * 充电站电价详情接口
     */
    public List<PriceDetail> getPriceDetail(String stationId, String token) throws Exception {

        JSONObject instanceObj = new JSONObject();
        // The remote option name "priceDetail" differs from this method's name. The request
        // carries no phone number, only the station id and token.
        instanceObj.put("option", "priceDetail");
        instanceObj.put("stationId", stationId);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        if (state.equals("401"))
            throw new Exception("401");
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        // A successful reply without "data" returns null rather than an empty list, so callers
        // must handle both outcomes.
        if (jsonObject.has("data")) {

            List<PriceDetail> priceDetailList = new ArrayList<PriceDetail>();

            JSONArray jArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jArray.length(); i++) {
                PriceDetail priceDetail = new PriceDetail();
                // Each entry describes one price period. Total, electricity and service prices are
                // kept as strings exactly as received.
                if (jArray.getJSONObject(i).has("time")) {
                    priceDetail.setTime(jArray.getJSONObject(i).getString("time"));
                }
                if (jArray.getJSONObject(i).has("totalPrice")) {
                    priceDetail.setTotalPrice(jArray.getJSONObject(i).getString("totalPrice"));
                }
                if (jArray.getJSONObject(i).has("electPrice")) {
                    priceDetail.setElectPrice(jArray.getJSONObject(i).getString("electPrice"));
                }
                if (jArray.getJSONObject(i).has("servicePrice")) {
                    priceDetail.setServicePrice(jArray.getJSONObject(i).getString("servicePrice"));
                }
                priceDetailList.add(priceDetail);
            }
            return priceDetailList;

        } else {
            return null;
        }
    }

    /**
     * 微信支付下单
     */
    public PayReq addWeixinPay(String phoneNo, String plate, String balance, String money, String token) throws Exception {

        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "addWeixinPay");
        instanceObj.put("phone", phoneNo);
        // The parameter named balance is sent as the request's "type", and the plate parameter is
        // sent as "rechgAccount".
        instanceObj.put("type", balance);
        instanceObj.put("rechgAccount", plate);
        instanceObj.put("totalAmount", money);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        if (state.equals("401"))
            throw new Exception("401");
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        // The server returns the signed prepay parameters. Each of the five getString calls below
        // throws if its key is missing, so a partial reply fails instead of producing an
        // incomplete PayReq.
        JSONObject jObject = jsonObject.getJSONObject("data");

        PayReq req = new PayReq();
        // The app id is a fixed constant, not taken from the server reply, so it must match the
        // app registration used when the server signed this order.
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = jObject.getString("mchId");
        req.prepayId = jObject.getString("prepayId");
        // The package value is a fixed string expected by the WeChat Pay app interface. The
        // partner id, prepay id, nonce, timestamp and sign come from the server and must be passed
        // on exactly as received.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = jObject.getString("nonceStr");
        req.timeStamp = jObject.getString("timeStamp");
        req.sign = jObject.getString("sign");

        return req;
    }

    /**
     * 查询充电监控信息
     */
    public Charge getChargeMonitor(String phone, String pileCode, String orderNo, String token) throws Exception {

        // The request identifies the charge by both the order number and the pile code.
        JSONObject instanceObj = new JSONObject();
        instanceObj.put("option", "getChargeMonitor");
        instanceObj.put("phone", phone);
        instanceObj.put("orderNo", orderNo);
        instanceObj.put("pileCode", pileCode);
        instanceObj.put("token", token);
        instanceObj.put("timestamp", System.currentTimeMillis());

        JSONObject jsonObject = WebServiceUtil.newPost(instanceObj);

        if (jsonObject == null || !jsonObject.has("state") || !jsonObject.has("error")) {
            throw new Exception("网络通信连接超时,请检查网络");
        }

        String state = jsonObject.getString("state");
        String error = jsonObject.getString("error");

        if (state.equals("401"))
            throw new Exception("401");
        else if (state.equals("0")) {

        } else {
            throw new Exception(error);
        }

        // Execution reaches this point only on state "0", so the error and state copied below
        // describe a successful reply.
        Charge charge = new Charge();

        if (jsonObject.has("error"))
            charge.setError(jsonObject.getString("error"));
        if (jsonObject.has("state"))
            charge.setState(jsonObject.getString("state"));

        // Here "data" is read directly as the monitor object, with no nested "pileCharMonitor"
        // level as in getChargPayOrderInfo.
        if (jsonObject.has("data")) {
            JSONObject jObject = jsonObject.getJSONObject("data");
            if (jObject.has("pileCode"))
                charge.setPileCode(jObject.getString("pileCode"));
            if (jObject.has("chgQuantity"))
                charge.setQuantity(jObject.getString("chgQuantity"));
            if (jObject.has("chgTime"))
                charge.setTime(jObject.getString("chgTime"));
            if (jObject.has("chgCost"))
                charge.setCost(jObject.getString("chgCost"));
            if (jObject.has("level"))
                charge.setLevel(jObject.getString("level"));
            // The same "chgTime" value is written both through setTime above and as the charge
            // start time.
            if (jObject.has("chgTime"))
                charge.setChargeStartTime(jObject.getString("chgTime"));
            if (jObject.has("state"))
                charge.setChargeState(jObject.getString("state"));
            if (jObject.has("endRession"))
                charge.setEndRession(jObject.getString("endRession"));
            if (jObject.has("remainTime"))
                charge.setRemainTime(jObject.getString("remainTime"));
            // This method also fills chgLength, chgCurrent and chgVoltage, which
            // getChargPayOrderInfo does not read.
            if (jObject.has("chgLength"))
                charge.setChgLength(jObject.getString("chgLength"));
            if (jObject.has("chgCurrent"))
                charge.setChgCurrent(jObject.getString("chgCurrent"));
            if (jObject.has("chgVoltage"))
                charge.setChgVoltage(jObject.getString("chgVoltage"));
        }
        return charge;
    }
}
