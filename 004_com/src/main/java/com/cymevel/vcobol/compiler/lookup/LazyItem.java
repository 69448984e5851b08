/*
 * Defers loading and creating an implementation class until getInstance is first called; it loads
 * the class through the given ClassLoader and caches the object. Lookup stores such items under
 * the name of the type they report.
 */
package com.cymevel.vcobol.compiler.lookup;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LazyItem<T> implements Lookup.Item<T> {

	private final Class<T> type;
	private final String instanceClassName;
	private final ClassLoader cl;
	/**
	 * Stays null until a creation succeeds.
	 */
	private T instance;

	public LazyItem(Class<T> type, String instanceClassName, ClassLoader cl) {
		this.type = type;
		this.instanceClassName = instanceClassName;
		this.cl = cl;
		instance = null;
	}

	@Override
	public T getInstance() {
		// If loading or construction fails, the exception is logged and null is returned; because
		// the field stays null, the next call tries again.
		if (instance == null) {
			try {
				Class instanceClass = cl.loadClass(instanceClassName);
				// newInstance requires an accessible no-argument constructor, and the cast to T is
				// unchecked.
				instance = (T) instanceClass.newInstance();
			} catch (InstantiationException ex) {
				Logger.getLogger(LazyItem.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IllegalAccessException ex) {
				Logger.getLogger(LazyItem.class.getName()).log(Level.SEVERE, null, ex);
			} catch (ClassNotFoundException ex) {
				Logger.getLogger(LazyItem.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return instance;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	public static <U> LazyItem<U> create(Class<U> type, String instanceClassName, ClassLoader cl) {
		return new LazyItem<U>(type, instanceClassName, cl);
	}

}
