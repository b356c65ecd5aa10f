/*
 * Shows why a pass was refused for a car, using R.layout.pass_error. onCreate reads the Passport
 * from the "passport" Intent extra and shows its upper-cased plate number. Its error flag then
 * picks an image and margins, and decides whether the plate text or the button is visible. The
 * button sends the user to VehicleAuthActivity when WebServiceUtil.phone is non-empty, or to
 * LoginActivity otherwise, and then closes this screen.
 */
package com.welbebex.fscharge.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Passport;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class PassErrorActivity extends BaseActivity{

	private TextView textView;
	private ImageView imageView;
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_error);
		
		textView = (TextView) findViewById(R.id.pass_error_carnum_text_view);
		imageView = (ImageView) findViewById(R.id.pass_error_image_view);
		button = (Button) findViewById(R.id.pass_error_button);
		
		Intent intent = getIntent();
        Passport passport = (Passport) intent.getSerializableExtra("passport");
        if(passport != null && passport.getCarNum() != null){
        	textView.setText(passport.getCarNum().toUpperCase());
        }
        if(passport != null && passport.getErrorFlag() != null){
        	// Only flags 1 and 2 change the screen, so a null or any other flag keeps the layout's
        	// default image, margins and visibility. Flag 1 shows pass_error2 with zero margins,
        	// reveals the button and removes the plate text from the layout.
        	if(passport.getErrorFlag() == 1){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pass_error2);
                imageView.setImageBitmap(bitmap);
                // 调整位置更适合图片大小
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(lp);
                // 显示注册按钮并且隐藏车牌号文本
                button.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
        	}else if(passport.getErrorFlag() == 2){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pass_error1);
                imageView.setImageBitmap(bitmap);
                // 调整位置更适合图片大小
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so flag 2 pads the pass_error1 image by 40 px on every
                // side. This branch shows the plate text and hides the button.
                lp.setMargins(40, 40, 40, 40);
                imageView.setLayoutParams(lp);
        		button.setVisibility(View.GONE);
        		textView.setVisibility(View.VISIBLE);
        	}
        }
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				if(WebServiceUtil.phone != null && WebServiceUtil.phone.length() > 0){
					// 已经登录
					intent = new Intent(PassErrorActivity.this, VehicleAuthActivity.class);
				}else{
					// 未登录
					intent = new Intent(PassErrorActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				// finish() removes this screen from the back stack, so pressing Back on the next
				// screen does not return here.
				finish();
			}
		});
	}
}
