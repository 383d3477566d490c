// Stand-in for SimpleCropView com.isseiaoki.simplecropview (not served by Maven Central): an
// ImageView that shows a crop frame over its image. The frame starts centred, at the given ratio
// and scale; dragging inside it moves it, dragging a corner resizes it. getCroppedBitmap returns
// the part of the (rotated) image inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int mDegrees;

        RotateDegrees(int degrees) {
            mDegrees = degrees;
        }
    }

    private static final int HANDLE_DP = 24;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_CORNER = 2;

    private Bitmap mBitmap;
    /** The crop frame in the bitmap's pixels; null until first needed. */
    private RectF mFrame;
    private float mInitialFrameScale = 1f;
    private int mRatioX;
    private int mRatioY;
    private int mMinFrameSizeDp = 16;

    private int mDrag = DRAG_NONE;
    private float mLastX;
    private float mLastY;
    private float mAnchorX;
    private float mAnchorY;

    private final Paint mDim = new Paint();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDim.setColor(0x99000000);
        mBorder.setColor(0xFFFFFFFF);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageURI(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setBitmap(bitmap);
    }

    /** The frame's share of the image (along its limiting side) when it is first shown. */
    public void setInitialFrameScale(float scale) {
        mInitialFrameScale = scale;
        mFrame = null;
        invalidate();
    }

    /** Fixes the frame's width:height ratio. */
    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        mFrame = null;
        invalidate();
    }

    /** Resizing never makes a side of the frame shorter than this on screen. */
    public void setMinFrameSizeInDp(int minDp) {
        mMinFrameSizeDp = minDp;
    }

    /** Turns the image clockwise; the frame starts over. */
    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.mDegrees);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true));
    }

    /** The part of the image inside the frame, or null when there is no image. */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        RectF f = frame();
        int left = Math.max(0, Math.round(f.left));
        int top = Math.max(0, Math.round(f.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(f.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(f.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mFrame = null;
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bitmap);
    }

    private RectF frame() {
        if (mFrame == null) {
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            float fw = w;
            float fh = h;
            if (mRatioX > 0 && mRatioY > 0) {
                fh = w * mRatioY / mRatioX;
                if (fh > h) {
                    fh = h;
                    fw = h * mRatioX / mRatioY;
                }
            }
            fw *= mInitialFrameScale;
            fh *= mInitialFrameScale;
            mFrame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        }
        return mFrame;
    }

    /** Maps bitmap pixels to this view's coordinates. */
    private Matrix toView() {
        Matrix m = new Matrix(getImageMatrix());
        Drawable d = getDrawable();
        m.preScale((float) d.getIntrinsicWidth() / mBitmap.getWidth(),
                (float) d.getIntrinsicHeight() / mBitmap.getHeight());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    /** Screen pixels per bitmap pixel. */
    private float scale() {
        float[] v = new float[9];
        toView().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF r = new RectF(frame());
        toView().mapRect(r);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, r.top, mDim);
        canvas.drawRect(0, r.bottom, w, h, mDim);
        canvas.drawRect(0, r.top, r.left, r.bottom, mDim);
        canvas.drawRect(r.right, r.top, w, r.bottom, mDim);
        canvas.drawRect(r, mBorder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mBitmap == null) {
            return super.onTouchEvent(e);
        }
        // Touch points are handled in bitmap pixels.
        float[] p = {e.getX(), e.getY()};
        Matrix inverse = new Matrix();
        toView().invert(inverse);
        inverse.mapPoints(p);
        RectF f = frame();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = HANDLE_DP * getResources().getDisplayMetrics().density / scale();
                boolean nearX = Math.abs(p[0] - f.left) < reach || Math.abs(p[0] - f.right) < reach;
                boolean nearY = Math.abs(p[1] - f.top) < reach || Math.abs(p[1] - f.bottom) < reach;
                if (nearX && nearY) {
                    // The corner opposite the touched one stays put.
                    mAnchorX = Math.abs(p[0] - f.left) < Math.abs(p[0] - f.right) ? f.right : f.left;
                    mAnchorY = Math.abs(p[1] - f.top) < Math.abs(p[1] - f.bottom) ? f.bottom : f.top;
                    mDrag = DRAG_CORNER;
                } else if (f.contains(p[0], p[1])) {
                    mDrag = DRAG_MOVE;
                } else {
                    mDrag = DRAG_NONE;
                    return false;
                }
                mLastX = p[0];
                mLastY = p[1];
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_MOVE) {
                    float dx = Math.max(-f.left, Math.min(mBitmap.getWidth() - f.right, p[0] - mLastX));
                    float dy = Math.max(-f.top, Math.min(mBitmap.getHeight() - f.bottom, p[1] - mLastY));
                    f.offset(dx, dy);
                } else if (mDrag == DRAG_CORNER) {
                    resizeTo(f, p[0], p[1]);
                }
                mLastX = p[0];
                mLastY = p[1];
                invalidate();
                return true;
            default:
                mDrag = DRAG_NONE;
                return true;
        }
    }

    private void resizeTo(RectF f, float x, float y) {
        float min = mMinFrameSizeDp * getResources().getDisplayMetrics().density / scale();
        // Room between the anchor and the image's edge in the direction of the drag.
        float roomW = x < mAnchorX ? mAnchorX : mBitmap.getWidth() - mAnchorX;
        float roomH = y < mAnchorY ? mAnchorY : mBitmap.getHeight() - mAnchorY;
        float fw = Math.max(min, Math.abs(x - mAnchorX));
        float fh = Math.max(min, Math.abs(y - mAnchorY));
        if (mRatioX > 0 && mRatioY > 0) {
            fh = fw * mRatioY / mRatioX;
            if (fh < min) {
                fh = min;
                fw = min * mRatioX / mRatioY;
            }
            if (fw > roomW) {
                fw = roomW;
                fh = fw * mRatioY / mRatioX;
            }
            if (fh > roomH) {
                fh = roomH;
                fw = fh * mRatioX / mRatioY;
            }
        } else {
            fw = Math.min(fw, roomW);
            fh = Math.min(fh, roomH);
        }
        float left = x < mAnchorX ? mAnchorX - fw : mAnchorX;
        float top = y < mAnchorY ? mAnchorY - fh : mAnchorY;
        f.set(left, top, left + fw, top + fh);
    }
}
