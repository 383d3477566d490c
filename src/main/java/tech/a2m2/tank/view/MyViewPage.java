/*
 * Keeps the ViewPager's adapter and paging but drops all of its touch handling.
 */
package tech.a2m2.tank.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that does not page on swipes: its pages hold key views that are edited by touch, so
 * touches go to the pages and the page is changed only through setCurrentItem (the tab buttons).
 */
public class MyViewPage extends ViewPager {

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every event with the child under the finger. onTouchEvent also
        // returns false, so leftover events are not consumed here either.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
