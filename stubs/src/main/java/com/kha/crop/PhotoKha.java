/*
 * Stand-in for PhotoKha of com.kha.crop, the maker's own library, which no registry serves.
 * It has nothing to do here.
 */
package com.kha.crop;

import android.app.Activity;

public class PhotoKha {

    public PhotoKha(Activity activity) {
    }
}
