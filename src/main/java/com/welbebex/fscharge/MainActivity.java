/*
 * Hosts the app's bottom-tab shell. It builds five tab activities inside a TabHost and maps the
 * bottom radio buttons to tab indices. It also handles the centre scan button, push registration,
 * restoring the session from preferences and image-loader setup. Home data is fetched on a worker
 * thread before the tabs are built, unless an activityFlag extra asks for the tabs at once. A
 * separate worker reads the server's version.xml and posts codes to the main-thread handler, which
 * shows an optional or forced update dialog. Accepting it downloads the package, checks its
 * package name and signatures against the installed app, and hands it to the system installer.
 */
package com.welbebex.fscharge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.mapapi.SDKInitializer;
import com.welbebex.fscharge.bbs.BbsActivity;
import com.welbebex.fscharge.charge.QRCodeActivity;
import com.welbebex.fscharge.entity.MainFrameInfo;
import com.welbebex.fscharge.entity.UpdataInfo;
import com.welbebex.fscharge.home.HomeActivity;
import com.welbebex.fscharge.my.FindActivity;
import com.welbebex.fscharge.my.MyActivity;
import com.welbebex.fscharge.my.MyMsgActivity;
import com.welbebex.fscharge.util.CommonProgressDialog;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.SystemBarTintUtil;
import com.welbebex.fscharge.version.DownLoadManager;
import com.welbebex.fscharge.version.UpdataInfoParser;
import com.welbebex.fscharge.view.GifView;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * Extending TabActivity lets getTabHost() return the TabHost from activity_main, and each tab then
 * runs as an embedded activity.
 */
@SuppressLint("NewApi")
public class MainActivity extends TabActivity {
	// 返回按钮第一次触发时间
	private long firstTime = 0;
	// tabhost
	private TabHost tabHost;
	/**
	 * Set only in initTab, which also attaches the listener that switches tabs.
	 */
	private RadioGroup radioGroup;
	// ibHome
	GifView ibHome;
	public CposWebService cposWebService;
	/**
	 * Read from the launching intent. Empty means home data is loaded before the tabs are built.
	 * In onStart, "1" selects the My tab and "2" the home tab, and the flag is then cleared so
	 * that later onStart calls keep whatever tab the user chose.
	 */
	private String activityFlag;
	/**
	 * Kept as a field so the advert's close button can dismiss the same dialog.
	 */
	private Dialog dia;
	// 版本更新所需
	private ProgressDialog pd;
	/* 下载进度信息Dialog */
	private CommonProgressDialog mDialog;
	/**
	 * Installed version code, compared with the server's in CheckVersionTask; it is 0 when the
	 * package lookup fails.
	 */
	private int versionCode;
	private String localVersion;
	/**
	 * Parsed version.xml, set by CheckVersionTask before it posts 3 or 6, and read by both update
	 * dialogs and by the download thread.
	 */
	private UpdataInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		// 修改状态栏颜色
		SystemBarTintUtil.setSystemBarByColor(
				this, getResources().getColor(R.color.top_blue));
		cposWebService = new CposWebService();
		activityFlag = CommonUtil.getIntentByString(getIntent(), "activityFlag");
		// ibHome图标
		ibHome = (GifView) findViewById(R.id.ibHome);
		ibHome.setMovieResource(R.drawable.sys);
		ibHome.setOnClickListener(homeClickListener);
		WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
		// 屏幕宽、高
        int width = display.getWidth();
        int height = display.getHeight();
        // Icon size is a thirtieth of the screen height: for example, 1920 px high gives 64 px
        // square icons. setCompoundDrawables uses these explicit bounds rather than the drawables'
        // intrinsic sizes.
        int menuHeight = height/30;
		// 我的
		RadioButton rbMy = (RadioButton) findViewById(R.id.main_radiogroup_my);
		Drawable myDrawable = getResources().getDrawable(R.drawable.my_menu);
		//setBounds(int left,int top,int right,int bottom) 
		myDrawable.setBounds(0, 0, menuHeight, menuHeight);
		//四个按钮分别依次为上、右、下、左对图片进行缩放
		rbMy.setCompoundDrawables(null, myDrawable, null, null);
		// 发现
		RadioButton rbFind = (RadioButton) findViewById(R.id.main_radiogroup_find);
		Drawable findDrawable = getResources().getDrawable(R.drawable.find_menu);
		//setBounds(int left,int top,int right,int bottom) 
		findDrawable.setBounds(0, 0, menuHeight, menuHeight);
		//四个按钮分别依次为上、右、下、左对图片进行缩放
		rbFind.setCompoundDrawables(null, findDrawable, null, null);
		// 首页
		RadioButton rbHome = (RadioButton) findViewById(R.id.main_radiogroup_home);
		Drawable homeDrawable = getResources().getDrawable(R.drawable.home_menu);
		//setBounds(int left,int top,int right,int bottom)
		homeDrawable.setBounds(0, 0, menuHeight, menuHeight);
		//四个按钮分别依次为上、右、下、左对图片进行缩放
		rbHome.setCompoundDrawables(null, homeDrawable, null, null);
		// 我要答疑
		RadioButton rbBbs = (RadioButton) findViewById(R.id.main_radiogroup_bbs);
		Drawable bbsDrawable = getResources().getDrawable(R.drawable.bbs_menu);
		//setBounds(int left,int top,int right,int bottom) 
		bbsDrawable.setBounds(0, 0, menuHeight, menuHeight);
		//四个按钮分别依次为上、右、下、左对图片进行缩放
		rbBbs.setCompoundDrawables(null, bbsDrawable, null, null);
		// 充电
		RadioButton rbCharge = (RadioButton) findViewById(R.id.main_radiogroup_charge);
		Drawable chargeDrawable = getResources().getDrawable(R.drawable.charge_menu);
		//setBounds(int left,int top,int right,int bottom) 
		chargeDrawable.setBounds(0, 0, menuHeight, menuHeight);
		// Without a flag, the tabs wait for the home request so that the static banner, ad and
		// news fields are filled before the tab activities are created; with a flag, the tabs are
		// built at once.
		if (CommonUtil.isEmpty(activityFlag)) {
			// 加载数据
			new Thread(new LoadData()).start();
		} else {
			initTab();
		}
		// 判断是否检查更新
		if(!WebServiceUtil.isUpdate){
			localVersion = getVersionName();
			versionCode = getVersionCode();
			CheckVersionTask cv = new CheckVersionTask();
			new Thread(cv).start();
		}
		// 推送
		xingeRegister();
		// 初始化手机信息
		initPhone();
		// 初始化图片加载
		initImageLoader(getApplication());
	}

	/**
	 * Runs on a worker thread, copies the home payload into WebServiceUtil's static fields, and
	 * then builds the tabs on the UI thread.
	 */
	class LoadData implements Runnable {
		@Override
		public void run() {
			try {
				MainFrameInfo mainFrameInfo = cposWebService.getHome(
						WebServiceUtil.phone, "1",WebServiceUtil.token);
				// A null result leaves the previously stored static lists unchanged.
				if (mainFrameInfo != null) {
					WebServiceUtil.bannersList = mainFrameInfo.getBannersList();// 轮播信息
					WebServiceUtil.adboard = mainFrameInfo.getAdboard();// 广播和滚动信息
					WebServiceUtil.newsList = mainFrameInfo.getNewsList();// 新闻信息
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initTab();
					}
				});
			} catch (Exception e) {
				// The error is shown and initTab still runs, so the tab shell appears even when
				// the request fails.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(MainActivity.this, e.getMessage());
						initTab();
					}
				});
			}
		}
	}
	
	/**
	 * 初始化imageloader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Images are cached on disk under this directory with MD5-hashed file names and no size
		// limit, and in memory through weak references.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"/mnt/sdcard/cpos/");
		// LIFO processing loads the most recently requested images first, and
		// denyCacheImageMultipleSizesInMemory keeps a single decoded size per image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 初始化手机信息
	 */
	private void initPhone(){
		// Mode 0 is Context.MODE_PRIVATE; the same "cpos" file also holds the "version" key used
		// by UpdateAppVersionThread.
		SharedPreferences preference = getSharedPreferences("cpos", 0);
		// 获取手机号
		WebServiceUtil.phone = preference.getString("phone", null);
		// 获取token
		WebServiceUtil.token = preference.getString("token", null);
		WebServiceUtil.city = preference.getString("city", "北京");
		// 检测更新手机版本
		if(CommonUtil.isLogin()){
			// The version report runs only for a logged-in session, because it sends the stored
			// phone and token.
			new Thread(new UpdateAppVersionThread()).start();
		}
	}

	/**
	 * Reports the installed version name to the server once per change, using the "version"
	 * preference as a marker.
	 */
	class UpdateAppVersionThread implements Runnable {

		@Override
		public void run() {
			try {
				SharedPreferences preference = getSharedPreferences("cpos", 0);
				// 获取版本
				String version = preference.getString("version", null);
				// For example, a stored "1.2" with an installed "1.3" writes "1.3" and then calls
				// updateAppVersion, while a stored "1.3" skips both. The marker is committed
				// before the server call, so a later run with the same version does not call the
				// server again even if this call threw.
				if (version == null
						|| !version.equals(getVersionName())) {
					version = getVersionName();
					SharedPreferences.Editor editor = preference.edit(); // 获取编辑器
					editor.putString("version", version);
					editor.commit();
					// 更新手机版本
					cposWebService.updateAppVersion(
							WebServiceUtil.phone, version,WebServiceUtil.token);
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(MainActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	// 加载广告页面
	private void initAdvert() {
		// Builds a full dialog from activity_start_dialog whose close icon dismisses it.
		dia = new Dialog(this, R.style.edit_AlertDialog_style);
		dia.setContentView(R.layout.activity_start_dialog);
		ImageView close = (ImageView) dia.findViewById(R.id.start_img);
		ImageView close2 = (ImageView) dia.findViewById(R.id.start_close_img);
		close2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		dia.show();
		// Allows a tap outside the dialog to close it as well.
		dia.setCanceledOnTouchOutside(true);
		Window w = dia.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		dia.onWindowAttributesChanged(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取当前上下文的XGPushClickListenerResult，若没有则返回null
		XGPushClickedResult message = XGPushManager.onActivityStarted(this);

		// A non-null result means this start came from a notification click: a root activity opens
		// the message list, and any other instance finishes.
		if (message != null) {
			message.getCustomContent();
			// 如果此Activity的父类有TaskRoot，则认为此Activity是由通知栏启动
			if (isTaskRoot()) {
				Intent intent = new Intent(this, MyMsgActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
		}
	}

	// 推送注册
	private void xingeRegister() {
		// Registration uses the application context, so it is not tied to this activity's
		// lifetime.
		Context context = getApplicationContext();
		// 信鸽注册
		XGPushManager.registerPush(context);
		// 获取token
		WebServiceUtil.xgToken = XGPushConfig.getToken(context);
	}

	// 中间扫码按钮，打开二维码页面
	private View.OnClickListener homeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// CLEAR_TOP clears activities stacked above an existing QRCodeActivity instead of
			// adding another copy, and the bundle passes a "HomeActivity" extra under the same
			// key.
			Intent qrCode = new Intent(MainActivity.this, QRCodeActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("HomeActivity", "HomeActivity");
			qrCode.putExtras(bundle);
			startActivity(qrCode);
		}
	};

	public void initTab() {

		// Tab indices follow insertion order: 0 home, 1 scan, 2 my, 3 bbs, 4 find. The radio
		// listener and onStart refer to tabs by these numbers, so reordering the addTab calls
		// means updating both.
		tabHost = getTabHost();
		// 首页
		tabHost.addTab(tabHost
				.newTabSpec("tag1")
				.setIndicator("0")
				.setContent(new Intent(this, HomeActivity.class)));
		// 二维码
		tabHost.addTab(tabHost
				.newTabSpec("tag2")
				.setIndicator("1")
				.setContent(new Intent(this, QRCodeActivity.class)));

		// 我的
		tabHost.addTab(tabHost
				.newTabSpec("tag3")
				.setIndicator("2")
				.setContent(new Intent(this, MyActivity.class)));
		// 答疑
		tabHost.addTab(tabHost
				.newTabSpec("tag4")
				.setIndicator("3")
				.setContent(new Intent(this, BbsActivity.class)));

		// 发现
		tabHost.addTab(tabHost
				.newTabSpec("tag5")
				.setIndicator("4")
				.setContent(new Intent(this, FindActivity.class)));

		// 默认首页
		tabHost.setCurrentTab(0);
		// The listener is attached only after the tabs exist, so radio taps made before initTab
		// has run do not switch tabs.
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		radioGroup.setOnCheckedChangeListener(new TabHostOnCheckedChange());
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		// A non-empty flag means initTab already ran synchronously in onCreate, so tabHost is set
		// whenever either branch runs.
		if ("1".equals(activityFlag)) {
			// 默认我的
			tabHost.setCurrentTab(2);
			RadioButton rbMy = (RadioButton) findViewById(R.id.main_radiogroup_my);
			rbMy.setChecked(true);
			activityFlag = null;
		}
		if ("2".equals(activityFlag)) {
			// 默认首页
			tabHost.setCurrentTab(0);
			RadioButton rbMy = (RadioButton) findViewById(R.id.main_radiogroup_home);
			rbMy.setChecked(true);
			activityFlag = "";
			activityFlag=null;
		}
	}

	// 按两次退出
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only BACK key-down events are intercepted; key-up and all other keys pass through to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondTime = System.currentTimeMillis();
			// For example, a press at 10000 ms after a first-time value of 0 shows the toast and
			// stores 10000, and a second press at 10500 ms (500 ms later, within 800) finishes the
			// activity and ends the process.
			if (secondTime - firstTime > 800) {
				CommonUtil.showToast(this, "再按一次退出");
				firstTime = secondTime;
				return true;
			} else {
				finish();
				System.exit(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Maps each radio button to its tab index; the My tab gets a drawable status bar background
	 * and every other tab restores top_blue.
	 */
	private class TabHostOnCheckedChange implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.main_radiogroup_home:// HOME
				SystemBarTintUtil.setSystemBarByColor(
						MainActivity.this, MainActivity.this.getResources().getColor(R.color.top_blue));
				MainActivity.this.tabHost.setCurrentTab(0);// 切换到主页面
				break;
			case R.id.main_radiogroup_bbs:// 答疑
				SystemBarTintUtil.setSystemBarByColor(
						MainActivity.this, MainActivity.this.getResources().getColor(R.color.top_blue));
				MainActivity.this.tabHost.setCurrentTab(3);// 切换到答疑
				break;
			case R.id.main_radiogroup_charge:
				SystemBarTintUtil.setSystemBarByColor(
						MainActivity.this, MainActivity.this.getResources().getColor(R.color.top_blue));
				MainActivity.this.tabHost.setCurrentTab(1);// 切换到二维码
				break;
			case R.id.main_radiogroup_find:
				SystemBarTintUtil.setSystemBarByColor(
						MainActivity.this, MainActivity.this.getResources().getColor(R.color.top_blue));
				MainActivity.this.tabHost.setCurrentTab(4);// 发现
				break;
			case R.id.main_radiogroup_my:
				SystemBarTintUtil.setSystemBarByDrawable(
						MainActivity.this, R.drawable.my_header_image);
				MainActivity.this.tabHost.setCurrentTab(2);// 我的信息
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns "" if the package lookup throws; UpdateAppVersionThread compares the stored marker
	 * against this value.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Returns 0 if the package lookup throws.
	 */
	public int getVersionCode() {
		// 获取packagemanager的实例
		int versionCode = 0;
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Created on the main thread when the activity is constructed, so messages posted from worker
	 * threads are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 3 shows the optional update dialog, 6 the forced one, 5 reports a failed download
			// and 1 builds the tabs; other codes, such as 2 and 4 sent by the version check, take
			// no action.
			switch (msg.what) {
			case 3:
				showUpdataDialog();
				break;
			case 5:
				CommonUtil.showToast(getApplicationContext(), "下载新版本失败");
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case 6:
				showForceUpdataDialog();
				break;
			case 1:
				initTab();
				break;
			}
		}
	};

	/**
	 * Fetches version.xml with a 5 s connect timeout, parses it into info, and posts a code to the
	 * handler. Any exception during the fetch or the parse posts 4.
	 */
	public class CheckVersionTask implements Runnable {
		InputStream is;

		public void run() {
			Log.i("info", "CheckVersionTask");
			Message msg;
			try {
				String path = WebServiceUtil.HTTP_BASE + "version.xml";
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if (code == 200) {
					is = conn.getInputStream();
				}
				info = UpdataInfoParser.getUpdataInfo(is);
				// For example, with installed code 12: a server code of 12 posts 2; a server code
				// of 13 with upgrade_state "1" posts 6 (forced); 13 with any other state posts 3.
				if (Integer.valueOf(info.getVersioncode()) <= versionCode) {
					Message msg1 = new Message();
					msg1.what = 2;
					handler.sendMessage(msg1);
				} else {
					msg = new Message();
					if (info.getUpgrade_state() != null && info.getUpgrade_state().equals("1"))
						msg.what = 6;
					else
						msg.what = 3;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Not cancelable, so the user must choose between updating now and ignoring this version.
	 */
	protected void showUpdataDialog() {
		new AlertDialog(this).builder().setTitle("发现新版本"+info.getVersion())
		.setCancelable(false)
		.setMsg(info.getDescription())
		.setPositiveButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoadApk();
			}
		}).setNegativeButton("忽略此版本", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServiceUtil.isUpdate = true;
			}
		}).show();
	}

	// 强制升级
	protected void showForceUpdataDialog() {
		// Offers only the update button and cannot be cancelled, so the dialog stays until the
		// download begins.
		new AlertDialog(this).builder().setCancelable(false).setTitle("发现新版本"+info.getVersion())
				.setMsg(info.getDescription())
				.setPositiveButton("立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoadApk();
					}
				}).show();
	}

	// 下载apk
	protected void downLoadApk() {
		// 进度条
		mDialog = new CommonProgressDialog(this);
		// Runs the download on a new thread while the non-cancelable progress dialog stays up.
		mDialog.setMessage("正在下载更新");
		// 设置进度条的形式为水平进度条
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100 * 1024 * 1024);
		// 设置进度不确定
		mDialog.setIndeterminate(true);
		// 设置是否可以通过点击Back键取消
		mDialog.setCancelable(false);
		mDialog.show();
		new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(
							info.getUrl(), mDialog);
					sleep(1000);
					// A package whose name or signatures differ from the installed app is not
					// installed and is reported as a failed download through code 5.
					if (!hasSameSignature(file)) {
						mDialog.dismiss();
						handler.sendEmptyMessage(5);
						return;
					}
					installApk(file);
					mDialog.dismiss();
				} catch (Exception e) {
					mDialog.dismiss();
					handler.sendEmptyMessage(5);
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 校验安装包与当前应用包名及签名一致
	private boolean hasSameSignature(File file) {
		// Returns true only if the downloaded archive parses, declares this app's package name,
		// and carries exactly the same signer set as the installed package. Any exception returns
		// false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing as sets ignores order and duplicates, so the same signers listed in a
			// different order still match, while any extra or missing signer fails.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider
					.getUriForFile(this, "com.welbebex.fscharge.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		// The installer runs in a new task and this screen is closed behind it.
		startActivity(intent);
		// 结束当前界面
		finish();
	}
	
}
