/*
 * Runs an FFmpeg command through the libffmpeg wrapper and shows progress on a LoadingDialog. The
 * constructor gets the shared FFmpeg instance and loads its binary; if loading fails or the device
 * is not supported, a non-cancelable alert finishes the activity. execFFmpegBinary runs a command
 * and turns each progress line into a percentage of frameCount. On failure it closes the dialog
 * and shows a toast; on finish it closes the dialog and calls CallBackConvert.onFinish.
 */
package com.calsalia.gifmaker.photoeditingtool.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.kha.crop.dialog.LoadingDialog;
import com.calsalia.gifmaker.photoeditingtool.R;

public class ConvertImageToGif {

    public interface CallBackConvert {

        void onFinish();
    }


    private CallBackConvert callBackConvert;
    private Activity activity;

    private FFmpeg ffmpeg;

    /**
     * Total number of frames expected, used as the denominator for the percentage.
     */
    private int frameCount;

    private LoadingDialog dialog;

    public ConvertImageToGif(Activity a, LoadingDialog d, CallBackConvert callBackConvert, int frameCount) {


        activity = a;
        this.frameCount = frameCount;
        this.callBackConvert = callBackConvert;

        // The binary is loaded here so it is requested before any execute call.
        this.ffmpeg = FFmpeg.getInstance(a);
        loadFFMpegBinary();

        dialog = d;
    }

    /**
     * The command runs asynchronously and results arrive through the handler; if another command
     * is already running, the exception is caught and no callback fires.
     */
    public void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // Cancels only a dialog that is still showing.
                    if (dialog.isShowing())
                        dialog.cancel();
                    Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onProgress(String s) {
                    // Spaces are removed and the text between the first "=" and "fps" is read as
                    // the frame number: "frame=  45 fps=..." becomes "frame=45fps=...", giving 45;
                    // any line that does not parse counts as 0.
                    s = s.replace(" ", "");
                    int i;
                    try {
                        i = Integer.parseInt(s.substring(s.indexOf("=") + 1, s.indexOf("fps")));
                    } catch (Exception e) {
                        i = 0;
                    }
                    // Multiplying before dividing avoids integer truncation to 0. With i = 45 and
                    // frameCount = 90, the result is 50%.
                    i = i * 100 / frameCount;
                    dialog.setText("Saved: " + i + "%");
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    if (dialog.isShowing())
                        dialog.cancel();
                    // The dialog is closed before the caller is told the command has ended.
                    callBackConvert.onFinish();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Both a loader onFailure and FFmpegNotSupportedException lead to the same alert.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // Not cancelable, so the only way out is OK, which finishes the host activity.
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(activity.getString(R.string.device_not_supported))
                .setMessage(activity.getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create()
                .show();
    }
}
