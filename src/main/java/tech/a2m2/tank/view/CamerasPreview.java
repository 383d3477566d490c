/*
 * Follows the same surface-driven lifecycle as CameraPreview, except that the camera's display
 * orientation is set to 90 degrees before the first preview starts. Failures to start or restart
 * are logged through TankApp.d and swallowed, which leaves the view without a picture.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tech.a2m2.tank.TankApp;

/**
 * Shows the live picture of the given camera turned 90 degrees for a portrait screen, for
 * CamerasActivity (which turns the taken picture by the same 90 degrees). The camera is opened and
 * released by the activity.
 */
public class CamerasPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CamerasPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Set before the surface is attached; only surfaceCreated sets it, so the restart in
            // surfaceChanged goes on using the orientation already set on the same Camera object.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            TankApp.d("CamerasPreview", "start preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to restart on.
        if (mHolder.getSurface() == null) {
            return;
        }
        // The preview is restarted on the changed surface.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // no preview was running
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            TankApp.d("CamerasPreview", "restart preview: " + e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity stops the camera by releasing it.
    }
}
