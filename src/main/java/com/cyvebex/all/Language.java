/*
 * Fixed English texts for the title, message and button of the upgrade dialog that RedData shows.
 */
package com.cyvebex.all;

/**
 * Texts of the forced-upgrade prompt.
 */
public class Language {
    public static final String prompt = "Update";

    public static final String updateContent = "A new version of the game is available. Please update to keep playing.";

    public static final String qtOk = "OK";
}
