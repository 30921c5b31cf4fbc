/*
 * Stand-in for the rate dialog of com.kha.crop, the maker's own library, which no registry serves.
 * "Rate" remembers the choice in the app's preferences, opens the store page and calls back;
 * the other button only calls back.
 */
package com.kha.crop.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialog {

    public interface RateCallback {
        void onDone();
    }

    private static final String KEY_RATED = "rated";

    private final Activity activity;
    private final RateCallback callback;
    private final SharedPreferences preferences;

    public RateDialog(Activity activity, RateCallback callback) {
        this.activity = activity;
        this.callback = callback;
        preferences = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return preferences.getBoolean(KEY_RATED, false);
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Rate")
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean(KEY_RATED, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    callback.onDone();
                })
                .setNegativeButton("Exit", (dialog, which) -> callback.onDone())
                .show();
    }
}
