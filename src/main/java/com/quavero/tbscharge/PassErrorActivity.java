/*
 * Shows an error screen for the Passport passed in the intent under "passport", choosing the
 * layout from its error flag. Flag 1 swaps in the second error image, shows the button and hides
 * the plate text. Flag 2 reveals the empty-state layout. Any other flag, or no passport, leaves
 * the layout as inflated. The button opens VehicleAuthActivity when WebServiceUtil.phone is
 * non-empty, otherwise LoginActivity, and then closes this screen.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Passport;
import com.quavero.tbscharge.webservice.WebServiceUtil;

/**
 * 获取通行证异常时显示页面
 */
public class PassErrorActivity extends BaseActivity{

    private LinearLayout state_layout_empty, showly;
    private TextView textView;
    private ImageView imageView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_error);
        state_layout_empty = (LinearLayout)findViewById(R.id.state_layout_emptys);
        showly          = (LinearLayout)findViewById(R.id.showly);
        textView        = (TextView)findViewById(R.id.pass_error_carnum_text_view);
        imageView       = (ImageView)findViewById(R.id.pass_error_image_view);
        button          = (Button)findViewById(R.id.pass_error_button);
        initTitleBar(true, true, "通行证");

        // A missing extra or a null error flag skips both branches, so the screen keeps its
        // default layout.
        Passport passport = (Passport)getIntent().getSerializableExtra("passport");
        if (passport!=null&&passport.getErrorFlag()!=null) {
            if (passport.getErrorFlag() == 1) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pass_error2 );
                imageView.setImageBitmap(bitmap);
                // New wrap-content params with zero margins replace the image's layout params, so
                // the image takes its natural size with no offset.
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relParams.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(relParams);
                button.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else if (passport.getErrorFlag() == 2) {
                state_layout_empty.setVisibility(View.VISIBLE);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A non-empty static phone is treated as being logged in; a null or empty phone
                // sends the user to log in first.
                if (WebServiceUtil.phone!=null&&WebServiceUtil.phone.length()>0) {
                      intent = new Intent(PassErrorActivity.this, VehicleAuthActivity.class);
                } else {
                     intent = new Intent(PassErrorActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing removes this error screen, so Back from the next screen does not
                // return to it.
                finish();
            }
        });
    }
}
