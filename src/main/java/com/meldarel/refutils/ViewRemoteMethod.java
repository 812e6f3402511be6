/*
 * Callback contract through which implementers receive an activity Context with a Dialog, the
 * pause, resume, stop and destroy events, focus changes and menu-selector visibility.
 */
package com.meldarel.refutils;

import android.app.Dialog;
import android.content.Context;

public interface ViewRemoteMethod {
	public void onActivityContext(Context context,Dialog dialog);
	public void onDestroy(Context context);
	public void onPause(Context context);
	public void onResume(Context context);
	public void onStop(Context context);
    public void setMenuSelectorVisible(boolean visible);
    public void onFocus(Context context);
    public void onLoseFocus(Context context);
}
