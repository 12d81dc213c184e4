/*
 * Shows one help step: newInstance stores a title and a zero-based position in the fragment's
 * arguments, onCreate reads them back, and onCreateView fills the layout with the title, a step
 * number and that step's image.
 */
package com.cyroria.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyroria.clueme.R;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

public class HelpFragment extends Fragment {

    private static final String KEYWORD = "instruction";
    private static final String POSITION = "position";
    private String mTitle;
    private int mPosition;
    private Typeface groboldRegularFont;
    /**
     * Holds one image per step for positions 0 to 4; any other position fails inside the try
     * below, so the image is left empty.
     */
    private int HelpImages[] = {R.drawable.how_to_play_one, R.drawable.how_to_play_two, R.drawable.how_to_play_three, R.drawable.how_to_play_four, R.drawable.how_to_play_five};

    public static HelpFragment newInstance(String title, int position) {
        HelpFragment helpFragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORD, title);
        args.putInt(POSITION, position);
        helpFragment.setArguments(args);
        return helpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built any other way has none to read.
        mTitle = getArguments().getString(KEYWORD);
        // Falls back to the first step when no position was stored.
        mPosition = getArguments().getInt(POSITION, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_words, container, false);

        TextView txtRandomWord = (TextView) view.findViewById(R.id.txtRandomWord);
        TextView txtSteps = (TextView) view.findViewById(R.id.txtSteps);
        ImageView imgHelp = (ImageView) view.findViewById(R.id.imgHelp);

        // Limits the title to half of the width Utils reports for the activity.
        txtRandomWord.setWidth(Utils.getWidth(getActivity()) / 2);
        groboldRegularFont = new TypefaceUtils().getGrobold(getActivity());
        txtRandomWord.setTypeface(groboldRegularFont);
        txtSteps.setTypeface(groboldRegularFont);
        // Shows the step counting from one, so position 0 reads "1".
        txtSteps.setText(String.valueOf(mPosition + 1));
        txtRandomWord.setText(mTitle);

        // The image index is read inside the try, so an out-of-range position is logged rather
        // than crashing the view.
        try {
            Picasso.with(getActivity())
                    .load(HelpImages[mPosition])
                    .placeholder(android.R.color.transparent)
                    .into(imgHelp);
        } catch (Exception ex) {
            Utils.debug("Exceptions : " + ex.getMessage());
        }
        return view;
    }
}
