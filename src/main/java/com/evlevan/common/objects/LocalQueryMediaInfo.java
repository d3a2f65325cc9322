package com.evlevan.common.objects;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A query on the device's media library: which tracks, in which order.
 */
public final class LocalQueryMediaInfo implements Parcelable {

    public final Uri uri;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

    public LocalQueryMediaInfo(Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public Cursor query(ContentResolver resolver, String[] projection) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(selection);
        dest.writeStringArray(selectionArgs);
        dest.writeString(sortOrder);
    }

    public static final Creator<LocalQueryMediaInfo> CREATOR = new Creator<LocalQueryMediaInfo>() {
        @Override
        public LocalQueryMediaInfo createFromParcel(Parcel in) {
            return new LocalQueryMediaInfo(in.<Uri>readParcelable(Uri.class.getClassLoader()), in.readString(),
                    in.createStringArray(), in.readString());
        }

        @Override
        public LocalQueryMediaInfo[] newArray(int size) {
            return new LocalQueryMediaInfo[size];
        }
    };
}
