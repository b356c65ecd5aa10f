/*
 * Collects a plate number, frame number and engine number and searches traffic violations for them
 * through CposWebService. The province prefix is entered on a custom ProvinceKeyboardUtil
 * keyboard. Each change to it reloads, on a background thread, the LicensePlate rules for that
 * province into licensePlateList. The carcode watcher reads those rules to tell the user how many
 * trailing frame and engine characters are required. For a logged-in user, the search runs
 * loadCarIllegal on a background thread and posts the result back with runOnUiThread, opening
 * PeccancyListActivity when violations are found.
 */
package com.welbebex.fscharge.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.LicensePlate;
import com.welbebex.fscharge.entity.Peccancy;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.KeybordS;
import com.welbebex.fscharge.util.ProvinceKeyboardUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class PeccancyActivity extends BaseActivity{
	public static final String INPUT_LICENSE_KEY = "LICENSE";
	public static final String INPUT_LICENSE_COMPLETE ="me.kevingo.licensekeyboard.input.comp";
	private CposWebService cposWebService = null;
	private EditText provinceEditText;
	private EditText carcodeEditText;
	private EditText framenoEditText;
	private EditText enginenoEditText;
	private Button searchButton;
	private List<Peccancy> peccancyList;
	/**
	 * This stays null until the first getCarorg call returns, and until then the carcode watcher
	 * sets no hints.
	 */
	private List<LicensePlate> licensePlateList;
	private ProvinceKeyboardUtil provinceKeyboardUtil;
	private BroadcastReceiver receiver;
	private IntentFilter finishFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_peccancy_search);
		
		cposWebService = new CposWebService();
		carcodeEditText = (EditText) findViewById(R.id.my_peccancy_carcode_edit_text);
		framenoEditText = (EditText) findViewById(R.id.my_peccancy_frameno_edit_text);
		enginenoEditText = (EditText) findViewById(R.id.my_peccancy_engineno_edit_text);
		searchButton = (Button) findViewById(R.id.my_peccancy_search_button);
		searchButton.setOnClickListener(searchButtonClick);
		provinceEditText = (EditText) findViewById(R.id.my_peccancy_carcode_province_edit_text);
		
		// 使用自定义的车牌号键盘
		provinceEditText.setInputType(InputType.TYPE_NULL);
		provinceKeyboardUtil = new ProvinceKeyboardUtil(this,provinceEditText);
		provinceEditText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Closes the system keyboard on the three text fields first, so it is not shown
				// alongside the province keyboard.
				if(KeybordS.isSoftInputShow(PeccancyActivity.this)){
					KeybordS.closeKeybord(framenoEditText,PeccancyActivity.this);
					KeybordS.closeKeybord(enginenoEditText,PeccancyActivity.this);
					KeybordS.closeKeybord(carcodeEditText,PeccancyActivity.this);
				}
				provinceKeyboardUtil.showKeyboard();
			}
		});
		provinceEditText.addTextChangedListener(new TextWatcher() { 
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {}  
		  
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {}  
		  
		    @Override  
		    public void afterTextChanged(Editable edt) {
		    	// Any change to the province, including one made by the custom keyboard, closes
		    	// that keyboard and fetches the rules for the new province.
		    	if(provinceKeyboardUtil != null){
			    	//收回自定义车牌输入法并重新加载车管所信息
					provinceKeyboardUtil.hideKeyboard();
					loadCarorg();
		    	}
		    }  
		}); 
		carcodeEditText.addTextChangedListener(new TextWatcher() { 
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {}  
		  
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {}  
		  
		    @Override  
		    public void afterTextChanged(Editable edt) {
		    	// Only the first character of the carcode, upper-cased, is used to find the rule
		    	// whose lsnum equals it, and the first match wins. A value of "0" means that part
		    	// is not needed. Any other value is the number of trailing characters to ask for,
		    	// so frameno "6" gives the hint 请输入车架号后6位.
		    	if(carcodeEditText.getText().toString().length() > 0 && licensePlateList != null){
			    	String str = carcodeEditText.getText().toString().substring(0,1).toUpperCase();
			    	for(int i=0;i<licensePlateList.size();i++){
			    		if(licensePlateList.get(i).getLsnum().equals(str)){
			    			if(licensePlateList.get(i).getLsnum().equals(str)){
			    				if(licensePlateList.get(i).getFrameno().equals("0")){
			    					framenoEditText.setHint("不需要输入");
			    				}else{
			    					framenoEditText.setHint("请输入车架号后"+licensePlateList.get(i).getFrameno()+"位");
			    				}
			    				if(licensePlateList.get(i).getEngineno().equals("0")){
			    					enginenoEditText.setHint("不需要输入");
			    				}else{
			    					enginenoEditText.setHint("请输入发动机号后"+licensePlateList.get(i).getEngineno()+"位");
			    				}
			    			}
			    			break;
			    		}
			    	}
		    	}
		    }  
		}); 
		// Loads the rules once for whatever the province field holds when the screen opens.
		loadCarorg();
	}

	private View.OnClickListener searchButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The code is the province prefix followed by the typed characters, and anything under
			// 7 characters is rejected. For example, 粤 plus B1234 gives 6 characters and shows
			// 车牌号有误.
			final String carCode = provinceEditText.getText().toString()+carcodeEditText.getText().toString();
			if(carCode == null || carCode.length() < 7){
				CommonUtil.showToast(getApplicationContext(), "车牌号有误");
				return;
			}
			// A non-empty WebServiceUtil.phone counts as logged in. Otherwise LoginActivity opens
			// and this screen stays on the stack.
			if(WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							peccancyList = cposWebService.loadCarIllegal(WebServiceUtil.phone, carCode,
									enginenoEditText.getText().toString(), 
									framenoEditText.getText().toString(),
									WebServiceUtil.token);
							runOnUiThread(new Runnable() {
								public void run() {
									//判断罚单集合是否为空，如果为空，给出提示无信息
									if(peccancyList != null && peccancyList.size() > 0) {
										Intent intent = new Intent(PeccancyActivity.this, PeccancyListActivity.class);
										// The whole result list becomes the single element of this
										// wrapper, and PeccancyListActivity reads it back from
										// index 0.
										ArrayList lists = new ArrayList();
										lists.add(peccancyList);
										Bundle bundle = new Bundle();
										bundle.putParcelableArrayList("peccancyList", lists);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										CommonUtil.showToast(getApplicationContext(), "无违章记录");
									}
								}
							});
						}catch(final Exception e){	
							runOnUiThread(new Runnable() {
								public void run() {
									// Any failure of the request is passed with its message to
									// CposErrorUtil.MyException on the UI thread.
									CposErrorUtil.MyException(PeccancyActivity.this, e.getMessage());
								}
							});
						}						
					}
				}).start();
			}else{
				Intent intent = new Intent(PeccancyActivity.this, LoginActivity.class);
	            startActivity(intent);
			}
		}
	};
	
	private void loadCarorg(){
		//开子线程进行服务请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The first character of the province field is sent as the lookup key. Any
					// exception thrown while building or making the request is shown as a toast
					// with its message.
					licensePlateList = cposWebService.getCarorg(WebServiceUtil.phone,provinceEditText.getText().toString().substring(0,1),WebServiceUtil.token);
				}catch(final Exception e){				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(getApplication(), e.getMessage());
						}
					});
				}
			}
		}
		).start();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
