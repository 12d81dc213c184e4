/*
 * Loads three fonts from the app's assets, building a new Typeface on every call, so callers that
 * need a font more than once should keep the returned object.
 */
package com.cyroria.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtils {

    public Typeface getHindiFont(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "hindi.ttf");
    }

    public Typeface getBamini(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "alankaram.ttf");
    }

    public Typeface getGrobold(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "grobold.ttf");
    }
}
