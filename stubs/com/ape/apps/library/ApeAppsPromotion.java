/*
 * Stand-in for the maker's promotion library (platform, updates, rating prompt), which no registry
 * serves. There is no update server here: no update is ever ready, and the prompts are only logged.
 */
package com.ape.apps.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApeAppsPromotion {

    private static final String TAG = "ApeAppsPromotion";
    private final Context context;
    private final String market;

    public ApeAppsPromotion(Context context, String market) {
        this.context = context;
        this.market = market;
    }

    /** "2" for Google Play, "3" for the Amazon Appstore, "1" for any other market. */
    public String getPlatform() {
        return market.equals("gplay") ? "2" : market.equals("amazon") ? "3" : "1";
    }

    public String getMarketName() {
        return market;
    }

    public String getFeaturePrefix() {
        return market;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public boolean updateReady() {
        Log.i(TAG, "update check: no update server here");
        return false;
    }

    public void presentUpdate(Activity activity) {
        Log.i(TAG, "update prompt");
    }

    public void presentRateIfTime(Activity activity) {
        Log.i(TAG, "rate prompt");
    }
}
