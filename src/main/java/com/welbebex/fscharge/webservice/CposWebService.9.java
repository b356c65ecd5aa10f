package com.welbebex.fscharge.webservice;

import com.welbebex.fscharge.entity.BuildingPileApply;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.ChargeRec;
import com.welbebex.fscharge.entity.PriceDetail;
import com.welbebex.fscharge.entity.RefoundRec;
import com.welbebex.fscharge.entity.RefundmentInfo;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

// Wraps remote service calls. Each method here builds a JSON request, sends it through
// WebServiceUtil.newPost, checks the state and error fields of the reply, and maps the
// returned data onto entity objects.

public class CposWebService {

    public BuildingPileApply buildingPileApply(String phone, String proposer, String proposerTel,
                                               String motorcycleType, String buildPileType, String pilePlace,
                                               String remark, String token) throws Exception {
        BuildingPileApply bpa = new BuildingPileApply();

        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "buildingPileApply");
        sendJson.put("phone", phone);
        sendJson.put("proposer", proposer);
        sendJson.put("proposerTel", proposerTel);
        sendJson.put("motorcycleType", motorcycleType);
        sendJson.put("buildPileType", buildPileType);
        sendJson.put("pilePlace", pilePlace);
        sendJson.put("remark", remark);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            bpa.setError(error);
            bpa.setState(state);
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }

        return bpa;
    }

    public RefundmentInfo refundmentInfo(String phone, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "refundmentInfo");
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            RefundmentInfo rti = new RefundmentInfo();
            JSONObject data = json.getJSONObject("data");
            if (data.has("money")) {
                String money = data.getString("money");
                rti.setMoney(money);
            }

            if (data.has("cannotRefundMoney")) {
                String cannotRefundMoney = data.getString("cannotRefundMoney");
                rti.setCannotRefundMoney(cannotRefundMoney);
            }

            if (data.has("canRefundMoney")) {
                String canRefundMoney = data.getString("canRefundMoney");
                rti.setCanRefundMoney(canRefundMoney);
            }

            return rti;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public List<RefoundRec> getRchgRecListForRefundment(String phone, String pageNum, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "getRchgRecListForRefundment");
        sendJson.put("pageNum", pageNum);
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            List<RefoundRec> list = new ArrayList<>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                RefoundRec ref = new RefoundRec();
                if (dataArray.getJSONObject(i).has("recNo")) {
                    String recNo = dataArray.getJSONObject(i).getString("recNo");
                    ref.setRecNo(recNo);
                }

                if (dataArray.getJSONObject(i).has("rchgTime")) {
                    String rchgTime = dataArray.getJSONObject(i).getString("rchgTime");
                    ref.setRchgTime(rchgTime);
                }

                if (dataArray.getJSONObject(i).has("paymentType")) {
                    String paymentType = dataArray.getJSONObject(i).getString("paymentType");
                    ref.setPaymentType(paymentType);
                }

                if (dataArray.getJSONObject(i).has("money")) {
                    String money = dataArray.getJSONObject(i).getString("money");
                    ref.setMoney(money);
                }

                if (dataArray.getJSONObject(i).has("refundMoney")) {
                    String refundMoney = dataArray.getJSONObject(i).getString("refundMoney");
                    ref.setRefundMoney(refundMoney);
                }

                if (dataArray.getJSONObject(i).has("STATUS")) {
                    String refundState = dataArray.getJSONObject(i).getString("STATUS");
                    ref.setRefundState(refundState);
                }

                if (dataArray.getJSONObject(i).has("tradeNo")) {
                    String tradeNo = dataArray.getJSONObject(i).getString("tradeNo");
                    ref.setTradeNo(tradeNo);
                }

                list.add(ref);
            }

            return list;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public List<RefoundRec> refundmentList(String phone, String pageNum, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "refundmentList");
        sendJson.put("pageNum", pageNum);
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            List<RefoundRec> list = new ArrayList<>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                RefoundRec ref = new RefoundRec();
                if (dataArray.getJSONObject(i).has("recNo")) {
                    String recNo = dataArray.getJSONObject(i).getString("recNo");
                    ref.setRecNo(recNo);
                }

                if (dataArray.getJSONObject(i).has("rchgTime")) {
                    String rchgTime = dataArray.getJSONObject(i).getString("rchgTime");
                    ref.setRchgTime(rchgTime);
                }

                if (dataArray.getJSONObject(i).has("paymentType")) {
                    String paymentType = dataArray.getJSONObject(i).getString("paymentType");
                    ref.setPaymentType(paymentType);
                }

                if (dataArray.getJSONObject(i).has("money")) {
                    String money = dataArray.getJSONObject(i).getString("money");
                    ref.setMoney(money);
                }

                if (dataArray.getJSONObject(i).has("refundMoney")) {
                    String refundMoney = dataArray.getJSONObject(i).getString("refundMoney");
                    ref.setRefundMoney(refundMoney);
                }

                if (dataArray.getJSONObject(i).has("STATUS")) {
                    String refundState = dataArray.getJSONObject(i).getString("STATUS");
                    ref.setRefundState(refundState);
                }

                if (dataArray.getJSONObject(i).has("tradeNo")) {
                    String tradeNo = dataArray.getJSONObject(i).getString("tradeNo");
                    ref.setTradeNo(tradeNo);
                }

                list.add(ref);
            }

            return list;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public RefoundRec applyRefundment(String phone, String recNo, String money, String token) throws Exception {

        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "applyRefundment");
        sendJson.put("phone", phone);
        sendJson.put("money", money);
        sendJson.put("recNo", recNo);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            JSONObject data = json.getJSONObject("data");

            RefoundRec rec = new RefoundRec();
            rec.setState(state);
            rec.setError(error);

            if (data.has("recNo")) {
                String responseRecNo = data.getString("recNo");
                rec.setRecNo(responseRecNo);
            }

            if (data.has("rchgTime")) {
                String rchgTime = data.getString("rchgTime");
                rec.setRchgTime(rchgTime);
            }

            if (data.has("paymentType")) {
                String paymentType = data.getString("paymentType");
                rec.setPaymentType(paymentType);
            }

            if (data.has("money")) {
                String fee = data.getString("money");
                rec.setMoney(fee);
            }

            if (data.has("refundMoney")) {
                String refundMoney = data.getString("refundMoney");
                rec.setRefundMoney(refundMoney);
            }

            if (data.has("tradeNo")) {
                String tradeNo = data.getString("tradeNo");
                rec.setTradeNo(tradeNo);
            }

            return rec;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public String canRefundment(String phone, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "canRefundment");
        sendJson.put("phone", phone);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error") && json.has("data")) {
            return json.getString("data");
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public Charge getChargPayOrderInfo(String phone, String orderNo, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "getChargPayOrderInfo");
        sendJson.put("phone", phone);
        sendJson.put("orderNo", orderNo);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401:" + error);
            }

            Charge chg = new Charge();
            if (json.has("error")) {
                String error1 = json.getString("error");
                chg.setError(error1);
            }

            if (json.has("state")) {
                String state1 = json.getString("state");
                chg.setState(state1);
            }

            JSONObject chgJson = null;

            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                if (data.has("pileCharMonitor")) {
                    chgJson = data.getJSONObject("pileCharMonitor");
                }

                // The parking part is read but not mapped onto the result.
                if (data.has("consume")) {
                    data.getJSONObject("consume");
                }
            }

            if (chgJson != null) {
                if (chgJson.has("pileCode")) {
                    String pileCode = chgJson.getString("pileCode");
                    chg.setPileCode(pileCode);
                }

                if (chgJson.has("chgQuantity")) {
                    String chgQuantity = chgJson.getString("chgQuantity");
                    chg.setQuantity(chgQuantity);
                }

                if (chgJson.has("chgLength")) {
                    String chgLength = chgJson.getString("chgLength");
                    chg.setTime(chgLength);
                }

                if (chgJson.has("chgCost")) {
                    String chgCost = chgJson.getString("chgCost");
                    chg.setCost(chgCost);
                }

                if (chgJson.has("level")) {
                    String level = chgJson.getString("level");
                    chg.setLevel(level);
                }

                if (chgJson.has("chgTime")) {
                    String chgStartTime = chgJson.getString("chgTime");
                    chg.setChargeStartTime(chgStartTime);
                }

                if (chgJson.has("state")) {
                    String chargeState = chgJson.getString("state");
                    chg.setChargeState(chargeState);
                }

                if (chgJson.has("endRession")) {
                    String endRession = chgJson.getString("endRession");
                    chg.setEndRession(endRession);
                }

                if (chgJson.has("remainTime")) {
                    String remainTime = chgJson.getString("remainTime");
                    chg.setRemainTime(remainTime);
                }

                if (chgJson.has("orderNo")) {
                    String orderNo1 = chgJson.getString("orderNo");
                    chg.setOrderNo(orderNo1);
                }

                if (chgJson.has("payState")) {
                    String payState = chgJson.getString("payState");
                    chg.setPayState(payState);
                }

                if (chgJson.has("electricityPrice")) {
                    String electPrice = chgJson.getString("electricityPrice");
                    chg.setElectricityPrice(electPrice);
                }

                if (chgJson.has("servicePrice")) {
                    String servicePrice = chgJson.getString("servicePrice");
                    chg.setServicePrice(servicePrice);
                }

                if (json.getJSONObject("data").has("stationName")) {
                    String stationName = json.getJSONObject("data").getString("stationName");
                    chg.setStationName(stationName);
                }
            }

            return chg;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public List<ChargeRec> getChargeMonitorList(String phone, String pageNum, String token) throws Exception {
        List<ChargeRec> chargeList = new ArrayList<ChargeRec>();
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "getChargeMonitorList");
        sendJson.put("phone", phone);
        sendJson.put("pageNum", pageNum);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401:" + error);
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            if (state.equals("0") && json.has("data")) {
                JSONArray recordsJson = json.getJSONArray("data");
                int i = 0;
                while (i < recordsJson.length()) {
                    ChargeRec rec = new ChargeRec();

                    if (recordsJson.getJSONObject(i).has("stationName")) {
                        String Station = recordsJson.getJSONObject(i).getString("stationName");
                        rec.setStation(Station);
                    }

                    if (recordsJson.getJSONObject(i).has("pileCode")) {
                        String pile = recordsJson.getJSONObject(i).getString("pileCode");
                        rec.setPile(pile);
                    }

                    if (recordsJson.getJSONObject(i).has("chgTime")) {
                        String chgTime = recordsJson.getJSONObject(i).getString("chgTime");
                        rec.setChgTime(chgTime);
                    }

                    if (recordsJson.getJSONObject(i).has("chgEndTime")) {
                        String chgEndTime = recordsJson.getJSONObject(i).getString("chgEndTime");
                        rec.setChgEndTime(chgEndTime);
                    }

                    if (recordsJson.getJSONObject(i).has("chgLength")) {
                        String chgLength = recordsJson.getJSONObject(i).getString("chgLength");
                        rec.setChgLength(chgLength);
                    }

                    if (recordsJson.getJSONObject(i).has("chgQuantity")) {
                        String chgQuantity = recordsJson.getJSONObject(i).getString("chgQuantity");
                        rec.setChgQuantity(chgQuantity);
                    }

                    if (recordsJson.getJSONObject(i).has("orderNo")) {
                        String orderNo = recordsJson.getJSONObject(i).getString("orderNo");
                        rec.setOrderNo(orderNo);
                    }

                    if (recordsJson.getJSONObject(i).has("state")) {
                        String rchgState = recordsJson.getJSONObject(i).getString("state");
                        rec.setState(rchgState);
                    }

                    if (recordsJson.getJSONObject(i).has("money") && !recordsJson.getJSONObject(i).getString("money").equals("null")) {
                        String money = recordsJson.getJSONObject(i).getString("money");
                        rec.setMoney(money);
                    } else {
                        rec.setMoney("0.00");
                    }

                    chargeList.add(rec);
                    i++;
                }
            }
            return chargeList;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }

    public List<PriceDetail> getPriceDetail(String stationId, String token) throws Exception {
        JSONObject sendJson = new JSONObject();
        sendJson.put("option", "priceDetail");
        sendJson.put("stationId", stationId);
        sendJson.put("token", token);
        sendJson.put("timestamp", System.currentTimeMillis());
        JSONObject json = WebServiceUtil.newPost(sendJson);

        if (json != null && json.has("state") && json.has("error")) {
            String state = json.getString("state");
            String error = json.getString("error");

            if (state.equals("401")) {
                throw new Exception("401");
            }

            if (!state.equals("0")) {
                throw new Exception(error);
            }

            List<PriceDetail> list = null;
            if (json.has("data")) {
                list = new ArrayList<PriceDetail>();
                JSONArray transactionsJSONArray = json.getJSONArray("data");
                for (int i = 0; i < transactionsJSONArray.length(); i++) {
                    PriceDetail rec = new PriceDetail();
                    if (transactionsJSONArray.getJSONObject(i).has("time")) {
                        String time = transactionsJSONArray.getJSONObject(i).getString("time");
                        rec.setTime(time);
                    }
                    if (transactionsJSONArray.getJSONObject(i).has("totalPrice")) {
                        String totalPrice = transactionsJSONArray.getJSONObject(i).getString("totalPrice");
                        rec.setTotalPrice(totalPrice);
                    }
                    if (transactionsJSONArray.getJSONObject(i).has("electPrice")) {
                        String electPrice = transactionsJSONArray.getJSONObject(i).getString("electPrice");
                        rec.setElectPrice(electPrice);
                    }
                    if (transactionsJSONArray.getJSONObject(i).has("servicePrice")) {
                        String servicePrice = transactionsJSONArray.getJSONObject(i).getString("servicePrice");
                        rec.setServicePrice(servicePrice);
                    }
                    list.add(rec);
                }
            }
            return list;
        } else {
            throw new Exception("服务器网络通信发生故障,请联系工作人员");
        }
    }
}
