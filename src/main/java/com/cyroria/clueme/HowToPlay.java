/*
 * Shows the help pages in a ViewPager filled by HelpPagerAdapter, with five dot images as a page
 * indicator. When a page is selected, its dot gets the active drawable and the other four get the
 * inactive one. The shared game theme music pauses while this screen is in the background and
 * resumes when it returns.
 */
package com.cyroria.clueme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cyroria.adapter.HelpPagerAdapter;
import com.cyroria.helper.AudioPlay;

public class HowToPlay extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Dots for pages 0 to 4, in order.
     */
    private ImageView imageView, imageView2, imageView3, imageView4, imageView5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_how_to_play);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager(), HowToPlay.this));
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);

        // Only onPageSelected does anything; the two scroll callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each of positions 0 to 4 lights one dot. Any other position matches no case and
                // leaves the dots as they were. Example: swiping to position 2 lights imageView3
                // and clears the other four.
                switch (position) {
                    case 0:
                        imageView.setImageResource(R.drawable.active_dot);
                        imageView2.setImageResource(R.drawable.inactive_dot);
                        imageView3.setImageResource(R.drawable.inactive_dot);
                        imageView4.setImageResource(R.drawable.inactive_dot);
                        imageView5.setImageResource(R.drawable.inactive_dot);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.inactive_dot);
                        imageView2.setImageResource(R.drawable.active_dot);
                        imageView3.setImageResource(R.drawable.inactive_dot);
                        imageView4.setImageResource(R.drawable.inactive_dot);
                        imageView5.setImageResource(R.drawable.inactive_dot);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.inactive_dot);
                        imageView2.setImageResource(R.drawable.inactive_dot);
                        imageView3.setImageResource(R.drawable.active_dot);
                        imageView4.setImageResource(R.drawable.inactive_dot);
                        imageView5.setImageResource(R.drawable.inactive_dot);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.inactive_dot);
                        imageView2.setImageResource(R.drawable.inactive_dot);
                        imageView3.setImageResource(R.drawable.inactive_dot);
                        imageView4.setImageResource(R.drawable.active_dot);
                        imageView5.setImageResource(R.drawable.inactive_dot);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.inactive_dot);
                        imageView2.setImageResource(R.drawable.inactive_dot);
                        imageView3.setImageResource(R.drawable.inactive_dot);
                        imageView4.setImageResource(R.drawable.inactive_dot);
                        imageView5.setImageResource(R.drawable.active_dot);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing here stops the theme while the help screen is hidden; onResume restarts it from
        // AudioPlay.
        AudioPlay.pauseGameTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the same theme that onPause paused, so the music carries on when the player
        // comes back to this screen.
        AudioPlay.resumeGameTheme();
    }
}
