package base.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notes at the foot of the screen.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
