/*
 * Shows a pile's electricity and service prices, taken from the launching Intent, and lets the
 * user tap the underlined electricity price to open PriceDetailActivity for that pile's station.
 * onCreate binds the views, reads the Pile and fills the texts, then wires the price and back
 * listeners. The price click handler relies on the pile field set earlier in onCreate.
 */
package com.welbebex.fscharge.charge;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.price.PriceDetailActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 *
 * 充电规则
 *
 */
public class ChargingRulesAction extends BaseActivity {

    private TextView electricityPriceTextView;
    private TextView servicePriceTextView;

    private Pile pile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.charge_charging_rules);

        electricityPriceTextView = (TextView) this.findViewById(R.id.charge_elec_value_text_view);
        servicePriceTextView = (TextView) this.findViewById(R.id.charge_service_value_text_view);
        // backImageView is not declared in this class, so it is a field inherited through
        // BaseActivity.
        backImageView = (ImageView) ChargingRulesAction.this.findViewById(R.id.charge_charging_rules_back_image_view);

        pile = CommonUtil.getIntentPile(this.getIntent());

        if(pile != null){
            // The underline marks the price as tappable. It is set only when a pile is present;
            // with no pile, both texts keep the layout's own values.
            electricityPriceTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            electricityPriceTextView.setText(pile.getElectricityPrice());
            servicePriceTextView.setText(pile.getServicePrice());
        }


        electricityPriceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pile there is no station id to pass on, so the tap does nothing.
                if (pile == null) {
                    return;
                }
                Intent intent = new Intent(ChargingRulesAction.this,PriceDetailActivity.class);
                intent.putExtra(WebServiceUtil.STATIONID,pile.getStationId());
                ChargingRulesAction.this.startActivity(intent);
            }
        });


        backImageView.setOnClickListener(new BackOnClick());

    }

    /**
     * Closes this screen, returning to whatever launched it.
     */
    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChargingRulesAction.this.finish();
        }
    }


}
