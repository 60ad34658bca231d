package app.lib.dict.widget;

import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;

/**
 * A row of an idiom list: its entry, its full record, and whether it is the row picked.
 */
public interface ChoiceItem {

    IdiomDictionary.Entry getDetail();

    Idiom getStory();

    boolean isSelected();

    void setSelected(boolean selected);
}
