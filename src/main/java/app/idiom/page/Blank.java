package app.idiom.page;

import com.lorsalor.game.chineseidiom.App;

import app.idiom.data.IdiomUtils;
import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;
import app.lib.dict.widget.ChoiceItem;

/**
 * One word of a puzzle: its text, where its blank is and the character that belongs there, what
 * the blank shows now, and how it was answered. A null word makes an empty row that pads the list.
 */
class Blank implements ChoiceItem {

    final String word;
    final String text;
    final int blankIndex;
    final char answer;
    final boolean visible;
    /** The last word of the puzzle, which counts 10 instead of 9. */
    final boolean flagged;
    Character current;
    /** What the row shows: null while unanswered, else right or wrong. */
    Boolean result;
    boolean checked;
    /** Whether the word was answered right; kept when the shown result is cleared. */
    private boolean correct;

    Blank(String word, boolean last) {
        this.word = word;
        this.visible = word != null;
        this.flagged = last;
        this.text = word == null ? "" : IdiomUtils.normalize(word);
        this.blankIndex = word == null ? 0 : IdiomUtils.blankIndex(word);
        this.answer = word == null ? ' ' : text.charAt(blankIndex);
        this.current = answer;
    }

    CharSequence getContent() {
        return text;
    }

    void setResult(boolean right) {
        result = right;
        correct = right;
    }

    boolean isCorrect() {
        return correct;
    }

    /** Shows the right character in the blank again. */
    void resetCurrent() {
        current = answer;
    }

    void clearResult() {
        result = null;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The dictionary's entry of the word. */
    IdiomDictionary.Entry getEntry() {
        return App.getInstance().getDictionary().findByText(text);
    }

    @Override
    public IdiomDictionary.Entry getDetail() {
        return getEntry();
    }

    @Override
    public Idiom getStory() {
        return App.getInstance().getDictionary().getIdiom(getEntry().id);
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public void setSelected(boolean selected) {
        checked = selected;
    }
}
