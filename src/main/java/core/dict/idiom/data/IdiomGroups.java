/*
 * Builds an ordered list of groups and a catalog tree from a list of idioms, once, in the
 * constructor. Idioms are sorted by a rank for the chosen type and then by toneless reading, then
 * walked in that order. Idioms with an equal path share one GroupData, created when first met and
 * added to both the list and the catalog. Lookups afterwards scan the groups linearly.
 */
package core.dict.idiom.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.lib.dict.data.Idiom;
import core.app.common.data.Catalog;

/**
 * The idioms grouped one way: every idiom in one group, the groups in order, each named by a
 * path (a letter and a syllable for Pinyin, a stroke count and a character for Stroke, a length
 * for Count, a category for Category), and the catalog of those paths.
 */
public class IdiomGroups {

    public enum GroupType {
        Pinyin, Stroke, Count, Category
    }

    public static class GroupData {
        public final String[] names;
        public int[] ids = new int[0];

        GroupData(String[] names) {
            this.names = names;
        }
    }

    private final List<GroupData> groups = new ArrayList<>();
    private final Catalog catalog = new Catalog();

    public IdiomGroups(final GroupType type, List<Idiom> idioms) {
        // Categories in order of first appearance; their index is the Category rank, so groups
        // follow the input's category order.
        final List<String> categories = new ArrayList<>();
        for (Idiom idiom : idioms) {
            if (!categories.contains(idiom.category))
                categories.add(idiom.category);
        }
        List<Idiom> sorted = new ArrayList<>(idioms);
        Collections.sort(sorted, new Comparator<Idiom>() {
            @Override
            public int compare(Idiom a, Idiom b) {
                // Pinyin ranks every idiom 0, so that type is ordered by toneless reading alone.
                int order = rank(type, a, categories) - rank(type, b, categories);
                return order != 0 ? order : a.getToneless().compareTo(b.getToneless());
            }
        });
        Map<String, GroupData> byPath = new LinkedHashMap<>();
        for (Idiom idiom : sorted) {
            String[] path = pathOf(type, idiom);
            // Arrays.toString gives a key that compares by content, since arrays in a map compare
            // by identity; ["3字"] becomes "[3字]".
            String key = Arrays.toString(path);
            GroupData group = byPath.get(key);
            if (group == null) {
                group = new GroupData(path);
                byPath.put(key, group);
                groups.add(group);
                catalog.add(path);
            }
            // Grows the array by one per idiom, copying each time, so a group of n idioms copies
            // about n²/2 ints in all.
            group.ids = Arrays.copyOf(group.ids, group.ids.length + 1);
            group.ids[group.ids.length - 1] = idiom.id;
        }
    }

    private static int rank(GroupType type, Idiom idiom, List<String> categories) {
        switch (type) {
            case Stroke:
                return idiom.stroke;
            case Count:
                return idiom.name.length();
            case Category:
                return categories.indexOf(idiom.category);
            default:
                return 0;
        }
    }

    private static String[] pathOf(GroupType type, Idiom idiom) {
        // The first space-separated syllable of the toneless reading, computed for every type but
        // used only by Pinyin.
        String syllable = idiom.getToneless().split(" ")[0];
        switch (type) {
            case Stroke:
                // Example: stroke 8 and a name starting with 一 give the path [8画, 一].
                return new String[]{idiom.stroke + "画", idiom.name.substring(0, 1)};
            case Count:
                return new String[]{idiom.name.length() + "字"};
            case Category:
                return new String[]{idiom.category};
            default:
                // Example: the toneless reading "yi ma dang xian" gives [Y, yi].
                return new String[]{syllable.substring(0, 1).toUpperCase(), syllable};
        }
    }

    public List<GroupData> getGroups() {
        return groups;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** The first group whose path begins with names, or null. */
    public GroupData findGroup(ArrayList<String> names) {
        // A shorter names list matches as a prefix, so [Y] returns the first Y group, and an empty
        // list matches the first group.
        for (GroupData group : groups) {
            if (names.size() <= group.names.length
                    && Arrays.asList(group.names).subList(0, names.size()).equals(names))
                return group;
        }
        return null;
    }

    /** The path of the group that holds the idiom, or null. */
    public ArrayList<String> namesOf(int idiomId) {
        // Scans every id of every group; the result is a fresh list the caller may change.
        for (GroupData group : groups) {
            for (int id : group.ids) {
                if (id == idiomId)
                    return new ArrayList<>(Arrays.asList(group.names));
            }
        }
        return null;
    }
}
