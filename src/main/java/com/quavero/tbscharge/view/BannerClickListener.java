package com.quavero.tbscharge.view;

public interface BannerClickListener {

    void onBannerClick(int location_flag);

}
