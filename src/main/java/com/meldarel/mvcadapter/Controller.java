/*
 * Dispatches a bundled action by reflection to observers registered with the view or the model.
 * onMessage picks the subject from actionType, unpacks the args, shapes them for each matching
 * action method, and either posts the call to a view's handler or calls it through callMethod,
 * whose watch thread logs a time-out every five seconds. Direct results are keyed by result index
 * and reduced by getResult.
 */
package com.meldarel.mvcadapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.util.SparseArray;

import com.meldarel.reflect.RefUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

class Controller extends IController {
	/**
	 * Logs a time-out line every five seconds until interrupted; an interrupt during sleep is
	 * raised again with interrupt() so the loop condition sees it and ends.
	 */
	class WatchThread extends Thread {
		private String className;
		private String methodName;

		public WatchThread(String className, String methodName) {
			this.className = className;
			this.methodName = methodName;
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					Thread.sleep(5000);
					mvcLog.e(className + " " + methodName + " time out");
				} catch (InterruptedException e) {
					interrupt();
				}
			}
		}
	}

	/**
	 * Runs the reflective call under a WatchThread, so a call lasting past five seconds logs
	 * time-out lines; the watcher is interrupted once the call returns.
	 */
	final Object callMethod(Object object, String methodName, Object[] args) {
		WatchThread watchThread = new WatchThread(object.getClass()
				.getSimpleName(), methodName);
		watchThread.start();

		Object result;
		if (args == null || args.length == 0)
			result = RefUtils.callMethod(object, methodName);
		else
			result = RefUtils.callMethod(object, methodName,
					args);

		watchThread.interrupt();
		return result;
	}

	/**
	 * Reduces the collected results: none gives null, one gives its value with ComplexData
	 * unwrapped and a wrapped SparseArray reduced again, and two or more return the whole array
	 * keyed by result index.
	 */
	private Object getResult(SparseArray<Object> results) {
		Object result;
		if (results.size() == 0) {
			result = null;
		} else if (results.size() == 1) {
			Object value = results.valueAt(0);
			if (value instanceof ComplexData) {
				result = ((ComplexData) value).getObject();
				if (result instanceof SparseArray) {
					result = getResult((SparseArray<Object>) result);
				}
			} else {
				result = results.valueAt(0);
			}

		} else {
			result = results;
		}

		return result;
	}

	@Override
	public Object onMessage(Message inMessage) {
		Object result = null;

		if (inMessage == null) {
			mvcLog.e("onMessage failed: inMessage is null");
			return null;
		}

		Bundle data = inMessage.getData();
		if (data == null) {
			mvcLog.e("onMessage failed: bundle is null");
			return null;
		}

		Subjecter subjecter = null;
		// A missing actionType reads as -1; 0 selects the view, 1 the model, and anything else
		// leaves no subject and ends with null.
		int actionType = data.getInt("actionType", -1);
		if (actionType == 0) {
			subjecter = mView;
		} else if (actionType == 1) {
			subjecter = mModel;
		}

		if (subjecter == null) {
			mvcLog.e("onMessage failed: subjecter is null");
			return null;
		}

		String actionName = data.getString("actionName");
		StringBuilder sb = new StringBuilder("onMessage: ");
		sb.append(actionName);
		StringBuffer printInfo = new StringBuffer(sb.toString());

		// handle args
		ComplexData complexData = data.getParcelable("actionArgs");
		Object[] msgData = null;
		if (complexData != null) {
			sb = new StringBuilder(" [");
			sb.append(complexData.toString()).append("]");
			printInfo.append(sb.toString());
		}

		// Only an array payload becomes the argument list; otherwise msgData stays empty.
		if (complexData != null && complexData instanceof ComplexData) {
			Object o = complexData.getObject();
			if (o != null && o.getClass().isArray()) {
				msgData = ((Object[]) o);
			}
		}

		if (msgData == null) {
			msgData = new Object[] {};
		}

		printInfo.append(" [");

		SparseArray<Object> results = new SparseArray<Object>();

		synchronized (Subjecter.class) {
			Set<Entry<WeakReference<Object>, Subjecter$Register>> set = subjecter
					.getInterfaces().entrySet();
			Iterator<Entry<WeakReference<Object>, Subjecter$Register>> iterator = set
					.iterator();

			Subjecter$Register register;
			while (iterator.hasNext()) {
				Entry<WeakReference<Object>, Subjecter$Register> entry = iterator
						.next();
				// Observers are held weakly; a cleared reference is skipped, as is a remote binder
				// that no longer answers a ping.
				final Object observer = entry.getKey().get();
				if (observer == null) {
					continue;
				}

				// if the observer is a remote service, check the service is
				// alive or not
				if (observer instanceof IInterface) {
					final IInterface interfaceObj = (IInterface) observer;
					if (!interfaceObj.asBinder().pingBinder()) {
						continue;
					}
				}

				ArrayList<Subjecter$ActionMethod> currObjMethod = subjecter
						.getActionMethods(observer, actionName);

				if (currObjMethod.size() == 0) {
					// No matching method is found.
					continue;
				}

				for (Subjecter$ActionMethod actionMethod : currObjMethod) {

					String methodName = actionMethod.getMethodName();

					/**
					 * A remote observer with the __NOTIFY_MESSAGE__ action
					 * gets the action name and the raw args. With @fixed, the
					 * first fixed args are passed as they are and the rest
					 * are packed into one trailing array.
					 */

					final int fixedArgNum = actionMethod.getFixedArgNum();
					final int index = actionMethod.getResultIndex();
					final Object[] arg;
					if (observer instanceof IInterface
							&& actionMethod.getAction().equals(
									"__NOTIFY_MESSAGE__")) {
						arg = new Object[] { actionName, complexData };
					} else if (fixedArgNum <= -1) {
						arg = msgData;
					} else {
						// The first fixedArgNum values stay in place and the rest become one
						// trailing array: with fixedArgNum 2 and four values, arg is {v0, v1, {v2,
						// v3}}; with 3 and one value, {v0, null, null, {}}.
						arg = new Object[fixedArgNum + 1];
						int dataLength = msgData.length;
						int startIndex = (fixedArgNum > dataLength ? dataLength
								: fixedArgNum);
						for (int i = 0; i < startIndex; i++) {
							arg[i] = msgData[i];
						}

						if (dataLength - startIndex > 0) {
							Object[] argData = new Object[dataLength
									- startIndex];
							for (int i = 0; i < dataLength - startIndex; i++) {
								argData[i] = msgData[i + startIndex];
							}
							arg[startIndex] = argData;
						} else {
							arg[fixedArgNum] = new Object[] {};
						}
					}

					Class<?> observerClass = observer.getClass();
					// The method is looked up against the shaped args, so a signature mismatch
					// skips this action method silently.
					Method method = RefUtils.findMethod(observerClass,
							methodName, arg);
					if (method == null) {
						continue;
					}

					Object object = null;

					register = entry.getValue();
					Subjecter$NotifyChecker notifyChecker = null;
					if (register != null) {
						notifyChecker = register.notifyChecker;
					}

					// No register or no checker means the call always goes ahead; otherwise the
					// checker decides from observer, action and args.
					if (notifyChecker == null
							|| notifyChecker.isNotify(observer, actionName, arg)) {
						// views with a handler are called on their own thread
						Handler handler = null;
						if (observer instanceof IViewInterface) {
							final IViewInterface view = (IViewInterface) observer;
							handler = view.getHandler();
						}
						// A posted call runs later on the handler's thread and its return value is
						// dropped; a direct call's result replaces any earlier one with the same
						// index.
						if (handler != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									callMethod(observer, methodName, arg);
								}
							});
						} else {
							object = callMethod(observer, methodName, arg);

							results.put(index, object);
						}
					}

					printInfo.append(observer.getClass().getSimpleName()).append(
							" ");
				}
			}
		}

		// Drops the last space, after the final observer name, or before the bracket when none was
		// logged.
		int length = printInfo.lastIndexOf(" ");
		printInfo.deleteCharAt(length);
		printInfo.append("]");
		mvcLog.i(printInfo.toString());

		result = getResult(results);

		return result;

	}
}
