/*
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers the
 * product list from products.json beside it, reports no owned item, and never completes a
 * purchase: its purchase screen is the store's, which is not here, so only a result delivered to
 * the app (a test's own call) can report one.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InAppBillingService {

    /** The purchase screen's result extra: JSON naming the bought product as "productId". */
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    /** A product as the store describes it. */
    public static final class SkuDetails {
        public final String sku;
        public final String title;
        public final String description;
        public final String price;
        public final long priceAmountMicros;
        public final String currencyCode;

        SkuDetails(JSONObject o, String currencyCode) throws JSONException {
            sku = o.getString("sku");
            title = o.getString("title");
            description = o.getString("description");
            price = o.getString("price");
            priceAmountMicros = o.getLong("price_micros");
            this.currencyCode = currencyCode;
        }
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(List<SkuDetails> details);
    }

    /**
     * Answers later on the main thread, as the store does, with the details of the asked products
     * it sells.
     */
    public void querySkuDetails(final List<String> skus, final SkuDetailsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                try {
                    JSONObject catalog = new JSONObject(readCatalog());
                    JSONArray products = catalog.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        SkuDetails d = new SkuDetails(products.getJSONObject(i), catalog.getString("currency"));
                        if (skus.contains(d.sku)) {
                            details.add(d);
                        }
                    }
                } catch (JSONException | IOException e) {
                    throw new IllegalStateException("products.json", e);
                }
                listener.onSkuDetailsResponse(details);
            }
        });
    }

    public List<String> getPurchases() {
        return Collections.emptyList();
    }

    public Intent getBuyIntent(String sku) {
        return new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku);
    }

    private static String readCatalog() throws IOException {
        InputStream in = InAppBillingService.class.getResourceAsStream("products.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
