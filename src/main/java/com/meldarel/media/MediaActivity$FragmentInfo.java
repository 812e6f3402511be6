/*
 * Bookkeeping for one fragment: its type, its fragment-manager tag and the instance, held weakly.
 */
package com.meldarel.media;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

class MediaActivity$FragmentInfo
{
    public int fragmentType;
    public String tag;
    public WeakReference<Fragment> wrFragment;
}
