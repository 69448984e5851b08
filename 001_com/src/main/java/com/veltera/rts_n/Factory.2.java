package com.veltera.rts_n;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.Pic9Comp_4;
import com.veltera.types_n.PicDisplay;
import com.veltera.types_n.PicDisplayLZ;
import com.veltera.types_n.PicN;
import com.veltera.types_n.PicNAnyLength;
import java.io.Serializable;

/**
 * Static factories that build data items. Each comes in two forms: one placed in a Memory block,
 * which can create or reuse an external item, and one placed inside a parent item, which refuses
 * external items.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	/**
	 * Builds a national any-length item in the given memory. For an external item the name is
	 * looked up first. A new item is built, registered and given its initial value only when no
	 * item of that name exists. A later caller gets the same object with its current content, and
	 * its value argument is ignored.
	 */
	public static PicNAnyLength getVarNAnyLength(Memory mem, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		PicNAnyLength Return;
		if (isExternal) {
			Return = Factory.getExtPicNAnyLength(name,
					PicNAnyLength.class.getName(), phisicLen);
			// A null lookup means this is the first declaration of the external name. An existing
			// item is returned as found, and value is not applied to it again.
			if (Return == null) {
				// Return is assigned inside the call, so the registered object and the returned
				// object are the same instance.
				setExt(name, Return = new PicNAnyLength(mem, offs, phisicLen,
						szDim, nDim, name, pComma, isJust));
				if (value != null) {
					// The index array is new and zero-filled, with one slot per dimension, so the
					// initial value is moved starting from the first occurrence. An item that is
					// not a table (nDim null) passes null instead.
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			// A non-external item is always built anew and initialised whenever value is non-null.
			Return = new PicNAnyLength(mem, offs, phisicLen, szDim, nDim, name,
					pComma, isJust);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * The item is placed inside parent at offs. External items are refused here with runtime error
	 * 3, so only the Memory overload can create or share an external item.
	 */
	public static PicNAnyLength getVarNAnyLength(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		PicNAnyLength Return = new PicNAnyLength(parent, offs, phisicLen,
				szDim, nDim, name, pComma, isJust);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Same create-or-reuse pattern as getVarNAnyLength, building a PicN. The external lookup is
	 * keyed with the PicN class name.
	 */
	public static PicN getVarNational(Memory mem, int offs, int phisicLen,
			boolean isExternal, CobolVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, boolean isJust) {
		PicN Return;
		if (isExternal) {
			Return = Factory.getExtPicN(name, PicN.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicN(mem, offs, phisicLen, szDim,
						nDim, name, pComma, isJust));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicN(mem, offs, phisicLen, szDim, nDim, name, pComma,
					isJust);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * As with the other parent-based overloads, isExternal true always throws, even when value is
	 * null.
	 */
	public static PicN getVarNational(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		PicN Return = new PicN(parent, offs, phisicLen,
				szDim, nDim, name, pComma, isJust);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Numeric display item that passes 0 as the variant code to PicDisplay. getVarDisplay1 passes
	 * 1 and getVarDisplayMF passes 2; otherwise the three are identical. phisicLen is used only
	 * for the external lookup and is not passed to the constructor.
	 */
	public static NumericVar getVarDisplayAcu(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (Return == null) {
				// The constructor takes integer digits and decimal digits separately. For example,
				// logicLen 7 with decimals 2 gives 5 integer and 2 decimal digits.
				setExt(name, Return = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						0, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplay(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayAcu(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplay(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 0,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Same as getVarDisplayAcu except that the variant code passed to PicDisplay is 1.
	 */
	public static NumericVar getVarDisplay1(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						1, isSignSeparated, isSignLeading, pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplay(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplay1(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplay(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 1,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Same as getVarDisplayAcu except that the variant code passed to PicDisplay is 2.
	 */
	public static NumericVar getVarDisplayMF(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						2, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplay(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayMF(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplay(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 2,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Same as getVarDisplayAcu but builds a PicDisplayLZ. The external lookup is keyed with the
	 * PicDisplayLZ class name rather than PicDisplay.
	 */
	public static NumericVar getVarDisplayAcuLZ(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						0, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayAcuLZ(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplayLZ(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 0,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * PicDisplayLZ counterpart of getVarDisplay1, passing variant code 1.
	 */
	public static NumericVar getVarDisplay1LZ(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						1, isSignSeparated, isSignLeading, pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplay1LZ(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplayLZ(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 1,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * PicDisplayLZ counterpart of getVarDisplayMF, passing variant code 2.
	 */
	public static NumericVar getVarDisplayMFLZ(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						2, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayMFLZ(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplayLZ(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 2,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Binary item built as Pic9Comp_4. Unlike the display factories, phisicLen is passed to the
	 * constructor as well as to the external lookup. The digit split is the same: logicLen 9 with
	 * decimals 0 gives 9 integer digits. lenInBytes is forwarded unchanged.
	 */
	public static NumericVar getVarBinary(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen);
			if (Return == null) {
				// Note the argument order differs from PicDisplay: isSigned comes before the digit
				// counts, and pComma and lenInBytes come last.
				setExt(name, Return = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen - decimals, decimals, szDim, nDim,
						name, pComma, lenInBytes));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading, boolean lenInBytes) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new Pic9Comp_4(parent, offs, phisicLen,
				isSigned, logicLen - decimals, decimals, szDim, nDim,
				name, pComma, lenInBytes);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Overload without lenInBytes. It behaves exactly like the overload above called with
	 * lenInBytes false.
	 */
	public static NumericVar getVarBinary(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen - decimals, decimals, szDim, nDim,
						name, pComma, false));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma, false);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * Parent-based form of the overload above, with lenInBytes fixed to false. External items are
	 * refused with runtime error 3.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(3,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new Pic9Comp_4(parent, offs, phisicLen,
				isSigned, logicLen - decimals, decimals, szDim, nDim,
				name, pComma, false);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

}
