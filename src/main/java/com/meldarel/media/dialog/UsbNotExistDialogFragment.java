package com.meldarel.media.dialog;

import com.meldarel.media.wait.fragment.UsbNotExitFragment;

/**
 * The USB wait shown as a dialog by MediaConnectionManager. The wait fragment does the job (same
 * layout and host Callback); shown with show() it opens as a dialog.
 */
public class UsbNotExistDialogFragment
  extends UsbNotExitFragment
{
}
