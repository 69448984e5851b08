package com.veltera.types;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * This class implements an alphanumeric value of any length, whose memory is allocated dynamically.
 */
public class PicXAnyLength extends PicX
{
    private static final long serialVersionUID = 123L;

    public static final String rcsid = "$Id: PicXAnyLength.java,v 1.11 2009/04/16 13:14:37 devuser Exp $";

	private MemMan memoryArray[];

	private int index;

	private int ppos;

	/**
	 * Direct constructor. The given memory and length are ignored: the value starts empty.
	 * 
	 * @param mem
	 *            the array holding the value for this object
	 * @param offset
	 *            the position in the memory area where data starts
	 * @param len
	 *            the length of the data in memory
	 */
	public PicXAnyLength(byte[] mem, int offset, int len, int[] dimSize, int[] dim, String table, boolean decPointComma, boolean isJust)
	{
		// The given memory and length are ignored, so the value starts empty and grows on each
		// set.
		super(new byte[0], offset, 0, dimSize, dim, table, decPointComma, isJust);
		init();
		ppos = -1;
	}

	public PicXAnyLength(CobolVar parent, int offset, int len, int[] dimSize, int[] dim, String name, boolean decPointComma, boolean isJust)
	{
		super(parent, offset, 0, dimSize, dim, name, decPointComma, isJust);
		init();
		if (memoryArray == null)
		{
			// A scalar item under a parent reserves its own dynamic slot in the parent memory;
			// table items keep ppos -1 and use memoryArray.
			ppos = memory.addDynamic();
		}
		else
			ppos = -1;
	}

	private void init()
	{
		curOffset = 0;
		addDynamicVar(this);
		if (dimensions != null && dimensions.length > 0 && dimensions[0] > 0)
		{
			// one extra slot, used when an out-of-range index is not checked
			int dim = 1;
			for (int i = 0; i < dimensions.length; i++)
				dim *= dimensions[i];
			// The slot after the real elements takes unchecked out-of-range indexes, so bad writes
			// never reach valid elements.
			dim++;
			memoryArray = new MemMan[dim];
			for (int i = 0; i < dim; i++)
				memoryArray[i] = new MemMan(new byte[0]);
		}
	}

	/**
	 * Code for inner part. Shouldn't be used in standard application
	 * 
	 * @param src
	 *            CobolVar source of this link
	 * @return this variable
	 */
	public CobolVar link(CobolVar src)
	{
		super.link(src);
		if (src instanceof PicXAnyLength)
		{
			// A link to another any-length item shares its dynamic slot, so both see the same
			// bytes.
			this.ppos = ((PicXAnyLength) src).ppos;
		}
		return this;
	}

	/**
	 * Util function. <br>
	 * Return the memory associated to this field
	 */
	public byte[] getMemory()
	{
		byte[] b;
		if (memoryArray == null)
		{
			b = memory.getMemory(ppos);
		}
		else
		{
			b = memoryArray[index].getMemory();
		}
		if (b == null)
		{
			// Never returns null: an unallocated slot reads as an empty value.
			b = new byte[0];
		}
		return b;
	}

	/**
	 * Util function. <br>
	 * Allocate memory for dynamic vars.
	 */
	public void allocMemory(int len)
	{
		if (memoryArray == null)
		{
			memory.allocMemory(ppos, len);
		}
		else
		{
			memoryArray[index].allocMemory(ppos, len);
		}
	}

	/**
	 * The length is the size of the current allocation, so it changes on every set.
	 */
	int getLen()
	{
		return (getMemory().length);
	}

	/**
	 * Set this variable to SPACE
	 */
	public void setSpace()
	{
		// SPACE is an empty value here, not a run of blanks.
		allocMemory(0);
	}

	public ICobolVar intIAt(int ix)
	{
		return (ICobolVar) intAt(ix);
	}

	public CobolVar intAt(int ix)
	{
		return intAt(new int[] { ix });
	}

	public ICobolVar intIAt(int[] idxs)
	{
		return (ICobolVar) intAt(idxs);
	}

	public CobolVar intAt(int[] idxs)
	{
		if (inDynamicTable)
			return intDyAt(idxs);
		if (dimensions == null || dimensions.length != idxs.length)
		{
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		}
		else
		{
			PicXAnyLength pn;
			try
			{
				// Each access returns a clone that carries its own index over the shared
				// memoryArray; if cloning fails the shared object is used.
				pn = (PicXAnyLength) this.clone();
			}
			catch (CloneNotSupportedException cnse)
			{
				System.out.println(cnse);
				pn = this;
			}
			int idx = 0;
			int glob = 1;
			for (int i = idxs.length - 1; i >= 0; i--)
			{
				if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i]))
					throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
				// Row-major flattening of 1-based indexes: for dimensions {3,4}, index (2,3) gives
				// 1*4 + 2 = 6.
				idx += ((idxs[i] - 1) * glob);
				glob *= dimensions[i];
			}
			pn.index = idx;
			// Any index below 0 or at or past the spare slot throws when checked; otherwise it goes
			// to the spare slot.
			if (idx < 0 || idx >= memoryArray.length - 1)
			{
				if (arrayCheck)
				{
					throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
				}
				else
				{
					pn.index = memoryArray.length - 1;
				}
			}
			return pn;
		}
	}

	public CobolVar intAtNC(int ix)
	{
		return intAtNC(new int[] { ix });
	}

	public CobolVar intAtNC(int[] idxs)
	{
		if (inDynamicTable)
			return intDyAt(idxs);
		// Unlike intAt, this changes the index of this very object, so a reference kept earlier
		// follows the new element.
		PicXAnyLength pn = this;
		if (dimensions == null || dimensions.length != idxs.length)
		{
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		}
		else
		{
			int idx = 0;
			int glob = 1;
			for (int i = idxs.length - 1; i >= 0; i--)
			{
				if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i]))
					throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
				idx += ((idxs[i] - 1) * glob);
				glob *= dimensions[i];
			}
			pn.index = idx;
			if (idx < 0 || idx >= memoryArray.length - 1)
			{
				if (arrayCheck)
				{
					throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
				}
				else
				{
					pn.index = memoryArray.length - 1;
				}
			}
			return pn;
		}
	}

	/**
	 * A dynamic link or group set is allowed only between any-length items of the same shape.
	 */
	private boolean check(CobolVar src)
	{
		if (src instanceof PicXAnyLength)
		{
			PicXAnyLength s = (PicXAnyLength) src;
			if (dimensions != null)
			{
				if (s.dimensions == null)
				{
					return false;
				}
				else if (dimensions.length != s.dimensions.length)
					return false;
				else
					for (int i = 0; i < dimensions.length; i++)
					{
						if (dimensions[i] != s.dimensions[i])
						{
							return false;
						}
					}
			}
			else if (s.dimensions != null)
			{
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean dynLink(CobolVar src)
	{
		if (check(src))
		{
			memory = ((PicXAnyLength) src).memory;
			memoryArray = ((PicXAnyLength) src).memoryArray;
			curOffset = 0;
			super.dynLink(src);
			return true;
		}
		return false;
	}

	public void dynGroupSet(CobolVar src)
	{
		if (check(src))
		{
			if (memoryArray == null)
			{
				if (dimensions == null)
				{
					// Scalar or dynamic-table target: a scalar copies the slot memory, a table
					// copies element by element.
					memory.copyFrom(src.memory);
				}
				else
				{
					int[] dyDim = new int[dimensions.length];
					int[] idxs = new int[dimensions.length];
					((PicXAnyLength) src).getDyDimensions(dyDim, dyDim.length - 1);
					setAll(dyDim, idxs, 0, src);
				}
			}
			else
			{
				for (int i = 0; i < memoryArray.length; i++)
				{
					// Both items share the same shape, so their memoryArrays have the same length.
					memoryArray[i].copyFrom(((PicXAnyLength) src).memoryArray[i]);
				}
			}
		}
	}

	private void setAll(int[] dyDim, int[] idxs, int index, CobolVar src)
	{
		if (index < dyDim.length)
		{
			for (int i = 0; i < dyDim[index]; i++)
			{
				idxs[index] = i + 1;
				setAll(dyDim, idxs, index + 1, src);
			}
		}
		else
			((PicXAnyLength) src).intAt(idxs).moveTo(intAt(idxs));
	}

	/**
	 * Strings the source variables into this variable, using the plain string implementation.
	 * 
	 * @param src
	 *            the source variables
	 * @param delim
	 *            the delimiters
	 * @param delimAll
	 *            the per-delimiter flags
	 * @param optPointer
	 *            an optional pointer (if needed) - will be updated to reflect the size of this where data has been set
	 * @return whether there was an overflow
	 */
	public boolean stringByte(CobolVar[] src, CobolVar[] delim, boolean[] delimAll, NumericVar optPointer)
	{
		return super.string(src, delim, delimAll, optPointer);
	}

	/**
	 * @see com.veltera.types.PicX#set(CobolVar)
	 */
	public PicX set(CobolVar obj)
	{
		// Memory is sized to the source first so the move that follows fits it.
		allocMemory(obj.getLen());
		obj.moveTo(this);
		return this;
	}

	public boolean set(byte[] src, int offset, int len, boolean toLeft)
	{
		// The target is resized to exactly len bytes, so no padding or truncation takes place.
		allocMemory(len);
		return super.set(src, offset, len, toLeft);
	}

	protected void updateEnd()
	{
		// Dynamic values always start at offset 0 of their own array.
		curOffset = 0;
	}

}
