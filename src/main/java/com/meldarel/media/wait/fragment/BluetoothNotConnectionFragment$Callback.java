package com.meldarel.media.wait.fragment;

/**
 * The host activity implements this to receive the user's yes or no.
 */
public abstract interface BluetoothNotConnectionFragment$Callback
{
  public abstract void bluetoothNotConnectionNo();
  
  public abstract void bluetoothNotConnectionYes();
}
