package com.prirerix.pudding.typeface.data;

import android.os.Environment;

import java.io.File;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Walks the shared storage for font files: emits each folder as it enters it and each file in
 * it, then completes. Folders that cannot be read are passed over.
 */
public class FontScanTask implements ObservableOnSubscribe<File> {

    private final FontRepository repository;
    private volatile boolean cancelled;

    public FontScanTask(FontRepository repository) {
        this.repository = repository;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void subscribe(ObservableEmitter<File> emitter) {
        walk(Environment.getExternalStorageDirectory(), emitter, 0);
        if (!cancelled)
            emitter.onComplete();
    }

    private void walk(File directory, ObservableEmitter<File> emitter, int depth) {
        File[] files = directory.listFiles();
        if (files == null || cancelled || depth > 8)
            return;
        emitter.onNext(directory);
        for (File file : files) {
            if (file.isDirectory())
                walk(file, emitter, depth + 1);
            else if (!cancelled)
                emitter.onNext(file);
        }
    }
}
