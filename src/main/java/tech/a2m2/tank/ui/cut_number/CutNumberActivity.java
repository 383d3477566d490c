/*
 * Lets the user take or pick a photo, shrinks it to roughly screen size, and hands it to a
 * CutNumberView where buttons adjust its scale and rotation. On start, the activity sets up its
 * views and at once opens a chooser dialog; the camera or document-picker result comes back
 * through onActivityResult, is decoded by ImageSizeCompress and replaces the crop panel with the
 * CutNumberView. A separate crop path sends the cropped region of the CropImageView into the same
 * view. Cancelling a picker reopens the chooser, and only the back key in that dialog closes the
 * screen.
 */
package tech.a2m2.tank.ui.cut_number;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.copy_key.CamerasActivity;
import tech.a2m2.tank.view.CutNumberView;

public class CutNumberActivity extends BaseActivity implements View.OnClickListener {
    private KeyData mKeyData;
    /**
     * Content URI from the latest successful camera or picker result; it is opened twice by
     * ImageSizeCompress.
     */
    private Uri mPhotoUri;
    /**
     * Container of the crop UI; it is hidden whenever an image is passed to mCnNumber.
     */
    private RelativeLayout mCropView;
    private CropImageView mCropImageView;
    private CutNumberView mCnNumber;
    private TextView mTv1,mTv2;
    private ImageView mIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_number);
        // The permission is requested only when not yet granted, and the chooser dialog opens
        // whatever the outcome.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//判断权限是否开启
            RequestPermission.getInstance().setPermission(Manifest.permission.CAMERA);
        }
        initView();
        // Must follow initView, since the result handler writes into the views found there.
        ShowCheckPhotoDialog();
    }

    private void initView() {
        mKeyData = (KeyData) getIntent().getSerializableExtra("KeyDate");
        mCropImageView = findViewById(R.id.cropImageView);
        findViewById(R.id.cropBt).setOnClickListener(this);
        findViewById(R.id.rotateBt).setOnClickListener(this);
        mCropView = findViewById(R.id.cropImage);

        mCnNumber=findViewById(R.id.cn_number);
        mTv1=findViewById(R.id.tv_1);
        mTv2=findViewById(R.id.tv_2);
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);

        mIv=findViewById(R.id.iv);
    }

    /**
     * The dialog is not cancelable, so a touch outside it does nothing; only its two buttons or
     * the back key close it.
     */
    private void ShowCheckPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.custom_key_DialogTitle);
        builder.setPositiveButton(R.string.custom_key_Camera, (dialog, which) -> {
            dialog.dismiss();
            Intent openCameraIntent = new Intent(getApplicationContext(), CamerasActivity.class);
            // Request code 2 marks the camera and 1 the picker, but the result handler treats both
            // the same way.
            startActivityForResult(openCameraIntent, 2);
        });
        builder.setNegativeButton(R.string.custom_key_PhotoAlbum, (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);//设置只显示可以打开的文件
            intent.setType("image/*");//设置可以打开的文件的类型，此处是图片
            // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
            // ACTION_GET_CONTENT.
            if (Build.VERSION.SDK_INT < 19) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            startActivityForResult(intent, 1);
        });
        builder.setOnKeyListener((dialog, keyCode, event) -> {//监听返回键，按下时关闭页面
            // Checking for repeat count 0 means a held back key finishes the screen once;
            // returning false still lets the dialog handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            }
            return false;
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//requestCode请求代码，resultCode结果代码，-1成功，0失败
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            mPhotoUri = data.getData();
            mCropView.setVisibility(View.GONE);
            // The decoded image may be null if opening or decoding the URI failed.
            mCnNumber.setImageBitamp(ImageSizeCompress(mPhotoUri));
            mCnNumber.setVisibility(View.VISIBLE);
        }else if (resultCode==RESULT_CANCELED){
            ShowCheckPhotoDialog();
        }
    }
    //图片大小缩放
    private Bitmap ImageSizeCompress(Uri mPhotoUri) {
        InputStream stream = null;
        InputStream stream1 = null;
        try {
            stream = getContentResolver().openInputStream(mPhotoUri);
            //先只读取图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            //按屏幕尺寸计算采样率
            int max = Math.max((int) Math.ceil((float) outHeight / heightPixels),
                    (int) Math.ceil((float) outWidth / widthPixels));
            // A ratio of 1 or less leaves the default sample size, so small images are decoded at
            // full size and never scaled up.
            if (max > 1) {
                options.inSampleSize = max;
            }
            options.inJustDecodeBounds = false;
            stream1 = getContentResolver().openInputStream(mPhotoUri);
            return BitmapFactory.decodeStream(stream1, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here even after the return above has produced its value.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (stream1 != null) {
                    stream1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rotateBt:
                // Each tap turns the crop image a further 90 degrees.
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.cropBt:
                mCropView.setVisibility(View.GONE);
                // Replaces whatever mCnNumber showed with the region selected in the crop view.
                mCnNumber.setImageBitamp(mCropImageView.getCroppedBitmap());
                mCnNumber.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_1:
                // Scale changes in steps of 0.1, and this code sets no lower or upper bound.
                mCnNumber.setScale(mCnNumber.getScale()-0.1f);
                break;
            case R.id.tv_2:
                mCnNumber.setScale(mCnNumber.getScale()+0.1f);
                break;
            case R.id.tv_3:
                // Rotation changes in steps of 5.
                mCnNumber.setRotate(mCnNumber.getRotate()-5);
                break;
            case R.id.tv_4:
                mCnNumber.setRotate(mCnNumber.getRotate()+5);
                break;
            case R.id.next:
                // Copies the view's current bitmap into mIv and hides the editing view.
                mIv.setImageBitmap(mCnNumber.getBitmap());
                mCnNumber.setVisibility(View.GONE);
                break;
        }
    }

}
