package com.meldarel.media.dialog;

import com.meldarel.media.wait.fragment.BluetoothNotConnectionFragment;

/**
 * The Bluetooth wait shown as a dialog by MediaConnectionManager. The wait fragment does the job
 * (same layout, buttons and host Callback); shown with show() it opens as a dialog.
 */
public class BluetoothNotConnectionDialogFragment
  extends BluetoothNotConnectionFragment
{
}
