package com.meldarel.media.mvc.data;

import android.content.Context;
import android.os.SystemClock;
import com.meldarel.rom.StorageManager;

import com.meldarel.media.mvc.Constant;

import java.util.Arrays;

/**
 * Process-wide singleton; init must run before any storage query, because storageManager stays
 * null until then.
 */
public class StorageManagerWrapper {
    private static final String TAG = "StorageManagerWrapper";
    private static final StorageManagerWrapper single = new StorageManagerWrapper();
    private Context context = null;
    /**
     * -1 until storageDisconnected is first called; it holds an elapsedRealtime value in
     * milliseconds.
     */
    private long lastDisconnectTime = -1;
    private int[] mountedStorages;
    private int[] connectedStorages;
    private int storage = -1;
    private StorageManager storageManager;

    private StorageManagerWrapper()
    {
        // Scratch buffers reused on every call; the getters copy the hits into a new array, so
        // callers never hold these.
        mountedStorages= new int[5];
        connectedStorages= new int[5];
    }

    public static StorageManagerWrapper getInstance()
    {
        return single;
    }

    private boolean isStorageConnected(String s)
    {
        boolean flag = false;
        if(s != null)
        {
            s = storageManager.getStorageState(s);
            // Both "mounted" and "connected" states count as connected, so every mounted storage
            // is also connected.
            if(s != null && (s.equals("mounted") || s.equals("connected")))
                flag = true;
        }
        return flag;
    }

    private boolean isStorageMounted(String s)
    {
        boolean flag = false;
        if(s != null)
        {
            s = storageManager.getStorageState(s);
            if(s != null && s.equals("mounted"))
                flag = true;
        }
        return flag;
    }

    public boolean isStorageConnected(int i)
    {
        return isStorageConnected(Constant.convertToLabel(i));
    }

    public boolean isStorageMounted(int i)
    {
        return isStorageMounted(Constant.convertToLabel(i));
    }

    /**
     * Returns the connected ids in Constant.getStorageIds order, or null rather than an empty
     * array when none match.
     */
    public int[] getConnectedStorages()
    {
        Arrays.fill(connectedStorages, -1);
        int count = 0;
        int[] ai = Constant.getStorageIds();
        for(int i = 0; i < ai.length; ++i)
        {
            int id = ai[i];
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

    /**
     * Milliseconds since the last storageDisconnected call, on a clock that ignores wall-clock
     * changes.
     */
    public long getLastDisconnectGoneTime()
    {
        return SystemClock.elapsedRealtime() - lastDisconnectTime;
    }

    public int[] getMountedStorages()
    {
        Arrays.fill(mountedStorages, -1);
        int count = 0;
        int[] ai = Constant.getStorageIds();
        for(int i = 0; i < ai.length; ++i)
        {
            int id = ai[i];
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
        // Any storage value other than 1 or 2, including the unset -1, yields the USB path. The
        // field is read directly, so the persisted value is not loaded here.
        String s = (new StringBuilder(String.valueOf(Constant.USB_PATH))).append("/").toString();
        switch(storage)
        {
           case 1:
               s = (new StringBuilder(String.valueOf(Constant.USB_PATH))).append("/").toString();
               break;

           case 2:
               s = (new StringBuilder(String.valueOf(Constant.SD_PATH))).append("/").toString();
               break;
        }
        return s;
    }

    public int getStorage()
    {
        // Loads the persisted device lazily while the field is negative; a negative persisted
        // value means it is loaded again next call.
        if(storage < 0)
            storage = PersistedData.getInstance().getCurrentStorageDevice();
        return storage;
    }

    public boolean haveStorageConnected()
    {
        boolean flag = false;
        int[] ai = Constant.getStorageIds();
        for(int i = 0; i < ai.length; i++)
        {
            if(isStorageConnected(Constant.convertToLabel(ai[i])))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public boolean haveStorageMounted()
    {
        boolean flag = false;
        int[] ai = Constant.getStorageIds();
        for(int i = 0; i < ai.length; i++)
        {
            if(isStorageMounted(ai[i]))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public void init(Context context)
    {
        this.context = context.getApplicationContext();
        // "storage" is the value of Context.STORAGE_SERVICE.
        storageManager = new StorageManager(this.context);
    }

    /**
     * A negative argument picks the first mounted storage; with none mounted it falls back to 1,
     * the USB device in getPath.
     */
    public void selectAsCurrentStorage(int i)
    {
        int j = -1;
        if(i < 0)
        {
            int[] ai = getMountedStorages();
            if(ai != null)
                i = ai[0];
            else
                i = -1;
        }
        if(i >= 0)
            j = i;
        else
            j = 1;
        setStorage(j);
    }

    public void setStorage(int i)
    {
        // Persists only on change, so repeated selects of the same device do not rewrite storage.
        if(storage != i)
        {
            storage = i;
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
