package com.meldarel.x55.bt.music.model;

class ModelProxySafeInstanceHolder {

	public static ModelProxy sInstance;

	static {
		// Runs once, when the holder class is first initialized. The Subjecter constructor makes a
		// Handler, so the first getInstance must come from a Looper thread.
		sInstance = new ModelProxy();
	}

	private ModelProxySafeInstanceHolder() {

	}

}
