/*
 * Shows the signed-in account's profile and lets the user edit single fields, change the password,
 * log out or replace the head image. Field and password edits come back through onActivityResult.
 * Field edits are written both to the labels and to the held Account. A picked picture path also
 * arrives there and starts a COS upload. The upload's success listener starts a second thread that
 * saves the new URL with the web service and reloads the image. Each network call runs on a
 * background thread and posts its result, error and dialog dismissal back with runOnUiThread. The
 * calls share the static WebServiceUtil session fields and the cposWebService and progersssDialog
 * fields.
 */
package com.welbebex.fscharge.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.ImageOptions;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.welbebex.fscharge.util.Globals;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

public class MyInfoActivity extends BaseActivity {
	/**
	 * Account taken from the "account" extra in onCreate; later field edits change this same
	 * object, which is also passed on to MyInfoUpdateActivity.
	 */
	private Account account;
	private Button loginOutButton;
	private TextView uidTextView;
	private TextView nameTextView;
	private TextView nickNameTextView;
	private TextView telphoneTextView;
	private TextView emailTextView;
	private LinearLayout nameLinear;
	private LinearLayout nickNameLinear;
	private LinearLayout emailLinear;
	private LinearLayout pwdLinear;
	private ImageView headImageView;

	/**
	 * Receives the COS upload callbacks started by UpLoadCOS.
	 */
	IUploadTaskListener iUploadTaskListener = new IUploadTaskListener() {

		@Override
		public void onProgress(COSRequest cosRequest, long currentSize,
				long totalSize) {
			// The float cast keeps the division from truncating to 0; for example, 512 of 2048
			// bytes gives 25.0 and logs 25%.
			float progress = (currentSize / (float) totalSize) * 100;
			Log.w("TEST", "进度：  " + (int) progress + "%");
		}

		@Override
		public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
			// Continues only when code is 0 and access_url is present.
			PutObjectResult result = (PutObjectResult) cosResult;
			if (result != null) {
				if (result.code == 0) {
					if (result.access_url != null) {
						// The text after the last '/' is the object name, which is appended to
						// COS_URL plus "userHeader/"; for example, ".../userHeader/p_header_42"
						// yields "p_header_42".
						String arry[] = result.access_url.split("/");
						if (arry != null && arry.length > 0) {
							String url = WebServiceUtil.COS_URL + "userHeader/"
									+ arry[arry.length - 1];
							// 更新头像
							new Thread(new UpdateHeadThread(url)).start();
						}
					}
				}
			}
		}

		@Override
		public void onFailed(COSRequest cosRequest, COSResult cosResult) {
			// A failed upload is logged and the server message is toasted; nothing retries it.
			Log.w("TEST", "上传出错： ret =" + cosResult.code + "; msg ="
					+ cosResult.msg);
			CommonUtil.showToast(MyInfoActivity.this.getApplication(),
					cosResult.msg);
		}

		@Override
		public void onCancel(COSRequest cosRequest, COSResult cosResult) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);

		loginOutButton = (Button) findViewById(R.id.my_login_out_btn);
		uidTextView = (TextView) findViewById(R.id.my_info_uid_text_view);
		nameTextView = (TextView) findViewById(R.id.my_info_name_text_view);
		nickNameTextView = (TextView) findViewById(R.id.my_info_nick_name_text_view);
		telphoneTextView = (TextView) findViewById(R.id.my_info_telphone_text_view);
		emailTextView = (TextView) findViewById(R.id.my_info_email_text_view);

		nameLinear = (LinearLayout) findViewById(R.id.my_info_name_linear);
		nickNameLinear = (LinearLayout) findViewById(R.id.my_info_nick_name_linear);
		emailLinear = (LinearLayout) findViewById(R.id.my_info_email_linear);
		pwdLinear = (LinearLayout) findViewById(R.id.my_info_pwd_update_linear);
		headImageView = (ImageView) findViewById(R.id.my_info_head_image_view);

		// The three field rows share one listener class, which forwards the clicked row's view id
		// so the editor can tell which field to edit.
		nameLinear.setOnClickListener(new MyInfoUpdateOnClick());
		nickNameLinear.setOnClickListener(new MyInfoUpdateOnClick());
		emailLinear.setOnClickListener(new MyInfoUpdateOnClick());
		pwdLinear.setOnClickListener(new PwdUpdateOnClick());
		loginOutButton.setOnClickListener(new LoginOutOnClick());
		headImageView.setOnClickListener(new HeadOnClick());
		// Each label is set only when its value is non-empty, so empty values leave the layout's
		// default text in place.
		account = (Account) getIntent().getSerializableExtra("account");
		if (account != null) {
			if (!CommonUtil.isEmpty(account.getUid())) {
				uidTextView.setText(account.getUid());
			}
			if (!CommonUtil.isEmpty(account.getName())) {
				nameTextView.setText(account.getName());
			}
			if (!CommonUtil.isEmpty(account.getNickName())) {
				nickNameTextView.setText(account.getNickName());
			}
			// The telephone row is filled from the uid, the same value shown in the uid row.
			if (!CommonUtil.isEmpty(account.getUid())) {
				telphoneTextView.setText(account.getUid());
			}
			if (!CommonUtil.isEmpty(account.getEmail())) {
				emailTextView.setText(account.getEmail());
			}
			if (!CommonUtil.isEmpty(account.getHeadImgUrl())) {
				ImageLoader.getInstance().displayImage(
						account.getHeadImgUrl(), headImageView,
						ImageOptions.getHeadOptions());
			}
		}
		cposWebService = new CposWebService();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by resultCode alone, because both field and password editors are
		// launched with request code 0.
		if (resultCode == Globals.RESULT_ACTITY_MYINFO_UPDATE) {
			Bundle bundle = data.getExtras();
			String fieldValue = bundle.getString("fieldValue");
			// fieldName picks which label and Account property receive the value; the success
			// toast is shown even when fieldValue is null.
			if (fieldValue != null) {
				String fieldName = bundle.getString("fieldName");
				if ("name".equals(fieldName)) {
					nameTextView.setText(fieldValue);
					account.setName(fieldValue);
				}
				if ("nickName".equals(fieldName)) {
					nickNameTextView.setText(fieldValue);
					account.setNickName(fieldValue);
				}
				if ("email".equals(fieldName)) {
					emailTextView.setText(fieldValue);
					account.setEmail(fieldValue);
				}
			}
			CommonUtil.showToast(getApplicationContext(), "操作成功");
		}
		if (resultCode == Globals.RESULT_ACTITY_MYINFO_PWD) {
			CommonUtil.showToast(getApplicationContext(), "操作成功");
		}
		// A result code of 6709 carries the local path of the chosen picture; the upload runs on a
		// new thread because it first fetches a signature over the network.
		if (resultCode == 6709) {
			String iamge = data.getStringExtra("imagePath");
			if (iamge != null) {
				new Thread(new UpLoadCOS(iamge)).start();
			}
		}
	}

	private class LoginOutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The dialog is created before the thread starts; the thread's finally block dismisses
			// it.
			progersssDialog = new ProgersssDialog(MyInfoActivity.this);
			new Thread(new LoginOutThread()).start();
		}

	}

	private class MyInfoUpdateOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyInfoActivity.this,
					MyInfoUpdateActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The clicked row's view id goes under "field", together with the current account.
			intent = CommonUtil.setBundleInt(intent, "field", v.getId());
			intent.putExtra("account", account);
			startActivityForResult(intent, 0);
		}

	}

	private class PwdUpdateOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyInfoActivity.this,
					MyInfoPwdActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * Asks the server to log out the current phone and handles the reply on the UI thread.
	 */
	private class LoginOutThread implements Runnable {
		@Override
		public void run() {
			try {
				final Account account = cposWebService.loginOutApp(
						 WebServiceUtil.phone);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account != null) {
							// State "0" means success: the static session fields are cleared,
							// consume is reset to "0.00" and the stored phone is removed.
							if (account.getState() != null
									&& account.getState().equals("0")) {
								WebServiceUtil.phone = null;
								WebServiceUtil.consume = "0.00";
								WebServiceUtil.station_charge_state = null;
								WebServiceUtil.device_id = null;
								SharedPreferences sharedPreferences = MyInfoActivity.this.getSharedPreferences("cpos", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// Putting a null string in a SharedPreferences editor removes the
								// key; commit writes it synchronously.
								editor.putString("phone", null);
								editor.commit();
								//注销成功
								Intent intent = new Intent(MyInfoActivity.this,
										MainActivity.class)
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle bundle = new Bundle();
								// MainActivity is reopened with activityFlag "1" and CLEAR_TOP.
								bundle.putString("activityFlag",
										"1");
								intent.putExtras(bundle);
								MyInfoActivity.this.startActivity(intent);
							} else {
								// A server error text is shown when there is one; otherwise the
								// generic network-failure message is shown.
								if (account.getError() != null) {
									CommonUtil.showToast(
											getApplicationContext(),
											account.getError());
								} else {
									CommonUtil.showToast(
											getApplicationContext(),
											"服务器网络通信发生故障,请联系工作人员");
								}
							}
						} else {
							CommonUtil.showToast(getApplicationContext(),
									"服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyInfoActivity.this,
								e.getMessage());
					}
				});
			} finally {
				// Runs after the result or error runnable has been posted, so the dialog is
				// dismissed after that message is handled.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Uploads a local image file to COS under a per-upload name and reports the outcome through
	 * iUploadTaskListener.
	 */
	class UpLoadCOS implements Runnable {

		private String imagePath;

		public UpLoadCOS(String imagePath) {
			super();
			this.imagePath = imagePath;
		}

		@Override
		public void run() {
			// A signature is requested with the session phone and token; if none is returned, the
			// dialog is dismissed and no upload is made.
			String sign = cposWebService.getImgSign(
					WebServiceUtil.phone,
					WebServiceUtil.token);
			if (sign != null) {
				String appid = "YOUR_COS_APP_ID";
				// 指定上下文（Context）
				Context context = MyInfoActivity.this.getApplicationContext();
				String peristenceId = WebServiceUtil.SOC_PERISTENCE_ID;

				// 使用广州接入点
				COSClientConfig config = new COSClientConfig();
				// The client is built anew for each upload and uses the Guangzhou endpoint.
				config.setEndPoint(COSEndPoint.COS_GZ);

				COSClient cos = new COSClient(context, appid, config,
						peristenceId);

				String bucket = "cpos/userHeader";// bucket名称（创建bucket是填写的）
				// 上传后的路径
				String cosPath = WebServiceUtil.phone
						+ "_header_" + System.currentTimeMillis();
				// 本地文件路径
				String srcPath = imagePath;
				PutObjectRequest putObjectRequest = new PutObjectRequest();
				putObjectRequest.setBucket(bucket);
				putObjectRequest.setCosPath(cosPath);
				putObjectRequest.setSrcPath(srcPath);

				String insertOnly = "0";
				putObjectRequest.setInsertOnly(insertOnly);

				// 设置签名
				putObjectRequest.setSign(sign);

				// 监听
				putObjectRequest.setListener(iUploadTaskListener);

				// 上传图片
				cos.putObject(putObjectRequest);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Saves the uploaded image URL as the account's headImgUrl and then refreshes the displayed
	 * head image.
	 */
	class UpdateHeadThread implements Runnable {
		String imagePath;

		public UpdateHeadThread(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void run() {
			try {
				final Account account = cposWebService.updateAccount(
						WebServiceUtil.phone, "headImgUrl",
						imagePath, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account != null) {
							// On state "0", both ImageLoader caches are cleared before loading the
							// new URL, so a previously cached head image is not shown instead.
							if (account.getState().equals("0")) {
								ImageLoader.getInstance().clearMemoryCache();
								ImageLoader.getInstance().clearDiskCache();
								ImageLoader.getInstance().displayImage(
										imagePath, headImageView,
										ImageOptions.getHeadOptions());

							}
							// Any error text is toasted, even when the state was "0".
							if (account.getError() != null) {
								CommonUtil.showToast(getApplicationContext(),
										account.getError());
							}
						} else {
							CommonUtil.showToast(getApplicationContext(),
									"服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyInfoActivity.this,
								e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Opens VehicleImageActivity with request code 6709; the chosen path returns through
	 * onActivityResult.
	 */
	private class HeadOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyInfoActivity.this,
					VehicleImageActivity.class);
			startActivityForResult(intent, 6709);
		}
	}

}
