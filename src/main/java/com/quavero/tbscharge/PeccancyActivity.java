/*
 * Collects a plate number, frame number and engine number, then queries traffic violations through
 * the inherited cposWebService. The province prefix is typed on a custom ProvinceKeyboardUtil
 * keyboard. Each change to the prefix reloads that province's plate rules on a background thread
 * into licensePlateList. The plate watcher reads those rules to set the frame and engine hints.
 * Search joins prefix and plate, checks the length, and loads violations on a background thread.
 * Results go to PeccancyListActivity, and errors go to CposErrorUtil on the UI thread.
 */
package com.quavero.tbscharge;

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

import com.quavero.tbscharge.entity.LicensePlate;
import com.quavero.tbscharge.entity.Peccancy;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.KeybordS;
import com.quavero.tbscharge.utils.ProvinceKeyboardUtil;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class PeccancyActivity extends BaseActivity {

    private EditText carcodeEditText ,framenoEditText,enginenoEditText;
    private Button searchButton;
    private List<Peccancy> peccancyList;
    private EditText provinceEditText;//车牌前缀
    public static final String INPUT_LICENSE_KEY = "LICENSE";
    public static final String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";
    private ProvinceKeyboardUtil provinceKeyboardUtil;
    private List<LicensePlate> licensePlateList;
    private BroadcastReceiver receiver;
    private IntentFilter finishFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_peccancy_search);
        initTitleBar(true, true, "违章查询");

        cposWebService = new CposWebService();

        carcodeEditText = (EditText)findViewById(R.id.my_peccancy_carcode_edit_text);
        framenoEditText = (EditText)findViewById(R.id.my_peccancy_frameno_edit_text);
        enginenoEditText = (EditText)findViewById(R.id.my_peccancy_engineno_edit_text);
        searchButton = (Button)findViewById(R.id.my_peccancy_search_button);
        searchButton.setOnClickListener(searchButtonClick);
        provinceEditText = (EditText) findViewById(R.id.my_peccancy_carcode_province_edit_text);

        // TYPE_NULL keeps the system soft keyboard from opening for the prefix field, so only the
        // custom province keyboard enters text there.
        provinceEditText.setInputType(InputType.TYPE_NULL);
        provinceKeyboardUtil = new ProvinceKeyboardUtil(PeccancyActivity.this, provinceEditText);
        provinceEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system keyboard is closed for all three text fields before the province
                // keyboard is shown, so the two keyboards are not on screen at once.
                if(KeybordS.isSoftInputShow(PeccancyActivity.this)){
                                            /*隐藏软件盘*/
                    KeybordS.closeKeybord(framenoEditText, PeccancyActivity.this);
                    KeybordS.closeKeybord(enginenoEditText, PeccancyActivity.this);
                    KeybordS.closeKeybord(carcodeEditText, PeccancyActivity.this);
                }
                provinceKeyboardUtil.showKeyboard();
            }
        });
        provinceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any change to the prefix closes the province keyboard and refetches the plate
                // rules for the new province.
                if (provinceKeyboardUtil!=null){
                    provinceKeyboardUtil.hideKeyboard();
                    loadCarorg();
                }
            }
        });
        carcodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                // Hints are only updated once rules have loaded and the plate field holds at least
                // one character; until the first load finishes, the list is null and typing
                // changes nothing.
                if (licensePlateList != null && carcodeEditText.getText().toString().length() > 0) {

                    // Only the first plate character is matched, uppercased; for example, typing
                    // "a12345" looks up the rule whose lsnum is "A".
                    String carcode = carcodeEditText.getText().toString().substring(0, 1).toUpperCase();
                    for (int i = 0; i < licensePlateList.size(); i++) {
                        if (licensePlateList.get(i).getLsnum().equals(carcode)) {
                            if (licensePlateList.get(i).getLsnum().equals(carcode)) {

                                // A rule value of "0" means the field is not needed; any other
                                // value is put into the hint, so "6" gives "请输入车架号后6位".
                                if (licensePlateList.get(i).getFrameno().equals("0")){
                                    framenoEditText.setHint("不需要输入");
                                } else {
                                    framenoEditText.setHint("请输入车架号后"+licensePlateList.get(i).getFrameno()+"位");
                                }

                                if (licensePlateList.get(i).getEngineno().equals("0")){
                                    enginenoEditText.setHint("不需要输入");
                                } else {
                                    enginenoEditText.setHint("请输入发动机号后"+licensePlateList.get(i).getEngineno()+"位");;
                                }
                            }
                            // Stops at the first matching rule, so later duplicates of the same
                            // letter are ignored.
                            return;
                        }
                    }
                }
            }
        });
        // The initial load uses whatever prefix text the layout starts with.
        loadCarorg();
    }
    /**
     * Fetches the plate rules for the first character of the prefix on a new thread and replaces
     * licensePlateList with the result. An empty prefix makes substring throw, and like any
     * service error, that exception is caught and its message is shown as a toast posted back to
     * the UI thread.
     */
    private void  loadCarorg(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    licensePlateList = cposWebService.getCarorg(
                            WebServiceUtil.phone,
                            provinceEditText.getText().toString().substring(0, 1),
                            WebServiceUtil.token);

                } catch (final Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(getApplication(), e.getMessage());
                        }
                    });
                }

            }
        }).start();
    }
    private View.OnClickListener searchButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The full plate is the prefix followed by the typed plate; for example, "粤" plus
            // "B12345" gives a 7-character plate that passes the length check below.
            final String carCode  = provinceEditText.getText().toString()+carcodeEditText.getText().toString();
            if(carCode==null||carCode.length()<7){
                CommonUtil.showToast(getApplicationContext(),"车牌号有误");
            }else{
                // Without a stored phone, no query is made and the login screen is opened instead.
                if (WebServiceUtil.phone!=null&&WebServiceUtil.phone.length()>0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Engine and frame numbers are sent exactly as typed, including
                                // when empty because the hint said they are not needed.
                                peccancyList = cposWebService.loadCarIllegal(
                                        WebServiceUtil.phone,
                                        carCode,
                                        enginenoEditText.getText().toString(),
                                        framenoEditText.getText().toString(),
                                        WebServiceUtil.token);

                                // The result is handled on the UI thread because it starts an
                                // activity or shows a toast.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (peccancyList != null && peccancyList.size() > 0) {


                                            //跳转显示违章记录
                                            Intent intent = new Intent(PeccancyActivity.this, PeccancyListActivity.class);
                                            // The whole result list is wrapped as the single
                                            // element of a raw ArrayList so it fits
                                            // putParcelableArrayList; PeccancyListActivity unwraps
                                            // element 0.
                                            ArrayList list = new ArrayList<List<Peccancy>>();
                                            list.add(peccancyList);
                                            Bundle data = new Bundle();
                                            data.putParcelableArrayList("peccancyList", list);
                                            intent.putExtras(data);
                                            startActivity(intent);
                                        } else {
                                            // A null or empty result both produce the "no
                                            // violations" toast.
                                            CommonUtil.showToast(getApplicationContext(), "无违章记录");
                                        }
                                    }
                                });
                            } catch (final Exception e) {//抛异常
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CposErrorUtil.MyException(PeccancyActivity.this, e.getMessage());
                                    }
                                });
                            }
                        }
                    }).start();
                }  else {
                    Intent intent = new Intent(PeccancyActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };


   @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
