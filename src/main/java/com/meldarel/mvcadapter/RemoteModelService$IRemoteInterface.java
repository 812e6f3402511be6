/*
 * Declares the notifyMessage action, keyed by the same string as
 * RemoteModelService.ACTION_NOTIFY_MESSAGE.
 */
package com.meldarel.mvcadapter;

public interface RemoteModelService$IRemoteInterface {

	@MVCAction(value = "__NOTIFY_MESSAGE__", fixedArgNum = -1, resultIndex = 0)
	public void notifyMessage(String action, ComplexData complexData);
}
