package com.meldarel.media.wait.fragment;

/**
 * The host activity implements this to receive usbNotExistOk.
 */
public abstract interface UsbNotExitFragment$Callback
{
  public abstract void usbNotExistOk();
}
