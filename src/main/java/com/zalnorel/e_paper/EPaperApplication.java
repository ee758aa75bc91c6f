package com.zalnorel.e_paper;

import android.app.Application;

public class EPaperApplication extends Application {

    private static EPaperApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the platform creates the application; getInstance returns null before onCreate
        // runs.
        mInstance = this;
    }

    public static synchronized EPaperApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
