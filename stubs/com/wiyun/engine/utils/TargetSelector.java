// Stand-in for the WiEngine engine (not rebuilt): calls a public method, named by its signature, on a target by reflection.
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final String name;
	private final String[] paramTypes;
	private final Object[] args;
	private Method method;

	/**
	 * @param selector a bare method name, or "name(type,...)" where a type is int, boolean, float or a
	 *        fully qualified class name
	 * @param args the boxed arguments, null for a method without parameters
	 */
	public TargetSelector(Object target, String selector, Object[] args) {
		this.target = target;
		this.args = args;
		int open = selector.indexOf('(');
		if (open < 0) {
			name = selector.trim();
			paramTypes = new String[0];
		} else {
			name = selector.substring(0, open).trim();
			String list = selector.substring(open + 1, selector.lastIndexOf(')')).trim();
			paramTypes = list.isEmpty() ? new String[0] : list.split(",");
		}
	}

	/** The method and its arguments, e.g. "clickOperaBtn(int)[18]": tests find a button by it. */
	@Override
	public String toString() {
		return name + "(" + String.join(",", paramTypes) + ")" + java.util.Arrays.toString(args == null ? new Object[0] : args);
	}

	public void invoke() {
		try {
			if (method == null) {
				Class<?>[] types = new Class<?>[paramTypes.length];
				for (int i = 0; i < types.length; i++) {
					types[i] = typeOf(paramTypes[i].trim());
				}
				method = target.getClass().getMethod(name, types);
			}
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("selector " + name + " on " + target.getClass().getName(), e);
		}
	}

	private Class<?> typeOf(String type) throws ClassNotFoundException {
		switch (type) {
		case "int":
			return int.class;
		case "boolean":
			return boolean.class;
		case "float":
			return float.class;
		default:
			return Class.forName(type, false, target.getClass().getClassLoader());
		}
	}
}
