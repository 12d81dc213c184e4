/*
 * Supplies a fixed five help pages, each a HelpFragment built from the matching entry of the help
 * string array and its index.
 */
package com.cyroria.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyroria.clueme.R;
import com.cyroria.fragment.HelpFragment;

public class HelpPagerAdapter extends FragmentPagerAdapter {
    /**
     * Hard-coded page count. The help array must hold at least this many strings, or getItem
     * throws for the last pages.
     */
    private static int NUM_ITEMS = 5;
    private String[] HelpArray;

    public HelpPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        HelpArray = context.getResources().getStringArray(R.array.help);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        HelpFragment helpFragment;

        // Cases 0 to 4 all do the same thing. Any other position returns null, and getCount keeps
        // the pager from asking for one.
        switch (position) {

            case 0:
                helpFragment = HelpFragment.newInstance(HelpArray[position], position);
                break;

            case 1:

                helpFragment = HelpFragment.newInstance(HelpArray[position], position);
                break;

            case 2:

                helpFragment = HelpFragment.newInstance(HelpArray[position], position);
                break;


            case 3:

                helpFragment = HelpFragment.newInstance(HelpArray[position], position);
                break;

            case 4:

                helpFragment = HelpFragment.newInstance(HelpArray[position], position);
                break;

            default:
                helpFragment = null;
                break;

        }

        return helpFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page is Page 0.
        return "Page " + position;
    }

}
