/*
 * Shows the end-of-round results: the score as correct over total, one row per answer revealed in
 * turn with a tap sound, and, when the camera setting is on, a muted preview of the recorded clip.
 * onCreate reads the answer list, correct count and front-camera flag from the intent, prepares
 * the sound pool, binds views in initUi, wires the buttons and then starts printResult. A
 * CountDownTimer drives the reveal, with the count cursor shared between onTick and onFinish, and
 * each leaving button cancels it first. Tapping the preview opens PlayVideo with the score.
 */
package com.cyroria.clueme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyroria.helper.ExitDialog;
import com.cyroria.model.DataResult;
import com.cyroria.utils.SecuredPrefs;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Result extends AppCompatActivity {

    private RelativeLayout relativeVideo;
    private Typeface groboldRegularFont = null;
    private Typeface baminiFont = null;
    private ArrayList<DataResult> mDataResult = new ArrayList<>();
    private ImageView imgPlayAgain, imgMainMenu, imgExitNow, imgPlayVideo;
    private TextView txtYourScore;
    private ScrollView scrollView;
    /**
     * Milliseconds between revealed rows; printResult also multiplies it by the number of results
     * to get the timer's full length.
     */
    private static final int INTERVAL = 300;
    private SoundPool soundPool;
    /**
     * Sample ID returned by SoundPool.load and passed to play on each tick.
     */
    private int tap;
    /**
     * Set by the load-complete callback; ticks that fire before then add their row without a
     * sound.
     */
    private boolean loaded = false;
    /**
     * Playback volume from 0 to 1, taken from the music stream level in prepareSoundPool.
     */
    private float volume = 0;
    private CountDownTimer countDownTimer;
    /**
     * count is the index of the next row to reveal; correctCount is the number of correct answers
     * sent in the intent.
     */
    private int count = 0, correctCount = 0;
    private LinearLayout linearResults;
    private VideoView videoView;
    private List<DataResult> resultAl = new ArrayList<>();
    /**
     * Language key read from preferences in initUi; createDynamicTextView uses it to pick the row
     * font.
     */
    private String mLanguage = "";
    private boolean hasFrontFacingCamera = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_result);

        // The answer list travels under the extra key "deckName"; its element order is the order
        // the rows appear in.
        mDataResult = (ArrayList<DataResult>) getIntent().getSerializableExtra("deckName");
        correctCount = getIntent().getIntExtra("count", 0);
        hasFrontFacingCamera = getIntent().getBooleanExtra("hasFrontFacingCamera", false);
        // Sound
        prepareSoundPool();

        initUi();

        // The play icon and the preview frame below both open the full-screen player.
        imgPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFullScreenVideo();
            }
        });

        // Finishing returns to the screen beneath, while Main Menu restarts the task at the decks
        // screen.
        imgPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops further ticks from adding rows or playing sounds once
                // this screen starts closing.
                if (countDownTimer != null) countDownTimer.cancel();
                finish();
            }
        });

        relativeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFullScreenVideo();
            }
        });

        imgMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) countDownTimer.cancel();
                // Back to the decks screen
                Intent i = new Intent(Result.this, Decks.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        imgExitNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) countDownTimer.cancel();
                // Exit the game
                ExitDialog dialog = new ExitDialog(Result.this);
            }
        });

        printResult();
    }

    private void goFullScreenVideo() {
        Intent mIntent = new Intent(this, PlayVideo.class);
        // Sent as a String because PlayVideo reads it with getStringExtra; an int extra would read
        // back as null there.
        mIntent.putExtra("correctCount", String.valueOf(correctCount));
        startActivity(mIntent);
    }

    private void playVideo() {
        // Same CameraSample/VID_CLUEME.mp4 path that PlayVideo uses, so the preview and the
        // full-screen view show one clip.
        File mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraSample" + File.separator + "VID_CLUEME.mp4");
        videoView.setVideoPath(mediaFile.getPath());
        videoView.start();
        // Once the player is prepared, setVolume(0, 0) mutes both channels, so the preview plays
        // silently alongside the tap sounds.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool and its loaded tap sample when the screen is destroyed.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // Printing Result
    private void printResult() {
        // The timer runs one interval per result, e.g. 5 results give 1500 ms with a tick every
        // 300 ms; an empty list gives 0 ms, so the timer goes straight to onFinish.
        int TOTAL_TIME = mDataResult.size() * INTERVAL;
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (loaded)
                    soundPool.play(tap, volume, volume, 1, 0, 1f);
                // count advances once per tick, so rows appear in list order, one every INTERVAL
                // ms.
                DataResult mData = mDataResult.get(count);
                createDynamicTextView(mData);
                count++;
            }

            @Override
            public void onFinish() {
                // Runs once the full time has passed; which branch runs depends on the list size
                // and on how many ticks had fired.
                if (mDataResult == null || mDataResult.size() == 0) {
                    // No results to display
                    showNoResult();
                } else if (count < mDataResult.size()) {
                    // Adds the last row only when the ticks have not already added it.
                    DataResult mData = mDataResult.get(count);
                    createDynamicTextView(mData);
                }
            }
        }.start();
    }

    private void showNoResult() {
        // Placeholder row for an empty result list, centred and in the Grobold font.
        TextView rowTextView = new TextView(this);
        rowTextView.setText(getString(R.string.no_results_found));
        rowTextView.setTypeface(groboldRegularFont);
        rowTextView.setGravity(Gravity.CENTER);
        rowTextView.setTextSize(18f);
        // Keeps the scroll area at least half the height that Utils.getHeight reports, so the
        // message has room.
        scrollView.setMinimumHeight(Utils.getHeight(this) / 2);

        // add TextView to LinearLayout
        linearResults.addView(rowTextView);
    }

    private void createDynamicTextView(DataResult mData) {

        // create a new TextView
        TextView rowTextView = new TextView(this);
        // set some properties of rowTextView or something
        rowTextView.setText(mData.getResultString());
        // The right drawable marks the answer with the yes or no image and the bottom drawable
        // draws a divider under each row; 0 leaves the left and top empty.
        rowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                mData.isCorrect() ? R.drawable.yes : R.drawable.no, R.drawable.divider_line);
        rowTextView.setCompoundDrawablePadding(12);
        rowTextView.setPadding(10, 12, 10, 12);
        // Tamil rows use the Bamini font; English and any other or empty language value get
        // Grobold.
        if (mLanguage.equals("english"))
            rowTextView.setTypeface(groboldRegularFont);
        else if (mLanguage.equals("tamil"))
            rowTextView.setTypeface(baminiFont);
        else
            rowTextView.setTypeface(groboldRegularFont);
        rowTextView.setTextSize(18f);

        // add TextView to LinearLayout
        linearResults.addView(rowTextView);

        // Posting waits until the new row has been laid out, so fullScroll reaches the true bottom
        // and the latest row stays in view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    // Sound Settings
    public void prepareSoundPool() {
        // Get the AudioManager and actual hardware-reported volume...set volume
        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // volume is the current music level over its maximum, e.g. level 5 of 15 gives about 0.33,
        // so the tap follows the user's media volume.
        float actVolume = audioManager.
                getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.
                getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actVolume / maxVolume;

        // Plays on the music stream, the same stream whose level set volume above, with room for
        // up to 10 sounds at once.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Monitor loading progress of sounds
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only one sample is loaded here, so the first callback marks it ready for onTick.
                loaded = true;
            }
        });
        // Get the sound ID

        tap = soundPool.load(this, R.raw.tap, 1);
    }

    /**
     * With this override Back does nothing, so the player can leave only through the on-screen
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // lock the back navigation
    }

    private void initUi() {
        linearResults = (LinearLayout) findViewById(R.id.linearResults);
        groboldRegularFont = new TypefaceUtils().getGrobold(this);
        baminiFont = new TypefaceUtils().getBamini(this);

        txtYourScore = (TextView) findViewById(R.id.txtYourScore);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        imgPlayAgain = (ImageView) findViewById(R.id.imgPlayAgain);
        imgMainMenu = (ImageView) findViewById(R.id.imgMainMenu);
        imgExitNow = (ImageView) findViewById(R.id.imgExitNow);
        imgPlayVideo = (ImageView) findViewById(R.id.imgPlayVideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        relativeVideo = (RelativeLayout) findViewById(R.id.relativeVideo);

        txtYourScore.setText(String.valueOf(mDataResult.size()));
        txtYourScore.setTypeface(groboldRegularFont);
        // This second setText replaces the plain total above, showing correct over total, e.g. 3
        // correct of 5 gives "3/5".
        txtYourScore.setText(correctCount + "/" + mDataResult.size());

        // Reads the same prefs file that Settings writes; IS_CAMERA_ALLOWED decides whether the
        // preview is played and shown, and a missing value hides it.
        SharedPreferences prefs = new SecuredPrefs(this, getSharedPreferences("prefs", MODE_PRIVATE));
        mLanguage = prefs.getString("LANGUAGE", "");
        if (prefs.getBoolean("IS_CAMERA_ALLOWED", false)) {
            playVideo();
            relativeVideo.setVisibility(View.VISIBLE);
        } else {
            relativeVideo.setVisibility(View.GONE);
        }
    }
}
