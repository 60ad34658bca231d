/*
 * Splash screen that preloads the app's data on a background thread and then forwards to
 * LobbyActivity. It passes on the "activity" and "topic_id" extras it was started with. Moving on
 * needs two counted steps, a resume and the end of loading, and tryProceed does the counting and
 * runs the forward once. On API 23 and above, any denied runtime permissions are requested first,
 * and the lobby opens whatever the user answers. Back and home key events are swallowed while the
 * splash is showing.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.permission.PermissionHelper;

import core.dict.idiom.data.IdiomGroups.GroupType;
import core.idiom.data.init.DataInitializer;
import core.idiom.data.model.BatchLoader;
import core.idiom.extra.loader.ResourceLoader;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Below API 23 this is always true. Otherwise it is true when PermissionHelper reports no
     * denied permissions, whether as null or as an empty list.
     */
    public static final boolean hasAllPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true; // API 23

        List<String> permissions = PermissionHelper.getDeniedPermissions(context);
        return permissions == null || permissions.isEmpty();
    }

    View bottomSheet;
    View cancelButton;
    View confirmButton;
    TextView messageView;

    /**
     * target and topicId are read once in onCreate and handed unchanged to
     * LobbyActivity.startDaily.
     */
    String target;
    int topicId;
    // counts onResume and the end of data loading; both must happen before proceeding
    int loadSteps = 0;
    /**
     * Non-null only while a load is running. startLoading and the status-100 handler rely on this
     * to know whether loading is still pending.
     */
    Disposable disposable;
    boolean proceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        bottomSheet = this.findViewById(R.id.bottom_sheet_container);
        cancelButton = this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // The permission sheet starts hidden; only showBottomSheet(true) reveals it.
        bottomSheet.setVisibility(View.INVISIBLE);

        messageView = (TextView) this.findViewById(R.id.tv_msg);

        Intent intent = getIntent();
        target = intent.getStringExtra("activity");
        topicId = intent.getIntExtra("topic_id", -1);

        startLoading();

        Log.w("", "onCreate topicId = " + topicId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 如果正在启动数据加载，取消它
        if (disposable != null) {
            // Emissions after dispose are dropped, so the status-100 callback won't count a step.
            // The tryProceed call below counts this intent as a step instead, and the null
            // disposable no longer blocks proceeding.
            disposable.dispose();
            disposable = null;
        }

        tryProceed();

        Log.w("", "onNewIntent topicId = " + topicId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        tryProceed();
    }

    @Override
    public void onBackPressed() {
        // 拦截一切系统按钮

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default handling doesn't run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The message is refreshed on every show. Each branch returns early when the sheet is already
     * in the requested state, so the animation doesn't replay. fillAfter keeps the animation's
     * last frame on screen.
     */
    void showBottomSheet(boolean show) {
        if (show)
            messageView.setText(PermissionHelper.getMessage(this));

        if (show) {
            if (bottomSheet.getVisibility() == View.VISIBLE)
                return;
            bottomSheet.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popupmenu_push_up_in);
            anim.setFillAfter(true);
            bottomSheet.startAnimation(anim);

        } else {
            if (bottomSheet.getVisibility() != View.VISIBLE)
                return;
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popupmenu_push_down_out);
            anim.setFillAfter(true);
            bottomSheet.startAnimation(anim);

            bottomSheet.setVisibility(View.INVISIBLE);
        }
    }

    void goToLobby() {
        // forward splash activity to lobby
        LobbyActivity.startDaily(this, topicId, target);
        // Finishing removes the splash, so back from the lobby doesn't return here.
        finish();
    }

    /**
     * While a load is running, its existing Disposable is returned, so only one load runs at a
     * time.
     */
    Disposable startLoading() {
        if (disposable != null)
            return disposable;

        disposable = Observable.create(new DataPreloader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer status) {
                        // Stage numbers 1 to 7 are ignored. Only 100 marks the end of the load,
                        // clearing disposable so tryProceed can pass its check.
                        if (status >= 100) {
                            disposable = null;
                            tryProceed();
                        }
                    }
                });

        return disposable;
    }

    /**
     * Two steps are needed: a resume and the end of loading, in either order. onNewIntent also
     * adds a step. While a load is still running nothing proceeds, however many resumes have
     * counted. proceeded makes the lobby or permission request happen once, even though later
     * resumes keep incrementing.
     */
    void tryProceed() {
        loadSteps++;
        if (loadSteps < 2 || disposable != null)
            return;
        if (proceeded)
            return;

        proceeded = true;

        // hasAllPermissions already returns true below API 23, so the else branch, which calls
        // requestPermissions, only runs on API 23 and above.
        if (hasAllPermissions(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            goToLobby();
        } else {
            List<String> permissions = PermissionHelper.getDeniedPermissions(this);
            String[] array = new String[permissions.size()];
            permissions.toArray(array);
            // Request code 1024 is the one onRequestPermissionsResult handles.
            requestPermissions(array, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1024: {
                // Stops at the first denied permission and calls the rationale check, whose result
                // isn't used. The lobby opens next whether permissions were granted or denied.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // 检测拒绝是否出现checkbox，询问权限的解释
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        break;
                    }
                }

                goToLobby();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Both buttons hide the sheet and forward to the lobby; confirm also opens the system
        // settings after that.
        if (view == cancelButton) {
            showBottomSheet(false);

            goToLobby();

        } else if (view == confirmButton) {
            showBottomSheet(false);

            goToLobby();

            // goto settings and check it
            PermissionHelper.openSettings(this);

        }
    }


    /**
     * Runs on the io scheduler. It does each loading stage in a fixed order and emits the stage
     * number (1 to 7) after each one, then 100 and completion. It keeps the activity as its
     * Context for DataInitializer.
     */
    private class DataPreloader implements ObservableOnSubscribe<Integer> {
        Context context;

        DataPreloader(Activity activity) {
            context = activity;
        }

        @Override
        public void subscribe(ObservableEmitter<Integer> emitter) {

            long t0 = System.currentTimeMillis();

            DataInitializer.init(context);
            emitter.onNext(1);

            ResourceLoader.load();
            emitter.onNext(2);

            BatchLoader manager = new BatchLoader();
            // BatchLoader is stepped on this same background thread until it reports it is
            // finished.
            while (!manager.isFinished())
                manager.step();
            emitter.onNext(3);

            App.getInstance().initDictionary();
            App.getInstance().getStories();
            emitter.onNext(4);

            App.getInstance().initRecords();
            emitter.onNext(5);

            App.getInstance().initResources();
            emitter.onNext(6);

            App.getInstance().buildIndex(GroupType.Pinyin);
            App.getInstance().buildIndex(GroupType.Stroke);
            App.getInstance().buildIndex(GroupType.Category);
            emitter.onNext(7);

            long t1 = System.currentTimeMillis();
            long t = t1 - t0;
            // t is negative only if the wall clock read earlier at the end than at the start; the
            // thread then sleeps for that difference. For example, t0 = 1000 and t1 = 800 give t =
            // -200, so it sleeps 200 ms. Normal runs skip the sleep.
            if (t < 0) {
                try {
                    Thread.sleep(0 - t);
                } catch (Exception ignored) {
                }
            }

            emitter.onNext(100);
            emitter.onComplete();
        }

    }

}
