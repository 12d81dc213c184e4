/*
 * Runs one timed round of a tilt-to-answer word game and can record the player with the front
 * camera. onCreate starts a MediaPrepareTask when the stored camera preference allows it, loads
 * the sounds, loads the chosen deck and first word in initUi, then starts a countdown of just over
 * a minute. While the screen is resumed, accelerometer readings go to onSensorEvent: tilting down
 * scores the word, tilting up passes it, and holding the phone upright shows the next word. Each
 * answer is stored in resultAl. When time runs out the recording is stopped and the results, score
 * and camera flag go to the Result screen. finishRecord, onPause and the background task all tear
 * down the camera and recorder, and the activity's lock keeps them from overlapping.
 */
package com.cyroria.clueme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.helper.AudioPlay;
import com.cyroria.media.CameraHelper;
import com.cyroria.model.DataResult;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Heads Up is an Actual Game which has code for sensors & camera. The Same Code is used for Recording the player's face.
 * Here MediaPrepareTask is defined whose only responsibilty is to record the front camera
 */
public class HeadsUpActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Picks the random index of the next word in decksAl.
     */
    private Random rand;
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private TextView txtCorrect, txtTimer;
    private List<String> decksAl;
    private CountDownTimer countDownTimer;
    private final static int INTERVAL = 1000;
    /**
     * 61 × 1000 = 61000 ms; the extra second offsets the one subtracted in onTick.
     */
    private final static int TOTAL_TIME = (60 * INTERVAL) + INTERVAL;// 1 min
    private RelativeLayout parentRelative;

    private SoundPool soundPool;
    /**
     * Sample IDs returned by soundPool.load and passed to soundPool.play.
     */
    private int correct, pass, countdownFinal;
    /**
     * Playback level as a 0–1 fraction of the music stream's volume, set once in initUi.
     */
    private float volume = 0;
    /**
     * Tilt-state flags. After the first matching reading exactly one is true. A state's action
     * runs only on entering that state, so holding the phone still does not repeat it.
     */
    private boolean isNeutral, isUpwards = false, isDownwards;
    private Typeface groboldRegularFont = null, baminiFont = null, hindiFont = null;
    /**
     * Holds one entry per answered word with its correct or pass outcome, handed to Result when
     * time is up.
     */
    private List<DataResult> resultAl = new ArrayList<>();
    /**
     * Counts correct answers only; passes appear in resultAl but do not raise this.
     */
    private int correctCount = 0;
    /**
     * The full deck, kept so that decksAl can be refilled once every word has been shown.
     */
    private String[] decksArray;
    private String correctString = "", passString = "", timeUpString = "";

    private SurfaceView mPreview;

    private boolean isRecording = false;
    private boolean hasFrontFacingCamera = false;

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mOutputFile;

    /**
     * Prepares and starts the recorder off the main thread. It yields false when the camera or the
     * recorder could not be set up.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Held until the recorder has started, so that onPause can't release it half way.
            synchronized (HeadsUpActivity.this) {
                // initialize video camera
                if (prepareVideoRecorder()) {
                    // Camera is available and unlocked, MediaRecorder is prepared,
                    // now you can start recording
                    mMediaRecorder.start();

                    // Set while the lock is held, so finishRecord, reached from the synchronized
                    // onPause, sees it as soon as it can enter.
                    isRecording = true;
                } else {
                    // prepare didn't work, release the camera
                    releaseMediaRecorder();
                    return false;
                }
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                // prepareVideoRecorder sets this true as soon as a camera opens, so a later
                // failure is undone here. Result receives this flag.
                hasFrontFacingCamera = false;
            }
        }
    }

    /**
     * The word in play. It advances as soon as an answer is recorded, before setNeutral shows it.
     */
    private String displayString = "";
    private static final String TAG = "Recorder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        mPreview = (SurfaceView) findViewById(R.id.surface_view);

        SecuredPrefs prefs = new SecuredPrefs(this, getSharedPreferences(
                "prefs", Context.MODE_PRIVATE));

        // The default is false, so without the stored preference no camera is opened and the
        // preview is hidden.
        boolean isCameraAllowed = prefs.getBoolean("IS_CAMERA_ALLOWED", false);

        //starting front-facing camera only if it is allowed
        if (isCameraAllowed) {
            MediaPrepareTask task = new MediaPrepareTask();
            task.execute((Void) null);
            mPreview.setVisibility(View.VISIBLE);
        } else {
            mPreview.setVisibility(View.GONE);
        }

        prepareSoundPool();
        // initUi must run before loadTimer, because onTick and onFinish write to txtTimer and
        // txtCorrect.
        initUi();

        //load a timer for 1 minute
        loadTimer();
    }

    private void loadTimer() {
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            public void onTick(long millisUntilFinished) {

                // Worked example: 15400 ms left gives 15, then 14 after the subtraction, shown as
                // 00:14. 9800 ms gives 9, then 8, shown as 00:08 with the leading zero added by
                // the branch below.
                int secondsLeft = ((int) millisUntilFinished / INTERVAL);

                secondsLeft = secondsLeft - 1;

                //play last ten seconds sound when 10 seconds is left
                if (secondsLeft == 10) {
                    // The equality test starts the clip on a single tick only; onBackPressed stops
                    // it if the player leaves.
                    AudioPlay.playLastTenSeconds(HeadsUpActivity.this);
                }

                if (secondsLeft < 10) {
                    txtTimer.setText("00:0" + String.valueOf(secondsLeft));
                } else {
                    txtTimer.setText("00:" + String.valueOf(secondsLeft));
                }

            }

            public void onFinish() {

                // The recording is stopped first so the clip is final before Result opens.
                finishRecord();

                txtCorrect.setText(timeUpString);
                parentRelative.setBackgroundColor(ContextCompat.getColor(HeadsUpActivity.this, R.color.colorRed));
                // The red time-up screen stays for 1.5 s before the switch to Result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HeadsUpActivity.this, Result.class);
                        // resultAl is an ArrayList, which is Serializable, so it can travel as an
                        // extra under the key deckName.
                        intent.putExtra("deckName", (Serializable) resultAl);
                        intent.putExtra("count", correctCount);
                        intent.putExtra("hasFrontFacingCamera", hasFrontFacingCamera);
                        startActivity(intent);
                        // finish removes this activity, so pressing Back on Result does not return
                        // to the ended round.
                        finish();
                    }
                }, 1500);
            }
        }.start();
    }

    /**
     * Does nothing unless a recording was started. It can run twice (at the end of the timer, then
     * in onPause), and the second call sees isRecording false.
     */
    private void finishRecord() {
        if (isRecording) {
            // stop recording and release camera
            try {
                mMediaRecorder.stop();  // stop the recording
            } catch (RuntimeException e) {
                // MediaRecorder.stop throws RuntimeException when no valid data was captured; the
                // unusable file is then deleted.
                mOutputFile.delete();
            }
            releaseMediaRecorder(); // release the MediaRecorder object
            if (mCamera != null) {
                mCamera.lock();         // take camera access back from MediaRecorder
            }
            isRecording = false;

            releaseCamera();
        }
    }

    /**
     * After the first call mMediaRecorder is null, so later calls skip the whole block.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // clear recorder configuration
            mMediaRecorder.reset();
            // release the recorder object
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Lock camera for later use i.e taking it back from MediaRecorder
            mCamera.lock();
        }
    }

    /**
     * Setting mCamera to null makes later calls, and the null check in finishRecord, skip it.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // release the camera for other applications
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs on the MediaPrepareTask thread while holding the activity lock. Returns true only when
     * the recorder is configured and prepared. On false, the task releases the recorder.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean prepareVideoRecorder() {
        mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();

        if (mCamera != null) {
            // Set as soon as a front camera opens; MediaPrepareTask resets it if preparation fails
            // later.
            hasFrontFacingCamera = true;

        } else {
            return false;
        }

        // Set preview size and make any resize, rotate or
        // reformatting changes here

        // retrieve camera's parameter
        Camera.Parameters parameters = mCamera.getParameters();

        List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> mSupportedVideoSizes = parameters.getSupportedVideoSizes();
        // Chooses a size from the supported video and preview lists that fits the preview view's
        // current width and height.
        Camera.Size optimalSize = CameraHelper.getOptimalVideoSize(mSupportedVideoSizes,
                mSupportedPreviewSizes, mPreview.getWidth(), mPreview.getHeight());

        // Use the same size for recording profile.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        // The high-quality profile keeps its other settings, but its frame size is replaced by the
        // chosen size.
        profile.videoFrameWidth = optimalSize.width;
        profile.videoFrameHeight = optimalSize.height;

        // likewise for the camera object itself.
        parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
        mCamera.setParameters(parameters);
        try {
            // Preview frames are drawn on the SurfaceView that onCreate made visible.
            mCamera.setPreviewDisplay(mPreview.getHolder());
        } catch (IOException e) {
            Log.e(TAG, "Surface texture is unavailable or unsuitable" + e.getMessage());
            return false;
        }

        mMediaRecorder = new MediaRecorder();
        // Unlock and set camera to MediaRecorder
        mCamera.unlock();
        // The camera must be unlocked before setCamera. releaseMediaRecorder and finishRecord lock
        // it again.
        mMediaRecorder.setCamera(mCamera);

        // Set sources
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        // Both sources are set before setProfile, as MediaRecorder requires, because the profile
        // configures their encoders.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Set the profile
        mMediaRecorder.setProfile(profile);

        // Set the output file
        mOutputFile = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_VIDEO);
        // A null output file skips prepare and returns false; MediaPrepareTask then releases the
        // recorder.
        if (mOutputFile != null) {
            mMediaRecorder.setOutputFile(mOutputFile.getPath());

            // Prepare configured MediaRecorder
            try {
                mMediaRecorder.prepare();
            } catch (IllegalStateException e) {
                Log.d(TAG,
                        "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                return false;
            } catch (IOException e) {
                Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the stored DECK_NAME and LANGUAGE, finds the deck's string-array resource, sets the
     * font and feedback strings for the language, and shows a random first word.
     */
    public void initUi() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: stream volume 6 of a maximum 15 gives 0.4, used for both channels in
        // soundPool.play.
        volume = actualVolume / maxVolume;

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        int deckArrayId;

        SharedPreferences prefs = new SecuredPrefs(this, getSharedPreferences(
                "prefs", Context.MODE_PRIVATE));

        String deckName = prefs.getString("DECK_NAME", "");

        String mLanguage = prefs.getString("LANGUAGE", "");

        // The Tamil and Hindi deck lists are parallel arrays: the display name at index i maps to
        // the resource name at the same index in the matching _name array.
        if (mLanguage.equals("tamil")) {
            String[] array = getResources().getStringArray(R.array.tamil_decks);
            String[] arrayName = getResources().getStringArray(R.array.tamil_decks_name);

            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(deckName)) {
                    // getIdentifier looks up the array resource by its name at run time.
                    deckArrayId = getResources().getIdentifier(arrayName[i], "array", getPackageName());
                    decksArray = getResources().getStringArray(deckArrayId);
                    break;
                }
            }
        } else if (mLanguage.equals("hindi")) {
            String[] array = getResources().getStringArray(R.array.hindi_decks);
            String[] arrayName = getResources().getStringArray(R.array.hindi_decks_name);

            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(deckName)) {
                    deckArrayId = getResources().getIdentifier(arrayName[i], "array", getPackageName());
                    decksArray = getResources().getStringArray(deckArrayId);
                    break;
                }
            }
        } else {
            // For any other language, the stored deck name is itself the resource name.
            deckArrayId = getResources().getIdentifier(deckName, "array", getPackageName());
            decksArray = getResources().getStringArray(deckArrayId);
        }

        rand = new Random();
        decksAl = new ArrayList<>(Arrays.asList(decksArray));

        parentRelative = (RelativeLayout) findViewById(R.id.parentRelative);
        txtCorrect = (TextView) findViewById(R.id.txtCorrect);

        txtTimer = (TextView) findViewById(R.id.txtTimer);
    /* initiate font */

        hindiFont = new TypefaceUtils().getHindiFont(this);

        groboldRegularFont = new TypefaceUtils().getGrobold(this);

        baminiFont = new TypefaceUtils().getBamini(this);

        // The final else covers every language other than english and hindi, including tamil.
        if (mLanguage.equals("english")) {
            txtCorrect.setTypeface(groboldRegularFont);
            correctString = getString(R.string.correct);
            passString = getString(R.string.pass);
            timeUpString = getString(R.string.times_up_english);
        } else if (mLanguage.equals("hindi")) {
            txtCorrect.setTypeface(hindiFont);
            correctString = getString(R.string.correct_hindi);
            passString = getString(R.string.pass_hindi);
            timeUpString = getString(R.string.times_up_hindi);
        } else {
            txtCorrect.setTypeface(baminiFont);
            correctString = getString(R.string.correct_tamil);
            passString = getString(R.string.pass_tamil);
            timeUpString = getString(R.string.times_up_tamil);
        }

        txtTimer.setTypeface(groboldRegularFont);


        // The first word is removed from decksAl, so it does not come up again until nextString
        // refills the deck.
        int index = rand.nextInt(decksAl.size());
        displayString = decksAl.get(index);
        decksAl.remove(index);

        txtCorrect.setText(displayString);

    }

    public void prepareSoundPool() {

        // Allows up to 10 streams at once on the music stream; the last argument is the
        // sample-rate quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC , 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

            }
        });

        // load returns at once with a sample ID, and the sound finishes loading in the background.
        correct = soundPool.load(this, R.raw.correct, 1);
        pass = soundPool.load(this, R.raw.pass, 1);
        countdownFinal = soundPool.load(this, R.raw.countdown_10_1_final, 1);

    }

    /**
     * Registered in onResume and unregistered in onPause and onBackPressed, so readings arrive
     * only while the game is in front.
     */
    public void initListeners() {
        mSensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mSensorManager.unregisterListener(this);
        // Cancelling the timer keeps onFinish from opening Result after the player has left.
        countDownTimer.cancel();
        AudioPlay.stopLastTenSeconds();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        initListeners();
        super.onResume();
    }

    /**
     * Synchronized, so it waits for a recorder that MediaPrepareTask is still preparing.
     */
    @Override
    protected synchronized void onPause() {
        // The sensor is released first, so no tilt is scored while the screen is paused.
        mSensorManager.unregisterListener(this);
        // A recording under way is stopped so that its clip is kept.
        finishRecord();
        // Both release methods check for null, so they do nothing when finishRecord has already
        // released everything.
        releaseMediaRecorder();       // if you are using MediaRecorder, release it first
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only accelerometer events are used; their three axis values go to onSensorEvent.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            onSensorEvent(event.values[0], event.values[1], event.values[2]);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**********
     * Checking whether the Device is held Upwards/downwards/normal during the Game
     **********/
    private void onSensorEvent(float x, float y, float z) {
        Utils.debug(" X : " + x + " Y : " + y + " Z :" + z);
        // Worked examples with y near 0: x=9.5, z=1 is neutral; x=1, z=9 is upwards (pass); x=1,
        // z=-9 fails the upwards test because z>-7 is false, so it counts as downwards (correct).
        // With x=1, z=-6.5 both tests hold, and upwards wins by branch order.
        if (y > -2.0 && y < 2.0) {
            // Each branch also needs its own flag to be false, so the phone must enter another
            // state before the same action can fire again.
            if (x > 7.0 && z < 4.0 && !isNeutral) {
                isNeutral = true;
                isUpwards = false;
                isDownwards = false;
                setNeutral();
            } else if (x < 4.0 && x > -3.0 && z > -7.0 && !isUpwards) {
                isUpwards = true;
                isNeutral = false;
                isDownwards = false;
                setupUpwards();
            } else if (x < 4.0 && z < -6.0 && !isDownwards) {
                isUpwards = false;
                isNeutral = false;
                isDownwards = true;
                setupDownwards();
            }
        } else {
            keepScreenHorizontal();
        }

    }

    private void keepScreenHorizontal() {
    }

    /**
     * Shows the word that the last answer picked; it uses the same 250 ms delay as the feedback
     * screens.
     */
    private void setNeutral() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentRelative.setBackgroundColor(ContextCompat.getColor(HeadsUpActivity.this, R.color.primaryBlue));
                txtCorrect.setText(displayString);
            }
        }, 250);
    }

    private void setupDownwards() {
        // Only downward tilts raise the score sent to Result.
        correctCount++;

        // Records the current word as correct and moves displayString to the next word before the
        // feedback appears.
        addArrayList(true);

        // Plays at the same volume on both channels, priority 1, with no loop and at normal rate.
        soundPool.play(correct, volume, volume, 1, 0, 1.0f);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentRelative.setBackgroundColor(ContextCompat.getColor(HeadsUpActivity.this, R.color.colorGreen));
                txtCorrect.setText(correctString);
            }
        }, 250);

    }

    private void setupUpwards() {
        // A pass records the word as not correct and moves to the next word, leaving correctCount
        // unchanged.
        addArrayList(false);

        soundPool.play(pass, volume, volume, 1, 0, 1.0f);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentRelative.setBackgroundColor(ContextCompat.getColor(HeadsUpActivity.this, R.color.colorPrimaryWithOpacity));
                txtCorrect.setText(passString);
            }
        }, 250);


    }

    private void nextString() {
        // Each shown word is taken out; once all are shown, the deck starts over.
        if (decksAl.isEmpty()) {
            decksAl.addAll(Arrays.asList(decksArray));
        }
        // Example: a 3-word deck shows three different words, then refills with all 3, so the word
        // just shown can come up again straight away.
        int index = rand.nextInt(decksAl.size());
        displayString = decksAl.get(index);
        decksAl.remove(index);

    }

    /**
     * Called by both tilt handlers. The entry must store displayString before nextString replaces
     * it.
     */
    private void addArrayList(boolean isCorrect) {
        DataResult mdata = new DataResult();
        mdata.setResultString(displayString);
        mdata.setCorrect(isCorrect);
        resultAl.add(mdata);
        nextString();
    }


    /**
     * Builds a slide-in that starts one parent width to the right and moves into place over 300
     * ms, speeding up as it goes.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

}
