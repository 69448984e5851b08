/*
 * A literal true or false that folds itself away when combined with other nodes, so no constant
 * text reaches the output for those combinations.
 */
package com.cymevel.vcobol.compiler;

public class WHBooleanConst extends WHBooleanBase {
    
    public static final WHBooleanConst FALSE = new WHBooleanConst(false);
    public static final WHBooleanConst TRUE = new WHBooleanConst(true);
    
    private final boolean value;
    
    public WHBooleanConst(boolean value) {
        this.value = value;
    }

    @Override
    public WHBoolean not() {
        return new WHBooleanConst(!value);
    }
    
    @Override
    public WHBoolean and(WHBoolean that) {
        // true AND x is x, and false AND x is FALSE, so in the false case x is dropped without
        // being rendered.
        return value ? that : FALSE;
    }
    
    @Override
    public WHBoolean or(WHBoolean that) {
        // true OR x is this constant, and false OR x is x.
        return value ? this : that;
    }
    
    @Override
    public WHBoolean equalTo(WHBoolean that) {
        // true == x is x, and false == x is x negated, so no comparison is emitted.
        return value ? that : that.not();
    }

    @Override
    public WHBoolean notEqualTo(WHBoolean that) {
        // Folds through equalTo and then negates; for example, TRUE.notEqualTo(x) gives x.not().
        return this.equalTo(that).not();
    }
    
    @Override
    public String getAsString() {
        return Boolean.toString(value);
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof WHBooleanConst)) return false;
        WHBooleanConst that = (WHBooleanConst)obj;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 61 * hash + (this.value ? 1 : 0);
        return hash;
    }
}
