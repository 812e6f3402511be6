package com.meldarel.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Reflective calls by method name, matched on the arguments given.
 */
public class RefUtils {

	/**
	 * Calls the public method that accepts args; returns its result, or null when there is none
	 * or the call fails.
	 */
	public static Object callMethod(Object target, String name, Object... args) {
		try {
			Method method = findMethod(target.getClass(), name, args);
			return method == null ? null : method.invoke(target, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A public method with this name whose parameters take args: null fits any object type,
	 * and a box fits its primitive.
	 */
	public static Method findMethod(Class clazz, String name, Object[] args) {
		for (Method method : clazz.getMethods()) {
			Class[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.length) {
				continue;
			}
			int i = 0;
			while (i < types.length && (args[i] == null ? !types[i].isPrimitive()
					: wrap(types[i]).isInstance(args[i]))) {
				i++;
			}
			if (i == types.length) {
				// public methods of non-public classes need this
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	private static Class wrap(Class type) {
		// the default element of a primitive array comes back boxed, e.g. int -> Integer
		return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
	}
}
