package lib.app.net.update;

import com.prirerix.dict.upgrade.UpgradeInfo;
import com.prirerix.dict.upgrade.UpgradeManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * What the update check has learned: the newer version on offer, null while there is none.
 */
public class UpdateChecker {

    public static String latestVersion;

    public interface UpdateCallback {
        void onUpdateChecked();
    }

    /** Asks the update server through UpgradeManager, then calls back on the main thread. */
    public static void check(final UpdateCallback callback) {
        UpgradeManager.getInstance().check(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UpgradeInfo>() {
            @Override
            public void accept(UpgradeInfo info) {
                callback.onUpdateChecked();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                latestVersion = null;
                callback.onUpdateChecked();
            }
        });
    }
}
