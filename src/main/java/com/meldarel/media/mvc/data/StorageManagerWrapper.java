/*
 * Process-wide singleton that reports which storage devices are connected or mounted and keeps
 * track of the current one. Each query converts a storage id to a label with
 * Constant.convertToLabel and asks the platform StorageManager for that label's state string. init
 * must run before any query, because storageManager stays null until then. The current id is
 * cached in storage and mirrored to PersistedData: getStorage reads it back lazily and setStorage
 * writes it on change. storageDisconnected records a time that getLastDisconnectGoneTime measures
 * from.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.os.SystemClock;
import com.meldarel.rom.StorageManager;

import com.meldarel.media.mvc.Constant;

import java.util.Arrays;

public class StorageManagerWrapper {
    private static final String TAG = "StorageManagerWrapper";
    private static final StorageManagerWrapper single = new StorageManagerWrapper();
    private Context context = null;
    /**
     * Elapsed-realtime milliseconds of the last storageDisconnected call; -1 until the first one.
     */
    private long lastDisconnectTime = -1;
    /**
     * Scratch buffers reused by getMountedStorages and getConnectedStorages; callers receive newly
     * built trimmed arrays, never these.
     */
    private int[] mountedStorages;
    private int[] connectedStorages;
    /**
     * Current storage id; -1 means it has not yet been loaded from PersistedData.
     */
    private int storage = -1;
    private StorageManager storageManager;

    private StorageManagerWrapper()
    {
        mountedStorages= new int[5];
        connectedStorages= new int[5];
    }

    public static StorageManagerWrapper getInstance()
    {
        return single;
    }

    private boolean isStorageConnected(String s)
    {
        boolean connected = false;
        if(s != null)
        {
            s = storageManager.getStorageState(s);
            // Accepting "connected" as well means an attached but unmounted storage counts here,
            // unlike in isStorageMounted.
            if(s != null && (s.equals("mounted") || s.equals("connected")))
                connected = true;
        }
        return connected;
    }

    private boolean isStorageMounted(String s)
    {
        boolean mounted = false;
        if(s != null)
        {
            s = storageManager.getStorageState(s);
            if(s != null && s.equals("mounted"))
                mounted = true;
        }
        return mounted;
    }

    public boolean isStorageConnected(int storageId)
    {
        return isStorageConnected(Constant.convertToLabel(storageId));
    }

    public boolean isStorageMounted(int storageId)
    {
        return isStorageMounted(Constant.convertToLabel(storageId));
    }

    public int[] getConnectedStorages()
    {
        // Ids are collected in Constant.getStorageIds order and copied into an array of exact
        // length; with none connected the result is null, not an empty array.
        Arrays.fill(connectedStorages, -1);
        int count = 0;
        int[] storageIds = Constant.getStorageIds();
        for(int i = 0; i < storageIds.length; ++i)
        {
            int id = storageIds[i];
            if(isStorageConnected(id))
            {
                connectedStorages[count] = id;
                ++count;
            }
        }
        if(count > 0)
        {
            int[] result = new int[count];
            for(int i = 0; i < count; ++i)
                result[i] = connectedStorages[i];
            return result;
        }
        return null;
    }

    public long getLastDisconnectGoneTime()
    {
        // Milliseconds since the last disconnect; before any disconnect, the -1 start value makes
        // this elapsedRealtime() + 1.
        return SystemClock.elapsedRealtime() - lastDisconnectTime;
    }

    public int[] getMountedStorages()
    {
        Arrays.fill(mountedStorages, -1);
        int count = 0;
        int[] storageIds = Constant.getStorageIds();
        for(int i = 0; i < storageIds.length; ++i)
        {
            int id = storageIds[i];
            if(isStorageMounted(id))
            {
                mountedStorages[count] = id;
                ++count;
            }
        }
        if(count > 0)
        {
            int[] result = new int[count];
            for(int i = 0; i < count; ++i)
                result[i] = mountedStorages[i];
            return result;
        }
        return null;
    }

    public String getPath()
    {
        // Storage 2 maps to SD_PATH; every other value gives USB_PATH, and both get a trailing
        // '/'. The field is read directly, so an unloaded -1 yields the USB path.
        String path = (new StringBuilder(String.valueOf(Constant.USB_PATH))).append("/").toString();
        switch(storage)
        {
           case 1:
               path = (new StringBuilder(String.valueOf(Constant.USB_PATH))).append("/").toString();
               break;

           case 2:
               path = (new StringBuilder(String.valueOf(Constant.SD_PATH))).append("/").toString();
               break;
        }
        return path;
    }

    public int getStorage()
    {
        // Loaded once on first use; after that, setStorage keeps the field and PersistedData in
        // step.
        if(storage < 0)
            storage = PersistedData.getInstance().getCurrentStorageDevice();
        return storage;
    }

    public boolean haveStorageConnected()
    {
        boolean found = false;
        int[] storageIds = Constant.getStorageIds();
        for(int i = 0; i < storageIds.length; i++)
        {
            if(isStorageConnected(Constant.convertToLabel(storageIds[i])))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean haveStorageMounted()
    {
        boolean found = false;
        int[] storageIds = Constant.getStorageIds();
        for(int i = 0; i < storageIds.length; i++)
        {
            if(isStorageMounted(storageIds[i]))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    public void init(Context context)
    {
        // Only the application context is kept, so this long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        storageManager = new StorageManager(this.context);
    }

    public void selectAsCurrentStorage(int storageId)
    {
        int selected = -1;
        // A negative id means automatic choice: the first mounted storage in
        // Constant.getStorageIds order, or 1 when none is mounted. For example, -1 with only
        // storage 2 mounted selects 2.
        if(storageId < 0)
        {
            int[] mounted = getMountedStorages();
            if(mounted != null)
                storageId = mounted[0];
            else
                storageId = -1;
        }
        if(storageId >= 0)
            selected = storageId;
        else
            selected = 1;
        setStorage(selected);
    }

    public void setStorage(int storageId)
    {
        // Writes to PersistedData only when the id changes, so selecting the same storage again
        // causes no write.
        if(storage != storageId)
        {
            storage = storageId;
            PersistedData.getInstance().setCurrentStorageDevice(storage);
        }
    }

    public void storageDisconnected()
    {
        lastDisconnectTime = SystemClock.elapsedRealtime();
    }

    public interface StorageChangeListener
    {
        void onStorageChanged(int storage);
    }
}
