/*
 * Replacement for the crop screen of com.yalantis.ucrop (see UCrop). No cropping frame is shown:
 * the source is scaled down to fit within the maximum size, keeping its aspect and never scaling
 * up, and written as a JPEG to the destination. A source that can't be read cancels.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = UCrop.getOutput(intent);
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = Math.min(1f, Math.min(
                    (float) intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, width) / width,
                    (float) intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, height) / height));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
