/*
 * Collects a vehicle's type, plate, engine and frame numbers plus a photo of its licence, uploads
 * the photo to Tencent COS, then submits the text fields with the photo's URL to the web service.
 * On start, LoadSign fetches an upload signature into sign and enables the submit button only when
 * one arrives. Submitting runs UpLoadCOS on a worker thread; its listener, on success, starts
 * UpLoadCar, which makes the authentication call and closes the page on the success message. The
 * picker activities fill the type field and imagePath through onActivityResult. Network calls run
 * on plain threads, and UI changes are posted back with runOnUiThread.
 */
package com.welbebex.fscharge.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 车辆认证页面
 */
public class VehicleAuthActivity extends BaseActivity {
	
	
	private  EditText cxEditText;
	private  EditText cphmEditText;
	private  EditText fdjhEditText;
	private  EditText cjhmEditText;
	private  Button button;
	private  ImageView imageView;
	private  ImageView cphmImageView;
	private  ImageView fdjhImageView;
	private  ImageView cxImageView;
	private  CposWebService cposWebService;
	private LinearLayout imageLayout;
	/**
	 * Local path of the cropped licence photo, set only by a 6709 result; submit refuses to run
	 * while it is null or empty.
	 */
	private String imagePath;
	
    /**
     * Upload signature from getImgSign, written on the LoadSign thread and read when building the
     * COS request and when re-enabling the button after a failed upload.
     */
    private String sign;
	/**
	 * Holds the most recent help dialog so the image's click listener can dismiss it.
	 */
	private Dialog dia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vehicle_authentication);
		
		cxEditText  = (EditText) findViewById(R.id.my_vehicle_cx__edit_text);	
		cphmEditText  = (EditText) findViewById(R.id.my_vehicle_cphm__edit_text);	
		fdjhEditText  = (EditText) findViewById(R.id.my_vehicle_fdjh__edit_text);	
		cjhmEditText  = (EditText) findViewById(R.id.my_vehicle_cjhm__edit_text);
		button  = (Button) findViewById(R.id.my_vehicle_button);	
		imageLayout  = (LinearLayout) findViewById(R.id.my_vehicle_image_linear);
		imageView  = (ImageView) findViewById(R.id.my_vehicle_upload_image_view);
		cphmImageView  = (ImageView) findViewById(R.id.my_vehicle_cphm_image_view);
		fdjhImageView  = (ImageView) findViewById(R.id.my_vehicle_fdjh_image_view);
		cxImageView  = (ImageView) findViewById(R.id.my_vehicle_cx_image_view);
		
		button.setOnClickListener(buttonOnClick);	
		imageLayout.setOnClickListener(imageOnClick);	
		cxImageView.setOnClickListener(xcOnClick);	
		
		cposWebService=new CposWebService();
		
		// The two question icons open help images in a dialog through showImg.
		cphmImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImg(R.drawable.home_illegal_frame_question);
			}
		});
		
		fdjhImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImg(R.drawable.home_illegal_engine_question);
			}
		});
		
		
		//获取空间
		new Thread(new LoadSign()).start();
	}
	
	/**
	 * Builds a new Dialog on each call and stores it in dia; it closes on a tap outside it or on
	 * the image itself.
	 */
	private void showImg(int imgId) {
		dia = new Dialog(VehicleAuthActivity.this, R.style.edit_AlertDialog_style);
		dia.setContentView(R.layout.activity_image_dialog);

		ImageView imageView = (ImageView) dia.findViewById(R.id.show_img);
		imageView.setImageDrawable(getResources().getDrawable(imgId));
		
		dia.setCanceledOnTouchOutside(true);
		
		dia.show();
		imageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	
		// Passes the window's current attributes straight back to the dialog, leaving its size and
		// position unchanged.
		Window window = dia.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		dia.onWindowAttributesChanged(lp);
	}
	 
	
	//上传行驶证
	private View.OnClickListener imageOnClick = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// Request code 6709 matches the result code VehicleImageActivity sets, which is what
			// onActivityResult keys on.
			Intent intent  =new Intent(VehicleAuthActivity.this,VehicleImageActivity.class);
			startActivityForResult(intent, 6709);
		}
	};
	
	
	/**
	 * 提交车辆认证
	 */
	private View.OnClickListener buttonOnClick = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// Checks run in form order and stop at the first empty field, so only one toast is
			// shown; a field holding only spaces passes.
			if(cxEditText.getText()==null||cxEditText.getText().toString().length()<1)
			{
				CommonUtil.showToast(getApplicationContext(), "车型有误！");
				return;
			}
			if(cphmEditText.getText()==null||cphmEditText.getText().toString().length()<1)
			{
				CommonUtil.showToast(getApplicationContext(), "车牌号有误！");
				return;
			}
			if(fdjhEditText.getText()==null||fdjhEditText.getText().toString().length()<1)
			{
				CommonUtil.showToast(getApplicationContext(), "发动机号有误！");
				return;
			}
			if(cjhmEditText.getText()==null||cjhmEditText.getText().toString().length()<1)
			{
				CommonUtil.showToast(getApplicationContext(), "车架号码有误！");
				return;
			}
			// imagePath is set only after a crop result returns, so this blocks submission until a
			// photo has been chosen.
			if(imagePath==null||imagePath.length()==0)
			{
				CommonUtil.showToast(getApplicationContext(), "请上传行驶证！");
				return;
			}
			
			//上传图片到腾讯云
	      	new Thread(new UpLoadCOS()).start();
		}
	};
	
	
	
	/**
	 * 选择车型
	 */
	private View.OnClickListener xcOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent= new Intent(VehicleAuthActivity.this,VehicleActivity.class);
			startActivityForResult(intent, 6666);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
           // Branches on resultCode, not requestCode: VehicleImageActivity returns 6709 with an
           // "imagePath" extra, and 6666 carries the picked vehicle type in "result". Any other
           // code, including a cancelled child, falls to default and leaves the form unchanged.
           switch (resultCode) {
		case 6666:
			cxEditText.setText(data.getExtras().getString("result"));
			break;
		case 6709:
			imagePath = data.getStringExtra("imagePath");
			//显示图片
			File file = new File(imagePath);
			// The preview is decoded from the file; if it cannot be read the preview stays as it
			// was, but imagePath is already set.
			try {
				Bitmap bmp = MediaStore.Images.Media.getBitmap(getApplication().getContentResolver(), Uri.fromFile(file));
				imageView.setImageBitmap(bmp);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			break;

		default:
			break;
		}
           
	}
	
	/**
	 * 获取空间
	 */
	class LoadSign implements Runnable {

		@Override
		public void run() {
			// Creating the dialog is posted first and the dismiss in finally is posted later from
			// the same thread, so the dismiss runs after the dialog exists.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progersssDialog = new ProgersssDialog(VehicleAuthActivity.this, "获取空间");
				}
			});
			
			try {
				// Blocking network call, hence the worker thread; a null sign leaves the button
				// disabled, while an exception is reported through CposErrorUtil without changing
				// the button.
				sign=cposWebService.getImgSign(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(sign!=null)
							button.setEnabled(true);
						else{
							button.setEnabled(false);
							CommonUtil.showToast(getApplication(),  "获取空间失败，请稍后再试！");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						CposErrorUtil.MyException(VehicleAuthActivity.this, e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null)
							progersssDialog.dismiss();

					}
				});
			}
		}
	}
	
	/**
	 * Callbacks for the COS upload started by UpLoadCOS.
	 */
	IUploadTaskListener iUploadTaskListener  =new IUploadTaskListener() {
		@Override
		public void onSuccess(COSRequest request,final COSResult result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(progersssDialog!=null)
						progersssDialog.dismiss();
				}
			});
			// Only a result with code 0 and a non-null access_url moves on; anything else
			// re-enables the button when a sign is held, or else disables it and asks for a retry.
			PutObjectResult putObjectResult = (PutObjectResult)result;
		   if (putObjectResult != null && putObjectResult.code == 0 && putObjectResult.access_url!=null){
			   // Keeps the URL's last path segment as the object name: for an access_url of
			   // "a/b/c.jpg" the split gives [a, b, c.jpg] and path is "c.jpg". An access_url made
			   // only of slashes splits to an empty array and takes the failure branch.
			   String[] str=putObjectResult.access_url.split("/"); 
			   if(null!=str&&str.length>0)
			   {
				   String path = str[str.length-1]; 
				   	// The progress dialog was dismissed above; UpLoadCar dismisses it again in its
				   	// finally.
				   	new Thread(new UpLoadCar(path)).start();
			   }
			   else{
				   runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(sign!=null)
								button.setEnabled(true);
							else{
								button.setEnabled(false);
								CommonUtil.showToast(getApplication(),  "上传失败，请重试！");
							}
						}
					});
			   }
		   }
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(sign!=null)
							button.setEnabled(true);
						else{
							button.setEnabled(false);
							CommonUtil.showToast(getApplication(),  "上传失败，请重试！");
						}
					}
				});
			}
		}

		@Override
		public void onFailed(COSRequest request,final COSResult result) {
			
			// Logs the COS return code and message, then shows the message as a toast; the submit
			// button is left as it was.
			Log.w("TEST", "上传出错： ret ="+result.code+"; msg ="+result.msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(progersssDialog!=null)
						progersssDialog.dismiss();
					CommonUtil.showToast(getApplication(),result.msg);
				}
			});
			
		}

		@Override
		public void onProgress(COSRequest request, long currentSize, long totalSize) {
			// Float division: 512 of 2048 bytes gives 25.0 and logs "25%"; a zero totalSize does
			// not throw, it yields NaN or infinity before the int cast.
			float progress = (float)currentSize/totalSize*100.0F;
			Log.w("TEST", "进度：  " + (int) progress+"%");
	
		}

		@Override
		public void onCancel(COSRequest request, COSResult result) {
		}
	
	};
	
	
	//上传到腾讯云
	class UpLoadCOS implements Runnable {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progersssDialog = new ProgersssDialog(VehicleAuthActivity.this, "上传中!");
				}
			});
		    String appid = "YOUR_COS_APP_ID";
		    Context context = getApplicationContext();
		    String PeristenceId = WebServiceUtil.SOC_PERISTENCE_ID;
		    COSClientConfig config = new COSClientConfig();
		    config.setEndPoint(COSEndPoint.COS_GZ);
		    // A new client is built for each upload, using the COS_GZ endpoint.
		    COSClient cos = new COSClient(context, appid, config, PeristenceId);
		    
		    String bucket = "cpos/userCarInfo";
		    // The object name is derived from the user's phone, e.g. "123_carInfo.jpg", so each
		    // user writes to one fixed name in the bucket.
		    String cosPath = WebServiceUtil.phone+"_carInfo.jpg";
		    String srcPath = imagePath;
		    
		    PutObjectRequest putObjectRequest = new PutObjectRequest();
		    putObjectRequest.setBucket(bucket);
		    putObjectRequest.setCosPath(cosPath);
		    putObjectRequest.setSrcPath(srcPath);
		    putObjectRequest.setInsertOnly("0");
		    
		    putObjectRequest.setSign(sign);
		    putObjectRequest.setListener(iUploadTaskListener);
		
		    // putObject reports through iUploadTaskListener, whose callbacks dismiss the progress
		    // dialog opened above.
		    cos.putObject(putObjectRequest);
		    
		}
	}
	
	/**
	 * 上传车辆信息。
	 *
	 */
	class UpLoadCar implements Runnable {
		/**
		 * Shadows the activity's imagePath: here it holds the remote URL built from COS_URL,
		 * "userCarInfo/" and the object name, not the local file.
		 */
		String imagePath;
		public UpLoadCar(String st) {
			imagePath=WebServiceUtil.COS_URL+"userCarInfo/"+st;
		}

		@Override
		public void run() {
			try {
				
			// Reads the EditText contents from this worker thread and sends them with the photo
			// URL and the stored token.
			final	String msg=cposWebService.carAuthentication(WebServiceUtil.phone, cxEditText.getText().toString(), cphmEditText.getText().toString(),
						fdjhEditText.getText().toString(), cjhmEditText.getText().toString(), imagePath, WebServiceUtil.token);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
							CommonUtil.showToast(getApplicationContext(), msg);
						
						// The page closes only when the returned text equals this exact success
						// message; any other message is just shown and the form stays open for
						// another try.
						if(msg.equals("提交车主认证信息成功"))
							finish();
					}
				});
				
			} catch (final Exception e) {
				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(VehicleAuthActivity.this, e.getMessage());
						}
					});
				
			} finally {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null)
							progersssDialog.dismiss();
					}
				});

			}
		}

	}


	
	/**
	 * Uppercases the input, then requires one character in U+4E00–U+9FA5, one letter A–Z and five
	 * characters from A–Z, digits or underscore, with nothing else; "粤b12345" becomes "粤B12345"
	 * and matches, while null, empty or eight-character plates return false.
	 */
	public boolean isCarnumberNO(String carnumber) {
		String carnumRegex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
		if (TextUtils.isEmpty(carnumber))
			return false;
		else
			return carnumber.toUpperCase().matches(carnumRegex);
	}


}
