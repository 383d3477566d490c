/*
 * Shows a scaled key photo with colour-coded guide lines that the user drags, or nudges in 5 px
 * steps, and turns the line positions into key measurements. setBitMap supplies the photo, and it
 * is scaled to the key area either there or in onMeasure. setPlan picks a mode held in mState, and
 * both onDraw and onTouchEvent switch on that mode and on the flags from setBoolean, setIsHOrE and
 * setModelCut to decide which lines are shown and which respond to touch. A press records the
 * grabbed line in down and mDrawLineType; setDrawLine reuses mDrawLineType for button steps, and
 * while a line is dragged liveImage builds a magnified preview for the strip right of the key.
 * getKeyData scales every pixel gap by the span between the two mode-1 reference lines, which
 * counts as 2500 units, and fills tooth positions and a list of feature sizes into a KeyData.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.a2m2.tank.javabean.KeyData;

/**
 * Line positions are view pixels, and the photo is drawn with its top-left corner at (20, 8), so
 * image coordinates are view coordinates minus that offset. Mode 0 rotates the photo, mode 1 sets
 * the scale reference lines, mode 2 sets the tooth head, cut and end lines, and modes 3 to 6 set
 * the feature lines chosen by the boolean flags.
 */
public class PhotoModelingView extends View {
    /**
     * Source photo. Every rescale and every rotation starts again from this bitmap, and onMeasure
     * reads its width, so it must be set before the view is first measured.
     */
    private Bitmap bitMap;//原始钥匙图片
    /**
     * Tooth count from setToothCount. initXList draws sum - 2 interior guide lines, so any count
     * below 3 draws none.
     */
    private int sum;//牙数
    /**
     * Set on ACTION_DOWN by the touch handler of the current mode and kept until the next press.
     * Each handler numbers its lines in its own way, and liveImage only builds a preview while
     * this value is non-zero.
     */
    private int down;//触摸的线,0为没有触摸线
    /**
     * init sets this to 50. getKeyData divides every gap by mViewRatioRight minus this value, so
     * the two lines must not coincide; setRatio only accepts positions more than 100 px apart.
     */
    private float mViewRatioLeft;//主视图比例，左侧线的X位置
    /**
     * onMeasure sets this 30 px left of the scaled image's right edge, once for each new scaled
     * image.
     */
    private float mViewRatioRight;//主视图，右侧线的X位置
    /**
     * The comparison is by reference, not by content. When a mode-0 rotation replaces
     * resizedBitmap, the next onMeasure therefore resets every right-side line.
     */
    private Bitmap mLinesImage;// the image that the right-side lines were set for
    /**
     * Never edited in place. setBitMap, onMeasure (only while it is null) and ImageShrinker each
     * assign a new bitmap, and the draw and touch code read its width and height as the image
     * bounds.
     */
    private Bitmap resizedBitmap;//缩放后的钥匙位图，实际裁剪用此图
    /**
     * onMeasure splits the measured width into mKeyWidth (five sixths) for the key and mLiveWidth
     * for the preview strip.
     */
    private int mWidth;//自己view的宽，
    private Paint mLinePaint;//线型的画笔
    /**
     * Rebuilt from reset each time: a uniform scale of (mKeyWidth - 40) / source width, followed
     * by a rotation only in ImageShrinker.
     */
    private Matrix mKeyMatrix;//缩放后的矩阵
    /**
     * Picks which segment the interior tooth lines fill and which tooth distance getKeyData
     * reports. It also lets the bevel lines appear in modes 3 to 5, and it is the condition for
     * drawing the horizontal bevel lines.
     */
    private boolean isHead;//是否为头部
    /**
     * Reset to false on each press in mode 0; a move only rotates the photo while this is false.
     */
    private boolean isInImg = false;//是否触摸到图片内部
    /**
     * Press point in mode 0. The rotation angle comes from how far later moves are, vertically,
     * from this point's y.
     */
    private Point mDowmPoint = new Point(0, 0);//按下的屏幕点
    //修正点
    private Point mCorrectPoint;
    //高
    private int mHeight;
    //实时裁剪的图片
    private Bitmap mCropBitmap;
    /**
     * X positions of the interior tooth lines, rebuilt by initXList. Entry i pairs with entry i of
     * mYList.
     */
    private ArrayList<Float> mXList;//X位置的集合
    /**
     * Lower end of each interior line; every entry is mHeight - 145 as it stood at the rebuild.
     */
    private ArrayList<Float> mYList;//Y位置的集合
    //标记活动的线
    private int mDrawLineType;
    //主视图，左侧凹槽长度
    private float mViewGrooveLengthLeft;
    //主视图，右侧凹槽长度，
    private float mViewGrooveLengthRight;
    //柱面，左凹槽长度
    private float mBottomGrooveLengthLeft;
    //柱面，右凹槽长度
    private float mBottomGrooveLengthRight;
    //开始牙的位置
    private float mKeyHeadX;
    //结束牙的位置
    private float mKeyEndX;
    //车削的位置
    private float mKeyEndCutX;
    //中间凸起端
    private float mBooleanUpLine;
    //终端凸起，右
    private float mBooleanCentreUpLine;
    //终端凹陷，左
    private float mBooleanCentreDownLine;
    //中凹且短，下
    private float mBooleanDownLine;
    //头部凸起线
    private float mBooleanHeadLine;
    //平刀或矮头刀(左)
    private float mBevelTop;
    //平刀或矮头刀(右)
    private float mBevelBottom;
    //皇冠，右
    private float mBevelRight;
    //皇冠，自身
    private float mBevelCenter;
    //中间凸起上（右）
    private float mBooleanCentreEndLine;
    //中间凸起上（左）
    private float mBooleanCentreHeadLine;
    //凸起线上
    private float mCentreUpLine;
    //画笔模式
    private int mState;
    //柱面，左倾斜
    private float mBevelWidthTop;
    //柱面，右倾斜
    private float mBevelWidthBottom;
    //中间凸起，端
    private boolean mBooleanCentreYes;
    //中间凸起，内
    private boolean mBooleanUpYes;
    //中间凸起，外
    private boolean mBooleanDownYes;
    //平刀或矮头刀
    private boolean mCbYes;
    /**
     * Lower line of the key-width pair, shown in mode 3 when modelCut is 3. getKeyData turns its
     * gap to keyWidthTop into keyWidth.
     */
    private float keyWidthBottom;
    /**
     * Upper line of the key-width pair. setPlan(3) gives it the same default as the upper bevel
     * line.
     */
    private float keyWidthTop;

    /**
     * Only the value 3 is tested, and only as the last fallback in mode 3.
     */
    private int modelCut;//型腔
    /**
     * Result of the last getKeyData call, on the 2500-unit scale; 0 until that call.
     */
    private int keyWidth;//计算出来的钥匙宽度
    /**
     * Null until getKeyData runs. Each call replaces it with a new list.
     */
    private List<Integer> mDoubleList;//计算出来的集合
    /**
     * Width of the strip right of the key area, one sixth of mWidth. liveImage crops half of this
     * width and then doubles it.
     */
    private int mLiveWidth;//钥匙周围去掉的宽度
    /**
     * Five sixths of mWidth. The photo is scaled to this width minus 40.
     */
    private int mKeyWidth;//钥匙图片总宽度
    /**
     * Y centre of the target rings in the right strip. onMeasure sets it to half the internal
     * mHeight, and mode-0 drags move it to the finger.
     */
    private float mCircleHeight;
    private int mKeyWidthTop;//钥匙上半部分总宽度
    private int mKeyWidthButtom;//钥匙下半部分总宽度

    /**
     * This constructor does not run init, so the lists, matrix and paint stay null until setBitMap
     * runs it. The two-argument constructor, which layout inflation uses, runs init at once.
     */
    public PhotoModelingView(Context context) {
        super(context);
    }

    //获取计算出来的集合
    public List<Integer> getDoubleList() {
        // Returns the list built by the last getKeyData call, or null before any call.
        return mDoubleList;
    }

    //获取计算的钥匙宽度
    public int getmKeyWidth() {
        // Returns keyWidth as computed by getKeyData, not mKeyWidth, which is the pixel width of
        // the key area.
        return keyWidth;
    }

    //设置型腔
    public void setModelCut(int modelCut) {
        // Read only in mode 3 of onDraw and onTouchEvent; no redraw is requested here.
        this.modelCut = modelCut;
    }

    public PhotoModelingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Resets gesture and line state for a new photo and clears resizedBitmap, so setBitMap or
     * onMeasure must create the new scaled image. mCorrectPoint uses whatever mHeight holds at
     * call time, which is 0 before the first measure.
     */
    private void init() {
        mXList = new ArrayList<>();
        mYList = new ArrayList<>();
        mKeyMatrix = new Matrix();
        resizedBitmap = null;
        mKeyWidthTop = 100;
        mState = 0;
        mLinePaint = new Paint();
        mY = 0;
        mX = 0;
        mCorrectPoint = new Point(0, mHeight / 2);
        down = 0;
        mViewRatioLeft = 50;
        mViewGrooveLengthLeft = 50;
        mBottomGrooveLengthLeft = 50;
        isHead = true;
        mBooleanUpLine = 0;
        mBooleanCentreUpLine = 0;
        mBooleanCentreDownLine = 0;
        mBooleanDownLine = 0;
        mBooleanHeadLine = 0;
        mDrawLineType = 1;
    }

    //由按钮事件引导方法改变线的位置
    public void setDrawLine(int type) {
        switch (mState) {
            case 1:
                switch (type) {
                    case 1:
                        switch (mDrawLineType) {
                            case 1:
                                mViewRatioLeft -= 5;
                                break;
                            case 2:
                                mViewRatioRight -= 5;
                                break;
                        }
                        break;
                    case 2:
                        switch (mDrawLineType) {
                            case 1:
                                mViewRatioLeft += 5;
                                break;
                            case 2:
                                mViewRatioRight += 5;
                                break;
                        }
                        break;
                }
                break;
            case 2:
                switch (type) {
                    case 1:
                        switch (mDrawLineType) {
                            case 1:
                                mKeyHeadX -= 5;
                                break;
                            case 2:
                                mKeyEndX -= 5;
                                break;
                            case 3:
                                mKeyEndCutX -= 5;
                                break;
                        }
                        break;
                    case 2:
                        switch (mDrawLineType) {
                            case 1:
                                mKeyHeadX += 5;
                                break;
                            case 2:
                                mKeyEndX += 5;
                                break;
                            case 3:
                                mKeyEndCutX += 5;
                                break;
                        }
                        break;
                }
                break;
            case 3:
                switch (type) {
                    case 1:
                        switch (mDrawLineType) {
                            case 1:
                                if (!mBooleanCentreYes) {
                                    mViewGrooveLengthLeft -= 5;
                                }
                                break;
                            case 2:
                                if (!mBooleanCentreYes) {
                                    mViewGrooveLengthRight -= 5;
                                }
                                break;
                            case 3:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreHeadLine -= 5;
                                }
                                break;
                            case 4:
                                mBevelRight -= 5;
                                break;
                            case 5:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreEndLine -= 5;
                                } else {
                                    mBevelCenter -= 5;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (mDrawLineType) {
                            case 1:
                                if (!mBooleanCentreYes) {
                                    mViewGrooveLengthLeft += 5;
                                }
                                break;
                            case 2:
                                if (!mBooleanCentreYes) {
                                    mViewGrooveLengthRight += 5;
                                }
                                break;
                            case 3:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreHeadLine += 5;
                                }
                                break;
                            case 4:
                                mBevelRight += 5;
                                break;
                            case 5:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreEndLine += 5;
                                } else {
                                    mBevelCenter += 5;
                                }
                                break;
                        }
                        break;
                    case 3:
                        switch (mDrawLineType) {
                            case 1:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreUpLine -= 5;
                                } else if (!mBooleanUpYes || !mBooleanDownYes) {
                                    mBevelTop -= 5;
                                }
                                break;
                            case 2:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreDownLine -= 5;
                                } else if (!mBooleanUpYes || !mBooleanDownYes) {
                                    mBevelBottom -= 5;
                                }
                                break;
                            case 4:
                                if (mBooleanCentreYes) {
                                    mCentreUpLine -= 5;
                                }
                                break;
                            case 7:
                                mBevelWidthTop -= 5;
                                break;
                            case 8:
                                mBevelWidthBottom -= 5;
                                break;
                        }
                        break;
                    case 4:
                        switch (mDrawLineType) {
                            case 1:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreUpLine += 5;
                                } else if (!mBooleanUpYes || !mBooleanDownYes) {
                                    mBevelTop += 5;
                                }
                                break;
                            case 2:
                                if (mBooleanCentreYes) {
                                    mBooleanCentreDownLine += 5;
                                } else if (!mBooleanUpYes || !mBooleanDownYes) {
                                    mBevelBottom += 5;
                                }
                                break;
                            case 4:
                                if (mBooleanCentreYes) {
                                    mCentreUpLine += 5;
                                }
                                break;
                            case 7:
                                mBevelWidthTop += 5;
                                break;
                            case 8:
                                mBevelWidthBottom += 5;
                                break;
                        }
                        break;
                }
                break;
            case 4:
                switch (type) {
                    case 1:
                        switch (mDrawLineType) {
                            case 1:
                                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {//有凹槽的检测
                                    mViewGrooveLengthLeft -= 5;
                                }
                                break;
                            case 2:
                                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {//有凹槽的检测
                                    mViewGrooveLengthRight -= 5;
                                }
                                break;
                            case 4:
                                mBevelRight -= 5;
                                break;
                        }

                        break;
                    case 2:
                        switch (mDrawLineType) {
                            case 1:
                                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {//有凹槽的检测
                                    mViewGrooveLengthLeft += 5;
                                }
                                break;
                            case 2:
                                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {//有凹槽的检测
                                    mViewGrooveLengthRight += 5;
                                }
                                break;
                            case 4:
                                mBevelRight += 5;
                                break;
                        }
                        break;
                    case 3:
                        switch (mDrawLineType) {
                            case 1:
                                mBevelTop -= 5;
                                break;
                            case 2:
                                mBevelBottom -= 5;
                                break;
                        }
                        break;
                    case 4:
                        switch (mDrawLineType) {
                            case 1:
                                mBevelTop += 5;
                                break;
                            case 2:
                                mBevelBottom += 5;
                                break;
                        }
                        break;
                }
                break;
            // Mode 5 moves bevel lines only: horizontal steps act on the right crown line,
            // vertical steps on the top and bottom lines.
            case 5:
                switch (type) {
                    case 1:
                        if (mDrawLineType == 4) {
                            mBevelRight -= 5;
                        }
                        break;
                    case 2:
                        if (mDrawLineType == 4) {
                            mBevelRight += 5;
                        }
                        break;
                    case 3:
                        switch (mDrawLineType) {
                            case 1:
                                mBevelTop -= 5;
                                break;
                            case 2:
                                mBevelBottom -= 5;
                                break;
                        }
                        break;
                    case 4:
                        switch (mDrawLineType) {
                            case 1:
                                mBevelTop += 5;
                                break;
                            case 2:
                                mBevelBottom += 5;
                                break;
                        }
                        break;
                }
                break;
        }
        //刷新XY
        postInvalidate();
    }

    //设置bitmap
    public void setBitMap(Bitmap mBitMap) {
        // Runs init, which discards the previous scaled image and line state. If the view has
        // already been measured the photo is rescaled here; otherwise mKeyWidth is still 0 and
        // onMeasure creates the scaled image later. Example: mKeyWidth 1500 and a photo 2920 px
        // wide give a scale of 1460 / 2920 = 0.5.
        this.bitMap = mBitMap;
        init();
        mKeyMatrix.reset();
        if (0 != mKeyWidth) {
            float scale = (float) (mKeyWidth - 40) / bitMap.getWidth();
            mKeyMatrix.postScale(scale, scale);
            resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
        }
        invalidate();
    }

    //传牙数
    public void setToothCount(int sum) {
        // Rebuilds the interior line positions at once. drawXList rebuilds them again on every
        // draw, so later line moves are picked up.
        this.sum = sum;
        initXList();
        postInvalidate();
    }

    //计算生成辅助线的集合
    private void initXList() {
        // Splits the active segment into sum - 1 equal gaps and keeps the sum - 2 inner points.
        // Example: a head segment with the cut line at 200, the end line at 800 and sum 5 gives
        // difference = 600 / 4 = 150 and lines at 350, 500 and 650. With sum below 3 the loop does
        // not run and both lists stay empty.
        mXList.clear();
        mYList.clear();
        float difference;
        // Head segments are filled between the cut line and the end line; other segments between
        // the head line and the cut line.
        if (isHead) {
            difference = (mKeyEndX - mKeyEndCutX) / (sum - 1);//G端X轴之间的差值
        } else {
            difference = (mKeyEndCutX - mKeyHeadX) / (sum - 1);//G端X轴之间的差值

        }
        for (int i = 1; i < sum - 1; i++) {
            //因为一牙和尾牙定了，只需要居于它们中的其余位置
            if (isHead) {
                mXList.add(mKeyEndCutX + i * difference);
            } else {
                mXList.add(mKeyHeadX + i * difference);

            }
            //Y轴随意给就行
            mYList.add(mHeight - 145.0F);
        }
    }

    //切换父模式
    public void setPlan(int state) {
        mState = state;
        mDrawLineType = 1;//切换模式类型统一回第一个数
        switch (state) {
            case 1:
                //此情况下宽度为动态的，所以赋值不用固定值，一切换进来切换直接居中
                mKeyHeadX = 50;
                mKeyEndX = resizedBitmap.getWidth() - 30;
                mKeyEndCutX = mKeyEndX / 2;
                break;
            case 3:
                // The horizontal defaults hang from mKeyWidthTop (100) and mKeyWidthButtom. The
                // centre top line goes to 75 and the upper lines to 200. The lower lines go 50 px
                // above mKeyWidthButtom, which is 318 when mHeight is 468. The vertical centre
                // lines start 150 px inside each image edge.
                mCentreUpLine = mKeyWidthTop - 25;
                mBooleanCentreUpLine = mKeyWidthTop + 100;
                mBevelTop = mBooleanCentreUpLine;
                keyWidthTop = mBooleanCentreUpLine;
                mBevelWidthTop = mBooleanCentreUpLine;
                mBooleanCentreDownLine = mKeyWidthButtom - 50;
                mBevelBottom = mBooleanCentreDownLine;
                keyWidthBottom=mBooleanCentreDownLine;
                mBevelWidthBottom = mBooleanCentreDownLine;
                mBooleanCentreHeadLine = 150;
                mBooleanCentreEndLine = resizedBitmap.getWidth() - 150;
                break;
        }
        postInvalidate();
    }

    //传入是首段还是尾段
    public void setIsHOrE(boolean isHead) {
        // No redraw is requested here. The new value takes effect on the next draw or touch, and
        // the tooth lines follow it on the next initXList.
        this.isHead = isHead;
    }

    //传入运算结果
    public void setBoolean(boolean mBooleanCentreYes, boolean mBooleanDownYes, boolean mBooleanUpYes, boolean mCbYes) {
        // These flags choose which feature lines modes 3 to 5 show and move, and which entries
        // getKeyData measures; setting them does not redraw.
        this.mBooleanCentreYes = mBooleanCentreYes;
        this.mBooleanDownYes = mBooleanDownYes;
        this.mBooleanUpYes = mBooleanUpYes;
        this.mCbYes = mCbYes;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full given width, with a height of 3/10 of it, only when neither
        // dimension is AT_MOST. Otherwise it takes half the width, with a height of 5/16 of that.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        mWidth = (int) (wSpecSize * 0.5);

        //宽高都不是AT_MOST时按给定宽度
        if (hSpecMode != MeasureSpec.AT_MOST && wSpecMode != MeasureSpec.AT_MOST) {
            mWidth = wSpecSize;
            mHeight = mWidth * 3 / 10;
        } else {
            //用户没有设置时
            mWidth = (int) (wSpecSize * 0.5);
            mHeight = mWidth * 5 / 16;
        }
        // Example for an exact width of 1800: the measured size is 1800 x 540; then mKeyWidth is
        // 1500, mLiveWidth 300, the internal mHeight 1500 * 5 / 16 = 468 and mCircleHeight 234.
        // The drawing and gesture code use this internal mHeight, not the measured height.
        setMeasuredDimension(mWidth, mHeight);
        //将宽度分成2份,钥匙和外框
        mKeyWidth = mWidth * 5 / 6;
        mLiveWidth = mWidth - mKeyWidth;
        mHeight = mKeyWidth * 5 / 16;
        // mHeight / 2 is integer division before the value is stored as a float. mKeyWidthButtom
        // below comes to 368 for mHeight 468.
        mCircleHeight = mHeight / 2;
        //接收相机截图矩阵
        mKeyMatrix.reset();
        float scale = (float) (mKeyWidth - 40) / bitMap.getWidth();
        mKeyMatrix.postScale(scale, scale);
        //计算出下层钥匙在外框上部占的高度
        mKeyWidthButtom = mHeight - 100;
        // The matrix is rebuilt at the current scale on every pass, but it is only used while
        // resizedBitmap is null. An existing scaled or rotated image is therefore kept across
        // layouts.
        if (null == resizedBitmap) {
            resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
        }
        // Right-side lines default to 30 px inside the image edge, set once for each new image, so
        // a later layout keeps the lines where the user dragged them.
        if (mLinesImage == resizedBitmap) {
            return;
        }
        mLinesImage = resizedBitmap;
        // The groove right line, the bottom-groove right line and the crown right line all take
        // this same default.
        mViewRatioRight = resizedBitmap.getWidth() - 30;
        //初始化左右，参考数据
        mViewGrooveLengthRight = mViewRatioRight;//主视图，右侧
        mBottomGrooveLengthRight = mViewRatioRight;//柱面，右侧
        mBevelRight = mViewRatioRight;//皇冠，右
        // Three quarters of the image width, by integer division: for a 1460 px image, 365 + 730 =
        // 1095.
        mBevelCenter = resizedBitmap.getWidth() / 4 + resizedBitmap.getWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first so every guide line lies on top of it. The (20, 8) offset is the one that
        // the crop in liveImage and the pivot in ImageShrinker allow for.
        canvas.drawBitmap(resizedBitmap, 20, 8, new Paint());
        switch (mState) {
            case 0: {
                //画点坐标
                drawAdjustPicture(canvas);
            }
            break;
            case 1: {
                drawRatio(canvas);
            }
            break;
            case 2: {
                //画辅助线
                if (isHead) {
                    drawHeadAndEndLines(canvas);
                } else {
                    drawHeadAndEndLine(canvas);
                }
                drawXList(canvas);
            }
            break;
            // Only one set of lines shows, in this priority: centre lines, then groove lines, then
            // bevel lines for crown keys or head segments, then key-width lines when modelCut is
            // 3. onTouchEvent tests the same order in mode 3, so the visible lines are the ones
            // that respond.
            case 3: {
                if (mBooleanCentreYes) {
                    drawCentreLines(canvas);
                } else if (mBooleanUpYes || mBooleanDownYes) {
                    drawGrooveLength(canvas);
                } else if (mCbYes || isHead) {
                    drawBevel(canvas);
                } else if (modelCut == 3) {
                    drawWidth(canvas);
                }
            }
            break;
            // Groove lines need both the centre flag and a groove flag. Bevel lines need the crown
            // or head flag together with any of the three shape flags.
            case 4: {
                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {
                    drawGrooveLength(canvas);
                } else if ((mCbYes || isHead) && (mBooleanCentreYes || mBooleanUpYes || mBooleanDownYes)) {
                    drawBevel(canvas);
                }
            }
            break;
            // Bevel lines show only when the centre flag and a groove flag are both set.
            case 5: {
                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {
                    drawBevel(canvas);
                }
            }
            break;
            case 6:
                drawBevelWidth(canvas);
                break;
        }
        // The magnified crop appears in the strip right of the key area, 10 px past mKeyWidth, and
        // only while liveImage holds one.
        if (null != mCropBitmap) {
            //显示实时截取的尺寸小图
            canvas.drawBitmap(mCropBitmap, mKeyWidth + 10, 8, new Paint());
        }
    }

    //画中间凸起线
    private void drawCentreLines(Canvas canvas) {
        // Each line has rings of radius 10, 20 and 30 as its handle, and setCentreLine's hit zones
        // sit around them. The vertical head line stops at height - 58 above its rings, while the
        // vertical end line runs down to height - 28 through its rings. The horizontal handles sit
        // at x 63 for the top line and at width - 33 for the other two.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.CYAN);//蓝绿色
        //头部垂直
        canvas.drawLine(mBooleanCentreHeadLine, 28, mBooleanCentreHeadLine, resizedBitmap.getHeight() - 58, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine, resizedBitmap.getHeight() - 33, 10, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine, resizedBitmap.getHeight() - 33, 20, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine, resizedBitmap.getHeight() - 33, 30, mLinePaint);


        mLinePaint.setColor(Color.YELLOW);//黄色
        //中间上侧
        canvas.drawLine(78, mCentreUpLine, resizedBitmap.getWidth() - 58, mCentreUpLine, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine, 10, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine, 20, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine, 30, mLinePaint);

        mLinePaint.setColor(Color.BLUE);//蓝色
        //中间终端上侧
        canvas.drawLine(28, mBooleanCentreUpLine, resizedBitmap.getWidth() - 58, mBooleanCentreUpLine, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth() - 33, mBooleanCentreUpLine, 10, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth() - 33, mBooleanCentreUpLine, 20, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth() - 33, mBooleanCentreUpLine, 30, mLinePaint);

        mLinePaint.setColor(Color.GREEN);//绿色
        //中间终端下侧
        canvas.drawLine(28, mBooleanCentreDownLine, resizedBitmap.getWidth() - 58, mBooleanCentreDownLine, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth() - 33, mBooleanCentreDownLine, 10, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth() - 33, mBooleanCentreDownLine, 20, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth() - 33, mBooleanCentreDownLine, 30, mLinePaint);

        mLinePaint.setColor(Color.RED);
        //尾部垂直
        canvas.drawLine(mBooleanCentreEndLine, 28, mBooleanCentreEndLine, resizedBitmap.getHeight() - 28, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine, resizedBitmap.getHeight() - 33, 10, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine, resizedBitmap.getHeight() - 33, 20, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine, resizedBitmap.getHeight() - 33, 30, mLinePaint);
    }

    //画头尾线,左右
    private void drawHeadAndEndLines(Canvas canvas) {
        // Head-segment colours: red head line, blue cut line, green end line. HeadAndEnds tests
        // only the x distance, so a press at any height near a line grabs it, not just a press on
        // its rings.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.RED);

        canvas.drawLine(mKeyHeadX, 20, mKeyHeadX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 30, mLinePaint);

        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mKeyEndCutX, 20, mKeyEndCutX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyEndCutX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        canvas.drawCircle(mKeyEndCutX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyEndCutX, resizedBitmap.getHeight() - 35, 30, mLinePaint);

        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(mKeyEndX, 20, mKeyEndX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 30, mLinePaint);

    }

    //画头尾线,不带钥匙的绿线
    private void drawHeadAndEndLine(Canvas canvas) {
        // The same three lines as drawHeadAndEndLines, with the head and end colours swapped:
        // green head line, red end line.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.GREEN);

        canvas.drawLine(mKeyHeadX, 20, mKeyHeadX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyHeadX, resizedBitmap.getHeight() - 35, 30, mLinePaint);

        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mKeyEndCutX, 20, mKeyEndCutX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyEndCutX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        canvas.drawCircle(mKeyEndCutX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyEndCutX, resizedBitmap.getHeight() - 35, 30, mLinePaint);

        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mKeyEndX, 20, mKeyEndX, resizedBitmap.getHeight() - 35, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 10, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 20, mLinePaint);
        canvas.drawCircle(mKeyEndX, resizedBitmap.getHeight() - 35, 30, mLinePaint);
    }

    //画辅助线
    private void drawXList(Canvas canvas) {
        // Positions are recomputed on every draw so they follow the current head, cut and end
        // lines. Each line runs from y = mKeyWidthTop + 45 (145) down to mHeight - 145. The loop
        // bound sum - 2 equals the list size whenever the list is not empty.
        initXList();
        if (!mXList.isEmpty()) {
            mLinePaint.setColor(Color.CYAN);
            for (int i = 0; i < sum - 2; i++) {
                canvas.drawLine(mXList.get(i), mKeyWidthTop + 45, mXList.get(i), mYList.get(i), mLinePaint);
            }
        }
    }

    //画主视图比例线
    private void drawRatio(Canvas canvas) {
        // The rings sit 30 px above the image bottom. setRatio accepts presses up to 60 px above
        // the bottom and within 30 px of a line on either side.
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mViewRatioLeft, 20, mViewRatioLeft, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mViewRatioLeft, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mViewRatioLeft, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mViewRatioLeft, resizedBitmap.getHeight() - 30, 30, mLinePaint);

        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mViewRatioRight, 20, mViewRatioRight, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mViewRatioRight, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mViewRatioRight, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mViewRatioRight, resizedBitmap.getHeight() - 30, 30, mLinePaint);
    }

    //画凹槽长短线
    private void drawGrooveLength(Canvas canvas) {
        // Same layout as drawRatio, using the groove positions; setGrooveLength uses the same hit
        // zones.
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);

        canvas.drawLine(mViewGrooveLengthLeft, 20, mViewGrooveLengthLeft, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthLeft, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthLeft, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthLeft, resizedBitmap.getHeight() - 30, 30, mLinePaint);

        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mViewGrooveLengthRight, 20, mViewGrooveLengthRight, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthRight, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthRight, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthRight, resizedBitmap.getHeight() - 30, 30, mLinePaint);
    }

    //画下凹槽长短线
    private void drawBottomGrooveLength(Canvas canvas) {
        // Same layout, for the bottom-groove pair that setBottomGrooveLength moves.
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);

        canvas.drawLine(mBottomGrooveLengthLeft, 20, mBottomGrooveLengthLeft, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthLeft, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthLeft, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthLeft, resizedBitmap.getHeight() - 30, 30, mLinePaint);

        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mBottomGrooveLengthRight, 20, mBottomGrooveLengthRight, resizedBitmap.getHeight() - 30, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthRight, resizedBitmap.getHeight() - 30, 10, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthRight, resizedBitmap.getHeight() - 30, 20, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthRight, resizedBitmap.getHeight() - 30, 30, mLinePaint);
    }

    //画点坐标
    private void drawAdjustPicture(Canvas canvas) {
        // Mode-0 grid: vertical lines every 150 px up to mKeyWidth + 50, and horizontal lines
        // every 75 px down to mHeight + 200. The stroke width of 2 stays on the shared mLinePaint
        // for all later drawing. The rings in the right strip are centred at mKeyWidth +
        // mLiveWidth / 2, at height mCircleHeight.
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStrokeWidth(2);
        for (int i = 0; i <= mKeyWidth + 50; i += 150) {
            canvas.drawLine(i, 0, i, mHeight + 200, mLinePaint);
        }
        for (int i = 0; i <= mHeight + 200; i += 75) {
            canvas.drawLine(0, i, mKeyWidth, i, mLinePaint);
        }

        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mKeyWidth + (mWidth - mKeyWidth) / 2, mCircleHeight, 25, mLinePaint);
        canvas.drawCircle(mKeyWidth + (mWidth - mKeyWidth) / 2, mCircleHeight, 50, mLinePaint);
        canvas.drawCircle(mKeyWidth + (mWidth - mKeyWidth) / 2, mCircleHeight, 75, mLinePaint);
    }

    //画柱面,左倾斜,右倾斜
    private void drawBevelWidth(Canvas canvas) {
        // Mode-6 pair of horizontal lines with handles at x 48. setBevelWidth accepts presses from
        // x 18 to 78 that are within 30 px of a line.
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(75, mBevelWidthTop, resizedBitmap.getWidth() - 58, mBevelWidthTop, mLinePaint);
        canvas.drawCircle(48, mBevelWidthTop, 10, mLinePaint);
        canvas.drawCircle(48, mBevelWidthTop, 20, mLinePaint);
        canvas.drawCircle(48, mBevelWidthTop, 30, mLinePaint);

        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(75, mBevelWidthBottom, resizedBitmap.getWidth() - 58, mBevelWidthBottom, mLinePaint);
        canvas.drawCircle(48, mBevelWidthBottom, 10, mLinePaint);
        canvas.drawCircle(48, mBevelWidthBottom, 20, mLinePaint);
        canvas.drawCircle(48, mBevelWidthBottom, 30, mLinePaint);
    }

    //画凹槽,左曲面
    private void drawWidth(Canvas canvas) {
        // Key-width pair shown in mode 3 when no other shape applies and modelCut is 3. getKeyData
        // turns the gap between the two lines into keyWidth.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(75, keyWidthTop, resizedBitmap.getWidth() - 58, keyWidthTop, mLinePaint);
        canvas.drawCircle(48, keyWidthTop, 10, mLinePaint);
        canvas.drawCircle(48, keyWidthTop, 20, mLinePaint);
        canvas.drawCircle(48, keyWidthTop, 30, mLinePaint);

        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(75, keyWidthBottom, resizedBitmap.getWidth() - 58, keyWidthBottom, mLinePaint);
        canvas.drawCircle(48, keyWidthBottom, 10, mLinePaint);
        canvas.drawCircle(48, keyWidthBottom, 20, mLinePaint);
        canvas.drawCircle(48, keyWidthBottom, 30, mLinePaint);
    }

    //画平刀或矮头刀
    private void drawBevel(Canvas canvas) {
        // The vertical crown lines show only with the crown flag, and the horizontal lines only
        // for head segments, so with neither flag nothing is drawn. The horizontal lines start at
        // x 75, right of their rings at x 48.
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (mCbYes) {//有皇冠才画皇冠横竖线
            mLinePaint.setColor(Color.BLUE);
            canvas.drawLine(mBevelCenter, 20, mBevelCenter, resizedBitmap.getHeight() - 30, mLinePaint);
            canvas.drawCircle(mBevelCenter, resizedBitmap.getHeight() - 30, 10, mLinePaint);
            canvas.drawCircle(mBevelCenter, resizedBitmap.getHeight() - 30, 20, mLinePaint);
            canvas.drawCircle(mBevelCenter, resizedBitmap.getHeight() - 30, 30, mLinePaint);

            mLinePaint.setColor(Color.RED);
            canvas.drawLine(mBevelRight, 20, mBevelRight, resizedBitmap.getHeight() - 30, mLinePaint);
            canvas.drawCircle(mBevelRight, resizedBitmap.getHeight() - 30, 10, mLinePaint);
            canvas.drawCircle(mBevelRight, resizedBitmap.getHeight() - 30, 20, mLinePaint);
            canvas.drawCircle(mBevelRight, resizedBitmap.getHeight() - 30, 30, mLinePaint);
        }

        if (isHead) {//如果是头部才需要画底部的矮头刀
            mLinePaint.setColor(Color.BLUE);
            canvas.drawLine(75, mBevelTop, resizedBitmap.getWidth() - 58, mBevelTop, mLinePaint);
            canvas.drawCircle(48, mBevelTop, 10, mLinePaint);
            canvas.drawCircle(48, mBevelTop, 20, mLinePaint);
            canvas.drawCircle(48, mBevelTop, 30, mLinePaint);

            mLinePaint.setColor(Color.GREEN);
            canvas.drawLine(75, mBevelBottom, resizedBitmap.getWidth() - 58, mBevelBottom, mLinePaint);
            canvas.drawCircle(48, mBevelBottom, 10, mLinePaint);
            canvas.drawCircle(48, mBevelBottom, 20, mLinePaint);
            canvas.drawCircle(48, mBevelBottom, 30, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Switches on the same mode as onDraw and returns true for every event, so the view keeps
        // receiving the move and up events of each gesture it starts.
        switch (mState) {
            case 0:
                ImageShrinker(event);
                break;
            case 1: {
                setRatio(event);
            }
            break;
            case 2: {
                if (isHead) {
                    HeadAndEnds(event);
                } else {
                    HeadAndEnd(event);
                }
            }
            break;
            case 3: {
                if (mBooleanCentreYes) {
                    setCentreLine(event);
                } else if (mBooleanUpYes || mBooleanDownYes) {
                    setGrooveLength(event);
                } else if (mCbYes || isHead) {
                    setBevel(event);
                } else if (modelCut == 3) {
                    setKeyWidth(event);
                }
            }
            break;
            case 4: {
                if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {
                    setGrooveLength(event);
                } else if (mCbYes || isHead) {
                    setBevel(event);
                }
            }
            break;
            // Mode 5 passes events to setBevel whenever the crown or head flag is set.
            case 5: {
                if (mCbYes || isHead) {
                    setBevel(event);
                }
            }
            break;
            case 6:
                setBevelWidth(event);
                break;
        }
        return true;
    }

    //柱面双线设置
    private void setBevelWidth(MotionEvent event){
        // A press must be within 30 px of a line's y and between x 18 and 78, around its rings;
        // the upper line is tested first. The upper line accepts y from 28 up to, but not
        // including, 50 px above the lower line. The lower line accepts y more than 50 px below
        // the upper line and no lower than 30 px above the image bottom. Moves outside these
        // limits are dropped, not clamped.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() <= mBevelWidthTop + 30 && event.getY() >= mBevelWidthTop - 30 && event.getX() > 18 && event.getX() < 78) {
                    down = 1;//设置down等于1按中点低线
                    mDrawLineType = 7;
                } else if (event.getY() <= mBevelWidthBottom + 30 && event.getY() >= mBevelWidthBottom - 30 && event.getX() > 18 && event.getX() < 78) {
                    down = 2;//设置down等于2按点线
                    mDrawLineType = 8;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        if (event.getY() < 28 || event.getY() >= mBevelWidthBottom - 50)
                        {
                            break;
                        }
                        mBevelWidthTop = event.getY();
                        break;
                    case 2:
                        if (event.getY() > resizedBitmap.getHeight() - 30 || event.getY() <= mBevelWidthTop + 50)
                            break;
                        mBevelWidthBottom = event.getY();
                        break;
                    default:
                        break;
                }
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //钥匙宽度设置
    private void setKeyWidth(MotionEvent event) {
        // Uses the same hit zones and limits as setBevelWidth, applied to the key-width pair. It
        // sets no line type, so setDrawLine cannot nudge these lines.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() <= keyWidthTop + 30 && event.getY() >= keyWidthTop - 30 && event.getX() > 18 && event.getX() < 78) {
                    down = 1;//设置down等于1按中点低线
                } else if (event.getY() <= keyWidthBottom + 30 && event.getY() >= keyWidthBottom - 30 && event.getX() > 18 && event.getX() < 78) {
                    down = 2;//设置down等于2按点线
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        if (event.getY() < 28 || event.getY() >= keyWidthBottom - 50)
                        {
                            break;
                        }
                        keyWidthTop = event.getY();
                        break;
                    case 2:
                        if (event.getY() > resizedBitmap.getHeight() - 30 || event.getY() <= keyWidthTop + 50)
                            break;
                        keyWidthBottom = event.getY();
                        break;
                    default:
                        break;
                }
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //平刀或矮头刀设置
    private void setBevel(MotionEvent event) {
        // Presses are tested in this order: top line, bottom line, right crown line, centre crown
        // line. The horizontal lines need x between 18 and 78 and y within 30 px of the line. The
        // vertical lines need y within 60 px above the image bottom and x within 30 px of the
        // line.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() <= mBevelTop + 30 && event.getY() >= mBevelTop - 30 && event.getX() > 18 && event.getX() < 78) {
                    down = 1;//设置down等于1按中点低线
                    mDrawLineType = 1;
                } else if (event.getY() <= mBevelBottom + 30 && event.getY() >= mBevelBottom - 30 && event.getX() > 18 && event.getX() < 78) {
                    down = 2;//设置down等于2按点线
                    mDrawLineType = 2;
                } else if (event.getX() <= mBevelRight + 30 && event.getX() >= mBevelRight - 30 && event.getY() > resizedBitmap.getHeight() - 60 && event.getY() < resizedBitmap.getHeight()) {
                    down = 4;//设置down等于4按右竖线
                    mDrawLineType = 4;
                } else if (event.getX() <= mBevelCenter + 30 && event.getX() >= mBevelCenter - 30 && event.getY() > resizedBitmap.getHeight() - 60 && event.getY() < resizedBitmap.getHeight()) {
                    down = 5;//设置down等于5按中间竖线
                    mDrawLineType = 5;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        if (event.getY() < 28 || event.getY() >= mBevelBottom - 50)
                        {
                            break;
                        }
                        mBevelTop = event.getY();
                        break;
                    case 2:
                        if (event.getY() > resizedBitmap.getHeight() - 30 || event.getY() <= mBevelTop + 50)
                            break;
                        mBevelBottom = event.getY();
                        break;
                    // The right crown line stays at least 28 px right of the centre line and at
                    // least 30 px inside the image's right edge. The centre line stays between x
                    // 78 and 50 px left of the right line.
                    case 4:
                        if (event.getX() < mBevelCenter + 28 || event.getX() > resizedBitmap.getWidth() - 30)
                            break;
                        mBevelRight = event.getX();
                        break;
                    case 5:
                        if (event.getX() < 78 || event.getX() > mBevelRight - 50)
                            break;
                        mBevelCenter = event.getX();
                        break;
                    default:
                        break;
                }
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //线条设置
    private void setCentreLine(MotionEvent event) {
        // Hit zones reach 20 px either side of a line: the top centre line near x 48 to 78, the
        // other two horizontal lines near their rings between width - 58 and width - 28, and the
        // vertical lines below height - 58. Every accepted move also refreshes the magnified
        // preview at the finger's x.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() <= mCentreUpLine + 20 && event.getY() >= mCentreUpLine - 20 && event.getX() > 48 && event.getX() < 78) {
                    down = 4;//设置down等于4按中点顶线
                    mDrawLineType = 4;
                } else if (event.getY() <= mBooleanCentreUpLine + 20 && event.getY() >= mBooleanCentreUpLine - 20 && event.getX() > resizedBitmap.getWidth() - 58 && event.getX() < resizedBitmap.getWidth() - 28) {
                    down = 1;//设置down等于1按中点低线
                    mDrawLineType = 1;
                } else if (event.getY() <= mBooleanCentreDownLine + 20 && event.getY() >= mBooleanCentreDownLine - 20 && event.getX() > resizedBitmap.getWidth() - 58 && event.getX() < resizedBitmap.getWidth() - 28) {
                    down = 2;//设置down等于2按点线
                    mDrawLineType = 2;
                } else if (event.getX() < mBooleanCentreHeadLine + 20 && event.getX() > mBooleanCentreHeadLine - 20 && event.getY() > resizedBitmap.getHeight() - 58 && event.getX() < resizedBitmap.getWidth() - 28) {
                    down = 3;//设置down等于3按点线
                    mDrawLineType = 3;
                } else if (event.getX() < mBooleanCentreEndLine + 20 && event.getX() > mBooleanCentreEndLine - 20 && event.getY() > resizedBitmap.getHeight() - 58 && event.getX() < resizedBitmap.getWidth() - 28) {
                    down = 5;//设置down等于5按尾部竖线
                    mDrawLineType = 5;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 4:
                        if (event.getY() < 8 || event.getY() > resizedBitmap.getHeight() - 28 || event.getY() > mBooleanCentreUpLine - 20)
                            break;
                        mCentreUpLine = event.getY();
                        liveImage(event.getX());
                        break;
                    case 1:
                        if (event.getY() < 8 || event.getY() > resizedBitmap.getHeight() - 28 || event.getY() < mCentreUpLine + 20 || event.getY() > mBooleanCentreDownLine - 20)
                            break;
                        mBooleanCentreUpLine = event.getY();
                        liveImage(event.getX());
                        break;
                    case 2:
                        if (event.getY() < 8 || event.getY() > resizedBitmap.getHeight() - 28 || event.getY() < mBooleanCentreUpLine + 20)
                            break;
                        mBooleanCentreDownLine = event.getY();
                        liveImage(event.getX());
                        break;
                    // The vertical head line stays at x 28 or more and at least 20 px left of the
                    // end line. The end line stays at least 20 px right of the head line and at
                    // least 28 px inside the right edge.
                    case 3:
                        if (event.getX() < 28 || event.getX() > mBooleanCentreEndLine - 20)
                            break;
                        mBooleanCentreHeadLine = event.getX();
                        liveImage(event.getX());
                        break;
                    case 5:
                        if (event.getX() < mBooleanCentreHeadLine + 20 || event.getX() > resizedBitmap.getWidth() - 28)
                            break;
                        mBooleanCentreEndLine = event.getX();
                        liveImage(event.getX());
                        break;
                    // With no line grabbed, down is 0 and liveImage clears the preview.
                    default:
                        liveImage(event.getX());//其余情况也进行实时截图
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger removes the preview.
                mCropBitmap = null;
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //头尾钥匙点设置
    private void HeadAndEnds(MotionEvent event) {
        // A press tests only x, within 20 px of a line, in the order head, end, cut, so when two
        // lines are close together the earlier one in that order is grabbed. Moves keep the order
        // head < cut < end with at least 28 px between neighbours, and keep the lines between x 28
        // and width - 28. Moves outside these limits are dropped.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getX() < mKeyHeadX + 20 && event.getX() > mKeyHeadX - 20) {
                    down = 1;//设置down等于1按左线
                    mDrawLineType = 1;
                } else if (event.getX() < mKeyEndX + 20 && event.getX() > mKeyEndX - 20) {
                    down = 2;//设置down等于2按中点线
                    mDrawLineType = 2;
                } else if (event.getX() < mKeyEndCutX + 20 && event.getX() > mKeyEndCutX - 20) {
                    down = 3;//设置down等于3按右点线
                    mDrawLineType = 3;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    //保护左线
                    case 1:
                        if (event.getX() > mKeyEndCutX - 28 || event.getX() < 28)
                            break;
                        mKeyHeadX = event.getX();
                        liveImage(mKeyHeadX);
                        break;
                    //保护右线
                    case 2:
                        if (event.getX() < mKeyEndCutX + 28 || event.getX() > resizedBitmap.getWidth() - 28)
                            break;
                        mKeyEndX = event.getX();
                        liveImage(mKeyEndX);
                        break;
                    //保护中间线
                    case 3:
                        if (event.getX() < mKeyHeadX + 28 || event.getX() > mKeyEndX - 28)
                            break;
                        mKeyEndCutX = event.getX();
                        liveImage(mKeyEndCutX);
                        break;
                }
                break;
            // On release the preview is cleared and the interior tooth lines are recomputed from
            // the final positions.
            case MotionEvent.ACTION_UP:
                mCropBitmap = null;
                initXList();
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //头尾钥匙点设置
    private void HeadAndEnd(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getX() < mKeyHeadX + 20 && event.getX() > mKeyHeadX - 20) {
                    down = 1;//设置down等于1按左线
                    mDrawLineType = 1;
                } else if (event.getX() < mKeyEndX + 20 && event.getX() > mKeyEndX - 20) {
                    down = 2;//设置down等于2按中点线
                    mDrawLineType = 2;
                } else if (event.getX() < mKeyEndCutX + 20 && event.getX() > mKeyEndCutX - 20) {
                    down = 3;//设置down等于3按右点线
                    mDrawLineType = 3;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    //保护左线
                    case 1:
                        if (event.getX() > mKeyEndCutX - 50 || event.getX() < 28)
                            break;
                        mKeyHeadX = event.getX();
                        liveImage(mKeyHeadX);
                        break;
                    //保护右线
                    case 2:
                        if (event.getX() < mKeyEndCutX + 50 || event.getX() > resizedBitmap.getWidth() - 28)
                            break;
                        mKeyEndX = event.getX();
                        liveImage(mKeyEndX);
                        break;
                    //保护中间线
                    case 3:
                        if (event.getX() < mKeyHeadX + 50 || event.getX() > mKeyEndX - 28)
                            break;
                        mKeyEndCutX = event.getX();
                        liveImage(mKeyEndCutX);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                mCropBitmap = null;
                initXList();
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    private int mY, mX;//记录点下去的点

    //实时效果的图片
    private void liveImage(final float x) {
        // Crops from the view's drawing cache, so the crop shows the guide lines as drawn. The
        // crop is w = mLiveWidth / 2 wide and centred on x; it is half the image height tall and
        // starts a quarter of the way down, plus the 8 px draw offset. It is then doubled to fill
        // the right strip. Example: mLiveWidth 300 gives w 150, so x 400 crops x 325 to 475 into a
        // preview 300 px wide. Near either end of the key area, or with no line grabbed, the
        // preview is cleared instead.
        int w = mLiveWidth / 2;
        if (down != 0) {
            if (x - w / 2 > 0 && x + w / 2 < mKeyWidth) {
                setDrawingCacheEnabled(true);//开启容器缓存
                mCropBitmap = getDrawingCache();//保存到bitmap
                Matrix matrix = new Matrix();
                matrix.postScale(2, 2);
                mCropBitmap = Bitmap.createBitmap(mCropBitmap, (int) (x - w / 2), resizedBitmap.getHeight() / 2 - resizedBitmap.getHeight() / 4 + 8, w, resizedBitmap.getHeight() / 2, matrix, true);
            } else {
                mCropBitmap = null;
            }
        } else {
            mCropBitmap = null;
        }
    }

    //主视图,左右设置
    private void setRatio(MotionEvent event) {
        // Presses must land up to 60 px above the image bottom and within 30 px of a line; the
        // left line is tested first. A left move is taken when x is above 50, more than 100 px
        // left of the right line, and either less than 100 px right of the left line's current
        // place or beyond width + 20. The right line mirrors this.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() < resizedBitmap.getHeight() && event.getY() > resizedBitmap.getHeight() - 60 && event.getX() < mViewRatioLeft + 30 && event.getX() > mViewRatioLeft - 30) {
                    down = 1;//设置down等于1按左线
                    mDrawLineType = 1;
                } else if (event.getY() < resizedBitmap.getHeight() && event.getY() > resizedBitmap.getHeight() - 60 && event.getX() < mViewRatioRight + 30 && event.getX() > mViewRatioRight - 30) {
                    down = 2;//设置down等于2按右线
                    mDrawLineType = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    //保护左线
                    case 1:
                        if ((event.getX() < mViewRatioLeft + 100 || event.getX() > resizedBitmap.getWidth() + 20) && event.getX() < mViewRatioRight - 100 && event.getX() > 50)
                            mViewRatioLeft = event.getX();
                        break;
                    //保护右线
                    case 2:
                        if ((event.getX() > mViewRatioRight - 100 || event.getX() < 40) && event.getX() < resizedBitmap.getWidth() - 20 && event.getX() > mViewRatioLeft + 100)
                            mViewRatioRight = event.getX();
                        break;
                }
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //柱面線
    private void setBottomGrooveLength(MotionEvent event) {
        // Same hit zones and move rules as setRatio, applied to the bottom-groove pair.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() < resizedBitmap.getHeight() && event.getY() > resizedBitmap.getHeight() - 60 && event.getX() < mBottomGrooveLengthLeft + 30 && event.getX() > mBottomGrooveLengthLeft - 30) {
                    down = 1;//设置down等于1按左线
                    mDrawLineType = 1;
                } else if (event.getY() < resizedBitmap.getHeight() && event.getY() > resizedBitmap.getHeight() - 60 && event.getX() < mBottomGrooveLengthRight + 30 && event.getX() > mBottomGrooveLengthRight - 30) {
                    down = 2;//设置down等于2按右线
                    mDrawLineType = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    //保护左线
                    case 1:
                        if ((event.getX() < mBottomGrooveLengthLeft + 100 || event.getX() > resizedBitmap.getWidth() + 20) && event.getX() < mBottomGrooveLengthRight - 100 && event.getX() > 50)
                            mBottomGrooveLengthLeft = event.getX();
                        break;
                    //保护右线
                    case 2:
                        if ((event.getX() > mBottomGrooveLengthRight - 100 || event.getX() < 40) && event.getX() < resizedBitmap.getWidth() - 20 && event.getX() > mBottomGrooveLengthLeft + 100)
                            mBottomGrooveLengthRight = event.getX();
                        break;
                }
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //设置凹槽线
    private void setGrooveLength(MotionEvent event) {
        // Same rules as setRatio, applied to the groove pair. Line types 1 and 2 let setDrawLine
        // nudge these same lines in modes 3 and 4.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = 0;//设置down的线为false
                if (event.getY() < resizedBitmap.getHeight() && event.getY() > resizedBitmap.getHeight() - 60 && event.getX() < mViewGrooveLengthLeft + 30 && event.getX() > mViewGrooveLengthLeft - 30) {

                    down = 1;//设置down等于1按左线
                    mDrawLineType = 1;
                } else if (event.getY() < resizedBitmap.getHeight() && event.getY() > resizedBitmap.getHeight() - 60 && event.getX() < mViewGrooveLengthRight + 30 && event.getX() > mViewGrooveLengthRight - 30) {
                    down = 2;//设置down等于2按右线
                    mDrawLineType = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    //保护左线
                    case 1:
                        if ((event.getX() < mViewGrooveLengthLeft + 100 || event.getX() > resizedBitmap.getWidth() + 20) && event.getX() < mViewGrooveLengthRight - 100 && event.getX() > 50)
                            mViewGrooveLengthLeft = event.getX();
                        break;
                    //保护右线
                    case 2:
                        if ((event.getX() > mViewGrooveLengthRight - 100 || event.getX() < 40) && event.getX() < resizedBitmap.getWidth() - 20 && event.getX() > mViewGrooveLengthLeft + 100)
                            mViewGrooveLengthRight = event.getX();
                        break;
                }
                break;
        }
        postInvalidate();//刷新被触碰的点
    }

    //上下移动旋转钥匙图片
    private void ImageShrinker(MotionEvent event) {
        // Rotates the photo by vertical drag. Each move rebuilds the scaled image from bitMap at
        // 0.7 * 60 / mHeight degrees per pixel of drag from the press point, so the angles do not
        // pile up across move events. Example: with mHeight 468, a 100 px drag gives 42 * 100 /
        // 468, about 8.97 degrees.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = 0;
                mY = mHeight / 2;//中间
                // The press point is recorded only when y lies between 8 and mLiveWidth + 8.
                // Otherwise moves are measured from the previous press point.
                if (event.getY() < mLiveWidth + 8 && event.getY() > 8) {
                    mDowmPoint.set((int) Math.round(event.getX()), (int) Math.round(event.getY()));
                    isInImg = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isInImg) {
                    // The pivot is the left end of the view's vertical middle. Subtracting (20, 8)
                    // below turns it into image coordinates, because the photo is drawn at that
                    // offset.
                    mCorrectPoint = new Point(0, mHeight / 2);//旋转原点
                    //角度系数
                    double mAngleSpeed = 60;
                    //视觉角度
                    double visualAngle = (event.getY() - mDowmPoint.y) * 0.7 * mAngleSpeed / mHeight;
                    // Angles of 20 degrees or more in either direction are ignored; for mHeight
                    // 468 that is a drag of about 223 px.
                    if (visualAngle < 20 && visualAngle > -20) {
                        mKeyMatrix.reset();
                        float scale = (float) (mKeyWidth - 40) / bitMap.getWidth();
                        mKeyMatrix.postScale(scale, scale);
                        //矩阵缩放结束才做旋转
                        mKeyMatrix.postRotate((float) visualAngle, mCorrectPoint.x - 20, mCorrectPoint.y - 8);
                        // Rotation enlarges the bitmap to the rotated bounding box. The steps
                        // below estimate where the photo sits inside that box, using the tangent
                        // and cosine of the angle and the pivot's distance to the far edge, and
                        // then crop back to about the unrotated scaled size.
                        resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
                        double translateX, translateY;
                        if (visualAngle > 0) {
                            double fl = bitMap.getHeight() * scale - (mCorrectPoint.y - 8);
                            translateX = (fl * Math.tan(Math.toRadians(visualAngle)) + mCorrectPoint.x - 20) * Math.cos(Math.toRadians(visualAngle)) - mCorrectPoint.x + 20;
                            fl = mCorrectPoint.x - 20;
                            fl = (fl * Math.tan(Math.toRadians(visualAngle)) + mCorrectPoint.y - 8) * Math.cos(Math.toRadians(visualAngle)) - mCorrectPoint.y + 8;
                            translateY = fl;
                        } else {
                            double angle = -1 * visualAngle;
                            double fl = (bitMap.getWidth() * scale - mCorrectPoint.x + 20);
                            translateY = (fl * Math.tan(Math.toRadians(angle)) + mCorrectPoint.y - 8) * Math.cos(Math.toRadians(angle)) - mCorrectPoint.y;
                            translateY += 8;
                            fl = (mCorrectPoint.y - 8);
                            fl = (fl * Math.tan(Math.toRadians(angle)) + mCorrectPoint.x - 20) * Math.cos(Math.toRadians(angle)) - mCorrectPoint.x + 20;
                            translateX = fl;
                        }
                        // dx and dy start at the unrotated scaled size. The offsets are then
                        // clamped to 0, and the size shrunk, so the crop rectangle stays inside
                        // the rotated bitmap, because createBitmap rejects a rectangle that lies
                        // outside its source.
                        int dx, dy;
                        dx = (int) (bitMap.getWidth() * scale);
                        dy = (int) (bitMap.getHeight() * scale);

                        //处理以下判断坐标以及长宽
                        if (translateX < 0d) {
                            translateX = 0;
                        }
                        if (translateY < 0) {
                            translateY = 0;
                        }
                        if (bitMap.getWidth() * scale + translateX > resizedBitmap.getWidth()) {
                            dx = (int) (resizedBitmap.getWidth() - translateX);
                        }
                        if (bitMap.getHeight() * scale + translateY > resizedBitmap.getHeight()) {
                            dy = (int) (resizedBitmap.getHeight() - translateY);
                        }
                        Bitmap newBitmap = Bitmap.createBitmap(mKeyWidth - 20, mHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);//把创建的位图作为画板
                        Bitmap resizedBitMap2 = Bitmap.createBitmap(resizedBitmap, (int) translateX, (int) translateY, dx, dy);
                        canvas.drawBitmap(resizedBitMap2, 20, 8, new Paint());
                        // The rings in the right strip follow the finger's height.
                        if (event.getY() != 0d) {
                            mCircleHeight = event.getY();
                        }
                        // The cropped result becomes the displayed image. Because it is a new
                        // object, the next onMeasure also resets the right-side lines.
                        resizedBitmap = resizedBitMap2;
                    }
                }

                postInvalidate();
                break;
        }
    }

    //获取传输类，判断当前最新线的位置，转换
    public KeyData getKeyData(KeyData mkeyData) {
        // Each length is a pixel gap divided by the reference span mViewRatioRight -
        // mViewRatioLeft and multiplied by 2500, so the reference span counts as 2500 units.
        // Example: reference lines at 100 and 1100 make each pixel worth 2.5 units. Both tooth
        // lists are cleared first, so repeated calls on the same KeyData do not add up.
        if (!mkeyData.getBaseKey().mToothWidthWithStartList.isEmpty()) {
            mkeyData.getBaseKey().mToothWidthWithStartList.clear();
        }
        if (!mkeyData.getBaseKey().mToothSelfWidthList.isEmpty()) {
            mkeyData.getBaseKey().mToothSelfWidthList.clear();
        }
        //匹配手机钥匙宽
        keyWidth = toInt((keyWidthBottom - keyWidthTop) / (mViewRatioRight - mViewRatioLeft) * 2500);
        float keyWidth = 2500;
        mDoubleList = new ArrayList<>();
        //头尾牙总宽
        float sumwidth = (mKeyEndX - mKeyHeadX) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
        if (toInt(sumwidth) > 2500) {
            sumwidth = sumwidth + 60;
        } else if (toInt(sumwidth) >= 1450) {
            sumwidth = sumwidth + 40;
        }
        float headEnd;
        // Head segments measure from the head line to the cut line, other segments from the cut
        // line to the end line. Head 150 and cut 350 give 500, which is below 1450 and so stays as
        // it is.
        if (isHead) {//頭部計算第一牙和開槽開始的值

            headEnd = (mKeyEndCutX - mKeyHeadX) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
        } else {//尾部計算開槽結束和尾牙的值

            headEnd = (mKeyEndX - mKeyEndCutX) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
        }
        if (toInt(headEnd) > 2500) {
            headEnd = headEnd + 60;
        } else if (toInt(headEnd) >= 1450) {
            headEnd = headEnd + 40;
        }
        float center = 0;//兩個凸起線的長度
        float centerHead = 0;
        float centerEnd = 0;
        // The centre measurements are the vertical head-to-end span, the gap from the upper to the
        // lower line, and the gap from the top line to the upper line, each with the same 60 or 40
        // additions. All three stay 0 without the centre flag.
        if (mBooleanCentreYes) {
            //讀取手機上中間凸起線長度,上下凸起，及兩邊差距

            center = (mBooleanCentreEndLine - mBooleanCentreHeadLine) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
            if (center > keyWidth) {
                center = center + 60;
            } else if (center >= 1450) {
                center = center + 40;
            }
            centerEnd = (mBooleanCentreDownLine - mBooleanCentreUpLine) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
            if (centerEnd > keyWidth) {
                centerEnd = centerEnd + 60;
            } else if (centerEnd >= 1450) {
                centerEnd = centerEnd + 40;
            }
            centerHead = (mBooleanCentreUpLine - mCentreUpLine) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
            if (centerHead > keyWidth) {
                centerHead = centerHead + 60;
            } else if (centerHead >= 1450) {
                centerHead = centerHead + 40;
            }
        }
        float grooveGap = 0;//凹槽及其差距
        // Groove length is the gap between the two groove lines; it stays 0 when neither groove
        // flag is set.
        if (mBooleanUpYes || mBooleanDownYes) {
            //计算凹槽左右格差,凹槽总长，给入凹槽差距线的集合

            grooveGap = (mViewGrooveLengthRight - mViewGrooveLengthLeft) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
            if (grooveGap > keyWidth) {
                grooveGap = grooveGap + 60;
            } else if (grooveGap >= 1450) {
                grooveGap = grooveGap + 40;
            }
        }
        float crown, lower, oblique;
        // Crown, lower and oblique are computed whatever the flags. Oblique, the bevel-width gap,
        // gets no 60 or 40 addition.
        crown = (mBevelRight - mBevelCenter) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
        lower = (mBevelBottom - mBevelTop) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
        oblique = (mBevelWidthBottom - mBevelWidthTop) / (mViewRatioRight - mViewRatioLeft) * keyWidth;
        if (crown > keyWidth) {
            crown = crown + 60;
        } else if (crown >= 1450) {
            crown = crown + 40;
        }
        if (lower > keyWidth) {
            lower = lower + 60;
        } else if (lower >= 1450) {
            lower = lower + 40;
        }

        // List layout: centre span, centre upper gap, centre lower gap, groove, crown, lower, then
        // zero placeholders, then oblique last. There are three placeholders when the down flag is
        // set without the up flag, and two otherwise, so the list has 10 or 9 entries and
        // oblique's index depends on the flags.
        mDoubleList.add(toInt(center));//中凸部最上
        mDoubleList.add(toInt(centerHead));//中止部上
        mDoubleList.add(toInt(centerEnd));//中终部下
        mDoubleList.add(toInt(grooveGap));//凹槽部
        mDoubleList.add(toInt(crown));//皇冠间
        mDoubleList.add(toInt(lower));//矮头刀
        if (mBooleanUpYes) {
            mDoubleList.add(toInt(0));//内凹型
        } else if (mBooleanDownYes) {//中凹且短为下线
            mDoubleList.add(0);//内凹型
            mDoubleList.add(toInt(0));//外凸型
        } else {
            mDoubleList.add(0);//内凹型
        }
        if (mBooleanUpYes && mBooleanDownYes) {//凹槽断开，必有上下线，有上和下为断开条件
            mDoubleList.add(toInt(0));//断槽型
        } else {
            mDoubleList.add(0);//断槽型
        }
        mDoubleList.add(toInt(oblique));//柱面型
        List<Float> floatArrayList = new ArrayList<>();
        floatArrayList.add(headEnd);
        // Tooth positions run from headEnd to sumwidth in toothCount - 1 equal steps. With headEnd
        // 500, sumwidth 1790 and 4 teeth, r = 430 gives 500, 930, 1360 and 1790. The list holds
        // toothCount entries whenever toothCount is at least 2.
        float r = (sumwidth - headEnd) / (mkeyData.getBaseKey().mToothCount - 1);//算出相邻牙间差距
        for (int i = 0; i < mkeyData.getBaseKey().mToothCount - 2; i++) {
            floatArrayList.add(floatArrayList.get(i) + r);//创建与牙数相等的集合
        }
        floatArrayList.add(sumwidth);
        // Every tooth gets a self width of 100.
        for (int i = 0; i < mkeyData.getBaseKey().mToothCount; i++) {
            mkeyData.getBaseKey().mToothSelfWidthList.add(100);
        }
        // Direction 1 stores the positions largest first.
        if (mkeyData.getBaseKey().mDirection == 1) {
            Collections.sort(floatArrayList, Collections.reverseOrder());
        }
        // Side 3 appends a second copy of both lists, so each ends up holding twice the tooth
        // count.
        if (mkeyData.getBaseKey().mSide == 3) {
            floatArrayList.addAll(floatArrayList);
            mkeyData.getBaseKey().mToothSelfWidthList.addAll(mkeyData.getBaseKey().mToothSelfWidthList);
        }
        for (int i = 0; i < floatArrayList.size(); i++) {
            // Each position is rounded by toInt as it is stored.
            mkeyData.getBaseKey().mToothWidthWithStartList.add(toInt(floatArrayList.get(i)));
        }

        return mkeyData;
    }

    //取整，小数部分达到0.3时进一
    public int toInt(float d) {
        // Rounds up when the first decimal digit is 3 or more and truncates otherwise, so 12.35
        // becomes 13 and 12.25 becomes 12. For negative input the remainder is 0 or negative, so
        // the value is always truncated toward zero; -12.5 becomes -12.
        if ((int) (d * 10) % 10 < 3) {
            return (int) d;
        } else {
            return (int) d + 1;
        }
    }
}
