package tech.a2m2.tank.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.data.BaseKey;

public class KeyViewPlus extends View {
    private Paint paintKeyFile;
    private Paint paintRed;

    private int Width;
    private int HeightHalf;
    private int KeyWidth;

    private int KeyWidthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;

    private Point pointBC = new Point();
    private List<Point> mListUp = new ArrayList<>();

    private int shoulder;
    private int cutWidth2;
    private int shoulderAdd;

    private int mDirection;
    private BaseKey mBaseKey;
    private int mAlterState;
    private int mCategory;

    /**
     * Draws the shoulder lines of the key by category and direction and,
     * unless the alter state is 3, the red side and direction markers.
     */
    private void drawShoulder(Canvas canvas) {

        // Shoulder lines are drawn only when mBaseKey.mDirection is 0; mBaseKey must be set
        // through setBaseKey before drawing or this throws.
        if (mCategory != 2 && mCategory != 5 && mCategory != 7) {
            if (mBaseKey.mDirection == 0) {
                // Both branches draw identical lines, so categories 0 and 1 currently look the
                // same as every other category outside 2, 5 and 7.
                if (mCategory == 0 || mCategory == 1) {
                    canvas.drawLine(widthHalfHalf - shoulderAdd / 2 - cutWidth2, (HeightHalf - KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2 - cutWidth2), (HeightHalf - KeyWidthHalf - shoulder), paintKeyFile);
                    // Each shoulder is a vertical tick of length shoulder off the key edge at
                    // HeightHalf ± KeyWidthHalf, then a horizontal run to x =
                    // widthHalfHalfHalfHalf * 1.5 + widthHalfHalfHalf - shoulderAdd / 2 -
                    // cutWidth2; e.g. with 40, 80, shoulderAdd 20 and cutWidth2 0 that gives 60 +
                    // 80 - 10 = 130.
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
            // Category 2 draws the shoulders without the cutWidth2 shift that the other categories
            // apply.
            if (mCategory == 2) {
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf - shoulder), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + KeyWidthHalf), (widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf), paintKeyFile);
            } else {
                // Category 5 pushes both shoulders 13 pixels farther from the key body, above and
                // below.
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf - 13), (widthHalfHalf - shoulderAdd / 2), (HeightHalf - KeyWidthHalf - shoulder - 13), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf - 13), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf - shoulder - KeyWidthHalf - 13), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + KeyWidthHalf + 13), (widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf + 13), paintKeyFile);
                canvas.drawLine((widthHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf + 13), (widthHalfHalfHalfHalf / 2 + widthHalfHalfHalfHalf + widthHalfHalfHalf - shoulderAdd / 2), (HeightHalf + shoulder + KeyWidthHalf + 13), paintKeyFile);
            }
        }
        // In alter state 3 no red markers are drawn at all, only the shoulder lines above.
        if (mAlterState != 3) {
            Path path = new Path();
            path.moveTo(widthHalfHalf / 4, HeightHalf);
            path.lineTo(widthHalfHalf / 4 + 20, HeightHalf - 20);
            path.lineTo(widthHalfHalf / 4 + 20, HeightHalf + 20);
            path.moveTo(Width / 2 + widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf, HeightHalf);
            path.lineTo(Width / 2 + widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf - 20, HeightHalf - 20);
            path.lineTo(Width / 2 + widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf - 20, HeightHalf + 20);
            // close() only joins back to the start of the last subpath, so the left triangle stays
            // open while the right one is closed; both are filled with paintRed.
            path.close();
            canvas.drawPath(path, paintRed);

            // The marker's x comes from pointBC for ids 510 and 511 and from the last point of
            // mListUp otherwise; mListUp must be non-empty here or get(size() - 1) throws.
            if (mDirection == 1) {
                if (mBaseKey.mId == 510 || mBaseKey.mId == 511) {
                    // The red vertical line spans 40 pixels beyond each key edge, and the arrow
                    // head above it is 40 wide and 30 tall.
                    canvas.drawLine(pointBC.x + widthHalfHalfHalfHalf, HeightHalf - KeyWidth / 2 - 40, pointBC.x + widthHalfHalfHalfHalf, (HeightHalf + KeyWidth / 2 + 40), paintRed);

                    // The earlier triangle path was already drawn, so a fresh Path is needed;
                    // reusing it would paint the side triangles a second time.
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
                // When mDirection is not 1 the marker sits on the same x as the shoulder lines of
                // categories 0, 1 and the other non-2/5/7 ones, including the cutWidth2 shift.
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
        mBaseKey = key;
    }
}
