package com.meldarel.mvcadapter;

/**
 * Receiver for an action name and its data.
 */
public interface RemoteModelService$IRemoteInterface {

	public void notifyMessage(String action, ComplexData complexData);
}
