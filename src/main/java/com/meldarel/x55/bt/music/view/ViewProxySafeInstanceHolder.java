/*
 * Holds the shared ViewProxy, which is built once when this class initializes.
 */
package com.meldarel.x55.bt.music.view;

class ViewProxySafeInstanceHolder {

	public static ViewProxy sInstance;

	static {
		sInstance = new ViewProxy();
	}

	private ViewProxySafeInstanceHolder() {

	}

}
