package com.prirerix.pudding.util;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Intents for the camera app.
 */
public class CameraIntents {

    public static Intent create() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }
}
