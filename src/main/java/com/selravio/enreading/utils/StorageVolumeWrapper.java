/*
 * Holds an object typed only as Object and reads its path and removable flag by calling its
 * getPath and isRemovable methods by name through ReflectionHelper.
 */
package com.selravio.enreading.utils;

/**
 * A Wrapper class of android.os.storage.StorageVolume
 */
public class StorageVolumeWrapper {

    private Object mStorageVolume = null;

    public StorageVolumeWrapper(Object storageVolume) {
        mStorageVolume = storageVolume;
    }

    public String getPath() {
        String path = null;
        try {
            // A null held object or a failed call makes invokeMethod return null, so the path is
            // null.
            path = (String) ReflectionHelper.invokeMethod(mStorageVolume, "getPath",
                    null);
        } catch (Exception e) {
        }
        return path;
    }

    public boolean isRemovable() {
        boolean isRemovable = false;
        try {
            // A null result cannot unbox; the NullPointerException is caught, leaving false.
            isRemovable = (Boolean) ReflectionHelper.invokeMethod(mStorageVolume,
                    "isRemovable", null);
        } catch (Exception e) {
        }
        return isRemovable;
    }

    /**
     * Get the instance of android.os.storage.StorageVolume
     */
    public Object getStorageVolume() {
        return mStorageVolume;
    }

}
