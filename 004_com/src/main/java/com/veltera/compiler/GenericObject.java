/*
 * Common contract for compiled expressions: each supplies its generated code and MyClass type,
 * runs its own check, answers classification queries, and exposes its VariableName.
 */
package com.veltera.compiler;

/**
 * This interface is implemented by every COBOL expression.
 */
public interface GenericObject {
    public final static String rcsid = "$Id: GenericObject.java,v 1.6 2008/02/22 16:55:07 gianni Exp $";

    String getCode();

    MyClass getType() throws GeneralErrorException;

    void check() throws GeneralErrorException;

    boolean isObjectReference();

    boolean velteRaVar();

    boolean isNumericVar();

    boolean isPrimitive();

    boolean isFactory();

    boolean isSuper();

    boolean isSelf();

    VariableName getVariableName();
}
