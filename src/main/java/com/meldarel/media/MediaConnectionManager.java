/*
 * Keeps one process-wide record of which media source the UI is waiting for, and shows or
 * dismisses a matching dialog fragment on the current activity. init must run first. It stores the
 * activity in a weak reference so the manager does not keep it reachable, and dialog work does
 * nothing once the activity is gone. waitMedia dismisses the old wait's dialog and shows the new
 * one's, and giveUpCurrentWait clears the wait. Each wait kind maps to one tag and one fragment
 * class, and an existing fragment found by tag is reused before a new one is created.
 */
package com.meldarel.media;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import com.meldarel.media.dialog.BluetoothNotConnectionDialogFragment;
import com.meldarel.media.dialog.UsbAndBluetoothNotExistDialogFragment;
import com.meldarel.media.dialog.UsbNotExistDialogFragment;

import java.lang.ref.WeakReference;

public class MediaConnectionManager {
    private static final String FRAGMENT_TAG_BLUETOOTH_NOT_CONNECTION = "BluetoothNotConnectionDialogFragment";
    private static final String FRAGMENT_TAG_USB_AND_BLUETOOTH_NOT_EXIST = "UsbAndBluetoothNotExistDialogFragment";
    private static final String FRAGMENT_TAG_USB_NOT_EXIST = "UsbNotExistDialogFragment";
    /**
     * Created eagerly, and with the constructor private this is the only instance.
     */
    private static final MediaConnectionManager single = new MediaConnectionManager();
    /**
     * Set by init and null until then, so every method that calls get() on it depends on init
     * having run.
     */
    private WeakReference wrefActivity;
    /**
     * NONE means no dialog is expected.
     */
    private MediaConnectionManager$WaitEnum currentWait = MediaConnectionManager$WaitEnum.NONE;

    /**
     * USB maps to the USB tag, USB_OR_BLUETOOTH to the combined tag and BLUETOOTH to the Bluetooth
     * tag. NONE or null maps to null.
     */
    private String getFragmentTag(MediaConnectionManager$WaitEnum wait) {
        if (wait != MediaConnectionManager$WaitEnum.USB) {
            if (wait != MediaConnectionManager$WaitEnum.USB_OR_BLUETOOTH) {
                if (wait == MediaConnectionManager$WaitEnum.BLUETOOTH) {
                    return FRAGMENT_TAG_BLUETOOTH_NOT_CONNECTION;
                }
                return null;
            }
            return FRAGMENT_TAG_USB_AND_BLUETOOTH_NOT_EXIST;
        }
        return FRAGMENT_TAG_USB_NOT_EXIST;
    }

    /**
     * Returns a fragment already added under the wait's tag, so the same dialog is not added
     * twice. The cast matches the class createDialogFragment builds for that wait. It returns null
     * when there is no activity, for NONE, or when no fragment carries the tag.
     */
    private DialogFragment findDialogFragment(MediaConnectionManager$WaitEnum wait) {
        MediaActivity activity = (MediaActivity) this.wrefActivity.get();
        if (activity == null) {
            return null;
        }
        String tag = getFragmentTag(wait);
        if (wait != MediaConnectionManager$WaitEnum.USB) {
            if (wait != MediaConnectionManager$WaitEnum.USB_OR_BLUETOOTH) {
                if (wait != MediaConnectionManager$WaitEnum.BLUETOOTH) {
                    return null;
                }
                return (BluetoothNotConnectionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            }
            return (UsbAndBluetoothNotExistDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return (UsbNotExistDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns null when there is no activity or for NONE, so callers must check the result.
     */
    private DialogFragment createDialogFragment(MediaConnectionManager$WaitEnum wait) {
        MediaActivity activity = (MediaActivity) this.wrefActivity.get();
        if (activity == null) {
            return null;
        }
        if (wait != MediaConnectionManager$WaitEnum.USB) {
            if (wait != MediaConnectionManager$WaitEnum.USB_OR_BLUETOOTH) {
                if (wait != MediaConnectionManager$WaitEnum.BLUETOOTH) {
                    return null;
                }
                return new BluetoothNotConnectionDialogFragment();
            }
            return new UsbAndBluetoothNotExistDialogFragment();
        }
        return new UsbNotExistDialogFragment();
    }

    private void showFragmentDialog(MediaConnectionManager$WaitEnum wait) {
        if (wait == MediaConnectionManager$WaitEnum.NONE) {
            return;
        }
        MediaActivity activity = (MediaActivity) this.wrefActivity.get();
        if (activity == null) {
            return;
        }
        // Reuse comes before creation. For example, with BLUETOOTH and a Bluetooth fragment
        // already added, that same fragment is used.
        DialogFragment dialogFragment = findDialogFragment(wait);
        if (dialogFragment == null) {
            dialogFragment = createDialogFragment(wait);
        }
        String fragmentTag = getFragmentTag(wait);
        if (dialogFragment != null && fragmentTag != null) {
            Dialog dialog = dialogFragment.getDialog();
            // A dialog that is already visible is left alone instead of being shown a second time.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialogFragment.show(activity.getSupportFragmentManager(), fragmentTag);
        }
    }

    /**
     * Does nothing without an activity, because findDialogFragment then returns null.
     */
    private void dismissFragmentDialog(MediaConnectionManager$WaitEnum wait) {
        if (wait == MediaConnectionManager$WaitEnum.NONE) {
            return;
        }
        DialogFragment dialogFragment = findDialogFragment(wait);
        if (dialogFragment != null) {
            // Only a visible dialog is dismissed. dismissAllowingStateLoss commits even after the
            // activity has saved its state, where a plain dismiss can throw.
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    private MediaConnectionManager() {
    }

    public static MediaConnectionManager getInstance() {
        return single;
    }

    public void init(MediaActivity activity) {
        this.wrefActivity = new WeakReference(activity);
        // A new activity starts with no wait: the dialog of a wait went with the old one.
        this.currentWait = MediaConnectionManager$WaitEnum.NONE;
    }

    public MediaConnectionManager$WaitEnum getCurrentWait() {
        return this.currentWait;
    }

    public void giveUpCurrentWait() {
        if (this.currentWait == MediaConnectionManager$WaitEnum.NONE) {
            return;
        }
        MediaConnectionManager$WaitEnum giveUpWait = this.currentWait;
        // The wait is cleared before the dismissal, so getCurrentWait reports NONE even when no
        // activity is there to dismiss through.
        this.currentWait = MediaConnectionManager$WaitEnum.NONE;
        if (giveUpWait != MediaConnectionManager$WaitEnum.NONE) {
            dismissFragmentDialog(giveUpWait);
        }
    }

    public void waitMedia(MediaConnectionManager$WaitEnum wait) {
        // Repeating the current wait neither reshows nor dismisses anything.
        if (wait == this.currentWait) {
            return;
        }
        MediaConnectionManager$WaitEnum oldWait = this.currentWait;
        // The state is updated before the dialog work, so it holds even if no dialog can appear.
        // Going from USB to BLUETOOTH sets BLUETOOTH, dismisses the USB dialog and shows the
        // Bluetooth one. Going to NONE only dismisses.
        this.currentWait = wait;
        if (oldWait != MediaConnectionManager$WaitEnum.NONE) {
            dismissFragmentDialog(oldWait);
        }
        if (wait != MediaConnectionManager$WaitEnum.NONE) {
            showFragmentDialog(wait);
        }
    }
}
