/*
 * Dialog for choosing GIF loop mode and playback speed before making a GIF. The constructor stores
 * the starting values, and onCreate draws matching icons; a tap on the loop icon toggles isLoop,
 * and a tap on the speed icon cycles speed 0 → 1 → 2 → 0. Make closes the dialog and then passes
 * the current values to MakeGifResult; Cancel closes it without a callback. Because the dialog is
 * not cancelable, only these two buttons close it.
 */
package com.calsalia.gifmaker.photoeditingtool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calsalia.gifmaker.photoeditingtool.R;

public class DialogSize extends Dialog implements View.OnClickListener {

    /**
     * true shows ic_loop, false shows ic_boom.
     */
    private boolean isLoop = false;
    /**
     * Expected to be 0, 1 or 2 (icons ic_1, ic_2, ic_3); any other value matches no case, so the
     * icon is not set and taps never change it.
     */
    private int speed = 0;
    private ImageView imLoop;
    private ImageView imSpeed;

    private MakeGifResult makeGifResult;

    public DialogSize(@NonNull Context context, boolean isLoop, int speed, MakeGifResult makeGifResult) {
        super(context);
        this.isLoop = isLoop;
        this.speed = speed;
        this.makeGifResult = makeGifResult;
        // Must be requested before setContentView in onCreate, which is why it runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Back press and outside touches do not dismiss, so makeGif is reached only through Make.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_size);
        imLoop = findViewById(R.id.im_loop);
        imLoop.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));
        imSpeed = findViewById(R.id.im_speed);
        imSpeed.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));
        imLoop.setOnClickListener(this);
        imSpeed.setOnClickListener(this);
        // Brings the icons in line with the constructor values before any tap.
        setImLoop();
        setImSpeed();
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_make).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_loop:
                isLoop = !isLoop;
                if (isLoop) imLoop.setImageResource(R.drawable.ic_loop);
                else imLoop.setImageResource(R.drawable.ic_boom);
                break;
            case R.id.im_speed:
                // Advances one step and shows the next icon; for example speed 1 becomes 2 with
                // ic_3, and 2 wraps to 0 with ic_1.
                switch (speed){
                    case 1:
                        speed = 2;
                        imSpeed.setImageResource(R.drawable.ic_3);
                        break;
                    case 2:
                        speed = 0;
                        imSpeed.setImageResource(R.drawable.ic_1);
                        break;
                    case 0:
                        speed = 1;
                        imSpeed.setImageResource(R.drawable.ic_2);
                        break;
                }
                break;
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_make:
                // The dialog is closed first, then the chosen values are handed back.
                cancel();
                makeGifResult.makeGif(isLoop, speed);
                break;
        }
    }

    private void setImLoop(){
        if (isLoop) imLoop.setImageResource(R.drawable.ic_loop);
        else imLoop.setImageResource(R.drawable.ic_boom);
    }

    private void setImSpeed(){
        switch (speed){
            case 1:
                imSpeed.setImageResource(R.drawable.ic_2);
                break;
            case 2:
                imSpeed.setImageResource(R.drawable.ic_3);
                break;
            case 0:
                imSpeed.setImageResource(R.drawable.ic_1);
                break;
        }
    }

    public interface MakeGifResult{
        void makeGif(boolean isLoop, int speed);
    }
}
