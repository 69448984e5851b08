package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.Pic9Comp_2;
import com.veltera.types.Pic9Comp_3;
import com.veltera.types.Pic9Comp_5;
import com.veltera.types.Pic9Comp_6;
import com.veltera.types.Pic9Comp_9;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;
import java.io.Serializable;

// Creates numeric variables of the native binary, float, double, decimal, packed and ordered
// packed kinds, either over a memory buffer or over a parent variable, and registers external ones.
public class Factory implements RuntimeErrorsNumbers, Serializable {

	/**
	 * Cached Class objects, one per created type, filled on first use. Only their names are read,
	 * as the type part of the key for looking up external variables.
	 */
	static Class class$com$veltera$types$Pic9Comp_5;
	static Class class$com$veltera$types$PicNativeFloat;
	static Class class$com$veltera$types$PicNativeDouble;
	static Class class$com$veltera$types$Pic9Comp_2;
	static Class class$com$veltera$types$Pic9Comp_3;
	static Class class$com$veltera$types$Pic9Comp_6;
	static Class class$com$veltera$types$Pic9Comp_9;

	/**
	 * Builds a native binary variable over a parent, with an explicit lenInBytes flag. Every other
	 * overload that builds Pic9Comp_5 passes false for that flag.
	 */
	public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {

		NumericVar Return;
		// External variables can only be made over a memory buffer. A parent-based request with
		// isExternal set fails with runtime error 3, naming the variable.
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name,
					pComma, lenInBytes);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a native binary variable over a memory buffer. This overload can also find or create
	 * an external variable shared by name.
	 */
	public static NumericVar getVarNativeBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			// An external variable is looked up by name, class name and physical length. When one
			// is already registered, it is returned as is and the initial value is not moved
			// again, so only the first declaration sets the shared storage.
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_5 == null) ? (class$com$veltera$types$Pic9Comp_5 = class$("com.veltera.types.Pic9Comp_5")) : class$com$veltera$types$Pic9Comp_5).getName(),
					phisicLen)) == null) {
				// Only a newly built variable is registered and initialized. Integer digits are
				// logicLen minus decimals: for example, logicLen 7 with decimals 2 gives 5 integer
				// and 2 fractional digits.
				setExt(name, Return = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false));
				// For a table, a fresh index array of nDim.length zeros is passed, so moveToTable
				// starts from index zero in every dimension. For a scalar, nDim is null and so is
				// the index.
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			// A non-external request builds a new variable on every call and registers nothing.
			Return = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Same as the lenInBytes overload, with lenInBytes always false.
	 */
	public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name,
					pComma, false);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a float over a memory buffer. Storage is always 4 bytes whatever phisicLen says, and
	 * phisicLen only takes part in the external lookup key. logicLen, decimals and the sign flags
	 * do not reach this type.
	 */
	public static NumericVar getVarFloat(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$PicNativeFloat == null) ? (class$com$veltera$types$PicNativeFloat = class$("com.veltera.types.PicNativeFloat")) : class$com$veltera$types$PicNativeFloat).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Parent-based float, always 4 bytes. An external request fails with runtime error 3.
	 */
	public static NumericVar getVarFloat(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new PicNativeFloat(parent, offs, 4, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a double over a memory buffer. Storage is always 8 bytes; phisicLen is used only in
	 * the external lookup key.
	 */
	public static NumericVar getVarDouble(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$PicNativeDouble == null) ? (class$com$veltera$types$PicNativeDouble = class$("com.veltera.types.PicNativeDouble")) : class$com$veltera$types$PicNativeDouble).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Parent-based double, always 8 bytes. An external request fails with runtime error 3.
	 */
	public static NumericVar getVarDouble(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new PicNativeDouble(parent, offs, 8, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a decimal-storage variable over a memory buffer. The Acu and NoAcu variants differ
	 * only in the argument passed to Pic9Comp_2 before pComma: 0 here, 10 in the NoAcu variants.
	 */
	public static NumericVar getVarDecimalStorageAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_2 == null) ? (class$com$veltera$types$Pic9Comp_2 = class$("com.veltera.types.Pic9Comp_2")) : class$com$veltera$types$Pic9Comp_2).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim,
						name, 0, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent-based decimal storage that passes 0 to Pic9Comp_2. An external request fails with
	 * runtime error 3.
	 */
	public static NumericVar getVarDecimalStorageAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);

			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a decimal-storage variable over a memory buffer, passing 10 where the Acu variant
	 * passes 0. The external lookup uses the same class name as the Acu variant, so both kinds
	 * share one key space.
	 */
	public static NumericVar getVarDecimalStorageNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_2 == null) ? (class$com$veltera$types$Pic9Comp_2 = class$("com.veltera.types.Pic9Comp_2")) : class$com$veltera$types$Pic9Comp_2).getName(),
					phisicLen)) == null) {
				setExt(name,
						Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
								10, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent-based decimal storage that passes 10 to Pic9Comp_2. An external request fails with
	 * runtime error 3.
	 */
	public static NumericVar getVarDecimalStorageNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a packed variable over a memory buffer. It passes 0 to Pic9Comp_3 before pComma,
	 * where the NoAcu variants pass 10.
	 */
	public static NumericVar getVarPackedAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_3 == null) ? (class$com$veltera$types$Pic9Comp_3 = class$("com.veltera.types.Pic9Comp_3")) : class$com$veltera$types$Pic9Comp_3).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim,
						name, 0, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent-based packed variable that passes 0 to Pic9Comp_3. An external request fails with
	 * runtime error 3.
	 */
	public static NumericVar getVarPackedAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds a packed variable over a memory buffer, passing 10 to Pic9Comp_3. The external lookup
	 * key uses the same class name as the Acu variant.
	 */
	public static NumericVar getVarPackedNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_3 == null) ? (class$com$veltera$types$Pic9Comp_3 = class$("com.veltera.types.Pic9Comp_3")) : class$com$veltera$types$Pic9Comp_3).getName(),
					phisicLen)) == null) {
				setExt(name,
						Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
								10, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent-based packed variable that passes 10 to Pic9Comp_3. An external request fails with
	 * runtime error 3.
	 */
	public static NumericVar getVarPackedNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds an unsigned packed variable over a memory buffer. Pic9Comp_6 takes no sign argument,
	 * so isSigned has no effect here.
	 */
	public static NumericVar getVarPackedUnsignedAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_6 == null) ? (class$com$veltera$types$Pic9Comp_6 = class$("com.veltera.types.Pic9Comp_6")) : class$com$veltera$types$Pic9Comp_6).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name,
						pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent-based unsigned packed variable; isSigned does not reach Pic9Comp_6. An external
	 * request fails with runtime error 3.
	 */
	public static NumericVar getVarPackedUnsignedAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds the same Pic9Comp_6 over a memory buffer as getVarPackedUnsignedAcu, with the same
	 * arguments and the same external lookup key.
	 */
	public static NumericVar getVarPackedUnsignedNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_6 == null) ? (class$com$veltera$types$Pic9Comp_6 = class$("com.veltera.types.Pic9Comp_6")) : class$com$veltera$types$Pic9Comp_6).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name,
						pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent-based counterpart that builds the same variable as the parent-based
	 * getVarPackedUnsignedAcu. An external request fails with runtime error 3.
	 */
	public static NumericVar getVarPackedUnsignedNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds an ordered packed variable over a parent. An external request fails with runtime
	 * error 3.
	 */
	public static NumericVar getVarOrderedPacked(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_9(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Builds an ordered packed variable over a memory buffer. An external one is found or created
	 * under the Pic9Comp_9 class name and the given physical length.
	 */
	public static NumericVar getVarOrderedPacked(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_9 == null) ? (class$com$veltera$types$Pic9Comp_9 = class$("com.veltera.types.Pic9Comp_9")) : class$com$veltera$types$Pic9Comp_9).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim,
						name, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}
}
