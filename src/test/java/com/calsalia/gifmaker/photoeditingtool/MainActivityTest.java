/*
 * Drives MainActivity under Robolectric from its two choices, gallery and camera, through the
 * uCrop screen to ActivityWarp. It also covers the permission gate and the rating dialog on back.
 * start grants the given permissions and builds a resumed activity. crop takes the crop request,
 * runs UCropActivity on it and feeds its result back, and warpImage decodes the file the
 * ActivityWarp intent points to. getNextStartedActivityForResult removes the intent it returns, so
 * these helpers must be called in the order the activity starts its screens.
 */
package com.calsalia.gifmaker.photoeditingtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the crop screen on the request MainActivity made and hands its result back. */
    private static void crop(MainActivity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // The crop screen is expected to finish during setup with no user action, leaving a result
        // code and intent to hand back.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        assertTrue(crop.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
    }

    /** The image that ActivityWarp was opened on. */
    private static Bitmap warpImage(MainActivity activity) {
        Intent warp = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityWarp.class.getName(), warp.getComponent().getClassName());
        return BitmapFactory.decodeFile(warp.getData().getPath());
    }

    @Test
    public void startShowsBothChoices() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.tv_photo).isShown());
        assertTrue(activity.findViewById(R.id.tv_camera).isShown());
    }

    /**
     * A 3000 by 1500 picture comes back from the crop as 2000 by 1000: the longer side is capped
     * at 2000 and the 2:1 shape is kept.
     */
    @Test
    public void pickedPhotoIsCroppedToTheMaximumThenOpensWarp() throws Exception {
        MainActivity activity = start(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        activity.findViewById(R.id.tv_photo).performClick();
        // The photo button starts a chooser, so the GET_CONTENT request sits inside it as
        // EXTRA_INTENT, limited to JPEG and PNG.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(activity);

        Bitmap cropped = warpImage(activity);
        assertEquals(2000, cropped.getWidth());
        assertEquals(1000, cropped.getHeight());
    }

    @Test
    public void pickWithoutPermissionAsksForItAndOpensNoChooser() {
        // Only read is granted, so the click asks for read and write together and starts no
        // chooser.
        MainActivity activity = start(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_photo).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission request itself
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cameraPhotoIsCroppedThenOpensWarp_andNoPhotoIsAnError() {
        // A camera result with a 160 by 120 bitmap in the data extra goes through the crop with
        // its width unchanged. A result without that extra toasts the error and starts neither
        // crop nor warp.
        MainActivity activity = start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        crop(activity);
        assertEquals(160, warpImage(activity).getWidth());

        activity.findViewById(R.id.tv_camera).performClick();
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals("Error: Can not open image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * The app and its stored state last for the whole test, so each start sees what the earlier
     * ones chose. The negative button finishes without rating, and the positive one opens a VIEW
     * intent and finishes. After rating, back finishes at once and shows no new dialog, so the
     * latest dialog is still the earlier one.
     */
    @Test
    public void backAsksForARatingUntilTheAppIsRated() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = start();
        activity.onBackPressed();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }
}
