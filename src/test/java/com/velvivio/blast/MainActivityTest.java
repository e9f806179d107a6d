/*
 * Smoke test that one start gives the right package, app name, launcher icons and background
 * color, ad ids 1 and 2 from the shipped config, and a catalogue price in billing.
 */
package com.velvivio.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belvalix.admobsdk.BananaCommonCenter;
import com.belvalix.iap.IAPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsTheGame() throws Exception {
        MainActivity activity = Launch.start().get();

        assertEquals("com.velvivio.blast", activity.getPackageName());
        assertEquals("Blast", activity.getString(R.string.app_name));
        assertNotNull(activity.getDrawable(R.mipmap.ic_launcher));
        assertNotNull(activity.getDrawable(R.mipmap.ic_launcher_round));
        assertNotNull(activity.getDrawable(R.mipmap.ic_launcher_foreground));
        // getColor returns ARGB, so the opaque color carries the 0xFF alpha byte in its top byte.
        assertEquals(0xFF1E3A8A, activity.getColor(R.color.ic_launcher_background));
        assertEquals(Set.of("1", "2"), BananaCommonCenter.platforms.get(0).mapAdapter.keySet());
        assertEquals("$0.99", IAPUtils.billingManager.getPrice("billiards_pooking_release_stick_1001"));
    }
}
