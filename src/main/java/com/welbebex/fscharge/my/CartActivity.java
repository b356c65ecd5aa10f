/*
 * Fetches the user's monthly bills on a worker thread and shows them as two line charts and a
 * month picker. onCreate binds the views, makes the arrow image toggle the month list, and starts
 * loadThread. loadThread calls getMonthBill with the shared phone and token, then posts the result
 * to the UI thread, which builds one picker entry and one chart point per bill. It then hands the
 * recharge series to setChart1 and the charge series to setChart2. Picking a month fills the
 * detail text views from that bill, and a failed request is reported through CposErrorUtil.
 */
package com.welbebex.fscharge.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.MonthBill;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity {
	/**
	 * Written by the worker thread and read by the runnable it posts to the UI thread; if it stays
	 * null, the charts and picker are never filled.
	 */
	List<MonthBill> billList;
	CposWebService cposWebService;
	LineChart chart1,chart2;
	ImageView imageView;
	LinearLayout monthLayout;
	/**
	 * Detail views that the month entries' click handlers fill with the chosen bill's quantity,
	 * duration, amount and year-month label.
	 */
	TextView cdzlTextView,cdscTextView,cdyeTextView,monthTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_chart);
		chart1 = (LineChart) findViewById(R.id.line_chart1);
		chart2 = (LineChart) findViewById(R.id.line_chart2);
		imageView = (ImageView) findViewById(R.id.my_chart_spinner_image_view);
		monthTextView = (TextView) findViewById(R.id.my_chart_month_text_view);
		cdzlTextView = (TextView) findViewById(R.id.my_chart_cdzl_text_view);
		cdyeTextView = (TextView) findViewById(R.id.my_chart_cdye_text_view);
		cdscTextView = (TextView) findViewById(R.id.my_chart_cdsc_text_view);
		monthLayout = (LinearLayout) findViewById(R.id.my_chart_month_linear); 
		cposWebService = new CposWebService();
		// The arrow image shows or hides the month list, and choosing a month hides it again.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(monthLayout.getVisibility() == View.VISIBLE)
					monthLayout.setVisibility(View.GONE);
				else
					monthLayout.setVisibility(View.VISIBLE);
			}
		});
		// The network call runs off the main thread, and every view change is posted back with
		// runOnUiThread.
		new Thread(new loadThread()).start();
	}
	class loadThread implements Runnable{
		@Override
		public void run() {
			try {
				// Blocks until the web service replies; an exception here skips the whole UI
				// update and goes to the catch block.
				billList = cposWebService.getMonthBill(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(billList != null){
							ArrayList<String> xVals = new ArrayList<String>(); 
							ArrayList<Entry> yVals1 = new ArrayList<Entry>();
							ArrayList<Entry> yVals2 = new ArrayList<Entry>();
							// Removes any children the list already holds, so it ends with exactly
							// one entry per bill.
							monthLayout.removeAllViews();
							List<String> months = new ArrayList<String>();
							// One shared weighted params object is used for all entries, so with
							// weight 1 each month entry gets an equal share of the list.
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1.0f);
							for(int i = 0;i < billList.size();i++){
								final MonthBill bill = billList.get(i);
								// Pads single-digit months, so "3" becomes "03" and the label
								// reads "03月". Because the bill object itself is changed, the
								// click handler below also shows "03".
								if(bill.getMonth().length() == 1)
									bill.setMonth("0" + bill.getMonth()); 
								xVals.add(bill.getMonth() + "月");
								// Each entry's x value is i, its position in xVals, which keeps
								// every point paired with its month label.
								yVals1.add(new Entry(Float.valueOf(bill.getRechargeMoney()), i));
								yVals2.add(new Entry(Float.valueOf(bill.getChargeMoney()), i));
								months.add(bill.getYear() + "年" + bill.getMonth() + "月");
								TextView textView = new TextView(CartActivity.this);
								textView.setText(bill.getYear() + "年" + bill.getMonth() + "月");
								textView.setTag(i);
								textView.setLayoutParams(param);
								monthLayout.addView(textView);
								// bill is final and captured per iteration, so each entry's
								// handler shows its own bill.
								textView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										monthTextView.setText(bill.getYear() + "年" + bill.getMonth() + "月");
										cdzlTextView.setText(bill.getChargeQuantity() + "度");
										cdscTextView.setText(bill.getChargeLength());
										cdyeTextView.setText(bill.getChargeMoney() + "元");
										monthLayout.setVisibility(View.GONE);
									}
								});
								// Clicking the first entry fills the details with billList.get(0)
								// and hides the list. With an empty list nothing is clicked and
								// the details stay blank.
								if(i == 0)
									textView.performClick();
							}
							// Both charts share the same month labels; only the y series differs.
							setChart1(xVals,yVals1);
							setChart2(xVals,yVals2);
						}
					}
				});
			} catch (final Exception e) {
				// The error has to be shown on the main thread, so it is posted there just like
				// the success path.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(CartActivity.this, e.getMessage());
					}
				});
			}
		}
	}
	//充值统计
	private void setChart1(ArrayList<String> months,ArrayList<Entry> yo){
		// Builds one orange line with gray value labels for the recharge amounts and attaches it
		// to chart1 together with the month labels.
		LineDataSet set1 = new LineDataSet(yo,"充值统计");
		set1.setColor(Color.rgb(253,161,58));
		set1.setCircleColor(Color.rgb(253,161,58));
		set1.setLineWidth(2f);
		set1.setCircleSize(3f);
		set1.setHighLightColor(Color.rgb(253,161,58));
		set1.setDrawValues(true);
		set1.setValueTextColor(Color.GRAY);
		set1.setValueTextSize(12f);
		LineData data = new LineData(months, set1);
		chart1.setData(data);
		chart1.setBackgroundColor(Color.argb(255, 230, 230, 230));
		chart1.setDescription("");
		chart1.setNoDataTextDescription("暂无数据");
		chart1.setDrawGridBackground(false);
		chart1.setDrawBorders(false);
		chart1.setDragEnabled(false);
		chart1.setScaleEnabled(false);
		// Both y axes are hidden, so readers rely on the value labels drawn at each point.
		chart1.getAxisRight().setEnabled(false);
		chart1.getAxisLeft().setEnabled(false);
		chart1.getLegend().setEnabled(false);
		chart1.setExtraOffsets(20, 10, 20, 10);
		XAxis xAxis = chart1.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		// Keeps the first and last month labels inside the chart instead of letting them be cut at
		// the edges.
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setTextSize(12f);
		xAxis.setGridColor(Color.argb(255, 230, 230, 230));
		YAxis left = chart1.getAxisLeft();
		left.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		// The y range follows the data rather than starting at zero, so small changes between
		// months stay visible.
		left.setStartAtZero(false);
		left.setDrawTopYLabelEntry(true);
		// notifyDataSetChanged recomputes ranges after the data and axis changes, and invalidate
		// then redraws.
		chart1.notifyDataSetChanged();
		chart1.invalidate();
	}
	//充电统计
	private void setChart2(ArrayList<String> months,ArrayList<Entry> yo){
		// Uses the same styling as setChart1 but applies it to chart2 with the charge-amount
		// series, so any styling change has to be made in both methods.
		LineDataSet set1 = new LineDataSet(yo,"充电统计");
		set1.setColor(Color.rgb(253,161,58));
		set1.setCircleColor(Color.rgb(253,161,58));
		set1.setLineWidth(2f);
		set1.setCircleSize(3f);
		set1.setHighLightColor(Color.rgb(253,161,58));
		set1.setDrawValues(true);
		set1.setValueTextColor(Color.GRAY);
		set1.setValueTextSize(12f);
		LineData data = new LineData(months, set1);
		chart2.setData(data);
		chart2.setBackgroundColor(Color.argb(255, 230, 230, 230));
		chart2.setDescription("");
		chart2.setNoDataTextDescription("暂无数据");
		chart2.setDrawGridBackground(false);
		chart2.setDrawBorders(false);
		chart2.setDragEnabled(false);
		chart2.setScaleEnabled(false);
		chart2.getAxisRight().setEnabled(false);
		chart2.getAxisLeft().setEnabled(false);
		chart2.getLegend().setEnabled(false);
		chart2.setExtraOffsets(20, 10, 20, 10);
		XAxis xAxis = chart2.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setTextSize(12f);
		xAxis.setGridColor(Color.argb(255, 230, 230, 230));
		YAxis left = chart2.getAxisLeft();
		left.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		left.setStartAtZero(false);
		left.setDrawTopYLabelEntry(true);
		chart2.notifyDataSetChanged();
		chart2.invalidate();
	}				
}
