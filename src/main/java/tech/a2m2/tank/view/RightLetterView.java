/*
 * Draws the 26 letters in equal horizontal bands over the full view height. A touch's y is mapped
 * back to a band with the same division, so drawing and hit-testing agree. The choose field is
 * shared by both: touches update it and notify the listener, while setChoose updates it silently.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index. Touching or sliding over a letter selects it and reports it to the
 * listener; the selected letter stays highlighted until setChoose changes it.
 */
public class RightLetterView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener mListener;
    // Index of the highlighted letter, -1 for none.
    private int choose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RightLetterView(Context context) {
        this(context, null);
    }

    public RightLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public void setChoose(int choose) {
        this.choose = choose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        // Letter size follows the smaller of band height and view width, so a narrow view still
        // fits its letters.
        mPaint.setTextSize(Math.min(cellHeight, getWidth()) * 0.7f);
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == choose ? Color.RED : Color.GRAY);
            mPaint.setFakeBoldText(i == choose);
            // Baseline placed so the letter is centred in its cell.
            float y = cellHeight * i + cellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps the move events of the same gesture coming to
            // this view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A 520-pixel-high view touched at y 130 gives 130 / 520 * 26 = 6.5, so index 6,
                // "G". A touch just above the top (y -10) truncates -0.5 to 0 and selects "A". A
                // touch below the bottom gives 26 or more and is ignored.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Sliding within one letter reports it only once.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
