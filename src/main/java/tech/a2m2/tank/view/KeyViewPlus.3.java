package tech.a2m2.tank.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.data.BaseKey;

/**
 * 按键 View
 */
public class KeyViewPlus extends View {
    private BaseKey mBaseKey;
    private int mCategory;
    private int mSide;
    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();
    private ArrayList<String> mListUpText = new ArrayList<>();
    private ArrayList<String> mListDownText = new ArrayList<>();
    private List<Point> mListTextUp = new ArrayList<>();
    private List<Point> mListTextDown = new ArrayList<>();
    private List<Rect> mListRectUp = new ArrayList<>();
    private List<Rect> mListRectDown = new ArrayList<>();
    private ArrayList<Integer> mAPreciseCode;
    private ArrayList<Integer> mBPreciseCode;

    private ArrayList<Byte> codes = new ArrayList<>();

    private Paint paintKeyFile; //按键结构
    private Paint paintWhite; //涂卡文字
    private Paint paintBlack; //未涂卡框
    private Paint paintBlackRect; //精确码框
    private Paint paintJu; //涂卡区域的框
    private Paint paintRectText;
    private Paint painPractical; //精确码文字

    private int cutType;
    private int cutWidth;
    private int KeyWidthHalf;
    private int shoulderAdd;
    private int widthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;
    private int HeightHalf;
    private int Height;

    /**
     * Draws the key outline from the mListUp and mListDown points. Both lists must hold at least
     * one point, because the first and last entries are read without a size check.
     */
    private void drawKeyDownSB(Canvas canvas) {
        // Categories 0 and 1 put the lower shoulder a full KeyWidthHalf below the centre line. All
        // other categories use half of that, so the lower edge sits closer to the centre.
        if (mCategory == 0 || mCategory == 1) {
            // The same threshold test on the last upper point is repeated further down. It decides
            // whether the upper edge begins with a flat segment of widthHalfHalfHalf before the
            // slope.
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
        // The upper shoulder stub is drawn in every category. Only the lower shoulder depends on
        // mCategory.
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
        // With a single upper point there is no next point to slope to. The line then ends at a
        // fixed y of HeightHalf - 10.
        if (mListUp.size() < 2) {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x + widthHalfHalfHalfHalf, HeightHalf - 10, paintKeyFile);
        } else {
            canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x, mListUp.get(1).y, paintKeyFile);
        }
    }

    //画Plus精确功能
    private void drawPractical(Canvas canvas) {
        // On short views (Height below 700) a is 15. It shrinks box insets and the 50-pixel digit
        // spacing, giving 35 pixels per digit instead of 50.
        int a = 0;
        if (Height < 700) a = 15;
        // Each byte in codes is read as a character. If any is '?' or 'X', no precise codes are
        // drawn at all, in either row.
        for (Byte b : codes) {
            String s = String.valueOf((char) b.byteValue());
            if (s.equals("?") || s.equals("X")) return;
        }

        // The upper row of precise codes is drawn for categories 2, 5 and 7, and for any side
        // other than 0.
        if (mCategory == 2 || mCategory == 5 || mCategory == 7 || mSide != 0) {
            // An empty list returns here, so the lower row is skipped as well.
            if (mAPreciseCode.size() == 0) return;

            for (int i = 0; i < mListRectUp.size(); i++) {
                // mAPreciseCode is indexed per upper box, so it needs at least as many entries as
                // mListRectUp.
                char[] chars = getKeyChar(String.valueOf(mAPreciseCode.get(i)));
                // The box grows upward by one digit step per extra digit. For a three-digit code
                // with a = 15, the top moves up 50*2 - 2*15 - 15 = 55 pixels.
                RectF rectF = new RectF(mListRectUp.get(i).left + cutWidth / 2,
                        mListRectUp.get(i).top - 50 * (chars.length - 1) + (chars.length - 1) * a + a,//移动到新的精确码上面
                        mListRectUp.get(i).right + cutWidth - a,
                        mListRectUp.get(i).bottom + cutWidth / 2);
                canvas.drawRoundRect(rectF, 5, 5, paintBlackRect);
                for (int j = 0; j < chars.length; j++) {
                    // Digits are drawn from the last one upward, so the first digit ends up
                    // topmost and the code reads top to bottom.
                    canvas.drawText(String.valueOf(chars[chars.length - j - 1]),
                            mListTextUp.get(i).x + cutWidth / 2,
                            mListTextUp.get(i).y + cutWidth / 2 - 50 * j + j * a,
                            painPractical);
                }

            }
        }

        // For side 0 or 1, the lower row uses the same list object as the upper row.
        if (mSide == 0 || mSide == 1) {
            mBPreciseCode = mAPreciseCode;
        }
        // The lower row is skipped for categories 5 and 7 and for side 1, unless the category is
        // 2.
        if (mCategory != 2 && (mCategory == 5 || mCategory == 7 || mSide == 1)) {
            return;
        }
        if (mBPreciseCode.size() == 0) return;
        // mBPreciseCode must hold at least as many entries as mListRectDown.
        for (int i = 0; i < mListRectDown.size(); i++) {
            char[] chars = getKeyChar(String.valueOf(mBPreciseCode.get(i)));
            // The lower box grows downward by the same per-digit step, and its digits are drawn in
            // order from the top.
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

        // This gives one char per character of s. An empty string gives an empty array, and a
        // negative number keeps its '-' as a char.
        int n = s.length();
        char[] c = new char[n];
        for (int i = 0; i < n; i++) {
            c[i] = s.charAt(i);
        }
        return c;
    }

    //绘制涂卡矩形
    private void drawRect(Canvas canvas) {
        // a has the same short-view inset as in drawPractical. The highlighted box uses only a /
        // 2, so it is drawn slightly larger than the others.
        int a = 0;
        if (Height < 700) a = 15;
        // The upper row condition matches the one in drawPractical, so the precise codes overlay
        // the same boxes.
        if (mCategory == 2 || mCategory == 5 || mCategory == 7 || mSide != 0) {
            for (int i = 0; i < mListRectUp.size(); i++) {
                // For these key ids the last upper box is not drawn.
                if (mBaseKey.mId == 269 || mBaseKey.mId == 188 || mBaseKey.mId == 191) {
                    if (i == mListRectUp.size() - 1) {
                        break;
                    }
                }
                // cutType counts upper boxes from 0. The matching box is filled with paintJu and
                // labelled with paintWhite.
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
        // For category 2 the lower row is always drawn. For these listed ids its last box is
        // omitted.
        if (mCategory == 2) {
            for (int i = 0; i < mListRectDown.size(); i++) {
                if (mBaseKey.mId == 727 || mBaseKey.mId == 755 || mBaseKey.mId == 350) {
                    if (i == mListRectDown.size() - 1) {
                        break;
                    }
                }
                // Lower indices are shifted by mToothCount, so cutType numbers the upper teeth
                // first and then continues into the lower row.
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
            // In every other case, lower boxes are matched against cutType from 0 with no offset,
            // the same as the upper row.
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
}
