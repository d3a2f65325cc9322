/*
 * Shows a full-screen interstitial whose layout resource id comes from the ads_layout extra. It
 * then wires the call-to-action and dismiss buttons according to which of two known layouts was
 * given. For the value pack layout it also fills in a struck-through total of the items next to
 * the pack's own price, both taken from the shared in-app billing manager.
 */
package com.evlevan.crossdj.app;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.InAppBillingManager;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.objects.InAppDesc;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * This {@link android.app.Activity} display an interstitial ads.
 * It is called where you want to display an interstitial.
 * It can be call with different layout as you like, no limitation except about button.
 * Use {@link #startActivityForResult(Intent, int)} so in {@link android.app.Activity#onActivityResult(int, int, Intent)}
 * you can get the user preference with <i>resultCode</i>
 * {@link android.app.Activity#RESULT_OK} means Ok
 * {@link android.app.Activity#RESULT_CANCELED} means Cancel
 * <p/>
 */

public final class CrossInterstitialAdsActivity extends AppCompatActivity {

    /**
     * Intent extra key holding a layout resource id; a missing extra reads as -1 and closes the
     * screen at once.
     */
    public static final String ADS_LAYOUT_KEY = "ads_layout";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final int layoutId = intent.getIntExtra(ADS_LAYOUT_KEY, -1);
        if ( layoutId < 0 ) {
            // Kill activity and log it
            Log.e("CrossDJ", "Cannot display a layout for our interstitial.");
            finish();
            return;
        }

        setContentView(layoutId);

        if ( layoutId == R.layout.activity_rl_interstitial ) {

        }
        else if ( layoutId == R.layout.activity_valuepack_interstitial ) {
            retrievePriceForValuePackAd();
        }

        // Any layout passed in needs views with the ids ads_cta_btn and dismiss_btn, since both
        // are used without a null check.
        View ctaBtn = findViewById(R.id.ads_cta_btn);
        ctaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( layoutId == R.layout.activity_rl_interstitial ) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlevan.remixlive")));
                    finish();
                }
                else if ( layoutId == R.layout.activity_valuepack_interstitial ) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        View dismissBtn = findViewById(R.id.dismiss_btn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so dismissing reads as RESULT_CANCELED to the caller.
                finish();
            }
        });
    }

    /**
     * Fills in the value pack prices; when no currency code is known the method returns early and
     * the layout keeps its own text.
     */
    private void retrievePriceForValuePackAd() {
        double totalPrice = CrossDJApplication.iabManager.getTotalPrice();
        InAppDesc valuePackInAppDesc = InAppBillingManager.inAppInformation.get("feature_pack");

        if ( TextUtils.isEmpty(CrossDJApplication.iabManager.getCurrency()) ) return;

        // Amounts are laid out for the device locale but in the billing currency; e.g. a total of
        // 9.97 with code EUR in a US English locale shows as €9.97.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        formatter.setCurrency(Currency.getInstance(CrossDJApplication.iabManager.getCurrency()));
        TextView vpTotalPrice = findViewById(R.id.vp_total_price);
        TextView vpPrice = findViewById(R.id.vp_price);
        // OR-ing in the strike flag keeps the view's other paint flags and draws the total crossed
        // out next to the pack price.
        vpTotalPrice.setPaintFlags(vpTotalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        vpTotalPrice.setText(formatter.format(totalPrice));
        // The pack price is shown as the string the in-app description already holds, not through
        // the formatter.
        vpPrice.setText(valuePackInAppDesc.getInAppPrice());
    }
}
