package com.cyroria.clueme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.*;

import com.cyroria.adapter.WordsPagerAdapter;
import com.cyroria.helper.AudioPlay;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.*;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class FrontScreensTest {
    final String[] LANGS = {"English", "Tamil", "Hindi"};
    final int[] HELP = {R.drawable.how_to_play_one, R.drawable.how_to_play_two,
            R.drawable.how_to_play_three, R.drawable.how_to_play_four, R.drawable.how_to_play_five};
    final Context c = RuntimeEnvironment.getApplication();
    Phone phone;

    @Before
    public void setUp() {
        phone = new Phone(new PrintStream(new ByteArrayOutputStream()), true);
        phone.start().run("wait 2000");
    }

    SharedPreferences prefs() {
        return new SecuredPrefs(c, c.getSharedPreferences("prefs", 0));
    }

    void toDecks(String lang) {
        phone.run("tap btn" + lang);
        phone.run("tap btnProceed");
    }

    View card(int i) {
        RecyclerView grid = (RecyclerView) phone.find("gridDecks");
        grid.scrollToPosition(i);
        phone.run("wait 10");
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    void on(Class<?> screen) {
        assertEquals(screen, phone.top().getClass());
    }

    String[] array(int id) {
        return c.getResources().getStringArray(id);
    }

    int image(String id) {
        return shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    void assertPage(int pagerId, int i, String word, int img) {
        phone.run("wait 300");
        View page = ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + i).getView();
        assertEquals(word, text(page, R.id.txtRandomWord));
        assertEquals("" + (i + 1), text(page, R.id.txtSteps));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) page.findViewById(R.id.imgHelp)).getDrawable();
        if (img == 0) {
            assertNull(shown);
        } else {
            assertTrue(BitmapFactory.decodeResource(page.getResources(), img).sameAs(shown.getBitmap()));
        }
    }

    @Test
    public void eachLanguageIsStoredAndOpensSettings() {
        for (String lang : LANGS) {
            phone.run("tap btn" + lang);
            on(Settings.class);
            assertEquals(lang.toLowerCase(), prefs().getString("LANGUAGE", null));
            phone.run("back");
        }
    }

    @Test
    public void themePlaysPausesResumesAndStopsOnBack() {
        MediaPlayer theme = AudioPlay.gameMediaPlayer;
        phone.run("wait 500");
        assertTrue(theme.isPlaying());
        int at = theme.getCurrentPosition();
        phone.run("tap btnEnglish");
        // paused where it was, so Settings picks it up there
        assertTrue(theme.isPlaying());
        assertEquals(at, theme.getCurrentPosition(), 50);
        phone.run("wait 300");
        phone.run("back");
        on(ChooseLanguage.class);
        assertTrue(theme.isPlaying());
        assertEquals(at + 300, theme.getCurrentPosition(), 100);
        phone.run("back");
        assertNull(phone.top());
        assertFalse(theme.isPlaying() || AudioPlay.isplayingAudio);
        // started again, the theme lets its old player go
        new Phone(new PrintStream(new ByteArrayOutputStream()), true).start().run("wait 2000");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
        assertTrue(AudioPlay.gameMediaPlayer.isPlaying());
    }

    @Test
    public void cameraChoiceIsStoredAndShownAgainThenProceedLeavesSettings() {
        phone.run("tap btnEnglish");
        assertEquals(R.drawable.orange_turnoff, image("imgTurnOff"));
        for (boolean on : new boolean[]{true, false}) {
            phone.run(on ? "tap imgTurnOn" : "tap imgTurnOff");
            assertEquals(on, prefs().getBoolean("IS_CAMERA_ALLOWED", !on));
            phone.run("back");
            phone.run("tap btnEnglish");
            assertEquals(on ? R.drawable.orange_turnon : R.drawable.white_turnon, image("imgTurnOn"));
            assertEquals(on ? R.drawable.white_turnoff : R.drawable.orange_turnoff, image("imgTurnOff"));
        }
        phone.run("tap btnProceed");
        on(Decks.class);
        phone.run("back");
        on(ChooseLanguage.class);
    }

    @Test
    public void decksShowTheLanguagesCardsAndLinkToSettingsAndHelp() {
        int[] decks = {R.array.english_decks, R.array.tamil_decks, R.array.hindi_decks};
        int[] counts = {8, 10, 10};
        for (int k = 0; k < 3; k++) {
            toDecks(LANGS[k]);
            RecyclerView grid = (RecyclerView) phone.find("gridDecks");
            assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(counts[k], grid.getAdapter().getItemCount());
            for (int i = 0; i < counts[k]; i++) {
                assertEquals(array(decks[k])[i], text(card(i), R.id.txtDeckName));
            }
            if (k < 2) phone.run("back");
        }
        phone.run("tap txtSettings");
        on(Settings.class);
        phone.run("back");
        phone.run("tap txtHowToPlay");
        on(HowToPlay.class);
    }

    @Test
    public void eachCardOpensItsDeckInTheLanguagesFontAndPlayStartsIt() {
        int[] images = {R.array.english_decks, R.array.tamil_decks_name, R.array.hindi_decks_name};
        int[] texts = {R.array.english_decks_description, R.array.tamil_decks_description,
                R.array.hindi_decks_description};
        TypefaceUtils fonts = new TypefaceUtils();
        Object[] font = {fonts.getGrobold(c), fonts.getBamini(c), fonts.getHindiFont(c)};
        for (int k = 0; k < 3; k++) {
            toDecks(LANGS[k]);
            String[] names = array(images[k]);
            for (int i = 0; i < names.length; i++) {
                card(i).performClick();
                phone.run("wait 10");
                assertEquals(c.getResources().getIdentifier(names[i], "drawable", c.getPackageName()),
                        image("imgDeck"));
                TextView description = (TextView) phone.find("txtDescription");
                assertEquals(array(texts[k])[i], description.getText().toString());
                assertEquals(font[k], description.getTypeface());
                phone.run("tap btnCancel");
                assertNull(phone.dialog());
            }
            phone.run("back");
        }
        toDecks("Tamil");
        card(4).performClick();
        phone.run("tap btnPlay");
        assertEquals(array(R.array.tamil_decks)[4], prefs().getString("DECK_NAME", null));
        on(GetReadyActivity.class);
    }

    @Test
    public void howToPlayPagesShowTheirStepAndMoveTheDot() {
        toDecks("English");
        phone.run("tap txtHowToPlay");
        ViewPager pager = (ViewPager) phone.find("viewPager");
        assertEquals(5, pager.getAdapter().getCount());
        for (int j = 1; j <= 5; j++) {
            int i = j % 5;
            pager.setCurrentItem(i);
            assertPage(R.id.viewPager, i, array(R.array.help)[i], HELP[i]);
            for (int d = 0; d < 5; d++) {
                assertEquals(d == i ? R.drawable.active_dot : R.drawable.inactive_dot,
                        image("imageView" + (d == 0 ? "" : d + 1)));
            }
        }
    }

    @Test
    public void wordsPagerShowsOnePagePerWordPastTheHelpImages() {
        toDecks("English");
        phone.run("tap txtHowToPlay");
        FragmentActivity a = (FragmentActivity) phone.top();
        ViewPager pager = new ViewPager(a);
        pager.setId(View.generateViewId());
        a.addContentView(pager, new ViewPager.LayoutParams());
        String[] words = {"Owl", "Red", "Rice", "Jaws", "Lion", "Cow"};
        pager.setAdapter(new WordsPagerAdapter(a.getSupportFragmentManager(), words));
        assertEquals(6, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(i);
            assertPage(pager.getId(), i, words[i], i < 5 ? HELP[i] : 0);
        }
    }
}
