package tech.a2m2.tank.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.data.BaseKey;

/**
 * Draws a key blank outline from precomputed cut points: mListUp and mListDown hold the notch
 * corners of the two edges, and each index i on one edge pairs with index i on the other.
 */
public class KeyViewPlus extends View {

    private int KeyWidthHalf;
    private int widthHalf;
    private int HeightHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;
    private BaseKey mBaseKey;


    private Point pointUp;
    private Point pointDown;
    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();

    private Paint paintKeyFile;

    private int shoulderAdd;
    private int cutWidth;
    private int HU66Count;

    /**
     * Needs at least two points in each list, because the last and second-to-last points are read
     * directly; both lists must also be at least as long as the loop bound uses.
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

        // Stops at size - 2, so the final two points of each list are joined by the tip and
        // bottom-corner code instead. Each step draws a flat run of cutWidth, then a slope to the
        // next point. For example, a point at x = 100 with cutWidth 20 gives a flat run from 100
        // to 120.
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
        path.moveTo(mListUp.get(0).x, mListUp.get(0).y);
        // The front arc bulges 50 px left of the first cut and is centred vertically on
        // HeightHalf, not on the midpoint of the two first points.
        path.quadTo(mListUp.get(0).x - 50, HeightHalf, mListDown.get(0).x, mListDown.get(0).y);
        canvas.drawPath(path, paintKeyFile);
    }

    /**
     * Same outline as drawSB2, but both shoulder lines sit 13 px further out, and the tip and
     * bottom corners are always drawn in full. It needs the same minimum list sizes.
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

        // Same run-and-slope pattern as drawSB2; the last two points of each edge are drawn
        // separately after the loop.
        for (int i = 0; i < mListUp.size() - 2; i++) {
            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y, paintKeyFile);
            canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i).x + cutWidth, mListDown.get(i).y, paintKeyFile);
            canvas.drawLine(mListDown.get(i).x + cutWidth, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
        }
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
            Path path = new Path();
            path.moveTo(mListUp.get(0).x, mListUp.get(0).y);
            // The control point here is the true vertical midpoint between the first upper and
            // lower points. For example, y values of 200 and 300 give 250.
            path.quadTo(mListUp.get(0).x - 50, (mListDown.get(0).y - mListUp.get(0).y) / 2 + mListUp.get(0).y,
                    mListDown.get(0).x, mListDown.get(0).y);
            canvas.drawPath(path, paintKeyFile);
        } else {
            // Only id 77 reaches this branch: both edges extend 100 px left, and the arc is drawn
            // from there with a 150 px bulge.
            if (mBaseKey.mId != 32769 && mBaseKey.mId != 771) {
                canvas.drawLine(mListUp.get(0).x - 100, mListUp.get(0).y, mListUp.get(0).x, mListUp.get(0).y, paintKeyFile);
                canvas.drawLine(mListDown.get(0).x - 100, mListDown.get(0).y, mListDown.get(0).x, mListDown.get(0).y, paintKeyFile);
                Path path = new Path();
                path.moveTo(mListUp.get(0).x - 100, mListUp.get(0).y);
                path.quadTo(mListUp.get(0).x - 150, (mListDown.get(0).y - mListUp.get(0).y) / 2 + mListUp.get(0).y,
                        mListDown.get(0).x - 100, mListDown.get(0).y);
                canvas.drawPath(path, paintKeyFile);
            } else {
                // Ids 32769 and 771 extend both edges left by HU66Count, then slant to points
                // derived from pointUp and pointDown. Both of those must be set before drawing, or
                // this branch throws.
                canvas.drawLine(mListUp.get(0).x, mListUp.get(0).y, mListUp.get(0).x - HU66Count, mListUp.get(0).y, paintKeyFile);
                canvas.drawLine(mListDown.get(0).x, mListDown.get(0).y, mListDown.get(0).x - HU66Count, mListDown.get(0).y, paintKeyFile);
                canvas.drawLine(mListUp.get(0).x - HU66Count, mListUp.get(0).y, pointUp.x - 75, pointUp.y - 75, paintKeyFile);
                // The lower end point shifts up and left by 75 px plus half the gap between
                // pointDown.y and pointUp.y. For example, with a gap of 100 it moves 125 px on
                // each axis.
                canvas.drawLine(mListDown.get(0).x - HU66Count, mListDown.get(0).y, pointDown.x - 75 - (pointDown.y - pointUp.y) / 2,
                        pointDown.y - 75 - (pointDown.y - pointUp.y) / 2, paintKeyFile);
                Path path = new Path();
                path.moveTo(pointUp.x - 75, pointUp.y - 75);
                // The control point lies near the midpoint of pointUp and pointDown, shifted 125
                // px left and up. It uses integer division, so odd differences round toward zero.
                path.quadTo((pointUp.x - pointDown.x) / 2 + pointDown.x - 50 - 75, (pointDown.y - pointUp.y) / 2 + pointUp.y - 50 - 75,
                        pointDown.x - 75 - (pointDown.y - pointUp.y) / 2, pointDown.y - 75 - (pointDown.y - pointUp.y) / 2);
                canvas.drawPath(path, paintKeyFile);
            }
        }
    }
}
