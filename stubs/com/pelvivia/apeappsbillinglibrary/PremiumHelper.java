/*
 * Stand-in for the maker's billing and licence library, which no registry serves. There is no store
 * or licence server here: it answers unpaid, buys nothing and refuses every licence key. Only a
 * test's own call (setPremiumForTest, upgradeForTest) makes it premium or reports an upgrade.
 */
package com.pelvivia.apeappsbillinglibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class PremiumHelper {

    public interface onPremiumUpgradedListener {
        void onPremiumUpgraded(String marketplace);
    }

    private static final String TAG = "PremiumHelper";
    private static boolean premiumForTest;
    private static PremiumHelper last;
    private final Activity activity;
    private onPremiumUpgradedListener listener;

    public PremiumHelper(Activity activity, String platform, String paypalId, String gplaySubId,
                         String gplayPremiumId, String amazonPremiumId) {
        this.activity = activity;
        last = this;
    }

    public static void setPremiumForTest(boolean premium) {
        premiumForTest = premium;
    }

    public static void upgradeForTest(String marketplace) {
        premiumForTest = true;
        last.listener.onPremiumUpgraded(marketplace);
    }

    public void setOnPremiumUpgradedListener(onPremiumUpgradedListener listener) {
        this.listener = listener;
    }

    public boolean getIsPremium() {
        return premiumForTest;
    }

    public void removeAds(String price) {
        Log.i(TAG, "purchase at " + price + ": no store here, still unpaid");
    }

    public void handleLicenseKeyFile(File file, String marketId, String appName) {
        Log.i(TAG, "licence key " + file + " refused");
        Toast.makeText(activity, "This license key could not be verified.", Toast.LENGTH_LONG).show();
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }
}
