/*
 * Callback that decides, from an object, an action name and arguments, whether to notify.
 */
package com.meldarel.mvcadapter;

public abstract interface Subjecter$NotifyChecker
{
	public abstract boolean isNotify(Object object, String action, Object... args);
}
