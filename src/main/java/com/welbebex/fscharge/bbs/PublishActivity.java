/*
 * Lets the user compose a community post of text plus up to six pictures and publish it through
 * the web service. Picked pictures fill a grid whose first cell is the add-picture tile; tapping
 * that tile opens a multi-image selector, and its result rebuilds the grid with thumbnails. On
 * send, a post without pictures goes straight to SendThread, while a post with pictures runs
 * UpLoadThread, which shrinks, saves and uploads each picture to COS. The upload listener collects
 * the returned URLs in cosList and starts SendThread once every picture has reported success.
 * Worker threads report results and dismiss the progress dialog through runOnUiThread.
 */
package com.welbebex.fscharge.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.BitmapUtils;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import zhangphil.iosdialog.widget.AlertDialog;

public class PublishActivity extends BaseActivity {

	private GridViewAdapter gridViewAdapter;
	private GridView gridView1;
	/**
	 * Grid model: index 0 holds the add-picture tile and selected pictures follow from index 1, so
	 * size minus one is the picture count.
	 */
	private ArrayList<Publish> imageItem;
	private ArrayList<String> mSelectPath;
	private String[] urlPicture;
	private TextView sendTextView;
	private Bitmap bmp;
	private EditText editText;
	private Thread mThread;
	private final int IMAGE_OPEN = 1;
	/**
	 * Passed to the selector as its selection limit.
	 */
	private int imageMaxSize = 6;
	/**
	 * Public URLs of uploaded pictures, filled by the upload listener and sent with the post;
	 * replaced with a fresh list at the start of each upload run.
	 */
	private List<String> cosList = new ArrayList<String>();
	private static final int REQUEST_IMAGE = 2;
	/**
	 * The add-picture tile, reused as the first item whenever the list is rebuilt.
	 */
	private Publish publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_publish);

		sendTextView = (TextView) findViewById(R.id.bbs_publish_send_text_view);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		gridViewAdapter = new GridViewAdapter();
		editText = (EditText) findViewById(R.id.editText1);
		imageItem = new ArrayList<Publish>();
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.gridview_addpic);
		publish = new Publish();
		publish.setBmp(bmp);
		publish.setClose(false);
		imageItem.add(publish);

		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A size of 1 means only the add-picture tile is present, so text is required when
				// there are no pictures.
				if (imageItem.size() == 1
						&& editText.getText().toString().length() == 0) {
					CommonUtil.showToast(getApplication(), "说点什么吧!");
					return;
				} else if (imageItem.size() > 1) {
					// A new worker starts only when the previous one is not alive, so taps made
					// while a worker runs are ignored.
					if (mThread == null || !mThread.isAlive()) {
						mThread = new Thread(new UpLoadThread());
						mThread.start();
						progersssDialog = new ProgersssDialog(
								PublishActivity.this);
					}
				} else {
					if (mThread == null || !mThread.isAlive()) {
						mThread = new Thread(new SendThread());
						mThread.start();
						progersssDialog = new ProgersssDialog(
								PublishActivity.this);
					}
				}
			}

		});

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				// Only the first cell, the add-picture tile, opens the selector; other cells are
				// removed through their close icon.
				if (position == 0) {
					Intent intent = new Intent(PublishActivity.this,
							MultiImageSelectorActivity.class);
					// 是否显示调用相机拍照
					intent.putExtra("show_camera", true);
					// 最大图片选择数量
					intent.putExtra("max_select_count", imageMaxSize);
					// 设置模式: 多选
					intent.putExtra("select_count_mode", 1);
					// 默认选择图片,回填选项(支持String ArrayList)
					if (imageItem != null && imageItem.size() > 0) {
						ArrayList<String> mSelectPath = new ArrayList<String>();
						// Starts at 1 to skip the tile, so the selector opens with the current
						// pictures already checked.
						for (int i = 1; i < imageItem.size(); i++) {
							mSelectPath.add(imageItem.get(i).getImagePath());
						}
						intent.putExtra("default_list", mSelectPath);
					}
					startActivityForResult(intent, REQUEST_IMAGE);

				}

			}

		});

		gridView1.setAdapter(gridViewAdapter);

	}

	/**
	 * Removes the grid item at position after confirmation; the tile at 0 never shows its close
	 * icon, so it cannot be removed this way.
	 */
	protected void DeleteDialog(final int position) {

		new AlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("确认移除已添加图片吗?")
				.setPositiveButton("确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imageItem.remove(position);
						gridViewAdapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 获取返回的图片列表
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			mSelectPath = data.getStringArrayListExtra("select_result");

			// The selector returns the full new selection, so the list is rebuilt from scratch
			// with the tile first rather than appended to.
			imageItem.clear();
			imageItem.add(publish);

			// Each path is decoded to a thumbnail of about 120 by 120 for the grid; a path that
			// fails to decode is logged and left out.
			for (String url : mSelectPath) {
				try {
					Publish item = new Publish();
					item.setBmp(BitmapUtils
							.decodeSampledBitmapFromFd(url, 120, 120));
					item.setImagePath(url);
					item.setClose(true);
					imageItem.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			gridViewAdapter.notifyDataSetChanged();

		}
	}

	private class GridViewAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(PublishActivity.this);
			final Publish bean = imageItem.get(position);
			ViewHolder holder;
			// A recycled view already carries its holder in its tag; the tag is set again below in
			// both cases.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.griditem_addpic, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.bbs_grid_item_image);
				holder.closeImageView = (ImageView) convertView
						.findViewById(R.id.bbs_grid_item_close_image);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageBitmap(bean.getBmp());
			if (!bean.isClose) {
				holder.closeImageView.setVisibility(View.GONE);
			} else {
				holder.closeImageView.setVisibility(View.VISIBLE);
			}
			// The listener is set on every bind so a recycled view deletes the position it now
			// shows, not the one it was first built for.
			holder.closeImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DeleteDialog(position);
				}
			});
			
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return imageItem.size();
		}

	}

	class ViewHolder {
		ImageView imageView;
		ImageView closeImageView;
	}

	/**
	 * Publishes the text together with the URLs in cosList; used directly for text-only posts and
	 * by the upload listener once all pictures are uploaded.
	 */
	class SendThread implements Runnable {

		@Override
		public void run() {
			try {
				final Article article = cposWebService
						.publishCommunityComments(WebServiceUtil.phone,
								"normal",
								editText.getText().toString(), cosList, null, null, WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (article != null && article.getState() != null) {
							// State "0" means success: result code 1 is set for the caller and the
							// screen closes; any error text in the response is shown either way.
							if (article.getState().equals("0")) {
								setResult(1);
								finish();
							}
							if (article.getError() != null) {
								CommonUtil.showToast(getApplication(),
										article.getError());
							}
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(PublishActivity.this,
								e.getMessage());
					}
				});
				// The finally block still runs after this return, so the progress dialog is
				// dismissed on both success and failure.
				return;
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

	IUploadTaskListener iUploadTaskListener = new IUploadTaskListener() {

		@Override
		public void onCancel(COSRequest arg0, COSResult arg1) {

		}

		@Override
		public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
			PutObjectResult putObjectResult = (PutObjectResult) cosResult;

			if (putObjectResult != null && putObjectResult.code == 0
					&& putObjectResult.access_url != null) {
				String url = putObjectResult.access_url;
				// Only the file name, the last path segment of access_url, is kept and rebased
				// onto WebServiceUtil.COS_URL plus Community/.
				String[] strArray = url.split("/");
				if (strArray != null && strArray.length > 0) {
					String imgName = strArray[strArray.length - 1];
					cosList.add(
							WebServiceUtil.COS_URL + "Community/"
									+ imgName);
					// 全部图片上传完成后再发布
					if (cosList.size() == imageItem.size() - 1) {
						new Thread(new SendThread()).start();;
					}
				} else {
					CommonUtil.showToast(getApplication(), "上传失败，请重试");
				}
			} else {
				CommonUtil.showToast(getApplication(), "上传失败，请重试");
			}

		}

		@Override
		public void onFailed(COSRequest cosRequest, COSResult cosResult) {

			// Failures are only logged and shown as a toast; no retry is started here.
			Log.w("TEST", "上传出错： ret =" + cosResult.code + "; msg ="
					+ cosResult.msg);
			CommonUtil.showToast(getApplication(), cosResult.msg);
		}

		@Override
		public void onProgress(COSRequest cosRequest, long currentSize,
				long totalSize) {
			// Multiplying by 1.0f first makes the division floating point, so 250 of 1000 bytes
			// gives 25 rather than 0.
			float progress = 1.0f * currentSize / totalSize * 100;
			Log.w("TEST", "进度：  " + (int) progress + "%");
		}

	};

	/**
	 * Uploads each selected picture; publishing happens later from the upload listener, not from
	 * this thread.
	 */
	class UpLoadThread implements Runnable {

		@Override
		public void run() {
			try {

				// One signature is fetched and reused for every picture; if it is null nothing is
				// uploaded and only the dialog is dismissed.
				String sign = cposWebService.getImgSign(WebServiceUtil.phone, WebServiceUtil.token);

				if (sign != null) {
					// Reset before the loop so URLs from an earlier attempt do not count toward
					// the completion check in the listener.
					cosList = new ArrayList<String>();

					for (int i = 1; i < imageItem.size(); i++) {
						Publish pro = imageItem.get(i);

						String fileOld = pro.getImagePath();

						Bitmap bmOld = BitmapUtils.getBitmap(fileOld);

						int widthFactor = bmOld.getWidth();
						int heightFactor = bmOld.getHeight();

						// 要缩放到的尺寸
						int newWidth;
						int newHeight;

						float fixFactor = 1.0f;

						// Pictures wider than 1000 pixels are scaled to 1000 wide, keeping aspect
						// ratio: 4000 by 3000 gives factor 0.25 and 1000 by 750; narrower pictures
						// keep their size.
						if (widthFactor > 1000) {
							fixFactor = (float) (1000.0 / widthFactor);
						}

						newWidth = (int) (fixFactor * widthFactor);
						newHeight = (int) (fixFactor * heightFactor);

						Bitmap bm = BitmapUtils.decodeSampledBitmapFromFd(
								fileOld, newWidth, newHeight);

						String appid = "YOUR_COS_APP_ID";

						Context context = getApplicationContext();
						String path_data_cachedir = WebServiceUtil.SOC_PERISTENCE_ID;
						// 配置cos client
						COSClientConfig config = new COSClientConfig();
						config.setEndPoint(COSEndPoint.COS_GZ);

						// 实例化cos client
						COSClient cos = new COSClient(context, appid, config,
								path_data_cachedir);

						String bucket = "cpos/Community";

						// The object name combines phone, time and loop index, so pictures in one
						// run get distinct names even within the same millisecond.
						String cosPath = WebServiceUtil.phone + "_"
								+ System.currentTimeMillis() + "_" + i;

						String srcPath = Environment.getExternalStorageDirectory() + "/cpos/"
								+ System.currentTimeMillis() + ".jpg";

						// The scaled copy written to external storage becomes the item's path, so
						// that file is uploaded and a later selector launch sees it as selected.
						BitmapUtils.saveBitmap(bm, srcPath);
						pro.setImagePath(srcPath);

						PutObjectRequest putObjectRequest = new PutObjectRequest();
						putObjectRequest.setBucket(bucket); // bucket名称
						putObjectRequest.setCosPath(cosPath); // 对象在bucket中的名称
						putObjectRequest.setSrcPath(srcPath); // 本地对象的路径
						putObjectRequest.setInsertOnly("0");

						// 设置签名
						putObjectRequest.setSign(sign);

						// 设置上传监听
						putObjectRequest
								.setListener(iUploadTaskListener);

						// The outcome of the upload is delivered to iUploadTaskListener, which
						// drives the publish step.
						cos.putObject(putObjectRequest);
					}
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(PublishActivity.this,
								e.getMessage());
					}
				});
				return;
			} finally {
				// As in SendThread, the dialog is dismissed when this thread ends, including after
				// the early return from catch.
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
}
