/*
 * Callback for a banner tap, given an int location flag.
 */
package com.welbebex.fscharge.util;

public interface BannerClickListener {

    void onBannerClick(int location_flag);

}
