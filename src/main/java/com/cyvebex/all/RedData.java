/*
 * Loads the game's start-up settings once UM.getIsInitFinished returns true, and keeps them in
 * static fields and in the "RedData" preferences. init polls ConfigLoaderStarter every second.
 * Once UM is ready, the starter runs ConfigLoader at once, or first waits up to five seconds for
 * the online-config callback when the um parameter is still empty. ConfigLoader reads each
 * parameter in its own try block, so one bad value leaves the rest in effect, then posts to and
 * fetches from the server at serverUrl through request. The fields are volatile because the
 * polling, loader and follow-up threads all read or write them.
 */
package com.cyvebex.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.belvalix.admobsdk.BananaCommonCenter;
import com.belvalix.admobsdk.other.Other;
import com.belvalix.redumsdk.UM;
import com.chartboost.sdk2.ADelicious;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The start-up configuration: the online parameters' keys, what ConfigLoader reads from them, the
 * stored values (SharedPreferences "RedData") and the calls to the game's server.
 */
public class RedData {
    private static final String TAG = "RedData";

    /**
     * Keys of the online parameters read through CyveBex.um_getConfigParams; cmd_dataTransform is
     * also the preference key that checkQiangTuiUpgrade writes.
     */
    public static final String cmd_um = "um";
    public static final String cmd_isStatistics = "isStatistics";
    public static final String cmd_adClickNoAdSec = "adClickNoAdSec";
    public static final String cmd_umengDay = "umengDay";
    public static final String cmd_isShowAdPromptNum = "isShowAdPromptNum";
    public static final String cmd_qiangtuiSwitch = "qiangtuiSwitch";
    public static final String cmd_armPackage = "armPackage";
    public static final String cmd_dataTransform = "dataTransform";
    public static final String cmd_serverUrl = "serverUrl";

    /**
     * True when no uuid was stored before init; ConfigLoader then seeds ad data from the assets
     * and creates the uuid, and the follow-up thread skips the ad-data refresh.
     */
    public static volatile boolean mIsFirstLaunch;
    /**
     * Stays true unless the isStatistics parameter is exactly "false".
     */
    public static volatile boolean mIsStatistics = true;
    public static volatile String mUuid = "";
    public static volatile int mUmengDay;
    public static volatile boolean mIsShowAdPromptNum;
    public static volatile int mAdClickNoAdTime;
    /**
     * -1 means unset: ConfigLoader stores the hours and runs checkUserTaskFb only for another
     * value.
     */
    public static volatile int fbr_noAdHours = -1;
    public static volatile String[] fbr_userGrade = new String[0];
    /**
     * Decides whether the follow-up thread fetches the user's totals: it does so only while this
     * is false.
     */
    public static volatile boolean mIsNetSuccess;
    public static volatile boolean mIsUmCallbackFinished;
    public static volatile int mUmCallbackCount;
    public static volatile String mAdData = "";

    /** Starts loading the configuration: ConfigLoaderStarter checks every second until it can start ConfigLoader. */
    public static void init() {
        // A missing key reads as "", so no stored uuid marks a first launch; like every preference
        // access this needs CyveBex.mActivity to be set.
        mIsFirstLaunch = getStringForKey("uuid").equals("");
        ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
        // First run at once, then every 1000 ms; ConfigLoaderStarter shuts this pool down itself
        // once it has started the loader, and only then does the polling stop.
        pool.scheduleAtFixedRate(new ConfigLoaderStarter(new ConfigLoader(), pool), 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    private static SharedPreferences preferences() {
        return CyveBex.mActivity.getSharedPreferences("RedData", Context.MODE_PRIVATE);
    }

    public static void putStringForKey(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getStringForKey
        // at once.
        preferences().edit().putString(key, value).apply();
    }

    public static String getStringForKey(String key) {
        return preferences().getString(key, "");
    }

    public static void putIntForKey(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /** How many seconds no ad shows after an ad was clicked. */
    public static void setAdClickNoAdTime(int seconds) {
        mAdClickNoAdTime = seconds;
    }

    /** Stores the ad data shipped with the game (asset adData.json). */
    public static void initAdData() throws IOException {
        // The stream is closed even if reading fails; the IOException goes to the caller, and
        // ConfigLoader swallows it.
        try (InputStream in = CyveBex.mActivity.getAssets().open("adData.json")) {
            putStringForKey("adData", readText(in));
        }
    }

    public static void readAdData() {
        mAdData = getStringForKey("adData");
    }

    /** With the switch on for this game's package, keeps dataTransform and shows the upgrade prompt. */
    public static void checkQiangTuiUpgrade(String qiangtuiSwitch, String armPackage, String dataTransform) {
        // Both must match exactly: the switch must be the text "true" and armPackage this app's
        // own package name.
        if (qiangtuiSwitch.equals("true") && armPackage.equals(CyveBex.mActivity.getPackageName())) {
            putStringForKey(cmd_dataTransform, dataTransform);
            // The dialog has to be built on the UI thread, while this runs on the loader thread.
            CyveBex.mActivity.runOnUiThread(new UpgradePrompt(CyveBex.mActivity));
        }
    }

    /** A user whose grade is listed in fbr_userGrade gets fbr_noAdHours hours without ads from now. */
    public static void checkUserTaskFb() {
        String userGrade = getStringForKey("userGrade");
        // The empty check matters because an empty fbr_userGrade parameter splits into [""], which
        // would otherwise match a user with no grade.
        if (!userGrade.isEmpty() && Arrays.asList(fbr_userGrade).contains(userGrade)) {
            // The long multiplier keeps the product from overflowing int: with fbr_noAdHours 24
            // the end time is now plus 86 400 000 ms.
            putStringForKey("fbr_noAdEndTime", String.valueOf(System.currentTimeMillis() + fbr_noAdHours * 3600000L));
        }
    }

    public static void sendServerUpdateAdId() {
        // A failed post or a reply other than 200 leaves this false, so the follow-up thread will
        // fetch the totals.
        mIsNetSuccess = post("updateAdId", "adData", getStringForKey("adData"));
    }

    public static void sendServerUpdateLevelData() {
        post("updateLevelData", "levelData", getStringForKey("levelData"));
    }

    /** Fetches the user's totals from the server and keeps the user grade. */
    public static void updateTotalData() {
        // A null body makes this a GET.
        String totalData = request("totalData", null);
        if (totalData != null) {
            try {
                // optString gives "" when the reply has no userGrade, and checkUserTaskFb never
                // matches "".
                putStringForKey("userGrade", new JSONObject(totalData).optString("userGrade"));
                mIsNetSuccess = true;
            } catch (JSONException e) {
                Tool.log_i(TAG, "totalData: " + e.getMessage());
            }
        }
    }

    /** Fetches the ad data from the server and stores it. */
    public static void updateAdid() {
        String adData = request("adData", null);
        // On a failed fetch the stored ad data stays as it was.
        if (adData != null) {
            putStringForKey("adData", adData);
        }
    }

    private static boolean post(String path, String key, String value) {
        try {
            // Sends {"uuid": mUuid, key: value}, so the uuid must be set first; returns false on a
            // JSON error or a failed request.
            return request(path, new JSONObject().put("uuid", mUuid).put(key, value).toString()) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    /** A GET, or a POST of a JSON body, to the server at serverUrl; its reply, null on failure. */
    private static String request(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CyveBex.um_getConfigParams(cmd_serverUrl) + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any other code, other 2xx codes included, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Tool.log_i(TAG, path + ": HTTP " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return readText(in);
            }
        } catch (IOException e) {
            Tool.log_i(TAG, path + ": " + e);
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    /**
     * Runs once per launch on its own thread. The steps run in order because later ones need
     * earlier results: the uuid before the posts, the ad data from the assets before readAdData
     * and BananaCommonCenter.initAd.
     */
    static class ConfigLoader
      implements Runnable
    {
      public void run()
      {
        try
        {
          if (RedData.mIsFirstLaunch) {
            // Only a first launch seeds adData from the assets; later launches keep the stored or
            // server-updated copy.
            RedData.initAdData();
          }
        }
        catch (Exception e) {}
        try
        {
          String isStatistics = CyveBex.um_getConfigParams(RedData.cmd_isStatistics);
          Tool.log_v("umeng", "isStatistics:" + isStatistics);
          // A missing or other value turns statistics on; an exception keeps the previous value.
          if (isStatistics.equals("false")) {
            RedData.mIsStatistics = false;
          } else {
            RedData.mIsStatistics = true;
          }
        }
        catch (Exception e) {}
        try
        {
          if (RedData.mIsFirstLaunch)
          {
            RedData.mUuid = Tool.getIdThread(CyveBex.mActivity);
            if (RedData.mUuid.equals("")) {
              // An empty device id is stored as the text "null" so that the uuid key is non-empty
              // and the next launch does not count as first.
              RedData.mUuid = "null";
            }
            RedData.putStringForKey("uuid", RedData.mUuid);
            // Records level 0 started and finished once per install.
            CyveBex.statistics_levelStart("", "0", false, true);
            CyveBex.um_startLevel("0");
            CyveBex.um_finishLevel("0");
          }
          else
          {
            RedData.mUuid = RedData.getStringForKey("uuid");
          }
        }
        catch (Exception e) {}
        try
        {
          // A missing or non-numeric value throws NumberFormatException, which is caught and
          // leaves the earlier value, 0 by default.
          RedData.setAdClickNoAdTime(Integer.parseInt(CyveBex.um_getConfigParams(RedData.cmd_adClickNoAdSec)));
        }
        catch (Exception e) {}
        try
        {
          String umengDay = CyveBex.um_getConfigParams(RedData.cmd_umengDay);
          Tool.log_v("umeng", "umengDay:" + umengDay);
          RedData.mUmengDay = Integer.parseInt(umengDay);
        }
        catch (Exception e) {}
        Tool.log_v("umeng", "mUmengDay:" + RedData.mUmengDay);
        try
        {
          String isShowAd = CyveBex.um_getConfigParams(RedData.cmd_isShowAdPromptNum);
          // Only ever set to true here; any other value leaves the field as it was.
          if (isShowAd.equals("true")) {
            RedData.mIsShowAdPromptNum = true;
          }
          Tool.log_v("umeng", "isShowAdPromptNum:" + isShowAd);
        }
        catch (Exception e) {}
        try
        {
          String qiangtuiSwitch = CyveBex.um_getConfigParams(RedData.cmd_qiangtuiSwitch);
          String armPackage = CyveBex.um_getConfigParams(RedData.cmd_armPackage);
          String dataTransform = CyveBex.um_getConfigParams(RedData.cmd_dataTransform);
          RedData.checkQiangTuiUpgrade(qiangtuiSwitch, armPackage, dataTransform);
        }
        catch (Exception e) {}
        try
        {
          String statcfg = CyveBex.um_getConfigParams("statcfg");
          // statcfg is turned into an int pair and passed on; if this throws, the fbr settings
          // below are skipped as well, since they share this try block.
          int[] ret = ADelicious.retInStr(statcfg);
          ADelicious.nativeIsDelicious3(ret[0], ret[1]);
          String noAdHours = CyveBex.um_getConfigParams("fbr_noAdHours");
          if (!noAdHours.equals(""))
          {
            RedData.fbr_noAdHours = Integer.parseInt(noAdHours);
            // A comma list such as "3,4" gives ["3","4"], each matched exactly against the stored
            // userGrade.
            RedData.fbr_userGrade = CyveBex.um_getConfigParams("fbr_userGrade").split(",");
            Tool.log_v("fbr", "fbr_noAdHours:" + RedData.fbr_noAdHours + ",fbr_userGrade:" + Arrays.toString(RedData.fbr_userGrade));
            if (RedData.fbr_noAdHours != -1)
            {
              RedData.putIntForKey("fbr_noAdHours", RedData.fbr_noAdHours);
              RedData.checkUserTaskFb();
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // readAdData reads the stored copy from the assets or an earlier updateAdid, not the reply
        // to this post, which is not stored.
        RedData.sendServerUpdateAdId();
        RedData.readAdData();
        BananaCommonCenter.initAd();
        RedData.sendServerUpdateLevelData();
        // Starts after both posts returned, so mIsNetSuccess already holds the updateAdId result.
        new Thread(new Runnable()
        {
          public void run()
          {
            if (!RedData.mIsNetSuccess)
            {
              Tool.log_i("", "mIsNetSuccess..");
              RedData.updateTotalData();
            }
            // On a first launch the asset copy of the ad data stays for the whole session.
            if (RedData.mIsFirstLaunch) {
              return;
            }
            Tool.log_i("", "mCheckAdUpdate");
            // Stores fresh ad data for later launches; mAdData is not reread here.
            RedData.updateAdid();
            BananaCommonCenter.checkAdUpdate();
          }
        }).start();
      }
    }

    /**
     * Started by init's one-second poll; it does nothing until UM reports that it is initialised.
     */
    static class ConfigLoaderStarter
      implements Runnable
    {
      private final Runnable runnable;
      private final ScheduledExecutorService scheduledThreadPool;

      ConfigLoaderStarter(Runnable runnable, ScheduledExecutorService scheduledThreadPool)
      {
        this.runnable = runnable;
        this.scheduledThreadPool = scheduledThreadPool;
      }

      public void run()
      {
        Tool.log_v("ScheduledExecutorService", "等待um初始化");
        // Returning without a shutdown makes the pool call this again one second later.
        if (UM.getIsInitFinished())
        {
          Tool.log_v("ScheduledExecutorService", "um初始化完成 关闭线程");
          UM.updateOnlineConfig();
          if (CyveBex.um_getConfigParams(RedData.cmd_um).equals(""))
          {
            // Resets the shared counters before the wait task reads them.
            RedData.mIsUmCallbackFinished = false;
            RedData.mUmCallbackCount = 0;
            final ScheduledExecutorService callbackWaitPool = Executors.newScheduledThreadPool(5);
            // Check every second; start once the config callback arrived or after 5 tries
            callbackWaitPool.scheduleAtFixedRate(new Runnable()
            {
              public void run()
              {
                RedData.mUmCallbackCount++;
                // The first check runs at 1 s; with no callback, the fifth run at about 5 s
                // reaches the count and starts the loader.
                if (RedData.mIsUmCallbackFinished || RedData.mUmCallbackCount >= 5)
                {
                  new Thread(ConfigLoaderStarter.this.runnable).start();
                  // Fixed-rate runs never overlap and shutdown cancels the periodic task, so the
                  // loader starts only once.
                  callbackWaitPool.shutdown();
                  Tool.log_v("ScheduledExecutorService", "开始第一次加载um数据");
                }
              }
            }, 1000L, 1000L, TimeUnit.MILLISECONDS);
            UM.setOnlineConfigureListener(new UmengOnlineConfigureListener()
            {
              public void onDataReceived(JSONObject data)
              {
                if (data != null) {
                  Tool.log_v("ScheduledExecutorService", data.toString());
                }
                // Only sets the flag; the wait task picks it up at its next one-second check.
                RedData.mIsUmCallbackFinished = true;
                Tool.log_v("ScheduledExecutorService", "um数据回调完成");
              }
            });
            Tool.log_v("ScheduledExecutorService", "等待第一次加载um数据");
          }
          else
          {
            new Thread(this.runnable).start();
            Tool.log_v("ScheduledExecutorService", "加载um数据");
          }
          // Stops init's polling in both branches, since the loader now runs on its own thread.
          this.scheduledThreadPool.shutdown();
        }
      }
    }

    /**
     * The dialog that sends the user to this game's store page.
     */
    static class UpgradePrompt
      implements Runnable
    {
      private final Activity activity;

      UpgradePrompt(Activity activity)
      {
        this.activity = activity;
      }

      public void run()
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(Language.updateContent);
        builder.setTitle(Language.prompt);
        builder.setPositiveButton(Language.qtOk, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            Other.evaluateGame();
            dialog.dismiss();
          }
        });
        // Back and touches outside do not close the dialog; only the button does.
        builder.setCancelable(false);
        builder.create().show();
      }
    }
}
