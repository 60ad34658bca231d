package base.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cydjs.cycda.R;

/**
 * Starts other apps.
 */
public class IntentUtils {

    /** Starts the app that handles action on uri; says so when there is none. */
    public static void start(Context context, String action, Uri uri) {
        try {
            context.startActivity(new Intent(action, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.sheet_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
