package com.cydjs.cycda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.design.widget.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.xmlpull.v1.XmlPullParser;

import com.prirerix.dict.server.UpdateServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Does the host's part: starts the update server stand-in (-Dupdate names its data file), then the
 * manifest's launcher activity (or the one named by -Dactivity, with -Dextras=key=value,... as extras:
 * whole numbers as int, true and false as boolean, the rest as strings; or the launcher shortcut that
 * -Dshortcut names), follows every activity it starts, allows the permissions asked for, taps the views
 * that show the texts (or have them as content description) of -Dtap=text[,text...] in turn (long:text long-presses, &lt;back&gt; presses Back),
 * and writes target/screens/&lt;Activity&gt;.png of each screen reached while printing the texts that show.
 */

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class Launch {

    private ActivityController<? extends Activity> current;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;
    private Toast toast;
    private View snackbar;

    @Test
    public void start() throws Exception {
        UpdateServer.start(new File(System.getProperty("update", "stubs/com/prirerix/dict/server/version.json")));
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cydjs.cycda")
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        if (!System.getProperty("shortcut", "").isEmpty()) intent = shortcut(System.getProperty("shortcut"));
        if (intent == null) {
            System.out.println("No launcher activity in the manifest and none named by -Dactivity.");
            return;
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int at = pair.indexOf('=');
            if (at <= 0) continue;
            String key = pair.substring(0, at), value = pair.substring(at + 1);
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.matches("true|false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        open(intent);
        for (String text : System.getProperty("tap", "").split(",")) {
            if (text.isEmpty()) continue;
            if (text.equals("<back>")) {
                back();
                continue;
            }
            if (text.matches("<wait:\\d+>")) {
                System.out.println("-- wait " + text.replaceAll("\\D", "") + " s");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(text.replaceAll("\\D", ""))));
                settle();
                follow();
                continue;
            }
            if (text.startsWith("type:")) {
                System.out.println("-- type \"" + text.substring(5) + "\"");
                View field = current.get().getCurrentFocus() instanceof EditText ? current.get().getCurrentFocus()
                        : first(current.get().getWindow().getDecorView(), v -> v instanceof EditText && v.isShown());
                ((EditText) field).setText(text.substring(5));
                settle();
                follow();
                continue;
            }
            if (text.matches("<swipe-(left|right|down)>")) {
                System.out.println("-- " + text);
                swipe(current.get().getWindow().getDecorView(), text.charAt(7));
                settle();
                follow();
                continue;
            }
            boolean longPress = text.startsWith("long:");
            if (longPress) text = text.substring(5);
            View view = find(topDialogView(), text);
            if (view == null) view = find(current.get().getWindow().getDecorView(), text);
            if (view == null) {
                scrollDown(current.get().getWindow().getDecorView());
                settle();
                view = find(current.get().getWindow().getDecorView(), text);
            }
            if (view == null) throw new AssertionError("No view shows \"" + text + "\"");
            System.out.println("-- " + (longPress ? "long-press" : "tap") + " \"" + text + "\"");
            if (longPress) view.performLongClick();
            else tap(view);
            settle();
            follow();
        }
    }


    /** Drags a finger quickly across the middle of the screen: to the (l)eft, to the (r)ight or (d)own, as a pull. */
    private static void swipe(View screen, char way) {
        float w = screen.getWidth(), h = screen.getHeight();
        float fromX = w * (way == 'l' ? 0.8f : way == 'r' ? 0.2f : 0.5f), toX = w - fromX;
        float fromY = h * (way == 'd' ? 0.3f : 0.5f), toY = h * (way == 'd' ? 0.8f : 0.5f);
        long start = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++)
            screen.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Scrolls each list on the screen to its end, as a user looking further down does. */
    private static void scrollDown(View screen) {
        each(screen, view -> {
            if (view instanceof RecyclerView) ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
            else if (view instanceof AbsListView) ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
            else if (view instanceof ScrollView) ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        });
    }

    /** Calls the action on the view and on every view under it. */
    private static void each(View view, Consumer<View> action) {
        action.accept(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) each(((ViewGroup) view).getChildAt(i), action);
        }
    }

    /** Presses Back; when the screen closes, the one under it comes back. */
    private void back() throws Exception {
        System.out.println("-- back");
        current.get().onBackPressed();
        settle();
        follow();
    }

    /** Taps the view; a row of a list, that is no button itself, is tapped as the list's item. */
    private static void tap(View view) {
        for (View row = view; !view.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {

            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The intent of a launcher shortcut in the manifest's shortcuts resource. */
    private static Intent shortcut(String id) throws Exception {
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.shortcuts);
        String ns = "http://schemas.android.com/apk/res/android";
        Intent intent = null;
        boolean wanted = false;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("shortcut")) wanted = id.equals(xml.getAttributeValue(ns, "shortcutId"));
            else if (wanted && xml.getName().equals("intent"))
                intent = new Intent().setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
            else if (wanted && xml.getName().equals("extra"))
                intent.putExtra(xml.getAttributeValue(ns, "name"), xml.getAttributeValue(ns, "value"));
        }
        return intent;
    }

    /** Answers the app's request for permissions as a user who allows them does. */
    private void answerPermissions() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(current.get()).getLastRequestedPermission();
        if (asked == null || asked == answered) return;
        answered = asked;
        System.out.println("-- allow " + String.join(", ", asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        current.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();
    }

    private void open(Intent intent) throws Exception {
        if (current != null && !current.get().isFinishing()) {
            current.pause().stop();
            stack.push(current);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup();
        settle();
        follow();
    }

    /** Opens each activity of the app that the current one started; prints other intents. */
    private void follow() throws Exception {
        answerPermissions();
        Intent next = shadowOf(current.get()).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            follow(); // the request that answerPermissions answered
            return;
        }
        if (next == null && current.get().isFinishing() && !stack.isEmpty()) {
            Activity done = current.get();
            current.pause().stop().destroy();
            current = stack.pop();
            try {
                shadowOf(current.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // the screen under it asked for no result
            }
            current.restart().resume();

            settle();
            follow();
        } else if (next == null) {
            shoot(current.get());
        } else if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.cydjs.cycda")) {
            shoot(current.get());
            open(next);
        } else {
            System.out.println("-- intent to the system: " + next);
            shoot(current.get());
        }
    }

    /** Lets the main looper and background threads run, a few seconds of the app's time. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            if (current != null) tellAnimationEnds(current.get().getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            notePassingMessages();
        }
    }

    /** Prints the toasts and snackbars that show for a moment and are gone by the screenshot. */
    private void notePassingMessages() {
        if (ShadowToast.getLatestToast() != toast && (toast = ShadowToast.getLatestToast()) != null)
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        View bar = current == null ? null : first(current.get().getWindow().getDecorView(), v -> v instanceof Snackbar.SnackbarLayout);
        if (bar != null && bar != snackbar) System.out.println("-- snackbar: " + ((TextView) bar.findViewById(R.id.snackbar_text)).getText());
        snackbar = bar;
    }

    /** The first view, in drawing order, of the tree that is wanted; null when none is. */
    private static View first(View view, Predicate<View> wanted) {
        if (view == null || wanted.test(view)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    private static View topDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static View find(View view, String text) {
        View shown = first(view, v -> v.isShown() && (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))
                || text.equals(String.valueOf(v.getContentDescription()))));
        return shown == null ? null : clickable(shown);
    }

    private static View clickable(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();

        return v.isClickable() ? v : view;
    }

    private static void shoot(Activity activity) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        View dialog = topDialogView();
        // The first pass starts the animations that views run when first drawn (list rows sliding in);
        // they are ended before the second, as a user who looks a moment later sees the screen.
        for (int pass = 0; pass < 2; pass++) {
            Canvas canvas = new Canvas(bitmap);
            draw(activity.getWindow().getDecorView(), canvas, true);
            if (dialog != null) draw(dialog, canvas, false);
            endAnimations(activity.getWindow().getDecorView());
            if (dialog != null) endAnimations(dialog);
        }
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " -> " + file);
        if (dialog != null) print(dialog);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Robolectric runs a view's animation without calling the view's onAnimationEnd when it ends, as a device's
     * drawing does (a pull's spinner waits for it to refresh): each running animation with no listener calls it.
     */
    private static void tellAnimationEnds(View screen) {
        each(screen, view -> {
            Animation animation = view.getAnimation();
            if (animation != null && ReflectionHelpers.getField(animation, "mListener") == null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation a) {}
                    @Override public void onAnimationRepeat(Animation a) {}
                    @Override public void onAnimationEnd(Animation a) {
                        ReflectionHelpers.callInstanceMethod(View.class, view, "onAnimationEnd");
                    }
                });
            }
        });
    }

    private static void endAnimations(View screen) {
        each(screen, view -> {
            if (view.getAnimation() != null) view.clearAnimation();
        });
    }

    private static void draw(View view, Canvas canvas, boolean full) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        boolean matchW = full || lp == null || lp.width == WindowManager.LayoutParams.MATCH_PARENT;
        boolean matchH = full || lp == null || lp.height == WindowManager.LayoutParams.MATCH_PARENT;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, matchW ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, matchH ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int save = canvas.save();
        if (!full) {
            canvas.drawColor(0x80000000);
            canvas.translate((1080 - view.getMeasuredWidth()) / 2f, (1920 - view.getMeasuredHeight()) / 2f);
        }
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    private static void print(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
