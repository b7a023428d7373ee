/* The maker's theme helper, which no registry serves: themes a screen after one colour. */
package com.ape.apps.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.appcompat.R;

public class ThemeSetter {

    /** An AppCompat theme: light where the colour takes dark text, else dark. */
    public static void setThemeNoShadow(Activity activity, String color) {
        activity.setTheme(getForegroundDark(color) ? R.style.Theme_AppCompat_Light : R.style.Theme_AppCompat);
    }

    public static void setActionBarNoElevation(AppCompatActivity activity, String color) {
        ActionBar bar = activity.getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        bar.setElevation(0);
    }

    /** True where the colour is light enough for dark text on it. */
    public static boolean getForegroundDark(String color) {
        int c = Color.parseColor(color);
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) > 160;
    }

    /** The colour at four fifths of its brightness. */
    public static int darkenColor(String color) {
        int c = Color.parseColor(color);
        return Color.rgb(Color.red(c) * 4 / 5, Color.green(c) * 4 / 5, Color.blue(c) * 4 / 5);
    }
}
