/*
 * Lets the user pick an image from storage or take one with the camera, crops it with UCrop, and
 * passes the cropped image to ActivityWarp. Each button checks runtime permissions, clears the
 * working folder at path, then starts a picker (request 1) or a camera capture (request 2).
 * onActivityResult sends either result into a UCrop session that writes a timestamped file in the
 * cache directory. When the crop returns, its Uri is kept in resultUri and adFull.showAd() is
 * called; the AdFull onAdClose callback then calls startWarp, which reads resultUri.
 */
package com.calsalia.gifmaker.photoeditingtool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.kha.crop.AdFull;
import com.kha.crop.PhotoKha;
import com.kha.crop.dialog.RateDialog;
import com.calsalia.gifmaker.photoeditingtool.until.OtherUntil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.wysaid.myUtils.MsgUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Working folder "<external storage>/Android/data/<package>/system/", emptied before each new
     * pick or capture and recreated by initFile before use; the camera bitmap is saved here so
     * UCrop gets a file Uri.
     */
    private String path;
    /**
     * Set only when a crop result arrives and read by startWarp, so navigation is only correct
     * after a crop has finished.
     */
    private Uri resultUri;
    private AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PhotoKha(this);
        setContentView(R.layout.activity_main);
        path = Environment.getExternalStorageDirectory() + "/Android/data/"  + getPackageName() + "/system/";
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);

        // Navigation to the next screen happens here, not in onActivityResult: startWarp runs only
        // when AdFull reports onAdClose.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                startWarp();
            }

            @Override
            public void onLoad() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_photo:
                // On API 23+ both permissions are needed; if either is missing, both are requested
                // and the click ends, and nothing here resumes the pick after a grant, so the user
                // taps again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                // Clears files left by an earlier session before starting a new one.
                OtherUntil.deleteFile(path);
                pickPhoto();
                break;
            case R.id.tv_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (
                        checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    return;
                }
                OtherUntil.deleteFile(path);
                takePhoto();
                break;
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 1);
    }

    private void takePhoto() {
        // No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the "data" extra,
        // which request 2 reads.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    OtherUntil.initFile(path);
                    // The millisecond timestamp gives each crop output a new name in the cache
                    // directory.
                    String name = System.currentTimeMillis() + ".jpg";
                    // The result comes back to onActivityResult with UCrop.REQUEST_CROP, capped at
                    // 2000x2000 pixels.
                    UCrop.of(intent.getData(), Uri.fromFile(new File(getCacheDir(), name)))
                            .withMaxResultSize(2000, 2000)
                            .start(MainActivity.this);
                } catch (Exception e) {
                    MsgUtil.toastMsg(this, "Error: Can not open image");
                }
            } else if (requestCode == 2) {
                try {
                    OtherUntil.initFile(path);
                    // The input goes under path and the output into the cache directory, each
                    // named from its own clock read.
                    String name = System.currentTimeMillis() + "1.jpg";
                    String nameOut = System.currentTimeMillis() + ".jpg";
                    // The thumbnail is saved to disk first because UCrop takes a source Uri, not a
                    // Bitmap.
                    Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                    OtherUntil.saveImage(path, name, bitmap);
                    UCrop.of(Uri.fromFile(new File(path, name)), Uri.fromFile(new File(getCacheDir(), nameOut)))
                            .withMaxResultSize(2000, 2000).start(MainActivity.this);
                } catch (Exception e) {
                    MsgUtil.toastMsg(this, "Error: Can not open image");
                }
            } else if (requestCode == UCrop.REQUEST_CROP){
                // Keep the output before showing the ad, since startWarp reads it later from
                // onAdClose.
                resultUri = UCrop.getOutput(intent);
                adFull.showAd();
            }
        }
    }

    private void startWarp(){
        Intent intent = new Intent(this, ActivityWarp.class);
        intent.setData(resultUri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // If isRate() is true the activity finishes at once; otherwise the dialog is shown, and
        // its callback calls finish.
        RateDialog dialog = new RateDialog(this, () -> finish());
        if (dialog.isRate()) finish();
        else dialog.show();
    }
}
