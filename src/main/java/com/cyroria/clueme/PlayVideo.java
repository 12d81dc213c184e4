/*
 * Replays the clip recorded during a round, shows the score passed in, and offers navigation plus
 * saving or sharing the clip. initUi builds the clip path into mediaFile, reads the "correctCount"
 * extra, binds the views and starts playback, and onCreate then wires the buttons. mediaFile is
 * shared by playback, saveFile and shareFileIntent, so initUi must run before any of them. The
 * Save or Share dialog sends item 0 to saveFile and any other item to shareFileIntent.
 */
package com.cyroria.clueme;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyroria.helper.ExitDialog;
import com.cyroria.utils.TypefaceUtils;
import com.cyroria.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayVideo extends AppCompatActivity {

    private Typeface groboldRegularFont;
    private String correctCount = null;
    private TextView txtYourScore;
    private ImageView imgPlayAgain, imgMainMenu, imgExitNow, imgScoreButton, imgSaveOrShare;
    /**
     * Fixed path CameraSample/VID_CLUEME.mp4 under the public Pictures directory, the same path
     * Result plays in its preview; it stays null until initUi sets it.
     */
    private File mediaFile = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_video);
        initUi();

        imgPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start a new game
                Intent i = new Intent(PlayVideo.this, GetReadyActivity.class);
                // CLEAR_TASK with NEW_TASK empties the back stack so the new game becomes the
                // root, and Back cannot return to this screen or to the results.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        imgMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the decks screen
                Intent i = new Intent(PlayVideo.this, Decks.class);
                // Same flags as Play Again, so the decks screen starts a fresh task with nothing
                // behind it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        imgExitNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit the game
                ExitDialog dialog = new ExitDialog(PlayVideo.this);
            }
        });

        imgSaveOrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the listener below treats position 0 as Save and every other
                // position as Share.
                String[] items = {"Save", "Share"};
                AlertDialog dialog = new AlertDialog.Builder(PlayVideo.this)
                        .setTitle("Options")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == 0) {
                                    // save the Video file to the ClueMe folder
                                    saveFile();
                                } else {
                                    // share the captured video file
                                    shareFileIntent();
                                }
                            }
                        })
                        .show();
            }
        });

        // Finishing reveals the activity beneath; when opened from Result, that is the results
        // screen again.
        imgScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shows score page
                finish();
            }
        });

    }

    private void initUi() {

        mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraSample" + File.separator + "VID_CLUEME.mp4");

        // Arrives as a String because Result sends String.valueOf of its int count; with no extra
        // it is null, and setText then shows empty text.
        correctCount = getIntent().getStringExtra("correctCount");
        groboldRegularFont = new TypefaceUtils().getGrobold(this);

        txtYourScore = (TextView) findViewById(R.id.txtYourScore);
        imgPlayAgain = (ImageView) findViewById(R.id.imgPlayAgain);
        imgMainMenu = (ImageView) findViewById(R.id.imgMainMenu);
        imgExitNow = (ImageView) findViewById(R.id.imgExitNow);
        imgScoreButton = (ImageView) findViewById(R.id.imgScoreButton);
        imgSaveOrShare = (ImageView) findViewById(R.id.imgSaveOrShare);

        txtYourScore.setText(correctCount);
        txtYourScore.setTypeface(groboldRegularFont);
        // Playback starts only after mediaFile is set above, and here the clip plays with its own
        // sound, not muted.
        playVideo();
    }

    private void saveFile() {
        // Copies go to a ClueMe folder at the root of external storage, apart from the
        // CameraSample source folder; mkdirs also creates any missing parent folders.
        File mydir = new File(Environment.getExternalStorageDirectory() + "/ClueMe/");
        if (!mydir.exists()) {
            mydir.mkdirs();
        } else {
            Log.d("error", "dir. already exists");
        }
        Log.d("Destination", "Destination : " + mydir.getAbsolutePath());
        InputStream in = null;
        OutputStream out = null;
        // Names the copy from the current time as month-day-year then hour-minute-second, with no
        // separator between year and hour; two saves in the same second get the same name, and
        // FileOutputStream replaces the earlier copy.
        String filename = new SimpleDateFormat("MM-dd-yyyyHH-mm-ss")
                .format(new Date());
        File destination = new File(mydir, filename + ".mp4");
        try {
            in = new FileInputStream(mediaFile);
            out = new FileOutputStream(destination);
            // Copies in 1 KB chunks so the whole clip never has to sit in memory; each write uses
            // only the len bytes that read actually filled.
            byte[] buf = new byte[1024];
            int len;
            Log.d("len", "Inside try block...");
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // len is -1 here, the end-of-stream value that ended the loop.
            Log.d("len", "len " + len);

        } catch (Exception e) {
            // Any failure, such as a missing source clip, is only logged. The method returns
            // normally, and whatever part of the destination was written is deleted.
            Utils.debug("Exceptions : " + e.getMessage());
            destination.delete();
        } finally {
            // Closing runs whether the copy succeeded or failed; a stream that never opened is
            // still null and is skipped.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Utils.debug("IOException : " + e.getMessage());
            }
        }
    }

    private void shareFileIntent() {
        String type = "video/*";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        // Shares the original clip at mediaFile, not a saved copy, as a file URI in EXTRA_STREAM;
        // the chooser lets the user pick the receiving app.
        Uri uri = Uri.fromFile(mediaFile);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share to"));
    }


    /**
     * Finds the VideoView here rather than in initUi and starts it at once; the path comes from
     * mediaFile, so this must follow its assignment.
     */
    private void playVideo() {
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoPath(mediaFile.getPath());
        videoView.start();
    }

}
