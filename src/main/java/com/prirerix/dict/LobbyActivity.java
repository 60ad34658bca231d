/*
 * Shows the home screen as a stack of cards built from a JSON dataset, and each card opens a
 * feature screen chosen by its entry's id. CardAdapter turns every HomeEntry into a LobbyItem and
 * picks one of four holder classes by id and highlight flag. The holders read shared activity
 * state (adapter, stackView, topic) and call back into openItem, openBlankIdiom, hasBadge and
 * badgeCountOf. Intents handled in onCreate or onNewIntent can forward straight to settings or to
 * BlankIdiomActivity. onStart checks for an upgrade, onResume refreshes counts and the advert
 * icon, and back collapses the bottom sheet before leaving.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.app.util.JsonLoader;
import graphics.color.ColorValue;
import app.idiom.page.BlankController;
import app.idiom.data.IdiomProgress;
import core.dict.idiom.data.IdiomGroups.GroupType;
import idiom.game.core.util.GamePrefs;
import com.prirerix.pudding.utils.TimeUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import me.leolin.shortcutbadger.ShortcutBadger;

import com.lorsalor.game.chineseidiom.App;
import com.lorsalor.game.chineseidiom.BaseActivity;
import com.lorsalor.game.chineseidiom.BlankIdiomActivity;
import com.lorsalor.game.chineseidiom.GuessActivity;
import com.lorsalor.game.chineseidiom.HistoryActivity;
import com.lorsalor.game.chineseidiom.RecentActivity;
import com.lorsalor.game.chineseidiom.SettingActivity;
import com.lorsalor.game.chineseidiom.SlideActivity;
import com.cydjs.cycda.R;
import com.prirerix.dict.advert.AdvertSettings;
import com.prirerix.dict.compose.dataset.SnippetManager;
import com.prirerix.dict.home.model.HomeDataset;
import com.prirerix.dict.home.model.HomeEntry;
import com.prirerix.dict.sheet.BottomSheetController;
import com.prirerix.dict.upgrade.UpgradeInfo;
import com.prirerix.dict.upgrade.UpgradeManager;
import com.prirerix.pudding.util.AnimatorUtils;
import com.prirerix.pudding.util.DisplayUtils;
import com.loopeer.cardstack.CardStackView;
import com.qwerjk.better_text.MagicTextView;

import java.util.ArrayList;
import java.util.List;

public class LobbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Thin wrapper over a HomeEntry; each getter reads straight through to the entry, so nothing
     * is cached here.
     */
    private class LobbyItem {
        HomeEntry data;

        LobbyItem(HomeEntry data) {
            this.data = data;
        }

        String getId() {
            return data.getId();
        }

        CharSequence getTitle() {
            return data.getTitle();
        }

        int getColor() {
            return data.getColor();
        }

        boolean isHighlighted() { return data.isHighlighted(); }
    }

    /**
     * Base holder for every card type. The card's click listener is this holder, so subclasses
     * change click behaviour by overriding onClick rather than registering a new listener.
     */
    private class CardHolder extends CardStackView.ViewHolder implements View.OnClickListener {

        LobbyItem item;
        CardView card;
        ViewGroup container;
        MagicTextView titleView;
        MagicTextView countView;
        FrameLayout extendLayout;

        public CardHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.card_view);

            container = (ViewGroup) view.findViewById(R.id.container);
            titleView = (MagicTextView) view.findViewById(R.id.tv_name);
            titleView.addOuterShadow(1.2f, 1f, 1f, Color.BLACK);
            countView = (MagicTextView) view.findViewById(R.id.tv_num);
            countView.addOuterShadow(1.2f, 1f, 1f, Color.BLACK);

            extendLayout = (FrameLayout) view.findViewById(R.id.extend_layout);

            card.setOnClickListener(this);

        }

        @Override
        public void onItemExpand(boolean isActive) {

        }

        void bind(int position, LobbyItem data) {
            item = data;
            titleView.setText(data.getTitle());
            titleView.setTextColor(data.getColor());

            // Elevation grows with position, so later cards sit above earlier ones. With 2dp steps
            // and 10 items, position 0 gets 2dp and position 9 gets 20dp, and every card gets a
            // max elevation of 10 * 2 * 2dp = 40dp.
            float deltaElevation = DisplayUtils.dpToPx(2f);
            card.setCardElevation((position + 1) * deltaElevation);
            card.setMaxCardElevation((adapter.getItemCount() * 2) * deltaElevation);

            refreshCount();
        }

        /**
         * Called from bind and from onResume. Cards without a badge use INVISIBLE rather than
         * GONE, so the count keeps its space in the layout. Only ids that hasBadge accepts get a
         * number, colored like the title.
         */
        void refreshCount() {
            LobbyItem data = item;
            boolean visible = hasBadge(data);
            countView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                int count = badgeCountOf(item);
                countView.setText(String.valueOf(count));
                countView.setTextColor(data.getColor());
            }
        }

        @Override
        public void onClick(View v) {
            if (v == card) {
                openItem(item);
            }
        }
    }

    /**
     * Holder for highlighted entries (view type 19): the same card, with its height forced to
     * lobby_separate_height.
     */
    private class SeparatorHolder extends CardHolder {

        public SeparatorHolder(View view) {
            super(view);

            view.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lobby_separate_height);
        }

    }

    /**
     * Holder for the entry with id "blank". It adds a play badge with its own count to the card
     * and splits clicks between the icon and the card body.
     */
    private class BlankPlayHolder extends SeparatorHolder {

        ImageView playIcon;
        TextView countText;

        public BlankPlayHolder(View view) {
            super(view);

            extendLayout.setClickable(true);
            // Inflated against extendLayout so it gets FrameLayout.LayoutParams, which the cast
            // below depends on, but it is added to container; gravity is set to TOP|RIGHT.
            View badge = getLayoutInflater().inflate(R.layout.layout_blank_play_badge, extendLayout, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
            lp.gravity = Gravity.TOP;
            lp.gravity |= Gravity.RIGHT;
            container.addView(badge);
            playIcon = (ImageView) badge.findViewById(R.id.iv_blank_topic);
            countText = (TextView) badge.findViewById(R.id.tv_blank_num);
            playIcon.setOnClickListener(this);

        }

        @Override
        void bind(int position, LobbyItem data) {
            super.bind(position, data);

            refreshBadge();

            // The tint is applied only while the mode is not yet SRC_IN, so it is set on the first
            // bind and later binds keep that first color.
            if (playIcon.getImageTintMode() != PorterDuff.Mode.SRC_IN) {
                ColorStateList csl = ColorStateList.valueOf(data.getColor());
                playIcon.setImageTintList(csl);
                playIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
            }

        }

        /**
         * Hides the number first, then shows it only when no blank round was recorded today. A
         * stored time that is zero or from an earlier day passes, and a time that is now or later
         * returns early. The count is pendingCount, forced to 1 for a user who has nothing pending
         * and has never played. Counts above 9 show as "9+": 12 gives "9+", 3 gives "3", and 0
         * stays hidden.
         */
        void refreshBadge() {
            countText.setVisibility(View.INVISIBLE);
            // The time is written by openItem, openBlankIdiom and handleIntent whenever a blank
            // round starts.
            long lastDisableCountBadge = GamePrefs.getBlankTime(stackView.getContext());
            if (System.currentTimeMillis() <= lastDisableCountBadge) return;
            if (lastDisableCountBadge <= 0 || !TimeUtils.isToday(lastDisableCountBadge)) {
                IdiomProgress progress = App.getInstance().progress();

                int count = progress.pendingCount();
                if (count == 0 && progress.getPlayedCount() == 0) count = 1;
                if (count != 0) {
                    String badge = count > 9 ? "9+" : String.valueOf(count);
                    countText.setText(badge);
                    countText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The play icon goes through openItem, which starts BlankIdiomActivity without an index.
         * The card body goes through openBlankIdiom, which picks an index by topic. Both paths
         * hide the badge at once instead of waiting for the next bind.
         */
        @Override
        public void onClick(View v) {
            if (v == playIcon) {
                countText.setVisibility(View.INVISIBLE);
                openItem(item);
            } else if (v == card) {
                countText.setVisibility(View.INVISIBLE);
                openBlankIdiom(item);
            }
        }

    }

    /**
     * Holder for the entry with id "advert". It uses the separator height, a non-clickable extend
     * area, and a corner icon whose drawable and tint follow AdvertSettings.
     */
    private class AdvertHolder extends CardHolder {

        ImageView weiboIcon;
        /**
         * Drawable currently shown, or 0 until the first refreshIcon; it lets repeat calls from
         * bind and onResume skip work when the enabled state has not changed.
         */
        int lastIconRes = 0;

        public AdvertHolder(View view) {
            super(view);

            view.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lobby_separate_height);
            extendLayout.setClickable(false);
            View badge = getLayoutInflater().inflate(R.layout.layout_advert_badge, extendLayout, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
            lp.gravity = Gravity.TOP;
            lp.gravity |= Gravity.RIGHT;
            container.addView(badge);
            weiboIcon = (ImageView) badge.findViewById(R.id.iv_weibo);
        }

        @Override
        void bind(int position, LobbyItem data) {
            super.bind(position, data);

            refreshIcon();
        }

        void refreshIcon() {
            LobbyItem data = item;
            // Enabled uses a color derived from the card color, and disabled uses a fixed gray.
            // Once a branch has applied its drawable, later calls in the same state return early,
            // so the tint is only recomputed when the setting flips.
            if (AdvertSettings.isEnabled(getContext())) {
                if (lastIconRes == R.drawable.ic_ad_enable_2) return;
                lastIconRes = R.drawable.ic_ad_enable_2;
                int color = data.getColor();
                color = new ColorValue(color).derive().toArgb();
                weiboIcon.setImageResource(R.drawable.ic_ad_enable_2);
                ColorStateList csl = ColorStateList.valueOf(color);
                weiboIcon.setImageTintList(csl);
                weiboIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
            } else {
                if (lastIconRes == R.drawable.ic_ad_disable) return;
                lastIconRes = R.drawable.ic_ad_disable;
                weiboIcon.setImageResource(R.drawable.ic_ad_disable);
                ColorStateList csl = ColorStateList.valueOf(0xff666666);
                weiboIcon.setImageTintList(csl);
                weiboIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
            }

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    /**
     * Builds its list once, in entry order, from homeData, so homeData must be loaded before the
     * adapter is created.
     */
    private class CardAdapter extends CardStackView.Adapter<CardStackView.ViewHolder> {

        ArrayList<LobbyItem> items = new ArrayList<>(17);

        public CardAdapter() {
            for(HomeEntry data : homeData.getEntries()) {
                LobbyItem item = new LobbyItem(data);
                items.add(item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Ids are checked before the highlight flag, so a highlighted "blank" or "advert"
            // entry still gets its own holder (20 or 21) rather than 19. Everything else falls to
            // 18, the plain card.
            LobbyItem item = items.get(position);
            if (item.getId().equals("blank")) {
                return 20;
            } else if (item.getId().equals("advert")) {
                return 21;
            } else if (item.isHighlighted()) {
                return 19;
            } else {
                return 18;
            }
        }

        /**
         * Returns null for any type not listed here. Every type that getItemViewType can return is covered.
         */
        @Override
        protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {

            View view = getLayoutInflater().inflate(R.layout.layout_lobby_card_item, parent, false);
            CardStackView.ViewHolder holder = null;
            switch (viewType) {
                case 18:
                    holder = new CardHolder(view);
                    break;
                case 19:
                    holder = new SeparatorHolder(view);
                    break;
                case 20:
                    holder = new BlankPlayHolder(view);
                    break;
                case 21:
                    holder = new AdvertHolder(view);
                    break;
            }

            return holder;
        }

        @Override
        protected void onBindViewHolder(CardStackView.ViewHolder viewHolder, int position) {
            // The cast holds because each holder created in onCreateView is a CardHolder or a
            // subclass of it.
            LobbyItem item = items.get(position);
            ((CardHolder) viewHolder).bind(position, item);
        }
    }

    /**
     * Plain entry: daily topic 0 and no forwarding target.
     */
    public static void start(Activity activity) {
        startDaily(activity, 0, null);
    }

    /**
     * Starts the lobby with a fade transition. dailyTopic travels in the "daily" extra, and the
     * screen to go on to (handleIntent) in the "activity" extra.
     */
    public static void startDaily(Activity activity, int dailyTopic, String target) {
        Intent intent = new Intent(activity, LobbyActivity.class);
        intent.putExtra("daily", dailyTopic);
        if (target != null)
            intent.putExtra("activity", target);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Wraps the bottom sheet's behavior and views; tapping the title bar toggles between expanded
     * and collapsed.
     */
    private class BottomSheetHolder implements View.OnClickListener {
        BottomSheetBehavior behavior;

        View titleBar;
        TextView titleText;
        FrameLayout fragmentContainer;

        public BottomSheetHolder(View view) {
            behavior = BottomSheetBehavior.from(view);

            titleBar = view.findViewById(R.id.title_bar);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
            titleBar.setOnClickListener(this);
        }

        /**
         * Returns true only when it changed the state, which lets onBackPressed consume the back
         * press. A sheet that is already collapsed returns false.
         */
        boolean collapse() {
            if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }

            return false;
        }

        @Override
        public void onClick(View v) {
            if (v == titleBar) {
                // Only the two settled states toggle; a tap in any other state, such as dragging
                // or settling, is ignored.
                int state = behavior.getState();
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }

    HomeDataset homeData;
    CardStackView stackView;
    CardAdapter adapter;
    ImageView upgradeButton;
    View searchButton;
    View historyButton;
    View moreButton;
    BottomSheetHolder bottomSheet;
    BottomSheetController sheetController;
    UpgradeManager upgradeManager;

    /**
     * Topic handed to BlankController.pickIdiomIndex. It starts at 0, takes the "daily" extra of
     * each intent that has one, and becomes -1 after the first pick from this screen.
     */
    int topic = 0;

    /**
     * Set when back sends the app to the background or finishes it, and cleared again in onStop.
     */
    boolean exitRequested = false;

    /**
     * Must agree with hasBadge: only compose, favorite and recent have a count source here, and
     * any other id yields 0. The ifs are not chained, but the ids are distinct, so at most one
     * matches.
     */
    int badgeCountOf(LobbyItem item) {
        String id = item.getId();
        int count = 0;
        if (id.equals("compose")) {
            count = SnippetManager.instance().getCount();
        }

        if (id.equals("favorite")) {
            count = App.getInstance().getFavorites().size();
        }

        if (id.equals("recent")) {
            count = App.getInstance().getHistory().getCount();
        }

        return count;
    }

    boolean hasBadge(LobbyItem item) {
        String id = item.getId();
        if (id.equals("compose")) return true;
        if (id.equals("favorite")) return true;
        if (id.equals("recent")) return true;

        return false;
    }

    void handleIntent(Intent intent) {
        // Keeps the current topic when the extra is absent, so a later intent without "daily" does
        // not reset it.
        topic = intent.getIntExtra("daily", topic);
        String target = intent.getStringExtra("activity");
        // Targets are matched case-insensitively. Only "setting" and "blank_idiom" act, and any
        // other value is only logged.
        if (TextUtils.isEmpty(target)) return;

        Log.w("", "toActivity = " + target);
        if (target.equalsIgnoreCase("setting")) {
            SettingActivity.startWithAnimation(this, R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
        } else if (target.equalsIgnoreCase("blank_idiom")) {
            int id = BlankController.pickIdiomIndex(this, topic);
            Log.w("", "topic = " + topic + ", id = " + id);
            BlankIdiomActivity.start(this, id);
            // After the first pick, topic becomes -1, so later picks no longer pass the intent's
            // daily topic. Recording the time hides the blank badge for the rest of the day.
            topic = -1;
            GamePrefs.setBlankTime(this, System.currentTimeMillis());
        }
    }

    /**
     * The four grouping ids map to a GroupType and open CategoryIdiomActivity. The other ids each
     * open their own screen, and an unknown id does nothing.
     */
    void openItem(LobbyItem item) {
        String id = item.getId();
        GroupType category = null;
        if (id.equals("pinyin")) category = GroupType.Pinyin;
        else if (id.equals("stroke")) category = GroupType.Stroke;
        else if (id.equals("count")) category = GroupType.Count;
        else if (id.equals("category")) category = GroupType.Category;

        if (category != null) {
            CategoryIdiomActivity.start(this, category);
        } else if (id.equals("random")) {
            RandomIdiomActivity.start(this);
        } else if (id.equals("story")) {
            StoryIdiomActivity.start(this);
        } else if (id.equals("slide")) {
            SlideActivity.start(this);
        } else if (id.equals("guess")) {
            GuessActivity.start(this);
        } else if (id.equals("blank")) {
            BlankIdiomActivity.start(this);
            // Recording the start time makes refreshBadge hide the blank badge until the day
            // changes.
            GamePrefs.setBlankTime(this, System.currentTimeMillis());
        } else if (id.equals("compose")) {
            SnippetActivity.start(this);
        } else if (id.equals("favorite")) {
            FavoriteIdiomActivity.start(this);
        } else if (id.equals("recent")) {
            RecentActivity.start(this);
        } else if (id.equals("advert")) {
            AdvertActivity.start(this);
        }
    }

    /**
     * Same steps as the blank_idiom branch of handleIntent: pick an index for the current topic,
     * start the round, then set topic to -1 and record the time.
     */
    void openBlankIdiom(LobbyItem item) {
        int id = BlankController.pickIdiomIndex(this, topic);
        BlankIdiomActivity.start(this, id);
        topic = -1;
        GamePrefs.setBlankTime(this, System.currentTimeMillis());
    }

    /**
     * Runs on every onStart, and the manager is fetched lazily on the first run. When check(false)
     * returns null, the button is refreshed from getUpgradeInfo without a Snackbar. Otherwise the
     * check runs on the io scheduler and its result arrives on the main thread, where a Snackbar
     * is shown only if hasUpgrade is true. Errors are dropped.
     */
    void checkUpgrade() {
        if (upgradeManager == null) {
            upgradeManager = UpgradeManager.getInstance();
        }

        Observable<UpgradeInfo> observable = upgradeManager.check(false);
        if (observable == null) {
            showUpgradeNotice(upgradeManager.getUpgradeInfo(), false);
        } else {
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UpgradeInfo>() {
                @Override
                public void accept(UpgradeInfo upgrade) {
                    if (upgradeManager.hasUpgrade()) {
                        showUpgradeNotice(upgrade, true);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                }
            });
        }
    }

    void showUpgradeNotice(UpgradeInfo upgrade, boolean notify) {
        // Results delivered after the activity starts finishing are ignored.
        if (isFinishing()) return;

        if (upgradeManager != null) {
            // Whenever hasUpgrade is true, the button is shown, tinted with the manager's color
            // and shaken if shouldShake allows; otherwise it is GONE. This step runs regardless of
            // the notify flag.
            int visibility = upgradeManager.hasUpgrade() ? View.VISIBLE : View.GONE;

            upgradeButton.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                int color = upgradeManager.getColor();
                upgradeButton.setImageTintList(ColorStateList.valueOf(color));

                if (upgradeManager.shouldShake()) {
                    AnimatorUtils.shake(upgradeButton, 5f).start();
                }
            }
        }

        // Only the path from a completed check passes notify = true.
        if (!notify) return;

        if (upgrade != null) {
            String msg = String.format("成语词典有新的版本「%s」", upgrade.version);
            Snackbar snackbar = Snackbar.make(stackView, msg, Snackbar.LENGTH_LONG);
            snackbar.setAction("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (upgradeManager != null) {
                        upgradeManager.upgrade(stackView);
                    }
                }
            });
            View snackBarView = snackbar.getView();
            // A large translation Z lifts the Snackbar above views with high elevation, such as
            // the stacked cards.
            snackBarView.setTranslationZ(1000f);
            snackbar.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lobby);

        // Loaded before the adapter is built, since CardAdapter's constructor reads homeData.
        homeData = JsonLoader.load(App.getContext(), "home/home_ds.json", HomeDataset.class);

        stackView = (CardStackView) findViewById(R.id.stack_view);
        adapter = new CardAdapter();
        stackView.setAdapter(adapter);
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        upgradeButton = (ImageView) findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(this);
        historyButton = findViewById(R.id.btn_history);
        historyButton.setOnClickListener(this);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        bottomSheet = new BottomSheetHolder(findViewById(R.id.bottom_sheet_container));
        // The controller is handed the sheet's title and container views, so it is created after
        // the holder has found them.
        sheetController = new BottomSheetController(this, getSupportFragmentManager(), bottomSheet.titleText, bottomSheet.fragmentContainer);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Every extra is logged by key; handleIntent reads the extras afterwards, once all
            // views and the sheet exist.
            for (String key : extras.keySet()) {
                Log.w("", key + " = " + extras.get(key).toString());
            }
        }

        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // An open bottom sheet takes the back press, and only a collapsed sheet lets back
        // continue.
        if (bottomSheet.collapse()) return;

        // The launcher badge uses the same count rule as the blank badge (pending count, or 1 for
        // a user who has never played), but without the 9+ cap.
        IdiomProgress progress = App.getInstance().progress();
        int count = progress.pendingCount();
        if (count == 0 && progress.getPlayedCount() == 0) {
            count = 1;
        }
        ShortcutBadger.applyCount(this, count);

        exitRequested = true;
        // With all permissions granted, the task only moves to the back and this activity stays
        // alive; otherwise back runs its default handling.
        if (SplashActivity.hasAllPermissions(this)) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent can change the topic and forward to another screen, just like the
        // first one.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sheetController != null) {
            sheetController.refresh();
        }

        // The advert setting and the favorite, history and snippet counts can change on other
        // screens, so the icon and every card's count are refreshed here. The blank badge is not,
        // since refreshCount does not touch it.
        AdvertHolder ah = stackView.findViewHolder(AdvertHolder.class);
        if (ah != null) {
            ah.refreshIcon();
        }

        // The raw cast relies on the stack holding only CardHolder instances, which holds because
        // onCreateView builds nothing else.
        List<CardHolder> vhs = (List<CardHolder>) (List) stackView.getViewHolders();
        for(CardHolder vh : vhs) {
            vh.refreshCount();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        checkUpgrade();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (exitRequested) {
            exitRequested = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The upgrade button does nothing until checkUpgrade has created the manager.
        if (v == upgradeButton) {
            if (upgradeManager != null) {
                upgradeManager.upgrade(stackView);
            }
        } else if (v == searchButton) {
            SearchIdiomActivity.start(this);
        } else if (v == historyButton) {
            HistoryActivity.start(this, R.anim.activity_push_up_in, R.anim.activity_standby);
        } else if (v == moreButton) {
            SetupActivity.start(this);
        }
    }
}
