/*
 * Flags a call as a fast double click if it comes under 500 ms after the last accepted one.
 */
package tech.a2m2.tank.utils;

public class ClickTimeUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        // Rejected calls leave the stored time unchanged.
        lastClickTime = time;
        return false;
    }
}
