// Stand-in for XRecyclerView com.jcodecraeer.xrecyclerview (not served by Maven Central): the
// indicator styles XRecyclerView accepts.
package com.jcodecraeer.xrecyclerview;

public final class ProgressStyle {
    /** The platform's circular spinner. Any other value (the app passes -1) shows no indicator. */
    public static final int SysProgress = 0;

    private ProgressStyle() {
    }
}
