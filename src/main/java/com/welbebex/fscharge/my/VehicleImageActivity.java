/*
 * Lets the user take a photo or pick one from the gallery, turns it into a file path, crops it and
 * hands the result back to the caller. Both sources feed cropImage, which writes the crop to one
 * fixed file; the crop result's "imagePath" extra is returned with result code 6709, the code
 * VehicleAuthActivity keys on. Cancelling, or a crop that returns no data, closes the page without
 * setting a result.
 */
package com.welbebex.fscharge.my;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welbebex.fscharge.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.isming.crop.Crop;

/***
 * 上传图片，获取图片
 */
public class VehicleImageActivity extends Activity{
	
	private	static final int REQUEST_CODE_PICK_IMAGE = 1;
	private	static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	private  TextView paizhaoTextView;
	private  TextView xiangceTextView;
	private  TextView quxiaoTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vehicle_image);

		paizhaoTextView = (TextView) findViewById(R.id.my_vehicle_paizhao_text_view);
		xiangceTextView = (TextView) findViewById(R.id.my_vehicle_xiangce_text_view);
		quxiaoTextView = (TextView) findViewById(R.id.my_vehicle_quxiao_text_view);
		
		paizhaoTextView.setOnClickListener(paizhaoOnClick);
		xiangceTextView.setOnClickListener(xiangceOnClick);
		
		quxiaoTextView.setOnClickListener(quxiaoOnClick);
		
	}
	
	/**
	 * 拍照
	 */
	private View.OnClickListener paizhaoOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Camera capture is offered only when external storage is mounted, since the photo is
			// saved there before cropping.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
			}else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * 相册
	 */
	private View.OnClickListener xiangceOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}
	};
	/**
	 * 取消
	 */
	private View.OnClickListener quxiaoOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Asks Crop for a 640-pixel width into /mnt/sdcard/cpos/card.jpg, creating the folder first;
	 * every crop overwrites that same file.
	 */
	private void cropImage(String path)
	{
		String imgPath = path;
		File file = new File("/mnt/sdcard/cpos/");
		if (!file.exists()) {
			file.mkdirs();
		}
		String outImgPath = "/mnt/sdcard/cpos/card.jpg";
		new Crop(Uri.fromFile(new File(imgPath))).output(Uri.fromFile(new File(outImgPath))).withWidth(640).start(this);
	}
	
	/**
	 * 上一个页面传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data != null) {
				/** 相册访问*/
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked URI to a file path through the MediaStore DATA column; a
				// null or empty cursor ends here and the page stays open.
				Cursor actualimagecursor = managedQuery(uri, proj, null,null, null);
				if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
					return;
				}
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String img_path = actualimagecursor.getString(actual_image_column_index);
				if (img_path != null) {
					cropImage(img_path);
				}
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			/** 相机返回*/
			if (data != null) {
				// Without an output URI the camera returns only a small bitmap in the "data"
				// extra, which is saved as a JPEG at quality 100 under a timestamped name.
				Bitmap camerabitmap = (Bitmap) data.getExtras().get("data");
				File file = new File("/mnt/sdcard/cpos/");
				if (!file.exists()) {
					file.mkdirs();// 创建文件夹
				}
				FileOutputStream b = null;
				DateFormat df = new DateFormat();
				// The name follows yyyyMMdd_hhmmss plus ".jpg", built from the current time in the
				// China locale.
				String imgName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
				String imgPath = "/mnt/sdcard/cpos/"+imgName;
				try {
					b = new FileOutputStream(imgPath);
					camerabitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);//把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally {
					try {
						// the stream is null when the file could not be opened
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
				// Runs after the stream is flushed and closed, so the crop reads a finished file.
				cropImage(imgPath);
			}
		}else if(requestCode == Crop.REQUEST_CROP)
		{
			if(data==null)
			{
				finish();
			}
			else{
		      // The path comes from the crop result's "imagePath" extra and is passed on unchanged
		      // under the same key.
		      String  imagePath = data.getStringExtra("imagePath");

			  Intent intent=new Intent();
			  intent.putExtra("imagePath", imagePath);
			  // 6709 is the result code the caller's onActivityResult matches on; with any other
			  // code the caller ignores the return.
			  setResult(6709,intent);
			  finish();
			}
		}
	}

}
