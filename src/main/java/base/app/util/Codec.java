package base.app.util;

import android.util.Base64;

/**
 * Turns the text of a pasted code into its bytes (Base64).
 */
public class Codec {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
