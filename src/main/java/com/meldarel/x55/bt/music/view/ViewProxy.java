/*
 * Returns the shared instance that ViewProxySafeInstanceHolder creates when it initializes.
 */
package com.meldarel.x55.bt.music.view;

import com.meldarel.mvcadapter.IView;

public class ViewProxy extends IView {
	public static ViewProxy getInstance() {
		synchronized (ViewProxy.class) {
			return ViewProxySafeInstanceHolder.sInstance;
		}
	}

}
