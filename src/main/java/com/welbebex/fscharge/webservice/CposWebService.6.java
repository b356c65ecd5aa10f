package com.welbebex.fscharge.webservice;

import com.welbebex.fscharge.entity.AccountPayment;
import com.welbebex.fscharge.entity.Coupon;
import com.welbebex.fscharge.entity.Credit;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.InvoiceApply;
import com.welbebex.fscharge.entity.InvoiceType;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CposWebService {

	public InvoiceType getInvoiceType(String phone, String token) throws Exception {
		InvoiceType invoiceType = null;
		JSONObject obj = new JSONObject();
		obj.put("option", "getInvoiceType");
		obj.put("phone", phone);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());

		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String state = result.getString("state");
			String error = result.getString("error");
			if (state.equals("401")) {
				throw new Exception("401");
			} else if (state.equals("0")) {
				if (result != null && result.has("data")) {
					invoiceType = new InvoiceType();
					JSONObject data = result.getJSONObject("data");
					if (data.has("invoiceType") && !data.getString("invoiceType").equals("null")) {
						JSONObject inv = data.getJSONObject("invoiceType");
						if (inv.has("specialTaxNo"))
							invoiceType.setSpecialTaxNo(inv.getString("specialTaxNo"));
						if (inv.has("ordinaryTaxNo"))
							invoiceType.setOrdinaryTaxNo(inv.getString("ordinaryTaxNo"));
						if (inv.has("taxNo"))
							invoiceType.setTaxNo(inv.getString("taxNo"));
						if (inv.has("ordinaryHeader"))
							invoiceType.setOrdinaryHeader(inv.getString("ordinaryHeader"));
						if (inv.has("address"))
							invoiceType.setAddress(inv.getString("address"));
						if (inv.has("taxpayerUrl"))
							invoiceType.setTaxpayerUrl(inv.getString("taxpayerUrl"));
						if (inv.has("taxRegUrl"))
							invoiceType.setTaxRegUrl(inv.getString("taxRegUrl"));
						if (inv.has("bankName"))
							invoiceType.setBankName(inv.getString("bankName"));
						if (inv.has("businessUrl"))
							invoiceType.setBusinessUrl(inv.getString("businessUrl"));
						if (inv.has("specialHeader"))
							invoiceType.setSpecialHeader(inv.getString("specialHeader"));
						if (inv.has("telphone"))
							invoiceType.setTelphone(inv.getString("telphone"));
						if (inv.has("bankAccount"))
							invoiceType.setBankAccount(inv.getString("bankAccount"));
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return invoiceType;
	}

	public List<InvoiceApply> getInvoice(String phone, String state, String pageNum, String token) throws Exception {
		List<InvoiceApply> list = new ArrayList<InvoiceApply>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getInvoice");
		obj.put("phone", phone);
		obj.put("state", state);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());

		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						InvoiceApply invoice = new InvoiceApply();

						if (arr.getJSONObject(i).has("createTime"))
							invoice.setCreateTime((arr.getJSONObject(i).getString("createTime")));
						if (arr.getJSONObject(i).has("accountId"))
							invoice.setAccountId((arr.getJSONObject(i).getString("accountId")));
						if (arr.getJSONObject(i).has("userId"))
							invoice.setUserId((arr.getJSONObject(i).getString("userId")));
						if (arr.getJSONObject(i).has("money"))
							invoice.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("remarks"))
							invoice.setRemarks((arr.getJSONObject(i).getString("remarks")));
						if (arr.getJSONObject(i).has("type"))
							invoice.setType((arr.getJSONObject(i).getString("type")));
						if (arr.getJSONObject(i).has("sendee"))
							invoice.setSendee((arr.getJSONObject(i).getString("sendee")));
						if (arr.getJSONObject(i).has("recNo"))
							invoice.setRecNo((arr.getJSONObject(i).getString("recNo")));
						if (arr.getJSONObject(i).has("header"))
							invoice.setHeader((arr.getJSONObject(i).getString("header")));
						if (arr.getJSONObject(i).has("telphone"))
							invoice.setTelphone((arr.getJSONObject(i).getString("telphone")));
						if (arr.getJSONObject(i).has("state"))
							invoice.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("address"))
							invoice.setAddress((arr.getJSONObject(i).getString("address")));
						list.add(invoice);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return list;
	}

	public List<Invoice> getInvoiceDetail(String phone, String orderNo, String pageNum, String token) throws Exception {
		List<Invoice> list = new ArrayList<Invoice>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getInvoiceDetail");
		obj.put("phone", phone);
		obj.put("recNo", orderNo);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());

		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Invoice invoiceDetail = new Invoice();

						if (arr.getJSONObject(i).has("pileCode"))
							invoiceDetail.setPileCode((arr.getJSONObject(i).getString("pileCode")));
						if (arr.getJSONObject(i).has("invoiceState"))
							invoiceDetail.setInvoiceState((arr.getJSONObject(i).getString("invoiceState")));
						if (arr.getJSONObject(i).has("realMoney"))
							invoiceDetail.setRealMoney((arr.getJSONObject(i).getString("realMoney")));
						if (arr.getJSONObject(i).has("state"))
							invoiceDetail.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("chgQuantity"))
							invoiceDetail.setChgQuantity((arr.getJSONObject(i).getString("chgQuantity")));
						if (arr.getJSONObject(i).has("stationId"))
							invoiceDetail.setStationId((arr.getJSONObject(i).getString("stationId")));
						if (arr.getJSONObject(i).has("chgStartTime"))
							invoiceDetail.setChgStartTime((arr.getJSONObject(i).getString("chgStartTime")));
						if (arr.getJSONObject(i).has("accountUid"))
							invoiceDetail.setAccountUid((arr.getJSONObject(i).getString("accountUid")));
						if (arr.getJSONObject(i).has("recNo"))
							invoiceDetail.setRecNo((arr.getJSONObject(i).getString("recNo")));
						if (arr.getJSONObject(i).has("chgEndTime"))
							invoiceDetail.setChgEndTime((arr.getJSONObject(i).getString("chgEndTime")));
						if (arr.getJSONObject(i).has("electricityPrice"))
							invoiceDetail.setElectricityPrice((arr.getJSONObject(i).getString("electricityPrice")));
						if (arr.getJSONObject(i).has("chgLength"))
							invoiceDetail.setChgLength((arr.getJSONObject(i).getString("chgLength")));
						if (arr.getJSONObject(i).has("accountType"))
							invoiceDetail.setAccountType((arr.getJSONObject(i).getString("accountType")));
						if (arr.getJSONObject(i).has("money"))
							invoiceDetail.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("servicePrice"))
							invoiceDetail.setServicePrice((arr.getJSONObject(i).getString("servicePrice")));
						if (arr.getJSONObject(i).has("pileId"))
							invoiceDetail.setPileId((arr.getJSONObject(i).getString("pileId")));
						if (arr.getJSONObject(i).has("stationName"))
							invoiceDetail.setStationName((arr.getJSONObject(i).getString("stationName")));

						list.add(invoiceDetail);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}

		return list;
	}

	public List<Coupon> getMyCoupon(String phone, String state, String pageNum, String token) throws Exception {
		List<Coupon> couponList = new ArrayList<Coupon>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getMyCoupon");
		obj.put("phone", phone);
		obj.put("pageNum", pageNum);
		obj.put("state", state);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Coupon coupon = new Coupon();
						if (arr.getJSONObject(i).has("id"))
							coupon.setId((arr.getJSONObject(i).getString("id")));
						if (arr.getJSONObject(i).has("code"))
							coupon.setCode((arr.getJSONObject(i).getString("code")));
						if (arr.getJSONObject(i).has("money"))
							coupon.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("couponScope"))
							coupon.setCouponScope((arr.getJSONObject(i).getString("couponScope")));
						if (arr.getJSONObject(i).has("startTime"))
							coupon.setStartTime((arr.getJSONObject(i).getString("startTime")));
						if (arr.getJSONObject(i).has("endTime"))
							coupon.setEndTime((arr.getJSONObject(i).getString("endTime")));
						if (arr.getJSONObject(i).has("userScope"))
							coupon.setUserScope((arr.getJSONObject(i).getString("userScope")));
						if (arr.getJSONObject(i).has("useRule"))
							coupon.setUseRule((arr.getJSONObject(i).getString("useRule")));
						if (arr.getJSONObject(i).has("state"))
							coupon.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("accountUid"))
							coupon.setAccountUid((arr.getJSONObject(i).getString("accountUid")));
						couponList.add(coupon);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return couponList;
	}

	public List<Credit> getAccountCredit(String phone, String pageNum, String token) throws Exception {
		List<Credit> list = null;
		JSONObject obj = new JSONObject();
		obj.put("option", "getMyCredit");
		obj.put("phone", phone);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					list = new ArrayList<Credit>();
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Credit credit = new Credit();

						if (arr.getJSONObject(i).has("id"))
							credit.setId((arr.getJSONObject(i).getString("id")));
						if (arr.getJSONObject(i).has("accountUid"))
							credit.setAccountUid((arr.getJSONObject(i).getString("accountUid")));
						if (arr.getJSONObject(i).has("chgRecNo"))
							credit.setChgRecNo((arr.getJSONObject(i).getString("chgRecNo")));
						if (arr.getJSONObject(i).has("creditType"))
							credit.setCreditType((arr.getJSONObject(i).getString("creditType")));
						if (arr.getJSONObject(i).has("credit"))
							credit.setCredit((arr.getJSONObject(i).getString("credit")));
						if (arr.getJSONObject(i).has("createTime"))
							credit.setCreateTime((arr.getJSONObject(i).getString("createTime")));
						if (arr.getJSONObject(i).has("startTime"))
							credit.setStartTime((arr.getJSONObject(i).getString("startTime")));
						if (arr.getJSONObject(i).has("endTime"))
							credit.setEndTime((arr.getJSONObject(i).getString("endTime")));
						if (arr.getJSONObject(i).has("detailTitle"))
							credit.setDetailTitle((arr.getJSONObject(i).getString("detailTitle")));

						list.add(credit);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}

		return list;
	}

	public List<Coupon> getAccountPaymentCoupon(String phone, String orderNo, String pageNum, String token) throws Exception {
		List<Coupon> list = new ArrayList<Coupon>();
		JSONObject obj = new JSONObject();
		obj.put("option", "getChargPayCoupon");
		obj.put("phone", phone);
		obj.put("orderNo", orderNo);
		obj.put("pageNum", pageNum);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);
		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");

			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result.has("data")) {
					JSONArray arr = result.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						Coupon coupon = new Coupon();
						if (arr.getJSONObject(i).has("id"))
							coupon.setId((arr.getJSONObject(i).getString("id")));
						if (arr.getJSONObject(i).has("code"))
							coupon.setCode((arr.getJSONObject(i).getString("code")));
						if (arr.getJSONObject(i).has("money"))
							coupon.setMoney((arr.getJSONObject(i).getString("money")));
						if (arr.getJSONObject(i).has("couponScope"))
							coupon.setCouponScope((arr.getJSONObject(i).getString("couponScope")));
						if (arr.getJSONObject(i).has("startTime"))
							coupon.setStartTime((arr.getJSONObject(i).getString("startTime")));
						if (arr.getJSONObject(i).has("endTime"))
							coupon.setEndTime((arr.getJSONObject(i).getString("endTime")));
						if (arr.getJSONObject(i).has("userScope"))
							coupon.setUserScope((arr.getJSONObject(i).getString("userScope")));
						if (arr.getJSONObject(i).has("useRule"))
							coupon.setUseRule((arr.getJSONObject(i).getString("useRule")));
						if (arr.getJSONObject(i).has("state"))
							coupon.setState((arr.getJSONObject(i).getString("state")));
						if (arr.getJSONObject(i).has("accountUid"))
							coupon.setAccountUid((arr.getJSONObject(i).getString("accountUid")));

						list.add(coupon);
					}
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return list;
	}

	public AccountPayment getChargePayInfo(String phone, String orderNo, String token) throws Exception {
		AccountPayment payment = null;
		JSONObject obj = new JSONObject();
		obj.put("option", "getChargePayInfo");
		obj.put("phone", phone);
		obj.put("orderNo", orderNo);
		obj.put("token", token);
		obj.put("timestamp", System.currentTimeMillis());
		JSONObject result = WebServiceUtil.newPost(obj);

		if (result != null && result.has("state") && result.has("error")) {
			String s = result.getString("state");
			String error = result.getString("error");
			if (s.equals("401")) {
				throw new Exception("401");
			} else if (s.equals("0")) {
				if (result != null && result.has("data")) {
					JSONObject data = result.getJSONObject("data");
					payment = new AccountPayment();
					if (data.has("phone"))
						payment.setPhone(data.getString("phone"));
					if (data.has("isCredit"))
						payment.setIsCredit(data.getString("isCredit"));
					if (data.has("credit"))
						payment.setCredit(data.getString("credit"));
					if (data.has("deductMoney"))
						payment.setDeductMoney(data.getString("deductMoney"));
					if (data.has("money"))
						payment.setMoney(data.getString("money"));
				}
			} else {
				throw new Exception(error);
			}
		} else {
			throw new Exception("服务器网络通信发生故障,请联系工作人员");
		}
		return payment;
	}

}
