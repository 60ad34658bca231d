package core.app.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads assets.
 */
public class AssetUtils {

    /** The asset's text in charset, trimmed when trim is set; "" when it cannot be read. */
    public static String readText(Context context, String path, String charset, boolean trim) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            String text = out.toString(charset);
            return trim ? text.trim() : text;
        } catch (IOException e) {
            return "";
        }
    }
}
