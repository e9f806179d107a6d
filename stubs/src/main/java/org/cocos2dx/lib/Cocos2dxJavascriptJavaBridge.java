package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x JavaScript bridge: the game engine is not part of this program. Each
 * script the Java side sends to the game is logged and kept in {@link #scripts}, so a run or a test
 * can read what the game received.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    public static int evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
        scripts.add(script);
        return 0;
    }
}
