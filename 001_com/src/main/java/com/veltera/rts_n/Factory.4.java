package com.veltera.rts_n;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.Pic9Comp_1;
import com.veltera.types_n.Pic9Comp_9;
import com.veltera.types_n.Pic9Comp_N;
import com.veltera.types_n.Pic9Comp_X;
import com.veltera.types_n.PicInt;
import com.veltera.types_n.PicIntLE;
import com.veltera.types_n.PicLong;
import com.veltera.types_n.PicLongLE;
import com.veltera.types_n.PicShort;
import com.veltera.types_n.PicShortLE;
import java.io.Serializable;

/**
 * Static factories that build the runtime's numeric and object items, either on a Memory area at
 * an offset or inside a parent variable, and then apply an optional initial value. Every getVar
 * method takes the same argument list so callers can invoke any of them the same way. Arguments
 * that a given item type does not use are ignored.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	/**
	 * Read once, when the class loads, from the ".little_endian" setting, with
	 * Config.LITTLE_ENDIAN as the default. Changing the setting later does not change which byte
	 * order the *N factories choose.
	 */
	public static final boolean LITTLE_ENDIAN = Config.getProperty(
			".little_endian", Config.LITTLE_ENDIAN);

	public static NumericVar getVarOrderedPacked(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		// External items are looked up by name, type name and physical length. The mem and offs
		// arguments are used only when that lookup returns null.
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_9.class.getName(), phisicLen);
			if (var == null) {
				// The constructor takes the integer digit count, not the total. With logicLen 7
				// and decimals 2 it receives 5 integer digits and 2 decimals.
				var = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals,
						isSigned, szDim, nDim, name, pComma);
				// The new item is registered before its initial value is moved in. The value is
				// moved only when the lookup found nothing, so a later declaration of the same
				// external name shares the existing item and does not reset its contents.
				setExt(name, var);
				if (value != null) {
					// For a table, the zero-filled index array starts the initial value at the
					// first occurrence of every dimension. A null index array stands for an item
					// without dimensions.
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarCompX(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_X.class.getName(), phisicLen);
			if (var == null) {
				// COMP-X is always built with 0 decimals and unsigned, whatever the decimals and
				// isSigned arguments say.
				var = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim,
						nDim, false, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim,
					nDim, false, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarCompX(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		// An item placed inside a parent variable cannot be external. Such a request fails with
		// runtime error 3 naming the variable; only the Memory overloads create external items.
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}
		// Only the non-external path exists for a parent-relative item, so the value is moved in
		// on every call.
		var = new Pic9Comp_X(parentVar, offs, phisicLen, logicLen, 0, szDim,
				nDim, false, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarIndex(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		// Index items use the COMP-X layout, so every argument is forwarded unchanged.
		return getVarCompX(mem, offs, phisicLen, isExternal, value, szDim,
				nDim, name, pComma, logicLen, decimals, isSigned,
				isSignSeparated, isSignLeading);
	}

	public static NumericVar getVarIndex(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		// isSigned is passed as false, but getVarCompX does not read it, so the result matches the
		// Memory overload.
		return getVarCompX(parentVar, offs, phisicLen, isExternal, value,
				szDim, nDim, name, pComma, logicLen, decimals, false,
				isSignSeparated, isSignLeading);
	}

	public static NumericVar getVarCompN(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_N.class.getName(), phisicLen);
			if (var == null) {
				// COMP-N keeps the caller's isSigned but always gets 0 decimals.
				var = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim,
						nDim, isSigned, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {

			var = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim,
					nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarCompN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}

		var = new Pic9Comp_N(parentVar, offs, phisicLen, logicLen, 0, szDim,
				nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	public static NumericVar getVarShortBinary(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_1.class.getName(), phisicLen);
			if (var == null) {
				// Same digit split as the packed item: logicLen 5 with decimals 2 gives 3 integer
				// digits and 2 decimals.
				var = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals,
						decimals, szDim, nDim, isSigned, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals,
					decimals, szDim, nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarShortBinary(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}

		var = new Pic9Comp_1(parentVar, offs, phisicLen, logicLen - decimals,
				decimals, szDim, nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	public static ObjectVar getVarObject(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		ObjectVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}

		// Object items take only position, dimensions and name; lengths, digits and sign are not
		// passed.
		var = new ObjectVar(parentVar, offs, szDim, nDim, name);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	public static ObjectVar getVarObject(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		ObjectVar var = null;
		if (isExternal) {
			// Object items use their own lookup, keyed by the ObjectVar type name.
			var = getExtObjVar(name, ObjectVar.class.getName(), phisicLen);
			if (var == null) {
				// The initial value is applied only here and in the non-external branch, never to
				// an object found by the lookup.
				var = new ObjectVar(mem, offs, szDim, nDim, name);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new ObjectVar(mem, offs, szDim, nDim, name);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarShort(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}
		// phisicLen is not passed to the PicShort, PicInt or PicLong constructors. In the Memory
		// overloads it takes part only in the external lookup.
		var = new PicShort(parentVar, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarShort(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicShort.class.getName(), phisicLen);
			if (var == null) {
				var = new PicShort(mem, offs, logicLen, szDim, nDim, name,
						pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarInt(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}

		var = new PicInt(parentVar, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	public static NumericVar getVarInt(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicInt.class.getName(), phisicLen);
			if (var == null) {
				var = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarLong(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}
		var = new PicLong(parentVar, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarLong(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicLong.class.getName(), phisicLen);
			if (var == null) {
				var = new PicLong(mem, offs, logicLen, szDim, nDim, name,
						pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarShortN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}
		// The byte order is fixed by LITTLE_ENDIAN: the LE class when it is set, the plain class
		// otherwise.
		var = LITTLE_ENDIAN ? new PicShortLE(parentVar, offs, logicLen, szDim,
				nDim, name, pComma) : new PicShort(parentVar, offs, logicLen,
				szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarShortN(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicShortLE.class.getName(), phisicLen);
			if (var == null) {
				// The class chosen follows LITTLE_ENDIAN, as in the non-external branch below.
				var = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen,
						szDim, nDim, name, pComma) : new PicShort(mem, offs,
						logicLen, szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen, szDim,
					nDim, name, pComma) : new PicShort(mem, offs, logicLen,
					szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarIntN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}

		// PicIntLE when LITTLE_ENDIAN is set, otherwise PicInt.
		var = LITTLE_ENDIAN ? new PicIntLE(parentVar, offs, logicLen, szDim,
				nDim, name, pComma) : new PicInt(parentVar, offs, logicLen,
				szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarIntN(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicIntLE.class.getName(), phisicLen);
			if (var == null) {
				// The class chosen follows LITTLE_ENDIAN, as in the non-external branch below.
				var = LITTLE_ENDIAN ? new PicIntLE(mem, offs, logicLen, szDim,
						nDim, name, pComma) : new PicInt(mem, offs, logicLen,
						szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = LITTLE_ENDIAN ? new PicIntLE(mem, offs, logicLen, szDim,
					nDim, name, pComma) : new PicInt(mem, offs, logicLen,
					szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarLongN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(3,
					"Invalid external variable:" + name);
		}
		// PicLongLE when LITTLE_ENDIAN is set, otherwise PicLong.
		var = LITTLE_ENDIAN ? new PicLongLE(parentVar, offs, logicLen, szDim,
				nDim, name, pComma) : new PicLong(parentVar, offs, logicLen,
				szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

}
