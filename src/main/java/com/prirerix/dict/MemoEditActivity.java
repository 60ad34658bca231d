/*
 * Edits a free-text memo for one dictionary entry, found by the "id" extra, and keeps it as a
 * draft in the shared MemoDataset, keyed by the entry id. onCreate loads any stored draft into the
 * editor, and a text watcher keeps the character counter current. saveDraft writes back on every
 * pause and on back. Back also sets RESULT_OK for the fragment that opened the screen through
 * startForResult.
 */
package com.prirerix.dict;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import base.app.util.KeyboardUtils;
import app.lib.dict.data.IdiomDictionary;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.compose.dataset.MemoDataset;
import com.prirerix.dict.compose.dataset.MemoEntry;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.compose.theme.ThemeManager;
import com.prirerix.pudding.helper.SpanHelper;
import com.prirerix.pudding.widget.PreviewLayout;

public class MemoEditActivity extends AppCompatActivity {

    Toolbar toolbar;
    PreviewLayout previewLayout;
    AutoCompleteTextView editText;
    TextView countText;

    /**
     * Entry being annotated: its id keys the draft, and its text becomes the toolbar title and
     * part of the hint.
     */
    IdiomDictionary.Entry memo;
    /**
     * Draft currently stored for this entry, or null when none exists or it was just removed.
     */
    MemoEntry draft;

    public final static void startForResult(Fragment fragment, int requestCode, int memoId) {
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, MemoEditActivity.class);
        intent.putExtra("id", memoId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Empty text with no stored draft stores nothing. Empty text with a draft is removed when
     * remove is true and stored as empty otherwise, and any non-empty text is put. Back calls this
     * with true and then finishes, so the later onPause call sees a null draft and empty text and
     * returns, and the removal stands.
     */
    public void saveDraft(boolean remove) {
        MemoEntry draft = null;

        String text = editText.getText().toString();
        MemoDataset dataset = MemoDataset.getInstance();
        if (TextUtils.isEmpty(text)) {
            if (this.draft == null) return;
            if (remove) {
                dataset.remove(this.draft);
            } else {
                draft = dataset.put(memo.id, memo.text, text);
            }
        } else {
            draft = dataset.put(memo.id, memo.text, text);
        }

        this.draft = draft;
    }

    /**
     * Shows the length alone, or "length / max" when a LengthFilter is set; with several such
     * filters the last one wins. For example, 12 characters with a 200 limit show "12 / 200", and
     * with no filter or a non-positive max the counter shows just "12".
     */
    void updateCount() {
        EditText editText = this.editText;
        int length = editText.length();

        int maxLength = -1;

        InputFilter[] filters = editText.getFilters();
        if (filters != null && filters.length != 0) {
            InputFilter.LengthFilter lengthFilter = null;
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    lengthFilter = (InputFilter.LengthFilter) filter;
                }
            }

            if (lengthFilter != null) {
                maxLength = lengthFilter.getMax();
            }
        }

        String text;
        if (maxLength <= 0) {
            text = String.valueOf(length);
        } else {
            text = String.format("%1$d / %2$d", length, maxLength);
        }

        countText.setText(text);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCount();
        }
    };

    @Override
    public void onBackPressed() {
        saveDraft(true);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_edit);

        Intent intent = getIntent();
        // Falls back to entry 1 when no id is passed.
        int memoId = intent.getIntExtra("id", 1);
        memo = App.getInstance().getDictionary().getEntry(memoId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(memo.text);

        previewLayout = (PreviewLayout) findViewById(R.id.layout_preview);
        editText = (AutoCompleteTextView) findViewById(R.id.edit_compose);
        Theme theme = ThemeManager.getInstance().getTheme();
        SpanHelper.applyPreview(this, theme, previewLayout, editText, false);
        previewLayout.getFrameDrawable().setFrame(null);

        int hintColor = theme.getTextColor();
        // Masks the alpha byte with 0x4f and keeps the RGB, so an opaque 0xff333333 becomes
        // 0x4f333333, a faint version of the text color.
        hintColor &= 0x4fffffff;

        editText.setHintTextColor(hintColor);
        String hint = getString(R.string.memo_idiom_hint_fmt, memo.text);
        editText.setHint(hint);
        editText.addTextChangedListener(textWatcher);
        // Found before the setText below, because setText fires the watcher and updateCount writes
        // to this view.
        countText = (TextView) findViewById(R.id.tv_count);

        MemoDataset dataset = MemoDataset.getInstance();
        draft = dataset.get(memo.id);
        CharSequence content = draft != null ? new SpannableStringBuilder(draft.getText()) : new SpannableStringBuilder("");
        editText.setText(content);
        SpanHelper.applyFormat(this, ThemeManager.getInstance().getTheme(), editText);

        // Existing text puts the cursor at its end. An empty editor gets the keyboard instead,
        // posted so it runs after the view is attached.
        int selection = editText.length();
        if (selection != 0) {
            editText.setSelection(selection);
        } else {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.show(MemoEditActivity.this, editText);
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause saves without removing, so an emptied draft is kept as empty text unless the
        // user leaves with back.
        saveDraft(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
