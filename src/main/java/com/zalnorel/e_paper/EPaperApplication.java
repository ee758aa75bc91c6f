package com.zalnorel.e_paper;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class EPaperApplication extends Application {

    private static EPaperApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the platform creates the application; getInstance returns null before onCreate
        // runs.
        mInstance = this;
        // Apps targeting API 24 and later get this broadcast only through a receiver registered here.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized EPaperApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
