package com.veltera.debugger;

// Lazily loads and caches the classes referenced by DebuggerConstants
class DebuggerConstantsLoader {
	/**
	 * Null until the DebuggerConstants initialisers store a loaded class here.
	 */
	static Class debuggerClass, callClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
			// Rethrown as an Error so interface initialisers can call this; the cause is kept.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
