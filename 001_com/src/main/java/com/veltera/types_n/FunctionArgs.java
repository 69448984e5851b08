/*
 * Collects the arguments of an intrinsic function call in order through chained put calls, and
 * hands them back as CobolNum or CobolVar arrays. Numeric items are stored as their CobolNum
 * values and alphanumeric items as variables. The two-argument forms expand a table item into one
 * argument per selected element. Any alphanumeric put marks the whole list, which decides how
 * toString reads it.
 */
package com.veltera.types_n;

import com.veltera.types.CobolNum;

import java.util.Vector;

public class FunctionArgs
{
	private Vector values = new Vector();

	/**
	 * Set by either alphanumeric put and never cleared; toString uses it to choose vars() over
	 * nums().
	 */
	private boolean alphanumeric;

	public FunctionArgs put(CobolVar arg)
	{
		alphanumeric = true;
		values.addElement(arg);

		return this;
	}

	public FunctionArgs put(CobolNum arg)
	{
		values.addElement(arg);

		return this;
	}

	public FunctionArgs put(NumericVar num)
	{
		values.addElement(num.num());

		return this;
	}

	public FunctionArgs put(NumericVar num,
							int[] dim)
	{
		final int[] pos = new int[dim.length];
		put(num, dim, pos, -1);

		return this;
	}

	public FunctionArgs put(CobolVar arg,
							int[] dim)
	{
		alphanumeric = true;
		final int[] pos = new int[dim.length];
		put(arg, dim, pos, -1);

		return this;
	}

	/**
	 * Depth-first walk over the subscripts; step starts at -1 so the pre-increment reaches 0
	 * first. A positive dim entry fixes that subscript, zero or less takes every index from 1 to
	 * the item's size. Example: dim {0, 2} on a 3-by-4 table adds elements (1,2), (2,2) and (3,2)
	 * in that order.
	 */
	private final void put(NumericVar num,
						   int[] dim,
						   int[] pos,
						   int step)
	{
		if(dim.length > ++step)
		{
			if(dim[step] > 0)
			{
				pos[step] = dim[step];
				put(num, dim, pos, step);
			}
			else
			{
				final int max = num.getDimensions()[step];
				for(int i = 1; i <= max; i++)
				{
					pos[step] = i;
					put(num, dim, pos, step);
				}
			}
		}
		else
		{
			// The element's value is copied into a new CobolNum, so the argument list does not
			// follow later changes to the table.
			values.addElement(
				new CobolNum(((NumericVar)num.intIAtNoClone(pos)).num()));
		}
	}

	private final void put(CobolVar arg,
						   int[] dim,
						   int[] pos,
						   int step)
	{
		if(dim.length > ++step)
		{
			if(dim[step] > 0)
			{
				pos[step] = dim[step];
				put(arg, dim, pos, step);
			}
			else
			{
				final int max = arg.getDimensions()[step];
				for(int i = 1; i <= max; i++)
				{
					pos[step] = i;
					put(arg, dim, pos, step);
				}
			}
		}
		else
		{
			values.addElement(arg.intIAt(pos));
		}
	}

	/**
	 * Needs every stored element to be a CobolNum, as vars() needs every one to be a CobolVar.
	 */
	public CobolNum[] nums()
	{
		CobolNum[] num = new CobolNum[values.size()];
		for(int i = values.size() - 1; i >= 0; i--)
		{
			num[i] = (CobolNum)values.elementAt(i);
		}

		return num;
	}

	public CobolVar[] vars()
	{
		CobolVar[] var = new CobolVar[values.size()];
		for(int i = values.size() - 1; i >= 0; i--)
		{
			var[i] = (CobolVar)values.elementAt(i);
		}

		return var;
	}

	public String toString()
	{
		final StringBuffer s = new StringBuffer("[");
		Object[] val;
		if(alphanumeric)
		{
			val = vars();
		}
		else
		{
			val = nums();
		}

		for(int i = 0; i < val.length; i++)
		{
			s.append(val[i].toString());
			s.append(' ');
		}
		s.append(']');

		return s.toString();
	}
}
