package graphics.color;

import android.graphics.Color;

/**
 * A colour, and the shades made from it.
 */
public class ColorValue {

    private final int argb;

    public ColorValue(int argb) {
        this.argb = argb;
    }

    /** A darker shade of the colour: each channel at three quarters. */
    public ColorValue derive() {
        return new ColorValue(Color.argb(Color.alpha(argb), Color.red(argb) * 3 / 4, Color.green(argb) * 3 / 4, Color.blue(argb) * 3 / 4));
    }

    public int toArgb() {
        return argb;
    }
}
