/*
 * Holds the activity that the other classes use and starts the configuration. init stores the
 * activity, starts UM, then starts RedData, which loads settings on background threads. The
 * remaining methods wrap Umeng events and the level statistics.
 */
package com.cyvebex.all;

import android.app.Activity;

import com.belvalix.redumsdk.UM;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up configuration and statistics.
 */
public class CyveBex {
    public static Activity mActivity;

    public static void init(Activity activity) {
        // Set first, since RedData.init reads shared preferences through this activity.
        mActivity = activity;
        UM.init(activity);
        RedData.init();
    }

    /** An online parameter, "" when it is not set. */
    public static String um_getConfigParams(String key) {
        return MobclickAgent.getConfigParams(mActivity, key);
    }

    /** Keeps the level statistics under "levelData" while statistics are on. */
    public static void statistics_levelStart(String mode, String level, boolean isWin, boolean isNew) {
        if (!RedData.mIsStatistics) {
            return;
        }
        try {
            // Only the latest level is kept: each call overwrites levelData with a JSON object
            // holding mode, level, isWin and isNew.
            RedData.putStringForKey("levelData", new JSONObject().put("mode", mode).put("level", level)
                    .put("isWin", isWin).put("isNew", isNew).toString());
        } catch (JSONException e) {
            Tool.log_i("CyveBex", "levelData: " + e.getMessage());
        }
    }

    public static void um_startLevel(String level) {
        MobclickAgent.onEvent(mActivity, "startLevel", level);
    }

    public static void um_finishLevel(String level) {
        MobclickAgent.onEvent(mActivity, "finishLevel", level);
    }
}
