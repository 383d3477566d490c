package tech.a2m2.tank.view;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.data.BaseKey;

public class KeyViewPlus extends View {

    private int cutWidth;
    private int Width;
    private int Height;

    private int shoulderAdd;

    private int cutType;
    private int averageCount;
    private int HU66Count;
    private int mAlterState;
    private int mCategory;
    private int mSide;

    /**
     * 要显示的钥匙
     */
    private BaseKey mBaseKey;

    /**
     * 绘图参数
     */
    private Paint paintKeyFile;
    private int widthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int KeyWidthHalf;
    private int HeightHalf;
    public ArrayList<Integer> mToothWidthList = new ArrayList<>();
    private ArrayList<String> mListUpText = new ArrayList<>();
    private ArrayList<String> mListDownText = new ArrayList<>();

    /**
     * 按照顺序点击齿形
     */
    public void setKeyCode(String code, int finalI) {
        // A "?" code resets the depth index to 0, so an unknown cut is drawn at the zero-offset
        // depth and reads width entry 0.
        if (code.equals("?")) {
            finalI = 0;
        }

        // Runs before the per-key remapping below, so the width slot for cutType is taken from the
        // caller's index, or index 0 for "?", never from the remapped index.
        KeyViewPlus.this.mToothWidthList.set(cutType, mBaseKey.mToothWidthList.get(finalI));

        // Key 232 only remaps finalI and then falls through to the shared drawing path below.
        // Digits and letters share a depth, e.g. "7" and "T" both give 0. Any other code keeps the
        // caller's index.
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
            // For these keys the depth comes from the code itself and finalI is ignored. A
            // cutDepth below 6 is measured up from the centre line, while 6 marks a cut measured
            // from the key edge by count steps.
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
                // Any code not listed, including letters other than "H" and "Q", is treated as an
                // edge cut with count 0, so it sits right at the key edge.
                default:
                    cutDepth = 6;
                    break;
            }

            // Example: with averageCount 10 and code "5", the upper point sits at HeightHalf - 20.
            // With code "2" it sits at HeightHalf - KeyWidthHalf + 15.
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

            // Advances to the next cut and wraps to 0. Two-sided keys (mSide 3) cycle through
            // twice mToothCount slots, all others through mToothCount.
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
            // Returns early, so these keys never record HU66Count and never auto-repeat onto
            // following teeth of equal width.
            return;
        } else if (mBaseKey.mId == 260 || mBaseKey.mId == 780 || mBaseKey.mId == 582) {
            // Even and odd cut positions use opposite reference edges. Odd positions also shift
            // each letter one step deeper, e.g. "F" is index 0 when even and 1 when odd.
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
            HU66Count = (int) (averageCount * finalI);
        }

        // 七号头
        if (mCategory == 7) {
            mListUpText.set(cutType, code);
            mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf - 20 + (int) (averageCount * finalI)));
            mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf + 20 - (int) (averageCount * finalI)));
        } else if (mCategory == 2) {
            // In category 2, slots at or past mToothCount belong to the lower row and are written
            // at cutType - mToothCount. So cutType must stay below twice mToothCount here.
            if (cutType >= mBaseKey.mToothCount) { // 双排钥匙
                mListDown.set(cutType - mBaseKey.mToothCount, new Point(mListDown.get(cutType -
                        mBaseKey.mToothCount).x, HeightHalf + (int) averageCount + (int) (averageCount * finalI)));
                mListDownText.set(cutType - mBaseKey.mToothCount, code);
            } else {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - (int) averageCount - (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
            }
        } else if (mCategory == 5) {
            if (mSide == 0) {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + KeyWidthHalf - (int) (averageCount * finalI)));
            } else {
                mListUp.set(cutType, new Point(mListUp.get(cutType).x, HeightHalf - KeyWidthHalf + (int) (averageCount * finalI)));
                mListUpText.set(cutType, code);
                mListDown.set(cutType, new Point(mListDown.get(cutType).x, HeightHalf + (int) (averageCount * finalI)));
            }
            // Category 5 always labels the lower row, whichever side was chosen above.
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

        // Keeps the index just written so its width can be compared with the next slot after the
        // wrap.
        int start = cutType;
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
        // Redraws before any recursive fill, so each call requests its own repaint.
        invalidate();

        // 下一个齿的齿宽与当前相同时，继续设置同样的齿码
        if (mBaseKey.mToothWidthWithStartList.get(start).equals(mBaseKey.mToothWidthWithStartList
                .get(cutType))) {
            if (mBaseKey.mId != 510) {
                // The recursion depends on cutType changing each call. If every entry in
                // mToothWidthWithStartList compares equal, the wrap back to 0 keeps matching and
                // the recursion never ends.
                setKeyCode(code, finalI);
            }
        }
    }


    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height defaults to half the given width. Example: a 1000 px width gives 500, while a 600
        // px width gives 600 / 1.4 = 428.
        Height = MeasureSpec.getSize(widthMeasureSpec) / 2;
        if (mAlterState == 3 || MeasureSpec.getSize(widthMeasureSpec) < 700) {   // 状态为3或宽度不足700时，缩小钥匙图显示比例
            Height = (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.4);
        }
        // Read after super.onMeasure, so this is the width the default measurement settled on, not
        // the raw spec size.
        Width = getMeasuredWidth();
        setMeasuredDimension(Width, Height);

        // Layout values are recalculated on every measure pass, so they track size changes.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShoulder(canvas);
        // State 3 draws the practical outline in place of the plain rectangle.
        if (mAlterState != 3) {
            drawRect(canvas);
        } else {
            drawPractical(canvas);
        }
        // The shoulder and body are drawn even when no key is set. Tooth profiles need mBaseKey.
        if (mBaseKey != null) {
            // Category 7 draws its own depth marks, so the shared depth drawing is skipped.
            if (mCategory != 7) {
                drawCutdepth(canvas);
            }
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
                // Categories other than 7, 2, 5, 0 and 1 choose by key id first, then by side.
                // Keys 510 and 511 always use their own outline.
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
        if (mCategory == 0 || mCategory == 1) {
            // When the last upper tooth ends before this x, an extra flat segment is drawn from
            // the shoulder before the slope to the first tooth.
            if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            } else {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            }
            // 齿顶平线
            canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf - KeyWidthHalf, widthHalfHalf, HeightHalf - KeyWidthHalf, paintKeyFile);
        } else {
            // Categories other than 0 and 1 start the upper edge at half the key half-width
            // instead of at the full edge.
            if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf / 2, widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf / 2, paintKeyFile);
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf - KeyWidthHalf / 2, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            } else {
                canvas.drawLine(widthHalfHalf, HeightHalf - KeyWidthHalf / 2, mListUp.get(0).x + cutWidth, mListUp.get(0).y, paintKeyFile);
            }
            // 齿顶平线
            canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf - KeyWidthHalf / 2, widthHalfHalf, HeightHalf - KeyWidthHalf / 2, paintKeyFile);
        }


        // With fewer than two cuts, a single tooth is joined straight down to just above the
        // centre line. The lower profile is not drawn in that case.
        if (mListUp.size() < 2) {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x, HeightHalf - 10, paintKeyFile);
        } else {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x,
                    mListUp.get(1).y, paintKeyFile);
            for (int i = 1; i < mListUp.size() - 1; i++) {
                canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y, paintKeyFile);
                canvas.drawLine((float) (mListUp.get(i).x + cutWidth), mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
            }

            // The last tooth gets a double-width flat top, then the tip line crosses to the last
            // lower point. This needs mListDown to be non-empty.
            canvas.drawLine((float) mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, mListUp.get(mListUp.size() - 1).x + cutWidth + cutWidth, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            canvas.drawLine((float) (mListUp.get(mListUp.size() - 1).x + cutWidth + cutWidth), mListUp.get(mListUp.size() - 1).y, (float) (mListDown.get(mListDown.size() - 1).x + cutWidth), mListDown.get(mListDown.size() - 1).y, paintKeyFile);

            canvas.drawLine((float) (mListDown.get(mListDown.size() - 1).x + cutWidth), mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, paintKeyFile);

            // 中间齿
            for (int i = 1; i < mListDown.size() - 1; i++) {
                canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y, paintKeyFile);
                canvas.drawLine((float) (mListDown.get(i).x + cutWidth), mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
            }

            if (mCategory == 0 || mCategory == 1) {
                // 底部平线
                if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - (float) (shoulderAdd / 2)) {
                    canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
                    canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
                } else {
                    canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x + cutWidth, mListDown.get(0).y, paintKeyFile);
                }

                canvas.drawLine(widthHalfHalf - (float) (shoulderAdd / 2), HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf, paintKeyFile);
                // The slope from the first to the second lower tooth is drawn only when there is a
                // second lower point.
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
}
