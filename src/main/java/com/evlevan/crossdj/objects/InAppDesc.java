/*
 * Holds one store item's sku, type, title, description, formatted price and price in micros, all
 * final. It is parcelable so the store screens can pass it in an Intent extra or a fragment
 * argument.
 */
package com.evlevan.crossdj.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the store as the store screens show it. type is InAppBillingManager.TYPE_FEATURES_FX
 * or TYPE_SAMPLE_PACK.
 */
public final class InAppDesc implements Parcelable {

    public final String sku;
    public final int type;
    public final String title;
    public final String description;
    /**
     * The formatted price is read through getInAppPrice. priceAmountMicros holds the same price in
     * millionths of the currency unit, e.g. 4990000 for 4.99.
     */
    private final String price;
    public final long priceAmountMicros;

    public InAppDesc(String sku, int type, String title, String description, String price, long priceAmountMicros) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    /**
     * The price as the store formats it.
     */
    public String getInAppPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the constructor's order, and createFromParcel reads them back in
        // that order, so the two must change together.
        dest.writeString(sku);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeLong(priceAmountMicros);
    }

    public static final Creator<InAppDesc> CREATOR = new Creator<InAppDesc>() {
        @Override
        public InAppDesc createFromParcel(Parcel in) {
            return new InAppDesc(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readLong());
        }

        @Override
        public InAppDesc[] newArray(int size) {
            return new InAppDesc[size];
        }
    };
}
