/*
 * Holds one annotated handler found on a registered object: a weak reference to that object plus
 * the method name, action name, fixed argument count and result index read from its MVCAction
 * annotation.
 */
package com.meldarel.mvcadapter;

import java.lang.ref.WeakReference;

/**
 * Interface的处理函数的方法名，固定参数个数，返回值索引和对应的action
 */
class Subjecter$ActionMethod
{
	int fixedArgNum;

	String methodName;

	String mvcAction;

	/**
	 * Weak so that this record does not keep the object reachable; lookups compare get() with an
	 * object by identity.
	 */
	WeakReference mvcInterface;

	int resultIndex;

	final Subjecter subjecter;

	public Subjecter$ActionMethod(Subjecter subjecter, WeakReference mvcInterface, String methodName, int fixedArgNum,
			int resultIndex, String mvcAction)
	{
		super();
		this.subjecter = subjecter;

		this.mvcInterface = mvcInterface;
		this.methodName = methodName;
		this.fixedArgNum = fixedArgNum;
		this.resultIndex = resultIndex;
		this.mvcAction = mvcAction;
	}

	public String getAction()
	{
		return this.mvcAction;
	}

	public int getFixedArgNum()
	{
		return this.fixedArgNum;
	}

	public String getMethodName()
	{
		return this.methodName;
	}

	public int getResultIndex()
	{
		return this.resultIndex;
	}
}
