/*
 * Reports whether any network the device knows about is currently connected.
 */
package com.renvenix.britannia.farmerapp.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet {

    //checks if the device is connected to any network. call the static method
    public static boolean isNetworkConnected(Context context) {

        boolean flag = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            // Stops at the first connected network; returns false when the connectivity service is
            // unavailable or no listed network is connected.
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                if (info.isConnected() == true) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
