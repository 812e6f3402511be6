/*
 * Shows short, centred toasts built from an inflated custom layout instead of the default toast
 * view. Each public method inflates its layout through the application context from
 * MediaApplication and fills in the description text. The icon variant also sets an image. The
 * view then goes to the private showToast, which applies centre gravity and the short duration.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;

public class ToastCustom {
    public static final void showToast(int id) {
        Context context = MediaApplication.getContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(2130903085, null);

        TextView text = (TextView) layout.findViewById(R.id.text_layout_description);
        // The int overload of setText treats id as a string resource, not as a number to print.
        text.setText(id);

        showToast(context, layout);
    }

    private static void showToast(Context context, View layout) {
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static final void showToast(String text) {
        Context context = MediaApplication.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(2130903085, null);

        TextView textView = (TextView) layout.findViewById(R.id.text_layout_description);
        textView.setText(text);

        showToast(context, layout);
    }

    /**
     * id is a string resource for the text and resId is a drawable for the icon. This variant
     * inflates a different layout, one that carries the icon view.
     */
    public static final void showToastWithIcon(int id,int resId){
        Context context = MediaApplication.getContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(2130903086, null);

        TextView text = (TextView) layout.findViewById(R.id.text_layout_description);
        text.setText(id);

        ImageView imageView = (ImageView) layout.findViewById(2131427466);
        imageView.setImageResource(resId);

        showToast(context, layout);
    }
}
