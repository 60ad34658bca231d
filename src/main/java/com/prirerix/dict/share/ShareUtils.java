package com.prirerix.dict.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lorsalor.game.chineseidiom.SettingActivity;

/**
 * Shares text with other apps.
 */
public class ShareUtils {

    /** Text that recommends the app, with where to get it, for the user to send on. */
    public static Intent createRecommendIntent(Context context) {
        return createIntent("", SettingActivity.buildShareText(context));
    }

    public static void share(Context context, String chooserTitle, String subject, String text) {
        try {
            context.startActivity(Intent.createChooser(createIntent(subject, text), chooserTitle));
        } catch (ActivityNotFoundException e) {
            // no app can take the text
        }
    }

    private static Intent createIntent(String subject, String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
    }
}
