// Stands in for the head unit ROM's StorageManager.getStorageState(String), a vendor addition
// that android.os.storage.StorageManager in android-all does not have.
package com.meldarel.rom;

import android.content.Context;

import java.io.File;

public class StorageManager {

    public StorageManager(Context context) {
    }

    /**
     * path is a mount folder name under /storage ("udisk", "sdcard"). Returns "mounted" when that
     * folder exists as a directory, else "removed".
     */
    public String getStorageState(String path) {
        if (new File("/storage", path).isDirectory()) {
            return "mounted";
        }
        return "removed";
    }
}
