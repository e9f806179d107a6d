package com.cyvebex.all;

import android.content.Context;
import android.content.SharedPreferences;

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
 * The start-up configuration: the online parameters' keys, what RedData$4 reads from them, the
 * stored values (SharedPreferences "RedData") and the calls to the game's server.
 */
public class RedData {
    private static final String TAG = "RedData";

    public static final String cmd_um = "um";
    public static final String cmd_isStatistics = "isStatistics";
    public static final String cmd_adClickNoAdSec = "adClickNoAdSec";
    public static final String cmd_umengDay = "umengDay";
    public static final String cmd_isShowAdPromptNum = "isShowAdPromptNum";
    public static final String cmd_qiangtuiSwitch = "qiangtuiSwitch";
    public static final String cmd_armPackage = "armPackage";
    public static final String cmd_dataTransform = "dataTransform";
    public static final String cmd_serverUrl = "serverUrl";

    public static volatile boolean mIsFirstLaunch;
    public static volatile boolean mIsStatistics = true;
    public static volatile String mUuid = "";
    public static volatile int mUmengDay;
    public static volatile boolean mIsShowAdPromptNum;
    public static volatile int mAdClickNoAdTime;
    public static volatile int fbr_noAdHours = -1;
    public static volatile String[] fbr_userGrade = new String[0];
    public static volatile boolean mIsNetSuccess;
    public static volatile boolean mIsUmCallbackFinished;
    public static volatile int mUmCallbackCount;
    public static volatile String mAdData = "";

    /** Starts loading the configuration: RedData$5 checks every second until it can start RedData$4. */
    public static void init() {
        mIsFirstLaunch = getStringForKey("uuid").equals("");
        ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
        pool.scheduleAtFixedRate(new RedData$5(new RedData$4(), pool), 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    private static SharedPreferences preferences() {
        return CyveBex.mActivity.getSharedPreferences("RedData", Context.MODE_PRIVATE);
    }

    public static void putStringForKey(String key, String value) {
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
        try (InputStream in = CyveBex.mActivity.getAssets().open("adData.json")) {
            putStringForKey("adData", readText(in));
        }
    }

    public static void readAdData() {
        mAdData = getStringForKey("adData");
    }

    /** With the switch on for this game's package, keeps dataTransform and shows the upgrade prompt. */
    public static void checkQiangTuiUpgrade(String qiangtuiSwitch, String armPackage, String dataTransform) {
        if (qiangtuiSwitch.equals("true") && armPackage.equals(CyveBex.mActivity.getPackageName())) {
            putStringForKey(cmd_dataTransform, dataTransform);
            CyveBex.mActivity.runOnUiThread(new RedData$10(CyveBex.mActivity));
        }
    }

    /** A user whose grade is listed in fbr_userGrade gets fbr_noAdHours hours without ads from now. */
    public static void checkUserTaskFb() {
        String userGrade = getStringForKey("userGrade");
        if (!userGrade.isEmpty() && Arrays.asList(fbr_userGrade).contains(userGrade)) {
            putStringForKey("fbr_noAdEndTime", String.valueOf(System.currentTimeMillis() + fbr_noAdHours * 3600000L));
        }
    }

    public static void sendServerUpdateAdId() {
        mIsNetSuccess = post("updateAdId", "adData", getStringForKey("adData"));
    }

    public static void sendServerUpdateLevelData() {
        post("updateLevelData", "levelData", getStringForKey("levelData"));
    }

    /** Fetches the user's totals from the server and keeps the user grade. */
    public static void updateTotalData() {
        String totalData = request("totalData", null);
        if (totalData != null) {
            try {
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
        if (adData != null) {
            putStringForKey("adData", adData);
        }
    }

    private static boolean post(String path, String key, String value) {
        try {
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
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }
}
