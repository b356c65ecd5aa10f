/*
 * Lets the user take a photo or pick one from the gallery, or cancel. The image is cropped to
 * width 640 into a file under /mnt/sdcard/cpos/ chosen by the imageNum extra. The cropped path and
 * imageNum go back to the caller with result code 1. onActivityResult routes by request code: a
 * picked image is resolved to a file path and cropped; a camera result is saved as a timestamped
 * JPEG, then cropped; a crop result is returned and the screen finishes.
 */
package com.welbebex.fscharge.invoice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.isming.crop.Crop;

public class InvoiceImageActivity extends Activity{
	private TextView paizhaoTextView,xiangceTextView,quxiaoTextView;
	private static final int REQUEST_CODE_PICK_IMAGE = 1;//图库选图片
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;//拍照
	/**
	 * Read from the launching intent; "1" writes businessLicense.jpg and "2" writes taxpayer.jpg,
	 * and the value is returned unchanged with the result.
	 */
	private String imageNum = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_image);
		
		imageNum = getIntent().getStringExtra("imageNum");
		
		paizhaoTextView = (TextView)findViewById(R.id.invoice_paizhao_text_view);
		xiangceTextView = (TextView)findViewById(R.id.invoice_xiangce_text_view);
		quxiaoTextView = (TextView)findViewById(R.id.invoice_quxiao_text_view);
		
		paizhaoTextView.setOnClickListener(paizhaoOnClick);
		xiangceTextView.setOnClickListener(xiangceOnClick);
		quxiaoTextView.setOnClickListener(quxiaoOnClick);
	}
	private OnClickListener paizhaoOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			// The camera is offered only while external storage is mounted, because the captured
			// image is written there.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			    //应用程序必须要保证外部存储器(外部存储器一般指SDcard)可用，调用getExternalStorageState()来判断外部存储器是否可用。
			    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");//调用系统相机
			    // Without an output extra, the camera returns a small bitmap in the "data" extra,
			    // which onActivityResult saves.
			    startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);//开启一个带有返回值的Activity
			} else {
			    CommonUtil.showToast(getApplicationContext(), "请确认已经插入SD卡");
			}
		}
	};
	private OnClickListener xiangceOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");//相片类型
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}
	};
	private View.OnClickListener quxiaoOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	private void cropImage(String imgPath) {
		File dir = new File("/mnt/sdcard/cpos/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String outImgPath = "/mnt/sdcard/cpos/";
		if(imageNum.equals("1")){
			outImgPath += "businessLicense.jpg";
		}else if(imageNum.equals("2")){
			outImgPath += "taxpayer.jpg";
		}
		
        // The crop result comes back to onActivityResult under Crop.REQUEST_CROP.
        new Crop(Uri.fromFile(new File(imgPath))).output(Uri.fromFile(new File(outImgPath))).withWidth(640).start(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};       
				// Resolves the content URI to a file path through the MediaStore DATA column;
				// cropping happens only if a path is found.
				Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);       
			    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);       
			    actualimagecursor.moveToFirst();       
			    String imgPath = actualimagecursor.getString(actual_image_column_index);
			    //进行裁剪
			    if (imgPath != null) {
			        cropImage(imgPath);
			    }
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			if(data != null){
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

			    //给新照的照片文件命名
			    File dir = new File("/mnt/sdcard/cpos/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
			    
			    DateFormat df = new DateFormat();
			    // Names the file from the current time using the pattern yyyyMMdd_hhmmss.
			    String name = df.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
	
			    String imgPath = "/mnt/sdcard/cpos/" + name;
			    FileOutputStream fos = null;
			    try {
			        fos = new FileOutputStream(imgPath);
			        // Written at quality 100; the finally block flushes and closes the stream
			        // before cropImage reads the file.
			        bitmap.compress(CompressFormat.JPEG, 100, fos);
			    } catch (FileNotFoundException e) {
			        e.printStackTrace();
			    } finally {
			        if (fos != null) {
			            try {
			                fos.flush();
			                fos.close();
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
			        }
			    }
			    //进行裁剪
			    cropImage(imgPath);
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			if (data == null) {
				return;
			}
			// The crop activity returns the path under "imagePath"; it is sent back with imageNum
			// so the caller knows which image slot it fills.
			String imagePath = data.getStringExtra("imagePath");
			Intent intent = new Intent();
		    intent.putExtra("imagePath",imagePath);  
		    intent.putExtra("imageNum",imageNum); 
		    setResult(1, intent);
		    finish();
		}
	}
}
