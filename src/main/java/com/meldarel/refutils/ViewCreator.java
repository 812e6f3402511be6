/*
 * Hosts a view taken from one of three other installed packages (online radio, online music, local
 * radio) by loading a class from that package's code and calling its methods through reflection.
 * One shared instance holds a plugin class, plugin object and contexts for each kind, but the
 * static type set by the latest getInstance call decides which kind every other method acts on.
 * The expected order is getInstance, then createViewCreator with the Application to load the
 * plugin, then createView with an Integer argument to get a detached view, then the lifecycle
 * methods, which forward to the plugin's methods. Exceptions in these steps are caught and
 * printed, so callers see a null view or a false return instead of an exception.
 */
package com.meldarel.refutils;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ViewCreator {
    /**
     * Plugin class and instance for the online radio kind, set by createViewCreator; while null,
     * every radio call throws a NullPointerException that its own catch absorbs.
     */
    private Class btRadioClass;
    private Object btRadioObject;
    /**
     * Package context of the plugin, passed to each lifecycle call; getView receives the caller's
     * context instead.
     */
    private Context mRadioContext;  //电台的context

    private Class btMusicClass;
    private Object btMusicObject;
    private Context mMusicContext;  //在线音乐的context

    /**
     * Local radio plugin class and instance, filled only when createViewCreator runs while type is
     * VIEW_CREATOR_LOCAL_RADIO.
     */
    private Class btLocalRadioClass;
    private Object btLocalRadioObject;
    private Context mLocalRadioContext;  //本地电台的context

    /**
     * Created once by getInstance and shared by all three kinds, so the fields for different kinds
     * live side by side in one object.
     */
    private static ViewCreator instance;

    /**
     * Application given to createViewCreator for each kind; passed to the plugin's getView as its
     * second argument.
     */
    private Context mRadioSuperConText;
    private Context mMusicSuperConText;
    private Context mLocalRadioSuperConText;
    /**
     * Static and overwritten by every getInstance call, so after
     * getInstance(VIEW_CREATOR_ONLINE_MUSIC) even a reference obtained earlier for radio routes
     * createView and the lifecycle calls to the music plugin.
     */
    private static int type;
    private ViewDialog mViewRadioDialog;
    private ViewDialog mViewMusicDialog;
    private ViewDialog mViewLocalRadioDialog;
    /**
     * Package-private so BroadcasetRadio can detach and null them; a null value makes the next
     * create call build the view again.
     */
    View mRadioOnlineView;
    View mMusicOnlineView;
    private View mLocalRadioOnlineView;
    private static final String ACTION_CARUI_CALENDAR_ACTIVITY = "android.update.language";
    /**
     * Internal codes stored in type; getInstance maps each enum value onto one of them.
     */
    private static final int VIEW_CREATOR_LOCAL_RADIO = 0x01;
    private static final int VIEW_CREATOR_ONLINE_RADIO = 0x02;
    private static final int VIEW_CREATOR_ONLINE_MUSIC = 0x03;
    /**
     * Created and registered on the application context by the first createView call that has a
     * context; non-null means registration has already been attempted.
     */
    BroadcasetRadio broadcasetRadio;

    public enum ViewCreatorEnum {
        VIEW_CREATOR_ONLINE_RADIO, VIEW_CREATOR_ONLINE_MUSIC, VIEW_CREATOR_LOCAL_RADIO
    }

    private ViewCreator() {

    }

    /**
     * Records the requested kind before anything else, even when the instance already exists, then
     * creates the instance lazily.
     */
    public static ViewCreator getInstance(ViewCreatorEnum viewCrEnum) {
        switch (viewCrEnum) {
            case VIEW_CREATOR_ONLINE_RADIO:
                type = VIEW_CREATOR_ONLINE_RADIO;
                break;
            case VIEW_CREATOR_ONLINE_MUSIC:
                type = VIEW_CREATOR_ONLINE_MUSIC;
                break;
            case VIEW_CREATOR_LOCAL_RADIO:
                type = VIEW_CREATOR_LOCAL_RADIO;
                break;
        }
        if (instance != null) {
            return instance;
        }
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        synchronized (ViewCreator.class) {
            if (instance == null) {
                instance = new ViewCreator();
            }
        }

        return instance;
    }

    /**
     * A null view, or one without a parent, is a no-op; a parent that is not a ViewGroup raises
     * ClassCastException, which is only logged.
     */
    final void removeViewParent(View view) {
        try {
            if (null != view && null != view.getParent()) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            Log.i("ViewCreator", "---------------removeViewParent---error");
        }
    }

    @SuppressWarnings("unchecked")
    public View createMusicOnlineView(Context context, Object... args) {
        try {
            // Cached: getView runs only on the first call or after the broadcast cleared the
            // field.
            if (null == mMusicOnlineView) {
                Method mMusicGetViewMethod = btMusicClass.getDeclaredMethod("getView", Context.class, Application.class);
                mMusicOnlineView = (View) mMusicGetViewMethod.invoke(btMusicObject, context, mMusicSuperConText);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // getDeclaredMethod finds only methods declared on the plugin class itself, not
            // inherited ones.
            Method mMusicOnActivityContextMethod = btMusicClass.getDeclaredMethod("onActivityContext", Context.class, Dialog.class);
            // args[0] must be an Integer. With no arguments or another type the dialog is not
            // built, but the view is still returned.
            mViewMusicDialog = new ViewDialog(context, (Integer) args[0]);
            // SOFT_INPUT_STATE_UNCHANGED keeps the keyboard's current visibility when the dialog's
            // window gains focus.
            mViewMusicDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            // The plugin receives the caller's context and the fresh dialog; each call makes a new
            // dialog and replaces the field.
            mMusicOnActivityContextMethod.invoke(btMusicObject, context, mViewMusicDialog);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // A reused view may still be inside the layout it was added to last time; detaching it
            // lets the caller add it again, since addView rejects a view that already has a
            // parent.
            if (null != mMusicOnlineView && null != mMusicOnlineView.getParent()) {
                ((ViewGroup) mMusicOnlineView.getParent()).removeView(mMusicOnlineView);
            }
        } catch (Exception d) {
            d.printStackTrace();
        }

        return mMusicOnlineView;
    }

    /**
     * Unlike the online kinds, the local radio view is not cached: getView runs on every call, and
     * the field holds the newest view.
     */
    public View createRadioLocalView(Context context, Object... args) {
        try {
            Method mLocalRadioGetViewMethod = btLocalRadioClass.getDeclaredMethod("getView", Context.class, Application.class);
            mLocalRadioOnlineView = (View) mLocalRadioGetViewMethod.invoke(btLocalRadioObject, context, mLocalRadioSuperConText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Method mLocalRadioOnActivityContextMethod = btLocalRadioClass.getDeclaredMethod("onActivityContext", Context.class, Dialog.class);
            // With no args, or a non-Integer first argument, this step fails and no dialog is set,
            // but the view from the step above is still returned.
            mViewLocalRadioDialog = new ViewDialog(context, (Integer) args[0]);
            mViewLocalRadioDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            mLocalRadioOnActivityContextMethod.invoke(btLocalRadioObject, context, mViewLocalRadioDialog);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The view may already have a parent if the plugin's getView returned an attached
            // view; it is detached so the caller can add it.
            if (mLocalRadioOnlineView != null && mLocalRadioOnlineView.getParent() != null) {
                ((ViewGroup) mLocalRadioOnlineView.getParent()).removeView(mLocalRadioOnlineView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLocalRadioOnlineView;
    }


    @SuppressWarnings("unchecked")
    public View createRadioOnlineView(Context context, Object... args) {
        try {
            if (null == mRadioOnlineView) {
                Method mRadioGetViewMethod = btRadioClass.getDeclaredMethod("getView", Context.class, Application.class);
                mRadioOnlineView = (View) mRadioGetViewMethod.invoke(btRadioObject, context, mRadioSuperConText);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Method mRadioOnActivityContextMethod = btRadioClass.getDeclaredMethod("onActivityContext", Context.class, Dialog.class);
            mViewRadioDialog = new ViewDialog(context, (Integer) args[0]);
            mViewRadioDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            mRadioOnActivityContextMethod.invoke(btRadioObject, context, mViewRadioDialog);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (null != mRadioOnlineView && null != mRadioOnlineView.getParent()) {
                ((ViewGroup) mRadioOnlineView.getParent()).removeView(mRadioOnlineView);
            }
        } catch (Exception d) {
            d.printStackTrace();
        }

        return mRadioOnlineView;
    }

    /**
     * Registers the broadcast receiver on first use, then delegates to the builder chosen by the
     * static type.
     */
    public View createView(Context context, Object... args) {
        try {
            // Registering on the application context ties the receiver to the application rather
            // than to the passed context; a null context skips registration, but the build below
            // still runs.
            if (null == broadcasetRadio && null != context) {
                broadcasetRadio = new BroadcasetRadio(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_CARUI_CALENDAR_ACTIVITY);
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; it is swallowed so registration still goes ahead.
                    context.getApplicationContext().unregisterReceiver(broadcasetRadio);
                } catch (Exception e) {

                }
                context.getApplicationContext().registerReceiver(broadcasetRadio, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = null;
        if (type == VIEW_CREATOR_ONLINE_RADIO) {
            view = createRadioOnlineView(context, args);
        } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
            view = createMusicOnlineView(context, args);
        } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
            view = createRadioLocalView(context, args);
        }

        return view;
    }

    @SuppressWarnings("unchecked")
    public void createViewCreator(final Application superContext) {
        try {

            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                mRadioSuperConText = superContext;
                Context context = createCodeContext(superContext, "com.meldarel.online.radio");
                // The package context's class loader reads classes from that package's code;
                // newInstance needs an accessible no-argument constructor.
                btRadioClass = context.getClassLoader().loadClass("com.meldarel.online.radio.view.RadioOnlineView");
                btRadioObject = btRadioClass.newInstance();
                mRadioContext = context;
            }
            if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                mMusicSuperConText = superContext;
                Context context = createCodeContext(superContext, "com.meldarel.online.music");
                btMusicClass = context.getClassLoader().loadClass("com.meldarel.online.music.view.MusicOnlineView");
                btMusicObject = btMusicClass.newInstance();
                mMusicContext = context;
            }
            if (type == VIEW_CREATOR_LOCAL_RADIO) {
                mLocalRadioSuperConText = superContext;
                Context context = createCodeContext(superContext, "com.meldarel.radio55");
                btLocalRadioClass = context.getClassLoader().loadClass("com.meldarel.radio55.view.RadioRemoteMainView");
                btLocalRadioObject = btLocalRadioClass.newInstance();
                mLocalRadioContext = context;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a context that can load the target package's code, but only when the host and target
     * packages have matching signatures. A package that is not installed gives
     * SIGNATURE_UNKNOWN_PACKAGE, so it also ends in SecurityException here rather than
     * NameNotFoundException.
     */
    private static Context createCodeContext(Application superContext, String packageName) throws PackageManager.NameNotFoundException {
        if (superContext.getPackageManager().checkSignatures(superContext.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
            throw new SecurityException("Signature mismatch: " + packageName);
        }
        // CONTEXT_INCLUDE_CODE is what gives the returned context a class loader for the package's
        // code.
        return superContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
    }

    /**
     * Forwards pause to the current kind's plugin with its package context; returns true when the
     * call completed and false when any step threw.
     */
    public boolean onPause() {
        try {
            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                // The online radio plugin's pause method is named onFocusonPause, not onPause.
                Method mRadioOnStopMethod = btRadioClass.getDeclaredMethod("onFocusonPause", Context.class);
                mRadioOnStopMethod.invoke(btRadioObject, mRadioContext);
            } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                //在线音乐的onPause事件
                Method mMusicOnPauseMethod = btMusicClass.getDeclaredMethod("onPause", Context.class);
                mMusicOnPauseMethod.invoke(btMusicObject, mMusicContext);
            } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
                //本地电台的onPause事件
                Method mLocalRadioOnPauseMethod = btLocalRadioClass.getDeclaredMethod("onPause", Context.class);
                mLocalRadioOnPauseMethod.invoke(btLocalRadioObject, mLocalRadioContext);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards stop the same way; false means the method lookup or the plugin call threw.
     */
    public boolean onStop() {
        try {
            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                Method mRadioOnStopMethod = btRadioClass.getDeclaredMethod("onStop", Context.class);
                mRadioOnStopMethod.invoke(btRadioObject, mRadioContext);
            } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                //在线音乐的onStop事件
                Method mMusicOnPauseMethod = btMusicClass.getDeclaredMethod("onStop", Context.class);
                mMusicOnPauseMethod.invoke(btMusicObject, mMusicContext);
            } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
                //本地电台的onStop事件
                Method mLocalRadioOnPauseMethod = btLocalRadioClass.getDeclaredMethod("onStop", Context.class);
                mLocalRadioOnPauseMethod.invoke(btLocalRadioObject, mLocalRadioContext);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only Exception is caught here. invoke wraps anything the plugin method throws in
     * InvocationTargetException, so only an Error raised during the lookup itself would reach the
     * caller.
     */
    public boolean onResume() {
        try {
            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                Method mRadioOnPauseMethod = btRadioClass.getDeclaredMethod("onResume", Context.class);

                mRadioOnPauseMethod.invoke(btRadioObject, mRadioContext);
            } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                Method mRadioOnPauseMethod = btMusicClass.getDeclaredMethod("onResume", Context.class);
                mRadioOnPauseMethod.invoke(btMusicObject, mMusicContext);
            } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
                Method mLocalRadioOnPauseMethod = btLocalRadioClass.getDeclaredMethod("onResume", Context.class);
                mLocalRadioOnPauseMethod.invoke(btLocalRadioObject, mLocalRadioContext);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tells the current kind's plugin it has gained focus; returns false if the plugin was never
     * loaded or the call failed.
     */
    public boolean onFocus() {
        try {
            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                Method mRadioOnPauseMethod = btRadioClass.getDeclaredMethod("onFocus", Context.class);
                mRadioOnPauseMethod.invoke(btRadioObject, mRadioContext);
            } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                Method mRadioOnPauseMethod = btMusicClass.getDeclaredMethod("onFocus", Context.class);
                mRadioOnPauseMethod.invoke(btMusicObject, mMusicContext);
            } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
                Method mLocalRadioOnPauseMethod = btLocalRadioClass.getDeclaredMethod("onFocus", Context.class);
                mLocalRadioOnPauseMethod.invoke(btLocalRadioObject, mLocalRadioContext);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The reverse of onFocus, forwarded to the plugin's onLoseFocus with the same true or false
     * result.
     */
    public boolean onLoseFocus() {
        try {
            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                Method mRadioOnPauseMethod = btRadioClass.getDeclaredMethod("onLoseFocus", Context.class);
                mRadioOnPauseMethod.invoke(btRadioObject, mRadioContext);
            } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                Method mRadioOnPauseMethod = btMusicClass.getDeclaredMethod("onLoseFocus", Context.class);
                mRadioOnPauseMethod.invoke(btMusicObject, mMusicContext);
            } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
                Method mLocalRadioOnPauseMethod = btLocalRadioClass.getDeclaredMethod("onLoseFocus", Context.class);
                mLocalRadioOnPauseMethod.invoke(btLocalRadioObject, mLocalRadioContext);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards destroy but leaves the cached view, dialog, plugin object and receiver in place, so
     * a later createView reuses them.
     */
    public boolean onDestroy() {
        try {
            if (type == VIEW_CREATOR_ONLINE_RADIO) {
                Method mRadioOnPauseMethod = btRadioClass.getDeclaredMethod("onDestroy", Context.class);
                mRadioOnPauseMethod.invoke(btRadioObject, mRadioContext);
            } else if (type == VIEW_CREATOR_ONLINE_MUSIC) {
                Method mRadioOnPauseMethod = btMusicClass.getDeclaredMethod("onDestroy", Context.class);
                mRadioOnPauseMethod.invoke(btMusicObject, mMusicContext);
            } else if (type == VIEW_CREATOR_LOCAL_RADIO) {
                Method mLocalRadioOnDestroyPauseMethod = btLocalRadioClass.getDeclaredMethod("onDestroy", Context.class);
                mLocalRadioOnDestroyPauseMethod.invoke(btLocalRadioObject, mLocalRadioContext);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
