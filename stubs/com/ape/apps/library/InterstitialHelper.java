/* Stand-in for the maker's interstitial ad library, which no registry serves: an ad is a toast. */
package com.ape.apps.library;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class InterstitialHelper {

    private static final String TAG = "InterstitialHelper";
    private final Activity activity;

    public InterstitialHelper(Activity activity, String platform, String unitId, String secondUnitId, String marketId) {
        this.activity = activity;
    }

    public void setShowNoMessages(boolean showNoMessages) {
    }

    public void showInterstitial() {
        Log.i(TAG, "interstitial shown");
        Toast.makeText(activity, "Interstitial ad", Toast.LENGTH_SHORT).show();
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }
}
