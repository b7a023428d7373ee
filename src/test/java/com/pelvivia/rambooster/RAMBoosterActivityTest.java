package com.pelvivia.rambooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.pelvivia.apeappsbillinglibrary.PremiumHelper;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RAMBoosterActivityTest {

    private RAMBoosterApp app;

    @Before
    public void setUp() {
        PremiumHelper.setPremiumForTest(false);
        app = (RAMBoosterApp) RuntimeEnvironment.getApplication();
    }

    private RAMBoosterActivity launch(Intent intent) {
        return Robolectric.buildActivity(RAMBoosterActivity.class, intent).setup().get();
    }

    private void setAvailableMemory(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchShowsThemedReadouts() {
        setAvailableMemory(1_500_000_000L);
        RAMBoosterActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        TextView total = activity.findViewById(R.id.tvTotal);
        TextView available = activity.findViewById(R.id.tvAvailable);

        assertTrue(total.getText().toString().startsWith("MemTotal:"));
        assertEquals("MemAvailable: \t1500000 kB", available.getText().toString());
        assertEquals(Color.WHITE, available.getCurrentTextColor());
        assertEquals(Color.parseColor("#1A237E"),
                ((ColorDrawable) activity.findViewById(R.id.rl_base).getBackground()).getColor());
        assertEquals(0f, activity.getSupportActionBar().getElevation(), 0f);
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBoosting).getVisibility());
        assertTrue(logs("AnalyticsHelper").contains("install gplay"));
        assertTrue(logs("AnalyticsHelper").contains("screen RAM Booster v3.9.0 for Android"));
        assertTrue(logs("ApeMarketStatLogger").contains("stat 3.9.0"));
        assertTrue(logs("ApeAppsPromotion").contains("rate prompt"));
    }
}
