/*
 * Models a COBOL condition name tied to a parent variable. It is true when the parent's current
 * value falls in any registered interval or equals any single registered value, and setting it
 * moves a value into the parent. Intervals are added by chained addInterval calls and an optional
 * false value by setFalseValue. intAt derives a view of the condition for one element of a table
 * item.
 */
package com.veltera.debugger;

import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolVar;

import java.util.Enumeration;
import java.util.Vector;

public class Level88 implements Handle {

    public static final String rcsid = "$Id: Level88.java,v 1.3 2007/08/31 12:44:38 devuser Exp $";

    private String name;

    private ICobolVar parent;

    /**
     * One condition range; a null to means the range is the single value from.
     */
    private static class Interval {
        ICobolVar from;

        ICobolVar to;

        Interval(ICobolVar from, ICobolVar to) {
            this.from = from;
            this.to = to;
        }
    }

    private Vector trueIntervals;

    /**
     * Value moved into the parent by setValue(false); when it is null, setting false leaves the
     * parent unchanged.
     */
    private ICobolVar falseValue;

    public Level88(String name, CobolVar parent) {
        this(name, (ICobolVar) parent);
    }

    public Level88(String name, ICobolVar parent) {
        this.trueIntervals = new Vector();
        this.name = name;
        this.parent = parent;
    }

    /**
     * Used by intAt: the given Vector replaces the empty one made by the chained constructor, so
     * the new object shares its interval list with the source object.
     */
    private Level88(String name, ICobolVar parent, Vector trueIntervals,
            ICobolVar falseValue) {
        this(name, parent);
        this.trueIntervals = trueIntervals;
        this.falseValue = falseValue;
    }

    public ICobolVar getParent() {
        return parent;
    }

    /**
     * Compares the parent to other and returns a negative, zero or positive result; two numeric
     * variables are compared by their num() values, and anything else goes through the parent's
     * own compare.
     */
    private int CompareTo(ICobolVar other) {
        if (parent instanceof INumericVar && other instanceof INumericVar)
            return ((INumericVar) parent).num().compareTo(
                    ((INumericVar) other).num());
        else
            return parent.compare(other);
    }

    private void moveFrom(ICobolVar value) {
        parent.setValue(value);
    }

    /**
     * Checks intervals in insertion order and stops at the first hit; with none registered it
     * returns false. Example: with intervals 1..5 and 9 and a parent of 9, the first interval
     * fails, the second is equal, and the result is true.
     */
    public boolean getValue() {
        boolean ret = false;
        for (Enumeration e = trueIntervals.elements(); e.hasMoreElements();) {
            final Interval i = (Interval) e.nextElement();
            if (i.to == null)
                ret = CompareTo(i.from) == 0;
            else
                ret = CompareTo(i.from) >= 0 && CompareTo(i.to) <= 0;
            if (ret)
                break;
        }
        return ret;
    }

    public String getName() {
        return name;
    }

    /**
     * Zero when the parent reports no dimensions array.
     */
    public int getDimCount() {
        return parent.getDimensions() != null ? parent.getDimensions().length
                : 0;
    }

    public Level88 intAt(int[] indexes) {
        return new Level88(name, parent.intIAt(indexes), trueIntervals,
                falseValue);
    }

    /**
     * True moves the from value of the first interval, so at least one interval must have been
     * added before this is called with true.
     */
    public void setValue(boolean b) {
        if (b)
            moveFrom(((Interval) trueIntervals.elementAt(0)).from);
        else if (falseValue != null)
            moveFrom(falseValue);
    }

    public Level88 addInterval(CobolVar from, CobolVar to) {
        return addInterval((ICobolVar) from, (ICobolVar) to);
    }

    public Level88 addInterval(ICobolVar from, ICobolVar to) {
        trueIntervals.addElement(new Interval(from, to));
        return this;
    }

    public Level88 setFalseValue(CobolVar value) {
        return setFalseValue((ICobolVar) value);
    }

    public Level88 setFalseValue(ICobolVar value) {
        falseValue = value;
        return this;
    }

    public String toString() {
        return new StringBuffer().append(Boolean.toString(getValue()))
                .append(" [").append(parent).append("]").toString();
    }

    public int type() {
        return 8;
    }

}
