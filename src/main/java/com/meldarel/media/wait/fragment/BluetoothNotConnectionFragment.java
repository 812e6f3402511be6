/*
 * Shows a two-button dialog and passes the choice to the hosting activity: one button id leads to
 * bluetoothNotConnectionYes and the other to bluetoothNotConnectionNo. The activity becomes the
 * callback when the fragment attaches. newInstance returns one shared instance.
 */
package com.meldarel.media.wait.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class BluetoothNotConnectionFragment
  extends DialogFragment
  implements View.OnClickListener
{
  public static interface Callback
  {
    public abstract void bluetoothNotConnectionNo();

    public abstract void bluetoothNotConnectionYes();
  }

  /**
   * Created lazily by newInstance and held in a static field, so every later call returns this
   * same fragment.
   */
  private static BluetoothNotConnectionFragment btNotConnectionFragment = null;
  private Callback callback;
  
  public static BluetoothNotConnectionFragment newInstance()
  {
    if (btNotConnectionFragment == null) {
      btNotConnectionFragment = new BluetoothNotConnectionFragment();
    }
    return btNotConnectionFragment;
  }
  
  private void no()
  {
    if (this.callback != null) {
      this.callback.bluetoothNotConnectionNo();
    }
  }
  
  private void ok()
  {
    if (this.callback != null) {
      this.callback.bluetoothNotConnectionYes();
    }
  }
  
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The cast throws ClassCastException if the hosting activity does not implement Callback, so
    // every host activity must implement it.
    this.callback = ((Callback)activity);
  }
  
  public void onClick(View view)
  {
    // Clicks from any view id other than the two buttons fall to the default case and do nothing.
    switch (view.getId())
    {
    case 2131427395:
      ok();
      break;
    case 2131427396:
      no();
      break;
    default:
      break;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903049, container, false);
    ((Button)view.findViewById(2131427395)).setOnClickListener(this);
    ((Button)view.findViewById(2131427396)).setOnClickListener(this);
    return view;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
  }
}
