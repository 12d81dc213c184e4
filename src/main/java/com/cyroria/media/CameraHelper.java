package com.cyroria.media;

import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Camera helpers for recording the player: the front camera, the recording size and the file the
 * clip is written to.
 */
public class CameraHelper {

    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * Opens the first front-facing camera, or returns null when there is none or it is in use.
     */
    public static Camera getDefaultFrontFacingCameraInstance() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Picks the supported video size, also offered for preview, that is nearest the preview's
     * height among those of the preview's shape, or among all of them when none has that shape.
     * With no video sizes the preview sizes serve. A preview not yet measured (w or h 0) has no
     * shape, so the size nearest its height is taken.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
                                                  List<Camera.Size> previewSizes, int w, int h) {
        List<Camera.Size> videoSizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        if (videoSizes == null) {
            return null;
        }
        Camera.Size optimalSize = nearestHeight(videoSizes, previewSizes, w, h, true);
        if (optimalSize == null) {
            optimalSize = nearestHeight(videoSizes, previewSizes, w, h, false);
        }
        return optimalSize;
    }

    private static Camera.Size nearestHeight(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes,
                                             int w, int h, boolean sameShape) {
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : videoSizes) {
            if (sameShape && (w <= 0 || h <= 0
                    || Math.abs((double) size.width / size.height - (double) w / h) > ASPECT_TOLERANCE)) {
                continue;
            }
            if (previewSizes.contains(size) && Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        return optimalSize;
    }

    /**
     * The file a clip is recorded to: Pictures/CameraSample/VID_CLUEME.mp4, which Result and
     * PlayVideo play. Null for any other type, or when external storage can't be used.
     */
    public static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_VIDEO
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraSample");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        return new File(mediaStorageDir, "VID_CLUEME.mp4");
    }
}
