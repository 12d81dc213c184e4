/*
 * Prompts the player to hold the phone up, waits for the accelerometer to report that pose, then
 * runs a countdown with a sound before opening HeadsUpActivity. Sensor readings pass through
 * onSensorChanged to onSensorEvent, which sets isNeutral once and calls setNeutral. setNeutral
 * shows a hold-on message and starts the CountDownTimer one second later. onPause undoes all of
 * this, so the pose has to be reached again after resuming. The menu theme is stopped on entry,
 * and a SoundPool supplies the count sound.
 */
package com.cyroria.clueme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyroria.helper.AudioPlay;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

public class GetReadyActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * One second, used both as the countdown's tick length and as the delay before the countdown
     * starts.
     */
    private static final int INTERVAL = 1000;
    private static final int TOTAL_TIME = 4000;
    private TextView txtTimer;
    private Animation myAnimation;
    private boolean isNeutral = false;
    private Typeface groboldRegularFont;
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private CountDownTimer countDownTimer;
    private SoundPool soundPool;
    private int counterBell;
    /**
     * A 0 to 1 scale for SoundPool.play, set in initUi from the music stream's level.
     */
    private float volume = 0.0f;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_get_ready);
        AudioPlay.stopGameTheme();
        prepareSoundPool();
        initUi();
    }

    private void loadTimer() {
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, and integer
                // division truncates. For example, 3,995 ms left gives 3, which plays the count
                // sound, and 2,995 gives 2.
                int value = (int) millisUntilFinished / INTERVAL;
                if (value == 3) {
                    soundPool.play(counterBell, volume, volume, 1, 0, 1f);
                }
                txtTimer.setText("" + value);
                txtTimer.startAnimation(myAnimation);
            }

            public void onFinish() {
                // finish() removes this screen, so going back from the game does not return here.
                startActivity(new Intent(GetReadyActivity.this, HeadsUpActivity.class));
                finish();
            }
        }.start();
    }

    public void prepareSoundPool() {
        // Up to ten streams on the music stream, the same stream whose volume initUi reads.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // When Sound Pool load complete.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool,
                                       int sampleId, int status) {

            }
        });

        // load returns the sample id at once while the sample loads in the background.
        counterBell = soundPool.load(this, R.raw.count_321, 1);
    }

    public void initUi() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered here and again in onResume. onPause and onBackPressed unregister it.
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        groboldRegularFont = new TypefaceUtils().getGrobold(this);
        myAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        txtTimer.setTypeface(groboldRegularFont);
        // The prompt shows at size 60. setNeutral later enlarges the text to 230 for the digits.
        txtTimer.setTextSize(60f);
        txtTimer.setText(getString(R.string.place_the_phone_on_your_forehead));

        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both values are floats, so level 5 of 15 gives about 0.33 instead of 0.
        volume = actualVolume / maxVolume;
    }

    @Override
    public void onBackPressed() {

        // The countdown may not have started yet, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (soundPool != null) {
            soundPool.release();
        }

        mSensorManager.unregisterListener(this);
        super.onBackPressed();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;

        // values holds the x, y and z acceleration in m/s², gravity included.
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            onSensorEvent(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onSensorEvent(float x, float y, float z) {
        Utils.debug(" X : " + x + " Y : " + y + " Z :" + z);

        // Gravity reads about 9.8 m/s². Over 7 of it along x, little along y and under 4 along z
        // means the phone stands in landscape with its screen near vertical.
        if ((y > -2.0 && y < 2.0)) {
            if (x > 7.0) {
                if (z < 4.0) {
                    // isNeutral is reset only by onPause, so the countdown starts once per stay.
                    if (!isNeutral) {
                        isNeutral = true;
                        setNeutral();
                    }
                }
            }
        }
    }

    private void keepScreenInLandscapeMode() {
        txtTimer.setTextSize(60f);
        txtTimer.setText(getString(R.string.place_the_phone_on_your_forehead));
    }

    private void setNeutral() {
        // The digits start one second later, so the hold-on message shows first. If the screen
        // goes away in between, onPause drops this callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtTimer.setTextSize(230f);
                loadTimer();
            }
        }, INTERVAL);
        txtTimer.setTextSize(60f);
        txtTimer.setText(getString(R.string.hold_on));
    }

    private void keepScreenHorizontal() {
        txtTimer.setTextSize(60f);
        txtTimer.setText(getString(R.string.place_the_phone_on_your_forehead));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor events while the screen is hidden. onResume registers the listener again.
        mSensorManager.unregisterListener(this);
        // A countdown left behind would open the game in the background. After onResume, holding
        // the phone sideways again starts it anew.
        mHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isNeutral = false;
        // Puts the prompt back at its original size, so a resumed screen asks for the pose again.
        keepScreenInLandscapeMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        // Frees the loaded count sound along with the activity.
        soundPool.release();
        super.onDestroy();
    }
}
