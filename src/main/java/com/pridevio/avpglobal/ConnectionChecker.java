/*
 * Reports whether ConnectivityManager has an active network that is connected; isNetworkAvailable
 * and isConnected return the same answer as isConnectingToInternet.
 */
package com.pridevio.avpglobal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active network is connected. The screens ask it under three names.
 */
public class ConnectionChecker {

    Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and this returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnectingToInternet();
    }

    public boolean isConnected() {
        return isConnectingToInternet();
    }
}
