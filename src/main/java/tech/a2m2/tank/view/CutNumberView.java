/*
 * Shows a bitmap that the user can drag with one finger, while its scale and rotation are set from
 * outside through setScale and setRotate. Position, scale and angle are kept in fields. onDraw
 * folds them into one matrix on every frame: it scales first, then rotates about the scaled
 * image's centre, then translates. getBitmap applies that same matrix to make a transformed copy,
 * and touch handling only updates the translation fields and requests a redraw.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CutNumberView extends View {
    // 设置图片最大最小缩放比
    public static final float MAX_SCALE = 4.0f;
    public static final float MIN_SCALE = 0.3f;
    /**
     * 原始图片
     */
    private Bitmap bitmap;
    /**
     * 记录图片移动后的位置
     */
    private float bitmapX, bitmapY;
    /**
     * 图片当前已缩放的比例
     */
    private float mScale;
    /**
     * 要进行缩放的矩阵
     */
    private Matrix matrix;
    /**
     * 当前图像旋转角度
     */
    private float mRotate;
    private Point movePoint;
    /**
     * 图片移动时的变量
     */
    private int down = 0, sx, sy;
    /**
     * 图片暂停移动时的最后位置
     */
    private float oldsx, oldsy;
    private Paint mPaint;
    private Point startPoint;
    private PointF point = new PointF();
    private int width;
    private int height;
    private float initDistance;
    private float heightRate;
    private float widthRate;

    public CutNumberView(Context context) {
        this(context, null);
    }

    public CutNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Position, scale and angle are kept, so a new image appears where the previous one was left.
     */
    public void setImageBitamp(Bitmap bit) {
        this.bitmap = bit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = widthMeasureSpec;
        this.height = heightMeasureSpec;
        // The first measure pass sets up position, scale and rotation; later passes keep the
        // user's dragging and zooming.
        if (matrix == null) {
            init();
        }
    }

    /**
     * 初始化基本数据
     */
    private void init() {
        bitmapX = 0.0f;
        bitmapY = 0.0f;
        this.matrix = new Matrix();
        mScale = 1.0f;
        mRotate = 0.0f;
        oldsx = 0.0f;
        oldsy = 0.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 创建绘制所需要的画笔
        mPaint = new Paint();
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        if (bitmap != null) {
            // setScale replaces any earlier transform, so the matrix is rebuilt from the fields on
            // each draw rather than accumulating.
            matrix.setScale(mScale, mScale);
            // The pivot is the centre of the scaled image before translation, so the image turns
            // in place; for example, a 200×100 bitmap at scale 2 rotates about (200, 100).
            matrix.postRotate(mRotate, bitmap.getWidth() * mScale / 2, bitmap.getHeight() * mScale / 2);
            matrix.postTranslate(bitmapX, bitmapY);
            canvas.drawBitmap(bitmap, matrix, mPaint);
        }
    }

    public Bitmap getBitmap() {
        // Uses the matrix from the most recent onDraw, so a scale or angle set after the last draw
        // is not yet reflected; it also needs an image and a measured view, because both bitmap
        // and matrix are dereferenced.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * 设置当前的图片缩放的比例
     *
     * @param Scale 缩放比例
     */
    public void setScale(float Scale) {
        this.mScale = Scale;
        // Clamps to the range 0.3 to 4.0, so 5.0 becomes 4.0 and 0.1 becomes 0.3.
        if (Scale <= MIN_SCALE) {
            this.mScale = MIN_SCALE;
        } else if (Scale >= MAX_SCALE) {
            this.mScale = MAX_SCALE;
        }
        invalidate();
    }

    /**
     * 获取当前的图片的缩放比例
     */
    public float getScale() {
        return this.mScale;
    }

    /**
     * 获取当前的图片的旋转角度
     */
    public float getRotate() {
        return this.mRotate;
    }

    /**
     * 设置当前图片的旋转角度
     */
    public void setRotate(float rotate) {
        this.mRotate = rotate;
        // Wraps only at the ends: 360 or more becomes 0, and 0 or less becomes 360, so -10 gives
        // 360, 370 gives 0 and 90 stays 90.
        if (rotate >= 360.0f) {
            this.mRotate = 0.0f;
        } else if (rotate <= 0) {
            this.mRotate = 360.0f;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                point.set(event.getX(), event.getY());
                // The hit test compares the raw touch with the bitmap's unscaled size, measured
                // from the view's top-left corner, not from where the image has been moved or
                // scaled to.
                if (bitmap != null && event.getX() < bitmap.getWidth() && event.getY() < bitmap.getHeight()) {
                    down = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Saving the position on release lets the next drag continue from where this one
                // ended.
                oldsx = bitmapX;
                oldsy = bitmapY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (down == 1) {
                    // The new position is the drag offset added to the position at the last
                    // release: with oldsx 50, a down at x 100 and a move to x 130 give bitmapX 80.
                    bitmapY = event.getY() - point.y + oldsy;
                    bitmapX = event.getX() - point.x + oldsx;
                    invalidate();
                }
                return true;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
