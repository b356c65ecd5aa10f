/*
 * Lets the user supply one invoice image, either by taking a photo or by picking one from the
 * gallery, and returns its file path to the caller. The caller passes an imageNum extra that is
 * sent back unchanged with the path, so it can tell which image slot was filled. The camera path
 * first checks that external storage is mounted and requests the CAMERA permission. The permission
 * library then calls the annotated success or failure method, and success launches the capture
 * intent. Both paths end in onActivityResult, which turns the result into a file path and hands it
 * to picOk, which sets the result and closes the screen.
 */
package com.quavero.tbscharge.invoice;

import android.Manifest;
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

import com.quavero.tbscharge.R;
import com.quavero.tbscharge.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class InvoiceImageActivity extends Activity
{
	private TextView paizhaoTextView;
	private TextView xiangceTextView;
	private TextView quxiaoTextView;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;//照相机
	private static final int REQUEST_CODE_PICK_IMAGE = 1;//相册
	/**
	 * Slot identifier read from the launching intent; cropImage maps "1" and "2" to file names,
	 * and picOk sends it back.
	 */
	private String imageNum = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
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
	
	//拍照点击
	private View.OnClickListener paizhaoOnClick=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Photos are written under /mnt/sdcard/cpos/, so the permission request is made only
			// when external storage is mounted; otherwise a toast asks for an SD card.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// Request code 100 must match the @PermissionSuccess and @PermissionFail
				// annotations below, which the library looks up to deliver the outcome.
				PermissionGen.with(InvoiceImageActivity.this)
						.addRequestCode(100)
						.permissions(
								Manifest.permission.CAMERA
						)
						.request();

			}
			else
			{
				ToastUtils.makeToast("请确认已经插入SD卡");
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults){
		// Forwarding to the library is what triggers the annotated callbacks; without it neither
		// doSomething nor doFailSomething would run.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void doSomething(){
		// No output URI is given, so the camera returns only a small bitmap in the result extras,
		// which onActivityResult then saves itself.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMEIA);
	}

	@PermissionFail(requestCode = 100)
	public void doFailSomething(){
		ToastUtils.makeToast("拍照权限未授权~");
	}

	private void cropImage(String s) 
	{
		File file = new File("/mnt/sdcard/cpos/");
		if (!file.exists()) 
		{
			file.mkdirs();
		}
		String path1 = "";
		if(imageNum.equals("1"))
		{
			path1 = "/mnt/sdcard/cpos/"+"businessLicense.jpg";
		}
		else if(imageNum.equals("2"))
		{
			path1 = "/mnt/sdcard/cpos/"+"taxpayer.jpg";
		}
	}

	//相册点击
	private View.OnClickListener xiangceOnClick=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// ACTION_PICK with an image MIME type opens a gallery chooser; the selected content
			// URI comes back under REQUEST_CODE_PICK_IMAGE.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent,REQUEST_CODE_PICK_IMAGE);
		}
	};
	
	//取消点击
	private View.OnClickListener quxiaoOnClick=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// resultCode is not checked; a result is processed only when data is non-null.
		if (requestCode == REQUEST_CODE_PICK_IMAGE)//相册
		{
			if (data != null)
			{
				Uri uri = data.getData();//得到选择后的相片URI
				String[] projection = {MediaStore.Images.Media.DATA};
				// Resolves the picked URI to a file path through the DATA column; if there is no
				// row or no such column, path stays null, the user gets a read-failure toast, and
				// this screen stays open.
				Cursor cursor = managedQuery(uri,projection,null,null,null);//管理的查询的
				String path = null;
				if (cursor != null && cursor.moveToFirst())
				{
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0)
					{
						path = cursor.getString(column_index);
					}
				}
				if (path == null)
				{
					ToastUtils.makeToast("图片读取失败");
					return;
				}
				picOk(path);

			}
		}
		else if(requestCode == REQUEST_CODE_CAPTURE_CAMEIA)//照相机
		{
			if(data != null)
			{
				// The capture intent puts its thumbnail bitmap under the "data" extra.
				Bitmap bitmap = (Bitmap)data.getExtras().get("data");//将相机返回得值赋给Bitmap
				File file = new File("/mnt/sdcard/cpos/");
				if (!file.exists()) 
				{
					file.mkdirs();
				}
				DateFormat df = new DateFormat();
				// The file name is the current time formatted as yyyyMMdd_hhmmss, where hh is the
				// 12-hour hour field, followed by .jpg.
				CharSequence time = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
				String filename = time + ".jpg";
				String path = "/mnt/sdcard/cpos/" + filename;
				FileOutputStream b = null;
				try 
				{
					b = new FileOutputStream(path);
					// Writes the bitmap as JPEG at quality 100, the maximum, into the opened
					// stream.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);//将照片写入文件
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
					ToastUtils.makeToast("图片保存失败");
					return;
				}finally {
					// The stream is flushed and closed whether or not compress ran; if opening the
					// file failed, b is still null and the early return takes effect after this
					// block.
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				picOk(path);
			}
		}
	}
	
	private void picOk(String path)
	{
		// Result code 1 is used instead of RESULT_OK, so the caller must compare against 1; the
		// extras carry imagePath and the original imageNum.
		Intent intent = new Intent();
		intent.putExtra("imagePath", path);
		intent.putExtra("imageNum", imageNum);
		setResult(1, intent);
		this.finish();
	}
	
}
