/*
 * Shows the device's total and available memory and, when the kill button is pressed, asks the
 * system to kill the background processes of each running app it can resolve to a package, then
 * refreshes the available figure. onCreate builds the ad, interstitial, premium and stat helpers
 * from the application's promotion object, applies the theme colour, locks the orientation and
 * fills the readouts. At its end it hands a launch file with the amk extension to the premium
 * helper. The kill button reaches deleteAllTasks, which rebuilds taskList through
 * fetchRunningTasks, calls deleteTask per entry and schedules a refresh. Premium status decides
 * whether the banner, the featured-app image and the premium menu item appear.
 */
package com.pelvivia.rambooster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ape.apps.library.AnalyticsHelper;
import com.ape.apps.library.ApeAppsPromotion;
import com.ape.apps.library.ApeMarketStatLogger;
import com.ape.apps.library.BannerAdHelper;
import com.ape.apps.library.FeaturedApp;
import com.ape.apps.library.InterstitialHelper;
import com.ape.apps.library.LaunchFileHelper;
import com.ape.apps.library.ThemeSetter;
import com.pelvivia.apeappsbillinglibrary.PremiumHelper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class RAMBoosterActivity extends AppCompatActivity {

    /**
     * Helpers are created only in onCreate, and the lifecycle overrides call them without null
     * checks, so those overrides rely on onCreate having run first.
     */
    private InterstitialHelper ih;
    private AnalyticsHelper ah;
    private BannerAdHelper bah;
    private PremiumHelper ph;
    private ApeMarketStatLogger amsl;
    private ApeAppsPromotion aap;

    /**
     * Replaced in onCreate by the app_color string; it is later passed to Color.parseColor, so it
     * must hold a colour string that parseColor accepts.
     */
    private String THEME_COLOR = "0";
    private TextView tvTotal;
    private TextView tvAvailable;
    private TextView tvBoosting;
    /**
     * Rebuilt from scratch on every fetchRunningTasks call, so entries from an earlier boost never
     * carry over.
     */
    private ArrayList<TaskItem> taskList;
    /**
     * Assigned in setupElements; setupAdvertising and the premium-upgrade listener both clear it,
     * so both depend on setupElements having run.
     */
    private RelativeLayout adContainer;
    /**
     * Set while reading the launch intent and cleared just before the key file is handed to the
     * premium helper at the end of onCreate.
     */
    private boolean launchedWithLicenseKey = false;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String ADMOB_UNIT_ID;
        String ADMOB_INTERSTITIAL_UNIT_ID;
        String AMAZON_UNITID;
        String FACEBOOK_UNIT_ID;
        String PAYPAL_ID;
        String GPLAY_SUB_ID;
        String GPLAY_PREMIUM_ID;
        String AMAZON_PREMIUM;
        String FACEBOOK_INTERSTITIAL_ID;
        LaunchFileHelper.FileInformationHolder launchInfo = LaunchFileHelper.getFileFromIntent(this, getIntent());

        // Only a launch file whose extension is exactly "amk" counts as a premium key; any other
        // file is ignored.
        if(launchInfo.hasFile && launchInfo.ext.contentEquals("amk")) {
            Log.d(getString(R.string.app_name), "Premium Upgrade Key Detected!");
            launchedWithLicenseKey = true;
        }

        ADMOB_UNIT_ID = getString(R.string.admob_banner);
        ADMOB_INTERSTITIAL_UNIT_ID = getString(R.string.admob_interstitial);
        AMAZON_UNITID = getString(R.string.amazon);
        FACEBOOK_UNIT_ID = getString(R.string.mobfox);
        PAYPAL_ID = getString(R.string.paypal_premium);
        GPLAY_SUB_ID = getString(R.string.gplay_sub);
        THEME_COLOR = getString(R.string.app_color);
        GPLAY_PREMIUM_ID = getString(R.string.gplay_premium);
        FACEBOOK_INTERSTITIAL_ID = getString(R.string.facebook);
        AMAZON_PREMIUM = getString(R.string.amazon_premium);
        FACEBOOK_INTERSTITIAL_ID = getString(R.string.facebook_interstitial);

        /* Get the promotion and analytics helpers from the application */
        RAMBoosterApp app = ((RAMBoosterApp)getApplication());
        final String admobApp = "ca-app-pub-0000000000000000~0000000000";
        aap = app.getApeAppsPromotion();
        ah = app.getAnalyticsHelper();

        Log.d(getString(R.string.app_name),"Launching for Platform #" + aap.getPlatform());

        // Every helper receives the same platform value from the promotion object, which also
        // picks the market label in removeAds.
        bah = new BannerAdHelper(
                this,
                aap.getPlatform(),
                getString(R.string.ape_market_id),
                admobApp,
                ADMOB_UNIT_ID
        );

        ih = new InterstitialHelper(
                this,
                aap.getPlatform(),
                ADMOB_INTERSTITIAL_UNIT_ID,
                "0",
                getString(R.string.ape_market_id)
        );

        ph = new PremiumHelper(
                this,
                aap.getPlatform(),
                PAYPAL_ID,
                GPLAY_SUB_ID,
                GPLAY_PREMIUM_ID,
                AMAZON_PREMIUM);

        amsl = new ApeMarketStatLogger(
                this,
                getString(R.string.ape_market_id),
                aap.getPlatform());
        // Logs the app version as a stat each time the activity is created.
        amsl.logStat(aap.getAppVersion());

        // On upgrade, the sale is tracked and logged at 1.99, and the ad container and featured
        // image are cleared at once, so ads disappear without a restart.
        ph.setOnPremiumUpgradedListener(new PremiumHelper.onPremiumUpgradedListener() {
            @Override
            public void onPremiumUpgraded(String marketplace) {
                ah.trackProductTransaction(getString(R.string.app_name) + " Premium Upgrade", marketplace, 1.99);
                adContainer.removeAllViews();
                findViewById(R.id.featuredImage).setVisibility(View.GONE);
                amsl.logSale("1.99");
            }
        });

        // Analytics
        ah.trackInstall(aap.getMarketName());
        ah.trackScreen(getString(R.string.app_name) + " v" + aap.getAppVersion() + " for Android", true);


        // The helpers' onCreate calls and the theme call run before super.onCreate, so the theme
        // is set before the window and content view are built; the action-bar call needs the bar,
        // so it comes after.
        ih.onCreate();
        ih.setShowNoMessages(true);
        ph.onCreate();
        ThemeSetter.setThemeNoShadow(this, THEME_COLOR);
        super.onCreate(savedInstanceState);
        ThemeSetter.setActionBarNoElevation(this, THEME_COLOR);
        setContentView(R.layout.main);

        /* Lock the device to its current orientation */
        lockOrientation();

        RelativeLayout rl_base = findViewById(R.id.rl_base);
        rl_base.setBackgroundColor(Color.parseColor(THEME_COLOR));
        // Must precede setupAdvertising and the setText calls, because it assigns the TextView
        // fields and adContainer that they use.
        setupElements();
        setupAdvertising();
        tvTotal.setText(getTotalRAM());
        tvAvailable.setText(availableRam());

        /* Use light text if the theme is dark. */
        if(!ThemeSetter.getForegroundDark(THEME_COLOR)) {
            tvTotal.setTextColor(Color.WHITE);
            tvAvailable.setTextColor(Color.WHITE);
        }

        // Offers an update dialog when the promotion helper reports one, and separately a rating
        // prompt when it decides it is time.
        if(aap.updateReady()) {
            aap.presentUpdate(this);
        }

        aap.presentRateIfTime(this);

        // The key file is handled only after the UI and helpers are ready.
        if(launchedWithLicenseKey) {
            launchedWithLicenseKey = false;

            ph.handleLicenseKeyFile(launchInfo.file, getString(R.string.ape_market_id), getString(R.string.app_name));
        }
    }

    @Override
    public void onDestroy() {
        // The banner and premium helpers are released before the activity itself.
        bah.onDestroy();
        ph.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        bah.onPause();
        ih.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        bah.onResume();
        ih.onResume();
        ph.onResume();

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the premium helper before the default handling.
        ph.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the container first so repeated calls never stack a second banner; premium users get
     * neither the banner nor the featured app.
     */
    private void setupAdvertising() {
        adContainer.removeAllViews();

        ImageView featuredImage = findViewById(R.id.featuredImage);
        if (ph.getIsPremium()) {
            featuredImage.setVisibility(View.GONE);
        } else {
            FeaturedApp fa = new FeaturedApp(
                    this,
                    featuredImage,
                    aap.getFeaturePrefix(),
                    getString(R.string.ape_market_id),
                    aap.getPlatform()
            );
            fa.showFeaturedApp();
            bah.showBannerAndBlend(adContainer, ThemeSetter.darkenColor(THEME_COLOR));
        }
    }

    private void setupElements() {
        Typeface readoutFont = Typeface.createFromAsset(getAssets(), "slab.ttf");
        this.tvTotal = findViewById(R.id.tvTotal);
        this.tvAvailable = findViewById(R.id.tvAvailable);
        this.tvBoosting = findViewById(R.id.tvBoosting);
        final ImageView btnKill = findViewById(R.id.killButton);
        this.adContainer = findViewById(R.id.adContainer);

        // Dark grey is the default; onCreate switches both readouts to white when the theme colour
        // needs light text.
        this.tvTotal.setTextColor(Color.DKGRAY);
        this.tvAvailable.setTextColor(Color.DKGRAY);
        this.tvTotal.setTypeface(readoutFont);
        this.tvAvailable.setTypeface(readoutFont);
        this.tvBoosting.setTypeface(readoutFont);

        // Shown only while a boost is running.
        this.tvBoosting.setVisibility(View.GONE);

        btnKill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets the green colour left by the previous boost, so the refreshed figure
                // stands out again.
                tvAvailable.setTextColor(Color.DKGRAY);
                tvBoosting.setVisibility(View.VISIBLE);
                // Posting the work 200 ms later lets the UI thread draw the boosting label before
                // deleteAllTasks runs on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        deleteAllTasks();

                    }
                }, 200);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem premiumMenuItem = menu.findItem(R.id.menu_premium);
        // Premium users never see the upgrade menu entry.
        if(ph.getIsPremium()) {
            premiumMenuItem.setVisible(false);
        }
        return true;
    }

    /**
     * Returns the first line of /proc/meminfo as-is, label included, or null if opening or reading
     * throws an IOException.
     */
    public static String getTotalRAM() {

        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            reader.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return load;
    }

    @SuppressWarnings("deprecation")
    public String availableRam() {
        // Divides the byte count by 1000; for example, 1,500,000,000 available bytes becomes
        // "MemAvailable: \t1500000 kB".
        String theResult = "MemAvailable: \t";
        ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(mi);
        long availMem = mi.availMem;
        availMem = availMem / 1000;
        theResult = theResult + availMem + " kB";

        return theResult;
    }

    @SuppressWarnings("deprecation")
    private void deleteTask(TaskItem taskitem) {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Only background processes are killed; the app's package name comes from the TaskItem
        // built in fetchRunningTasks.
        am.killBackgroundProcesses(taskitem.PackageName);
    }

    private void fetchRunningTasks() {
        this.taskList = new ArrayList<TaskItem>();
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = this.getApplicationContext().getPackageManager();


        // getRunningAppProcesses may return null, which leaves taskList empty so nothing is
        // killed.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {

                String emailProcess = "com.android.email";

                // The email process is killed directly by pid and is never added to taskList.
                if (emailProcess.matches(list.get(i).processName)) {
                    int pid = list.get(i).pid;
                    android.os.Process.killProcess(pid);
                } else {
                    try {
                        // The process name is looked up as a package name; names that are not
                        // installed package names throw and are skipped by the empty catch, so
                        // only resolvable processes are listed.
                        PackageInfo packageInfo = pm.getPackageInfo(list.get(i).processName, 0);
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        TaskItem ti = new TaskItem();
                        ti.ApplicationName = applicationInfo.loadLabel(pm).toString();
                        ti.PackageName = packageInfo.packageName;
                        taskList.add(ti);

                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread; the kill calls are issued one after another before the refresh is
     * scheduled.
     */
    private void deleteAllTasks() {
        fetchRunningTasks();


        for (TaskItem ti : taskList) {
            this.deleteTask(ti);

        }

        Handler handler = new Handler();
        // After 3000 ms the boosting label hides and the available figure is reread and shown in
        // green.
        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                tvBoosting.setVisibility(View.GONE);
                tvAvailable.setText(availableRam());

                tvAvailable.setTextColor(Color.GREEN);

            }
        }, 3000);

    }

    public void showInterstitial(MenuItem v) {
        // The request is tracked even when ih is null and nothing is shown.
        ah.trackEvent("Interstitial", "Requested", getString(R.string.app_name), true);
        if(ih != null) {
            ih.showInterstitial();
        }
    }

    public void goToBlog(MenuItem v) {
        ah.trackEvent("Menu Option", "Selected", "Developers Blog", false);
        Intent viewBlog = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("https://www.developer.example/viewpage.php?p=3"));
        startActivity(viewBlog);
    }

    public void removeAds(MenuItem v) {
        ah.trackEvent("Menu Option", "Selected", "Remove Ads", false);
        if(ph.getIsPremium()) {
            Toast.makeText(this, "You are already using the premium version!", Toast.LENGTH_LONG).show();
        } else {
            // PayPal is the default label; platform "2" yields Google Play and "3" yields Amazon
            // Appstore, and the label is used only for impression tracking.
            String market = "PayPal";
            if (aap.getPlatform().contentEquals("2")) {
                market = "Google Play";
            }
            if (aap.getPlatform().contentEquals("3")) {
                market = "Amazon Appstore";
            }
            ah.trackProductImpression(getString(R.string.app_name), market);
            // Hands the upgrade at 1.99 to the premium helper; a successful upgrade reaches the
            // listener registered in onCreate.
            ph.removeAds("1.99");
        }
    }

    /**
     * Pins the activity to the orientation it currently shows, so a rotation never recreates it
     * and reruns onCreate.
     */
    @SuppressLint("NewApi")
    private void lockOrientation() {
        Display display = getWindowManager().getDefaultDisplay();

        int rotation = display.getRotation();

        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;

        // Combines rotation with aspect to handle devices whose natural orientation differs; for
        // example, ROTATION_90 with a 1920×1080 size gives landscape, while ROTATION_90 with
        // 1080×1920 gives reverse portrait.
        switch (rotation) {

            case Surface.ROTATION_90:

                if (width > height)

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                else

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

                break;
            case Surface.ROTATION_180:
                if (height > width)

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

                else

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                if (width > height)

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                else

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                if (height > width)

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                else

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }
}
