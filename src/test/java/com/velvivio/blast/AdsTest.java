/*
 * Robolectric tests of the ad layer. Each test starts the app through Launch.start, then checks
 * the calls the game received under the prefix "AdAdapter." and the log lines tagged IronSource or
 * HeliumSdk. They cover routing of IronSource callbacks by instance id, showing interstitials and
 * rewarded videos when loaded and when not, the no-fill flag on load errors, Helium start with and
 * without credentials, and forwarding of pause and resume.
 */
package com.velvivio.blast;

import static com.velvivio.blast.Launch.game;
import static com.velvivio.blast.Launch.got;
import static com.velvivio.blast.Launch.logged;
import static com.velvivio.blast.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalix.admobsdk.BananaCommonCenter;
import com.cyvebex.all.RedData;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterIronSource;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** The game's calls for one ad id, by event. */
    private static List<String> events(String... eventsAndIds) {
        // Arguments are read two at a time, event then id: events("onSdkAdLoaded", "1") gives
        // AdAdapter.onSdkAdLoaded("1"). An odd count throws ArrayIndexOutOfBoundsException on the
        // last event.
        List<String> calls = new ArrayList<>();
        for (int i = 0; i < eventsAndIds.length; i += 2) {
            calls.add("AdAdapter." + eventsAndIds[i] + "(\"" + eventsAndIds[i + 1] + "\")");
        }
        return calls;
    }

    /** Registers an ad under an id that was never loaded. */
    private static AdAdapter notLoaded(AdAdapter ad, String id) {
        // The same adapter object is reused under a new id and stays in the map under its old key
        // too, so both keys point to one adapter whose adId is now the new id.
        ad.adId = id;
        // Platform 0 is the IronSource platform built from the shipped ad config, as the cast in
        // videoRewardsOnlyAShownVideo shows.
        BananaCommonCenter.platforms.get(0).mapAdapter.put(id, ad);
        return ad;
    }

    @Test
    public void ironSourceInitRoutesCallbacksByInstanceId() throws Exception {
        MainActivity activity = start().get();
        assertTrue(logged("IronSource", "initISDemandOnly iron_app_key INTERSTITIAL"));
        assertTrue(logged("IronSource", "initISDemandOnly iron_app_key REWARDED_VIDEO"));
        // Start-up loads interstitial 1 and then video 2, and each reports start-loading before
        // loaded.
        assertEquals(events("onSdkAdStartLoading", "1", "onSdkAdLoaded", "1", "onSdkAdStartLoading", "2",
                "onSdkAdLoaded", "2"), got("AdAdapter."));

        game.clear();
        // Instance 9 has no adapter in mapAdapter, so nothing reaches the game, and one error line
        // is logged for each ad kind.
        IronSource.loadISDemandOnlyInterstitial(activity, "9");
        IronSource.loadISDemandOnlyRewardedVideo(activity, "9");
        assertEquals(List.of(), got("AdAdapter."));
        assertTrue(logged("IronSource", "error , 插屏广告未设置代理"));
        assertTrue(logged("IronSource", "error , 视频广告未设置代理"));
    }

    @Test
    public void interstitialShowsWhenReadyAndClosesOnceWhenNot() throws Exception {
        start();
        AdAdapter interstitial = BananaCommonCenter.platforms.get(0).mapAdapter.get("1");
        game.clear();
        interstitial.show();
        // A loaded interstitial pauses the game, shows, closes and is reloaded at once.
        assertEquals(events("onPauseGameByAd", "1", "onSdkAdShowing", "1", "onSdkAdClosed", "1",
                "onSdkAdStartLoading", "1", "onSdkAdLoaded", "1"), got("AdAdapter."));

        game.clear();
        // Id 5 was never loaded, so show goes straight to closed and a reload, with no pause and
        // no showing event.
        notLoaded(interstitial, "5").show();
        assertEquals(events("onSdkAdClosed", "5", "onSdkAdStartLoading", "5", "onSdkAdLoaded", "5"), got("AdAdapter."));
    }

    @Test
    public void videoRewardsOnlyAShownVideo() throws Exception {
        start();
        AdAdapterIronSource platform = (AdAdapterIronSource) BananaCommonCenter.platforms.get(0);
        AdAdapter video = platform.mapAdapter.get("2");
        game.clear();
        video.show();
        // A shown video reports the reward where an interstitial reports closed, then reloads.
        assertEquals(events("onPauseGameByAd", "2", "onSdkAdShowing", "2", "onSdkVideoAdRewardGot", "2",
                "onSdkAdStartLoading", "2", "onSdkAdLoaded", "2"), got("AdAdapter."));

        game.clear();
        // An unloaded video closes with no reward event.
        notLoaded(video, "6").show();
        assertEquals(events("onSdkAdClosed", "6", "onSdkAdStartLoading", "6", "onSdkAdLoaded", "6"), got("AdAdapter."));

        game.clear();
        // The boolean is true only for code 1058 on a video and code 1158 on an interstitial,
        // whatever the message. Video 1058 gives true and 1158 gives false, while interstitial
        // 1158 gives true and 1058 gives false.
        platform.onRewardedVideoAdLoadFailed("6", new IronSourceError(1058, "no fill"));
        platform.onRewardedVideoAdLoadFailed("6", new IronSourceError(1158, "other"));
        platform.onInterstitialAdLoadFailed("1", new IronSourceError(1158, "no fill"));
        platform.onInterstitialAdLoadFailed("1", new IronSourceError(1058, "other"));
        assertEquals(List.of("AdAdapter.onSdkAdLoadError(\"6\",true,\"no fill\")",
                "AdAdapter.onSdkAdLoadError(\"6\",false,\"other\")",
                "AdAdapter.onSdkAdLoadError(\"1\",true,\"no fill\")",
                "AdAdapter.onSdkAdLoadError(\"1\",false,\"other\")"), got("AdAdapter."));
    }

    @Test
    public void chartboostStartsHeliumWithItsCredentials() throws Exception {
        start();
        // Platform type 2 passes its appId and appSignature to HeliumSdk.start, as the log line
        // "start cb_app: initialized" shows.
        RedData.mAdData = "{\"platforms\":[{\"type\":2,\"appId\":\"cb_app\",\"appSignature\":\"cb_sig\"}],\"ads\":[]}";
        BananaCommonCenter.initAd();
        assertTrue(logged("HeliumSdk", "start cb_app: initialized"));

        RedData.mAdData = "{\"platforms\":[{\"type\":2,\"appId\":\"\",\"appSignature\":\"cb_sig\"}],\"ads\":[]}";
        BananaCommonCenter.initAd();
        // The size is 1 after two initAd calls with one platform each, so platforms does not
        // accumulate across calls.
        assertTrue(logged("HeliumSdk", "start : Helium app id and signature must be set"));
        assertEquals(1, BananaCommonCenter.platforms.size());
    }

    @Test
    public void pauseAndResumeReachIronSource() throws Exception {
        ActivityController<MainActivity> app = start();
        // Clearing the start-up logs leaves only the lines from this pause and resume, in that
        // order.
        ShadowLog.clear();
        app.pause().resume();
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("IronSource").forEach(item -> calls.add(item.msg));
        assertEquals(List.of("onPause", "onResume"), calls);
    }
}
