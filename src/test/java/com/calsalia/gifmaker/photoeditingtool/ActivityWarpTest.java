/*
 * Drives ActivityWarp under Robolectric through what a user does on it: opening a picture, picking
 * a warp tool, undoing and redoing a drag, the radius and intensity dialogs, the preview controls,
 * saving, making a GIF and leaving. Each test builds a fresh activity through open, which writes a
 * blank JPEG of the given size into the cache folder and passes its file URI as the intent data.
 * Work posted to the main looper runs only when idle or waitFor advances it. waitFor also sleeps,
 * so the app's background threads, such as the ffmpeg run, get time to finish and post their
 * callbacks.
 */
package com.calsalia.gifmaker.photoeditingtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalia.gifmaker.photoeditingtool.until.ConvertImageToGif;
import com.kha.crop.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class ActivityWarpTest {

    /**
     * Permissions are granted before the activity is created, so a test that must see the
     * permission request passes none. The picture's pixels are all zero; only its width and height
     * matter to the checks.
     */
    private static ActivityWarp open(int width, int height, String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityWarp activity = Robolectric.buildActivity(ActivityWarp.class,
                new Intent().setData(Uri.fromFile(image))).setup().get();
        // setup takes the activity through create, start and resume. This idle then runs whatever
        // it posted while starting, before a test looks at it.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's worker threads run until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 60 seconds of wall time and fails on the final assert rather than looping
        // forever. Each round moves the looper clock 400 ms, so delayed posts fire as well.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the view that shows text, as a user would. */
    private static void click(View root, String text) {
        // The label is the assert message, so a failed click names the text it could not find.
        assertTrue(text, clickIn(root, text));
        idle();
    }

    /**
     * Depth-first search in child order for a TextView whose text equals text exactly.
     * performClick is false when the view has no click listener, and the search then goes on to
     * later views.
     */
    private static boolean clickIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickIn(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Drawables have no useful equals, so the tests compare the resource id that Robolectric
     * records for where a drawable was loaded from.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The folder the app saves into: the R.string.folder name under external storage.
     */
    private static File publicFolder(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.folder));
    }

    /**
     * The first half reads back the bitmap the GL view holds; a 64 by 48 picture in and 64 by 48
     * shown means it arrived unscaled. The second half opens a text file, and the activity must
     * toast Error and finish.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real, so that a file that is no image gives null
    public void opensAndShowsTheImage_orClosesWhenThereIsNone() throws Exception {
        ActivityWarp activity = open(64, 48);
        ImageGLSurfaceView view = activity.findViewById(R.id.mainImageView);
        Bitmap[] shown = new Bitmap[1];
        // The callback may run on a later looper turn, so the idle lets it run before the asserts
        // read shown[0].
        view.getResultBitmap(bitmap -> shown[0] = bitmap);
        idle();
        assertEquals(64, shown[0].getWidth());
        assertEquals(48, shown[0].getHeight());
        assertTrue(view.getRenderViewport().width > 0);
        assertFalse(activity.isFinishing());

        File text = new File(activity.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        activity = Robolectric.buildActivity(ActivityWarp.class, new Intent().setData(Uri.fromFile(text))).setup().get();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * After each of the four tool clicks, only that tool has the sel_choose background and the
     * other three have sel_tra. startsWith allows more text in the toast after the mode's name.
     */
    @Test
    public void modeButtonHighlightsItsToolAndNamesTheMode() throws Exception {
        ActivityWarp activity = open(64, 48);
        int[] tools = {R.id.im_move, R.id.im_eraser, R.id.im_move_in, R.id.im_move_out};
        String[] toasts = {"Forward mode!", "Restore Mode!", "Wrinkle Mode!", "Bloat mode!"};
        for (int i = 0; i < tools.length; i++) {
            activity.findViewById(tools[i]).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toasts[i]));
            for (int tool : tools) {
                assertEquals(tool == tools[i] ? R.drawable.sel_choose : R.drawable.sel_tra,
                        resId(activity.findViewById(tool).getBackground()));
            }
        }
    }

    /**
     * Undo on a fresh screen finds nothing. One drag of 20 by 10 pixels then makes exactly one
     * step: the first Undo toasts nothing and the second finds the stack empty. The first Redo
     * restores that step and the second finds nothing.
     */
    @Test
    public void dragCanBeUndoneAndRedone() throws Exception {
        ActivityWarp activity = open(64, 48);
        View root = activity.getWindow().getDecorView();
        click(root, "Undo");
        assertEquals("Nothing to undo!", ShadowToast.getTextOfLatestToast());

        View image = activity.findViewById(R.id.mainImageView);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 110, 0));
        // Idling between MOVE and UP lets anything the move posted run before the lift is handled.
        idle();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 110, 0));
        idle();

        // Clearing earlier toasts first means a shownToastCount of zero proves that this Undo
        // toasted nothing.
        ShadowToast.reset();
        click(root, "Undo");
        assertEquals(0, ShadowToast.shownToastCount());
        click(root, "Undo");
        assertEquals("Nothing to undo!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(root, "Redo");
        assertEquals(0, ShadowToast.shownToastCount());
        click(root, "Redo");
        assertEquals("Nothing to redo!", ShadowToast.getTextOfLatestToast());

        // The screen pauses after the lift, before the queued undo step runs.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 120, 110, 0));
        idle();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 110, 0));
        // The pause lands before the looper is idled, so the step queued by the lift has not run
        // yet. The test passes as long as nothing throws.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        idle();
    }

    /**
     * For each dialog, Done after moving the bar to 50 keeps the value, and Cancel after moving it
     * to 80 drops it. The third opening therefore shows what Done saved. Radius shows 60/400 for
     * progress 50, so its label is not the bar's raw progress, while intensity shows 50/100.
     */
    @Test
    public void radiusAndIntensityDialogsHandBackOnlyWhatDoneConfirms() throws Exception {
        ActivityWarp activity = open(64, 48);
        View root = activity.getWindow().getDecorView();
        for (String name : new String[]{"Radius", "Intensity"}) {
            click(root, name);
            // Each click builds a new dialog, so the latest one is fetched again after every
            // click.
            Dialog dialog = ShadowDialog.getLatestDialog();
            String start = ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString();
            ((SeekBar) dialog.findViewById(R.id.sb_value)).setProgress(50);
            dialog.findViewById(R.id.tv_done).performClick();
            assertFalse(dialog.isShowing());

            click(root, name);
            dialog = ShadowDialog.getLatestDialog();
            String moved = ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString();
            assertEquals(name.equals("Radius") ? "60/400" : "50/100", moved);
            assertFalse(moved.equals(start));
            ((SeekBar) dialog.findViewById(R.id.sb_value)).setProgress(80);
            dialog.findViewById(R.id.tv_cancel).performClick();

            click(root, name);
            assertEquals(moved, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_value)).getText().toString());
        }
    }

    /**
     * The loop and speed controls are shown only while the preview plays. Loop switches between
     * ic_loop and ic_boom. Speed steps through ic_2, ic_3 and ic_1, so the third click lands on
     * ic_1.
     */
    @Test
    public void previewPlaysAndPausesWithLoopAndSpeed() throws Exception {
        ActivityWarp activity = open(64, 48);
        ImageView play = activity.findViewById(R.id.im_play);
        ImageView loop = activity.findViewById(R.id.im_loop);
        ImageView speed = activity.findViewById(R.id.im_speed);
        assertFalse(loop.isShown());

        play.performClick();
        assertEquals(R.drawable.ic_pause, resId(play.getDrawable()));
        assertTrue(loop.isShown() && speed.isShown());
        loop.performClick();
        assertEquals(R.drawable.ic_loop, resId(loop.getDrawable()));
        loop.performClick();
        assertEquals(R.drawable.ic_boom, resId(loop.getDrawable()));
        int[] speeds = {R.drawable.ic_2, R.drawable.ic_3, R.drawable.ic_1};
        for (int icon : speeds) {
            speed.performClick();
            assertEquals(icon, resId(speed.getDrawable()));
        }
        // Moves the looper clock 200 ms while playing, so frames posted with a delay run before
        // the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        play.performClick();
        assertEquals(R.drawable.ic_play, resId(play.getDrawable()));
        assertFalse(loop.isShown() || speed.isShown());
    }

    /**
     * Without storage permission, Save only asks for it and writes nothing, so the folder is still
     * absent. Once granted, Save shows a loading dialog and writes one Img<number>.jpg of the
     * 64-pixel-wide picture. It then hides the dialog, toasts Save Complete and hands that file to
     * the media scanner.
     */
    @Test
    public void saveWritesTheImageToThePublicFolder_afterAskingForPermission() throws Exception {
        ActivityWarp activity = open(64, 48);
        click(activity.getWindow().getDecorView(), "Save");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        File folder = publicFolder(activity);
        assertFalse(folder.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.getWindow().getDecorView(), "Save");
        LoadingDialog saving = (LoadingDialog) ShadowDialog.getLatestDialog();
        // Polls for the toast, because a single idle may not see the save finish.
        waitFor(() -> "Save Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saving.isShowing());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Img\\d+\\.jpg"));
        assertEquals(64, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(saved[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    /** Makes a GIF through DialogSize and returns its frame count and the number of frames saved. */
    private static int[] makeGif(boolean loop) throws Exception {
        // A 16 by 12 picture keeps the frame work small. The first media-scanner path is the GIF.
        // The frames folder is the app's external data folder, whose entry count is compared with
        // the GIF's frame count.
        ActivityWarp activity = open(16, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.getWindow().getDecorView(), "GIF");
        Dialog size = ShadowDialog.getLatestDialog();
        if (loop) size.findViewById(R.id.im_loop).performClick();
        size.findViewById(R.id.tv_make).performClick();
        waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        File gif = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(publicFolder(activity), gif.getParentFile());
        assertTrue(gif.getName().matches("Gif\\d+\\.gif"));
        // With true, getNumImages scans the whole stream and counts every frame instead of
        // possibly returning -1.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        File frames = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/data");
        return new int[]{reader.getNumImages(true), frames.list().length};
    }

    /**
     * Without loop the GIF has 101 frames, and with loop it has 51. That is 51 going up, then 50
     * coming back down that skip the repeated top frame. In both cases the frames folder holds one
     * file per GIF frame.
     */
    @Test
    public void gifGoesUpAndBackDown() throws Exception {
        int[] counts = makeGif(false);
        assertEquals(101, counts[0]);
        assertEquals(counts[1], counts[0]);
    }

    @Test
    public void loopingGifGoesUpOnly() throws Exception {
        int[] counts = makeGif(true);
        assertEquals(51, counts[0]);
        assertEquals(counts[1], counts[0]);
    }

    /**
     * Runs ConvertImageToGif directly on input files that do not exist, so ffmpeg exits non-zero.
     * The test expects the FAILED toast, a closed loading dialog and the finish callback still
     * called.
     */
    @Test
    public void failedCommandShowsFailed() throws Exception {
        ActivityWarp activity = open(16, 12);
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        boolean[] finished = new boolean[1];
        new ConvertImageToGif(activity, dialog, () -> finished[0] = true, 1).execFFmpegBinary(
                new String[]{"-i", activity.getCacheDir() + "/none%02d.jpg", activity.getCacheDir() + "/none.gif"});
        waitFor(() -> finished[0]);
        assertEquals("FAILED", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /**
     * The first back press shows an Exit dialog, and its negative button keeps the activity. A
     * second press with the positive button finishes it.
     */
    @Test
    public void backAsksBeforeExiting() throws Exception {
        ActivityWarp activity = open(64, 48);
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
