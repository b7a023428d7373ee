/*
 * Robolectric tests of RAMBoosterActivity against library stubs whose calls mostly end in log
 * lines, so checks read logcat through ShadowLog or inspect views, toasts and started intents.
 * Each test prepares memory, processes or premium state through shadows and the stub's static
 * switches, launches the activity, then drives it by clicks, menu actions and the main looper's
 * clock. Both static stores outlive a single test, which is why setUp resets them.
 */
package com.pelvivia.rambooster;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.ape.apps.library.ApeAppsPromotion;
import com.ape.apps.library.ThemeSetter;
import com.pelvivia.apeappsbillinglibrary.PremiumHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering KillRecorder here replaces Robolectric's ActivityManager shadow for every test in
 * the class, so the activity's kill calls land in its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RAMBoosterActivityTest.KillRecorder.class)
public class RAMBoosterActivityTest {

    /** Keeps every package handed to killBackgroundProcesses, where Robolectric keeps the last. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it gathers calls from any activity in the JVM and keeps their order and
         * duplicates.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private RAMBoosterApp app;
    private ShadowActivityManager am;

    @Before
    public void setUp() {
        // PremiumHelper's premium switch is a static field; a test that turned it on would
        // otherwise leak into the next.
        PremiumHelper.setPremiumForTest(false);
        KillRecorder.killed.clear();
        // The cast holds because Robolectric builds the manifest's application class.
        app = (RAMBoosterApp) RuntimeEnvironment.getApplication();
        // Memory and processes set on this shadow are what the activity reads, even after launch,
        // as the boost test shows.
        am = shadowOf(app.getSystemService(ActivityManager.class));
    }

    /**
     * A null file gives a plain ACTION_MAIN start, otherwise a VIEW intent with a file URI, the
     * route the licence-file test uses; setup() runs the activity to resumed and visible.
     */
    private static RAMBoosterActivity launch(String file) {
        Intent intent = file == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)));
        return Robolectric.buildActivity(RAMBoosterActivity.class, intent).setup().get();
    }

    /**
     * Only availMem is set; every other MemoryInfo field stays zero.
     */
    private void setAvailableMemory(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        am.setMemoryInfo(memory);
    }

    /**
     * True when any log line under the tag equals the message exactly; the stubs report their
     * calls this way.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Each call builds a new menu and runs onCreateOptionsMenu on it, so item visibility reflects
     * the premium state at that moment.
     */
    private static Menu menu(RAMBoosterActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Advances the paused main looper's clock by millis, running each task that comes due in that
     * span; the boost's delays depend on it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The banner stub adds one view per showBannerAndBlend call, so 1 means a banner and 0 none.
     */
    private static int ads(RAMBoosterActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount();
    }

    @Test
    public void launchShowsThemedReadouts() {
        // 1,500,000,000 bytes reads as 1500000 kB below, so the readout divides by 1000, not 1024
        // (which would give 1464843).
        setAvailableMemory(1_500_000_000L);
        RAMBoosterActivity activity = launch(null);
        TextView available = activity.findViewById(R.id.tvAvailable);

        assertTrue(((TextView) activity.findViewById(R.id.tvTotal)).getText().toString().startsWith("MemTotal:"));
        assertEquals("MemAvailable: \t1500000 kB", available.getText().toString());
        // #1A237E weighs 0.299*26 + 0.587*35 + 0.114*126 ≈ 42.7, under ThemeSetter's threshold of
        // 160, so the colour counts as dark and the readout is white.
        assertEquals(Color.WHITE, available.getCurrentTextColor());
        assertEquals(Color.parseColor("#1A237E"),
                ((ColorDrawable) activity.findViewById(R.id.rl_base).getBackground()).getColor());
        assertEquals(0f, activity.getSupportActionBar().getElevation(), 0f);
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // These three lines come from the stubs: the screen hit, the market stat with the app
        // version, and the rating prompt.
        assertTrue(logged("AnalyticsHelper", "screen RAM Booster v3.9.0 for Android"));
        assertTrue(logged("ApeMarketStatLogger", "stat 3.9.0"));
        assertTrue(logged("ApeAppsPromotion", "rate prompt"));
    }

    @Test
    public void boostKillsInstalledPackagesAndReadsMemoryAgain() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Three processes share pid 1; com.example.a:remote is a second process of package
        // com.example.a.
        for (String name : new String[] {"com.example.a", "com.example.a:remote", "com.example.b"}) {
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 1, null));
        }
        // This package is never installed.
        processes.add(new ActivityManager.RunningAppProcessInfo("com.android.email", 42, null));
        am.setProcesses(processes);
        for (String name : new String[] {"com.example.a", "com.example.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        RAMBoosterActivity activity = launch(null);
        TextView available = activity.findViewById(R.id.tvAvailable);
        View boosting = activity.findViewById(R.id.tvBoosting);
        // Set after launch, so the readout shows 2000 kB only once the boost reads memory again.
        setAvailableMemory(2_000_000L);

        activity.findViewById(R.id.killButton).performClick();
        // The boosting label appears at once, before any kill.
        assertEquals(View.VISIBLE, boosting.getVisibility());
        // The kills are posted 200 ms after the click: nothing at 199 ms, both at 200.
        idle(199);
        assertTrue(KillRecorder.killed.isEmpty());
        idle(1);
        // Each installed package is killed once, in process-list order; the :remote process adds
        // no entry.
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), KillRecorder.killed);
        // The uninstalled package is missing from the kill list; its process is ended by pid
        // instead.
        assertTrue(ShadowProcess.wasKilled(42));
        // By 3200 ms the boost has ended: label hidden, memory read again, readout green.
        idle(3000);
        assertEquals(View.GONE, boosting.getVisibility());
        assertEquals("MemAvailable: \t2000 kB", available.getText().toString());
        assertEquals(Color.GREEN, available.getCurrentTextColor());
        // A new click turns the readout dark grey while the next boost runs.
        activity.findViewById(R.id.killButton).performClick();
        assertEquals(Color.DKGRAY, available.getCurrentTextColor());
    }

    @Test
    public void noRunningProcessListKillsNothing() {
        am.setProcesses(new ArrayList<>()); // Robolectric answers an empty list with null.
        RAMBoosterActivity activity = launch(null);
        activity.findViewById(R.id.killButton).performClick();
        // Even with no process list the boost runs to its end and marks the readout green.
        idle(3200);
        assertTrue(KillRecorder.killed.isEmpty());
        assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.tvAvailable)).getCurrentTextColor());
    }

    @Test
    public void adsShowOnlyWhenNotPremium() {
        RAMBoosterActivity activity = launch(null);
        View banner = ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0);
        assertEquals(1, ads(activity));
        // The banner blends with the theme colour at four fifths brightness: #1A237E gives rgb(20,
        // 28, 100) by integer division.
        assertEquals(ThemeSetter.darkenColor("#1A237E"), ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.featuredImage).getVisibility());

        // Relaunched with the flag on, the activity builds no banner and hides the featured image.
        PremiumHelper.setPremiumForTest(true);
        activity = launch(null);
        assertEquals(0, ads(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.featuredImage).getVisibility());
    }

    @Test
    public void premiumEntryIsHiddenForPremiumUser() {
        RAMBoosterActivity activity = launch(null);
        assertTrue(menu(activity).findItem(R.id.menu_premium).isVisible());
        PremiumHelper.setPremiumForTest(true);
        assertFalse(menu(activity).findItem(R.id.menu_premium).isVisible());
    }

    @Test
    public void removeAdsHandsThePurchaseOnOrSaysPremium() {
        Menu menu = menu(launch(null));
        // Not premium: the impression names Google Play for this build's market, and the purchase
        // goes to removeAds at 1.99.
        menu.performIdentifierAction(R.id.menu_premium, 0);
        assertTrue(logged("AnalyticsHelper", "impression RAM Booster Google Play"));
        assertTrue(logged("PremiumHelper", "purchase at 1.99: no store here, still unpaid"));

        PremiumHelper.setPremiumForTest(true);
        // Same item with the flag on: a toast instead of a purchase.
        menu.performIdentifierAction(R.id.menu_premium, 0);
        assertEquals("You are already using the premium version!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsNamesTheMarketOfOtherPlatforms() {
        for (String market : new String[] {"amazon", "web"}) {
            // The activity reads this field on its next launch; the stub reports platform 3 for
            // amazon and 1 for web.
            app.aap = new ApeAppsPromotion(app, market);
            menu(launch(null)).performIdentifierAction(R.id.menu_premium, 0);
        }
        assertTrue(logged("AnalyticsHelper", "impression RAM Booster Amazon Appstore"));
        // The activity names a web market as PayPal.
        assertTrue(logged("AnalyticsHelper", "impression RAM Booster PayPal"));
    }

    @Test
    public void interstitialMenuShowsAnAd() {
        menu(launch(null)).performIdentifierAction(R.id.menu_interstitial, 0);
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blogMenuOpensTheBlog() {
        RAMBoosterActivity activity = launch(null);
        menu(activity).performIdentifierAction(R.id.menu_blog, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.developer.example/viewpage.php?p=3", started.getDataString());
    }

    @Test
    public void premiumUpgradeRemovesTheAds() {
        RAMBoosterActivity activity = launch(null);
        // Fires the listener of the PremiumHelper built last, the one this activity registered, so
        // it must follow a launch.
        PremiumHelper.upgradeForTest("Google Play");
        assertEquals(0, ads(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.featuredImage).getVisibility());
        // The listener also reports the sale at 1.99.
        assertTrue(logged("ApeMarketStatLogger", "sale 1.99"));
    }

    @Test
    public void onlyAnAmkFileReachesTheLicenceCheck() {
        // key.amk reaches the licence check, which the stub refuses for every key, so the banner
        // stays.
        assertEquals(1, ads(launch("key.amk")));
        // The extension match is case-sensitive: AMK is ignored, as is txt.
        launch("key.AMK");
        launch("notes.txt");
        // The logged path is absolute, so the pattern allows any prefix before /key.amk.
        assertEquals(1, ShadowLog.getLogsForTag("PremiumHelper").stream()
                .filter(item -> item.msg.matches("licence key .*/key.amk refused")).count());
        // Only one licence line in all, so neither of the other two files reached the check.
        assertEquals(1, ShadowLog.getLogsForTag("PremiumHelper").stream()
                .filter(item -> item.msg.startsWith("licence")).count());
    }

    @Test
    public void darkTextOnlyOnLightColours() {
        // #FFEB3B weighs 0.299*255 + 0.587*235 + 0.114*59 ≈ 220.9, over 160, so it takes dark
        // text.
        assertTrue(ThemeSetter.getForegroundDark("#FFEB3B"));
        assertFalse(ThemeSetter.getForegroundDark("#1A237E"));
    }
}
