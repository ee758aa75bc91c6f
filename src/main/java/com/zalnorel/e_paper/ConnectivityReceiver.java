/*
 * Turns each connectivity broadcast into a single connected-or-not flag and passes it to whichever
 * listener the static field holds. The receiver keeps no other state, so the flag reflects only
 * the active network at the moment of the broadcast.
 */
package com.zalnorel.e_paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnorel.e_paper.interfaces.ConnectivityChangeListener;

/**
 * Tells the listener set through EPaperApplication.setConnectivityListener of each connectivity
 * change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static so every receiver instance reaches the same listener; it is null while no listener is
     * set.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the NetworkInfo is null, which counts as disconnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener extends ConnectivityChangeListener {
    }
}
