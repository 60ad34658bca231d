package app.idiom.hwr;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the handwriting recognition engines (the on-device one and the online one), which
 * cannot be had here. It guesses a character from the number of strokes alone, against a table of
 * the stroke counts of the characters that the shipped puzzles ask for: first the characters of
 * that many strokes, then those of one stroke fewer or more. Both modes use the same rule.
 */
public class HwrEngine {

    /** Characters by their number of strokes. */
    private static final String[] TABLE = {
            "", "一", "", "马三", "井牛天长专", "龙巧", "舟红", "足牢庐兵秀", "狐废", "待盾剑赵胆穿恒是",
            "铃", "", "", "新意", "歌舞"};

    public static int getError() {
        return 0;
    }

    /** The candidates for the strokes, best first, at most eight. */
    public static Character[] recognize(List<List<PointF>> strokes, boolean online) {
        int count = strokes.size();
        List<Character> candidates = new ArrayList<>();
        for (int n : new int[]{count, count - 1, count + 1}) {
            if (n > 0 && n < TABLE.length) {
                for (char c : TABLE[n].toCharArray()) {
                    if (candidates.size() < 8)
                        candidates.add(c);
                }
            }
        }
        return candidates.toArray(new Character[0]);
    }
}
