package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.Pic9Comp_4;
import com.veltera.types.Pic9Comp_5;
import com.veltera.types.PicDisplay;
import com.veltera.types.PicDisplayLZ;
import com.veltera.types.PicN;
import com.veltera.types.PicNAnyLength;
import java.io.Serializable;

/**
 * Static factory for typed COBOL variables. Each kind has an overload over a raw byte array at an
 * offset and one inside a parent variable, and each applies an optional initial value. External
 * variables are accepted only by the byte array overloads.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	// Lazily resolved classes whose names identify the type of an external variable
	static Class class$com$veltera$types$PicN = null;
	static Class class$com$veltera$types$PicDisplay = null;
	static Class class$com$veltera$types$PicDisplayLZ = null;
	static Class class$com$veltera$types$Pic9Comp_4 = null;
	static Class class$com$veltera$types$Pic9Comp_5 = null;

	/**
	 * Builds an any-length national item inside parent and copies value into it when value is not
	 * null.
	 */
	public static PicNAnyLength getVarNAnyLength(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		PicNAnyLength var = null;
		// Any-length items have no external form, so an external request always fails with runtime
		// error 3 and the name in the message.
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicNAnyLength(parent, offs, phisicLen, szDim,
					nDim, name, pComma, isJust);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null),
						nDim, 0);
			}
		}
		return var;
	}
	/**
	 * Builds a national item over mem at offs. If it is external, it reuses the registered one
	 * found by name, type and phisicLen.
	 */
	public static PicN getVarNational(byte[] mem, int offs, int phisicLen,
			boolean isExternal, CobolVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, boolean isJust) {
		PicN var = null;
		if (isExternal) {
			// Unlike the display variants, this constructor also receives phisicLen, so the
			// looked-up size and the built size match.
			var = getExtPicN(name, (class$com$veltera$types$PicN != null ? class$com$veltera$types$PicN
					: (class$com$veltera$types$PicN = class$("com.veltera.types.PicN")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicN(mem, offs, phisicLen, szDim,
						nDim, name, pComma, isJust);
				setExt(name, var);
				if (value != null) {
					value
							.moveToTable(
									var,
									(nDim != null ? new int[nDim.length]
											: (int[]) null), nDim,
									0);
				}
			}
		} else {
			var = new PicN(mem, offs, phisicLen, szDim,
					nDim, name, pComma, isJust);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null),
						nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Same as the byte array form, but inside parent. An external variable here always raises
	 * error 3, because only byte-array storage is registered.
	 */
	public static PicN getVarNational(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		PicN var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicN(parent, offs, phisicLen, szDim,
					nDim, name, pComma, isJust);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null),
						nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Unsigned or signed zoned numeric in the Acu variant, with the sign position given by
	 * isSignSeparated and isSignLeading.
	 */
	public static NumericVar getVarDisplayAcu(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			// The lookup key pairs the name with the PicDisplay class name, which the Acu, 1 and
			// MF variants all share. phisicLen reaches the lookup but not the constructor, whose
			// size comes from logicLen and decimals.
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplay != null ? class$com$veltera$types$PicDisplay
					: (class$com$veltera$types$PicDisplay = class$("com.veltera.types.PicDisplay")))
					.getName(), phisicLen);
			// A new variable is built, registered under its name and given the initial value only
			// when the lookup finds nothing. An external variable that already exists is returned
			// as is, so a later declaration never overwrites its content with value.
			if (var == null) {
				// The integer digit count is logicLen minus decimals; logicLen 7 with decimals 2
				// gives 5 integer and 2 decimal digits. The literal 0 is the only difference from
				// getVarDisplay1 (1) and getVarDisplayMF (2).
				var = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 0,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					// For a table the start index is a fresh zero-filled array with one slot per
					// dimension; an nDim of length 2 gives {0, 0}. A scalar passes null for both
					// index and dimensions.
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplay(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent-based Acu display numeric; external is rejected with error 3.
	 */
	public static NumericVar getVarDisplayAcu(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplay(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Same as getVarDisplayAcu except for the variant flag 1 passed to PicDisplay.
	 */
	public static NumericVar getVarDisplay1(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplay != null ? class$com$veltera$types$PicDisplay
					: (class$com$veltera$types$PicDisplay = class$("com.veltera.types.PicDisplay")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 1,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplay(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarDisplay1(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplay(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Same as getVarDisplayAcu except for the variant flag 2 passed to PicDisplay.
	 */
	public static NumericVar getVarDisplayMF(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplay != null ? class$com$veltera$types$PicDisplay
					: (class$com$veltera$types$PicDisplay = class$("com.veltera.types.PicDisplay")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 2,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplay(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarDisplayMF(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplay(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Leading-zero display numeric. It registers and looks up under the PicDisplayLZ class name, a
	 * key separate from the plain display variants.
	 */
	public static NumericVar getVarDisplayAcuLZ(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			// The key is the PicDisplayLZ class name, resolved once and then reused from the
			// static field.
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplayLZ != null ? class$com$veltera$types$PicDisplayLZ
					: (class$com$veltera$types$PicDisplayLZ = class$("com.veltera.types.PicDisplayLZ")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 0,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplayLZ(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarDisplayAcuLZ(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Same as getVarDisplayAcuLZ except for the variant flag 1.
	 */
	public static NumericVar getVarDisplay1LZ(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplayLZ != null ? class$com$veltera$types$PicDisplayLZ
					: (class$com$veltera$types$PicDisplayLZ = class$("com.veltera.types.PicDisplayLZ")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 1,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplayLZ(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarDisplay1LZ(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Same as getVarDisplayAcuLZ except for the variant flag 2.
	 */
	public static NumericVar getVarDisplayMFLZ(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplayLZ != null ? class$com$veltera$types$PicDisplayLZ
					: (class$com$veltera$types$PicDisplayLZ = class$("com.veltera.types.PicDisplayLZ")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 2,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplayLZ(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarDisplayMFLZ(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Binary numeric backed by Pic9Comp_4. lenInBytes is passed through to the constructor
	 * together with phisicLen.
	 */
	public static NumericVar getVarBinary(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$Pic9Comp_4 != null ? class$com$veltera$types$Pic9Comp_4
					: (class$com$veltera$types$Pic9Comp_4 = class$("com.veltera.types.Pic9Comp_4")))
					.getName(), phisicLen);
			if (var == null) {
				// Pic9Comp_4 takes phisicLen as its storage size and logicLen minus decimals as
				// its integer digits; logicLen 9 with decimals 0 gives 9 digits.
				var = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen
						- decimals, decimals, szDim, nDim, name, pComma,
						lenInBytes);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_4(mem, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					lenInBytes);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent-based binary numeric with explicit lenInBytes; external is rejected with error 3.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new Pic9Comp_4(parent, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					lenInBytes);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Binary numeric without a lenInBytes argument; it always passes false for it.
	 */
	public static NumericVar getVarBinary(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$Pic9Comp_4 != null ? class$com$veltera$types$Pic9Comp_4
					: (class$com$veltera$types$Pic9Comp_4 = class$("com.veltera.types.Pic9Comp_4")))
					.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen
						- decimals, decimals, szDim, nDim, name, pComma,
						false);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_4(mem, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					false);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent-based binary numeric that always passes false for lenInBytes; external is rejected
	 * with error 3.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:"
					+ name);
		} else {
			var = new Pic9Comp_4(parent, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					false);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Like getVarBinary, but backed by Pic9Comp_5 and looked up under that class name. This method
	 * has only the byte array form.
	 */
	public static NumericVar getVarNativeBinary(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$Pic9Comp_5 != null ? class$com$veltera$types$Pic9Comp_5
					: (class$com$veltera$types$Pic9Comp_5 = class$("com.veltera.types.Pic9Comp_5")))
					.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_5(mem, offs, phisicLen,
						isSigned, logicLen
						- decimals, decimals, szDim, nDim, name, pComma,
						lenInBytes);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_5(mem, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					lenInBytes);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

}
