package com.veltera.types;

import com.veltera.rts.Config;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.Serializable;

/**
 * Direct-mapped cache: each index has exactly one slot, so a put overwrites any other index
 * sharing that slot.
 */
public class ArrayCache implements RuntimeErrorsNumbers, Serializable
{
	/**
	 * size of the cache
	 */
	private static final int SIZE = Config.getProperty("veltera.array_cache",
													  101);

	private static final long serialVersionUID = 123;

	/**
	 * Template of -1 entries copied into indexes to mark every slot empty; -1 cannot match a
	 * stored index unless -1 itself is stored.
	 */
	private static final int[] empty;
	static
	{
		// dinamically generated, in order to have an array already initialized
		// with EMPTY values
		empty = new int[SIZE];
		for(int i = SIZE - 1; i >= 0; i--)
		{
			empty[i] = -1;
		}
	}

	final CobolVar[] cache;
	final int[] indexes;
	final int size;

	public ArrayCache(int dim)
	{
		// if the size of cache is greater than dim set size=dim
		size = dim < SIZE ? dim : SIZE;
		cache = new CobolVar[size];
		indexes = new int[size];
		System.arraycopy(empty, 0, indexes, 0, size);
	}

	public final void clear()
	{
		// Only indexes are reset, so cache keeps its references until each slot is put again.
		System.arraycopy(empty, 0, indexes, 0, size);
	}

	public final CobolVar get(int idx)
	{
		int hash = idx;
		// Clears the sign bit so negative indexes still map to a non-negative slot, e.g. -1 maps
		// to 2147483647 % size.
		hash &= 0x7FFFFFFF;
		hash %= size;

		return
			indexes[hash] == idx
			? cache[hash]
			: null;
	}

	public final void put(CobolVar cacheRef,
						  int cacheIdx)
	{
		int hash = cacheIdx;
		hash &= 0x7FFFFFFF;
		hash %= size;

		// With size 101, indexes 5 and 106 share slot 5, so the later put evicts the earlier one.
		indexes[hash] = cacheIdx;
		cache[hash] = cacheRef;

	}
}
