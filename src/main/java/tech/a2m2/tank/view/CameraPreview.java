/*
 * Binds the given Camera to this view's surface through the SurfaceHolder callbacks. The preview
 * starts when the surface is created, and is stopped and started again whenever the surface
 * changes. Camera errors are caught and logged through TankApp.d, so a failed start leaves the
 * view blank instead of throwing into the view system.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tech.a2m2.tank.TankApp;

/**
 * Shows the live picture of the given camera in the camera's own (landscape) orientation, for the
 * full-screen CameraActivity. The camera is opened and released by the activity.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // No display orientation is set here, unlike CamerasPreview.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            TankApp.d("CameraPreview", "start preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to draw on, so the preview is left as it is.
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
            TankApp.d("CameraPreview", "restart preview: " + e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity stops the camera by releasing it.
    }
}
