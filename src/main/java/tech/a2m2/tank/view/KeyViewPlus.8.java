package tech.a2m2.tank.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import tech.a2m2.tank.data.BaseKey;

public class KeyViewPlus extends View {

    //带深度结构
    private BaseKey mBaseKey;

    //画笔
    private Paint paintBlack, paintText;
    //保存结果点线集合
    private List<Point> mListUp = new ArrayList<>();
    //钥匙胚中线
    private int HeightHalf, KeyWidthHalf, shoulderAdd, averageCount, widthHalfHalf, widthHalfHalfHalfHalf;
    //齿纹数
    private int mToothLevelCount;
    //1正面，0反面
    private int mSide;

    private int mCategory;

    //绘制齿深刻度线及标注
    private void drawCutdepth(Canvas canvas) {

        if (mBaseKey.mId == 232) {
            // Five fixed levels measured up from the lower edge (HeightHalf + KeyWidthHalf). The
            // elbow of each leader moves 10 px to the right per level and drops (mToothLevelCount
            // - i) * 15 px, so the labels fan out instead of stacking. For example, with
            // mToothLevelCount 5 and i = 4, the elbow sits 40 px right and drops 15 px.
            for (int i = 4; i >= 0; i--) {
                // Every scale line is a three-segment leader: a horizontal line from the left
                // edge, a vertical drop, then a horizontal run to a common label column. The label
                // column is the last point of mListUp plus widthHalfHalfHalfHalf plus
                // mToothLevelCount * 10. mListUp must be filled before this is drawn, or
                // get(size() - 1) throws.
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + KeyWidthHalf - i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + KeyWidthHalf - i * averageCount + (mToothLevelCount - i) * 15, paintBlack);
            }
            // Each label y repeats the end y of the leader for the same i, so a label stays level
            // with its line. Label 44 uses + 0 * 15 offset through (mToothLevelCount + 0), which
            // equals the i = 0 leader end.
            canvas.drawText("X 1", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 4 * averageCount + (mToothLevelCount - 4) * 15, paintText);
            canvas.drawText("Y 2", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 3 * averageCount + (mToothLevelCount - 3) * 15, paintText);
            canvas.drawText("Z 3", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 2 * averageCount + (mToothLevelCount - 2) * 15, paintText);
            canvas.drawText("S 5", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 1 * averageCount + (mToothLevelCount - 1) * 15, paintText);
            canvas.drawText("T 7", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf + KeyWidthHalf - 0 * averageCount + (mToothLevelCount + 0) * 15, paintText);
        } else if (mBaseKey.mId == 73 || mBaseKey.mId == 341 || mBaseKey.mId == 899 || mBaseKey.mId == 342 || mBaseKey.mId == 898) {
            // Four levels are drawn on each side of the centre line. The upper set starts two
            // steps above HeightHalf, at (i + 2) * averageCount, and the lower set starts one step
            // below. The elbows step left as i grows, because their x is (mToothLevelCount - i) *
            // 10.
            for (int i = 3; i >= 0; i--) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);

                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);

            }

            // These label offsets (-60, -45, -30, -15 and 0, 15, 30, 45) are hard-coded to match
            // the leader drops (i + 1) * 15 and i * 15. If the spacing constant 15 is changed in
            // the loop, it must be changed here as well.
            canvas.drawText("H 8", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 5 * averageCount - 60, paintText);
            canvas.drawText("7", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 4 * averageCount - 45, paintText);
            canvas.drawText("6", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 3 * averageCount - 30, paintText);
            canvas.drawText("5", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - 2 * averageCount - 15, paintText);

            canvas.drawText("1", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 1 * averageCount, paintText);
            canvas.drawText("2", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 2 * averageCount + 15, paintText);
            canvas.drawText("3", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 3 * averageCount + 30, paintText);
            canvas.drawText("Q 4", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + 4 * averageCount + 45, paintText);
        } else if (mBaseKey.mId == 260 || mBaseKey.mId == 780 || mBaseKey.mId == 582) {
            // This is the same two-sided layout as the previous branch, but with six levels per
            // side. Because of that, the labels below run from A to F upward and mirror downward.
            for (int i = 5; i >= 0; i--) {
                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - (i + 2) * averageCount - (i + 1) * 15, paintBlack);

                canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + (i + 1) * averageCount + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + (i + 1) * averageCount + i * 15, paintBlack);

            }

            // Label y values are tuned by hand against the leader ends rather than computed from
            // the loop. For example, A sits at -7 * averageCount - 90, which equals the i = 5 end
            // -(7) * averageCount - 6 * 15 - 7 + 7 shift. Keep them in step if the loop changes.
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
            // Draws from the last level index down to 0, so mToothLevelNumList must be non-empty
            // for anything to be drawn here. Each line index i is also used against
            // mToothLevelCount, so the list size is expected to match mToothLevelCount.
            for (int i = mBaseKey.mToothLevelNumList.size() - 1; i >= 0; i--) {

                // Category 2 draws every level twice, mirrored above and below HeightHalf, at a
                // distance of averageCount * (mToothLevelCount - i). The character is read from
                // the reversed index, so the same label reaches both copies.
                if (mCategory == 2) {  //  mCategory=2  对应正反两列齿纹数值
                    // The list entry is narrowed to a byte and shown as a character. Values above
                    // 127 become negative bytes and produce chars that do not print as expected.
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
                    // In the remaining categories, mSide picks the face. 1 draws only the upper
                    // set (mSide != 0), 0 draws only the lower set (mSide != 1), and any other
                    // value draws both.
                    char ii = (char) mBaseKey.mToothLevelNumList.get(i).byteValue();
                    if (mSide != 0) {
                        // Category 5 measures from the centre line HeightHalf. The other
                        // categories measure inward from the key edges, at HeightHalf ±
                        // KeyWidthHalf.
                        if (mCategory == 5) {
                            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf + averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i + i * 15, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + (mToothLevelCount - i) * 10, HeightHalf + averageCount * i + i * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * i + i * 15, paintBlack);
                            canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf + averageCount * i + i * 15, paintText);
                        } else {

                            canvas.drawLine(widthHalfHalf - shoulderAdd / 2, HeightHalf - KeyWidthHalf + i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, paintBlack);
                            canvas.drawLine(mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + i * 10, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, paintBlack);
                            // The +5 leaves a gap between the end of the leader and the text.
                            // Category 5 labels have no such gap.
                            canvas.drawText(ii + "", mListUp.get(mListUp.size() - 1).x + widthHalfHalfHalfHalf + mToothLevelCount * 10 + 5, HeightHalf - KeyWidthHalf + i * averageCount - (mToothLevelCount - i) * 15, paintText);

                        }
                    }
                    if (mSide != 1) {
                        if (mCategory == 5) {
                            // When mSide is neither 0 nor 1, this branch draws below the centre,
                            // which is the same as the upper block already drew for category 5. So
                            // both passes land on the same lines.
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
}
