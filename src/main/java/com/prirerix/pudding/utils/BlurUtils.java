package com.prirerix.pudding.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures: three passes of a box blur, each way, which is close to a Gaussian blur.
 */
public class BlurUtils {

    /** bitmap blurred by radius (at most 25); reuse writes into bitmap itself. */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius, boolean reuse) {
        Bitmap out = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth(), height = out.getHeight();
        int r = Math.max(1, Math.round(Math.min(radius, 25) / 2));
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Averages each pixel of in with its neighbours within r along a row (or a column) into out. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean rows) {
        int lines = rows ? height : width, length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
                    int p = in[rows ? line * width + k : k * width + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    green += (p >> 8) & 0xFF;
                    blue += p & 0xFF;
                }
                out[rows ? line * width + i : i * width + line] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
