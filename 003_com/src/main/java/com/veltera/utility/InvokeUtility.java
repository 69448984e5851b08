package com.veltera.utility;

import com.veltera.rts.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A utility class to run the 'main' method of a class. The first argument is the
 * name of the class to run, the remaining arguments are passed to its 'main' method.
 */
public class InvokeUtility {
	public static void main(String[] args) {
		Config.setPrefix("vcobol", "vcobol.license.2011".getBytes(), new byte[] { 0, 0, 0,
			0, 0, 0, 0, 0 });
		// The class name is required; with no arguments this throws
		// ArrayIndexOutOfBoundsException.
		String className = args[0];
		String params[] = new String[args.length - 1];
		// The rest of the arguments shift down by one: [X, a, b] passes [a, b] to X.main.
		for (int i = 0; i < params.length; ++i) {
			params[i] = args[i + 1];
		}
		try {
			Class c = Class.forName(className);
			Method m = c.getMethod("main", new Class[]{String[].class});
			// Null receiver because main is static. params is wrapped in an Object[] so it arrives
			// as the single String[] argument.
			m.invoke(null, new Object[]{params});
		} catch(ClassNotFoundException cnfe) {
			System.err.println("Class " + className + " could not be loaded");
		} catch(NoSuchMethodException nsme) {
			System.err.println("Main method of class " + className + " could not be located");
		} catch(IllegalAccessException iae) {
			System.err.println("Main method of class " + className + " could not be accessed");
		} catch(InvocationTargetException ite) {
			// Anything thrown inside the target main is reported with its stack trace, and the
			// process exits with a non-zero status.
			System.err.println("Main method of class " + className + " threw an exception");
			ite.getCause().printStackTrace();
			System.exit(1);
		}
	}
}
