/*
 * Draws a key outline as two stroked polylines, one above and one below the view's vertical
 * centre, built from two lists of integer depths. The caller sets a BaseKey first, because both
 * point building and drawing branch on its category. The lists go to setList once the view is
 * measured, since the point coordinates come from the sizes set in onMeasure. setList turns the
 * depths into points 4 pixels apart, and onDraw joins them, adding closing lines whose shape
 * depends on the category.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;

/**
 * 自定义复制按键view
 */
public class CopyKeyView extends View {

    /**
     * Kept so that init can resolve the stroke colour resource each time it rebuilds the paint.
     */
    private Context mContext;

    private Paint paintKeyFile; // 画笔

    private int width; // 控件宽度
    private int widthHalf; // 控件宽度的一半
    private int widthHalfHalf; // 控件宽度的四分之一
    private int widthHalfHalfHalf; // 控件宽度的八分之一
    private int height; // 控件高度
    private int heightHalf; // 控件高度的一半

    /**
     * Depth values for the upper and lower outlines; setList replaces these references with the
     * caller's lists.
     */
    private List<Integer> mListA = new ArrayList<>();
    private List<Integer> mListB = new ArrayList<>();
    /**
     * Screen points that initBase derives from mListA and mListB; setList clears them first, so
     * each call replaces the outline instead of appending to it.
     */
    private List<Point> mListUp = new ArrayList<>();
    private List<Point> mListDown = new ArrayList<>();

    private BaseKey mBaseKey;

    /**
     * Largest value in mListA and in mListB, set only when that list has more than two entries;
     * drawKey uses them as baselines for categories other than 0, 1, 3 and 4.
     */
    private int topPoint; //顶部键盘上侧最高点
    private int bottomPoint;//底部键盘下侧最高点
    private int KeyWidth; // 宽

    /**
     * 父类构造函数
     *
     * @param context Context容器
     */
    public CopyKeyView(Context context) {
        super(context);
        // Renders this view through a software layer instead of a hardware-accelerated one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    /**
     * 父类构造函数
     *
     * @param context Context容器
     * @param attrs   属性集合
     */
    public CopyKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
    }

    /**
     * 设置list
     */
    public void setList(List<Integer> listA, List<Integer> listB) {
        this.mListA = listA;
        this.mListB = listB;
        mListDown.clear();
        mListUp.clear();
        // init must run before initBase, because initBase needs the half widths and heightHalf,
        // and these stay zero until the view has been measured.
        init();
        initBase();
    }

    /**
     * 设置baseKey
     */
    public void setBaseKey(BaseKey baseKey) {
        mBaseKey = baseKey;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the given width at a 3:2 ratio, so a 600 pixel width gives a 400 pixel
        // height.
        height = (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.5);
        width = getMeasuredWidth();
        setMeasuredDimension(width, height);
        // Recomputes the halves and the paint for the new size; points that are already built keep
        // their old coordinates until setList is called again.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        KeyWidth = 150;
        // Integer halving truncates, so a width of 602 gives widthHalf 301, widthHalfHalf 150 and
        // widthHalfHalfHalf 75.
        heightHalf = height / 2;

        widthHalf = width / 2;
        widthHalfHalf = widthHalf / 2;
        widthHalfHalfHalf = widthHalfHalf / 2;

        // 画笔
        paintKeyFile = new Paint();
        paintKeyFile.setColor(mContext.getColor(R.color.color_universal_copy_key_click));
        paintKeyFile.setStrokeWidth(2.0f);
        paintKeyFile.setAntiAlias(true);
        paintKeyFile.setStyle(Paint.Style.STROKE);

    }

    /**
     * 设置上下侧集合最高值
     */
    private void initBase() {
        // Every outline starts at this x; for a width of 600 both choices give 150, and they
        // differ by one pixel only when widthHalf is odd.
        int start = widthHalf - widthHalfHalf;
        if (mBaseKey.mCategory == 0 || mBaseKey.mCategory == 1 || mBaseKey.mCategory == 3 || mBaseKey.mCategory == 4) {
            start = widthHalfHalf;
        }
        // A list of two or fewer entries produces no points, so no outline is drawn for it.
        if (mListA.size() > 2) {
            topPoint = mListA.get(0);
            if (mBaseKey.mCategory == 0 || mBaseKey.mCategory == 4 || mBaseKey.mCategory == 3 || mBaseKey.mCategory == 1) {
                // For these categories each depth is measured upward from the centre line: with
                // heightHalf 200, depths 10, 30, 20 give y 190, 170, 180.
                mListUp.add(new Point(start, heightHalf - mListA.get(0)));
                for (int i = 1; i < mListA.size(); i++) {
                    if (mListA.get(i) > topPoint)
                        topPoint = mListA.get(i);
                    // Each point sits 4 pixels to the right of the previous one, so n depths span
                    // 4 × (n − 1) pixels.
                    mListUp.add(new Point(mListUp.get(i - 1).x + 4, heightHalf - mListA.get(i)));
                }
            } else {
                for (int i = 1; i < mListA.size(); i++) {
                    if (mListA.get(i) > topPoint) topPoint = mListA.get(i);
                }
                // Other categories hang the outline from a baseline 15 pixels above the highest
                // depth: with heightHalf 200 and depths 10, 30, 20, topPoint is 30, the baseline
                // is at y 155 and the points land at y 165, 185, 175.
                mListUp.add(new Point(start, heightHalf - topPoint - 15 + mListA.get(0)));
                for (int i = 1; i < mListA.size(); i++) {
                    mListUp.add(new Point(mListUp.get(i - 1).x + 4, heightHalf - topPoint - 15 + mListA.get(i)));
                }
            }
        }
        if (mListB.size() > 2) {
            bottomPoint = mListB.get(0);
            if (mBaseKey.mCategory == 0 || mBaseKey.mCategory == 4 || mBaseKey.mCategory == 3 || mBaseKey.mCategory == 1) {
                // Mirror of the upper case, with each depth measured downward from the centre
                // line.
                mListDown.add(new Point(start, heightHalf + mListB.get(0)));
                for (int i = 1; i < mListB.size(); i++) {
                    if (mListB.get(i) > bottomPoint)
                        bottomPoint = mListB.get(i);
                    mListDown.add(new Point(mListDown.get(i - 1).x + 4, heightHalf + mListB.get(i)));
                }
            } else {
                for (int i = 1; i < mListB.size(); i++) {
                    if (mListB.get(i) > bottomPoint) bottomPoint = mListB.get(i);
                }
                // Mirror of the baseline case below the centre: the baseline lies at heightHalf +
                // bottomPoint + 15, and each depth is subtracted from it.
                mListDown.add(new Point(start, heightHalf + bottomPoint + 15 - mListB.get(0)));
                for (int i = 1; i < mListB.size(); i++) {
                    mListDown.add(new Point(mListDown.get(i - 1).x + 4, heightHalf + bottomPoint + 15 - mListB.get(i)));
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mBaseKey must be set before the first draw, because drawKey reads its category without a
        // check.
        drawKey(canvas);
    }

    /**
     * 画出键盘的样式
     */
    private void drawKey(Canvas canvas) {
        // Categories 0 and 4 close each outline with a slanted line from its last point down to
        // the centre line, 15 pixels further right.
        if (mBaseKey.mCategory == 0 || mBaseKey.mCategory == 4) {
            if (mListUp.size() > 1) {
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, mListUp.get(mListUp.size() - 1).x + 15, heightHalf, paintKeyFile);
            }
            if (mListDown.size() > 1) {
                canvas.drawLine(mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, mListDown.get(mListDown.size() - 1).x + 15, heightHalf, paintKeyFile);
            }
        } else if (mBaseKey.mCategory == 3 || mBaseKey.mCategory == 1) {
            // Categories 3 and 1 draw a horizontal edge 20 pixels above the centre, running from
            // just left of the start to 20 pixels past the lower outline's end, and then join it
            // back to that end; the upper outline gets the same kind of edge 20 pixels below the
            // centre.
            if (mListDown.size() > 1) {
                canvas.drawLine(widthHalfHalf - 20, heightHalf - 20, mListDown.get(mListDown.size() - 1).x + 20, heightHalf - 20, paintKeyFile);
                canvas.drawLine(mListDown.get(mListDown.size() - 1).x + 20, heightHalf - 20, mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
            }
            if (mListUp.size() > 1) {
                canvas.drawLine(widthHalfHalf - 20, heightHalf + 20, mListUp.get(mListUp.size() - 1).x + 20, heightHalf + 20, paintKeyFile);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x + 20, heightHalf + 20, mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            }
        } else {
            if (mListUp.size() > 1) {
                // Horizontal edge along the baseline from the start x to the outline's last x,
                // followed by a vertical line to its last point.
                canvas.drawLine(widthHalf - widthHalfHalf, heightHalf - topPoint - 15, mListUp.get(mListUp.size() - 1).x, heightHalf - topPoint - 15, paintKeyFile);
                canvas.drawLine(mListUp.get(mListUp.size() - 1).x, heightHalf - topPoint - 15, mListUp.get(mListUp.size() - 1).x, mListUp.get(mListUp.size() - 1).y, paintKeyFile);
            }
            if (mListDown.size() > 1) {
                canvas.drawLine(widthHalf - widthHalfHalf, heightHalf + bottomPoint + 15, mListDown.get(mListDown.size() - 1).x, heightHalf + bottomPoint + 15, paintKeyFile);
                canvas.drawLine(mListDown.get(mListDown.size() - 1).x, heightHalf + bottomPoint + 15, mListDown.get(mListDown.size() - 1).x, mListDown.get(mListDown.size() - 1).y, paintKeyFile);
            }

            // The curve needs both outlines, because it joins their first points.
            if (mListUp.size() > 1 && mListDown.size() > 1) {
                Path path = new Path();
                path.moveTo(mListUp.get(0).x, mListUp.get(0).y);
                // The control point sits at the vertical midpoint, shifted left by half the gap:
                // first points (150, 165) and (150, 235) give a control point of (115, 200), so
                // the curve bulges to the left.
                path.quadTo(mListUp.get(0).x - (mListDown.get(0).y - mListUp.get(0).y) / 2, (mListDown.get(0).y - mListUp.get(0).y) / 2 + mListUp.get(0).y, mListDown.get(0).x, mListDown.get(0).y);
                canvas.drawPath(path, paintKeyFile);
            }
        }
        // Connects consecutive points; a list with fewer than two points draws nothing here.
        for (int i = 0; i < mListUp.size() - 1; i++) {
            canvas.drawLine(mListUp.get(i).x, mListUp.get(i).y, mListUp.get(i + 1).x, mListUp.get(i + 1).y, paintKeyFile);
        }
        for (int i = 0; i < mListDown.size() - 1; i++) {
            canvas.drawLine(mListDown.get(i).x, mListDown.get(i).y, mListDown.get(i + 1).x, mListDown.get(i + 1).y, paintKeyFile);
        }

    }
}
