/*
 * Reads an idiom id from the launching intent, looks the idiom up in the app dictionary and lets
 * the user write a themed text about it with a live character count. The draft is written in
 * onPause, where an emptied text stays as an empty entry, and in onBackPressed, which drops an
 * empty draft and sets RESULT_OK for the caller of start. Toolbar items insert the idiom at the
 * caret, open the author screen or ask the embedded ShareEditFragment for more. The two topic
 * labels open a compose sheet. checkEmpty and checkValid show a dialog and report their result to
 * the caller.
 */
package com.prirerix.dict;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import base.app.util.KeyboardUtils;

import app.lib.dict.data.Idiom;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.compose.dataset.SnippetManager;
import com.prirerix.dict.compose.dataset.Snippet;
import com.prirerix.dict.edit.ShareEditFragment;
import com.prirerix.pudding.AuthorActivity;
import com.prirerix.pudding.compose.ComposeSheetFragment;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.compose.theme.ThemeManager;
import com.prirerix.pudding.helper.SpanHelper;
import com.prirerix.pudding.widget.PreviewLayout;

/**
 * Composes a text about one idiom. The draft is kept in SnippetManager under the idiom id and
 * restored when the screen is created.
 */
public class EditActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    Toolbar toolbar;
    View scrollView;
    View bottomBar;
    PreviewLayout previewLayout;
    AutoCompleteTextView editText;
    TextView topic1View;
    TextView topic2View;
    TextView countView;

    Idiom idiom;
    /**
     * The draft entry stored for this idiom, or null when there is none; saveDraft keeps it
     * current.
     */
    Snippet savedEntry;
    ShareEditFragment shareFragment;

    /**
     * Only afterTextChanged does work, refreshing the counter after every edit, including the
     * setText in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            updateCount();
        }
    };

    /**
     * The id extra selects the idiom in onCreate, where a missing extra falls back to 1.
     */
    public static final void start(Fragment fragment, int requestCode, int value) {
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("id", value);
        fragment.startActivityForResult(intent, requestCode);
    }

    void openComposeDialog(String phrase) {
        // Wraps the label in hash marks, so "abc" becomes "#abc#".
        phrase = String.format("#%1$s#", phrase);
        ComposeSheetFragment.show(getSupportFragmentManager(),
                41, phrase, false);
    }

    /**
     * An empty text with no stored entry does nothing. With an empty text, remove deletes the
     * entry and leaves savedEntry null; otherwise the empty text is stored. onBackPressed passes
     * true, and the onPause that follows then finds no entry and returns, so the removal holds.
     */
    public void saveDraft(boolean remove) {
        String content = editText.getText().toString();

        SnippetManager saver = SnippetManager.instance();
        Snippet savedEntry = null;
        // Only a zero-length text counts as empty here, unlike isBlank, so a text of spaces is
        // stored as a draft.
        if (TextUtils.isEmpty(content)) {
            if (this.savedEntry == null)
                return;
            if (remove) {
                saver.remove(this.savedEntry);
            } else {
                Idiom idiom = this.idiom;
                savedEntry = saver.put(idiom.id, idiom.name, content);
            }
        } else {
            Idiom idiom = this.idiom;
            savedEntry = saver.put(idiom.id, idiom.name, content);
        }
        this.savedEntry = savedEntry;
    }

    /**
     * Returns true when the text is blank, after showing an OK-only dialog; false lets the caller
     * go on.
     */
    public boolean checkEmpty() {
        boolean isBlank = isBlank();

        if (isBlank) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.edit_idiom_empty_msg));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }

        return isBlank;
    }

    /**
     * Returns true when the idiom's name appears in the text; otherwise it shows a dialog naming
     * the idiom and returns false.
     */
    public boolean checkValid() {
        boolean contains = containsIdiom();

        if (!contains) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.edit_idiom_invalid_msg_fmt, idiom.name));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }

        return contains;
    }

    public Idiom getIdiom() {
        return idiom;
    }

    public String getInputText() {
        return editText.getText().toString().trim();
    }

    /**
     * With a collapsed selection the name goes in at the caret, clamped into 0..length, so a caret
     * of -1 inserts at the start; a selected range is replaced by the name.
     */
    void insertIdiom() {
        Editable content = editText.getText();
        int from = editText.getSelectionStart();
        int to = editText.getSelectionEnd();
        if (from == to) {
            if (from > content.length()) {
                from = content.length();
            }

            if (from < 0) {
                from = 0;
            }

            content.insert(from, idiom.name);
        } else {
            content.replace(from, to, idiom.name);
        }
    }

    /**
     * True for empty or whitespace-only text, so "  " counts as blank.
     */
    boolean isBlank() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return true;
        }

        text = text.trim();
        return TextUtils.isEmpty(text);
    }

    /**
     * A plain substring test on the untrimmed text; the name may sit anywhere in it.
     */
    boolean containsIdiom() {
        String text = editText.getText().toString();
        int index = text.indexOf(idiom.name);
        return index >= 0;
    }

    /**
     * The last LengthFilter found sets the limit: 12 characters with a limit of 140 show "12 /
     * 140", and without a positive limit only "12" is shown.
     */
    void updateCount() {
        EditText et = editText;
        int length = et.length();
        int maxCount = -1;
        InputFilter[] filters = et.getFilters();
        if (filters != null && filters.length != 0) {
            InputFilter.LengthFilter lengthFilter = null;
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    lengthFilter = (InputFilter.LengthFilter) filter;
                }
            }
            if (lengthFilter != null) {
                maxCount = lengthFilter.getMax();
            }
        }
        String s = null;
        if (maxCount <= 0) {
            s = String.valueOf(length);
        } else {
            s = String.format("%1$d / %2$d", length, maxCount);
        }

        countView.setText(s);
    }

    @Override
    public void onBackPressed() {
        saveDraft(true);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == topic1View || v == topic2View) {
            CharSequence text = ((TextView) v).getText();
            openComposeDialog(text.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        Intent intent = getIntent();
        // idiom.name is read right after this, so the lookup must return an idiom.
        int id = intent.getIntExtra("id", 1);
        idiom = App.getInstance().getDictionary().getIdiom(id);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(idiom.name);
        toolbar.inflateMenu(R.menu.menu_edit);
        toolbar.setOnMenuItemClickListener(this);

        scrollView = findViewById(R.id.nsv_edit);
        bottomBar = findViewById(R.id.bottom_bar_container);

        previewLayout = (PreviewLayout) findViewById(R.id.layout_preview);

        editText = (AutoCompleteTextView) findViewById(R.id.edit_compose);

        Theme theme = ThemeManager.getInstance().getTheme();

        SpanHelper.applyPreview(this, theme, previewLayout, editText, false);
        previewLayout.getFrameDrawable().setFrame(null);

        // hint uses the theme's text color at reduced opacity
        int hintColor = theme.getTextColor() & 0x4fffffff;
        // The mask caps the alpha byte at 0x4f and keeps the RGB bits, so opaque white 0xffffffff
        // becomes 0x4fffffff.
        editText.setHintTextColor(hintColor);
        String hint = getString(R.string.edit_idiom_hint_fmt, idiom.name);
        editText.setHint(hint);

        // Added before the setText below, so the restored draft triggers updateCount and the
        // counter starts out right.
        editText.addTextChangedListener(textWatcher);

        topic1View = (TextView) findViewById(R.id.tv_topic1);
        topic1View.setOnClickListener(this);

        topic2View = (TextView) findViewById(R.id.tv_topic2);
        // topic1View keeps the text from the layout. topic2View shows the idiom name. onClick
        // passes either label's text to the compose sheet.
        topic2View.setText(idiom.name);
        topic2View.setOnClickListener(this);

        countView = (TextView) findViewById(R.id.tv_count);

        String text = null;
        SnippetManager saver = SnippetManager.instance();
        savedEntry = saver.get(idiom.id);
        if (savedEntry != null) {
            text = savedEntry.getText();
        } else {
            text = "";
        }

        Editable content = new SpannableStringBuilder(text);
        editText.setText(content);
        // Runs after setText so the formatting covers the restored text.
        SpanHelper.applyFormat(this, ThemeManager.getInstance().getTheme(), editText);

        int length = editText.length();
        // A restored text puts the caret at its end. An empty editor raises the keyboard instead,
        // posted so that the call runs after onCreate returns.
        if (length != 0) {
            editText.setSelection(length);
        } else {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.show(EditActivity.this, editText);
                }
            });
        }

        FragmentManager manager = getSupportFragmentManager();
        // Taken from the layout and may be null, which the menu and onResume both check.
        shareFragment = (ShareEditFragment) manager.findFragmentById(R.id.share_fragment);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_author: {
                AuthorActivity.start(this, 1024, "");
                break;
            }
            case R.id.menu_insert: {
                insertIdiom();
                break;
            }
            case R.id.menu_more: {
                if (shareFragment != null) {
                    shareFragment.showMore();
                }
                break;
            }
        }

        // Returns false for every item, so no click is reported as consumed.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps an emptied draft as an empty entry; removal happens only on back.
        saveDraft(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the share fragment is empty, the bottom bar is hidden and the scroll view's bottom
        // margin is cleared; the GONE check makes this run only once.
        if (shareFragment != null && shareFragment.isEmpty() &&
                bottomBar.getVisibility() != View.GONE) {
            bottomBar.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            lp.bottomMargin = 0;
        }
    }
}
