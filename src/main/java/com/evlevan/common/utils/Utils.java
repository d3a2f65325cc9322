package com.evlevan.common.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
