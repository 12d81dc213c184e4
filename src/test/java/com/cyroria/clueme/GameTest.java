/*
 * Plays whole rounds on a Robolectric-driven Phone, which takes session lines such as tap, tilt,
 * wait and back. The tests check the get-ready countdown, the heads-up round, the result screen
 * and camera recording. Each test builds its Phone through toReady, which runs splash, language,
 * camera choice and deck pick, or through toGame, which adds the sideways tilt and countdown that
 * open HeadsUpActivity. The phone field is set only there, so every other helper needs one of
 * those two first. Assertions read the top activity, its views by id name and private fields by
 * reflection.
 */
package com.cyroria.clueme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyroria.helper.AudioPlay;
import com.cyroria.media.CameraHelper;
import com.cyroria.model.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    final Context c = RuntimeEnvironment.getApplication();
    Phone phone;

    /**
     * Phone's printout goes to a discarded buffer. The 2000 ms wait lets the splash hand over to
     * ChooseLanguage. The language tap builds its id from lang, so "English" taps btnEnglish, and
     * camera picks imgTurnOn or imgTurnOff.
     */
    void toReady(boolean front, String lang, int card, boolean camera) {
        phone = new Phone(new PrintStream(new ByteArrayOutputStream()), front);
        phone.start();
        run("wait 2000", "tap btn" + lang, camera ? "tap imgTurnOn" : "tap imgTurnOff", "tap btnProceed");
        play(card);
    }

    void play(int card) {
        RecyclerView grid = (RecyclerView) phone.find("gridDecks");
        grid.scrollToPosition(card);
        // The grid binds the scrolled-to row only after a layout pass, so without this wait
        // findViewHolderForAdapterPosition returns null and the click throws.
        run("wait 50");
        grid.findViewHolderForAdapterPosition(card).itemView.performClick();
        run("tap btnPlay");
        on(GetReadyActivity.class);
    }

    void toGame(boolean front, String lang, int card, boolean camera) {
        toReady(front, lang, card, camera);
        // 9.5 0.3 1.2 is the sideways pose used throughout. The 5000 ms are the 3000 ms until the
        // digit 1 shows plus the 2000 ms after it, as traced in the first test.
        run("tilt 9.5 0.3 1.2", "wait 5000");
        on(HeadsUpActivity.class);
    }

    void run(String... lines) {
        for (String l : lines) phone.run(l);
    }

    void on(Class<?> screen) {
        // Compares exact classes; with the app closed top() is null and this throws rather than
        // failing the assertion.
        assertEquals(screen, phone.top().getClass());
    }

    String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    void shows(int string, int color) {
        assertEquals(c.getString(string), text("txtCorrect"));
        // The cast assumes the root layout's background is a plain colour drawable; any other
        // background throws ClassCastException.
        assertEquals(c.getColor(color), ((ColorDrawable) phone.find("parentRelative").getBackground()).getColor());
    }

    String wordOf(int deck) {
        String w = text("txtCorrect");
        // The word itself is the failure message, so a wrong deck shows which word appeared.
        assertTrue(w, Arrays.asList(c.getResources().getStringArray(deck)).contains(w));
        return w;
    }

    Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass is
        // not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Home and back: the screen on top is paused, or resumed again. */
    void pause(boolean paused) {
        // Drives the lifecycle on the top activity directly rather than through a Phone line, so
        // nothing is printed and Phone's record of the resumed activity stays as it was.
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        if (paused) {
            i.callActivityOnPause(phone.top());
        } else {
            i.callActivityOnResume(phone.top());
        }
    }

    Intent result() {
        on(Result.class);
        return phone.top().getIntent();
    }

    void answered(Intent result, int count, Object... wordAndCorrect) {
        // Arguments come as word, correct pairs, so (first, true, second, false) expects exactly
        // two entries in this order.
        List<DataResult> list = (List<DataResult>) result.getSerializableExtra("deckName");
        assertEquals(wordAndCorrect.length / 2, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals(wordAndCorrect[2 * i], list.get(i).getResultString());
            assertEquals(wordAndCorrect[2 * i + 1], list.get(i).isCorrect());
        }
        assertEquals(count, result.getIntExtra("count", -1));
    }

    /**
     * Reaching GetReady must already have stopped the theme. After the tilt, hold on shows at
     * once, then 3, 2 and 1 at one-second steps with the count sound, and 2000 ms after 1 the game
     * opens and GetReady is destroyed.
     */
    @Test
    public void getReadyStopsThemeThenSidewaysHoldsOnCountsDownAndOpensGame() throws Exception {
        toReady(true, "English", 0, false);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(AudioPlay.gameMediaPlayer).getState());
        GetReadyActivity ready = (GetReadyActivity) phone.top();
        run("tilt 9.5 0.3 1.2");
        assertEquals(c.getString(R.string.hold_on), text("txtTimer"));
        for (String digit : new String[]{"3", "2", "1"}) {
            run("wait 1000");
            assertEquals(digit, text("txtTimer"));
        }
        assertTrue(shadowOf((SoundPool) field(ready, "soundPool")).wasResourcePlayed(R.raw.count_321));
        run("wait 2000");
        on(HeadsUpActivity.class);
        assertTrue(ready.isDestroyed());
    }

    @Test
    public void getReadyIgnoresReadingsThatAreNotSideways() {
        toReady(true, "English", 0, false);
        // Each reading misses on one axis: x 7.0, y 2.0 and -2.0, z 4.0. The later 7.1 -1.9 3.9 is
        // accepted, so each bound lies between those pairs.
        run("tilt 7.0 0.3 1.2", "tilt 9.5 2.0 1.2", "tilt 9.5 -2.0 1.2", "tilt 9.5 0.3 4.0", "wait 1500");
        assertEquals(c.getString(R.string.place_the_phone_on_your_forehead), text("txtTimer"));
        run("tilt 7.1 -1.9 3.9");
        assertEquals(c.getString(R.string.hold_on), text("txtTimer"));
    }

    @Test
    public void backDuringHoldOnOpensNoGame() {
        toReady(true, "English", 0, false);
        // 6000 ms is past the full 5000 ms countdown, so Back during hold on must cancel it.
        run("tilt 9.5 0.3 1.2", "wait 300", "back", "wait 6000");
        on(Decks.class);
    }

    @Test
    public void pausedGetReadyDropsItsCountdownAndListensAgainOnResume() {
        toReady(true, "English", 0, false);
        pause(true);
        pause(false);
        run("tilt 9.5 0.3 1.2");
        assertEquals(c.getString(R.string.hold_on), text("txtTimer"));
        run("wait 2000");
        // Pausing 2000 ms into the countdown and waiting past its end opens no game; after resume
        // a fresh tilt and the full 5000 ms are needed.
        pause(true);
        run("wait 6000");
        on(GetReadyActivity.class);
        pause(false);
        assertEquals(c.getString(R.string.place_the_phone_on_your_forehead), text("txtTimer"));
        run("tilt 9.5 0.3 1.2", "wait 5000");
        on(HeadsUpActivity.class);
    }

    @Test
    public void roundScoresTiltsCountsDownAndOpensResult() {
        toGame(true, "English", 2, false);
        MediaPlayer theme = AudioPlay.gameMediaPlayer;
        assertEquals("00:60", text("txtTimer"));
        String first = wordOf(R.array.colors);
        // z near -9.6, face down, scores the word as correct. A sideways reading for 250 ms brings
        // the next word, and z near 9.5, face up, passes it.
        run("tilt 0.5 0.2 -9.6", "wait 250");
        shows(R.string.correct, R.color.colorGreen);
        run("tilt 9.5 0.3 1.2", "wait 250");
        String second = wordOf(R.array.colors);
        assertNotEquals(first, second);
        run("tilt 1.0 0.2 9.5", "wait 250");
        shows(R.string.pass, R.color.colorPrimaryWithOpacity);
        // Time in the game is now 4 × 250 + 49000 = 50000 ms plus the frame waits after each tilt,
        // so a clock starting at 00:60 reads 00:10.
        run("tilt 9.5 0.3 1.2", "wait 250", "wait 49000");
        assertEquals("00:10", text("txtTimer"));
        assertEquals(DataSource.toDataSource("android.resource://" + c.getPackageName() + "/"
                + R.raw.countdown_10_1_final), shadowOf(AudioPlay.gameMediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
        run("wait 10000");
        assertEquals("00:00", text("txtTimer"));
        run("wait 1000");
        shows(R.string.times_up_english, R.color.colorRed);
        // Times up stays past 1300 ms and Result follows within 200 ms more; only the first word
        // counts toward the count of 1.
        run("wait 1300");
        on(HeadsUpActivity.class);
        run("wait 200");
        answered(result(), 1, first, true, second, false);
        assertFalse(result().getBooleanExtra("hasFrontFacingCamera", true));
    }

    @Test
    public void tiltsWithYOffLevelOrRepeatedCountNothing() {
        toGame(true, "English", 2, false);
        String word = wordOf(R.array.colors);
        // With y at 2.0 or -2.0 neither face down nor face up counts, so the word stays.
        run("tilt 0.5 2.0 -9.6", "tilt 1.0 -2.0 9.5", "wait 300");
        assertEquals(word, text("txtCorrect"));
        // Two face-down readings with no sideways one between them count once; 63000 ms runs the
        // round out to Result.
        run("tilt 0.5 0.2 -9.6", "tilt 0.3 0.1 -9.7", "wait 63000");
        answered(result(), 1, word, true);
    }

    @Test
    public void eachWordComesOnceUntilTheDeckIsUsedUp() {
        toGame(true, "English", 2, false);
        Set<String> seen = new HashSet<>();
        // Eight successive words, each scored and followed by a sideways reading, are all
        // distinct; the ninth still comes from colors.
        for (int i = 0; i < 8; i++) {
            assertTrue(seen.add(wordOf(R.array.colors)));
            run("tilt 0.5 0.2 -9.6", "tilt 9.5 0.3 1.2", "wait 250");
        }
        wordOf(R.array.colors);
    }

    @Test
    public void tamilAndHindiDecksPlayTheirWordsInTheirLanguage() {
        toGame(true, "Tamil", 3, false);
        wordOf(R.array.hollywood_stars);
        run("tilt 0.5 0.2 -9.6", "wait 250");
        shows(R.string.correct_tamil, R.color.colorGreen);
        // Two backs lead from the game to the language screen. After the pass, 250 + 61250 ms is
        // past the 60-second round, so the Hindi times-up text shows.
        run("back", "back", "tap btnHindi", "tap btnProceed");
        play(7);
        run("tilt 9.5 0.3 1.2", "wait 5000");
        wordOf(R.array.flowers);
        run("tilt 1.0 0.2 9.5", "wait 250");
        shows(R.string.pass_hindi, R.color.colorPrimaryWithOpacity);
        run("wait 61250");
        assertEquals(c.getString(R.string.times_up_hindi), text("txtCorrect"));
    }

    @Test
    public void backLeavesTheGameAndStopsTheClock() {
        toGame(true, "English", 0, false);
        run("back");
        on(Decks.class);
        // 65000 ms is past a full round and its result delay, so a round left by Back opens
        // nothing later.
        run("wait 65000");
        on(Decks.class);
    }

    @Test
    public void frontCameraRecordsTheRoundAndIsReleasedAtTimesUp() throws Exception {
        toGame(true, "English", 0, true);
        run("wait 1000");
        Camera camera = (Camera) field(phone.top(), "mCamera");
        assertNotNull(camera);
        // The clip file is absent while recording runs; Phone's recorder writes it only when
        // stopped.
        File clip = CameraHelper.getOutputMediaFile(2);
        assertFalse(clip.exists());
        // 1000 + 60200 ms reaches times up, by which point the camera is released and the recorder
        // has stopped and written the clip.
        run("wait 60200");
        assertEquals(c.getString(R.string.times_up_english), text("txtCorrect"));
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(clip.length() > 0);
        run("wait 1500");
        assertTrue(result().getBooleanExtra("hasFrontFacingCamera", false));
    }

    @Test
    public void leavingMidRoundKeepsTheClipRecordedSoFar() {
        toGame(true, "English", 0, true);
        run("wait 1000");
        pause(true);
        // Pausing one second in has already stopped the recorder and written the clip; after
        // resume the round still reaches Result.
        File clip = CameraHelper.getOutputMediaFile(2);
        assertTrue(clip.length() > 0);
        pause(false);
        run("wait 62000");
        assertTrue(clip.length() > 0);
        assertTrue(result().getBooleanExtra("hasFrontFacingCamera", false));
    }

    @Test
    public void withoutFrontCameraTheRoundStillPlays() {
        // With no front camera but the camera option on, the round still ends on Result, and the
        // flag is false.
        toGame(false, "English", 0, true);
        run("wait 1000", "wait 62000");
        assertFalse(result().getBooleanExtra("hasFrontFacingCamera", true));
    }
}
