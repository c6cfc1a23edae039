/*
 * Switches the camera flash on and off as a torch, through one shared instance returned by i().
 * invert flips the active flag at once and, unless a toggle is still running, starts a thread that
 * opens the camera if needed and toggles its flash mode. The thread clears torchThread when it
 * ends, so calls made in the meantime are ignored. The camera stays open while the torch is lit
 * and is released when it goes off or cannot light, or when release is called.
 */
package com.briledor.android.modules.launcher.managers;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import timber.log.Timber;

public class TorchManager {
    private static final TorchManager torchManager = new TorchManager();
    private Camera camera = null;
    private TorchThread torchThread = null;
    /**
     * Flipped early by invert, then overwritten by invertInternal with whether the torch actually
     * lit.
     */
    private boolean active = false;

    private TorchManager() {
    }

    public static TorchManager i() {
        return torchManager;
    }

    private class TorchThread extends Thread {
        @Override
        public void run() {
            invertInternal();
            // Clearing the field lets invert start a new toggle; a call made before this point
            // changes nothing, not even active.
            torchThread = null;
        }
    }

    public void invert() {
        if (torchThread == null) {
            active = !active;
            torchThread = new TorchThread();
            torchThread.start();
        }
    }

    void invertInternal() {
        try {
            if (camera == null) {
                // Camera.open returns null when the device has no back-facing camera, which the
                // next check handles.
                camera = Camera.open();
            }
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                Timber.d("invert: " + parameters.getFlashMode());
                // Any other flash mode, or none on a camera without flash, leaves the torch off and
                // releases the camera.
                if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    active = true;
                    camera.setParameters(parameters);
                    // Gives the preview started below a surface to draw into without any visible
                    // view.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    active = false;
                    camera.setParameters(parameters);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                } else {
                    active = false;
                    camera.release();
                    camera = null;
                }
                // The camera has been released when the torch was switched off or could not light
                if (camera != null) {
                    camera.startPreview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (camera != null) {
            try {
                camera.release();
                camera = null;
                // active is reset only when a camera was held.
                active = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isActive() {
        return active;
    }
}
