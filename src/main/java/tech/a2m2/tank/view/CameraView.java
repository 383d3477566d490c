/*
 * Draws only a white 3-pixel outline over whatever lies behind the view. It holds no state and has
 * no touch handling, so the frame follows the view's current size on every draw.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay laid over the camera preview: a centred frame marking where the key should be placed.
 * The camera screens hide it while a taken picture is shown.
 */
public class CameraView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame leaves a tenth of the view free on every side.
        float dx = getWidth() / 10f;
        float dy = getHeight() / 10f;
        // A 1000 by 500 view gets the rectangle from (100, 50) to (900, 450).
        canvas.drawRect(dx, dy, getWidth() - dx, getHeight() - dy, mPaint);
    }
}
