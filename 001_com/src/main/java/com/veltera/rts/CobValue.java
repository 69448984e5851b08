/*
 * Contract for a value that evaluates to a variable object and reads as each Java primitive or a
 * string, plus two flags.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;

public interface CobValue {
 ICobolVar ieval();
 CobolVar   eval();
 boolean toboolean();
 byte    tobyte();
 char    tochar();
 short   toshort();
 int     toint();
 long    tolong();
 float   tofloat();
 double  todouble();
 String  toString();
 boolean isFinal();
 boolean isDecimalPointComma();
}
