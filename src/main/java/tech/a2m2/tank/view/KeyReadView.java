/*
 * Draws a key's cut profile as an outline on a custom view. Two point lists, one above and one
 * below the horizontal centre line, are built from the given depth lists and the read tooth bytes.
 * They are joined by flat-and-slope segments, plus shoulder lines chosen by key category. The
 * view's height is two thirds of its width, and onMeasure derives the half widths used to place
 * points. Call setBaseKey before setList, and call setList after a measure, because initBase reads
 * the key's category, side and tooth data and the derived widths. onDraw then uses the points and
 * extremes that initBase stored.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;

public class KeyReadView extends View {
    /**
     * Geometry set in onMeasure; integer division truncates each half, so the eighth width can
     * lose a pixel.
     */
    private int width;
    private int height;
    private int widthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int heightHalf;

    private Paint paintKeyFile;
    private List<Integer> mBPreciseCode = new ArrayList<>();
    private List<Integer> mAPreciseCode = new ArrayList<>();
    private BaseKey mBaseKey;
    //列表A
    private List<Integer> mListA = new ArrayList<>();
    //列表B
    private List<Integer> mListB = new ArrayList<>();
    //列表A各齿的高度偏移
    private List<Integer> mListACount = new ArrayList<>();
    //列表B各齿的高度偏移
    private List<Integer> mListBCount = new ArrayList<>();

    /**
     * Outline vertices above (Up) and below (Down) the centre line, rebuilt on every setList.
     */
    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();

    /**
     * Largest distance of any B point below the centre and of any A point above it; the fallback
     * shoulder lines in drawKey sit 15 pixels beyond these.
     */
    private int bottomPoint;
    private int topPoint;
    /**
     * averageCut is the horizontal step between teeth in pixels; averageCount scales the level
     * index into a depth offset.
     */
    private int averageCut;
    private int averageCount;

    private Context mContext;

    public KeyReadView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    public KeyReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    /**
     * Keeps the caller's list objects themselves rather than copies.
     */
    public void setPreciseCode(List<Integer> mBPreciseCode, List<Integer> mAPreciseCode) {
        this.mBPreciseCode = mBPreciseCode;
        this.mAPreciseCode = mAPreciseCode;
    }

    /**
     * Points are computed here, not in onDraw, so a later change in view size does not move them
     * until setList is called again.
     */
    public void setList(List<Integer> listA, List<Integer> listB, int pastCut, ArrayList<Byte> mReadKey,int count) {
        mListA = listA;
        mListB = listB;
        averageCut = pastCut;
        averageCount = count;
        initBase(mReadKey);
    }

    public void setBaseKey(BaseKey mBaseKey) {
        this.mBaseKey = mBaseKey;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Height comes from the width spec, e.g. 900 px wide gives 600 px high.
        height = (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.5);
        setMeasuredDimension(width, height);

        init();

    }

    /**
     * With width 900: widthHalf 450, widthHalfHalf 225, widthHalfHalfHalf 112, heightHalf 300.
     */
    private void init() {
        widthHalf = width / 2;
        widthHalfHalf = widthHalf / 2;
        widthHalfHalfHalf = widthHalfHalf / 2;
        heightHalf = height / 2;

        paintKeyFile = new Paint();
        paintKeyFile.setColor(mContext.getColor(R.color.color_universal_copy_key_click));
        paintKeyFile.setStrokeWidth(2);
        paintKeyFile.setAntiAlias(true);
        paintKeyFile.setStyle(Paint.Style.STROKE);

    }

    /**
     * mReadKey must hold at least toothCount bytes; the offsets it yields are subtracted from the
     * given depths before points are placed.
     */
    private void initBase(ArrayList<Byte> mReadKey) {
        int startLine = widthHalf;
        int toothCount;
        //添加出锁点的起始点
        if (mBaseKey.mCategory == 0 || mBaseKey.mCategory == 1 || mBaseKey.mCategory == 3 || mBaseKey.mCategory == 4) {
            startLine = widthHalfHalf;
        } else {
            startLine -= widthHalfHalfHalf;
        }

        // Two-sided keys read twice as many bytes: side A first, then side B.
        if (mBaseKey.mSide >= 2) {
            toothCount = mBaseKey.mToothCount * 2;
        } else {
            toothCount = mBaseKey.mToothCount;
        }

        // Each read byte is matched against the level table. Level index j gives an offset of
        // averageCount*2*j; for example, with averageCount 3 and j 2 the offset is 12. A byte
        // matching no level gets offset 0, so the count lists stay as long as mListA and mListB.
        mListACount.clear();
        mListBCount.clear();
        mListUp.clear();
        mListDown.clear();
        for (int i = 0; i < toothCount; i++) {
            // Both sides are cast through byte to char, so equal byte values match; the inner loop
            // has no break, so the last matching level wins.
            char mT = (char) (byte) mReadKey.get(i);
            int offset = 0;
            for (int j = 0; j < mBaseKey.mToothLevelNumList.size(); j++) {
                if (mT == (char) (byte) mBaseKey.mToothLevelNumList.get(j)) {
                    offset = averageCount * j * 2;
                }
            }
            // The first mToothCount offsets belong to side A and the rest to side B.
            if (i >= mBaseKey.mToothCount) {
                mListBCount.add(offset);
            } else {
                mListACount.add(offset);
            }
        }

        // Only lists with three or more entries are plotted. The offsets are indexed in parallel
        // with mListA.
        if (mListA.size() > 2) {
            // A larger depth minus offset puts a point higher, since y = heightHalf - (A -
            // offset).
            topPoint = mListA.get(0) - mListACount.get(0);
            //添加UP
            mListUp.add(new Point(startLine, heightHalf - mListA.get(0) + mListACount.get(0)));
            for (int i = 1; i < mListA.size(); i++) {
                if (mListA.get(i) - mListACount.get(i) > topPoint) {
                    topPoint = mListA.get(i) - mListACount.get(i);
                }
                // x advances by averageCut per tooth, e.g. start 225 and step 40 give 225, 265,
                // 305.
                mListUp.add(new Point(mListUp.get(i - 1).x+averageCut, heightHalf - mListA.get(i) + mListACount.get(i)));
            }
        }

        if (mListB.size() > 2) {
            // B points mirror A downward: y = heightHalf + (B - offset).
            bottomPoint = mListB.get(0) - mListBCount.get(0);
            //初始化DOWN
            mListDown.add(new Point(startLine, heightHalf + mListB.get(0) - mListBCount.get(0)));
            for (int i = 1; i < mListB.size(); i++) {
                if (mListB.get(i) - mListBCount.get(i) > bottomPoint) {
                    bottomPoint = mListB.get(i) - mListBCount.get(i);
                }
                mListDown.add(new Point(mListDown.get(i - 1).x+ averageCut, heightHalf + mListB.get(i) - mListBCount.get(i)));
            }
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawKey(canvas);
    }

    /**
     * Shoulder lines are drawn first, then the tooth outline; each part is skipped when its list
     * has fewer than two points.
     */
    private void drawKey(Canvas canvas) {
        //画钥匙
        if (mBaseKey.mCategory == 0 || mBaseKey.mCategory == 4) {
            if (mListUp.size() > 1)
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x,
                        mListUp.get(mListUp.size() - 1).y,
                        mListUp.get(mListUp.size() - 1).x + 15,
                        heightHalf, paintKeyFile);
            if (mListDown.size() > 1)
                canvas.drawLine(mListDown.get(mListDown.size() - 1).x,
                        mListDown.get(mListDown.size() - 1).y,
                        mListDown.get(mListDown.size() - 1).x + 15,
                        heightHalf, paintKeyFile);
        } else if (mBaseKey.mCategory == 3 || mBaseKey.mCategory == 1) {
            if (mListDown.size() > 1) {
                canvas.drawLine(widthHalfHalf - 20,
                        heightHalf - 20,
                        mListDown.get(mListDown.size() - 1).x + 20,
                        heightHalf - 20, paintKeyFile);
                canvas.drawLine(mListDown.get(mListDown.size() - 1).x + 20,
                        heightHalf - 20,
                        mListDown.get(mListDown.size() - 1).x,
                        mListDown.get(mListDown.size() - 1).y, paintKeyFile);
            }
            if (mListUp.size() > 1) {
                canvas.drawLine(widthHalfHalf - 20,
                        heightHalf + 20,
                        mListUp.get(mListUp.size() - 1).x + 20,
                        heightHalf + 20, paintKeyFile);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 20,
                        heightHalf + 20,
                        mListUp.get(mListUp.size() - 1).x,
                        mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            }
        } else {
            // Other categories place the shoulder line just beyond topPoint or bottomPoint,
            // extending 100 px past the last tooth, so it clears every tooth on that side.
            if (mListUp.size() > 1) {
                canvas.drawLine(widthHalf - widthHalfHalf,
                        heightHalf - topPoint - 15,
                        mListUp.get(mListUp.size() - 1).x + 100,
                        heightHalf - topPoint - 15, paintKeyFile);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 100,
                        heightHalf - topPoint - 15,
                        mListUp.get(mListUp.size() - 1).x,
                        mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            }

            if (mListDown.size() > 1) {
                canvas.drawLine(widthHalf - widthHalfHalf,
                        heightHalf + bottomPoint + 15,
                        mListDown.get(mListDown.size() - 1).x + 100,
                        heightHalf + bottomPoint + 15, paintKeyFile);
                canvas.drawLine(mListDown.get(mListDown.size() - 1).x + 100,
                        heightHalf + bottomPoint + 15,
                        mListDown.get(mListDown.size() - 1).x,
                        mListDown.get(mListDown.size() - 1).y, paintKeyFile);
            }
        }

        // Each tooth is drawn flat for half a step, then sloped to the next point; the last point
        // gets no flat, because the shoulder lines end there.
        for (int i = 0; i < mListUp.size() - 1; i++) {
            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y,
                    mListUp.get(i).x + averageCut / 2, mListUp.get(i).y, paintKeyFile);
            canvas.drawLine(mListUp.get(i).x + averageCut / 2, mListUp.get(i).y,
                    mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
        }
        for (int i = 0; i < mListDown.size() - 1; i++) {
            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y,
                    mListDown.get(i).x + averageCut / 2, mListDown.get(i).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x + averageCut / 2, mListDown.get(i).y,
                    mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
        }

    }

}
