/*
 * Portrait screen of five tappable rows. Two of them open a feature screen when the user is logged
 * in and the login screen otherwise. One shows a "not open yet" toast. The other two ask for the
 * CALL_PHONE permission under request code 11 and then dial a number. Before asking, each of those
 * two sets NumState, and requestCameraSuccess reads it to pick the number. The permission result
 * reaches that method, or requestcameraFailed, through onRequestPermissionsResult and
 * MPermissions.
 */
package com.welbebex.fscharge.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.ToastUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

/**
 * 发现界面
 */
public class FindActivity extends Activity {

	/**
	 * Shared request code for both dialing rows; it must equal the value in the annotations below
	 * and the proxy's switch, or the grant and deny callbacks are never called.
	 */
	public static final int REQUECT_CALL_NUM = 11;
	/**
	 * Selects the number to dial: 0 for emergency rescue ("122"), 1 for the customer service
	 * string resource; always set before the permission request that reads it.
	 */
	public  int NumState =0;
	private CposWebService cposWebService; 
	// 申请建设
	private LinearLayout sqjzLinearLayout;
	// 违章查询
	private LinearLayout wzcxLinearLayout;
	// 紧急救援
	private LinearLayout jjjyLinearLayout;
	// 客服电话
	private LinearLayout kfdhLinearLayout;
	// 充值比例
	private LinearLayout cxblLinearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_find);
		cposWebService = new CposWebService();

		sqjzLinearLayout = (LinearLayout) findViewById(R.id.find_sqjz_linear);
		wzcxLinearLayout = (LinearLayout) findViewById(R.id.find_wzcx_linear);
		jjjyLinearLayout = (LinearLayout) findViewById(R.id.find_jjjy_linear);
		kfdhLinearLayout = (LinearLayout) findViewById(R.id.find_kfdh_linear);
		cxblLinearLayout = (LinearLayout) findViewById(R.id.find_cxbl_linear);

		// The listener fields are set by field initializers when the activity is constructed, so
		// they are already non-null when onCreate runs.
		sqjzLinearLayout.setOnClickListener(sqjzClickListener);
		wzcxLinearLayout.setOnClickListener(wzcxClickListener);
		jjjyLinearLayout.setOnClickListener(jjjyClickListener);
		kfdhLinearLayout.setOnClickListener(kfdhClickListener);
		cxblLinearLayout.setOnClickListener(cxblClickListener);

	}

	// 申请建设监听事件
	View.OnClickListener sqjzClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (CommonUtil.isLogin()) {// 如果已经登录
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
				// ConstructionActivity instead of stacking a second copy on top.
				intent = new Intent(FindActivity.this, ConstructionActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else{
				intent = new Intent(FindActivity.this, LoginActivity.class);
			}
			
			startActivity(intent);
		}
	};

	// 违章查询监听事件
	View.OnClickListener wzcxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (CommonUtil.isLogin()) {// 如果已经登录
				intent = new Intent(FindActivity.this, PeccancyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else{
				intent = new Intent(FindActivity.this, LoginActivity.class);
			}
			
			startActivity(intent);
		}
	};

	// 充值比例监听事件
	View.OnClickListener cxblClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonUtil.showToast(getApplication(), "暂未开放!");
		}
	};

	// 紧急救援监听事件
	View.OnClickListener jjjyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			NumState=0;
			// Click listeners already run on the UI thread, so runOnUiThread runs this request at
			// once, the same as the direct call in the customer service listener.
			@SuppressLint("NewApi") 
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					MPermissions.requestPermissions(FindActivity.this, REQUECT_CALL_NUM, Manifest.permission.CALL_PHONE);
				}
			};
			runOnUiThread(runnable);
			
		}
	};

	// 客服电话监听事件
	View.OnClickListener kfdhClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			NumState=1;
			MPermissions.requestPermissions(FindActivity.this, REQUECT_CALL_NUM, Manifest.permission.CALL_PHONE);
		}
	};
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// MPermissions dispatches by request code to the method annotated with the matching
		// PermissionGrant or PermissionDenied value.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@TargetApi(Build.VERSION_CODES.M)
	@PermissionGrant(REQUECT_CALL_NUM)
	public void requestCameraSuccess() {
		String[] permission1 = new String[]{ Manifest.permission.CALL_PHONE};
		// checkSelfPermission on a Context exists only from API 23, which the TargetApi annotation
		// covers; the state is checked again even inside the grant callback.
		int permission2 = getApplication().checkSelfPermission(permission1[0]);
		if (permission2 == PackageManager.PERMISSION_GRANTED) {
			// NumState 0 comes from the emergency rescue row and any other value from the customer
			// service row.
			if (NumState==0)
			{

				CommonUtil.CallTel("122",this);
			}else{

				CommonUtil.CallTel(getResources().getString(R.string.my_set_service_telephone), FindActivity.this);


			}
			
		}else{
			
			ToastUtil.showMessage(this, "无拨打电话权限,可在设置中打开");
		}
	}

	/**
	 * Called when the user refuses CALL_PHONE for code 11; only a toast is shown and no call is
	 * placed.
	 */
	@PermissionDenied(REQUECT_CALL_NUM)
	public void requestcameraFailed() {
		ToastUtil.showMessage(this, "拨打电话授权失败无法使用");
	}
}
