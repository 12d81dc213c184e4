package com.cyroria.clueme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyroria.model.DataResult;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import phone.Phone;

/** Result, PlayVideo and the exit dialog, reached from the start through a round of play. */
@RunWith(RobolectricTestRunner.class)
public class AfterGameTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ArrayList<String> words = new ArrayList<>();

    /** sample.session: a correct, a pass (the words shown are kept), then the time runs out. */
    private Phone toResult(boolean camera) {
        Phone p = new Phone(new PrintStream(out, true), true).start();
        for (String line : ("wait 2000;tap btnEnglish;tap " + (camera ? "imgTurnOn" : "imgTurnOff")
                + ";tap btnProceed;tap frameLayout;tap btnPlay;tilt 9.5 0.3 1.2;wait 1000;wait 4000;"
                + "tilt 0.5 0.2 -9.6;wait 500;tilt 9.5 0.3 1.2;wait 500;tilt 1.0 0.2 9.5;wait 500;"
                + "tilt 9.5 0.3 1.2;wait 63000").split(";")) {
            if (line.matches("tilt [01].*")) {
                words.add(text(p.top(), R.id.txtCorrect));
            }
            p.run(line);
        }
        assertEquals(Result.class, p.top().getClass());
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void row(LinearLayout rows, int i, String word, int mark) {
        TextView row = (TextView) rows.getChildAt(i);
        assertEquals(word, row.getText().toString());
        assertEquals(mark, shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void resultListsTheRoundIgnoresBackAndPlayAgainReturnsToDecks() {
        Phone p = toResult(false);
        LinearLayout rows = (LinearLayout) p.find("linearResults");
        assertEquals(2, rows.getChildCount());
        row(rows, 0, words.get(0), R.drawable.yes);
        row(rows, 1, words.get(1), R.drawable.no);
        assertEquals("1/2", text(p.top(), R.id.txtYourScore));
        assertEquals(View.GONE, p.find("relativeVideo").getVisibility());

        p.run("back");
        assertEquals(Result.class, p.top().getClass());
        p.run("tap imgPlayAgain");
        assertEquals(Decks.class, p.top().getClass());
    }

    @Test
    public void resultMainMenuOpensDecksAsANewTask() {
        Phone p = toResult(false);
        p.run("tap imgMainMenu");
        assertEquals(Decks.class, p.top().getClass());
        p.run("back");
        assertNull(p.top());
    }

    @Test
    public void exitDialogNoKeepsTheScreenYesClosesTheApp() {
        Phone p = toResult(false);
        p.run("tap imgExitNow");
        assertNotNull(p.dialog());
        p.run("tap button2");
        assertNull(p.dialog());
        assertEquals(Result.class, p.top().getClass());
        assertEquals(2, ((LinearLayout) p.find("linearResults")).getChildCount());

        p.run("tap imgExitNow");
        p.run("tap button1");
        assertNull(p.top());
    }

    @Test
    public void previewOpensPlayVideoWhichPlaysSavesSharesAndLeads() throws Exception {
        Phone p = toResult(true);
        assertEquals(View.VISIBLE, p.find("relativeVideo").getVisibility());
        p.run("tap relativeVideo");
        assertEquals(PlayVideo.class, p.top().getClass());
        assertEquals("1", text(p.top(), R.id.txtYourScore));
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraSample/VID_CLUEME.mp4");
        ShadowVideoView video = shadowOf((VideoView) p.find("videoView"));
        assertEquals(clip.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        p.run("tap imgSaveOrShare");
        p.run("item 0");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ClueMe").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d\\d-\\d\\d-\\d{6}-\\d\\d-\\d\\d\\.mp4"));
        assertTrue(clip.length() > 0);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(saved[0].toPath()));

        p.run("tap imgSaveOrShare");
        p.run("item 1");
        assertTrue(out.toString().contains("leaves the app: android.intent.action.CHOOSER \"Share to\" "
                + "android.intent.action.SEND video/* file://" + clip.getPath()));

        p.run("tap imgScoreButton");
        assertEquals(Result.class, p.top().getClass());
        p.run("tap imgPlayVideo");
        p.run("tap imgMainMenu");
        assertEquals(Decks.class, p.top().getClass());
        p.run("back");
        assertNull(p.top());
    }

    @Test
    public void playVideoPlayAgainStartsGetReadyAlone() {
        Phone p = toResult(true);
        p.run("tap imgPlayVideo");
        p.run("tap imgPlayAgain");
        assertEquals(GetReadyActivity.class, p.top().getClass());
        p.run("back");
        assertNull(p.top());
    }

    private static Result result(int correct, boolean... marks) {
        ArrayList<DataResult> list = new ArrayList<>();
        for (int i = 0; i < marks.length; i++) {
            DataResult d = new DataResult();
            d.setResultString("w" + i);
            d.setCorrect(marks[i]);
            list.add(d);
        }
        Intent i = new Intent().putExtra("deckName", list).putExtra("count", correct)
                .putExtra("hasFrontFacingCamera", true);
        return Robolectric.buildActivity(Result.class, i).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rowsComeOnePerTickToTheLastAndNoAnswersSaySo() {
        Result r = result(3, true, false, true, true, false);
        assertEquals("3/5", text(r, R.id.txtYourScore));
        LinearLayout rows = r.findViewById(R.id.linearResults);
        for (int n = 1; n <= 5; n++) {
            assertEquals(n, rows.getChildCount());
            idle(300);
        }
        idle(1000);
        assertEquals(5, rows.getChildCount());
        for (int n = 0; n < 5; n++) {
            row(rows, n, "w" + n, n == 1 || n == 4 ? R.drawable.no : R.drawable.yes);
        }

        r = result(0);
        rows = r.findViewById(R.id.linearResults);
        assertEquals("0/0", text(r, R.id.txtYourScore));
        assertEquals(1, rows.getChildCount());
        assertEquals(r.getString(R.string.no_results_found), ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void tamilRowsShowInTheTamilFont() {
        Context c = RuntimeEnvironment.getApplication();
        new SecuredPrefs(c, c.getSharedPreferences("prefs", 0)).edit().putString("LANGUAGE", "tamil").apply();
        Result r = result(1, true);
        TextView row = (TextView) ((LinearLayout) r.findViewById(R.id.linearResults)).getChildAt(0);
        assertEquals(new TypefaceUtils().getBamini(r), row.getTypeface());
    }

    @Test
    public void leavingMidRevealStopsTheRows() {
        for (int button : new int[]{R.id.imgPlayAgain, R.id.imgMainMenu}) {
            Result r = result(1, true, false, true, true);
            r.findViewById(button).performClick();
            idle(2000);
            assertEquals(1, ((LinearLayout) r.findViewById(R.id.linearResults)).getChildCount());
        }
    }

    private static File[] save(PlayVideo v) {
        v.findViewById(R.id.imgSaveOrShare).performClick();
        idle(0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        return new File(Environment.getExternalStorageDirectory(), "ClueMe").listFiles();
    }

    @Test
    public void saveLeavesNothingWithoutAClipAndCopiesOneOfManyBuffers() throws Exception {
        PlayVideo v = Robolectric.buildActivity(PlayVideo.class, new Intent().putExtra("correctCount", "2"))
                .setup().get();
        assertEquals(0, save(v).length);

        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraSample/VID_CLUEME.mp4");
        f.getParentFile().mkdirs();
        byte[] clip = new byte[3000];
        new Random(1).nextBytes(clip);
        Files.write(f.toPath(), clip);
        File[] saved = save(v);
        assertEquals(1, saved.length);
        assertArrayEquals(clip, Files.readAllBytes(saved[0].toPath()));
    }
}
