/*
 * A custom Android View that shows a key photo scaled to the view and walks the user through
 * calibration steps chosen by mState: rotate the photo, drag the top and bottom edge lines, drag
 * two reference lines, place the head and end lines, adjust tooth track lines, then place depth
 * lines. onMeasure sizes the layout and scales the photo, onDraw paints the current image plus the
 * overlay for the current state, and onTouchEvent routes each gesture to a handler for that same
 * state, which edits the shared coordinate fields and lists. While a line is dragged, a magnified
 * crop of the drawing cache is kept in mCropBitmap and painted in the column right of the key.
 * getKeyData turns the collected pixel positions into a BaseKey, treating the distance between the
 * two reference lines as 2500 units. onMeasure reads bitMap, so setBitMap must run before the
 * first measure pass.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.KeyUtils;

/**
 * 自定义key的绘制类。
 */

public class CustomKeyView extends View {


    /**
     * Source photo at its own size; every rescale and every rotation in state 0 starts again from
     * this bitmap rather than from resizedBitmap.
     */
    private Bitmap bitMap;//key头 尾的显示的位图
    /**
     * Five sixths of mWidth, the horizontal space given to the key image; the remaining sixth
     * (mLiveWidth) holds the magnifier and the state-0 target circles.
     */
    private int mKeyWidth;
    /**
     * Measured width: half the spec size when either spec is AT_MOST, otherwise the full spec
     * width.
     */
    private int mWidth;
    /**
     * Derived as mKeyWidth * 5 / 16, not the measured height; it sizes the magnifier crop, the
     * rotation pivot and the state-0 grid.
     */
    private int mHeight;
    private int mLiveWidth;//实时预览放大镜的宽度
    /**
     * Y of the three target circles in state 0; starts at mHeight / 2 and follows the finger while
     * the photo is rotated.
     */
    private float mCircleHeight;
    private int number = 1;//当前选中的是第几个深度线
    private int numbers = 1;//当前选中的是第几个深度线(正面绘画的线)
    /**
     * -1 means no side is chosen yet; init() and state 3 set it, and drawAdjustYLine then draws
     * full-height track lines.
     */
    private int mSide;//哪一面的齿道  0是第一面（从左到右）1是第二面（从左到右）
    //                                 2是第三面 （从右到左） 3是第四面（从左到右）
    private boolean istrue;//中间层key默认 false   底层key默认  true
    private ArrayList<Float> mXList;//画的线X的上一条坐标 每条线的X起始点坐标
    private ArrayList<Float> mYList;//画的线Y的上一条坐标 每条线的Y起始点坐标
    private ArrayList<Float> mBYList;//画的线Y的下一条坐标 每条线的Y起始点坐标
    private ArrayList<Float> mBXList;//画的线X的下一条坐标  每条线的X起始点坐标
    private ArrayList<Float> mDYList;//斜边深度Y的。上一条坐标
    private ArrayList<Float> mDBYList;//斜边深度Y的。下一条坐标
    /**
     * Colour for each depth line by index; seven colours are appended every time state 5 or 9
     * reinitialises, and only init() replaces the list, so indexes 0 to 6 map to blue, red,
     * yellow, green, cyan, white and black in that order.
     */
    private ArrayList<Integer> mColorList;
    private ArrayList<Float> mYBottomList;//画的线Y的下方的坐标点
    /**
     * Number of track lines; it fixes the size of mXList and mBXList and the loop bounds in
     * drawing, touch handling and getKeyData.
     */
    private int sum;//齿数
    /**
     * X of the head line in view pixels; set to a third of the image width in state 1, dragged in
     * state 3, and bounds the tracks and key length.
     */
    private float mKeyHeadX;
    /**
     * X of the end line; tooth positions in getKeyData are measured back from it.
     */
    private float mKeyEndX;
    /**
     * Left reference line; getKeyData treats the gap to mViewRatioRight as 2500 units.
     */
    private float mViewRatioLeft;//在上方画出两条帮助线，可以左右移动
    private float mViewRatioRight;//上面的右帮助线
    /**
     * Which handle the current gesture grabbed (0 means none); setDepthSum and setmMoveDepthLine
     * also use it as the track index the magnifier centres on.
     */
    private int down;
    private int mY;
    private int mX;
    /**
     * Y of the top edge line, default 100; dragged in state 1 and kept at least 90 px above
     * mKeyWidthButtom.
     */
    private int mKeyWidthTop;//key框上方的宽
    /**
     * Y of the bottom edge line; onMeasure resets it to mHeight - 100 on every measure pass.
     */
    private int mKeyWidthButtom;//key底下的宽度
    /**
     * Current calibration step 0 to 10; onDraw, onTouchEvent and setPlan each switch on it, and
     * steps 6 and 7 do nothing in all three.
     */
    private int mState;
    /**
     * True measures the key from the head, false from the tail; in state 3 it also chooses between
     * drawing both lines and drawing only the end line.
     */
    private boolean isHead;
    /**
     * Starts true; a state-0 down inside the band sets it false, and nothing in this class sets it
     * back, so later moves keep rotating.
     */
    private boolean isInImg = true;
    private double mViewRatio;
    /**
     * Whether the current depth-line gesture began within 20 px of the active line; moves are
     * ignored otherwise.
     */
    private boolean isTureOnt = false;
    /**
     * bitMap scaled to mKeyWidth - 40 wide, later replaced by the rotated, trimmed image from
     * state 0; drawn at (20, 8) while no enlargement exists.
     */
    private Bitmap resizedBitmap;
    /**
     * Crop of resizedBitmap between head and end and between the edge lines, scaled up in state 5
     * or 9; once set, onDraw shows it instead of resizedBitmap until state 4 or 10 clears it.
     */
    private Bitmap mEnlargementBitmap;
    private Matrix mKeyMatrix;//图片放大缩小的矩阵
    /**
     * Finger position at the start of a state-0 gesture; its y is the base for the rotation angle.
     */
    private Point mDowmPoint = new Point(0, 0);
    /**
     * Rotation pivot; init() builds it before measuring, when mHeight is still 0, and
     * ImageShrinker rebuilds it as (0, mHeight / 2) on each move.
     */
    private Point mCorrectPoint;
    private Paint mLinePaint;
    private Paint mTextPain;
    /**
     * Magnifier image, drawn last at x = mKeyWidth + 10; set to null to hide it.
     */
    private Bitmap mCropBitmap;

    /**
     * Copied into mToothSelfWidthList once per track for each BaseKey built by getKeyData.
     */
    private int mToothSelfWidthList = 100;//齿尖的厚度--默认100

    private onDepthSizeCallBack mCallBak;//监听每个key槽的深度


    /**
     * Index of the track whose y the magnifier uses; setDepthSum sets it to 0 whenever tracks
     * exist.
     */
    private int mMoveDepthLine;//滑到放大一个细节

    /**
     * Does not call init(), so the lists, paints and matrix stay null until setBitMap runs init().
     */
    public CustomKeyView(Context context) {
        super(context);
    }

    /**
     * Constructor used for layout inflation; it prepares every field before the bitmap arrives.
     */
    public CustomKeyView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    /**
     * Resets all calibration state to defaults and allocates fresh lists, so calling setBitMap
     * discards any prior calibration and returns to state 0; mKeyWidthButtom is left alone because
     * onMeasure sets it.
     */
    private void init() {
        mKeyMatrix = new Matrix();
        mXList = new ArrayList<>();
        mDYList = new ArrayList<>();
        mDBYList = new ArrayList<>();
        mYList = new ArrayList<>();
        mBYList = new ArrayList<>();
        mBXList = new ArrayList<>();
        mYBottomList = new ArrayList<>();
        mColorList = new ArrayList<>();
        sum = 4;
        down = 0;
        mY = 0;
        mX = 0;
        mSide = -1;
        mLinePaint = new Paint();
        mTextPain = new Paint();
        isHead = true;
        mState = 0;
        // Built before measurement when mHeight is usually 0, giving (0, 0); ImageShrinker
        // replaces it with the real midpoint.
        mCorrectPoint = new Point(0, mHeight / 2);
        resizedBitmap = null;
        mKeyWidthTop = 100;
        mViewRatio = 0;
        mViewRatioLeft = 50;
    }

    /**
     * 初始化若干齿的坐标位置
     */
    private void initXList() {
        // All five lists are rebuilt, so earlier drags of the track lines and any side-specific y
        // values are lost.
        mXList.clear();
        mBXList.clear();
        mYList.clear();
        mBYList.clear();
        mYBottomList.clear();
        // Integer spacing that splits head to end into sum + 1 gaps, putting the first and last
        // track one gap inside each line; e.g. head 100, end 600, sum 4 gives dx 100 and tracks at
        // 200, 300, 400, 500.
        int dx = (int) ((mKeyEndX - mKeyHeadX) / (sum + 1));
        // mXList and mBXList get identical x values, so the top and bottom rows start aligned
        // before state 10 moves them apart.
        for (int i = 1; i <= sum; i++) {
            mXList.add(mKeyHeadX + dx * i);
            mBXList.add(mKeyHeadX + dx * i);
            // The float cast binds before the division, so this midpoint keeps a half pixel, while
            // mYBottomList divides the ints first and truncates; e.g. top 100 and bottom 213 give
            // 156.5 here and 172 for the bottom list.
            mYList.add((float) (mKeyWidthButtom + mKeyWidthTop) / 2);
            mBYList.add((float) (mKeyWidthButtom + mKeyWidthTop) / 2 + 50);
            mYBottomList.add((float) ((mKeyWidthButtom + mKeyWidthTop) / 2) + 16);
            // Each iteration appends two y values per list (the midpoint and one 20 px away), so
            // each list holds 2 * sum entries before the trim below.
            mYList.add(mYList.get(mYList.size() - 1) - 20);
            mBYList.add(mBYList.get(mBYList.size() - 1) - 20);
            mYBottomList.add(mYBottomList.get(mYBottomList.size() - 1) + 20);
        }
        // Only mYList loses its surplus last entry, leaving 2 * sum - 1; mBYList and mYBottomList
        // keep 2 * sum.
        if (!mYList.isEmpty()) {
            mYList.remove(mYList.size() - 1);
        }
    }

    /**
     * 设置齿数，调用了初始化坐标的方法，重新绘制
     *
     * @param sum
     */
    public void setToothCount(int sum) {
        // No range check; the tracks are re-spread between the current head and end lines, and
        // postInvalidate allows calls from outside the UI thread.
        this.sum = sum;
        initXList();
        postInvalidate();
    }


    /**
     * 绘制不同面的齿道线
     *
     * @param isAdd true绘制深度齿道线 , false消除深度齿道线
     */
    public void setDepthSum(boolean isAdd) {

        // The magnifier below always centres on the first track after this call.
        down = 0;


        // Appends y values in pairs, recursing until mYList has at least sum entries; e.g. side 0
        // with sum 4 grows 0 to 2 to 4, and an odd sum such as 3 ends at 4 because pairs
        // overshoot.
        if (isAdd && mYList.size() != sum) {
            switch (mSide) {
                case 0:
                    // Pair for side 0 is the midpoint + 8 and 20 px above it, so with midpoint 300
                    // the tracks alternate 308, 288, 308, 288 as track ends in drawAdjustYLine.
                    mYList.add((float) ((mKeyWidthButtom + mKeyWidthTop) / 2 + 8));
                    mYList.add(mYList.get(mYList.size() - 1) - 20);
                    break;
                case 1:
                    // Side 1 alternates the other way, 20 px below: with midpoint 300 the values
                    // run 308, 328, 308, 328.
                    mYList.add((float) ((mKeyWidthButtom + mKeyWidthTop) / 2 + 8));
                    mYList.add(mYList.get(mYList.size() - 1) + 20);
                    break;
                case 2:
                    mYList.add((float) ((mKeyWidthButtom + mKeyWidthTop) / 2 + 8));
                    mYList.add(mYList.get(mYList.size() - 1) - 20);
                    break;
                case 3:
                    // Side 3 also extends the bottom-row lists; its mBYList start is the truncated
                    // midpoint + 58, then 20 px above.
                    mYList.add((float) (mKeyWidthButtom + mKeyWidthTop) / 2);
                    mBYList.add((float) ((mKeyWidthButtom + mKeyWidthTop) / 2 + 8) + 50);
                    mYBottomList.add((float) ((mKeyWidthButtom + mKeyWidthTop) / 2) + 16);
                    mYList.add(mYList.get(mYList.size() - 1) - 20);
                    mBYList.add(mBYList.get(mBYList.size() - 1) - 20);
                    mYBottomList.add(mYBottomList.get(mYBottomList.size() - 1) + 20);
                    break;
            }
            //还没画够齿数就继续画
            if (mYList.size() < sum) {
                // Return right after the recursion so only the innermost call runs the magnifier
                // and callback steps.
                setDepthSum(true);
                return;
            }
        } else {
            // Reached when isAdd is false, or when the list already has exactly sum entries;
            // removes one entry only if the list is longer than sum.
            if (mYList.size() > sum) {
                mYList.remove(mYList.size() - 1);
            }
        }

        // Resets the magnifier track index whenever tracks exist.
        if (!mYList.isEmpty()) {
            mMoveDepthLine = 0;
        }

        invalidate();

        // With no tracks there is nothing to magnify, so the magnifier is hidden.
        if (mYList.isEmpty()) {
            this.mCropBitmap = null;
        } else {
            setDrawingCacheEnabled(true);
            mCropBitmap = getDrawingCache();
            Matrix m = new Matrix();
            m.postScale(4, 4);
            // Takes a region mLiveWidth / 4 by mHeight / 4 centred on the first track x and the
            // last y entry, scaled 4x to fill the magnifier column; e.g. mLiveWidth 200 and
            // mHeight 312 give a 50 by 78 crop shown at 200 by 312. createBitmap throws if that
            // region leaves the cached bitmap.
            mCropBitmap = Bitmap.createBitmap(mCropBitmap, (int) (mXList.get(down) - mLiveWidth / 8), mYList.get(mYList.size() - 1).intValue() - mHeight / 8, mLiveWidth / 4, mHeight / 4, m, true);
        }
        invalidate();


        // Reports the new number of y entries so the caller can update its display.
        if (mCallBak != null) {
            mCallBak.getDepthSize(mYList.size());
        }


    }


    /**
     * Clearing first makes setDepthSum rebuild every y value for the new side instead of appending
     * to the old side's values.
     */
    public void setSide(int postion) {
        mSide = postion;
        mYList.clear();
        setDepthSum(true);
    }


    /**
     * No bounds check: no indexes both mXList and mYList, so it must be valid in each or get()
     * throws.
     */
    public void setmMoveDepthLine(int no) {
        mMoveDepthLine = no;
        down = mMoveDepthLine;
        setDrawingCacheEnabled(true);

        mCropBitmap = getDrawingCache();
        Matrix m = new Matrix();
        m.postScale(4, 4);
        mCropBitmap = Bitmap.createBitmap(mCropBitmap, (int) (mXList.get(down) - mLiveWidth / 8), mYList.get(mMoveDepthLine).intValue() - mHeight / 8, mLiveWidth / 4, mHeight / 4, m, true);
        postInvalidate();
    }

    /**
     * Any open magnifier is dropped whenever the step changes.
     */
    public void setPlan(int state) {

        mState = state;
        if (mCropBitmap != null) {
            mCropBitmap = null;
        }
        switch (state) {
            case 0:
                break;
            case 1://初始化头部尾部的X轴的坐标
                // Integer division; e.g. a 900 px wide image puts the head line at 300 and the end
                // line at 870.
                mKeyHeadX = resizedBitmap.getWidth() / 3;
                mKeyEndX = resizedBitmap.getWidth() - 30;
                break;
            case 2:
                break;
            case 3://调整头部 尾部X轴坐标
                // Re-spreads tracks from the current head and end, then clears the y lists and
                // sets mSide to -1 so tracks draw full height until a side is picked; mBYList is
                // not cleared here.
                initXList();
                mYList.clear();
                mYBottomList.clear();
                mSide = -1;
                break;
            case 4:
            case 10:
                initXList();
                // Dropping the enlargement makes onDraw and the track overlay use resizedBitmap
                // again, and istrue lets the next state 9 rebuild depth lines.
                mKeyMatrix.reset();
                mEnlargementBitmap = null;
                istrue = true;
                break;
            case 5:
            case 9://初始化第一条深度线并截取放大的钥匙图
                // State 5 always rebuilds; state 9 rebuilds only when reached from 4 or 10, so
                // returning from state 8 keeps the existing depth lines.
                if (state == 5 || istrue) {
                    mDYList.clear();
                    // First depth line starts 25 px below the top edge line; setaddDepth stacks
                    // later ones 25 px apart.
                    mDYList.add((float) (mKeyWidthTop + 25));
                    mColorList.add(Color.BLUE);
                    mColorList.add(Color.RED);
                    mColorList.add(Color.YELLOW);
                    mColorList.add(Color.GREEN);
                    mColorList.add(Color.CYAN);
                    mColorList.add(Color.WHITE);
                    mColorList.add(Color.BLACK);
                    mKeyMatrix.reset();
                    // Factor is taken from the original bitMap but applied to a crop of
                    // resizedBitmap, which is already scaled, so the crop is enlarged by that
                    // factor again.
                    float scaleWidth = ((float) mKeyWidth - 40) / bitMap.getWidth();
                    mKeyMatrix.postScale(scaleWidth, scaleWidth);
                    // Offsets of 20 and 8 undo the position where onDraw paints the image, turning
                    // view coordinates into bitmap coordinates; the crop spans head to end and top
                    // to bottom edge lines.
                    mEnlargementBitmap = Bitmap.createBitmap(resizedBitmap, (int) mKeyHeadX - 20, mKeyWidthTop - 8, (int) (mKeyEndX - mKeyHeadX), mKeyWidthButtom - mKeyWidthTop, mKeyMatrix, true);
                }
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                mDBYList.clear();
                // Bottom depth lines start 25 px above the bottom edge line, and setaddDepth
                // stacks later ones 25 px higher.
                mDBYList.add((float) (mKeyWidthButtom - 25));
                istrue = false;
                break;
        }
        postInvalidate();
    }

    /**
     * 设置头部尾部
     *
     * @param state true头 false尾
     */
    public void setIsHOrE(boolean state) {
        // Only redraws; getKeyData reads the flag later for direction and length.
        isHead = state;
        postInvalidate();
    }

    /**
     * 设置监听
     *
     * @param depthSizeCallBack
     */
    public void setDepthSizeListen(onDepthSizeCallBack depthSizeCallBack) {
        // One listener only; a later call replaces the earlier one, and null disables reporting.
        mCallBak = depthSizeCallBack;
    }

    //画深度线
    public void setaddDepth(int number) {
        // Caller passes the new line count, so number - 2 is the previous last line and the new
        // one sits 25 px beyond it; e.g. one line at 125 and setaddDepth(2) adds 150. Other states
        // only redraw.
        if (mState == 5 || mState == 9) {
            this.number = number;
            mDYList.add(mDYList.get(number - 2) + 25);
        } else if (mState == 8) {
            this.numbers = number;
            mDBYList.add(mDBYList.get(number - 2) - 25);
        }
        postInvalidate();
    }

    /**
     * 删除深度线。
     *
     * @param number 删除后的深度线条数
     */
    public void deleteDepth(int number) {
        // Always drops the last line, whatever value is passed; number only sets how many lines
        // are drawn and which one is draggable.
        if (mState == 5 || mState == 9) {
            this.number = number;
            mDYList.remove(mDYList.size() - 1);

        } else if (mState == 8) {
            this.numbers = number;
            mDBYList.remove(mDBYList.size() - 1);
        }
        postInvalidate();
    }

    public void setBitMap(Bitmap bitMap) {
        // init() resets every calibration field and list, so a new photo restarts the whole flow.
        this.bitMap = bitMap;
        init();
        mKeyMatrix.reset();
        // Before the first measure mKeyWidth is 0, so scaling waits for onMeasure, which builds
        // resizedBitmap while it is null.
        if (mKeyWidth != 0) {
            float scaleWidth = ((float) mKeyWidth - 40) / bitMap.getWidth();
            mKeyMatrix.postScale(scaleWidth, scaleWidth);
            resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
        }
        invalidate();
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size set below overrides the default from super.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        mWidth = (int) (widthSize * 0.5);
        // AT_MOST on either axis gives half the width and a 5:16 aspect; otherwise full width with
        // a 3:10 aspect.
        if (heightMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.AT_MOST) {
            mWidth = (int) (widthSize * 0.5);
            setMeasuredDimension(mWidth, mWidth * 5 / 16);
        } else {
            mWidth = widthSize;
            setMeasuredDimension(widthSize, widthSize * 3 / 10);
        }
        // Example for an exact width of 1200: mKeyWidth 1000, mLiveWidth 200, mHeight 312 and
        // circle height 156.
        mKeyWidth = mWidth * 5 / 6;
        mLiveWidth = mWidth - mKeyWidth;
        mHeight = mKeyWidth * 5 / 16;
        mCircleHeight = mHeight / 2;

        mKeyMatrix.reset();
        float scaleWidth = ((float) mKeyWidth - 40) / bitMap.getWidth();
        mKeyMatrix.postScale(scaleWidth, scaleWidth);
        // Reset on every measure pass, so a relayout discards a dragged bottom line.
        mKeyWidthButtom = mHeight - 100;

        // Only built when missing, so a rotated image from state 0 survives later measure passes.
        if (resizedBitmap == null) {
            resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
        }

        // Right reference line goes 30 px inside the image's right edge, recomputed on every
        // measure.
        mViewRatioRight = resizedBitmap.getWidth() - 30;//初始化右边的指示线

    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mEnlargementBitmap == null) {
            // Every image is painted at (20, 8); touch and crop code subtracts or checks these
            // offsets.
            canvas.drawBitmap(resizedBitmap, 20, 8, new Paint());
        } else {
            canvas.drawBitmap(mEnlargementBitmap, 20, 8, new Paint());
        }
        switch (mState) {
            case 0://调节调整图形大小
                drawAdjustPicture(canvas);
                break;
            case 1://绘制钥匙上下边线
                drawAdjustKeyWidth(canvas);
                break;
            case 2://绘制左右两条帮助线
                drawRatio(canvas);
                break;
            case 3://绘制调整头部尾部指示线
                if (isHead) {
                    drawHeadAndEndLine(canvas);
                } else {
                    drawEndLine(canvas);
                }
                break;
            case 4://调整y轴的齿道位置
            case 10:
                drawAdjustYLine(canvas);
                break;
            case 5://绘制其他深度线
            case 9:
                drawDepthLines(canvas);
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                drawDepthLine(canvas);
                break;
        }
        // Painted last so the magnifier covers any overlay that reaches the right column.
        if (mCropBitmap != null) {
            canvas.drawBitmap(mCropBitmap, mKeyWidth + 10, 8, new Paint());
        }
    }

    /*framing ratio范围指示*/
    private void drawRatio(Canvas canvas) {
        // Fills the image area from the top edge line down to the image bottom in black, leaving
        // only the reference lines visible there.
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(Color.BLACK);
        canvas.drawRect(new Rect(20, mKeyWidthTop, resizedBitmap.getWidth() + 20, resizedBitmap.getHeight() + 8), mLinePaint);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mViewRatioLeft, 20, mViewRatioLeft, resizedBitmap.getHeight() - 30, mLinePaint);
        // Rings centred 30 px above the image bottom, radius up to 30, match the 60 px hit band
        // that setRatio tests.
        canvas.drawCircle(mViewRatioLeft, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mViewRatioLeft, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mViewRatioLeft, resizedBitmap.getHeight() - 30, 30, mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mViewRatioRight, 20, mViewRatioRight, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mViewRatioRight, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mViewRatioRight, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mViewRatioRight, resizedBitmap.getHeight() - 30, 30, mLinePaint);
    }


    //绘制齿道上下两条顶线用来调节齿道的宽度
    private void drawAdjustKeyWidth(Canvas canvas) {
        // Handles sit at x = 50 with rings up to 30 px, matching the 30 px tolerance in
        // setKeyWidth.
        mLinePaint.setColor(Color.BLUE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(50, mKeyWidthTop, resizedBitmap.getWidth(), mKeyWidthTop, mLinePaint);
        canvas.drawCircle(50, mKeyWidthTop, 10, mLinePaint);
        canvas.drawCircle(50, mKeyWidthTop, 20, mLinePaint);
        canvas.drawCircle(50, mKeyWidthTop, 30, mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(50, mKeyWidthButtom, resizedBitmap.getWidth(), mKeyWidthButtom, mLinePaint);
        canvas.drawCircle(50, mKeyWidthButtom, 10, mLinePaint);
        canvas.drawCircle(50, mKeyWidthButtom, 20, mLinePaint);
        canvas.drawCircle(50, mKeyWidthButtom, 30, mLinePaint);
    }

    //绘制齿道深度线
    private void drawDepthLines(Canvas canvas) {
        // Drawing in these states always hides the magnifier.
        mCropBitmap = null;
        if (mDYList.size() < 1) {
            return;
        }
        // Draws the first number entries, colour by index; only the last one gets handle rings
        // because only it can be dragged.
        for (int i = 0; i < number; i++) {
            mLinePaint.setColor(mColorList.get(i));
            canvas.drawLine(50, mDYList.get(i), mEnlargementBitmap.getWidth(), mDYList.get(i), mLinePaint);
            if (i == number - 1) {
                canvas.drawCircle(50, mDYList.get(i), 10, mLinePaint);
                canvas.drawCircle(50, mDYList.get(i), 20, mLinePaint);
                canvas.drawCircle(50, mDYList.get(i), 30, mLinePaint);
            }
        }
    }

    private void drawDepthLine(Canvas canvas) {
        // Same as drawDepthLines for the bottom list, using numbers as the count.
        mCropBitmap = null;
        if (mDBYList.size() < 1) {
            return;
        }
        for (int i = 0; i < numbers; i++) {
            mLinePaint.setColor(mColorList.get(i));
            canvas.drawLine(50, mDBYList.get(i), mEnlargementBitmap.getWidth(), mDBYList.get(i), mLinePaint);
            if (i == numbers - 1) {
                canvas.drawCircle(50, mDBYList.get(i), 10, mLinePaint);
                canvas.drawCircle(50, mDBYList.get(i), 20, mLinePaint);
                canvas.drawCircle(50, mDBYList.get(i), 30, mLinePaint);
            }
        }
    }


    //绘制一条指示线
    private void drawEndLine(Canvas canvas) {
        // End-only view when measuring from the tail: a filled dot marks the end handle.
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(mKeyEndX, 20, mKeyEndX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 30, mLinePaint);
    }

    //绘制两条指示线
    private void drawHeadAndEndLine(Canvas canvas) {
        // Filled dot marks the line chosen by isHead and hollow inner ring marks the other; both
        // lines then get their outer rings.
        mLinePaint.setStyle(Paint.Style.FILL);
        if (isHead) {
            mLinePaint.setColor(Color.BLUE);
            canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        } else {
            mLinePaint.setColor(Color.RED);
            canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (!isHead) {
            mLinePaint.setColor(Color.BLUE);
            canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        } else {
            mLinePaint.setColor(Color.RED);
            canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        }
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mKeyHeadX, 20, mKeyHeadX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 30, mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mKeyEndX, 20, mKeyEndX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 30, mLinePaint);

    }

    //绘制白板格
    private void drawAdjustPicture(Canvas canvas) {
        // Red 150 by 75 grid over the key area as a straightness guide; the stroke width of 2
        // stays on the shared paint for later overlays.
        int dx = 150;
        int dy = 75;
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStrokeWidth(2);
        for (int x = 0; x <= mKeyWidth + 50; x += dx) {
            canvas.drawLine(x, 0, x, mHeight + 200, mLinePaint);
        }
        for (int y = 0; y <= (mHeight + 200); y += dy) {
            canvas.drawLine(0, y, mKeyWidth, y, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Rings centred in the magnifier column at mCircleHeight, which ImageShrinker moves with
        // the finger.
        canvas.drawCircle(mKeyWidth + (mWidth - mKeyWidth) / 2, mCircleHeight, 25, mLinePaint);
        canvas.drawCircle(mKeyWidth + (mWidth - mKeyWidth) / 2, mCircleHeight, 50, mLinePaint);
        canvas.drawCircle(mKeyWidth + (mWidth - mKeyWidth) / 2, mCircleHeight, 75, mLinePaint);
    }


    //绘制齿道位置
    private void drawAdjustYLine(Canvas canvas) {
        mLinePaint.setColor(Color.BLUE);
        // Each track uses mYList.get(i) for i below sum, so the list needs at least sum entries,
        // which setDepthSum ensures.
        switch (mSide) {
            case -1:
                // No side yet: full lines from 45 px above the top edge to 45 px below the bottom
                // edge.
                for (int i = 0; i < sum; i++) {
                    canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), mKeyWidthButtom + 45, mLinePaint);
                }
                break;
            case 0:
                // Empty list draws every top track down to the midpoint + 8; otherwise each ends
                // at its own y.
                if (mYList.isEmpty()) {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), (mKeyWidthTop + mKeyWidthButtom) / 2 + 8, mLinePaint);
                    }
                } else {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), mYList.get(i), mLinePaint);
                    }
                }
                break;
            case 1:
                // Side 1 tracks rise from the bottom instead, starting at their y and ending 45 px
                // below the bottom edge.
                if (mYList.isEmpty()) {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), (mKeyWidthTop + mKeyWidthButtom) / 2 + 8, mXList.get(i), mKeyWidthButtom + 45, mLinePaint);
                    }
                } else {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mYList.get(i), mXList.get(i), mKeyWidthButtom + 45, mLinePaint);
                    }
                }
                break;
            case 2:
                if (mYList.isEmpty()) {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), (mKeyWidthTop + mKeyWidthButtom) / 2 + 8, mLinePaint);
                    }
                } else {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), mYList.get(i), mLinePaint);
                    }
                }
                break;
            case 3:
                // Side 3 has a top row from mXList and a bottom row from mBXList, each ending at
                // its own y list.
                if (mYList.isEmpty()) {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), (mKeyWidthTop + mKeyWidthButtom) / 2, mLinePaint);
                        canvas.drawLine(mBXList.get(i), (mKeyWidthTop + mKeyWidthButtom) / 2 + 50, mBXList.get(i), mKeyWidthButtom + 50, mLinePaint);
                    }
                } else {
                    for (int i = 0; i < sum; i++) {
                        canvas.drawLine(mXList.get(i), mKeyWidthTop - 45, mXList.get(i), mYList.get(i), mLinePaint);
                        canvas.drawLine(mBXList.get(i), mBYList.get(i), mBXList.get(i), mKeyWidthButtom + 50, mLinePaint);
                    }
                }
        }
    }


    /**
     * 根据状态更改触屏事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving move and up events of each gesture;
        // states 6 and 7 ignore touches.
        switch (mState) {
            case 0://调整图形大小，和形状更改
                ImageShrinker(event);
                break;
            case 1://调整齿根|齿尖高度
                setKeyWidth(event);
                break;
            case 2://调整左右帮助线
                setRatio(event);
                break;
            case 3://调整头|尾部
                HeadAndEnd(event);
                break;
            case 4://画齿道
                vertical(event);
                break;
            case 10:
                tvertical(event);
                break;
            case 5://画深度线
            case 9:
                horizontal(event);
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                horizontals(event);
                break;
        }
        return true;
    }

    /**
     * 调整左右帮助线
     *
     * @param event
     */
    private void setRatio(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;
                // Grab only inside the 60 px band above the image bottom and within 30 px of a
                // line; the left line is tested first and wins when both are close.
                if ((event.getY() < resizedBitmap.getHeight()) && (event.getY() > resizedBitmap.getHeight() - 60)) {
                    if ((event.getX() < mViewRatioLeft + 30 && event.getX() > mViewRatioLeft - 30)) {
                        down = 1;
                    } else if ((event.getX() < mViewRatioRight + 30) && event.getX() > mViewRatioRight - 30) {
                        down = 2;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (down == 1) {
                    // Net effect: the left line moves only to x between 50 and both left + 100 and
                    // right - 100, so each move step stays under 100 px and a 100 px gap to the
                    // right line remains.
                    if ((event.getX() < mViewRatioLeft + 100) || (event.getX() > ((resizedBitmap.getWidth() + 20)))) {
                        if (event.getX() >= mViewRatioRight - 100 || event.getX() <= 50) {
                        } else {
                            mViewRatioLeft = event.getX();
                        }
                    }
                } else if (down == 2) {
                    // Net effect: the right line stays between left + 100 and image width - 20 and
                    // only accepts x above right - 100.
                    if ((event.getX() > mViewRatioRight - 100) || (event.getX() < 40)) {
                        if (event.getX() >= resizedBitmap.getWidth() - 20 || event.getX() <= mViewRatioLeft + 100) {
                        } else {
                            mViewRatioRight = event.getX();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        postInvalidate();
    }

    /**
     * 调整钥匙上下边线的触屏
     *
     * @param event
     */
    private void setKeyWidth(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;
                // Each test includes a 30 px band around the line; the bottom line is tested
                // first, so a touch within 30 px of both edges grabs the bottom.
                if ((event.getY() <= mKeyWidthButtom + 5) && (event.getY() >= mKeyWidthButtom - 5) || (event.getY() >= mKeyWidthButtom - 30 && event.getY() <= mKeyWidthButtom + 30)) {
                    down = 1;
                } else if ((event.getY() <= mKeyWidthTop + 5) && (event.getY() >= mKeyWidthTop - 5) || (event.getY() >= mKeyWidthTop - 30 && event.getY() <= mKeyWidthTop + 30)) {
                    down = 2;
                } else if ((event.getY() <= mKeyWidthButtom + 11) && (event.getY() >= mKeyWidthButtom - 11) || (event.getY() >= mKeyWidthButtom - 30 && event.getY() <= mKeyWidthButtom + 30)) {
                    down = 1;
                } else if ((event.getY() <= mKeyWidthTop + 11) && (event.getY() >= mKeyWidthTop - 11) || (event.getY() >= mKeyWidthTop - 30 && event.getY() <= mKeyWidthTop + 30)) {
                    down = 2;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored when x leaves the range 20 to image width + 60.
                if (event.getX() > resizedBitmap.getWidth() + 60 || event.getX() < 20) {
                } else {
                    if (down == 1) {
                        // Bottom line stays more than 90 px below the top and no lower than the
                        // image bottom + 8; e.g. top 100 allows bottom from 191 upward.
                        if (event.getY() > mKeyWidthTop + 90 && event.getY() <= resizedBitmap.getHeight() + 8) {
                            mKeyWidthButtom = (int) event.getY();
                        }
                    } else if (down == 2) {
                        // Top line stays more than 90 px above the bottom and not above y = 8, the
                        // image top.
                        if (event.getY() < mKeyWidthButtom - 90 && event.getY() >= 8)
                            mKeyWidthTop = (int) event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        postInvalidate();
    }

    /**
     * 调整头、尾 的触屏
     *
     * @param event
     */
    private void HeadAndEnd(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;
                // Grab within 20 px of a line anywhere over the image, or within 30 px in the ring
                // band 5 to 65 px above the image bottom; the head is tested first.
                if ((event.getX() < mKeyHeadX + 20 && event.getX() > mKeyHeadX - 20) && (event.getY() > 8 && event.getY() < (resizedBitmap.getHeight() + 8))
                        || (mKeyHeadX + 30 >= event.getX() && event.getX() >= mKeyHeadX - 30) && (event.getY() >= resizedBitmap.getHeight() - 65 && event.getY() <= resizedBitmap.getHeight() - 5)) {
                    down = 1;
                } else if (((event.getX() < mKeyEndX + 20) && (event.getX() > mKeyEndX - 20)) && (event.getY() > 8 && event.getY() < (resizedBitmap.getHeight() + 8))
                        || (mKeyEndX + 30 >= event.getX() && event.getX() >= mKeyEndX - 30 && (event.getY() >= resizedBitmap.getHeight() - 65 && event.getY() <= resizedBitmap.getHeight() - 5))) {
                    down = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        // Head stays at least 40 and no closer than 100 px to the end line; the
                        // magnifier follows it.
                        if (!(event.getX() > mKeyEndX - 100 || (event.getX() < 40))) {
                            mKeyHeadX = event.getX();
                            liveImage(mKeyHeadX);
                        }
                        break;
                    case 2:
                        // End stays at least 100 px right of the head and no further than image
                        // width + 20.
                        if (event.getX() < mKeyHeadX + 100 || (event.getX() > resizedBitmap.getWidth() + 20)) {
                        } else {
                            mKeyEndX = event.getX();
                            liveImage(mKeyEndX);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger hides the magnifier.
                mCropBitmap = null;
                break;
        }
        postInvalidate();
    }

    /**
     * 移动线条、 坐标体之后放大查看实时图像。
     *
     * @param point 坐标位置。
     */
    private void liveImage(float point) {
        //起始坐标   = 坐标      -     放大镜窗口X轴宽度    / 放大倍数（int）
        if ((down != 0)) {
            // Crop is mLiveWidth / 2 wide centred on point and half the image tall from a quarter
            // down, scaled 2x to fill the magnifier; e.g. mLiveWidth 200 and point 400 crop x 350
            // to 450. Near either edge the magnifier is hidden, since start must be above 0 and
            // point + i below mKeyWidth.
            int i = mLiveWidth / 4;//缩放中心
            float initial = point - i;
            boolean isBeforeLeft = initial > 0;
            boolean isOnBoundary = (point + mLiveWidth / 4) < mKeyWidth;
            if (isBeforeLeft && isOnBoundary) {
                setDrawingCacheEnabled(true);
                mCropBitmap = getDrawingCache();
                // Local matrix shadows the field, so mKeyMatrix keeps the photo scale.
                Matrix mKeyMatrix = new Matrix();
                mKeyMatrix.postScale(2, 2);
                mCropBitmap = Bitmap.createBitmap(mCropBitmap, (int) initial, resizedBitmap.getHeight() / 2 - resizedBitmap.getHeight() / 4 + 8, mLiveWidth / 2, resizedBitmap.getHeight() / 2, mKeyMatrix, true);
            } else {
                mCropBitmap = null;
            }

        } else {
            mCropBitmap = null;
        }
    }

    /**
     * 调整图形大小和形状
     *
     * @param event
     */
    private void ImageShrinker(MotionEvent event) {
        double rotation = 0;
        double rotationRadius = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = 0;
                mY = mHeight / 2;
                // Compares y against mLiveWidth + 8; a down outside that range leaves isInImg
                // unchanged.
                if ((event.getY() < mLiveWidth + 8) && (event.getY() > 8)) {
                    mDowmPoint.set(Math.round(event.getX()), Math.round(event.getY()));
                    isInImg = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isInImg) {
                    mCorrectPoint = new Point(0, mHeight / 2);
                    // Angle in degrees from vertical drag: e.g. mHeight 312, down y 100, move y
                    // 200 gives (140 - 100) * 60 / 312, about 7.7 degrees.
                    rotation = event.getY() * 0.7 - mDowmPoint.y;
                    rotation = rotation * 60 / mHeight;
                    // Angles at or beyond 20 degrees either way are ignored, leaving the last
                    // image in place.
                    if (rotation < 20 && rotation > -20) {
                        // Rebuilt from bitMap with scale then rotation each move, so angles never
                        // pile up; pivot in bitmap coordinates is (-20, mHeight / 2 - 8).
                        mKeyMatrix.reset();
                        float scaleWidth = ((float) mKeyWidth - 40) / bitMap.getWidth();
                        mKeyMatrix.postScale(scaleWidth, scaleWidth);
                        mKeyMatrix.postRotate((float) (rotation), (float) mCorrectPoint.x - 20, (float) mCorrectPoint.y - 8);

                        resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);

                        double rx;
                        double ry;
                        // Rotation enlarges the bounding box; rx and ry estimate where the rotated
                        // photo's corner lands inside it so the blank margins can be cut off.
                        if (rotation > 0) {
                            //图片的底边所对应边 = 图片大小   -  图片旋转中心y点坐标（由于图片顶部有起始坐标）
                            rx = mCorrectPoint.y - 8;
                            rx = (float) (bitMap.getHeight() * scaleWidth - rx);//获取到图片高（第一条边）
                            //旋转角的正切
                            rotationRadius = Math.tan((Math.toRadians(rotation)));
                            rx *= rotationRadius;
                            //加上图片旋转中心x坐标（减去左侧起始坐标）
                            rx = rx + mCorrectPoint.x - 20;
                            rx *= Math.cos(Math.toRadians(rotation));
                            //减去起始坐标，得到图片的x坐标
                            rx = rx - mCorrectPoint.x + 20;

                            //当前x坐标 减去 左侧坐标
                            ry = mCorrectPoint.x - 20;
                            ry = ry * Math.tan(Math.toRadians(rotation));
                            //加上图片旋转中心y坐标（减去顶部起始坐标）
                            ry = ry + mCorrectPoint.y - 8;
                            ry *= Math.cos(Math.toRadians(rotation));
                            ry -= mCorrectPoint.y;
                            //得到图片y的起始坐标ry
                            ry += 8;
                        } else {
                            //求图片的Y坐标。
                            ry = (float) (bitMap.getWidth() * scaleWidth - mCorrectPoint.x + 20);
                            //取正角度
                            rotation *= -1;
                            ry *= Math.tan(Math.toRadians(rotation));
                            ry = ry + mCorrectPoint.y - 8;
                            ry *= Math.cos(Math.toRadians(rotation));
                            ry -= mCorrectPoint.y;

                            //计算图片的x坐标
                            rx = mCorrectPoint.y - 8;
                            rx *= Math.tan(Math.toRadians(rotation));
                            rx = rx + mCorrectPoint.x - 20;
                            rx *= Math.cos(Math.toRadians(rotation));
                            rx -= mCorrectPoint.x;
                            //得到 rx坐标
                            rx += 20;
                            ry += 8;
                        }

                        //得到新bitmap的宽和高
                        int bWidth = (int) (bitMap.getWidth() * scaleWidth);
                        int bHeight = (int) (bitMap.getHeight() * scaleWidth);
                        //这幅图片起始坐标
                        rx = rx < 0 ? 0 : rx;
                        ry = ry < 0 ? 0 : ry;
                        //起始坐标的宽 + 图片宽
                        if (scaleWidth * bitMap.getWidth() + rx > resizedBitmap.getWidth()) {
                            bWidth = (int) (resizedBitmap.getWidth() - rx);
                        }
                        //起始坐标高 +图片高
                        if (scaleWidth * bitMap.getHeight() + ry > resizedBitmap.getHeight()) {
                            bHeight = (int) (resizedBitmap.getHeight() - ry);
                        }

                        Bitmap blankBit = Bitmap.createBitmap(mKeyWidth - 20, mHeight, Bitmap.Config.ARGB_8888);
                        Canvas blankCanvas = new Canvas(blankBit);
                        //从旋转后的图片上截取的bitmap
                        Bitmap tmp = Bitmap.createBitmap(resizedBitmap, (int) rx, (int) ry, bWidth, bHeight);
                        blankCanvas.drawBitmap(tmp, 20, 8, new Paint());

                        //最后得到新的图片
                        resizedBitmap = tmp;

                        // Moves the state-0 target circles with the finger.
                        if (event.getY() != 0) mCircleHeight = event.getY();
                    }
                }
                // Only move events redraw here.
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }


    /*
     * 调整齿道位置（水平矫正）
     * */
    private void tvertical(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;
                for (int i = 0; i < sum; i++) {
                    // Repeats the same test for each i; the y limit is mKeyWidthTop plus half of
                    // mKeyWidthButtom, since division binds first, e.g. 100 + 212 / 2 = 206.
                    if ((event.getX() < mXList.get(0) + 20 && event.getX() > mXList.get(0) - 20) && (event.getY() > 8 && event.getY() < (mKeyWidthTop + mKeyWidthButtom / 2))) {
                        down = 1;//上边端点
                    } else if ((event.getX() < mXList.get(sum - 1) + 20 && event.getX() > mXList.get(sum - 1) - 20) && (event.getY() > 8 && event.getY() < (mKeyWidthTop + mKeyWidthButtom / 2))) {
                        down = 2;//上边端点
                    } else if ((event.getX() < mBXList.get(0) + 20 && event.getX() > mBXList.get(0) - 20) && (event.getY() < (resizedBitmap.getHeight() + 8) && event.getY() > mKeyWidthTop + mKeyWidthButtom / 2 + 50)) {
                        down = 3;
                    } else if ((event.getX() < mBXList.get(sum - 1) + 20 && event.getX() > mBXList.get(sum - 1) - 20) && (event.getY() < (resizedBitmap.getHeight() + 8) && event.getY() > mKeyWidthTop + mKeyWidthButtom / 2 + 50)) {
                        down = 4;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1: //左上点
                        // First top track stays at least head + 10 and no closer than 50 px to the
                        // last track.
                        if (!(mXList.get(sum - 1) - 50 < event.getX()
                                || (event.getX() < mKeyHeadX + 10))) {
                            mXList.set(0, event.getX());
                            liveImage(mXList.get(0));

                            // Interior tracks are re-spaced evenly between the two ends; e.g. sum
                            // 4 with ends at 200 and 500 puts them at 300 and 400.
                            float xDiff = mXList.get(sum - 1) - mXList.get(0);
                            float space = xDiff / (sum - 1);
                            for (int i = 1; i < sum - 1; i++) {
                                mXList.set(i, mXList.get(0) + i * space);
                            }
                        }
                        break;
                    case 2://右上点
                        if (!(mXList.get(0) + 50 > event.getX()
                                || (event.getX() > mKeyEndX - 10))) {
                            mXList.set(sum - 1, event.getX());
                            liveImage(mXList.get(sum - 1));

                            float diff = mXList.get(sum - 1) - mXList.get(0);
                            float space = diff / (sum - 1);
                            for (int i = 1; i < sum - 1; i++) {
                                mXList.set(i, mXList.get(0) + i * space);
                            }
                        }
                        break;
                    case 3:
                        // Bottom row follows the same bounds and re-spacing using mBXList,
                        // independent of the top row.
                        if (!(mBXList.get(sum - 1) - 50 < event.getX()
                                || (event.getX() < mKeyHeadX + 10))) {
                            mBXList.set(0, event.getX());
                            liveImage(mBXList.get(0));

                            float xDiff = mBXList.get(sum - 1) - mBXList.get(0);
                            float space = xDiff / (sum - 1);
                            for (int i = 1; i < sum - 1; i++) {
                                mBXList.set(i, mBXList.get(0) + i * space);
                            }
                        }
                        break;
                    case 4:
                        if (!(mBXList.get(0) + 50 > event.getX()
                                || (event.getX() > mKeyEndX - 10))) {
                            mBXList.set(sum - 1, event.getX());
                            liveImage(mBXList.get(sum - 1));


                            float xDiff = mBXList.get(sum - 1) - mBXList.get(0);
                            float space = xDiff / (sum - 1);
                            for (int i = 1; i < sum - 1; i++) {
                                mBXList.set(i, mBXList.get(0) + i * space);
                            }
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                mCropBitmap = null;
                break;
        }
        postInvalidate();
    }


    /*
     * 调整齿道位置（垂直矫正）
     * */
    private void vertical(MotionEvent event) {
        // State 4 moves only the top row's first and last tracks; the bottom row is not touched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;
                for (int i = 0; i < sum; i++) {
                    if ((event.getX() < mXList.get(0) + 20 && event.getX() > mXList.get(0) - 20) && (event.getY() > 8 && event.getY() < (resizedBitmap.getHeight() + 8))) {
                        down = 1;//上边端点
                    } else if ((event.getX() < mXList.get(sum - 1) + 20 && event.getX() > mXList.get(sum - 1) - 20) && (event.getY() > 8 && event.getY() < (resizedBitmap.getHeight() + 8))) {
                        down = 2;//上边端点
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1: //左上点
                        // Same bounds as state 10: first track at least head + 10 and 50 px left
                        // of the last.
                        if (!(mXList.get(sum - 1) - 50 < event.getX()
                                || (event.getX() < mKeyHeadX + 10))) {
                            float previous = mXList.get(0);
                            mXList.set(0, event.getX());
                            liveImage(mXList.get(0));

                            float xDiff = mXList.get(sum - 1) - mXList.get(0);
                            float space = xDiff / (sum - 1);
                            for (int i = 1; i < sum - 1; i++) {
                                mXList.set(i, mXList.get(0) + i * space);
                            }
                        }
                        break;
                    case 2://右上点
                        if (!(mXList.get(0) + 50 > event.getX()
                                || (event.getX() > mKeyEndX - 10))) {
                            float previous = mXList.get(sum - 1);
                            mXList.set(sum - 1, event.getX());
                            liveImage(mXList.get(sum - 1));

                            // Interior tracks re-spaced evenly after each move of the last track.
                            float diff = mXList.get(sum - 1) - mXList.get(0);
                            float space = diff / (sum - 1);
                            for (int i = 1; i < sum - 1; i++) {
                                mXList.set(i, mXList.get(0) + i * space);
                            }
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                mCropBitmap = null;
                break;
        }
        postInvalidate();
    }

    /**
     * 调整深度线（水平矫正）
     *
     * @param event
     */
    private void horizontals(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Grab only within 20 px of the active line, index numbers - 1, and x between 20
                // and the enlargement width.
                if ((event.getX() <= mEnlargementBitmap.getWidth() && event.getX() >= 20)
                        && (event.getY() >= mDBYList.get(numbers - 1) - 20 && event.getY() <= mDBYList.get(numbers - 1) + 20)) {
                    isTureOnt = true;
                } else {
                    isTureOnt = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTureOnt) {
                    // First bottom line moves freely between 8 and the enlargement height.
                    if (numbers == 1) {
                        if (!(event.getY() <= 8 || event.getY() >= mEnlargementBitmap.getHeight())) {
                            mDBYList.set(numbers - 1, event.getY());
                        }
                    } else {
                        // Later bottom lines must stay more than 5 px above the previous one,
                        // keeping the stack rising as setaddDepth builds it.
                        if (!((event.getY() >= mDBYList.get(numbers - 2) - 5) || (event.getY() <= 8))) {
                            mDBYList.set(numbers - 1, event.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        postInvalidate();

    }

    /**
     * 调整深度线（平行）
     *
     * @param event
     */
    private void horizontal(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Same grab test as horizontals but on the top list with number.
                if ((event.getX() <= mEnlargementBitmap.getWidth() && event.getX() >= 20)
                        && (event.getY() >= mDYList.get(number - 1) - 20 && event.getY() <= mDYList.get(number - 1) + 20)) {
                    isTureOnt = true;
                } else {
                    isTureOnt = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTureOnt) {
                    if (number == 1) {
                        if (!(event.getY() <= 8 || event.getY() >= mEnlargementBitmap.getHeight())) {
                            mDYList.set(number - 1, event.getY());
                        }
                    } else {
                        // Later top lines stay at least 5 px below the previous one and above the
                        // enlargement height.
                        if (!(event.getY() >= mEnlargementBitmap.getHeight() || event.getY() < mDYList.get(number - 2) + 5)) {
                            mDYList.set(number - 1, event.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        postInvalidate();

    }


    /*
     * 设置齿尖
     *
     * */
    public void setmToothSelfWidthList(int ToothWidth) {
        // Only stored; no redraw, and the next getKeyData copies it per track.
        mToothSelfWidthList = ToothWidth;
    }


    public BaseKey getKeyData(int keyCategory) {
        // Trims one trailing y entry when there are more than tracks, which changes the view's own
        // list.
        if (mYList.size() > mXList.size()) {
            mYList.remove(mYList.size() - 1);
        }

        // Units per pixel, with the reference gap taken as 2500 units; e.g. lines at 50 and 550
        // give a = 5.
        double a = 2500.0F / (mViewRatioRight - mViewRatioLeft);

        BaseKey key = KeyUtils.createEmptyKey(keyCategory);
        // Edge-line distance in units, e.g. 200 px times 5 is 1000.
        key.mWidth = (int) ((mKeyWidthButtom - mKeyWidthTop) * a);
        //扫描到刀头位置高度 与 整个刀头高度的比值
        double ratio = (int) (mEnlargementBitmap.getHeight() * a) / (double) key.mWidth;
        key.mCategory = keyCategory;
        key.mToothCount = sum;

        if (!isHead) {
            // Tail-measured keys get a fixed length of 3000; head-measured ones use head-to-end
            // distance times a.
            key.mDirection = 1; //尾部
            key.mKeyLength = 3000;
        } else {
            key.mDirection = 0;//头部
            key.mKeyLength = (int) ((mKeyEndX - mKeyHeadX) * a);
        }

        // Positions run from the last track to the first, measured back from the end line; e.g.
        // end 600, tracks 200 to 500 and a = 5 give 500, 1000, 1500, 2000.
        for (int i = mXList.size() - 1; i >= 0; i--) {
            key.mToothWidthWithStartList.add((int) ((mKeyEndX - mXList.get(i)) * a));
            //齿尖的厚度
            key.mToothSelfWidthList.add(mToothSelfWidthList);
        }

        // Side 1 takes depths from the bottom list as y / ratio * a; other sides take them from
        // the top list, measured up from the enlargement bottom.
        if (mSide == 1) {//反面
            for (int i = 0; i < numbers; i++) {
                key.mToothWidthList.add((int) (((mDBYList.get(i) / ratio) * a)));
            }
        } else {//其他面
            for (int i = 0; i < number; i++) {
                // Example: height 400, y 150, ratio 2 and a 5 give (200 - 75) * 5 = 625.
                key.mToothWidthList.add((int) ((((mEnlargementBitmap.getHeight() / ratio) - (mDYList.get(i) / ratio)) * a)));
            }
        }

        // Side 3 adds the bottom row's positions and the bottom depth lines to the same lists as
        // the top row.
        if (mSide == 3) {
            for (int i = mBXList.size() - 1; i >= 0; i--) {
                key.mToothWidthWithStartList.add((int) ((mKeyEndX - mBXList.get(i)) * a));
                //齿尖的厚度
                key.mToothSelfWidthList.add(mToothSelfWidthList);
            }

            for (int i = 0; i < numbers; i++) {
                key.mToothWidthList.add((int) ((mDBYList.get(i) / ratio) * a));
            }

            // Drops any later depth within 7 units of an earlier one, so close top and bottom
            // depths count as one level.
            for (int i = 0; i < key.mToothWidthList.size() - 1; i++) {
                for (int j = key.mToothWidthList.size() - 1; j > i; j--) {
                    if ((key.mToothWidthList.get(i) + 7) >= key.mToothWidthList.get(j) && (key.mToothWidthList.get(i) - 7) <= key.mToothWidthList.get(j)) {
                        key.mToothWidthList.remove(j);
                    }
                }
            }
        }

        //倒序
        Collections.sort(key.mToothWidthList, Collections.reverseOrder());
        // Level count is the number of distinct depths after sorting, deepest value first.
        key.mToothLevelCount = key.mToothWidthList.size();

        // Cut depth and ply are fixed constants, whatever the calibration.
        key.mCutDepth = 110;

        key.mSide = mSide;
        key.mPly = 300;
        return key;
    }


    //回调
    public interface onDepthSizeCallBack {
        /**
         * Called at the end of every setDepthSum with the current number of entries in mYList.
         */
        public void getDepthSize(int depthSize);
    }

}
