package tech.a2m2.tank.view;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.BaseKey;

public class KeyViewPlus extends View {
    private static final String TAG;

    private BaseKey mBaseKey;

    private ArrayList<String> mListUpText = new ArrayList<>();
    private ArrayList<String> mListDownText = new ArrayList<>();

    private List<Point> mListUp = new ArrayList<Point>();
    private List<Point> mListDown = new ArrayList<Point>();

    private List<Point> mListTextUp = new ArrayList<Point>();
    private List<Point> mListTextDown = new ArrayList<Point>();

    private List<Rect> mListRectUp = new ArrayList<Rect>();
    private List<Rect> mListRectDown = new ArrayList<Rect>();

    private int Width;

    private int widthHalf;
    private int widthHalfHalf;
    private int widthHalfHalfHalf;
    private int widthHalfHalfHalfHalf;

    private int KeyWidthHalf;

    private int HeightHalf;

    private int cutType;
    private int mSide;

    private int averageCut;
    private int shoulderAdd;

    private int mCategory;

    private void log(String s) {
        TankApp.d(TAG, s);
    }


    /**
     * Builds one up and one down marker per tooth. Cut i sits averageCut to the right of cut i-1,
     * starting at widthHalfHalf. Each cut also gets a 40 px wide, 60 px tall tap box 20 to 80 px
     * beyond the key edge, a text anchor, and a "?" label.
     */
    private void initBaseKey() {
        // Categories 0 and 1 place both rows a full KeyWidthHalf from the centre line. Otherwise,
        // mSide 1 pulls the down row in to half that distance and mSide 0 pulls the up row in.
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




        // The boxes always use the full KeyWidthHalf offset, even when the marker row was pulled
        // in.
        mListRectUp.add(new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(0).x + 20,
                HeightHalf - KeyWidthHalf - 20));
        mListRectDown.add(new Rect(mListDown.get(0).x - 20, HeightHalf + KeyWidthHalf + 20, mListDown.get(0).x + 20,
                HeightHalf + KeyWidthHalf + 80));

        mListUpText.add("?");
        mListDownText.add("?");

        // With mToothCount of 1 or less this loop does not run, and each list keeps only its first
        // entry.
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

            // The text anchor for box i-1 is added only once box i exists, so the last anchor is
            // appended after the loop. The anchor is the box centre moved 10 px left and 10 px
            // down. For example, box 80..120 by 20..80 gives the anchor (90, 60).
            mListTextUp.add(new Point((mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10, (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));
            mListTextDown.add(new Point((mListRectDown.get(i - 1).left + mListRectDown.get(i - 1).right) / 2 - 10, (mListRectDown.get(i - 1).bottom + mListRectDown.get(i - 1).top) / 2 + 10));

            mListUpText.add("?");
            mListDownText.add("?");
        }

        // Completes the text lists so they hold one anchor per box, the same count as mToothCount.
        mListTextUp.add(new Point((mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10, (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));
        mListTextDown.add(new Point((mListRectDown.get(mListRectDown.size() - 1).left + mListRectDown.get(mListRectDown.size() - 1).right) / 2 - 10, (mListRectDown.get(mListRectDown.size() - 1).bottom + mListRectDown.get(mListRectDown.size() - 1).top) / 2 + 10));

        // Shift the cuts to the right when the last one ends short of the shoulder
        if (mListUp.get(mListUp.size() - 1).x < widthHalf + widthHalfHalf - shoulderAdd / 2) {
            // Moves the whole row right by widthHalfHalfHalf. Box i is rebuilt from the already
            // shifted point i-1 plus averageCut, so point i must be shifted before box i is read
            // back.
            for (int i = 0; i < mListUp.size(); i++) {
                Point temp = mListUp.get(i);
                mListUp.set(i, new Point(temp.x + widthHalfHalfHalf, temp.y));
                if (i != 0) {
                    mListRectUp.set(i, new Rect(mListUp.get(i - 1).x + averageCut - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(i - 1).x + averageCut + 20,
                            HeightHalf - KeyWidthHalf - 20));
                    // The loop refreshes anchors 0 to size-2 from boxes that may not be rebuilt
                    // yet. Box 0 and the last anchor are redone below. With 4 cuts, the loop sets
                    // anchors 0 to 2 and line 131 sets anchor 3.
                    mListTextUp.set(i - 1, new Point((mListRectUp.get(i - 1).left + mListRectUp.get(i - 1).right) / 2 - 10, (mListRectUp.get(i - 1).bottom + mListRectUp.get(i - 1).top) / 2 + 10));

                }
            }


            mListRectUp.set(0, new Rect(mListUp.get(0).x - 20, HeightHalf - KeyWidthHalf - 80, mListUp.get(0).x + 20,
                    HeightHalf - KeyWidthHalf - 20));
            mListTextUp.set(0, new Point((mListRectUp.get(0).left + mListRectUp.get(0).right) / 2 - 10, (mListRectUp.get(0).bottom + mListRectUp.get(0).top) / 2 + 10));

            mListTextUp.set(mListTextUp.size() - 1, new Point((mListRectUp.get(mListRectUp.size() - 1).left + mListRectUp.get(mListRectUp.size() - 1).right) / 2 - 10, (mListRectUp.get(mListRectUp.size() - 1).bottom + mListRectUp.get(mListRectUp.size() - 1).top) / 2 + 10));

        }

        // Same shift for the down row, checked on its own, so the two rows can end up offset
        // differently.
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
    }

    // A tap near the left or right edge steps the selected cut back or forward
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN moves the selection. Returning true for every action keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() <= 50 + widthHalfHalf / 4) {
                // cutType wraps within 0..mToothCount-1, or within 0..2*mToothCount-1 when mSide
                // is 3, where both rows are counted.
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
                // If the cut before the new one has an equal entry in mToothWidthWithStartList,
                // the selection steps back one more.
                if (mBaseKey.mToothWidthWithStartList.get(temp).equals(mBaseKey.mToothWidthWithStartList.get(cutType)))
                    --cutType;
            } else if (event.getX() >= widthHalfHalf + widthHalfHalfHalf + widthHalfHalfHalfHalf + Width / 2 - 50) {
                // temp holds the index before the step, for the equality check below.
                int temp = cutType++;
                if (mSide == 3) {
                    if (cutType > mBaseKey.mToothCount * 2 - 1)
                        cutType = 0;
                } else {
                    if (cutType > mBaseKey.mToothCount - 1)
                        cutType = 0;
                }
                // An equal entry at the old and new index makes the selection advance one more.
                // That extra step can pass the end, so the range is wrapped again below.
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
            // Redraws so the new selection shows.
            invalidate();
        }
        return true;
    }

}
