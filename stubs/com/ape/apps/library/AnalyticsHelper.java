/*
 * Stand-in for the maker's analytics library, which no registry serves: it logs each hit it is
 * given and sends nothing.
 */
package com.ape.apps.library;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";

    public AnalyticsHelper(Context context) {
    }

    public void trackInstall(String market) {
        Log.i(TAG, "install " + market);
    }

    public void trackScreen(String screen, boolean flag) {
        Log.i(TAG, "screen " + screen);
    }

    public void trackEvent(String category, String action, String label, boolean flag) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }

    public void trackProductImpression(String product, String market) {
        Log.i(TAG, "impression " + product + " " + market);
    }

    public void trackProductTransaction(String product, String market, double price) {
        Log.i(TAG, "transaction " + product + " " + market + " " + price);
    }
}
