/*
 * Both methods create the avatar folder under the app's files directory on every call, so callers
 * can write to the returned path at once.
 */
package com.prirerix.pudding.storage;

import com.lorsalor.game.chineseidiom.App;

import java.io.File;

/**
 * Where the author's avatar is kept.
 */
public class AvatarFiles {

    public static File getDirectory() {
        File directory = new File(App.getContext().getFilesDir(), "avatar");
        directory.mkdirs();
        return directory;
    }

    public static File getAvatarFile() {
        return new File(getDirectory(), "avatar.jpg");
    }
}
