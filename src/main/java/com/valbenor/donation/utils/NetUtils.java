/*
 * Judges the active network by type: any connected non-mobile network counts as fast, mobile data
 * only when its subtype is not one of the slow ones listed.
 */
package com.valbenor.donation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    /**
     * True on Wi-Fi, Ethernet and 3G or faster mobile data.
     */
    public static boolean isConnectedFast(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as slow.
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            // An unknown subtype is treated as slow.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            // Any subtype not listed, newer ones included, counts as fast.
            default:
                return true;
        }
    }
}
