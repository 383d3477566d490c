/*
 * Runs a camera capture screen that hands a JPEG back to the activity that started it. onCreate
 * localizes resources, opens the camera through initView and starts an accelerometer listener that
 * autofocuses when the phone is held flat; taps on the preview also autofocus. The shutter button,
 * or a long press, focuses and then takes one picture, whose bytes mPictureCallback keeps in
 * mPictureData while a still image replaces the live preview. Confirm writes those bytes to
 * app-private storage and returns a FileProvider URI with RESULT_OK; cancel reopens the camera and
 * restores the preview. safeToTakePicture switches the screen between its live and review states.
 */
package tech.a2m2.tank.ui.copy_key;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.CameraPreview;
import tech.a2m2.tank.view.CameraView;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private FrameLayout mFrameLayout;
    private CameraPreview mPreview;
    private ImageView mTakePhoto;
    private CameraView mCameraView;
    private ImageView mAuxiliaryGraphIv;
    private TextView mTips;
    private ImageView mNo;
    private ImageView mOk;

    private Camera mCamera;

    /**
     * True while the live preview is shown; set false once takePicture is issued and back to true
     * only by cancel. Gating on it keeps each shot to one takePicture call and stops onResume and
     * preview taps from acting while a still is under review.
     */
    private boolean safeToTakePicture = true;

    /**
     * Raw JPEG bytes from the last capture, written unchanged to the file on confirm; null until
     * the first picture arrives.
     */
    private byte[] mPictureData;
    /**
     * Latch for the tilt check: set when the readings enter the flat range so autofocus fires once
     * per entry, cleared when they leave it.
     */
    private boolean mSensorState = false;

    // 加速度传感器
    private SensorManager mSensorManager;
    private Sensor mSensor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored value means no language was chosen, and update then uses the phone's
        // language. Both the activity's and the application's resources get the same locale so
        // strings loaded through either match.
        String language = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), language);
        update(TankApp.AppCtx.getResources(), language);
        // Hides the status bar so the camera screen fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        initView();
        // initView leaves mCamera null when the camera could not be opened; the activity then
        // closes before any sensor is registered or the preview is shown.
        if (mCamera == null) {
            finish();
            return;
        }
        //拍照对焦获取方向
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The same listener is unregistered in onPause and after a capture, and registered again
        // by onResume and by cancel.
        mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);


        // The preview was added hidden in initView and is shown only once the camera is known to
        // be open.
        mPreview.setVisibility(View.VISIBLE);

        TankApp.addActivity(this);
    }

    /**
     * Sets the locale of the given resources: a non-empty code such as "en" becomes new
     * Locale("en"), while an empty one is replaced by the phone's language from PhoneUtils.
     * updateConfiguration applies it with the current display metrics, so strings loaded
     * afterwards use that locale.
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

    /**
     * Directly after onCreate the camera is already open, so the block below is skipped; it
     * matters only after onPause has released the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the camera and tilt listener are reacquired, unless a captured image is
        // waiting for confirm or cancel.
        if (mCamera == null && safeToTakePicture) {
            mCamera = getCamera();
            if (mCamera == null) {
                finish();
                return;
            }
            mPreview = new CameraPreview(this, mCamera);
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mPreview);
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        // The camera is released and nulled on pause so other apps can open it. onResume reopens
        // it, unless a captured image is waiting; then the cancel button does.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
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
        // getCamera returns null if Camera.open throws; onCreate then finishes the activity.
        mCamera = getCamera();
        mPreview = new CameraPreview(this, mCamera);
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
        // Switches the camera to one-shot auto focus and cancels any focus in progress before
        // starting a new one. The autoFocus request runs on a new thread; when the camera reports
        // failure the callback calls autoFocusing again, so focusing repeats until a call
        // succeeds.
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
        // Returns the default camera from Camera.open, or null when opening throws, for example
        // while the camera is in use; the exception is only logged.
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
        // One handler serves the preview area, cancel, confirm and the shutter button, told apart
        // by view id.
        switch (v.getId()) {
            //单击预览区域自动对焦
            case R.id.cameraPreviews:
                // Focus is requested only in the live state, not while a captured still is being
                // reviewed.
                if (safeToTakePicture) {
                    autoFocusing();
                }
                break;
            //点击取消
            case R.id.no:
                // Cancel returns to the live state: shutter and overlay reappear, a fresh camera
                // and preview replace the still, the tilt listener is registered again and
                // safeToTakePicture is reset so the next press can capture.
                mTakePhoto.setVisibility(View.VISIBLE);
                mCameraView.setVisibility(View.VISIBLE);
                if (mCamera != null) {
                    mCamera.release();
                }
                mCamera = getCamera();
                mPreview = new CameraPreview(this, mCamera);
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(mPreview);
                mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
                mTips.setVisibility(View.VISIBLE);
                mNo.setVisibility(View.GONE);
                mOk.setVisibility(View.GONE);
                mAuxiliaryGraphIv.setVisibility(View.VISIBLE);
                safeToTakePicture = true;
                break;
            //点击确定
            case R.id.ok:
                mNo.setVisibility(View.GONE);
                mOk.setVisibility(View.GONE);
                // The file name is the current time in milliseconds plus ".jpg", inside the app's
                // internal files directory.
                String name = (System.currentTimeMillis() + ".jpg");

                File mediaStorageDir = new File(getApplicationContext().getFilesDir().getPath(), name);

                //存储
                try {
                    FileOutputStream fos = new FileOutputStream(mediaStorageDir);
                    // If no picture has arrived yet, mPictureData is null; the write fails inside
                    // the catch, and the screen stays open without returning a result.
                    fos.write(mPictureData);
                    fos.close();
                } catch (Exception error) {
                    error.printStackTrace();
                    // On failure the partly written file is removed and confirm and cancel come
                    // back so the user can retry; break skips the result below.
                    mediaStorageDir.delete();
                    mNo.setVisibility(View.VISIBLE);
                    mOk.setVisibility(View.VISIBLE);
                    break;
                }
                // The launching intent is reused as the result, its data set to a content URI for
                // the saved file under the "tech.a2m2.tank.fileProvider" authority; RESULT_OK and
                // finish hand it back.
                Intent intent = getIntent();
                intent.setData(FileProvider.getUriForFile(getApplicationContext(),
                        "tech.a2m2.tank.fileProvider", mediaStorageDir));
                setResult(RESULT_OK, intent);
                finish();
                break;
            //点击拍照
            case R.id.takePhoto:
                // The shutter focuses first, from a background thread. A failed focus only
                // restarts autoFocusing and takes no picture, so the user must press again; on
                // success the capture settings are applied and the picture is taken.
                new Thread(() ->
                        mCamera.autoFocus((success, camera) -> {
                            if (!success) {
                                autoFocusing();
                            } else {
                                Camera.Parameters parameters = mCamera.getParameters();
                                parameters.setPictureFormat(ImageFormat.JPEG);
                                // Chooses 1920x1080 only if the camera lists exactly that size; a
                                // camera offering, say, only 1280x720 and 3264x2448 keeps its
                                // current picture size.
                                for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                                    if (size.height == 1080 && size.width == 1920) {
                                        parameters.setPictureSize(size.width, size.height);
                                    }
                                }
                                mCamera.setParameters(parameters);
                                // Only the first successful focus in the live state captures;
                                // later callbacks reach just the button changes. Stopping the tilt
                                // listener keeps autofocus from starting during review.
                                if (safeToTakePicture) {
                                    mCamera.takePicture(null, null, mPictureCallback);
                                    safeToTakePicture = false;
                                    mSensorManager.unregisterListener(mSensorEventListener);
                                }
                                // Switches to review: tip, guide image, shutter and overlay are
                                // hidden, confirm and cancel are shown.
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
        // A long press captures whatever the focus result: the callback ignores success, waits 500
        // ms, applies the same JPEG and 1920x1080 settings and takes the picture if still in the
        // live state.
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
        // Returning false leaves the long press unconsumed, so a click can follow on release; both
        // callbacks check safeToTakePicture, so only one of the two paths calls takePicture.
        return false;
    }

    //加速度传感器
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        //传感器监听
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer readings in m/s²: x and y are the gravity parts along the screen's
            // width and height.
            float dx = event.values[SensorManager.DATA_X];
            float dy = event.values[SensorManager.DATA_Y];
            float dz = event.values[SensorManager.DATA_Z];
            // x in (0, 1) with y in (-1, 0) means nearly all gravity lies on z, so the phone is
            // close to flat. Example: x 0.4, y -0.2 enters the range and starts one autofocus; x
            // 2.5 clears the latch so the next return to flat focuses again.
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
        // Keeps the unmodified JPEG bytes for confirm, then decodes them only to show the still in
        // place of the live preview.
        mPictureData = data;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Removing the preview leaves only the still in the frame until cancel rebuilds it.
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(imageView);
    };
}
