/*
 * Lets the player turn the camera feature on or off and then go on to deck selection. The choice
 * is stored as IS_CAMERA_ALLOWED in the prefs file, which Result reads to decide whether to show
 * the recorded clip. On start the stored value picks which button is highlighted, and each tap
 * both saves the new value and updates the highlight through swapButtons. The game theme is paused
 * while this screen is hidden and resumed when it returns.
 */
package com.cyroria.clueme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.helper.AudioPlay;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;

public class Settings extends AppCompatActivity {
    private ImageView btnProceed, imgTurnOn, imgTurnOff;
    private Typeface groboldRegularFont;
    private TextView txtCameraSettings;
    private String mLanguage = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);

        groboldRegularFont = new TypefaceUtils().getGrobold(this);

        // Declared final so the click listeners below can capture it and write the setting.
        final SharedPreferences prefs = new SecuredPrefs(this, getSharedPreferences("prefs", MODE_PRIVATE));

        txtCameraSettings = (TextView) findViewById(R.id.txtCameraSettings);

        btnProceed = (ImageView) findViewById(R.id.btnProceed);
        imgTurnOn = (ImageView) findViewById(R.id.imgTurnOn);
        imgTurnOff = (ImageView) findViewById(R.id.imgTurnOff);

        txtCameraSettings.setTypeface(groboldRegularFont);

        mLanguage = getIntent().getStringExtra("language");

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // proceed with Decks selection screen
                startActivity(new Intent(Settings.this, Decks.class));
                // Finishing keeps Settings out of the back stack, so Back from Decks does not
                // return here.
                finish();
            }
        });


        // Load the previous setting for the camera
        if (prefs.getBoolean("IS_CAMERA_ALLOWED", false)) {
            // With no stored value the default false applies, so Off starts highlighted.
            swapButtons(imgTurnOn);
        } else swapButtons(imgTurnOff);

        imgTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enable camera feature
                prefs.edit()
                        .putBoolean("IS_CAMERA_ALLOWED", true)
                        .apply();
                // apply writes the preference in the background, and the highlight changes at once
                // without waiting for that write.
                swapButtons(imgTurnOn);
            }
        });

        imgTurnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable camera feature
                prefs.edit()
                        .putBoolean("IS_CAMERA_ALLOWED", false)
                        .apply();
                swapButtons(imgTurnOff);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the theme through AudioPlay's static call while this screen is hidden; onResume
        // below resumes it, keeping the two calls paired.
        AudioPlay.pauseGameTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlay.resumeGameTheme();
    }

    /**
     * Shows the chosen toggle in orange and the other in white; a view that is neither toggle
     * leaves both images unchanged.
     */
    private void swapButtons(View v) {
        switch (v.getId()) {
            case R.id.imgTurnOn:
                imgTurnOff.setImageResource(R.drawable.white_turnoff);
                imgTurnOn.setImageResource(R.drawable.orange_turnon);
                break;

            case R.id.imgTurnOff:
                imgTurnOff.setImageResource(R.drawable.orange_turnoff);
                imgTurnOn.setImageResource(R.drawable.white_turnon);
                break;
        }
    }
}
