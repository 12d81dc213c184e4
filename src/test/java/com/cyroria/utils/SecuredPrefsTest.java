/*
 * Checks that SecuredPrefs, wrapping the plain SharedPreferences file named prefs, reads back what
 * the app stores while the plain file holds neither keys nor values in readable form. The first
 * test drives the app through Phone to store a language and a camera choice. The second writes
 * through the wrapper's editor, then overwrites every stored entry and expects defaults back.
 */
package com.cyroria.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.util.Map;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SecuredPrefsTest {
    final Context c = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private mode; this one object is both wrapped and inspected raw.
     */
    final SharedPreferences plain = c.getSharedPreferences("prefs", 0);

    @Test
    public void appChoicesReadBackOnlyThroughTheWrapper() {
        Phone phone = new Phone(new PrintStream(new ByteArrayOutputStream()), true).start();
        phone.run("wait 2000");
        phone.run("tap btnTamil");
        phone.run("tap imgTurnOn");
        SharedPreferences secured = new SecuredPrefs(c, plain);
        assertEquals("tamil", secured.getString("LANGUAGE", null));
        assertTrue(secured.getBoolean("IS_CAMERA_ALLOWED", false));
        // Read raw, the app's keys are absent, so the defaults come back.
        assertEquals("none", plain.getString("LANGUAGE", "none"));
        assertFalse(plain.getBoolean("IS_CAMERA_ALLOWED", false));
        // Exactly two stored entries, one per choice, and no key-plus-value string contains any of
        // the plain words.
        assertEquals(2, plain.getAll().size());
        for (Map.Entry<String, ?> e : plain.getAll().entrySet()) {
            String stored = e.getKey() + e.getValue();
            for (String word : new String[]{"LANGUAGE", "tamil", "IS_CAMERA", "true"}) {
                assertFalse(stored.contains(word));
            }
        }
    }

    @Test
    public void missingOrUnreadableValuesGiveTheDefault() {
        SharedPreferences secured = new SecuredPrefs(c, plain);
        assertEquals("d", secured.getString("LANGUAGE", "d"));
        assertTrue(secured.getBoolean("IS_CAMERA_ALLOWED", true));
        secured.edit().putString("LANGUAGE", "hindi").putBoolean("IS_CAMERA_ALLOWED", false).commit();
        SharedPreferences.Editor broken = plain.edit();
        for (String key : plain.getAll().keySet()) {
            // Every raw entry becomes a string the wrapper cannot read back, which must yield the
            // caller's default rather than an exception.
            broken.putString(key, "not-a-cipher");
        }
        broken.commit();
        assertEquals("d", secured.getString("LANGUAGE", "d"));
        assertTrue(secured.getBoolean("IS_CAMERA_ALLOWED", true));
    }
}
