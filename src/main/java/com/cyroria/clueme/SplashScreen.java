package com.cyroria.clueme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.cyroria.utils.Utils;

public class SplashScreen extends AppCompatActivity {

    private ProgressBar progressBar;
    private int progressStatus = 0;

    private Handler mHandler = new Handler();

    /**
     * Milliseconds for the whole bar: 100 steps of 1500 / 100 = 15 ms each.
     */
    private final int TOTAL_TIME = 1500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash_screen);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Bar is three fifths of the screen width. For example, 1080 px gives 648 px.
        progressBar.getLayoutParams()
                .width = Utils.getWidth(this) * 3 / 5;

        // Fill the progress bar from a background thread
        new Thread(new Runnable() {
                    public void run() {
                        while (progressStatus < 100) {
                            progressStatus += 1;
                            // Update the progress bar
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // Reads the counter when the post runs, so it may show a later
                                    // step. The counter only grows, so the bar never moves back.
                                    progressBar.setProgress(progressStatus);
                                }
                            });
                            try {
                                // Sleep for 15 milliseconds.
                                //Just to display the progress slowly
                                Thread.sleep(TOTAL_TIME / 100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached after all 100 steps, so roughly 1.5 s plus scheduling delays.
                        // Back during the fill has finished the splash; then nothing opens.
                        if (isFinishing()) {
                            return;
                        }
                        startActivity(new Intent(SplashScreen.this, ChooseLanguage.class));
                        finish();
                    }
                }
        ).start();
    }
}
