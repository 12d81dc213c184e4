/*
 * Shared string keys for stored settings (deck, language, camera choice) and the three language
 * values.
 */
package com.cyroria.utils;

public class Constants {

    public static final String PREFERENCES = "prefs";
    public static final String DECK_NAME = "DECK_NAME";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String IS_CAMERA_ALLOWED = "IS_CAMERA_ALLOWED";
    public static final String LANG_ENGLISH = "english", LANG_HINDI = "hindi", LANG_TAMIL = "tamil";
}
