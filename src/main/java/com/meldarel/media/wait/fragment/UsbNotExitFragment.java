/*
 * Shows a dialog with a single confirm button. Clicking it calls usbNotExistOk on the hosting
 * activity, which becomes the callback when the fragment attaches. newInstance creates one shared
 * instance lazily and returns it on every call.
 */
package com.meldarel.media.wait.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarel.media.R;

public class UsbNotExitFragment
  extends DialogFragment
  implements View.OnClickListener
{
  public static interface Callback
  {
    public abstract void usbNotExistOk();
  }

  private static UsbNotExitFragment usbNotExitFragment = null;
  private Callback callback;
  
  public static UsbNotExitFragment newInstance()
  {
    if (usbNotExitFragment == null) {
      usbNotExitFragment = new UsbNotExitFragment();
    }
    return usbNotExitFragment;
  }
  
  private void ok()
  {
    if (this.callback != null) {
      this.callback.usbNotExistOk();
    }
  }
  
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Throws ClassCastException when the hosting activity does not implement Callback.
    this.callback = ((Callback)activity);
  }
  
  public void onClick(View view)
  {
    if (view.getId() == R.id.wait_usb_ok) {
      ok();
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903051, container, false);
    // Only this button gets the listener, and onClick checks the same id, so this is the only
    // click that reaches the callback.
    view.findViewById(R.id.wait_usb_ok).setOnClickListener(this);
    return view;
  }
}
