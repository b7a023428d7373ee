/*
 * Stand-in for the maker's banner ad library, which no registry serves: the banner is one plain
 * view with the word "Ad" in the blend colour.
 */
package com.ape.apps.library;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BannerAdHelper {

    private static final String TAG = "BannerAdHelper";
    private final Activity activity;

    public BannerAdHelper(Activity activity, String platform, String marketId, String appId, String unitId) {
        this.activity = activity;
    }

    public void showBannerAndBlend(RelativeLayout container, int color) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(0, 24, 0, 24);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(color);
        container.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
