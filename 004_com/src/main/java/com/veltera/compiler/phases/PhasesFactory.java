/*
 * Picks a Phases implementation by class name from the compiler options, then loads it and builds
 * it by reflection. The -xwhc option selects one class, -xwhj another, and neither selects the
 * standard class. create first tries the factory's own class loader and falls back to the thread
 * context class loader only when the class is not found. createPhases prefers a public constructor
 * taking an OptionList and otherwise uses the public no-argument one. Any failure to load or build
 * the class reaches the caller as an Error naming the class.
 */
package com.veltera.compiler.phases;

import com.veltera.compiler.OptionList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class PhasesFactory {
	private static final String VCOBOL_PHASES_C
		= "com.cymevel.vcobol.compiler.c.VCobolPhases";
	private static final String VCOBOL_PHASES_JAVA
		= "com.cymevel.vcobol.compiler.java.VCobolPhases";
	private static final String STANDARD_VERSION_PHASES
		= "com.veltera.compiler.StandardPhases";

	private PhasesFactory() {
	}

	public static Phases create(OptionList ol) {
		String phasesClassName;
		// -xwhc is tested first, so when both -xwhc and -xwhj are present the first class is
		// chosen; an option counts as set whenever getOption returns non-null.
		if (ol.getOption("-xwhc") != null) {
			phasesClassName = VCOBOL_PHASES_C;
		} else if (ol.getOption("-xwhj") != null) {
			phasesClassName = VCOBOL_PHASES_JAVA;
		} else {
			phasesClassName = STANDARD_VERSION_PHASES;
		}
		try {
			try {
				return createPhases(phasesClassName, PhasesFactory.class.getClassLoader(), ol);
			} catch (ClassNotFoundException e) {
				// fall back to the context class loader
				ClassLoader ctxCl = Thread.currentThread().getContextClassLoader();
				if (ctxCl != null) {
					return createPhases(phasesClassName, ctxCl, ol);
				}
				// With no context class loader, the original ClassNotFoundException is rethrown so
				// the outer handler wraps it with the class name.
				throw e;
			}
		} catch (final java.lang.reflect.InvocationTargetException ite) {
			throw new Error(
					"Internal Logic error - could not load class "
							+ phasesClassName, ite.getCause());
		} catch (final Exception e) {
			throw new Error(
					"Internal Logic error - could not load class "
							+ phasesClassName, e);
		}
	}

	private static Phases createPhases(String phasesClassName, ClassLoader cl, OptionList options)
			throws ClassNotFoundException, NoSuchMethodException,
				InstantiationException, IllegalAccessException,
				IllegalArgumentException, InvocationTargetException {
		Class clazz = cl.loadClass(phasesClassName);
		// Rejecting a class that does not implement Phases before building it keeps the casts
		// below from failing; create turns this InstantiationException into an Error.
		if (!Phases.class.isAssignableFrom(clazz)) {
			throw new InstantiationException("Not a valid class");
		}
		try {
			Class[] consArgClasses = new Class[] {OptionList.class};
			Constructor cons = clazz.getConstructor(consArgClasses);
			Object[] consArgs = new Object[] {options};
			return ((Phases) cons.newInstance(consArgs));
		} catch (NoSuchMethodException e) {
			// no OptionList constructor: use the default one
			Class[] consArgClasses = new Class[] {};
			Constructor cons = clazz.getConstructor(consArgClasses);
			Object[] consArgs = new Object[] {};
			return ((Phases) cons.newInstance(consArgs));
		}
	}
}
