/*
 * Predicate run on each registered object during a bulk unregister pass; true removes that object.
 */
package com.meldarel.mvcadapter;

/**
 * 判断Interface是否需要被注销
 */
public abstract interface Subjecter$UnregisterChecker
{
	public abstract boolean isUnregister(IMVCInterface mvcInterface);
}
