package com.meldarel.online.radio.view;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stands in for the online radio app's view (com.meldarel.online.radio),
 * the plug-in that MediaActivity's net radio source loads through refutils/ViewCreator: an app
 * signed with the head unit's key. A plain panel whose text names the last call the host made
 * (getView, then the lifecycle and focus calls).
 */
public class RadioOnlineView {
    private TextView mView;

    public View getView(Context context, Application host) {
        mView = new TextView(context);
        mView.setGravity(Gravity.CENTER);
        mView.setTextSize(28);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(0xFF2E6B3A);
        show("ready");
        return mView;
    }

    public void onActivityContext(Context context, Dialog dialog) {
    }

    public void onFocusonPause(Context context) {
        show("paused");
    }

    public void onStop(Context context) {
        show("stopped");
    }

    public void onResume(Context context) {
        show("resumed");
    }

    public void onFocus(Context context) {
        show("playing");
    }

    public void onLoseFocus(Context context) {
        show("muted");
    }

    public void onDestroy(Context context) {
        show("closed");
    }

    private void show(String state) {
        if (mView != null) {
            mView.setText("Net radio: " + state);
        }
    }
}
