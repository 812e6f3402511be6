/*
 * Looks up resources by type and name at runtime rather than through generated R constants, using
 * a Context, Resources and package name cached by init. Every accessor goes through getResourceId
 * or mResources, so init must run first; until then the static fields are null and any call throws
 * NullPointerException.
 */
package com.meldarel.x55.bt.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class ResUtils {

    private static Context mContext;
    private static Resources mResources;
    private static String packageName;

    public static int getAnimId(String name) {

        return getResourceId("anim", name);
    }

    public static int getColor(String name) {
        return mResources.getColor(getResourceId("color", name));
    }

    public static Context getContext() {
        return mContext;
    }

    public static float getDimension(String name) {
        return mResources.getDimension(getResourceId("dimen", name));
    }

    public static Drawable getDrawable(String name) {
        return mResources.getDrawable(getResourceId("drawable", name));
    }

    public static int getDrawableId(String name) {
        return getResourceId("drawable", name);
    }

    public static int getId(String name) {
        return getResourceId("id", name);
    }

    public static View getLayout(String name) {
        return LayoutInflater.from(mContext).inflate(getResourceId("layout", name), null);
    }

    public static int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public static int getRaw(String name) {
        return getResourceId("raw", name);
    }

    /**
     * getIdentifier returns 0 when this package has no resource of that type and name, for example
     * getResourceId("layout", "missing"). The int-returning helpers pass that 0 straight back,
     * while the getters that load the resource throw Resources.NotFoundException on id 0.
     */
    public static int getResourceId(String type, String name) {
        return mResources.getIdentifier(name, type, packageName);
    }

    public static Resources getResources() {
        return mResources;
    }

    public static String getString(String name) {
        return mResources.getString(getResourceId("string", name));
    }

    public static void init(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        packageName = context.getPackageName();
    }

}
