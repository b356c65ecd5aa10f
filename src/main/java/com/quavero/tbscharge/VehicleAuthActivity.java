/*
 * Collects a vehicle's plate number, engine and frame numbers and a plate photo, uploads the photo
 * to COS and then submits everything to the web service. On creation a LoadSign thread fetches an
 * upload signature into the shared sign field and enables the submit button only if one arrives.
 * Tapping the photo area opens VehicleImageActivity, whose 6709 result sets imagePath and the
 * preview. Submitting validates input, UpLoadCOS puts the file using sign, and the listener's
 * success path starts UpLoadCar with the returned source URL. UpLoadCar calls carAuthentication
 * and closes the screen only on the exact success message.
 */
package com.quavero.tbscharge;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;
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

/**
 * 车主认证
 */
public class VehicleAuthActivity extends BaseActivity
{
    private EditText cphmEditText, fdjhEditText, cjhmEditText;
    private Button button;
    private LinearLayout imageLayout;
    /**
     * Local file path of the chosen photo, set only in onActivityResult; submit refuses to start
     * while it is null or empty.
     */
    private String imagePath;
    private ImageView imageView;
    private ImageView cphmImageView, fdjhImageView;
    /**
     * Written by LoadSign on a worker thread and read by UpLoadCOS and the upload listener; null
     * means the service returned no signature, which keeps the submit button disabled.
     */
    private String sign;
    /**
     * Kept as a field so the image's click listener can dismiss it; each showImg call replaces it
     * with a new dialog.
     */
    private Dialog dia;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vehicle_authentication);
        initTitleBar(true, true, "车辆绑定");

        cphmEditText = (EditText)findViewById(R.id.my_vehicle_cphm__edit_text);
        fdjhEditText = (EditText)findViewById(R.id.my_vehicle_fdjh__edit_text);
        cjhmEditText = (EditText)findViewById(R.id.my_vehicle_cjhm__edit_text);

        button = (Button)findViewById(R.id.my_vehicle_button);
        imageLayout = (LinearLayout)findViewById(R.id.my_vehicle_image_linear);
        imageView = (ImageView)findViewById(R.id.my_vehicle_upload_image_view);
        cphmImageView = (ImageView)findViewById(R.id.my_vehicle_cphm_image_view);
        fdjhImageView = (ImageView)findViewById(R.id.my_vehicle_fdjh_image_view);

        // Submit validates and uploads; the photo area opens the picker screen.
        button.setOnClickListener(buttonOnClick);
        imageLayout.setOnClickListener(imageOnClick);

        // The two help icons each open a dialog showing a sample image of where the number is
        // found.
        cphmImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showImg(R.drawable.home_illegal_frame_question);
            }
        });

        fdjhImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                showImg(R.drawable.home_illegal_engine_question);
            }
        });

        // 获取COS 签名
        new Thread(new LoadSign()).start();

    }

    /**
     * 展示大图
     */
    private void showImg(int id)
    {
        // Builds a fresh dialog on every call; tapping the image or outside it closes it.
        dia = new Dialog(VehicleAuthActivity.this, R.style.edit_AlertDialog_style);
        dia.setContentView(R.layout.activity_image_dialog);
        ImageView img = (ImageView)dia.findViewById(R.id.show_img);
        img.setImageDrawable(getResources().getDrawable(id));
        dia.setCanceledOnTouchOutside(true);
        dia.show();
        img.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                dia.dismiss();

            }

        });
        // Hands the window's current attributes back through onWindowAttributesChanged, so no
        // layout value is altered here.
        WindowManager.LayoutParams dialogWindow = dia.getWindow().getAttributes();
        dia.onWindowAttributesChanged(dialogWindow);
    }

    // 点击添加车牌照
    private View.OnClickListener imageOnClick = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            Intent intent = new Intent(VehicleAuthActivity.this, VehicleImageActivity.class);
            // VehicleImageActivity answers with result code 6709 as well, and onActivityResult
            // here checks that result code rather than this request code.
            startActivityForResult(intent, 6709);
        }
    };

    // 提交
    private View.OnClickListener buttonOnClick = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // Only emptiness of the plate is checked; engine and frame fields may be blank and are
            // sent exactly as typed.
            if (cphmEditText.getText() == null || cphmEditText.getText().toString().length() < 1)
            {
                CommonUtil.showToast(getApplicationContext(), "车牌号有误！");
                return;
            }
            else if (imagePath == null || imagePath.length() == 0)
            {
                CommonUtil.showToast(getApplicationContext(), "请上传车牌照！");
                return;
            }
            // The upload runs on a worker thread; its result comes back through
            // iUploadTaskListener.
            new Thread(new UpLoadCOS()).start();

        }
    };

    /**
     * 判断车牌号
     * 
     * @param carnumber
     * @return
     */
    public boolean isCarnumberNO(String carnumber)
    {
        if (TextUtils.isEmpty(carnumber))
        {
            return false;
        }
        // One CJK ideograph, one uppercase letter, then five of A-Z, 0-9 or underscore; matches()
        // needs the whole string to fit, so exactly seven characters. "粤b12345" passes after
        // upper-casing; "粤B1234" fails with only four trailing characters.
        String carnumRegex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
        // Upper-casing first lets lowercase letters pass the uppercase-only classes.
        carnumber = carnumber.toUpperCase();
        if (carnumber.matches(carnumRegex))
        {
            return true;
        }
        return false;
    }

    /**
     * 图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Branches on result code 6709 from VehicleImageActivity; any other result, such as a back
        // press, leaves imagePath and the preview as they were.
        if (resultCode == 6709)
        {

            imagePath = data.getStringExtra("imagePath");
            File file = new File(imagePath);
            Bitmap bitmap = null;
            try
            {
                // Decodes the full file through the content resolver; on IOException the preview
                // stays unchanged but imagePath is already set, so submit still proceeds.
                bitmap = MediaStore.Images.Media.getBitmap(getApplication().getContentResolver(), Uri.fromFile(file));
                imageView.setImageBitmap(bitmap);
            }
            catch (IOException e)
            {
            }

        }
    }

    /**
     * 提交车主认证信息
     */
    class UpLoadCar implements Runnable
    {

        /**
         * Shadows the activity's imagePath and holds the uploaded object's source URL, not a local
         * path.
         */
        String imagePath;

        public UpLoadCar(String imagePath)
        {
            this.imagePath = imagePath;
        }

        @Override
        public void run()
        {
            try
            {
                final String msg;
                // Blocks on the web service with the phone and token from WebServiceUtil, the
                // three text fields as they read now, and the uploaded image URL.
                msg = cposWebService.carAuthentication(WebServiceUtil.phone, "", cphmEditText.getText().toString(),
                    fdjhEditText.getText().toString(),cjhmEditText.getText().toString(),imagePath, WebServiceUtil.token);
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        CommonUtil.showToast(getApplicationContext(), msg);
                        // Only this exact message closes the screen; any other reply is just shown
                        // so the user can try again.
                        if (msg.equals("提交车主认证信息成功"))
                        {
                            finish();
                        }

                    }
                });
            }
            catch (final Exception e)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        CposErrorUtil.MyException(VehicleAuthActivity.this, e.getMessage());
                    }
                });
            }
            finally
            {
                // Runs whether the call succeeded or threw, so the progress dialog is always
                // closed after the UpLoadCOS to UpLoadCar chain reaches here.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (progersssDialog != null)
                        {
                            progersssDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取上传空间
     */
    class LoadSign implements Runnable
    {
        @Override
        public void run()
        {
            // Posted to the UI thread before the blocking call; the dialog is closed in finally
            // below.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    progersssDialog.show();
                }
            });
            try
            {
                // Blocking network call on this worker thread; the result lands in the shared sign
                // field.
                sign = cposWebService.getImgSign(WebServiceUtil.phone, WebServiceUtil.token);
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // A null signature keeps submit disabled, so no upload can start without
                        // one.
                        if (sign != null)
                        {
                            button.setEnabled(true);
                        }
                        else
                        {
                            button.setEnabled(false);
                            CommonUtil.showToast(getApplication(), "获取空间失败，请稍后再试！");
                        }

                    }
                });
            }
            catch (final Exception e)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        CposErrorUtil.MyException(VehicleAuthActivity.this, e.getMessage());
                    }
                });
            }
            finally
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (progersssDialog != null)
                        {
                            progersssDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传图片到腾讯云
     */
    class UpLoadCOS implements Runnable
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    progersssDialog.show();
                }
            });

            // A new client is created for each upload with the application context and the fixed
            // endpoint below.
            Context context = getApplicationContext();
            String appid = "YOUR_COS_APP_ID";
            String secretId = WebServiceUtil.SOC_PERISTENCE_ID;
            COSClientConfig config = new COSClientConfig();
            config.setEndPoint(COSEndPoint.COS_GZ);
            COSClient client = new COSClient(context, appid, config, secretId);
            // 所有参数配置好后，即可上传文件至 COS 。
            String cosPath = WebServiceUtil.phone + "_carInfo.jpg";
            // Uploads the local file chosen earlier; the remote name is the user's phone plus
            // "_carInfo.jpg", so every upload by one phone targets the same object path.
            String srcPath = imagePath;
            PutObjectRequest putObjectRequest = new PutObjectRequest();
            putObjectRequest.setBucket("cpos/userCarInfo");
            putObjectRequest.setCosPath(cosPath);
            putObjectRequest.setSrcPath(srcPath);
            putObjectRequest.setInsertOnly("0");
            // Signature from LoadSign; submit only becomes enabled once it is non-null.
            putObjectRequest.setSign(sign);
            putObjectRequest.setListener(iUploadTaskListener);
            // The progress dialog shown above is closed by iUploadTaskListener, not by this
            // runnable.
            client.putObject(putObjectRequest);

        }
    }

    /**
     * Receives the outcome of each putObject; success chains into UpLoadCar, failure shows the
     * service message.
     */
    IUploadTaskListener iUploadTaskListener = new IUploadTaskListener()
    {

        @Override
        public void onSuccess(COSRequest request, COSResult cosResult)
        {
            // Dismissed first so every branch below starts with the dialog closed; UpLoadCar's
            // finally dismisses again later.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (progersssDialog != null)
                    {
                        progersssDialog.dismiss();
                    }
                }
            });
            PutObjectResult result = (PutObjectResult)cosResult;
            // A code of 0 counts as success; any other code or a null result goes to the last
            // else.
            if (result != null && result.code == 0)
            {
                if (result.access_url != null)
                {
                    // For "a/b/c.jpg" the last segment is "c.jpg"; that name is computed but the
                    // submission uses source_url.
                    String[] photoPaths = result.access_url.split("/");
                    // split drops trailing empty strings, so only an access_url made entirely of
                    // slashes gives length 0 and reaches the else branch.
                    if (photoPaths != null && photoPaths.length > 0)
                    {
                        String photoName = photoPaths[photoPaths.length - 1];
                        // Second stage: the stored object's source URL goes to the web service on
                        // a new thread.
                        new Thread(new UpLoadCar(result.source_url)).start();
                    }
                    else
                    {
                        // With a signature present this only re-enables submit, with no message;
                        // the toast appears only when sign is null.
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                if (sign != null)
                                {
                                    button.setEnabled(true);
                                }
                                else
                                {
                                    button.setEnabled(false);
                                    CommonUtil.showToast(getApplication(), "上传失败，请重试！");
                                }

                            }
                        });

                    }
                }
                else
                {
                    // Same handling as above when the upload succeeded but no access_url was
                    // returned.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            if (sign != null)
                            {
                                button.setEnabled(true);
                            }
                            else
                            {
                                button.setEnabled(false);
                                CommonUtil.showToast(getApplication(), "上传失败，请重试！");
                            }

                        }
                    });

                }

            }
            else
            {
                // Same handling when the result is null or carries a non-zero code.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (sign != null)
                        {
                            button.setEnabled(true);
                        }
                        else
                        {
                            button.setEnabled(false);
                            CommonUtil.showToast(getApplication(), "上传失败，请重试！");
                        }

                    }
                });
            }
        }

        @Override
        public void onFailed(COSRequest request, COSResult cosResult)
        {
            // Logs the service code and message under the tag "TEST".
            Log.w("TEST", "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg);
            // Copied into a final local so the UI-thread runnable can show it.
            final String failMsg = cosResult.msg;
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (progersssDialog != null)
                    {
                        progersssDialog.dismiss();
                    }
                    CommonUtil.showToast(getApplication(), failMsg);
                }
            });
        }

        @Override
        public void onProgress(COSRequest request, long currentSize, long totalSize)
        {
            // Fraction done as a float: 512 of 2048 bytes gives 0.25, logged as "25%"; a zero
            // totalSize gives NaN or Infinity rather than an exception.
            float progress = 1.0f * currentSize / totalSize;
            Log.w("TEST", "进度：  " + (int)(progress * 100) + "%");
        }

        // Cancellation is ignored.
        @Override
        public void onCancel(COSRequest request, COSResult cosResult)
        {

        }

    };

}
