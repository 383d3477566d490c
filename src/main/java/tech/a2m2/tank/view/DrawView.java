/*
 * Draws a fixed line drawing by hand in onDraw. Every stroke is appended as a contour to one Path,
 * and that Path is stroked twice: first in white partway through, then in blue at the end. Each
 * stroke uses the canvas translations and rotations applied up to that point. A small half-ellipse
 * arc and a red timestamp caption are drawn straight onto the canvas. The canvas matrix is never
 * saved or restored, so each translate and rotate shifts everything drawn after it.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawView extends View {

    public DrawView(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from an XML layout; attrs carries the layout
     * attributes.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Blue stroke paint (opaque ARGB 0xff0000ff), used for the arc and for the final draw of
        // the whole path.
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(0xff0000ff);// 设置颜色
        paint.setStyle(Paint.Style.STROKE);
        // All figures share this one Path; each moveTo opens a new contour, so separate strokes
        // are not joined by a connecting line.
        Path path = new Path();
        path.moveTo(33, 43);
        path.quadTo(55, 40, 124, 73);
        path.moveTo(33, 43);
        path.lineTo(68, 140);
        path.moveTo(33, 43);
        // Long outer contour from (33,43) to (266,75), mixing quadratic, cubic and straight
        // segments; later contours start or end on its points, such as (361,43), (325,144) and
        // (266,75), so the strokes meet.
        path.quadTo(73, 92, 89, 130);
        path.quadTo(75, 127, 81, 136);
        path.lineTo(73, 136);
        path.lineTo(74, 139);
        path.quadTo(36, 164, 24, 213);
        path.cubicTo(52, 215, 49, 223, 41, 233);
        path.quadTo(61, 235, 76, 243);
        path.cubicTo(88, 350, 290, 350, 309, 252);
        path.quadTo(320, 239, 353, 234);
        path.cubicTo(338, 223, 354, 215, 371, 214);
        path.quadTo(360, 169, 325, 144);
        path.lineTo(333, 121);
        path.quadTo(317, 100, 341, 97);
        path.lineTo(361, 43);
        path.quadTo(307, 48, 266, 75);

        // Second contour runs from (361,43), a corner of the outer contour, to (325,144), which
        // lies on that same contour.
        path.moveTo(361, 43);
        path.quadTo(332, 72, 304, 133);
        path.quadTo(318, 127, 313, 134);
        path.quadTo(323, 132, 318, 140);
        path.quadTo(324, 136, 325, 144);

        // Closed loop that starts and ends at (266,75), where the outer contour stops.
        path.moveTo(266, 75);
        path.quadTo(265, 90, 243, 94);
        path.lineTo(133, 112);
        path.quadTo(90, 116, 107, 91);
        path.quadTo(147, 29, 223, 27);
        path.quadTo(272, 38, 266, 75);

        path.moveTo(107, 91);
        path.quadTo(111, 110, 144, 100);
        path.lineTo(244, 80);
        path.quadTo(264, 76, 267, 61);

        path.moveTo(196, 30);
        path.lineTo(176, 51);
        path.quadTo(224, 43, 240, 66);
        path.quadTo(252, 55, 264, 53);

        // Ten short separate strokes, each its own moveTo/lineTo pair.
        path.moveTo(186, 38);
        path.lineTo(198, 37);
        path.moveTo(176, 43);
        path.lineTo(190, 43);
        path.moveTo(186, 53);
        path.lineTo(194, 45);
        path.moveTo(200, 45);
        path.lineTo(196, 54);
        path.moveTo(210, 47);
        path.lineTo(205, 54);
        path.moveTo(219, 49);
        path.lineTo(213, 54);
        path.moveTo(229, 50);
        path.lineTo(222, 59);
        path.moveTo(237, 52);
        path.lineTo(232, 65);
        path.moveTo(244, 56);
        path.lineTo(250, 66);
        path.moveTo(252, 52);
        path.lineTo(261, 62);

        path.moveTo(99, 123);
        path.lineTo(169, 164);

        path.moveTo(220, 172);
        path.lineTo(291, 130);

        path.moveTo(88, 168);
        path.lineTo(174, 188);
        path.moveTo(212, 180);
        path.lineTo(297, 199);

        path.moveTo(87, 173);
        path.lineTo(126, 286);
        path.moveTo(80, 204);
        path.lineTo(108, 191);
        path.moveTo(91, 220);
        path.lineTo(111, 211);
        path.moveTo(96, 236);
        path.lineTo(114, 226);

        path.moveTo(106, 248);
        path.lineTo(119, 243);
        path.moveTo(106, 267);
        path.lineTo(124, 259);
        path.moveTo(117, 276);
        path.lineTo(126, 272);

        path.moveTo(106, 171);
        path.cubicTo(109, 200, 142, 204, 159, 185);
        path.moveTo(230, 184);
        path.cubicTo(233, 210, 267, 218, 284, 197);

        // A quadratic from (123,253) to (272,253), then a cubic back to (123,253); the shape
        // closes by returning to its start point rather than by calling close().
        path.moveTo(123, 253);
        path.quadTo(193, 275, 272, 253);
        path.cubicTo(260, 300, 120, 290, 123, 253);

        path.moveTo(125, 260);
        path.lineTo(134, 263);
        path.lineTo(136, 259);
        path.lineTo(139, 265);
        path.lineTo(155, 270);
        path.moveTo(237, 270);
        path.lineTo(252, 266);
        path.lineTo(254, 258);
        path.lineTo(258, 264);
        path.lineTo(268, 261);

        // Canvas.rotate takes degrees, so 18*PI/180 turns the canvas by about 0.314 degrees; the
        // origin moves to (133,179) first, and the arc that follows sits at this new origin.
        canvas.translate(133, 179);
        canvas.rotate((float) ((18 * Math.PI) / 180));
        //闭合弧形，true时会画两条半径，false时画一条弧线即可,如果弧线没起点（或终点）则会自动连接起点（或终点）
        //true为扇形，false为弧形
        canvas.drawArc(new RectF(0, 0, 5, 3), 180, 180, true, paint);
        // The arc just drawn is a wedge over the upper half of a 5x3 oval (start 180, sweep 180).
        // The origin then shifts again by (254,190) in the rotated frame, roughly (387,369) in
        // total, and this offset applies to the white draw below.
        canvas.translate(254, 190);
        canvas.rotate((float) ((18 * Math.PI) / 180));

        // Two cubics form a closed oval from (190,212) down to (190,246) and back; at t=0.5 the
        // first reaches x = 0.125*190+0.75*150+0.125*190 = 160, and the second reaches 220.
        path.moveTo(190, 212);
        path.cubicTo(150, 214, 150, 246, 190, 246);
        path.cubicTo(230, 246, 230, 214, 190, 212);

        path.moveTo(162, 224);
        path.quadTo(171, 212, 180, 224);
        path.quadTo(171, 234, 162, 224);
        // White stroke paint, used only for the drawPath call that follows.
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);// 抗锯齿
        paint2.setColor(Color.WHITE);// 设置颜色
        paint2.setStyle(Paint.Style.STROKE);
        // Strokes every contour added so far; the Path keeps them, so they are stroked again in
        // blue at the end under a further-shifted canvas.
        canvas.drawPath(path, paint2);

        // Contours appended from here on appear only in the final blue draw.
        path.moveTo(119, 306);
        path.quadTo(132, 334, 205, 363);
        path.quadTo(256, 334, 264, 310);

        path.moveTo(110, 300);
        path.quadTo(86, 334, 81, 370);
        path.quadTo(67, 371, 66, 394);
        path.cubicTo(60, 418, 71, 427, 76, 421);
        path.moveTo(76, 399);
        path.cubicTo(70, 419, 85, 434, 89, 421);
        path.moveTo(76, 399);
        path.cubicTo(70, 419, 85, 434, 89, 421);
        path.quadTo(79, 414, 85, 399);
        path.moveTo(89, 421);
        path.cubicTo(98, 430, 102, 430, 99, 400);
        path.moveTo(101, 410);
        path.quadTo(119, 419, 112, 400);
        path.cubicTo(105, 388, 114, 378, 101, 371);
        path.moveTo(100, 376);
        path.quadTo(109, 324, 126, 315);

        path.moveTo(280, 299);
        path.quadTo(310, 340, 312, 371);
        path.quadTo(326, 376, 326, 398);
        path.cubicTo(330, 415, 326, 426, 318, 420);
        path.moveTo(317, 399);
        path.cubicTo(323, 419, 313, 433, 305, 422);
        path.moveTo(309, 400);
        path.cubicTo(310, 425, 291, 442, 292, 403);
        path.moveTo(292, 410);
        path.cubicTo(284, 416, 274, 413, 282, 397);
        path.quadTo(280, 375, 293, 371);
        path.moveTo(294, 376);
        path.quadTo(289, 338, 267, 314);

        path.moveTo(127, 319);
        path.cubicTo(90, 470, 310, 460, 262, 317);
        path.moveTo(188, 389);
        path.lineTo(197, 399);
        path.moveTo(190, 402);
        path.lineTo(195, 391);


        // Third origin shift, about (581,765) in total plus two turns of about 0.314 degrees each.
        // The path stores raw coordinates and the canvas matrix is applied when it is drawn, so
        // the whole path and the caption land shifted by this total.
        canvas.translate(194, 396);
        path.moveTo(144, 406);
        path.lineTo(127, 434);
        path.lineTo(136, 449);
        path.moveTo(152, 417);
        path.lineTo(142, 434);

        path.moveTo(139, 431);
        path.lineTo(151, 450);

        // The cubic, line and cubic continue from (151,450) and return to it, giving a closed
        // outline.
        path.cubicTo(110, 441, 90, 464, 105, 476);
        path.lineTo(156, 476);
        path.cubicTo(175, 473, 170, 459, 151, 450);

        path.moveTo(126, 455);
        path.quadTo(106, 456, 108, 474);
        path.moveTo(139, 457);
        path.quadTo(121, 459, 125, 474);

        path.moveTo(244, 416);
        path.lineTo(252, 433);
        path.moveTo(255, 430);
        path.lineTo(245, 450);

        path.moveTo(254, 406);
        path.lineTo(269, 433);
        path.lineTo(261, 448);

        // Same closed-outline pattern, starting from and returning to (261,448).
        path.cubicTo(218, 456, 220, 472, 234, 475);
        path.lineTo(289, 475);
        path.cubicTo(304, 467, 302, 452, 261, 448);

        path.moveTo(255, 457);
        path.quadTo(275, 461, 268, 474);
        path.moveTo(270, 455);
        path.quadTo(291, 462, 285, 474);

        path.moveTo(198, 428);
        path.quadTo(203, 453, 228, 458);

        path.moveTo(236, 453);
        path.cubicTo(213, 440, 214, 437, 248, 448);
        path.cubicTo(230, 430, 230, 428, 251, 433);
        path.moveTo(275, 450);
        path.quadTo(287, 432, 287, 416);
        path.quadTo(270, 420, 255, 412);
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);//抗锯齿
        paint3.setColor(0xffff0000);//设置颜色
        // Text size 22; with STROKE style the glyphs are drawn as outlines, not filled.
        paint3.setTextSize(22);
        paint3.setStyle(Paint.Style.STROKE);
        // The pattern gives minute precision in the default time zone and locale, and a new
        // formatter is built on every draw.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
        // The baseline starts at (70,520) in the shifted frame, about (651,1285) in view
        // coordinates, so a smaller view clips it.
        canvas.drawText("王大明  " + nowTime, 70, 520, paint3);
        // Final blue stroke of the entire path, including the contours already drawn white, under
        // the accumulated canvas transform.
        canvas.drawPath(path, paint);
    }
}
