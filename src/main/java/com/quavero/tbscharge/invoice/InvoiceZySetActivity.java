/*
 * Lets the user fill in and save the company details for a special VAT invoice: header, tax
 * number, registered address and phone, bank and account, plus two certificate images. When an
 * InvoiceType arrives in the "type" extra, its values pre-fill the form and, if both image URLs
 * are present, a background thread downloads the images for preview. Picking an image starts
 * InvoiceImageActivity; the result shows the file locally and a background thread sends it to
 * Tencent COS, whose listener stores the returned URL in businessLicense or taxpayer. Saving
 * checks every field and both URLs, then calls the web service on a worker thread. The handler and
 * runOnUiThread bring results back to the UI thread and close the shared progress dialog.
 */
package com.quavero.tbscharge.invoice;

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

import com.quavero.tbscharge.BaseActivity;
import com.quavero.tbscharge.R;
import com.quavero.tbscharge.entity.Invoice;
import com.quavero.tbscharge.entity.InvoiceType;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/***
 * 开具增值专用发票
 */
public class InvoiceZySetActivity extends BaseActivity {


    private EditText fpttEditText;// 发票抬头
    private EditText shEditText;// 税号
    private EditText zcdzEditText;// 注册地址
    private EditText zcdhEditText;// 注册电话
    private EditText khyhEditText;// 开户银行

    private EditText yhzhEditText; // 开户账号

    private Button button; // 保存

    private ImageView image1; // 营业执照
    private ImageView image2; // 纳税人资格认证
    /**
     * Filled by DownLoadXGImageThread off the UI thread and only shown by the handler after its
     * message with what 3, so each bitmap is read after the download that set it.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;

    /**
     * Set from the picker result, and cleared when the matching image is tapped again; the save
     * step checks the uploaded URL fields instead.
     */
    private String imagePath1; // 营业执照本地路径
    private String imagePath2; // 纳税人资格认证本地路径
    public static final int INVOICE_IMAGE = 1; // 选择图片的请求码

    /**
     * Remote URL of the uploaded image, taken from the pre-filled InvoiceType or from a successful
     * upload; save validation requires it to be non-empty.
     */
    private String businessLicense; // 营业执照
    private String taxpayer; // 纳税人资格认证
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_zy_set);


        fpttEditText = (EditText) findViewById(R.id.invoice_zy_set_fptt_edit_text);
        shEditText = (EditText) findViewById(R.id.invoice_zy_set_sh_edit_text);
        zcdzEditText = (EditText) findViewById(R.id.invoice_zy_set_zcdz_edit_text);
        zcdhEditText = (EditText) findViewById(R.id.invoice_zy_set_zcdh_edit_text);
        khyhEditText = (EditText) findViewById(R.id.invoice_zy_set_khyh_edit_text);

        yhzhEditText = (EditText) findViewById(R.id.invoice_zy_set_yhzh_edit_text);

        button = (Button) findViewById(R.id.invoice_zy_set_save_button);

        image1 = (ImageView) findViewById(R.id.invoice_zy_set_image1);
        image2 = (ImageView) findViewById(R.id.invoice_zy_set_image2);

        button.setOnClickListener(buttonClickListener);
        image2.setOnClickListener(image2ClickListener);
        image1.setOnClickListener(image1ClickListener);
        info();
    }

    /**
     * 加载数据
     */
    private void info() {
        // With no "type" extra the form stays empty and nothing is downloaded.
        InvoiceType invoiceType = (InvoiceType) getIntent().getSerializableExtra("type");
        if (invoiceType == null) return;
        if (invoiceType.getSpecialHeader() != null)
            fpttEditText.setText(invoiceType.getSpecialHeader());
        if (invoiceType.getSpecialTaxNo() != null)
            shEditText.setText(invoiceType.getSpecialTaxNo());
        if (invoiceType.getAddress() != null)
            zcdzEditText.setText(invoiceType.getAddress());
        if (invoiceType.getTelphone() != null)
            zcdhEditText.setText(invoiceType.getTelphone());
        if (invoiceType.getBankName() != null)
            khyhEditText.setText(invoiceType.getBankName());
        if (invoiceType.getBankAccount() != null)
            yhzhEditText.setText(invoiceType.getBankAccount());
        // Both URLs must be non-empty before the preview download starts, and copying them into
        // the fields lets an unchanged form pass save validation without uploading again.
        if (invoiceType.getBusinessUrl() != null && invoiceType.getBusinessUrl().length() > 0
                && invoiceType.getTaxRegUrl() != null && invoiceType.getTaxRegUrl().length() > 0) {

            businessLicense = invoiceType.getBusinessUrl();
            taxpayer = invoiceType.getTaxRegUrl();

            progersssDialog.show();
            new Thread(new DownLoadXGImageThread()).start();
        }

    }

    /**
     * The "imageNum" tag is sent to the picker and read back from its result, which is how
     * onActivityResult knows which slot the chosen file belongs to.
     */
    private View.OnClickListener image1ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent2 = new Intent(InvoiceZySetActivity.this, InvoiceImageActivity.class);
            intent2.putExtra("imageNum", "1");
            startActivityForResult(intent2, INVOICE_IMAGE);
            imagePath1 = null;
        }
    };

    private View.OnClickListener image2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent2 = new Intent(InvoiceZySetActivity.this, InvoiceImageActivity.class);
            intent2.putExtra("imageNum", "2");
            startActivityForResult(intent2, INVOICE_IMAGE);
            imagePath2 = null;
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Fields are checked in on-screen order and only the first empty one is reported; for
            // example, with an empty tax number and empty bank name, only the tax number message
            // appears.
            if (fpttEditText.getText().toString().length() == 0) {
                ToastUtils.makeToast("请填写发票抬头!");
                return;
            }
            if (shEditText.getText().toString().length() == 0) {
                ToastUtils.makeToast("请填写税号!");
                return;
            }
            if (zcdzEditText.getText().toString().length() == 0) {
                ToastUtils.makeToast("请填写注册地址!");
                return;
            }
            if (zcdhEditText.getText().toString().length() == 0) {
                ToastUtils.makeToast("请填写注册电话!");
                return;
            }
            if (khyhEditText.getText().toString().length() == 0) {
                ToastUtils.makeToast("请填写开户银行!");
                return;
            }
            if (yhzhEditText.getText().toString().length() == 0) {
                ToastUtils.makeToast("请填写开户账号!");
                return;
            }
            // These two values are filled only by a pre-filled InvoiceType or a successful upload,
            // so an image that is picked but not yet uploaded still counts as missing.
            if (businessLicense == null || businessLicense.length() == 0) {
                ToastUtils.makeToast("请上传营业执照!");
                return;
            }
            if (taxpayer == null || taxpayer.length() == 0) {
                ToastUtils.makeToast("请上传纳税人资格认证!");
                return;
            }
            progersssDialog.show();
            new Thread(new SaveZySetThread()).start();
        }
    };


    /**
     * 处理选择图片的结果，显示并上传图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled and the request code is not checked; the data must carry
        // "imagePath" and "imageNum", and an imageNum other than "1" or "2" changes nothing.
        if (resultCode == 1) {
            String imagePath = data.getStringExtra("imagePath");
            String imageNum = data.getStringExtra("imageNum");
            File imageFileUri = new File(imagePath);

            if (imageNum.equals("1")) {
                imagePath1 = imagePath;
                image1.setImageURI(Uri.fromFile(imageFileUri));
                progersssDialog.show();
                new Thread(new UploadImage(imagePath, imageNum)).start();
            } else if (imageNum.equals("2")) {
                imagePath2 = imagePath;
                image2.setImageURI(Uri.fromFile(imageFileUri));
                progersssDialog.show();
                new Thread(new UploadImage(imagePath, imageNum)).start();
            }
        }
    }

    /**
     * Tells which image an upload was for by the last path segment of access_url: a URL ending in
     * ".../abc_businessLicense" has "businessLicense" in that segment, so businessLicense is set.
     * The stored value is source_url, not access_url.
     */
    IUploadTaskListener iUploadTaskListener = new IUploadTaskListener() {

        @Override
        public void onSuccess(COSRequest request, COSResult cOSResult) {
            PutObjectResult putObjectResult = (PutObjectResult) cOSResult;

            // A null result, a non-zero code or a missing access_url all count as a failed upload,
            // and the stored URL is left unchanged.
            if (putObjectResult == null || putObjectResult.code != 0 || putObjectResult.access_url == null) {

                ToastUtils.makeToast("上传失败，请重试");

            } else {
                String access_url = putObjectResult.access_url;
                String imageName[] = access_url.split("/");
                if (imageName != null && imageName.length > 0) {

                    String image = imageName[imageName.length - 1]; // 图片文件名

                    // The check order matters only if one name held both words; these markers come
                    // from the cosPath suffixes built in UploadImage.
                    if (image.indexOf("businessLicense") >= 0) {
                        businessLicense = putObjectResult.source_url;
                    } else if (image.indexOf("taxpayer") >= 0) {
                        taxpayer = putObjectResult.source_url;
                    }
                    System.out.println(image);
                } else {
                    ToastUtils.makeToast("上传失败，请重试");
                }
            }
        }

        @Override
        public void onProgress(COSRequest request, long curr, long total) {
            // The ratio is computed in float before scaling, so 512 of 2048 bytes gives 0.25 * 100
            // = 25, whereas integer division would give 0 until the upload finished.
            int progress = (int) (((float) curr / total) * 100);
            Log.w("TEST", "进度：  " + progress + "%");
        }

        @Override
        public void onFailed(COSRequest request, COSResult result) {

            Log.w("TEST", "上传出错： " + "ret =" + result.code + "; msg =" + result.msg);
            ToastUtils.makeToast(result.msg);
        }

        @Override
        public void onCancel(COSRequest arg0, COSResult arg1) {

        }
    };

    /***
     * 线程操作
     * 纳税人信息登记图片信息
     *
     */
    class UploadImage implements Runnable {
        /**
         * Path of the local file and the slot tag, "1" for the business licence and "2" for the
         * taxpayer certificate, as returned by the picker.
         */
        String imagePath;
        String imageNum;

        public UploadImage(String imagePath, String imageNum) {
            this.imagePath = imagePath;
            this.imageNum = imageNum;
        }

        @Override
        public void run() {

            if (imagePath != null && imageNum != null) {
                // Gets an upload signature from the web service using the stored phone and token;
                // it is passed to the request through setSign.
                String signValidate = cposWebService.getImgSign(WebServiceUtil.phone,
                        WebServiceUtil.token);
                Context context = getApplicationContext();
                String bucket = "cpos/billLicense";

                String srcPath = WebServiceUtil.SOC_PERISTENCE_ID;
                COSClientConfig config = new COSClientConfig();
                config.setEndPoint(COSEndPoint.COS_GZ);
                COSClient client = new COSClient(context, "YOUR_COS_APP_ID", config,
                        srcPath);
                String cosPath;
                // The object name is the phone number plus a fixed suffix, so each user has one
                // object per image type. Any tag other than "1" is treated as the taxpayer image.
                if (imageNum.equals("1"))
                    cosPath = WebServiceUtil.phone + "_" + "businessLicense";
                else
                    cosPath = WebServiceUtil.phone + "_" + "taxpayer";

                String uploadFilePath = imagePath;
                PutObjectRequest put = new PutObjectRequest();
                put.setBucket(bucket);
                put.setCosPath(cosPath);
                put.setSrcPath(uploadFilePath);
                // Sends "0" as the insert-only flag on the request.
                put.setInsertOnly("0");
                put.setSign(signValidate);
                put.setListener(iUploadTaskListener);
                client.putObject(put);
            }
            // This message is sent even when nothing was uploaded. Its what value is 0, so the
            // handler only closes the progress dialog; the stored URL is set only by the listener.
            Message message = new Message();
            handler.sendMessage(message);
        }
    }

    /**
     * Downloads both pre-filled images one after the other, then posts what 3 so the handler can
     * show them on the UI thread.
     */
    class DownLoadXGImageThread implements Runnable {

        @Override
        public void run() {

            URL u = null;
            try {
                // A malformed URL leaves u null, which skips only this download; the second image
                // is still attempted.
                u = new URL(businessLicense);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (u != null) {
                InputStream is = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and a null bitmap keeps
                    // the current image in the view.
                    bitmap1 = BitmapFactory.decodeStream(is);
                    is.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // u is reset so that a bad second URL cannot reuse the first connection target.
            u = null;
            try {
                u = new URL(taxpayer);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (u != null) {
                InputStream is = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    bitmap2 = BitmapFactory.decodeStream(is);
                    is.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

    }


    /**
     * 线程操作
     * 保存信息
     *
     */

    class SaveZySetThread implements Runnable {

        @Override
        public void run() {

            try {
                // Sends the form with invoice type "1" and two arguments as null, along with the
                // two image URLs and the session token. The edit texts are read at the moment this
                // runs.
                final Invoice invoice = cposWebService.setInvoiceType(WebServiceUtil.phone, "1", null, fpttEditText.getText().toString(),
                        null, shEditText.getText().toString(), zcdhEditText.getText().toString(), zcdzEditText.getText()
                                .toString(), khyhEditText.getText().toString(), yhzhEditText.getText().toString(),
                        businessLicense, taxpayer, WebServiceUtil.token);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The server's message is shown in every case, but the screen closes only
                        // when the state is "0"; a null result is reported as a network timeout.
                        if (invoice != null) {
                            ToastUtils.makeToast(invoice.getError());
                            if (invoice.getState() != null && invoice.getState().equals("0"))
                                finish();
                        } else {
                            ToastUtils.makeToast("网络通信连接超时,请检查网络");
                        }
                    }
                });

            } catch (final Exception e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(InvoiceZySetActivity.this, e.getMessage());
                    }
                });

            } finally {
                // Runs after success and after failure, so the dialog shown before the thread
                // started is always closed.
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
     * Every message first closes the progress dialog; what 1 and 2 show save success or failure,
     * with 1 also closing the screen, what 3 shows downloaded previews, and any other value, such
     * as the upload thread's 0, does nothing more.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progersssDialog != null)
                progersssDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtils.makeToast(getResources().getString(R.string.invoice_save_ok));
                    finish();
                    break;
                case 2:
                    ToastUtils.makeToast(getResources().getString(R.string.invoice_save_error));
                    break;
                case 3:
                    // Only bitmaps that downloaded and decoded are applied, so a failed fetch
                    // keeps whatever the view already shows.
                    if (bitmap1 != null) {
                        image1.setImageBitmap(bitmap1);
                    }

                    if (bitmap2 != null) {
                        image2.setImageBitmap(bitmap2);
                    }
                    break;
                default:
                    break;
            }

        }
    };

}
