/*
 * Lists the coupons that a charge order can use and returns the one the user picks to the calling
 * activity. On creation a background thread fetches a page of coupons for the order number of the
 * Charge read from the intent. It then swaps that list in on the UI thread and refreshes the
 * adapter. Each row has a radio button; checking it stores the row in checkedIndex, and the
 * confirm button sends that coupon back with result code 1 and finishes.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Charge;
import com.quavero.tbscharge.entity.Coupon;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeFinishCouponActivity extends BaseActivity implements AbsListView.OnScrollListener
{

    private Button button;
    private ListView listView;
    private Charge charge;
    /**
     * Holds the rows shown by the adapter; a successful load replaces it with the fetched list
     * rather than appending to it.
     */
    private List<Coupon> couponList = new ArrayList<Coupon>();
    private int pageCount = 10;
    private Thread mThread;
    private listViewAdapter adapter = new listViewAdapter();
    private LinearLayout emptyLinearLayout;
    private LinearLayout loadingLayout;
    // 选中的下标
    private int checkedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_finish_coupon);
        button = (Button) this.findViewById(R.id.charge_finish_coupon_button);
        button.setOnClickListener(buttonClickListener);
        Intent intent = this.getIntent();
        charge = CommonUtil.getIntentCharge(intent);
        listView = (ListView) this.findViewById(R.id.charge_finish_coupon_list_view);
        emptyLinearLayout = (LinearLayout) this.findViewById(R.id.charge_finish_coupon_empty_linear);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The network call runs on this thread, and its results reach the views only through
        // runOnUiThread.
        new Thread(new loadCouponList()).start();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * View holder for one coupon row, kept as the row's tag so a recycled row can be reused.
     */
    public class ListItemView
    {
        private LinearLayout leftLinearLayout;
        private LinearLayout rightLinearLayout;
        private TextView nameTextView;
        private TextView textTextView;
        private TextView timeTextView;
        private TextView priceTextView;
        private RadioButton radioButton;
        private TextView syfwTextView;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Result code 1 is set whether or not a coupon was chosen, so callers tell the two
            // cases apart by whether the "coupon" extra is present.
            Intent intent = new Intent();
            if (checkedIndex >= 0)
            {
                intent.putExtra("coupon", couponList.get(checkedIndex));
            }
            ChargeFinishCouponActivity.this.setResult(1, intent);
            ChargeFinishCouponActivity.this.finish();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        // Row clicks only print the position and id; selection happens through the radio button in
        // each row.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            System.out.println("取position和id的值:" + position + "--" + id);
        }
    };

    class loadCouponList implements Runnable
    {
        public void run()
        {
            try
            {
                // Integer division gives the next page: an empty list asks for page 1, and both 10
                // and 15 coupons ask for page 2.
                int pageNo = couponList.size() / pageCount + 1;
                // charge must be non-null here because its order number is read; phone and token
                // come from WebServiceUtil.
                final List<Coupon> list = cposWebService.getAccountPaymentCoupon(WebServiceUtil.phone, charge.getOrderNo(), String.valueOf(pageNo), WebServiceUtil.token);
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (list != null)
                        {
                            // The list is replaced rather than appended, so the adapter shows
                            // exactly the last page returned.
                            couponList = list;
                            adapter.count = couponList.size();
                            adapter.notifyDataSetChanged();
                            if (couponList == null || couponList.size() == 0)
                            {
                                listView.setEmptyView(emptyLinearLayout);
                            }
                        }
                        else
                        {
                            // A null result keeps the old list and only refreshes the adapter; an
                            // empty list then gets the empty layout as the ListView's empty view.
                            adapter.count = couponList.size();
                            adapter.notifyDataSetChanged();
                            if (couponList == null || couponList.size() == 0)
                            {
                                listView.setEmptyView(emptyLinearLayout);
                            }
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                // Failures are only printed, so the list keeps its previous contents and the user
                // sees no message.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adapter over couponList; getCount follows the list size, and getItem and getItemId both
     * return the position rather than a coupon.
     */
    class listViewAdapter extends BaseAdapter
    {

        int count = pageCount;

        public int getCount()
        {
            return couponList.size();
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int pos, View convertView, ViewGroup parent)
        {
            final Coupon info = couponList.get(pos);
            LayoutInflater mInflater = LayoutInflater.from(ChargeFinishCouponActivity.this);
            ListItemView listItemView = null;
            // A row is inflated only when there is none to recycle; a recycled row gets its holder
            // back from the tag set at the end of this method.
            if (convertView == null)
            {
                listItemView = new ListItemView();
                convertView = mInflater.inflate(R.layout.charge_finish_coupon_list_item, null);
            }
            else
            {
                listItemView = (ListItemView) convertView.getTag();
            }
            // Child views are looked up again on every bind, so the holder is refreshed even for
            // recycled rows.
            listItemView.leftLinearLayout = (LinearLayout) convertView.findViewById(R.id.charge_finish_coupon_list_item_left_linear);
            listItemView.rightLinearLayout = (LinearLayout) convertView.findViewById(R.id.charge_finish_coupon_list_item_right_linear);
            listItemView.nameTextView = (TextView) convertView.findViewById(R.id.charge_finish_coupon_list_item_name_text_view);
            listItemView.textTextView = (TextView) convertView.findViewById(R.id.charge_finish_coupon_list_item_text_text_view);
            listItemView.timeTextView = (TextView) convertView.findViewById(R.id.charge_finish_coupon_list_item_time_text_view);
            listItemView.priceTextView = (TextView) convertView.findViewById(R.id.charge_finish_coupon_list_item_price_text_view);
            listItemView.radioButton = (RadioButton) convertView.findViewById(R.id.charge_finish_coupon_list_item_radio);
            listItemView.syfwTextView = (TextView) convertView.findViewById(R.id.charge_finish_coupon_list_item_fyfw_text_view);
            // 充电/服务费/电费
            if (info.getCouponScope().equals("0"))
            {
                // getCouponScope must be non-null because equals is called on it; "0", "1" and "2"
                // each set their own title but share the same first subtitle line.
                listItemView.nameTextView.setText("充电抵用券");
                listItemView.textTextView.setText("充电支付时抵用");
            }
            else if (info.getCouponScope().equals("1"))
            {
                listItemView.nameTextView.setText("服务费抵用券");
                listItemView.textTextView.setText("充电支付时抵用");
            }
            else if (info.getCouponScope().equals("2"))
            {
                listItemView.nameTextView.setText("电费抵用券");
                listItemView.textTextView.setText("充电支付时抵用");
            }
            if (info.getUserScope().equals("0"))
            {
                // Each user scope value appends its own availability line under that subtitle,
                // joined by a newline, so this step must run after the coupon-scope branch.
                listItemView.textTextView.setText(listItemView.textTextView.getText() + "\n" + "全平台可用");
            }
            else if (info.getUserScope().equals("1"))
            {
                listItemView.textTextView.setText(listItemView.textTextView.getText() + "\n" + "自运营可用");
            }
            else if (info.getUserScope().equals("2"))
            {
                listItemView.textTextView.setText(listItemView.textTextView.getText() + "\n" + "代运营可用");
            }
            if (info.getUseRule().equals("0"))
            {
                // A use rule of "0" means no minimum; any other value is shown as a spending
                // threshold, so "50" becomes 满50元可用.
                listItemView.syfwTextView.setText("无使用限制");
            }
            else
            {
                listItemView.syfwTextView.setText("满" + info.getUseRule() + "元可用");
            }
            // Only the first ten characters of the start and end times are kept and joined with a
            // tilde; if either string is shorter, the time text is not set on this bind.
            if (info.getStartTime().length() >= 10 && info.getEndTime().length() >= 10)
            {
                listItemView.timeTextView.setText(info.getStartTime().substring(0, 10) + "~" + info.getEndTime().substring(0, 10));
            }
            listItemView.priceTextView.setText(info.getMoney());
            // 设置单选
            listItemView.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {

                    // Unchecking is ignored; checking records this row and rebinds every row,
                    // which unchecks all the other radios and keeps a single choice.
                    if (isChecked)
                    {
                        checkedIndex = pos;
                        notifyDataSetChanged();
                    }

                }
            });

            listItemView.nameTextView.setTextColor(Color.rgb(94, 94, 94));
            listItemView.textTextView.setTextColor(Color.rgb(128, 128, 128));
            listItemView.timeTextView.setTextColor(Color.rgb(128, 128, 128));
            // setChecked runs after the new listener is attached, so any callback it raises
            // reports this row's position and not one left over from the view's earlier use.
            if (checkedIndex == pos)
            {
                listItemView.radioButton.setChecked(true);
            }
            else
            {
                listItemView.radioButton.setChecked(false);
            }

            convertView.setTag(listItemView);
            return convertView;
        }
    }

}
