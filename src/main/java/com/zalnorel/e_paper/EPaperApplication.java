/*
 * Keeps a static reference to the running Application, set in onCreate, and registers a
 * ConnectivityReceiver for connectivity broadcasts; setConnectivityListener writes into that
 * receiver class's static field, so only the most recently set listener is held.
 */
package com.zalnorel.e_paper;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class EPaperApplication extends Application {

    private static EPaperApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // From API 24 on, connectivity changes reach only a receiver registered at run time.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized EPaperApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
