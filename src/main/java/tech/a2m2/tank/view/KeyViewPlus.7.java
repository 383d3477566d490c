package tech.a2m2.tank.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class KeyViewPlus extends View {

    private Paint paintKeyFile;
    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();
    private Point pointBC = new Point();

    private int mId;
    private int widthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;
    private int KeyWidthHalf;
    private int HeightHalf;
    private int shoulderAdd;
    private int mSide;

    private int addTop;
    private int addDown;
    private int cutWidth2;
    private int averageCut;
    private int cutWidth;


    /**
     * Draws one profile only, upper for ids 159 and 928 and lower for all others, and expects both
     * cut lists to be non-empty.
     */
    private void draw162TBC(Canvas canvas) {

        // Keys 159 and 928 are drawn from the upper cut list, all others from the lower one
        if (mId == 159 || mId == 928) {
            // The branch test reads the last upper cut even on the lower path, so mListUp must be
            // non-empty here for every key id, not only 159 and 928.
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

            // mSide selects whether the centre line runs horizontally at HeightHalf - 10 (side 1)
            // or a short vertical closing line from HeightHalf - 10 to HeightHalf + 10 is drawn
            // instead.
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

            // With only one upper cut the profile closes straight from that cut to the centre line
            // at HeightHalf - 10 and returns early, skipping the loop and the closing lines that
            // follow.
            if (mListUp.size() < 2) {
                canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(0).x + widthHalfHalfHalfHalf,
                        HeightHalf - 10,
                        paintKeyFile);
                return;
            } else {
                canvas.drawLine(mListUp.get(0).x + cutWidth, mListUp.get(0).y, mListUp.get(1).x, mListUp.get(1).y,
                        paintKeyFile);
            }

            // Each middle point draws a flat of cutWidth and then a slope to the next point; the
            // first point's flat and the last point's closing lines are drawn outside the loop.
            // Lists of size 1 or 2 skip this loop entirely.
            for (int i = 1; i < mListUp.size() - 1; i++) {

                canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i).x + cutWidth, mListUp.get(i).y,
                        paintKeyFile);

                canvas.drawLine(mListUp.get(i).x + cutWidth, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y,
                        paintKeyFile);


            }

            //Наклон вверху
            canvas.drawLine(pointBC.x, mListUp.get(mListUp.size() - 1).y, pointBC.x + cutWidth, mListUp.get(mListUp.size() - 1).y,
                    paintKeyFile);


            canvas.drawLine(pointBC.x + cutWidth, mListUp.get(mListUp.size() - 1).y, pointBC.x + widthHalfHalfHalfHalf,
                    HeightHalf - 10,
                    paintKeyFile);
            canvas.drawLine(pointBC.x + cutWidth, mListUp.get(mListUp.size() - 1).y, mListUp.get(mListUp.size() - 1).x,
                    mListUp.get(mListUp.size() - 1).y,
                    paintKeyFile);

        } else {

            // A single lower cut point is moved 20 px inside the key edge
            if (mListDown.size() == 1) {
                // This overwrites the stored point in mListDown, so the shifted y (key edge minus
                // 20) persists into later draws and into anything else reading the list; every
                // call re-applies the same value rather than accumulating.
                mListDown.set(0, new Point(mListDown.get(0).x, HeightHalf + KeyWidthHalf - 20));
                canvas.drawLine(widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf, mListDown.get(0).x, mListDown.get(0).y,
                        paintKeyFile);
            }

            // The choice between the two shoulder shapes depends on the last upper cut, not the
            // last lower one, so both lists must be filled before drawing the lower side.
            if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
                canvas.drawLine(widthHalfHalf, HeightHalf + KeyWidthHalf, widthHalfHalf + widthHalfHalfHalf, HeightHalf + KeyWidthHalf,
                        paintKeyFile);
                // For a single lower point the entry slope was already drawn above from
                // widthHalfHalf + widthHalfHalfHalf, so it is not drawn a second time.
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


            // The lower centre line is drawn only for side 0; other sides draw no centre line on
            // this path.
            if (mSide == 0) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + 10, pointBC.x + widthHalfHalfHalfHalf, HeightHalf + 10,
                        paintKeyFile);
            }

            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf, widthHalfHalf, HeightHalf + KeyWidthHalf,
                    paintKeyFile);

            // With one lower point there is no segment from the first cut to a second one; the
            // earlier size-1 branch has already drawn its own entry line.
            if (mListDown.size() > 1) {
                canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y,
                        paintKeyFile);
            }

            // Same pattern as the upper loop; with a single lower point nothing is drawn here and
            // the closing lines below reuse index 0 as the last point.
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
            canvas.drawLine(pointBC.x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    pointBC.x + widthHalfHalfHalfHalf, HeightHalf + 10,
                    paintKeyFile);
            canvas.drawLine(pointBC.x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    mListDown.get(mListDown.size() - 1).x + cutWidth, mListDown.get(mListDown.size() - 1).y,
                    paintKeyFile);

        }

    }

    private void drawKeyDown(Canvas canvas) {

//Правая стенка клавиши

        if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
            // Both sides of the drawing are shifted left by cutWidth2 + averageCut relative to
            // draw162TBC so the lower outline starts at the shoulder offset.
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

            // If the entry ramp would start left of the shoulder end, it is dropped and the
            // shoulder is joined straight to the first cut.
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

        // Shoulder stub of width shoulderAdd / 2; with integer division an odd shoulderAdd loses
        // one pixel, e.g. 7 gives 3.
        canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, HeightHalf + KeyWidthHalf, widthHalfHalf - cutWidth2,
                HeightHalf + KeyWidthHalf,
                paintKeyFile);

        if (mListDown.size() > 1) {
            canvas.drawLine(mListDown.get(0).x + cutWidth, mListDown.get(0).y, mListDown.get(1).x, mListDown.get(1).y,
                    paintKeyFile);
        }

        // Lines are joined point to point, so the cut lists must be ordered by x for the outline
        // to stay continuous.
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
        // addDown extends the last flat and shifts the closing slope, so the slope still ends
        // widthHalfHalfHalfHalf past the last cut plus the same offset.
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + cutWidth + addDown, mListDown.get(mListDown.size() - 1).y,
                mListDown.get(mListDown.size() - 1).x + widthHalfHalfHalfHalf + addDown, HeightHalf + 10,
                paintKeyFile);
        // This vertical at HeightHalf ± 10 joins the lower profile's end to the centre band;
        // drawKeyUp draws no matching line.
        canvas.drawLine(mListDown.get(mListDown.size() - 1).x + widthHalfHalfHalfHalf + addDown, HeightHalf + 10,
                mListDown.get(mListDown.size() - 1).x + widthHalfHalfHalfHalf + addDown, HeightHalf - 10,
                paintKeyFile);

    }

    private void drawKeyUp(Canvas canvas) {

        if ( mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2 ) {
            // The end x subtracts cutWidth twice in place of cutWidth2 used by the next segment's
            // start, so the two meet only when cutWidth2 equals zero.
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

            // cutWidth - cutWidth cancels to zero here, so the threshold is widthHalfHalf alone,
            // while the line drawn uses widthHalfHalf - cutWidth2; a change to either term alters
            // only one of the two.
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

        // Same early exit as in draw162TBC: a single upper cut is closed straight to HeightHalf -
        // 10 and the final slope using addTop is never drawn.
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
        canvas.drawLine(mListUp.get(mListUp.size() - 1).x + cutWidth + addTop, mListUp.get(mListUp.size() - 1).y,
                mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + addTop, HeightHalf - 10,
                paintKeyFile);

    }




}
