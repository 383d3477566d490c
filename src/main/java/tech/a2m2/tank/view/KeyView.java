/*
 * Draws a scaled key profile over a photographed groove image and lets the user edit the tooth
 * codes by touch. postKeyData splits a BaseKey's tooth positions, widths and level codes into a
 * top (a) row and a bottom (b) row, and postBgData supplies the image with its reference rows.
 * Both must be called before the first draw, since onDraw reads mKey and mBgBitmap without checks.
 * Each onDraw refreshes paints, fits the image to derive one scale and origin, draws gauge lines
 * and code labels, then tooth outlines whose points feed the cut-surface and edit-line drawing.
 * setKeyCode writes at a cursor that setAlterState resets and onTouchEvent moves, using label
 * anchors recorded while drawing.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.BaseKey;

public class KeyView extends View {
    static final String TAG = "KeyView";

    /**
     * 齿的个数
     */
    private int mToothCount = 0;
    /**
     * tooth width with start list of a bettern
     */
    private ArrayList<Integer> mTToothWidthWithStartList = new ArrayList<>();
    /**
     * tooth width with start list of b bettern
     */
    private ArrayList<Integer> mBToothWidthWithStartList = new ArrayList<>();
    /**
     * 浅度层数
     */
    private int mToothLevelCount = 0;
    /**
     * 齿宽list
     */
    private ArrayList<Integer> mTToothSelfWidthList = new ArrayList<>();
    /**
     * Per-tooth widths of the bottom row, parallel to mBToothWidthWithStartList; postKeyData trims
     * them with reviseToothSelfWidth so a width does not exceed the gap to the next tooth.
     */
    private ArrayList<Integer> mBToothSelfWidthList = new ArrayList<>();
    /**
     * Metrics of mBaseLinePaint, taken in init after its text size is set; onTouchEvent uses
     * bottom minus top as the hit radius around each label.
     */
    private Paint.FontMetrics mFMBaseLine;
    /**
     * The four paints are reconfigured by init on every measure and every draw.
     */
    private Paint  mBaseLinePaint   			= new Paint();
    private Paint	mMainLinePaint  			= new Paint();
    private Paint	mDirectionLinePaint			= new Paint();
    private Paint	mIndexTextPaint				= new Paint();
    /**
     * Screen x of tooth position zero; init gives a provisional mWidth/10, and caculBgPosition
     * replaces it on each draw so tooth positions line up with the image.
     */
    private int mXStartPoint = 0;
    /**
     * Screen x of the far end of the widest tooth row, set in drawGrid; drawCutSurface and
     * drawTopBaseLine read it, which works because onDraw calls drawGrid before them.
     */
    private float mXEndPoint=0;
    private int mYStartPoint = 0;
    /**
     * Screen size of the image rectangle in pixels, computed in caculBgPosition: mKeyWidth starts
     * at three quarters of the view height, and both are rescaled together when the length is
     * clamped.
     */
    private float mKeyLength = 0, mKeyWidth = 0;
    /**
     * Key-unit width copied from the key; drawCutSurface halves it and divides by the scale to
     * find the key edges on screen.
     */
    private int  mKeyOriganWidth     = 0;  //原始的width
    /**
     * Replaced in postKeyData by the largest tooth position; with mDirection 1 every position p is
     * drawn at this value minus p, e.g. 900 - 300 = 600.
     */
    private int  mKeyOriganLength    = 1800;  //原始的
    /**
     * Key units per screen pixel; both are set to the same value, so horizontal and vertical
     * distances use one scale and the profile keeps its proportions.
     */
    private float mScaleVertical = 0, mScaleHorizontal = 0;
    /**
     * One level code per tooth for each row, filled by updateCode and overwritten one entry at a
     * time by setKeyCode.
     */
    private ArrayList<Byte> mTToothLevel = new ArrayList<>(),mBToothLevel = new ArrayList<>();
    /**
     * Level codes of the key in level order; getIndexOfCode turns a tooth's code into its level
     * index by its position in this list.
     */
    private ArrayList<Byte> mToothCodeDict = new ArrayList<>();  // b bettern 的 dict
    /**
     * Row layout copied from the key: 0 uses the top row only, 1 and 2 give both rows the same
     * codes, 3 gives each row its own codes; category 5 changes how these apply.
     */
    private int mSide = 0;
    /**
     * 1 mirrors every tooth position from mKeyOriganLength and moves the measuring line to the far
     * end; 0 draws positions as given.
     */
    private int mDirection = 1;
    /**
     * Anchor points of the top and bottom code labels, rebuilt by drawGrid on every draw; null
     * means that row has no labels, and onTouchEvent skips it.
     */
    private ArrayList<Point>    mANumberP;
    private ArrayList<Point>    mBNumberP;
    /**
     * Outline of the image rectangle, used as the XOR operand when drawCutSurface clips the
     * canvas.
     */
    private Path                mDstPath;
    private BaseKey mKey = null;
    private Bitmap	mBgBitmap = null;
    private Rect	mSrcRect  = null;
    private RectF	mDstRectF = null;
    /**
     * mWidth comes from getWidth in init; mHeight is set in onMeasure to the measured width
     * divided by 1.2.
     */
    private int mWidth 	= 0;
    private int	mHeight	= 0;
    /**
     * 打磨区
     */
    private ArrayList<Point> mCutSurfaceTopPointList    = new ArrayList<>();
    /**
     * Both lists are cleared by drawTooth and refilled in drawing order by drawTopTooth and
     * drawBottomTooth, two points per flat and two per slope; drawCutSurface and drawAlterLine
     * read them later in the same frame.
     */
    private ArrayList<Point> mCutSurfaceBottomPointList = new ArrayList<>();
    /**
     * 编辑
     */
    public static final int ALTER_STATE_SINGLE = 1;
    /**
     * Edit states passed to setAlterState: SINGLE and MULITI make onDraw draw the green alteration
     * lines, and SINGLE, MULITI and WRITE highlight the label at the write cursor.
     */
    public static final int ALTER_STATE_MULITI = 2;
    public static final int PERCISE_STATE = 3;
    public static final int ALTER_STATE_WRITE = 4;
    public static final int AlTER_STATE_ORIGINAL = 0;
    /**
     * Write cursor into the code sequence: 0 to mToothCount-1 for one shared row, 0 to
     * 2*mToothCount-1 where each row has its own codes; category 5 with side 3 interleaves them,
     * odd for top and even for bottom.
     */
    private int mWriteIndex=0;
    int mAlterState=0;
    /**
     * Per-tooth alteration flags as passed to updateCode, held without copying; null suppresses
     * the edit lines.
     */
    private boolean[] isAlters;

    /**
     * mAx and mBx are image rows of the a and b reference lines, flipped by postBgData; mY0 and
     * mYc are image columns used as crop bounds in caculBgPosition.
     */
    int mAx = 0, mBx = 0,mY0=0,mYc=0;
    private Paint.FontMetrics mFMBaseText;
    private Paint       mBaseTextPaint = new Paint();
    /**
     * Screen x of every label column drawn in the current frame, cleared at the start of onDraw
     * and filled by both label methods.
     */
    private ArrayList<Float> mTopLockPX    = new ArrayList<Float>();
    private int isF=0;

    /**
     * Both constructors put the view on a software layer, so the clipPath calls with XOR-combined
     * paths in drawCutSurface are rendered in software.
     */
    public KeyView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // init runs before the new height is known, so mYStartPoint here uses the previous
        // mHeight; onDraw calls init again and caculBgPosition overwrites both start points
        // anyway.
        init();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = 0;
        // Height follows width at a 5:6 ratio, e.g. a 1200 px width gives 1000 px; the height spec
        // from the parent is not consulted.
        heightSize=(int)(MeasureSpec.getSize(widthMeasureSpec)/1.2);
        mHeight=heightSize;

        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }

    /**
     * 初始化
     */
    private void init() {
        // Text sizes scale with screen density plus 0.5 for rounding, e.g. density 2 gives 30.5 px
        // for the 15 dp label text and 40.5 px for the highlighted cursor text.
        float denity = getResources().getDisplayMetrics().density;
        mWidth = this.getWidth();
        mXStartPoint = mWidth/10;
        mYStartPoint =  mHeight/2;

        mBaseTextPaint.setColor(Color.RED);
        mBaseTextPaint.setTextAlign(Paint.Align.CENTER);
        mBaseTextPaint.setAntiAlias(true);
        mBaseTextPaint.setTextSize((float) (15 * denity + 0.5));

        mIndexTextPaint.setColor(Color.YELLOW);
        mIndexTextPaint.setTextAlign(Paint.Align.CENTER);
        mIndexTextPaint.setAntiAlias(true);
        mIndexTextPaint.setTextSize((float) (20 * denity + 0.5));

        mBaseLinePaint.setColor(Color.RED);
        mBaseLinePaint.setAntiAlias(true);
        mBaseLinePaint.setTextAlign(Paint.Align.LEFT);
        mBaseLinePaint.setTypeface(Typeface.DEFAULT);
        mBaseLinePaint.setTextSize((float) (8 * denity + 0.5));
        // Metrics must be read after setTextSize, since they depend on it; both label methods use
        // the ascent of mFMBaseText to place the touch anchors.
        mFMBaseLine = mBaseLinePaint.getFontMetrics();
        mFMBaseText = mBaseTextPaint.getFontMetrics();
        mMainLinePaint.setColor(Color.RED);
        mDirectionLinePaint.setColor(Color.RED);
        mDirectionLinePaint.setAntiAlias(true);
        mMainLinePaint.setStrokeWidth(2.0f);
        mDirectionLinePaint.setStrokeWidth(2.0f);
    }

    /**
     * 传递磨痕图像的信息
     * @param bitmap
     * @param ax
     * @param bx
     * @param y0
     * @param yc
     */
    public void postBgData(Bitmap bitmap, int ax, int bx , int y0,int yc) {
        // Stores the image and converts ax and bx to rows counted from the other edge with small
        // fixed offsets: for a 400-row image, ax 300 and bx 100 give mAx 101 and mBx 298. The
        // bitmap must be non-null, since its height is read at once.
        mBgBitmap = bitmap;
        int height = mBgBitmap.getHeight();
        mAx = height - ax + 1; //y坐标要倒过来
        mBx = height - bx - 2;
        mY0 = y0;
        mYc = yc;
    }
    /**
     * 计算图像的位置
     */
    private void caculBgPosition() {
        // 图像中每单位钥匙宽度对应的像素数
        float ratio = 1.0f* (mBx-mAx) / mKey.mWidth;
        // src is the image column where the tooth span begins: mY0 minus the largest tooth
        // position converted to image pixels by ratio; with direction 0 the span starts at mY0
        // itself.
        float src = mY0 - ratio * (Collections.max(mKey.mToothWidthWithStartList) .intValue());
        if(mKey.mDirection == 0) {
            src = mY0;
        }
        float dst = 0;
        // The crop starts 20% of src further left to leave a margin, e.g. src 500 gives srcStart
        // 400, and runs to column mYc over the full image height.
        float srcStart = (float) (src-0.2*src);
        mSrcRect = new Rect((int)srcStart, (int)dst, mYc, mBgBitmap.getHeight());
        // The image height is first mapped to three quarters of the view height; the clamp below
        // may change this.
        mKeyWidth = mHeight * 3/4f;
        // 钥匙长度限制在控件宽度的 70% 到 100% 之间
        float st = (float) (mBgBitmap.getHeight() *1.0 / mKeyWidth);
        // The crop width is converted at the same ratio as the height, e.g. a 400-row image in a
        // 450 px width gives st 0.889, and a 900-column crop becomes 1012.5 px long.
        float lengthDest = (float) ((mYc - srcStart)*1.0 / st);
        mKeyLength = lengthDest;
        float sLFactor = mKeyWidth/mKeyLength;
        float sv =0;
        // Clamping keeps the width-to-length proportion through sLFactor: with the 1012.5 px
        // length above in a 720 px view, the length becomes 720, the width 450 * 720 / 1012.5 =
        // 320, and st becomes 400 / 320 = 1.25.
        if(lengthDest > getWidth()) {
            mKeyLength = getWidth();
            mKeyWidth = mKeyLength * sLFactor;
            st = (float) (mBgBitmap.getHeight() *1.0 / mKeyWidth);
        }else if(lengthDest < 0.7 * getWidth()) {
            mKeyLength = getWidth()*0.7f;
            mKeyWidth = mKeyLength * sLFactor;
            st = (float) (mBgBitmap.getHeight() *1.0 / mKeyWidth);
        }

        // The rectangle is centred: newY holds its left edge and newX its vertical centre.
        float newY=(mWidth - mKeyLength) / 2;
        float newX=mHeight/2;
        // Image pixels per screen pixel divided by image pixels per key unit gives key units per
        // screen pixel, e.g. st 1.25 and ratio 1.0 give a scale of 1.25.
        sv = st / ratio;
        mScaleVertical = sv;
        mScaleHorizontal = sv;
        // Tooth position zero lands where column src appears on screen: the left edge plus the 20%
        // margin converted to screen pixels.
        mXStartPoint=(int)(newY+0.2*src/st);
        mDstRectF = new RectF(newY, newX - mKeyWidth/2, newY + mKeyLength, newX + mKeyWidth/2);
        mDstPath = new Path();
        mDstPath.addRect(mDstRectF, Path.Direction.CW);
        // y 方向以 a、b 两条基准线的中点为起点
        mYStartPoint=(int) (newX - mKeyWidth/2 + (float)(( mBx - mAx)*0.5 + mAx)/st);
    }

    /**
     * 设置write index和alterstate
     */
    public void setAlterState(int AlterState) {
        // Any state change restarts the cursor at 0; postInvalidate lets this be called from a
        // thread other than the UI thread.
        mAlterState = AlterState;
        mWriteIndex=0;
        TankApp.d("mAlterState"+mAlterState);
        postInvalidate();
    }
    /**
     * set code and keep the movement position
     */
    public void setKeyCode(byte code) {
        // Category 5 with side 3 interleaves the two rows: with 4 teeth, cursor 5 writes top tooth
        // 2, cursor 4 writes bottom tooth 2, and after cursor 7 it wraps to 0.
        if(mKey.mCategory == 5 && mSide == 3){
            if(mWriteIndex%2 == 1) {
                mTToothLevel.set(mWriteIndex/2, code);
            }else {
                mBToothLevel.set(mWriteIndex/2, code);
            }
            if(mWriteIndex < (mToothCount*2 -1)) {
                mWriteIndex++;
            }else {
                mWriteIndex=0;
            }
            invalidate();
            return;
        }
        // With side 0 the cursor stops at the last tooth instead of wrapping, so further writes
        // keep replacing that tooth.
        if(mSide == 0) {
            mTToothLevel.set(mWriteIndex, code);
            if(mWriteIndex < (mToothCount-1)) {
                mWriteIndex++;
            }
        }else if(mSide == 1 || mSide == 2) {
            mTToothLevel.set(mWriteIndex, code);
            mBToothLevel.set(mWriteIndex, code);
            if(mWriteIndex < (mToothCount-1)) {
                mWriteIndex++;
            }else {
                mWriteIndex=0;
            }
        }else if(mSide == 3) {
            if(mWriteIndex < mToothCount) {
                mTToothLevel.set(mWriteIndex, code);
            }else {
                mBToothLevel.set(mWriteIndex-mToothCount, code);
            }
            if(mWriteIndex < (mToothCount*2-1)) {
                mWriteIndex++;
            }else {
                mWriteIndex=0;
            }
        }
        // A side value outside 0 to 3 changes no code but still redraws.
        invalidate();
    }

    public int getWriteIndex() {
        return mWriteIndex;
    }
    public int getAlterState() {
        TankApp.d("getAlterState"+mAlterState);
        return mAlterState;
    }
    /**
     * 设置数据
     * @param key
     */
    public void postKeyData(final BaseKey key) {
        // The key must hold at least mToothCount positions, widths and codes, twice that for side
        // 3, or the subList calls throw.
        mKey = key;
        // The largest position of the key's list becomes the mirror length for direction 1; an
        // empty list makes Collections.max throw.
        mKeyOriganLength = Collections.max(key.mToothWidthWithStartList).intValue();
        mKeyOriganWidth=key.mWidth;//原始的width
        mDirection  = key.mDirection;
        mSide		= key.mSide;
        mToothCount = key.mToothCount;
        // Clearing first lets a new key replace the previous one without leftover teeth.
        mTToothWidthWithStartList.clear();
        mTToothSelfWidthList.clear();
        mBToothWidthWithStartList.clear();
        mBToothSelfWidthList.clear();

        // Category 5 with side 1 puts every position into the bottom row only, leaving the top
        // lists empty; drawTooth and drawGrid follow the same rule.
        if(mKey.mCategory == 5 && mKey.mSide == 1){
            mBToothWidthWithStartList.addAll(key.mToothWidthWithStartList);
            mBToothSelfWidthList.addAll(key.mToothSelfWidthList);
            reviseToothSelfWidth(mBToothWidthWithStartList, mBToothSelfWidthList);
        }else {
            mTToothWidthWithStartList.addAll(key.mToothWidthWithStartList.subList(0, mToothCount));
            mTToothSelfWidthList.addAll(key.mToothSelfWidthList.subList(0, mToothCount));
            reviseToothSelfWidth(mTToothWidthWithStartList, mTToothSelfWidthList);
        }
        // Side 2 gives the bottom row the key's whole position list, and side 3 the second block
        // of mToothCount entries.
        if(mSide == 2) {
            mBToothWidthWithStartList.addAll(key.mToothWidthWithStartList);
            mBToothSelfWidthList.addAll(key.mToothSelfWidthList);
            reviseToothSelfWidth(mBToothWidthWithStartList, mBToothSelfWidthList);
        } else if(mSide == 3) {
            mBToothWidthWithStartList.addAll(key.mToothWidthWithStartList.subList(mToothCount,mToothCount+mToothCount));
            mBToothSelfWidthList.addAll(key.mToothSelfWidthList.subList(mToothCount,mToothCount+mToothCount));
            reviseToothSelfWidth(mBToothWidthWithStartList, mBToothSelfWidthList);
        }

        mToothLevelCount = key.mToothLevelCount;

        mToothCodeDict.clear();
        mToothCodeDict.addAll(key.mToothLevelNumList);

        // The dict is replaced before updateCode redraws; passing null flags clears any alteration
        // lines left from a previous key.
        updateCode(key.mToothLevelCodeList,null);
    }

    // 齿宽大于相邻齿间距时改为间距，倒数第二个齿被修正时最后一个齿也取同样的值
    private void reviseToothSelfWidth(ArrayList<Integer> widthWithStart,
                                      ArrayList<Integer> selfWidth) {
        // Worked example: positions 100, 250, 330 with widths 120, 90, 60; the gap 150 keeps 120,
        // the gap 80 cuts 90 to 80, and since that is the second-to-last tooth the last width
        // becomes 80 as well. Gaps use the absolute difference, and lists of zero or one entry are
        // left unchanged.
        int bSize=widthWithStart.size();
        for(int i=0;i<bSize-1;i++) {
            int space=Math.abs(widthWithStart.get(i+1)-widthWithStart.get(i));
            if(selfWidth.get(i)>space) {
                selfWidth.set(i, space);
                if(i==bSize-2) {
                    selfWidth.set(bSize-1, space);
                }
            }
        }
    }

    /**
     * 设置　code, 当修改　code 也可以
     */
    public void updateCode(ArrayList<Byte> codeList, boolean[] isAlters) {
        // Both rows are rebuilt from codeList, which must hold mToothCount codes, or twice that
        // for side 3.
        mTToothLevel.clear();
        mBToothLevel.clear();

        this.isAlters=isAlters;
        // Interleaved layout matching setKeyCode: even entries go to the bottom row and odd ones
        // to the top, e.g. codes c0 to c7 give bottom c0, c2, c4, c6 and top c1, c3, c5, c7.
        if(mKey.mCategory == 5 && mSide == 3) {
            for(int i=0;i<mToothCount*2;i++) {
                if(i%2==1) {
                    mTToothLevel.add(codeList.get(i));
                }else {
                    mBToothLevel.add(codeList.get(i));
                }
            }
            invalidate();
            return ;
        }
        // Sides 1 and 2 copy the same first block into both rows; side 3 splits the list into a
        // top block and a bottom block.
        if(mSide == 0) {
            mTToothLevel.addAll(codeList.subList(0, mToothCount));
        } else if(mSide == 1) {
            mTToothLevel.addAll(codeList.subList(0, mToothCount));
            mBToothLevel.addAll(codeList.subList(0, mToothCount));
        } else if(mSide == 2) {
            mTToothLevel.addAll(codeList.subList(0, mToothCount));
            mBToothLevel.addAll(codeList.subList(0, mToothCount));
        } else if(mSide == 3) {
            mTToothLevel.addAll(codeList.subList(0, mToothCount));
            mBToothLevel.addAll(codeList.subList(mToothCount, mToothCount+mToothCount));
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Steps run in a fixed order: init and caculBgPosition set paints, scale and origin that
        // every later step uses; drawGrid sets mXEndPoint and the label anchors; drawTooth fills
        // the point lists that drawCutSurface and drawAlterLine read.
        mTopLockPX.clear();
        Paint paint = new Paint() ;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        init();
        caculBgPosition();
        // drawGrid rotates the canvas to write text, so it runs inside save and restore.
        canvas.save();
        drawGrid(canvas);
        canvas.restore();
        drawTooth(canvas);
        // The image is drawn after the tooth lines and covers them within its rectangle.
        canvas.drawBitmap(mBgBitmap, mSrcRect, mDstRectF, null);
        // Category 5 with side 3 gets no cut surface; every other key goes through drawCutSurface.
        if(mKey.mSide==3&&mKey.mCategory==5) {

        }else {
            drawCutSurface(canvas);
        }
        // drawCutSurface may have clipped the canvas; this save and restore pair comes after it,
        // so that clip stays in force for the edit lines and the second grid pass.
        canvas.save();
        canvas.restore();
        switch (mAlterState) {
            case ALTER_STATE_SINGLE:
            case ALTER_STATE_MULITI:
                drawAlterLine(canvas);
                break;
        }
        // The grid is drawn a second time over the image so its lines stay visible; this pass also
        // rebuilds the label anchors that touches are tested against.
        drawGrid(canvas);
        super.onDraw(canvas);
    }

    // 打印打磨区
    private void drawCutSurface(Canvas canvas) {
        // Keys 510 and 511 extend the top outline past the last tooth at a fixed height: half the
        // key width, by integer division, is subtracted from a constant, e.g. width 200 gives 120
        // - 100 = 20 key units for key 510, placed below the centre line for side 0 and above it
        // otherwise.
        if(mKey.mId==510||mKey.mId==511) {
            float PX=0;
            if (mKey.mId==510) {
                PX=mKeyOriganWidth/2;
                PX=110+10- PX;
            }else {
                PX=mKeyOriganWidth/2;
                PX=182+10- PX;
            }
            if(mKey.mSide==0){
                PX=(float)(getYStartPoint()+PX/mScaleVertical);//口朝上
            }else {
                PX=(float)(getYStartPoint()-PX/mScaleVertical);//口朝下
            }

            // The three added points run from 40 px past the last outline point to 20 px short of,
            // and then at, 96% of mXEndPoint; the top point list must not be empty here.
            Point tPoint = new Point((int)mCutSurfaceTopPointList.get( mCutSurfaceTopPointList.size()-1).x+40,(int)PX);
            Point tPoint4= new Point();
            Point tPoint5 = new Point((int)(mXEndPoint-0.04f*mXEndPoint),(int)PX);
            tPoint4.x=tPoint5.x-20;
            tPoint4.y= (int)PX;

            mCutSurfaceTopPointList.add(tPoint);
            mCutSurfaceTopPointList.add(tPoint4);
            mCutSurfaceTopPointList.add(tPoint5);
        }

        // Key 260 draws no cut surface.
        if(mKey.mId==260) {
            return;
        }
        Path path = new Path();
        Paint paint = new Paint();
        paint.setStrokeWidth(8.0f);
        paint.setAntiAlias(true);
        Paint point=new Paint();
        int pointCircle=3;
        point.setColor(Color.GREEN);

        // The outline start depends on the layout: category 3 with side 0 starts on the lower key
        // edge, category 5 with side 0 or 1 and category 2 start 10 px left of the first point
        // halfway between the first top and bottom points, and the rest start 20 px left of it
        // just above the upper edge.
        if(mKey.mCategory==3&&mKey.mSide==0) {
            paint.setColor(Color.rgb(35, 31, 32));
            path.moveTo(mCutSurfaceTopPointList.get(0).x, getYStartPoint()+ mKeyOriganWidth/(mScaleHorizontal*2));
        }else if((mKey.mCategory==5&&mKey.mSide<2)||mKey.mCategory==2) {
            paint.setColor(Color.rgb(35, 31, 32));
            path.moveTo(mCutSurfaceTopPointList.get(0).x-10, (mCutSurfaceTopPointList.get(0).y+mCutSurfaceBottomPointList.get(0).y)/2);
        }else {
            path.moveTo(mCutSurfaceTopPointList.get(0).x-20, getYStartPoint()- mKeyOriganWidth/(mScaleHorizontal*2)-5);
        }
        // The outline then follows every top point in stored order.
        for (int i = 0; i < mCutSurfaceTopPointList.size(); i++) {
            path.lineTo(mCutSurfaceTopPointList.get(i).x, mCutSurfaceTopPointList.get(i).y);
        }

        // Category 3 with side 0 or 1 ends by crossing the key at 98% of mXEndPoint; category 5
        // with side 0 or 1 and category 2 cross near the far end and come back through the bottom
        // points in reverse, closing a band around the groove; the rest end 30 px past the last
        // top point above the upper edge.
        if(mKey.mCategory==3&&mKey.mSide==0) {
            path.lineTo(mXEndPoint-(mXEndPoint*0.02f), getYStartPoint()- mKeyOriganWidth/(mScaleHorizontal*2));
            path.lineTo(mXEndPoint-(0.02f*mXEndPoint), getYStartPoint()+mKeyOriganWidth/(mScaleHorizontal*2));
        }else if(mKey.mCategory==3&&mKey.mSide==1) {
            path.lineTo(mXEndPoint-(mXEndPoint*0.02f), getYStartPoint()+mKeyOriganWidth/(mScaleHorizontal*2));
            path.lineTo(mXEndPoint-(0.02f*mXEndPoint), getYStartPoint()- mKeyOriganWidth/(mScaleHorizontal*2));
        }else if((mKey.mCategory==5&&mKey.mSide<2)|| mKey.mCategory==2) {
            if (mKey.mCategory==2 || mKey.mSide==0) {
                path.lineTo(mKeyLength+(mWidth/10)-(0.04f*(mKeyLength+(mWidth/10))), getYStartPoint()- mKeyOriganWidth/(mScaleHorizontal*2));
                path.lineTo(mKeyLength+(mWidth/10)-(0.04f*(mKeyLength+(mWidth/10))), getYStartPoint()+ mKeyOriganWidth/(mScaleHorizontal*2));
            }else {
                path.lineTo(mKeyLength+(mWidth/10)-(0.04f*(mKeyLength+(mWidth/10))), getYStartPoint()+ mKeyOriganWidth/(mScaleHorizontal*2));
                path.lineTo(mKeyLength+(mWidth/10)-(0.04f*(mKeyLength+(mWidth/10))), getYStartPoint()- mKeyOriganWidth/(mScaleHorizontal*2));
            }
            for(int i=mCutSurfaceBottomPointList.size()-1;i>-1;i--) {
                path.lineTo(mCutSurfaceBottomPointList.get(i).x, mCutSurfaceBottomPointList.get(i).y);
            }
        }else {
            path.lineTo(mCutSurfaceTopPointList.get(mCutSurfaceTopPointList.size()-1).x+30, getYStartPoint()- mKeyOriganWidth/(mScaleHorizontal*2)-5);
        }
        // When every top code is 0 or 88, so that deadLine equals mToothCount, the method returns
        // before drawing anything.
        int deadLine=0;
        for(byte it:mTToothLevel) {
            if(it==0||it==88) {
                deadLine++;
            }
        }
        if(deadLine==mToothCount) {
            return ;
        }

        // Categories 5 and 2 fill the outline in a dark colour; others instead clip the canvas to
        // the XOR of the outline and the image rectangle, keeping areas inside exactly one of the
        // two.
        if((mKey.mCategory==5) || (mKey.mCategory==2)) {
            canvas.drawPath(path, paint);
        }else {
            Path pathB = new Path();
            pathB.set(path);
            pathB.op(mDstPath, Path.Op.XOR);
            canvas.clipPath(pathB);
        }
        // These layouts have already closed their outline, so only the green point markers remain
        // to draw.
        if((mKey.mCategory==5&&mKey.mSide<2) || mKey.mCategory==2) {
            for (int w = 0; w < mCutSurfaceTopPointList.size(); w++) {
                canvas.drawCircle(mCutSurfaceTopPointList.get(w).x, mCutSurfaceTopPointList.get(w).y, pointCircle, point);
            }
            for(int w=mCutSurfaceBottomPointList.size()-1;w>-1;w--) {
                canvas.drawCircle(mCutSurfaceBottomPointList.get(w).x, mCutSurfaceBottomPointList.get(w).y, pointCircle, point);
            }
        } else {
            // Other layouts stroke the top outline, then build a matching bottom outline along the
            // lower edge; without bottom points the method stops after the top.
            paint.setColor(Color.rgb(35, 31, 32));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path,paint);
            path.reset();

            for (int i = 0; i < mCutSurfaceTopPointList.size(); i++) {
                canvas.drawCircle(mCutSurfaceTopPointList.get(i).x, mCutSurfaceTopPointList.get(i).y, pointCircle, point);
            }
            if(mCutSurfaceBottomPointList.isEmpty()) {
                return ;
            }
            // The bottom outline mirrors the top one: from 20 px left of the first point just
            // below the lower edge, through every point, to 30 px past the last.
            path.moveTo(mCutSurfaceBottomPointList.get(0).x-20, getYStartPoint()+ mKeyOriganWidth/(mScaleHorizontal*2)+ 5);
            for (Point it: mCutSurfaceBottomPointList) {
                path.lineTo(it.x,it.y);
                canvas.drawCircle(it.x, it.y, pointCircle, point);
            }
            path.lineTo(mCutSurfaceBottomPointList.get(mCutSurfaceBottomPointList.size()-1).x+30, getYStartPoint()+ mKeyOriganWidth/(mScaleHorizontal*2)+ 5);
            // Category 5 here means side 2 or 3, whose bottom outline is filled; other categories
            // add a second XOR clip, which clipPath intersects with the first, before the stroke
            // below.
            if(mKey.mCategory==5) {
                canvas.drawPath(path, paint);
            }else {
                Path pathB = new Path();
                pathB.set(path);
                pathB.op(mDstPath, Path.Op.XOR);
                canvas.clipPath(pathB);
            }
            // The paint is reset so the stroke below uses only the settings given here.
            paint.reset();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(8.0f);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            for (Point it: mCutSurfaceBottomPointList) {
                canvas.drawCircle(it.x, it.y, pointCircle, point);
            }
        }

    }

    /**
     * 绘画edit时候的线条
     */
    private void drawAlterLine(Canvas canvas) {
        Paint mPaint=new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(4.0f);
        mPaint.setAntiAlias(true);
        if(isAlters==null) {
            return;
        }
        // For side 2 a flag array of mToothCount entries is widened so each flag marks the tooth
        // on both rows; it is stored back into the field, so the widening happens once per
        // updateCode.
        if(mSide==2) {
            if(isAlters.length==mToothCount) {
                boolean[] alters=new boolean[isAlters.length*2];
                for(int i=0;i<isAlters.length;i++) {
                    alters[i]=isAlters[i];
                    alters[mToothCount+i]=isAlters[i];
                }
                isAlters=alters;
            }
        }
        // Indices follow drawTopTooth's layout when it adds no leading point: the flat of tooth i
        // at 4i and 4i+1, the slope to the next tooth at 4i+2 and 4i+3. A marked middle tooth gets
        // its incoming slope, its flat and its outgoing slope, e.g. tooth 2 draws 6 to 8, 8 to 9
        // and 9 to 12.
        for(int i=0;i<isAlters.length;i++) {
            if(isAlters[i]) {
                if(i<mToothCount) {
                    // The first tooth has no incoming slope, so it draws its flat and the slope
                    // from point 1 to point 3.
                    if(i==0) {
                        TankApp.d("画修正线------>"+i);
                        canvas.drawLine(mCutSurfaceTopPointList.get(0).x, mCutSurfaceTopPointList.get(0).y,
                                mCutSurfaceTopPointList.get(1).x, mCutSurfaceTopPointList.get(1).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceTopPointList.get(1).x, mCutSurfaceTopPointList.get(1).y,
                                mCutSurfaceTopPointList.get(3).x, mCutSurfaceTopPointList.get(3).y,
                                mPaint);
                    }else if(i==mToothCount-1) {
                        // The last tooth has no outgoing slope; its two lines use the middle-case
                        // formulas with i set to mToothCount-1.
                        canvas.drawLine(mCutSurfaceTopPointList.get((mToothCount-1)*4-2).x, mCutSurfaceTopPointList.get((mToothCount-1)*4-2).y,
                                mCutSurfaceTopPointList.get((mToothCount-1)*4).x, mCutSurfaceTopPointList.get((mToothCount-1)*4).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceTopPointList.get((mToothCount-1)*4).x, mCutSurfaceTopPointList.get((mToothCount-1)*4).y,
                                mCutSurfaceTopPointList.get((mToothCount-1)*4+1).x, mCutSurfaceTopPointList.get((mToothCount-1)*4+1).y,
                                mPaint);
                    }else {
                        canvas.drawLine(mCutSurfaceTopPointList.get(i*4-2).x, mCutSurfaceTopPointList.get(i*4-2).y,
                                mCutSurfaceTopPointList.get(i*4).x, mCutSurfaceTopPointList.get(i*4).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceTopPointList.get(i*4).x, mCutSurfaceTopPointList.get(i*4).y,
                                mCutSurfaceTopPointList.get(i*4+1).x, mCutSurfaceTopPointList.get(i*4+1).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceTopPointList.get(i*4+1).x, mCutSurfaceTopPointList.get(i*4+1).y,
                                mCutSurfaceTopPointList.get(4+4*i).x, mCutSurfaceTopPointList.get(4+4*i).y,
                                mPaint);
                    }
                }else {
                    // Flags from mToothCount on select the same segments in the bottom point list,
                    // with the tooth index offset by mToothCount.
                    if(i-mToothCount==0) {
                        canvas.drawLine(mCutSurfaceBottomPointList.get(0).x, mCutSurfaceBottomPointList.get(0).y,
                                mCutSurfaceBottomPointList.get(1).x, mCutSurfaceBottomPointList.get(1).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceBottomPointList.get(1).x, mCutSurfaceBottomPointList.get(1).y,
                                mCutSurfaceBottomPointList.get(3).x, mCutSurfaceBottomPointList.get(3).y,
                                mPaint);

                    }else if(i-mToothCount==mToothCount-1) {
                        canvas.drawLine(mCutSurfaceBottomPointList.get((mToothCount-1)*4-2).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4-2).y,
                                mCutSurfaceBottomPointList.get((mToothCount-1)*4).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceBottomPointList.get((mToothCount-1)*4).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4).y,
                                mCutSurfaceBottomPointList.get((mToothCount-1)*4+1).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4+1).y,
                                mPaint);
                    }else {
                        canvas.drawLine(mCutSurfaceBottomPointList.get((i-mToothCount)*4-2).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4-2).y,
                                mCutSurfaceBottomPointList.get((i-mToothCount)*4).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceBottomPointList.get((i-mToothCount)*4).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4).y,
                                mCutSurfaceBottomPointList.get((i-mToothCount)*4+1).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4+1).y,
                                mPaint);
                        canvas.drawLine(mCutSurfaceBottomPointList.get((i-mToothCount)*4+1).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4+1).y,
                                mCutSurfaceBottomPointList.get((i-mToothCount+1)*4).x, mCutSurfaceBottomPointList.get((i-mToothCount+1)*4).y,
                                mPaint);
                    }
                }
            }
        }
    }

    /**
     * 绘画齿
     * @param canvas
     */
    private void drawTooth(Canvas canvas) {
        // Clearing here keeps points from the previous frame out of this frame's outlines.
        mCutSurfaceBottomPointList.clear();
        mCutSurfaceTopPointList.clear();
        // Category 5 with side 1 draws only the bottom profile, as its positions live in the
        // bottom lists; sides 2 and 3 add the bottom row to the top one.
        if (mKey.mCategory==5&&mKey.mSide==1) {
            drawBottomTooth(canvas);
        }else {
            drawTopTooth(canvas);
        }

        if((mSide == 2)||(mSide == 3)) {
            drawBottomTooth(canvas);
        }
    }

    /**
     * a 齿
     * @param canvas
     */
    private void drawTopTooth(Canvas canvas) {
        // Groove depth in screen pixels, used to draw a copy of the profile offset below it for
        // category 5 with side 0 or 1.
        float grooveValue = (float) (mKey.mGroove / mScaleVertical);
        float preX=0, preY=0, x1=0, y1=0, x2=0, y2=0;
        float selfToothLength = 0;
        //第一个点，保证点的位置
        preX = mXStartPoint;
        preY = getYStartPoint() - mKeyWidth/2;
        float firstTooth = mTToothWidthWithStartList.get(0).intValue();
        if(mDirection == 1) {
            firstTooth = mKeyOriganLength - firstTooth;
        }
        // The first flat is centred on its position: with mXStartPoint 100, position 300, width 40
        // and scale 2, preX is 100 + 150 - 20 = 230 and x1 is 230 + 10 = 240, that is 250 - 10.
        preX = preX + (float) (firstTooth / mScaleHorizontal);
        selfToothLength = mTToothSelfWidthList.get(0).intValue();
        preX = preX - (float) (selfToothLength / mScaleHorizontal);
        // Half the width uses integer division, so width 41 counts as 20 key units here; the check
        // below keeps x1 at preX or to its right.
        x1 = preX + (float) (mTToothSelfWidthList.get(0).intValue()/2 / mScaleHorizontal);
        if(!(x1 > preX)) {
            x1 = preX;
        }
        // The code's level index picks the height from the key's a axis; depth goes above the
        // centre line, or below it for category 3 with side 0, and a code missing from the dict
        // falls back to level 0.
        byte code = mTToothLevel.get(0);
        int index = getIndexOfCode(mToothCodeDict, code);
        y1 = getYStartPoint() - (float) (mKey.getAAxisHeightWithMiddle(index) / mScaleVertical);
        if(mKey.mCategory==3&&mKey.mSide==0) {
            y1 = getYStartPoint() + (float) (mKey.getAAxisHeightWithMiddle(index) / mScaleVertical);
        }
        log("draw pre: ("+preX+","+preY+")-->("+x1+","+y1+")");

        // Each pass draws the tooth's flat at a fixed height, then a slope to the start of the
        // next flat, half the next width before that tooth's position.
        for(int i = 0; i < mToothCount; i++) {
            //linea1 start
            selfToothLength = mTToothSelfWidthList.get(i).intValue();
            x2 = x1 + (float) (selfToothLength / mScaleHorizontal);
            y2 = y1;
            log("draw l1: ("+x1+","+y1+")-->("+x2+","+y2+")");
            canvas.drawLine(x1, y1, x2, y2, mMainLinePaint);
            Point p1 = new Point((int)x1, (int)y1);
            Point p2 = new Point((int)x2, (int)y2);
            // Key 32769 gets an extra leading point pair at mXStartPoint, spanning the groove
            // around the first flat's height, one point into each list.
            if(mKey.mId==32769&&i==0) {
                Point p3 = new Point(mXStartPoint, (int) (y1-grooveValue/2));
                Point p4 = new Point(mXStartPoint, (int) (y1+grooveValue/2));
                mCutSurfaceTopPointList.add(p3);
                mCutSurfaceBottomPointList.add(p4);
            }

            mCutSurfaceTopPointList.add(p1);
            mCutSurfaceTopPointList.add(p2);
            // Category 5 with side 0 or 1 repeats each segment grooveValue lower and records it in
            // the bottom list, giving the groove's lower edge.
            if(mKey.mCategory==5&&mKey.mSide < 2) {
                float grooveY1 = y1 + grooveValue;
                float grooveY2 = y2 + grooveValue;
                canvas.drawLine(x1, grooveY1, x2, grooveY2, mMainLinePaint);
                Point p3 = new Point((int)x1, (int)grooveY1);
                Point p4 = new Point((int)x2, (int)grooveY2);
                mCutSurfaceBottomPointList.add(p3);
                mCutSurfaceBottomPointList.add(p4);
            }
            //linea2
            x1 = x2;
            float nextSpace = 0;
            if(i < mToothCount-1) {
                nextSpace = mTToothWidthWithStartList.get(i+1).intValue();
                if(mDirection == 1) {
                    nextSpace = mKeyOriganLength - nextSpace;
                }
                x2 = (float) (nextSpace * 1.0/ mScaleHorizontal) + mXStartPoint -  ((float) (mTToothSelfWidthList.get(i+1).intValue()/mScaleHorizontal))/2;
            }else {
                nextSpace = mTToothWidthWithStartList.get(i).intValue();
                if(mDirection == 1) {
                    nextSpace = mKeyOriganLength - nextSpace;
                }
                x2 = mXStartPoint + (float) (nextSpace / mScaleHorizontal) + (float) (selfToothLength / mScaleHorizontal);
            }
            index = 0;
            if(i < mToothCount-1) {
                byte code1= mTToothLevel.get(i+1);
                index = getIndexOfCode(mToothCodeDict, code1);
            }
            y2 = getYStartPoint() - (float) (mKey.getAAxisHeightWithMiddle(index) / mScaleVertical);
            if(mKey.mCategory==3&&mKey.mSide==0) {
                y2 = getYStartPoint() + (float) (mKey.getAAxisHeightWithMiddle(index) / mScaleVertical);
            }
            log("draw l2: ("+x1+","+y1+")-->("+x2+","+y2+")");
            // The last tooth gets no trailing slope, so the top list ends with its flat.
            if((i + 1)!= mToothCount) {
                canvas.drawLine(x1, y1, x2, y2, mMainLinePaint);
                Point p3 = new Point((int)x1, (int)y1);
                Point p4 = new Point((int)x2, (int)y2);
                mCutSurfaceTopPointList.add(p3);
                mCutSurfaceTopPointList.add(p4);
                if(mKey.mCategory==5&&mKey.mSide < 2) {
                    float grooveY1 = y1 + grooveValue;
                    float grooveY2 = y2 + grooveValue;
                    canvas.drawLine(x1, grooveY1, x2, grooveY2, mMainLinePaint);
                    Point p5 = new Point((int)x1, (int)grooveY1);
                    Point p6 = new Point((int)x2, (int)grooveY2);
                    mCutSurfaceBottomPointList.add(p5);
                    mCutSurfaceBottomPointList.add(p6);
                }
                y1 = y2;
                x1 = x2;
            }
        }
    }

    /**
     * b 齿
     * @param canvas
     */
    private void drawBottomTooth(Canvas canvas) {
        // Mirror of drawTopTooth below the centre line, using the b axis heights and the bottom
        // row lists.
        float grooveValue = (float) (mKey.mGroove / mScaleVertical);
        float preX=0, preY=0, x1=0, y1=0, x2=0, y2=0;
        float selfToothLength = 0;
        //第一个点，保证点的位置
        preX = mXStartPoint;
        preY = getYStartPoint() + mKeyWidth/2;//bottom
        float firstTooth = mBToothWidthWithStartList.get(0).intValue();//b bettern
        if(mDirection == 1) {
            firstTooth = mKeyOriganLength - firstTooth;
        }
        float baseX = preX;
        preX = preX + (float) (firstTooth / mScaleHorizontal);
        selfToothLength = mBToothSelfWidthList.get(0).intValue();
        preX = preX - (float) (selfToothLength / mScaleHorizontal);
        log("draw pre: ("+baseX+","+preY+")-->("+preX+","+preY+")");
        x1 = preX + (float) (mBToothSelfWidthList.get(0).intValue()/2 / mScaleHorizontal);
        if(!(x1 > preX)) {
            x1 = preX;
        }
        byte code = mBToothLevel.get(0);
        int index = getIndexOfCode(mToothCodeDict, code);
        y1 = getYStartPoint() + (float) (mKey.getBAxisHeightWithMiddle(index) / mScaleVertical);
        log("draw pre: ("+preX+","+preY+")-->("+x1+","+y1+")");

        for(int i = 0; i < mToothCount; i++) {
            //linea1 start
            selfToothLength = mBToothSelfWidthList.get(i).intValue();
            x2 = x1 + (float) (selfToothLength / mScaleHorizontal);
            y2 = y1;
            log("draw l1: ("+x1+","+y1+")-->("+x2+","+y2+")");
            canvas.drawLine(x1, y1, x2, y2, mMainLinePaint);

            Point p1 = new Point((int)x1, (int)y1);
            Point p2 = new Point((int)x2, (int)y2);
            // For category 5 with side 0 or 1 this profile is the only one drawn, so it goes into
            // the top list and its copy raised by grooveValue into the bottom list; other layouts
            // store it in the bottom list.
            if((mKey.mCategory==5&&mKey.mSide < 2)) {
                mCutSurfaceTopPointList.add(p1);
                mCutSurfaceTopPointList.add(p2);
            }else {
                mCutSurfaceBottomPointList.add(p1);
                mCutSurfaceBottomPointList.add(p2);
            }

            if(mKey.mCategory==5&&mKey.mSide < 2) {//甲背
                float grooveY1 = y1 - grooveValue;
                float grooveY2 = y2 - grooveValue;
                canvas.drawLine(x1, grooveY1, x2, grooveY2, mMainLinePaint);
                Point p3 = new Point((int)x1, (int)grooveY1);
                Point p4 = new Point((int)x2, (int)grooveY2);
                mCutSurfaceBottomPointList.add(p3);
                mCutSurfaceBottomPointList.add(p4);
            }
            //linea2
            x1 = x2;
            float nextSpace = 0;
            if(i < mToothCount -1) {
                nextSpace = mBToothWidthWithStartList.get(i + 1).intValue();
                if(mDirection == 1) {
                    nextSpace = mKeyOriganLength - nextSpace ;
                }
                x2 = (float) (nextSpace * 1.0/ mScaleHorizontal) + mXStartPoint - ((float) (mBToothSelfWidthList.get(i + 1).intValue()/mScaleHorizontal))/2;
            }else {
                nextSpace = mBToothWidthWithStartList.get(i).intValue();
                if(mDirection == 1) {
                    nextSpace = mKeyOriganLength- nextSpace ;
                }
                x2 = mXStartPoint + (float) (nextSpace / mScaleHorizontal) + (float) (selfToothLength / mScaleHorizontal);
            }
            index = 0;
            if(i < mToothCount-1) {
                byte code1 = mBToothLevel.get(i + 1);
                index = getIndexOfCode(mToothCodeDict, code1);
            }
            y2 = getYStartPoint() + (float) (mKey.getBAxisHeightWithMiddle(index) / mScaleVertical);
            log("draw l2: ("+x1+","+y1+")-->("+x2+","+y2+")");
            // As in drawTopTooth, the last tooth ends the outline at its flat.
            if((i + 1) != mToothCount) {
                canvas.drawLine(x1, y1, x2, y2, mMainLinePaint);
                Point p1_1 = new Point((int)x1, (int)y1);
                Point p2_1 = new Point((int)x2, (int)y2);
                // Slopes follow the same rule as the flats above: category 5 with side below 2.
                if(mKey.mCategory==5&&mKey.mSide < 2) {
                    mCutSurfaceTopPointList.add(p1_1);
                    mCutSurfaceTopPointList.add(p2_1);
                }else {
                    mCutSurfaceBottomPointList.add(p1_1);
                    mCutSurfaceBottomPointList.add(p2_1);
                }
                if(mKey.mCategory==5&&mKey.mSide < 2) {//甲背
                    float grooveY1 = y1 - grooveValue;
                    float grooveY2 = y2 - grooveValue;
                    canvas.drawLine(x1, grooveY1, x2, grooveY2, mMainLinePaint);
                    Point p3 = new Point((int)x1, (int)grooveY1);
                    Point p4 = new Point((int)x2, (int)grooveY2);
                    mCutSurfaceBottomPointList.add(p3);
                    mCutSurfaceBottomPointList.add(p4);
                }
                y1 = y2;
                x1 = x2;
            }
        }
    }

    /**
     * 绘画网格
     * 原始方向的测量线随着key翻转，key图像的线大小和位置还没变化
     * key图像按照key翻转--》测量线位置变化--〉在进行key长度计算位置 伸缩由key翻转直接确定
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // 测量线算法
        float elineX = 0;
        float elineYUp = 0, elineYDown = 0;

        float  holeAGaugeWidth = 0;
        // A row without positions counts as 0 wide, so the other row alone sets the end point.
        if(mTToothWidthWithStartList.size() != 0) {
            holeAGaugeWidth = Collections.max(mTToothWidthWithStartList).intValue();//宽限线
        }
        float holeBGaugeWidth = 0;
        if(mBToothWidthWithStartList.size() != 0) {
            holeBGaugeWidth = Collections.max(mBToothWidthWithStartList).intValue();//宽限线
        }

        // elineX starts at tooth position zero; with mXStartPoint 100, widest position 900 and
        // scale 1.25 the end point computed below is 100 + 720 = 820.
        elineX = mXStartPoint;
        //宽限线的位置
        elineYUp   = getYStartPoint() - (float) (mKeyWidth * 0.5);
        elineYDown = getYStartPoint() + (float) (mKeyWidth * 0.5);

        // mXEndPoint marks the far end of the tooth span in both directions. With mDirection 1
        // the end line moves right to it.
        mXEndPoint = elineX + Math.max(holeAGaugeWidth, holeBGaugeWidth)/mScaleHorizontal;
        if(mDirection == 1) {
            elineX = mXEndPoint;
        }
        // The width dimension sits between the key's upper and lower edges around the view's
        // vertical centre, mk12u and mk12d, with ticks mWidth/40 to each side of elineX, e.g. 18
        // px in a 720 px view.
        Path m12Path= new Path();
        //  标记点
        float mk12u= mHeight/2 - mKey.mWidth/mScaleHorizontal/2;
        float mk12d= (mHeight/2) + (mKey.mWidth)/mScaleHorizontal/2;
        float mk14sx= elineX-(float)(mWidth/40);
        float mk14xe=elineX+(float)(mWidth/40);

        // Text metrics give a gap of 1.5 text heights above and below the centre, kept free for
        // the rotated width value.
        Paint.FontMetrics fm = mBaseTextPaint.getFontMetrics();
        // 文字高度
        float nOffset=(fm.bottom-fm.ascent)*3/2;

        // 文字的大小测量
        float textHarf=(fm.bottom-fm.ascent)/2+fm.ascent;
        // With direction 1 the dimension moves to the left edge of the image rectangle, mWidth/20
        // wide, since the measuring line now stands at the far end.
        if(mDirection==1) {
            mk14xe=(mWidth-mKeyLength)/2+mWidth/20;// 成像线终点
            mk14sx=(mWidth-mKeyLength)/2;//成像线起始点
        }
        Paint mBGradient=new Paint();
        mBGradient.setColor(Color.RED);
        mBGradient.setStyle(Paint.Style.STROKE);
        mBGradient.setAntiAlias(true);

        // Each edge gets an open chevron drawn from the dimension line, inset 10 px, whose tip
        // touches the edge line.
        m12Path.moveTo(mk14sx+10,mk12u+10);//实际位置
        m12Path.lineTo(mk14sx+(float)(mWidth/40),mk12u);
        m12Path.lineTo(mk14xe-10, mk12u+10);
        canvas.drawPath(m12Path, mBGradient);
        m12Path.reset();

        m12Path.moveTo(mk14sx+10,mk12d-10);//实际位置
        m12Path.lineTo(mk14sx+(float)(mWidth/40),mk12d);
        m12Path.lineTo(mk14xe-10, mk12d-10);
        canvas.drawPath(m12Path, mBGradient);
        m12Path.reset();
        canvas.drawLine(mk14sx,mk12u, mk14xe, mk12u, mDirectionLinePaint);
        // The vertical dimension line runs from each edge to the text gap, so it does not cross
        // the number.
        canvas.drawLine(mk14sx+(float)(mWidth/40), mk12u, mk14sx+(float)(mWidth/40), mHeight/2-nOffset,mDirectionLinePaint);
        canvas.drawLine(mk14sx+(float)(mWidth/40), mHeight/2+nOffset, mk14sx+(float)(mWidth/40), mk12d,mDirectionLinePaint);
        canvas.drawLine(mk14sx, mk12d,mk14xe, mk12d,mDirectionLinePaint);

        // The width value is written vertically by rotating the canvas -90 degrees about the text
        // anchor and rotating back; textHarf, e.g. 36 / 2 - 28 = -10 for ascent -28 and bottom 8,
        // shifts the anchor so the text sits around the centre.
        canvas.rotate(-90,mk14sx+(float)(mWidth/40),mHeight/2-textHarf);
        canvas.drawText(""+mKey.mWidth,mk14sx+(float)(mWidth/40),mHeight/2-textHarf,mBaseTextPaint);
        canvas.rotate(90,mk14sx+(float)(mWidth/40),mHeight/2-textHarf);
        /*
        绘制箭头
         */
        if(mDirection == 1) {
            // The arrow is a small triangle at the top of the measuring line, pointing left for
            // direction 1 and right otherwise; for direction 0 the line is split around the
            // dimension marks.
            m12Path.moveTo(elineX - 5, elineYUp);
            m12Path.lineTo(elineX - 30, elineYUp + 10);
            m12Path.lineTo(elineX - 5, elineYUp + 20);
            m12Path.lineTo(elineX - 5, elineYUp);
            canvas.drawLine(elineX, elineYUp, elineX, elineYDown, mDirectionLinePaint);
        } else {
            m12Path.moveTo(elineX + 5, elineYUp);
            m12Path.lineTo(elineX + 30, elineYUp + 10);
            m12Path.lineTo(elineX + 5, elineYUp + 20);
            m12Path.lineTo(elineX + 5, elineYUp);
            canvas.drawLine(elineX, elineYUp, elineX, mk12u, mDirectionLinePaint);
            canvas.drawLine(elineX, mk12d, elineX, elineYDown, mDirectionLinePaint);
        }
        canvas.drawPath(m12Path, mDirectionLinePaint);
        /*
        绘制齿段基准线
         */
        mANumberP = null;
        mBNumberP = null;
        // Rows follow drawTooth: category 5 with side 1 gets only the bottom row, and sides 2 and
        // 3 add it to the top one.
        if((mKey.mCategory==5&&mKey.mSide==1)) {
            mBNumberP=new ArrayList<>();
            drawBottomBaseLine(canvas);
            drawBottomLevelBaseLine(canvas);
        }else {
            mANumberP=new ArrayList<>();
            drawTopBaseLine(canvas);
            drawTopLevelBaseLine(canvas);
        }
        if((mSide == 2)||(mSide == 3)) {
            mBNumberP=new ArrayList<>();
            drawBottomBaseLine(canvas);
            drawBottomLevelBaseLine(canvas);
        }
    }

    /**
     * 绘画浅度基准线 a bettern
     * @param canvas
     */
    private void drawTopBaseLine(Canvas canvas) {
        // One horizontal guide per depth level spans from the smallest to the largest top tooth
        // position; with direction 1 the span is measured back from mXEndPoint. The top position
        // list must not be empty, as Collections.max and min throw on it.
        float minXValue = 0, maxXValue = 0;
        float yValue = 0;
        maxXValue = Collections.max(mTToothWidthWithStartList).intValue();
        maxXValue = (float) (maxXValue / mScaleHorizontal);
        minXValue = Collections.min(mTToothWidthWithStartList).intValue();
        minXValue = (float) (minXValue / mScaleHorizontal);
        for(int i = 0; i < mToothLevelCount; i++) {
            yValue = (float)(mKey.getAAxisHeightWithMiddle(i) / mScaleVertical);
            if(mDirection == 0) {
                canvas.drawLine(mXStartPoint + minXValue, getYStartPoint() - yValue, mXStartPoint + maxXValue, getYStartPoint() - yValue, mBaseLinePaint);
            } else if(mKey.mCategory==3&&mKey.mSide==0) {
                canvas.drawLine(mXEndPoint - maxXValue, getYStartPoint() + yValue, mXEndPoint - minXValue, getYStartPoint() + yValue, mBaseLinePaint);
            }else {
                canvas.drawLine(mXEndPoint - maxXValue, getYStartPoint() - yValue, mXEndPoint - minXValue, getYStartPoint() - yValue, mBaseLinePaint);

            }
        }
    }

    /*
     * 画每个齿位的竖线和齿码文字
     */
    private void drawTopLevelBaseLine(Canvas canvas) {
        // Each tooth gets a vertical line from the smaller of the first and last level heights up
        // to 3% of the view height above the key's upper edge, with its code label above that; the
        // label's anchor is saved for onTouchEvent.
        float yValue = 0;
        float f_htemp=0;
        float XValue = 0;
        float xStartPoint;
        float f1,f2;
        f1= mKey.getAAxisHeightWithMiddle(0)/mScaleVertical;
        f2= mKey.getAAxisHeightWithMiddle(mToothLevelCount-1)/mScaleVertical;

        if(mDirection==1)
            f_htemp=mKeyOriganLength;

        yValue=Math.min(f1,f2);
        for(int i = 0; i < mToothCount; i++) {
            XValue = mTToothWidthWithStartList.get(i).intValue();
            if(mDirection==1) {
                XValue = f_htemp-XValue;
            }

            XValue = (float) (XValue * 1.0 / mScaleHorizontal);
            xStartPoint = mXStartPoint + XValue;
            // fnhalf is the key's upper edge: view height 600, key width 300 and scale 1.25 give
            // (600 - 240) / 2 = 180, so the line ends at 162 and the label baseline sits at 162 -
            // 15 = 147.
            float fnhalf=(mHeight-(float)(mKey.mWidth)/ mScaleHorizontal)/2;
            float ftpoint=0.03f* mHeight;
            // Category 3 with side 0 has its depths below the centre, so its line starts there, at
            // the first level's height.
            if(mKey.mCategory==3&&mKey.mSide==0) {
                yValue=mKey.getAAxisHeightWithMiddle(0)/mScaleVertical;
                canvas.drawLine(xStartPoint, getYStartPoint() + yValue, xStartPoint, fnhalf-ftpoint, mBaseLinePaint);
            }else {
                canvas.drawLine(xStartPoint, getYStartPoint() - yValue, xStartPoint, fnhalf-ftpoint, mBaseLinePaint);
            }

            byte code = mTToothLevel.get(i);
            ftpoint=fnhalf-ftpoint-0.05f*(mHeight/2);
            boolean ffstatus = true;
            // Codes 0 and 88 show as a question mark; any other code is drawn as its character
            // value, e.g. 65 as A.
            if((code == 0)||(code == 88)) {
                // For category 5 with side 3, an odd cursor means the top row is being edited, so
                // tooth mWriteIndex/2 is highlighted and the general check below is skipped.
                if ((mKey.mCategory == 5) && (mKey.mSide == 3)) {
                    if (mWriteIndex % 2 == 1) {
                        if ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE)) {
                            ffstatus = false;
                            if( i == (mWriteIndex/2)) {
                                canvas.drawText("?", xStartPoint, ftpoint, mIndexTextPaint);
                            } else {
                                canvas.drawText("?", xStartPoint, ftpoint, mBaseTextPaint);
                            }
                        }

                    }
                }
                if(ffstatus == true) {
                    // Elsewhere the cursor highlights tooth mWriteIndex while an edit state is
                    // active, except for category 5 keys whose side is not 0.
                    if ((i == mWriteIndex) && ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE) ) && ((mKey.mCategory != 5) || (mKey.mSide == 0))) {
                        canvas.drawText("?", xStartPoint, ftpoint, mIndexTextPaint);
                    } else {
                        canvas.drawText("?", xStartPoint, ftpoint, mBaseTextPaint);
                    }
                }
            }
            else {
                if ((mKey.mCategory == 5) && (mKey.mSide == 3)) {
                    if (mWriteIndex % 2 == 1) {
                        if ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE)) {
                            ffstatus = false;
                            if( i == (mWriteIndex/2)) {
                                canvas.drawText("" + (char)(code), xStartPoint, ftpoint, mIndexTextPaint);
                            } else {
                                canvas.drawText("" + (char)(code), xStartPoint, ftpoint, mBaseTextPaint);
                            }
                        }

                    }
                }
                if(ffstatus == true) {
                    if ((i == mWriteIndex) && ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE) ) && ((mKey.mCategory != 5) || (mKey.mSide == 0))) {
                        canvas.drawText("" + (char)(code), xStartPoint, ftpoint, mIndexTextPaint);
                    } else {
                        canvas.drawText("" + (char)(code), xStartPoint, ftpoint, mBaseTextPaint);
                    }
                }

            }

            // The touch anchor is raised by the text ascent, to about the top of the label.
            ftpoint=ftpoint+mFMBaseText.ascent;
            canvas.rotate(-90,xStartPoint,ftpoint+mFMBaseLine.ascent/2);
            canvas.rotate(90,xStartPoint,ftpoint+mFMBaseLine.ascent/2);
            Point p1 = new Point((int)xStartPoint, (int)ftpoint);
            if(mANumberP!=null) {
                mANumberP.add(p1);
            }
            mTopLockPX.add(xStartPoint);
        }
    }

    /**
     * 绘画浅度基准线
     * @param canvas
     */
    private void drawBottomBaseLine(Canvas canvas) {
        // Mirror of drawTopBaseLine below the centre line using the b axis; the bottom position
        // list must not be empty.
        float minXValue = 0, maxXValue = 0;
        float yValue = 0;
        maxXValue = Collections.max(mBToothWidthWithStartList).intValue();
        maxXValue = (float) (maxXValue / mScaleHorizontal);
        minXValue = Collections.min(mBToothWidthWithStartList).intValue();
        minXValue = (float) (minXValue / mScaleHorizontal);
        for(int i = 0; i < mToothLevelCount; i++) {
            yValue = (float)(mKey.getBAxisHeightWithMiddle(i) / mScaleVertical);
            if(mDirection == 0) {
                canvas.drawLine(mXStartPoint + minXValue, getYStartPoint() + yValue, mXStartPoint + maxXValue, getYStartPoint() + yValue, mBaseLinePaint);
            } else {
                canvas.drawLine(mXEndPoint - maxXValue, getYStartPoint() + yValue, mXEndPoint - minXValue, getYStartPoint() + yValue, mBaseLinePaint);
            }
        }
    }

    /**
     * Mirror of drawTopLevelBaseLine below the key: lines run down to 3% past the lower edge, and
     * labels sit 5% of half the height lower, shifted by half a text height f_w.
     */
    private void drawBottomLevelBaseLine(Canvas canvas) {
        float yValue = 0,f_w=0,f_htemp=0;
        float XValue = 0;
        float xStartPoint;
        float f1,f2;
        f1= mKey.getBAxisHeightWithMiddle(0)/mScaleVertical;
        f2= mKey.getBAxisHeightWithMiddle(mToothLevelCount-1)/mScaleVertical;

        yValue=Math.min(f1,f2);

        Paint.FontMetrics fm = mBaseTextPaint.getFontMetrics();
        f_w=(fm.bottom-fm.top)/2;
        if(mDirection==1)
            f_htemp=mKeyOriganLength;
        for(int i = 0; i < mToothCount; i++) {
            XValue = mBToothWidthWithStartList.get(i).intValue();
            if(mDirection==1)
                XValue=f_htemp-XValue;
            XValue = (float) (XValue * 1.0 / mScaleHorizontal);
            xStartPoint = mXStartPoint + XValue;
            log(" base line x["+i+"]: "+xStartPoint);
            // fnhalf is the key's lower edge, e.g. 300 + 240 / 2 = 420 for the numbers used above,
            // so the line ends at 438 and the label baseline at 453 plus f_w.
            float fnhalf=(float)(mHeight/2)+ (float)(mKey.mWidth)/ (2*mScaleHorizontal);
            float bhfarf=mHeight*0.03f;
            canvas.drawLine(xStartPoint, getYStartPoint() + yValue, xStartPoint, fnhalf+bhfarf, mBaseLinePaint);
            byte code = mBToothLevel.get(i);
            mTopLockPX.add(xStartPoint);
            bhfarf=fnhalf+bhfarf+(mHeight/2)*0.05f;
            boolean ffstatus = true;
            // Side 2 draws no bottom labels, as its bottom codes equal the top ones; the anchor
            // below is still recorded, so a touch there selects tooth i.
            if(mKey.mSide!=2){
                if((code == 0)||(code == 88)) {
                    // Category 5 with side 1 edits this row alone, so the cursor indexes it
                    // directly.
                    if ((mKey.mCategory == 5) && (mKey.mSide == 1)) {
                        if ((i == mWriteIndex) && ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE))) {
                            ffstatus = false;
                            canvas.drawText("?", xStartPoint, bhfarf+f_w, mIndexTextPaint);
                        }
                    }
                    // For category 5 with side 3 an even cursor selects this row at tooth
                    // mWriteIndex/2.
                    if ((mKey.mCategory == 5) && (mKey.mSide == 3)) {
                        if (mWriteIndex % 2 == 0) {
                            if ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE)) {
                                ffstatus = false;
                                if (i == (mWriteIndex / 2)) {
                                    canvas.drawText("?", xStartPoint, bhfarf + f_w, mIndexTextPaint);
                                } else {
                                    canvas.drawText("?", xStartPoint, bhfarf + f_w, mBaseTextPaint);
                                }
                            }

                        }
                    }
                    if (ffstatus == true) {
                        // In the sequential side 3 layout the bottom row follows the top, so tooth
                        // i is the cursor minus mToothCount.
                        if ((i == (mWriteIndex - mToothCount)) && ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE)) && ((mKey.mCategory != 5))) {
                            canvas.drawText("?", xStartPoint, bhfarf + f_w, mIndexTextPaint);
                        } else {
                            canvas.drawText("?", xStartPoint, bhfarf + f_w, mBaseTextPaint);
                        }
                    }
                }
                else {
                    if ((mKey.mCategory == 5) && (mKey.mSide == 1)) {
                        if ((i == mWriteIndex) && ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE) )) {
                            ffstatus = false;
                            canvas.drawText("" + (char)(code), xStartPoint, bhfarf+f_w, mIndexTextPaint);
                        }
                    }
                    if ((mKey.mCategory == 5) && (mKey.mSide == 3)) {
                        if (mWriteIndex % 2 == 0) {
                            if ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE)) {
                                ffstatus = false;
                                if (i == (mWriteIndex / 2)) {
                                    canvas.drawText("" + (char)(code), xStartPoint, bhfarf+f_w, mIndexTextPaint);
                                } else {
                                    canvas.drawText("" + (char)(code), xStartPoint, bhfarf + f_w, mBaseTextPaint);
                                }
                            }

                        }

                    }
                    if (ffstatus == true) {
                        if ((i == (mWriteIndex - mToothCount)) && ((mAlterState == ALTER_STATE_SINGLE) || (mAlterState == ALTER_STATE_MULITI) || (mAlterState == ALTER_STATE_WRITE)) && ((mKey.mCategory != 5))) {
                            canvas.drawText("" + (char)(code), xStartPoint, bhfarf + f_w, mIndexTextPaint);
                        } else {
                            canvas.drawText("" + (char)(code), xStartPoint, bhfarf + f_w, mBaseTextPaint);
                        }
                    }
                }
            }
            // The touch anchor is moved below the label by the text ascent plus a fixed 70 px.
            bhfarf=bhfarf-mFMBaseText.ascent+70;
            canvas.rotate(-90,xStartPoint,bhfarf+mFMBaseLine.ascent/2);
            canvas.rotate(90,xStartPoint,bhfarf+mFMBaseLine.ascent/2);
            Point p1 = new Point((int)xStartPoint, (int)(bhfarf+f_w));
            if(mBNumberP!=null) {
                mBNumberP.add(p1);
            }
        }
    }

    /**
     * 上下面的基准线要求一样
     */
    private float getYStartPoint() {
        // Both rows measure depth from this one centre line, set by caculBgPosition on each draw.
        return mYStartPoint;
    }
    /**
     * Returns the position of code in list, compared by value; a code not present maps to 0, e.g.
     * with list [7, 9], 9 gives 1 and 4 gives 0.
     */
    private int getIndexOfCode(ArrayList<Byte> list, Byte code) {
        int index = 0;
        index = list.indexOf(code);
        if(index == -1) {
            index = 0;
        }
        return index;
    }

    /**
     * Verbose logging happens only when DEBUG is true; the field starts false.
     */
    private void log(String log) {
        if(DEBUG) {
            TankApp.v(TAG, log);
        }
    }
    boolean DEBUG=false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is handled; the hit box around each label anchor is one base-line
        // text height to each side, e.g. radius 12 accepts x within 12 px, and y from 2 px above
        // to 22 px below a top anchor.
        if(event.getAction()==MotionEvent.ACTION_UP) {
            float ftRadius = mFMBaseLine.bottom - mFMBaseLine.top;
            if(mANumberP!=null) {
            for(int i=0;i<mANumberP.size();i++) {
                if(mANumberP.get(i).x+ftRadius>event.getX()&&event.getX()>mANumberP.get(i).x-ftRadius) {
                    if(event.getY()<mANumberP.get(i).y+ftRadius+10&&event.getY()>mANumberP.get(i).y-(ftRadius-10)) {
                        // Top labels of category 5 with side 3 map to odd cursors, 2i+1, matching
                        // the interleaved layout of setKeyCode.
                        if((mKey.mCategory==5)&&(mKey.mSide==3)) {
                            mWriteIndex=i*2+1;
                        }else {
                            mWriteIndex=i;
                        }
                        invalidate();
                    }
                }
            }
            }
            // Bottom labels are checked after the top ones, so a point inside both boxes takes the
            // cursor from the bottom row; their box spans one radius above and below.
            if(mBNumberP!=null) {
            for(int i=0;i<mBNumberP.size();i++) {
                if(mBNumberP.get(i).x+ftRadius>event.getX()&&event.getX()>mBNumberP.get(i).x-ftRadius) {
                    if(event.getY()<mBNumberP.get(i).y+ftRadius&&event.getY()>mBNumberP.get(i).y-ftRadius) {
                        // The interleaved layout gives bottom tooth i the cursor 2i; the
                        // sequential side 3 layout puts it after the top row at i plus the top
                        // label count.
                        if((mKey.mCategory==5)&&(mKey.mSide==3)) {
                            mWriteIndex=i*2;
                        }else {
                            if(mANumberP==null||mSide!=3) {
                                mWriteIndex=i;
                            }else {
                                mWriteIndex=i+mANumberP.size();
                            }
                        }
                        invalidate();
                    }
                }
            }
            }
            // performClick notifies click listeners and accessibility services; returning true
            // consumes every event, which a view needs in order to receive the later lift.
            performClick();
        }
        return true;
    }

}
