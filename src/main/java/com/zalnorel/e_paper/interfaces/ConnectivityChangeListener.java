/*
 * Callback contract that reports a change in network connection as a single connected-or-not flag.
 */
package com.zalnorel.e_paper.interfaces;

public interface ConnectivityChangeListener {
    void onNetworkConnectionChanged(boolean isConnected);
}
