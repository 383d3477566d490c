// Stand-in for Banner com.youth.banner (not served by Maven Central): page animations for
// Banner.setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public final class Transformer {
    /** Pages slide in and out with no further effect. */
    public static final ViewPager.PageTransformer Default = (page, position) -> {
    };

    private Transformer() {
    }
}
