/*
 * Keeps the mount paths, labels and file URIs of the USB, second USB and SD storages, and converts
 * between them and the numeric storage ids 1, 4 and 2. The path, label and URI fields are not
 * final, so they can be reassigned at run time, and the converters then compare against the new
 * values.
 */
package com.meldarel.media.mvc;

public class Constant {

    public static final String LAST_MEDIA_PATH = "media_last_path";
    /**
     * LAST_MUSIC_PATH and LAST_PATH hold the same string, so both name the same stored entry.
     */
    public static final String LAST_MUSIC_PATH = "music_last_path";
    public static final String LAST_PATH = "music_last_path";
    public static String SD_LABEL = "sdcard";
    public static String SD_PATH = "/storage/sdcard";
    public static String SD_URI = "file:///storage/sdcard";
    public static final String SOURCE_SD_PATH = "source_sd_path";
    public static final String SOURCE_USB_PATH = "source_usb_path";
    public static String USB2_LABEL = "extudisk";
    public static String USB2_PATH = "/storage/extudisk";
    public static String USB2_URI = "file:///storage/extudisk";
    public static String USB_LABEL = "udisk";
    public static String USB_PATH = "/storage/udisk";
    public static String USB_URI = "file:///storage/udisk";

    public static final int MSG_CONN_MUSIC_SERVICE = 0x522;
    public static final int MSG_DISCONN_MUSIC_SERVICE = 0x523;

    /**
     * Any id other than 1, 4 or 2, including BT_ID 3, yields null.
     */
    public static String convertToLabel(int storageId) {
        String name = null;
        switch (storageId) {
            case 1:
                name = USB_LABEL;
                break;
            case 4:
                name = USB2_LABEL;
                break;
            case 2:
                name = SD_LABEL;
                break;
        }
        return name;
    }

    public static String convertToMountPoint(int storageId) {
        String name = null;
        switch (storageId) {
            case 1:
                name = USB_PATH;
                break;
            case 4:
                name = USB2_PATH;
                break;
            case 2:
                name = SD_PATH;
                break;
        }
        return name;
    }

    /**
     * Matches whole strings only: "/storage/udisk" gives 1, but "/storage/udisk/music" and null
     * give -1.
     */
    public static int convertToStorageId(String mountpoint) {
        if (mountpoint != null) {
            if (mountpoint.equals(USB_PATH)) {
                return USB_ID;
            } else {
                if (mountpoint.equals(USB2_PATH)) {
                    return USB2_ID;
                } else {
                    if (mountpoint.equals(SD_PATH)) {
                        return SD_ID;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returned in the order USB, second USB, SD; BT_ID is left out, in line with the converters,
     * which handle only these three.
     */
    public static int[] getStorageIds() {
        return new int[]{USB_ID, USB2_ID, SD_ID};
    }

    public static final int BT_ID = 3;
    public static final int SD_ID = 2;
    public static final int USB2_ID = 4;
    public static final int USB_ID = 1;
}
