/*
 * Pages through the given words with one HelpFragment per word, passing each word's index as its
 * position. The page count is the array's length.
 */
package com.cyroria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyroria.fragment.HelpFragment;

public class WordsPagerAdapter extends FragmentPagerAdapter {
    private String[] randomWords;

    public WordsPagerAdapter(FragmentManager fragmentManager, String[] words) {
        super(fragmentManager);
        randomWords = words;
    }

    @Override
    public int getCount() {
        return randomWords.length;
    }

    @Override
    public Fragment getItem(int position) {
        return HelpFragment.newInstance(randomWords[position], position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

}
