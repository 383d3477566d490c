/*
 * Maps each lower-case ASCII letter to the upper-case letter at the same index.
 */
package tech.a2m2.tank.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed lower-case letters as upper case. Only the display changes; the text itself keeps
 * the letters as typed.
 */
public class AutoCaseTransformationMethod extends ReplacementTransformationMethod {
    /**
     * Both arrays must keep the same length and the same order, because characters are paired by
     * their position.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
