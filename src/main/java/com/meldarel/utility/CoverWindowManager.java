/*
 * Shows one full-screen overlay window above other apps and broadcasts an intent carrying the
 * extra "on" each time a touch goes down inside it. showPopupWindow builds and adds the view and
 * hidePopupWindow removes it. Both are static and share mView, mWindowManager and the isShown
 * flag, so there is at most one overlay per process, and hide does nothing unless a show has
 * succeeded.
 */
package com.meldarel.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.meldarel.mcuservicelib.R;

public class CoverWindowManager {
    private static View mView = null;
    private static WindowManager mWindowManager = null;
    private static Context mContext = null;

    private static final String BackLight_Switch = "BackLightSwitch";

    private static final String ACTION_SETTINGS_BACKLIGHT_SWITCH = "com.meldarel.backlightswitch";
    /**
     * Guards against adding the overlay twice and against removing a view that was never added.
     */
    public static Boolean isShown = false;

    public static void hidePopupWindow() {
        // mWindowManager is set in showPopupWindow before mView, so a non-null mView means there
        // is a window manager to remove it from.
        if (isShown && null != mView) {
            //Remove the window.
            mWindowManager.removeView(mView);
            isShown = false;
        }
    }

    private static View setUpView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cover_window, null);
        //Receive touch event
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    // Only ACTION_DOWN is consumed, and returning false for other actions leaves
                    // moves and ups unhandled, so each press sends one broadcast.
                    case MotionEvent.ACTION_DOWN:
                        Intent it = new Intent(ACTION_SETTINGS_BACKLIGHT_SWITCH);
                        it.putExtra(BackLight_Switch, "on");
                        context.sendBroadcast(it);
                        return true;

                    default:
                        return false;
                }
            }
        });
        return view;
    }

    public static void showPopupWindow(Context context) {
        //Show a window cover all screen and receive touch event.
        if(isShown) {
            return;
        }
        // The window manager comes from the application context, while the view is inflated from
        // the caller's context, which the touch listener also keeps for sending the broadcast.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService("window");
        LayoutParams params = new LayoutParams();
        mView = setUpView(context);
        // With MATCH_PARENT on both axes and origin 0,0 the window covers the screen, and
        // FLAG_NOT_FOCUSABLE leaves key input to the windows below.
        params.type = LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.RGBA_8888;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManager.addView(mView, params);
        // Set only once the window is added, so a failed add leaves later shows and hides working.
        isShown = true;
    }
}
