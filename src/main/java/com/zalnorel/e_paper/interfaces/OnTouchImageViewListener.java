/*
 * Callback contract whose single method, onMove, takes no arguments and returns nothing.
 */
package com.zalnorel.e_paper.interfaces;

public interface OnTouchImageViewListener {
    void onMove();
}
