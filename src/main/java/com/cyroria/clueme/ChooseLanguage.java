/*
 * Lets the player pick English, Tamil or Hindi. Each button writes a lowercase code under LANGUAGE
 * in the "prefs" store and opens Settings. Decks and DecksRecyclerAdapter switch on these exact
 * strings, so a new language needs a matching case in both. The game theme starts on create,
 * pauses and resumes with the activity, and stops on back.
 */
package com.cyroria.clueme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.cyroria.helper.AudioPlay;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;

public class ChooseLanguage extends AppCompatActivity {

    private AppCompatTextView txtSelectLanguage;
    private AppCompatTextView btnEnglish;
    private AppCompatTextView btnTamil;
    private AppCompatTextView btnHindi;
    private Typeface groboldRegularFont;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_language);

        // Final so the three click listeners can capture it. The other screens open the same
        // "prefs" file through SecuredPrefs.
        final SharedPreferences prefs = new SecuredPrefs(this, getSharedPreferences("prefs", MODE_PRIVATE));
        groboldRegularFont = new TypefaceUtils().getGrobold(this);

        btnEnglish = (AppCompatTextView) findViewById(R.id.btnEnglish);
        btnTamil = (AppCompatTextView) findViewById(R.id.btnTamil);
        btnHindi = (AppCompatTextView) findViewById(R.id.btnHindi);
        txtSelectLanguage = (AppCompatTextView) findViewById(R.id.txtSelectLanguage);

        txtSelectLanguage.setTypeface(groboldRegularFont);

        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit()
                        .putString("LANGUAGE", "english")
                        .apply();

                // No finish() is called, so this screen stays on the back stack under Settings.
                startActivity(new Intent(ChooseLanguage.this, Settings.class));
            }
        });

        btnTamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit()
                        .putString("LANGUAGE", "tamil")
                        .apply();

                startActivity(new Intent(ChooseLanguage.this, Settings.class));
            }
        });

        btnHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit()
                        .putString("LANGUAGE", "hindi")
                        .apply();

                startActivity(new Intent(ChooseLanguage.this, Settings.class));
            }
        });

        // The theme starts once the buttons are wired. onPause and onResume below pause and
        // continue it.
        AudioPlay.playGameTheme(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlay.pauseGameTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlay.resumeGameTheme();
    }

    @Override
    public void onBackPressed() {
        // Stopped before super.onBackPressed, so leaving by back silences the theme instead of
        // only pausing it in the onPause that follows.
        AudioPlay.stopGameTheme();
        super.onBackPressed();
    }
}
