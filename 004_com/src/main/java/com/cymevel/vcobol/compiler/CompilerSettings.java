package com.cymevel.vcobol.compiler;

import com.veltera.compiler.OptionList;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Specifies the compilation output options that are required on the code
 * generators, taken from the compiler options and from an optional settings
 * file.
 */
public final class CompilerSettings {

	/**
	 * Defines how <code>perform</code> statements are to be implemented.
	 */
	public enum PerformType {
		RECURSIVE,
		PSEUDO_NON_RECURSIVE_ACU_STYLE,
		PSEUDO_NON_RECURSIVE_OSVS_STYLE,
		RECURSIVE_WITH_GOBACK_EXCEPTION
	}

	public enum TruncationType {
		NOTRUNC, TRUNC, ANSI
	}

	public enum ODOType {
		NO_SLIDE,
		SLIDE
	}

	public enum ODOTargetSizes {
		ISO, IBM
	}

	public enum SyncType {
		/**
		 * SYNC items are treated in the same manner as non-SYNC items.
		 */
		NONE,
		/**
		 * SYNC items are aligned and sized following the IBM convention.
		 */
		IBM
	}

	public enum DebugMode {
		ON,
		OFF
	}

	public enum DebugModeExt {
		ON,
		OFF
	}

	public enum HostNumMove {
		ON,
		OFF
	}

	public enum HostNumCompare {
		ON,
		OFF
	}

	public enum SignFixUp {
		ON,
		OFF
	}

	public enum WorkingStorageLayout {
		/**
		 * The data for WS is allocated in a single chunk of storage.
		 */
		SINGLE_CHUNK,
		/**
		 * The data for WS may be allocated in multiple chunks of storage.
		 */
		MULTIPLE_CHUNKS
	}

	public enum PointerType {
		POINTER_64_BIT,
		POINTER_32_BIT
	}

	public enum ESQLType {
		JDBC, SQLJ
	}

	/**
	 * The zoned decimal conventions for the sign representation.
	 */
	public enum ZonedDecimalType {
		ACU {
			public String getSymbol() {
				return "A";
			}
		},
		IBM {
			public String getSymbol() {
				return "I";
			}
		},
		MF {
			public String getSymbol() {
				return "M";
			}
		};
		public abstract String getSymbol();
	}

	public enum PackedDecimalType {
		ACU {
			public String getSymbol() {
				return "A";
			}
		},
		IBM {
			public String getSymbol() {
				return "I";
			}
		};
		public abstract String getSymbol();
	}

	public enum SortErrorScheme {
		NORMAL,
		ABORT
	}

	public enum ForceODOMax {
		ON, OFF
	}

	public enum CodeType {
		JAVA, C
	}

	/**
	 * Gets the sort error scheme for the SORT/MERGE statement, as follows:
	 * <ul>
	 * <li><code>-cv</code> / <code>-cm</code> switches are specified:
	 * {@link SortErrorScheme#ABORT}.
	 * <li>{@link SortErrorScheme#NORMAL} otherwise.
	 * </ul>
	 * 
	 * @return {@link SortErrorScheme} enum.
	 */
	public SortErrorScheme getSortErrorScheme() {
		// -cv also switches SYNC, ODO target sizes and index initialization to their IBM forms, so
		// one switch changes several getters.
		if (opts.getOption("-cv") != null || opts.getOption("-cm") != null) {
			return SortErrorScheme.ABORT;
		} else {
			return SortErrorScheme.NORMAL;
		}
	}

	/**
	 * @return <code>true</code> if <code>-coe</code> was specified.
	 */
	public boolean isCloseFilesAtEndOfProgram() {
		if (opts.getOption("-coe") != null)
			return true;
		else
			return false;
	}

	public boolean sqlNullImpliesError() {
		if (opts.getOption("-csqn") != null)
			return true;
		else
			return false;
	}

	public PerformType getPerformType() {
		return performType;
	}

	public ForceODOMax getForceODOMax() {
		return forceODOMax;
	}

	public DebugMode getDebugMode() {
		return debugMode;
	}

	public DebugModeExt getDebugModeExt() {
		return debugModeExt;
	}

	/**
	 * Public setters taking one settings enum can be called from a settings file by reflection, so
	 * renaming one changes the key that file accepts.
	 */
	public void setForceODOMax(ForceODOMax f) {
		forceODOMax = f;
	}

	public void setNotOnSizeErrorImpliesOnSizeError(boolean b) {
		notOnSizeErrorImpliesOnSizeError = b;
	}

	public boolean isNotOnSizeErrorImpliesOnSizeError() {
		return notOnSizeErrorImpliesOnSizeError;
	}

	public PointerType getPointerType() {
		if (opts.getOption("-d64") != null)
			return PointerType.POINTER_64_BIT;
		else
			return PointerType.POINTER_32_BIT;
	}

	/**
	 * @return The ODO type option (<code>-cod1</code> was specified)
	 */
	public ODOType getODOType() {
		return odoType;
	}

	/**
	 * @return The ODO targets size that need to be used based on compiler
	 *         settings in order to compute the size for target of an ODO
	 *         structure.
	 */
	public ODOTargetSizes getODOTargetSizes() {
		return odoTargetSizes;
	}

	/**
	 * @return The zoned decimal type to be used in Zoned Decimal (DISPLAY)
	 *         fields for the sign.
	 */
	public ZonedDecimalType getZonedDecimalType() {
		// MF is checked first, so -dcm together with -dci gives MF; -dca and no option both give
		// ACU.
		if (opts.getOption("-dcm") != null || opts.getOption("-dcmi") != null)
			return ZonedDecimalType.MF;
		else if (opts.getOption("-dci") != null
				|| opts.getOption("-dcii") != null)
			return ZonedDecimalType.IBM;
		else if (opts.getOption("-dca") != null)
			return ZonedDecimalType.ACU;
		else
			return ZonedDecimalType.ACU;
	}

	/**
	 * @return The packed decimal type to be used in Packed Decimal (COMP-3/
	 *         COMPUTATIONAL-3) fields.
	 */
	public PackedDecimalType getPackedDecimalType() {
		// The MF and IBM switches all map to IBM packed decimal, because PackedDecimalType has no
		// MF constant.
		if (opts.getOption("-dcm") != null || opts.getOption("-dcmi") != null
				|| opts.getOption("-dcii") != null
				|| opts.getOption("-dci") != null)
			return PackedDecimalType.IBM;
		else if (opts.getOption("-dca") != null)
			return PackedDecimalType.ACU;
		else
			return PackedDecimalType.ACU;
	}

	/**
	 * @return The sync type option (<code>-cv</code> was specified)
	 */
	public SyncType getSyncType() {
		if (opts.getOption("-cv") != null)
			return SyncType.IBM;
		else
			return SyncType.NONE;
	}

	/**
	 * @return The truncation type option (<code>-dz</code> was specified)
	 */
	public TruncationType getTruncationType() {
		if (opts.getOption("-dz") != null)
			return TruncationType.NOTRUNC;
		else
			return TruncationType.TRUNC;
	}

	/**
	 * @return The SQL type ("-sqlj" was specified on command line)
	 */
	public ESQLType getESQLType(){
		return esqlType;
	}

	public byte getDefaultByte() {
		// Without -dv= the fill byte is 32; a value outside -128..127 is cast down to its low 8
		// bits, so 300 becomes 44, and a non-numeric value throws NumberFormatException.
		String s = opts.getOption("-dv=");
		if (s == null)
			return 32;
		return (byte) Integer.parseInt(s);
	}

	public boolean isIndexInitializationRequired() {
		return (opts.getOption("-di") != null || opts.getOption("-cv") != null);
	}
	
	private ForceODOMax forceODOMax = ForceODOMax.OFF;
	private DebugMode debugMode = DebugMode.OFF;
	private DebugModeExt debugModeExt = DebugModeExt.OFF;
	private final ESQLType esqlType;
	private boolean notOnSizeErrorImpliesOnSizeError = true;
	private int algn;
	private final CodeType codeType;
	private final int paragraphCodeLimit;
	private final OptionList opts;

	public CompilerSettings(OptionList opts) throws CompilerSettingsException {
		this.opts = opts;
		// -xwhc is read twice in this constructor, here for the code type and again below for the
		// perform type, so both must change together.
		if (opts.getOption("-xwhc") != null)
			codeType = CodeType.C;
		else
			codeType = CodeType.JAVA;

		// -dx enables both debug modes and takes precedence over -d
		if (opts.getOption("-dx") != null) {
			debugMode = DebugMode.ON;
			debugModeExt = DebugModeExt.ON;
		} else {
			debugModeExt = DebugModeExt.OFF;
			if (opts.getOption("-d") != null)
				debugMode = DebugMode.ON;
			else
				debugMode = DebugMode.OFF;
		}
		
		if (opts.getOption("-cod1") != null) {
			odoType = ODOType.SLIDE;
		} else {
			odoType = ODOType.NO_SLIDE;
		}

		// -pt2 wins over -pt0 when both are given; the default only drops to plain RECURSIVE for C
		// output.
		if (opts.getOption("-pt2") != null) {
			performType = PerformType.PSEUDO_NON_RECURSIVE_OSVS_STYLE;
		} else if (opts.getOption("-pt0") != null) {
			performType = PerformType.PSEUDO_NON_RECURSIVE_ACU_STYLE;
		} else {
			performType = PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION;
			if( opts.getOption("-xwhc") != null ) {
				// C code generation uses plain recursion
				performType = PerformType.RECURSIVE;
			}
		}

		if (opts.getOption("-cv") != null) {
			odoTargetSizes = ODOTargetSizes.IBM;
		} else {
			odoTargetSizes = ODOTargetSizes.ISO;
		}

		// The set is filled here and then wrapped unmodifiable, so optimizations are fixed after
		// construction, and a copy shares the same set.
		Set<Optimization> set = new HashSet<Optimization>(9);
		
		// With extended debug on, unreachable code is kept so it can still be debugged.
		if (getDebugModeExt() == DebugModeExt.OFF)
			set.add(Optimization.UNREACHABLE_CODE);
		// A negative or non-numeric -sns= value becomes 0, which means no limit and also allows
		// label removal below.
		if (opts.getOption("-sns=") != null) {
			int n;
            try {
            	n = Integer.parseInt(opts.getOption("-sns="));
                if (n < 0) {
                    n = 0;
                }
            } catch (NumberFormatException nfe) {
                n = 0;
            }
			this.paragraphCodeLimit = n;
		}
		else
			this.paragraphCodeLimit = 0;
		
		if (getDebugMode() == DebugMode.OFF) {
			set.add(Optimization.UNUSED_DATA);
			// Label removal is only added when no paragraph code limit is set.
			if (this.paragraphCodeLimit == 0)
				set.add(Optimization.UNNECESSARY_LABEL_REMOVAL);
		}

		set.add(Optimization.FAST_COMP_ACCESS);
		set.add(Optimization.DISPLAY_TO_DISPLAY_MOVE);
		set.add(Optimization.LIKE_TO_LIKE_NUMERIC_MOVE);
		set.add(Optimization.UNSIGNED_DISPLAY_TO_UNSIGNED_DISPLAY_ADD);
		set.add(Optimization.INTEGER_EVALUATE);
		set.add(Optimization.ZERO_MOVEMENT);
		set.add(Optimization.UNCHECKED_SUBRANGES);
		optimizations = Collections.unmodifiableSet(set);
		// Unlike the debug limit, the init limit is read once here and kept, so later changes to
		// the property do not affect this object.
		String initCodeLimitProp = System.getProperty("vcobol.init.code.limit");
		if (initCodeLimitProp == null) {
			this.initCodeLimit = DEFAULT_INIT_CODE_LIMIT;
		} else {
			int n;
			try {
				n = Integer.parseInt(initCodeLimitProp);
			} catch (NumberFormatException nfe) {
				n = DEFAULT_INIT_CODE_LIMIT;
			}
			this.initCodeLimit = n;
		}
		// The settings file is applied after the defaults above, so its values replace the
		// performType, odoType and forceODOMax set from switches.
		String settingsFileName = opts.getOption("-k=");
		if (settingsFileName != null) {
			CompilerSettingsFile.parse(settingsFileName, this);
		}
		try {
			// A missing -align= is expected to reach the NumberFormatException path, and any value
			// below 1 is raised to 1, so the alignment is always at least 1.
			algn = Integer.parseInt(opts.getOption("-align="));
			if (algn < 1)
				algn = 1;
		} catch (NumberFormatException nfe) {
			algn = 1;
		}

		if (opts.getOption("-sqlj") != null)
			esqlType = ESQLType.SQLJ;
		else
			esqlType = ESQLType.JDBC;
	}

	/**
	 * Copies every field one by one, so a new field must also be added here or the copy will keep
	 * its default.
	 */
	private CompilerSettings(CompilerSettings orig) {
		opts = orig.opts;
		optimizations = orig.optimizations;
		odoType = orig.odoType;
		performType = orig.performType;
		odoTargetSizes = orig.odoTargetSizes;
		forceODOMax = orig.forceODOMax;
		debugMode = orig.debugMode;
		debugModeExt = orig.debugModeExt;
		esqlType = orig.esqlType;
		notOnSizeErrorImpliesOnSizeError = orig.notOnSizeErrorImpliesOnSizeError;
		algn = orig.algn;
		codeType = orig.codeType;
		paragraphCodeLimit = orig.paragraphCodeLimit;
		initCodeLimit = orig.initCodeLimit;
	}

	public CompilerSettings copy() {
		return new CompilerSettings(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ALIGN=");
		// Several values here are worked out from the options on each call rather than taken from
		// stored fields.
		sb.append(Integer.toString(getAlignment()));
		sb.append(" DEFAULT-BYTE=");
		sb.append(Byte.toString(getDefaultByte()));
		sb.append(" INDEX-INITIALIZATION=");
		sb.append(Boolean.toString(isIndexInitializationRequired()));
		sb.append(" NOT-ON-SIZE-ERROR-IMPLIES-ON-SIZE-ERROR=");
		sb.append(Boolean.toString(isNotOnSizeErrorImpliesOnSizeError()));
		sb.append(" ODO-TYPE=");
		sb.append(getODOType());
		sb.append(" PACKED-DECIMAL-TYPE=");
		sb.append(getPackedDecimalType());
		sb.append(" PERFORM-TYPE=");
		sb.append(getPerformType());
		sb.append(" POINTER-TYPE=");
		sb.append(getPointerType());
		sb.append(" SORT-ERROR-SCHEME=");
		sb.append(getSortErrorScheme());
		sb.append(" SYNC-TYPE=");
		sb.append(getSyncType());
		sb.append(" TRUNCATION-TYPE=");
		sb.append(getTruncationType());
		sb.append(" WORKING-STORAGE-LAYOUT=");
		sb.append(getWorkingStorageLayout());
		sb.append(" ZONED-SIGNS-TYPE=");
		sb.append(getZonedDecimalType());
		sb.append(" CLOSE-FILES-AT-END-OF-PROGRAM=");
		sb.append(isCloseFilesAtEndOfProgram());
		sb.append(" OPTIMIZATIONS=");
		boolean first = true;
		// The order of the optimizations comes from the HashSet, so it is not guaranteed to stay
		// the same between runs.
		for (Optimization opt : optimizations) {
			if (!first) {
				sb.append(",");
			}
			first = false;
			sb.append(opt.toString());
		}
		return sb.toString();
	}

	public void setODOType(ODOType type) {
		odoType = type;
	}

	public void setPerformType(PerformType v) {
		performType = v;
	}

	public WorkingStorageLayout getWorkingStorageLayout() {
		String s = opts.getOption("-m1");
		if (s == null)
			return WorkingStorageLayout.MULTIPLE_CHUNKS;
		else
			return WorkingStorageLayout.SINGLE_CHUNK;
	}

	public int getAlignment() {
		return algn;
	}

	/**
	 * @return the optimizations used for this program
	 */
	public Set<Optimization> getOptimizations() {
		return optimizations;
	}
	
	private static final int DEFAULT_DEBUG_CODE_LIMIT = 3250;

	/**
	 * Returns the debug-mode code limit, read from the
	 * <code>vcobol.debug.code.limit</code> system property, or 3250 when the
	 * property is missing or not a number.
	 */
	public int getDebugCodeLimit() {
		String s = System.getProperty("vcobol.debug.code.limit");
		int ret = DEFAULT_DEBUG_CODE_LIMIT;
		if (s == null)
			ret = DEFAULT_DEBUG_CODE_LIMIT;
		else
			try {
				ret = Integer.parseInt(s);
			} catch (NumberFormatException nfe) {
				ret = DEFAULT_DEBUG_CODE_LIMIT;
			}
		return ret;
	}

	private static final int DEFAULT_INIT_CODE_LIMIT = 1000;
	private final int initCodeLimit;

	/**
	 * Returns the initialization code limit, read from the
	 * <code>vcobol.init.code.limit</code> system property, or 1000 when the
	 * property is missing or not a number.
	 */
	public int getInitCodeLimit() {
		return initCodeLimit;
	}

	public CodeType getCodeType() {
		return codeType;
	}

	public int getParagraphCodeLimit() {
		return paragraphCodeLimit;
	}
	
	public HostNumCompare getHostNumCompare() {
		HostNumCompare ret;
		if (opts.getOption("-chnc") != null) {
			ret = HostNumCompare.ON;
		} else {
			ret = HostNumCompare.OFF;
		}
		return ret;
	}

	public HostNumMove getHostNumMove() {
		HostNumMove ret;
		if (opts.getOption("-chnm") != null) {
			ret = HostNumMove.ON;
		} else {
			ret = HostNumMove.OFF;
		}
		return ret;
	}

	public SignFixUp getSignFixUp() {
		SignFixUp ret;
		if (opts.getOption("-csfu") != null) {
			ret = SignFixUp.ON;
		} else {
			ret = SignFixUp.OFF;
		}
		return ret;
	}

	private Set<Optimization> optimizations;

	private ODOType odoType;

	private PerformType performType;

	private ODOTargetSizes odoTargetSizes;
}
