/*
 * Shows the deck picker: a two-column grid of decks plus links to Settings and HowToPlay. The deck
 * names come from the string array for the saved LANGUAGE. initUi resolves the names and hands
 * them to DecksRecyclerAdapter, which reads LANGUAGE again on its own for pictures and
 * descriptions. The game theme only pauses and resumes with this screen and is not started here.
 */
package com.cyroria.clueme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyroria.adapter.DecksRecyclerAdapter;
import com.cyroria.helper.AudioPlay;
import com.cyroria.utils.ItemOffsetDecoration;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

public class Decks extends AppCompatActivity {

    private TextView txtSettings;
    private TextView txtPickDeck;
    private TextView txtHowToPlay;
    private String[] decks;
    private RecyclerView gridDecks;
    private DecksRecyclerAdapter mAdapter;
    private Typeface groboldRegularFont;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_decks);
        initUi();

        txtSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Decks.this, Settings.class));
            }
        });

        txtHowToPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Decks.this, HowToPlay.class));
            }
        });
    }

    private void initUi() {
        // Reads the same "prefs" store, through SecuredPrefs, that ChooseLanguage writes.
        SharedPreferences prefs = new SecuredPrefs(this, getSharedPreferences("prefs", MODE_PRIVATE));
        groboldRegularFont = new TypefaceUtils().getGrobold(this);
        txtHowToPlay = (TextView) findViewById(R.id.txtHowToPlay);
        txtSettings = (TextView) findViewById(R.id.txtSettings);
        txtPickDeck = (TextView) findViewById(R.id.txtPickDeck);
        txtHowToPlay.setTypeface(groboldRegularFont);
        txtSettings.setTypeface(groboldRegularFont);
        txtPickDeck.setTypeface(groboldRegularFont);


        gridDecks = (RecyclerView) findViewById(R.id.gridDecks);

        String mLanguage = prefs.getString("LANGUAGE", "");
        Utils.debug("mLanguage " + mLanguage);

        // The codes must match what ChooseLanguage stores. Any other value, including the empty
        // default, leaves decks null, and the adapter needs a non-null array.
        if (mLanguage.equals("english")) {
            decks = getResources().getStringArray(R.array.english_decks);
        } else if (mLanguage.equals("tamil")) {
            decks = getResources().getStringArray(R.array.tamil_decks);
        } else if (mLanguage.equals("hindi")) {
            decks = getResources().getStringArray(R.array.hindi_decks);
        }

        // Item size does not depend on the adapter's contents, so the RecyclerView can skip
        // re-measuring itself when items change.
        gridDecks.setHasFixedSize(true);
        gridDecks.setItemAnimator(new DefaultItemAnimator());
        // Two columns. The decoration is given the item_offset dimension for spacing between
        // cards.
        gridDecks.setLayoutManager(new GridLayoutManager(this, 2));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        gridDecks.addItemDecoration(itemDecoration);
        // Built last, after LANGUAGE has chosen decks, so the adapter and its names agree on the
        // language.
        mAdapter = new DecksRecyclerAdapter(this, decks);
        gridDecks.setAdapter(mAdapter);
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
}
