/*
 * Stand-in for the full-screen ad of com.kha.crop, the maker's own library, which no registry
 * serves. An ad service is not rebuilt here: showAd shows no ad and reports it closed at once.
 */
package com.kha.crop;

import android.app.Activity;

public class AdFull {

    public interface AdClose {
        void onAdClose();

        void onLoad();
    }

    private final AdClose adClose;

    public AdFull(Activity activity, AdClose adClose) {
        this.adClose = adClose;
    }

    public void showAd() {
        adClose.onAdClose();
    }
}
