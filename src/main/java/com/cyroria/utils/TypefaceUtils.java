package com.cyroria.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads fonts from the assets folder, and each call creates a new Typeface. The file names must
 * match files bundled in assets, or createFromAsset fails.
 */
public class TypefaceUtils {

    public Typeface getHindiFont(Context mContext) {
        Typeface hindiRegularFont = Typeface.createFromAsset(mContext.getAssets(), "hindi.ttf");
        return hindiRegularFont;
    }

    public Typeface getBamini(Context mContext) {
        Typeface hindiRegularFont = Typeface.createFromAsset(mContext.getAssets(), "alankaram.ttf");
        return hindiRegularFont;
    }

    public Typeface getGrobold(Context mContext) {
        Typeface hindiRegularFont = Typeface.createFromAsset(mContext.getAssets(), "grobold.ttf");
        return hindiRegularFont;
    }
}
