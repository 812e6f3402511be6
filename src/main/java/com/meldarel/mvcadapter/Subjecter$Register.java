/*
 * Per-object registration record returned by registerInterface; it holds an optional notify
 * checker, and the setter returns itself for chaining.
 */
package com.meldarel.mvcadapter;

/**
 * Interface的注册信息类
 */
public class Subjecter$Register
{
	Subjecter$NotifyChecker notifyChecker;

	public Subjecter$Register()
	{
	}

	public Subjecter$Register setNotifyChecker(Subjecter$NotifyChecker notifyChecker)
	{
		this.notifyChecker = notifyChecker;
		return this;
	}
}
