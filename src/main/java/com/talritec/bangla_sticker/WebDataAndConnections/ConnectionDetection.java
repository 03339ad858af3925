/*
 * True only when ConnectivityManager reports an active network that is connected; it does not
 * check whether any server is reachable.
 */
package com.talritec.bangla_sticker.WebDataAndConnections;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetection {
    private Context context;

    public ConnectionDetection(Context context) {
        this.context = context;
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, for example with
        // every radio off.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
