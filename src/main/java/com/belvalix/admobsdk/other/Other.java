package com.belvalix.admobsdk.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvebex.all.CyveBex;

/**
 * Store links.
 */
public class Other {
    /** Opens this game's page in the store. */
    public static void evaluateGame() {
        Activity activity = CyveBex.mActivity;
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
