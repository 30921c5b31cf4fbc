/*
 * Loads the image named by the launch intent's data URI into a GL image view, lets the user warp
 * it by touch in one of four modes, and previews or exports the warp as an animation. Touch moves
 * are turned into deform calls that run on the GL thread, and a deform step is pushed when a
 * stroke ends. Preview (rPlay) and export (convert, then rSave, then message 2, then nextFrame)
 * both step the shared pos between 0 and 100 and pass pos / 100 to restoreWithIntensity, using the
 * shared direction, speed and isLoop fields. Export saves numbered JPEG frames into a temp folder
 * and then passes an ffmpeg argument list to ConvertImageToGif to build the GIF. A main-thread
 * handler takes messages 1, 2 and 3 from worker threads and scan callbacks.
 */
package com.calsalia.gifmaker.photoeditingtool;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.kha.crop.AdFull;
import com.kha.crop.dialog.LoadingDialog;
import com.calsalia.gifmaker.photoeditingtool.dialog.DialogSize;
import com.calsalia.gifmaker.photoeditingtool.dialog.DialogValue;
import com.calsalia.gifmaker.photoeditingtool.until.ConvertImageToGif;
import com.calsalia.gifmaker.photoeditingtool.until.OtherUntil;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.InputStream;

/**
 * Screen for warping one image by touch and turning the warp into a GIF or a still JPEG.
 */
public class ActivityWarp extends AppCompatActivity {


    /**
     * Source image decoded once in initView; if it stays null the activity finishes before any GL
     * setup.
     */
    Bitmap mBitmap;
    ImageGLSurfaceView mImageView;
    /**
     * Created on the GL thread when the surface is created and set to null in onPause, so every
     * queued GL runnable checks it for null first.
     */
    CGEDeformFilterWrapper mDeformWrapper;
    /**
     * Radius passed to each deform call; the radius dialog in sizeClicked sets it to the chosen
     * value as is.
     */
    private float mTouchRadius = 100;
    /**
     * Strength passed to each deform call; sizeClicked sets it to 0.02 + value * 0.88 / 100, so a
     * value of 50 gives 0.46.
     */
    private float mTouchIntensity = 0.1f;
    /**
     * pos is the percent (0 to 100) fed to restoreWithIntensity, direction is +1 or -1 (0 until
     * first set), count is the export frame index, and speed is 0, 1 or 2.
     */
    private int direction, count, pos, speed = 0;
    /**
     * saving is true only while an export chain runs; isPlay while the rPlay preview runs.
     */
    private boolean saving, isPlay, isLoop;
    private ImageView imPlay, imWarp, imEraser, imIn, imOut, imLoop, imSpeed;
    /**
     * Picks which deform call a touch move makes.
     */
    DeformMode mDeformMode = DeformMode.Forward;
    /**
     * Latest result bitmap, handed from the GL result callback to the worker thread that writes
     * it.
     */
    private Bitmap bmOut;
    /**
     * Temp folder for export frames; message 3 deletes it once the GIF is scanned.
     */
    private String path;
    private LoadingDialog loadingDialog;

    private AdFull adFull;
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        boolean mIsMoving = false;
        boolean mHasMotion = false;
        float mLastX;
        float mLastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false before the wrapper exists leaves the event unconsumed.
            if (mDeformWrapper == null)
                return false;
            // The image is drawn aspect-fit inside the view, so touch points are made relative to
            // the render viewport's origin, and its width and height go with every deform call.
            final TextureRenderer.Viewport viewport = mImageView.getRenderViewport();
            final float w = viewport.width;
            final float h = viewport.height;
            final float x = event.getX() - viewport.x;
            final float y = event.getY() - viewport.y;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mIsMoving = true;
                    mLastX = x;
                    mLastY = y;
                    // On a press, a step is pushed only when canUndo reports false, before any
                    // deform of this stroke runs.
                    if (!mDeformWrapper.canUndo()) {
                        mDeformWrapper.pushDeformStep();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Copied into finals because the runnable runs later on the GL thread, after
                    // mLastX and mLastY are overwritten below.
                    final float lastX = mLastX;
                    final float lastY = mLastY;
                    mImageView.lazyFlush(true, new Runnable() {
                        @Override
                        public void run() {
                            if (mDeformWrapper == null)
                                return;
                            switch (mDeformMode) {
                                case Forward:
                                    // Forward is the only mode that uses both the previous and the
                                    // current point; the other three use only the current point.
                                    mDeformWrapper.forwardDeform(lastX, lastY, x, y, w, h, mTouchRadius, mTouchIntensity);
                                    break;
                                case Wrinkle:
                                    mDeformWrapper.wrinkleDeform(x, y, w, h, mTouchRadius, mTouchIntensity);
                                    break;
                                case Bloat:
                                    mDeformWrapper.bloatDeform(x, y, w, h, mTouchRadius, mTouchIntensity);
                                    break;
                                case Restore:
                                    mDeformWrapper.restoreWithPoint(x, y, w, h, mTouchRadius, mTouchIntensity);
                                    break;
                            }
                            // Set on the GL thread and read on the UI thread at release to decide
                            // whether a step is pushed.
                            mHasMotion = true;
                        }
                    });
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsMoving = false;
                    // A tap with no move that ran a deform pushes no step.
                    if (mHasMotion) {
                        // The push runs on the GL thread, where the wrapper is used, and clears
                        // mHasMotion there.
                        mImageView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (mDeformWrapper != null) {
                                    mDeformWrapper.pushDeformStep();
                                    Log.i("libCGE_java", "Init undo status...");
                                    mHasMotion = false;
                                }
                            }
                        });
                    }
                    break;
            }
            // Consuming every event keeps move, up and cancel events coming to this listener.
            return true;
        }
    };
    private Handler handler;
    /**
     * This is one link of the export chain. It reads the current result and writes it as an Img
     * file numbered by count into the temp folder on a worker thread. Message 2 then runs nextFrame
     * for the next frame.
     */
    private Runnable rSave = new Runnable() {
        @Override
        public void run() {
            mImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bitmap) {
                    bmOut = bitmap;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // writeGif reads frames from path by the pattern Img%02d.jpg, so these
                            // names must follow that pattern.
                            String img = "Img" + OtherUntil.convNum2String(count) + ".jpg";
                            OtherUntil.saveImage(path, img, bmOut);
                            // Sent from the worker thread; the handler runs nextFrame on the main
                            // thread, so the next frame starts only after this file is written.
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warp);
        initView();

        // Built on the main thread, so all messages are handled there: 1 ends a single-image save
        // and carries its path in obj, 2 moves the export to the next frame, and 3 follows the
        // GIF's media scan.
        handler = new Handler((Message msg) -> {


            if (msg.what == 1) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                Toast.makeText(ActivityWarp.this, "Save Complete", Toast.LENGTH_SHORT).show();

                // obj holds the full path built in saveImageBtnClicked.
                OtherUntil.scanFile(ActivityWarp.this, (String) msg.obj);

            } else if (msg.what == 2) {
                nextFrame();
            }else if (msg.what == 3) {
                // Removes path, the frame folder, after the GIF is written and scanned.
                OtherUntil.deleteFile(path);
                Toast.makeText(ActivityWarp.this, "Save Complete", Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        loadingDialog = new LoadingDialog(this);
        // Closing the full-screen ad finishes the activity; the exit dialog's yes button shows it.
        adFull=new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                finish();
            }

            @Override
            public void onLoad() {

            }
        });

    }


    private void initView() {


        // Trailing slash lets writeGif and rSave append file names and the frame pattern directly.
        path = Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName() + "/data/";


        mImageView = findViewById(R.id.mainImageView);

        try {
            if (getIntent().getData() != null) {
                // try-with-resources closes the stream; any failure is printed and leaves mBitmap
                // null.
                try (InputStream is = getContentResolver().openInputStream(getIntent().getData())) {
                    mBitmap = BitmapFactory.decodeStream(is, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishing here returns before any surface callback or touch listener is set.
        if (mBitmap == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The wrapper needs the GL context, so it is created from the surface-created callback
        // through queueEvent.
        mImageView.setSurfaceCreatedCallback(() -> {
            mImageView.setImageBitmap(mBitmap);
            mImageView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    int w = mBitmap.getWidth();
                    int h = mBitmap.getHeight();
                    // keep the deform mesh within 1280x1280
                    float rate = Math.min(1280.0f / w, 1280.0f / h);
                    if (rate < 1.0f) {
                        w = (int) (w * rate);
                        h = (int) (h * rate);
                    }
                    mDeformWrapper = CGEDeformFilterWrapper.create(w, h, 10.0f);
                    mDeformWrapper.setUndoSteps(200);
                    if (mDeformWrapper != null) {
                        CGEImageHandler imageHandler = mImageView.getImageHandler();
                        // Installs the wrapper as the handler's filter by its native address, then
                        // processFilters applies it to the image.
                        imageHandler.setFilterWithAddres(mDeformWrapper.getNativeAddress());
                        imageHandler.processFilters();
                    }
                }
            });
        });
        // Aspect-fit is why touch coordinates are offset by the viewport in the listener.
        mImageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        mImageView.setOnTouchListener(mTouchListener);

        imPlay = findViewById(R.id.im_play);
        imWarp = findViewById(R.id.im_move);
        imEraser = findViewById(R.id.im_eraser);
        imIn = findViewById(R.id.im_move_in);
        imOut = findViewById(R.id.im_move_out);
        imLoop = findViewById(R.id.im_loop);
        imSpeed = findViewById(R.id.im_speed);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After release the field is null, so queued runnables and touches skip deform work.
        if (mDeformWrapper != null) {
            mDeformWrapper.release(false);
            mDeformWrapper = null;
        }
        mImageView.release();
        mImageView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImageView.onResume();


    }

    /**
     * Starts a GIF export after asking for loop mode and speed; when the write permission is
     * missing it only requests it and returns without exporting.
     */
    public void makeGif(View view) {
        pause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityWarp.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return;
        }
        // The dialog is seeded with the current loop mode and speed and returns the chosen ones.
        new DialogSize(this, isLoop, speed, new DialogSize.MakeGifResult() {
            @Override
            public void makeGif(boolean isLoop, int speed) {
                // Export state is reset so that frame 0 is captured at pos 0, and nextFrame then
                // advances from there.
                saving = true;
                direction = 1;
                pos = 0;
                count = 0;
                ActivityWarp.this.isLoop = isLoop;
                ActivityWarp.this.speed = speed;
                setImLoop();
                setImSpeed();
                loadingDialog.show();
                // Captures frame 0 and starts the convert, rSave, nextFrame chain.
                convert();

            }


        }).show();
    }

    /**
     * Advances one export frame, or writes the GIF when the sweep ends.
     */
    private void nextFrame() {
        count++;

        loadingDialog.setText("converting... " + count + "%");

        // In loop mode the sweep only rises. With speed 2, frames are taken at 0, 6, … 96 (count 0
        // to 16); the next step gives 102, so writeGif runs with count 17 and no frame is taken at
        // 100.
        if (isLoop) {
            direction = 1;
        }
        // The step is 2, 4 or 6 percent for speed 0, 1 or 2, and direction sets its sign. With
        // speed 0 and loop mode off, frames run 2, 4 … 100, then 100 again, then back down to 0,
        // where the GIF is written.
        pos += (speed * 2 + 2) * direction;

        // Non-loop mode caps at 100 and turns downward, so the peak frame is taken twice.
        if (pos > 100) {
            pos = 100;
            if (isLoop) {
                writeGif();
                return;
            }
            direction = -1;
        } else if (pos <= 0 && !isLoop) {
            pos = 0;
            direction = 1;
            writeGif();
        }

        // writeGif() clears saving, so no further convert is queued after the last frame.
        if (saving) {
            convert();
        }
    }


    /**
     * Writes the GIF from the saved frames into the public folder
     * Environment.getExternalStorageDirectory() + "/" + R.string.folder.
     **/
    private void writeGif() {
        // Cleared first so nextFrame queues no further convert after this call.
        saving = false;
        // A millisecond timestamp in the name keeps each export from overwriting an earlier one.
        String name = "/Gif" + System.currentTimeMillis() + ".gif";
        String folder = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder);
        OtherUntil.initFile(folder);

        // %02d is filled by ffmpeg with the frame index, matching the names written by rSave.
        String frames = path + "Img%02d.jpg";

        // -y overwrites the output, -r 24 before -i sets the input frames to 24 per second, and -f
        // image2 reads the numbered JPEG sequence.
        String[] cmd = new String[]{"-y", "-r", "24", "-f", "image2", "-i", frames, "-crf", "15",
                folder + name};

        // count here equals the number of frames saved, since each saved frame increments it once
        // before this call.
        new ConvertImageToGif(this, loadingDialog, new ConvertImageToGif.CallBackConvert() {
            @Override
            public void onFinish() {
                // Scanning makes the GIF visible to media apps; its callback then sends message 3.
                MediaScannerConnection.scanFile(ActivityWarp.this,
                        new String[]{folder + name}, null, ((path1, uri) -> {
                            handler.sendEmptyMessage(3);
                        }));
            }
        }, count).execFFmpegBinary(cmd);

    }


    /**
     * Sets the warp to the current pos on the GL thread and, while exporting, posts rSave 400 ms
     * later on the main handler.
     */
    private void convert() {

        mImageView.lazyFlush(true, new Runnable() {
            @Override
            public void run() {
                if (mDeformWrapper == null)
                    return;
                // The float cast keeps the fraction: pos 50 gives 0.5, where integer division
                // would give 0.
                mDeformWrapper.restoreWithIntensity((float) pos / 100);
                if (saving) {
                    handler.postDelayed(rSave, 400);
                }
            }
        });
    }

    /**
     * Saves the current result as one JPEG in the public folder, named by timestamp; message 1
     * then closes the dialog and scans the file.
     */
    public void saveImageBtnClicked(View sender) {

        pause();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityWarp.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return;
        }
        loadingDialog.showWithText("Saving...");
        mImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
            @Override
            public void get(Bitmap bitmap) {
                bmOut = bitmap;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread, so the path is built here rather than on the
                        // main thread.
                        String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder);

                        String img = "Img" + System.currentTimeMillis() + ".jpg";
                        OtherUntil.saveImage(filePath, img, bmOut);


                        Message message = new Message();
                        message.what = 1;
                        message.obj = filePath + "/" + img;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });
    }

    public void loop(View view) {
        // Only the mode and its icon change here; a running preview reads isLoop on its next tick.
        isLoop = !isLoop;
        setImLoop();
    }

    /**
     * Cycles speed 0 to 1 to 2 to 0; any other value is left as it is.
     */
    public void speed(View view) {
        switch (speed) {
            case 2:
                speed = 0;
                break;
            case 1:
                speed = 2;
                break;
            case 0:
                speed = 1;
                break;
        }
        setImSpeed();
    }

    public void playDemo(View view) {

        if (isPlay) {
            pause();
        } else {
            play();
        }

    }

    /**
     * Removing pending callbacks first keeps a single rPlay chain running; pos restarts at 0.
     */
    private void play() {
        handler.removeCallbacks(rPlay);

        if (!isPlay) {
            OtherUntil.startAnim(this, imLoop, android.R.anim.fade_in, false);
            OtherUntil.startAnim(this, imSpeed, android.R.anim.fade_in, false);
            imPlay.setImageResource(R.drawable.ic_pause);
            pos = 0;
            isPlay = true;
            handler.post(rPlay);
        }
    }

    /**
     * isPlay is cleared before undoBtnClicked runs, so its own pause call returns at once; the
     * undo then runs on the GL thread.
     */
    private void pause() {
        if (isPlay) {
            OtherUntil.startAnim(this, imLoop, android.R.anim.fade_out, true);
            OtherUntil.startAnim(this, imSpeed, android.R.anim.fade_out, true);
            imPlay.setImageResource(R.drawable.ic_play);
            isPlay = false;
            handler.removeCallbacks(rPlay);
            undoBtnClicked(null);
        }
    }

    public void restoreBtnClicked(View view) {
        pause();
        // flush runs the restore on the GL thread, then a render is requested.
        mImageView.flush(true, new Runnable() {
            @Override
            public void run() {
                if (mDeformWrapper != null) {
                    mDeformWrapper.restore();
                    mImageView.requestRender();
                }
            }
        });
    }

    /**
     * Each mode button highlights its icon, stops the preview and sets the mode the next touch
     * moves use.
     */
    public void forwardModeBtnClicked(View view) {
        choose(imWarp);
        pause();
        mDeformMode = DeformMode.Forward;
        MsgUtil.toastMsg(this, "Forward mode! Please touch the image view");
    }

    public void restoreModeBtnClicked(View view) {
        choose(imEraser);
        pause();
        mDeformMode = DeformMode.Restore;
        MsgUtil.toastMsg(this, "Restore Mode! Please touch the image view");
    }

    public void bloatModeBtnClicked(View view) {
        choose(imOut);
        pause();
        mDeformMode = DeformMode.Bloat;
        MsgUtil.toastMsg(this, "Bloat mode! Please touch the image view");
    }

    public void wrinkleModeBtnClicked(View view) {
        choose(imIn);
        pause();
        mDeformMode = DeformMode.Wrinkle;
        MsgUtil.toastMsg(this, "Wrinkle Mode! Please touch the image view");
    }

    /**
     * undo runs on the GL thread; the "nothing to undo" toast is posted back to the UI thread.
     */
    public void undoBtnClicked(View view) {

        pause();
        mImageView.flush(true, new Runnable() {
            @Override
            public void run() {
                if (mDeformWrapper != null) {
                    if (!mDeformWrapper.undo()) {
                        mImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                MsgUtil.toastMsg(ActivityWarp.this, "Nothing to undo!");
                            }
                        });
                    } else {
                        mImageView.requestRender();
                    }
                }
            }
        });
    }

    /**
     * Same flow as undo, with redo and its own toast.
     */
    public void redoBtnClicked(View view) {
        pause();
        mImageView.flush(true, new Runnable() {
            @Override
            public void run() {
                if (mDeformWrapper != null) {
                    if (!mDeformWrapper.redo()) {
                        mImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                MsgUtil.toastMsg(ActivityWarp.this, "Nothing to redo!");
                            }
                        });
                    } else {
                        mImageView.requestRender();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Exit")
                .setMessage("Do you sure you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       adFull.showAd();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Deform kinds chosen by the mode buttons and switched on in the touch listener.
     */
    enum DeformMode {
        Restore,
        Forward,
        Bloat,
        Wrinkle,
    }


    /**
     * Reposts itself every 40 ms before doing its work, so it runs until pause or play removes it.
     * In loop mode with speed 1, pos goes 0, 4, … 100, then 104 wraps to 0.
     */
    private Runnable rPlay = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(rPlay, 40);

            if (isLoop) {
                direction = 1;
            }
            pos += (speed * 2 + 2) * direction;
            if (pos > 100) {
                pos = 100;
                if (isLoop) {
                    pos = 0;
                } else {
                    direction = -1;
                }
            } else if (pos <= 0 && !isLoop) {
                pos = 0;
                direction = 1;
            }
            mImageView.lazyFlush(true, new Runnable() {
                @Override
                public void run() {
                    if (mDeformWrapper != null) {
                        mDeformWrapper.restoreWithIntensity((float) pos / 100);
                    }
                }
            });
        }
    };

    /**
     * Highlights the tapped tool icon and clears the other three.
     */
    private void choose(ImageView im) {

        ImageView[] tools = {imWarp, imEraser, imIn, imOut};

        for (int i = 0; i < tools.length; i++) {

            if (im == tools[i]) {
                tools[i].setBackgroundResource(R.drawable.sel_choose);
            } else {
                tools[i].setBackgroundResource(R.drawable.sel_tra);
            }
        }
    }


    /**
     * The icon shows loop mode or back-and-forth mode.
     */
    private void setImLoop() {
        if (isLoop) {
            imLoop.setImageResource(R.drawable.ic_loop);
        } else {
            imLoop.setImageResource(R.drawable.ic_boom);
        }
    }

    /**
     * Speeds 0, 1 and 2 map to the three speed icons; other values leave the icon unchanged.
     */
    private void setImSpeed() {
        switch (speed) {
            case 0:
                imSpeed.setImageResource(R.drawable.ic_1);
                break;
            case 1:
                imSpeed.setImageResource(R.drawable.ic_2);
                break;
            case 2:
                imSpeed.setImageResource(R.drawable.ic_3);
                break;
        }
    }


    /**
     * Opens one dialog for either the radius (mode 0) or, from the im_lever view, the intensity
     * (mode 1), seeded with the current value on the dialog's scale.
     */
    public void sizeClicked(View view) {

        pause();
        int start = (int) mTouchRadius;
        int mode = 0;
        if (view.getId() == R.id.im_lever) {
            mode = 1;
            // This converts intensity back to the dialog's scale, the inverse of the mapping in
            // result() below, e.g. the default 0.1 gives 9.
            start = Math.round((mTouchIntensity - 0.02f) * 100 / 0.88f);
        }

        new DialogValue(this, mode, start, new DialogValue.ITFDialogValue() {
            @Override
            public void result(int mode, int value) {
                if (mode == 0) {
                    // mode is 0 for the radius dialog, and its value is used as the radius as is.
                    mTouchRadius = value;
                } else {
                    mTouchIntensity = 0.02f + value * 0.88f / 100;
                }
            }
        }).show();


    }
}
