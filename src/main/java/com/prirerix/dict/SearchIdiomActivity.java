/*
 * Searches the app's idiom dictionary as the user types and lists the matches in an IdiomFragment.
 * Each text change goes through afterTextChanged to search. search narrows the input to its
 * leading run of Chinese characters or lowercase letters, classifies it, runs a word or pinyin
 * dictionary search into results and calls showResults. showResults copies results into candidates
 * and sorts Chinese matches by where the keyword first appears. applyFilter then rebuilds results
 * from candidates by the begin/middle/end choice. The radio group reruns only the filter step, and
 * the footer shows a hint, an empty notice or a count.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.lib.dict.data.IdiomDictionary;
import common.base.content.util.AppPrefs;
import base.app.util.KeyboardUtils;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.compose.ComposeSheetFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchIdiomActivity extends AppCompatActivity implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, IdiomFragment.IdiomListener {
    FrameLayout fragmentContainer;
    EditText keywordInput;
    View cancelView;
    View webButton;
    View baikeButton;
    RadioGroup filterGroup;
    TextView footer;

    /**
     * results is what the list shows and is rebuilt from candidates by applyFilter; it is also the
     * list handed to the dictionary searches.
     */
    ArrayList<IdiomDictionary.Entry> results; // 当前结果
    ArrayList<IdiomDictionary.Entry> candidates; // 查找结果，筛选会使用到

    IdiomFragment fragment;

    /**
     * 0 shows all, 1 begin, 2 middle, 3 end, as mapped by buttonIdToFilter; loaded from AppPrefs
     * in onCreate.
     */
    private int filterMode; // 筛选模式
    private String keyword; // 关键字
    private int matchType; // 关键字类型 -1:无效 0:其他 1:汉字 2:拼音

    MatchPositionComparator positionComparator;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SearchIdiomActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 忽略空格，提取最前面的汉字，相同类型的文字
     *
     * @param input 输入
     * @return 移除空格并转为小写后的关键字
     */
    String extractLeadingKeyword(String input) {
        // Spaces are removed and the text lowercased first. Example: "Yi Xin 2" becomes "yixin2",
        // is classed pinyin and returns "yixin". "一心abc" returns "一心", and "123" is classed other
        // and comes back whole.
        String noSpace = removeSpaces(input).toLowerCase();
        int type = detectKeywordType(noSpace);
        // Only pinyin and Chinese input is cut down; empty or other input returns with just spaces
        // removed and lowercasing applied.
        if (type != KEYWORD_PINYIN && type != KEYWORD_CHINESE) {
            return noSpace;
        }

        StringBuilder buffer = new StringBuilder();
        int len = noSpace.length();
        char c;
        if (type == KEYWORD_PINYIN) {
            for (int i = 0; i < len; i++) {
                c = noSpace.charAt(i);
                if (c < 'a' || c > 'z') {
                    break;
                }
                buffer.append(c);
            }
        } else if (type == KEYWORD_CHINESE) {
            for (int i = 0; i < len; i++) {
                c = noSpace.charAt(i);
                // This is the same range detectKeywordType tests, so the first character is always
                // kept and the result is never empty here.
                if (c < 0x4e00 || c > 0x9fa5) {
                    break;
                }
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    /**
     * A tapped row is passed to openIdiomDetail, which records it in the app history.
     */
    @Override
    public void onActivate(int id) {
        openIdiomDetail(id);
    }

    /**
     * Search rows are not swipeable and show no date, so this callback and the date callbacks
     * below do nothing or return fixed values.
     */
    @Override
    public void onSwipeRemoved(int id) {

    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public long getDateMillis(int id) {
        return 0L;
    }

    @Override
    public boolean isDateVisible() {
        return false;
    }

    void showResults(int matchType, String keyword, List<IdiomDictionary.Entry> results) {
        this.matchType = matchType;

        this.keyword = keyword;
        // candidates must be filled before applyFilter clears results. search passes the results
        // field itself, so reversing the order would empty both lists.
        this.candidates.clear();
        this.candidates.addAll(results);

        // Only a Chinese search passes a non-empty keyword, so only Chinese results are sorted by
        // match position.
        if (!TextUtils.isEmpty(keyword)) {
            int indexOf;
            for (IdiomDictionary.Entry result : this.candidates) {
                // matchIndex is the first occurrence of the keyword; an entry without it gets its
                // text length and sorts last. Example: with keyword 一, 一心一意 gets 0 and 专心一意 gets
                // 2.
                indexOf = result.text.indexOf(keyword);
                if (indexOf < 0) {
                    indexOf = result.text.length();
                }
                result.matchIndex = indexOf;
            }
            if (this.positionComparator == null) {
                this.positionComparator = new MatchPositionComparator();
            }
            // Collections.sort is stable, so entries with equal positions keep the order the
            // dictionary gave them.
            Collections.sort(this.candidates, this.positionComparator);
        }

        // 筛选
        applyFilter(filterMode);

        // 刷新列表
        fragment.load(this.keyword, getResultIds());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable counts as empty; trim only strips the ends, and extractLeadingKeyword
        // later drops inner spaces.
        String keyword = s == null ? "" : s.toString().trim();
        search(keyword);
    }

    private static final int KEYWORD_INVALID = -1; // 非法
    private static final int KEYWORD_OTHER = 0; // 其他字符
    private static final int KEYWORD_CHINESE = 1; // 汉字
    private static final int KEYWORD_PINYIN = 2; // 拼音

    int detectKeywordType(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return KEYWORD_INVALID;
        }

        int type = KEYWORD_INVALID;
        // Only the first character decides the type: "yi一" is pinyin, "一yi" is Chinese, "1一" is
        // other.
        char c = keyword.charAt(0);
        if (c >= 'a' && c <= 'z' ||
                c >= 'A' && c <= 'Z') {
            type = KEYWORD_PINYIN;
        } else if (c >= 0x4e00 && c <= 0x9fa5) {
            type = KEYWORD_CHINESE;
        } else {
            type = KEYWORD_OTHER;
        }

        return type;
    }

    void search(String text) {
        // The buttons and footer are reset first; only the invalid case disables the lookup
        // buttons again.
        webButton.setEnabled(true);
        baikeButton.setEnabled(true);
        footer.setVisibility(View.INVISIBLE);

        final String keyword = extractLeadingKeyword(text);
        final int type = detectKeywordType(keyword);
        // Empty input after extraction clears the list and puts the search hint in the footer.
        if (type == KEYWORD_INVALID) {
            webButton.setEnabled(false);
            baikeButton.setEnabled(false);
            results.clear();
            showResults(type, "", results);
            footer.setText(R.string.search_hint);
        } else if (type == KEYWORD_OTHER) { // 其他字符
            results.clear();
            showResults(type, "", results);
            footer.setText(R.string.search_empty);
        } else if (type == KEYWORD_CHINESE) { // 汉字搜索
            App.getInstance().getDictionary().searchByWord(keyword, results);
            showResults(type, keyword, results);

            String countText = getString(R.string.search_num_fmt, results.size());
            String emptyText = results.isEmpty() ? getString(R.string.search_empty) : countText;
            footer.setText(emptyText);
        } else if (type == KEYWORD_PINYIN) { // 拼音搜索
            App.getInstance().getDictionary().searchByPinyin(keyword, results);
            // Pinyin results get an empty keyword, so they keep the dictionary order, and
            // applyFilter skips filtering because matchType is not Chinese.
            showResults(type, "", results);

            String countText = getString(R.string.search_num_fmt, results.size());
            String emptyText = results.isEmpty() ? getString(R.string.search_empty) : countText;
            footer.setText(emptyText);
        } else {
            return;
        }

        // results is the filtered list at this point, so a filter that removes every match also
        // brings up the footer.
        footer.setVisibility(results.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    int[] getResultIds() {
        // The ids follow the current sorted and filtered order of results.
        int[] ids = new int[results.size()];
        for (int index = 0; index < ids.length; index++) {
            ids[index] = results.get(index).id;
        }
        return ids;
    }

    // 移除空格
    String removeSpaces(String word) {
        // Only the ASCII space is removed; tabs and full-width spaces stay. word must not be null.
        if (word.indexOf(' ') < 0) {
            return word;
        }

        StringBuilder buffer = new StringBuilder();
        char c;
        int len = word.length();
        for (int i = 0; i < len; i++) {
            c = word.charAt(i);
            if (c == ' ') {
                continue;
            }
            buffer.append(c);
        }
        return buffer.toString();
    }

    private class MatchPositionComparator implements Comparator<IdiomDictionary.Entry> {
        @Override
        public int compare(IdiomDictionary.Entry lhs, IdiomDictionary.Entry rhs) {
            // In the Chinese path both values were just set by showResults to an index or a text
            // length, so they are small and non-negative and the subtraction cannot overflow.
            return lhs.matchIndex - rhs.matchIndex;
        }
    }

    /**
     * 匹配模式，1：开头， 2：中间， 3：结尾
     */
    void applyFilter(int filter) {
        // results is rebuilt from candidates on every call, so changing filters repeatedly never
        // narrows an already filtered list.
        results.clear();
        // 非汉字搜索，忽略筛选
        if (matchType != KEYWORD_CHINESE) {
            results.addAll(candidates);
            return;
        }

        // keywordLen is 0 only when keyword is null, before any search has run.
        final int keywordLen = keyword == null ? 0 : keyword.length();
        if (filter == 1) {
            for (IdiomDictionary.Entry temp : candidates) {
                // Begin keeps entries whose first match is at index 0.
                if (temp.matchIndex == 0) {
                    results.add(temp);
                }
            }
            return;
        } else if (filter == 2) {
            for (IdiomDictionary.Entry temp : candidates) {
                // Middle skips a first match at the start or one ending on the last character.
                // Example: 一 in 一心一意 has index 0 and is skipped even though a second 一 is in the
                // middle; 心 (1 + 1 ≠ 4) is kept.
                if (temp.matchIndex == 0 || temp.matchIndex + keywordLen == temp.text.length()) {
                    continue;
                }
                results.add(temp);
            }
            return;
        } else if (filter == 3) {
            for (IdiomDictionary.Entry temp : candidates) {
                // End needs the first match to finish on the last character: 意 in 一心一意 gives 3 + 1
                // = 4, the text length.
                if (temp.matchIndex + keywordLen == temp.text.length()) {
                    results.add(temp);
                }
            }
            return;
        }
        // 默认包含所有
        results.addAll(candidates);
    }

    public void openIdiomDetail(int id) {
        // An id the dictionary does not know is ignored; otherwise the id and text go into the
        // history that RecentIdiomActivity lists.
        IdiomDictionary.Entry idiom = App.getInstance().getDictionary().getEntry(id);
        if (idiom == null) {
            return;
        }
        App.getInstance().getHistory().add(id, idiom.text);
    }

    int filterToButtonId(int filter) {
        // Any value outside 1–3, including a stored 0, selects rb_all.
        if (filter == 1) {
            return R.id.rb_begin;
        } else if (filter == 2) {
            return R.id.rb_middle;
        } else if (filter == 3) {
            return R.id.rb_end;
        }
        return R.id.rb_all;
    }

    int buttonIdToFilter(int id) {
        // Unknown button ids map to 0, the show-all mode.
        if (id == R.id.rb_begin) {
            return 1;
        } else if (id == R.id.rb_middle) {
            return 2;
        } else if (id == R.id.rb_end) {
            return 3;
        }
        return 0;
    }

    public void setFilter(int filter) {
        // Choosing the current mode again does nothing; otherwise only the filter step reruns
        // against candidates, with no new dictionary search.
        if (filterMode == filter) {
            return;
        }
        filterMode = filter;
        applyFilter(filter);
        fragment.load(keyword, getResultIds());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        final int filter = buttonIdToFilter(checkedId);
        // The choice is saved before it is applied, so the next search screen opens with the same
        // filter.
        AppPrefs.setSearchFilter(this, filter);
        setFilter(filter);

        footer.setVisibility(View.INVISIBLE);
        // With no valid keyword the hint stays; otherwise the footer is recomputed for the newly
        // filtered results.
        if (matchType == KEYWORD_INVALID) {
            footer.setVisibility(View.VISIBLE);
            footer.setText(R.string.search_hint);
        } else {
            String countText = getString(R.string.search_num_fmt, results.size());
            String emptyText = results.isEmpty() ? getString(R.string.search_empty) : countText;
            footer.setText(emptyText);
            footer.setVisibility(results.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }

        // The keyboard is hidden only when the new filter leaves rows to look at.
        if (results.size() != 0) {
            KeyboardUtils.hideSoftInput(group);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            onBackPressed();
            return;
        }
        // The sheets look up the typed keyword: the saved one is empty for a pinyin search.
        String typed = extractLeadingKeyword(keywordInput.getText().toString());
        // The keyword input also sends its clicks here; it matches neither button, so nothing
        // happens.
        if (v == webButton) {
            ComposeSheetFragment.show(getSupportFragmentManager(), 11, typed);
            return;
        }
        if (v == baikeButton) {
            ComposeSheetFragment.show(getSupportFragmentManager(), 31, typed);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_idiom);

        // filterMode is loaded before any search, so the first search already applies the saved
        // filter.
        filterMode = AppPrefs.getSearchFilter(this);

        // Both lists start with room for 2048 entries and grow if a search returns more.
        results = new ArrayList<>(2048);
        candidates = new ArrayList<>(2048);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        IdiomFragment fragment = new IdiomFragment();
        transaction.replace(fragmentContainer.getId(), fragment, "idiom");
        transaction.commit();
        // fragment must be set before the empty setText below, because that search reaches
        // fragment.load.
        this.fragment = fragment;

        keywordInput = (EditText) findViewById(R.id.edit_keyword);
        keywordInput.setOnEditorActionListener(this);
        keywordInput.addTextChangedListener(this);
        keywordInput.setOnClickListener(this);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        filterGroup = (RadioGroup) findViewById(R.id.rg_filter);
        // The saved filter is checked before the listener is attached, so restoring it does not
        // save the preference again or rewrite the footer.
        filterGroup.check(filterToButtonId(AppPrefs.getSearchFilter(this)));
        filterGroup.setOnCheckedChangeListener(this);

        footer = (TextView) findViewById(R.id.tv_footer);
        webButton = findViewById(R.id.tv_web);
        webButton.setOnClickListener(this);
        // Both lookup buttons start disabled; search enables them for any non-empty keyword.
        webButton.setEnabled(false);
        baikeButton = findViewById(R.id.tv_baike);
        baikeButton.setOnClickListener(this);
        baikeButton.setEnabled(false);

        // The text watcher is already attached, so this runs an empty search that shows the search
        // hint.
        keywordInput.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the EditText's default handling; searching
        // already happens on every text change.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The app's load listener is cleared every time this screen stops.
        App.getInstance().setLoadListener(null);
    }
}
