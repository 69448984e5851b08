/*
 * Picks, for each kind of file (indexed, sequential, line sequential, relative, input and output),
 * the Class a caller should use, driven by Config properties. Default classes are loaded once
 * during static initialization, and the .file.xextfh setting may install one family of override
 * classes that the package-private getters return ahead of anything else. Each public method
 * ending in In skips that override and reads a per-kind property. No value gives the default; a
 * class name is loaded and checked against a required base class before it is returned. Classes
 * loaded on demand are kept in static cache fields, so each successful lookup through
 * Class.forName happens once.
 */
package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraRuntimeException;

/**
 * Resolves the implementation classes used for each kind of file
 */
public class FileTypeManager {

	/**
	 * Override classes set by the .file.xextfh block below. They remain null unless that setting
	 * is 2 or 3, and a non-null value makes the matching package-private getter return it without
	 * reading the per-kind property.
	 */
	static Class EXTFH_Index = null, EXTFH_Input = null, EXTFH_Output = null, EXTFH_Relative = null,
			EXTFH_Sequential = null, EXTFH_LineSequential = null;

	/**
	 * Lazy caches for loaded classes: each use site tests for null, loads through classForName on
	 * first need and stores the result, so later calls skip the lookup. They must be declared
	 * before DEF_Index and its siblings, because static initializers run in text order and those
	 * constants read these fields.
	 */
	static Class cacheDynamicJIsam, 
	cacheDeviceFileInput,
	cacheDeviceFileOutput,
	cacheDynamicRelative,
	cacheDynamicSequential,
	cacheDynamicVarSeq,
	cacheDynamicLSeqMF_N,
	cacheDynamicLSeq8bit,
	cacheExtfhXExtfhIndex, 
	cacheExtfhXExtfhInput,
	cacheExtfhXExtfhOutput,
	cacheExtfhXExtfhRelative,
	cacheExtfhXExtfhSequential,
	cacheExtfhXExtfhLineSequential,
	cacheExtfh3XExtfhIndex, 
	cacheExtfh3XExtfhInput,
	cacheExtfh3XExtfhOutput,
	cacheExtfh3XExtfhRelative,
	cacheExtfh3XExtfhSequential,
	cacheExtfh3XExtfhLineSequential,
	cacheDynamicCtree,
	cacheDynamicDci,
	cacheDynamicVision,
	cacheDynamicEasyDB,
	cacheDynamicFile,
	cacheDynamicOutput,
	cacheDynamicInput;

	/**
	 * Defaults loaded eagerly when the class initializes. A missing default class raises
	 * NoClassDefFoundError from classForName and fails initialization. DEF_LineSequential is left
	 * unassigned here and set by the static block that follows.
	 */
	public static final Class DEF_Index = cacheDynamicJIsam == null ? cacheDynamicJIsam = classForName("com.veltera.io.DynamicJIsam") : cacheDynamicJIsam, DEF_Input = cacheDeviceFileInput == null ? cacheDeviceFileInput = classForName("com.veltera.io.DeviceFile$Input") : cacheDeviceFileInput, DEF_Output = cacheDeviceFileOutput == null ? cacheDeviceFileOutput = classForName("com.veltera.io.DeviceFile$Output") : cacheDeviceFileOutput, DEF_Relative = cacheDynamicRelative == null ? cacheDynamicRelative = classForName("com.veltera.io.DynamicRelative") : cacheDynamicRelative, DEF_Sequential = cacheDynamicSequential == null ? cacheDynamicSequential = classForName("com.veltera.io.DynamicSequential") : cacheDynamicSequential, DEF_VarSeq = cacheDynamicVarSeq == null ? cacheDynamicVarSeq = classForName("com.veltera.io.DynamicVarSeq") : cacheDynamicVarSeq, DEF_LineSequential;

	static {
		// A value of 1 for .file.linesequential_N selects DynamicLSeqMF_N; any other value, such
		// as 0, selects DynamicLSeq8bit.
		if (Config.getProperty(".file.linesequential_N", 0) == 1) {
			DEF_LineSequential = cacheDynamicLSeqMF_N == null ? cacheDynamicLSeqMF_N = classForName("com.veltera.io.DynamicLSeqMF_N") : cacheDynamicLSeqMF_N;
		} else {
			DEF_LineSequential = cacheDynamicLSeq8bit == null ? cacheDynamicLSeq8bit = classForName("com.veltera.io.DynamicLSeq8bit") : cacheDynamicLSeq8bit;
		}
	}

	static {
		// Setting 2 loads the override family from com.veltera.extfh and setting 3 from
		// com.veltera.extfh3. Any other value leaves all six overrides null, so each getter falls
		// through to its In method.
		switch (Config.getProperty(".file.xextfh", 0)) {
		case 2:
			EXTFH_Index = cacheExtfhXExtfhIndex == null ? cacheExtfhXExtfhIndex = classForName("com.veltera.extfh.XExtfhIndex") : cacheExtfhXExtfhIndex;
			EXTFH_Input = cacheExtfhXExtfhInput == null ? cacheExtfhXExtfhInput = classForName("com.veltera.extfh.XExtfhInput") : cacheExtfhXExtfhInput;
			EXTFH_Output = cacheExtfhXExtfhOutput == null ? cacheExtfhXExtfhOutput = classForName("com.veltera.extfh.XExtfhOutput") : cacheExtfhXExtfhOutput;
			EXTFH_Relative = cacheExtfhXExtfhRelative == null ? cacheExtfhXExtfhRelative = classForName("com.veltera.extfh.XExtfhRelative") : cacheExtfhXExtfhRelative;
			EXTFH_Sequential = cacheExtfhXExtfhSequential == null ? cacheExtfhXExtfhSequential = classForName("com.veltera.extfh.XExtfhSequential") : cacheExtfhXExtfhSequential;
			EXTFH_LineSequential = cacheExtfhXExtfhLineSequential == null ? cacheExtfhXExtfhLineSequential = classForName("com.veltera.extfh.XExtfhLineSequential") : cacheExtfhXExtfhLineSequential;
			break;
		case 3:
			EXTFH_Index = cacheExtfh3XExtfhIndex == null ? cacheExtfh3XExtfhIndex = classForName("com.veltera.extfh3.XExtfhIndex") : cacheExtfh3XExtfhIndex;
			EXTFH_Input = cacheExtfh3XExtfhInput == null ? cacheExtfh3XExtfhInput = classForName("com.veltera.extfh3.XExtfhInput") : cacheExtfh3XExtfhInput;
			EXTFH_Output = cacheExtfh3XExtfhOutput == null ? cacheExtfh3XExtfhOutput = classForName("com.veltera.extfh3.XExtfhOutput") : cacheExtfh3XExtfhOutput;
			EXTFH_Relative = cacheExtfh3XExtfhRelative == null ? cacheExtfh3XExtfhRelative = classForName("com.veltera.extfh3.XExtfhRelative") : cacheExtfh3XExtfhRelative;
			EXTFH_Sequential = cacheExtfh3XExtfhSequential == null ? cacheExtfh3XExtfhSequential = classForName("com.veltera.extfh3.XExtfhSequential") : cacheExtfh3XExtfhSequential;
			EXTFH_LineSequential = cacheExtfh3XExtfhLineSequential == null ? cacheExtfh3XExtfhLineSequential = classForName("com.veltera.extfh3.XExtfhLineSequential") : cacheExtfh3XExtfhLineSequential;
			break;
		default:
			EXTFH_Index = null;
			EXTFH_Input = null;
			EXTFH_Output = null;
			EXTFH_Relative = null;
			EXTFH_Sequential = null;
			EXTFH_LineSequential = null;
		}
	}

	/**
	 * Reads .file.index and resolves it, still letting an override installed by .file.xextfh win.
	 */
	public static Class getIndex() {		
		return getIndex(Config.getProperty(".file.index", null));
	}
	
	/**
	 * For example, with .file.xextfh set to 3 this returns the extfh3 index class whatever the
	 * index argument holds.
	 */
	static Class getIndex(String index) {
		if (EXTFH_Index != null) return EXTFH_Index;
		return getIndexIn(index);
	}

	/**
	 * Same as getIndex() but ignores any override, resolving only from .file.index.
	 */
	public static Class getIndexIn() {
		return getIndexIn(Config.getProperty(".file.index", null));
	}

	private static Class getIndexIn(String index) {
		Class cls;
		// Unset, picoisam and jisam, in any letter case, all map to the default index class.
		// Likewise ctree or CTree picks DynamicCtree in the branch below.
		if (index == null || "picoisam".equalsIgnoreCase(index) || "jisam".equalsIgnoreCase(index)) {
			cls = DEF_Index;
		} else {
			if ("ctree".equalsIgnoreCase(index)) {
				cls = cacheDynamicCtree == null ? cacheDynamicCtree = classForName("com.veltera.io.DynamicCtree") : cacheDynamicCtree;
			} else if ("dci".equalsIgnoreCase(index)) {
				cls = cacheDynamicDci == null ? cacheDynamicDci = classForName("com.veltera.io.DynamicDci") : cacheDynamicDci;
			} else if ("vision".equalsIgnoreCase(index)) {
				cls = cacheDynamicVision == null ? cacheDynamicVision = classForName("com.veltera.io.DynamicVision") : cacheDynamicVision;
			} else if ("easydb".equalsIgnoreCase(index)) {
				cls = cacheDynamicEasyDB == null ? cacheDynamicEasyDB = classForName("com.veltera.io.DynamicEasyDB") : cacheDynamicEasyDB;
			} else {
				// Any other value is taken as a fully qualified class name. It must be assignable
				// to DynamicFile; otherwise an InstantiationException is raised.
				try {
					cls = Class.forName(index);
					if (!(cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile).isAssignableFrom(cls)) {
						throw new InstantiationException(index + "!=" + (cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile));
					}
				} catch (Exception e) {
					// A missing class (ClassNotFoundException) and a failed base-class check both
					// leave here wrapped in VelteraRuntimeException.
					throw new VelteraRuntimeException(e);
				}
			}
		}
		return cls;
	}

	/**
	 * Override first, then the .file.output property through getOutputIn.
	 */
	static Class getOutput() {
		if (EXTFH_Output != null) return EXTFH_Output;
		return getOutputIn();
	}

	public static Class getOutputIn() {
		String output = Config.getProperty(".file.output", null);
		Class cls;
		if (output == null) {
			cls = DEF_Output;
		} else {
			try {
				cls = Class.forName(output);
				// Output classes are checked against DynamicOutput rather than DynamicFile.
				if (!(cacheDynamicOutput == null ? cacheDynamicOutput = classForName("com.veltera.rts.DynamicOutput") : cacheDynamicOutput).isAssignableFrom(cls)) {
					throw new InstantiationException(output + "!=" + (cacheDynamicOutput == null ? cacheDynamicOutput = classForName("com.veltera.rts.DynamicOutput") : cacheDynamicOutput));
				}
			} catch (Exception e) {
				throw new VelteraRuntimeException(e);
			}
		}
		return cls;
	}

	/**
	 * Override first, then .file.input through getInputIn.
	 */
	static Class getInput() {
        if (EXTFH_Input != null) return EXTFH_Input;
        return getInputIn();
	}

	public static Class getInputIn() {
		String input = Config.getProperty(".file.input", null);
		Class cls;
		if (input == null) {
			cls = DEF_Input;
		} else {
			try {
				cls = Class.forName(input);
				// Input classes must be assignable to DynamicInput.
				if (!(cacheDynamicInput == null ? cacheDynamicInput = classForName("com.veltera.rts.DynamicInput") : cacheDynamicInput).isAssignableFrom(cls)) {
					throw new InstantiationException(input + "!=" + (cacheDynamicInput == null ? cacheDynamicInput = classForName("com.veltera.rts.DynamicInput") : cacheDynamicInput));
				}
			} catch (Exception e) {
				throw new VelteraRuntimeException(e);
			}
		}
		return cls;
	}

    /**
     * The override does not depend on the variable flag; only the default path in getSequentialIn
     * uses it.
     */
    static Class getSequential(boolean variable) {
        if (EXTFH_Sequential != null) return EXTFH_Sequential;
        return getSequentialIn(variable);
    }

    public static Class getSequentialIn(boolean variable) {
		String sequential = Config.getProperty(".file.sequential", null);
		Class cls;
		if (sequential == null) {
			// A true flag gives DEF_VarSeq and false gives DEF_Sequential. A class named in
			// .file.sequential is returned for both flag values.
			cls = variable ? DEF_VarSeq : DEF_Sequential;
		} else {
			try {
				cls = Class.forName(sequential);
				if (!(cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile).isAssignableFrom(cls)) {
					throw new InstantiationException(sequential + "!=" + (cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile));
				}
			} catch (Exception e) {
				throw new VelteraRuntimeException(e);
			}
		}
		return cls;
	}

	/**
	 * Override first, then .file.linesequential, whose default was fixed at class initialization
	 * by .file.linesequential_N.
	 */
	static Class getLineSequential() {
        if (EXTFH_LineSequential != null) return EXTFH_LineSequential;
        return getLineSequentialIn();
    }

    public static Class getLineSequentialIn() {
		String linesequential = Config.getProperty(".file.linesequential", null);
		Class cls;
		if (linesequential == null) {
			cls = DEF_LineSequential;
		} else {
			try {
				cls = Class.forName(linesequential);
				if (!(cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile).isAssignableFrom(cls)) {
					throw new InstantiationException(linesequential + "!=" + (cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile));
				}
			} catch (Exception e) {
				throw new VelteraRuntimeException(e);
			}
		}
		return cls;
	}
	
	/**
	 * Override first, then .file.relative through getRelativeIn.
	 */
	static Class getRelative() {
        if (EXTFH_Relative != null) return EXTFH_Relative;
        return getRelativeIn();
    }

    public static Class getRelativeIn() {
		String relative = Config.getProperty(".file.relative", null);
		Class cls;
		if (relative == null) {
			cls = DEF_Relative;
		} else {
			try {
				cls = Class.forName(relative);
				if (!(cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile).isAssignableFrom(cls)) {
					throw new InstantiationException(relative + "!=" + (cacheDynamicFile == null ? cacheDynamicFile = classForName("com.veltera.rts.DynamicFile") : cacheDynamicFile));
				}
			} catch (Exception e) {
				throw new VelteraRuntimeException(e);
			}
		}
		return cls;
	}

	/* Loads a class by name; a missing class becomes a NoClassDefFoundError */
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is an Error, so the catch (Exception) blocks in the resolver
            // methods do not wrap it. It reaches the caller unchanged, carrying the
            // ClassNotFoundException as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
	}
}
