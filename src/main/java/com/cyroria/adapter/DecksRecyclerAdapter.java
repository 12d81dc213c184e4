/*
 * Binds deck names to cards in a RecyclerView and opens a confirm dialog when a card is tapped.
 * Each card's picture comes from the image array for the language saved under LANGUAGE. The
 * constructor reads LANGUAGE once and picks the matching description array. onBindViewHolder uses
 * the same language to choose the image array and typeface, and indexes names, images and
 * descriptions by the same adapter position. Pressing Play saves the deck name under DECK_NAME and
 * starts GetReadyActivity.
 */
package com.cyroria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyroria.clueme.GetReadyActivity;
import com.cyroria.clueme.R;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

public class DecksRecyclerAdapter extends RecyclerView.Adapter<DecksRecyclerAdapter.MyViewHolder> {
    /**
     * Must be an Activity, because the dialog sizing code casts it to one.
     */
    private Context mContext;
    private SharedPreferences prefs;
    private String[] mDecks;
    private String[] mDescription;
    private String mLanguage = "";
    /**
     * These fonts are loaded once per adapter and shared by every view holder and dialog.
     * alankaramFont is applied to Tamil descriptions and hindiFont to Hindi ones.
     */
    private Typeface groboldRegularFont, alankaramFont, hindiFont;

    /**
     * Entry i is the picture for deck i in English, so this order pairs with the English name and
     * description arrays. It holds eight pictures, covering positions 0 to 7.
     */
    private int[] mDecksImage = {
            R.drawable.animals,
            R.drawable.birds,
            R.drawable.colors,
            R.drawable.food,
            R.drawable.movies,
            R.drawable.people,
            R.drawable.sports,
            R.drawable.shapes,
    };

    /**
     * Ten pictures for Tamil decks, indexed by the same position as the Tamil names and
     * descriptions.
     */
    private int[] mDecksImageTamil = {
            R.drawable.indian_politicians,
            R.drawable.kollywood_stars,
            R.drawable.animals,
            R.drawable.hollywood_stars,
            R.drawable.famous_people,
            R.drawable.indian_celebrities,
            R.drawable.birds,
            R.drawable.flowers,
            R.drawable.vegetables,
            R.drawable.fruits

    };

    /**
     * The same ten pictures in the same order as the Tamil list, indexed by position for Hindi
     * decks.
     */
    private int[] mDecksImageHindi = {
            R.drawable.indian_politicians,
            R.drawable.kollywood_stars,
            R.drawable.animals,
            R.drawable.hollywood_stars,
            R.drawable.famous_people,
            R.drawable.indian_celebrities,
            R.drawable.birds,
            R.drawable.flowers,
            R.drawable.vegetables,
            R.drawable.fruits

    };


    public DecksRecyclerAdapter(Context context, String[] decks) {
        mContext = context;
        groboldRegularFont = new TypefaceUtils().getGrobold(context);
        alankaramFont = new TypefaceUtils().getBamini(context);
        hindiFont = new TypefaceUtils().getHindiFont(context);
        mDecks = decks;
        prefs = new SecuredPrefs(context, context.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        // LANGUAGE is read only here, so a later change shows up only when a new adapter is built.
        // An empty or unknown value leaves mDescription null, and every language switch below then
        // matches no case.
        mLanguage = prefs.getString("LANGUAGE", "");

        switch (mLanguage) {
            case "english":
                mDescription = context.getResources().getStringArray(R.array.english_decks_description);
                break;
            case "tamil":
                mDescription = context.getResources().getStringArray(R.array.tamil_decks_description);
                break;
            case "hindi":
                mDescription = context.getResources().getStringArray(R.array.hindi_decks_description);
                break;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // still passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adap_decks, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The name is set for every language, so it shows even when no image is loaded.
        holder.txtDeckName.setText(mDecks[position]);

        Utils.debug("mLanguage : " + mLanguage);
        try {

            // fit() waits for the ImageView to be measured and scales the drawable to it. The
            // transparent placeholder replaces a recycled holder's old picture until the new one
            // loads.
            switch (mLanguage) {
                case "english":
                    Picasso.with(mContext)
                            .load(mDecksImage[position])
                            .placeholder(android.R.color.transparent)
                            .fit()
                            .into(holder.imgDecks);
                    break;

                case "tamil":

                    Picasso.with(mContext)
                            .load(mDecksImageTamil[position])
                            .placeholder(android.R.color.transparent)
                            .fit()
                            .into(holder.imgDecks);
                    break;

                case "hindi":

                    Picasso.with(mContext)
                            .load(mDecksImageHindi[position])
                            .placeholder(android.R.color.transparent)
                            .fit()
                            .into(holder.imgDecks);
                    break;
            }
        } catch (Exception ex) {
            Utils.debug("The xceptions are : " + ex.getMessage());
        }

        // A new dialog is built on every tap. position is final so the nested listeners can
        // capture it.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(mContext, R.style.PauseDialog);
                // Gives the dialog window a transparent background, so the window's default frame
                // is not drawn behind the layout.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // This has to run before setContentView, because Android rejects window features
                // requested after content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_confirm_play);

                TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                Button btnPlay = (Button) dialog.findViewById(R.id.btnPlay);
                ImageView imgDeck = (ImageView) dialog.findViewById(R.id.imgDeck);

                txtDescription.setTypeface(groboldRegularFont);
                btnCancel.setTypeface(groboldRegularFont);
                btnPlay.setTypeface(groboldRegularFont);

                // Picks picture, description and font for the saved language. The grobold font set
                // above stays only for English. position must be valid for both the image array
                // and mDescription.
                switch (mLanguage) {
                    case "english":
                        imgDeck.setImageResource(mDecksImage[position]);
                        txtDescription.setText(mDescription[position]);
                        txtDescription.setTypeface(groboldRegularFont);
                        break;

                    case "tamil":
                        imgDeck.setImageResource(mDecksImageTamil[position]);
                        txtDescription.setText(mDescription[position]);
                        txtDescription.setTypeface(alankaramFont);
                        break;

                    case "hindi":
                        imgDeck.setImageResource(mDecksImageHindi[position]);
                        txtDescription.setText(mDescription[position]);
                        txtDescription.setTypeface(hindiFont);
                        break;

                }

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog without starting a game.
                        dialog.cancel();
                    }
                });

                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the chosen deck under DECK_NAME, then starts GetReadyActivity and
                        // closes the dialog.
                        prefs.edit().putString("DECK_NAME", mDecks[position]).apply();
                        mContext.startActivity(new Intent(mContext, GetReadyActivity.class));
                        dialog.cancel();
                    }
                });

                dialog.show();
                // The width is set after show(). It is the value Utils.getWidth gives for the
                // activity less 100, so 1080 gives 980, and the height wraps the content.
                dialog.getWindow().setLayout(Utils.getWidth((Activity) mContext) - 100, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mDecks must not be null. Its length, not an image array's, sets how many cards appear.
        return mDecks.length;
    }

    /**
     * Non-static so the constructor can read the adapter's groboldRegularFont. The views are
     * looked up once here and reused on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDeckName;
        private ImageView imgDecks;
        private FrameLayout frameLayout;

        public MyViewHolder(View view) {
            super(view);
            imgDecks = (ImageView) view.findViewById(R.id.imgDecks);
            txtDeckName = (TextView) view.findViewById(R.id.txtDeckName);
            frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            txtDeckName.setTypeface(groboldRegularFont);
        }
    }
}
