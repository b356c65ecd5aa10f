/*
 * Lets the user enter and save the details of a special invoice type: header, tax number,
 * registered address and phone, bank name and account, plus two certificate images. Saved values
 * arrive as an InvoiceType extra, and if it holds both image URLs a background thread downloads
 * them and posts message 3 so the handler can show them. Tapping an image opens
 * InvoiceImageActivity, and the path it returns is shown and uploaded to Tencent COS on a worker
 * thread; the upload listener turns the access URL into the businessLicense or taxpayer URL.
 * Saving checks each field and both URLs in order, then sends them through CposWebService on a
 * worker thread and reports back on the UI thread.
 */
package com.welbebex.fscharge.invoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Invoice;
import com.welbebex.fscharge.entity.InvoiceType;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InvoiceZySetActivity extends BaseActivity{
	
 	/**
 	 * Filled from businessLicense by the download thread and applied to image1 only when the
 	 * handler gets message 3; stays null if the download or decode fails.
 	 */
 	private Bitmap bitmap1;
	
	/**
	 * Filled from taxpayer by the download thread, the same way bitmap1 is.
	 */
	private Bitmap bitmap2;
	
	private EditText fpttEditText;
	
	private EditText shEditText;
	
	private EditText zcdzEditText;
	
	private EditText zcdhEditText;
	
	private EditText khyhEditText;
	
	private EditText yhzhEditText;
	
	private Button button;
	
    private ImageView image1;
    
    private ImageView image2;
    
    /**
     * Set to the path returned for image 1 and cleared each time image 1 is tapped.
     */
    private String imagePath1;
    
    private String imagePath2;
    
    /**
     * URL of the first image, taken from the InvoiceType extra or rebuilt by the upload listener;
     * saving is refused while it is null or empty.
     */
    private String businessLicense;
    
    /**
     * URL of the second image, set the same way as businessLicense and required for saving in the
     * same way.
     */
    private String taxpayer;

	/**
	 * Passed as the request code to startActivityForResult, and also the resultCode value that
	 * onActivityResult handles.
	 */
	public static final int INVOICE_IMAGE = 1;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_zy_set);
		
		// Created before any worker thread starts, because the upload and save threads both call
		// it.
		cposWebService = new CposWebService();
		fpttEditText = (EditText)findViewById(R.id.invoice_zy_set_fptt_edit_text);
		shEditText = (EditText)findViewById(R.id.invoice_zy_set_sh_edit_text);
		zcdzEditText = (EditText)findViewById(R.id.invoice_zy_set_zcdz_edit_text);
		zcdhEditText = (EditText)findViewById(R.id.invoice_zy_set_zcdh_edit_text);
		khyhEditText = (EditText)findViewById(R.id.invoice_zy_set_khyh_edit_text);
		yhzhEditText = (EditText)findViewById(R.id.invoice_zy_set_yhzh_edit_text);
		button = (Button)findViewById(R.id.invoice_zy_set_save_button);
		image1 = (ImageView)findViewById(R.id.invoice_zy_set_image1);
		image2 = (ImageView)findViewById(R.id.invoice_zy_set_image2);
		
		button.setOnClickListener(buttonClickListener);
		image2.setOnClickListener(image2ClickListener);
		image1.setOnClickListener(image1ClickListener);
		
		// Runs after the views are found, because it writes into the edit texts.
		info();
	}
    
    /**
     * Fills each edit text only when its InvoiceType value is non-null, so missing values keep the
     * layout's text. The image URLs are taken only when both are non-empty; with just one, neither
     * field is set, and saving then needs both images uploaded again.
     */
    private void info(){
    	InvoiceType it = (InvoiceType)getIntent().getSerializableExtra("type");
    	if(it!=null){
    		if(it.getSpecialHeader()!=null){
    			fpttEditText.setText(it.getSpecialHeader());
    		}
    		if(it.getSpecialTaxNo()!=null){
    			shEditText.setText(it.getSpecialTaxNo());
    		}
    		if(it.getAddress()!=null){
    			zcdzEditText.setText(it.getAddress());
    		}
    		if(it.getTelphone()!=null){
    			zcdhEditText.setText(it.getTelphone());
    		}
    		if(it.getBankName()!=null){
    			khyhEditText.setText(it.getBankName());
    		}
    		if(it.getBankAccount()!=null){
    			yhzhEditText.setText(it.getBankAccount());
    		}
    		
    		if((it.getBusinessUrl()!=null&&it.getBusinessUrl().length()>0)&&(it.getTaxRegUrl()!=null&&it.getTaxRegUrl().length()>0)){
                businessLicense = it.getBusinessUrl();
                taxpayer = it.getTaxRegUrl();
    			progersssDialog = new ProgersssDialog(InvoiceZySetActivity.this);
    			new Thread(new DownLoadXGImageThread()).start();
    		}
    	}
    }

    /**
     * Asks InvoiceImageActivity for image number "1"; the result carries that number back so
     * onActivityResult knows which view and field to update.
     */
    private View.OnClickListener image1ClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InvoiceZySetActivity.this, InvoiceImageActivity.class);
			intent.putExtra("imageNum", "1");
		    startActivityForResult(intent, INVOICE_IMAGE);  
		    imagePath1  = null;
		}
    };
    
    private View.OnClickListener image2ClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InvoiceZySetActivity.this, InvoiceImageActivity.class);
			intent.putExtra("imageNum", "2");
		    startActivityForResult(intent, INVOICE_IMAGE);
		    imagePath2 = null;
		}
    };
    
    
    /**
     * Branches on resultCode, so only a result equal to INVOICE_IMAGE is handled and others are
     * ignored. The returned data must carry both extras: a null imageNum would throw on equals,
     * and numbers other than "1" or "2" change nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (resultCode) {   
    	case INVOICE_IMAGE:   
    		String imagePath = data.getStringExtra("imagePath");
    		String imageNum = data.getStringExtra("imageNum");
    		File file = new File(imagePath);
    		if(imageNum.equals("1")){
    		    imagePath1 = imagePath;
        		image1.setImageURI(Uri.fromFile(file));
        		// A new progress dialog is made before each upload thread; the thread's closing
        		// message dismisses it.
        		progersssDialog = new ProgersssDialog(InvoiceZySetActivity.this);
        		new Thread(new UploadImage(imagePath,imageNum)).start();
    		}else if(imageNum.equals("2")){
    			imagePath2 = imagePath;
    			image2.setImageURI(Uri.fromFile(file));
    			progersssDialog = new ProgersssDialog(InvoiceZySetActivity.this);
        		new Thread(new UploadImage(imagePath,imageNum)).start();
    		}
    		break;    	    
    	}   	
    }
    
	class UploadImage implements Runnable{
		
		String imagePath;
		
		String imageNum;
		
        public UploadImage(String imagePath,String imageNum){
        	this.imagePath = imagePath;
        	this.imageNum = imageNum;
		}
		@Override
		public void run() {
			
			// If either value is null no upload is tried, but the message at the end is still sent
			// so the dialog closes.
			if(imagePath!=null&&imageNum!=null){
				// A fresh signature is fetched from the web service for every upload, using the
				// shared phone and token.
				String sign = cposWebService.getImgSign(WebServiceUtil.phone, WebServiceUtil.token);
				String appid = "YOUR_APP_ID";
				Context context = getApplicationContext();
				String persistenceId = WebServiceUtil.SOC_PERISTENCE_ID; //自定义文件id
				 
				COSClientConfig config = new COSClientConfig();
				config.setEndPoint(COSEndPoint.COS_GZ);//园区配置，设置为广州
			 
				COSClient cos = new COSClient(context, appid, config, persistenceId);
				
				String bucket = "cpos/billLicense";
				
				// The object key is the phone number plus a suffix: number "1" gives, for example,
				// "123_businessLicense", and any other number gives "123_taxpayer". The listener
				// later looks for that suffix.
				String cosPath = WebServiceUtil.phone;
				
				if(imageNum.equals("1")){
					cosPath = cosPath+"_businessLicense";
				}else{
					cosPath = cosPath+"_taxpayer";
				}
				
				String srcPath = imagePath; 
				
				
				PutObjectRequest putObjectRequest = new PutObjectRequest();
				putObjectRequest.setBucket(bucket);
				putObjectRequest.setCosPath(cosPath);
				putObjectRequest.setSrcPath(srcPath);
				
				String uploadInsertOnly = "0";  // 同名文件上传覆盖
				putObjectRequest.setInsertOnly(uploadInsertOnly);
				
				putObjectRequest.setSign(sign);
				putObjectRequest.setListener(iUploadTaskListener);
				
				// The outcome is reported to iUploadTaskListener rather than returned here.
				cos.putObject(putObjectRequest);
			}
			
			// A message with what 0 matches no handler case; its only effect is dismissing the
			// progress dialog.
			Message msg = new Message();
			handler.sendMessage(msg);
		}
		
	}
	
	//上传回调接口
	IUploadTaskListener iUploadTaskListener = new IUploadTaskListener() { 
	    // Needs code 0 and a non-null access_url. The last path segment is taken, so
	    // ".../billLicense/123_taxpayer" gives "123_taxpayer", and a substring match picks which
	    // field becomes COS_URL + "billLicense/" + that name. A name with neither suffix changes
	    // no field.
	    @Override
	    public void onSuccess(COSRequest request, COSResult result) {
	    	PutObjectResult  putObjectResult = (PutObjectResult )result;
	        if(putObjectResult!=null && putObjectResult.code == 0 && putObjectResult.access_url != null){
	        	String url = putObjectResult.access_url;
	        	String[] strArray = url.split("/");
	        	if(strArray!=null&&strArray.length>0){
	        		String fileName = strArray[strArray.length - 1];
	        		if(fileName.indexOf("businessLicense")>=0){
	        			businessLicense = WebServiceUtil.COS_URL+"billLicense/"+fileName;
	        		}else if(fileName.indexOf("taxpayer")>=0){
	        		    taxpayer = WebServiceUtil.COS_URL+"billLicense/"+fileName;
	        		}
	        		System.out.println(fileName);
	        	}else{
	        		CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),"上传失败，请重试");
	        	}
	            
	        }else{
	        	CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),"上传失败，请重试");
	        }
	    }
	    @Override
	    public void onFailed(COSRequest request, COSResult result) {
	        Log.w("TEST", "上传出错： ret ="+result.code+"; msg ="+result.msg);
	        CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(), result.msg);
	    }
	    @Override
	    public void onProgress(COSRequest request, long currentSize, long totalSize) {
	        // Float division: 512 of 2048 bytes gives 25.0, logged as "25%". A total of zero gives
	        // NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
	        float percent = (float)currentSize / totalSize * 100;
	        Log.w("TEST", "进度：  "+(int)percent+"%");
	    }
	    @Override
	    public void onCancel(COSRequest request, COSResult result) {
	    }
	};
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String prompt = "";
			if(fpttEditText.getText().toString().length()==0){
				prompt = "请填写发票抬头！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(shEditText.getText().toString().length()==0){
				prompt = "请填写税号！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(zcdzEditText.getText().toString().length()==0){
				prompt = "请填写注册地址！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(zcdhEditText.getText().toString().length()==0){
				prompt = "请填写注册电话！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(khyhEditText.getText().toString().length()==0){
				prompt = "请填写开户银行！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(yhzhEditText.getText().toString().length()==0){
				prompt = "请填写开户账号！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(businessLicense==null||businessLicense.length()==0){
				prompt = "请上传营业执照！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else if(taxpayer==null||taxpayer.length()==0){
				prompt = "请上传纳税人资格认证！";
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),prompt);
			}else{
				// Saving starts only when every check passes; the thread's finally block dismisses
				// this dialog.
				progersssDialog = new ProgersssDialog(InvoiceZySetActivity.this);
				new Thread(new SaveZySetThread()).start();
			}
		}
	};
	
	
	class SaveZySetThread implements Runnable {
		@Override
		public void run() {
			try {
				// Sends the shared phone and token, the fixed value "1", two nulls, the six texts
				// and both image URLs, in the order this call expects.
				final Invoice invoice = cposWebService.setInvoiceType(WebServiceUtil.phone, "1", null, fpttEditText.getText().toString(), null, shEditText.getText().toString(), 
						zcdhEditText.getText().toString(), zcdzEditText.getText().toString(), khyhEditText.getText().toString(), yhzhEditText.getText().toString(), businessLicense, taxpayer, WebServiceUtil.token);
				    runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A state of "0" shows the returned text and closes the screen; any
							// other state shows the text and stays. A null invoice gives a generic
							// network message.
							if(invoice!=null){
								if(invoice.getState()!=null&&invoice.getState().equals("0")){
									CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),invoice.getError());
									InvoiceZySetActivity.this.finish();
								}else{
									CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),invoice.getError());
								}
							}else{
								CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),"服务器网络通信发生故障,请联系工作人员");
							}		
						}
					});
			} catch (final Exception e) {
				// Any exception from the call is handed to CposErrorUtil on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(InvoiceZySetActivity.this, e.getMessage());
					}
				});
			}finally {
				// Queued after the result or error runnable, so the dialog closes after either
				// outcome.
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
    
	class DownLoadXGImageThread implements Runnable {

		@Override
		public void run() {
			// Each image is fetched on its own, so a bad or failing first URL does not stop the
			// second.
			URL myFileUrl = null;
			
			try {
				myFileUrl = new URL(businessLicense);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			if(myFileUrl!=null){
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which leaves that image
					// unchanged in the handler.
					bitmap1 = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			URL myFileUrl2 = null;
			
			try {
				myFileUrl2 = new URL(taxpayer);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			if(myFileUrl2!=null){
				try{
					HttpURLConnection conn = (HttpURLConnection) myFileUrl2.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap2 = BitmapFactory.decodeStream(is);
					is.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			
			Message msg = new Message();
			// Tells the handler that both download attempts are finished, whatever their outcome.
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message closes the current progress dialog, whether or not its what value
			// matches a case.
			if (progersssDialog != null) 
				progersssDialog.dismiss();
			switch (msg.what) {
			// What 1 shows the save-success string and closes the screen; what 2 shows the
			// save-error string and stays open.
			case 1:
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),InvoiceZySetActivity.this.getResources().getString(R.string.invoice_save_ok));
				InvoiceZySetActivity.this.finish();
				break;
			case 2:
				CommonUtil.showToast(InvoiceZySetActivity.this.getApplication(),InvoiceZySetActivity.this.getResources().getString(R.string.invoice_save_error));
				break;
			case 3:
				// Each view changes only if its bitmap was decoded, so a failed download keeps the
				// layout's image.
				if(bitmap1!=null){
					image1.setImageBitmap(bitmap1);
				}
				
				if(bitmap2!=null){
					image2.setImageBitmap(bitmap2);	
				}
				break;
			}
		}
	};
}
