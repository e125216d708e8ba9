/*
 * Reads the active network from ConnectivityManager and reduces it to a code: 0 for Wi-Fi,
 * Ethernet or WiMAX, 1 for mobile, 3 for none or anything else; isNetworkConnected tests for a
 * code other than 3.
 */
package com.bin.data.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络检测类
 */
public class NetworkStatus {

    /**
     * 判断有无网络
     *
     * @param context Context
     * @return true为有网络，false为无网络
     */
    public static boolean isNetworkConnected(Context context) {
        // Code 2 is never produced, so this is true only for codes 0 and 1.
        return NetworkStatus.netType(context) != 3;
    }

    /**
     * netType
     *
     * @return 返回网络的类型
     * 0是wifi（含以太网、WiMAX） 1是移动网络 3为无网络或未知
     */
    public static int netType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return 3;
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIMAX:
                return 0;
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            default:
                // Other types, such as Bluetooth, give 3, so isNetworkConnected returns false for
                // them.
                return 3;
        }

    }
}
