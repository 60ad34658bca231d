/*
 * Checks the data layer that the idiom game reads. It loads the shipped dictionary in batches,
 * searches it by characters and by pinyin, and checks that each catalog grouping files every idiom
 * exactly once. It also checks that favorites, history and preferences come back after a fresh
 * DataInitializer.init. Each test reads its data through the App singleton, held in the app field.
 */
package com.lorsalor.game.chineseidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;
import core.app.common.data.Catalog;
import core.dict.idiom.data.IdiomGroups;
import core.dict.idiom.data.IdiomGroups.GroupType;
import core.idiom.data.init.DataInitializer;
import core.idiom.data.model.BatchLoader;
import core.idiom.data.model.Preferences;
import core.idiom.extra.loader.ResourceLoader;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    private final App app = App.getInstance();

    @Test
    public void preloaderStepsLoadTheShippedDictionaryInBatches() {
        // Initialization and resource loading must come first, because the BatchLoader steps
        // through the data they set up.
        DataInitializer.init(app);
        ResourceLoader.load();
        BatchLoader loader = new BatchLoader();
        int steps = 0;
        while (!loader.isFinished()) {
            loader.step();
            steps++;
        }
        // More than one step proves the dictionary was loaded in several batches and not in a
        // single pass.
        assertTrue(steps > 1);
        app.initDictionary();
        IdiomDictionary dictionary = app.getDictionary();
        assertTrue(dictionary.size() >= 60);
        // Ids start at 1 here: entry 1 is the first shipped idiom.
        assertEquals("守株待兔", dictionary.getEntry(1).text);
        assertEquals("shǒu zhū dài tù", dictionary.getIdiom(1).pinyin);
        // Each id that has a story must map to an idiom whose story field is filled.
        for (int id : app.getStories().getIds()) {
            assertNotNull(dictionary.getIdiom(id).story);
        }
        app.initRecords();
        app.initResources();
        app.buildIndex(GroupType.Pinyin);
        assertEquals(17, app.getIdiomSampler().sample(17).length);
    }

    @Test
    public void searchFindsEveryIdiomWithTheTextOrItsPinyin() {
        // The out list is reused for every search, and the last assertion expects it to be empty.
        // So each search must clear the list before it adds its results.
        List<IdiomDictionary.Entry> out = new ArrayList<>();
        app.getDictionary().searchByWord("一", out);
        int expected = 0;
        for (Idiom idiom : app.getDictionary().getAll()) {
            if (idiom.name.contains("一")) expected++;
        }
        assertEquals(expected, out.size());
        for (IdiomDictionary.Entry entry : out) assertTrue(entry.text.contains("一"));
        // "ymjr" is the initials of yī míng jīng rén, while "shouzhu" below is the first two whole
        // syllables of its idiom.
        app.getDictionary().searchByPinyin("ymjr", out);
        assertEquals("一鸣惊人", out.get(0).text);
        app.getDictionary().searchByPinyin("shouzhu", out);
        assertEquals(Arrays.asList("守株待兔"), Arrays.asList(out.get(0).text));
        app.getDictionary().searchByWord("没有这个", out);
        assertTrue(out.isEmpty());
    }

    @Test
    public void eachGroupingListsEveryIdiomOnceUnderItsCatalogLeaves() {
        for (GroupType type : GroupType.values()) {
            IdiomGroups groups = app.groups(type);
            Catalog catalog = app.getCatalog(type);
            Set<Integer> seen = new HashSet<>();
            // For each group, the path of names from the root must end on a leaf that has the
            // catalog's full depth. Also, seen.add returns false on a repeated id, so no idiom can
            // sit in two groups.
            for (IdiomGroups.GroupData group : groups.getGroups()) {
                assertEquals(catalog.getLevelCount(), group.names.length);
                Catalog.Node node = catalog.getRoot();
                for (String name : group.names) node = node.findChild(name);
                assertTrue(node.children.isEmpty());
                for (int id : group.ids) assertTrue(seen.add(id));
                assertEquals(Arrays.asList(group.names), groups.namesOf(group.ids[0]));
            }
            // With no repeats, an equal count means every idiom in the dictionary was filed once.
            assertEquals(app.getDictionary().size(), seen.size());
        }
        assertTrue(app.getCatalog(GroupType.Stroke).getLevelCount() <= 3);
    }

    @Test
    public void recordsSurviveARestart() {
        app.getFavorites().add(5, "刻舟求剑");
        app.getHistory().add(7, "井底之蛙");
        // The same id is added twice. The test pins size() at 2 and getCount() at 1 after the
        // reload.
        app.getHistory().add(7, "井底之蛙");
        Preferences preferences = app.getPreferences();
        preferences.putInt("story.0", 12);
        App.getInstance().save(preferences);

        DataInitializer.init(app);
        // Re-initializing builds a new Preferences object, so the values below must have come back
        // from the save and not from memory. A key that was never stored, such as "pinyin", reads
        // -1.
        assertFalse(preferences == app.getPreferences());
        assertEquals(12, app.getPreferences().getInt("story.0"));
        assertEquals(-1, app.getPreferences().getInt("pinyin"));
        assertEquals("刻舟求剑", app.getFavorites().get(5).words);
        assertEquals(2, app.getHistory().size());
        assertEquals(1, app.getHistory().getCount());
        assertTrue(app.getHistory().get(7).time > 0);
    }
}
