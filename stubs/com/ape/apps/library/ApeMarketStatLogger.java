/* Stand-in for the maker's market statistics library, which no registry serves: it logs each stat. */
package com.ape.apps.library;

import android.content.Context;
import android.util.Log;

public class ApeMarketStatLogger {

    private static final String TAG = "ApeMarketStatLogger";

    public ApeMarketStatLogger(Context context, String marketId, String platform) {
    }

    public void logStat(String version) {
        Log.i(TAG, "stat " + version);
    }

    public void logSale(String price) {
        Log.i(TAG, "sale " + price);
    }
}
