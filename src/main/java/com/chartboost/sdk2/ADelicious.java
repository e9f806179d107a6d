/*
 * Parses comma-separated integer settings and passes two values to the game's script-side
 * ADelicious object.
 */
package com.chartboost.sdk2;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Statistics settings for the game.
 */
public class ADelicious {
    /** Parses comma-separated integers; "" gives an empty array. */
    public static int[] retInStr(String text) {
        if (text.isEmpty()) {
            return new int[0];
        }
        // Each part is trimmed, so "3, 5" gives {3, 5}; an empty part, as in "3,,5", makes
        // parseInt throw NumberFormatException.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public static void nativeIsDelicious3(int first, int second) {
        Cocos2dxJavascriptJavaBridge.evalString("ADelicious.nativeIsDelicious3(" + first + "," + second + ")");
    }
}
