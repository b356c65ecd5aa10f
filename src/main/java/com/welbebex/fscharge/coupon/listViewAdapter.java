/*
 * Adapts a list of Coupon objects into coupon_list_item rows for a ListView. getView reuses
 * recycled rows through a ListItemView holder kept in the view tag, then fills each row in a fixed
 * order: name and scope text from the coupon scope, then the usage range, price, spending
 * threshold and date range. The adapter-wide mState, fixed at construction, picks the row
 * backgrounds and whether the corner logo is shown. setCouponList only swaps the backing list, so
 * the caller still has to trigger a refresh.
 */
package com.welbebex.fscharge.coupon;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Coupon;

import java.util.List;

public class listViewAdapter extends BaseAdapter {
    int count = 10;
    private Context mContext;

    private List<Coupon> couponList;
    /**
     * List state code chosen by the caller: "0" hides the logo and uses the first background set,
     * while "1" and "2" use the second set with different logo images; any other value leaves the
     * backgrounds and logo as the layout or a recycled row had them.
     */
    private String mState = "0";

    public listViewAdapter(Context context, List<Coupon> list, String state) {
        super();
        mContext = context;
        couponList = list;
        mState = state;
    }

    /**
     * Only swaps the reference; the ListView will not redraw until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setCouponList(List<Coupon> list) {
        couponList = list;
    }

    @Override
    public int getCount() {
        // The row count follows the current list, so a null list throws here.
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the Coupon; callers that need the
        // coupon must index couponList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        Coupon map = couponList.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);//获取布局文件的信息
        // A null convertView means a fresh row; otherwise the holder stored by setTag at the end
        // of a previous call is reused.
        if (convertView == null) {
            listItemView = new ListItemView();
            // 获取list_item布局文件的视图
            convertView = inflater.inflate(R.layout.coupon_list_item, null);

        } else {
            // 获得ListItemView对象
            listItemView = (ListItemView) convertView.getTag();
        }
        //获取控件对象
        listItemView.leftLinearLayout = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_left_linear);
        // Child views are looked up again on every call, recycled or not, so the holder is
        // refreshed even if a tag was missing.
        listItemView.rightLinearLayout = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_right_linear);

        listItemView.nameTextView = (TextView) convertView.findViewById(R.id.coupon_list_item_name_text_view);
        listItemView.textTextView = (TextView) convertView.findViewById(R.id.coupon_list_item_text_text_view);
        listItemView.timeTextView = (TextView) convertView.findViewById(R.id.coupon_list_item_time_text_view);
        listItemView.priceTextView = (TextView) convertView.findViewById(R.id.coupon_list_item_price_text_view);
        listItemView.logoImageView = (ImageView) convertView.findViewById(R.id.coupon_list_item_logo_image_view);
        listItemView.syfwTextView = (TextView) convertView.findViewById(R.id.coupon_list_item_fyfw_text_view);
        // The scope checks call equals on the returned value, so a null scope throws; a code
        // outside 0 to 2 sets neither line of text.
        if (map.getCouponScope().equals("0")) {
            //优惠券（0:充电抵用券 1:服务费抵用券 2:电费抵用券）
            listItemView.nameTextView.setText("充电抵用券");
            listItemView.textTextView.setText("充电支付时抵用");
        } else if (map.getCouponScope().equals("1")) {
            listItemView.nameTextView.setText("服务费抵用券");
            listItemView.textTextView.setText("充电支付时抵用");
        } else if (map.getCouponScope().equals("2")) {
            listItemView.nameTextView.setText("电费抵用券");
            listItemView.textTextView.setText("充电支付时抵用");
        }
        // The usage-range line is appended to the text written by the scope branch above, so this
        // step has to run after it.
        if (map.getUserScope().equals("0")) {//优惠券使用范围（0:全部 ；1：自运营，2：代运营）
            listItemView.textTextView.setText(listItemView.textTextView.getText() + "\n全部桩群可用");
        } else if (map.getUserScope().equals("1")) {
            listItemView.textTextView.setText(listItemView.textTextView.getText() + "\n自运营桩群可用");

        } else if (map.getUserScope().equals("2")) {
            listItemView.textTextView.setText(listItemView.textTextView.getText() + "\n代运营桩群可用");
        }
        listItemView.priceTextView.setText(map.getMoney());

        // A rule of "0" means no minimum spend; any other value is shown as a spending threshold,
        // so "50" becomes a label saying the coupon works once 50 yuan is spent.
        if (map.getUseRule().equals("0")) {
            listItemView.syfwTextView.setText("无使用限制");
        } else {
            listItemView.syfwTextView.setText("满" + map.getUseRule() + "元可用");
        }

        // Only the first ten characters of each time are shown; if either string is shorter the
        // date line is left as it was, which also avoids a StringIndexOutOfBoundsException from
        // substring.
        if (map.getStartTime().length() >= 10 && map.getEndTime().length() >= 10) {
            listItemView.timeTextView.setText(map.getStartTime().substring(0, 10) + "~" + map.getEndTime().substring(0, 10));
        }
        if (mState.equals("0")) {

            listItemView.logoImageView.setVisibility(View.INVISIBLE);
            listItemView.leftLinearLayout.setBackgroundResource(R.mipmap.coupon_item_left1);
            listItemView.rightLinearLayout.setBackgroundResource(R.mipmap.coupon_item_right1);
        } else if (mState.equals("1")) {
            listItemView.logoImageView.setBackgroundResource(R.mipmap.coupon_item_image3);
            listItemView.leftLinearLayout.setBackgroundResource(R.mipmap.coupon_item_left2);
            listItemView.rightLinearLayout.setBackgroundResource(R.mipmap.coupon_item_right2);
            mContext.getResources().getColorStateList(R.color.black);

        } else if (mState.equals("2")) {
            listItemView.logoImageView.setBackgroundResource(R.mipmap.coupon_item_image2);
            listItemView.leftLinearLayout.setBackgroundResource(R.mipmap.coupon_item_left2);
            listItemView.rightLinearLayout.setBackgroundResource(R.mipmap.coupon_item_right2);
            mContext.getResources().getColorStateList(R.color.black);


        }

        // Text colours are set the same way for every state, after the state-specific styling.
        listItemView.nameTextView.setTextColor(Color.rgb(94, 94, 94));
        listItemView.textTextView.setTextColor(Color.rgb(128, 128, 128));
        listItemView.timeTextView.setTextColor(Color.rgb(128, 128, 128));

        // Storing the holder lets the next recycle of this row fetch it back through getTag.
        convertView.setTag(listItemView);
        return convertView;
    }


    /**
     * 静态类：列表项视图对象
     */
    public static class ListItemView {
        private LinearLayout leftLinearLayout;
        private LinearLayout rightLinearLayout;
        private TextView nameTextView;
        private TextView textTextView;
        private TextView timeTextView;
        private TextView priceTextView;
        private TextView syfwTextView;
        private ImageView logoImageView;
    }

}
