/*
 * Runs a camera capture screen that returns a photo, rotated by 90 degrees, to the activity that
 * started it. initView opens the camera and builds a CamerasPreview; onCreate finishes when no
 * camera opened, otherwise starts a tilt listener that autofocuses when the phone is held flat. A
 * shutter press or long press focuses and captures once; mPictureCallback rotates the image, shows
 * it over the preview and re-encodes it into mPictureData. Confirm stores those bytes in
 * app-private storage and returns a FileProvider URI with RESULT_OK, while cancel reopens the
 * camera for another shot. safeToTakePicture separates the live state from reviewing a still.
 */
package tech.a2m2.tank.ui.copy_key;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.CameraView;
import tech.a2m2.tank.view.CamerasPreview;

public class CamerasActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private FrameLayout mFrameLayout;
    private CamerasPreview mPreview;
    private ImageView mTakePhoto;
    private CameraView mCameraView;
    private ImageView mAuxiliaryGraphIv;
    private TextView mTips;
    private ImageView mNo;
    private ImageView mOk;
    /**
     * Rotated still from the last capture; it is drawn in the review view and compressed into
     * mPictureData.
     */
    private Bitmap bitmap;

    private Camera mCamera;

    /**
     * Stays true while the live preview runs; a capture sets it false and only cancel sets it
     * back, limiting takePicture to one call per shot and telling onResume whether to rebuild the
     * preview.
     */
    private boolean safeToTakePicture = true;

    /**
     * Holds the rotated, re-encoded JPEG, not the camera's own bytes; null until the first capture
     * has been processed.
     */
    private byte[] mPictureData;
    /**
     * Remembers that the phone is already flat, so the tilt check starts autofocus once per entry
     * into the flat range.
     */
    private boolean mSensorState = false;

    // 加速度传感器
    private SensorManager mSensorManager;
    private Sensor mSensor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored choice the value is empty and update uses the phone's language; the
        // app-wide resources get the same locale as this activity's.
        String language = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), language);
        update(TankApp.AppCtx.getResources(), language);
        setContentView(R.layout.activity_camera);
        initView();
        // Without a camera there is nothing to preview, so the screen closes before the sensor
        // listener is registered.
        if (mCamera == null) {
            finish();
            return;
        }
        //拍照对焦获取方向
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered here and in onResume and cancel; onPause and a capture unregister it.
        mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);


        mPreview.setVisibility(View.VISIBLE);

        TankApp.addActivity(this);
    }

    /**
     * Applies a language code to the given resources: "de" becomes new Locale("de"), while an
     * empty code is replaced by the phone's language from PhoneUtils; updateConfiguration then
     * stores it with the current display metrics.
     */
    private void update(Resources resources, String language) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (!language.equals("")) {
            configuration.locale = new Locale(language);
        } else {
            configuration.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        }
        resources.updateConfiguration(configuration, dm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        // The camera is released on pause and reopened on resume or by the cancel button.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The first resume after onCreate finds the camera open and does nothing. After a pause the
     * camera is reopened even during review, so cancel later releases that instance before opening
     * a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The camera and tilt listener released in onPause are taken again here; the live preview
        // is rebuilt only while no captured image is shown.
        if (mCamera == null) {
            mCamera = getCamera();
            if (mCamera == null) {
                finish();
                return;
            }
            if (safeToTakePicture) {
                mPreview = new CamerasPreview(this, mCamera);
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(mPreview);
                mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TankApp.removeActivity(this);
    }

    //初始化UI控件
    private void initView() {
        mCameraView = (CameraView) findViewById(R.id.cameraview);
        mFrameLayout = (FrameLayout) findViewById(R.id.cameraPreviews);
        // getCamera yields null if Camera.open throws; onCreate then finishes the activity.
        mCamera = getCamera();
        // Built on the camera just opened and kept hidden until onCreate has confirmed mCamera is
        // not null.
        mPreview = new CamerasPreview(this, mCamera);
        mPreview.setVisibility(View.GONE);
        mFrameLayout.addView(mPreview);
        mFrameLayout.setOnClickListener(this);
        mTakePhoto = (ImageView) findViewById(R.id.takePhoto);
        mTakePhoto.setOnClickListener(this);
        mTakePhoto.setOnLongClickListener(this);
        mAuxiliaryGraphIv = (ImageView) findViewById(R.id.iv);
        mTips = (TextView) findViewById(R.id.tip);
        mNo = (ImageView) findViewById(R.id.no);
        mOk = (ImageView) findViewById(R.id.ok);
        mNo.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }


    //自动对焦方法
    private void autoFocusing() {
        // Puts the camera in one-shot auto focus, cancels any pending focus and asks for a new one
        // from a background thread; a failed result calls autoFocusing again, so it keeps trying
        // until the camera reports success.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mCamera.setParameters(parameters);
        mCamera.cancelAutoFocus();
        new Thread(
                () ->
                        mCamera.autoFocus((success, camera) -> {
                            if (!success) {
                                autoFocusing();
                            }
                        }))
                .start();
    }

    //获取照相机实例。
    private Camera getCamera() {
        // Opens the default camera; an exception from Camera.open, for example while the camera is
        // in use, is logged and null is returned.
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            TankApp.d("aaaCamera:", e.toString());
        }

        return camera;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the preview area, cancel, confirm and shutter.
        switch (v.getId()) {
            //单击预览区域自动对焦
            case R.id.cameraPreviews:
                // Any tap on the preview area requests autofocus, whatever the value of
                // safeToTakePicture.
                autoFocusing();
                break;
            //点击取消
            case R.id.no:
                mTakePhoto.setVisibility(View.VISIBLE);
                mCameraView.setVisibility(View.VISIBLE);
                // Cancel releases the camera, reopens it and rebuilds the preview.
                if (mCamera != null) {
                    mCamera.release();
                }
                mCamera = getCamera();
                mPreview = new CamerasPreview(this, mCamera);
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(mPreview);
                mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
                mTips.setVisibility(View.VISIBLE);
                mNo.setVisibility(View.GONE);
                mOk.setVisibility(View.GONE);
                mAuxiliaryGraphIv.setVisibility(View.VISIBLE);
                // Reset after the new preview and listener are in place, so the next shutter press
                // captures again.
                safeToTakePicture = true;
                break;
            //点击确定
            case R.id.ok:
                mNo.setVisibility(View.GONE);
                mOk.setVisibility(View.GONE);
                // Named by the current time in milliseconds with a .jpg suffix, inside the app's
                // internal files directory.
                String name = (System.currentTimeMillis() + ".jpg");

                File mediaStorageDir = new File(getApplicationContext().getFilesDir().getPath(), name);

                //存储
                try {
                    FileOutputStream fos = new FileOutputStream(mediaStorageDir);
                    // A null mPictureData (no capture yet) fails inside the catch, and the buttons
                    // are shown again without a result.
                    fos.write(mPictureData);
                    fos.close();
                } catch (Exception error) {
                    error.printStackTrace();
                    // A failed write deletes the partial file and shows confirm and cancel again;
                    // return leaves onClick without setting a result.
                    mediaStorageDir.delete();
                    mNo.setVisibility(View.VISIBLE);
                    mOk.setVisibility(View.VISIBLE);
                    return;
                }
                // Hands the file back through the launching intent: its data becomes a content URI
                // under the "tech.a2m2.tank.fileProvider" authority, then RESULT_OK is set and the
                // activity finishes.
                Intent intent = getIntent();
                intent.setData(FileProvider.getUriForFile(getApplicationContext(),
                        "tech.a2m2.tank.fileProvider", mediaStorageDir));
                setResult(RESULT_OK, intent);
                finish();
                break;
            //点击拍照
            case R.id.takePhoto:
                // Focus runs on a new thread before capture; a failed focus only starts
                // autoFocusing's retries and takes no picture, so another press is needed.
                new Thread(() ->
                        mCamera.autoFocus((success, camera) -> {
                            if (!success) {
                                autoFocusing();
                            } else {
                                Camera.Parameters parameters = mCamera.getParameters();
                                parameters.setPictureFormat(ImageFormat.JPEG);
                                // Chooses 1920x1080 only when that exact size is supported; a
                                // camera without it keeps its current picture size.
                                for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                                    if (size.height == 1080 && size.width == 1920) {
                                        parameters.setPictureSize(size.width, size.height);
                                    }
                                }
                                mCamera.setParameters(parameters);
                                // The flag lets one callback capture; further callbacks reach only
                                // the button changes below. The tilt listener is stopped so
                                // autofocus does not start during review.
                                if (safeToTakePicture) {
                                    mCamera.takePicture(null, null, mPictureCallback);
                                    safeToTakePicture = false;
                                    mSensorManager.unregisterListener(mSensorEventListener);
                                }
                                mTips.setVisibility(View.GONE);
                                mAuxiliaryGraphIv.setVisibility(View.GONE);
                                mNo.setVisibility(View.VISIBLE);
                                mOk.setVisibility(View.VISIBLE);
                                mTakePhoto.setVisibility(View.GONE);
                                mCameraView.setVisibility(View.GONE);
                            }
                        })).start();
                break;
            default:
                break;
        }
    }

    //长按对焦后拍照
    @Override
    public boolean onLongClick(View v) {
        // A long press captures whatever the focus result: after a 500 ms pause in the callback it
        // applies the same JPEG and size settings and captures if still live.
        mCamera.autoFocus((success, camera) -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                if (size.height == 1080 && size.width == 1920) {
                    parameters.setPictureSize(size.width, size.height);
                }
            }
            mCamera.setParameters(parameters);
            if (safeToTakePicture) {
                mCamera.takePicture(null, null, mPictureCallback);
                safeToTakePicture = false;
                mSensorManager.unregisterListener(mSensorEventListener);
            }
            mTips.setVisibility(View.GONE);
            mAuxiliaryGraphIv.setVisibility(View.GONE);
            mNo.setVisibility(View.VISIBLE);
            mOk.setVisibility(View.VISIBLE);
            mTakePhoto.setVisibility(View.GONE);
            mCameraView.setVisibility(View.GONE);
        });
        // Not consuming the long press lets a click follow on release; both callbacks test
        // safeToTakePicture, so only one path calls takePicture.
        return false;
    }

    //加速度传感器
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        //传感器监听
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Gravity components in m/s² along the screen's x and y axes.
            float dx = event.values[SensorManager.DATA_X];
            float dy = event.values[SensorManager.DATA_Y];
            float dz = event.values[SensorManager.DATA_Z];
            // x in (0, 1) with y in (-1, 0) means the phone lies nearly flat; e.g. x 0.5, y -0.3
            // triggers one autofocus, and a reading outside the range, such as y -4, clears the
            // latch for the next time.
            if (dx > 0 && dx < 1 && dy < 0 && dy > -1) {
                if (!mSensorState) {
                    mSensorState = true;
                    autoFocusing();
                }
            } else {
                mSensorState = false;
            }
        }

        //传感器精度变化
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    //接受Camera获取的byte[]原始图片数据
    private Camera.PictureCallback mPictureCallback = (data, camera) -> {
        // Decodes the camera's JPEG, then createBitmap rotates it 90 degrees with filtering,
        // turning e.g. a 1920x1080 capture into a 1080x1920 bitmap.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        //旋转90度
        matrix.reset();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The still replaces the live preview in the frame until cancel rebuilds it.
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(imageView);
        // Re-encodes the rotated bitmap as JPEG at quality 100, so the file saved on confirm holds
        // the rotated image; mPictureData is set only here, after the view has changed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        mPictureData = baos.toByteArray();
    };
}
