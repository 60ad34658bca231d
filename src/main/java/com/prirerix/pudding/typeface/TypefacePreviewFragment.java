/*
 * Shows a swipeable preview of the fonts named in the fragment's arguments, each page an EditText
 * drawn in one font, and lets the user edit the sample text and install the font on screen.
 * onActivityCreated loads the preview texts from JSON, registers this fragment with FontManager
 * and the layout listener, then builds pages through setupPages once storage permission is held.
 * onPageSelected fills the title, subtitle and action button for a page, and is called again after
 * an install click or a FontManager state change for that font. Edited text goes into the static
 * customText, and the adapter rebuilds its pages so each one shows it.
 */
package com.prirerix.pudding.typeface;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import base.app.util.JsonLoader;
import base.app.util.KeyboardUtils;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.permission.PermissionHelper;
import com.prirerix.pudding.util.DisplayUtils;
import com.prirerix.pudding.typeface.data.FontCatalog;
import com.prirerix.pudding.typeface.data.FontInfo;
import com.prirerix.pudding.typeface.data.FontItem;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.typeface.data.FontRepository;

import java.io.File;
import java.util.ArrayList;

/**
 * 字体预览
 */
public class TypefacePreviewFragment extends Fragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, FontManager.FontListener {

    /**
     * Views are bound in onViewCreated; adapter stays null until setupPages runs, which happens
     * only once storage permission is held.
     */
    ViewPager viewPager;
    TypefacePreviewAdapter adapter;
    Toolbar toolbar;
    TextView titleView;
    TextView subtitleView;
    View bottomBar;
    TextView actionView;

    /**
     * Null args leave the arguments unset, but setupPages reads the "source" string and the "list"
     * string array from them.
     */
    public static TypefacePreviewFragment newInstance(Bundle args) {
        TypefacePreviewFragment fragment = new TypefacePreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Runs on every global layout: a window shorter than the screen hides the bottom bar, for
     * example screen 1920 and window 1200 gives false and the bar becomes invisible, while equal
     * heights show it again.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int screenHeight = DisplayUtils.getScreenHeight(getActivity());
            int windowHeight = DisplayUtils.getWindowHeight(getActivity());
            setBottomBarVisible(windowHeight >= screenHeight);
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with addListener in onActivityCreated so the FontManager instance stops calling
        // back into this fragment.
        FontManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view is still attached here, so this reaches the window's observer that the layout
        // listener was added to; a detached view would hand back a fresh one.
        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_typeface_preview);
        toolbar.setOnMenuItemClickListener(this);

        titleView = view.findViewById(R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        bottomBar = view.findViewById(R.id.bottom_bar);
        actionView = view.findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);
    }

    /**
     * Static, so it is shared by every page and every instance of this fragment; while empty, each
     * page shows its own font's preview text instead.
     */
    static String customText;

    /**
     * Keeps only the names found in the catalog, so positions index into items and may differ from
     * the positions in the argument list.
     */
    private class TypefacePreviewAdapter extends PagerAdapter {

        ArrayList<FontItem> items;

        TypefacePreviewAdapter(ArrayList<String> fonts) {
            items = new ArrayList<>(fonts.size());
            FontRepository repository = FontRepository.getInstance();
            FontCatalog fontCatalog = repository.getCatalog();
            for (String fontName : fonts) {
                FontItem item = fontCatalog.findByName(fontName);
                if (item != null) {
                    items.add(item);
                }
            }
        }

        /**
         * Matches the given name against each item's path ignoring case, and returns -1 when
         * nothing matches.
         */
        int indexOf(String name) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPath().equalsIgnoreCase(name)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which is how a
         * new customText reaches pages already built.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page on screen, set by ViewPager; while it is still null, setEditable does nothing.
         */
        View primaryView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryView = (View) object;
        }

        /**
         * Entering edit mode focuses the text, selects it, shows the keyboard and remembers it in
         * savedText. Leaving hides the keyboard and then either restores savedText if the field
         * was cleared, or stores changed text as customText and rebuilds the pages. Example:
         * "Hello" edited to "Hi" makes every page show "Hi"; clearing it brings back "Hello" and
         * leaves customText as it was.
         */
        void setEditable(boolean editable) {
            if (primaryView == null) {
                return;
            }
            EditText editText = primaryView.findViewById(R.id.tv_preview);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
            editText.setEnabled(editable);
            if (editable) {
                editText.requestFocus();
                editText.selectAll();
                KeyboardUtils.show(getActivity(), editText);
                savedText = editText.getText().toString();
            } else {
                editText.clearFocus();
                editText.setSelection(0);
                KeyboardUtils.hide(getActivity(), editText);
                if (editText.getText().length() == 0) {
                    editText.setText(savedText);
                } else {
                    String newText = editText.getText().toString();
                    if (!newText.equals(savedText)) {
                        customText = newText;
                        notifyDataSetChanged();
                    }
                }
            }
        }

        String savedText;

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.layout_typeface_preview, container, false);
            container.addView(view);
            EditText editText = view.findViewById(R.id.tv_preview);
            FontItem item = items.get(position);
            // Reads fontInfo, so the JSON must already be loaded; onActivityCreated loads it
            // before calling checkPermissionAndLoad.
            String customizedPreview = fontInfo.find(item.getTag()).text;

            String text = TextUtils.isEmpty(customText) ? customizedPreview : customText;

            FontRepository repository = FontRepository.getInstance();
            editText.setTypeface(repository.getTypeface(item));
            editText.setText(text);
            // Recreated pages follow the current edit mode, so a page rebuilt while editing stays
            // editable.
            editText.setFocusable(editMode);
            editText.setFocusableInTouchMode(editMode);
            editText.setEnabled(editMode);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_typeface_preview, container, false);
    }

    FontInfo fontInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loaded before any page can be instantiated, since instantiateItem looks up each font's
        // preview text here.
        fontInfo = JsonLoader.load(App.getContext(), "typeface_preview.json", FontInfo.class);
        FontManager.getInstance().addListener(this);
        // Removed again in onDestroyView.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        checkPermissionAndLoad();
    }

    /**
     * 检测写入外部存储权限, 然后再配置预览文件
     */
    void checkPermissionAndLoad() {
        boolean granted = PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (granted) {
            setupPages();
        } else {
            // Only a granted callback is set, so when permission is refused setupPages never runs
            // and adapter stays null; onMenuItemClick and onFontStateChanged check for that.
            PermissionHelper helper = new PermissionHelper(getActivity(), "scan");
            helper.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            helper.setRequestMessage(R.string.font_preview_msg_1);
            helper.setDeniedMessage(R.string.font_preview_msg_2);
            helper.setCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(PermissionHelper helper, String name) {
                    setupPages();
                }
            });

            helper.request();
        }
    }


    /**
     * 配置预览文件
     */
    void setupPages() {
        // The action button is made visible only once pages are being built.
        actionView.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        String source = args.getString("source");
        ArrayList<String> list = args.getStringArrayList("list");
        adapter = new TypefacePreviewAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        int initPosition = adapter.indexOf(source);
        // Index 0 is already current after setAdapter, and -1 (source not found) leaves the first
        // page shown.
        if (initPosition > 0) {
            viewPager.setCurrentItem(initPosition);
        }
        // Fills the title and action for the page shown after setup, including page 0 where
        // setCurrentItem was skipped.
        int position = viewPager.getCurrentItem();
        // An empty list (no name found in the catalog) has no page to show.
        if (position < adapter.getCount()) {
            onPageSelected(position);
        }
    }

    /**
     * 底部工具栏是否显示
     */
    void setBottomBarVisible(boolean visible) {
        // The early returns skip setting an unchanged visibility on every layout pass; hiding uses
        // INVISIBLE, so the bar keeps its space.
        if (visible) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            if (bottomBar.getVisibility() != View.VISIBLE) {
                return;
            }
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFontStateChanged(FontManager fontManager, FontItem item) {
        int position = viewPager.getCurrentItem();
        // Identity comparison: only a change to the currently shown font refreshes the title and
        // action. Without pages (permission refused, or an empty list) there is none.
        if (adapter != null && position < adapter.getCount() && item == adapter.items.get(position)) {
            onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Title comes from the font name, subtitle from its file path.
        FontItem item = adapter.items.get(position);
        titleView.setText(item.getName());
        File file = new File(item.getPath());
        // The subtitle names the font's file.
        String[] lines = {file.getPath()};
        StringBuilder subtitle = new StringBuilder();

        for (String line : lines) {
            subtitle.append(line);
        }
        subtitleView.setText(subtitle);

        // STATE_NONE offers an enabled install action; installing shows the installing label, and
        // any other state shows the installed label, both disabled.
        int state = FontManager.getInstance().getState(item);
        if (state == FontManager.STATE_NONE) {
            actionView.setText(R.string.font_action_none);
            actionView.setEnabled(true);
        } else {
            actionView.setText(state == FontManager.STATE_INSTALLING ? R.string.font_action_installing : R.string.font_action_installed);
            actionView.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll while editing ends edit mode as the done item would, committing the text on
        // the primary page and swapping the menu items back.
        if (editMode) {
            editMode = false;
            adapter.setEditable(editMode);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(true);
            toolbar.getMenu().findItem(R.id.menu_done).setVisible(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == actionView) {
            int position = viewPager.getCurrentItem();
            // An empty list shows no font to install.
            if (position >= adapter.getCount()) {
                return;
            }
            FontItem item = adapter.items.get(position);
            // Refreshes at once so the button shows the new state; later changes arrive through
            // onFontStateChanged.
            FontManager.getInstance().install(item);
            onPageSelected(position);
        }
    }

    boolean editMode = false;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without pages (permission refused) there is no text to edit.
        if (adapter == null) {
            return true;
        }
        // Edit and done toggle each other: each sets editMode, updates the current page, shows the
        // other item and hides itself.
        switch (item.getItemId()) {
            case R.id.menu_edit:
                editMode = true;
                adapter.setEditable(editMode);
                toolbar.getMenu().findItem(R.id.menu_done).setVisible(true);
                item.setVisible(false);
                break;

            case R.id.menu_done:
                editMode = false;
                adapter.setEditable(editMode);
                toolbar.getMenu().findItem(R.id.menu_edit).setVisible(true);
                item.setVisible(false);
                break;
        }

        return true;
    }
}
