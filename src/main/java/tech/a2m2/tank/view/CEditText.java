/*
 * Turns an EditText into a fixed row of single-character cells. The widget keeps its own text
 * empty and uses it only as a source of keystrokes, copying each typed character into the char
 * array at the selected index. setCount must be called first, because it sizes the array, fills it
 * with spaces and resets the selection; sets and setNowSelected then adjust it without notifying.
 * Typing and delete both end in changed, which redraws and hands the listener the full row. onDraw
 * lays out the cells from the height and startX values that measureCells computes.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Row of count square cells, one character each, drawn centred in the view. Typed characters go
 * into the selected cell and the selection moves on; delete clears the selected cell (or the one
 * before it when it is already empty). After every change the listener gets the whole row, with
 * empty cells as spaces.
 */
public class CEditText extends EditText {
    /** Number of cells. */
    public int count;
    /** Side of one cell in pixels; callers use it to map a touch x to a cell. */
    public float height;
    /** x of the left edge of the first cell. */
    public float startX;

    /**
     * Empty until setCount; from then on its length matches count, and empty cells hold a space,
     * so the reported string has one character per cell.
     */
    private char[] cells = new char[0];
    /**
     * Index of the highlighted cell; typing never moves it past count - 1.
     */
    private int nowSelected;
    private OnFinishListener mOnFinishListener;
    // Set while the typed text is being cleared, so that change is not taken as input.
    private boolean mConsuming;

    private Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CEditText(Context context) {
        super(context);
        init();
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnFinishListener {
        void onFinish(String msg);
    }

    private void init() {
        setCursorVisible(false);
        mCellPaint.setStyle(Paint.Style.STROKE);
        mCellPaint.setStrokeWidth(2);
        mCellPaint.setColor(Color.GRAY);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(4);
        mSelectedPaint.setColor(Color.RED);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getCurrentTextColor());
        // The EditText only collects keystrokes: each typed character is moved into a cell and
        // the text is emptied again.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mConsuming || s.length() == 0) {
                    return;
                }
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // Newlines are dropped, and with count 0 every character is ignored.
                    if (c == '\n' || nowSelected >= count) {
                        continue;
                    }
                    cells[nowSelected] = c;
                    // At the last cell the selection stays put, so further characters overwrite
                    // it: with count 4, selection 3 and "ab" arriving at once, cell 3 ends as 'b'.
                    if (nowSelected < count - 1) {
                        nowSelected++;
                    }
                }
                mConsuming = true;
                s.clear();
                mConsuming = false;
                changed();
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    /**
     * Sets the number of cells; all cells become empty and the first one is selected.
     */
    public void setCount(int count) {
        this.count = count;
        cells = new char[count];
        for (int i = 0; i < count; i++) {
            cells[i] = ' ';
        }
        nowSelected = 0;
        measureCells();
        invalidate();
    }

    /**
     * Fills the cells from the start of s; characters beyond count are dropped and cells beyond
     * s stay as they were. The listener is not called.
     */
    public void sets(String s) {
        for (int i = 0; i < count && i < s.length(); i++) {
            cells[i] = s.charAt(i);
        }
        invalidate();
    }

    public void setNowSelected(int nowSelected) {
        this.nowSelected = nowSelected;
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && count > 0) {
            // An empty selected cell first moves the selection back, so repeated deletes walk
            // left: cells "AB  " with cell 2 selected clear cell 1 and select it. A filled
            // selected cell is cleared in place.
            if (cells[nowSelected] == ' ' && nowSelected > 0) {
                nowSelected--;
            }
            cells[nowSelected] = ' ';
            changed();
            // Consumed here, so the EditText never handles the delete key itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void changed() {
        invalidate();
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish(new String(cells));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureCells();
    }

    // Cells are squares as tall as the view, made smaller when count of them do not fit its width.
    private void measureCells() {
        // With count 0 and a nonzero width, the float division gives infinity, so height falls
        // back to the view height and nothing throws. A 600 by 100 view with count 8 gives height
        // 75 and startX 0.
        height = Math.min(getHeight(), (float) getWidth() / count);
        startX = (getWidth() - height * count) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text of the EditText itself is always empty, so only the cells are drawn.
        float top = (getHeight() - height) / 2;
        mTextPaint.setTextSize(height * 0.6f);
        for (int i = 0; i < count; i++) {
            float left = startX + height * i;
            // Each rectangle is inset by 2 pixels, so even the 4-pixel selected stroke, centred on
            // the edge, stays within its own cell.
            canvas.drawRect(left + 2, top + 2, left + height - 2, top + height - 2,
                    i == nowSelected ? mSelectedPaint : mCellPaint);
            // The baseline is shifted by half of descent plus ascent so the glyph sits centred
            // vertically in the cell.
            float baseline = top + height / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(cells[i]), left + height / 2, baseline, mTextPaint);
        }
    }
}
