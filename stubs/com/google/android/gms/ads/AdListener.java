/*
 * Stand-in for the ad service's SDK (no ad network here): what a banner reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
