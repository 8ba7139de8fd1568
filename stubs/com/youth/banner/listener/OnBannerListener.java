// Stands in for com.youth.banner.listener.OnBannerListener (the Banner library).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A tap on the page at position (0-based, in setImages order). */
    void OnBannerClick(int position);
}
