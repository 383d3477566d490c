/*
 * Slides two views horizontally over one second with Android tween animations, one leaving and one
 * arriving, then shifts the leaving view's margins when its animation ends so its laid-out
 * position matches where it slid to. Each method attaches animations with setAnimation and starts
 * them with startNow, and setMargins is the shared helper for the end-of-animation step.
 */
package tech.a2m2.tank.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画
 */

public class Animations {

    /**
     * The out view moves right by screenWidth while the in view enters from the left; with
     * screenWidth 1080 they travel from 0 to 1080 and from -1080 to 0.
     */
    public void leftTranslateAnimation(final View outView, final View inView,
                                 final int screenWidth, final int marginBottom) {
        Animation mAnimationOut = new TranslateAnimation(0, screenWidth, 0, 0);
        mAnimationOut.setDuration(1000);
        mAnimationOut.setFillEnabled(true);
        // With no fill after, the view snaps back to its layout spot at the end, and the left
        // margin set in onAnimationEnd then places it screenWidth to the right.
        mAnimationOut.setFillAfter(false);
        outView.setAnimation(mAnimationOut);
        mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setMargins(outView, screenWidth, 0, 0, marginBottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation mAnimationIn = new TranslateAnimation(0
                - screenWidth, 0, 0, 0);
        mAnimationIn.setDuration(1000);
        mAnimationIn.setFillEnabled(true);
        mAnimationIn.setFillAfter(true);
        inView.setAnimation(mAnimationIn);
        mAnimationIn.startNow();
        mAnimationOut.startNow();
    }

    /**
     * The out view slides left by screenWidth; the in view also slides left from its place and,
     * with fill disabled, is shown back at its layout spot afterwards.
     */
    public void rightTranslateAnimation(final View outView, final View inView,
                                 final int screenWidth, final int marginBottom) {
        Animation mAnimationOut = new TranslateAnimation(0, 0
                - screenWidth, 0, 0);
        mAnimationOut.setDuration(1000);
        mAnimationOut.setFillEnabled(true);
        mAnimationOut.setFillAfter(false);
        outView.setAnimation(mAnimationOut);
        mAnimationOut.startNow();
        mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets the left margin to 0, putting the out view back at its unshifted
                // position.
                setMargins(outView, 0, 0, 0, marginBottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation mAnimationIn = new TranslateAnimation(0,
                0 - screenWidth, 0, 0);
        mAnimationIn.setDuration(1000);
        mAnimationIn.setFillEnabled(false);
        mAnimationIn.setFillAfter(false);
        inView.setAnimation(mAnimationIn);
        mAnimationIn.startNow();
    }

    /**
     * Both views slide right by screenWidth; only the out view's margins change at the end, with
     * the left margin back at 0.
     */
    public void leftAnimation(final View outView, final View inView,
                                 final int screenWidth, final int marginBottom) {
        Animation mAnimationOut = new TranslateAnimation(0, screenWidth, 0, 0);
        mAnimationOut.setDuration(1000);
        mAnimationOut.setFillEnabled(true);
        mAnimationOut.setFillAfter(false);
        outView.setAnimation(mAnimationOut);
        mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setMargins(outView, 0, 0, 0, marginBottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAnimationOut.startNow();

        Animation mAnimationIn = new TranslateAnimation(0, screenWidth, 0, 0);
        mAnimationIn.setDuration(1000);
        mAnimationIn.setFillEnabled(false);
        mAnimationIn.setFillAfter(false);
        inView.setAnimation(mAnimationIn);
        mAnimationIn.startNow();
    }

    /**
     * Mirror of leftTranslateAnimation: the out view leaves to the left, and the in view enters
     * from screenWidth to 0 and holds there.
     */
    public void rightAnimation(final View outView, final View inView,
                              final int screenWidth, final int marginBottom) {
        Animation mAnimationOut = new TranslateAnimation(0, 0
                - screenWidth, 0, 0);
        mAnimationOut.setDuration(1000);
        mAnimationOut.setFillEnabled(true);
        mAnimationOut.setFillAfter(false);
        outView.setAnimation(mAnimationOut);
        mAnimationOut.startNow();
        mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the right margin becomes screenWidth; the left is reset to 0 and the bottom
                // keeps marginBottom.
                setMargins(outView,0,0,screenWidth,marginBottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation mAnimationIn = new TranslateAnimation(screenWidth, 0, 0, 0);
        mAnimationIn.setDuration(1000);
        mAnimationIn.setFillEnabled(true);
        mAnimationIn.setFillAfter(true);
        inView.setAnimation(mAnimationIn);
        mAnimationIn.startNow();
    }

    /**
     * Does nothing when the layout params are null or are not margin params; otherwise
     * requestLayout makes the new margins take effect on the next layout pass.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
