/*
 * Wraps the charging backend's JSON operations as blocking Java calls, plus one method that builds
 * a fixed vehicle catalogue in memory without any request. Each remote method builds a JSONObject
 * whose "option" key names the server operation, adds the caller's fields, the account uid under
 * "token" and a millisecond "timestamp", and sends it through WebServiceUtil.newPost. Every remote
 * method except getImgSign checks the reply the same way. A null reply, or one lacking "state" or
 * "error", raises an Exception with a fixed network message. State "401" raises an Exception whose
 * message is exactly "401", any other state but "0" raises the server's error text, and only "0"
 * lets the reply be mapped into entity objects or strings. The class holds no fields, so calls
 * share no state and need no particular order.
 */
package com.quavero.tbscharge.webservice;
import com.quavero.tbscharge.entity.Feedback;
import com.quavero.tbscharge.entity.Invoice;
import com.quavero.tbscharge.entity.InvoiceApply;
import com.quavero.tbscharge.entity.InvoiceType;
import com.quavero.tbscharge.entity.MyMsg;
import com.quavero.tbscharge.entity.Vehicle;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless: every method builds its own request and result objects, so one instance can serve any
 * number of calls.
 */
public class CposWebService {

    /**
     * Returns a one-element list built in memory with no request. The single entry has id "0", an
     * empty icon string and three model names, so callers get an equal list on every call.
     */
    public List<Vehicle> getVehicleList() {
        List<Vehicle> mList = new ArrayList<>();
        Vehicle vehicle = new Vehicle();
        vehicle.setId("0");
        vehicle.setIcon("");
        vehicle.setBand("安凯");
        // Model names are appended one by one through addName, so their order inside the Vehicle
        // follows these calls.
        vehicle.addName("安凯HFF6100G03EV");
        vehicle.addName("安凯 HFF6124G03SHEV");
        vehicle.addName("安凯HFF6100G03EV-2");
        mList.add(vehicle);
        return mList;
    }

    /**
     * 获取消息推送
     *
     * @param phone
     * @param accountUid
     * @param pageNum
     * @return
     * @throws Exception
     */
    public List<MyMsg> getMsgPush(String phone, String accountUid, String pageNum) throws Exception {
        // The list starts empty and is returned as is when a successful reply carries no "data"
        // key. An empty result therefore covers both an empty page and a reply without data.
        List<MyMsg> mList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getMsgPush");
        jsonObject.put("phone", phone);
        jsonObject.put("token", accountUid);
        // deviceType is sent as the fixed value "0" on every call, whatever the arguments are.
        jsonObject.put("deviceType", "0");
        jsonObject.put("pageNum", pageNum);
        // The timestamp is the local clock in milliseconds since the epoch, read at the moment the
        // request is built.
        jsonObject.put("timestamp", System.currentTimeMillis());
        // A null reply from newPost falls through to the else branch below and is reported with
        // the same fixed message as a reply lacking "state" or "error".
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            // The 401 check must come before the generic non-zero check so that this status
            // surfaces as the bare message "401" rather than the server's error text. Swapping the
            // two would fold it into the generic branch.
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                if (object.has("data")) {
                    JSONArray array = object.getJSONArray("data");
                    // Each array element must be a JSON object, because getJSONObject throws a
                    // JSONException otherwise. The whole call then fails and returns no partial
                    // list.
                    for (int i = 0; i < array.length(); i++) {
                        MyMsg msg = new MyMsg();
                        // Each field is copied only when its key is present. An absent key leaves
                        // that MyMsg setter uncalled, so the object keeps its initial value for
                        // that field.
                        if (array.getJSONObject(i).has("content")) {
                            // Replaces the two-character sequence backslash followed by n with a
                            // real line break. Content holding "a", backslash, "n", "b" becomes
                            // "a", a newline, then "b", so escaped text displays on two lines.
                            msg.setText(array.getJSONObject(i).getString("content").replace("\\n", "\n"));
                        }
                        if (array.getJSONObject(i).has("title")) {
                            msg.setTitle(array.getJSONObject(i).getString("title"));
                        }
                        if (array.getJSONObject(i).has("sendTime")) {
                            msg.setTime(array.getJSONObject(i).getString("sendTime"));
                        }
                        if (array.getJSONObject(i).has("msgType")) {
                            msg.setMsgType(array.getJSONObject(i).getString("msgType"));
                        }
                        if (array.getJSONObject(i).has("appType")) {
                            msg.setAppType(array.getJSONObject(i).getString("appType"));
                        }
                        // Messages are appended in array order, so the list keeps the server's
                        // ordering for the page.
                        mList.add(msg);
                    }
                }
            }
        } else {
            // Reached whenever the reply is null or lacks "state" or "error", whatever the
            // underlying cause was.
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return mList;
    }

    /**
     * 车辆认证
     *
     * @param phone
     * @param models
     * @param cardNo
     * @param engineNo
     * @param frameNo
     * @param carCard
     * @param accountUid
     * @return
     * @throws Exception
     */
    public String carAuthentication(String phone, String models, String cardNo,
                                    String engineNo, String frameNo, String carCard, String accountUid) throws Exception {
        // Sends one vehicle's details for authentication and returns the server's message text on
        // success. Failures surface as exceptions through the shared status checks.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "addCarAuthentication");
        jsonObject.put("phone", phone);
        jsonObject.put("models", models);
        // cardNo must not be null, since toUpperCase is called on it before the request is sent. A
        // value such as "ab123" goes out as "AB123", while the other identifiers are sent
        // unchanged.
        jsonObject.put("cardNo", cardNo.toUpperCase());//强制大写
        jsonObject.put("engineNo", engineNo);
        jsonObject.put("frameNo", frameNo);
        jsonObject.put("carCard", carCard);
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                // Within the success branch both inner paths return the server's "error" text,
                // which the outer condition has already proven present. A successful call
                // therefore reports that text as its result.
                if (object.get("state").equals("0")) {
                    if (object.has("error")) {
                        return object.getString("error");
                    }
                } else {
                    if (object.has("error")) {
                        return object.getString("error");
                    }
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return "认证失败！";
    }

    /**
     * 提交意见反馈
     *
     * @param phone
     * @param suggestion
     * @param accountUid
     * @return
     * @throws Exception
     */
    public Feedback addFeedback(String phone, String suggestion, String accountUid) throws Exception {
        // Sends the suggestion text and wraps the reply's status fields in a Feedback object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "addFeedback");
        jsonObject.put("phone", phone);
        jsonObject.put("token", accountUid);
        jsonObject.put("suggestion", suggestion);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                // The outer condition requires both "state" and "error", so on success both
                // setters below run and the Feedback carries the raw strings from the reply.
                Feedback mFeedback = new Feedback();
                if (object.has("error"))
                    mFeedback.setError(object.getString("error"));
                if (object.has("state"))
                    mFeedback.setState(object.getString("state"));
                return mFeedback;
            }
        } else {
            // No return follows this if/else, because every path through it either returns the
            // Feedback or throws.
            throw new Exception("网络通信连接超时,请检查网络");
        }
    }

    /**
     * 获取意见图片验签
     *
     * @param phone
     * @param accountUid
     * @return
     */
    public String getImgSign(String phone, String accountUid) {
        // Unlike the other remote calls, this one never inspects "state" or "error" and catches
        // every exception, printing its stack trace. Callers receive null both for a failed
        // request and for a reply without "data".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("option", "getImgSign");
            jsonObject.put("phone", phone);
            jsonObject.put("token", accountUid);
            jsonObject.put("timestamp", System.currentTimeMillis());
            JSONObject object = WebServiceUtil.newPost(jsonObject);
            // Only "data" is read, as a string. A reply carrying state "401" but no data also
            // yields null here rather than an exception.
            if (object != null && object.has("data"))
                return object.getString("data");
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 电子发票申请记录
     *
     * @param phone
     * @param pageNum
     * @param accountUid
     * @return
     * @throws Exception
     */
    public List<Invoice> loadInvoiceChargeRec(String phone, String pageNum, String accountUid) throws Exception {
        // Returns one Invoice per element of the reply's "data" array for the requested page.
        // pageNum is passed through unchanged as a string.
        List<Invoice> mList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getInvoiceChargeRec");
        jsonObject.put("phone", phone);
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                if (object.has("data")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        Invoice invoice = new Invoice();
                        // Every field is copied as a string only if its key is present. An element
                        // without "money", for example, yields an Invoice whose setMoney was never
                        // called.
                        if (array.getJSONObject(i).has("pileCode"))
                            invoice.setPileCode(array.getJSONObject(i).getString("pileCode"));
                        if (array.getJSONObject(i).has("invoiceState"))
                            invoice.setInvoiceState(array.getJSONObject(i).getString("invoiceState"));
                        if (array.getJSONObject(i).has("realMoney"))
                            invoice.setRealMoney(array.getJSONObject(i).getString("realMoney"));
                        if (array.getJSONObject(i).has("state"))
                            invoice.setState(array.getJSONObject(i).getString("state"));
                        if (array.getJSONObject(i).has("chgQuantity"))
                            invoice.setChgQuantity(array.getJSONObject(i).getString("chgQuantity"));
                        if (array.getJSONObject(i).has("stationId"))
                            invoice.setStationId(array.getJSONObject(i).getString("stationId"));
                        if (array.getJSONObject(i).has("chgStartTime"))
                            invoice.setChgStartTime(array.getJSONObject(i).getString("chgStartTime"));
                        if (array.getJSONObject(i).has("accountUid"))
                            invoice.setAccountUid(array.getJSONObject(i).getString("accountUid"));
                        if (array.getJSONObject(i).has("recNo"))
                            invoice.setRecNo(array.getJSONObject(i).getString("recNo"));
                        if (array.getJSONObject(i).has("chgEndTime"))
                            invoice.setChgEndTime(array.getJSONObject(i).getString("chgEndTime"));
                        if (array.getJSONObject(i).has("electricityPrice"))
                            invoice.setElectricityPrice(array.getJSONObject(i).getString("electricityPrice"));
                        if (array.getJSONObject(i).has("chgLength"))
                            invoice.setChgLength(array.getJSONObject(i).getString("chgLength"));
                        if (array.getJSONObject(i).has("accountType"))
                            invoice.setAccountType(array.getJSONObject(i).getString("accountType"));
                        if (array.getJSONObject(i).has("money"))
                            invoice.setMoney(array.getJSONObject(i).getString("money"));
                        if (array.getJSONObject(i).has("servicePrice"))
                            invoice.setServicePrice(array.getJSONObject(i).getString("servicePrice"));
                        if (array.getJSONObject(i).has("pileId"))
                            invoice.setPileId(array.getJSONObject(i).getString("pileId"));
                        if (array.getJSONObject(i).has("stationName"))
                            invoice.setStationName(array.getJSONObject(i).getString("stationName"));
                        // Records are appended in array order, keeping the page order the server
                        // returned.
                        mList.add(invoice);
                    }
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // An empty list means the reply succeeded but had no "data" key or an empty array.
        return mList;
    }

    /**
     * 申请发票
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
     * @param accountUid
     * @return
     * @throws Exception
     */
    public String applyInvoice(String phone, String type, String money, String sendee, String telphone,
                               String address, String header, String chgRecIds, String email, String accountUid) throws Exception {
        // All ten arguments go into the request without null checks. org.json's put removes a key
        // when given a null value, so a null argument is simply absent from the body.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "applyInvoice");
        jsonObject.put("phone", phone);
        jsonObject.put("type", type);
        jsonObject.put("money", money);
        jsonObject.put("sendee", sendee);
        jsonObject.put("telphone", telphone);
        jsonObject.put("address", address);
        jsonObject.put("header", header);
        // chgRecIds is sent exactly as given, as a single string, and this method neither splits
        // nor validates it.
        jsonObject.put("chgRecIds", chgRecIds);
        jsonObject.put("email", email);
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                // On success the server's "error" text is returned as the outcome message for the
                // caller to show.
                if (object.has("error")) {
                    return object.getString("error");
                } else {
                    return "网络通信连接超时,请检查网络";
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
    }

    /**
     * 撤销电子发票申请
     *
     * @param phone
     * @param recNo
     * @param accountUid
     * @return
     * @throws Exception
     */
    public String cancelInvoice(String phone, String recNo, String accountUid) throws Exception {
        // Cancels one invoice application identified by recNo. getInvoice exposes a recNo on each
        // InvoiceApply it returns.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "cancelInvoice");
        jsonObject.put("phone", phone);
        jsonObject.put("recNo", recNo);
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                // On success the server's "error" text is handed back as the outcome message, in
                // the same way as applyInvoice.
                if (object.has("error")) {
                    return object.getString("error");
                } else {
                    return "网络通信连接超时,请检查网络";
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
    }

    /**
     * 设置发票信息
     *
     * @param phone
     * @param type
     * @param header
     * @param altHeader
     * @param taxNo
     * @param altTaxNo
     * @param telphone
     * @param address
     * @param bankName
     * @param bankAccount
     * @param businessUrl
     * @param taxRegUrl
     * @param accountUid
     * @return
     * @throws Exception
     */
    public Invoice setInvoiceType(String phone, String type, String header, String altHeader,
                                  String taxNo, String altTaxNo, String telphone, String address, String bankName,
                                  String bankAccount, String businessUrl, String taxRegUrl, String accountUid) throws Exception {
        // Only option, token and timestamp are always sent. Every other argument is added only
        // when non-null, so passing null leaves that key out of the request entirely.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "addInvoiceType");
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        if (phone != null)
            jsonObject.put("phone", phone);
        if (type != null)
            jsonObject.put("type", type);
        if (header != null)
            jsonObject.put("header", header);
        // altHeader is put under the same "header" key after header, so when both are non-null the
        // later value wins. For header "A" and altHeader "B", the request carries header "B".
        if (altHeader != null)
            jsonObject.put("header", altHeader);
        if (taxNo != null)
            jsonObject.put("taxNo", taxNo);
        // The same override applies to the tax number: a non-null altTaxNo replaces taxNo under
        // the "taxNo" key.
        if (altTaxNo != null)
            jsonObject.put("taxNo", altTaxNo);
        if (telphone != null)
            jsonObject.put("telphone", telphone);
        if (address != null)
            jsonObject.put("address", address);
        if (bankName != null)
            jsonObject.put("bankName", bankName);
        if (bankAccount != null)
            jsonObject.put("bankAccount", bankAccount);
        if (businessUrl != null)
            jsonObject.put("businessUrl", businessUrl);
        if (taxRegUrl != null)
            jsonObject.put("taxRegUrl", taxRegUrl);
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                // The returned Invoice carries only the reply's state and error strings, with no
                // invoice record data.
                if (object.has("state")) {
                    Invoice invoice = new Invoice();
                    if (object.has("state")) {
                        invoice.setState(object.getString("state"));
                    }
                    if (object.has("error")) {
                        invoice.setError(object.getString("error"));
                    }
                    return invoice;
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return null;
    }

    /**
     * 获取发票信息
     *
     * @param phone
     * @param accountUid
     * @return
     * @throws Exception
     */
    public InvoiceType getInvoiceType(String phone, String accountUid) throws Exception {
        // Reads the saved invoice settings nested at data.invoiceType. A successful reply without
        // "data" returns null. A reply with data but no usable invoiceType returns an InvoiceType
        // on which no setter was called.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getInvoiceType");
        jsonObject.put("phone", phone);
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            String state = object.getString("state");
            String error = object.getString("error");
            if (state.equals("401")) {
                throw new Exception("401");
            } else if (!state.equals("0")) {
                throw new Exception(error);
            } else {
                // object cannot be null here, because the outer condition already dereferenced it,
                // so only the "data" key decides this branch.
                if (object != null && object.has("data")) {
                    InvoiceType type = new InvoiceType();
                    //发票信息
                    object = object.getJSONObject("data");
                    // When getString on "invoiceType" yields the text "null", the key is treated
                    // as absent and the returned InvoiceType keeps no settings.
                    if (object.has("invoiceType") && !object.getString("invoiceType").equals("null")) {
                        object = object.getJSONObject("invoiceType");
                        // Each setting is copied as a string only when its key exists in the
                        // nested invoiceType object.
                        if (object.has("specialTaxNo")) {
                            type.setSpecialTaxNo(object.getString("specialTaxNo"));
                        }
                        if (object.has("ordinaryTaxNo")) {
                            type.setOrdinaryTaxNo(object.getString("ordinaryTaxNo"));
                        }
                        if (object.has("taxNo")) {
                            type.setTaxNo(object.getString("taxNo"));
                        }
                        if (object.has("ordinaryHeader")) {
                            type.setOrdinaryHeader(object.getString("ordinaryHeader"));
                        }
                        if (object.has("address")) {
                            type.setAddress(object.getString("address"));
                        }
                        if (object.has("taxpayerUrl")) {
                            type.setTaxpayerUrl(object.getString("taxpayerUrl"));
                        }
                        if (object.has("taxRegUrl")) {
                            type.setTaxRegUrl(object.getString("taxRegUrl"));
                        }
                        if (object.has("bankName")) {
                            type.setBankName(object.getString("bankName"));
                        }
                        if (object.has("businessUrl")) {
                            type.setBusinessUrl(object.getString("businessUrl"));
                        }
                        if (object.has("specialHeader")) {
                            type.setSpecialHeader(object.getString("specialHeader"));
                        }
                        if (object.has("telphone")) {
                            type.setTelphone(object.getString("telphone"));
                        }
                        if (object.has("bankAccount")) {
                            type.setBankAccount(object.getString("bankAccount"));
                        }
                    }
                    return type;
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        return null;
    }

    /**
     * 获取发票列表
     *
     * @param phone
     * @param state
     * @param pageNum
     * @param accountUid
     * @return
     * @throws Exception
     */
    public List<InvoiceApply> getInvoice(String phone, String state, String pageNum, String accountUid) throws Exception {
        // Lists invoice applications for the given state filter and page, returning one
        // InvoiceApply per element of the reply's "data" array.
        List<InvoiceApply> mList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("option", "getInvoice");
        jsonObject.put("phone", phone);
        // The caller's state is sent as a request filter and is unrelated to the reply's own
        // "state" status field.
        jsonObject.put("state", state);
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("token", accountUid);
        jsonObject.put("timestamp", System.currentTimeMillis());
        JSONObject object = WebServiceUtil.newPost(jsonObject);
        if (object != null && object.has("state") &&
                object.has("error")) {
            // The reply status goes into state2 because the parameter name state already holds the
            // filter value sent above.
            String state2 = object.getString("state");
            String error = object.getString("error");
            if (state2.equals("401")) {
                throw new Exception("401");
            } else if (!state2.equals("0")) {
                throw new Exception(error);
            } else {
                if (object.has("data")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        InvoiceApply invoiceApply = new InvoiceApply();
                        // Fields are copied as strings only when present, following the same rule
                        // as the other list methods.
                        if (array.getJSONObject(i).has("createTime"))
                            invoiceApply.setCreateTime(array.getJSONObject(i).getString("createTime"));
                        if (array.getJSONObject(i).has("accountId"))
                            invoiceApply.setAccountId(array.getJSONObject(i).getString("accountId"));
                        if (array.getJSONObject(i).has("userId"))
                            invoiceApply.setUserId(array.getJSONObject(i).getString("userId"));
                        if (array.getJSONObject(i).has("money"))
                            invoiceApply.setMoney(array.getJSONObject(i).getString("money"));
                        if (array.getJSONObject(i).has("remarks"))
                            invoiceApply.setRemarks(array.getJSONObject(i).getString("remarks"));
                        if (array.getJSONObject(i).has("type"))
                            invoiceApply.setType(array.getJSONObject(i).getString("type"));
                        if (array.getJSONObject(i).has("sendee"))
                            invoiceApply.setSendee(array.getJSONObject(i).getString("sendee"));
                        if (array.getJSONObject(i).has("recNo"))
                            invoiceApply.setRecNo(array.getJSONObject(i).getString("recNo"));
                        if (array.getJSONObject(i).has("header"))
                            invoiceApply.setHeader(array.getJSONObject(i).getString("header"));
                        if (array.getJSONObject(i).has("telphone"))
                            invoiceApply.setTelphone(array.getJSONObject(i).getString("telphone"));
                        if (array.getJSONObject(i).has("state"))
                            invoiceApply.setState(array.getJSONObject(i).getString("state"));
                        if (array.getJSONObject(i).has("address"))
                            invoiceApply.setAddress(array.getJSONObject(i).getString("address"));
                        // Applications are appended in array order, preserving the server's
                        // ordering for the page.
                        mList.add(invoiceApply);
                    }
                }
            }
        } else {
            throw new Exception("网络通信连接超时,请检查网络");
        }
        // An empty list means a successful reply with no "data" key or an empty array.
        return mList;
    }
}
