/*
 * Inflates a yes/no popup, routes both buttons to onClick, and passes each tap on to the host
 * activity's Callback, which onAttach stores.
 */
package com.meldarel.media.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarel.media.R;

/**
 * Asks, when neither USB storage nor Bluetooth is there, whether to open Bluetooth. The answer goes
 * to the host activity through its Callback.
 */
public class UsbAndBluetoothNotExistDialogFragment
  extends DialogFragment
  implements View.OnClickListener
{
  public static interface Callback
  {
    public abstract void usbAndBluetoothNotExistNo();

    public abstract void usbAndBluetoothNotExistYes();
  }

  private Callback callback;

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The host activity must implement Callback; any other activity makes this cast throw
    // ClassCastException.
    this.callback = ((Callback)activity);
  }

  public void onClick(View view)
  {
    // Taps that come before onAttach are dropped.
    if (this.callback == null) {
      return;
    }
    if (view.getId() == R.id.btn_yes) {
      this.callback.usbAndBluetoothNotExistYes();
    } else if (view.getId() == R.id.btn_no) {
      this.callback.usbAndBluetoothNotExistNo();
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.activity_popup_usb_bluetooth_not_connected, container, false);
    // Both buttons share this one listener, and onClick tells them apart by view id.
    view.findViewById(R.id.btn_yes).setOnClickListener(this);
    view.findViewById(R.id.btn_no).setOnClickListener(this);
    return view;
  }
}
