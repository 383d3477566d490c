// Stand-in for Banner com.youth.banner (not served by Maven Central): told which page of a
// Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
