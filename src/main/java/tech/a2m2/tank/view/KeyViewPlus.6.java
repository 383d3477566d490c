package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;

public class KeyViewPlus extends View {

    private Context mContext;

    /**
     * 齿的层次
     */
    private int mToothLevelCount;

    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();
    public ArrayList<Integer> mToothWidthList = new ArrayList<>();
    private ArrayList<Byte> codes = new ArrayList<>();
    private ArrayList<Integer> mBPreciseCode;
    private ArrayList<Integer> mAPreciseCode;

    /**
     * 字符矩阵 text
     */
    private ArrayList<String> mListUpText = new ArrayList<>();
    private ArrayList<String> mListDownText = new ArrayList<>();

    /**
     * 字符矩阵 点
     */
    private List<Point> mListTextUp = new ArrayList<>();
    private List<Point> mListTextDown = new ArrayList<>();

    /**
     * 字符矩阵
     */
    private List<Rect> mListRectUp = new ArrayList<>();
    private List<Rect> mListRectDown = new ArrayList<>();

    /**
     * 钥匙的高度的一半
     */
    private int HeightHalf;

    /**
     * 钥匙的齿长度的一半
     */
    private int widthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;

    /**
     * 钥匙的窗口的宽度和高度
     */
    private int Width;
    private int Height;

    /**
     * 画笔
     */
    private Paint paintRed;
    private Paint paintBlack;
    private Paint paintBlackRect;
    private Paint paintWhite;
    private Paint paintJu;
    private Paint paintText;
    private Paint paintRectText;
    private Paint painPractical;
    private Paint paintKeyFile;

    private int cutType;

    /**
     * 齿的层次宽度
     */
    private int KeyWidth;
    private int KeyWidthHalf;

    private int averageCount;
    private int averageCut;

    private int cutWidth;
    private int cutWidth2;
    private int shoulder;
    private int shoulderAdd;

    private int mSide;
    private int mCategory;
    private int mDirection;

    private BaseKey mBaseKey;

    // 首齿的上下两点
    private Point pointUp;
    private Point pointDown;

    // 上排最后一个齿的点
    private Point pointBC = new Point();
    private int mId;

    public void init() {
        // All layout derives from Width and Height, so these must already be set before init()
        // runs. With zero sizes every point collapses onto the left and top edges.
        HeightHalf = Height / 2;
        widthHalf = Width / 2;
        widthHalfHalf = Width / 4;
        widthHalfHalfHalf = Width / 8;
        widthHalfHalfHalfHalf = Width / 16;

        shoulder = 25;
        cutWidth = 25;
        cutWidth2 = cutWidth * 2;
        shoulderAdd = 100;

        mBPreciseCode = new ArrayList<>();//B面的精准码
        mAPreciseCode = new ArrayList<>();//A面的精准码

        paintRed = new Paint();
        paintBlack = new Paint();
        paintBlackRect = new Paint();
        paintText = new Paint();
        paintRectText = new Paint();
        painPractical = new Paint();
        paintJu = new Paint();
        paintWhite = new Paint();
        paintKeyFile = new Paint();

        paintBlack.setAntiAlias(true);//去除锯齿
        paintBlack.setStrokeWidth(2);
        paintBlack.setColor(mContext.getColor(R.color.colorGray));
        paintBlack.setStyle(Paint.Style.STROKE);

        paintBlackRect.setAntiAlias(true);//去除锯齿
        paintBlackRect.setStrokeWidth(2);
        paintBlackRect.setColor(mContext.getColor(R.color.c_f39800));
        paintBlackRect.setStyle(Paint.Style.FILL);

        paintText.setStrokeWidth(5);
        paintText.setColor(mContext.getColor(R.color.colorBlack));
        paintText.setAntiAlias(true);
        paintText.setTextSize(25);

        paintRectText.setStrokeWidth(5);
        paintRectText.setColor(mContext.getColor(R.color.colorBlack));
        paintRectText.setAntiAlias(true);
        if (Height < 700) {
            paintRectText.setTextSize(30);
            painPractical.setTextSize(30);
            paintWhite.setTextSize(40);
        } else {
            paintRectText.setTextSize(50);
            painPractical.setTextSize(50);
            paintWhite.setTextSize(50);
        }

        painPractical.setStrokeWidth(5);
        painPractical.setColor(mContext.getColor(R.color.lfile_white));
        paintRed.setStyle(Paint.Style.FILL);
        paintRed.setColor(mContext.getColor(R.color.colorAccent));
        paintJu.setStyle(Paint.Style.FILL);
        paintJu.setColor(mContext.getColor(R.color.c_f39800));
        paintWhite.setColor(mContext.getColor(R.color.colorWhite));

        paintKeyFile.setColor(mContext.getColor(R.color.colorKeyFile));
        paintKeyFile.setStrokeWidth(5);//钥匙轮廓线
        paintKeyFile.setAntiAlias(true);
        paintKeyFile.setStyle(Paint.Style.STROKE);

        // isBoolean lets the first init() build the tooth layout. After that initTooth() clears
        // it, so later calls only rebuild the paints and redraw, and the lists stay as they are.
        if (mBaseKey != null && isBoolean) {
            initTooth();
        }
        invalidate();
    }

    private boolean isBoolean = true;

    /**
     * 初始化
     */
    public void initTooth() {
        // All lists are cleared first, because the layout methods only append and every list is
        // rebuilt from index 0.
        cutType = 0;
        isBoolean = false;
        mListUp.clear();
        mListDown.clear();
        mListRectUp.clear();
        mListRectDown.clear();

        mListTextDown.clear();
        mListTextUp.clear();

        mToothWidthList.clear();
        // The ids listed in the condition below are handled as category 0 with their own mSide and
        // mCategory, even when their category is 0. A side value of 3 is folded to 2 only in the
        // first branch. In this layout, side 3 is reachable only through the else branch.
        mToothLevelCount = mBaseKey.mToothLevelCount;//齿的层次
        KeyWidth = 150;//层次的宽度
        mDirection = mBaseKey.mDirection;

        if (mBaseKey.mCategory == 0
                && mBaseKey.mId != 319
                && mBaseKey.mId != 160
                && mBaseKey.mId != 188
                && mBaseKey.mId != 190
                && mBaseKey.mId != 191
                && mBaseKey.mId != 193
                && mBaseKey.mId != 240
                && mBaseKey.mId != 1032
                && mBaseKey.mId != 1057
                && mBaseKey.mId != 1145
                && mBaseKey.mId != 1146
                && mBaseKey.mId != 1259) {
            if (mBaseKey.mSide == 3) {
                mSide = 2;
            } else {
                mSide = mBaseKey.mSide;
            }
            mCategory = mBaseKey.mCategory;
        } else {
            // These ids are always drawn as the centred category 5 with bottom-face teeth,
            // whatever their stored category and side.
            if (mBaseKey.mId == 73
                    || mBaseKey.mId == 341
                    || mBaseKey.mId == 899
                    || mBaseKey.mId == 342
                    || mBaseKey.mId == 898) {
                mCategory = 5;
                mSide = 0;
            } else {
                mCategory = mBaseKey.mCategory;
                mSide = mBaseKey.mSide;
            }
        }

        // Spacing between neighbouring teeth: the span widthHalf + Width/16 shared over
        // mToothCount + 2 slots, plus 15. With Width 1600 and 6 teeth it is (800 + 100) / 8 + 15 =
        // 127. A mToothCount of -2 divides by zero.
        averageCut = ((widthHalf + widthHalfHalfHalfHalf) / (mBaseKey.mToothCount + 2)) + 15;
        // 层次较多时加宽
        if (mBaseKey.mToothLevelCount > 6
                && mBaseKey.mId != 260
                && mBaseKey.mId != 780
                && mBaseKey.mId != 582) {
            KeyWidth = 175;
        }

        KeyWidthHalf = KeyWidth / 2;


        // Depth step for each tooth level. Integer division truncates, so 75 / 6 gives 12, and a
        // mToothLevelCount of 0 throws. It must run after KeyWidth has been widened.
        averageCount = KeyWidthHalf / mToothLevelCount;

        if (mBaseKey.mId == 73
                || mBaseKey.mId == 341
                || mBaseKey.mId == 899
                || mBaseKey.mId == 342
                || mBaseKey.mId == 898
        ) {
            averageCount = KeyWidthHalf / 4;
        } else if (mBaseKey.mId == 232) {
            averageCount = KeyWidthHalf / 4;
        }
        // Applied after the per-id override too, so with KeyWidthHalf 75 the step is (75 / 4) *
        // 0.75 = 13.
        averageCount = (int) (averageCount * 0.75);//缩放调整

        int count = mBaseKey.mToothCount;
        if (mSide == 3) {
            count = count * 2;
        }

        // One zero width slot for each tooth, or two per tooth when mSide is 3, so that later code
        // can set by index without growing the list.
        for (int i = 0; i < count; i++) {
            mToothWidthList.add(0);
        }

        if (mCategory == 7) {
            // Category 7 replaces the scaled step with an unscaled one plus 5, for example 75 / 6
            // + 5 = 17.
            averageCount = KeyWidthHalf / mToothLevelCount + 5;
            initSB7();
        } else {
            //精准码 && 居中
            if (mCategory == 2 || mCategory == 5) {
                initCategory();
            } else {
                initBaseKey();
            }
        }

        // 双面: 按首尾齿宽错开上排或下排
        if (mSide == 3) {
            int firstInt = mBaseKey.mToothWidthWithStartList.get(0);
            int endIndexInt = mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothCount);

            if (firstInt < endIndexInt) {
                addTop = 30;
                updateTopList(-addTop);
            } else if (firstInt > endIndexInt) {
                addDown = 30;
                updateBottomList(-addDown);
            }
        }

        // Codes that were set earlier are applied again to the rebuilt points. A list of one or no
        // entries is skipped.
        if (codes.size() > 1) {
            updateCode(codes);
        }
    }

    private int addTop;
    private int addDown;

    /**
     * Points, rects and text anchors are moved together and by index. All three up lists must be
     * the same length, or this loop goes out of range.
     */
    private void updateTopList(int add) {
        for (int i = 0; i < mListUp.size(); i++) {
            mListUp.set(i, new Point(mListUp.get(i).x + add, mListUp.get(i).y));
            mListRectUp.set(i, new Rect(
                    mListRectUp.get(i).left + add,
                    mListRectUp.get(i).top,
                    mListRectUp.get(i).right + add,
                    mListRectUp.get(i).bottom));
            mListTextUp.set(i, new Point(
                    mListTextUp.get(i).x + add,
                    mListTextUp.get(i).y));
        }
    }

    /**
     * Same as updateTopList, for the lower row. The rect list and the text list must match
     * mListDown in size.
     */
    private void updateBottomList(int add) {
        for (int i = 0; i < mListDown.size(); i++) {
            mListDown.set(i, new Point(mListDown.get(i).x + add, mListDown.get(i).y));
            mListRectDown.set(i, new Rect(
                    mListRectDown.get(i).left + add,
                    mListRectDown.get(i).top,
                    mListRectDown.get(i).right + add,
                    mListRectDown.get(i).bottom));
            mListTextDown.set(i, new Point(
                    mListTextDown.get(i).x + add,
                    mListTextDown.get(i).y));
        }
    }

    /**
     * The first tooth sits at Width / 4. Each next tooth is averageCut further right. The label
     * rects lie 33 to 93 px beyond the key edge, at HeightHalf ± KeyWidthHalf.
     */
    private void initCategory() {
        //精准码
        if (mCategory == 2) {
            mListUp.add(new Point(widthHalfHalf, HeightHalf - averageCount));
            mListDown.add(new Point(widthHalfHalf, HeightHalf + averageCount));
        } else {
            if (mSide == 0) {
                //底面齿
                mListUp.add(new Point(widthHalfHalf, HeightHalf));
                mListDown.add(new Point(widthHalfHalf, HeightHalf + KeyWidthHalf));
            } else {
                //顶面齿
                mListUp.add(new Point(widthHalfHalf, HeightHalf - KeyWidthHalf));
                mListDown.add(new Point(widthHalfHalf, HeightHalf));
            }
        }

        // The label box is 40 px wide, centred on the tooth x. Its text anchor is added later, so
        // that both text lists end up one entry per tooth.
        mListRectUp.add(new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 80 - 13, mListUp.get(0).x + 20, HeightHalf - KeyWidthHalf - 20 - 13));
        mListRectDown.add(new Rect(mListDown.get(0).x - 20, HeightHalf + KeyWidthHalf + 20 + 13, mListDown.get(0).x + 20, HeightHalf + KeyWidthHalf + 80 + 13));

        mListUpText.add("?");
        mListDownText.add("?");

        for (int i = 1; i < mBaseKey.mToothCount; i++) {
            if (mCategory == 2) {
                mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - averageCount));
                mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + averageCount));
            } else {
                if (mSide == 0) {
                    mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf));
                    mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + KeyWidthHalf));
                } else {
                    mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - KeyWidthHalf));
                    mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf));
                }
            }

            mListRectUp.add(new Rect(mListUp.get(i - 1).x + averageCut - 20, HeightHalf - KeyWidthHalf - 13 - 80,
                    mListUp.get(i - 1).x + averageCut + 20, HeightHalf - KeyWidthHalf - 20 - 13));

            mListRectDown.add(new Rect(
                    mListDown.get(i - 1).x + averageCut - 20, HeightHalf + KeyWidthHalf + 20 + 13,
                    mListDown.get(i - 1).x + averageCut + 20, HeightHalf + KeyWidthHalf + 80 + 13));

            // The anchor for tooth i - 1 is added here, after its rect exists. Anchor = rect
            // centre moved 10 px left and 10 px down, giving a rough baseline for the text.
            mListTextUp.add(new Point(
                    (mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10,
                    (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));

            mListTextDown.add(new Point(
                    (mListRectDown.get(i - 1).left + mListRectDown.get(i - 1).right) / 2 - 10,
                    (mListRectDown.get(i - 1).bottom + mListRectDown.get(i - 1).top) / 2 + 10));

            mListUpText.add("?");
            mListDownText.add("?");
        }
        // The loop leaves the last tooth without an anchor, so it is added here. With one tooth
        // this is the only anchor.
        mListTextUp.add(new Point(
                (mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10,
                (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));

        mListTextDown.add(new Point(
                (mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10,
                (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));

        //精准码排序 齿自动居中
        if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            int d = widthHalfHalfHalf;
            for (int j = 0; j < mListUp.size(); j++) {
                mListUp.set(j, new Point(mListUp.get(j).x + d, mListUp.get(j).y));
                if (j != 0) {
                    mListRectUp.set(j, new Rect(mListUp.get(j - 1).x + averageCut - 20, HeightHalf - KeyWidthHalf - 13 - 80,
                            mListUp.get(j - 1).x + averageCut + 20, HeightHalf - KeyWidthHalf - 13 - 20));
                    mListTextUp.set(j - 1, new Point(
                            (mListRectUp.get(j - 1).left + mListRectUp.get(j - 1).right) / 2 - 10,
                            (mListRectUp.get(j - 1).bottom + mListRectUp.get(j - 1).top) / 2 + 10));
                }
            }

            // Rect 0 and the last anchor are not reached by the loop's j - 1 updates, so they are
            // redone here.
            mListRectUp.set(0, new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 13 - 80, mListUp.get(0).x + 20, HeightHalf - KeyWidthHalf - 13 - 20));
            mListTextUp.set(0, new Point(
                    (mListRectUp.get(0).left + mListRectUp.get(0).right) / 2 - 10,
                    (mListRectUp.get(0).bottom + mListRectUp.get(0).top) / 2 + 10));

            mListTextUp.set(mListTextUp.size() - 1, new Point(
                    (mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10,
                    (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));
        }
        if (mListDown.get(mListDown.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            int d = widthHalfHalfHalf;
            for (int j = 0; j < mListDown.size(); j++) {
                mListDown.set(j, new Point(mListDown.get(j).x + d, mListDown.get(j).y));
                if (j != 0) {
                    mListRectDown.set(j, new Rect(mListDown.get(j - 1).x + averageCut - 20, HeightHalf + KeyWidthHalf + 13 + 20,
                            mListDown.get(j - 1).x + averageCut + 20, HeightHalf + KeyWidthHalf + 13 + 80));
                    mListTextDown.set(j - 1, new Point(
                            (mListRectDown.get(j - 1).left + mListRectDown.get(j - 1).right) / 2 - 10,
                            (mListRectDown.get(j - 1).bottom + mListRectDown.get(j - 1).top) / 2 + 10));
                }
            }

            mListRectDown.set(0, new Rect(mListDown.get(0).x - 20, HeightHalf + KeyWidthHalf + 20 + 13, mListDown.get(0).x + 20, HeightHalf + KeyWidthHalf + 80 + 13));
            mListTextDown.set(0, new Point(
                    (mListRectDown.get(0).left + mListRectDown.get(0).right) / 2 - 10,
                    (mListRectDown.get(0).bottom + mListRectDown.get(0).top) / 2 + 10));

            mListTextDown.set(mListTextDown.size() - 1, new Point(
                    (mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10,
                    (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));
        }

        // The last upper tooth point is kept for these ids. It is the same Point object as in the
        // list, not a copy.
        if (mBaseKey.mId == 242
                || mBaseKey.mId == 158
                || mBaseKey.mId == 159
                || mBaseKey.mId == 927
                || mBaseKey.mId == 928) {
            // 记下上排最后一个齿的点
            pointBC = mListUp.get(mListUp.size() - 1);

            if (mBaseKey.mId == 159
                    || mBaseKey.mId == 928) {
                mId = mBaseKey.mId;
            }
        }

        // For these ids the first upper and lower points are kept as the first-tooth pair.
        if (mBaseKey.mId == 32769
                || mBaseKey.mId == 771) {
            pointUp = mListUp.get(0);
            pointDown = mListDown.get(0);
        }
    }

    /**
     * Category 7 layout. Teeth start at Width / 4 + Width / 16 + 15 and sit 20 px beyond the key
     * edges. Upper labels are 40 to 100 px above the edge, lower labels 20 to 80 px below it.
     */
    private void initSB7() {
        mListUp.add(new Point(widthHalfHalf + widthHalfHalfHalfHalf + 15, HeightHalf - KeyWidthHalf - 20));
        mListDown.add(new Point(widthHalfHalf + widthHalfHalfHalfHalf + 15, HeightHalf + KeyWidthHalf + 20));

        mListRectUp.add(new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 100,
                mListUp.get(0).x + 20, HeightHalf - KeyWidthHalf - 40));
        mListRectDown.add(new Rect(mListDown.get(0).x - 20, HeightHalf + KeyWidthHalf + 20,
                mListDown.get(0).x + 20, HeightHalf + KeyWidthHalf + 80));

        mListUpText.add("?");
        mListDownText.add("?");

        for (int i = 1; i < mBaseKey.mToothCount; i++) {
            mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - KeyWidthHalf - 20));
            mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + KeyWidthHalf + 20));

            mListRectUp.add(new Rect(
                    mListUp.get(i - 1).x + averageCut - 20, HeightHalf - KeyWidthHalf - 100,
                    mListUp.get(i - 1).x + averageCut + 20, HeightHalf - KeyWidthHalf - 40));

            mListRectDown.add(new Rect(
                    mListDown.get(i - 1).x + averageCut - 20, HeightHalf + KeyWidthHalf + 20,
                    mListDown.get(i - 1).x + averageCut + 20, HeightHalf + KeyWidthHalf + 80));

            mListTextUp.add(new Point(
                    (mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10,
                    (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));

            mListTextDown.add(new Point(
                    (mListRectDown.get(i - 1).left + mListRectDown.get(i - 1).right) / 2 - 10,
                    (mListRectDown.get(i - 1).bottom + mListRectDown.get(i - 1).top) / 2 + 10));

            mListUpText.add("?");
            mListDownText.add("?");
        }

        // As in initCategory, the last tooth's anchor is added after the loop.
        mListTextUp.add(new Point(
                (mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10,
                (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));

        mListTextDown.add(new Point(
                (mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10,
                (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));
    }
}
