/*
 * Builds a settings screen as one RecyclerView list. buildItems produces the ordered Item rows,
 * SetupAdapter maps each row's type to a layout and holder class, and each holder's click handling
 * decides what its row does. Name rows send taps to openItem, which dispatches on the row key to
 * other screens or to a share chooser. The upgrade row runs an update check off the main thread
 * and reports the result on the main thread as a dialog, toast or snackbar. onCreate must assign
 * items before attaching the adapter, because the adapter reads that field for every count and
 * bind.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.app.utils.AppUtils;
import base.app.utils.NetworkUtils;
import base.app.utils.ToastUtils;

import com.cydjs.cycda.R;
import com.prirerix.dict.share.ShareUtils;
import com.prirerix.dict.upgrade.UpgradeInfo;
import com.prirerix.dict.upgrade.UpgradeManager;
import com.prirerix.pudding.decoration.MarginDividerDecoration;
import com.prirerix.pudding.setting.Setting;
import com.prirerix.pudding.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置
 */
public class SetupActivity extends AppCompatActivity {

    /**
     * Launches this screen from the given activity with no extras, since onCreate reads nothing
     * from the intent.
     */
    public static final void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetupActivity.class));
    }

    // /////////////////////////////////////////////////////////////////////////
    // Items
    // /////////////////////////////////////////////////////////////////////////
    private class Item {
        /**
         * Identifier that openItem dispatches on, compared ignoring case; an empty key marks a row
         * with no tap action through openItem.
         */
        String key;
        /**
         * One of the SetupAdapter TYPE_ constants; getItemViewType returns it unchanged, so it
         * picks both the layout and the holder class for the row.
         */
        int type;
        String title;
        /**
         * Divider inset in pixels, handed to MarginDividerDecoration through ItemHolder.getMargin;
         * stays 0 unless buildItems sets it.
         */
        int margin;

        Item(String key, String title, int type) {
            this.key = key;
            this.title = title;
            this.type = type;
            this.margin = 0;
        }
    }

    /**
     * List order is display order. Only the upgrade, comment and contact rows get a 12dp divider
     * margin; all other rows keep 0. The advert, app, voyage, develop and opensource rows form a
     * group of their own below the recommend row. Icon, separator and version rows carry an empty
     * key, so openItem ignores them.
     */
    List<Item> buildItems() {
        ArrayList<Item> list = new ArrayList<>();

        Item item;
        String title;
        // Converted from 12dp to pixels once for the current display density, then shared by every
        // row that gets an inset.
        int margin = (int) DisplayUtils.dpToPx(12.0F);

        item = new Item("", "", SetupAdapter.TYPE_ICON);
        list.add(item);

        title = getString(R.string.setup_upgrade);
        item = new Item("upgrade", title, SetupAdapter.TYPE_UPGRADE);
        list.add(item);
        // Assigned after add; the list holds this same object, so the margin still takes effect.
        item.margin = margin;

        item = new Item("", "", SetupAdapter.TYPE_SEPARATOR);
        list.add(item);

        title = getString(R.string.setup_comment);
        item = new Item("comment", title, SetupAdapter.TYPE_NAME);
        list.add(item);
        item.margin = margin;

        title = getString(R.string.setup_contact);
        item = new Item("contact", title, SetupAdapter.TYPE_NAME);
        list.add(item);
        item.margin = margin;

        title = getString(R.string.setup_recommend);
        item = new Item("recommend", title, SetupAdapter.TYPE_NAME);
        list.add(item);

        item = new Item("", "", SetupAdapter.TYPE_SEPARATOR);
        list.add(item);

        title = getString(R.string.title_advert);
        item = new Item("advert", title, SetupAdapter.TYPE_NAME);
        list.add(item);

        title = getString(R.string.setup_app);
        item = new Item("app", title, SetupAdapter.TYPE_NAME);
        list.add(item);

        title = getString(R.string.title_voyage);
        item = new Item("voyage", title, SetupAdapter.TYPE_NAME);
        list.add(item);

        title = getString(R.string.setup_develop);
        item = new Item("develop", title, SetupAdapter.TYPE_NAME);
        list.add(item);

        title = getString(R.string.setup_opensource);
        item = new Item("opensource", title, SetupAdapter.TYPE_NAME);
        list.add(item);

        item = new Item("", "", SetupAdapter.TYPE_SEPARATOR);
        list.add(item);

        // The debug row appears only while the stored debug flag is set. Toggling that flag from
        // the version row restarts the app, so the list is rebuilt with the new value.
        if (Setting.instance().isDebug()) {
            item = new Item("", "", SetupAdapter.TYPE_SEPARATOR);
            list.add(item);

            title = getString(R.string.setup_debug);
            item = new Item("debug", title, SetupAdapter.TYPE_NAME);
            list.add(item);
        }

        // The version row's empty key leaves openItem with nothing to do; VersionHolder handles
        // its taps and long presses itself.
        title = getString(R.string.setup_version_fmt, AppUtils.getVersionName(this));
        item = new Item("", title, SetupAdapter.TYPE_VERSION);
        list.add(item);

        return list;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Configurations
    // /////////////////////////////////////////////////////////////////////////

    void openItem(Item item) {
        // Reached from NameHolder.onClick; the upgrade row never gets here because UpgradeHolder
        // handles its own clicks.
        String key = item.key;
        // Icon, separator and version rows stop here; TextUtils.isEmpty also treats a null key as
        // empty.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A key that matches no branch below falls through and does nothing.
        if (key.equalsIgnoreCase("advert")) {
            AdvertActivity.start(this);
        } else if (key.equalsIgnoreCase("comment")) {
            AppUtils.openComment(this);
        } else if (key.equalsIgnoreCase("contact")) {
            // The row title becomes the toolbar title of the host screen, which creates the
            // fragment by class name through reflection, so the fragment needs a public
            // no-argument constructor.
            SimpleFragmentActivity.start(this, item.title, ContactFragment.class.getName());
        } else if (key.equalsIgnoreCase("recommend")) {
            Intent intent = ShareUtils.createRecommendIntent(this);
            // Wrapping in a chooser makes the user pick the share target each time, with a title
            // from a string resource.
            intent = Intent.createChooser(intent, getString(R.string.bulletin_recommend_chooser));
            try {
                startActivity(intent);
            } catch (Exception ex) {
                // no app can handle the share intent
            }
        } else if (key.equalsIgnoreCase("develop")) {
            SimpleFragmentActivity.start(this, item.title, DevelopFragment.class.getName());
        } else if (key.equalsIgnoreCase("voyage")) {
            VoyageActivity.start(this);
        } else if (key.equalsIgnoreCase("app")) {
            SimpleFragmentActivity.start(this, item.title, AppRecommendFragment.class.getName());
        } else if (key.equalsIgnoreCase("opensource")) {
            SimpleFragmentActivity.start(this, item.title, OpenSourceFragment.class.getName());
        } else if (key.equalsIgnoreCase("debug")) {
            DebugActivity.start(this);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // UI
    // /////////////////////////////////////////////////////////////////////////

    Toolbar toolbar;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // Must run before the adapter is attached below, because getItemCount, getItemViewType and
        // every bind read items.
        items = buildItems();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recycler_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        MarginDividerDecoration itemDecoration = new MarginDividerDecoration(this);
        itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider));
        // Dividers are drawn only between rows, not before the first or after the last.
        itemDecoration.setShowFirst(false);
        itemDecoration.setShowLast(false);
        // ItemHolder implements the decoration's MarginProvider interface, supplying each row's
        // margin value through getMargin.
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new SetupAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row model shared by buildItems, the adapter and the holders; assigned once in onCreate and
     * not replaced afterwards.
     */
    List<Item> items;

    // /////////////////////////////////////////////////////////////////////////
    // Item holders
    // /////////////////////////////////////////////////////////////////////////

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, MarginDividerDecoration.MarginProvider {
        /**
         * Null until the first bind, which is why getMargin falls back to 0.
         */
        Item item;

        public ItemHolder(View view) {
            super(view);
        }

        /**
         * The base bind only records the row; subclasses call it first and then fill their views.
         * Separator rows use this class directly, so they show only their layout.
         */
        void bind(int position, Item item) {
            this.item = item;
        }

        @Override
        public int getMargin() {
            return (item != null) ? item.margin : 0;
        }

        /**
         * Empty default for rows that take no taps; holders that need clicks override this and
         * register themselves as the listener.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private class IconHolder extends ItemHolder {
        TextView nameView;

        public IconHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            // The long-press listener is registered, but onLongClick returns false, so the press
            // is not consumed.
            nameView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {

            return false;
        }
    }

    private class UpgradeHolder extends ItemHolder {
        TextView nameView;
        View progressView;

        public UpgradeHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);

            progressView = view.findViewById(R.id.pb_progress);
            // The progress view doubles as a busy flag: onClick starts a check only while it is
            // not visible, and each outcome of checkUpdate hides it again.
            progressView.setVisibility(View.INVISIBLE);

            view.setOnClickListener(this);
        }

        void bind(int position, Item item) {
            super.bind(position, item);

            nameView.setText(item.title);
        }

        /**
         * Called on the main thread from the subscriber callbacks. Returns early if the activity
         * is finishing, so no dialog is shown on a closing screen, and decides between a toast and
         * the dialog from UpgradeManager's own state rather than from the argument.
         */
        void showUpdateDialog(UpgradeInfo update) {
            if (isFinishing()) {
                return;
            }

            final UpgradeManager checker = UpgradeManager.getInstance();
            if (!checker.hasUpgrade()) {
                ToastUtils.show(itemView.getContext(), "已经是最新版本！");
                return;
            }

            StringBuilder message = new StringBuilder();
            // The message names the offered version and then its change notes, both taken from the
            // passed-in UpgradeInfo.
            message.append("成语词典版本「").append(update.version).append("」更新内容：\n\n");
            message.append(update.content);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts the upgrade, handing recyclerView to
                    // UpgradeManager; every button then dismisses the dialog.
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            checker.upgrade(recyclerView);
                            break;
                    }
                    dialog.dismiss();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setTitle("发现新版本！");
            builder.setMessage(message);
            builder.setNegativeButton(android.R.string.cancel, listener);
            builder.setPositiveButton("立即更新", listener);

            Dialog dialog = builder.create();
            // A touch outside the dialog does not cancel it, so the user has to answer through a
            // button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * Error path of the check. With a network connection, it shows whatever upgrade info
         * UpgradeManager already holds through showUpdateDialog, which may end in the up-to-date
         * toast; without one, it shows a snackbar whose action opens the system network settings.
         */
        void onUpdateFailed(Throwable e) {
            progressView.setVisibility(View.INVISIBLE);

            if (NetworkUtils.isConnected(itemView.getContext())) {
                UpgradeInfo update = UpgradeManager.getInstance().getUpgradeInfo();
                showUpdateDialog(update);
            } else {
                Snackbar snackbar = Snackbar.make(recyclerView, "没有网络连接，请先设置网络！", Snackbar.LENGTH_LONG);
                snackbar.setAction("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.openSettings(v.getContext());
                    }
                });
                snackbar.show();
            }
        }

        /**
         * check(true) can return null, meaning no check runs. Otherwise the request runs on the IO
         * scheduler, and both callbacks come back on the main thread, where views may be touched
         * and dialogs shown.
         */
        void checkUpdate() {
            Observable<UpgradeInfo> observable = UpgradeManager.getInstance().check(true);
            if (observable == null) {
                // No check runs, so the row is made tappable again.
                progressView.setVisibility(View.INVISIBLE);
                return;
            }

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<UpgradeInfo>() {
                                @Override
                                public void accept(UpgradeInfo update) {
                                    showUpdateDialog(update);

                                    // Hidden after the dialog is shown, so the row accepts a new
                                    // tap once this result has been handled.
                                    progressView.setVisibility(View.INVISIBLE);
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    onUpdateFailed(throwable);
                                }
                            }
                    );
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // Taps while the progress view is visible are ignored, so repeated taps start at
                // most one check at a time.
                if (progressView.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);

                    checkUpdate();
                }
            }
        }
    }

    private class NameHolder extends ItemHolder {
        TextView nameView;

        public NameHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            // The whole row is the click target, and onClick checks for itemView before calling
            // openItem.
            view.setOnClickListener(this);
        }

        @Override
        void bind(int position, Item item) {
            super.bind(position, item);

            nameView.setText(item.title);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                openItem(item);
            }
        }
    }

    private class VersionHolder extends ItemHolder {
        TextView versionView;

        public VersionHolder(View view) {
            super(view);
            versionView = (TextView) view.findViewById(R.id.tv_name);
            // Listeners sit on the text view rather than the row, so only touches on the version
            // text count.
            versionView.setOnClickListener(this);
            versionView.setOnLongClickListener(this);
        }

        @Override
        void bind(int position, Item item) {
            super.bind(position, item);

            versionView.setText(item.title);
        }

        /**
         * Title and message follow the current debug flag, so they describe the toggle that
         * confirming will perform.
         */
        void showDebugDialog() {
            String title;
            String message;
            if (Setting.instance().isDebug()) {
                title = "关闭调试模式";
                message = "点击「确定」重新启动成语词典，\n关闭调试模式。";
            } else {
                title = "启用调试模式";
                message = "点击「确定」重新启动成语词典，\n启用调试模式。";
            }

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming inverts the flag and saves it before restarting through
                    // SplashActivity, so the new value is stored when the app starts again and
                    // buildItems decides on the debug row.
                    if (which == Dialog.BUTTON_POSITIVE) {
                        Setting setting = Setting.instance();
                        setting.setDebug(!setting.isDebug());
                        setting.save();

                        AppUtils.restart(SetupActivity.this, SplashActivity.class);
                    }
                    dialog.dismiss();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(android.R.string.cancel, listener);
            builder.setPositiveButton(android.R.string.ok, listener);

            builder.show();
        }

        @Override
        public void onClick(View v) {
            if (v == versionView) {
                AppUtils.showVersion(v.getContext());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean rv = false;
            if (v == versionView) {
                rv = true;
                showDebugDialog();
            }
            return rv;
        }

    }

    // /////////////////////////////////////////////////////////////////////////
    // Adapter
    // /////////////////////////////////////////////////////////////////////////

    private class SetupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These values must match the types set in buildItems, since getItemViewType passes
         * Item.type through; for any other value onCreateViewHolder returns null.
         */
        private static final int TYPE_ICON = 3;
        private static final int TYPE_SEPARATOR = 4;
        private static final int TYPE_UPGRADE = 5;

        private static final int TYPE_NAME = 1;
        private static final int TYPE_VERSION = 2;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemHolder holder = null;
            LayoutInflater inflater = getLayoutInflater();

            View v;
            switch (viewType) {
                case TYPE_ICON:
                    v = inflater.inflate(R.layout.layout_setup_icon_list_item, parent, false);
                    holder = new IconHolder(v);
                    break;

                case TYPE_NAME:
                    v = inflater.inflate(R.layout.layout_setup_name_list_item, parent, false);
                    holder = new NameHolder(v);
                    break;

                case TYPE_VERSION:
                    v = inflater.inflate(R.layout.layout_setup_version_list_item, parent, false);
                    holder = new VersionHolder(v);
                    break;

                case TYPE_SEPARATOR:
                    v = inflater.inflate(R.layout.layout_setup_separator_list_item, parent, false);
                    holder = new ItemHolder(v);
                    break;

                case TYPE_UPGRADE:
                    v = inflater.inflate(R.layout.layout_setup_upgrade_list_item, parent, false);
                    holder = new UpgradeHolder(v);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Item item = items.get(position);

            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_ICON:
                    IconHolder iconHolder = (IconHolder) holder;
                    iconHolder.bind(position, item);
                    break;

                case TYPE_NAME:
                    NameHolder nameHolder = (NameHolder) holder;
                    nameHolder.bind(position, item);
                    break;

                case TYPE_VERSION:
                    VersionHolder verHolder = (VersionHolder) holder;
                    verHolder.bind(position, item);
                    break;

                case TYPE_UPGRADE:
                    UpgradeHolder upgHolder = (UpgradeHolder) holder;
                    upgHolder.bind(position, item);
                    break;

                case TYPE_SEPARATOR:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Item item = items.get(position);
            return item.type;
        }

    }

    /**
     * Set once in onCreate and declared with the base adapter type.
     */
    RecyclerView.Adapter adapter;
}
