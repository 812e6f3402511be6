/*
 * Builds tab header views and runs the show and hide fragment transactions that UsbMediaState
 * uses. Both transactions go to the parent fragment's child fragment manager and are committed
 * with commitAllowingStateLoss. A call made after state is saved therefore does not throw, though
 * the change may be lost on restore.
 */
package com.meldarel.media.usb;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldarel.media.R;

public class ViewUtils {

    public static View createMediaListTabView(Context context, String title) {
        // Inflated with no parent, so the caller attaches the view itself.
        View view = LayoutInflater.from(context).inflate(2130903053, null, false);
        TextView textView = (TextView) view.findViewById(R.id.tab_label);
        textView.setText(title);

        return view;
    }

    public static View createUsbMediaListTabView(Context context, int viewIndex) {
        int titleResId = 0;
        int drawableResId = 0;
        // Uses the same media codes as the state classes; any other index leaves both resource ids
        // at 0.
        switch (viewIndex) {
            case 1000:
                titleResId = 2131099711;
                drawableResId = R.drawable.usb_tab_icon_music;
                break;
            case 1110:
                titleResId = 2131099713;
                drawableResId = R.drawable.usb_tab_icon_picture;
                break;
            case 1100:
                titleResId = 2131099712;
                drawableResId = R.drawable.usb_tab_icon_video;
                break;
        }

        View view = LayoutInflater.from(context).inflate(2130903088, null, false);
        TextView textView = (TextView) view.findViewById(R.id.tab_label);
        textView.setText(titleResId);
        // Places the icon left of the label at its own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);

        return view;
    }

    /**
     * Does nothing unless the fragment is added and visible, so a call before the first show, or
     * after a hide, commits nothing.
     */
    public static void hide(Fragment parentFragment, Fragment fragment) {
        FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
        // A state without a list fragment passes null
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void show(int containerViewId, Fragment parentFragment, Fragment fragment,
                            String tag) {
        if (parentFragment == null || fragment == null) {
            return;
        }
        Activity activity = parentFragment.getActivity();
        // A missing or finishing activity ends the call before any transaction begins.
        if (activity != null && !activity.isFinishing()) {

        } else {
            return;
        }
        final FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
        // The first show adds the fragment under the tag, which lets UsbMediaState find it again
        // by tag; later shows only unhide it.
        if (!fragment.isAdded()) {
            transaction.add(containerViewId, fragment, tag).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }
}
