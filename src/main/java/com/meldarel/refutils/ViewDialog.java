package com.meldarel.refutils;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog handed to a plug-in view through onActivityContext, in the host's theme.
 */
public class ViewDialog extends Dialog {
    public ViewDialog(Context context, int theme) {
        super(context, theme);
    }
}
