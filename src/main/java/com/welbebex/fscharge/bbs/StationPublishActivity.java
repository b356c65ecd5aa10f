/*
 * Builds a screen for writing a station comment, with three star ratings, free text and up to six
 * pictures, and sends it through cposWebService.publishCommunityComments tagged "station" with the
 * station id of the Overlay passed in the intent. Picked images go into imageItem, whose slot 0 is
 * always the add-picture tile, and the grid adapter draws that list. On send, text-only posts go
 * straight to SendThread. Posts with pictures first run UpLoadThread, which shrinks and saves each
 * image and queues it for COS upload. The upload listener collects URLs in cosList and starts
 * SendThread once every picture has reported success. mThread stops a second upload or send from
 * starting while one is still alive.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.view.StarBar;
import com.welbebex.fscharge.entity.Overlay;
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

public class StationPublishActivity extends BaseActivity {
	
	private EditText editText;
	private TextView sendTextView;
	private GridView gridView1;
	/**
	 * Grid model: index 0 holds the add-picture tile and indexes 1..n hold chosen images, so the
	 * picture count is always size() - 1.
	 */
	private ArrayList<Publish> imageItem;
	private GridViewAdapter gridViewAdapter;
	private Bitmap bmp;
	/**
	 * The add-picture tile, kept so onActivityResult can put the same object back at index 0 after
	 * clearing the list.
	 */
	private Publish publish;
	/**
	 * Passed to the selector as max_select_count, so at most six pictures can follow the tile.
	 */
	private int imageMaxSize = 6;
	private TextView titleTextView;
	private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
	private LinearLayout markLayout;
	private StarBar starBar1;
	private StarBar starBar2;
	private StarBar starBar3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	
	private Overlay overlay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_publish);
		// The station id from this Overlay is read later in SendThread, so the screen needs this
		// extra to publish.
		overlay = (Overlay) getIntent().getSerializableExtra("overlay");
		starBar1 = (StarBar) findViewById(R.id.bbs_publish_star1);
		starBar2 = (StarBar) findViewById(R.id.bbs_publish_star2);
		starBar3 = (StarBar) findViewById(R.id.bbs_publish_star3);
		textView1 = (TextView) findViewById(R.id.bbs_publish_star1_text_view);
		textView2 = (TextView) findViewById(R.id.bbs_publish_star2_text_view);
		textView3 = (TextView) findViewById(R.id.bbs_publish_star3_text_view);
		titleTextView = (TextView) findViewById(R.id.bbs_publish_title_text_view);
		titleTextView.setText("编辑评论");
		sendTextView = (TextView) findViewById(R.id.bbs_publish_send_text_view);
        gridView1 = (GridView)findViewById(R.id.gridView1);
        gridViewAdapter = new GridViewAdapter();
        editText = (EditText) findViewById(R.id.editText1);
        markLayout = (LinearLayout) findViewById(R.id.bbs_mark_layout);
        markLayout.setVisibility(View.VISIBLE);

        imageItem = new ArrayList<Publish>();
		 bmp = BitmapFactory.decodeResource(getResources(), R.drawable.gridview_addpic);
		 
		 publish = new Publish();
		 publish.setBmp(bmp);
		 publish.setClose(false);
		 imageItem.add(publish);
		 
		 sendTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Size 1 means only the tile, so no pictures; a post is refused only when it also
				// has no text.
				if(imageItem.size() == 1 && editText.getText().toString().length() == 0){
					CommonUtil.showToast(getApplication(), "说点什么吧!");
				}else if(imageItem.size() > 1){
					//上传图片  
					if(mThread == null || !mThread.isAlive()){
						mThread = new Thread(new UpLoadThread());
						mThread.start();
						progersssDialog = new ProgersssDialog(StationPublishActivity.this);
					}
				}else{
					//不上传图片
					if(mThread == null || !mThread.isAlive()){
						mThread = new Thread(new SendThread());
						mThread.start();
						progersssDialog = new ProgersssDialog(StationPublishActivity.this);
					}
				}
			}
		});
		 starBar1.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
				
				@Override
				public void onStarChange(float mark) {
					// Only whole marks 1 to 5 change the label; any other value leaves the
					// previous text in place.
					if(mark == 1.0f){
						textView1.setText("差(1分)");
					}else if(mark == 2.0f){
						textView1.setText("一般 (2分)");
					}else if(mark == 3.0f){
						textView1.setText("好(3分)");
					}else if(mark == 4.0f){
						textView1.setText("很好(4分)");
					}else if(mark == 5.0f){
						textView1.setText("非常好(5分)");
					}
				}
			});
			starBar2.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
				
				@Override
				public void onStarChange(float mark) {
					if(mark == 1.0f){
						textView2.setText("差(1分)");
					}else if(mark == 2.0f){
						textView2.setText("一般 (2分)");
					}else if(mark == 3.0f){
						textView2.setText("好(3分)");
					}else if(mark == 4.0f){
						textView2.setText("很好(4分)");
					}else if(mark == 5.0f){
						textView2.setText("非常好(5分)");
					}
				}
			});
			starBar3.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
				
				@Override
				public void onStarChange(float mark) {
					if(mark == 1.0f){
						textView3.setText("差(1分)");
					}else if(mark == 2.0f){
						textView3.setText("一般 (2分)");
					}else if(mark == 3.0f){
						textView3.setText("好(3分)");
					}else if(mark == 4.0f){
						textView3.setText("很好(4分)");
					}else if(mark == 5.0f){
						textView3.setText("非常好(5分)");
					}
				}
			});
			// Each rating starts at 5, which SendThread sends as "5" unless the user changes it.
			starBar1.setStarMark(5.0f);
			starBar2.setStarMark(5.0f);
			starBar3.setStarMark(5.0f);
		//监听gridview
		 gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				    // Position 0 is the add-picture tile; taps on image cells do nothing here,
				    // since removal goes through each cell's close icon.
				    if (position == 0) //点击“+”执行
				     {
						int selectedMode = 1;   //多选模式
						Intent intent = new Intent(StationPublishActivity.this,MultiImageSelectorActivity.class);
				        intent.putExtra("show_camera", true); //可以通过该代码控制是否显示拍照图片功能
				        intent.putExtra("max_select_count",imageMaxSize);  //可以通过该参数控制最大选择数  
				        intent.putExtra("select_count_mode", selectedMode);
				        if(imageItem != null && imageItem.size() > 0){
				        	ArrayList<String> arrayList = new ArrayList<String>();
				        	// Starts at 1 to skip the tile, so the selector opens with the current
				        	// pictures already checked.
				        	for(int i = 1;i < imageItem.size();i++){
				        		arrayList.add(imageItem.get(i).getImagePath());
				        	}
				        	intent.putExtra("default_list",arrayList);
				        }
				        startActivityForResult(intent, REQUEST_IMAGE);
				     }
				}
				});
		 gridView1.setAdapter(gridViewAdapter);
		 
	}
		
	 /** 
	 *  确认移除图片的对话框
	 */
	protected void DeleteDialog( final int position) {
		AlertDialog dialog = new AlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("确认移除已添加图片吗?")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position comes from the cell's close icon, which is shown only for
						// entries with isClose true, so the tile at 0 is not offered for removal.
						imageItem.remove(position);
						gridViewAdapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.show();
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) { 
	            // The selector returns the full new selection, so the list is rebuilt from scratch
	            // instead of being appended to.
	            mSelectPath = data.getStringArrayListExtra("select_result");
	            imageItem.clear();
	      		imageItem.add(publish);
	      		for(String path : mSelectPath){
	      			try {
	      				Publish publish = new Publish();
	      				// Keeps a small bitmap for the grid cell only; the full image is read
	      				// again from the path at upload time.
	      				Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFd(path, 120, 120);
	      				publish.setBmp(bitmap);
	      				publish.setImagePath(path);
	      				publish.setClose(true);
	      				imageItem.add(publish);
					} catch (Exception e) {
						e.printStackTrace();
					}
	      		}
	      		gridViewAdapter.notifyDataSetChanged();
		 }
	}
	private class GridViewAdapter extends BaseAdapter {
		public GridViewAdapter() {
		}

		@Override
		public int getCount() {

			// Includes the tile, so an empty selection still shows one cell.
			return imageItem.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(StationPublishActivity.this);
			ViewHolder holder;
			Publish bean = imageItem.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.griditem_addpic, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.bbs_grid_item_image);
				holder.closeImageView = (ImageView) convertView.findViewById(R.id.bbs_grid_item_close_image);
			} else {
				// Recycled cells carry their holder as a tag, which is set again at the end of
				// every bind.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageBitmap(bean.getBmp());
			// The close icon is hidden for the tile and shown for chosen pictures.
			if (!bean.isClose) {
				holder.closeImageView.setVisibility(View.GONE);
			} else {
				holder.closeImageView.setVisibility(View.VISIBLE);
			}
			
			// The listener is replaced on every bind so a recycled view deletes the entry at its
			// current position.
			holder.closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					//提醒删除
					DeleteDialog(position);         
				}
			});
			convertView.setTag(holder);
			return convertView;
		}
	}
	class ViewHolder {
		ImageView imageView;
		ImageView closeImageView;
	}
    /**
     * Filled by the upload listener with one public URL per finished picture and sent with the
     * comment; it stays empty for text-only posts.
     */
    private List<String> cosList = new ArrayList<String>();
	private Thread mThread;
	IUploadTaskListener iUploadTaskListener = new IUploadTaskListener() {

		@Override
		public void  onSuccess(COSRequest request, COSResult result) {
			PutObjectResult mstrResult = (PutObjectResult)result;
			// A result counts only with code 0 and a URL; otherwise the user is told to retry and
			// nothing is added to cosList.
			if(mstrResult != null && mstrResult.code == 0 && mstrResult.access_url != null){
				String []str = mstrResult.access_url.split("/");
				if(str != null && str.length>0){
					// Only the last path segment, the stored file name, is kept and joined onto
					// WebServiceUtil.COS_URL under Community/.
					String s = str[str.length-1];
					String urlString = WebServiceUtil.COS_URL + "Community/" + s;
					cosList.add(urlString);
					// Sending starts when the collected URLs match the picture count; for example,
					// three pictures make imageItem size 4, so the third success starts
					// SendThread.
					if(cosList.size() == imageItem.size()-1){
						// 全部图片上传完成后发布评论
						new Thread(new SendThread()).start();
					}
				}else{
					CommonUtil.showToast(getApplication(), "上传失败，请重试");
				}
			}else{
				 CommonUtil.showToast(getApplication(), "上传失败，请重试");
			}
		}

		@Override
		public void onFailed(COSRequest request, COSResult result) {
			 // A failed picture adds no URL, so the count above is not reached and the comment is
			 // not sent by the listener.
			 Log.w("TEST", "上传出错： ret =" + result.code + "; msg =" + result.msg);
			 CommonUtil.showToast(getApplication(), result.msg);
		}

		@Override
		public void onProgress(COSRequest request, long currentSize, long totalSize) {
			// For example, 512 of 2048 bytes gives 0.25, logged as 25%.
			float progress = (float)currentSize/(float)totalSize;
			int prg = (int)(100*progress);
			Log.w("TEST", "进度：  " + prg + "%");
		}

		@Override
		public void onCancel(COSRequest request, COSResult result) {
			
		}
		};
	class UpLoadThread implements Runnable{
		@Override
		public void run() {
			try {
				// The server signature is fetched once and reused for every picture in this run;
				// if it is null, nothing is uploaded and only the dialog is closed.
				String sign = cposWebService.getImgSign(WebServiceUtil.phone, WebServiceUtil.token);
				if(sign != null){
					// A fresh list here means the listener counts only URLs from this run.
					cosList = new ArrayList<String>();
					for(int i = 1;i < imageItem.size();i++){
						Publish be = imageItem.get(i);
						String path = be.getImagePath();
						// The full bitmap is loaded just to read its size; the target size is
						// computed from that.
						Bitmap bitmap = BitmapUtils.getBitmap(path);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						float scale = 1f;
						if(width>1000){
							// Pictures wider than 1000 px are scaled down to 1000 px wide, keeping
							// the aspect ratio; for example, 3000x2000 gives scale 1/3 and
							// 1000x666.
							scale = (float) (1000.0/width);
							}
						width = (int) (width*scale);
						height = (int) (height*scale);
						Bitmap bmp = BitmapUtils.decodeSampledBitmapFromFd(path, width, height);
						 // The shrunk copy is saved as a JPEG named by the current time, and the
						 // entry then points at that copy.
						 path = Environment.getExternalStorageDirectory() + "/cpos/" + System.currentTimeMillis() + ".jpg";
						BitmapUtils.saveBitmap(bmp, path);
						be.setImagePath(path);
						String appid = "YOUR_APP_ID";  //设置您的appid
						Context context = getApplicationContext();
						COSClientConfig config = new COSClientConfig(); //创建默认配置
						String persistenceId = WebServiceUtil.SOC_PERISTENCE_ID;   //上传文件唯一标识
						config.setEndPoint(COSEndPoint.COS_GZ);  //使用广州节点
						COSClient cos = new COSClient(context,appid,config,persistenceId);  //创建cos处理接口

						String bucket = "cpos/Community";   //设置您使用的文件夹名称
						// Combines phone, time and picture index, so the remote names within one
						// run differ.
						String cosPath = WebServiceUtil.phone + "_" + System.currentTimeMillis() + "_" + i; //  设置文件在文件夹内的路径名称
						String srcPath = path; 
						
						PutObjectRequest putObjectRequest = new PutObjectRequest();  //创建上传抽象接口数据 
						  
						putObjectRequest.setBucket(bucket); //设置文件夹
						putObjectRequest.setCosPath(cosPath);
						putObjectRequest.setSrcPath(srcPath);
						// Per the inline note, 0 lets an object already at the same path be
						// overwritten.
						putObjectRequest.setInsertOnly("0");     //设置是否覆盖文件，0为覆盖，1为不覆盖
						putObjectRequest.setSign(sign);   //设置服务端预先生成的签名
						putObjectRequest.setListener(iUploadTaskListener);
						// Results come back through iUploadTaskListener, which is where sending is
						// triggered when images are attached.
						cos.putObject(putObjectRequest);  //上传
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(StationPublishActivity.this,  e.getMessage());
					}
				});
				// The finally block below still runs, so the dialog is closed on error too.
				return;
			}finally{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(progersssDialog != null){
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
	
	class SendThread implements Runnable{
		@Override
		public void run() {
			try {
				List<String> markList = new ArrayList<String>();
				// Ratings are sent as whole-number strings in the order of the three bars; a mark
				// of 4.0 becomes "4".
				markList.add(String.valueOf((int)starBar1.getStarMark()));
				markList.add(String.valueOf((int)starBar2.getStarMark()));
				markList.add(String.valueOf((int)starBar3.getStarMark()));
				// For a text-only post cosList is the empty list created with the field.
				final Article article = cposWebService.publishCommunityComments(WebServiceUtil.phone, "station", editText.getText().toString(), cosList, markList, overlay.getStationId(), WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(article != null){
							if(article.getState() != null){
								// State "0" closes the screen; any error text is shown whether or
								// not the state is "0".
								if(article.getState().equals("0")){
									finish();
								}
								if(article.getError() != null){
									CommonUtil.showToast(getApplication(), article.getError());
								}
							}
						}
						
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(StationPublishActivity.this,  e.getMessage());
					}
				});
				return;
			}finally{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(progersssDialog != null){
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

}
