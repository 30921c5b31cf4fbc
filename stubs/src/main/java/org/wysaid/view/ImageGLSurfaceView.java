/*
 * Stand-in for ImageGLSurfaceView of org.wysaid, a native OpenGL image library that no registry
 * serves. A plain view that shows its bitmap fitted inside it; the image is not warped here.
 * Queued events run in order on the UI thread, as they would on the GL thread.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;

public class ImageGLSurfaceView extends View {

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    private final CGEImageHandler imageHandler = new CGEImageHandler();
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private boolean surfaceCreated;
    private Bitmap bitmap;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    /** The image is always fitted inside the view, keeping its aspect. */
    public void setDisplayMode(DisplayMode mode) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public void queueEvent(Runnable event) {
        post(() -> {
            event.run();
            invalidate();
        });
    }

    public void flush(boolean applyFilter, Runnable event) {
        queueEvent(event);
    }

    public void lazyFlush(boolean applyFilter, Runnable event) {
        queueEvent(event);
    }

    public void requestRender() {
        invalidate();
    }

    public TextureRenderer.Viewport getRenderViewport() {
        if (bitmap == null) return new TextureRenderer.Viewport(0, 0, getWidth(), getHeight());
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        return new TextureRenderer.Viewport((getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        queueEvent(() -> callback.get(bitmap.copy(Bitmap.Config.ARGB_8888, false)));
    }

    public void release() {
    }

    /** The surface is lost on pause and made anew on resume, which runs the callback again. */
    public void onPause() {
        surfaceCreated = false;
    }

    public void onResume() {
        post(() -> {
            if (!surfaceCreated && surfaceCreatedCallback != null) {
                surfaceCreated = true;
                surfaceCreatedCallback.surfaceCreated();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        TextureRenderer.Viewport viewport = getRenderViewport();
        canvas.drawBitmap(bitmap, null, new Rect(viewport.x, viewport.y, viewport.x + viewport.width,
                viewport.y + viewport.height), null);
    }
}
