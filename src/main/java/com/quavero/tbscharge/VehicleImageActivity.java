/*
 * Lets the user take a photo or pick one from the gallery, then returns the image's file path to
 * the calling activity. Taking a photo first checks that external storage is mounted and reads a
 * stored flag, then requests the CAMERA permission through PermissionGen, whose success callback
 * opens the camera. Both the camera and gallery results reach onActivityResult, which resolves or
 * saves a file path and passes it to picOk. picOk sets result code 6709 with an "imagePath" extra
 * and closes the screen.
 */
package com.quavero.tbscharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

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

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 车牌照 添加图片
 */
public class VehicleImageActivity extends Activity
{

    /** 从相册获得图片 */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /** 从照相机获得图片 */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    private TextView paizhaoTextView;
    private TextView xiangceTextView;
    private TextView quxiaoTextView;
	/**
	 * Assigned only in the camera click handler and read by doFailSomething. The fail callback
	 * only follows a permission request made in that handler, after the assignment.
	 */
	SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_image);
        paizhaoTextView = (TextView)findViewById(R.id.invoice_paizhao_text_view);
        xiangceTextView = (TextView)findViewById(R.id.invoice_xiangce_text_view);
        quxiaoTextView = (TextView)findViewById(R.id.invoice_quxiao_text_view);
        paizhaoTextView.setOnClickListener(paizhaoOnClick);
        xiangceTextView.setOnClickListener(xiangceOnClick);
        quxiaoTextView.setOnClickListener(quxiaoOnClick);

    }


    
	
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionGen dispatches the outcome to the methods annotated with requestCode 100.
		PermissionGen.onRequestPermissionsResult(VehicleImageActivity.this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * 成功回调处理
	 */
	@PermissionSuccess(requestCode = 100)
	public void doSomething(){
		// No output URI is given, so the camera returns only a small bitmap in the "data" extra,
		// which onActivityResult saves itself.
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAPTURE_CAMEIA);
	}
	/**
	 * 失败回调处理
	 */
	@PermissionFail(requestCode = 100)
	public void doFailSomething(){
		ToastUtils.makeToast("拍照权限未授权~");
		// Storing false makes later clicks show the reminder dialog instead of asking for the
		// permission again, unless the permission has since been granted.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("Failcam", false);
		editor.commit();
	}


	
	/**
	 * 拍照
	 */
	private View.OnClickListener paizhaoOnClick = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			
			// The captured photo is written under /mnt/sdcard, so mounted external storage is
			// required before going further.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
				preferences= getSharedPreferences("Failcam", MODE_PRIVATE);
				boolean isExit = preferences.getBoolean("Failcam", true); 
				// On the first click the key is absent, so the default true triggers a request. If
				// the permission is already granted, the request is still made and goes straight
				// to doSomething.
				if(isExit || getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED){
					PermissionGen.with(VehicleImageActivity.this).addRequestCode(100).permissions(Manifest.permission.CAMERA).request();

				}else{
					// The button's listener does nothing, so the dialog only dismisses and the
					// screen stays open.
					new AlertDialog(VehicleImageActivity.this).builder().setTitle("提醒").setCancelable(false).setMsg("因为您拒绝了相机权限，请您打开相机权限").setPositiveButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				}
			}else {
				ToastUtils.makeToast("请确认已经插入SD卡");
			}
			}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 从相册查找
        if (requestCode == REQUEST_CODE_PICK_IMAGE)
        {
            if (data != null)
            {
                Uri uri = data.getData();
                // If the URI resolves to no row, the method returns without setting a result, so
                // the screen stays open.
                Cursor cursor = managedQuery(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null || !cursor.moveToFirst())
                {
                    return;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String imagePath = cursor.getString(column_index);
                picOk(imagePath);

            }

        }
        // 拍照
        else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA)
        {
            if (data != null)
            {

                // The thumbnail extra is present only because the capture intent set no output
                // URI.
                Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                File file = new File("/mnt/sdcard/cpos/");
                if (!file.exists())
                {
                    file.mkdirs();
                }

                DateFormat dateFormat = new DateFormat();
                // The name comes from the current time to the second, for example a capture at
                // 3:05:09 PM yields a name ending in "_030509.jpg".
                String fileName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                String filePath = "/mnt/sdcard/cpos/" + fileName;

                FileOutputStream b = null;
                try
                {
                    b = new FileOutputStream(filePath);
                    // The highest quality, 100, is used because the source is already a small
                    // thumbnail.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    ToastUtils.makeToast("图片保存失败");
                    // Returning skips picOk, so no result is set. The finally block still runs
                    // first.
                    return;
                }
                finally
                {
                    // A failure while flushing or closing is only logged, and picOk is still
                    // called with the path.
                    try
                    {
                        if (b != null)
                        {
                            b.flush();
                            b.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                picOk(filePath);
            }

        }
        // 关闭界面
        else if (requestCode == 6709)
        {
            // Relays an imagePath from another activity's result that uses the same code as picOk.
            // If there is no data, the screen finishes without setting a result.
            if (data == null)
            {
                finish();
                return;
            }
            String imagePath = data.getStringExtra("imagePath");
            Intent intent1 = new Intent();
            intent1.putExtra("imagePath", imagePath);
            setResult(6709, intent1);
            finish();
        }
    }

    /**
     * Single exit for both the gallery path and the camera path, so callers read one result code
     * and one key.
     */
    private void picOk(String imagePath)
    {
        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        setResult(6709, intent);
        finish();
    }

    /**
     * 相册
     */
    private View.OnClickListener xiangceOnClick = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // 获取相册图片
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The chosen URI is turned into a file path in the REQUEST_CODE_PICK_IMAGE branch of
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

        }
    };

    /**
     * 取消
     */
    private View.OnClickListener quxiaoOnClick = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // setResult is never called, so the caller receives the default canceled result.
            finish();

        }
    };

}
