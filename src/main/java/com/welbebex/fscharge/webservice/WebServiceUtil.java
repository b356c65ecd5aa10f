/*
 * Holds the backend base URL, HTTP helpers that all send to one endpoint, and shared static fields
 * for the rest of the app. newPost and post build a request body, as JSON or as URL-encoded form
 * data, and hand it to send. send POSTs the body to HTTP_BASE plus "app" and parses the reply as a
 * JSON object. The remaining static fields are mutable, app-wide values such as the login phone,
 * token, location and cached home-page content.
 */
package com.welbebex.fscharge.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.welbebex.fscharge.BuildConfig;
import com.welbebex.fscharge.entity.Adboard;
import com.welbebex.fscharge.entity.Banners;
import com.welbebex.fscharge.entity.News;

/**
 * 与CPOS后台通信的工具类及全局数据
 */
public class WebServiceUtil {

	// 后台地址(以"/"结尾)
	public static String HTTP_BASE = System.getProperty("cpos.url", BuildConfig.HTTP_BASE);

	// COS存储桶cpos的下载地址(以"/"结尾)
	public static String COS_URL = System.getProperty("cos.url", "http://img-bucket.example/");

	public static final String STATIONID = "stationId";// Intent传递场站编号的键

	public static final String SOC_PERISTENCE_ID = "cpos_persistence";// 文件上传持久化标识

	public static int pageSize = 10;// 分页每页条数

	public static String phone;// 登录手机号(未登录为null)

	public static String token;

	public static String id;// 用户编号

	public static String device_id;

	public static String xgToken;// 信鸽推送token

	public static String consume;// 账户余额

	public static String city;// 当前城市

	public static String locationCity;// 定位城市

	public static int isUpdateCity = 0;// 是否已提示切换城市

	public static double lat;

	public static double lng;

	public static String station_charge_state;// 充电桩状态

	public static boolean invoiceIsRefresh = false;

	public static boolean isUpdate = false;// 是否已检查(忽略)更新

	public static Adboard adboard;// 广播

	public static List<Banners> bannersList;// 轮播信息

	public static List<News> newsList;// 新闻信息

	/**
	 * 以JSON方式请求后台
	 */
	public static JSONObject newPost(JSONObject sendJson) throws Exception {
		// Serializes the whole object as the request body; the reply is handled exactly as for
		// form posts.
		return send(sendJson.toString(), "application/json; charset=UTF-8");
	}

	/**
	 * 以表单方式请求后台
	 */
	public static JSONObject post(List<NameValuePair> paramList) throws Exception {
		// Encodes names and values as UTF-8 form data joined with '&'; a null value leaves the
		// name with an empty value, so a=1 and b=null give "a=1&b=".
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : paramList) {
			if (sb.length() > 0)
				sb.append("&");
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append("=");
			if (pair.getValue() != null)
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return send(sb.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	private static JSONObject send(String body, String contentType) throws Exception {
		// The path is appended directly, so HTTP_BASE must end with '/' as its own comment
		// requires.
		URL url = new URL(HTTP_BASE + "app");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// 30 s to connect and 60 s to read; a timeout reaches the caller as an exception.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			// A status other than 200, and likewise an empty body, returns null rather than
			// throwing, so callers must check for null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			String result = baos.toString("UTF-8").trim();
			if (result.length() == 0)
				return null;
			// A reply that is not a JSON object makes the JSONObject constructor throw, and the
			// exception propagates to the caller.
			return new JSONObject(result);
		} finally {
			// disconnect runs on every path, including exceptions.
			conn.disconnect();
		}
	}

	/**
	 * 获取本机IPv4地址,无网络时返回null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> addrs = intf.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress inetAddress = addrs.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
