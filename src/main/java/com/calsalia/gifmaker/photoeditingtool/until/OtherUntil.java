package com.calsalia.gifmaker.photoeditingtool.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File and animation helpers shared by MainActivity and ActivityWarp.
 */
public class OtherUntil {

    /**
     * Removes the folder (or file) at path and everything it holds.
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Makes the folder when it is missing.
     */
    public static void initFile(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Writes the bitmap as the JPEG file name in the folder path, which is made when missing.
     */
    public static void saveImage(String path, String name, Bitmap bitmap) {
        initFile(path);
        try (FileOutputStream out = new FileOutputStream(new File(path, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The number with at least two digits, e.g. 7 gives "07", to match the Img%02d.jpg pattern.
     */
    public static String convNum2String(int num) {
        return String.format(java.util.Locale.US, "%02d", num);
    }

    /**
     * Hands the file to the media scanner, so that it shows in the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Plays the animation on the view, which is then hidden when hide is true and shown otherwise.
     */
    public static void startAnim(Context context, View view, int anim, boolean hide) {
        // A view with a running animation is drawn even while invisible, so a fade out still shows.
        view.startAnimation(AnimationUtils.loadAnimation(context, anim));
        view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }
}
