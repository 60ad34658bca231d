package app.lib.dict.data;

import java.text.Normalizer;
import java.util.Locale;

/**
 * One idiom with its details, as the data file idiom/idioms.json holds it.
 */
public class Idiom {

    public int id;
    public String name;
    /** Pinyin with tone marks, one syllable per character, separated by spaces. */
    public String pinyin;
    /** Strokes of the first character. */
    public int stroke;
    public String category;
    public String explain;
    public String source;
    public String example;
    /** Idioms of like meaning, separated by "、". */
    public String similar;
    public String story;

    private transient String toneless;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The pinyin without tone marks, e.g. "shou zhu dai tu". */
    public String getToneless() {
        if (toneless == null) {
            toneless = Normalizer.normalize(pinyin, Normalizer.Form.NFD)
                    .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        }
        return toneless;
    }

    /** The first letter of each syllable, e.g. "szdt". */
    public String getInitials() {
        StringBuilder initials = new StringBuilder();
        for (String syllable : getToneless().split(" ")) {
            initials.append(syllable.charAt(0));
        }
        return initials.toString();
    }
}
