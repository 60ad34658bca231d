/*
 * Paints the wallpaper surface black, then draws the system wallpaper over it with a blur mask
 * filter chosen by BlurSettings, but only when that wallpaper is a bitmap. Drawing happens when
 * the engine becomes visible and when its surface changes; there is no animation loop. The type
 * number picks a BlurMaskFilter.Blur value, and half the stored level is both the radius and the
 * inset from each edge.
 */
package com.lorsalor.game.chineseidiom;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import wallpaper.util.BlurSettings;

/**
 * A live wallpaper that shows the device's picture wallpaper blurred as BlurSettings says: the
 * type picks the blur (normal, solid, outer or inner) and the level its radius.
 */
public class LiveWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BlurEngine();
    }

    class BlurEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Redrawing on show lets settings changed while hidden take effect.
            if (visible)
                draw();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw();
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface is not ready; then nothing is drawn and
            // nothing has to be unlocked.
            if (canvas == null)
                return;
            try {
                canvas.drawColor(Color.BLACK);
                Drawable picture = WallpaperManager.getInstance(LiveWallpaper.this).peekDrawable();
                // Any other drawable, or no wallpaper (null), leaves the black ground.
                if (picture instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
                    int type = BlurSettings.getBlurType(LiveWallpaper.this);
                    // A level of 10 gives a 5 px radius and a 5 px inset on each side.
                    float radius = BlurSettings.getBlurLevel(LiveWallpaper.this) / 2f;
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    // Type 0 means no filter. Types 1 to 4 pick values()[0] to [3], which are
                    // NORMAL, SOLID, OUTER and INNER in the enum's order.
                    if (type > 0 && radius > 0)
                        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.values()[type - 1]));
                    // The bitmap is scaled into the canvas less the radius on each edge, leaving
                    // room for the blur to spread.
                    canvas.drawBitmap(bitmap, null, new RectF(radius, radius, canvas.getWidth() - radius,
                            canvas.getHeight() - radius), paint);
                }
            } catch (SecurityException e) {
                // The picture may not be read; the black ground stays.
            } finally {
                // Unlocking in finally posts the frame even when reading the wallpaper throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
