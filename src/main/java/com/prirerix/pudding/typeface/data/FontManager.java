/*
 * getState combines an in-memory set of names being copied with whether fonts/<name>.ttf exists.
 * install marks a name and notifies, copies on a new thread, then posts to the main looper to
 * clear the mark and notify again. Fonts are keyed by FontItem name, so two files with the same
 * base name share one installed file.
 */
package com.prirerix.pudding.typeface.data;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.lorsalor.game.chineseidiom.App;

import com.prirerix.pudding.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fonts installed for writing: a font file is installed by copying it into the app's files,
 * where getTypeface finds it by name. Listeners hear when a file starts and ends installing.
 */
public class FontManager {

    /**
     * No state is passed, so listeners call getState. It is called once when copying starts and
     * once when it ends, whether the copy succeeded or failed.
     */
    public interface FontListener {
        void onFontStateChanged(FontManager fontManager, FontItem item);
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_INSTALLED = 1;
    public static final int STATE_INSTALLING = 2;

    private static final FontManager INSTANCE = new FontManager();

    private final List<FontListener> listeners = new ArrayList<>();
    /**
     * Names being copied right now, held in memory only, so after a restart a partly copied file
     * looks installed.
     */
    private final Set<String> installing = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always uses the .ttf extension whatever the source was, so "Kai.otf" installs as
     * fonts/Kai.ttf.
     */
    private static File fileOf(String name) {
        File directory = new File(App.getContext().getFilesDir(), "fonts");
        directory.mkdirs();
        return new File(directory, name + ".ttf");
    }

    /** The installed font of that name, a system family ("serif", "monospace"), or the default. */
    public Typeface getTypeface(String name) {
        if (name == null || name.isEmpty())
            return Typeface.DEFAULT;
        File file = fileOf(name);
        if (file.exists()) {
            try {
                // An existing file that cannot be loaded falls back to the default typeface.
                return Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        // A name with no installed file is treated as a system family name.
        return Typeface.create(name, Typeface.NORMAL);
    }

    public int getState(FontItem item) {
        // Checked before the file: during a copy the target already exists.
        if (installing.contains(item.getName()))
            return STATE_INSTALLING;
        return fileOf(item.getName()).exists() ? STATE_INSTALLED : STATE_NONE;
    }

    /** Copies the font file into the app's fonts, off the main thread. */
    public void install(final FontItem item) {
        // Only STATE_NONE proceeds, so repeated calls while copying or after installing do
        // nothing.
        if (getState(item) != STATE_NONE)
            return;
        installing.add(item.getName());
        notifyChanged(item);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = fileOf(item.getName());
                try {
                    FileUtils.copy(new FileInputStream(item.getPath()), target);
                } catch (IOException e) {
                    // Deletes a partly written file so getState doesn't report a failed copy as
                    // installed.
                    target.delete();
                }
                // Clearing the mark and notifying happen on the main thread; after a failure,
                // listeners see STATE_NONE.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        installing.remove(item.getName());
                        notifyChanged(item);
                    }
                });
            }
        }).start();
    }

    private void notifyChanged(FontItem item) {
        // Iterates over a copy so a listener may remove itself during the callback without a
        // ConcurrentModificationException.
        for (FontListener listener : new ArrayList<>(listeners)) {
            listener.onFontStateChanged(this, item);
        }
    }

    public void addListener(FontListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FontListener listener) {
        listeners.remove(listener);
    }
}
