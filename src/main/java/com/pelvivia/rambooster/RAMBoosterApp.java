/*
 * Builds the promotion helper for the build's market flavor and the analytics helper when the
 * process starts, and hands both out through getters.
 */
package com.pelvivia.rambooster;

import android.app.Application;

import com.ape.apps.library.AnalyticsHelper;
import com.ape.apps.library.ApeAppsPromotion;

public class RAMBoosterApp extends Application {

    /**
     * Package-visible: a test replaces it to switch the market the activity sees.
     */
    ApeAppsPromotion aap;
    AnalyticsHelper ah;

    @Override
    public void onCreate() {
        super.onCreate();
        aap = new ApeAppsPromotion(this, BuildConfig.FLAVOR_market);
        ah = new AnalyticsHelper(this);
    }

    public ApeAppsPromotion getApeAppsPromotion() {
        return aap;
    }

    public AnalyticsHelper getAnalyticsHelper() {
        return ah;
    }
}
