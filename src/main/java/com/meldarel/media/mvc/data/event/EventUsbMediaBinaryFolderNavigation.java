/*
 * Event naming the target layer, either ROOT_LAYER or SUB_LAYER, plus a label; layer stays null
 * unless set.
 */
package com.meldarel.media.mvc.data.event;

/**
 * enter folder or file.
 */
public class EventUsbMediaBinaryFolderNavigation {
    public LayerEnum layer;
    public String subLayerLabel;

    public enum LayerEnum {
        ROOT_LAYER, SUB_LAYER
    }
}
