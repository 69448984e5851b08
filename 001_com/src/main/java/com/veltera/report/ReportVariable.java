/*
 * Models one item of a report group and fills its data area from a source, a running sum or its
 * initial bytes. Group-indicated items are blanked when their value repeats. Sum items collect
 * totals from other items through setToSum and doSum. The fluent setters configure an item,
 * ReportGroup holds it, and the eval methods run at print time.
 */
package com.veltera.report;

import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicAlphaEdit;
import com.veltera.rts.IPicNumEdit;
import com.veltera.types.CobolNum;

import java.util.Vector;

/*
 * Represents a REPORT GROUP variable.
 */
public class ReportVariable
{
	ReportGroup parent;
	ICobolVar data;
	CobValue source;
	private int level;
	int line;
	ICobolVar memory;
	private int column;
	/**
	 * Snapshot of data's bytes taken at construction; plain fields are reset to it on each eval.
	 */
	private byte[] initValue;
	/**
	 * Last printed value for a group-indicated item; null when group indication is off.
	 */
	private byte[] prevValue;
	private CobValue[] sum;
	private ReportGroup[] upon;
	ICobolVar reset;
	private boolean resetFinal;
	/**
	 * Sum items whose sumValue receives this item's numeric value on each eval.
	 */
	private Vector sumToMe;
	/**
	 * Running total of a sum item; stays null unless data is numeric or numeric-edited.
	 */
	private CobolNum sumValue;

public ReportVariable(int level)
{
	this.level = level;
}

public ReportVariable(int level, ICobolVar data)
{
	this(level);
	this.data = data;
	initValue = new byte[data.length()];
	System.arraycopy(data.ieval().getBytes(), 0, initValue, 0,
		initValue.length);
}

public ReportVariable setLine(int line)
{
	this.line = line;
	return this;
}

/**
 * Clears the line-memory variable to spaces as soon as it is attached.
 */
public ReportVariable setLine(int line, ICobolVar line_with_memory)
{
	setLine(line);
	memory = line_with_memory;
	memory.setSpace();
	return this;
}

public ReportVariable setColumn(int column)
{
	this.column = column;
	return this;
}

public ReportVariable setSource(CobValue source)
{
	this.source = source;
	return this;
}

/**
 * Needs initValue, so this only works on items built with the data constructor.
 */
public ReportVariable setGroupIndicate()
{
	prevValue = new byte[initValue.length];
	return this;
}

/**
 * The total takes the precision and scale of data, so a sum into a two-decimal field keeps two
 * decimals.
 */
public ReportVariable setSum(CobValue[] sum, ReportGroup[] upon)
{
	this.sum = sum;
	this.upon = upon;
	if (data != null)
	{
		ICobolVar var = data.ieval();
		CobolNum num = null;
		if (var instanceof INumericVar)
			num = ((INumericVar)var).num();
		else if (var instanceof IPicNumEdit)
			num = ((IPicNumEdit)var).num();
		if (num != null)
			sumValue = CobolNum.get(num.precision(), num.scale());
	}
	return this;
}

/**
 * A null reset means the total is cleared only on FINAL, and eval never resets it.
 */
public ReportVariable setReset(ICobolVar reset)
{
	if (reset != null)
		this.reset = reset;
	else
		resetFinal = true;
	return this;
}

/**
 * Both arrays must hold at least length bytes.
 */
private static boolean areEqual(byte[] value1, byte[] value2, int length)
{
	for (int i = 0; i < length; i++)
		if (value1[i] != value2[i])
			return false;
	return true;
}

/**
 * Filling with spaces makes the next non-blank value count as new, so it prints after a control
 * break.
 */
void ctrlBreak()
{
	if (prevValue != null)
		for (int i = prevValue.length - 1; i >= 0; i--)
			prevValue[i] = ' ';
}

/**
 * Moves data in the same way as eval but skips the group-indicate check.
 */
void evalBefore()
{
	if (data != null)
	{
		if (source != null)
		{
			// no GROUP indicate
			ICobolVar var = data.ieval();
			ICobolVar value = source.ieval();
			if (var instanceof INumericVar)
			{
				value.moveTo((INumericVar)data);
				if (sumToMe != null)
					doSum(((INumericVar)data).num());
			}
			else if (var instanceof IPicNumEdit)
			{
				value.moveTo((IPicNumEdit)data);
				if (sumToMe != null)
					doSum(((IPicNumEdit)data).num());
			}
			else if (var instanceof IPicAlphaEdit)
				value.moveTo((IPicAlphaEdit)data);
			else
				value.moveTo(data);
		}
		else if (sum != null)
		{
			// sum counter
			data.ieval().set(sumValue);
			if (sumToMe != null)
				doSum(sumValue);
			// A total with no reset control and no FINAL starts again after every print.
			if (reset == null && !resetFinal)
				resetSum();
		}
		else
		// field
			data.ieval().set(initValue);
	}
}

/**
 * Moves data again without summing, then applies group indication to data's bytes after the move.
 */
void evalAfter()
{
	if (data != null && source != null)
	{
		ICobolVar var = data.ieval();
		ICobolVar value = source.ieval();
		if (var instanceof INumericVar)
			value.moveTo((INumericVar)data);
		else if (var instanceof IPicNumEdit)
			value.moveTo((IPicNumEdit)data);
		else if (var instanceof IPicAlphaEdit)
			value.moveTo((IPicAlphaEdit)data);
		else
			value.moveTo(data);
		// A repeated value is blanked; otherwise it becomes the new reference.
		if (prevValue != null)
		{
			byte[] srcValue = data.getBytes();
			if (areEqual(prevValue, srcValue, prevValue.length) == true)
				data.setSpace();
			else
				System.arraycopy(srcValue, 0, prevValue, 0, prevValue.length);
		}
	}
}

/**
 * Chooses source move, sum output or initial bytes, in that order.
 */
void eval()
{
	if (data != null)
	{
		if (source != null)
		{
			ICobolVar var = data.ieval();
			ICobolVar value = source.ieval();
			if (prevValue != null)
			{
				byte[] srcValue = value.getBytes();
				int len = Math.min(prevValue.length, srcValue.length);
				// Compares only the shorter length. On a match, data is blanked and neither the
				// move nor the summing takes place.
				if (areEqual(prevValue, srcValue, len) == true)
				{
					data.setSpace();
					return;
				}
				System.arraycopy(srcValue, 0, prevValue, 0, len);
			}
			if (var instanceof INumericVar)
			{
				value.moveTo((INumericVar)data);
				if (sumToMe != null)
					doSum(((INumericVar)data).num());
			}
			else if (var instanceof IPicNumEdit)
			{
				value.moveTo((IPicNumEdit)data);
				if (sumToMe != null)
					doSum(((IPicNumEdit)data).num());
			}
			else if (var instanceof IPicAlphaEdit)
				value.moveTo((IPicAlphaEdit)data);
			else
				value.moveTo(data);
		}
		else if (sum != null)
		{
			// sum counter
			data.ieval().set(sumValue);
			if (sumToMe != null)
				doSum(sumValue);
			if (reset == null && !resetFinal)
				resetSum();
		}
		else
		// field
			data.ieval().set(initValue);
	}
}

/**
 * Clears the total but keeps its scale; needs sumValue, so it relies on setSum having found
 * numeric data.
 */
void resetSum()
{
	sumValue.set(0L, sumValue.scale());
}

void setToSum(ReportVariable var)
{
	if (sumToMe == null)
		sumToMe = new Vector();
	sumToMe.add(var);
}

/**
 * The add result replaces each target's sumValue. With a target at 10 and num 5, the target ends
 * at 15.
 */
private void doSum(CobolNum num)
{
	for (int i = sumToMe.size() - 1; i >= 0; i--)
	{
		ReportVariable var = (ReportVariable)sumToMe.elementAt(i);
		var.sumValue = var.sumValue.add(num);
	}
}

CobValue[] getSum()
{
	return sum;
}

ReportGroup[] getUpon()
{
	return upon;
}

public String toString()
{
	if (data != null)
		return data.toString();
	return "(null)";
}

}
