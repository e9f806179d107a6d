package com.velvivio.blast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the program as a player does: the game server stand-in on a free loopback port, an online
 * config that points serverUrl at it, then MainActivity; and reads what the game received.
 */
final class Launch {
    static final List<String> game = Cocos2dxJavascriptJavaBridge.scripts;

    private static GameServer server;

    static GameServer server() throws IOException {
        if (server == null) {
            server = new GameServer(0);
        }
        return server;
    }

    /** Writes the online config: stubs/umeng-config.json, serverUrl at the server, then the given pairs. */
    static void config(String... pairs) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/umeng-config.json")), UTF_8));
        config.put("serverUrl", "http://127.0.0.1:" + server().getPort() + "/");
        for (int i = 0; i < pairs.length; i += 2) {
            config.put(pairs[i], pairs[i + 1]);
        }
        Path file = Files.createTempFile("umeng-config", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, config.toString().getBytes(UTF_8));
        System.setProperty("umeng.config", file.toString());
    }

    /** Starts MainActivity with these online parameters; waits until ConfigLoader has sent the level data. */
    static ActivityController<MainActivity> start(String... pairs) throws Exception {
        config(pairs);
        server().documents.remove("updateLevelData");
        game.clear();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> server.documents.containsKey("updateLevelData"));
        return app;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 400);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the game received that start with the prefix. */
    static List<String> got(String prefix) {
        synchronized (game) {
            return game.stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
        }
    }

    /** The arguments of a call the game received. */
    static JSONArray args(String call) throws JSONException {
        return new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.length() - 1) + "]");
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }
}
