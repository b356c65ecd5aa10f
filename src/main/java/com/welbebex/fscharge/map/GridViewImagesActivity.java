/*
 * Shows a full-screen pager of a station's images, opened at a chosen picture. It reads the image
 * list and the start index from the intent and builds each page only when the pager asks for it,
 * as a zoomable image. Each bitmap loads on its own thread and is set on the main thread. Tapping
 * a loaded image, or any handler message, closes the screen.
 */
package com.welbebex.fscharge.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.StationPics;
import com.welbebex.fscharge.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @Description  详情网格图片列表点击查看大图
 */
public class GridViewImagesActivity extends Activity {

	private ViewPager vp;
	private List<StationPics> images = null;
	private ImageView[] imageViews = null;
	private RelativeLayout relativeLayout;
	
	float startX;
	float endX;
	
	int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridviewimages);
		relativeLayout = (RelativeLayout) findViewById(R.id.gridviewimage_layout);
		vp = (ViewPager) findViewById(R.id.gridviewimages_view_pager);
		Intent intent = getIntent();
	    // Index of the image to open on; defaults to the first image when the extra is absent.
	    index = intent.getIntExtra("select", 0);
	    images = (List<StationPics>) intent.getSerializableExtra("images"); 
	    // With nothing to show, the screen closes before any adapter is set.
	    if(images == null || images.size() == 0){
	    	finish();
	    	return;
	    }
	    // Holds page views by position and is sized from the list, so getCount matches the number
	    // of images.
	    imageViews = new ImageView[images.size()];
	    vp.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison matches each page to its view.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return imageViews.length;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			
			@Override
			public Object instantiateItem(final ViewGroup container, final int position) {
				final ZoomImageView zoomImageView = new ZoomImageView(GridViewImagesActivity.this);
				container.addView(zoomImageView);
				imageViews[position] = zoomImageView;
				new Thread(new Runnable(){

					@Override
					public void run() {
						// This load blocks, so it runs on a worker thread. The tap-to-close
						// listener is attached only after the bitmap is set.
						final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(images.get(position).getUrl());
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								zoomImageView.setImageBitmap(bitmap);
								zoomImageView.setOnClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										GridViewImagesActivity.this.finish();
									}
									
								});
							}
						});
					}
	    			
	    		}).start();
				return zoomImageView;
			}
		});
	    
	    // Called after the adapter is set, so the pager has a page to move to.
	    vp.setCurrentItem(index);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			finish();
		};
	};
	
	public void back_click(View v){
		this.finish();
	}
}
