/*
 * Nothing is asked until request(), so the setters must be called before it. request() checks
 * which of the added permissions are still missing and may show the explanation dialog first. It
 * then calls ask(), which attaches a headless RequestFragment under the token and asks the system
 * through it. The fragment detaches itself and hands the answers to onResult. onResult either
 * shows the denied dialog or calls granted(). The helper and its fragment point at each other, and
 * the callback fires only once every added permission is held.
 */
package com.prirerix.pudding.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.cydjs.cycda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: explains why (request message), asks the system, and on refusal
 * says what is lost (denied message) with a way to the app's settings. The answer comes back
 * through a fragment added under the helper's token, so callers need no result handler.
 */
public class PermissionHelper {

    /**
     * onGranted receives only the first permission passed to setPermission, even when several were
     * asked for.
     */
    public interface PermissionCallback {
        void onGranted(PermissionHelper helper, String permission);
    }

    /** The permissions the app asks for when it starts. */
    private static final String[] APP_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final FragmentActivity activity;
    /**
     * Tag under which the RequestFragment is added to the activity's fragment manager.
     */
    private final String token;
    /**
     * Filled in call order by setPermission, and nothing removes duplicates.
     */
    private final List<String> permissions = new ArrayList<>();
    /**
     * String resource id; 0 skips the explanation dialog and goes straight to the system prompt.
     */
    private int requestMessage;
    /**
     * String resource id; 0 makes a refusal silent, so the flow just ends with no callback.
     */
    private int deniedMessage;
    private PermissionCallback callback;

    public PermissionHelper(FragmentActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the fixed APP_PERMISSIONS, not any helper's list; an empty result means all of them
     * are held.
     */
    public static List<String> getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : APP_PERMISSIONS) {
            if (!hasPermission(context, permission))
                denied.add(permission);
        }
        return denied;
    }

    public static CharSequence getMessage(Context context) {
        return context.getString(R.string.permission_message);
    }

    /**
     * The app-details screen of this package, where the user can grant what was refused.
     */
    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /**
     * Appends rather than replaces, so two calls ask for both permissions.
     */
    public void setPermission(String permission) {
        permissions.add(permission);
    }

    public void setRequestMessage(int message) {
        requestMessage = message;
    }

    public void setDeniedMessage(int message) {
        deniedMessage = message;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /** Calls back at once when every permission is held, else asks for them. */
    public void request() {
        // The missing list is rebuilt on every call, so permissions granted since the last call
        // are not asked again.
        if (getMissing().isEmpty()) {
            granted();
        } else if (requestMessage != 0) {
            // Cancel has no listener, so dismissing the dialog ends the flow without asking and
            // without a callback.
            new AlertDialog.Builder(activity).setMessage(requestMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            ask();
        }
    }

    /**
     * Keeps the order of the permissions list, which is also the order of the system request and
     * of its results.
     */
    private List<String> getMissing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission))
                missing.add(permission);
        }
        return missing;
    }

    /**
     * With no callback set, a full grant does nothing.
     */
    private void granted() {
        if (callback != null)
            callback.onGranted(this, permissions.get(0));
    }

    private void ask() {
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        // commitNow attaches the fragment synchronously; requestPermissions on a support fragment
        // that is not yet attached throws IllegalStateException.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, token).commitNow();
        // The missing list is recomputed here, so after the explanation dialog only permissions
        // still missing are asked. Request code 1 is fixed, and the fragment ignores it.
        fragment.requestPermissions(getMissing().toArray(new String[0]), 1);
    }

    void onResult(int[] results) {
        // The results are in the order of the asked array; the first non-granted one decides the
        // outcome.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (deniedMessage != 0) {
                    new AlertDialog.Builder(activity).setMessage(deniedMessage)
                            .setPositiveButton(R.string.btn_set, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openSettings(activity);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
                // Returning at the first refusal shows the denied dialog at most once per answer
                // and keeps granted() from running.
                return;
            }
        }
        granted();
    }

    /** Receives the system's answer for its helper. */
    public static class RequestFragment extends Fragment {
        /**
         * Set by ask() before the fragment is committed; the null check below guards a fragment
         * that never got one.
         */
        PermissionHelper helper;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            // The fragment removes itself on each answer so fragments don't pile up under the
            // token; nothing uses it afterwards, so a plain commit is enough.
            getFragmentManager().beginTransaction().remove(this).commit();
            if (helper != null)
                helper.onResult(results);
        }
    }
}
