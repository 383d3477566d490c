/*
 * Draws a key on an Android view. It fits a background bitmap of the key into the view and draws
 * the tooth cut profile from a BaseKey's tooth positions, widths and level codes. It also draws
 * horizontal level lines, per-tooth code labels, and a width dimension with a direction arrow.
 * Callers must call postBgData and postKeyData before the view draws, since onDraw reads the
 * bitmap and key directly. Each onDraw recomputes scale and origin in caculBgPosition; drawTooth
 * then fills the cut-point lists that drawCutSurface and drawAlterLine read, and drawGrid rebuilds
 * the label hit points that onTouchEvent tests. A tap on a label sets the write index, and
 * setKeyCode stores a code there and advances it, while updateCode replaces all codes at once.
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

public class MyKeyView extends View {
    /**
     * ALTER_STATE_WRITE, ALTER_STATE_SINGLE and ALTER_STATE_MULITI let the label at the write
     * index draw with the yellow highlight paint. SINGLE and MULITI also make onDraw overlay the
     * altered-tooth lines; AlTER_STATE_ORIGINAL is the starting state.
     */
    public static final int AlTER_STATE_ORIGINAL = 0;
    public static final int ALTER_STATE_SINGLE = 1;
    public static final int ALTER_STATE_MULITI = 2;
    public static final int PERCISE_STATE = 3;
    /**
     * 写入状态
     */
    public static final int ALTER_STATE_WRITE = 4;

    static final String TAG = "KeyView";

    /**
     * Number of height levels. The level-line methods draw one line per level and read levels 0
     * and count-1, so it must be at least 1 when drawing.
     */
    private int mToothLevelCount = 0;

    /**
     * Hit points for the top tooth labels, one per tooth in tooth order, recreated on every
     * drawGrid call; null when no top labels are drawn, which onTouchEvent checks.
     */
    private ArrayList<Point> mANumberP;

    /**
     * Hit points for the bottom code labels, built the same way; null when the bottom side is not
     * drawn.
     */
    private ArrayList<Point> mBNumberP;

    /**
     * Rectangle outline of the drawn bitmap, rebuilt in caculBgPosition; drawCutSurface XORs cut
     * outlines with it to build its clip.
     */
    private Path mDstPath;

    // 基线画笔
    private Paint mBaseLinePaint = new Paint();
    // 基线文字画笔
    private Paint mBaseTextPaint = new Paint();
    //基线FontMetrics
    private Paint.FontMetrics mFMBaseText;
    /**
     * Metrics of mBaseLinePaint, read after init sets its size; they place the rotated
     * tooth-number labels and size the touch hit box.
     */
    private Paint.FontMetrics mFMBaseLine;
    // 主要线、齿轮画笔
    private Paint mMainLinePaint = new Paint();
    //方向箭头画笔
    private Paint mDirectionLinePaint = new Paint();
    // 文字画笔
    private Paint mIndexTextPaint = new Paint();

    // 齿数
    private int mToothCount = 0;
    // 齿的起始点与宽度的顶层列表
    private ArrayList<Integer> mTToothWidthWithStartList = new ArrayList<>();
    // 齿的起始点与宽度的底层列表
    private ArrayList<Integer> mBToothWidthWithStartList = new ArrayList<>();
    // 齿的自身宽度顶层列表
    private ArrayList<Integer> mTToothSelfWidthList = new ArrayList<>();
    // 齿的自身宽度底层列表
    private ArrayList<Integer> mBToothSelfWidthList = new ArrayList<>();

    // 整个匙身的绘图起始点X坐标
    private int mXStartPoint = 0;
    // 整个匙身的绘图最末端X坐标
    private float mXEndPoint = 0;
    // 整个匙身的绘图起始点Y坐标
    private int mYStartPoint = 0;

    // 匙身的长度(绘制在画布上的)
    private float mKeyLength = 0;
    // 匙身宽度(绘制在画布上的)
    private float mKeyWidth = 0;
    // 匙身的原始宽度(实际的宽度)
    private int mKeyOriganWidth = 0;
    // 匙身的原始长度(实际的长度)
    private int mKeyOriganLength = 1800;
    // 竖轴比例
    private float mScaleVertical = 0;
    // 横轴比例
    private float mScaleHorizontal = 0;
    // 顶部齿编码列表
    private ArrayList<Byte> mTToothLevel = new ArrayList<>();
    // 底部齿编码列表
    private ArrayList<Byte> mBToothLevel = new ArrayList<>();


    /**
     * Ordered tooth codes: a code's position in this list is the level index passed to
     * getAAxisHeightWithMiddle and getBAxisHeightWithMiddle.
     */
    private ArrayList<Byte> mToothCodeDict = new ArrayList<>();

    /**
     * 习匙的齿面
     */
    private int mSide = 0;
    /**
     * 习匙的方向
     */
    private int mDirection = 1;

    /**
     *锁点位置
     */

    private ArrayList<Float> mTopLockPX = new ArrayList<>();

    /**
     * 待绘制的习匙原始数据
     */
    private BaseKey mKey = null;

    /**
     * 背景位图
     */
    private Bitmap mBgBitmap = null;

    /**
     * 背景位图的源矩形
     */
    private Rect mSrcRect = null;

    /**
     * 背景位图的绘制目标矩形
     */
    private RectF mDstRectF = null;

    // 画布宽
    private int mWidth = 0;
    // 画布高
    private int mHeight = 0;

    /**
     * 顶部切面点
     */
    private ArrayList<Point> mCutSurfaceTopPointList = new ArrayList<>();
    /**
     * 底部切面点
     */
    private ArrayList<Point> mCutSurfaceBottomPointList = new ArrayList<>();

    /**
     * 需要写入的Index
     */
    private int mWriteIndex = 0;

    /**
     * Bitmap rows from postBgData; caculBgPosition treats mBx - mAx as the key width in bitmap
     * pixels and their midpoint as the key's centre line.
     */
    int mAx = 0;
    int mBx = 0;
    /**
     * Bitmap columns: mYc is the right edge of the source rectangle and mY0 the reference column
     * the left margin is measured from.
     */
    int mY0 = 0;
    int mYc = 0;
    /**
     * Edit state compared against the ALTER_STATE constants in onDraw and the label drawing;
     * setAlterState changes it.
     */
    int mAlterState = AlTER_STATE_ORIGINAL;
    private int isF = 0;



    /**
     * Forces software rendering for this view, in which drawCutSurface clips the canvas to
     * arbitrary paths built with Path.op.
     */
    public MyKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public MyKeyView(Context context) {
        super(context);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Keeps the measured width and sets the height to width / 1.2 truncated, e.g. 1200 px wide
     * gives 1000 px high. init runs first and so sees the previous width and height (zero on the
     * first pass); onDraw calls init again, which is where its values count.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        init();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽高比例为1.2:1
        mHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.2);
        setMeasuredDimension(getMeasuredWidth(), mHeight);
    }

    /**
     * 此时，画布大小已确定，此时绘制匙身，可以使整个匙身尽量位于画布中间
     */
    private void init() {
        // Text sizes are density times a dp value plus 0.5, e.g. at density 2 code labels are 30.5
        // px and highlighted ones 40.5 px. The origin set here is only a fallback, since
        // caculBgPosition replaces mXStartPoint and mYStartPoint on every draw.
        float density = getResources().getDisplayMetrics().density;
        // 画布宽
        mWidth = getWidth();
        mXStartPoint = mWidth / 10;
        // 画布中央水平线Y坐标
        mYStartPoint = mHeight / 2;
        mBaseTextPaint.setColor(Color.RED);
        mBaseTextPaint.setTextAlign(Paint.Align.CENTER);
        mBaseTextPaint.setAntiAlias(true);
        mBaseTextPaint.setTextSize((float) (density * 15 + 0.5));

        mIndexTextPaint.setColor(Color.YELLOW);
        mIndexTextPaint.setTextAlign(Paint.Align.CENTER);
        mIndexTextPaint.setAntiAlias(true);
        mIndexTextPaint.setTextSize((float) (density * 20 + 0.5));

        mBaseLinePaint.setColor(Color.BLUE);
        mBaseLinePaint.setAntiAlias(true);
        mBaseLinePaint.setTextAlign(Paint.Align.LEFT);
        mBaseLinePaint.setTypeface(Typeface.DEFAULT);
        mBaseLinePaint.setTextSize((float) (density * 8 + 0.5));

        // Metrics are read after the sizes are set so they match them.
        mFMBaseLine = mBaseLinePaint.getFontMetrics();
        mFMBaseText = mBaseTextPaint.getFontMetrics();

        mMainLinePaint.setColor(Color.RED);

        mDirectionLinePaint.setColor(Color.RED);
        mDirectionLinePaint.setAntiAlias(true);
        mMainLinePaint.setStrokeWidth(2);
        mDirectionLinePaint.setStrokeWidth(2);
    }

    /**
     * 设置背景位图及其定位参数
     */
    public void postBgData(Bitmap bitmap,int ax,int bx,int y0,int yc) {
        mBgBitmap = bitmap;
        // ax and bx are reflected about 142 with offsets of +1 and -2, e.g. ax = 40 gives mAx =
        // 103 and bx = 20 gives mBx = 120.
        mAx = 142 - ax + 1;
        mBx =  142 - bx - 2;
        mY0 = y0;
        mYc = yc;
    }

    /**
     * Maps the bitmap onto the canvas and derives the scale and origin all other drawing uses.
     * Rows mAx..mBx span the key's mWidth, giving bitmap pixels per key unit; the bitmap height
     * fitted to the view gives bitmap pixels per canvas pixel. Their ratio, key units per canvas
     * pixel, goes into both mScaleVertical and mScaleHorizontal. Needs mBgBitmap, mKey and a
     * measured mHeight.
     */
    private void caculBgPosition(){

        float deltaY = mY0;
        //缩放比例
        float scale = (float) ((mBx-mAx)*1.0/mKey.mWidth);
        Integer max = Collections.max(mKey.mToothWidthWithStartList);
        // For a nonzero direction the reference column moves left by the longest tooth position in
        // bitmap pixels, e.g. mY0 = 500, max 1800 and scale 0.1 give 320.
        if(mKey.mDirection != 0) {
            deltaY = (float) (mY0 - max * scale);
        }
        // A margin of 20% of the reference column is kept to its left, e.g. 320 keeps 64, so the
        // source rectangle runs from column 256 to mYc over the full bitmap height.
        double deltaHeight = deltaY*0.2;
        float bgRectLeft = (float) (deltaY - deltaHeight);
        mSrcRect = new Rect((int) bgRectLeft,0,mYc,mBgBitmap.getHeight());
        // With mHeight = 1000 the key first gets 750 px of height; a 300 px tall bitmap then gives
        // scaleV = 0.4 bitmap pixels per canvas pixel, and the length is the source width divided
        // by that.
        mKeyWidth = mHeight*0.75f;// 调节习匙的宽度(占画布高的3/4)
        float scaleV = (float) (mBgBitmap.getHeight()*1.0/mKeyWidth);
        mKeyLength = (float) ((mYc-bgRectLeft)*1.0/scaleV);
        float whRatio = mKeyWidth/ mKeyLength;// 计算宽长比
        // The length is clamped to 70%–100% of the view width, the width scaled by the same ratio
        // and scaleV recomputed, e.g. 1500 px in a 1200 px view becomes 1200 px and the width
        // shrinks by 1200/1500.
        if(mKeyLength>getWidth()){
            mKeyLength = getWidth();
            mKeyWidth =  mKeyLength*whRatio;
            scaleV = (float) (mBgBitmap.getHeight()*1.0/mKeyWidth);
        }else if(mKeyLength<getWidth()*0.7){
            mKeyLength = getWidth()*0.7f;
            mKeyWidth =  mKeyLength*whRatio;
            scaleV = (float) (mBgBitmap.getHeight()*1.0/mKeyWidth);
        }
        // The key image is centred horizontally and around half the view height.
        float deltaLeft = (mWidth-mKeyLength)/2;
        float deltaTop = mHeight/2;
        // Continuing the example, 0.4 / 0.1 = 4 key units per canvas pixel: 100 rows of key width
        // become 250 canvas pixels for 1000 key units. Both axes use this one value.
        mScaleVertical = mScaleHorizontal = (float)(scaleV/scale);
        // mXStartPoint is the canvas x of the reference column: the image's left edge plus the
        // margin converted to canvas pixels; tooth positions are measured from here.
        mXStartPoint = (int) (deltaLeft + deltaHeight/scaleV);
        mDstRectF = new RectF(deltaLeft,
                deltaTop - mKeyWidth/2,
                deltaLeft + mKeyLength ,
                deltaTop + mKeyWidth/2);
        // 匙身矩形轮廓路径
        mDstPath = new Path();
        // After this, mYStartPoint becomes the canvas y of bitmap row (mAx+mBx)/2, the key's
        // centre line, e.g. image top 125 plus 150 / 0.4 gives 500.
        mDstPath.addRect(mDstRectF, Path.Direction.CW);
        //下面计算mYStartPoint
        mYStartPoint = (int) (deltaTop - mKeyWidth/2 + (float)((mBx-mAx)*0.5+mAx)/scaleV);
    }

    /**
     * Resets the write index to 0, so each state change restarts selection at the first code;
     * postInvalidate schedules the redraw and may be called off the UI thread.
     */
    public void setAlterState(int AlterState) {
        mAlterState = AlterState;
        mWriteIndex = 0;
        TankApp.d("mAlterState" + mAlterState);
        postInvalidate();
    }

    /**
     * Stores a code at mWriteIndex and moves the index on; the index-to-list mapping depends on
     * category and side and matches the layouts updateCode builds. Needs postKeyData first, since
     * it reads mKey and writes lists by index.
     */
    public void setKeyCode(byte code) {
        // Category 5 on side 3 interleaves sides: odd indexes write top tooth index/2, even ones
        // bottom tooth index/2, e.g. with 5 teeth index 7 writes top[3], index 8 bottom[4], and
        // after 9 it wraps to 0.
        if(mKey.mCategory==5&&mSide == 3){
            if(this.mWriteIndex%2==1) {
                mTToothLevel.set(this.mWriteIndex/2, code);
            }else {
                mBToothLevel.set(this.mWriteIndex/2, code);
            }
            if(this.mWriteIndex<this.mToothCount*2-1) {
                this.mWriteIndex += 1;
            }else{
                this.mWriteIndex = 0;
            }
            invalidate(); // 刷新界面
            return;
        }
        // Side 0 has only top codes; at the last tooth the index stays put, so further calls keep
        // overwriting the last code.
        if(mSide == 0){
            mTToothLevel.set(this.mWriteIndex, code);
            if(this.mWriteIndex<this.mToothCount-1) {
                this.mWriteIndex += 1;
            }
        }else if(mSide == 1||mSide == 2){
            // Sides 1 and 2 share one code sequence, so the same code goes to the same tooth on
            // both sides; the index wraps to 0 after the last tooth.
            mTToothLevel.set(this.mWriteIndex, code);
            mBToothLevel.set(this.mWriteIndex, code);
            if(this.mWriteIndex<this.mToothCount-1) {
                this.mWriteIndex += 1;
            }else{
                this.mWriteIndex = 0;
            }
        }else if(mSide == 3){

            // Side 3 in other categories holds top codes first and bottom codes after, e.g. with 5
            // teeth index 6 writes bottom[1] and after 9 it wraps. Other side values write nothing
            // but still redraw.
            if(this.mWriteIndex<this.mToothCount) {
                mTToothLevel.set(this.mWriteIndex, code);
            }else{
                mBToothLevel.set(this.mWriteIndex-this.mToothCount, code);
            }
            if(this.mWriteIndex<this.mToothCount*2-1) {
                this.mWriteIndex += 1;
            }else{
                this.mWriteIndex = 0;
            }
        }
        invalidate(); // 刷新界面
    }

    /**
     * Index in the same per-side layout that setKeyCode and onTouchEvent use.
     */
    public int getWriteIndex() {
        return mWriteIndex;
    }

    public int getAlterState(){
        TankApp.d("getAlterState"+ mAlterState);
        return mAlterState;
    }

    /**
     * 设置当前绘制的习匙数据,并重绘
     */
    public void postKeyData(final BaseKey key) {
        // mKeyOriganLength becomes the largest tooth position, the length that direction 1 mirrors
        // positions against. Loading codes through updateCode also clears the altered-tooth flags
        // and redraws.
        mKey = key;

        mKeyOriganLength = Collections.max(key.mToothWidthWithStartList);
        mKeyOriganWidth = key.mWidth;
        mDirection = key.mDirection;
        mSide = key.mSide;
        mToothCount = key.mToothCount;

        // Lists are cleared so a new key does not keep entries from the previous one.
        mTToothWidthWithStartList.clear();
        mTToothSelfWidthList.clear();
        mBToothWidthWithStartList.clear();
        mBToothSelfWidthList.clear();

        // Category 5 on side 1 puts positions and widths on the bottom lists and leaves the top
        // ones empty; every other key takes the first mToothCount entries as its top side, and
        // subList throws if the key lists are shorter.
        if(mKey.mCategory == 5&&mKey.mSide == 1){
            mBToothWidthWithStartList.addAll(key.mToothWidthWithStartList);
            mBToothSelfWidthList.addAll(key.mToothSelfWidthList);
            reviseToothSelfWidth(mBToothWidthWithStartList,mBToothSelfWidthList);
        }else{
            mTToothWidthWithStartList.addAll(key.mToothWidthWithStartList.subList(0,mToothCount));
            mTToothSelfWidthList.addAll(key.mToothSelfWidthList.subList(0,mToothCount));
            reviseToothSelfWidth(mTToothWidthWithStartList,mTToothSelfWidthList);
        }

        // Side 2 also copies every entry to the bottom side; side 3 takes entries mToothCount to
        // 2*mToothCount-1, so its key lists must hold twice the tooth count. Each copy is
        // width-revised on its own.
        if(mSide == 2){
            mBToothWidthWithStartList.addAll(key.mToothWidthWithStartList);
            mBToothSelfWidthList.addAll(key.mToothSelfWidthList);
            reviseToothSelfWidth(mBToothWidthWithStartList,mBToothSelfWidthList);
        }else if(mSide == 3){
            mBToothWidthWithStartList.addAll(key.mToothWidthWithStartList.subList(mToothCount,mToothCount+mToothCount));
            mBToothSelfWidthList.addAll(key.mToothSelfWidthList.subList(mToothCount,mToothCount+mToothCount));
            reviseToothSelfWidth(mBToothWidthWithStartList,mBToothSelfWidthList);
        }

        mToothLevelCount = key.mToothLevelCount;

        // 齿编码字典
        mToothCodeDict.clear();
        // The level-number list becomes the code dictionary searched by getIndexOfCode.
        mToothCodeDict.addAll(key.mToothLevelNumList);

        updateCode(key.mToothLevelCodeList,null);
    }

    /**
     * 修正自身宽度
     * @param mToothWidthWithStartList          定位点
     * @param mToothSelfWidthList               自身宽度
     */
    private void reviseToothSelfWidth(ArrayList<Integer> mToothWidthWithStartList,ArrayList<Integer> mToothSelfWidthList){
        // Caps each tooth's width at the distance to the next tooth's position; when the last pair
        // is capped, the last tooth takes the same width. Example: positions 100, 180, 250 with
        // widths 100, 80, 90 become 80, 70, 70. With fewer than two teeth nothing changes; the
        // width list is changed in place.
        int toothCount = mToothWidthWithStartList.size();
        for(int i=0; i<toothCount-1; i++){
            int sT0 = mToothWidthWithStartList.get(i+1)-mToothWidthWithStartList.get(i);
            if(Math.abs(sT0)<mToothSelfWidthList.get(i)){
                mToothSelfWidthList.set(i,Math.abs(sT0));
                if(i==toothCount-2){
                    mToothSelfWidthList.set(i+1,Math.abs(sT0));
                }
            }
        }
    }

    /**
     * 设置当前绘制的齿编码,并重绘
     */
    public void updateCode(ArrayList<Byte> toothCodeList,final boolean[] isAlters) {
        // Rebuilds both code lists from a flat list laid out per side, keeps the flags for
        // drawAlterLine (null turns the overlay off) and redraws. Needs postKeyData first for
        // mKey, mSide and mToothCount.
        mTToothLevel.clear();
        mBToothLevel.clear();
        // The array itself is kept, not copied; drawAlterLine may replace it with a doubled copy
        // for side 2.
        this.isAlters = isAlters;
        // Category 5 on side 3 expects 2*mToothCount codes interleaved, even positions bottom and
        // odd positions top, e.g. [b0, t0, b1, t1] for two teeth.
        if(mKey.mCategory == 5&&mSide == 3){
            for(int i = 0;i<mToothCount*2;i++){
                if(i%2==1) {
                    mTToothLevel.add(toothCodeList.get(i));
                }else{
                    mBToothLevel.add(toothCodeList.get(i));
                }
            }
        }else if(mSide == 0){
            mTToothLevel.addAll(toothCodeList.subList(0,mToothCount));
        }else if(mSide == 1){
            // Sides 1 and 2 show the same first mToothCount codes on both sides.
            mTToothLevel.addAll(toothCodeList.subList(0,mToothCount));
            mBToothLevel.addAll(toothCodeList.subList(0,mToothCount));
        }else if(mSide == 2){
            mTToothLevel.addAll(toothCodeList.subList(0,mToothCount));
            mBToothLevel.addAll(toothCodeList.subList(0,mToothCount));
        }else if(mSide == 3){
            // Side 3 takes top codes then bottom codes, so the list must hold 2*mToothCount
            // entries or subList throws.
            mTToothLevel.addAll(toothCodeList.subList(0,mToothCount));
            mBToothLevel.addAll(toothCodeList.subList(mToothCount,mToothCount+mToothCount));
        }
        invalidate(); // 刷新界面
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Each draw re-runs init and caculBgPosition, so size changes and new data apply without
        // further calls. The order matters: drawGrid sets mXEndPoint, which drawCutSurface reads,
        // and drawTooth fills the cut-point lists that drawCutSurface and drawAlterLine read.
        checkDataValidity();
        // Cleared once per draw; the level-marker methods append one x per tooth on each drawGrid
        // call.
        mTopLockPX.clear();
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.BLACK);
        init();
        caculBgPosition();
        // The first drawGrid call sets mXEndPoint and the label lists before the teeth are drawn;
        // the later call redraws guides and labels over the bitmap and leaves the hit points
        // onTouchEvent uses.
        canvas.save();
        drawGrid(canvas); // 绘制网格
        canvas.restore();
        drawTooth(canvas);
        // Category 5 keys on side 3 get no cut outline, only the strokes from drawTooth.
        if (!(mKey.mSide==3 && mKey.mCategory==5)) {
            drawCutSurface(canvas);
        }
        canvas.save();
        // The bitmap is drawn inside any clip drawCutSurface set, since the restore here only
        // returns to the state saved after that clip.
        canvas.drawBitmap(mBgBitmap,mSrcRect,mDstRectF,null);
        canvas.restore();
        // Altered-tooth lines appear only in the SINGLE and MULITI states.
        if (mAlterState==ALTER_STATE_SINGLE
                ||mAlterState==ALTER_STATE_MULITI){
            drawAlterLine(canvas);
        }
        //画出直线和方向箭头
        drawGrid(canvas);
        super.onDraw(canvas);
    }

    /**
     * Builds a path along the top cut points, and for some keys back along the bottom ones. It
     * then fills the path, or clips the canvas to its XOR with the key rectangle, and marks each
     * cut point with a green dot. Reads the lists drawTooth just filled and mXEndPoint from
     * drawGrid.
     */
    private void drawCutSurface(Canvas canvas){
        // Keys 510 and 511 get three more top points on one horizontal line: 40 px past the last
        // top point, 20 px before the end point, and at 96% of mXEndPoint. The line sits a fixed
        // per-key value minus half the key width from the centre, below it for side 0 and above
        // otherwise.
        if(mKey.mId==510||mKey.mId==511){
            int yRaw;
            if (mKey.mId==510){
                yRaw = 120 - mKey.mWidth/2;
            }else{
                yRaw = 192 - mKey.mWidth/2;
            }
            float ky = 0;
            if (mKey.mSide==0){
                ky = getYStartPoint() + yRaw/mScaleVertical;
            }else{
                ky = getYStartPoint() - yRaw/mScaleVertical;
            }
            int y = (int)ky;
            Point tp1 = new Point(mCutSurfaceTopPointList.get(mCutSurfaceTopPointList.size()-1).x + 40,y);
            Point bp1 = new Point();
            Point tp2 = new Point((int)(mXEndPoint - mXEndPoint*0.04f),y);
            bp1.x = tp2.x - 20;
            bp1.y = y;
            mCutSurfaceTopPointList.add(tp1);
            mCutSurfaceTopPointList.add(bp1);
            mCutSurfaceTopPointList.add(tp2);
        }
        Path mPath = new Path();
        Paint paint = new Paint();
        // The paint keeps the default FILL style, so the first drawPath below fills the outline;
        // the 8 px width matters only once STROKE is set.
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true);
        Paint paintCut = new Paint();
        paintCut.setColor(Color.GREEN);
        // Start point: category 3 side 0 starts at the first cut x on the lower key edge; category
        // 5 on sides below 2 and category 2 start 10 px left of it, midway between the first top
        // and bottom points; others start 20 px left of it, 5 px above the upper edge.
        if(mKey.mCategory==3&&mKey.mSide==0){
            paint.setColor(Color.rgb(35,31,32));
            mPath.moveTo(mCutSurfaceTopPointList.get(0).x,getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2));
        }else if((mKey.mCategory==5&&mKey.mSide<2)||mKey.mCategory==2){
            paint.setColor(Color.rgb(35,31,32));
            mPath.moveTo(mCutSurfaceTopPointList.get(0).x - 10,(mCutSurfaceTopPointList.get(0).y+mCutSurfaceBottomPointList.get(0).y)/2);

        }else{
            mPath.moveTo(mCutSurfaceTopPointList.get(0).x - 20,getYStartPoint() - mKeyOriganWidth/(mScaleHorizontal*2) - 5);
        }
        // Joins every top point in order, tracing the cut profile.
        for(int s=0; s<mCutSurfaceTopPointList.size(); s++){
            mPath.lineTo(mCutSurfaceTopPointList.get(s).x, mCutSurfaceTopPointList.get(s).y);
        }
        // Category 3 closes with a vertical segment at 98% of mXEndPoint, from the upper to the
        // lower edge for side 0 and the reverse for side 1.
        if(mKey.mCategory==3&&mKey.mSide==0){
            mPath.lineTo(mXEndPoint- mXEndPoint*0.02f, getYStartPoint() - mKeyOriganWidth/(mScaleHorizontal*2));
            mPath.lineTo(mXEndPoint- mXEndPoint*0.02f, getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2));

        }else if(mKey.mCategory==3&&mKey.mSide==1){
            mPath.lineTo(mXEndPoint- mXEndPoint*0.02f, getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2));
            mPath.lineTo(mXEndPoint- mXEndPoint*0.02f, getYStartPoint() - mKeyOriganWidth/(mScaleHorizontal*2));
        }else if((mKey.mCategory==5&&mKey.mSide<2)||mKey.mCategory==2){
            // Category 2 and category 5 on sides below 2 cross the key at 96% of mWidth/10 +
            // mKeyLength, then return through the bottom points in reverse, closing a band between
            // the cut and groove lines.
            if(mKey.mCategory==2||mKey.mSide == 0){
                mPath.lineTo(mWidth/10+mKeyLength-(mWidth/10+mKeyLength)*0.04f, getYStartPoint() - mKeyOriganWidth/(mScaleHorizontal*2));
                mPath.lineTo(mWidth/10+mKeyLength-(mWidth/10+mKeyLength)*0.04f, getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2));
            }else{
                mPath.lineTo(mWidth/10+mKeyLength-(mWidth/10+mKeyLength)*0.04f, getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2));
                mPath.lineTo(mWidth/10+mKeyLength-(mWidth/10+mKeyLength)*0.04f, getYStartPoint() - mKeyOriganWidth/(mScaleHorizontal*2));

            }
            for(int s=mCutSurfaceBottomPointList.size()-1; s>-1; s--){
                mPath.lineTo(mCutSurfaceBottomPointList.get(s).x, mCutSurfaceBottomPointList.get(s).y);
            }
        }else{
            mPath.lineTo(mCutSurfaceTopPointList.get(mCutSurfaceTopPointList.size()-1).x + 30,getYStartPoint() - mKeyOriganWidth/(mScaleHorizontal*2) - 5);
        }
        // 统计未知或不支持的齿编码个数
        int count = 0;
        // Codes 0 and 88 are the ones labelled '?'; when every top tooth has one of them the
        // method draws nothing, not even the dots.
        for (byte a:mTToothLevel) {
            if(a==0||a==88){
                count++;
            }
        }
        if (count==mToothCount) {
            return;
        }
        // Categories 5 and 2 fill the outline in dark grey; the others intersect the canvas clip
        // with the XOR of the outline and the key rectangle, which stays in force for the rest of
        // onDraw.
        if(mKey.mCategory==5||mKey.mCategory==2) {
            canvas.drawPath(mPath, paint);
        }else {
            Path path = new Path();
            path.set(mPath);
            path.op(mDstPath, Path.Op.XOR);
            canvas.clipPath(path);
        }
        // Category 2 and category 5 on sides below 2 stop after dotting every top and bottom
        // point; the rest go on to stroke the outline.
        if((mKey.mCategory==5&&mKey.mSide<2)||mKey.mCategory==2){
            for(int s=0; s<mCutSurfaceTopPointList.size(); s++)
                canvas.drawCircle(mCutSurfaceTopPointList.get(s).x, mCutSurfaceTopPointList.get(s).y, 3, paintCut);
            for(int s=mCutSurfaceBottomPointList.size()-1; s>-1; s--){
                canvas.drawCircle(mCutSurfaceBottomPointList.get(s).x, mCutSurfaceBottomPointList.get(s).y, 3, paintCut);
            }
            return;
        }
        // The top outline is stroked dark, then the path is reset for the bottom outline.
        paint.setColor(Color.rgb(35,31,32));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, paint);
        mPath.reset();
        for(int s=0; s<mCutSurfaceTopPointList.size(); s++)
            canvas.drawCircle(mCutSurfaceTopPointList.get(s).x, mCutSurfaceTopPointList.get(s).y, 3, paintCut);
        // Without bottom cut points the method ends here.
        if(mCutSurfaceBottomPointList.isEmpty()) return;
        // The bottom outline mirrors the top one: from 20 px left of the first bottom point, 5 px
        // below the lower edge, through each bottom point, to 30 px past the last.
        mPath.moveTo(mCutSurfaceBottomPointList.get(0).x - 20,getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2) + 5);
        for (Point point: mCutSurfaceBottomPointList) {
            mPath.lineTo(point.x, point.y);
            canvas.drawCircle(point.x, point.y, 3, paintCut);
        }
        mPath.lineTo(mCutSurfaceBottomPointList.get(mCutSurfaceBottomPointList.size()-1).x + 30,getYStartPoint() + mKeyOriganWidth/(mScaleHorizontal*2) + 5);
        // Category 5 strokes it dark; the others instead narrow the clip with its XOR against the
        // key rectangle. Both then stroke it in black below.
        if(mKey.mCategory==5) {
            canvas.drawPath(mPath, paint);
        }else {
            Path path = new Path();
            path.set(mPath);
            path.op(mDstPath, Path.Op.XOR);
            canvas.clipPath(path);
        }
        // reset clears the style set earlier, so width, antialiasing and style are set again.
        paint.reset();
        paint.setColor(Color.BLACK);

        paint.setStrokeWidth(8);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, paint);
        for (Point point: mCutSurfaceBottomPointList) {
            canvas.drawCircle(point.x, point.y, 3, paintCut);
        }
    }

    /**
     * Per-tooth altered flags from updateCode: entries below mToothCount are top teeth, the rest
     * bottom teeth; null means no overlay.
     */
    private boolean[] isAlters;
    /**
     * Highlights each altered tooth in green by redrawing its flat cut and adjoining ramps.
     * drawTopTooth and drawBottomTooth add four points per tooth (flat start, flat end, ramp
     * start, ramp end) and two for the last tooth. For keys whose lists hold just these points,
     * tooth i's flat is points 4i→4i+1, the ramp in starts at 4i-2 and the ramp out ends at
     * 4(i+1). Example: tooth 2 draws 6→8, 8→9 and 9→12.
     */
    private void drawAlterLine(Canvas mCanvas){
        boolean isAlter = false;
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        if(isAlters==null){
            return;
        }
        // For side 2 a one-per-tooth flag array is widened to two equal halves so bottom teeth
        // mirror the top, e.g. [true, false] becomes [true, false, true, false]; the wider array
        // replaces the field, so later draws skip this.
        if(mSide == 2 && isAlters.length == mToothCount){
            boolean[] newIsAlter = new boolean[isAlters.length*2];
            for(int i=0; i<isAlters.length; i++){
                newIsAlter[i] = isAlters[i];
                newIsAlter[mToothCount+i] = isAlters[i];
            }
            isAlters = newIsAlter;
        }
        for(int i=0; i<isAlters.length; i++){
            isAlter = isAlters[i];
            if(isAlter) {
                if(i<mToothCount) {
                    // The first tooth has no ramp in: its flat 0→1 and ramp out 1→3 are drawn.
                    if(i==0) {
                        TankApp.d("画修正线------>" + i);
                        mCanvas.drawLine(mCutSurfaceTopPointList.get(0).x, mCutSurfaceTopPointList.get(0).y, mCutSurfaceTopPointList.get(1).x, mCutSurfaceTopPointList.get(1).y, paint);
                        mCanvas.drawLine(mCutSurfaceTopPointList.get(1).x, mCutSurfaceTopPointList.get(1).y, mCutSurfaceTopPointList.get(3).x, mCutSurfaceTopPointList.get(3).y, paint);
                    }else if(i==(mToothCount-1)){
                        // The last tooth has no ramp out, e.g. with 5 teeth it draws 14→16 and
                        // 16→17.
                        mCanvas.drawLine(mCutSurfaceTopPointList.get((mToothCount-1)*4-2).x, mCutSurfaceTopPointList.get((mToothCount-1)*4-2).y, mCutSurfaceTopPointList.get((mToothCount-1)*4).x, mCutSurfaceTopPointList.get((mToothCount-1)*4).y, paint);
                        mCanvas.drawLine(mCutSurfaceTopPointList.get((mToothCount-1)*4).x, mCutSurfaceTopPointList.get((mToothCount-1)*4).y, mCutSurfaceTopPointList.get((mToothCount-1)*4+1).x, mCutSurfaceTopPointList.get((mToothCount-1)*4+1).y, paint);
                    }else {
                        mCanvas.drawLine(mCutSurfaceTopPointList.get(i * 4 - 2).x, mCutSurfaceTopPointList.get(i * 4 - 2).y, mCutSurfaceTopPointList.get(i * 4).x, mCutSurfaceTopPointList.get(i * 4).y, paint);
                        mCanvas.drawLine(mCutSurfaceTopPointList.get(i * 4).x, mCutSurfaceTopPointList.get(i * 4).y, mCutSurfaceTopPointList.get(i * 4 + 1).x, mCutSurfaceTopPointList.get(i * 4 + 1).y, paint);
                        mCanvas.drawLine(mCutSurfaceTopPointList.get(i * 4 + 1).x, mCutSurfaceTopPointList.get(i * 4 + 1).y, mCutSurfaceTopPointList.get((i + 1) * 4).x, mCutSurfaceTopPointList.get((i + 1) * 4).y, paint);
                    }
                }else{
                    // Bottom flags use the same layout on the bottom list after subtracting
                    // mToothCount.
                    if((i-mToothCount)==0){
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get(0).x, mCutSurfaceBottomPointList.get(0).y, mCutSurfaceBottomPointList.get(1).x, mCutSurfaceBottomPointList.get(1).y, paint);
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get(1).x, mCutSurfaceBottomPointList.get(1).y, mCutSurfaceBottomPointList.get(3).x, mCutSurfaceBottomPointList.get(3).y, paint);
                    }else if((i-mToothCount)==(mToothCount-1)){
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get((mToothCount-1)*4-2).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4-2).y, mCutSurfaceBottomPointList.get((mToothCount-1)*4).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4).y, paint);
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get((mToothCount-1)*4).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4).y, mCutSurfaceBottomPointList.get((mToothCount-1)*4+1).x, mCutSurfaceBottomPointList.get((mToothCount-1)*4+1).y, paint);
                    }else {
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get((i-mToothCount)*4 - 2).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4 - 2).y, mCutSurfaceBottomPointList.get((i-mToothCount)*4).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4).y, paint);
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get((i-mToothCount)*4).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4).y, mCutSurfaceBottomPointList.get((i-mToothCount)*4 + 1).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4 + 1).y, paint);
                        mCanvas.drawLine(mCutSurfaceBottomPointList.get((i-mToothCount)*4 +1).x, mCutSurfaceBottomPointList.get((i-mToothCount)*4 +1).y, mCutSurfaceBottomPointList.get((i-mToothCount + 1)*4).x, mCutSurfaceBottomPointList.get((i-mToothCount + 1)*4).y, paint);
                    }
                }
            }
        }
    }

    /**
     * @param canvas 画布
     *               沿着纵向画齿,先画顶层，再画底层
     */
    private void drawTooth(Canvas canvas) {
        // Both cut-point lists are cleared so they hold only this frame's cuts.
        mCutSurfaceBottomPointList.clear();
        mCutSurfaceTopPointList.clear();
        // Category 5 side 1 keeps its teeth on the bottom lists, so it draws the bottom profile
        // instead of the top; sides 2 and 3 draw both.
        if(!(mKey.mCategory==5&&mKey.mSide==1)){
            drawTopTooth(canvas);
        }else{
            drawBottomTooth(canvas);
        }
        if(mSide == 2||mSide == 3){
            drawBottomTooth(canvas);
        }
    }

    /**
     * Draws the top profile as flats at each tooth's level joined by ramps, recording segment end
     * points in the cut-point lists. A flat is centred on its tooth position, e.g. origin 200,
     * position 400, width 80 and scale 4 give 290 to 310. Direction 1 measures positions back from
     * mKeyOriganLength.
     */
    private void drawTopTooth(Canvas canvas){

        // Groove width in canvas pixels, the offset of the second line drawn for category 5 keys
        // on sides below 2.
        float groveWidth = mKey.mGroove /mScaleVertical;
        float Y = getYStartPoint() -mKeyWidth/2;
        float left1 = mXStartPoint;
        // 原始数值
        float temLeft = mTToothWidthWithStartList.get(0);
        if(mDirection == 1){
            temLeft = mKeyOriganLength - temLeft;
        }
        float left2 = (float)(left1 +
                temLeft/mScaleHorizontal
                - mTToothSelfWidthList.get(0)/mScaleHorizontal);
        log("draw pre: ("+left1+","+Y+")-->("+left2+","+Y+")");
        // left2 is the position minus a full width; adding half a width back gives the centred
        // flat start, and a zero or negative width leaves it at left2.
        left1 = left2 + mTToothSelfWidthList.get(0)/2/mScaleHorizontal;
        if(!(left1>left2)){
            left1 = left2;
        }
        float Y2 = 0;
        // Codes missing from the dictionary fall back to level 0; the level height is subtracted
        // from the centre line, except category 3 side 0, which adds it and draws below the
        // centre.
        int index = getIndexOfCode(mToothCodeDict, mTToothLevel.get(0));
        Y2 = getYStartPoint() - mKey.getAAxisHeightWithMiddle(index)/mScaleVertical;
        if(mKey.mCategory==3&&mKey.mSide==0){
            Y2 = getYStartPoint() + mKey.getAAxisHeightWithMiddle(index)/mScaleVertical;
        }
        log("draw pre: ("+left2+","+Y+")-->("+left1+","+Y2+")");

        // Y1 holds the current tooth's depth and Y2 the next one's; both start at tooth 0's depth,
        // so each flat is horizontal.
        float Y1 = Y2;
        float left11 = 0;
        for (int i = 0; i < mToothCount; i++) {
            float wT = mTToothSelfWidthList.get(i)/mScaleHorizontal;
            left11 = left1 + wT;
            log("draw l1: ("+left1+","+Y1+")-->("+left11+","+Y2+")");
            canvas.drawLine(left1, Y1, left11, Y2, mMainLinePaint);
            Point pt1 = new Point((int)left1,(int)Y1);
            Point pt2 = new Point((int)left11,(int)Y2);
            // Key 32769 gets an extra point pair at the origin, half a groove width above and
            // below the first depth.
            if (mKey.mId==32769&&i==0){
                //第一个点为弯笛第一个点
                float p = groveWidth/2;
                Point pg1 = new Point(mXStartPoint, (int) (Y1 - p));
                Point pg2 = new Point(mXStartPoint, (int) (Y1 + p));
                mCutSurfaceTopPointList.add(pg1);
                mCutSurfaceBottomPointList.add(pg2);
            }
            mCutSurfaceTopPointList.add(pt1);
            mCutSurfaceTopPointList.add(pt2);
            // Category 5 on sides below 2 also draws each segment one groove width lower and
            // stores it in the bottom list, giving drawCutSurface the band's second edge.
            if(mKey.mCategory==5&&mKey.mSide<2){
                float grooveY1 = Y1 + groveWidth;
                float grooveY2 = Y2 + groveWidth;
                canvas.drawLine(left1, grooveY1, left11, grooveY2, mMainLinePaint);
                Point pt1b = new Point((int)left1, (int)grooveY1);
                Point pt2b = new Point((int)left11, (int)grooveY2);
                mCutSurfaceBottomPointList.add(pt1b);
                mCutSurfaceBottomPointList.add(pt2b);
            }
            // left1 moves to the next tooth's centred flat start; for the last tooth the value set
            // here is replaced by left11 further down.
            if (i < mToothCount - 1) {
                float tem = mTToothWidthWithStartList.get(i + 1);
                if(mDirection ==1){
                    tem = mKeyOriganLength - tem;
                }
                left1 = mXStartPoint + (float)(tem*1.0/mScaleHorizontal)
                        - mTToothSelfWidthList.get(i + 1)/mScaleHorizontal/2; // 下次画线的起始位置
            } else {
                left2 = mTToothWidthWithStartList.get(i);
                if(mDirection ==1){
                    left2 = mKeyOriganLength - left2;
                }
                left1 = mXStartPoint + left2/mScaleHorizontal + wT;
            }
            // The last tooth has no next code, so level 0 only fills Y2 and no ramp follows.
            int index2 = 0;
            if (i < mToothCount - 1) {
                index2 = getIndexOfCode(mToothCodeDict, mTToothLevel.get(i + 1));
            }


            Y2 = getYStartPoint() - mKey.getAAxisHeightWithMiddle(index2)/mScaleVertical;
            if(mKey.mCategory==3&&mKey.mSide==0){
                Y2 = getYStartPoint() + mKey.getAAxisHeightWithMiddle(index2)/mScaleVertical;
            }

            log("draw l2: ("+left11+","+Y1+")-->("+left1+","+Y2+")");
            if (i == mToothCount - 1) {
                // 最后一条实线的结尾应该为自身宽度的末端
                left1 = left11;
            }
            // Ramp from this flat's end to the next flat's start, adding two more points so each
            // tooth but the last contributes four; Y1 then takes the next depth.
            if (i != mToothCount - 1) {
                canvas.drawLine(left11, Y1, left1, Y2, mMainLinePaint);
                Point pt3 = new Point((int)left11,(int)Y1);
                Point pt4 = new Point((int)left1,(int)Y2);
                mCutSurfaceTopPointList.add(pt3);
                mCutSurfaceTopPointList.add(pt4);
                if(mKey.mCategory==5&&mKey.mSide<2){
                    float grooveY1 = Y1 + groveWidth;
                    float grooveY2 = Y2 + groveWidth;
                    canvas.drawLine(left11, grooveY1, left1, grooveY2, mMainLinePaint);
                    Point pt3b = new Point((int)left11,(int)grooveY1);
                    Point pt4b = new Point((int)left1,(int)grooveY2);
                    mCutSurfaceBottomPointList.add(pt3b);
                    mCutSurfaceBottomPointList.add(pt4b);
                }
                Y1 = Y2;
            }

        }
    }
    /**
     * Bottom counterpart of drawTopTooth: depths from getBAxisHeightWithMiddle are added to the
     * centre line, and the groove copy sits one groove width higher. For category 5 on sides below
     * 2 the flat points go to the top list and the groove points to the bottom list, giving
     * drawCutSurface the same split as the top profile.
     */
    private void drawBottomTooth(Canvas canvas){
        float grooveWidth = mKey.mGroove /mScaleVertical;
        float Y = getYStartPoint() + mKeyWidth/2;
        float left1 = mXStartPoint;

        // 原始数值
        float temLeft = mBToothWidthWithStartList.get(0);
        if(mDirection == 1){
            temLeft = mKeyOriganLength - temLeft;
        }
        float left2 = (float)(left1 +
                temLeft/mScaleHorizontal
                - mBToothSelfWidthList.get(0)/mScaleHorizontal);
        log("draw pre: ("+left1+","+Y+")-->("+left2+","+Y+")");
        left1 = left2 + mBToothSelfWidthList.get(0)/2/mScaleHorizontal;
        if(!(left1>left2)){
            left1 = left2;
        }
        float Y2 = 0;
        int index = getIndexOfCode(mToothCodeDict, mBToothLevel.get(0));
        Y2 = getYStartPoint() + mKey.getBAxisHeightWithMiddle(index)/mScaleVertical;
        log("draw pre: ("+left2+","+Y+")-->("+left1+","+Y2+")");

        float Y1 = Y2;
        float left11 = 0;
        for (int i = 0; i < mToothCount; i++) {
            float wB = mBToothSelfWidthList.get(i)/mScaleHorizontal;
            left11 = left1 + wB;
            log("draw l1: ("+left1+","+Y1+")-->("+left11+","+Y2+")");
            canvas.drawLine(left1, Y1, left11, Y2, mMainLinePaint);

            Point pt1 = new Point((int)left1, (int)Y1);
            Point pt2 = new Point((int)left11, (int)Y2);
            if(mKey.mCategory==5&&mKey.mSide<2){
                mCutSurfaceTopPointList.add(pt1);
                mCutSurfaceTopPointList.add(pt2);
            }else {
                mCutSurfaceBottomPointList.add(pt1);
                mCutSurfaceBottomPointList.add(pt2);
            }
            if(mKey.mCategory==5&&mKey.mSide<2){
                float grooveY1 = Y1 - grooveWidth;
                float grooveY2 = Y2 - grooveWidth;
                canvas.drawLine(left1, grooveY1, left11, grooveY2, mMainLinePaint);
                Point pt1b = new Point((int)left1, (int)grooveY1);
                Point pt2b = new Point((int)left11, (int)grooveY2);
                mCutSurfaceBottomPointList.add(pt1b);
                mCutSurfaceBottomPointList.add(pt2b);
            }
            if (i < mToothCount - 1) {
                float tem = mBToothWidthWithStartList.get(i + 1);
                if(mDirection ==1){
                    tem = mKeyOriganLength - tem;
                }
                left1 = mXStartPoint + (float)(tem*1.0/mScaleHorizontal)
                        - mBToothSelfWidthList.get(i + 1)/mScaleHorizontal/2; // 下次画线的起始位置
            } else {
                left2 = mBToothWidthWithStartList.get(i);
                if(mDirection ==1){
                    left2 = mKeyOriganLength - left2;
                }
                left1 = mXStartPoint + left2/mScaleHorizontal + wB;
            }
            int index2 = 0;
            if (i < mToothCount - 1) {
                index2 = getIndexOfCode(mToothCodeDict, mBToothLevel.get(i + 1));
            }
            Y2 = getYStartPoint() + mKey.getBAxisHeightWithMiddle(index2)/mScaleVertical;

            log("draw l2: ("+left11+","+Y1+")-->("+left1+","+Y2+")");
            if (i == mToothCount - 1) {
                // 最后一条线的结尾应该为自身宽度的右部
                left1 = left11;

            }
            if (i != mToothCount - 1) {
                canvas.drawLine(left11, Y1, left1, Y2, mMainLinePaint);
                Point pt3 = new Point((int)left11, (int)Y1);
                Point pt4 = new Point((int)left1, (int)Y2);
                if(mKey.mCategory==5){
                    mCutSurfaceTopPointList.add(pt3);
                    mCutSurfaceTopPointList.add(pt4);
                }else {
                    mCutSurfaceBottomPointList.add(pt3);
                    mCutSurfaceBottomPointList.add(pt4);
                }
                if(mKey.mCategory==5&&mKey.mSide<2){
                    float grooveY1 = Y1 - grooveWidth;
                    float grooveY2 = Y2 - grooveWidth;
                    canvas.drawLine(left11, grooveY1, left1, grooveY2, mMainLinePaint);
                    Point pt3b = new Point((int)left11, (int)grooveY1);
                    Point pt4b = new Point((int)left1, (int)grooveY2);
                    mCutSurfaceBottomPointList.add(pt3b);
                    mCutSurfaceBottomPointList.add(pt4b);
                }
                Y1 = Y2;
            }
        }
    }

    /**
     * @param canvas 画布
     *               绘制习匙方向线
     */
    private void drawGrid(Canvas canvas) {
        //取顶层和底层齿位置的最大值
        int topSize= mTToothWidthWithStartList.size();
        // An empty side counts as 0, since Collections.max throws on an empty list.
        float maxTop = topSize==0?0:Collections.max(mTToothWidthWithStartList);
        int bottomSize= mBToothWidthWithStartList.size();
        float maxBottom = bottomSize==0?0:Collections.max(mBToothWidthWithStartList);
        float left = mXStartPoint;
        // Top and bottom of the drawn key image, where the direction marker line runs.
        float middle = getYStartPoint()- (float)(mKeyWidth*0.5);
        float middle2 = getYStartPoint() + (float)(mKeyWidth*0.5);
        // mXEndPoint marks the far end of the tooth span in both directions.
        mXEndPoint = left+Math.max(maxTop,maxBottom)/mScaleHorizontal;
        // For direction 1 the reference edge moves to mXEndPoint, matching the mirrored tooth
        // positions.
        if(mDirection == 1){
            left = mXEndPoint;
        }
        //下面是画方向线
        Path mPath = new Path();
        // The width dimension spans mWidth converted to canvas pixels around half the view height,
        // e.g. 1000 units at scale 4 gives 125 px either side.
        float MarginTop = mHeight/2-mKey.mWidth/mScaleHorizontal/2;
        float MarginBottom = mHeight/2+mKey.mWidth/mScaleHorizontal/2;
        float l,r;
        // For direction 0 the ticks run mWidth/40 either side of the reference edge; for direction
        // 1 they start at the image's left edge and are mWidth/20 wide, so the dimension line is
        // at l + mWidth/40 in both cases.
        l = left -mWidth/40;
        r = left + mWidth/40;
        Paint.FontMetrics fontMetrics = mBaseTextPaint.getFontMetrics();
        // heightText is the gap, 1.5 text heights each side of the centre, left open for the width
        // value; baseText, (bottom + ascent)/2, offsets the rotated text's pivot and baseline from
        // the centre.
        float heightText = (fontMetrics.bottom - fontMetrics.ascent)*1.5f;
        float baseText = (fontMetrics.bottom - fontMetrics.ascent)/2+fontMetrics.ascent;
        if(mDirection == 1){
            r = (mWidth-mKeyLength)/2+mWidth/20;
            l = (mWidth-mKeyLength)/2;
        }
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Two chevrons 10 px deep cap the dimension line, pointing up at the upper edge and down
        // at the lower edge.
        mPath.moveTo(l+10,MarginTop+10);
        mPath.lineTo(l+mWidth/40,MarginTop);
        mPath.lineTo(r-10,MarginTop+10);
        canvas.drawPath(mPath,paint);
        mPath.reset();
        mPath.moveTo(l+10,MarginBottom-10);
        mPath.lineTo(l+mWidth/40,MarginBottom);
        mPath.lineTo(r-10,MarginBottom-10);
        canvas.drawPath(mPath,paint);
        mPath.reset();

        canvas.drawLine(l, MarginTop, r, MarginTop, mDirectionLinePaint);
        // The vertical dimension line is split around the text gap.
        canvas.drawLine(l+mWidth/40, MarginTop, l+mWidth/40, mHeight/2- heightText, mDirectionLinePaint);
        canvas.drawLine(l+mWidth/40, mHeight/2+heightText, l+mWidth/40, MarginBottom, mDirectionLinePaint);
        canvas.drawLine(l, MarginBottom, r, MarginBottom, mDirectionLinePaint);

        // Rotating -90 degrees about the anchor and back makes the width value read vertically
        // without affecting later drawing.
        canvas.rotate(-90,l+mWidth/40,mHeight/2-baseText);
        canvas.drawText(""+mKey.mWidth,l+mWidth/40 ,mHeight/2-baseText ,mBaseTextPaint);
        canvas.rotate(90,l+mWidth/40,mHeight/2-baseText);
        // A small triangle at the image's top edge points from the reference edge into the key,
        // leftwards for direction 1 and rightwards otherwise, with a vertical line at the edge.
        // For direction 0 that line skips the span the dimension line covers.
        if(mDirection == 1){
            float arrowLeft = left - 5;
            mPath.moveTo(arrowLeft,middle);
            mPath.lineTo(left-30,middle+10);
            mPath.lineTo(arrowLeft,middle+20);
            mPath.lineTo(arrowLeft,middle);
            canvas.drawLine(left, middle, left, middle2, mDirectionLinePaint);
        }else{
            float arrowLeft = left + 5;
            mPath.moveTo(arrowLeft,middle);
            mPath.lineTo(left+30,middle+10);
            mPath.lineTo(arrowLeft,middle+20);
            mPath.lineTo(arrowLeft,middle);
            canvas.drawLine(left, middle, left, MarginTop, mDirectionLinePaint);
            canvas.drawLine(left, MarginBottom, left, middle2, mDirectionLinePaint);
        }
        canvas.drawPath(mPath,mDirectionLinePaint);
        //下面是画基线
        mANumberP = null;
        mBNumberP = null;
        if(mKey.mCategory == 5&&mKey.mSide == 1){
            mBNumberP = new ArrayList<>();
            drawBottomBaseLine(canvas);
            drawBottomLevelBaseLine(canvas);
        }else{
            mANumberP = new ArrayList<>();
            drawTopBaseLine(canvas);
            drawTopLevelBaseLine(canvas);
        }
        if(mSide == 2||mSide == 3) {
            mBNumberP = new ArrayList<>();
            drawBottomBaseLine(canvas);
            drawBottomLevelBaseLine(canvas);
        }
    }

    /**
     * One horizontal line per level across the span of top tooth positions, at that level's
     * top-side height above the centre line (below it for category 3 side 0 in direction 1).
     */
    private void drawTopBaseLine(Canvas canvas){
        float X1;
        float Y1;
        float X2;
        float Y2;

        // 取最长和最短的齿数据x值
        int max = Collections.max(mTToothWidthWithStartList);
        // The top list must be non-empty, as Collections.min and max throw on an empty list.
        int min = Collections.min(mTToothWidthWithStartList);

        X1 = max/mScaleHorizontal;
        X2 = min/mScaleHorizontal;
        for (int i = 0; i < mToothLevelCount; i++) {
            Y1 = mKey.getAAxisHeightWithMiddle(i)/mScaleVertical; // 将实际高度转换为画布上的高度数值
            Y2 = mKey.getAAxisHeightWithMiddle(i)/mScaleVertical; // 将实际高度转换为画布上的高度数值
            // Direction 1 measures the span back from mXEndPoint, mirroring it like the tooth
            // positions.
            if(mDirection==0){
                canvas.drawLine(mXStartPoint + X2, getYStartPoint() - Y1,
                        mXStartPoint + X1, getYStartPoint() - Y2, mBaseLinePaint);
            }else{
                if(mKey.mCategory==3&&mKey.mSide==0){
                    canvas.drawLine(mXEndPoint - X1, getYStartPoint() + Y1,
                            mXEndPoint - X2, getYStartPoint() + Y2, mBaseLinePaint);
                }else{
                    canvas.drawLine(mXEndPoint - X1, getYStartPoint() - Y1,
                            mXEndPoint - X2, getYStartPoint() - Y2, mBaseLinePaint);
                }
            }

        }

    }

    /**
     * 习匙头顶部层级标记
     * @param canvas //画布
     */
    private void drawTopLevelBaseLine(Canvas canvas){
        // 取首末两个高度等级中较小的高度，转换为画布上的高度数值
        float Y1 = Math.min(mKey.getAAxisHeightWithMiddle(0)/mScaleVertical,
                mKey.getAAxisHeightWithMiddle(mToothLevelCount-1)/mScaleVertical);
        // For each tooth this draws a tick from the smaller outer level to just above the upper
        // key edge, the code label, and above that a rotated "number:position" label whose anchor
        // becomes the tooth's hit point.
        for (int i = 0; i < mToothCount; i++) {
            float tem = mTToothWidthWithStartList.get(i);
            if(mDirection == 1){
                tem = mKeyOriganLength - tem;
            }
            float left = (float)(tem*1.0/mScaleHorizontal) + mXStartPoint;
            // 3% of the view height above the upper key edge, taken around half the view height,
            // e.g. height 1000 and 1000 units at scale 4 give 375 - 30 = 345.
            float top = (mHeight -mKey.mWidth/mScaleHorizontal)/2 - mHeight*0.03f;

            log(" base line x["+i+"]: "+left);
            // Category 3 side 0 starts its tick at level 0 below the centre instead.
            if(mKey.mCategory==3&&mKey.mSide==0){
                Y1 = mKey.getAAxisHeightWithMiddle(0)/mScaleVertical;
                canvas.drawLine(left, getYStartPoint() + Y1, left, top, mBaseLinePaint);
            }else {
                canvas.drawLine(left, getYStartPoint() - Y1, left, top, mBaseLinePaint);
            }

            byte c = mTToothLevel.get(i);
            // Codes 0 and 88 show as '?'; others draw as the character (char) c.
            if(c!=0&&c!=88) {
                // Category 5 side 3 highlights a top label, in the WRITE, SINGLE or MULITI states,
                // only when the write index is odd and i is half of it, e.g. index 5 highlights
                // tooth 2.
                if(mKey.mCategory == 5&&mKey.mSide == 3){
                    if(mWriteIndex%2==1) {
                        if (mAlterState==ALTER_STATE_WRITE
                                ||mAlterState==ALTER_STATE_SINGLE
                                ||mAlterState==ALTER_STATE_MULITI){
                            if(i==mWriteIndex/2){
                                canvas.drawText("" + (char) c,left,top-mHeight/2*0.05f,mIndexTextPaint);
                            }else{
                                canvas.drawText("" + (char) c,left,top-mHeight/2*0.05f,mBaseTextPaint);
                            }
                        }else {
                            canvas.drawText("" + (char) c, left, top - mHeight / 2 * 0.05f, mBaseTextPaint);
                        }
                    }else{
                        canvas.drawText("" + (char) c,left,top-mHeight/2*0.05f,mBaseTextPaint);
                    }
                }else {
                    // Other keys highlight i == mWriteIndex in those states, except category 5
                    // keys on sides other than 0, which use the normal paint.
                    if (i == mWriteIndex) {
                        if (mAlterState==ALTER_STATE_WRITE
                                ||mAlterState==ALTER_STATE_SINGLE
                                ||mAlterState==ALTER_STATE_MULITI){
                            if(!(mKey.mCategory==5&&mKey.mSide != 0)){
                                canvas.drawText("" + (char) c,left,top-mHeight/2*0.05f,mIndexTextPaint);
                            }else{
                                canvas.drawText("" + (char) c,left,top-mHeight/2*0.05f,mBaseTextPaint);
                            }
                        }else {
                            canvas.drawText("" + (char) c, left, top - mHeight / 2 * 0.05f, mBaseTextPaint);
                        }
                    } else {
                        canvas.drawText("" + (char) c, left, top - mHeight / 2 * 0.05f, mBaseTextPaint);
                    }
                }
            }else{
                // The '?' labels follow the same highlight rules.
                if(mKey.mCategory == 5&&mKey.mSide == 3){
                    if(mWriteIndex%2==1) {
                        if (mAlterState==ALTER_STATE_WRITE
                                ||mAlterState==ALTER_STATE_SINGLE
                                ||mAlterState==ALTER_STATE_MULITI){
                            if(i==mWriteIndex/2){
                                canvas.drawText("?",left,top-mHeight/2*0.05f,mIndexTextPaint);
                            }else{
                                canvas.drawText("?",left,top-mHeight/2*0.05f,mBaseTextPaint);
                            }
                        }else {
                            canvas.drawText("?", left, top - mHeight / 2 * 0.05f, mBaseTextPaint);
                        }
                    }else{
                        canvas.drawText("?",left,top-mHeight/2*0.05f,mBaseTextPaint);
                    }
                }else {
                    if (i == mWriteIndex) {
                        if (mAlterState==ALTER_STATE_WRITE
                                ||mAlterState==ALTER_STATE_SINGLE
                                ||mAlterState==ALTER_STATE_MULITI){
                            if(!(mKey.mCategory==5&&mKey.mSide != 0)){
                                canvas.drawText("?",left,top-mHeight/2*0.05f,mIndexTextPaint);
                            }else{
                                canvas.drawText("?",left,top-mHeight/2*0.05f,mBaseTextPaint);
                            }
                        }else {
                            canvas.drawText("?", left, top - mHeight / 2 * 0.05f, mBaseTextPaint);
                        }
                    } else {
                        canvas.drawText("?", left, top - mHeight / 2 * 0.05f, mBaseTextPaint);
                    }
                }
            }
            // The number label goes higher still: up by 5% of half the height plus the ascent,
            // which is negative.
            top = top-mHeight/2*0.05f +mFMBaseText.ascent;
            canvas.rotate(-90,left,top+mFMBaseLine.ascent/2);
            canvas.drawText(i+1+":"+mTToothWidthWithStartList.get(i),left,top,mBaseLinePaint);
            canvas.rotate(90,left,top+mFMBaseLine.ascent/2);
            // The hit point is the number label's anchor; onTouchEvent tests a box around it.
            Point pt = new Point((int)left,(int)top);
            if (mANumberP != null) {
                mANumberP.add(pt);
            }
            mTopLockPX.add(left);
        }
    }

    /**
     * Bottom counterpart of drawTopBaseLine: one line per bottom-side level, below the centre
     * line, mirrored the same way for direction 1; the bottom list must be non-empty.
     */
    private void drawBottomBaseLine(Canvas canvas){
        float X1;
        float Y1;
        float X2;
        float Y2;

        // 取最长和最短的齿数据x值
        int max = Collections.max(mBToothWidthWithStartList);
        int min = Collections.min(mBToothWidthWithStartList);
        X1 = max/mScaleHorizontal;
        X2 = min/mScaleHorizontal;
        for (int i = 0; i < mToothLevelCount; i++) {
            Y1 = mKey.getBAxisHeightWithMiddle(i)/mScaleVertical; // 将实际高度转换为画布上的高度数值
            Y2 = mKey.getBAxisHeightWithMiddle(i)/mScaleVertical; // 将实际高度转换为画布上的高度数值
            if(mDirection==0){
                canvas.drawLine(mXStartPoint + X2, getYStartPoint() + Y1,
                        mXStartPoint + X1, getYStartPoint() + Y2, mBaseLinePaint);
            }else{
                canvas.drawLine(mXEndPoint - X1, getYStartPoint() + Y1,
                        mXEndPoint - X2, getYStartPoint() + Y2, mBaseLinePaint);
            }
        }

    }
    /**
     * 习匙头底部层级标记
     * @param canvas //画布
     */
    private void drawBottomLevelBaseLine(Canvas canvas){
        // 取首末两个高度等级中较小的高度，转换为画布上的高度数值
        float Y0 = Math.min(mKey.getBAxisHeightWithMiddle(0)/mScaleVertical,
                mKey.getBAxisHeightWithMiddle(mToothLevelCount-1)/mScaleVertical);
        Paint.FontMetrics m = mBaseTextPaint.getFontMetrics();
        // Half the full text height (bottom - top) of the code-label paint, used to push bottom
        // labels below their ticks.
        float d= (m.bottom-m.top)/2;
        // For each bottom tooth: a tick from the smaller outer level down to 3% of the view height
        // under the lower key edge, then the code label 5% of half the height plus d lower; no
        // number label is drawn here.
        for (int i = 0; i < mToothCount; i++) {
            float tem = mBToothWidthWithStartList.get(i);
            if(mDirection == 1){
                tem = mKeyOriganLength - tem;
            }
            float left = (float)(tem*1.0/mScaleHorizontal) + mXStartPoint;
            log(" base line x["+i+"]: "+left);
            float top = mHeight/2+mKey.mWidth/(mScaleHorizontal*2) +mHeight*0.03f;
            canvas.drawLine(left, getYStartPoint() + Y0, left, top, mBaseLinePaint);
            byte relCode = mBToothLevel.get(i);
            // Bottom tick x values join the top ones in the same list.
            mTopLockPX.add(left);
            top = top +mHeight/2*0.05f+d;
            byte c = relCode;
            // Side 2 shares its codes with the top, so bottom labels are skipped, yet the hit
            // point below is still added.
            if (mKey.mSide!=2) {
                if (c != 0 && c != 88) {
                    // Category 5 side 3 bottom labels take the even indexes, e.g. index 4
                    // highlights tooth 2.
                    if(mKey.mCategory == 5&&mKey.mSide == 3){
                        if(mWriteIndex%2==0) {
                            if (mAlterState==ALTER_STATE_WRITE
                                    ||mAlterState==ALTER_STATE_SINGLE
                                    ||mAlterState==ALTER_STATE_MULITI){
                                if(i==mWriteIndex/2){
                                    canvas.drawText("" + (char) c,left,top ,mIndexTextPaint);
                                }else{
                                    canvas.drawText("" + (char) c,left,top ,mBaseTextPaint);
                                }
                            }else {
                                canvas.drawText("" + (char) c, left, top , mBaseTextPaint);
                            }
                        }else{
                            canvas.drawText("" + (char) c,left,top ,mBaseTextPaint);
                        }
                    }else {
                        // Category 5 side 1 keeps its codes on the bottom, so the index maps
                        // directly; otherwise the bottom tooth matches mWriteIndex - mToothCount,
                        // e.g. 5 teeth and index 7 highlight tooth 2, never for category 5.
                        if (mKey.mCategory == 5 && mKey.mSide == 1 && i == mWriteIndex) {
                            if (mAlterState==ALTER_STATE_WRITE
                                    ||mAlterState==ALTER_STATE_SINGLE
                                    ||mAlterState==ALTER_STATE_MULITI){
                                canvas.drawText("" + (char) c, left, top , mIndexTextPaint);
                            }else {
                                canvas.drawText("" + (char) c, left, top , mBaseTextPaint);
                            }
                        }else{
                            if (i == mWriteIndex - mToothCount) {
                                if (mAlterState==ALTER_STATE_WRITE
                                        ||mAlterState==ALTER_STATE_SINGLE
                                        ||mAlterState==ALTER_STATE_MULITI){
                                    if(!(mKey.mCategory == 5)){
                                        canvas.drawText("" + (char) c, left, top , mIndexTextPaint);
                                    }else {
                                        canvas.drawText("" + (char) c, left, top , mBaseTextPaint);
                                    }
                                }else {
                                    canvas.drawText("" + (char) c, left, top , mBaseTextPaint);
                                }
                            }else {
                                canvas.drawText("" + (char) c,left,top ,mBaseTextPaint);
                            }
                        }
                    }
                }else {
                    if(mKey.mCategory == 5&&mKey.mSide == 3){
                        if(mWriteIndex%2==0) {
                            if (mAlterState==ALTER_STATE_WRITE
                                    ||mAlterState==ALTER_STATE_SINGLE
                                    ||mAlterState==ALTER_STATE_MULITI){
                                if(i==mWriteIndex/2){
                                    canvas.drawText("?",left,top ,mIndexTextPaint);
                                }else{
                                    canvas.drawText("?",left,top ,mBaseTextPaint);
                                }
                            }else {
                                canvas.drawText("?", left, top , mBaseTextPaint);
                            }
                        }else{
                            canvas.drawText("?",left,top,mBaseTextPaint);
                        }
                    }else {
                        if (mKey.mCategory == 5 && mKey.mSide == 1 && i == mWriteIndex) {
                            if (mAlterState==ALTER_STATE_WRITE
                                    ||mAlterState==ALTER_STATE_SINGLE
                                    ||mAlterState==ALTER_STATE_MULITI){
                                canvas.drawText("?", left, top, mIndexTextPaint);
                            }else {
                                canvas.drawText("?", left, top, mBaseTextPaint);
                            }
                        }else if (i == mWriteIndex - mToothCount) {
                            if (mAlterState==ALTER_STATE_WRITE
                                    ||mAlterState==ALTER_STATE_SINGLE
                                    ||mAlterState==ALTER_STATE_MULITI){
                                if(!(mKey.mCategory == 5)){
                                    canvas.drawText("?", left, top, mIndexTextPaint);
                                }else {
                                    canvas.drawText("?", left, top, mBaseTextPaint);
                                }
                            }else {
                                canvas.drawText("?", left, top, mBaseTextPaint);
                            }
                        } else {
                            canvas.drawText("?", left, top , mBaseTextPaint);
                        }
                    }
                }
            }
            // Hit point for onTouchEvent at the code label's baseline.
            Point pt = new Point((int)left, (int)top);
            if (mBNumberP != null) {
                mBNumberP.add(pt);
            }
        }
    }


    /**
     * @return 习匙头上的一个baseline的起始点
     */
    private float getYStartPoint() {
        // Centre-line y set by caculBgPosition, widened to float for the drawing arithmetic.
        return mYStartPoint;
    }


    /**
     * @return 给定的编码在列表中的索引位置，未找到时为0
     */
    private int getIndexOfCode(ArrayList<Byte> relCode, Byte code) {


        // indexOf compares boxed Bytes with equals, so values match regardless of instance; a
        // missing code maps to level 0, same as the first entry.
        if (-1 == relCode.indexOf(code)) {
            return 0;
        }
        return relCode.indexOf(code);
    }

    /**
     * Switch for log(), false by default, so the coordinate traces in the drawing methods are
     * skipped.
     */
    boolean DEBUG = false;

    /**
     * @param str 日志内容
     */
    private void log(String str) {
        if (DEBUG) {
            TankApp.v(TAG, str);
        }
    }

    /**
     * Hit points come from the latest drawGrid call, so taps match nothing before the first draw,
     * and the index is set in any alter state. Returning true for every event keeps the gesture
     * coming to this view through ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP) {
            // Box half-size is one text height of the number-label paint: with size 20 a top
            // anchor accepts x within 20 px either side and y from 10 px above to 30 px below.
            float size = mFMBaseLine.bottom - mFMBaseLine.top;
            if(mANumberP!=null) {
                for (int i = 0; i < mANumberP.size(); i++) {
                    if (mANumberP.get(i).x + size > event.getX() && event.getX() > mANumberP.get(i).x - size
                            && event.getY() < mANumberP.get(i).y + (size + 10) && event.getY() > mANumberP.get(i).y - (size - 10)) {
                        // Top taps give odd indexes for category 5 side 3 (tooth 2 → 5), matching
                        // updateCode's interleaving; otherwise the tooth index.
                        if(mKey.mCategory == 5&&mKey.mSide == 3){
                            mWriteIndex = 2*i+1;
                        }else {
                            mWriteIndex = i;
                        }
                        invalidate();
                    }
                }
            }
            if(mBNumberP!=null) {
                for (int i = 0; i < mBNumberP.size(); i++) {
                    // Bottom boxes extend size above and below the anchor; where boxes overlap,
                    // each match sets the index in turn and the last stays.
                    if (mBNumberP.get(i).x + size > event.getX() && event.getX() > mBNumberP.get(i).x - size
                            && event.getY() < mBNumberP.get(i).y + (size) && event.getY() > mBNumberP.get(i).y - (size)) {
                        // Bottom taps give even indexes for category 5 side 3 (tooth 2 → 4); for
                        // side 3 otherwise they follow the top labels, e.g. 5 top teeth make
                        // bottom tooth 2 index 7.
                        if(mKey.mCategory == 5&&mKey.mSide == 3){
                            mWriteIndex = 2*i;
                        }else {
                            if(mANumberP == null || mSide != 3) {
                                mWriteIndex = i;
                            }else{
                                mWriteIndex = i+mANumberP.size();
                            }
                        }
                        invalidate();
                    }
                }
            }
            // performClick reports the tap to click listeners and accessibility services.
            performClick();
        }
        return true;
    }

    private void checkDataValidity() {}
}
