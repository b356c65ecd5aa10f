/*
 * Hosts the app's four-tab main screen and coordinates several background jobs with the UI thread.
 * onCreate builds the layout, sizes the bottom radio icons and calls initTab, which loads the
 * saved phone and token into WebServiceUtil, may start an update check, and wires the radio group
 * to the TabHost. The version check and the download report to the main thread through message
 * codes sent to handler, and the charge-state lookup reports through runOnUiThread. Permission
 * requests go through PermissionGen, whose results reach the annotated methods by request code
 * 100, 200, 300 or 400, and denials are recorded in separate SharedPreferences files.
 */
package com.quavero.tbscharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import androidx.core.content.FileProvider;

import com.quavero.tbscharge.dialog.DialogUtils;
import com.quavero.tbscharge.entity.Charge;
import com.quavero.tbscharge.entity.UpdataInfo;
import com.quavero.tbscharge.entity.loctionEvent;
import com.quavero.tbscharge.utils.CommonProgressDialog;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.StatusBarUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.version.DownLoadManager;
import com.quavero.tbscharge.version.UpdataInfoParser;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;
import com.quavero.tbscharge.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 主界面
 */
@SuppressLint("NewApi")
public class MainActivity extends TabActivity {

    private ImageView ibHome;
    /**
     * Reassigned by the home listener and the permission handlers to whichever flag file they
     * read; it carries nothing between calls.
     */
    SharedPreferences preferences;
    //记录activity标识状态
    private String activityFlag;
    /**
     * Filled by CheckVersionTask on a background thread; the update dialogs and downLoadApk read
     * it only after message 3 or 6 has been handled, so it is set by then.
     */
    private UpdataInfo info;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast because the current clock is far above 800 ms.
     */
    private long firstTime = 0;

    private TabHost tabHost;
    private ProgressDialog pd;
    private CommonProgressDialog mDialog;
    private RadioGroup radioGroup;
    /**
     * Set in initTab before CheckVersionTask starts, so the thread compares the server value
     * against it.
     */
    private int versionCode;

    /**
     * Written by ChargeStateThread on its worker thread and read in the UI runnable that thread
     * posts right after.
     */
    private Charge charge;
    private RelativeLayout rlResetLayout;
    /**
     * Loading dialog created in onCreate; it must exist before the home button or doSomething can
     * show it, and ChargeStateThread dismisses it in its finally block.
     */
    public Dialog progersssDialog;

    private Button btnReset;
    /**
     * Created in onCreate and used by ChargeStateThread and UpdateAppVersionThread for their
     * server calls.
     */
    public CposWebService cposWebService;

    /**
     * Scan button handler: chooses between asking for the camera, reminding the user of an earlier
     * denial, opening login, or checking for a running charge.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            preferences = getSharedPreferences("Failcam", MODE_PRIVATE);
            // Failcam defaults to true and only doFailSomething sets it false, so this branch runs
            // until the first denial, and after that only if this app now holds CAMERA; otherwise
            // the reminder dialog below is shown.
            if (preferences.getBoolean("Failcam",true) || getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                // This second check asks about a fixed package name rather than getPackageName(),
                // and its result alone decides between the rationale dialog and continuing.
                int status = getPackageManager().checkPermission("android.permission.CAMERA", "com.welbebex.fscharge");
                //权限没有被授权
                boolean hasPermission = (status == PackageManager.PERMISSION_GRANTED);

                if (!hasPermission) {

                    // Explains why the camera is needed before the system prompt; only the confirm
                    // button issues the request, with code 100, so the result lands in doSomething
                    // or doFailSomething.
                    new AlertDialog(MainActivity.this).builder()
                            .setTitle("申请相机权限")
                            .setCancelable(false)
                            .setMsg("相机权限用于扫码充电")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionGen
                                            .with(MainActivity.this)
                                            .addRequestCode(100)
                                            .permissions(
                                                    Manifest.permission.CAMERA)
                                            .request();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                }else {

                    // A non-null phone counts as logged in; initPhone loads it from the cpos
                    // preferences.
                    if (WebServiceUtil.phone!=null) {

                        // Shown here on the UI thread and dismissed by ChargeStateThread's finally
                        // block whatever the outcome.
                        progersssDialog.show();
                        new Thread(new ChargeStateThread()).start();

                    }else {

                        Context context = getApplicationContext();
                        // 跳转到登录页面
                        Intent i = new Intent(context, LoginActivity.class);
                        startActivity(i);

                    }
                }
            }else {
                // Reached when the camera was denied earlier and is still not granted; nothing is
                // requested, so the user must enable it outside the app.
                new AlertDialog(MainActivity.this).builder()
                        .setTitle("提醒")
                        .setCancelable(false)
                        .setMsg("因为您拒绝了相机权限，无法扫码充电，如您需要扫码充电，请您打开相机权限")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }

        }
    };

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread and can show dialogs on behalf of the background threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // CheckVersionTask also sends 2 (up to date) and 4 (check failed); they have no case
            // here, so nothing happens for them.
            switch (msg.what) {
                case 1:
                    initTab();
                    break;
                case 3:                        //提示更新
                    showUpdataDialog();
                    break;
                // Sent by the download thread after a failure; the toast is shown from here
                // because that thread is not the UI thread.
                case 5:
                    //下载新版本失败
                    CommonUtil.showToast(getApplicationContext(), "下载新版本失败" );
                    if (pd != null)
                        pd.dismiss();
                    break;
                case 6:
                    // Forced update, chosen when the server marks the new version as required.
                    showForceUpdataDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        StatusBarUtil.setStatusBarMode(this, true, R.color.transparent);

        overridePendingTransition(R.anim.ap1, R.anim.ap2);
        setContentView(R.layout.activity_main);
        cposWebService = new CposWebService();
        progersssDialog = DialogUtils.createLoadingDialog(MainActivity.this, "扫码充电启动中");

        ibHome = (ImageView) findViewById(R.id.ibHome);
        ibHome.setOnClickListener(homeClickListener);
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // All four icons get the same square size so the tab row stays even; on a 1920-pixel-tall
        // display that is 1920 / 30 = 64 pixels. setCompoundDrawables uses the bounds as given,
        // which is why setBounds comes first.
        RadioButton radioButton_home = (RadioButton) this.findViewById(R.id.main_radiogroup_home);
        Drawable drawable = this.getResources().getDrawable(R.drawable.home_menu);
        drawable.setBounds(0, 0, height / 30, height / 30);//图标边长为屏幕高度的1/30
        radioButton_home.setCompoundDrawables(null, drawable, null, null);

        RadioButton radioButton_find = (RadioButton) this.findViewById(R.id.main_radiogroup_find);
        Drawable drawable_find = this.getResources().getDrawable(R.drawable.find_menu);
        drawable_find.setBounds(0, 0, height / 30, height / 30);//图标边长为屏幕高度的1/30
        radioButton_find.setCompoundDrawables(null, drawable_find, null, null);

        RadioButton radioButton_bbs = (RadioButton) this.findViewById(R.id.main_radiogroup_bbs);
        Drawable drawable_bbs = this.getResources().getDrawable(R.drawable.bbs_menu);
        drawable_bbs.setBounds(0, 0, height / 30, height / 30);//图标边长为屏幕高度的1/30
        radioButton_bbs.setCompoundDrawables(null, drawable_bbs, null, null);


        RadioButton radioButton = (RadioButton) this.findViewById(R.id.main_radiogroup_my);
        Drawable drawable_my = this.getResources().getDrawable(R.drawable.my_menu);
        drawable_my.setBounds(0, 0, height / 30, height / 30);//图标边长为屏幕高度的1/30
        radioButton.setCompoundDrawables(null, drawable_my, null, null);

        // initTab also starts the update check, so the check runs on each creation unless a
        // version has been ignored.
        initTab();
    }


    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Tab indices 0 to 3 are fixed by the order of the addTab calls and must match the indices
     * used in TabHostOnCheckedChange, isLogin and onActivityResult.
     */
    public void initTab() {

        // isUpdate becomes true only when the user picks ignore in showUpdataDialog, which skips
        // the check for the rest of the process.
        if (!WebServiceUtil.isUpdate){
            //获取当前版本号
            versionCode = getVersionCode();
            //开启更新检查线程
            new Thread(new CheckVersionTask()).start();
        }

        // Runs before the tabs are added, so WebServiceUtil already holds the saved phone and
        // token when the tab activities are created.
        initPhone();

        tabHost = getTabHost();

        tabHost.addTab(tabHost
                .newTabSpec("tag1")
                .setIndicator("0")
                .setContent(
                        new Intent(this,
                                HomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tag2").setIndicator("1")
                .setContent(new Intent(this, FindActivity.class)));

        tabHost.addTab(tabHost.newTabSpec("tag3").setIndicator("2")
                .setContent(new Intent(this, YingyongActivity.class)));

        tabHost.addTab(tabHost.newTabSpec("tag4").setIndicator("3")
                .setContent(new Intent(this, MyActivity.class)));

        // The radio listener is attached after this call, so selecting the first tab here does not
        // go through it.
        tabHost.setCurrentTab(0);
        radioGroup = (RadioGroup) this
                .findViewById(R.id.main_radiogroup);
        radioGroup.setOnCheckedChangeListener(new TabHostOnCheckedChange());
    }

    /**
     * PermissionGen reads the result and invokes the method annotated with the matching request
     * code and outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 下一行必须加上
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Camera granted (code 100): same path as the home button once permission is settled, checking
     * for an active charge or sending the user to login.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        if (WebServiceUtil.phone != null) {

            progersssDialog.show();
            new Thread(new ChargeStateThread()).start();

        } else {

            // 跳转到登录页面
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);

        }

    }

    /**
     * Camera denied: clearing Failcam makes the home button show the reminder instead of asking
     * again, until the permission is granted some other way.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        preferences = getSharedPreferences("Failcam", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //存入数据
        editor.putBoolean("Failcam", false);
        //提交修改
        editor.commit();
        ToastUtils.makeToast("拍照权限授权失败扫码无法使用~");
    }

    /**
     * Location granted (code 200): posts a loctionEvent on the default EventBus so its subscribers
     * can react.
     */
    @PermissionSuccess(requestCode = 200)
    public void loction() {
        Log.d("ContentValues", "onRequestPermissionsResult: 2");
        EventBus.getDefault().post(new loctionEvent());
    }

    /**
     * Location denied: records false under Faillog in its own preference file and tells the user
     * the map will not work.
     */
    @PermissionFail(requestCode = 200)
    public void doFailloction() {
        preferences = getSharedPreferences("Faillog", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //存入数据
        editor.putBoolean("Faillog", false);
        //提交修改
        editor.commit();
        ToastUtils.makeToast("定位权限授权失败地图无法使用~");
    }

    /**
     * Code 300 needs no action on success; only a denial is recorded.
     */
    @PermissionSuccess(requestCode = 300)
    public void call() {

    }

    /**
     * Records false under Failphone in its own preference file, without a message to the user.
     */
    @PermissionFail(requestCode = 300)
    public void doFaillcall() {
        preferences = getSharedPreferences("Failphone", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //存入数据
        editor.putBoolean("Failphone", false);
        //提交修改
        editor.commit();
    }

    /**
     * Storage granted (code 400) after an update dialog asked for it: continues straight into the
     * download.
     */
    @PermissionSuccess(requestCode = 400)
    public void dodownLoadApk() {
        downLoadApk();
    }

    /**
     * Any RESULT_OK is treated as a finished login from isLogin, which starts LoginActivity with
     * request code 0; requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Checking the radio button fires TabHostOnCheckedChange, which runs isLogin again;
            // the following setCurrentTab(3) then shows the profile tab regardless.
            radioGroup.check(R.id.main_radiogroup_my);
            tabHost.setCurrentTab(3);
        }
    }

    /**
     * Back needs two presses within 800 ms to exit. Example: a press at 10,000 ms with firstTime 0
     * gives 10,000 > 800, so the toast shows and firstTime becomes 10,000; a press at 10,500 gives
     * 500, which finishes the activity and ends the process.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {

                CommonUtil.showToast(this, "再按一次退出");
                firstTime = secondTime;// 更新firstTime
                // Returning true consumes the press, so the default back handling does not close
                // the activity.
                return true;
            } else {
                finish();
                // System.exit stops the whole process, including any background threads still
                // running.
                System.exit(0);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public String getVersionName() {
        // Stays empty if the package lookup throws.
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            version=packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionCode() {
        // Stays 0 if the lookup throws, in which case any server version code above 0 counts as
        // newer.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionCode=packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Maps each bottom radio button to the tab at the same position; the profile button goes
     * through isLogin instead of switching directly.
     */
    private class TabHostOnCheckedChange implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.main_radiogroup_home:
                    tabHost.setCurrentTab(0);
                    break;
                case R.id.main_radiogroup_find:
                    tabHost.setCurrentTab(1);
                    break;
                case R.id.main_radiogroup_bbs:
                    tabHost.setCurrentTab(2);
                    break;
                case R.id.main_radiogroup_my:
                    isLogin(getApplicationContext());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gate for the profile tab. Without a login it puts the radio selection back on home, which
     * re-enters the listener and shows tab 0, then starts login with request code 0 so
     * onActivityResult can open the profile afterwards. The context is used only to build the
     * intent.
     */
    public boolean isLogin(Context context) {
        if (WebServiceUtil.phone != null) {
            tabHost.setCurrentTab(3);
            return true;
        } else {
            radioGroup.check(R.id.main_radiogroup_home);
            // 跳转到登录页面
            Intent i = new Intent(context, LoginActivity.class);
            startActivityForResult(i, 0);
            return false;
        }
    }

    /**
     * Reports the installed version name to the server when it differs from the one saved in cpos.
     */
    class UpdateAppVersionThread implements Runnable{
        @Override
        public void run() {
            try{
                SharedPreferences sp = getSharedPreferences("cpos", MODE_PRIVATE);
                String localVersion = sp.getString("version",null);
                String currentVersion = getVersionName();
                // Example: saved 1.2 and installed 1.3 gives a report; saved 1.3 and installed 1.3
                // does nothing. With no saved value, as on first run, it always reports.
                if(localVersion==null||!localVersion.equals(currentVersion)){
                    // The new version is saved before the server call, so if that call throws, the
                    // exception is swallowed and this version is not reported again.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("version",currentVersion);
                    edit.commit();
                    cposWebService.updateAppVersion(WebServiceUtil.phone, currentVersion, WebServiceUtil.token);
                }
            }catch(Exception e){

            }
        }
    }

    /**
     * Fetches the version XML, compares its version code with versionCode, and tells handler which
     * dialog to show; it runs off the main thread because it does network I/O.
     */
    public class CheckVersionTask implements Runnable {
        InputStream is;
        public void run() {
            Log.i("info","CheckVersionTask");

            try {
                String path ="https://charge-updates.example/cpos/version.xml";
                URL url=new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect timeout of 5000 ms; no read timeout is set here.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                // For any other status, is stays null and is still handed to the parser; any
                // exception that follows is caught below and reported as message 4.
                if(code==200){
                    is= conn.getInputStream();
                }
                info =  UpdataInfoParser.getUpdataInfo(is);

                //获取最新版本号和当前版本号做比较
                if (Integer.valueOf(info.getVersioncode()) > versionCode) {
                    Message msg = new Message();
                    //强制升级
                    if(info.getUpgrade_state()!=null&&info.getUpgrade_state().equals("1")){
                        //发送消息进行版本提醒
                        msg.what = 6;
                    }else{
                        msg.what = 3;
                    }
                    handler.sendMessage(msg);
                } else {
                    //赋值，告诉程序版本号一致
                    Message msg = new Message();
                    msg.what = 2;
                    //发送消息，告诉程序不需要版本更新
                    handler.sendMessage(msg);

                }
            } catch (Exception e) {
                // Any failure, such as an unreachable server, a bad response or data that cannot
                // be parsed, is reported as message 4.
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies the saved login from the cpos preferences into the shared WebServiceUtil fields; null
     * means nothing was saved.
     */
    private void initPhone() {
        SharedPreferences userSettings = getSharedPreferences("cpos", MODE_PRIVATE);
        WebServiceUtil.phone = userSettings.getString("phone",null);
        WebServiceUtil.token = userSettings.getString("token",null);

        // Version reporting needs a session, so it starts only when CommonUtil.isLogin() returns
        // true.
        if(CommonUtil.isLogin()){
            new Thread(new UpdateAppVersionThread()).start();
        }
    }

    //弹出软件版本更新提示对话框
    protected void showUpdataDialog() {

        // Optional update dialog; it is not cancelable, so the user has to pick one of the two
        // buttons.
        new AlertDialog(this).builder()
                .setTitle("发现新版本" + info.getVersion())
                .setCancelable(false)
                .setMsg(info.getDescription())
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the camera check, this asks about a fixed package name; if it is
                        // not granted the user first sees a rationale, then a request with code
                        // 400 whose success handler dodownLoadApk starts the download.
                        int status = getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.welbebex.fscharge");
                        //权限没有被授权
                        boolean hasPermission = (status == PackageManager.PERMISSION_GRANTED);
                        if (!hasPermission) {

                            new AlertDialog(MainActivity.this).builder()
                                    .setTitle("申请文件储存权限")
                                    .setCancelable(false)
                                    .setMsg("文件储存权限用于下载更新版本")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PermissionGen
                                                    .with(MainActivity.this)
                                                    .addRequestCode(400)
                                                    .permissions(
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .request();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();

                        } else {

                            downLoadApk();
                            
                        }
                    }
                })
                .setNegativeButton("忽略此版本", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting isUpdate keeps later initTab calls in this process from checking
                        // again.
                        WebServiceUtil.isUpdate = true;
                    }
                }).show();
    }

    //弹出强制软件更新
    protected void showForceUpdataDialog() {

        // No negative button and not cancelable, so updating is the only way to leave this dialog.
        new AlertDialog(this).builder()
                .setCancelable(false)
                .setTitle("发现新版本" + info.getVersion())
                .setMsg(info.getDescription())
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same storage-permission path as the optional dialog, ending in
                        // downLoadApk directly or through request code 400.
                        int status = getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.welbebex.fscharge");
                        //权限没有被授权
                        boolean hasPermission = (status == PackageManager.PERMISSION_GRANTED);
                        if (!hasPermission) {

                            new AlertDialog(MainActivity.this).builder()
                                    .setTitle("申请文件储存权限")
                                    .setCancelable(false)
                                    .setMsg("文件储存权限用于下载更新版本")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PermissionGen
                                                    .with(MainActivity.this)
                                                    .addRequestCode(400)
                                                    .permissions(
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .request();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();


                        } else {
                            downLoadApk();
                        }
                    }
                }).show();
    }

    //从服务器中下载APK
    protected void downLoadApk() {
        // The progress dialog is created and shown on the UI thread before the worker starts, then
        // handed to DownLoadManager together with the URL.
        mDialog = new CommonProgressDialog(MainActivity.this);
        mDialog.setMessage("正在下载更新");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is 1024 * 1024 * 100 = 104,857,600.
        mDialog.setMax(1024 * 1024 * 100);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(info.getUrl(), mDialog);
                    // Waits one second after the file is returned before starting the installer.
                    sleep(1000);
                    // installApk also finishes this activity.
                    installApk(file);
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    // Message 5 makes handler show the failure toast on the UI thread.
                    handler.sendEmptyMessage(5);
                }
            }
        }.start();
    }

    //安装apk
    protected void installApk(File file) {
        // Hands the downloaded APK to the system installer and closes this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        /* 添加Android 7.0适配 */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is a fixed package name plus .fileprovider and must match the
            // FileProvider registered for the app.
            Uri content_url = FileProvider.getUriForFile(this, "com.welbebex.fscharge"+".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(content_url, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        this.finish();

    }

    /**
     * Looks up the account's current charge on a worker thread, then opens the matching screen on
     * the UI thread.
     */
    private class ChargeStateThread implements Runnable
    {

        @Override
        public void run()
        {
            try
            {

                // Network call; the result is stored in the charge field for the runnable posted
                // next.
                charge = cposWebService.getAccountChargeMonitor(WebServiceUtil.phone, WebServiceUtil.token);

                // runOnUiThread posts in order, so this navigation, or the error handler, runs
                // before the finally block's dismiss.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A state of 0 is taken to mean a charge record exists; a null charge or
                        // any other state sends the user to scanning.
                        if (charge != null && charge.getState() != null && "0".equals(charge.getState())) {
                            //根据充电状态跳转不同界面
                            Intent intent;
                            Bundle bundle = new Bundle();
                            // Charge state 2 with pay state 0 opens settlement; any other
                            // combination opens charge monitoring.
                            if (charge.getChargeState().equals("2") && charge.getPayState().equals("0")) {
                                //充电完成但未结算，结算
                                intent = new Intent(MainActivity.this, ChargeSettlement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {//否则直接进入充电监控
                                intent = new Intent(MainActivity.this, Charge2Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            // Both target screens receive the same extras, including the whole
                            // Charge as a Serializable.
                            bundle.putString("pileCode", charge.getPileCode());
                            bundle.putString("chargeStartTime", charge.getChargeStartTime());
                            bundle.putSerializable("charge",charge);
                            bundle.putString("orderNo", charge.getOrderNo());
                            bundle.putString("stationName", charge.getStationName());
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {
                            //如果没有充电记录，那么直接进入启动充电
                            Intent intent = new Intent(MainActivity.this, CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
            } catch (final Exception e)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exception message is passed to CposErrorUtil.
                        CposErrorUtil.MyException(MainActivity.this,e.getMessage());
                    }
                });
            } finally
            {
                //隐藏等待框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on every outcome, so the loading dialog does not stay on screen
                        // after the lookup.
                        if (progersssDialog != null )
                        {
                            progersssDialog.dismiss();
                        }
                    }
                });
            }

        }

    }

}
