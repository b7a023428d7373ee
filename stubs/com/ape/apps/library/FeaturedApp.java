/*
 * Stand-in for the maker's featured app promotion, which no registry serves: it shows the featured
 * image that the layout holds.
 */
package com.ape.apps.library;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class FeaturedApp {

    private final ImageView image;

    public FeaturedApp(Activity activity, ImageView image, String prefix, String marketId, String platform) {
        this.image = image;
    }

    public void showFeaturedApp() {
        Log.i("FeaturedApp", "featured app shown");
        image.setVisibility(View.VISIBLE);
    }
}
