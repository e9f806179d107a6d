/*
 * Tests of the start-up configuration path. They check the online config that Launch writes, the
 * "RedData" preferences where values persist, the documents the game server received, and which ad
 * ids the platform ends up with. The cases are a first launch, a server that refuses connections,
 * a second launch that uses the cache, a forced upgrade prompt, and malformed values that affect
 * only their own setting.
 */
package com.velvivio.blast;

import static com.velvivio.blast.Launch.got;
import static com.velvivio.blast.Launch.logged;
import static com.velvivio.blast.Launch.server;
import static com.velvivio.blast.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belvalix.admobsdk.BananaCommonCenter;
import com.cyvebex.all.Language;
import com.cyvebex.all.RedData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static SharedPreferences stored() {
        // This is the preferences file the app reads and writes, so tests seed and inspect it
        // directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("RedData", Context.MODE_PRIVATE);
    }

    private static Set<String> adIds() {
        // The ad ids show which ad config was applied: 1 and 2 come from the shipped asset, and 3
        // and 4 come from the server.
        return BananaCommonCenter.platforms.get(0).mapAdapter.keySet();
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void firstLaunchAppliesTheOnlineConfig() throws Exception {
        stored().edit().putString("userGrade", "3").commit();
        long before = System.currentTimeMillis();
        start();

        assertTrue(RedData.mIsStatistics);
        // With no uuid yet, the four-letter text "null" is both stored and sent in updateAdId.
        assertEquals("null", stored().getString("uuid", ""));
        String levelData = stored().getString("levelData", "");
        assertEquals("0", new JSONObject(levelData).getString("level"));
        assertEquals(30, RedData.mAdClickNoAdTime);
        assertEquals(3, RedData.mUmengDay);
        assertTrue(RedData.mIsShowAdPromptNum);
        // The ADelicious call and fbr_noAdHours both depend on statcfg, and the last test shows
        // that an empty statcfg drops both.
        assertEquals(List.of("ADelicious.nativeIsDelicious3(2,5)"), got("ADelicious."));
        assertEquals(24, stored().getInt("fbr_noAdHours", 0));
        long noAdEnd = Long.parseLong(stored().getString("fbr_noAdEndTime", "0"));
        // The end time is 24 hours after start, so it lies between the clock before start plus
        // 86,400,000 ms and the clock now plus 86,400,000 ms.
        assertTrue(noAdEnd >= before + 24 * 3600000L && noAdEnd <= System.currentTimeMillis() + 24 * 3600000L);

        JSONObject adId = new JSONObject(server().documents.get("updateAdId"));
        assertEquals("null", adId.getString("uuid"));
        // On first launch the shipped assets/adData.json goes to the server unchanged.
        assertEquals(asset("adData.json"), adId.getString("adData"));
        assertEquals(levelData, new JSONObject(server().documents.get("updateLevelData")).getString("levelData"));
        assertTrue(RedData.mIsNetSuccess);
        assertEquals(Set.of("1", "2"), adIds());
        // With the default config no upgrade prompt appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverDownKeepsTheShippedAdsAndFetchesTotals() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing it at once means connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Launch.config("serverUrl", "http://127.0.0.1:" + closedPort + "/");
        Robolectric.buildActivity(MainActivity.class).setup();
        // No level data can arrive, so the test waits for the log line written once the network
        // result is known.
        Launch.await(() -> logged("", "mIsNetSuccess.."));

        assertFalse(RedData.mIsNetSuccess);
        // The shipped ads 1 and 2 still load when the server cannot be reached.
        assertEquals(Set.of("1", "2"), adIds());
    }

    @Test
    public void laterLaunchUsesTheCacheAndTheServerAdData() throws Exception {
        start();
        // A uuid stored between the two starts must be read back by the second launch.
        stored().edit().putString("uuid", "device-42").commit();
        ShadowLog.clear();
        // The second start is not a first launch, so the cached config and the server's adData
        // apply.
        start();
        // The test waits for ad 4, which exists only in the server's ad data.
        Launch.await(() -> !got("AdAdapter.onSdkAdLoaded(\"4\")").isEmpty());

        assertTrue(logged("ScheduledExecutorService", "加载um数据"));
        assertFalse(RedData.mIsFirstLaunch);
        assertEquals("device-42", RedData.mUuid);
        assertEquals(server().documents.get("adData"), RedData.mAdData);
        assertEquals(Set.of("3", "4"), adIds());
        // The IronSource app key also comes from the server's ad data.
        assertTrue(logged("IronSource", "initISDemandOnly server_iron_key INTERSTITIAL"));
    }

    @Test
    public void forcedUpgradeOpensTheStorePage() throws Exception {
        // qiangtuiSwitch forces the upgrade prompt, and dataTransform shows that the value is
        // still stored while the prompt is up.
        MainActivity activity = start("qiangtuiSwitch", "true", "dataTransform", "transfer-1").get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(Language.prompt, shadowOf(prompt).getTitle());
        assertEquals(Language.updateContent, shadowOf(prompt).getMessage());
        // Because the dialog is not cancelable, Back or an outside tap does not close it.
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("transfer-1", stored().getString("dataTransform", ""));

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a market URI for this package and dismisses the prompt.
        assertEquals("market://details?id=com.velvivio.blast",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void malformedValueSkipsOnlyItsOwnStep() throws Exception {
        // Preset so the test shows that an unparsable umengDay leaves the earlier value in place.
        RedData.mUmengDay = 7;
        // "soon" is not a number and statcfg is empty, while adClickNoAdSec and isStatistics are
        // valid and must still apply.
        start("umengDay", "soon", "statcfg", "", "adClickNoAdSec", "45", "isStatistics", "false");

        assertEquals(7, RedData.mUmengDay);
        assertEquals(45, RedData.mAdClickNoAdTime);
        assertEquals(List.of(), got("ADelicious."));
        assertFalse(stored().contains("fbr_noAdHours"));
        assertFalse(RedData.mIsStatistics);
        // No levelData is stored in this run, while the first-launch test with statistics on does
        // store it.
        assertFalse(stored().contains("levelData"));
        assertEquals("null", stored().getString("uuid", ""));
        assertEquals(Set.of("1", "2"), adIds());
    }
}
