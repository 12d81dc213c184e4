/*
 * Checks two static helpers of CameraHelper. getOptimalVideoSize picks a recording size from the
 * offered video and preview lists for a target width and height. getOutputMediaFile names a fixed
 * clip file under the public Pictures folder, and only when storage is mounted.
 */
package com.cyroria.media;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    @Test
    public void optimalVideoSizeIsTheOfferedOneNearestThePreviewsShapeAndHeight() {
        // Camera.Size is an inner class, so a Camera opened from a registered CameraInfo is needed
        // just to build sizes.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        Camera.Size wide = camera.new Size(1280, 720), small = camera.new Size(640, 360),
                std = camera.new Size(640, 480), full = camera.new Size(1920, 1080);
        List<Camera.Size> video = Arrays.asList(full, wide, std, small);
        List<Camera.Size> preview = Arrays.asList(wide, std, small);
        // 16:9 at height 500: 640x480 is nearer but of another shape; 1920x1080 is not previewable
        assertEquals(small, CameraHelper.getOptimalVideoSize(video, preview, 889, 500));
        // 1920x1080 is not previewable, so the nearest previewable 16:9 size, 1280x720, is chosen.
        assertEquals(wide, CameraHelper.getOptimalVideoSize(video, preview, 1920, 1080));
        // no 1:1 size: nearest height among all
        assertEquals(std, CameraHelper.getOptimalVideoSize(video, preview, 500, 500));
        // With a null video list the preview sizes are searched instead, still giving 640x360 for
        // 889x500.
        assertEquals(small, CameraHelper.getOptimalVideoSize(null, preview, 889, 500));
        assertEquals(small, CameraHelper.getOptimalVideoSize(video, preview, 0, 0));
    }

    @Test
    public void outputFileIsTheFixedClipOnlyForVideoOnMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = CameraHelper.getOutputMediaFile(2);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraSample/VID_CLUEME.mp4"), clip);
        assertTrue(clip.getParentFile().isDirectory());
        // Type 1 gives null, and type 2 also gives null once storage is unmounted.
        assertNull(CameraHelper.getOutputMediaFile(1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(CameraHelper.getOutputMediaFile(2));
    }
}
