/*
 * Runs one unregister pass on the handler thread, under the class-wide lock that registration also
 * takes. With a checker, each registered IMVCInterface that the checker accepts loses its map
 * entry and its action methods. With no checker, every registration and every action method is
 * dropped.
 */
package com.meldarel.mvcadapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 判断协议是否能被注销，然后注销
 *
 */
class Subjecter$UnregisterRunnable implements Runnable {
	private int type;

	Subjecter$Unregister unregister;
	
	final Subjecter subjecter;
	
	public Subjecter$UnregisterRunnable(Subjecter subjecter, int type,
			Subjecter$Unregister unregister) {
		super();
		this.subjecter = subjecter;
		
		this.type = type;
		this.unregister = unregister;
	}

	public void run() {
		Subjecter$UnregisterChecker checker = null;
		if (this.unregister != null)
			checker = this.unregister.unregisterChecker;
		if (checker != null)
		{
			synchronized (Subjecter.class) {
				// Keys are collected first and removed after the loop, because removing from the
				// map while iterating it would throw ConcurrentModificationException.
				ArrayList removed = new ArrayList();
				Iterator iterator = subjecter.mWeakReferences.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					// A collected object yields null, which fails the instanceof test, so its
					// entry stays.
					Object object = ((WeakReference) entry.getKey())
							.get();
					if (((object instanceof IMVCInterface))
							&& (checker
									.isUnregister((IMVCInterface) object))) {
						removed.add((WeakReference) entry.getKey());
						subjecter.removeActionMethods(object);
					}
				}
				Iterator removedIterator = removed.iterator();
				while (removedIterator.hasNext()) {
					WeakReference reference = (WeakReference) removedIterator
							.next();
					subjecter.mWeakReferences.remove(reference);
					subjecter.mvcLog.i("unregister "
							+ subjecter.getTypeString(this.type) + ": "
							+ reference.get());
				}
			}
		} else {
			synchronized (Subjecter.class) {
				subjecter.mWeakReferences.clear();
				subjecter.methodInfos.clear();
				subjecter.mvcLog.i("unregister "
						+ subjecter.getTypeString(this.type) + ": all");
			}
		}
	}
}
