package tech.a2m2.tank.view;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class KeyViewPlus extends View
{

    private Paint paintKeyFile;

    private List<Point> mListDown = new ArrayList<>();
    private List<Point> mListUp = new ArrayList<>();

    private int cutWidth; // 槽的宽度
    private int widthHalfHalfHalfHalf;
    private int widthHalfHalf;
    private int KeyWidthHalf; // 钥匙厚度的2分之一
    private int HeightHalf;

    /**
     * Draws the key outline as line segments from the two cut lists; both lists must be filled
     * before this runs.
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

        // This overdraws the floor of the first upper cut, extending it from one and a half cut
        // widths left of the point to one and a half right, e.g. cutWidth 20 gives x-30 to x+30.
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListUp.get(0).y,
                mListUp.get(0).x + cutWidth / 2 + cutWidth, mListUp.get(0).y, paintKeyFile);

        // 钥匙主体的下边线
        canvas.drawLine(widthHalfHalf - widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf,
                widthHalfHalf + widthHalfHalfHalfHalf - 100, HeightHalf
                        + KeyWidthHalf, paintKeyFile);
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
        // The lower edge mirrors the upper one: the same x offsets with the y offsets negated,
        // ending at the first lower point's y instead of the upper one.
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, HeightHalf
                        + KeyWidthHalf + 20, mListUp.get(0).x - cutWidth / 2 - cutWidth,
                mListDown.get(0).y, paintKeyFile);
        // Start and end are the same point, so this call draws a zero-length segment.
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListDown.get(0).y,
                mListUp.get(0).x - cutWidth / 2 - cutWidth, mListDown.get(0).y, paintKeyFile);
        canvas.drawLine(mListUp.get(0).x - cutWidth / 2 - cutWidth, mListDown.get(0).y,
                mListUp.get(0).x + cutWidth / 2 + cutWidth, mListDown.get(0).y, paintKeyFile);

        // Each pass links cut index to index+1 on both edges, so mListDown must hold at least as
        // many points as mListUp; the loop stops two short because the final pair is drawn below
        // with the tip geometry.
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

        // These calls read size()-2 and size()-1, so mListUp needs at least two points; with zero
        // or one entry they throw IndexOutOfBoundsException, and an empty list already fails at
        // get(0) above.
        canvas.drawLine(mListUp.get(mListUp.size() - 2).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 2).y,
                mListUp.get(mListUp.size() - 2).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y, paintKeyFile);
        canvas.drawLine(mListUp.get(mListUp.size() - 2).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y, paintKeyFile);
        // The tip is built from fixed steps: a 15 by 15 bevel, a 35-pixel flat, then a second 15
        // by 15 bevel, all measured from the last cut's right edge.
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
        // Mirrored tip for the lower edge: y moves by -15 and -30 where the upper edge uses +15
        // and +30.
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

        // The closing vertical joins the two tip ends; it is only vertical when the last upper and
        // lower points share the same x.
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 65 + cutWidth / 2 + cutWidth,
                mListUp.get(mListUp.size() - 1).y + 30, mListDown.get(mListDown.size() - 1).x
                        + 65 + cutWidth / 2 + cutWidth, mListDown.get(mListDown.size() - 1).y
                        - 30, paintKeyFile);
    }

}
