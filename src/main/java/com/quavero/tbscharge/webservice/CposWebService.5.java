/*
 * Reads order, coupon, balance and payment figures from a remote service and submits an account
 * payment, one public method per server operation. Each method builds a JSONObject whose "option"
 * key names the operation, adds the caller's phone, token and a fresh timestamp, and posts it
 * through WebServiceUtil.newPost. Every reply is read as the same envelope of state, error and
 * data. A state of "401" throws Exception("401"), "0" copies the data fields into entity objects,
 * any other state throws the server's error text, and a null reply or one lacking state or error
 * throws a fixed network-timeout message. The methods share no fields, so they can be called in
 * any order and from separate threads without touching common state.
 */
package com.quavero.tbscharge.webservice;
import com.quavero.tbscharge.entity.AccountPayment;
import com.quavero.tbscharge.entity.ChgPaymentResult;
import com.quavero.tbscharge.entity.Coupon;
import com.quavero.tbscharge.entity.Credit;
import com.quavero.tbscharge.entity.Invoice;
import com.quavero.tbscharge.entity.PaymentTotal;
import com.quavero.tbscharge.utils.NumberUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so an instance keeps nothing between calls and each result depends only on
 * the arguments passed and the server's reply.
 */
public class CposWebService {
    
    /**
     * 订单查询
     * @param phone
     * @param recNo
     * @param pageNum
     * @param token
     * @return
     * @throws Exception
     */
    public List<Invoice> getInvoiceDetail(String phone,String recNo,String pageNum,String token) throws Exception {
        // Created before the request is sent, so a successful reply with no data key, or with an
        // empty data array, returns an empty list rather than null.
        List<Invoice> invoiceList=new ArrayList<Invoice>();
        JSONObject request = new JSONObject();
        // The server picks the operation by this option string alone, so changing it sends the
        // same fields to a different operation.
        request.put("option", "getInvoiceDetail");
        request.put("phone", phone);
        request.put("recNo", recNo);
        request.put("pageNum",pageNum);
        request.put("token", token);
        // The timestamp is taken at call time, so two calls with identical arguments still send
        // different request bodies.
        request.put("timestamp", System.currentTimeMillis());
        // newPost may hand back null; that case falls into the final else branch along with
        // malformed replies.
        JSONObject response=WebServiceUtil.newPost(request);
        // A reply counts as well formed only when both state and error are present, even on
        // success; a reply of just {"state":"0","data":[]} with no error key ends in the timeout
        // exception, not in an empty list.
        if (response != null && response.has("state") && response.has("error")) {
            String state = response.getString("state");
            String error = response.getString("error");
            // The 401 test comes before the success test and throws the fixed message "401", so
            // callers can tell this case apart from other server failures, whose message is the
            // server's own error text.
            if ("401".equals(state)) {
                throw new Exception("401");
            } else if ("0".equals(state)) {
                if (response.has("data")) {
                    // getJSONArray throws a JSONException if data is present but is not an array,
                    // and getJSONObject(i) throws for any element that is not an object, so one
                    // malformed entry aborts the whole call instead of being skipped.
                    JSONArray invoiceArray=response.getJSONArray("data");
                    for(int i=0;i<invoiceArray.length();i++){
                        // Each key is copied only when present, so absent keys leave the matching
                        // Invoice field as its constructor sets it; for example
                        // {"recNo":"R1","money":"12.5"} yields an Invoice with only recNo and
                        // money set.
                        Invoice invoice=new Invoice();
                        if(invoiceArray.getJSONObject(i).has("pileCode")){
                            invoice.setPileCode(invoiceArray.getJSONObject(i).getString("pileCode"));
                        }
                        if(invoiceArray.getJSONObject(i).has("invoiceState")){
                            invoice.setInvoiceState(invoiceArray.getJSONObject(i).getString("invoiceState"));
                        }
                        if(invoiceArray.getJSONObject(i).has("realMoney")){
                            invoice.setRealMoney(invoiceArray.getJSONObject(i).getString("realMoney"));
                        }
                        // This is the invoice record's own state field, separate from the envelope
                        // state that was checked as "0" above.
                        if(invoiceArray.getJSONObject(i).has("state")){
                            invoice.setState(invoiceArray.getJSONObject(i).getString("state"));
                        }
                        if(invoiceArray.getJSONObject(i).has("chgQuantity")){
                            invoice.setChgQuantity(invoiceArray.getJSONObject(i).getString("chgQuantity"));
                        }
                        if(invoiceArray.getJSONObject(i).has("stationId")){
                            invoice.setStationId(invoiceArray.getJSONObject(i).getString("stationId"));
                        }
                        if(invoiceArray.getJSONObject(i).has("chgStartTime")){
                            invoice.setChgStartTime(invoiceArray.getJSONObject(i).getString("chgStartTime"));
                        }
                        if(invoiceArray.getJSONObject(i).has("accountUid")){
                            invoice.setAccountUid(invoiceArray.getJSONObject(i).getString("accountUid"));
                        }
                        if(invoiceArray.getJSONObject(i).has("recNo")){
                            invoice.setRecNo(invoiceArray.getJSONObject(i).getString("recNo"));
                        }
                        if(invoiceArray.getJSONObject(i).has("chgEndTime")){
                            invoice.setChgEndTime(invoiceArray.getJSONObject(i).getString("chgEndTime"));
                        }
                        if(invoiceArray.getJSONObject(i).has("electricityPrice")){
                            invoice.setElectricityPrice(invoiceArray.getJSONObject(i).getString("electricityPrice"));
                        }
                        if(invoiceArray.getJSONObject(i).has("chgLength")){
                            invoice.setChgLength(invoiceArray.getJSONObject(i).getString("chgLength"));
                        }
                        if(invoiceArray.getJSONObject(i).has("accountType")){
                            invoice.setAccountType(invoiceArray.getJSONObject(i).getString("accountType"));
                        }
                        if(invoiceArray.getJSONObject(i).has("money")){
                            invoice.setMoney(invoiceArray.getJSONObject(i).getString("money"));
                        }
                        if(invoiceArray.getJSONObject(i).has("servicePrice")){
                            invoice.setServicePrice(invoiceArray.getJSONObject(i).getString("servicePrice"));
                        }
                        if(invoiceArray.getJSONObject(i).has("pileId")){
                            invoice.setPileId(invoiceArray.getJSONObject(i).getString("pileId"));
                        }
                        if(invoiceArray.getJSONObject(i).has("stationName")){
                            invoice.setStationName(invoiceArray.getJSONObject(i).getString("stationName"));
                        }
                        // Entries are appended in array order, so the list keeps the server's
                        // ordering for the requested page.
                        invoiceList.add(invoice);
                    }
                }
                
            }else {
                // Any state other than "401" or "0", for example "500", throws an Exception whose
                // message is the server's error string unchanged.
                throw new Exception(error);
            }
        } else {
            // Raised for a null reply and for a reply missing state or error alike, so this
            // message does not prove a timeout actually happened.
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // Reached only on state "0"; every other path has thrown before this line.
        return invoiceList;
    }
    
    /**
     * 我的优惠卷
     * @param phone
     * @param state
     * @param pageNum
     * @param token
     * @return
     * @throws Exception
     */
    public List<Coupon> getMyCoupon(String phone,String state,String pageNum,String token) throws Exception {
        // As in getInvoiceDetail, an empty list rather than null is returned when a successful
        // reply carries no data.
        List<Coupon> couponList=new ArrayList<Coupon>();
        JSONObject request = new JSONObject();
        request.put("option", "getMyCoupon");
        request.put("phone", phone);
        request.put("pageNum", pageNum);
        // The state parameter is the caller's coupon filter and is sent as given; the reply's
        // state is read into state1 so that the two never get mixed up.
        request.put("state",state);
        request.put("token", token);
        request.put("timestamp", System.currentTimeMillis());
        JSONObject response=WebServiceUtil.newPost(request);
        if (response != null && response.has("state") && response.has("error")) {
            String state1 = response.getString("state");
            String error = response.getString("error");
            // The same envelope rules apply here: "401" first, then "0", then the server's error
            // text for anything else.
            if ("401".equals(state1)) {
                throw new Exception("401");
            } else if ("0".equals(state1)) {
                if (response.has("data")) {
                    JSONArray couponArray=response.getJSONArray("data");
                    for(int i=0;i<couponArray.length();i++){
                        // Coupon fields are copied key by key and skipped when absent; a coupon
                        // element {"id":"7","money":"5"} produces a Coupon with only id and money
                        // set.
                        Coupon coupon=new Coupon();
                        if(couponArray.getJSONObject(i).has("id")){
                            coupon.setId(couponArray.getJSONObject(i).getString("id"));
                        }
                        if(couponArray.getJSONObject(i).has("code")){
                            coupon.setCode(couponArray.getJSONObject(i).getString("code"));
                        }
                        if(couponArray.getJSONObject(i).has("money")){
                            coupon.setMoney(couponArray.getJSONObject(i).getString("money"));
                        }
                        if(couponArray.getJSONObject(i).has("couponScope")){
                            coupon.setCouponScope(couponArray.getJSONObject(i).getString("couponScope"));
                        }
                        if(couponArray.getJSONObject(i).has("startTime")){
                            coupon.setStartTime(couponArray.getJSONObject(i).getString("startTime"));
                        }
                        if(couponArray.getJSONObject(i).has("endTime")){
                            coupon.setEndTime(couponArray.getJSONObject(i).getString("endTime"));
                        }
                        if(couponArray.getJSONObject(i).has("userScope")){
                            coupon.setUserScope(couponArray.getJSONObject(i).getString("userScope"));
                        }
                        if(couponArray.getJSONObject(i).has("useRule")){
                            coupon.setUseRule(couponArray.getJSONObject(i).getString("useRule"));
                        }
                        // This state belongs to the individual coupon and can differ from the
                        // filter value that was sent in the request.
                        if(couponArray.getJSONObject(i).has("state")){
                            coupon.setState(couponArray.getJSONObject(i).getString("state"));
                        }
                        if(couponArray.getJSONObject(i).has("accountUid")){
                            coupon.setAccountUid(couponArray.getJSONObject(i).getString("accountUid"));
                        }
                        couponList.add(coupon);
                    }
                }
            }else {
                // The server's error text becomes the exception message, so callers show or log
                // whatever the server sent.
                throw new Exception(error);
            }
        } else {
            // Covers a null reply as well as one missing state or error.
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return couponList;
    }
    
    /**
     * 我的余额
     * @param phone
     * @param pageNum
     * @param token
     * @return
     * @throws Exception
     */
    public List<Credit> getAccountCredit(String phone,String pageNum,String token) throws Exception {
        JSONObject request = new JSONObject();
        // Unlike the invoice and coupon lists, this list starts as null and is built only when
        // data is present, so a successful reply without data returns null while an empty data
        // array returns an empty list; callers must handle both.
        List<Credit> creditList=null;
        // The option sent is "getMyCredit", which differs from the method name; the server
        // operation is chosen by this string only.
        request.put("option", "getMyCredit");
        request.put("phone", phone);
        request.put("pageNum", pageNum);
        request.put("token", token);
        request.put("timestamp", System.currentTimeMillis());
        JSONObject response=WebServiceUtil.newPost(request);
        if (response != null && response.has("state") && response.has("error")) {
            String state = response.getString("state");
            String error = response.getString("error");
            if ("401".equals(state)) {
                // Same "401" handling as the other methods, thrown before the success case is
                // examined.
                throw new Exception("401");
            } else if ("0".equals(state)) {
                if (response.has("data")) {
                    creditList=new ArrayList<Credit>();
                    JSONArray creditArray=response.getJSONArray("data");
                    for(int i=0;i<creditArray.length();i++){
                        // Each balance record is filled key by key; a record
                        // {"credit":"30","creditType":"1"} yields a Credit with only those two
                        // fields set.
                        Credit credit=new Credit();
                        if(creditArray.getJSONObject(i).has("id")){
                            credit.setId(creditArray.getJSONObject(i).getString("id"));
                        }
                        if(creditArray.getJSONObject(i).has("accountUid")){
                            credit.setAccountUid(creditArray.getJSONObject(i).getString("accountUid"));
                        }
                        if(creditArray.getJSONObject(i).has("chgRecNo")){
                            credit.setChgRecNo(creditArray.getJSONObject(i).getString("chgRecNo"));
                        }
                        if(creditArray.getJSONObject(i).has("creditType")){
                            credit.setCreditType(creditArray.getJSONObject(i).getString("creditType"));
                        }
                        if(creditArray.getJSONObject(i).has("credit")){
                            credit.setCredit(creditArray.getJSONObject(i).getString("credit"));
                        }
                        if(creditArray.getJSONObject(i).has("createTime")){
                            credit.setCreateTime(creditArray.getJSONObject(i).getString("createTime"));
                        }
                        if(creditArray.getJSONObject(i).has("startTime")){
                            credit.setStartTime(creditArray.getJSONObject(i).getString("startTime"));
                        }
                        if(creditArray.getJSONObject(i).has("endTime")){
                            credit.setEndTime(creditArray.getJSONObject(i).getString("endTime"));
                        }
                        if(creditArray.getJSONObject(i).has("detailTitle")){
                            credit.setDetailTitle(creditArray.getJSONObject(i).getString("detailTitle"));
                        }
                        // Records are added in the same order as they appear in the data array.
                        creditList.add(credit);
                    }
                }
            }else {
                throw new Exception(error);
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // Can be null here on success, as noted where the list is declared.
        return creditList;
    }
    
    /**
     * 付款时优惠卷列表
     * @param phone
     * @param orderNo
     * @param pageNum
     * @param token
     * @return
     * @throws Exception
     */
    public List<Coupon> getAccountPaymentCoupon(String phone,String orderNo,String pageNum,String token) throws Exception {
        // An empty list is returned when a successful reply has no data.
        List<Coupon> couponList=new ArrayList<Coupon>();
        JSONObject request = new JSONObject();
        // Uses the "getChargPayCoupon" operation and sends orderNo in place of the coupon state
        // filter; the envelope handling and Coupon mapping match getMyCoupon.
        request.put("option", "getChargPayCoupon");
        request.put("phone", phone);
        request.put("orderNo", orderNo);
        request.put("pageNum",pageNum);
        request.put("token", token);
        request.put("timestamp", System.currentTimeMillis());
        JSONObject response=WebServiceUtil.newPost(request);
        if (response != null && response.has("state") && response.has("error")) {
            String state1 = response.getString("state");
            String error = response.getString("error");
            if ("401".equals(state1)) {
                throw new Exception("401");
            } else if ("0".equals(state1)) {
                if (response.has("data")) {
                    JSONArray couponArray=response.getJSONArray("data");
                    for(int i=0;i<couponArray.length();i++){
                        // The same ten coupon keys are copied as in getMyCoupon, so a key added to
                        // one mapping has to be added to the other to keep both lists alike.
                        Coupon coupon=new Coupon();
                        if(couponArray.getJSONObject(i).has("id")){
                            coupon.setId(couponArray.getJSONObject(i).getString("id"));
                        }
                        if(couponArray.getJSONObject(i).has("code")){
                            coupon.setCode(couponArray.getJSONObject(i).getString("code"));
                        }
                        if(couponArray.getJSONObject(i).has("money")){
                            coupon.setMoney(couponArray.getJSONObject(i).getString("money"));
                        }
                        if(couponArray.getJSONObject(i).has("couponScope")){
                            coupon.setCouponScope(couponArray.getJSONObject(i).getString("couponScope"));
                        }
                        if(couponArray.getJSONObject(i).has("startTime")){
                            coupon.setStartTime(couponArray.getJSONObject(i).getString("startTime"));
                        }
                        if(couponArray.getJSONObject(i).has("endTime")){
                            coupon.setEndTime(couponArray.getJSONObject(i).getString("endTime"));
                        }
                        if(couponArray.getJSONObject(i).has("userScope")){
                            coupon.setUserScope(couponArray.getJSONObject(i).getString("userScope"));
                        }
                        if(couponArray.getJSONObject(i).has("useRule")){
                            coupon.setUseRule(couponArray.getJSONObject(i).getString("useRule"));
                        }
                        if(couponArray.getJSONObject(i).has("state")){
                            coupon.setState(couponArray.getJSONObject(i).getString("state"));
                        }
                        if(couponArray.getJSONObject(i).has("accountUid")){
                            coupon.setAccountUid(couponArray.getJSONObject(i).getString("accountUid"));
                        }
                        couponList.add(coupon);
                    }
                }
            }else {
                // Non-zero, non-401 states surface as the server's error text.
                throw new Exception(error);
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return couponList;
    }
    
    /**
     * 订单付款信息
     * @param phone
     * @param orderNo
     * @param token
     * @return
     * @throws Exception
     */
    public AccountPayment getChargePayInfo(String phone,String orderNo,String token) throws Exception {
        JSONObject request = new JSONObject();
        // Stays null when a successful reply lacks data, so a null return here means success
        // without payment details, not failure.
        AccountPayment accountPayment=null;
        request.put("option", "getChargePayInfo");
        request.put("phone", phone);
        request.put("orderNo", orderNo);
        request.put("token", token);
        request.put("timestamp", System.currentTimeMillis());
        JSONObject response=WebServiceUtil.newPost(request);
        if (response != null && response.has("state") && response.has("error")) {
            String state = response.getString("state");
            String error = response.getString("error");
            if ("401".equals(state)) {
                throw new Exception("401");
            } else if ("0".equals(state)) {
                // The null test repeats the outer check, so only the data key actually decides
                // this branch.
                if (response != null && response.has("data")) {
                	// data is read as a single object here, not an array; getJSONObject throws a
                	// JSONException if the server sends an array or a scalar.
                	JSONObject jsonObject=response.getJSONObject("data");
                	// Created only inside this branch, after data has been confirmed present.
                	accountPayment=new AccountPayment();
                    // Missing keys leave the matching AccountPayment field unset; {"money":"20"}
                    // gives an object with only money filled.
                    if(jsonObject.has("phone")) {
                    	accountPayment.setPhone(jsonObject.getString("phone"));
                    }
                    if(jsonObject.has("isCredit")) {
                    	accountPayment.setIsCredit(jsonObject.getString("isCredit"));
                    }
                    if(jsonObject.has("credit")) {
                    	accountPayment.setCredit(jsonObject.getString("credit"));
                    }
                    if(jsonObject.has("deductMoney")) {
                    	accountPayment.setDeductMoney(jsonObject.getString("deductMoney"));
                    }
                    if(jsonObject.has("money")) {
                    	accountPayment.setMoney(jsonObject.getString("money"));
                    }
                }
            }else {
                // Any state other than "401" or "0" raises the server's error string.
                throw new Exception(error);
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return accountPayment;
    }
    /**
     * 付款减免信息
     * @param phone
     * @param orderNo
     * @param isCoupon
     * @param isCredit
     * @param couponNo
     * @param credit
     * @param creditMoney
     * @param token
     * @return
     * @throws Exception
     */
    public PaymentTotal getChargePayableTotal(String phone,String orderNo,String isCoupon, String isCredit, String couponNo, 
                                                String credit, String creditMoney,String token) throws Exception {
        JSONObject request = new JSONObject();
        // Stays null only on paths that throw, because every success reply creates the object
        // below.
        PaymentTotal paymentTotal = null;
        request.put("option", "getChargePayableTotal");
        request.put("phone", phone);
        request.put("orderNo", orderNo);
        request.put("isCoupon", isCoupon);
        request.put("isCredit", isCredit);
        // couponNo, credit and creditMoney are sent exactly as passed, with no number conversion,
        // unlike the money fields in accountChgPayment.
        request.put("couponNo",couponNo);
        request.put("credit", credit);
        request.put("creditMoney", creditMoney);
        request.put("token", token);
        request.put("timestamp", System.currentTimeMillis());
        JSONObject response = WebServiceUtil.newPost(request);
        if (response != null && response.has("state") && response.has("error")) {
            String state = response.getString("state");
            String error = response.getString("error");
            if ("401".equals(state)) {
                throw new Exception("401");
            } else if ("0".equals(state)) {
                // Created for every success reply, even one without data, so this method never
                // returns null on success.
                paymentTotal = new PaymentTotal();
                // These checks always pass here, since the outer condition already required both
                // keys; the result gets the envelope's state, which is "0" at this point, and its
                // error text.
                if(response.has("state")){
                	paymentTotal.setState(response.getString("state"));
                }
                if(response.has("error")){
                	paymentTotal.setError(response.getString("error"));
                }
                // Without data the returned object carries only state and error, with every amount
                // field left as constructed.
                if(response.has("data")){
                    JSONObject jsonObject=response.getJSONObject("data");
                    if(jsonObject.has("payMoney")){
                    	paymentTotal.setPayMoney(jsonObject.getString("payMoney"));
                    }
                    if(jsonObject.has("couponMoney")){
                    	paymentTotal.setCouponMoney(jsonObject.getString("couponMoney"));
                    }
                    // The keys useGredit and greditMoney are read exactly as spelled, and the has
                    // checks mean a different spelling from the server would leave these fields
                    // unset without any error.
                    if(jsonObject.has("useGredit")){
                    	paymentTotal.setUseGredit(jsonObject.getString("useGredit"));
                    }
                    if(jsonObject.has("greditMoney")){
                    	paymentTotal.setGreditMoney(jsonObject.getString("greditMoney"));
                    }
                    if(jsonObject.has("cost")){
                    	paymentTotal.setCost(jsonObject.getString("cost"));
                    }
                    if(jsonObject.has("electricityPrice")){
                    	paymentTotal.setElectricityPrice(jsonObject.getString("electricityPrice"));
                    }
                    if(jsonObject.has("servicePrice")){
                    	paymentTotal.setServicePrice(jsonObject.getString("servicePrice"));
                    }
                }
            }else {
                // The server's error text becomes the exception message for any other state.
                throw new Exception(error);
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return paymentTotal;
    }
    /**
     * 账号支付
     * @param phone
     * @param orderNo
     * @param isCoupon
     * @param couponNo
     * @param couponMoney
     * @param isCredit
     * @param useCredit
     * @param creditMoney
     * @param token
     * @return
     * @throws Exception
     */
    public ChgPaymentResult accountChgPayment(String phone, String orderNo,String isCoupon,String couponNo,String couponMoney, String isCredit,String useCredit,
                                                String creditMoney,String token) throws Exception {
        // The request carries the coupon and credit choices along with the order number, and one
        // reply returns the resulting charge record.
        JSONObject request = new JSONObject();
        ChgPaymentResult chgPaymentResult = null;
        // The option "getChargPay" selects the payment operation on the server, which differs from
        // this method's name.
        request.put("option", "getChargPay");
        request.put("phone", phone);
        request.put("orderNo", orderNo);
        request.put("isCoupon", isCoupon);
        request.put("couponNo", couponNo);
        // Only the two money amounts go through NumberUtil.StrToDoubleStr before sending; every
        // other field, including useCredit and couponNo, is sent as passed.
        request.put("couponMoney", NumberUtil.StrToDoubleStr(couponMoney));
        request.put("isCredit", isCredit);
        request.put("useCredit", useCredit);
        request.put("creditMoney",NumberUtil.StrToDoubleStr(creditMoney));
        request.put("token", token);
        request.put("timestamp", System.currentTimeMillis());
        JSONObject response = WebServiceUtil.newPost(request);
        if (response != null && response.has("state") && response.has("error")) {
            String state = response.getString("state");
            String error = response.getString("error");
            if ("401".equals(state)) {
                // A "401" state throws before any result is built, so nothing from the reply
                // reaches the caller in that case.
                throw new Exception("401");
            } else if ("0".equals(state)) {
                // Created for every success reply, so a successful call returns a non-null result
                // even when data is absent.
                chgPaymentResult = new ChgPaymentResult();
                if(response.has("data")){
                    // data is expected to be one object describing the paid charge record; an
                    // array here makes getJSONObject throw.
                    JSONObject jsonObject=response.getJSONObject("data");
                    if(jsonObject.has("pileCode")){
                    	chgPaymentResult.setPileCode(jsonObject.getString("pileCode"));
                    }
                    if(jsonObject.has("invoiceState")){
                    	chgPaymentResult.setInvoiceState(jsonObject.getString("invoiceState"));
                    }
                    // This state is the charge record's own field inside data, not the envelope
                    // state checked as "0" above.
                    if(jsonObject.has("state")){
                    	chgPaymentResult.setState(jsonObject.getString("state"));
                    }
                    if(jsonObject.has("stationId")){
                    	chgPaymentResult.setStationId(jsonObject.getString("stationId"));
                    }
                    if(jsonObject.has("chgQuantity")){
                    	chgPaymentResult.setChgQuantity(jsonObject.getString("chgQuantity"));
                    }
                    if(jsonObject.has("chgEndTime")){
                    	chgPaymentResult.setChgEndTime(jsonObject.getString("chgEndTime"));
                    }
                    if(jsonObject.has("electricityPrice")){
                    	chgPaymentResult.setElectricityPrice(jsonObject.getString("electricityPrice"));
                    }
                    if(jsonObject.has("chgLength")){
                    	chgPaymentResult.setChgLength(jsonObject.getString("chgLength"));
                    }
                    if(jsonObject.has("carNum")){
                    	chgPaymentResult.setCarNum(jsonObject.getString("carNum"));
                    }
                    if(jsonObject.has("deviceType")){
                    	chgPaymentResult.setDeviceType(jsonObject.getString("deviceType"));
                    }
                    if(jsonObject.has("money")){
                    	chgPaymentResult.setMoney(jsonObject.getString("money"));
                    }
                    if(jsonObject.has("servicePrice")){
                    	chgPaymentResult.setServicePrice(jsonObject.getString("servicePrice"));
                    }
                    if(jsonObject.has("pileId")){
                    	chgPaymentResult.setPileId(jsonObject.getString("pileId"));
                    }
                    // creditIn, creditOut, couponMoney and creditMoney are copied as the server
                    // reports them, so they reflect what the server applied rather than the
                    // amounts sent in the request.
                    if(jsonObject.has("creditIn")){
                    	chgPaymentResult.setCreditIn(jsonObject.getString("creditIn"));
                    }
                    if(jsonObject.has("couponMoney")){
                    	chgPaymentResult.setCouponMoney(jsonObject.getString("couponMoney"));
                    }
                    if(jsonObject.has("creditMoney")){
                    	chgPaymentResult.setCreditMoney(jsonObject.getString("creditMoney"));
                    }
                    if(jsonObject.has("realMoney")){
                    	chgPaymentResult.setRealMoney(jsonObject.getString("realMoney"));
                    }
                    if(jsonObject.has("couponCode")){
                    	chgPaymentResult.setCouponCode(jsonObject.getString("couponCode"));
                    }
                    if(jsonObject.has("chgStartTime")){
                    	chgPaymentResult.setChgStartTime(jsonObject.getString("chgStartTime"));
                    }
                    if(jsonObject.has("accountUid")){
                    	chgPaymentResult.setAccountUid(jsonObject.getString("accountUid"));
                    }
                    if(jsonObject.has("creditOut")){
                    	chgPaymentResult.setCreditOut(jsonObject.getString("creditOut"));
                    }
                    if(jsonObject.has("recNo")){
                    	chgPaymentResult.setRecNo(jsonObject.getString("recNo"));
                    }
                    if(jsonObject.has("startType")){
                    	chgPaymentResult.setStartType(jsonObject.getString("startType"));
                    }
                    if(jsonObject.has("startValue")){
                    	chgPaymentResult.setStartValue(jsonObject.getString("startValue"));
                    }
                    if(jsonObject.has("accountType")){
                    	chgPaymentResult.setAccountType(jsonObject.getString("accountType"));
                    }
                }
            }else {
                // Any state other than "401" or "0" throws the server's error string.
                throw new Exception(error);
            }
        } else {
            // Covers a null reply from newPost and a reply without state or error.
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // On success this holds whichever data keys the server sent, with all others left as
        // constructed.
        return chgPaymentResult;
    }
}
