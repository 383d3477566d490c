/*
 * Draws a key blank outline with its cuts, a depth scale and a row of code boxes, and lets the
 * user pick and set cuts one at a time. After setBaseKey, the first onMeasure that finds a key
 * calls init, which sizes everything from the view width and then calls initTooth. initTooth
 * chooses a layout from the key's category, side and id and fills parallel lists, one entry per
 * cut: cut corners, box rectangles, label points and label strings. updateCode rewrites every cut
 * from a byte code list, setKeyCode rewrites the cut at the write index cutType and advances it,
 * onTouchEvent moves that index, and setPreciseCode shifts the points by measured differences.
 * onDraw picks an outline routine by category, side and id, and shows precise-value boxes instead
 * of editable ones in alter state 3.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.BaseKey;

/**
 * 按键 View
 *
 * Draws a key outline with its cut positions on the top edge (mListUp) and bottom edge
 * (mListDown), each point moved away from a base line by a multiple of averageCount pixels per cut
 * level.
 *
 * Draws a key blank outline from precomputed cut points: mListUp and mListDown hold the notch
 * corners of the two edges, and each index i on one edge pairs with index i on the other.
 */
public class KeyViewPlus extends View {

    /**
     * Log tag passed to TankApp.d by log().
     */
    private static final String TAG = "KeyViewPlus";
    /**
     * 钥匙的齿长度的一半
     */
    private int widthHalf;

    /**
     * Raw code bytes, each read as one character. updateCode reads the whole list, and initTooth
     * reapplies it only when it holds more than one entry. drawPractical draws nothing if any
     * entry is '?' or 'X'.
     */
    private ArrayList<Byte> codes = new ArrayList<>();

    /**
     * 齿的层次宽度
     */
    private int KeyWidth;
    /**
     * Half of KeyWidth, so 75 or 87 px. Most y positions are HeightHalf plus or minus this value,
     * which places the two blank edges.
     */
    private int KeyWidthHalf;

    /**
     * 字符矩阵 text
     */
    private ArrayList<String> mListUpText = new ArrayList<>();
    /**
     * Label strings for the lower boxes, indexed like mListDown. initBaseKey, initCategory and
     * initSB7 append '?' entries, and updateCode and setKeyCode overwrite them.
     */
    private ArrayList<String> mListDownText = new ArrayList<>();

    /**
     * Returns the field itself rather than a copy, so a caller that edits the list changes what
     * the next draw shows.
     */
    public List<String> getUpText() {
        return mListUpText;
    }

    /**
     * Same as getUpText: the live list behind the lower box labels.
     */
    public List<String> getDownText() {
        return mListDownText;
    }

    // 上排最后一个齿的点
    private Point pointBC = new Point();
    /**
     * Per-tooth difference between the measured precise value and the nominal width on side A,
     * filled by setPreciseCode; 0 where they agree.
     */
    private List<Integer> mListUpPractical = new ArrayList<>();
    /**
     * Same differences for side B; setPreciseCode uses them only for side 3.
     */
    private List<Integer> mListBottomPractical = new ArrayList<>();

    //保存结果点线集合
    private List<Point> mListUp = new ArrayList<>();
    /**
     * Lower-edge cut corners. The drawing routines treat element 0 as the first cut at the
     * shoulder end and the last element as the cut next to the tip, and the box and label-point
     * lists share this indexing.
     */
    private List<Point> mListDown = new ArrayList<>();
    /**
     * 字符矩阵 点
     */
    private List<Point> mListTextUp = new ArrayList<>();
    /**
     * Text anchor points for the boxes: the centre of the matching rectangle moved 10 px left and
     * 10 px down. They are recomputed whenever the rectangles move.
     */
    private List<Point> mListTextDown = new ArrayList<>();

    /**
     * averageCut is the spacing between neighbouring teeth. initTooth() sets it, and it is 0
     * before that.
     */
    public int getAverageCut() {
        return averageCut;
    }


    /**
     * Works only in alter state 3, the state in which onDraw shows precise boxes; in any other
     * state the call is ignored. The first argument replaces the upper label list and the second
     * the lower one, and postInvalidate redraws even when called off the UI thread.
     */
    public void setmListDownText(ArrayList<String> mListUpText, ArrayList<String> mListDownText) {
        if (mAlterState == 3) {
            this.mListDownText = mListDownText;
            this.mListUpText = mListUpText;
            postInvalidate();
        }
    }

    /**
     * 字符矩阵
     */
    private List<Rect> mListRectUp = new ArrayList<>();
    /**
     * Box rectangles above and below the blank, 40 px wide and 60 px tall, centred on each cut's
     * x. drawRect and drawPractical widen them when they draw.
     */
    private List<Rect> mListRectDown = new ArrayList<>();

    /**
     * True until initTooth first runs. init calls initTooth only while this flag is set, so later
     * measure passes keep the cut lists, while a direct call to initTooth still rebuilds them.
     */
    private boolean isBoolean = true;

    /**
     * Used by init to resolve colour resources.
     */
    private Context mContext;

    public KeyViewPlus(Context context) {
        super(context);
        // Renders this view into a software layer instead of using hardware-accelerated drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    public KeyViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    /**
     * Horizontal spacing between neighbouring cuts, in px, computed by initTooth from the width
     * and the tooth count.
     */
    private int averageCut;
    /**
     * Write index into the cut lists. setKeyCode and onTouchEvent wrap it at 2 × mToothCount for
     * side 3 and at mToothCount otherwise. With side 3, indices from mToothCount up address the
     * lower row at index − mToothCount.
     */
    private int cutType;

    /**
     * Returns cutType, the index of the cut that the next setKeyCode call writes. initTooth()
     * resets it to 0, setKeyCode advances it, and onTouchEvent steps it back or forward.
     */
    public int getWriteIndex() {
        return cutType;
    }

    /**
     * 画笔
     */
    private Paint paintKeyFile;
    /**
     * Paint roles: painPractical draws precise digits, paintBlack outlines unselected boxes and
     * the depth scale, paintBlackRect fills precise boxes, and paintJu fills the selected box.
     * paintRectText and paintWhite label unselected and selected boxes, paintRed fills the
     * markers, paintText writes the scale labels and paintKeyFile strokes the outline. init
     * rebuilds them all.
     */
    private Paint painPractical;
    private Paint paintBlack;
    private Paint paintBlackRect;
    private Paint paintJu;
    private Paint paintRectText;
    private Paint paintRed;
    private Paint paintText;
    private Paint paintWhite;
    /**
     * 齿的层次
     */
    //齿纹数
    private int mToothLevelCount;
    /**
     * Vertical px per depth level. It is KeyWidthHalf / mToothLevelCount scaled by 0.75, or
     * KeyWidthHalf / 4 scaled by 0.75 for keys 73, 341, 899, 342, 898 and 232, or KeyWidthHalf /
     * mToothLevelCount + 5 for category 7.
     */
    private int averageCount;
    /**
     * Layout category read by onDraw, drawRect and the init routines. initTooth copies it from the
     * key, except that some ids are forced to 5.
     */
    private int mCategory;

    /**
     * Returns 0 until initTooth has run.
     */
    public int getAverageCount() {
        return averageCount;
    }

    /**
     * Editing state. Value 3 switches onDraw to precise-value boxes, hides the red markers, makes
     * onMeasure use the width / 1.4 height, and enables setmListDownText.
     */
    private int mAlterState;

    /**
     * 调整细节状态;
     * 代表当前的修改细节的时候的状态
     */
    public void setAlterState(int mAlterState) {
        // postInvalidate redraws but does not request a new measure, so the height rule that
        // onMeasure ties to state 3 applies only after the next layout pass.
        this.mAlterState = mAlterState;
        postInvalidate();
    }

    public int getAlterState() {
        return mAlterState;
    }

    /**
     * Copied from the key by initTooth. Value 1 puts the red direction marker at the tip end; any
     * other value puts it at the shoulder.
     */
    private int mDirection;
    /**
     * Precise values per tooth for side A and side B. init creates empty lists if none were set,
     * and drawPractical shows their decimal digits in the boxes.
     */
    private ArrayList<Integer> mAPreciseCode;
    private ArrayList<Integer> mBPreciseCode;

    public ArrayList<Integer> getmAPreciseCode() {
        return mAPreciseCode;
    }

    public ArrayList<Integer> getmBPreciseCode() {
        return mBPreciseCode;
    }

    /*
    #############
    详细描述抓痕的内容
     */
    public void setPreciseCode(ArrayList<Integer> mAPreciseCode, ArrayList<Integer> mBPreciseCode, ArrayList<Byte> code) {
        // Stores both lists as given, without a copy. The code list gives the nominal cut for each
        // tooth: first the A teeth, then the B teeth.
        this.mAPreciseCode = mAPreciseCode;
        this.mBPreciseCode = mBPreciseCode;
        // Tooth counts for side A and side B, as returned by the key for arguments 0 and 1.
        int toothCountA = mBaseKey.getKeyAToothLen(0);
        int toothCountB = mBaseKey.getKeyAToothLen(1);

        // Nominal width per tooth: each code byte is matched against the key's level list, and the
        // width at the same position is taken.
        int[] testAWidth = new int[toothCountA];
        int[] testBWidth = new int[toothCountB];

        for (int i = 0; i < toothCountA; i++) {
            byte index = code.get(i);
            // There is no break, so if the level list holds the byte more than once, the last
            // match wins. A byte with no match leaves the width at 0.
            for (int j = 0; j < mBaseKey.mToothLevelNumList.size(); j++) {
                if (index == mBaseKey.mToothLevelNumList.get(j).byteValue()) {
                    testAWidth[i] = mBaseKey.mToothWidthList.get(j);
                }
            }
            // 'X' marks a tooth without a cut
            if (index == (byte) 0x58) {
                testAWidth[i] = 0;
            }
        }
        for (int i = 0; i < toothCountB; i++) {
            // B codes normally follow the A codes. When the list holds only the A codes, B tooth i
            // reuses A code i.
            int t = i + toothCountA;
            if (code.size() == toothCountA) {
                t = i;
            }
            byte index = code.get(t);
            for (int j = 0; j < mBaseKey.mToothLevelNumList.size(); j++) {
                if (index == mBaseKey.mToothLevelNumList.get(j).byteValue()) {
                    testBWidth[i] = mBaseKey.mToothWidthList.get(j);
                }
            }
            if (index == (byte) 0x58) {
                testBWidth[i] = 0;
            }
        }
        mListUpPractical.clear();
        mListBottomPractical.clear();
        // Difference = precise − nominal. For example, precise 320 against nominal 300 gives 20;
        // equal values give 0, as the subtraction would.
        for (int i = 0; i < toothCountA; i++) {
            if (testAWidth[i] == mAPreciseCode.get(i)) {
                // These lists are cleared above, so each call holds only its own entries.
                mListUpPractical.add(0);
            } else {
                mListUpPractical.add(mAPreciseCode.get(i) - testAWidth[i]);
            }
        }

        for (int i = 0; i < toothCountB; i++) {
            if (testBWidth[i] == mBPreciseCode.get(i)) {
                mListBottomPractical.add(0);
            } else {
                mListBottomPractical.add(mBPreciseCode.get(i) - testBWidth[i]);
            }
        }
        // Each upper point moves up by difference / averageCount px, using integer division that
        // truncates toward zero: 20 / 11 gives 1 px up, and −20 / 11 gives 1 px down. The shift
        // applies to the current y, so a second call moves the points again. mListUpPractical
        // needs at least mListUp.size() entries.
        for (int i = 0; i < mListUp.size(); i++) {
            mListUp.set(i, new Point(mListUp.get(i).x, mListUp.get(i).y - (mListUpPractical.get(i) / averageCount)));
        }
        // For sides 0 and 2 the bottom edge is shifted by the top edge's differences too;
        // side 3 uses mListBottomPractical for the bottom edge.
        if (mSide == 2 || mSide == 0 || mSide == 3) {
            for (int i = 0; i < mListDown.size(); i++) {
                mListDown.set(i, new Point(mListDown.get(i).x, mListDown.get(i).y - ((mSide == 3 ? mListBottomPractical : mListUpPractical).get(i) / averageCount)));
            }
        }
        // postInvalidate allows this call from a non-UI thread.
        postInvalidate();
    }


    /**
     * 要显示的钥匙
     */
    //带深度结构
    private BaseKey mBaseKey;
    /**
     * Length in px of the straight front lines that drawCategory draws for keys 32769 and 771.
     * setKeyCode sets it to averageCount × level whenever it writes cut 0, so it stays 0 until
     * then. Example: averageCount 11 and level 3 give 33.
     */
    private int HU66Count;
    /**
     * View height chosen in onMeasure. Below 700 px the boxes use smaller text and a 15 px inset.
     */
    private int Height;
    /**
     * Set only by initCategory, and only for keys 159 and 928. draw162TBC checks it to choose its
     * upper-edge outline.
     */
    private int mId;

    /**
     * One width per cut index (twice the tooth count for side 3), zero-filled by initTooth.
     * setKeyCode stores the key's width for the chosen level at the index it writes. Callers read
     * this public field directly.
     */
    public ArrayList<Integer> mToothWidthList = new ArrayList<>();
    /**
     * 钥匙的高度的一半
     */
    //钥匙胚中线
    private int HeightHalf;
    /*
    #############################
    key 定义的种类。
     */
    //1正面，0反面
    private int mSide;
    /**
     * 钥匙的窗口的宽度和高度
     */
    private int Width;

    /**
     * 绘图参数
     */
    private int addDown;
    /**
     * addDown and addTop become 30 when initTooth shifts the lower or upper row 30 px left for a
     * side 3 key. drawKeyDown and drawKeyUp add the value back at the tip. Example: a last x of
     * 675 shifted to 645 with W/16 = 62 still puts the tip at 645 + 62 + 30 = 737.
     */
    private int addTop;
    /**
     * W/4: the x of the first cut before any shift, and the reference x for the shoulder lines.
     */
    private int widthHalfHalf;
    /**
     * W/8: the rightward shift applied to a row whose last cut ends short of 3W/4 − 50.
     */
    private int widthHalfHalfHalf;
    /**
     * W/16: the distance from the last cut to the tip, and the half-length of the category 7 body.
     */
    private int widthHalfHalfHalfHalf;
    /**
     * Length of the outward step in the shoulder lines, 25 px.
     */
    private int shoulder;
    /**
     * 100 px. Half of it puts the shoulder 50 px left of W/4 and makes the short-row threshold
     * widthHalf + widthHalfHalf − 50, that is 3W/4 − 50.
     */
    private int shoulderAdd;
    /**
     * 2 × cutWidth, the extra left offset of the shoulder in the layouts drawn by drawKeyUp and
     * drawKeyDown.
     */
    private int cutWidth2;
    /**
     * Length of the flat bottom of each cut, 25 px. The boxes also use half of it, 12 after
     * integer division, as an inset.
     */
    private int cutWidth;
    // 首齿的上下两点
    private Point pointDown;
    /**
     * pointDown and pointUp hold the first cut points as initCategory found them for keys 32769
     * and 771. Later updates put new Point objects into the lists, so these keep the original
     * coordinates and anchor the front that drawCategory draws.
     */
    private Point pointUp;

    /**
     * Stores the list without moving any point. initTooth applies it later if it holds more than
     * one entry; otherwise updateCode must be called.
     */
    public void setCodes(ArrayList<Byte> codes) {
        this.codes = codes;
    }

    public void updateCode(ArrayList<Byte> codes) {
        this.codes = codes;

        // Number of codes read: one per tooth, or two per tooth for side 3, where the second half
        // belongs to the lower edge. codes must hold at least this many entries, or get(i) throws.
        int code = mBaseKey.mToothCount;
        if (mSide == 3) {
            code = code * 2;
        }
        // Key 232 moves only lower-edge points. Unlisted characters are level 0 and 'X' or '1' is
        // level 4; each level raises the point averageCount px above the lower edge. Example with
        // HeightHalf 250, KeyWidthHalf 75 and averageCount 13: 'Y' is level 3, so y = 250 + 75 −
        // 39 = 286.
        if (mBaseKey.mId == 232) {
            for (int i = 0; i < code; i++) {
                // Each byte is read as one character and compared as a one-character string.
                String s = "" + ((char) (byte) codes.get(i));
                switch (s) {
                    case "5":
                    case "S":
                        mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * 1));
                        mListDownText.set(i, s);
                        break;
                    case "3":
                    case "Z":
                        mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * 2));
                        mListDownText.set(i, s);
                        break;
                    case "2":
                    case "Y":
                        mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * 3));
                        mListDownText.set(i, s);
                        break;
                    case "X":
                    case "1":
                        mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * 4));
                        mListDownText.set(i, s);
                        break;
                    default:
                        mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * 0));
                        mListDownText.set(i, s);
                        break;
                }
                invalidate();
            }
        } else if (mBaseKey.mId == 73 || mBaseKey.mId == 341 || mBaseKey.mId == 899 || mBaseKey.mId == 342 || mBaseKey.mId == 898) {
            for (int i = 0; i < code; i++) {
                String s = "" + ((char) (byte) codes.get(i));
                // Characters '1' to '8' map to levels 0 to 7, 'H' to 8 and 'Q' to 9; anything else
                // is −1.
                int level;
                switch (s) {
                    case "1":
                        level = 0;
                        break;
                    case "2":
                        level = 1;
                        break;
                    case "3":
                        level = 2;
                        break;
                    case "4":
                        level = 3;
                        break;
                    case "5":
                        level = 4;
                        break;
                    case "6":
                        level = 5;
                        break;
                    case "7":
                        level = 6;
                        break;
                    case "8":
                        level = 7;
                        break;
                    case "H":
                        level = 8;
                        break;
                    case "Q":
                        level = 9;
                        break;
                    default:
                        level = -1;
                        break;
                }
                // levelF below 6 is measured from the centre line, otherwise offset is measured from the edge
                float offset = 0;
                float levelF = 3;
                // Level 5 ('6') keeps the defaults, levelF 3 and offset 0. An unknown character
                // (−1) gets levelF 6 and offset 0, which leaves its points on the upper edge and
                // on the centre line.
                switch (level) {
                    case 0:
                        offset = 1;
                        levelF = 6;
                        break;
                    case 1:
                        offset = 1.5f;
                        levelF = 6;
                        break;
                    case 2:
                        offset = 3;
                        levelF = 6;
                        break;
                    case 3:
                    case 9:
                        offset = 4;
                        levelF = 6;
                        break;
                    case 4:
                        levelF = 2;
                        break;
                    case 5:
                        break;
                    case 6:
                        levelF = 3.5f;
                        break;
                    case 7:
                    case 8:
                        levelF = 5;
                        break;
                    default:
                        levelF = 6;
                        break;
                }
                // Both edges always get the same code. Example with HeightHalf 250, KeyWidthHalf
                // 75 and averageCount 13: '7' (levelF 3.5) gives upper y 250 − 45 = 205 and lower
                // y 325 − 45 = 280; '2' (offset 1.5) gives upper y 175 + 19 = 194 and lower y 250
                // + 19 = 269.
                if (levelF < 6) {
                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - (int) (averageCount * levelF)));
                    mListUpText.set(i, s);
                    mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - (int) (averageCount * levelF)));
                    mListDownText.set(i, s);
                } else {
                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + (int) (averageCount * offset)));
                    mListUpText.set(i, s);
                    mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + (int) (averageCount * offset)));
                    mListDownText.set(i, s);
                }
            }
            invalidate();
        } else if (mBaseKey.mId == 260 || mBaseKey.mId == 780 || mBaseKey.mId == 582) {
            for (int i = 0; i < code; i++) {
                String s = "" + ((char) (byte) codes.get(i));
                // Odd and even positions use opposite scales. At odd positions 'A' to 'F' are
                // levels 6 to 1 (others 0), and the points sit averageCount × (level + 1) above
                // the centre line and above the lower edge. At even positions 'A' to 'E' are 5 to
                // 1 ('F' and others 0), and the points sit that far below the upper edge and below
                // the centre line. Example: averageCount 10, even 'C', upper y = 175 + 40 = 215.
                if (i % 2 != 0) {
                    int level;
                    switch (s) {
                        case "A":
                            level = 6;
                            break;
                        case "B":
                            level = 5;
                            break;
                        case "C":
                            level = 4;
                            break;
                        case "D":
                            level = 3;
                            break;
                        case "E":
                            level = 2;
                            break;
                        case "F":
                            level = 1;
                            break;
                        default:
                            level = 0;
                            break;
                    }
                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - averageCount * 1 - averageCount * level));
                    mListUpText.set(i, s);
                    mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * 1 - averageCount * level));
                    mListDownText.set(i, s);
                } else {
                    int level;
                    switch (s) {
                        case "A":
                            level = 5;
                            break;
                        case "B":
                            level = 4;
                            break;
                        case "C":
                            level = 3;
                            break;
                        case "D":
                            level = 2;
                            break;
                        case "E":
                            level = 1;
                            break;
                        case "F":
                        default:
                            level = 0;
                            break;
                    }
                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + averageCount * level + averageCount * 1));
                    mListUpText.set(i, s);
                    mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + averageCount * level + averageCount * 1));
                    mListDownText.set(i, s);
                }
            }
            postInvalidate();
        } else {
            // Generic keys: the label lists are filled first and the points are moved second.
            // Category 2 and side 3 send codes from mToothCount up to the lower row at index −
            // mToothCount.
            int code2 = mBaseKey.mToothCount;
            if (mSide == 3) {
                code2 = code2 * 2;
            }
            for (int i = 0; i < code2; i++) {
                String s = "" + ((char) (byte) codes.get(i));
                // Category 7 writes only upper labels and category 5 writes both rows with the
                // same code. Side 0 writes the lower row; side 2 writes the lower and the upper
                // row.
                if (mCategory == 7) {
                    mListUpText.set(i, s);
                } else if (mCategory == 2) {
                    if (i >= mBaseKey.mToothCount) {
                        mListDownText.set(i - mBaseKey.mToothCount, s);
                    } else {
                        mListUpText.set(i, s);
                    }
                } else if (mCategory == 5) {
                    mListUpText.set(i, s);
                    mListDownText.set(i, s);
                } else {
                    if (mSide == 1) {
                        mListUpText.set(i, s);
                    } else if (mSide == 2 || mSide == 0) {
                        if (mSide == 2) {
                            mListUpText.set(i, s);
                        }
                        mListDownText.set(i, s);
                    } else if (mSide == 3) {
                        if (i >= mBaseKey.mToothCount) {
                            mListDownText.set(i - mBaseKey.mToothCount, s);
                        } else {
                            mListUpText.set(i, s);
                        }
                    }
                }
            }

            // Position pass: the index j of the code's character in the key's level list is its
            // depth level. The break keeps the first match. A code missing from the list keeps its
            // previous point even though its label has changed.
            for (int i = 0; i < code2; i++) {
                char s = (char) (byte) codes.get(i);
                for (int j = 0; j < mBaseKey.mToothLevelNumList.size(); j++) {
                    if (s == (char) mBaseKey.mToothLevelNumList.get(j).byteValue()) {
                        // Category 2 measures from the centre line: upper y = HeightHalf −
                        // averageCount × (j + 1), with the lower row mirrored. Example with
                        // HeightHalf 250 and averageCount 11: j = 2 gives upper y 217.
                        if (mCategory == 2) {
                            if (i >= mBaseKey.mToothCount) {
                                mListDown.set(i - mBaseKey.mToothCount, new Point(mListDown.get(i - mBaseKey.mToothCount).x, HeightHalf + averageCount + averageCount * j));
                            } else {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - averageCount - averageCount * j));
                            }
                        } else if (mCategory == 5) {
                            // For category 5, side 0 measures the upper point from the centre line
                            // and the lower point from the lower edge, both moving up as j grows.
                            // Other sides measure from the upper edge and the centre line, moving
                            // down as j grows.
                            if (mSide == 0) {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - averageCount * j));
                                mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * j));
                            } else {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + averageCount * j));
                                mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + averageCount * j));
                            }
                        } else {
                            // Other categories, category 7 included, move each cut in from its own
                            // blank edge by averageCount × j, with the edge chosen by side.
                            if (mSide == 1) {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + averageCount * j));
                            } else if (mSide == 2 || mSide == 0) {
                                if (mSide == 2) {
                                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + averageCount * j));
                                }
                                mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * j));
                            } else if (mSide == 3) {
                                if (i >= mBaseKey.mToothCount) {
                                    mListDown.set(i - mBaseKey.mToothCount, new Point(mListDown.get(i - mBaseKey.mToothCount).x, HeightHalf + KeyWidthHalf - averageCount * j));
                                } else {
                                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + averageCount * j));
                                }
                            }
                        }
                        break;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * 按照顺序点击齿形
     */
    public void setKeyCode(String code, int finalI) {
        // '?' is written as level 0.
        if (code.equals("?")) {
            finalI = 0;
        }

        // Records the key's width for the caller's level at the current write index, before any
        // id-specific remapping below. mBaseKey.mToothWidthList must have an entry at finalI.
        KeyViewPlus.this.mToothWidthList.set(cutType, mBaseKey.mToothWidthList.get(finalI));

        // Key 232 maps its letter and digit aliases to levels 0–4 and then continues into the
        // generic placement below; any other code keeps the caller's level.
        if (mBaseKey.mId == 232) {
            switch (code) {
                case "7":
                case "T":
                    finalI = 0;
                    break;
                case "5":
                case "S":
                    finalI = 1;
                    break;
                case "3":
                case "Z":
                    finalI = 2;
                    break;
                case "2":
                case "Y":
                    finalI = 3;
                    break;
                case "1":
                case "X":
                    finalI = 4;
                    break;
            }
        } else if (mBaseKey.mId == 73 || mBaseKey.mId == 341 || mBaseKey.mId == 899 ||
                mBaseKey.mId == 342
                || mBaseKey.mId == 898) {
            // Same depths as updateCode uses for this group: cutDepth plays the role of levelF and
            // count the role of offset. For example, '5' gives cutDepth 2, as level 4 does there.
            float count = 0;
            float cutDepth = 3;
            switch (code) {
                case "7":
                    cutDepth = 3.5f;
                    break;
                case "6":
                    break;
                case "5":
                    cutDepth = 2;
                    break;
                case "4":
                    count = 4;
                    cutDepth = 6;
                    break;
                case "3":
                    count = 3;
                    cutDepth = 6;
                    break;
                case "2":
                    count = 1.5f;
                    cutDepth = 6;
                    break;
                case "1":
                    count = 1;
                    cutDepth = 6;
                    break;
                case "8":
                case "H":
                    cutDepth = 5;
                    break;
                case "Q":
                    count = 4;
                    cutDepth = 6;
                    break;
                default:
                    cutDepth = 6;
                    break;
            }

            if (cutDepth < 6) {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - (int) (averageCount * cutDepth)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf - (int) (averageCount * cutDepth)));
                mListDownText.set(cutType, code);
            } else {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (int) (averageCount * count)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + (int) (averageCount * count)));
                mListDownText.set(cutType, code);
            }

            // Advances the write index with wrap-around and returns here, so this group does not
            // fill neighbouring cuts of equal width the way the generic path does.
            cutType++;
            if (mSide == 3) {
                if (cutType > (mBaseKey.mToothCount * 2 - 1)) {
                    cutType = 0;
                }
            } else {
                if (cutType > mBaseKey.mToothCount - 1) {
                    cutType = 0;
                }
            }
            invalidate();
            return;
        } else if (mBaseKey.mId == 260 || mBaseKey.mId == 780 || mBaseKey.mId == 582) {
            // Uses the same opposite scales as updateCode: at even cuts 'F' to 'A' become 0 to 5,
            // at odd cuts 1 to 6. A code outside 'A' to 'F' keeps the caller's finalI.
            if (cutType % 2 == 0) {
                switch (code) {
                    case "F":
                        finalI = 0;
                        break;
                    case "E":
                        finalI = 1;
                        break;
                    case "D":
                        finalI = 2;
                        break;
                    case "C":
                        finalI = 3;
                        break;
                    case "B":
                        finalI = 4;
                        break;
                    case "A":
                        finalI = 5;
                        break;
                }
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (averageCount * finalI + averageCount)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + (averageCount * finalI + averageCount)));
                mListDownText.set(cutType, code);
            } else {
                switch (code) {
                    case "F":
                        finalI = 1;
                        break;
                    case "E":
                        finalI = 2;
                        break;
                    case "D":
                        finalI = 3;
                        break;
                    case "C":
                        finalI = 4;
                        break;
                    case "B":
                        finalI = 5;
                        break;
                    case "A":
                        finalI = 6;
                        break;
                }
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - (averageCount * finalI + averageCount)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf - (averageCount * finalI + averageCount)));
                mListDownText.set(cutType, code);
            }
            cutType++;
            if (mSide == 3) {
                if (cutType > (mBaseKey.mToothCount * 2 - 1)) {
                    cutType = 0;
                }
            } else {
                if (cutType > mBaseKey.mToothCount - 1) {
                    cutType = 0;
                }
            }
            invalidate();
            return;

        }
        /** 当前点击的齿是第一个的时候记录为起点 */
        if (cutType == 0) {
            // Example: averageCount 11 and level 3 record 33 px, the length drawCategory uses for
            // its front lines.
            HU66Count = (int) (averageCount * finalI);
        }

        // 七号头
        if (mCategory == 7) {
            // Category 7 keeps the 20 px step from initSB7: level 0 lies on that line, and each
            // level moves both points inward by averageCount. Example with HeightHalf 250,
            // KeyWidthHalf 75 and averageCount 20: level 2 gives upper y 250 − 95 + 40 = 195 and
            // lower y 305.
            mListUpText.set(cutType, code);
            mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf - 20 + (int) (averageCount * finalI)));
            mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf + 20 - (int) (averageCount * finalI)));
        } else if (mCategory == 2) {
            if (cutType >= mBaseKey.mToothCount) { // 双排钥匙
                // Category 2 lower cuts sit averageCount × (level + 1) below the centre line, the
                // mirror of the upper cuts.
                mListDown.set(cutType - mBaseKey.mToothCount, new Point(mListDown.get(cutType -
                        mBaseKey.mToothCount).x, HeightHalf + (int) averageCount + (int) (averageCount * finalI)));
                mListDownText.set(cutType - mBaseKey.mToothCount, code);
            } else {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - (int) averageCount - (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
            }
        } else if (mCategory == 5) {
            // Category 5 writes both edges with one code: side 0 measures from the centre line and
            // the lower edge, other sides from the upper edge and the centre line, as updateCode
            // does.
            if (mSide == 0) {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf - (int) (averageCount * finalI)));
            } else {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + (int) (averageCount * finalI)));
            }
            mListDownText.set(cutType, code);
        } else if (mSide == 1) { // 单边钥匙
            mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (int) (averageCount * finalI)));
            mListUpText.set(cutType, code);
        } else if (mSide == 2 || mSide == 0) {
            if (mSide == 2) {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
            }
            mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf - (int) (averageCount * finalI)));
            mListDownText.set(cutType, code);
        } else if (mSide == 3) { // 两边都有钥匙
            if (cutType >= mBaseKey.mToothCount) { // 双排钥匙
                mListDown.set(cutType - mBaseKey.mToothCount, new Point(mListDown.get(cutType -
                        mBaseKey.mToothCount).x, HeightHalf + KeyWidthHalf - (int) (averageCount * finalI)));
                mListDownText.set(cutType - mBaseKey.mToothCount, code);
            } else {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
            }
        }

        // Keeps the written index so that the width check below can compare it with the next cut
        // after the wrap.
        int start = cutType;
        cutType++;

        // Side 3 cycles through 2 × mToothCount indices; other sides cycle through mToothCount.
        if (mSide == 3) {
            if (cutType > (mBaseKey.mToothCount * 2 - 1)) {

                cutType = 0;
            }
        } else {
            if (cutType > mBaseKey.mToothCount - 1) {
                cutType = 0;
            }
        }
        invalidate();

        // 下一个齿的齿宽与当前相同时，继续设置同样的齿码
        if (mBaseKey.mToothWidthWithStartList.get(start).equals(mBaseKey.mToothWidthWithStartList
                .get(cutType))) {
            // Key 510 never chains. For other keys, the recursive call repeats the write, advance
            // and check on each following cut as long as consecutive entries of
            // mToothWidthWithStartList match.
            if (mBaseKey.mId != 510) {
                setKeyCode(code, finalI);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is half the available width, or width / 1.4 in alter state 3 or when the width is
        // under 700 px. Example: width 1000 gives 500 and width 600 gives 428.
        Height = MeasureSpec.getSize(widthMeasureSpec) / 2;
        if (mAlterState == 3 || MeasureSpec.getSize(widthMeasureSpec) < 700) {   // 状态为3或宽度不足700时，缩小钥匙图显示比例
            Height = (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.4);
        }
        // Width comes from the measured width that super.onMeasure set, so the view keeps the
        // parent's width and only replaces its height.
        Width = getMeasuredWidth();
        setMeasuredDimension(Width, Height);

        // Every measure pass re-runs init, which rebuilds the paints and the size fields. The cut
        // lists are built only on the first pass that finds a key.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order: shoulder and red markers first, then the boxes, then the depth scale and
        // the outline on top.
        drawShoulder(canvas);
        if (mAlterState != 3) {
            drawRect(canvas);
        } else {
            drawPractical(canvas);
        }
        if (mBaseKey != null) {
            // Category 7 has no depth scale.
            if (mCategory != 7) {
                drawCutdepth(canvas);
            }
            // Categories 0 and 1 always get both edges. Other categories choose by key id and
            // side: keys 510 and 511 use draw162TBC, side 0 uses drawKeyUpSB, side 1 uses
            // drawKeyDownSB, and any other side gets both edges.
            switch (mCategory) {
                case 7:
                    drawSB7(canvas);
                    break;
                case 2:
                    drawSB2(canvas);
                    break;
                case 5:
                    drawCategory(canvas);
                    break;
                case 0:
                case 1:
                    drawKeyUp(canvas);
                    drawKeyDown(canvas);
                    break;
                default:
                    if (mBaseKey.mId == 510 || mBaseKey.mId == 511) {
                        draw162TBC(canvas);
                    } else {
                        if (mSide == 0) {
                            drawKeyUpSB(canvas);
                        } else if (mSide == 1) {
                            drawKeyDownSB(canvas);
                        } else {
                            drawKeyUp(canvas);
                            drawKeyDown(canvas);
                        }
                    }
            }

        }
    }

    /**
     * 单边钥匙齿形
     */
    private void drawKeyUpSB(Canvas canvas) {
        // Categories 0 and 1 start the upper line on the blank edge. Other categories start it at
        // HeightHalf − KeyWidthHalf / 2, where initBaseKey puts the upper cuts of side 0 keys.
        if (mCategory == 0 || mCategory == 1) {
            // If the last cut still ends left of 3W/4 − 50, the edge runs flat to W/4 + W/8 before
            // sloping to the end of the first cut's flat; otherwise it slopes straight from W/4.
            if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            } else {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            }
            // 齿顶平线
            canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf - KeyWidthHalf, widthHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
        } else {
            if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf / 2, widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf / 2, paintKeyFile);
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf / 2, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            } else {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf / 2, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            }
            // 齿顶平线
            canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf - KeyWidthHalf / 2, widthHalfHalf, HeightHalf - KeyWidthHalf / 2, paintKeyFile);
        }


        // A single cut joins its flat end straight to a point 10 px above the centre line at the
        // cut's own x.
        if (mListUp.size() < 2) {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x, HeightHalf - 10, paintKeyFile);
        } else {
            // Upper path: a slope from cut 0 to cut 1, a flat and a slope for each middle cut,
            // then a double-length flat at the last cut, a line down to the end of the last lower
            // cut's flat, and that flat back to the lower corner.
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x,
                    mListUp.get(1).y, paintKeyFile);
            for (int i = 1; i < mListUp.size() - 1; i++) {
                canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y, paintKeyFile);
                canvas.drawLine((float) (mListUp.get(i).x + cutWidth), mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
            }

            canvas.drawLine((float) mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, mListUp.get(mListUp.size() - 1).x + cutWidth + cutWidth, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            canvas.drawLine((float) (mListUp.get(mListUp.size() - 1).x + cutWidth + cutWidth), mListUp.get(mListUp.size() - 1).y, (float) (mListDown.get(mListDown.size() - 1).x + cutWidth), mListDown.get(mListDown.size() - 1).y, paintKeyFile);

            canvas.drawLine((float) (mListDown.get(mListDown.size() - 1).x + cutWidth), mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, paintKeyFile);

            // 中间齿
            for (int i = 1; i < mListDown.size() - 1; i++) {
                canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y, paintKeyFile);
                canvas.drawLine((float) (mListDown.get(i).x + cutWidth), mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
            }

            // The lower start uses the full lower edge in both branches, with the same short-row
            // rule and shoulder stub, then slopes from the first lower cut to the second.
            if (mCategory == 0 || mCategory == 1) {
                // 底部平线
                if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                    canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
                    canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
                } else {
                    canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
                }

                canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
                if (mListDown.size() > 1) {
                    canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y, paintKeyFile);
                }
            } else {
                // 底部平线
                if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                    canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
                    canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
                } else {
                    canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
                }

                canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
                if (mListDown.size() > 1) {
                    canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y, paintKeyFile);
                }
            }

        }
    }

    private void drawKeyDownSB(Canvas canvas) {
        // Mirror of drawKeyUpSB for side 1 keys. Outside categories 0 and 1 the lower line starts
        // at HeightHalf + KeyWidthHalf / 2, where initBaseKey puts side 1 lower cuts; the upper
        // edge stays at HeightHalf − KeyWidthHalf.
        if (mCategory == 0 || mCategory == 1) {
            if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
                canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
            }
            canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
        } else {
            if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
                canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf / 2, widthHalfHalf, HeightHalf + KeyWidthHalf / 2, paintKeyFile);
            }
            canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf / 2, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf / 2, widthHalfHalf, HeightHalf + KeyWidthHalf / 2, paintKeyFile);
        }
        // Upper shoulder stub on the full upper edge, in every category.
        canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf, widthHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);

        //下面画第一个框下面的 左下带缺口斜线
        if (mListDown.size() > 1) {
            canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y, paintKeyFile);
        }
        //循环画下面多个框 带缺口的底边
        for (int i = 1; i < mListDown.size() - 1; i++) {
            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x + cutWidth, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
        }

        //下面最后一个框的底边
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y, paintKeyFile);

        //下面最后一个点连到上面最后一个点
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth + cutWidth, mListDown.get(mListDown.size() - 1).y, mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, paintKeyFile);

        // Together with the flat drawn just before, this gives the last lower cut a double-length
        // flat, like the upper tip in drawKeyUpSB.
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth + cutWidth, mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
        //循环画上面多个框 带缺口的顶边
        for (int i = 1; i < mListUp.size() - 1; i++) {
            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y, paintKeyFile);
            canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
        }

        //上面第一条检测
        if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
            canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
        } else {//第一直线没画
            //画右上带缺口斜线
            canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
        }
        // A single upper cut drops to 10 px above the centre line, W/16 right of the cut;
        // otherwise its flat end slopes to cut 1.
        if (mListUp.size() < 2) {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x + widthHalfHalfHalfHalf, HeightHalf - 10, paintKeyFile);
        } else {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x, mListUp.get(1).y, paintKeyFile);
        }
    }

    //画Plus精确功能
    private void drawPractical(Canvas canvas) {
        // a is a 15 px inset and a 15 px cut in digit spacing, applied when the view is shorter
        // than 700 px.
        int a = 0;
        if (Height < 700) a = 15;
        // One '?' or 'X' anywhere in the codes stops the whole precise overlay, not just that cut.
        for (Byte b : codes) {
            String s = String.valueOf((char) b.byteValue());
            if (s.equals("?") || s.equals("X")) return;
        }

        // Upper precise boxes appear for the same layouts that get an upper box row in drawRect.
        // mAPreciseCode needs one entry per upper box.
        if (mCategory == 2 || mCategory == 5 || mCategory == 7 || mSide != 0) {
            if (mAPreciseCode.size() == 0) return;

            for (int i = 0; i < mListRectUp.size(); i++) {
                // The digits are read most significant first, and the box grows upward by 50 − a
                // px for each extra digit. Example with a = 0 and value 315: the top moves up 100
                // px, and 5, 1, 3 are drawn at y, y − 50 and y − 100, so they read 3-1-5 from the
                // top.
                char[] chars = getKeyChar(String.valueOf(mAPreciseCode.get(i)));
                RectF rectF = new RectF(mListRectUp.get(i).left + cutWidth / 2,
                        mListRectUp.get(i).top - 50 * (chars.length - 1) + (chars.length - 1) * a + a,//移动到新的精确码上面
                        mListRectUp.get(i).right + cutWidth - a,
                        mListRectUp.get(i).bottom + cutWidth / 2);
                canvas.drawRoundRect(rectF, 5, 5, paintBlackRect);
                for (int j = 0; j < chars.length; j++) {
                    canvas.drawText(String.valueOf(chars[chars.length - j - 1]),
                            mListTextUp.get(i).x + cutWidth / 2,
                            mListTextUp.get(i).y + cutWidth / 2 - 50 * j + j * a,
                            painPractical);
                }

            }
        }

        // Single-edge sides reuse the A values for the lower row. This points the mBPreciseCode
        // field at the A list itself.
        if (mSide == 0 || mSide == 1) {
            mBPreciseCode = mAPreciseCode;
        }
        // A lower row is drawn for category 2, or when none of category 5, category 7 and side 1
        // applies.
        if (mCategory != 2 && (mCategory == 5 || mCategory == 7 || mSide == 1)) {
            return;
        }
        if (mBPreciseCode.size() == 0) return;
        for (int i = 0; i < mListRectDown.size(); i++) {
            // Lower boxes grow downward, and the digits go down from first to last, 50 − a px
            // apart.
            char[] chars = getKeyChar(String.valueOf(mBPreciseCode.get(i)));
            RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                    mListRectDown.get(i).top + a,
                    mListRectDown.get(i).right + cutWidth - a,
                    mListRectDown.get(i).bottom + cutWidth / 2 + 50 * (chars.length - 1) - (chars.length - 1) * a//移动终点到新的精确码的下方
            );
            canvas.drawRoundRect(rectF, 5, 5, paintBlackRect);
            for (int j = 0; j < chars.length; j++) {
                canvas.drawText(String.valueOf(chars[j]),
                        mListTextDown.get(i).x + cutWidth / 2,
                        mListTextDown.get(i).y + cutWidth / 2 + j * 50 - j * a,//每一个间隔递增50
                        painPractical);
            }
        }
    }

    /**
     * 将精确码的每一个码值拆开取数
     */
    protected char[] getKeyChar(String s) {

        // Copies the characters in order, giving the same result as toCharArray; an empty string
        // gives an empty array.
        int n = s.length();
        char[] c = new char[n];
        for (int i = 0; i < n; i++) {
            c[i] = s.charAt(i);
        }
        return c;
    }

    //绘制涂卡矩形
    private void drawRect(Canvas canvas) {
        // a shrinks the boxes on short views: 15 px off the top and right of unselected boxes, and
        // half of that (7 px) for the selected box.
        int a = 0;
        if (Height < 700) a = 15;
        // An upper row is drawn for categories 2, 5 and 7 and for every side except 0.
        if (mCategory == 2 || mCategory == 5 || mCategory == 7 || mSide != 0) {
            for (int i = 0; i < mListRectUp.size(); i++) {
                // Keys 269, 188 and 191 leave their last upper box undrawn; drawSB2 gives the same
                // ids a different upper tip.
                if (mBaseKey.mId == 269 || mBaseKey.mId == 188 || mBaseKey.mId == 191) {
                    if (i == mListRectUp.size() - 1) {
                        break;
                    }
                }
                // The box at the write index is filled with paintJu and labelled with paintWhite;
                // the other boxes are outlined with paintBlack and labelled with paintRectText.
                if (i == cutType) {
                    //---涂卡矩形
                    RectF rectF = new RectF(mListRectUp.get(i).left + cutWidth / 2,
                            mListRectUp.get(i).top - cutWidth / 2 + a / 2,
                            mListRectUp.get(i).right + cutWidth - a / 2,
                            mListRectUp.get(i).bottom);
                    canvas.drawRoundRect(rectF, 5, 5, paintJu);
                    canvas.drawText(mListUpText.get(i),
                            mListTextUp.get(i).x + cutWidth / 2,
                            mListTextUp.get(i).y,
                            paintWhite);
                } else {
                    RectF rectF = new RectF(mListRectUp.get(i).left + cutWidth / 2,
                            mListRectUp.get(i).top - cutWidth / 2 + a,
                            mListRectUp.get(i).right + cutWidth - a,
                            mListRectUp.get(i).bottom);
                    canvas.drawRoundRect(rectF, 5, 5, paintBlack);
                    canvas.drawText(mListUpText.get(i),
                            mListTextUp.get(i).x + cutWidth / 2,
                            mListTextUp.get(i).y,
                            paintRectText);
                }
            }
        }
        // In the lower row, category 2 and side 3 count from mToothCount, so box i is selected
        // when cutType equals i + mToothCount. Categories 5 and 7 and side 1 have no lower row.
        // Other layouts select box i when cutType equals i.
        if (mCategory == 2) {
            for (int i = 0; i < mListRectDown.size(); i++) {
                // Keys 727, 755 and 350 leave their last lower box undrawn; drawSB2 gives the same
                // ids a different lower tip.
                if (mBaseKey.mId == 727 || mBaseKey.mId == 755 || mBaseKey.mId == 350) {
                    if (i == mListRectDown.size() - 1) {
                        break;
                    }
                }
                if (i + mBaseKey.mToothCount == cutType) {
                    //---涂卡矩形
                    RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                            mListRectDown.get(i).top + a / 2,
                            mListRectDown.get(i).right + cutWidth - a / 2,
                            mListRectDown.get(i).bottom + cutWidth / 2
                    );
                    canvas.drawRoundRect(rectF, 5, 5, paintJu);
                    canvas.drawText(mListDownText.get(i),
                            mListTextDown.get(i).x + cutWidth / 2,
                            mListTextDown.get(i).y + cutWidth / 2,
                            paintWhite);
                } else {
                    RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                            mListRectDown.get(i).top + a,
                            mListRectDown.get(i).right + cutWidth - a,
                            mListRectDown.get(i).bottom + cutWidth / 2);
                    canvas.drawRoundRect(rectF, 5, 5, paintBlack);
                    canvas.drawText(mListDownText.get(i),
                            mListTextDown.get(i).x + cutWidth / 2,
                            mListTextDown.get(i).y + cutWidth / 2,
                            paintRectText);
                }
            }
        } else if (mCategory == 5 || mCategory == 7 || mSide == 1) {
            return;
        } else if (mSide == 3) {
            for (int i = 0; i < mListRectDown.size(); i++) {
                if (i + mBaseKey.mToothCount == cutType) {
                    //---涂卡矩形
                    RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                            mListRectDown.get(i).top + a / 2,
                            mListRectDown.get(i).right + cutWidth - a / 2,
                            mListRectDown.get(i).bottom + cutWidth / 2
                    );
                    canvas.drawRoundRect(rectF, 5, 5, paintJu);
                    canvas.drawText(mListDownText.get(i),
                            mListTextDown.get(i).x + cutWidth / 2,
                            mListTextDown.get(i).y + cutWidth / 2,
                            paintWhite);
                } else {
                    RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                            mListRectDown.get(i).top + a,
                            mListRectDown.get(i).right + cutWidth - a,
                            mListRectDown.get(i).bottom + cutWidth / 2);
                    canvas.drawRoundRect(rectF, 5, 5, paintBlack);
                    canvas.drawText(mListDownText.get(i),
                            mListTextDown.get(i).x + cutWidth / 2,
                            mListTextDown.get(i).y + cutWidth / 2,
                            paintRectText);
                }
            }
        } else {
            for (int i = 0; i < mListRectDown.size(); i++) {
                if (i == cutType) {
                    //---涂卡矩形
                    RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                            mListRectDown.get(i).top + a / 2,
                            mListRectDown.get(i).right + cutWidth - a / 2,
                            mListRectDown.get(i).bottom + cutWidth / 2
                    );
                    canvas.drawRoundRect(rectF, 5, 5, paintJu);
                    canvas.drawText(mListDownText.get(i),
                            mListTextDown.get(i).x + cutWidth / 2,
                            mListTextDown.get(i).y + cutWidth / 2,
                            paintWhite);
                } else {
                    RectF rectF = new RectF(mListRectDown.get(i).left + cutWidth / 2,
                            mListRectDown.get(i).top + a,
                            mListRectDown.get(i).right + cutWidth - a,
                            mListRectDown.get(i).bottom + cutWidth / 2);
                    canvas.drawRoundRect(rectF, 5, 5, paintBlack);
                    canvas.drawText(mListDownText.get(i),
                            mListTextDown.get(i).x + cutWidth / 2,
                            mListTextDown.get(i).y + cutWidth / 2,
                            paintRectText);
                }
            }
        }
    }

    /**
     * Category 7 outline. Each edge has a straight body from W/4 − W/16 − 100 to W/4 + W/16 − 100,
     * a 20 px step out to the cut line, and a stepped path through every cut. A bevelled tip on
     * each edge is joined by one vertical line. Each list needs at least two points, since index
     * size − 2 is read.
     */
    private void drawSB7(Canvas canvas)
    {
        // 钥匙主体的上边线
        canvas.drawLine(widthHalfHalf - widthHalfHalfHalfHalf - 100, HeightHalf
                        - KeyWidthHalf,
                widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        - KeyWidthHalf, paintKeyFile);
        // 向下钥匙的 竖线
        canvas.drawLine(widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        - KeyWidthHalf,
                widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        - KeyWidthHalf - 10, paintKeyFile);
        // 向下钥匙的 向上的斜线
        canvas.drawLine(widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        - KeyWidthHalf - 10, widthHalfHalf + widthHalfHalfHalfHalf
                        - 100 + 15,  HeightHalf - KeyWidthHalf - 20,
                paintKeyFile);

        // 向下钥匙的 顶部横线
        canvas.drawLine(widthHalfHalf + widthHalfHalfHalfHalf - 100 + 15, HeightHalf
                        - KeyWidthHalf - 20, mListUp.get(0).x - cutWidth / 2 - cutWidth,
                HeightHalf - KeyWidthHalf - 20, paintKeyFile);

        // 向下钥匙刀齿**槽顶的竖线
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, HeightHalf
                        - KeyWidthHalf - 20, mListUp.get(0).x
                        - cutWidth / 2 - cutWidth, mListUp.get(0).y,
                paintKeyFile);

        // 向下钥匙刀齿**槽顶底部的横线
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListUp.get(0).y,
                mListUp.get(0).x - cutWidth / 2, mListUp.get(0).y, paintKeyFile);

        // Draws the first cut's flat across 74 px, from 37 px left to 37 px right of the cut
        // (cutWidth / 2 + cutWidth = 12 + 25).
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListUp.get(0).y,
                mListUp.get(0).x + cutWidth / 2 + cutWidth, mListUp.get(0).y, paintKeyFile);

        // 钥匙主体的下边线
        canvas.drawLine(widthHalfHalf - widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf,
                widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf, paintKeyFile);
        // The lower side repeats the upper construction, mirrored about the centre line.
        canvas.drawLine(widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf,
                widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf + 10, paintKeyFile);
        canvas.drawLine(widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf + 10, widthHalfHalf + widthHalfHalfHalfHalf
                        - 100 + 15, HeightHalf + KeyWidthHalf + 20, paintKeyFile);
        canvas.drawLine(widthHalfHalf + widthHalfHalfHalfHalf - 100 + 15, HeightHalf
                        + KeyWidthHalf + 20, mListUp.get(0).x - cutWidth / 2 - cutWidth,
                HeightHalf + KeyWidthHalf + 20, paintKeyFile);
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, HeightHalf
                        + KeyWidthHalf + 20, mListUp.get(0).x - cutWidth / 2 - cutWidth,
                mListDown.get(0).y, paintKeyFile);
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListDown.get(0).y,
                mListUp.get(0).x - cutWidth / 2 - cutWidth, mListDown.get(0).y, paintKeyFile);
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListDown.get(0).y,
                mListUp.get(0).x + cutWidth / 2 + cutWidth, mListDown.get(0).y, paintKeyFile);

        // Steps between cuts: 37 px right of cut i, a vertical from its depth to cut i + 1's
        // depth, then a flat to 37 px right of cut i + 1. The last pair is drawn after the loop.
        for (int index = 0; index < mListUp.size() - 2; index++)
        {
            canvas.drawLine(mListUp.get(index).x + cutWidth / 2 + cutWidth,
                    mListUp.get(index).y,
                    mListUp.get(index).x + cutWidth / 2 + cutWidth,
                    mListUp.get(index + 1).y, paintKeyFile);
            canvas.drawLine(mListUp.get(index).x + cutWidth / 2 + cutWidth,
                    mListUp.get(index + 1).y,
                    mListUp.get(index + 1).x + cutWidth / 2 + cutWidth,
                    mListUp.get(index + 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(index).x + cutWidth / 2 + cutWidth,
                    mListDown.get(index).y,
                    mListDown.get(index).x + cutWidth / 2 + cutWidth,
                    mListDown.get(index + 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(index).x + cutWidth / 2 + cutWidth,
                    mListDown.get(index + 1).y,
                    mListDown.get(index + 1).x + cutWidth / 2 + cutWidth,
                    mListDown.get(index + 1).y, paintKeyFile);
        }

        canvas.drawLine(mListUp.get(mListUp.size() - 2).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 2).y,
                mListUp.get(mListUp.size() - 2).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y, paintKeyFile);
        canvas.drawLine(mListUp.get(mListUp.size() - 2).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y, paintKeyFile);
        // Bevelled tip: a 15 px diagonal inward, a 35 px flat, then another 15 px diagonal,
        // leaving each edge 30 px nearer the centre line.
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + 15 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 15, paintKeyFile);
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 15 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 15,
                mListUp.get(mListUp.size() - 1).x + 50 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 15, paintKeyFile);
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 50 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 15,
                mListUp.get(mListUp.size() - 1).x + 65 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 30, paintKeyFile);

        canvas.drawLine(mListDown.get(mListDown.size() - 2).x + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 2).y, mListDown.get(mListDown.size() - 2).x
                        + cutWidth / 2 + cutWidth, mListDown.get(mListDown.size() - 1).y,
                paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 2).x + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x
                        + cutWidth / 2 + cutWidth, mListDown.get(mListDown.size() - 1).y,
                paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x
                        + 15 + cutWidth / 2 + cutWidth, mListDown.get(mListDown.size() - 1).y
                        - 15, paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + 15 + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 1).y - 15,
                mListDown.get(mListDown.size() - 1).x + 50 + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 1).y - 15, paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + 50 + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 1).y - 15,
                mListDown.get(mListDown.size() - 1).x + 65 + cutWidth / 2 + cutWidth,
                mListDown.get(mListDown.size() - 1).y - 30, paintKeyFile);

        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 65 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 30, mListDown.get(mListDown.size() - 1).x
                        + 65 + cutWidth / 2 + cutWidth, mListDown.get(mListDown.size() - 1).y
                        - 30, paintKeyFile);
    }

    /**
     * Category 2 outline: straight edges at ±KeyWidthHalf from W/4 − 50 to the tip x (last upper
     * cut + W/16), cut paths on both rows, tip bevels that depend on the key id, and a curved
     * front between the first cuts. The short-row test here reads the lower row's last x.
     */
    private void drawSB2(Canvas canvas) {
        /**
         * 肩宽部分
         */
        if (mListDown.get(mListDown.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {//比肩宽短，两条肩宽线
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf,
                    widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf - KeyWidthHalf,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf,
                    widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf + KeyWidthHalf,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
        } else {
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
        }
        /**
         * 最上面的切角
         */
        if (mBaseKey.mId != 269 && mBaseKey.mId != 188 && mBaseKey.mId != 191) {//不包含以下按键
            // Usual upper tip: a bevel from the upper edge at the tip x down to the end of the
            // last cut's flat, plus the last slope and flat. Keys 269, 188 and 191 end the bevel
            // at cut size − 2 instead, and their last cut is left undrawn.
            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf,
                    mListUp.get(mListUp.size() - 1).x + cutWidth, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            canvas.drawLine(mListUp.get(mListUp.size() - 2).x, mListUp.get(mListUp.size() - 2).y,
                    mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            canvas.drawLine(mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y,
                    mListUp.get(mListUp.size() - 1).x + cutWidth, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
        }else{//包含以下按键
            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf,
                    mListUp.get(mListUp.size() - 2).x + cutWidth, mListUp.get(mListUp.size() - 2).y, paintKeyFile);
            canvas.drawLine(mListUp.get(mListUp.size() - 2).x + cutWidth, mListUp.get(mListUp.size() - 2).y,
                    mListUp.get(mListUp.size() - 2).x, mListUp.get(mListUp.size() - 2).y, paintKeyFile);
        }

        // Cut paths for both rows up to the pair before the last; the tip branches draw the rest.
        for (int i = 0; i < mListUp.size() - 2; i++) {
            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y, paintKeyFile);
            canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x + cutWidth, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
        }
        /**
         * 最下面的切角
         */
        if (mBaseKey.mId != 727 && mBaseKey.mId != 755 && mBaseKey.mId != 350) {//不包含以下按键
            // The lower tip mirrors the upper one. Keys 727, 755 and 350 run straight from the tip
            // point to the corner of cut size − 2.
            canvas.drawLine(mListDown.get(mListDown.size() - 2).x, mListDown.get(mListDown.size() - 2).y,
                    mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y,
                    mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
        }else{
            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf,
                    mListDown.get(mListDown.size() - 2).x, mListDown.get(mListDown.size() - 2).y, paintKeyFile);
        }


        /**
         * 前面的扇形部分
         */
        Path path = new Path();
        // Front: a quadratic curve from the first upper cut to the first lower cut, with its
        // control point 50 px to the left on the centre line.
        path.moveTo(mListUp.get(0).x, mListUp.get(0).y);
        path.quadTo(mListUp.get(0).x - 50, HeightHalf, mListDown.get(0).x, mListDown.get(0).y);
        canvas.drawPath(path, paintKeyFile);
    }

    /**
     * Category 5 outline, built like drawSB2 but with both straight edges 13 px further out, the
     * same tips for every id, and a front that depends on the key id.
     */
    private void drawCategory(Canvas canvas) {
        /**
         * 肩宽部分
         */
        if (mListDown.get(mListDown.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {//比肩宽短，两条肩宽线
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf - 13,
                    widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf - KeyWidthHalf - 13, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf - KeyWidthHalf - 13,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf - 13, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf + 13,
                    widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf + KeyWidthHalf + 13, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2 + widthHalfHalfHalf, HeightHalf + KeyWidthHalf + 13,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf + 13, paintKeyFile);
        } else {
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf - 13,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf - 13, paintKeyFile);
            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf + 13,
                    mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf + 13, paintKeyFile);
        }
        /**
         * 最上面的切角
         */
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidthHalf - 13,
                mListUp.get(mListUp.size() - 1).x + cutWidth, mListUp.get(mListUp.size() - 1).y, paintKeyFile);

        for (int i = 0; i < mListUp.size() - 2; i++) {
            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y, paintKeyFile);
            canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x + cutWidth, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
        }
        // Last two cuts of the upper row, which the loop stops short of.
        canvas.drawLine(mListUp.get(mListUp.size() - 2).x, mListUp.get(mListUp.size() - 2).y,
                mListUp.get(mListUp.size() - 2).x + cutWidth, mListUp.get(mListUp.size() - 2).y, paintKeyFile);
        canvas.drawLine(mListUp.get(mListUp.size() - 2).x + cutWidth, mListUp.get(mListUp.size() - 2).y,
                mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + cutWidth, mListUp.get(mListUp.size() - 1).y, paintKeyFile);

        canvas.drawLine(mListDown.get(mListDown.size() - 2).x, mListDown.get(mListDown.size() - 2).y,
                mListDown.get(mListDown.size() - 2).x + cutWidth, mListDown.get(mListDown.size() - 2).y, paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 2).x + cutWidth, mListDown.get(mListDown.size() - 2).y,
                mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
        /**
         * 最下面的切角
         */
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y,
                mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidthHalf + 13, paintKeyFile);

        /**
         * 前面的扇形部分
         */
        if (mBaseKey.mId != 32769 && mBaseKey.mId != 77 && mBaseKey.mId != 771) {
            // Default front: a curve between the first cuts, with its control point 50 px to the
            // left at their mid-height.
            Path path = new Path();
            path.moveTo(mListUp.get(0).x, mListUp.get(0).y);
            path.quadTo(mListUp.get(0).x - 50, (mListDown.get(0).y - mListUp.get(0).y) / 2 + mListUp.get(0).y,
                    mListDown.get(0).x, mListDown.get(0).y);
            canvas.drawPath(path, paintKeyFile);
        } else {
            // Within this branch only key 77 passes this test. Its front moves 100 px left on
            // straight lines and then curves.
            if (mBaseKey.mId != 32769 && mBaseKey.mId != 771) {
                canvas.drawLine(mListUp.get(0).x - 100, mListUp.get(0).y, mListUp.get(0).x, mListUp.get(0).y, paintKeyFile);
                canvas.drawLine(mListDown.get(0).x - 100, mListDown.get(0).y, mListDown.get(0).x, mListDown.get(0).y, paintKeyFile);
                Path path = new Path();
                path.moveTo(mListUp.get(0).x - 100, mListUp.get(0).y);
                path.quadTo(mListUp.get(0).x - 150, (mListDown.get(0).y - mListUp.get(0).y) / 2 + mListUp.get(0).y,
                        mListDown.get(0).x - 100, mListDown.get(0).y);
                canvas.drawPath(path, paintKeyFile);
            } else {
                // Keys 32769 and 771: flats run HU66Count px left from the first cuts, then
                // diagonals go up and left to points 75 px from pointUp and 75 px plus half the
                // gap from pointDown, joined by a curve. HU66Count is 0 until cut 0 is written, so
                // the flats start with zero length.
                canvas.drawLine(mListUp.get(0).x, mListUp.get(0).y, mListUp.get(0).x - HU66Count, mListUp.get(0).y, paintKeyFile);
                canvas.drawLine(mListDown.get(0).x, mListDown.get(0).y, mListDown.get(0).x - HU66Count, mListDown.get(0).y, paintKeyFile);
                canvas.drawLine(mListUp.get(0).x - HU66Count, mListUp.get(0).y, pointUp.x - 75, pointUp.y - 75, paintKeyFile);
                canvas.drawLine(mListDown.get(0).x - HU66Count, mListDown.get(0).y, pointDown.x - 75 - (pointDown.y - pointUp.y) / 2,
                        pointDown.y - 75 - (pointDown.y - pointUp.y) / 2, paintKeyFile);
                Path path = new Path();
                path.moveTo(pointUp.x - 75, pointUp.y - 75);
                path.quadTo((pointUp.x - pointDown.x) / 2 + pointDown.x - 50 - 75, (pointDown.y - pointUp.y) / 2 + pointUp.y - 50 - 75,
                        pointDown.x - 75 - (pointDown.y - pointUp.y) / 2, pointDown.y - 75 - (pointDown.y - pointUp.y) / 2);
                canvas.drawPath(path, paintKeyFile);
            }
        }
    }

    /**
     * Recomputes the geometry from Width and Height, sets the fixed sizes and rebuilds the paints.
     * On the first call that has a key, it also builds the cut lists. onMeasure runs it on every
     * pass.
     */
    public void init() {
        // Example for a 1000 × 500 view: HeightHalf 250, widthHalf 500, widthHalfHalf 250, W/8 =
        // 125 and W/16 = 62.
        HeightHalf = Height / 2;
        widthHalf = Width / 2;
        widthHalfHalf = Width / 4;
        widthHalfHalfHalf = Width / 8;
        widthHalfHalfHalfHalf = Width / 16;

        shoulder = 25;
        cutWidth = 25;
        cutWidth2 = cutWidth * 2;
        shoulderAdd = 100;

        // Empty lists keep the size checks in drawPractical valid before setPreciseCode is called.
        if (mBPreciseCode == null) mBPreciseCode = new ArrayList<>();//B面的精准码
        if (mAPreciseCode == null) mAPreciseCode = new ArrayList<>();//A面的精准码

        // Paints are recreated on every measure pass, so the text sizes follow the current Height.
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
        // Views shorter than 700 px get smaller box and digit text.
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

        // The cut lists are built only once; later measure passes keep them.
        if (mBaseKey != null && isBoolean) {
            initTooth();
        }
        invalidate();
    }

    /**
     * 初始化
     */
    public void initTooth() {
        // Resets the write index to the first cut and stops init from rebuilding the lists again.
        cutType = 0;
        isBoolean = false;
        // Point, box and label-point lists are emptied before the chosen init routine refills
        // them.
        mListUp.clear();
        mListDown.clear();
        mListRectUp.clear();
        mListRectDown.clear();

        mListTextDown.clear();
        mListTextUp.clear();

        mToothWidthList.clear();
        mToothLevelCount = mBaseKey.mToothLevelCount;//齿的层次
        // The blank is 150 px tall, or 175 px below for keys with more than six levels, except
        // keys 260, 780 and 582.
        KeyWidth = 150;//层次的宽度
        mDirection = mBaseKey.mDirection;

        // Category 0 keys not in this id list keep category 0 and treat side 3 as side 2. Among
        // the remaining keys, ids 73, 341, 899, 342 and 898 become category 5 side 0, and the rest
        // keep their own category and side.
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

        // averageCut = (W/2 + W/16) / (mToothCount + 2) + 15. Example: W 1000 and 6 teeth give 562
        // / 8 = 70, plus 15 = 85 px.
        averageCut = ((widthHalf + widthHalfHalfHalfHalf) / (mBaseKey.mToothCount + 2)) + 15;
        // 层次较多时加宽
        if (mBaseKey.mToothLevelCount > 6
                && mBaseKey.mId != 260
                && mBaseKey.mId != 780
                && mBaseKey.mId != 582) {
            KeyWidth = 175;
        }

        KeyWidthHalf = KeyWidth / 2;


        // Level step before scaling, in integer division; a level count of 0 throws
        // ArithmeticException.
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
        // Example with KeyWidthHalf 75: five levels give 15, scaled to 11; for the keys with the
        // fixed divisor 4, 75 / 4 = 18 is scaled to 13.
        averageCount = (int) (averageCount * 0.75);//缩放调整

        int count = mBaseKey.mToothCount;
        if (mSide == 3) {
            count = count * 2;
        }

        // One zero per cut index, so setKeyCode can write at any index.
        for (int i = 0; i < count; i++) {
            mToothWidthList.add(0);
        }

        if (mCategory == 7) {
            // Category 7 replaces the scaled step: 75 / 5 + 5 = 20 px for five levels.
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
            // Compares entry 0 with entry mToothCount, the first entry of the second half, and
            // moves the row on the smaller side 30 px left. Equal entries leave both rows in
            // place.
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

        // Reapplies the stored codes to the new points; a list with zero or one entry is ignored.
        if (codes.size() > 1) {
            updateCode(codes);
        }
    }

    /**
     * Moves every upper cut point, box and label point sideways by add, keeping the three lists
     * aligned; all three must have the same length.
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
     * Same as updateTopList, for the lower row.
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

    private void initCategory() {
        //精准码
        if (mCategory == 2) {
            // Category 2 starts each cut one level from the centre line on both rows. Category 5
            // side 0 starts at the centre line and the lower edge; other sides start at the upper
            // edge and the centre line.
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

        // Boxes sit 13 px further out than in initBaseKey, to match the 13 px offset of the
        // category 5 edges in drawCategory.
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

            // Label point for the previous box; the last label is added after the loop, so every
            // list ends with mToothCount entries.
            mListTextUp.add(new Point(
                    (mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10,
                    (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));

            mListTextDown.add(new Point(
                    (mListRectDown.get(i - 1).left + mListRectDown.get(i - 1).right) / 2 - 10,
                    (mListRectDown.get(i - 1).bottom + mListRectDown.get(i - 1).top) / 2 + 10));

            mListUpText.add("?");
            mListDownText.add("?");
        }
        mListTextUp.add(new Point(
                (mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10,
                (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));

        mListTextDown.add(new Point(
                (mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10,
                (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));

        //精准码排序 齿自动居中
        if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            // A short row moves right by W/8. Boxes from index 1 on are rebuilt from the already
            // moved previous point + averageCut. Box 0, label 0 and the last label are redone
            // after the loop, because the loop builds label j − 1 from a box that may not have
            // moved yet. Example: W 1000, 6 teeth, averageCut 85: last x = 675 < 700, so the row
            // moves to 375–800.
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

            mListRectUp.set(0, new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 13 - 80, mListUp.get(0).x + 20, HeightHalf - KeyWidthHalf - 13 - 20));
            mListTextUp.set(0, new Point(
                    (mListRectUp.get(0).left + mListRectUp.get(0).right) / 2 - 10,
                    (mListRectUp.get(0).bottom + mListRectUp.get(0).top) / 2 + 10));

            mListTextUp.set(mListTextUp.size() - 1, new Point(
                    (mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10,
                    (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));
        }
        // Same shift for the lower row, tested on its own last point.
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

        // pointBC keeps the Point object held now; later set calls put new Points in the list, so
        // it keeps this position.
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

        // pointUp and pointDown anchor the front that drawCategory draws for these two ids.
        if (mBaseKey.mId == 32769
                || mBaseKey.mId == 771) {
            pointUp = mListUp.get(0);
            pointDown = mListDown.get(0);
        }
    }

    /**
     * Category 7 layout: points start at W/4 + W/16 + 15, 20 px outside each blank edge, spaced
     * averageCut apart with no short-row shift. The upper boxes sit higher (100 to 40 px above the
     * edge) than in the other layouts.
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

        mListTextUp.add(new Point(
                (mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10,
                (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));

        mListTextDown.add(new Point(
                (mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10,
                (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));
    }

    /**
     * Outline for keys 510 and 511 as chosen by onDraw. The tip is placed from pointBC, which
     * initBaseKey records for these keys.
     */
    private void draw162TBC(Canvas canvas) {

        // Keys 159 and 928 are drawn from the upper cut list, all others from the lower one
        if (mId == 159 || mId == 928) {
            // Same short-row test as in the other outline routines.
            if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf,
                        paintKeyFile);
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth,
                        mListUp.get(0).y,
                        paintKeyFile);
            } else {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth,
                        mListUp.get(0).y,
                        paintKeyFile);
            }

            if (mSide == 1) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - 10, pointBC.x + widthHalfHalfHalfHalf, HeightHalf - 10,
                        paintKeyFile);
            } else {
                canvas.drawLine(pointBC.x + widthHalfHalfHalfHalf, HeightHalf - 10, pointBC.x + widthHalfHalfHalfHalf,
                        HeightHalf + 10
                        , paintKeyFile);
            }

            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf, widthHalfHalf, HeightHalf - KeyWidthHalf,
                    paintKeyFile);

            // With a single cut the outline ends here.
            if (mListUp.size() < 2) {
                canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x + widthHalfHalfHalfHalf,
                        HeightHalf - 10,
                        paintKeyFile);
                return;
            } else {
                canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x, mListUp.get(1).y,
                        paintKeyFile);
            }

            for (int i = 1; i < mListUp.size() - 1; i++) {

                canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y,
                        paintKeyFile);

                canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y,
                        paintKeyFile);


            }

            //Наклон вверху
            canvas.drawLine(pointBC.x, mListUp.get(mListUp.size() - 1).y, pointBC.x + cutWidth, mListUp.get(mListUp.size() - 1).y,
                    paintKeyFile);


            // Tip: after the flat at pointBC, a bevel to W/16 beyond pointBC and 10 px above the
            // centre, and a flat back along the last cut's current depth.
            canvas.drawLine(pointBC.x + cutWidth, mListUp.get(mListUp.size() - 1).y, pointBC.x + widthHalfHalfHalfHalf,
                    HeightHalf - 10,
                    paintKeyFile);
            canvas.drawLine(pointBC.x + cutWidth, mListUp.get(mListUp.size() - 1).y, mListUp.get(mListUp.size() - 1).x,
                    mListUp.get(mListUp.size() - 1).y,
                    paintKeyFile);

        } else {

            // A single lower cut point is moved 20 px inside the key edge
            if (mListDown.size() == 1) {
                // The moved point stays in mListDown after drawing, so later reads see the new y.
                mListDown.set(0, new Point(mListDown.get(0).x, HeightHalf + KeyWidthHalf - 20));
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x, mListDown.get(0).y,
                        paintKeyFile);
            }

            if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
                canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf,
                        paintKeyFile);
                // With a single cut the slope from the shoulder run is skipped, because the line
                // drawn above already reaches the moved point.
                if (mListDown.size() != 1) {
                    canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth,
                            mListDown.get(0).y,
                            paintKeyFile);
                }
            } else {
                canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth,
                        mListDown.get(0).y,
                        paintKeyFile);
            }


            if (mSide == 0) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + 10, pointBC.x + widthHalfHalfHalfHalf, HeightHalf + 10,
                        paintKeyFile);
            }

            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf,
                    paintKeyFile);

            if (mListDown.size() > 1) {
                canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y,
                        paintKeyFile);
            }

            for (int i = 1; i < mListDown.size() - 1; i++) {

                canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y,
                        paintKeyFile);

                canvas.drawLine(mListDown.get(i).x + cutWidth, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y,
                        paintKeyFile);
            }

            //Наклон вверху
            canvas.drawLine(pointBC.x, mListDown.get(mListDown.size() - 1).y,
                    mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y,
                    paintKeyFile);
            // Tip: a bevel from pointBC + cutWidth at the last cut's depth to W/16 beyond pointBC,
            // 10 px below the centre.
            canvas.drawLine(pointBC.x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    pointBC.x + widthHalfHalfHalfHalf, HeightHalf + 10,
                    paintKeyFile);
            canvas.drawLine(pointBC.x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    paintKeyFile);

        }

    }

    /**
     * Lower edge for layouts with cuts on both edges: it runs from the shoulder to the first cut
     * and follows every cut. It ends in a bevel to 10 px below the centre and a 20 px vertical
     * that meets the end of the upper bevel from drawKeyUp.
     */
    private void drawKeyDown(Canvas canvas) {

//Правая стенка клавиши

        if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
            // Short row, tested on the upper row's last x: the edge runs flat from W/4 − 50 −
            // averageCut to averageCut left of the first cut, then slopes down to it.
            canvas.drawLine(widthHalfHalf - cutWidth2 - averageCut, HeightHalf + KeyWidthHalf,
                    widthHalfHalf + widthHalfHalfHalf - cutWidth2 - averageCut, HeightHalf + KeyWidthHalf,
                    paintKeyFile);

            canvas.drawLine(widthHalfHalf + widthHalfHalfHalf - cutWidth2 - averageCut, HeightHalf + KeyWidthHalf,
                    mListDown.get(0).x - averageCut,
                    HeightHalf + KeyWidthHalf,
                    paintKeyFile);

            canvas.drawLine(mListDown.get(0).x - averageCut, HeightHalf + KeyWidthHalf, mListDown.get(0).x,
                    mListDown.get(0).y,
                    paintKeyFile);

            canvas.drawLine(mListDown.get(0).x, mListDown.get(0).y, mListDown.get(0).x + cutWidth,
                    mListDown.get(0).y,
                    paintKeyFile);

        } else {

            // Otherwise the edge starts at W/4 − 50. It goes flat to averageCut before the first
            // cut only when that point lies right of the start; else it slopes directly.
            if (mListDown.get(0).x - averageCut > widthHalfHalf - cutWidth2) {
                canvas.drawLine(widthHalfHalf - cutWidth2, HeightHalf + KeyWidthHalf, mListDown.get(0).x - averageCut,
                        HeightHalf + KeyWidthHalf,
                        paintKeyFile);

                canvas.drawLine(mListDown.get(0).x - averageCut, HeightHalf + KeyWidthHalf, mListDown.get(0).x,
                        mListDown.get(0).y,
                        paintKeyFile);

                canvas.drawLine(mListDown.get(0).x, mListDown.get(0).y, mListDown.get(0).x + cutWidth,
                        mListDown.get(0).y,
                        paintKeyFile);

            } else {

                canvas.drawLine(widthHalfHalf - cutWidth2, HeightHalf + KeyWidthHalf, mListDown.get(0).x,
                        mListDown.get(0).y,
                        paintKeyFile);


                canvas.drawLine(mListDown.get(0).x, mListDown.get(0).y, mListDown.get(0).x + cutWidth,
                        mListDown.get(0).y,
                        paintKeyFile);

            }

        }

        // 50 px shoulder stub ending at W/4 − 50.
        canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, HeightHalf + KeyWidthHalf, widthHalfHalf - cutWidth2,
                HeightHalf + KeyWidthHalf,
                paintKeyFile);

        if (mListDown.size() > 1) {
            canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y,
                    paintKeyFile);
        }

        for (int i = 1; i < mListDown.size() - 1; i++) {

            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y,
                    paintKeyFile);

            canvas.drawLine(mListDown.get(i).x + cutWidth, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y,
                    paintKeyFile);


        }

        //Наклон вверху
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y,
                mListDown.get(mListDown.size() - 1).x + cutWidth + addDown, mListDown.get(mListDown.size() - 1).y,
                paintKeyFile);
        // addDown lengthens the last flat and moves the tip right by the 30 px that initTooth
        // shifted the row left, when that shift happened.
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth + addDown, mListDown.get(mListDown.size() - 1).y,
                mListDown.get(mListDown.size() - 1).x + widthHalfHalfHalfHalf + addDown, HeightHalf + 10,
                paintKeyFile);
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + widthHalfHalfHalfHalf + addDown, HeightHalf + 10,
                mListDown.get(mListDown.size() - 1).x + widthHalfHalfHalfHalf + addDown, HeightHalf - 10,
                paintKeyFile);

    }

    /**
     * Upper counterpart of drawKeyDown. With a single cut it slopes from the cut to 10 px above
     * the centre and stops.
     */
    private void drawKeyUp(Canvas canvas) {

        if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
            canvas.drawLine(widthHalfHalf - cutWidth2 - averageCut, HeightHalf - KeyWidthHalf,
                    widthHalfHalf + widthHalfHalfHalf - cutWidth - cutWidth - averageCut, HeightHalf - KeyWidthHalf,
                    paintKeyFile);

            canvas.drawLine(widthHalfHalf + widthHalfHalfHalf - cutWidth2 - averageCut, HeightHalf - KeyWidthHalf,
                    mListUp.get(0).x - averageCut,
                    HeightHalf - KeyWidthHalf,
                    paintKeyFile);

            canvas.drawLine(mListUp.get(0).x - averageCut, HeightHalf - KeyWidthHalf, mListUp.get(0).x,
                    mListUp.get(0).y,
                    paintKeyFile);

            canvas.drawLine(mListUp.get(0).x, mListUp.get(0).y, mListUp.get(0).x + cutWidth,
                    mListUp.get(0).y,
                    paintKeyFile);

        } else {

            if (mListUp.get(0).x - averageCut > widthHalfHalf - cutWidth - cutWidth) {
                canvas.drawLine(widthHalfHalf - cutWidth2, HeightHalf - KeyWidthHalf, mListUp.get(0).x - averageCut,
                        HeightHalf - KeyWidthHalf,
                        paintKeyFile);

                canvas.drawLine(mListUp.get(0).x - averageCut, HeightHalf - KeyWidthHalf, mListUp.get(0).x,
                        mListUp.get(0).y,
                        paintKeyFile);

                canvas.drawLine(mListUp.get(0).x, mListUp.get(0).y, mListUp.get(0).x + cutWidth,
                        mListUp.get(0).y,
                        paintKeyFile);

            } else {

                canvas.drawLine(widthHalfHalf - cutWidth2, HeightHalf - KeyWidthHalf, mListUp.get(0).x,
                        mListUp.get(0).y,
                        paintKeyFile);


                canvas.drawLine(mListUp.get(0).x, mListUp.get(0).y, mListUp.get(0).x + cutWidth,
                        mListUp.get(0).y,
                        paintKeyFile);

            }

        }

        canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, HeightHalf - KeyWidthHalf, widthHalfHalf - cutWidth2,
                HeightHalf - KeyWidthHalf,
                paintKeyFile);

        if (mListUp.size() < 2) {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x + widthHalfHalfHalfHalf,
                    HeightHalf - 10,
                    paintKeyFile);
            return;
        } else {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x, mListUp.get(1).y,
                    paintKeyFile);
        }

        for (int i = 1; i < mListUp.size() - 1; i++) {

            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y,
                    paintKeyFile);

            canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y,
                    paintKeyFile);


        }

        //Наклон вверху
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + cutWidth + addTop, mListUp.get(mListUp.size() - 1).y,
                paintKeyFile);
        // addTop restores the tip x after a side 3 shift. The bevel ends 10 px above the centre,
        // where the vertical line of drawKeyDown ends.
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + cutWidth + addTop, mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + addTop, HeightHalf - 10,
                paintKeyFile);

    }

    //绘制齿深刻度线及标注
    private void drawCutdepth(Canvas canvas) {

        // Key 232: five lines at the lower-edge depths HeightHalf + KeyWidthHalf − i ×
        // averageCount for i = 4..0, the y values updateCode gives levels 4..0. Each line runs
        // from the shoulder past the tip, moved right by 10 px per level and then bent down by
        // (mToothLevelCount − i) × 15 px, so the labels do not overlap.
        if (mBaseKey.mId == 232) {
            for (int i = 4; i >= 0; i--) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf - i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintBlack);
            }
            // Labels at the leader ends pair each alias with its digit: 'X 1' is level 4 and 'T 7'
            // is level 0.
            canvas.drawText("X 1", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 4 * averageCount + (mToothLevelCount - 4) * 15, paintText);
            canvas.drawText("Y 2", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 3 * averageCount + (mToothLevelCount - 3) * 15, paintText);
            canvas.drawText("Z 3", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 2 * averageCount + (mToothLevelCount - 2) * 15, paintText);
            canvas.drawText("S 5", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 1 * averageCount + (mToothLevelCount - 1) * 15, paintText);
            canvas.drawText("T 7", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 0 * averageCount + (mToothLevelCount + 0) * 15, paintText);
        } else if (mBaseKey.mId == 73 || mBaseKey.mId == 341 || mBaseKey.mId == 899 || mBaseKey.mId == 342 || mBaseKey.mId == 898) {
            for (int i = 3; i >= 0; i--) {
                // Keys 73, 341, 899, 342 and 898: four lines above the centre at (i + 2) ×
                // averageCount and four below at (i + 1) × averageCount, for i = 3..0. Code '5'
                // (cutDepth 2) puts the upper cut at HeightHalf − 2 × averageCount, on the i = 0
                // upper line.
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);

                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);

            }

            // Labels sit at the leader ends: 'H 8' at the i = 3 line above the centre, 'Q 4' at
            // the i = 3 line below.
            canvas.drawText("H 8", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 5 * averageCount - 60, paintText);
            canvas.drawText("7", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 4 * averageCount - 45, paintText);
            canvas.drawText("6", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 3 * averageCount - 30, paintText);
            canvas.drawText("5", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 2 * averageCount - 15, paintText);

            canvas.drawText("1", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 1 * averageCount, paintText);
            canvas.drawText("2", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 2 * averageCount + 15, paintText);
            canvas.drawText("3", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 3 * averageCount + 30, paintText);
            canvas.drawText("Q 4", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 4 * averageCount + 45, paintText);
        } else if (mBaseKey.mId == 260 || mBaseKey.mId == 780 || mBaseKey.mId == 582) {
            // Keys 260, 780 and 582: six lines on each side of the centre. An odd-position 'F'
            // (level 1) lands on the i = 0 upper line at HeightHalf − 2 × averageCount, and an
            // even-position 'F' (level 0) on the i = 0 lower line at HeightHalf + averageCount.
            for (int i = 5; i >= 0; i--) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);

                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);

            }

            canvas.drawText("A", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 7 * averageCount - 7 - 83, paintText);
            canvas.drawText("B", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 6 * averageCount - 7 - 68, paintText);
            canvas.drawText("C", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 5 * averageCount - 7 - 53, paintText);
            canvas.drawText("D", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 4 * averageCount - 7 - 38, paintText);
            canvas.drawText("E", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 3 * averageCount - 7 - 23, paintText);
            canvas.drawText("F", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 1 * averageCount - 7 - 8, paintText);

            canvas.drawText("F", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 15 + 0, paintText);
            canvas.drawText("E", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 1 * averageCount + 23 + 7, paintText);
            canvas.drawText("D", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 3 * averageCount + 45 - 7, paintText);
            canvas.drawText("C", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 4 * averageCount + 60 - 7, paintText);
            canvas.drawText("B", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 5 * averageCount + 75 - 7, paintText);
            canvas.drawText("A", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 6 * averageCount + 90 - 7, paintText);

        } else {
            // Generic keys: one scale line per entry of the level list, drawn from the last entry
            // down to the first.
            for (int i = mBaseKey.mToothLevelNumList.size() - 1; i >= 0; i--) {

                if (mCategory == 2) {  //  mCategory=2  对应正反两列齿纹数值
                    // Category 2 reads the list in reverse: the line for entry k = size − 1 − i
                    // lies at HeightHalf ± averageCount × (mToothLevelCount − i). When the list
                    // has mToothLevelCount entries this is averageCount × (k + 1), the depth
                    // updateCode gives entry k.
                    char ii = (char) mBaseKey.mToothLevelNumList.get(mBaseKey.mToothLevelNumList.size() - i - 1).byteValue();
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - averageCount * (mToothLevelCount - i), mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - averageCount * (mToothLevelCount - i), paintBlack);
                    canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - averageCount * (mToothLevelCount - i), mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - averageCount * (mToothLevelCount - i) - (mToothLevelCount - i) * 15, paintBlack);
                    canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - averageCount * (mToothLevelCount - i) - (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - averageCount * (mToothLevelCount - i) - (mToothLevelCount - i) * 15, paintBlack);
                    canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - averageCount * (mToothLevelCount - i) - (mToothLevelCount - i) * 15, paintText);
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + averageCount * (mToothLevelCount - i), mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + averageCount * (mToothLevelCount - i), paintBlack);
                    canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + averageCount * (mToothLevelCount - i), mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + averageCount * (mToothLevelCount - i) + (mToothLevelCount - i) * 15, paintBlack);
                    canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + averageCount * (mToothLevelCount - i) + (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * (mToothLevelCount - i) + (mToothLevelCount - i) * 15, paintBlack);
                    canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * (mToothLevelCount - i) + (mToothLevelCount - i) * 15, paintText);
                } else {
                    // Line i uses entry i. Sides other than 0 draw the scale for the upper layout,
                    // and sides other than 1 the scale for the lower layout. In each case the line
                    // lies at the y that updateCode gives level i in that layout.
                    char ii = (char) mBaseKey.mToothLevelNumList.get(i).byteValue();
                    if (mSide != 0) {
                        if (mCategory == 5) {
                            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i + i * 15, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * i + i * 15, paintBlack);
                            canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * i + i * 15, paintText);
                        } else {

                            // Example with HeightHalf 250, KeyWidthHalf 75, averageCount 11 and
                            // five levels: i = 2 draws a line at y 197, with its leader rising (5
                            // − 2) × 15 = 45 px to y 152.
                            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf + i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, paintBlack);
                            canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, paintText);

                        }
                    }
                    if (mSide != 1) {
                        if (mCategory == 5) {
                            if (mSide == 0) {
                                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - averageCount * i, paintBlack);
                                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - averageCount * i - i * 15, paintBlack);
                                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - averageCount * i - i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - averageCount * i - i * 15, paintBlack);
                                canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - averageCount * i - i * 15, paintText);
                            } else {
                                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i, paintBlack);
                                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i + i * 15, paintBlack);
                                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * i + i * 15, paintBlack);
                                canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * i + i * 15, paintText);
                            }
                        } else {
                            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf - i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintBlack);
                            canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintText);
                        }
                    }
                }
            }

        }

    }

    /**
     * Draws the shoulder lines of the key by category and direction and,
     * unless the alter state is 3, the red side and direction markers.
     */
    private void drawShoulder(Canvas canvas) {

        // For categories other than 2, 5 and 7, and only when the key's direction is 0: at x = W/4
        // − 100, each edge steps out 25 px and runs left to W/32 + W/16 + W/8 − 100.
        if (mCategory != 2 && mCategory != 5 && mCategory != 7) {
            if (mBaseKey.mDirection == 0) {
                if (mCategory == 0 || mCategory == 1) {
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, (HeightHalf - KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - KeyWidthHalf - shoulder), paintKeyFile);
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, (HeightHalf - shoulder - KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - shoulder - KeyWidthHalf), paintKeyFile);
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, (HeightHalf + KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, (HeightHalf + shoulder + KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
                } else {
                    canvas.drawLine((widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - KeyWidthHalf - shoulder), paintKeyFile);
                    canvas.drawLine((widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - shoulder - KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - shoulder - KeyWidthHalf), paintKeyFile);
                    canvas.drawLine((widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
                    canvas.drawLine((widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + shoulder + KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
                }
            }
        } else if (mCategory != 7 && mBaseKey.mDirection == 0) {
            // Categories 2 and 5 put the step at W/4 − 50 instead; category 5 puts it 13 px
            // further out, to meet the edges of drawCategory.
            if (mCategory == 2) {
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf - shoulder), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
            } else {
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf - 13), (widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf - shoulder - 13), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf - 13), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf - 13), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + KeyWidthHalf + 13), (widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf + 13), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf + 13), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf + 13), paintKeyFile);
            }
        }
        // Red triangles at x = W/16, pointing left, and at 15W/16, pointing right, sit inside the
        // tap zones that onTouchEvent checks; the fill paint fills both subpaths.
        if (mAlterState != 3) {
            Path path = new Path();
            path.moveTo(widthHalfHalf / 4, HeightHalf);
            path.lineTo(widthHalfHalf / 4 + 20, HeightHalf - 20);
            path.lineTo(widthHalfHalf / 4 + 20, HeightHalf + 20);
            path.moveTo(Width / 2 + widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf, HeightHalf);
            path.lineTo(Width / 2 + widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf - 20, HeightHalf - 20);
            path.lineTo(Width / 2 + widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf - 20, HeightHalf + 20);
            path.close();
            canvas.drawPath(path, paintRed);

            // Direction 1 draws a red vertical line, reaching 40 px past each blank edge, at the
            // tip (at pointBC for keys 510 and 511), with a triangle whose point touches its top
            // end. Other directions draw it at the shoulder x, W/4 − 100.
            if (mDirection == 1) {
                if (mBaseKey.mId == 510 || mBaseKey.mId == 511) {
                    canvas.drawLine(pointBC.x + widthHalfHalfHalfHalf, HeightHalf - KeyWidth / 2 - 40, pointBC.x + widthHalfHalfHalfHalf, (HeightHalf + KeyWidth / 2 + 40), paintRed);

                    path = new Path();
                    path.moveTo(pointBC.x + widthHalfHalfHalfHalf, HeightHalf - KeyWidth / 2 - 40);
                    path.lineTo(pointBC.x + widthHalfHalfHalfHalf - 20, HeightHalf - KeyWidth / 2 - 70);
                    path.lineTo(pointBC.x + widthHalfHalfHalfHalf + 20, HeightHalf - KeyWidth / 2 - 70);

                } else {
                    canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidth / 2 - 40, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf + KeyWidth / 2 + 40, paintRed);

                    path = new Path();
                    path.moveTo(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf, HeightHalf - KeyWidth / 2 - 40);
                    path.lineTo(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf - 20, HeightHalf - KeyWidth / 2 - 70);
                    path.lineTo(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + 20, HeightHalf - KeyWidth / 2 - 70);
                }

            } else {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, (HeightHalf - KeyWidth / 2 - 40), (widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf + KeyWidth / 2 + 40), paintRed);

                path = new Path();
                path.moveTo(widthHalfHalf - shoulderAdd / 2 - cutWidth2, HeightHalf - KeyWidth / 2 - 40);
                path.lineTo(widthHalfHalf - shoulderAdd / 2 - 20 - cutWidth2, HeightHalf - KeyWidth / 2 - 70);
                path.lineTo(widthHalfHalf - shoulderAdd / 2 + 20 - cutWidth2, HeightHalf - KeyWidth / 2 - 70);
            }
            canvas.drawPath(path, paintRed);
        }
    }

    public void setBaseKey(BaseKey key) {
        // Only stores the key. The cut lists are built by initTooth, which init calls on the next
        // measure while isBoolean is still true, or which can be called directly.
        mBaseKey = key;
    }

    private void log(String s) {
        // Sends the message to TankApp.d under this view's tag.
        TankApp.d(TAG, s);
    }

    /**
     * Builds the point, box and label lists for every category except 2, 5 and 7, then moves a
     * short row right and records pointBC for keys 510 and 511.
     */
    private void initBaseKey() {
        // Categories 0 and 1, and sides other than 0 and 1, put cuts on both blank edges. Side 1
        // starts its lower row halfway to the lower edge, and side 0 starts its upper row halfway
        // to the upper edge.
        if (mCategory == 0 || mCategory == 1) {
            mListUp.add(new Point(widthHalfHalf, HeightHalf - KeyWidthHalf));
            mListDown.add(new Point(widthHalfHalf, HeightHalf + KeyWidthHalf));
        } else if (mSide == 1) {
            mListUp.add(new Point(widthHalfHalf, HeightHalf - KeyWidthHalf));
            mListDown.add(new Point(widthHalfHalf, HeightHalf + KeyWidthHalf / 2));
        } else if (mSide == 0) {
            mListUp.add(new Point(widthHalfHalf, HeightHalf - KeyWidthHalf / 2));
            mListDown.add(new Point(widthHalfHalf, HeightHalf + KeyWidthHalf));
        } else {
            mListUp.add(new Point(widthHalfHalf, HeightHalf - KeyWidthHalf));
            mListDown.add(new Point(widthHalfHalf, HeightHalf + KeyWidthHalf));
        }




        // Box 0 is 40 × 60 px, 20 to 80 px outside the blank, and centred on the first cut.
        mListRectUp.add(new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(0).x + 20,
                HeightHalf - KeyWidthHalf - 20));
        mListRectDown.add(new Rect(mListDown.get(0).x - 20, HeightHalf + KeyWidthHalf + 20, mListDown.get(0).x + 20,
                HeightHalf + KeyWidthHalf + 80));

        mListUpText.add("?");
        mListDownText.add("?");

        for (int i = 1; i < mBaseKey.mToothCount; i++) {
            if (mCategory == 0 || mCategory == 1) {
                mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - KeyWidthHalf));
                mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + KeyWidthHalf));
            } else if (mSide == 1) {
                mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - KeyWidthHalf));
                mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + KeyWidthHalf / 2));
            } else if (mSide == 0) {
                mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - KeyWidthHalf / 2));
                mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + KeyWidthHalf));
            } else {
                mListUp.add(new Point(mListUp.get(i - 1).x + averageCut, HeightHalf - KeyWidthHalf));
                mListDown.add(new Point(mListDown.get(i - 1).x + averageCut, HeightHalf + KeyWidthHalf));
            }



            mListRectUp.add(new Rect(mListUp.get(i - 1).x + averageCut - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(i - 1).x + averageCut + 20,
                    HeightHalf - KeyWidthHalf - 20));
            mListRectDown.add(new Rect(mListDown.get(i - 1).x + averageCut - 20, HeightHalf + KeyWidthHalf + 20, mListDown.get(i - 1).x + averageCut + 20,
                    HeightHalf + KeyWidthHalf + 80));

            // Label point of the previous box: its centre moved 10 px left and 10 px down. Example
            // with HeightHalf 250, KeyWidthHalf 75 and a box from x 230 to 270: the box spans y 95
            // to 155, giving the point (240, 135).
            mListTextUp.add(new Point((mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10, (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));
            mListTextDown.add(new Point((mListRectDown.get(i - 1).left + mListRectDown.get(i - 1).right) / 2 - 10, (mListRectDown.get(i - 1).bottom + mListRectDown.get(i - 1).top) / 2 + 10));

            mListUpText.add("?");
            mListDownText.add("?");
        }

        mListTextUp.add(new Point((mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10, (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));
        mListTextDown.add(new Point((mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10, (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));

        // Shift the cuts to the right when the last one ends short of the shoulder
        if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            // Example: W 1200 and 6 teeth give averageCut 675 / 8 + 15 = 99, so the last x is 300
            // + 495 = 795. That is short of 3W/4 − 50 = 850, so every point moves 150 px right.
            for (int i = 0; i < mListUp.size(); i++) {
                Point temp = mListUp.get(i);
                mListUp.set(i, new Point(temp.x + widthHalfHalfHalf, temp.y));
                // Box i is rebuilt from the already shifted point i − 1, and label i − 1 from box
                // i − 1. Box 0, label 0 and the last label are redone after the loop.
                if (i != 0) {
                    mListRectUp.set(i, new Rect(mListUp.get(i - 1).x + averageCut - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(i - 1).x + averageCut + 20,
                            HeightHalf - KeyWidthHalf - 20));
                    mListTextUp.set(i - 1, new Point((mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10, (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));

                }
            }


            mListRectUp.set(0, new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(0).x + 20,
                    HeightHalf - KeyWidthHalf - 20));
            mListTextUp.set(0, new Point((mListRectUp.get(0).left + mListRectUp.get(0).right) / 2 - 10, (mListRectUp.get(0).bottom + mListRectUp.get(0).top) / 2 + 10));

            mListTextUp.set(mListTextUp.size() - 1, new Point((mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10, (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));

        }

        // Same shift for the lower row, tested on its own last point.
        if (mListDown.get(mListDown.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            for (int i = 0; i < mListDown.size(); i++) {
                Point temp = mListDown.get(i);
                mListDown.set(i, new Point(temp.x + widthHalfHalfHalf, temp.y));
                if (i != 0) {
                    mListRectDown.set(i, new Rect(mListDown.get(i - 1).x + averageCut - 20, HeightHalf + KeyWidthHalf + 20, mListDown.get(i - 1).x + averageCut + 20,
                            HeightHalf + KeyWidthHalf + 80));
                    mListTextDown.set(i - 1, new Point((mListRectDown.get(i - 1).left + mListRectDown.get(i - 1).right) / 2 - 10, (mListRectDown.get(i - 1).bottom + mListRectDown.get(i - 1).top) / 2 + 10));

                }
            }
            mListRectDown.set(0, new Rect(mListDown.get(0).x - 20, HeightHalf + KeyWidthHalf + 20, mListDown.get(0).x + 20,
                            HeightHalf + KeyWidthHalf + 80));
            mListTextDown.set(0, new Point((mListRectDown.get(0).left + mListRectDown.get(0).right) / 2 - 10, (mListRectDown.get(0).bottom  + mListRectDown.get(0).top) / 2 + 10));

            mListTextDown.set(mListTextDown.size() - 1, new Point((mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10, (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));

        }

        // Keys 510 and 511, drawn by draw162TBC, close their outline at the last upper tooth.
        if (mBaseKey.mId == 510 || mBaseKey.mId == 511) {
            // pointBC keeps this Point object; later set calls put new Points in the list, so it
            // holds the position recorded here.
            pointBC = mListUp.get(mListUp.size() - 1);
        }
    }

    // A tap near the left or right edge steps the selected cut back or forward
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and true is returned for every event, so this view consumes
        // all touches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Left zone, x ≤ W/16 + 50: steps back one cut with wrap, then one more if the cut
            // before has the same mToothWidthWithStartList entry as the one just reached. Example
            // with entries [a, b, b] and cutType 0: it moves to 2, finds b = b at index 1, and
            // ends at 1.
            if (event.getX() <= 50 + widthHalfHalf / 4) {
                if (--cutType < 0) {
                    if (mSide == 3)
                        cutType = mBaseKey.mToothCount * 2 - 1;
                    else cutType = mBaseKey.mToothCount - 1;
                }
                int temp = cutType - 1;
                if (temp < 0) {
                    if (mSide == 3)
                        temp = mBaseKey.mToothCount * 2 - 1;
                    else temp = mBaseKey.mToothCount - 1;
                }
                if (mBaseKey.mToothWidthWithStartList.get(temp).equals(mBaseKey.mToothWidthWithStartList.get(cutType)))
                    cutType = temp;
            } else if (event.getX() >= widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf + Width / 2 - 50) {
                // Right zone, x ≥ 15W/16 − 50: advances with wrap, then advances once more if the
                // old and new cuts share an entry. Example with entries [a, a, b] and cutType 0:
                // it moves to 1, finds a = a, and ends at 2.
                int temp = cutType++;
                if (mSide == 3) {
                    if (cutType > mBaseKey.mToothCount * 2 - 1)
                        cutType = 0;
                } else {
                    if (cutType > mBaseKey.mToothCount - 1)
                        cutType = 0;
                }
                if (mBaseKey.mToothWidthWithStartList.get(temp).equals(mBaseKey.mToothWidthWithStartList.get(cutType)))
                    ++cutType;
                if (mSide == 3) {
                    if (cutType > mBaseKey.mToothCount * 2 - 1)
                        cutType = 0;
                } else {
                    if (cutType > mBaseKey.mToothCount - 1)
                        cutType = 0;
                }
            }
            invalidate();
        }
        return true;
    }
}
