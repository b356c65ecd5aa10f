// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): billing. The Alipay app/cashier is not here,
// so payV2() answers unpaid: {resultStatus "6001" (user cancelled), memo "用户中途取消", result ""}.
// Test switch: PayTask.paid = true (only a test's own call sets it) makes payV2() answer paid for a well-formed
// order: resultStatus "9000" and result = {"alipay_trade_app_pay_response":{code 10000, the order's app_id,
// out_trade_no, total_amount, a new trade_no, ...},"sign":...,"sign_type":...}. That sign is the Base64
// SHA-256 digest of the response object (not Alipay's RSA signature). An order without out_trade_no or
// total_amount in its biz_content answers "4000" (order payment failed).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Base64;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayTask {
	public static boolean paid = false;
	// the Alipay SDK version whose API this stands in for
	private static final String VERSION = "15.5.9";

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return VERSION;
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		if (!paid) {
			return result("6001", "", "用户中途取消");
		}
		try {
			Map<String, String> order = new HashMap<String, String>();
			for (String pair : orderInfo.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					order.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			JSONObject biz = new JSONObject(order.get("biz_content"));
			String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			JSONObject response = new JSONObject();
			response.put("code", "10000");
			response.put("msg", "Success");
			response.put("app_id", order.get("app_id"));
			response.put("out_trade_no", biz.getString("out_trade_no"));
			response.put("trade_no", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + digits(20));
			response.put("total_amount", biz.getString("total_amount"));
			response.put("seller_id", biz.optString("seller_id"));
			response.put("charset", order.get("charset"));
			response.put("timestamp", timestamp);
			String content = response.toString();
			String sign = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(content.getBytes("UTF-8")), Base64.NO_WRAP);
			String signType = order.containsKey("sign_type") ? order.get("sign_type") : "RSA2";
			String result = "{\"alipay_trade_app_pay_response\":" + content + ",\"sign\":\"" + sign + "\",\"sign_type\":\"" + signType + "\"}";
			return result("9000", result, "");
		} catch (Exception e) {
			return result("4000", "", "订单支付失败");
		}
	}

	private static Map<String, String> result(String resultStatus, String result, String memo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("resultStatus", resultStatus);
		map.put("result", result);
		map.put("memo", memo);
		return map;
	}

	private static String digits(int n) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
