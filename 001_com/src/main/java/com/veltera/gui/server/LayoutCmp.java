/*
 * Holds a layout manager type name and an optional defaults string. Instances come from a factory
 * that accepts only the two type names "LM-RESIZE" and "LM-SCALE", compared without regard to
 * case, and returns null for any other name.
 */
package com.veltera.gui.server;

public class LayoutCmp {
    public static final String rcsid = "$Id: LayoutCmp.java,v 1.4 2008/02/25 09:30:56 devone Exp $";
    private String type;
    private String defaults;

    public LayoutCmp(String type) {
        this.type = type;
    }

    public LayoutCmp(String type, String defaults) {
        this.type = type;
        this.defaults = defaults;
    }

    public static LayoutCmp getLayout(String type) {
        return getLayout(type, null);
    }

    /**
     * Callers must check for null. For example, "lm-scale" yields an instance that keeps the
     * caller's spelling, while "LM-GRID" yields null. A null type throws NullPointerException from
     * equalsIgnoreCase.
     */
    public static LayoutCmp getLayout(String type, String defaults) {
        if (type.equalsIgnoreCase("LM-RESIZE")
                || type.equalsIgnoreCase("LM-SCALE")) {
            return new LayoutCmp(type, defaults);
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getDefaultSettings() {
        return defaults;
    }
}
