/*
 * Shows a chart page from the app's assets in a WebView and, after a delay, pushes a three-row
 * JSON array of charging readings into it. onCreate configures the WebView with JavaScript enabled
 * and loads the asset. LoadData then waits three seconds on a worker thread and, on the UI thread,
 * builds the array and calls the page's setData function with it.
 */
package com.welbebex.fscharge.my;

import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.webservice.CposWebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeEchartsActivity extends BaseActivity {
    /**
     * Asset served from android_asset that holds the chart page and its setData function.
     */
    private final String fileName = "echarts.html";

	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_charge_echarts);
		cposWebService = new CposWebService();
		webView = (WebView) findViewById(R.id.my_charge_info_web_view);
		// A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setUseWideViewPort(true);
		// JavaScript must be enabled for evaluateJavascript to run setData.
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.loadUrl("file:///android_asset/" + fileName);
		new Thread(new LoadData()).start();
	}
	class LoadData implements Runnable{
		@Override
		public void run() {
			try {
				// The three-second sleep gives the asset page time to load before setData is
				// called, since no page-load event is awaited.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Each row carries time, power, maxPower, temperature and soc as strings,
						// and the page receives all rows as one array literal.
						JSONArray arrayJson = new JSONArray();
						JSONObject json = new JSONObject();
						json.put("time", "15:58");
						json.put("power", "9.6");
						json.put("maxPower", "21");
						json.put("temperature", "29.0");
						json.put("soc", "73");
						arrayJson.put(json);
						json = new JSONObject();
						json.put("time", "15:58");
						json.put("power", "9.6");
						json.put("maxPower", "22");
						json.put("temperature", "29.0");
						json.put("soc", "74");
						arrayJson.put(json);
						json = new JSONObject();
						json.put("time", "15:58");
						json.put("power", "9.6");
						json.put("maxPower", "23");
						json.put("temperature", "29.0");
						json.put("soc", "75");
						arrayJson.put(json);
						// The array's JSON text is spliced directly into the script as its
						// argument, and the empty callback discards whatever the call returns.
						webView.evaluateJavascript("javascript:setData(" + arrayJson.toString() + ")", new ValueCallback<String>(){
							public void onReceiveValue(String s) {
							}
						});
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
