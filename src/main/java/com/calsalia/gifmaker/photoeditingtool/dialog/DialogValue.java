/*
 * Dialog with a SeekBar that picks one integer: a radius from 10 to 400 when mode is 0, otherwise
 * an intensity from 0 to 100. start sets the bar and label, value follows the bar as it moves, and
 * Done reports (mode, value) through ITFDialogValue. Any click, Done or Cancel, closes the dialog.
 */
package com.calsalia.gifmaker.photoeditingtool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalia.gifmaker.photoeditingtool.R;

public class DialogValue extends Dialog implements View.OnClickListener {

    private int start;
    private int mode; // 0 - radius, otherwise intensity
    /**
     * Starts equal to start, so pressing Done without moving the bar returns the starting value.
     */
    private int value;

    private TextView tvValue;

    //call back
    private ITFDialogValue itfDialogValue;

    public DialogValue(@NonNull Context context, int mode, int start, ITFDialogValue itfDialogValue) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        this.mode = mode;
        this.start = start;
        this.value = start;
        this.itfDialogValue = itfDialogValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_value);
        initView();
    }


    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        tvValue = findViewById(R.id.tv_value);
        TextView tvTitle = findViewById(R.id.tv_title);
        SeekBar seekBar = findViewById(R.id.sb_value);
        // A SeekBar starts at 0, so radius is shifted by 10: max 390 covers 10 to 400. For start
        // 50, progress is 40 and the label reads "50/400".
        if (mode == 0) {
            tvTitle.setText("Radius");
            seekBar.setMax(390);
            seekBar.setProgress(start - 10);
            tvValue.setText(start + "/" + (seekBar.getMax() + 10));
        }
        else {
            tvTitle.setText("Intensity");
            seekBar.setMax(100);
            tvValue.setText(start + "/" + seekBar.getMax());
        }
        // Same mapping as above: radius subtracts the 10 offset, intensity uses start directly.
        seekBar.setProgress(mode == 0 ? start - 10 : start);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mode == 0){
                    // Undoes the offset and clamps to 10..400; progress 0 gives 10 and progress
                    // 390 gives 400.
                    value = progress + 10;
                    if (value < 10) value = 10;
                    else if (value > 400) value = 400;
                    tvValue.setText(value + "/" + (seekBar.getMax() + 10));
                }
                else {
                    // Intensity maps one to one and is clamped to 0..100.
                    value = progress;
                    if (value < 0) value = 0;
                    else if (value > 100) value = 100;
                    tvValue.setText(value + "/" + seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only Done reports a value; both buttons fall through to cancel().
        if (v.getId() == R.id.tv_done){
            itfDialogValue.result(mode,value);
        }
        cancel();
    }

    public interface ITFDialogValue{
        void result(int mode, int value);
    }
}
