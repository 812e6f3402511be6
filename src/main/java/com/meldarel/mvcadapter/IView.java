/*
 * View side of the Subjecter bus; views are registered, queried and notified with 1 as the first
 * argument. notifyMessage passes false and discards the result, while notifyMessageSync passes
 * true and returns it.
 */
package com.meldarel.mvcadapter;

import android.util.SparseArray;

public abstract class IView extends Subjecter {
	
	/**
	 * A SparseArray result yields its entry at resultIndex, or null if there is none. Any other
	 * non-null result is returned whole, and null stays null.
	 */
	public Object getResult(Object result, int resultIndex) {
		if (result != null) {
			if (result instanceof SparseArray) {
				return ((SparseArray) result).get(resultIndex);
			}else {
				return result;
			}
		}
		return null;
	}

	@Override
	public void init() {};
	
	public boolean isViewRegister(IViewInterface view) {
		return isInterfaceRegister(1, view);
	}
	
	public void notifyMessage(String uniqueId, Object... params) {
		notifyMessage(uniqueId, new ComplexData(params), 1, false);
	}

	public Object notifyMessageSync(String uniqueId, Object... params) {
		return notifyMessage(uniqueId, new ComplexData(params),1, true);
	}
	
	public Subjecter$Register registerView(IViewInterface view) {
		return registerInterface(1, view);
	}
	
	@Override
	public void release() {};
	
	public void unregisterView(IViewInterface view) {
		unregisterInterface(1, view);
	}
	
	public Subjecter$Unregister unregisterViews() {
		return unregisterInterfaces(1);
	}
	
}
