package com.meldarel.media;

/**
 * The media connection the UI waits for; NONE means no wait dialog.
 */
public enum MediaConnectionManager$WaitEnum
{
  NONE,  USB,  BLUETOOTH,  USB_OR_BLUETOOTH;
}
