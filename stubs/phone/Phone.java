package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN: a plain stand-in for the phone, run on Robolectric; not a real device. It starts the
 * launcher activity that the manifest names and plays the rest of Android and the player's hands:
 * it launches the activities that the app starts (clear-task included), finishes them, presses
 * Back, and prints an intent that leaves the app instead of launching it. It gives the phone an
 * accelerometer, a back and (unless told otherwise) a front camera with a camcorder profile, media
 * info for every sound and video, mounted external storage, and a recorder that writes a stand-in
 * clip to its output file when it stops. Each action is one session line:
 * tap ID, item N, swipe left|right, tilt X Y Z, wait MS, back.
 */
public class Phone {

    /** The first part of a wait passes in real time too, for the app's own threads. */
    private static final long REAL_TIME_MS = 2000;
    private static final long STEP_MS = 10;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out;
    private ActivityController<? extends Activity> resumed;

    public Phone(PrintStream out, boolean frontCamera) {
        this.out = out;
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        if (frontCamera) {
            addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(60, CamcorderProfile.QUALITY_HIGH,
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
                        640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // Every sound and video lasts a minute here, so a looping theme rarely wraps.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frames come with the clock, so an animation does not move the clock on by itself.
        ShadowChoreographer.setPaused(true);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the manifest's launcher activity. */
    public Phone start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        launch(main);
        settle();
        print("start");
        return this;
    }

    /** Runs one session line and prints what the phone shows after it. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "tap":
                View view = find(words[1]);
                if (view == null) {
                    throw new IllegalArgumentException("no view " + words[1] + " on screen");
                }
                view.performClick();
                break;
            case "item":
                int position = Integer.parseInt(words[1]);
                if (dialog() != null) {
                    AbsListView list = findOne(AbsListView.class, dialog().getWindow().getDecorView());
                    list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
                } else {
                    RecyclerView grid = findOne(RecyclerView.class, top().getWindow().getDecorView());
                    grid.scrollToPosition(position);
                    // The list lays the item out in the next frames.
                    pass(2 * ShadowChoreographer.getFrameDelay().toMillis());
                    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
                }
                break;
            case "swipe":
                swipe(findOne(ViewPager.class, top().getWindow().getDecorView()), "left".equals(words[1]));
                break;
            case "tilt":
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{Float.parseFloat(words[1]), Float.parseFloat(words[2]),
                                Float.parseFloat(words[3])})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos())
                        .build());
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
        settle();
        if (!"wait".equals(words[0])) {
            // The screen takes two frames to draw what the action changed.
            pass(2 * ShadowChoreographer.getFrameDelay().toMillis());
        }
        print(line);
    }

    /** Lets time pass for the clock and the main looper, and at first for the app's threads. */
    private void pass(long ms) {
        for (long done = 0; done < ms; done += STEP_MS) {
            if (done < REAL_TIME_MS) {
                try {
                    Thread.sleep(STEP_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            settle();
        }
    }

    /** The activity on top, or null once the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog on screen, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the phone shows: the top activity, its texts and images in view and those of an open dialog. */
    public String screen() {
        if (top() == null) {
            return "the app has closed";
        }
        StringBuilder text = new StringBuilder(top().getClass().getSimpleName());
        texts(top().getWindow().getDecorView(), text);
        if (dialog() != null) {
            text.append("\n  dialog:");
            texts(dialog().getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private void print(String line) {
        out.println("> " + line);
        out.println(screen());
    }

    private void texts(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        int imageId = image == null ? 0 : shadowOf(image).getCreatedFromResId();
        if (imageId > 0 && app.getPackageName().equals(app.getResources().getResourcePackageName(imageId))) {
            text.append(" <").append(app.getResources().getResourceEntryName(imageId)).append('>');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static <T extends View> T findOne(Class<T> type, View view) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findOne(type, ((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drawn across most of the view's width in a tenth of a second, to the left or right. */
    private void swipe(View view, boolean left) {
        float from = view.getWidth() * (left ? 0.8f : 0.2f);
        float by = view.getWidth() * (left ? -0.6f : 0.6f);
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, from, y);
        for (int step = 1; step <= 10; step++) {
            pass(STEP_MS);
            touch(view, down, MotionEvent.ACTION_MOVE, from + by * step / 10, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, from + by, y);
        // The pager settles on its page within 600 ms, a step each frame that it draws.
        for (int ms = 0; ms < 600; ms += STEP_MS) {
            pass(STEP_MS);
            view.computeScroll();
        }
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A view by its id name, in the open dialog first, then on the screen. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View view = dialog() != null ? dialog().findViewById(id) : null;
        return view != null || top() == null ? view : top().findViewById(id);
    }

    /** Hands started activities on and takes finished ones away until nothing is left to do. */
    private void settle() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            busy = next != null || removeFinished();
            if (next != null) {
                launch(next);
            }
        }
    }

    private void launch(Intent intent) {
        if (intent.getComponent() == null) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            out.println("leaves the app: " + intent.getAction() + " \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE)
                    + "\" " + (inner == null ? "" : inner.getAction() + " " + inner.getType() + " "
                    + inner.getParcelableExtra(Intent.EXTRA_STREAM)));
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
            while (removeFinished()) {
            }
        }
        ActivityController<? extends Activity> below = resumed;
        if (below != null) {
            below.pause();
        }
        try {
            resumed = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(resumed);
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Ends one finished activity, if there is one: the one below a finished top comes back, and a
     * finish with affinity finishes them all.
     */
    private boolean removeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            stack.remove(i);
            if (((Affinity) Shadow.extract(controller.get())).affinityFinished) {
                for (ActivityController<? extends Activity> other : stack) {
                    other.get().finish();
                }
            }
            if (controller == resumed) {
                controller.pause();
                resumed = null;
                if (!stack.isEmpty() && !top().isFinishing()) {
                    resumed = stack.get(stack.size() - 1).restart().resume();
                }
                controller.stop();
            }
            controller.destroy();
            return true;
        }
        return false;
    }

    /** Activity as on a phone, which tells a finishAffinity from a finish. */
    @Implements(Activity.class)
    public static class Affinity extends ShadowActivity {
        boolean affinityFinished;

        @Implementation
        protected void finishAffinity() {
            affinityFinished = true;
            super.finishAffinity();
        }
    }

    /** The camera's recorder: on stop it writes a stand-in clip to its output file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream clip = new FileOutputStream(getOutputPath())) {
                clip.write(("stand-in clip " + getVideoWidth() + "x" + getVideoHeight() + ", "
                        + (SystemClock.uptimeMillis() - startedAt) + " ms\n").getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
