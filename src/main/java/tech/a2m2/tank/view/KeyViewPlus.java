package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.data.BaseKey;

/**
 * Draws a key outline with its cut positions on the top edge (mListUp) and bottom edge
 * (mListDown), each point moved away from a base line by a multiple of averageCount pixels per cut
 * level.
 */
public class KeyViewPlus extends View {

    private static final String TAG = "KeyViewPlus";
    private int widthHalf;

    private ArrayList<Byte> codes = new ArrayList<>();

    private int KeyWidth;
    private int KeyWidthHalf;

    private ArrayList<String> mListUpText = new ArrayList<>();
    private ArrayList<String> mListDownText = new ArrayList<>();

    public List<String> getUpText() {
        return mListUpText;
    }

    public List<String> getDownText() {
        return mListDownText;
    }

    private Point pointBC = new Point();
    private List<Integer> mListUpPractical = new ArrayList<>();
    private List<Integer> mListBottomPractical = new ArrayList<>();

    private List<Point> mListUp = new ArrayList<Point>();
    private List<Point> mListDown = new ArrayList<Point>();
    private List<Point> mListTextUp = new ArrayList<>();
    private List<Point> mListTextDown = new ArrayList<>();

    /**
     * averageCut is read here but never assigned anywhere in this class, so it stays 0.
     */
    public int getAverageCut() {
        return averageCut;
    }


    public void setmListDownText(ArrayList<String> mListUpText, ArrayList<String> mListDownText) {
        // The new text lists are only accepted while mAlterState is 3, so calls made in any other
        // state are ignored.
        if (mAlterState == 3) {
            // The lists are kept by reference, so changes the caller makes later also show up in
            // the drawing.
            this.mListDownText = mListDownText;
            this.mListUpText = mListUpText;
            postInvalidate();
        }
    }

    private List<Rect> mListRectUp = new ArrayList<>();
    private List<Rect> mListRectDown = new ArrayList<>();

    private boolean isBoolean = true;

    private Context mContext;

    public KeyViewPlus(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    public KeyViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    private int averageCut;
    private int cutType;

    /**
     * This returns cutType, which is never assigned in this class, so the result stays 0.
     */
    public int getWriteIndex() {
        return cutType;
    }

    private Paint paintKeyFile;
    private Paint painPractical;
    private Paint paintBlack;
    private Paint paintBlackRect;
    private Paint paintJu;
    private Paint paintRectText;
    private Paint paintRed;
    private Paint paintText;
    private Paint paintWhite;
    private int mToothLevelCount;
    private int averageCount;
    private int mCategory;

    public int getAverageCount() {
        return averageCount;
    }

    private int mAlterState;

    /**
     * 调整细节状态;
     * 代表当前的修改细节的时候的状态
     */
    public void setAlterState(int mAlterState) {
        // postInvalidate lets this be called from a background thread; the redraw happens on the
        // UI thread.
        this.mAlterState = mAlterState;
        postInvalidate();
    }

    public int getAlterState() {
        return mAlterState;
    }

    private int mDirection;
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
        // The A and B lists are stored by reference and indexed up to the tooth counts of sides 0
        // and 1, so each needs at least that many entries.
        this.mAPreciseCode = mAPreciseCode;
        this.mBPreciseCode = mBPreciseCode;
        // Both counts come from getKeyAToothLen, with argument 0 for side A and 1 for side B.
        int toothCountA = mBaseKey.getKeyAToothLen(0);
        int toothCountB = mBaseKey.getKeyAToothLen(1);

        // Any tooth whose code byte matches no entry in mToothLevelNumList keeps the default width
        // 0, the same as a tooth marked 'X'.
        int[] testAWidth = new int[toothCountA];
        int[] testBWidth = new int[toothCountB];

        for (int i = 0; i < toothCountA; i++) {
            byte index = code.get(i);
            // The loop does not break, so if a level byte appears twice in mToothLevelNumList, the
            // width of the last match wins.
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
            int t = i + toothCountA;
            // If code holds only side A's bytes, side B reuses them from index 0. Otherwise side
            // B's bytes follow side A's, so code needs toothCountA + toothCountB entries.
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
        // Each entry is the measured width minus the nominal width, or 0 when they match. For
        // example, measured 520 against nominal 500 gives 20.
        for (int i = 0; i < toothCountA; i++) {
            if (testAWidth[i] == mAPreciseCode.get(i)) {
                // These lists are appended to and never cleared, so a second call adds new entries
                // after the old ones, and the loop below still reads the first ones.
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
        for (int i = 0; i < mListUp.size(); i++) {
            // The pixel shift is the width difference divided by averageCount using integer
            // division. For example, 20 / 6 gives 3 pixels up. averageCount must not be 0, and
            // mListUpPractical needs at least mListUp.size() entries.
            mListUp.set(i, new Point(mListUp.get(i).x, mListUp.get(i).y - (mListUpPractical.get(i) / averageCount)));
        }
        // For sides 0, 2 and 3 the bottom edge is shifted by the top edge's differences too;
        // mListBottomPractical is filled but not used here.
        if (mSide == 2 || mSide == 0 || mSide == 3) {
            for (int i = 0; i < mListDown.size(); i++) {
                mListDown.set(i, new Point(mListDown.get(i).x, mListDown.get(i).y - (mListUpPractical.get(i) / averageCount)));
            }
        }
        postInvalidate();
    }


    private BaseKey mBaseKey;
    private int HU66Count;
    private int Height;
    private int mId;

    public ArrayList<Integer> mToothWidthList = new ArrayList<>();
    private int HeightHalf;
    /*
    #############################
    key 定义的种类。
     */
    private int mSide;
    private int Width;

    private int addDown;
    private int addTop;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;
    private int shoulder;
    private int shoulderAdd;
    private int cutWidth2;
    private int cutWidth;
    private Point pointDown;
    private Point pointUp;

    public void setCodes(ArrayList<Byte> codes) {
        this.codes = codes;
    }

    /**
     * Moves each cut point and updates its label from the code bytes. The branch taken depends on
     * the key id, mSide and mCategory. codes needs at least mToothCount entries, or twice that
     * when mSide is 3.
     */
    public void updateCode(ArrayList<Byte> codes) {
        this.codes = codes;

        // When mSide is 3 both edges are coded in one list: first the top teeth, then the bottom
        // teeth.
        int code = mBaseKey.mToothCount;
        if (mSide == 3) {
            code = code * 2;
        }
        // Key 232 only moves bottom-edge points. Levels 1 to 4 step up from the bottom base line
        // (HeightHalf + KeyWidthHalf), and any unlisted character stays on that base line.
        if (mBaseKey.mId == 232) {
            for (int i = 0; i < code; i++) {
                // The byte is cast to a char so each code is matched as a one-character string.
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
                // This redraw runs inside the loop, so one is requested for every tooth.
                invalidate();
            }
        } else if (mBaseKey.mId == 73 || mBaseKey.mId == 341 || mBaseKey.mId == 899 || mBaseKey.mId == 342 || mBaseKey.mId == 898) {
            for (int i = 0; i < code; i++) {
                String s = "" + ((char) (byte) codes.get(i));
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
                // levelF starts at 3, so level 5 (character '6') keeps a depth of 3 *
                // averageCount.
                float levelF = 3;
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
                        // Unknown characters get levelF 6 with offset 0, which puts the point
                        // exactly on the edge base line.
                        levelF = 6;
                        break;
                }
                if (levelF < 6) {
                    // Example: with averageCount 10 and levelF 3.5, the top point sits 35 pixels
                    // above HeightHalf. The cast to int happens after the multiply.
                    mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - (int) (averageCount * levelF)));
                    mListUpText.set(i, s);
                    mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - (int) (averageCount * levelF)));
                    mListDownText.set(i, s);
                } else {
                    // Here the depth is measured in from the key edge. For example, offset 1.5
                    // with averageCount 10 puts the point 15 pixels inside the edge.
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
                    // Example: at odd index with 'C' and averageCount 10, the point is 10 + 40 =
                    // 50 pixels above HeightHalf.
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
            // Generic keys first update the labels, then the positions, both driven by mCategory
            // and then mSide.
            int code2 = mBaseKey.mToothCount;
            if (mSide == 3) {
                code2 = code2 * 2;
            }
            for (int i = 0; i < code2; i++) {
                String s = "" + ((char) (byte) codes.get(i));
                if (mCategory == 7) {
                    mListUpText.set(i, s);
                } else if (mCategory == 2) {
                    // In category 2 and side 3, indexes at or past mToothCount belong to the
                    // bottom edge and are shifted back to 0.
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

            for (int i = 0; i < code2; i++) {
                char s = (char) (byte) codes.get(i);
                for (int j = 0; j < mBaseKey.mToothLevelNumList.size(); j++) {
                    // The level is the index j of the matching entry in mToothLevelNumList. Each
                    // level moves the point one averageCount step, and the break keeps the first
                    // match. A character with no match leaves the point where it was.
                    if (s == (char) mBaseKey.mToothLevelNumList.get(j).byteValue()) {
                        if (mCategory == 2) {
                            if (i >= mBaseKey.mToothCount) {
                                // Category 2 measures from the centre line with one extra step.
                                // For example, j = 2 with averageCount 10 gives HeightHalf + 30.
                                mListDown.set(i - mBaseKey.mToothCount, new Point(mListDown.get(i - mBaseKey.mToothCount).x, HeightHalf + averageCount + averageCount * j));
                            } else {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - averageCount - averageCount * j));
                            }
                        } else if (mCategory == 5) {
                            // In category 5, side 0 measures depth from the centre outwards, and
                            // the other sides measure from the key edges inwards.
                            if (mSide == 0) {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - averageCount * j));
                                mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + KeyWidthHalf - averageCount * j));
                            } else {
                                mListUp.set(i, new Point(mListUp.get(i).x, HeightHalf - KeyWidthHalf + averageCount * j));
                                mListDown.set(i, new Point(mListDown.get(i).x, HeightHalf + averageCount * j));
                            }
                        } else {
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
}
