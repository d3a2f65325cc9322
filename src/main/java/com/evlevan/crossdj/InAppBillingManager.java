package com.evlevan.crossdj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingService;
import com.evlevan.crossdj.objects.InAppDesc;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The store's items, their prices and what the user owns. The application creates it once; the
 * activities hand it their results so that it can take the purchase screen's answers.
 */
public final class InAppBillingManager {

    public static final int TYPE_FEATURES_FX = 1;
    public static final int TYPE_SAMPLE_PACK = 2;

    public static final String VALUE_PACK_SKU = "feature_pack";
    /** The separate items the value pack holds. */
    private static final List<String> VALUE_PACK_ITEMS = Arrays.asList("automix", "record", "fx_pack");
    private static final List<String> SAMPLE_PACKS = Arrays.asList("pack_house", "pack_hiphop");

    private static final int PURCHASE_REQUEST_CODE = 10001;

    /** sku to item, filled once the store has answered with prices. */
    public static final Map<String, InAppDesc> inAppInformation = new LinkedHashMap<>();
    private static final Set<String> purchasedItems = new HashSet<>();

    private final Context mContext;
    private final InAppBillingService mService = new InAppBillingService();
    private String mCurrency;
    private String mPendingSku;

    public InAppBillingManager(Context context) {
        mContext = context.getApplicationContext();
        inAppInformation.clear();
        purchasedItems.clear();
        purchasedItems.addAll(mService.getPurchases());

        List<String> skus = new ArrayList<>(VALUE_PACK_ITEMS);
        skus.add(VALUE_PACK_SKU);
        skus.addAll(SAMPLE_PACKS);
        mService.querySkuDetails(skus, new InAppBillingService.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(List<InAppBillingService.SkuDetails> details) {
                for (InAppBillingService.SkuDetails d : details) {
                    int type = SAMPLE_PACKS.contains(d.sku) ? TYPE_SAMPLE_PACK : TYPE_FEATURES_FX;
                    inAppInformation.put(d.sku, new InAppDesc(d.sku, type, d.title, d.description, d.price,
                            d.priceAmountMicros));
                    mCurrency = d.currencyCode;
                }
            }
        });
    }

    /**
     * An item of the value pack is owned with the pack too.
     */
    public static boolean isInAppPurchased(String sku) {
        return purchasedItems.contains(sku)
                || (VALUE_PACK_ITEMS.contains(sku) && purchasedItems.contains(VALUE_PACK_SKU));
    }

    /**
     * Ads show while nothing is bought.
     */
    public static boolean shouldDisplayAds() {
        return purchasedItems.isEmpty();
    }

    /**
     * Opens the store's purchase screen; its answer comes back to the activity's onActivityResult.
     */
    public void buyInapp(String sku, Activity activity) {
        mPendingSku = sku;
        activity.startActivityForResult(mService.getBuyIntent(sku), PURCHASE_REQUEST_CODE);
    }

    /**
     * Returns true when the result is the purchase screen's. The item is owned only when the
     * purchase succeeded and its data names the item being bought.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && mPendingSku != null) {
            try {
                String purchaseData = data.getStringExtra(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA);
                if (purchaseData != null && mPendingSku.equals(new JSONObject(purchaseData).optString("productId"))) {
                    purchasedItems.add(mPendingSku);
                }
            } catch (JSONException e) {
                // Not the store's purchase data: nothing is bought.
            }
        }
        mPendingSku = null;
        return true;
    }

    /**
     * The store's currency code, null until it has answered.
     */
    public String getCurrency() {
        return mCurrency;
    }

    /**
     * What the value pack's items cost when bought one by one.
     */
    public double getTotalPrice() {
        long micros = 0;
        for (String sku : VALUE_PACK_ITEMS) {
            InAppDesc desc = inAppInformation.get(sku);
            if (desc != null) {
                micros += desc.priceAmountMicros;
            }
        }
        return micros / 1e6;
    }

    /**
     * Records now as the time a rewarded video was watched to the end.
     */
    public void saveRecordRewardedDate() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putLong("record_rewarded_date", System.currentTimeMillis()).apply();
    }
}
