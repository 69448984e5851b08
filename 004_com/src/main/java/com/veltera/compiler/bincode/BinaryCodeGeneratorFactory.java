/*
 * Picks and assembles the BinaryCodeGenerator that compiles generated Java source, driven by
 * compiler options and configuration properties. The one-argument create handles -xwhc by loading
 * a compiler class by name. Otherwise it takes the javac command from configuration, using the
 * sqlj property when -sqlj is set, and passes it to the two-argument create. That overload chooses
 * an in-process, reflectively loaded or external compiler. It then layers wrappers around the
 * result: SMAP debug info under -g, and source deletion unless -jj is given.
 */
package com.veltera.compiler.bincode;

import com.veltera.compiler.OptionList;
import com.veltera.rts.Config;

import java.lang.reflect.Constructor;

public final class BinaryCodeGeneratorFactory {

	private BinaryCodeGeneratorFactory() {
		// prevent instantiation
	}

	public static BinaryCodeGenerator create(final OptionList ol) {
		// Under -xwhc the generator is a class loaded by name through this factory's class loader
		// and built with the OptionList. Any failure becomes an Error, with no fallback.
		if (ol.getOption("-xwhc") != null) {
         try {
            Class clazz = (factoryClass == null ? (factoryClass = loadClassLiteral("com.veltera.compiler.bincode.BinaryCodeGeneratorFactory")) : factoryClass).getClassLoader().loadClass("com.cymevel.vcobol.compiler.c.NativeCompiler");
            Class argTypes[] = new Class[] { optionListClass == null ? (optionListClass = loadClassLiteral("com.veltera.compiler.OptionList")) : optionListClass };
            Constructor cons = clazz.getConstructor(argTypes);
            Object args[] = new Object[] { ol };
            return (BinaryCodeGenerator) cons.newInstance(args);
         } catch (Exception ex) {
             throw new Error(ex);
         }
		}
      // fall through
      return create(ol, (ol.getOption("-sqlj") != null) ? Config.getProperty(".compiler.sqlj", "sqlj") :  Config.getProperty(".compiler.javac", null));
  }

	public static BinaryCodeGenerator create(final OptionList ol, final String javac) {
		BinaryCodeGenerator ret;
		// With no javac command configured, compilation runs in-process. The -xwhj option asks for
		// a reflectively loaded compiler instead, and any failure to build it falls back to the
		// in-process one.
		if (javac == null) {
			if (ol.getOption("-xwhj") != null) {
            try {
               Class clazz = (factoryClass == null ? (factoryClass = loadClassLiteral("com.veltera.compiler.bincode.BinaryCodeGeneratorFactory")) : factoryClass).getClassLoader().loadClass("com.cymevel.vcobol.compiler.java.Java6JavaCompiler");
               Class argTypes[] = new Class[] { optionListClass == null ? (optionListClass = loadClassLiteral("com.veltera.compiler.OptionList")) : optionListClass };
               Constructor cons = clazz.getConstructor(argTypes);
               Object args[] = new Object[] { ol };
               ret = (BinaryCodeGenerator) cons.newInstance(args);
            } catch (Exception ex) {
                // fall back to in process java compiler
                ret = new InProcessJavaCompiler(ol);
            }
			} else {
				ret = new InProcessJavaCompiler(ol);
         }
		} else {
			// A non-null javac is taken as the command of an external process.
			ret = new ExternalJavaCompiler(ol, javac);
		}
		// The order matters: the delete wrapper ends up outermost, so the source file is removed
		// only after the SMAP step has completed.
		if (ol.getOption("-g") != null) {
			ret = new SMAPBinaryCodeWrapper(ret);
		}
		if (ol.getOption("-jj") == null) {
			ret = new DeleteJavaSourceWrapper(ret);
		}
		return ret;
	}

	/**
	 * Class objects are cached lazily by the conditional expressions above on first use.
	 */
	static Class factoryClass;
	static Class optionListClass;

	/*
	 * Load a class
	 */
	static Class loadClassLiteral(String className) {
		// A missing class becomes NoClassDefFoundError. rethrow then throws any Throwable without
		// a checked declaration, because the generic cast is erased.
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
