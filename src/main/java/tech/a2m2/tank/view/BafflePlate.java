/*
 * Custom view that draws a round badge in its top-right corner as stacked filled circles, sized
 * from the measured width.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BafflePlate extends View {

    private float mWidthSize;  //view最大的宽度
    private float mHeightSize;  //view最大的高度
    private Paint mCirclePaint = new Paint();
    private boolean isHorizon = false;
    private float mSX = 0,mSY = 0;

    public BafflePlate(Context context) {
        super(context);
        mCirclePaint.setAntiAlias(true);

    }

    public BafflePlate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCirclePaint.setColor(Color.GREEN);
        // With Paint's default fill style each circle covers the one before. For a 1080 px width
        // the center is (1016, 64): green radius 54, then white 51, leave a 3 px green ring; the
        // inner green gets radius 4 and the gray dot radius 5 on top.
        canvas.drawCircle(mWidthSize - mWidthSize/20 - 10, mWidthSize/20 + 10, mWidthSize/20, mCirclePaint);
        mCirclePaint.setColor(Color.WHITE);
        canvas.drawCircle(mWidthSize - mWidthSize/20 - 10, mWidthSize/20 + 10, mWidthSize/20 - 3, mCirclePaint);
        mCirclePaint.setColor(Color.GREEN);
        // This radius, width/20 - 50, is positive only when the width exceeds 1000 px.
        canvas.drawCircle(mWidthSize - mWidthSize/20 - 10, mWidthSize/20 + 10, mWidthSize/20 - 50, mCirclePaint);
        mCirclePaint.setColor(Color.GRAY);
        canvas.drawCircle(mWidthSize - mWidthSize/20 - 10, mWidthSize/20 + 10, 5, mCirclePaint);
    }

}
