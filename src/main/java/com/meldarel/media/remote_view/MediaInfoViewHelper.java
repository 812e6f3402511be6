/*
 * Loads a view wrapper class from the installed media package through that package's class loader,
 * then drives it by reflection, so callers get its View without compiling against it. One shared
 * instance holds the loaded class, the wrapper object and the cached view. init must succeed
 * first; getView, setView and onDestroy then call the wrapper's methods of the same names. Every
 * reflective call catches any Throwable and only prints it, so a failure leaves the fields
 * unchanged or null instead of throwing.
 */
package com.meldarel.media.remote_view;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Media info 视图辅助类, 内部通过反射获取远程包中的视图。
 */
public class MediaInfoViewHelper {

  private static MediaInfoViewHelper instance = null;


  private Class mediaInfoViewWrapperClass = null;

  private Object mediaInfoViewWrapperObject = null;

  private View mView = null;

  private MediaInfoViewHelper() {
  }

  /**
   * The unlocked first check avoids locking once the instance exists. The second check, made
   * inside the lock, stops two threads from each constructing one.
   */
  public static MediaInfoViewHelper getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (MediaInfoViewHelper.class) {
      if (instance == null) {
        instance = new MediaInfoViewHelper();
      }
    }
    return instance;
  }

  /**
   * 获取远程包装对象提供的视图。
   */
  public View getView() {
    // The view is fetched once and cached. Later calls return the same view until onDestroy
    // clears it.
    if (mView != null) {
      return mView;
    }
    // If init never succeeded, the class is null, the resulting exception is caught here, and null
    // is returned.
    try {
      Method getViewMethod =
              mediaInfoViewWrapperClass.getDeclaredMethod("getView");
      mView = (View) getViewMethod.invoke(mediaInfoViewWrapperObject);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    return mView;
  }

  /**
   * 初始化。
   */
  public void init(Context context) {
    // Returns early only when a view was already fetched. After onDestroy clears mView, init
    // reloads the class and builds a new wrapper object.
    if (mView != null && mediaInfoViewWrapperClass != null && mediaInfoViewWrapperObject != null) {
      return;
    }
    try {
      String packageName = "com.meldarel.media";
      // CONTEXT_INCLUDE_CODE lets the remote context's class loader load that package's classes.
      Context remoteContext = context.createPackageContext(packageName,
              Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
      ClassLoader remoteClassLoader = remoteContext.getClassLoader();
      mediaInfoViewWrapperClass =
              remoteClassLoader.loadClass("com.meldarel.media.remote_view.impl.RemoteMediaPlayInfoViewWrapper");
      mediaInfoViewWrapperObject = mediaInfoViewWrapperClass.newInstance();
      // The context is stored before remoteViewInit, which passes it to the wrapper's
      // init(Context).
      this.context = context;
      remoteViewInit();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private Context context = null;

  private void remoteViewInit() {
    try {
      Method setViewIdMethod =
              mediaInfoViewWrapperClass.getDeclaredMethod("init", Context.class);
      setViewIdMethod.invoke(mediaInfoViewWrapperObject, context);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * 通知远程包装对象销毁。
   */
  public void onDestroy() {
    try {
      Method getViewMethod =
              mediaInfoViewWrapperClass.getDeclaredMethod("onDestroy");
      getViewMethod.invoke(mediaInfoViewWrapperObject);
      // The destroyed wrapper's view no longer updates, so the next init builds a new one.
      mView = null;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  public void setView(Integer viewId) {
    try {
      Method setViewIdMethod =
              mediaInfoViewWrapperClass.getDeclaredMethod("setView", Integer.class);
      setViewIdMethod.invoke(mediaInfoViewWrapperObject, viewId);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }
}
