/*
 * Shows a key photo scaled to most of the view's width and lets the user straighten it, then drag
 * colored measuring lines over it, one group of lines per stage, before turning the gaps between
 * lines into key dimensions. setBitMap stores the photo and has to run before the first measure,
 * because onMeasure divides by the photo's width. setPlan sets the stage in mState and places the
 * lines for it, and setBoolean and setIsHOrE choose which line group that stage shows. onDraw,
 * onTouchEvent and setDrawLine all switch on mState; the touch handlers record the grabbed handle
 * in down, and setDrawLine nudges that same handle by 5 px. getKeyData scales every line gap by
 * the ratio lines and writes tooth positions into the KeyData passed to it.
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
 * One View keeps the state of every stage in fields. The working bitmap resizedBitmap is drawn at
 * offset (20, 8), while line positions are stored, drawn and hit-tested in raw view coordinates
 * taken straight from touch events.
 */
public class PhotoPMView extends View {
    private  int mWidth;      //控件宽度
    private  int mHeight;   //控件高度
    /**
     * Set by setToothCount. initXList splits the measured span into sum-1 gaps and keeps the sum-2
     * inner points, so a count of 2 or less leaves no markers.
     */
    private  int sum;             //齿数
    private  int mKeyWidth;          //钥匙宽度
    private  int mKeyWidthTop;          //钥匙宽度
    private  int mKeyWidthButtom;          //钥匙宽度
    /**
     * Width of the strip to the right of the photo area, mWidth minus mKeyWidth, set in onMeasure.
     * liveImage crops a piece half this wide and scales it 2x, so the magnified piece fills this
     * strip.
     */
    private  int mLiveWidth;             //点击的宽度
    private Paint mLinePaint;// 画笔

    /**
     * Together with the next two fields, these are the x positions of the three vertical stage 2
     * lines. setPlan(1) places them, and the drag handlers keep head left of cut left of end with
     * a minimum gap between them.
     */
    private  float mKeyHeadX;     // HeadAndEnd标尺头部Float
    private  float mKeyEndX;      // HeadAndEnd标尺结尾Float
    private  float mKeyEndCutX;     // HeadAndEnd标尺裁剪Float

    /**
     * The gap between the two ratio lines counts as 2500 units in getKeyData, so every other
     * measured gap is multiplied by 2500 / (right - left).
     */
    private  float mViewRatioLeft;     // 比例左侧标尺
    private  float mViewRatioRight;      // 比例又侧标尺
    /**
     * Compared by reference in onMeasure; any new resizedBitmap, including one made by rotating,
     * counts as a new photo there.
     */
    private Bitmap mLinesImage;      // the photo that the right-hand markers were set for
    /**
     * Pixel positions of the groove line pairs. getKeyData reports right minus left for the top
     * pair as X6 and for the bottom pair as X7.
     */
    private  float mViewGrooveLengthLeft;      //水槽长度左侧
    private  float mViewGrooveLengthRight;      // 水槽长度又侧标尺
    private  float mBottomGrooveLengthLeft;      // 底槽长度左侧整尺
    private  float mBottomGrooveLengthRight;      // 底槽长度又侧标尺
    /**
     * Stage index from 0 to 8, set by setPlan. onDraw, onTouchEvent and setDrawLine each switch on
     * it, and stage 0 is photo straightening.
     */
    private  int mState;                 // 标志
    /**
     * y of the straightening rings in stage 0. It starts at mHeight/2, follows the finger in
     * ImageShrinker, and moves 5 px per button step before showBitmap turns it into an angle.
     */
    private  float mCircleHeight;
    /**
     * Code of the handle last grabbed, 0 when none. Codes are reused across stages: 1 is the left
     * ratio line in stage 1, the head line in stage 2, the top bevel line in stage 3 and the top
     * bevel-width line in stage 4. So mState decides what a code means, and setDrawLine moves
     * whatever the code names in the current stage.
     */
    private  int down;

    private  boolean isHead;                  //头尾还是尾部设置
    /**
     * Read only by drawBevel, where true adds the two vertical bevel lines to the two horizontal
     * ones.
     */
    private  boolean mCbYes;                  //单排还是双排
    /**
     * mCtA, mCtAA and mCtB choose among the four centre-line groups. mCtA with mCtAA selects the
     * unsuffixed group, or group 1 in some stage and head combinations; mCtA alone selects group
     * 2; and mCtB selects group 3.
     */
    private boolean mCtA;
    private boolean mCtAA;
    private boolean mCtB; //第几段设置
    private  boolean mBooleanCentreYes;       //中齿还是未齿
    private  boolean mBooleanDownYes;       //高低齿还是单双齿
    private  boolean mBooleanUpYes;       //单双齿还是高低齿
    /**
     * Inner tooth-marker x and y positions, rebuilt together by initXList so both lists always
     * hold the same count. drawXList reads them by index.
     */
    private ArrayList<Float> mXList;
    private ArrayList<Float> mYList;
    /**
     * Set to false on each accepted press in ImageShrinker and read only there, so every drag in
     * stage 0 rotates the photo.
     */
    private boolean isInImg=false;
    /**
     * Source photo from setBitMap. Every rescale and rotation starts again from it, so repeated
     * straightening does not stack earlier rotations.
     */
    private Bitmap bitMap; // 图片
    /**
     * The scaled, possibly rotated and cropped copy that onDraw shows. Its width and height bound
     * all line positions and hit tests.
     */
    private Bitmap resizedBitmap; // 图片
    /**
     * Magnified strip made by liveImage while a line is dragged. It is set back to null on release
     * and drawn only when not null.
     */
    private Bitmap mCropBitmap;
    /**
     * Shared by setBitMap, onMeasure, showBitmap and ImageShrinker. Each caller resets it before
     * building a transform, so earlier transforms do not accumulate.
     */
    private  Matrix mKeyMatrix;
    /**
     * y of the last press inside the stage 0 band. ImageShrinker measures the drag angle from it,
     * and the old value stays when a later press lands outside that band.
     */
    private  Point mDowmPoint =new Point(0,0);   //手机点按下的位置
    /**
     * Rotation pivot, rebuilt as (0, mHeight/2) before each rotation. The matrix pivots at (x -
     * 20, y - 8), matching the (20, 8) offset at which the photo is drawn.
     */
    private  Point mCorrectPoint;   //矫正中心点
    /**
     * Filled by getKeyData with 17 rounded measurements, X3 through X19 in that order. It is null
     * until the first call.
     */
    private List<Integer> mDoubleList;      //放着各种高度的数字
    /**
     * Rounds up to the next integer once the first decimal digit is 3 or more: 4.3 gives 5, while
     * 4.29 gives 4 because (int)42.9 % 10 is 2. For negatives both the cast and the remainder
     * truncate toward zero, so -4.5 gives j = -4 and x = -5, and the result stays -4.
     */
    public int toInt(float num){
        int j= (int) num;
        int x=(int) (num*10)%10;
        if(x>=3){
            j+=1;
        }
        return j;
    }


    /**
     * Each centre-line field comes in four copies (no suffix, 1, 2, 3), forming four independent
     * line groups. drawCentreLines, drawCentreLines1, 2 and 3 draw them, the matching
     * setCentreLine methods drag them, and getKeyData reports X8-X10, X11-X13, X14-X16 and X17-X19
     * from them.
     */
    private float mBooleanCentreUpLine;  //最长的线
    private float mBooleanCentreUpLine1;  //最长的线
    private float mBooleanCentreUpLine2;  //最长的线
    private float mBooleanCentreUpLine3;  //最长的线
    private float mBooleanCentreDownLine;  //第二长的线
    private float mBooleanCentreDownLine1;  //第二长的线
    private float mBooleanCentreDownLine2;  //第二长的线
    private float mBooleanCentreDownLine3;  //第二长的线
    private float mBooleanCentreHeadLine;  //水槽左线
    private float mBooleanCentreHeadLine1;  //水槽左线
    private float mBooleanCentreHeadLine2;  //水槽左线
    private float mBooleanCentreHeadLine3;  //水槽左线
    private float mBooleanCentreEndLine;  //水槽右
    private float mBooleanCentreEndLine1;  //水槽右
    private float mBooleanCentreEndLine2;  //水槽右
    private float mBooleanCentreEndLine3;  //水槽右
    private float mCentreUpLine;                  //未齿高度
    private float mCentreUpLine1;                  //未齿高度
    private float mCentreUpLine2;                  //未齿高度
    private float mCentreUpLine3;                  //未齿高度
    /**
     * Bevel lines. Stage 3 drags the top and bottom horizontals and the verticals mBevelCenter and
     * mBevelRight. Stage 4 in head mode drags the second horizontal pair, mBevelWidthTop and
     * mBevelWidthBottom. getKeyData turns their gaps into X3, X4 and X5.
     */
    private float mBevelTop;       //标尺Y2
    private float mBevelBottom;       //标尺Y2
    private float mBevelCenter;
    private float mBevelRight;        //标尺X1
    private float mBevelWidthTop;       //标尺Y2
    private float mBevelWidthBottom;       //标尺Y2

    /**
     * Unlike the two-argument constructor, this one does not call init; init runs here only later,
     * through setBitMap.
     */
    public  PhotoPMView(Context context) {
        super(context);

    }

    /**
     * Returns the list built by the most recent getKeyData call, or null before the first call.
     */
    public List<Integer> getDoubleList() {
        return mDoubleList;
    }

    /**
     * Constructor used when the view is inflated from a layout. init sets up the lists, matrix,
     * paint and starting line positions.
     */
    public PhotoPMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Resets shared state to defaults. setBitMap calls it again, so loading a photo also returns
     * to stage 0 and puts the left-hand lines back at 50. mCorrectPoint uses the current mHeight,
     * which is 0 before the first measure.
     */
    private void init() {
        mXList=new ArrayList<>();
        mYList=new ArrayList<>();
        mKeyMatrix = new Matrix();
        resizedBitmap = null;
        // Stays 100. setPlan(3) places the upper centre and bevel lines from it, and drawXList
        // starts its markers at 100 + 45 = 145.
        mKeyWidthTop=100;
        mState=0;
        mLinePaint=new Paint();   //开始初始化畫筆
        mCorrectPoint=new Point(0,mHeight/2);
        down=0;
        mViewRatioLeft=50;
        mViewGrooveLengthLeft=50;
        mBottomGrooveLengthLeft=50;
        isHead =true;
        mBooleanCentreUpLine=0;
        mBooleanCentreUpLine1=0;
        mBooleanCentreUpLine2=0;
        mBooleanCentreUpLine3=0;
        mBooleanCentreDownLine=0;
        mBooleanCentreDownLine1=0;
        mBooleanCentreDownLine2=0;
        mBooleanCentreDownLine3=0;
    }
    //照片矫正
    private void showBitmap(float height){
        // Turns a ring height into a tilt of d degrees: d = ((height * 0.7 - mHeight/2) * 60) /
        // mHeight. With mHeight 312 and the starting height 156, d = (109.2 - 156) * 60 / 312 =
        // -9.0. Values at or beyond ±20 leave the photo unchanged.
        mCorrectPoint=new Point(0,mHeight/2);
        double d=((height*0.7-mHeight/2)*60.0)/mHeight;
        if (d<20&&d>-20) {
            // Rebuilds from the unchanged bitMap each time, so the result is the fit-to-width
            // scale plus this one rotation.
            mKeyMatrix.reset();
            // Fits the photo to the photo area less 40 px: mKeyWidth 1000 and a photo 2400 px wide
            // give a scale of 960 / 2400 = 0.4.
            float orginWidth = mKeyWidth - 40  ;//需要铺满图片的宽度
            float photoScal = orginWidth / bitMap.getWidth();//图片已有的宽度
            mKeyMatrix.postScale(photoScal, photoScal);//以下调整图片为填满控件的状态
            float rotate = (float) d;
            mKeyMatrix.postRotate(rotate, mCorrectPoint.x-20, mCorrectPoint.y-8);//调整以下图片的与头部线平齐
            resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
            // Rotation enlarges the bounding box. startXD and startYD place a window the size of
            // the unrotated scaled photo inside the rotated bitmap, using the tangent of the angle
            // for the corner shift and the cosine to bring it back onto the axes. The two branches
            // mirror each other for positive and negative angles.
            double startXD;
            double startYD;
            if (d>0) {
                double D=(bitMap.getHeight()*photoScal-(mCorrectPoint.y-8));
                startXD =D* Math.tan(Math.toRadians(d))+mCorrectPoint.x-20;//计算新图片四个角的初始点X
                startXD=startXD*Math.cos(Math.toRadians(d))-mCorrectPoint.x+20;
                double D1=mCorrectPoint.x-20;
                startYD =D1*Math.tan(Math.toRadians(d))+mCorrectPoint.y-8;//计算新图片四个角的初始点Y
                startYD=startYD*Math.cos(Math.toRadians(d))-mCorrectPoint.y+8;
            } else {
                double D = bitMap.getWidth() * photoScal - ( mCorrectPoint.x-20);
                startYD = D*Math.tan(Math.toRadians(-d))+mCorrectPoint.y-8;
                startYD=startYD*Math.cos(Math.toRadians(-d))-mCorrectPoint.y+8;
                startXD =( mCorrectPoint.y-8)*Math.tan(Math.toRadians(-d))+mCorrectPoint.x-20;
                startXD=startXD*Math.cos(Math.toRadians(-d))-mCorrectPoint.x+20;
            }
            // The window starts at the scaled photo size. Negative offsets are clamped to 0 and
            // the size is reduced so that offset plus size never passes the rotated bitmap's edge,
            // which createBitmap rejects.
            int startX=(int) (bitMap.getWidth()*photoScal);
            int startY=(int) (bitMap.getHeight()*photoScal);
            if (startXD<0)startXD=0;
            if (startYD<0)startYD=0;
            if(bitMap.getWidth()*photoScal+startXD>resizedBitmap.getWidth())startX=(int) (resizedBitmap.getWidth()-startXD);
            if(bitMap.getHeight()*photoScal+startYD>resizedBitmap.getHeight())startY= (int) (resizedBitmap.getHeight()-startYD);
            Canvas canvas=new Canvas();
            Bitmap bitmap=Bitmap.createBitmap(resizedBitmap, (int) startXD, (int) startYD,startX , startY);
            canvas.drawBitmap(bitmap, 20, 8, new Paint());
            // The cropped window becomes the drawn photo. If onMeasure runs again, it sees a
            // different bitmap and resets the right-hand lines.
            resizedBitmap =bitmap;
            postInvalidate();
        }
    }


    /**
     * Moves the handle named by down by 5 px per call. Types 1 and 2 shift x left or right, and
     * types 3 and 4 shift y up or down, except in stage 0, where 3 and 4 change mCircleHeight and
     * re-run showBitmap. Each stage answers only the codes it lists, and other codes change
     * nothing. Unlike the drag handlers, these steps apply no limits.
     */
    public void setDrawLine(int type){
        switch (mState){
            case 0:
                switch (type){
                    case 3:
                        // With mHeight 312, each 5 px step changes d by 5 * 0.7 * 60 / 312, about
                        // 0.67 degrees.
                        showBitmap(mCircleHeight-=5);
                        break;
                    case 4:
                        showBitmap(mCircleHeight+=5);
                        break;
                }
                break;
            // Stage 1 handles ratio lines only: code 1 is the left line and code 2 the right one,
            // both set by setRatio.
            case 1:
                switch (type){
                    case 1:
                        switch (down){
                            case 1:
                                mViewRatioLeft-=5;
                                break;
                            case 2:
                                mViewRatioRight-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 1:
                                mViewRatioLeft+=5;
                                break;
                            case 2:
                                mViewRatioRight+=5;
                                break;
                        }
                        break;
                }
                break;
            // Stage 2: codes 1, 2 and 3 are the head, end and cut lines, set by HeadAndEnds or
            // HeadAndEnd.
            case 2:
                switch (type){
                    case 1:
                        switch (down){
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
                        switch (down){
                            case 1:
                                mKeyHeadX+=5;
                                break;
                            case 2:
                                mKeyEndX+=5;
                                break;
                            case 3:
                                mKeyEndCutX+=5;
                                break;
                        }
                        break;
                }
                break;
            // Stage 3: codes 4 and 5 move the right and centre bevel verticals in x, and codes 1
            // and 2 move the top and bottom bevel horizontals in y.
            case 3:
                switch (type){
                    case 1:
                        switch (down){
                            case 4:
                                mBevelRight-=5;
                                break;
                            case 5:
                                mBevelCenter-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 4:
                                mBevelRight+=5;
                                break;
                            case 5:
                                mBevelCenter+=5;
                                break;
                        }
                        break;
                    case 3:
                        switch (down){
                            case 1:
                                mBevelTop-=5;
                                break;
                            case 2:
                                mBevelBottom-=5;
                                break;
                        }
                        break;
                    case 4:
                        switch (down){
                            case 1:
                                mBevelTop+=5;
                                break;
                            case 2:
                                mBevelBottom+=5;
                                break;
                        }
                        break;
                }
                break;

            // Stage 4 handles groove codes 3 to 6, bevel-width codes 1 and 2, and centre-line
            // codes for groups 0, 2 and 3. Codes 22 to 26 for group 1 are handled only from stage
            // 5 on.
            case 4:
                switch (type){
                    case 1:
                        switch (down){
                            case 3:
                                mViewGrooveLengthLeft-=5;
                                break;
                            case 4:
                                mViewGrooveLengthRight-=5;
                                break;
                            case 5:
                                mBottomGrooveLengthLeft-=5;
                                break;
                            case 6:
                                mBottomGrooveLengthRight-=5;
                                break;
                            case 10:
                                mBooleanCentreHeadLine-=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine-=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2-=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2-=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3-=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 3:
                                mViewGrooveLengthLeft+=5;
                                break;
                            case 4:
                                mViewGrooveLengthRight+=5;
                                break;
                            case 5:
                                mBottomGrooveLengthLeft+=5;
                                break;
                            case 6:
                                mBottomGrooveLengthRight+=5;
                                break;
                            case 10:
                                mBooleanCentreHeadLine+=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine+=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2+=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2+=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3+=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3+=5;
                                break;
                        }
                        break;
                    case 3:
                        switch (down){
                            case 1:
                                mBevelWidthTop-=5;
                                break;
                            case 2:
                                mBevelWidthBottom-=5;
                                break;
                            case 7:
                                mCentreUpLine-=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine-=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine-=5;
                                break;
                            case 12:
                                mCentreUpLine2-=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2-=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2-=5;
                                break;
                            case 17:
                                mCentreUpLine3-=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3-=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3-=5;
                                break;
                        }
                        break;
                    case 4:
                        switch (down){
                            case 1:
                                mBevelWidthTop+=5;
                                break;
                            case 2:
                                mBevelWidthBottom+=5;
                                break;
                            case 7:
                                mCentreUpLine+=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine+=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine+=5;
                                break;
                            case 12:
                                mCentreUpLine2+=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2+=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2+=5;
                                break;
                            case 17:
                                mCentreUpLine3+=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3+=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3+=5;
                                break;
                        }
                        break;
                }
                break;
            // Stage 5 adds the group 1 codes 22 to 26 and drops the bevel-width codes 1 and 2.
            case 5:
                switch (type){
                    case 1:
                        switch (down){
                            case 3:
                                mViewGrooveLengthLeft-=5;
                                break;
                            case 4:
                                mViewGrooveLengthRight-=5;
                                break;
                            case 5:
                                mBottomGrooveLengthLeft-=5;
                                break;
                            case 6:
                                mBottomGrooveLengthRight-=5;
                                break;
                            case 10:
                                mBooleanCentreHeadLine-=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine-=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2-=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2-=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3-=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3-=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1-=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 3:
                                mViewGrooveLengthLeft+=5;
                                break;
                            case 4:
                                mViewGrooveLengthRight+=5;
                                break;
                            case 5:
                                mBottomGrooveLengthLeft+=5;
                                break;
                            case 6:
                                mBottomGrooveLengthRight+=5;
                                break;
                            case 10:
                                mBooleanCentreHeadLine+=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine+=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2+=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2+=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3+=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3+=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1+=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1+=5;
                                break;
                        }
                        break;
                    case 3:
                        switch (down){
                            case 7:
                                mCentreUpLine-=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine-=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine-=5;
                                break;
                            case 12:
                                mCentreUpLine2-=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2-=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2-=5;
                                break;
                            case 17:
                                mCentreUpLine3-=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3-=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3-=5;
                                break;
                            case 22:
                                mCentreUpLine1-=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1-=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1-=5;
                                break;
                        }
                        break;
                    case 4:
                        switch (down){
                            case 7:
                                mCentreUpLine+=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine+=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine+=5;
                                break;
                            case 12:
                                mCentreUpLine2+=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2+=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2+=5;
                                break;
                            case 17:
                                mCentreUpLine3+=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3+=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3+=5;
                                break;
                            case 22:
                                mCentreUpLine1+=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1+=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1+=5;
                                break;
                        }
                        break;
                }
                break;
            // Stage 6 keeps only the bottom groove codes 5 and 6 among the groove lines, along
            // with all four centre-line groups.
            case 6:
                switch (type){
                    case 3:
                        switch (down){
                            case 7:
                                mCentreUpLine-=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine-=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine-=5;
                                break;
                            case 12:
                                mCentreUpLine2-=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2-=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2-=5;
                                break;
                            case 17:
                                mCentreUpLine3-=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3-=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3-=5;
                                break;
                            case 22:
                                mCentreUpLine1-=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1-=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1-=5;
                                break;
                        }
                        break;
                    case 4:
                        switch (down){
                            case 7:
                                mCentreUpLine+=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine+=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine+=5;
                                break;
                            case 12:
                                mCentreUpLine2+=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2+=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2+=5;
                                break;
                            case 17:
                                mCentreUpLine3+=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3+=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3+=5;
                                break;
                            case 22:
                                mCentreUpLine1+=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1+=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1+=5;
                                break;
                        }
                        break;
                    case 1:
                        switch (down){
                            case 5:
                                mBottomGrooveLengthLeft-=5;
                                break;
                            case 6:
                                mBottomGrooveLengthRight-=5;
                                break;
                            case 10:
                                mBooleanCentreHeadLine-=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine-=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2-=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2-=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3-=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3-=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1-=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 5:
                                mBottomGrooveLengthLeft+=5;
                                break;
                            case 6:
                                mBottomGrooveLengthRight+=5;
                                break;
                            case 10:
                                mBooleanCentreHeadLine+=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine+=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2+=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2+=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3+=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3+=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1+=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1+=5;
                                break;
                        }
                        break;
                }
                break;
            // Stage 7 handles centre-line codes only, for all four groups.
            case 7:
                switch (type){
                    case 3:
                        switch (down){
                            case 7:
                                mCentreUpLine-=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine-=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine-=5;
                                break;
                            case 12:
                                mCentreUpLine2-=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2-=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2-=5;
                                break;
                            case 17:
                                mCentreUpLine3-=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3-=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3-=5;
                                break;
                            case 22:
                                mCentreUpLine1-=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1-=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1-=5;
                                break;
                        }
                        break;
                    case 4:
                        switch (down){
                            case 7:
                                mCentreUpLine+=5;
                                break;
                            case 8:
                                mBooleanCentreUpLine+=5;
                                break;
                            case 9:
                                mBooleanCentreDownLine+=5;
                                break;
                            case 12:
                                mCentreUpLine2+=5;
                                break;
                            case 13:
                                mBooleanCentreUpLine2+=5;
                                break;
                            case 14:
                                mBooleanCentreDownLine2+=5;
                                break;
                            case 17:
                                mCentreUpLine3+=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3+=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3+=5;
                                break;
                            case 22:
                                mCentreUpLine1+=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1+=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1+=5;
                                break;
                        }
                        break;
                    case 1:
                        switch (down){
                            case 10:
                                mBooleanCentreHeadLine-=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine-=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2-=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2-=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3-=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3-=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1-=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 10:
                                mBooleanCentreHeadLine+=5;
                                break;
                            case 11:
                                mBooleanCentreEndLine+=5;
                                break;
                            case 15:
                                mBooleanCentreHeadLine2+=5;
                                break;
                            case 16:
                                mBooleanCentreEndLine2+=5;
                                break;
                            case 20:
                                mBooleanCentreHeadLine3+=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3+=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1+=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1+=5;
                                break;
                        }
                        break;
                }
                break;
            // Stage 8 handles only groups 3 and 1, codes 17 to 26.
            case 8:
                switch (type){
                    case 3:
                        switch (down){
                            case 17:
                                mCentreUpLine3-=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3-=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3-=5;
                                break;
                            case 22:
                                mCentreUpLine1-=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1-=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1-=5;
                                break;
                        }
                        break;
                    case 4:
                        switch (down){
                            case 17:
                                mCentreUpLine3+=5;
                                break;
                            case 18:
                                mBooleanCentreUpLine3+=5;
                                break;
                            case 19:
                                mBooleanCentreDownLine3+=5;
                                break;
                            case 22:
                                mCentreUpLine1+=5;
                                break;
                            case 23:
                                mBooleanCentreUpLine1+=5;
                                break;
                            case 24:
                                mBooleanCentreDownLine1+=5;
                                break;
                        }
                        break;
                    case 1:
                        switch (down){
                            case 20:
                                mBooleanCentreHeadLine3-=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3-=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1-=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1-=5;
                                break;
                        }
                        break;
                    case 2:
                        switch (down){
                            case 20:
                                mBooleanCentreHeadLine3+=5;
                                break;
                            case 21:
                                mBooleanCentreEndLine3+=5;
                                break;
                            case 25:
                                mBooleanCentreHeadLine1+=5;
                                break;
                            case 26:
                                mBooleanCentreEndLine1+=5;
                                break;
                        }
                        break;
                }
                    break;
        }
        // Posts a redraw after every call, including calls whose code changed nothing.
        postInvalidate();
    }

    /**
     * Stores the photo and resets all state through init. The scaled copy is built here only when
     * onMeasure has already set mKeyWidth; otherwise resizedBitmap stays null and onMeasure builds
     * it.
     */
    public void setBitMap(Bitmap bitMap){
        this.bitMap=bitMap;
        init();
        mKeyMatrix.reset();
        if(mKeyWidth!=0) {
            float orginWidth = mKeyWidth - 40  ;//需要铺满图片的宽度
            float photoScal = orginWidth / bitMap.getWidth();//图片已有的宽度
            mKeyMatrix.postScale(photoScal, photoScal);//以下调整图片为填满控件的状态
            resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
        }
        invalidate();
    }

    /**
     * Rebuilds the markers at once, using whatever head, cut and end positions exist at that
     * moment.
     */
    public void setToothCount(int toothCount){
        sum =toothCount;
        initXList();
        postInvalidate();
    }

    /**
     * In head mode the markers split the cut-to-end span into sum-1 equal gaps; otherwise they
     * split the head-to-cut span. Only the sum-2 inner points are kept. Example: head mode, cut
     * 465, end 930 and sum 4 give a gap of 155 and markers at 620 and 775.
     */
    private void initXList() {
        mXList.clear();
        mYList.clear();
        float j;
        if(isHead){
            j=(mKeyEndX -mKeyEndCutX)/(sum -1);
        }else
            j=(mKeyEndCutX -mKeyHeadX)/(sum -1);
        for(int i = 1; i< sum -1; i++){
            if(isHead)
                mXList.add(mKeyEndCutX +i*j);
            else
                mXList.add(mKeyHeadX +i*j);
            // Every marker ends at the same y, mHeight - 145, for example 167 when mHeight is 312.
            mYList.add((float) mHeight-145);
        }
    }

    /**
     * Enters a stage and places the lines that stage starts from; needs resizedBitmap. Stage 1
     * also places the stage 2 lines, so for a photo 960 px wide: head 50, end 930 and cut 465.
     */
    public void setPlan(int x ){
        mState=x;
        if(mState==1){
            mKeyHeadX =50;
            mKeyEndCutX= (mKeyEndX = resizedBitmap.getWidth()-30)/2f;
        }else if(mState==3){
            mCentreUpLine=mCentreUpLine1=mCentreUpLine2=mCentreUpLine3=mKeyWidthTop -25;
            mBooleanCentreUpLine=mBooleanCentreUpLine1=mBooleanCentreUpLine2=mBooleanCentreUpLine3=mBevelTop=mBevelWidthTop =mKeyWidthTop +100;
            mBooleanCentreDownLine=mBooleanCentreDownLine1=mBooleanCentreDownLine2=mBooleanCentreDownLine3=mBevelBottom=mBevelWidthBottom =mKeyWidthButtom -50;
            mBooleanCentreHeadLine=mBooleanCentreHeadLine1=mBooleanCentreHeadLine2=mBooleanCentreHeadLine3=150;
            mBooleanCentreEndLine=mBooleanCentreEndLine1=mBooleanCentreEndLine2=mBooleanCentreEndLine3=resizedBitmap.getWidth()-150;
        }
        postInvalidate();
    }

    /**
     * Only stores the flag. The marker lists follow it the next time initXList runs: on drag
     * release, on setToothCount, or on each stage 2 draw.
     */
    public void setIsHOrE(boolean isHead){
        this.isHead =isHead;
    }

    /**
     * Only stores the flags and posts no redraw, so a new choice shows on the next invalidate.
     * onDraw and onTouchEvent read them to pick line groups.
     */
    public void setBoolean(boolean booleanCentre,boolean booleanDown,boolean booleanUp,boolean cb,boolean ctA,boolean ctB,boolean ctAA){
        mBooleanCentreYes=booleanCentre;
        mBooleanDownYes=booleanDown;
        mBooleanUpYes=booleanUp;
        mCbYes=cb;
        mCtA=ctA;
        mCtB=ctB;
        mCtAA=ctAA;
    }

    /**
     * Unless either dimension is AT_MOST, the view takes the full width and a height of 3/10 of
     * it; otherwise it takes half the width and 5/16 of that half. The photo area mKeyWidth is 5/6
     * of mWidth, and the rest holds the magnified strip. Example: an exact width of 1200 gives a
     * height of 360, mKeyWidth 1000, mLiveWidth 200, mHeight 312 and rings at y 156.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);// 宽度测量模型
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);// 宽度测量大小
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//高度测量模型

        mWidth=(int)(0.5*widthSize);

// 确定布局宽度和高度
        if (heightMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.AT_MOST) {
            mWidth=widthSize;
            setMeasuredDimension(widthSize, widthSize * 3 /10);
        } else {
            mWidth=(int)(0.5*widthSize);
            setMeasuredDimension((int)(0.5*widthSize), (int)(0.5*widthSize)*5/16);// 宽高
        }
        mKeyWidth =mWidth*5/6;
        mLiveWidth=mWidth-mKeyWidth;
        mHeight=(int)( mKeyWidth*5/16);
        mCircleHeight=mHeight/2;
        mKeyMatrix.reset();
        // Needs bitMap already set by setBitMap, because the scale divides by its width.
        float orginWidth =mKeyWidth -40;//需要铺满图片的宽度
        float photoScal = orginWidth / bitMap.getWidth();//图片已有的宽度
        mKeyMatrix.postScale(photoScal, photoScal);//以下调整图片为填满控件的状态
        mKeyWidthButtom= mHeight -100;
        // On relayout, keeps an existing scaled or straightened photo instead of rebuilding it
        // from bitMap.
        if (resizedBitmap==null)resizedBitmap =Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
        // The right-hand markers start 30 px inside the photo, set once for each new photo, so a
        // relayout keeps them where the user dragged them.
        if (mLinesImage == resizedBitmap) return;
        mLinesImage = resizedBitmap;
        mViewRatioRight=mViewGrooveLengthRight=mBottomGrooveLengthRight=mBevelRight = resizedBitmap.getWidth()-30;    // 比例又侧标尺
        // The centre bevel line starts at three quarters of the photo width, computed from integer
        // halves and quarters: a width of 961 gives 240 + 480 = 720.
        mBevelCenter = resizedBitmap.getWidth()/4+resizedBitmap.getWidth()/2;
    }

    /**
     * Draws the photo at (20, 8), then the lines for the current stage, then the magnified strip
     * 10 px past the photo area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(resizedBitmap, 20, 8, new Paint());
        switch (mState){
            case 0:
                drawAdjustPicture(canvas);
                break;
            case 1:
                drawRatio(canvas);
                break;
            case 2:
                // drawXList runs after either head/end variant, so stage 2 always shows tooth
                // markers.
                if(isHead){
                    drawHeadAndEndLines(canvas);
                }else
                    drawHeadAndEndLine(canvas);
            drawXList(canvas);
                break;
            case 3:
                drawBevel(canvas);
                break;
            case 4:
                // In head mode stage 4 shows the bevel-width pair. Otherwise, with neither groove
                // flag set, the centre group follows mCtA, mCtAA and mCtB; with a groove flag set
                // it shows the top or bottom groove pair. onTouchEvent makes the same choice in
                // the same order.
                if(isHead)
                    drawBevelWidth(canvas);
                else if(!mBooleanUpYes&&!mBooleanDownYes) {
                    if (mCtA&&mCtAA||(mCtA||mCtB)) {
                        if(mCtA&&mCtAA){
                            drawCentreLines(canvas);
                        }else if(mCtA){
                            drawCentreLines2(canvas);
                        }else if(mCtB){
                            drawCentreLines3(canvas);
                        }
                    }
                } else if (mBooleanUpYes) {
                    drawGrooveLength(canvas);
                } else if (mBooleanDownYes) {
                    drawBottomGrooveLength(canvas);
                }
                break;
            case 5:
                // Stage 5 tests the non-head cases first. onTouchEvent tests the head case first
                // and then the others in a different order, so a change to either method's
                // branches needs a matching change in the other.
                if(!isHead&&mBooleanUpYes&&mBooleanDownYes) {

                        drawBottomGrooveLength(canvas);
                }else if(!isHead&&!mBooleanUpYes&&!mBooleanDownYes&&mCtA&&mCtAA){

                    drawCentreLines1(canvas);
                }else if(!isHead&&!mBooleanUpYes&&!mBooleanDownYes&&(!mCtA||!mCtAA)&&mCtA&&mCtB){
                    drawCentreLines3(canvas);

                }else if(isHead&&(mBooleanUpYes||mBooleanDownYes)) {
                    if(mBooleanUpYes) {
                        drawGrooveLength(canvas);
                    }else if(mBooleanDownYes){
                        drawBottomGrooveLength(canvas);
                    }
                }else if(isHead||mBooleanUpYes||mBooleanDownYes) {
                    if (mCtA&&mCtAA) {
                        drawCentreLines(canvas);
                    }else if (mCtA) {
                        drawCentreLines2(canvas);
                    } else if (mCtB) {
                        drawCentreLines3(canvas);
                    }
                }
                break;
            case 6:
                // Stage 6 in head mode with both groove flags shows the bottom groove pair. The
                // other branches choose centre groups from the head flag, the groove flags and the
                // mCt flags; group 1 appears when mCtA and mCtAA are both set and either both
                // groove flags are off in head mode, or exactly one is on otherwise.
                if(isHead&&mBooleanUpYes&&mBooleanDownYes) {


                        drawBottomGrooveLength(canvas);

                }else if(isHead&&mCtAA&&mCtA) {

                        if (!mBooleanUpYes && !mBooleanDownYes)
                        drawCentreLines1(canvas);
                    else
                        drawCentreLines(canvas);
                }else {
                    if(isHead&&(mBooleanUpYes||mBooleanDownYes)&&(!mCtAA||!mCtA)&&(mCtA||mCtB)) {

                            if (mCtA)
                                drawCentreLines2(canvas);
                            else if (mCtB) {
                                drawCentreLines3(canvas);
                            }

                    }else if(!isHead&&(mBooleanUpYes!=mBooleanDownYes)&&mCtAA&&mCtA) {

                            drawCentreLines1(canvas);
                    }else if(isHead&&(!mCtAA||!mCtA)&&mCtA&&mCtB) {

                            drawCentreLines3(canvas);
                    } else if(!isHead&&mBooleanDownYes&&mBooleanUpYes) {

                            if (mCtA&&mCtAA) {
                                drawCentreLines(canvas);
                            }else if (mCtA) {
                                drawCentreLines2(canvas);
                            } else if (mCtB) {
                                drawCentreLines3(canvas);
                            }

                    }
                }
                break;
            case 7:
                // Stage 7 shows only centre-line groups. Head mode with both groove flags picks
                // group 0, 2 or 3; without head mode and with either groove flag, it picks group 1
                // or 3.
                if(isHead&&mBooleanUpYes&&mBooleanDownYes&&mCtA&&mCtAA) {

                    drawCentreLines(canvas);
                }else if(isHead&&mBooleanUpYes&&mBooleanDownYes&&((!mCtA||!mCtAA)&&(mCtA||mCtB))) {


                    if (mCtA)
                        drawCentreLines2(canvas);
                    else if (mCtB) {
                        drawCentreLines3(canvas);
                    }

                } else if(!isHead&&(mBooleanDownYes||mBooleanUpYes)&&mCtA&&mCtAA) {

                    drawCentreLines1(canvas);
                }else if(!isHead&&(mBooleanDownYes||mBooleanUpYes)&&!((mCtA&&mCtAA)||(!mCtA||!mCtB))){
                    if(mCtA&&mCtB)
                        drawCentreLines3(canvas);
                }
                break;
            case 8:
                if(isHead&&mBooleanUpYes&&mBooleanDownYes&&mCtA&&mCtAA) {


                    drawCentreLines1(canvas);
                }else if(isHead&&mBooleanUpYes&&mBooleanDownYes&&!(mCtA&&mCtAA||(!mCtA||!mCtB))){

                        if(mCtA&&mCtB)
                            drawCentreLines3(canvas);

                }
                break;
        }
        // The magnified strip from liveImage is drawn only while a drag has set it; each touch
        // handler clears it on release.
        if (mCropBitmap != null) {
            canvas.drawBitmap(mCropBitmap, mKeyWidth+10, 8, new Paint());
        }
    }

    /**
     * Draws group 0: cyan head and red end verticals with ring handles 33 px above the photo's
     * bottom, a yellow line whose handle sits at x 63 on the left, and blue and green lines whose
     * handles sit 33 px in from the photo's right edge. Rings of radius 10, 20 and 30 mark where
     * setCentreLine tests for a press. The paint keeps the STROKE style and the last color for
     * later draws.
     */
    private void drawCentreLines(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.CYAN);
        canvas.drawLine(mBooleanCentreHeadLine, 28, mBooleanCentreHeadLine, resizedBitmap.getHeight()-58, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine, resizedBitmap.getHeight()-33,30,mLinePaint);
        mLinePaint.setColor(Color.YELLOW);
        canvas.drawLine(78, mCentreUpLine, resizedBitmap.getWidth()-58, mCentreUpLine, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine,10,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine,20,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine,30,mLinePaint);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(28, mBooleanCentreUpLine, resizedBitmap.getWidth()-58, mBooleanCentreUpLine, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(28, mBooleanCentreDownLine, resizedBitmap.getWidth()-58, mBooleanCentreDownLine, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mBooleanCentreEndLine, 28, mBooleanCentreEndLine, resizedBitmap.getHeight()-28, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine, resizedBitmap.getHeight()-33,30,mLinePaint);
    }

    /**
     * Same layout as drawCentreLines, for the group 1 fields that setCentreLine1 drags.
     */
    private void drawCentreLines1(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.CYAN);
        canvas.drawLine(mBooleanCentreHeadLine1, 28, mBooleanCentreHeadLine1, resizedBitmap.getHeight()-58, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine1, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine1, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine1, resizedBitmap.getHeight()-33,30,mLinePaint);
        mLinePaint.setColor(Color.YELLOW);
        canvas.drawLine(78, mCentreUpLine1, resizedBitmap.getWidth()-58, mCentreUpLine1, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine1,10,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine1,20,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine1,30,mLinePaint);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(28, mBooleanCentreUpLine1, resizedBitmap.getWidth()-58, mBooleanCentreUpLine1, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine1,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine1,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine1,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(28, mBooleanCentreDownLine1, resizedBitmap.getWidth()-58, mBooleanCentreDownLine1, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine1,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine1,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine1,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mBooleanCentreEndLine1, 28, mBooleanCentreEndLine1, resizedBitmap.getHeight()-28, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine1, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine1, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine1, resizedBitmap.getHeight()-33,30,mLinePaint);
    }

    /**
     * Same layout as drawCentreLines, for the group 2 fields that setCentreLine2 drags.
     */
    private void drawCentreLines2(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.CYAN);
        canvas.drawLine(mBooleanCentreHeadLine2, 28, mBooleanCentreHeadLine2, resizedBitmap.getHeight()-58, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine2, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine2, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine2, resizedBitmap.getHeight()-33,30,mLinePaint);
        mLinePaint.setColor(Color.YELLOW);
        canvas.drawLine(78, mCentreUpLine2, resizedBitmap.getWidth()-58, mCentreUpLine2, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine2,10,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine2,20,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine2,30,mLinePaint);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(28, mBooleanCentreUpLine2, resizedBitmap.getWidth()-58, mBooleanCentreUpLine2, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine2,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine2,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine2,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(28, mBooleanCentreDownLine2, resizedBitmap.getWidth()-58, mBooleanCentreDownLine2, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine2,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine2,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine2,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mBooleanCentreEndLine2, 28, mBooleanCentreEndLine2, resizedBitmap.getHeight()-28, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine2, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine2, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine2, resizedBitmap.getHeight()-33,30,mLinePaint);
    }

    /**
     * Same layout as drawCentreLines, for the group 3 fields that setCentreLine3 drags.
     */
    private void drawCentreLines3(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.CYAN);
        canvas.drawLine(mBooleanCentreHeadLine3, 28, mBooleanCentreHeadLine3, resizedBitmap.getHeight()-58, mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine3, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine3, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreHeadLine3, resizedBitmap.getHeight()-33,30,mLinePaint);
        mLinePaint.setColor(Color.YELLOW);
        canvas.drawLine(78, mCentreUpLine3, resizedBitmap.getWidth()-58, mCentreUpLine3, mLinePaint);
        canvas.drawCircle(63, mCentreUpLine3,10,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine3,20,mLinePaint);
        canvas.drawCircle(63, mCentreUpLine3,30,mLinePaint);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(28, mBooleanCentreUpLine3, resizedBitmap.getWidth()-58, mBooleanCentreUpLine3, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine3,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine3,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreUpLine3,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(28, mBooleanCentreDownLine3, resizedBitmap.getWidth()-58, mBooleanCentreDownLine3, mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine3,10,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine3,20,mLinePaint);
        canvas.drawCircle(resizedBitmap.getWidth()-33, mBooleanCentreDownLine3,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mBooleanCentreEndLine3, 28, mBooleanCentreEndLine3, resizedBitmap.getHeight()-28, mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine3, resizedBitmap.getHeight()-33,10,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine3, resizedBitmap.getHeight()-33,20,mLinePaint);
        canvas.drawCircle(mBooleanCentreEndLine3, resizedBitmap.getHeight()-33,30,mLinePaint);
    }

    /**
     * Stage 2 head mode: red head, blue cut and green end lines from y 20, with rings 35 px above
     * the photo's bottom. HeadAndEnds moves them.
     */
    private void drawHeadAndEndLines(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mKeyHeadX, 20, mKeyHeadX, resizedBitmap.getHeight()-35, mLinePaint);
        canvas.drawCircle(mKeyHeadX,resizedBitmap.getHeight()-35,10,mLinePaint);
        canvas.drawCircle(mKeyHeadX,resizedBitmap.getHeight()-35,20,mLinePaint);
        canvas.drawCircle(mKeyHeadX,resizedBitmap.getHeight()-35,30,mLinePaint);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mKeyEndCutX, 20, mKeyEndCutX, resizedBitmap.getHeight()-35, mLinePaint);
        canvas.drawCircle(mKeyEndCutX,resizedBitmap.getHeight()-35,10,mLinePaint);
        canvas.drawCircle(mKeyEndCutX,resizedBitmap.getHeight()-35,20,mLinePaint);
        canvas.drawCircle(mKeyEndCutX,resizedBitmap.getHeight()-35,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(mKeyEndX, 20, mKeyEndX, resizedBitmap.getHeight()-35, mLinePaint);
        canvas.drawCircle(mKeyEndX,resizedBitmap.getHeight()-35,10,mLinePaint);
        canvas.drawCircle(mKeyEndX,resizedBitmap.getHeight()-35,20,mLinePaint);
        canvas.drawCircle(mKeyEndX,resizedBitmap.getHeight()-35,30,mLinePaint);
    }

    /**
     * Non-head mode of stage 2: the same three lines, with the head and end colors swapped (green
     * head, red end). HeadAndEnd moves them.
     */
    private void drawHeadAndEndLine(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(mKeyHeadX, 20, mKeyHeadX, resizedBitmap.getHeight()-35, mLinePaint);
        canvas.drawCircle(mKeyHeadX,resizedBitmap.getHeight()-35,10,mLinePaint);
        canvas.drawCircle(mKeyHeadX,resizedBitmap.getHeight()-35,20,mLinePaint);
        canvas.drawCircle(mKeyHeadX,resizedBitmap.getHeight()-35,30,mLinePaint);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mKeyEndCutX, 20, mKeyEndCutX, resizedBitmap.getHeight()-35, mLinePaint);
        canvas.drawCircle(mKeyEndCutX,resizedBitmap.getHeight()-35,10,mLinePaint);
        canvas.drawCircle(mKeyEndCutX,resizedBitmap.getHeight()-35,20,mLinePaint);
        canvas.drawCircle(mKeyEndCutX,resizedBitmap.getHeight()-35,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mKeyEndX, 20, mKeyEndX, resizedBitmap.getHeight()-35, mLinePaint);
        canvas.drawCircle(mKeyEndX,resizedBitmap.getHeight()-35,10,mLinePaint);
        canvas.drawCircle(mKeyEndX,resizedBitmap.getHeight()-35,20,mLinePaint);
        canvas.drawCircle(mKeyEndX,resizedBitmap.getHeight()-35,30,mLinePaint);
    }

    /**
     * Rebuilds the marker lists on every frame, so the markers follow lines moved by buttons as
     * well as by drags. Each marker runs from y 145 (mKeyWidthTop + 45) down to mHeight - 145.
     */
    private void drawXList(Canvas canvas) {
        initXList();
        if(!mXList.isEmpty()) {
            mLinePaint.setColor(Color.CYAN);
            // The loop bound sum-2 equals the number of entries initXList adds, so the indexes
            // stay inside both lists.
            for (int i = 0; i < sum -2; i++) {
                canvas.drawLine(mXList.get(i), mKeyWidthTop+45, mXList.get(i), mYList.get(i), mLinePaint);
            }
        }
    }

    /**
     * Blue left and red right ratio lines, with rings 30 px above the photo's bottom, inside the
     * 60 px band that setRatio tests. It turns on anti-aliasing, which then stays on for the
     * shared paint.
     */
    private void drawRatio(Canvas canvas) {
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mViewRatioLeft, 20, mViewRatioLeft,  resizedBitmap.getHeight()-30, mLinePaint);
        canvas.drawCircle(mViewRatioLeft,resizedBitmap.getHeight()-30,10,mLinePaint);
        canvas.drawCircle(mViewRatioLeft,resizedBitmap.getHeight()-30,20,mLinePaint);
        canvas.drawCircle(mViewRatioLeft,resizedBitmap.getHeight()-30,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mViewRatioRight, 20, mViewRatioRight,  resizedBitmap.getHeight()-30, mLinePaint);
        canvas.drawCircle(mViewRatioRight,resizedBitmap.getHeight()-30,10,mLinePaint);
        canvas.drawCircle(mViewRatioRight,resizedBitmap.getHeight()-30,20,mLinePaint);
        canvas.drawCircle(mViewRatioRight,resizedBitmap.getHeight()-30,30,mLinePaint);
    }

    /**
     * Blue left and red right top-groove lines, laid out like the ratio lines and dragged by
     * setGrooveLength as codes 3 and 4.
     */
    private void drawGrooveLength(Canvas canvas) {
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mViewGrooveLengthLeft, 20, mViewGrooveLengthLeft,  resizedBitmap.getHeight()-30, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthLeft,resizedBitmap.getHeight()-30,10,mLinePaint);
        canvas.drawCircle(mViewGrooveLengthLeft,resizedBitmap.getHeight()-30,20,mLinePaint);
        canvas.drawCircle(mViewGrooveLengthLeft,resizedBitmap.getHeight()-30,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mViewGrooveLengthRight, 20, mViewGrooveLengthRight,  resizedBitmap.getHeight()-30, mLinePaint);
        canvas.drawCircle(mViewGrooveLengthRight,resizedBitmap.getHeight()-30,10,mLinePaint);
        canvas.drawCircle(mViewGrooveLengthRight,resizedBitmap.getHeight()-30,20,mLinePaint);
        canvas.drawCircle(mViewGrooveLengthRight,resizedBitmap.getHeight()-30,30,mLinePaint);
    }

    /**
     * Blue left and red right bottom-groove lines, laid out like the ratio lines and dragged by
     * setBottomGrooveLength as codes 5 and 6.
     */
    private void drawBottomGrooveLength(Canvas canvas) {
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(mBottomGrooveLengthLeft, 20, mBottomGrooveLengthLeft,  resizedBitmap.getHeight()-30, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthLeft,resizedBitmap.getHeight()-30,10,mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthLeft,resizedBitmap.getHeight()-30,20,mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthLeft,resizedBitmap.getHeight()-30,30,mLinePaint);
        mLinePaint.setColor(Color.RED);
        canvas.drawLine(mBottomGrooveLengthRight, 20, mBottomGrooveLengthRight,  resizedBitmap.getHeight()-30, mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthRight,resizedBitmap.getHeight()-30,10,mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthRight,resizedBitmap.getHeight()-30,20,mLinePaint);
        canvas.drawCircle(mBottomGrooveLengthRight,resizedBitmap.getHeight()-30,30,mLinePaint);
    }

    /**
     * Draws a red grid, with lines every 150 px across and every 75 px down, over the photo area
     * as a reference for straightening. It also draws three rings at mCircleHeight in the middle
     * of the right-hand strip, at x 1100 when mKeyWidth is 1000 and mWidth is 1200. Stroke width 2
     * stays set on the shared paint, and STROKE style is set only after the grid.
     */
    private void drawAdjustPicture(Canvas canvas) {
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStrokeWidth(2);
        for (int i = 0; i <=mKeyWidth +50; i = i + 150) {
            canvas.drawLine(i, 0,i, mHeight+200, mLinePaint);
        }
        for (int i = 0; i <=mHeight+200; i = i + 75) {
            canvas.drawLine(0, i, mKeyWidth, i, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle( mKeyWidth +(mWidth- mKeyWidth)/2,mCircleHeight, 25, mLinePaint);
        canvas.drawCircle( mKeyWidth +(mWidth- mKeyWidth)/2,mCircleHeight, 50, mLinePaint);
        canvas.drawCircle( mKeyWidth +(mWidth- mKeyWidth)/2,mCircleHeight, 75, mLinePaint);
    }

    /**
     * Sets no paint style, so it draws with whatever style the shared paint already has. Handles
     * at x 48 sit inside the 18 to 78 press band of setBevelWidth.
     */
    private void drawBevelWidth(Canvas canvas) {
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(75, mBevelWidthTop, resizedBitmap.getWidth()-58, mBevelWidthTop, mLinePaint);
        canvas.drawCircle(48,mBevelWidthTop,10,mLinePaint);
        canvas.drawCircle(48,mBevelWidthTop,20,mLinePaint);
        canvas.drawCircle(48,mBevelWidthTop,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(75, mBevelWidthBottom, resizedBitmap.getWidth()-58, mBevelWidthBottom, mLinePaint);
        canvas.drawCircle(48,mBevelWidthBottom,10,mLinePaint);
        canvas.drawCircle(48,mBevelWidthBottom,20,mLinePaint);
        canvas.drawCircle(48,mBevelWidthBottom,30,mLinePaint);


    }

    /**
     * Horizontal top and bottom bevel lines with handles at x 48. The vertical centre and right
     * lines are drawn only when mCbYes is set.
     */
    private void drawBevel(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.BLUE);
        canvas.drawLine(75, mBevelTop, resizedBitmap.getWidth()-58, mBevelTop, mLinePaint);
        canvas.drawCircle(48,mBevelTop,10,mLinePaint);
        canvas.drawCircle(48,mBevelTop,20,mLinePaint);
        canvas.drawCircle(48,mBevelTop,30,mLinePaint);
        mLinePaint.setColor(Color.GREEN);
        canvas.drawLine(75, mBevelBottom, resizedBitmap.getWidth()-58, mBevelBottom, mLinePaint);
        canvas.drawCircle(48,mBevelBottom,10,mLinePaint);
        canvas.drawCircle(48,mBevelBottom,20,mLinePaint);
        canvas.drawCircle(48,mBevelBottom,30,mLinePaint);
        if(mCbYes) {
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
    }

    /**
     * Routes each event to the handler for the current stage and flag combination. It always
     * returns true, so the view keeps receiving the move and up events of a gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (mState){
            case 0:
                ImageShrinker(event);
                break;
            case 1:
                setRatio(event);
                break;
            case 2:
                if(isHead){
                    HeadAndEnds(event);
                }else
                    HeadAndEnd(event);
            break;
            case 3:
                setBevel(event);
                break;
            case 4:
                if(isHead)
                    setBevelWidth(event);
                else if(!mBooleanUpYes&&!mBooleanDownYes) {
                    if (mCtA&&mCtAA||(mCtA||mCtB)) {
                        if(mCtA&&mCtAA){
                            setCentreLine(event);
                        }else if(mCtA){
                            setCentreLine2(event);
                        }else if(mCtB){
                            setCentreLine3(event);
                        }
                    }
                } else if (mBooleanUpYes) {
                    setGrooveLength(event);
                } else if (mBooleanDownYes) {
                    setBottomGrooveLength(event);
                }
                break;
            case 5:
                // Stage 5 checks head mode with a groove flag first, then the non-head cases, and
                // finally any centre group chosen by the mCt flags.
                if(isHead&&(mBooleanUpYes||mBooleanDownYes)) {
                    if(mBooleanUpYes) {
                        setGrooveLength(event);
                    }else if(mBooleanDownYes){
                        setBottomGrooveLength(event);
                    }
                }else if(!isHead&&mBooleanUpYes&&mBooleanDownYes) {
                setBottomGrooveLength(event);
                }else if(!isHead&&!mBooleanUpYes&&!mBooleanDownYes&&mCtA&&mCtAA) {
                    setCentreLine1(event);
                }else if(!isHead&&!mBooleanUpYes&&!mBooleanDownYes&&(!mCtA||!mCtAA)&&mCtA&&mCtB){
                    setCentreLine3(event);
                }else if(mCtA&&mCtAA||(mCtA||mCtB)) {
                    if (mCtA&&mCtAA) {
                        setCentreLine(event);
                    }else if (mCtA) {
                        setCentreLine2(event);
                    } else if (mCtB) {
                        setCentreLine3(event);
                    }
                }
                break;
            case 6:
                    // Stage 6 touch routing follows the conditions of the stage 6 branch in
                    // onDraw, in the same order.
                    if(isHead&&mBooleanUpYes&&mBooleanDownYes) {
                        setBottomGrooveLength(event);
                    }else if(isHead&&mCtAA&&mCtA) {
                        if (!mBooleanUpYes && !mBooleanDownYes)
                            setCentreLine1(event);
                        else
                            setCentreLine(event);

                    }else if(isHead&&(mBooleanUpYes||mBooleanDownYes)&&(!mCtAA||!mCtA)&&(mCtA||mCtB)) {
                        if (mCtA) {
                            setCentreLine2(event);
                        } else if (mCtB) {
                            setCentreLine3(event);
                        }
                    }else if(!isHead&&(mBooleanUpYes!=mBooleanDownYes)&&mCtAA&&mCtA) {
                        setCentreLine1(event);
                    }else if(isHead&&(!mCtAA||!mCtA)&&mCtA&&mCtB) {
                        setCentreLine3(event);
                    } else if(!isHead&&mBooleanDownYes&&mBooleanUpYes) {
                        if (mCtA&&mCtAA) {
                            setCentreLine(event);
                        }else if (mCtA) {
                            setCentreLine2(event);
                        } else if (mCtB) {
                            setCentreLine3(event);
                        }
                    }
                break;
            case 7:
                if(isHead&&mBooleanUpYes&&mBooleanDownYes&&mCtA&&mCtAA) {
                    setCentreLine(event);
                }else if(isHead&&mBooleanUpYes&&mBooleanDownYes&&((!mCtA||!mCtAA)&&(mCtA||mCtB))) {
                    if (mCtA)
                        setCentreLine2(event);
                    else if (mCtB) {
                        setCentreLine3(event);
                    }
                } else if(!isHead&&(mBooleanDownYes||mBooleanUpYes)&&mCtA&&mCtAA) {
                    setCentreLine1(event);
                }else if(!isHead&&(mBooleanDownYes||mBooleanUpYes)&&!((mCtA&&mCtAA)||(!mCtA||!mCtB))){
                    if(mCtA&&mCtB)
                        setCentreLine3(event);
                }
                break;
            case 8:
                 if(isHead&&mBooleanUpYes&&mBooleanDownYes&&mCtA&&mCtAA) {
                    setCentreLine1(event);
                }else if(isHead&&mBooleanUpYes&&mBooleanDownYes&&!(mCtA&&mCtAA||(!mCtA||!mCtB))){
                     if(mCtA&&mCtB)
                         setCentreLine3(event);
                }
                break;
        }
        return true;
    }

    /**
     * On press, picks the top line (1) or bottom line (2) when y is within 30 px of it and x lies
     * between 18 and 78, around the rings at 48. A press that picks a line leaves the switch. A
     * miss falls into the move branch with down at 0, which changes nothing.
     */
    private void setBevelWidth(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getY() <= mBevelWidthTop+30)&&(event.getY() >= mBevelWidthTop-30)&&(event.getX() > 18&&event.getX() < 78)) {
                    down=1;
                    break;
                } else if ((event.getY() <= mBevelWidthBottom+30)&&(event.getY() >= mBevelWidthBottom-30)&&(event.getX() > 18&&event.getX() < 78)) {
                    down=2;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        // Top is accepted from y 28 up to just under bottom - 50, and bottom from
                        // just over top + 50 up to photo height - 30, so the two lines stay more
                        // than 50 px apart.
                        if ((event.getY() < 28)||(event.getY() >= mBevelWidthBottom-50)) {
                            break;
                        }
                        mBevelWidthTop= event.getY();
                        break;
                    case 2:
                        if ((event.getY() > resizedBitmap.getHeight()-30)||(event.getY() <= mBevelWidthTop+50)) {
                            break;
                        }
                        mBevelWidthBottom= event.getY();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        postInvalidate();
    }

    /**
     * Press codes: 1 and 2 are the horizontals, tested by y within 30 px and x between 18 and 78;
     * 4 and 5 are the right and centre verticals, tested by x within 30 px and y in the bottom 60
     * px of the photo. The right line is tested before the centre line, so where the zones
     * overlap, code 4 wins.
     */
    private void setBevel(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getY() <= mBevelTop+30)&&(event.getY() >= mBevelTop-30)&&(event.getX() > 18&&event.getX() < 78)) {
                    down=1;
                    break;
                } else if ((event.getY() <= mBevelBottom+30)&&(event.getY() >= mBevelBottom-30)&&(event.getX() > 18&&event.getX() < 78)) {
                    down=2;
                    break;
                } else
                if ((event.getX() <= mBevelRight+30)&&(event.getX() >= mBevelRight-30)&&(event.getY() > resizedBitmap.getHeight()-60&&event.getY() < resizedBitmap.getHeight())) {
                    down=4;
                    break;
                } else if ((event.getX() <= mBevelCenter+30)&&(event.getX() >= mBevelCenter-30)&&(event.getY() > resizedBitmap.getHeight()-60&&event.getY() < resizedBitmap.getHeight())) {
                    down=5;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        if ((event.getY() < 28)||(event.getY() >= mBevelBottom-50)) {
                            break;
                        }
                        mBevelTop= event.getY();
                        break;
                    case 2:
                        if ((event.getY() > resizedBitmap.getHeight()-30)||(event.getY() <= mBevelTop+50)) {
                            break;
                        }
                        mBevelBottom= event.getY();
                        break;
                    case 4:
                        // The right line stays at centre + 28 or more and at photo width - 30 or
                        // less. The centre line stays at 78 or more and at right - 50 or less.
                        if ((event.getX() < mBevelCenter+28)||(event.getX() > resizedBitmap.getWidth()-30)) {
                            break;
                        }
                        mBevelRight= event.getX();
                        break;
                    case 5:
                        if ((event.getX() < 78)||(event.getX() > mBevelRight-50)) {
                            break;
                        }
                        mBevelCenter= event.getX();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        postInvalidate();
    }

    /**
     * Press codes 7, 8 and 9 are the yellow, blue and green lines, tested by y within 20 px and an
     * x band around their rings. Codes 10 and 11 are the head and end verticals, tested by x
     * within 20 px, y in the bottom 58 px, and x below photo width - 28. A miss leaves down at 0
     * and exits.
     */
    private void setCentreLine(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getY() <= mCentreUpLine+20)&&(event.getY() >= mCentreUpLine-20)&&(event.getX() > 48&&event.getX() < 78)) {
                    down=7;
                    break;
                } else if ((event.getY() <= mBooleanCentreUpLine+20)&&(event.getY() >= mBooleanCentreUpLine-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=8;
                    break;
                } else if ((event.getY() <= mBooleanCentreDownLine+20)&&(event.getY() >= mBooleanCentreDownLine-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=9;
                    break;
                } else if ((event.getX() < mBooleanCentreHeadLine+20)&&(event.getX() > mBooleanCentreHeadLine-20&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28))) {
                    down=10;
                    break;
                } else if ((event.getX() < mBooleanCentreEndLine+20)&&(event.getX() > mBooleanCentreEndLine-20)&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=11;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 7:
                        // Moves keep every horizontal line between y 8 and photo height - 28. They
                        // also keep yellow at least 20 px above blue, blue at least 20 px below
                        // yellow and above green, green at least 20 px below blue, and head at
                        // least 20 px left of end. Each accepted move refreshes the magnified
                        // strip.
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() > mBooleanCentreUpLine-20)) {
                            break;
                        }
                        mCentreUpLine= event.getY();
                        liveImage(event.getX());
                        break;
                    case 8:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mCentreUpLine+20)||(event.getY() > mBooleanCentreDownLine-20)) {
                            break;
                        }
                        mBooleanCentreUpLine= event.getY();
                        liveImage(event.getX());
                        break;
                    case 9:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mBooleanCentreUpLine+20)) {
                            break;
                        }
                        mBooleanCentreDownLine= event.getY();
                        liveImage(event.getX());
                        break;
                    case 10:
                        if ((event.getX() < 28)||(event.getX() > mBooleanCentreEndLine-20)) {
                            break;
                        }
                        mBooleanCentreHeadLine = event.getX();
                        liveImage(event.getX());
                        break;
                    case 11:
                        if ((event.getX() < mBooleanCentreHeadLine+20)||(event.getX() > resizedBitmap.getWidth()-28)) {
                            break;
                        }
                        mBooleanCentreEndLine = event.getX();
                        liveImage(event.getX());
                        break;
                    // With no handle grabbed, liveImage runs with down at 0 and clears the
                    // magnified strip.
                    default:liveImage(event.getX());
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
     * Same hit tests and limits as setCentreLine, applied to the group 1 fields with codes 22 to
     * 26.
     */
    private void setCentreLine1(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getY() <= mCentreUpLine1+20)&&(event.getY() >= mCentreUpLine1-20)&&(event.getX() > 48&&event.getX() < 78)) {
                    down=22;
                    break;
                } else if ((event.getY() <= mBooleanCentreUpLine1+20)&&(event.getY() >= mBooleanCentreUpLine1-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=23;
                    break;
                } else if ((event.getY() <= mBooleanCentreDownLine1+20)&&(event.getY() >= mBooleanCentreDownLine1-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=24;
                    break;
                } else if ((event.getX() < mBooleanCentreHeadLine1+20)&&(event.getX() > mBooleanCentreHeadLine1-20&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28))) {
                    down=25;
                    break;
                } else if ((event.getX() < mBooleanCentreEndLine1+20)&&(event.getX() > mBooleanCentreEndLine1-20)&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=26;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 22:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() > mBooleanCentreUpLine1-20)) {
                            break;
                        }
                        mCentreUpLine1= event.getY();
                        liveImage(event.getX());
                        break;
                    case 23:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mCentreUpLine1+20)||(event.getY() > mBooleanCentreDownLine1-20)) {
                            break;
                        }
                        mBooleanCentreUpLine1= event.getY();
                        liveImage(event.getX());
                        break;
                    case 24:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mBooleanCentreUpLine1+20)) {
                            break;
                        }
                        mBooleanCentreDownLine1= event.getY();
                        liveImage(event.getX());
                        break;
                    case 25:
                        if ((event.getX() < 28)||(event.getX() > mBooleanCentreEndLine1-20)) {
                            break;
                        }
                        mBooleanCentreHeadLine1 = event.getX();
                        liveImage(event.getX());
                        break;
                    case 26:
                        if ((event.getX() < mBooleanCentreHeadLine1+20)||(event.getX() > resizedBitmap.getWidth()-28)) {
                            break;
                        }
                        mBooleanCentreEndLine1 = event.getX();
                        liveImage(event.getX());
                        break;
                    default:liveImage(event.getX());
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
     * Same hit tests and limits as setCentreLine, applied to the group 2 fields with codes 12 to
     * 16.
     */
    private void setCentreLine2(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getY() <= mCentreUpLine2+20)&&(event.getY() >= mCentreUpLine2-20)&&(event.getX() > 48&&event.getX() < 78)) {
                    down=12;
                    break;
                } else if ((event.getY() <= mBooleanCentreUpLine2+20)&&(event.getY() >= mBooleanCentreUpLine2-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=13;
                    break;
                } else if ((event.getY() <= mBooleanCentreDownLine2+20)&&(event.getY() >= mBooleanCentreDownLine2-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=14;
                    break;
                } else if ((event.getX() < mBooleanCentreHeadLine2+20)&&(event.getX() > mBooleanCentreHeadLine2-20&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28))) {
                    down=15;
                    break;
                } else if ((event.getX() < mBooleanCentreEndLine2+20)&&(event.getX() > mBooleanCentreEndLine2-20)&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=16;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 12:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() > mBooleanCentreUpLine2-20)) {
                            break;
                        }
                        mCentreUpLine2= event.getY();
                        liveImage(event.getX());
                        break;
                    case 13:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mCentreUpLine2+20)||(event.getY() > mBooleanCentreDownLine2-20)) {
                            break;
                        }
                        mBooleanCentreUpLine2= event.getY();
                        liveImage(event.getX());
                        break;
                    case 14:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mBooleanCentreUpLine2+20)) {
                            break;
                        }
                        mBooleanCentreDownLine2= event.getY();
                        liveImage(event.getX());
                        break;
                    case 15:
                        if ((event.getX() < 28)||(event.getX() > mBooleanCentreEndLine2-20)) {
                            break;
                        }
                        mBooleanCentreHeadLine2 = event.getX();
                        liveImage(event.getX());
                        break;
                    case 16:
                        if ((event.getX() < mBooleanCentreHeadLine2+20)||(event.getX() > resizedBitmap.getWidth()-28)) {
                            break;
                        }
                        mBooleanCentreEndLine2 = event.getX();
                        liveImage(event.getX());
                        break;
                    default:liveImage(event.getX());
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
     * Same hit tests and limits as setCentreLine, applied to the group 3 fields with codes 17 to
     * 21.
     */
    private void setCentreLine3(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getY() <= mCentreUpLine3+20)&&(event.getY() >= mCentreUpLine3-20)&&(event.getX() > 48&&event.getX() < 78)) {
                    down=17;
                    break;
                } else if ((event.getY() <= mBooleanCentreUpLine3+20)&&(event.getY() >= mBooleanCentreUpLine3-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=18;
                    break;
                } else if ((event.getY() <= mBooleanCentreDownLine3+20)&&(event.getY() >= mBooleanCentreDownLine3-20)&&(event.getX() > resizedBitmap.getWidth()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=19;
                    break;
                } else if ((event.getX() < mBooleanCentreHeadLine3+20)&&(event.getX() > mBooleanCentreHeadLine3-20&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28))) {
                    down=20;
                    break;
                } else if ((event.getX() < mBooleanCentreEndLine3+20)&&(event.getX() > mBooleanCentreEndLine3-20)&&(event.getY() > resizedBitmap.getHeight()-58&&event.getX() < resizedBitmap.getWidth()-28)) {
                    down=21;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 17:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() > mBooleanCentreUpLine3-20)) {
                            break;
                        }
                        mCentreUpLine3= event.getY();
                        liveImage(event.getX());
                        break;
                    case 18:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mCentreUpLine3+20)||(event.getY() > mBooleanCentreDownLine3-20)) {
                            break;
                        }
                        mBooleanCentreUpLine3= event.getY();
                        liveImage(event.getX());
                        break;
                    case 19:
                        if ((event.getY() < 8)||(event.getY() > resizedBitmap.getHeight()-28)||(event.getY() < mBooleanCentreUpLine3+20)) {
                            break;
                        }
                        mBooleanCentreDownLine3= event.getY();
                        liveImage(event.getX());
                        break;
                    case 20:
                        if ((event.getX() < 28)||(event.getX() > mBooleanCentreEndLine3-20)) {
                            break;
                        }
                        mBooleanCentreHeadLine3 = event.getX();
                        liveImage(event.getX());
                        break;
                    case 21:
                        if ((event.getX() < mBooleanCentreHeadLine3+20)||(event.getX() > resizedBitmap.getWidth()-28)) {
                            break;
                        }
                        mBooleanCentreEndLine3 = event.getX();
                        liveImage(event.getX());
                        break;
                    default:liveImage(event.getX());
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
     * A press grabs a line by x alone, within 20 px at any height, testing head, then end, then
     * cut. Moves keep head between 28 and cut - 28, end between cut + 28 and photo width - 28, and
     * cut between head + 28 and end - 28. Release clears the magnified strip and respaces the
     * tooth markers.
     */
    private void HeadAndEnds(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getX() < mKeyHeadX+20)&&(event.getX() > mKeyHeadX-20)) {
                    down=1;
                    break;
                } else if ((event.getX() < mKeyEndX+20)&&(event.getX() > mKeyEndX-20)) {
                    down=2;
                    break;
                } else if ((event.getX() < mKeyEndCutX+20)&&(event.getX() > mKeyEndCutX-20)) {
                    down=3;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        if ((event.getX() > mKeyEndCutX-28)||(event.getX() < 28)) {
                            break;
                        }
                        mKeyHeadX= event.getX();
                        liveImage(event.getX());
                        break;
                    case 2:
                        if ((event.getX() < mKeyEndCutX+28)||(event.getX() > resizedBitmap.getWidth()-28)) {
                            break;
                        }
                        mKeyEndX= event.getX();
                        liveImage(event.getX());
                        break;
                    case 3:
                        if ((event.getX() < mKeyHeadX+28)||(event.getX() > mKeyEndX-28)) {
                            break;
                        }
                        mKeyEndCutX= event.getX();
                        liveImage(event.getX());
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                mCropBitmap = null;
                initXList();
                break;

        }
        postInvalidate();
    }

    /**
     * Same as HeadAndEnds, except that head must stay 50 px left of cut and cut 50 px right of
     * head, and end 50 px right of cut.
     */
    private void HeadAndEnd(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if ((event.getX() < mKeyHeadX+20)&&(event.getX() > mKeyHeadX-20)) {
                    down=1;
                    break;
                } else if ((event.getX() < mKeyEndX+20)&&(event.getX() > mKeyEndX-20)) {
                    down=2;
                    break;
                } else if ((event.getX() < mKeyEndCutX+20)&&(event.getX() > mKeyEndCutX-20)) {
                    down=3;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        if ((event.getX() > mKeyEndCutX-50)||(event.getX() < 28)) {
                            break;
                        }
                        mKeyHeadX= event.getX();
                        liveImage(event.getX());
                        break;
                    case 2:
                        if ((event.getX() < mKeyEndCutX+50)||(event.getX() > resizedBitmap.getWidth()-28)) {
                            break;
                        }
                        mKeyEndX= event.getX();
                        liveImage(event.getX());
                        break;
                    case 3:
                        if ((event.getX() < mKeyHeadX+50)||(event.getX() > mKeyEndX-28)) {
                            break;
                        }
                        mKeyEndCutX= event.getX();
                        liveImage(event.getX());
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                mCropBitmap = null;
                initXList();
                break;

        }
        postInvalidate();
    }

    /**
     * Makes a magnified view around x while a line is dragged. With mLiveWidth 200, y is 50, so it
     * takes the drawn view from x - 50 to x + 50, only when both edges fall inside (0, mKeyWidth).
     * The piece is taken from the view's drawing cache, lines included, and covers half the photo
     * height, starting a quarter down plus 8. Scaled 2x, it becomes 200 px wide, filling the
     * right-hand strip.
     */
    private void liveImage(float x) {
        int y= mLiveWidth/4;
        if(down!=0&&x-y>0&&x+y<mKeyWidth) {
            setDrawingCacheEnabled(true);
            mCropBitmap = getDrawingCache();
            Matrix matrix = new Matrix();
            matrix.postScale(2f, 2f);
            mCropBitmap = Bitmap.createBitmap(mCropBitmap, (int) (x - y), resizedBitmap.getHeight() / 2 - resizedBitmap.getHeight() / 4 + 8, mLiveWidth / 2, resizedBitmap.getHeight() / 2, matrix, true);
        }else {
            mCropBitmap=null;
        }
    }

    private void setRatio(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                // A press counts only in the bottom 60 px of the photo and within 30 px of a line;
                // the left line is tested first. The non-short-circuit & works the same as && here
                // because the operands have no side effects.
                if (((event.getY() < resizedBitmap.getHeight()&event.getY() > resizedBitmap.getHeight()-60)&(event.getX() < mViewRatioLeft+30)&(event.getX() > mViewRatioLeft-30))) {
                    down=1;
                    break;
                } else if (((event.getY() < resizedBitmap.getHeight()&event.getY() > resizedBitmap.getHeight()-60)&(event.getX() < mViewRatioRight+30)&(event.getX() > mViewRatioRight-30))) {
                    down=2;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 1:
                        // A left-line move is taken when x is over 50, more than 100 px left of
                        // the right line, and either below left + 100 or past photo width + 20.
                        if (!(((event.getX() < mViewRatioLeft+100)||(event.getX() > resizedBitmap.getWidth()+20))&&(event.getX() < mViewRatioRight-100)&&(event.getX() > 50))) {
                            break;
                        }
                        mViewRatioLeft= event.getX();
                        break;
                    case 2:
                        // A right-line move is taken when x is under photo width - 20, more than
                        // 100 px right of the left line, and either past right - 100 or below 40.
                        if (!(((event.getX() > mViewRatioRight-100)||(event.getX() < 40))&&(event.getX() < resizedBitmap.getWidth()-20)&&(event.getX() > mViewRatioLeft+100))) {
                            break;
                        }
                        mViewRatioRight= event.getX();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

            default:
                break;

        }
        postInvalidate();
    }

    /**
     * Same press band and move limits as setRatio, applied to the bottom-groove pair as codes 5
     * and 6.
     */
    private void setBottomGrooveLength(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;if (((event.getY() < resizedBitmap.getHeight()&event.getY() > resizedBitmap.getHeight()-60)&(event.getX() < mBottomGrooveLengthLeft+30)&(event.getX() > mBottomGrooveLengthLeft-30))) {
                    down=5;
                    break;
                } else if (((event.getY() < resizedBitmap.getHeight()&event.getY() > resizedBitmap.getHeight()-60)&(event.getX() < mBottomGrooveLengthRight+30)&(event.getX() > mBottomGrooveLengthRight-30))) {
                    down=6;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 5:
                        if (!(((event.getX() < mBottomGrooveLengthLeft+100)||(event.getX() > resizedBitmap.getWidth()+20))&&(event.getX() < mBottomGrooveLengthRight-100)&&(event.getX() > 50))) {
                            break;
                        }
                        mBottomGrooveLengthLeft= event.getX();
                        break;
                    case 6:
                        if (!(((event.getX() > mBottomGrooveLengthRight-100)||(event.getX() < 40))&&(event.getX() < resizedBitmap.getWidth()-20)&&(event.getX() > mBottomGrooveLengthLeft+100))) {
                            break;
                        }
                        mBottomGrooveLengthRight= event.getX();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        postInvalidate();
    }

    /**
     * Same press band and move limits as setRatio, applied to the top-groove pair as codes 3 and
     * 4.
     */
    private void setGrooveLength(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down=0;
                if (((event.getY() < resizedBitmap.getHeight()&event.getY() > resizedBitmap.getHeight()-60)&(event.getX() < mViewGrooveLengthLeft+30)&(event.getX() > mViewGrooveLengthLeft-30))) {
                    down=3;
                    break;
                } else if (((event.getY() < resizedBitmap.getHeight()&event.getY() > resizedBitmap.getHeight()-60)&(event.getX() < mViewGrooveLengthRight+30)&(event.getX() > mViewGrooveLengthRight-30))) {
                    down=4;
                    break;
                }
            }
            case MotionEvent.ACTION_MOVE:
                switch (down) {
                    case 3:
                        if (!(((event.getX() < mViewGrooveLengthLeft+100)||(event.getX() > resizedBitmap.getWidth()+20))&&(event.getX() < mViewGrooveLengthRight-100)&&(event.getX() > 50))) {
                            break;
                        }
                        mViewGrooveLengthLeft= event.getX();
                        break;
                    case 4:
                        if (!(((event.getX() > mViewGrooveLengthRight-100)||(event.getX() < 40))&&(event.getX() < resizedBitmap.getWidth()-20)&&(event.getX() > mViewGrooveLengthLeft+100))) {
                            break;
                        }
                        mViewGrooveLengthRight= event.getX();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        postInvalidate();
    }

    /**
     * A press records its point only when y lies between 8 and mLiveWidth + 8. Each move then
     * turns the vertical drag from that point into an angle, d = ((y * 0.7 - pressY) * 60) /
     * mHeight. With mHeight 312, a press at y 100 moved to y 200 gives (140 - 100) * 60 / 312,
     * about 7.7 degrees. The photo is rebuilt from bitMap each time, so the tilt follows the
     * finger's current position.
     */
    private void ImageShrinker(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < mLiveWidth+8&&event.getY() > 8) {
                    mDowmPoint.set(Math.round(event.getX()), Math.round(event.getY()));
                    isInImg =false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            if (!isInImg) {
                // Repeats the rotate-and-crop steps of showBitmap, using the press point in place
                // of mHeight/2.
                mCorrectPoint=new Point(0,mHeight/2);
                double d=((event.getY()*0.7-mDowmPoint.y)*60)/mHeight;
                if (d<20&&d>-20) {
                    mKeyMatrix.reset();
                    float orginWidth = mKeyWidth - 40  ;//需要铺满图片的宽度
                    float photoScal = orginWidth / bitMap.getWidth();//图片已有的宽度
                    mKeyMatrix.postScale(photoScal, photoScal);//以下调整图片为填满控件的状态
                    float rotate = (float) d;
                    mKeyMatrix.postRotate(rotate, mCorrectPoint.x-20, mCorrectPoint.y-8);//调整以下图片的与头部线平齐
                    resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), mKeyMatrix, true);
                    double startXD;
                    double startYD;
                    if (d>0) {
                        double D=(bitMap.getHeight()*photoScal-(mCorrectPoint.y-8));
                        startXD =D* Math.tan(Math.toRadians(d))+mCorrectPoint.x-20;//计算新图片四个角的初始点X
                        startXD=startXD*Math.cos(Math.toRadians(d))-mCorrectPoint.x+20;
                        double D1=mCorrectPoint.x-20;
                        startYD =D1*Math.tan(Math.toRadians(d))+mCorrectPoint.y-8;//计算新图片四个角的初始点Y
                        startYD=startYD*Math.cos(Math.toRadians(d))-mCorrectPoint.y+8;
                    } else {
                        double D = bitMap.getWidth() * photoScal - ( mCorrectPoint.x-20);
                        startYD = D*Math.tan(Math.toRadians(-d))+mCorrectPoint.y-8;
                        startYD=startYD*Math.cos(Math.toRadians(-d))-mCorrectPoint.y+8;
                        startXD =( mCorrectPoint.y-8)*Math.tan(Math.toRadians(-d))+mCorrectPoint.x-20;
                        startXD=startXD*Math.cos(Math.toRadians(-d))-mCorrectPoint.x+20;
                    }
                    int startX=(int) (bitMap.getWidth()*photoScal);
                    int startY=(int) (bitMap.getHeight()*photoScal);
                    if (startXD<0)startXD=0;
                    if (startYD<0)startYD=0;
                    if(bitMap.getWidth()*photoScal+startXD>resizedBitmap.getWidth())startX=(int) (resizedBitmap.getWidth()-startXD);
                    if(bitMap.getHeight()*photoScal+startYD>resizedBitmap.getHeight())startY= (int) (resizedBitmap.getHeight()-startYD);
                    Canvas canvas=new Canvas();
                    Bitmap bitmap=Bitmap.createBitmap(resizedBitmap, (int) startXD, (int) startYD,startX , startY);
                    canvas.drawBitmap(bitmap, 20, 8, new Paint());
                    // The rings follow the finger only while the angle stays inside ±20. A y of
                    // exactly 0 leaves them where they are.
                    if(event.getY()!=0)mCircleHeight=event.getY();
                    resizedBitmap =bitmap;

                }
            }
            postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                break;

        }

    }

    /**
     * Converts line gaps to units where the ratio-line gap counts as 2500. It fills mDoubleList
     * with the 17 rounded measurements X3 to X19, and fills the KeyData's tooth position and tooth
     * width lists after clearing both. Tooth positions run from X1 to X2 in mToothCount evenly
     * spaced steps.
     */
    public KeyData getKeyData(KeyData mkeyData ){
        mkeyData.getBaseKey().mToothWidthWithStartList.clear();
        mkeyData.getBaseKey().mToothSelfWidthList.clear();
        mDoubleList = new ArrayList<Integer>();
        // Ratio lines at 50 and 550 give j = 2500 / 500 = 5, so a 100 px gap becomes 500.
        float j=2500/(mViewRatioRight-mViewRatioLeft);
        float X1,X2;
        // In head mode the first tooth sits at the head-to-cut distance; otherwise it sits at the
        // cut-to-end distance. The last tooth always sits at the head-to-end distance.
        if(isHead){
            X1=(mKeyEndCutX-mKeyHeadX)*j;
        }else {
            X1=(mKeyEndX-mKeyEndCutX)*j;
        }
        X2=(mKeyEndX-mKeyHeadX)*j;
        float X3=(mBevelBottom-mBevelTop)*j;
        float X4=(mBevelRight-mBevelCenter)*j;
        float X5=(mBevelWidthBottom-mBevelWidthTop)*j;
        float X6=(mViewGrooveLengthRight-mViewGrooveLengthLeft)*j;
        float X7=(mBottomGrooveLengthRight-mBottomGrooveLengthLeft)*j;
        float X8=(mBooleanCentreEndLine-mBooleanCentreHeadLine)*j;
        float X9=(mBooleanCentreDownLine-mBooleanCentreUpLine)*j;
        float X10=(mBooleanCentreUpLine-mCentreUpLine)*j;
        float X11=(mBooleanCentreEndLine1-mBooleanCentreHeadLine1)*j;
        float X12=(mBooleanCentreDownLine1-mBooleanCentreUpLine1)*j;
        float X13=(mBooleanCentreUpLine1-mCentreUpLine1)*j;
        float X14=(mBooleanCentreEndLine2-mBooleanCentreHeadLine2)*j;
        float X15=(mBooleanCentreDownLine2-mBooleanCentreUpLine2)*j;
        float X16=(mBooleanCentreUpLine2-mCentreUpLine2)*j;
        float X17=(mBooleanCentreEndLine3-mBooleanCentreHeadLine3)*j;
        float X18=(mBooleanCentreDownLine3-mBooleanCentreUpLine3)*j;
        float X19=(mBooleanCentreUpLine3-mCentreUpLine3)*j;
        mDoubleList.add(toInt(X3));
        mDoubleList.add(toInt(X4));
        mDoubleList.add(toInt(X5));
        mDoubleList.add(toInt(X6));
        mDoubleList.add(toInt(X7));
        mDoubleList.add(toInt(X8));
        mDoubleList.add(toInt(X9));
        mDoubleList.add(toInt(X10));
        mDoubleList.add(toInt(X11));
        mDoubleList.add(toInt(X12));
        mDoubleList.add(toInt(X13));
        mDoubleList.add(toInt(X14));
        mDoubleList.add(toInt(X15));
        mDoubleList.add(toInt(X16));
        mDoubleList.add(toInt(X17));
        mDoubleList.add(toInt(X18));
        mDoubleList.add(toInt(X19));
        List<Float> x=new ArrayList<>();
        x.add(X1);
        // The step divides the X1-to-X2 span into mToothCount - 1 gaps. Example: X1 1000, X2 4000
        // and a count of 4 give a step of 1000 and positions 1000, 2000, 3000, 4000.
        float x1=(X2-X1)/(mkeyData.getBaseKey().mToothCount-1);
        for (int i = 0; i < mkeyData.getBaseKey().mToothCount-2; i++) {
            x.add(x.get(i)+x1);
        }
        x.add(X2);
        for (int i = 0; i < mkeyData.getBaseKey().mToothCount; i++) {
            // Every tooth gets a fixed width of 100, one entry per tooth.
            mkeyData.getBaseKey().mToothSelfWidthList.add(100);
        }
        // Direction 1 sorts positions from largest to smallest, for example 4000, 3000, 2000,
        // 1000.
        if(mkeyData.getBaseKey().mDirection==1)Collections.sort(x, Collections.<Float>reverseOrder());
        // For side 3, both lists are appended to themselves. The position list, an ArrayList, ends
        // up with two copies of the sequence, giving 2 * mToothCount entries before rounding.
        if(mkeyData.getBaseKey().mSide==3){
            x.addAll(x);
            mkeyData.getBaseKey().mToothSelfWidthList.addAll(mkeyData.getBaseKey().mToothSelfWidthList);
        }
        // Each position is rounded with toInt before it is stored, so a position of 1000.3 is
        // stored as 1001.
        for (int i = 0; i < x.size(); i++) {
            mkeyData.getBaseKey().mToothWidthWithStartList.add(toInt(x.get(i)));
        }


        return mkeyData;
    }



}
